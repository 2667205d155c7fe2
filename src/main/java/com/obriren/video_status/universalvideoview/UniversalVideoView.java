package com.obriren.video_status.universalvideoview;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.widget.VideoView;

/**
 * A {@link VideoView} that reports its playback events to a {@link VideoViewCallback}: onStart
 * when playback starts, onPause when playback is paused, and onBufferingStart / onBufferingEnd
 * around MediaPlayer buffering (MEDIA_INFO_BUFFERING_START / MEDIA_INFO_BUFFERING_END).
 * <p>
 * start() before the player is prepared only records the wish to play, as in VideoView; onStart
 * then fires when the prepared player really starts. An empty path clears the current source
 * instead of trying to open it, so setVideoPath("") stops the old clip without an error dialog.
 */
public class UniversalVideoView extends VideoView {

    private VideoViewCallback videoViewCallback;
    /**
     * The caller's listeners; each one runs after this view's own handling.
     */
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnErrorListener onErrorListener;

    /**
     * The prepared player of the current source: null until it is prepared, and null again once
     * VideoView releases it (new source, stopPlayback, error, or the surface going away).
     */
    private MediaPlayer mediaPlayer;

    public UniversalVideoView(Context context) {
        super(context);
        init();
    }

    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UniversalVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * VideoView has one prepared slot and one error slot. This view takes both and forwards to the
     * caller, so the overrides below must not call super.
     */
    private void init() {
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Recorded before the caller is told, so a start() from the caller's onPrepared
                // already fires onStart.
                mediaPlayer = mp;
                // Set on each prepared player, because every new source brings a new MediaPlayer.
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        if (videoViewCallback != null) {
                            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                                videoViewCallback.onBufferingStart(mp);
                            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                                videoViewCallback.onBufferingEnd(mp);
                            }
                        }
                        // Every info event is reported as handled.
                        return true;
                    }
                });
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(mp);
                }
            }
        });
        super.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Cleared first, so a player in its error state is never passed to the callback.
                mediaPlayer = null;
                // Returning false lets VideoView show its own error dialog, so true comes back
                // only when the caller's listener handled the error.
                return onErrorListener != null && onErrorListener.onError(mp, what, extra);
            }
        });
        // VideoView releases its player when the surface is destroyed (for example when the view
        // or a parent becomes GONE), and prepares a new one when the surface comes back.
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Keeps start and pause from passing a released player to the callback.
                mediaPlayer = null;
            }
        });
    }

    public void setVideoViewCallback(VideoViewCallback callback) {
        this.videoViewCallback = callback;
    }

    /** Kept apart from the view's own prepared listener, which is called first. */
    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    /** Kept apart from the view's own error listener, which is called first. */
    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        this.onErrorListener = listener;
    }

    @Override
    public void setVideoPath(String path) {
        // Covers both null and an empty path.
        if (TextUtils.isEmpty(path)) {
            // Stopping releases the player. Then a null source keeps a later surface from
            // reopening the old clip.
            stopPlayback();
            setVideoURI(null);
            return;
        }
        super.setVideoPath(path);
    }

    @Override
    public void setVideoURI(Uri uri) {
        // A new source means a new player; until it is prepared, start() fires no onStart.
        mediaPlayer = null;
        super.setVideoURI(uri);
    }

    @Override
    public void stopPlayback() {
        mediaPlayer = null;
        super.stopPlayback();
    }

    @Override
    public void start() {
        super.start();
        // Once the player is prepared, onStart fires on every start() call, even when the clip is
        // already playing.
        if (mediaPlayer != null && videoViewCallback != null) {
            videoViewCallback.onStart(mediaPlayer);
        }
    }

    @Override
    public void pause() {
        // Read before super.pause() ends playback, so onPause fires only when playback really
        // paused.
        boolean wasPlaying = isPlaying();
        super.pause();
        if (wasPlaying && mediaPlayer != null && videoViewCallback != null) {
            videoViewCallback.onPause(mediaPlayer);
        }
    }

    /** Playback events of a {@link UniversalVideoView}, delivered on the main thread. */
    public interface VideoViewCallback {

        void onStart(MediaPlayer mediaPlayer);

        void onPause(MediaPlayer mediaPlayer);

        void onBufferingStart(MediaPlayer mediaPlayer);

        void onBufferingEnd(MediaPlayer mediaPlayer);

        /** Part of the callback contract; this view has no fullscreen mode, so it never calls it. */
        void onFullscreenChange(boolean isFullscreen);
    }
}
