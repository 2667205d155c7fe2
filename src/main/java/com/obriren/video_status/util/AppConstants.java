package com.obriren.video_status.util;

import com.obriren.video_status.model.KeyValue;

import java.util.ArrayList;

/**
 * App-wide state that screens hand to each other, and the broadcast extra key for a video id.
 */
public class AppConstants {

    /** Intent extra key under which a video id travels with the list-update broadcasts. */
    public static final String VIDEO_ID = "video_id";

    /** The user whose profile a screen shows or follows. */
    public static String profileUserId = "";

    /** The follow list to show: its title, its kind ("1" followers, "2" following) and whose it is. */
    public static String followListTitle;
    public static String followListType;
    public static String followListUserId;

    /** An upload was asked for, and an upload is running. */
    public static boolean isUploadVideo;
    public static boolean isUploadInProgress;

    /** The video picked for upload, its category and its title. */
    public static String selectedVideoPath;
    public static String selectedCategoryId;
    public static String selectedCategoryName;
    public static String videoTitle;

    /** The videos found on the device. */
    public static ArrayList<KeyValue> selectedVideos = new ArrayList<>();

    /** The category or language whose videos VideoListByCLActivity lists, and its title. */
    public static String categoryName;
    /**
     * WebViewActivity shows the Privacy Policy page only for the exact title "Privacy Policy".
     */
    public static String pageTitle;
    public static boolean loginFlag;

    /** Resets the state above; called on each start of the app. */
    public static void init() {
        // Reset to the same "" as its initializer, while the other strings go back to null.
        profileUserId = "";
        followListTitle = null;
        followListType = null;
        followListUserId = null;
        isUploadVideo = false;
        isUploadInProgress = false;
        selectedVideoPath = null;
        selectedCategoryId = null;
        selectedCategoryName = null;
        videoTitle = null;
        selectedVideos.clear();
        categoryName = null;
        pageTitle = null;
        loginFlag = false;
    }
}
