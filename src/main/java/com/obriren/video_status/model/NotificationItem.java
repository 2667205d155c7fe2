/*
 * Notification record filled by Gson: text, time and category of the notice, the related user's
 * id, name, image and follow status, and a list of VideoItem records nested under video_details.
 */
package com.obriren.video_status.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NotificationItem {

    @SerializedName("user_id")
    public String userId;

    @SerializedName("notify_string")
    public String notifyString;

    @SerializedName("notify_time")
    public String notifyTime;

    @SerializedName("notify_category")
    public String notifyCategory;

    /**
     * Filled from the JSON key spelled video_thumnail.
     */
    @SerializedName("video_thumnail")
    public String videoThumbnail;

    @SerializedName("username")
    public String username;

    @SerializedName("profile_img")
    public String profileImg;

    @SerializedName("video_details")
    public ArrayList<VideoItem> videoDetails;

    @SerializedName("follow_status")
    public String followStatus;
}
