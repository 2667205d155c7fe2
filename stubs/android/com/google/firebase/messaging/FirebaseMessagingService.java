// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging), for this build:
// no registry here serves that library and nothing delivers push messages here. Only the members
// the app calls are present.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** onMessageReceived is only called by whoever calls it. */
public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
