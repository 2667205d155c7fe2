// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging), for this build:
// no registry here serves that library and nothing delivers push messages here. Only the members
// the app calls are present.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** A push message; made by whoever hands one to a FirebaseMessagingService. */
public final class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(
                data == null ? new HashMap<String, String>() : new HashMap<String, String>(data));
    }

    public Map<String, String> getData() {
        return data;
    }
}
