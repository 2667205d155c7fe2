package com.obriren.video_status.viewcomponent.player;

import cn.jzvd.Jzvd;

/**
 * The player statics the screens use, over JiaoZiVideoPlayer's Jzvd.
 */
public class VideoPlayerManager {

    public static void setJzUserAction(PlayerEventListener listener) {
        Jzvd.setJzUserAction(listener);
    }

    public static void releaseAllVideos() {
        Jzvd.releaseAllVideos();
    }

    /** Returns true when the player took the back press, as when it leaves full screen. */
    public static boolean backPress() {
        return Jzvd.backPress();
    }
}
