// Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid), for this build: no registry
// here serves that library. Only the members the app calls are present.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * The token is a random UUID made once per install and kept in the SharedPreferences file
 * "firebase_iid_stand_in" of the application, which is found through
 * android.app.ActivityThread.currentApplication() (getInstance() takes no Context). Without an
 * application (plain JVM) the token lasts for the process only.
 */
public final class FirebaseInstanceId {
    private static final String PREFS = "firebase_iid_stand_in";
    private static final String KEY = "token";
    private static FirebaseInstanceId instance;
    private String token;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /**
     * Never null here, unlike Firebase, whose getToken gives null until a token exists.
     */
    public synchronized String getToken() {
        if (token != null) {
            return token;
        }
        Context app = currentApplication();
        if (app == null) {
            token = UUID.randomUUID().toString();
            return token;
        }
        SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String stored = prefs.getString(KEY, null);
        if (stored == null) {
            stored = UUID.randomUUID().toString();
            prefs.edit().putString(KEY, stored).apply();
        }
        token = stored;
        return token;
    }

    /** An already completed task holding the same token as getToken(). */
    public Task<InstanceIdResult> getInstanceId() {
        final String t = getToken();
        InstanceIdResult result = new InstanceIdResult() {
            @Override
            public String getToken() {
                return t;
            }
        };
        return Tasks.forResult(result);
    }

    private static Context currentApplication() {
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return app instanceof Context ? (Context) app : null;
        } catch (Exception e) {
            return null;
        } catch (LinkageError e) {
            return null;
        }
    }
}
