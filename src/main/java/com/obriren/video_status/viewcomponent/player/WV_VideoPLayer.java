package com.obriren.video_status.viewcomponent.player;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

/**
 * The video player view of the app's screens: JiaoZiVideoPlayer's standard player.
 */
public class WV_VideoPLayer extends JzvdStd {

    public WV_VideoPLayer(Context context) {
        super(context);
    }

    /**
     * This constructor lets the player be inflated from XML layouts.
     */
    public WV_VideoPLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
