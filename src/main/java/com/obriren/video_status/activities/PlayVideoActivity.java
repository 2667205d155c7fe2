/*
 * Plays one video in a Jzvd-based player as soon as the screen is created, taking the URL from the
 * static UiUtils.videoToPlay. onCreate inflates the layout, binds the player and back image
 * through Butter Knife, then setupPlayer configures and starts playback and wires the back image.
 * Teardown goes through Jzvd's static calls: the back image pauses and releases only when this
 * player is current, while onPause releases every video regardless. A static listener class logs
 * each user event the player reports.
 */
package com.obriren.video_status.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.obriren.video_status.R;
import com.obriren.video_status.util.UiUtils;
import com.obriren.video_status.viewcomponent.player.WV_VideoPLayer;
import cn.jzvd.JZUserAction;
import cn.jzvd.JZUserActionStd;
import cn.jzvd.Jzvd;

/**
 * Screen that plays a single video whose URL is read from UiUtils.videoToPlay, so that field
 * must be set before this activity starts.
 */
public class PlayVideoActivity extends BasePermissionActivity {

    private static String TAG = "PlayVideoActivity";
    @BindView(R.id.wv_video)
    WV_VideoPLayer wv_videoPLayer;
    @BindView(R.id.imgBack)
    ImageView imgBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before binding, because the binding looks up the player and the
        // back image by id inside this content view and throws if either is absent.
        setContentView(R.layout.activity_video_player);
        ButterKnife.bind(this);
        setupPlayer();
    }

    private void setupPlayer() {
        try {
            Log.e(TAG,"VIDEO_URL : "+UiUtils.videoToPlay);
            // Hands the player the URL with an empty title in normal window mode (not fullscreen
            // or tiny); startVideo below plays whatever this call set up.
            wv_videoPLayer.setUp(UiUtils.videoToPlay, "", Jzvd.SCREEN_WINDOW_NORMAL);
            Glide.with(this).load("").into(wv_videoPLayer.thumbImageView);
            // The listener is registered on Jzvd statically, so it outlives this
            // activity unless replaced.
            Jzvd.setJzUserAction(new UserEventListener());
            wv_videoPLayer.startVideo();
        }catch (Exception e){
            // Any exception from setUp, the thumbnail load, the listener registration or
            // startVideo is only printed, so the screen stays open without playback and the back
            // image is still wired below.
            e.printStackTrace();
        }

        // Pauses and releases playback first, then closes the screen; onPause will also release
        // all videos as the activity leaves.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopPlayback();
                finish();
            }
        });
    }

    /**
     * Does nothing unless Jzvd reports this player as the current one; otherwise it pauses through
     * the static goOnPlayOnPause and then releases all videos, not only this one.
     */
    private void stopPlayback(){
        if(wv_videoPLayer.isCurrentPlay()){
            WV_VideoPLayer.goOnPlayOnPause();
            Jzvd.releaseAllVideos();
        }
    }

    @Override
    public void onBackPressed() {
        // When Jzvd.backPress returns true it has consumed the press, so the
        // activity is not closed.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause ");
        // Runs on every pause, whatever caused it, and onResume adds nothing, so nothing in this
        // class restarts the video afterwards.
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * As a static nested class it holds no reference to the activity, so registering it in
     * setupPlayer does not keep the activity reachable.
     */
    static class UserEventListener implements JZUserAction {
        @Override
        public void onEvent(int type, Object url, int screen, Object... objects) {
            // Placeholder label, used only when the event type matches no case.
            String title = "unknow";
            // Unqualified constants come from the implemented JZUserAction, and ON_CLICK_BLANK and
            // ON_CLICK_START_THUMB come from JZUserActionStd; each case labels the event and
            // appends the first extra argument, or nothing when there is none.
            switch (type) {
                case ON_ENTER_FULLSCREEN:
                    title = "ON_ENTER_FULLSCREEN title is : " + (objects.length == 0 ? "" : objects[0]);
                    break;
                case ON_ENTER_TINYSCREEN:
                    title = "ON_ENTER_TINYSCREEN title is : " + (objects.length == 0 ? "" : objects[0]);
                    break;
                case ON_QUIT_FULLSCREEN:
                    title = "ON_QUIT_FULLSCREEN title is : " + (objects.length == 0 ? "" : objects[0]);
                    break;
                case ON_QUIT_TINYSCREEN:
                    title = "ON_QUIT_TINYSCREEN title is : " + (objects.length == 0 ? "" : objects[0]);
                    break;
                case JZUserActionStd.ON_CLICK_BLANK:
                    title = "ON_CLICK_BLANK title is : " + (objects.length == 0 ? "" : objects[0]);
                    break;
                case ON_TOUCH_SCREEN_SEEK_POSITION:
                    title = "ON_TOUCH_SCREEN_SEEK_POSITION title is : " + (objects.length == 0 ? "" : objects[0]);
                    break;
                case ON_TOUCH_SCREEN_SEEK_VOLUME:
                    title = "ON_TOUCH_SCREEN_SEEK_VOLUME title is : " + (objects.length == 0 ? "" : objects[0]);
                    break;
                case ON_CLICK_START_ICON:
                    title = "ON_CLICK_START_ICON title is : " + (objects.length == 0 ? "" : objects[0]);
                    break;
                case ON_CLICK_START_ERROR:
                    title = "ON_CLICK_START_ERROR title is : " + (objects.length == 0 ? "" : objects[0]);
                    break;
                case JZUserActionStd.ON_CLICK_START_THUMB:
                    title = "ON_CLICK_START_THUMB title is : " + (objects.length == 0 ? "" : objects[0]);
                    break;
                case ON_CLICK_PAUSE:
                    title = "ON_CLICK_PAUSE title is : " + (objects.length == 0 ? "" : objects[0]);
                    break;
                case ON_CLICK_RESUME:
                    title = "ON_CLICK_RESUME title is : " + (objects.length == 0 ? "" : objects[0]);
                    break;
                case ON_CLICK_START_AUTO_COMPLETE:
                    title = "ON_CLICK_START_AUTO_COMPLETE title is : " + (objects.length == 0 ? "" : objects[0]);
                    break;
                case ON_SEEK_POSITION:
                    title = "ON_SEEK_POSITION title is : " + (objects.length == 0 ? "" : objects[0]);
                    break;
                case ON_AUTO_COMPLETE:
                    title = "ON_AUTO_COMPLETE title is : " + (objects.length == 0 ? "" : objects[0]);
                    break;
                default:
                    // unknown events are logged without url and screen
                    Log.i("USER_EVENT", title);
                    return;
            }
            // For example, ON_CLICK_PAUSE with url "a.mp4", screen 0 and objects {"Clip"} logs
            // "ON_CLICK_PAUSE title is : Clip url is : a.mp4 screen is : 0"; a null objects[0]
            // prints as "null".
            Log.i("USER_EVENT", title + " url is : " + url + " screen is : " + screen);
        }
    }
}
