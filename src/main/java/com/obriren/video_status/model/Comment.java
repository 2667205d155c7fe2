/*
 * Comment record filled by Gson, holding the comment's id, text and time plus the id, username and
 * profile image of the user attached to it.
 */
package com.obriren.video_status.model;

import com.google.gson.annotations.SerializedName;

public class Comment {

    @SerializedName("comment_id")
    public String commentId;

    @SerializedName("comment_text")
    public String commentText;

    @SerializedName("comment_time")
    public String commentTime;

    @SerializedName("username")
    public String username;

    @SerializedName("user_id")
    public String userId;

    @SerializedName("profile_img")
    public String profileImg;

}
