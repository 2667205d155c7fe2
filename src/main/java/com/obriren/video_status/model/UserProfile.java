/*
 * User record filled by Gson from JSON with the user's id, username, display name, profile image
 * and follow status.
 */
package com.obriren.video_status.model;

import com.google.gson.annotations.SerializedName;

public class UserProfile {

    @SerializedName("user_id")
    public String userId;

    @SerializedName("username")
    public String username;

    @SerializedName("name")
    public String name;

    @SerializedName("profile_img")
    public String profileImg;

    @SerializedName("follow_status")
    public String followStatus;
}
