/*
 * Shows a looping preview of one candidate video above a three-column grid of all the candidates
 * copied from AppConstants.selectedVideos. setupViews starts the first video and wires the grid,
 * and grid clicks feed an index back into playVideo. playVideo records the pick in
 * AppConstants.selectedVideoPath, which the Next button checks before opening ShareVideoActivity.
 */
package com.obriren.video_status.activities;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriren.video_status.R;
import com.obriren.video_status.adapter.SelectVideoListAdapter;
import com.obriren.video_status.model.KeyValue;
import com.obriren.video_status.util.AppConstants;
import com.obriren.video_status.util.UiUtils;
import com.obriren.video_status.universalvideoview.UniversalVideoView;

import java.util.ArrayList;

/**
 * Lets the user preview one of the videos in AppConstants.selectedVideos, pick one in a
 * three-column grid, and go on to the share screen. The chosen path is kept in the static
 * AppConstants.selectedVideoPath, which ShareVideoActivity reads.
 */
public class SelectVideoActivity extends BasePermissionActivity {

    /**
     * Own copy of AppConstants.selectedVideos, taken in setupViews; the adapter and playVideo both
     * index into it, so grid positions match list positions.
     */
    ArrayList<KeyValue> videoList;
    GridLayoutManager layoutManager;
    SelectVideoListAdapter adapter;
    /**
     * Set inside the runnable posted by playVideo, from the layout's measured width.
     */
    private int videoHeight;


    @BindView(R.id.recyclerView)
    RecyclerView RViewList;
    @BindView(R.id.mAppBarContainer)
    AppBarLayout mAppBarContainer;
    @BindView(R.id.video_layout)
    View mVideoLayout;
    @BindView(R.id.videoView)
    UniversalVideoView mVideoView;
    @BindView(R.id.imgBack)
    ImageView imgBack;
    @BindView(R.id.txtNext)
    TextView txtNext;
    @BindView(R.id.videoLoader)
    RelativeLayout videoLoader;


    private static final String TAG = SelectVideoActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_video);
        ButterKnife.bind(this);
        setupViews();
    }

    /**
     * The static path is updated before playback begins, so Next already refers to this video
     * while it is still loading.
     */
    private void playVideo(int position) {
        AppConstants.selectedVideoPath = videoList.get(position).key;
        mVideoView.setVideoPath("");
        // The loader is shown and the video area hidden until the posted runnable has sized and
        // started the player.
        videoLoader.setVisibility(View.VISIBLE);
        mVideoLayout.setVisibility(View.GONE);
        mVideoView.requestFocus();
        // Posting defers the work until after the pending layout pass, when getWidth reports the
        // real width rather than zero on the first call from onCreate.
        mVideoLayout.post(new Runnable() {
            @Override
            public void run() {
                // For example, a width of 1080 gives 1080 * 405 / 720 = 607.5, which is truncated
                // to 607.
                final int width = mVideoLayout.getWidth();
                // 16:9 height for the measured width
                videoHeight = (int) (width * 405f / 720f);
                mVideoView.setVideoPath(AppConstants.selectedVideoPath);
                mVideoView.requestFocus();
                mVideoView.start();
                mVideoLayout.setVisibility(View.VISIBLE);
            }

        });
        // Restarting on completion makes the preview loop.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mVideoView.start();
            }
        });
        // The loader follows buffering: it is hidden when playback starts or buffering ends, and
        // shown while buffering.
        mVideoView.setVideoViewCallback(new UniversalVideoView.VideoViewCallback() {
            @Override
            public void onStart(MediaPlayer mp) {
                videoLoader.setVisibility(View.GONE);
                Log.e(TAG, "onStart UniversalVideoView callback");
            }

            @Override
            public void onBufferingStart(MediaPlayer mp) {
                videoLoader.setVisibility(View.VISIBLE);
                Log.e(TAG, "onBufferingStart UniversalVideoView callback");
            }

            @Override
            public void onPause(MediaPlayer mp) {
                Log.e(TAG, "onPause UniversalVideoView callback");
            }

            @Override
            public void onBufferingEnd(MediaPlayer mp) {
                videoLoader.setVisibility(View.GONE);
                Log.e(TAG, "onBufferingEnd UniversalVideoView callback");
            }

            @Override
            public void onFullscreenChange(boolean isFullscreen) {
                Log.d(TAG, "isFullscreen :  " + isFullscreen);
            }
        });

        mVideoView.setVisibility(View.VISIBLE);

    }

    /**
     * Calls playVideo(0) before the adapter exists, so AppConstants.selectedVideos must hold at
     * least one entry, or the get in playVideo throws IndexOutOfBoundsException.
     */
    private void setupViews() {
        videoList = new ArrayList<>();
        videoList.addAll(AppConstants.selectedVideos);

        playVideo(0);

        layoutManager = new GridLayoutManager(SelectVideoActivity.this, 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        RViewList.setLayoutManager(layoutManager);

        adapter = new SelectVideoListAdapter(SelectVideoActivity.this, videoList);
        RViewList.setAdapter(adapter);
        // A grid tap switches the preview and expands the app bar with animation, so the player
        // scrolls back into view.
        adapter.setListener(new SelectVideoListAdapter.SelectVideoClickListener() {
            @Override
            public void onVideoClick(int index) {
                playVideo(index);
                mAppBarContainer.setExpanded(true, true);
            }
        });


        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        txtNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next does nothing until a non-empty path has been chosen. Finishing here removes
                // this screen from the back stack once the share screen starts.
                if (!UiUtils.isNullOrEmpty(AppConstants.selectedVideoPath)) {
                    Intent intent = new Intent(SelectVideoActivity.this, ShareVideoActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

    }
}
