/*
 * Video record filled by Gson from the feed JSON; VideoFeedListAdapter reads its title, thumbnail,
 * user and view fields to draw a row, and getKey derives a cache key from the id and name.
 */
package com.obriren.video_status.model;

import com.google.gson.annotations.SerializedName;

public class VideoItem {

    @SerializedName("video_id")
    public String videoId;

    @SerializedName("news_posted_time")
    public String postedTime;

    @SerializedName("video_name")
    public String videoName;

    @SerializedName("title")
    public String title;

    @SerializedName("video_url")
    public String videoUrl;

    @SerializedName("random_view_video")
    public String randomView;

    @SerializedName("profile_img")
    public String profileImg;

    @SerializedName("video_thumnail")
    public String thumbnail;

    @SerializedName("category_id")
    public String categoryId;

    @SerializedName("category_name")
    public String categoryName;

    @SerializedName("language_id")
    public String languageId;

    @SerializedName("total_likes")
    public String totalLikes;

    @SerializedName("user_id")
    public String userId;

    @SerializedName("total_comments")
    public String totalComments;

    @SerializedName("username")
    public String username;

    @SerializedName("name")
    public String name;

    @SerializedName("status_code")
    public String statusCode;

    /**
     * Not annotated, so Gson fills it only from a JSON field named cacheKey; getKey overwrites it
     * on each call.
     */
    public String cacheKey;
    public String getKey() {
        // For example, videoId "12" and videoName "intro" give "VIDEO_12_intro"; a null field
        // appears as the text null.
        cacheKey = "VIDEO_"+this.videoId+"_"+this.videoName;
        return cacheKey;
    }
}
