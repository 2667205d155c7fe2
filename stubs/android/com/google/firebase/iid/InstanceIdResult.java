// Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid), for this build: no registry
// here serves that library. Only the members the app calls are present.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
