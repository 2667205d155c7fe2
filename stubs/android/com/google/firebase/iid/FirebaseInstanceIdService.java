// Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid), for this build: no registry
// here serves that library. Only the members the app calls are present.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Nothing refreshes tokens here, so onTokenRefresh is only called by whoever calls it. */
public class FirebaseInstanceIdService extends Service {
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
