/*
 * Logs the user out. It clears the social-login preferences, blanks the stored profile fields and
 * the login flag in MapStore, then clears all of MapStore. FileUtils reads the cleared "is_login"
 * flag, so after logout it goes back to the shared Videos folder.
 */
package com.obriren.video_status.util;

import android.content.Context;

import com.obriren.video_status.database.MapStore;
import com.obriren.video_status.sociallogin.prefs.UserPreferences;

public class SessionHelper {


    public static void logout(Context context) {
        UserPreferences userPreferences = UserPreferences.getInstance();
        userPreferences.clearPreferences(context);
        MapStore.putBoolean(context, "is_login", false);
        MapStore.putString(context, "com.obriren.video_status.database.user.name.id", "");
        MapStore.putString(context, "com.obriren.video_status.database.user.email.id", "");
        MapStore.putString(context, "com.obriren.video_status.database.user.profile_img.name.id", "");
        MapStore.putString(context, "com.obriren.video_status.database.user.profile_img.image.id", "");
        MapStore.putString(context, "com.obriren.video_status.database.user.profile_img.bio.id", "");
        MapStore.clearAll(context);
    }

}
