/*
 * Keeps one shared UserPreferences instance that wraps a private SharedPreferences file named by
 * the app_name string and stores a UserModel's five fields under the SocialLoginKeys names. init
 * must be called with a Context before saveUser, since the preferences field stays null until
 * then. clearPreferences opens the same file from its own Context and empties it.
 */
package com.obriren.video_status.sociallogin.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.obriren.video_status.R;
import com.obriren.video_status.sociallogin.keys.SocialLoginKeys;
import com.obriren.video_status.sociallogin.model.UserModel;

public class UserPreferences {

    private static UserPreferences instance;
    private SharedPreferences preferences;

    private UserPreferences() {}

    /**
     * Creates the instance on the first call and returns that one afterwards; it does not set up
     * preferences.
     */
    public static UserPreferences getInstance() {
        if(instance == null) {
            instance = new UserPreferences();
        }

        return instance;
    }

    /**
     * commit writes synchronously and returns whether the write succeeded; saveUser ignores that
     * result.
     */
    private boolean saveString(String key, String value) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    public void init (Context context) {
        preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
    }

    public void saveUser(UserModel userModel) {

        // A null model leaves every stored value unchanged.
        if(userModel == null) {
            return;
        }

        // Each field is committed on its own, so one failed write leaves the other keys written.
        saveString(SocialLoginKeys.UserDataKey.USER_NAME.getKey(), userModel.userName);
        saveString(SocialLoginKeys.UserDataKey.USER_EMAIL.getKey(), userModel.userEmail);
        saveString(SocialLoginKeys.UserDataKey.USER_IMAGE_URL.getKey(), userModel.userImageUrl);
        saveString(SocialLoginKeys.UserDataKey.USER_ID.getKey(), userModel.userId);
        saveString(SocialLoginKeys.UserDataKey.USER_BIO.getKey(), userModel.userBio);

    }

    public void clearPreferences(Context context) {
        // Looks the file up itself instead of using the preferences field, so it works even before
        // init.
        final SharedPreferences preferences = context.getSharedPreferences(context.getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
        preferences.edit().clear().commit();
    }


}
