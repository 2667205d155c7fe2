package com.obriren.video_status.sociallogin.model;

/**
 * The signed-in user as a social login hands it over and UserPreferences stores it.
 */
public class UserModel {
    /**
     * Every field starts null until a login fills it.
     */
    public String userName;
    public String userEmail;
    public String userImageUrl;
    public String userId;
    public String userBio;
}
