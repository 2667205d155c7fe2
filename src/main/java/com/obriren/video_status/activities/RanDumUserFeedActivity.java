/*
 * Shows one user's profile page: a header with counters and a follow button, over a three-column
 * grid of that user's videos. Tapping a video opens a draggable panel that plays it and offers
 * like, follow, comments, related videos, download and share. Each network step goes through a
 * *WithRetry wrapper, which checks connectivity before calling the request method. Requests chain
 * in a fixed order: loadProfile leads to loadUserVideos, and for an opened video loadRelatedVideos
 * leads to loadVideoInfo and then loadComments. The page's user (profileUserId) and the open
 * video's owner (AppConstants.profileUserId) are kept apart, and follow requests pick between
 * them.
 */
package com.obriren.video_status.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.downloader.OnPauseListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.obriren.video_status.GlideHelper;
import com.obriren.video_status.R;
import com.obriren.video_status.adapter.CommentsAdapter;
import com.obriren.video_status.adapter.RanDumUserVideoFeedListAdapter;
import com.obriren.video_status.adapter.RelatedVideoListAdapter;
import com.obriren.video_status.model.Comment;
import com.obriren.video_status.model.VideoItem;
import com.obriren.video_status.network.ApiClient;
import com.obriren.video_status.database.MapStore;
import com.obriren.video_status.util.AppConfig;
import com.obriren.video_status.util.AppConstants;
import com.obriren.video_status.util.DeviceIdUtils;
import com.obriren.video_status.util.FileUtils;
import com.obriren.video_status.util.UiUtils;
import com.obriren.video_status.viewcomponent.comments.CommentDialogFragment;
import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;
import cn.jzvd.JZUserAction;
import cn.jzvd.JZUserActionStd;
import cn.jzvd.Jzvd;
import com.obriren.video_status.viewcomponent.player.WV_VideoPLayer;
import com.github.pedrovgs.DraggableListener;
import com.github.pedrovgs.DraggableView;


import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the CommentDialogFragment's listener, so text typed in that dialog arrives in
 * submitComment and is posted for currentVideoId.
 */
public class RanDumUserFeedActivity extends BasePermissionActivity implements CommentDialogFragment.CommentListener {

    private static final String TAG = "RanDumUserFeedActivity";
    @BindView(R.id.recyclerUserFeed)
    RecyclerView recyclerUserFeed;
    /**
     * Looked up with findViewById rather than bound, then attached to recyclerUserFeed in
     * setupProfileViews, so the profile block scrolls together with the video grid.
     */
    RecyclerViewHeader header;
    /**
     * Adapter for the profile grid; it is built once over userVideos, so the list is only ever
     * cleared or appended to, never replaced.
     */
    private RanDumUserVideoFeedListAdapter userFeedAdapter;
    private GridLayoutManager userFeedLayoutManager;
    /**
     * Holds VideoItem entries, plus a single null entry at the end while a later page is loading
     * (added in loadUserVideos onStart, removed in onResponse). openVideoDetail casts entries by
     * position, so that null slot is only present while a request is in flight.
     */
    private ArrayList<Object> userVideos;
    /**
     * Snapshot of the grid layout manager taken on each downward scroll; the next page is
     * requested when visible + first visible reaches the total item count.
     */
    private int feedVisibleCount, feedFirstVisible, feedTotalCount;
    /**
     * True from the moment the scroll listener requests a page until loadUserVideos gets a
     * response, which keeps repeated scroll events from asking for the same page twice.
     */
    private boolean isLoadingFeed;
    @BindView(R.id.swipeContainer)
    SwipeRefreshLayout swipeContainer;
    @BindView(R.id.rlvGlobalProgressbar)
    RelativeLayout rlvGlobalProgressbar;
    /**
     * One-based page of the grid. The scroll listener increments it before requesting, and refresh
     * and a successful delete reset it to 1. Values above 1 also switch loadUserVideos from the
     * full-screen loader to the null placeholder row.
     */
    private int pageNumber = 1;
    /**
     * Cleared at the start of every feed response and set again only when the page returned is at
     * least as large as the first page, so a short page or an error response stops further paging.
     */
    private boolean hasMoreFeed = true;
    /**
     * Makes the first successful feed response record its size in firstFeedPageSize; it is never
     * set back to true, so that reference size holds for the life of the activity, across
     * refreshes.
     */
    private boolean isFirstFeedLoad = true;
    /**
     * Reference page size. Example: the first page returns 20 videos; a later page of 20 keeps
     * paging open, a page of 7 ends it.
     */
    private int firstFeedPageSize;
    @BindView(R.id.txtUserName)
    TextView txtUserName;
    @BindView(R.id.txtVideoName)
    TextView txtVideoName;
    @BindView(R.id.txtVideoViews)
    TextView txtVideoViews;
    @BindView(R.id.txtFollow)
    TextView txtFollow;
    @BindView(R.id.txtDisplayNameMain)
    TextView txtDisplayNameMain;
    @BindView(R.id.txtFollowMain)
    TextView txtFollowMain;
    @BindView(R.id.imgUserProfile)
    ImageView imgUserProfile;
    @BindView(R.id.txtUserNameMain)
    TextView txtUserNameMain;
    @BindView(R.id.txtVideoCount)
    TextView txtVideoCount;
    @BindView(R.id.txtViewsCount)
    TextView txtViewsCount;
    @BindView(R.id.txtFollowersCount)
    TextView txtFollowersCount;
    @BindView(R.id.txtFollowingCount)
    TextView txtFollowingCount;
    @BindView(R.id.imgProfilePhotoMain)
    ImageView imgProfilePhotoMain;
    @BindView(R.id.imgSetting)
    ImageView imgSetting;
    @BindView(R.id.imgBackMain)
    ImageView imgBackMain;
    @BindView(R.id.draggable_view)
    DraggableView draggableView;
    @BindView(R.id.llShare)
    LinearLayout llShare;
    @BindView(R.id.llLike)
    LinearLayout llLike;
    @BindView(R.id.llDownloads)
    LinearLayout llDownloads;
    @BindView(R.id.imgLike)
    ImageView imgLike;
    @BindView(R.id.txtTotalLike)
    TextView txtTotalLike;
    @BindView(R.id.txtComment)
    TextView txtComment;
    @BindView(R.id.txtTotalCmt)
    TextView txtTotalCmt;
    @BindView(R.id.recyclerComment)
    RecyclerView recyclerComment;
    @BindView(R.id.recyclerListRelatedVideos)
    RecyclerView recyclerListRelatedVideos;
    @BindView(R.id.svScrollView)
    NestedScrollView svScrollView;
    private RelatedVideoListAdapter relatedAdapter;
    /**
     * Backing list of the related-videos adapter; loadRelatedVideos clears it in onStart and
     * refills it from the response for each opened video.
     */
    private ArrayList<Object> relatedVideos;
    private LinearLayoutManager relatedLayoutManager;
    /**
     * Id of the video currently open in the panel; the like, comment, delete-menu, video-info and
     * view-count requests all read it.
     */
    private String currentVideoId;
    /**
     * Replaced with a new adapter over a new commentList each time a video is opened, so comments
     * of one video never carry over into the next.
     */
    public static CommentsAdapter commentsAdapter;
    private boolean isLoadingMoreComments;
    /**
     * Same paging snapshot as the grid's, but taken from the comment list's layout manager inside
     * the scroll listener set in openVideoDetail. firstPageCommentCount is the size of the first
     * comment page and serves as the reference size for later pages.
     */
    private int commentVisibleCount, commentFirstVisible, commentTotalCount, firstPageCommentCount;
    public static ArrayList<Comment> commentList;
    /**
     * Stream URL of the open video, used both by the player and as the source of PRDownloader.
     */
    private String videoUrl;
    /**
     * Starts as the item's key, which is used as a plain file name for the download. setupDownload
     * (when the file already exists) and onDownloadComplete prefix it with downloadDirectory,
     * after which shareVideo treats it as a full file path.
     */
    private String videoFilePath;
    @BindView(R.id.wv_video)
    WV_VideoPLayer wv_videoPLayer;
    private String thumbnailUrl;
    /**
     * Like and follow states as strings: "1" shows liked or Following in the update methods, and
     * any other value shows the opposite. They are reset when a video opens and filled by
     * loadVideoInfo and the like or follow responses.
     */
    String likeStatus;
    String followStatus;
    /**
     * Follow state of the page's user for the header button, filled by loadProfile and by follow
     * responses sent with isMain true.
     */
    String followStatusMain;
    // The user whose page this is. AppConstants.profileUserId is changed by each opened video.
    private String profileUserId;
    /**
     * Page of comments to request next; reset to 1 when a video opens and incremented by the
     * scroll-to-bottom check before each further load.
     */
    private int commentPageNumber = 1;
    private boolean hasMoreComments = true;
    private boolean isFirstCommentLoad = true;
    @BindView(R.id.imgBack)
    ImageView imgBack;
    @BindView(R.id.llWhatsApp)
    LinearLayout llWhatsApp;
    /**
     * Action codes passed from the share buttons through showAdThenShare to shareVideo, which
     * branches on them.
     */
    private static int ACTION_SHARE = 1;
    private static int ACTION_WHATSAPP = 2;
    @BindView(R.id.progressBarFifteen)
    ProgressBar progressBarFifteen;
    @BindView(R.id.textViewProgressFifteen)
    TextView textViewProgressFifteen;
    @BindView(R.id.imgDownload)
    ImageView imgDownload;
    @BindView(R.id.imgWhatsApp)
    ImageView imgWhatsApp;
    @BindView(R.id.imgShareAll)
    ImageView imgShareAll;
    @BindView(R.id.imgProfilePhoto)
    ImageView imgProfilePhoto;
    @BindView(R.id.rlRelated)
    RelativeLayout rlRelated;
    @BindView(R.id.llTopBar)
    LinearLayout llTopBar;
    /**
     * Gate for both share buttons: false when a video opens, true once setupDownload finds the
     * file or the download completes.
     */
    boolean isVideoDownloaded = false;
    @BindView(R.id.imgCancel)
    ImageView imgCancel;
    @BindView(R.id.llDownloadCell)
    LinearLayout llDownloadCell;
    /**
     * Directory for downloaded videos; openVideoDetail sets it before setupDownload and
     * startDownload use it.
     */
    private static String downloadDirectory;
    /**
     * PRDownloader id of the current download; 0 before any download and again after a cancel or
     * an error.
     */
    int downloadId;
    @BindView(R.id.dataCellLoader)
    ProgressBar dataCellLoader;
    @BindView(R.id.rrBottomDataCell)
    RelativeLayout rrBottomDataCell;
    @BindView(R.id.llVideoMoreOption)
    LinearLayout llVideoMoreOption;
    @BindView(R.id.llFollowing)
    LinearLayout llFollowing;
    @BindView(R.id.llFollowers)
    LinearLayout llFollowers;

    /**
     * ButterKnife.bind must come before setupProfileViews and setupDraggable, because both use
     * bound views right away; setupDraggable also hides the panel until a video is tapped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_randum_user_feed);
        ButterKnife.bind(this);
        setupProfileViews();
        setupDraggable();
    }

    //share video to other apps
    private void shareVideo(int action_type) {
        // Extra text sent with the video, built from this app's package name.
        String shareText = "\nLet me recommend you this application\n\n" +
                "https://play.google.com/store/apps/details?id=" + getPackageName();
        // Both branches need videoFilePath to be the full path set once the download is known;
        // FileProvider resolves it under this app's "<package>.provider" authority. Any exception,
        // such as a path the provider does not cover, is only printed, so nothing opens.
        if (action_type == ACTION_SHARE) {
            try {
                File videoFile = new File(videoFilePath);
                Uri videoURI = FileProvider.getUriForFile(RanDumUserFeedActivity.this, getPackageName() + ".provider", videoFile);
                Log.e(TAG, "file Path+" + videoURI.getPath());

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, videoURI);
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                startActivity(shareIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (action_type == ACTION_WHATSAPP) {
            // When the target package is missing, a snackbar is shown and no intent is built.
            if (!isAppInstalled("com.whatsapp")) {
                UiUtils.showSnackbar(imgWhatsApp, "Application is not currently installed");
                return;
            }
            Intent whatsapp = new Intent(Intent.ACTION_SEND);
            try {
                File videoFile = new File(videoFilePath);
                Uri videoURI = FileProvider.getUriForFile(RanDumUserFeedActivity.this, getPackageName() + ".provider", videoFile);
                whatsapp.setType("video/*");
                whatsapp.putExtra(Intent.EXTRA_STREAM, videoURI);
                whatsapp.putExtra(Intent.EXTRA_TEXT, shareText);
                // Restricting the intent to one package sends the video straight to that app
                // instead of showing the system chooser.
                whatsapp.setPackage("com.whatsapp");
                startActivity(whatsapp);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //open video details dialog
    private void openVideoDetail(final int position, boolean isRandom) {
        // Fills the panel from either list and starts playback. It then wires every panel button
        // and resets the comment list for this video. isVideoDownloaded is cleared first so that
        // the share buttons stay blocked until setupDownload confirms the file.
        UiUtils.hideKeyboard(this);
        Log.e(TAG, "initMainDraggable");
        isVideoDownloaded = false;
        draggableView.maximize();
        draggableView.setVisibility(View.VISIBLE);
        // isRandom true reads the tapped item from the profile grid (userVideos); false reads it
        // from relatedVideos, which loadRelatedVideos is about to clear and refill.
        if (isRandom) {
            currentVideoId = ((VideoItem) userVideos.get(position)).videoId;
            videoUrl = ((VideoItem) userVideos.get(position)).videoUrl;
            thumbnailUrl = ((VideoItem) userVideos.get(position)).thumbnail;
            videoFilePath = ((VideoItem) userVideos.get(position)).getKey();
            txtVideoName.setText(((VideoItem) userVideos.get(position)).title);
            txtVideoViews.setText(((VideoItem) userVideos.get(position)).randomView + " Views");
            // Statuses are blanked until loadVideoInfo answers; the like count set to "0" here is
            // replaced a few lines later by the item's totalLikes.
            likeStatus = "";
            followStatus = "";
            imgLike.setImageResource(R.drawable.ic_unlike);
            txtTotalLike.setText("0");

            Log.e(TAG, "profile_img 1: " + ((VideoItem) userVideos.get(position)).profileImg);
            GlideHelper.with(this).load(((VideoItem) userVideos.get(position)).profileImg).placeholder(R.drawable.smiling).error(R.drawable.smiling).into(imgProfilePhoto);

            txtTotalLike.setText(((VideoItem) userVideos.get(position)).totalLikes);
            txtTotalCmt.setText("Comments " + ((VideoItem) userVideos.get(position)).totalComments);

            txtUserName.setText("@" + ((VideoItem) userVideos.get(position)).username);
            // Stores the video's owner as the target of the panel's follow button; updateFollow
            // reads it when isMain is false. The page's own user stays in profileUserId.
            AppConstants.profileUserId = (((VideoItem) userVideos.get(position)).userId);

            // Opens another instance of this activity for the video's owner. The owner id is set
            // again just before, because the new instance copies AppConstants.profileUserId in
            // setupProfileViews. This listener reads userVideos at click time; opening a video
            // does not clear the grid.
            txtUserName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setEnabled(false);
                    AppConstants.profileUserId = (((VideoItem) userVideos.get(position)).userId);
                    Intent intent = new Intent(RanDumUserFeedActivity.this, RanDumUserFeedActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                    v.setEnabled(true);
                }
            });

            // When the owner is the logged-in user (stored id), the follow button is hidden and
            // the more-options button is shown; for any other owner it is the reverse.
            if (((VideoItem) userVideos.get(position)).userId.equals(MapStore.getString(RanDumUserFeedActivity.this, "com.obriren.video_status.database.user.id"))) {
                txtFollow.setVisibility(View.GONE);
                llVideoMoreOption.setVisibility(View.VISIBLE);
            } else {
                txtFollow.setVisibility(View.VISIBLE);
                llVideoMoreOption.setVisibility(View.GONE);
            }

            // The menu offers delete to the owner and report to others, with currentVideoId read
            // when the menu opens.
            llVideoMoreOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (((VideoItem) userVideos.get(position)).userId.equals(MapStore.getString(RanDumUserFeedActivity.this, "com.obriren.video_status.database.user.id"))) {
                        showVideoMenu(RanDumUserFeedActivity.this, v, true, currentVideoId);
                    } else {
                        showVideoMenu(RanDumUserFeedActivity.this, v, false, currentVideoId);
                    }
                }
            });
        } else {
            currentVideoId = ((VideoItem) relatedVideos.get(position)).videoId;
            videoUrl = ((VideoItem) relatedVideos.get(position)).videoUrl;
            thumbnailUrl = ((VideoItem) relatedVideos.get(position)).thumbnail;
            videoFilePath = ((VideoItem) relatedVideos.get(position)).getKey();
            txtVideoName.setText(((VideoItem) relatedVideos.get(position)).title);
            txtVideoViews.setText(((VideoItem) relatedVideos.get(position)).randomView + " Views");

            likeStatus = "";
            followStatus = "";
            imgLike.setImageResource(R.drawable.ic_unlike);
            txtTotalLike.setText("0");

            Log.e(TAG, "profile_img 1: " + ((VideoItem) relatedVideos.get(position)).profileImg);

            GlideHelper.with(this).load(((VideoItem) relatedVideos.get(position)).profileImg).placeholder(R.drawable.smiling).error(R.drawable.smiling).into(imgProfilePhoto);

            txtTotalLike.setText(((VideoItem) relatedVideos.get(position)).totalLikes);
            txtTotalCmt.setText("Comments " + ((VideoItem) relatedVideos.get(position)).totalComments);
            txtUserName.setText("@" + ((VideoItem) relatedVideos.get(position)).username);
            AppConstants.profileUserId = (((VideoItem) relatedVideos.get(position)).userId);
            // The related list is reloaded for this video right after, so the owner is kept now.
            final String ownerId = ((VideoItem) relatedVideos.get(position)).userId;

            txtUserName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setEnabled(false);
                    AppConstants.profileUserId = ownerId;
                    Intent intent = new Intent(RanDumUserFeedActivity.this, RanDumUserFeedActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                    v.setEnabled(true);
                }
            });
            if (((VideoItem) relatedVideos.get(position)).userId.equals(MapStore.getString(RanDumUserFeedActivity.this, "com.obriren.video_status.database.user.id"))) {
                txtFollow.setVisibility(View.GONE);
                llVideoMoreOption.setVisibility(View.VISIBLE);
            } else {
                txtFollow.setVisibility(View.VISIBLE);
                llVideoMoreOption.setVisibility(View.GONE);
            }

            llVideoMoreOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ownerId.equals(MapStore.getString(RanDumUserFeedActivity.this, "com.obriren.video_status.database.user.id"))) {
                        showVideoMenu(RanDumUserFeedActivity.this, v, true, currentVideoId);
                    } else {
                        showVideoMenu(RanDumUserFeedActivity.this, v, false, currentVideoId);
                    }
                }
            });
        }

        // Must run before setupDownload, which builds paths from downloadDirectory.
        downloadDirectory = FileUtils.getVideosDirectory(getApplicationContext());
        try {
            Log.e(TAG, "VIDEO_URL : " + videoUrl);
            Log.e(TAG, "video_thumnail : " + thumbnailUrl);
            // Sets up the player, loads its thumbnail, registers the logging listener and starts
            // playback. The retry button repeats these four steps with the fields read at click
            // time, so it replays whichever video is currently open.
            wv_videoPLayer.setUp(videoUrl, "", Jzvd.SCREEN_WINDOW_NORMAL);
            Glide.with(this).load(thumbnailUrl).into(wv_videoPLayer.thumbImageView);
            Jzvd.setJzUserAction(new UserActionListener());
            wv_videoPLayer.startVideo();
            wv_videoPLayer.mRetryBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    wv_videoPLayer.setUp(videoUrl, "", Jzvd.SCREEN_WINDOW_NORMAL);
                    Glide.with(RanDumUserFeedActivity.this).load(thumbnailUrl).into(wv_videoPLayer.thumbImageView);
                    Jzvd.setJzUserAction(new UserActionListener());
                    wv_videoPLayer.startVideo();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Back arrow on the maximized panel: stops playback before hiding it, so audio does not go
        // on behind the grid.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopVideoPlayback();
                draggableView.setVisibility(View.GONE);
            }
        });

        // Sharing needs the local file, so both share buttons refuse with a snackbar until
        // isVideoDownloaded is true.
        llWhatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isVideoDownloaded) {
                    showAdThenShare(v, ACTION_WHATSAPP);
                } else {
                    UiUtils.showSnackbar(v, "Please Download Video");
                }
            }
        });

        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isVideoDownloaded) {
                    showAdThenShare(v, ACTION_SHARE);
                } else {
                    UiUtils.showSnackbar(v, "Please Download Video");
                }
            }
        });

        // Sends the view request with no response handling, then setupDownload decides whether the
        // download button shows the download or the success state.
        incrementViewCount(position);
        setupDownload();

        // Not logged in opens the login screen. Otherwise the icon and count are flipped at once,
        // before the request is sent, and likeVideo later overwrites both with the server's
        // values. Example: status "0" and count "12" become the liked icon and "13", and "1" is
        // sent. Any status other than "0" takes the unlike path.
        llLike.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v.setEnabled(false);
                if (!MapStore.getBoolean(RanDumUserFeedActivity.this, "is_login")) {
                    startActivity(new Intent(RanDumUserFeedActivity.this, SocialLoginActivity.class));
                } else {
                    if (likeStatus.equals("0")) {
                        updateLikeIcon("1");
                        likeStatus = "1";
                        txtTotalLike.setText(String.valueOf(Integer.valueOf(txtTotalLike.getText().toString()) + 1));
                        likeWithRetry(RanDumUserFeedActivity.this, currentVideoId, "1");
                    } else {
                        updateLikeIcon("0");
                        likeStatus = "0";
                        txtTotalLike.setText(String.valueOf(Integer.valueOf(txtTotalLike.getText().toString()) - 1));
                        likeWithRetry(RanDumUserFeedActivity.this, currentVideoId, "0");
                    }
                }
                // The button is enabled again right away, without waiting for the like request,
                // since likeVideo runs through a callback.
                v.setEnabled(true);
            }
        });

        llDownloads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Follow for the open video's owner. The button stays disabled until updateFollow's
        // response enables it again, or until Cancel in the unfollow dialog does. Only status "0"
        // follows at once; any other value asks for confirmation before sending "0".
        txtFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setEnabled(false);
                if (!MapStore.getBoolean(RanDumUserFeedActivity.this, "is_login")) {
                    Intent intent = new Intent(RanDumUserFeedActivity.this, SocialLoginActivity.class);
                    startActivity(intent);
                    v.setEnabled(true);
                } else {
                    if (followStatus.equals("0")) {
                        followStatus = "1";
                        updateFollowWithRetry(RanDumUserFeedActivity.this, false, followStatus, txtFollow);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(RanDumUserFeedActivity.this);
                        builder.setMessage("Are you sure you want to unfollow?");
                        builder.setCancelable(false);
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                followStatus = "0";
                                updateFollowWithRetry(RanDumUserFeedActivity.this, false, followStatus, txtFollow);
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                txtFollow.setEnabled(true);
                                dialog.cancel();
                            }
                        });
                        builder.create().show();
                    }
                }
            }
        });

        // Removes any comment dialog already registered under the same tag before showing a new
        // one, so at most one is kept in the fragment manager; its text returns through
        // submitComment.
        txtComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MapStore.getBoolean(getApplicationContext(), "is_login")) {
                    startActivity(new Intent(getApplicationContext(), SocialLoginActivity.class));
                } else {
                    FragmentManager fm = getFragmentManager();
                    Fragment prev = fm.findFragmentByTag("fragment_dialog_comments");
                    if (prev != null) {
                        fm.beginTransaction().remove(prev).commit();
                    }

                    // Create and show the dialog.
                    CommentDialogFragment newFragment = new CommentDialogFragment();
                    newFragment.show(fm, "fragment_dialog_comments");
                }
            }
        });

        // New list and adapter for this video, shared through the static fields; the
        // comment-delete callback and postComment both index into this list.
        commentList = new ArrayList<>();
        commentsAdapter = new CommentsAdapter(RanDumUserFeedActivity.this, commentList);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(RanDumUserFeedActivity.this);
        recyclerComment.setLayoutManager(layoutManager);
        recyclerComment.setAdapter(commentsAdapter);
        recyclerComment.setNestedScrollingEnabled(false);
        Log.e(TAG, "Pro_Cmt : " + MapStore.getString(this, "com.obriren.video_status.database.user.profile_img.image.id"));
        // The logged-in user's own profile image, read from MapStore, is shown next to the comment
        // entry.
        GlideHelper.with(this).load(MapStore.getString(RanDumUserFeedActivity.this, "com.obriren.video_status.database.user.profile_img.image.id")).placeholder(R.drawable.smiling).error(R.drawable.smiling).into(imgUserProfile);

        // Deleting goes through a confirm dialog, which posts comment status "0" with the row
        // position; postComment then removes that index from commentList.
        commentsAdapter.setCommentDeleteListener(new CommentsAdapter.CommentDeleteListener() {
            @Override
            public void onCommentDelete(int position) {
                showCommentDialogWithRetry(RanDumUserFeedActivity.this, currentVideoId, commentList.get(position).commentId, "0", position);
            }
        });

        // The first comment page is not requested here; loadVideoInfo requests it once the video's
        // statuses arrive.
        commentPageNumber = 1;
        commentList.clear();

        // Replaces any earlier listener. Bottom is reached when scrollY is at least the last
        // child's height minus the view's height, while scrolling down. Example: a 3000 px child
        // in a 1800 px view triggers from scrollY 1200. The comment list's own counters must then
        // show its end.
        svScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (v.getChildAt(v.getChildCount() - 1) != null) {
                    if (scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight()) &&
                            scrollY > oldScrollY) {
                        commentVisibleCount = layoutManager.getChildCount();
                        commentTotalCount = layoutManager.getItemCount();
                        commentFirstVisible = layoutManager.findFirstVisibleItemPosition();
                        // The next page is requested only if none is loading and the last comment
                        // response kept hasMoreComments on; the page number is raised before the
                        // request.
                        if (!isLoadingMoreComments && hasMoreComments && commentVisibleCount + commentFirstVisible >= commentTotalCount) {
                            isLoadingMoreComments = true;
                            commentPageNumber++;
                            loadCommentsWithRetry(RanDumUserFeedActivity.this, currentVideoId, commentPageNumber);
                        }
                    }
                }
            }
        });
    }

    //reload videos when having no internet
    private void loadVideosWithRetry(final Context context) {
        // Offline shows a dialog that cannot be dismissed by tapping outside. Retry checks the
        // network again and either shows the same dialog again or loads the grid page. Cancel
        // finishes the activity, so context must be an Activity.
        if (!UiUtils.isNetworkConnected(context, false)) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setMessage(R.string.error_internet_check);
            builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.d(TAG, "onClick");
                    if (!UiUtils.isNetworkConnected(context, false)) {
                        builder.create().show();
                    } else {
                        loadUserVideos();
                    }
                }
            });
            // Cancel closes the whole profile screen, not just the dialog.
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((Activity) context).finish();
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else {
            loadUserVideos();
        }
    }

    //reload delete video when having no internet
    private void deleteVideoWithRetry(final Context context, final String videoId) {
        // Same offline check as loadVideosWithRetry, ending in deleteVideo; here too Cancel
        // finishes the whole activity.
        if (!UiUtils.isNetworkConnected(context, false)) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setMessage(R.string.error_internet_check);
            builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.d(TAG, "onClick");
                    if (!UiUtils.isNetworkConnected(context, false)) {
                        builder.create().show();
                    } else {
                        deleteVideo(videoId);
                    }
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((Activity) context).finish();
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else {
            deleteVideo(videoId);
        }
    }

    //reload load related videos when having no internet
    private void fetchRelatedVideosWithRetry(final Context context, final ArrayList<Object> list, final int position) {
        // Offline check ahead of loadRelatedVideos. list and position are kept so that a retry
        // reads the same item, from the same list object, when it runs.
        if (!UiUtils.isNetworkConnected(context, false)) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setMessage(R.string.error_internet_check);
            builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.d(TAG, "onClick");
                    if (!UiUtils.isNetworkConnected(context, false)) {
                        builder.create().show();
                    } else {
                        loadRelatedVideos(list, position);
                    }
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((Activity) context).finish();
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else {
            loadRelatedVideos(list, position);
        }
    }

    //reload update follow when having no internet
    private void updateFollowWithRetry(final Context context, final boolean isMain, final String follow_status, final TextView txtUpdateFollow) {
        // Offline check ahead of updateFollow. On Cancel the activity finishes, so the disabled
        // follow button is never enabled again on this screen.
        if (!UiUtils.isNetworkConnected(context, false)) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setMessage(R.string.error_internet_check);
            builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.d(TAG, "onClick");
                    if (!UiUtils.isNetworkConnected(context, false)) {
                        builder.create().show();
                    } else {
                        updateFollow(isMain, follow_status, txtUpdateFollow);
                    }
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((Activity) context).finish();
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else {
            updateFollow(isMain, follow_status, txtUpdateFollow);
        }
    }

    //show an interstitial ad, then share the video
    private void showAdThenShare(final View v, final int action_type) {
        // The button is disabled until the ad closes or fails to load, and either outcome runs
        // shareVideo, so the share never depends on an ad being shown. A new interstitial is
        // created on every tap.
        v.setEnabled(false);
        final InterstitialAd interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getString(R.string.adUnitFullID));
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        interstitialAd.loadAd(adRequest);
        // The listener is attached after loadAd; the Mobile Ads library delivers the load result
        // later through this listener, which shows the ad as soon as it is ready.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                interstitialAd.show();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                shareVideo(action_type);
                v.setEnabled(true);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                shareVideo(action_type);
                v.setEnabled(true);
            }
        });
    }

    //api for update follow
    private void updateFollow(final boolean isMain, final String follow_status, final TextView txtUpdateFollow) {
        try {
            // The logged-in user id comes from MapStore; the other fields are chosen by isMain.
            JSONObject reqObj = new JSONObject();
            reqObj.put("user_id", MapStore.getString(this, "com.obriren.video_status.database.user.id"));
            // The main button follows this page's user, the video's button the open video's owner.
            final String followUserId = isMain ? profileUserId : AppConstants.profileUserId;
            // followUserId is final so the response callback can compare it with profileUserId.
            reqObj.put("follow_user_id", followUserId);
            reqObj.put("follow_status", isMain ? followStatusMain : followStatus);
            ApiClient apiClient = new ApiClient(getApplicationContext());
            apiClient.sendRequest(AppConfig.getPreferenceString(this, AppConfig.MAIN_URL_PREF_KEY) + "FollowData.php", reqObj.toString(), new
                    ApiClient.ResponseListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.e(TAG, "response = " + response);
                            // The follow button is enabled again as soon as any response arrives,
                            // even an error one, so the user can try again.
                            txtUpdateFollow.setEnabled(true);
                            try {
                                if (!ApiClient.handleErrorResponse(getApplicationContext(), response, false)) {
                                    JSONObject jsonObj = ApiClient.parseData(response);

                                    if (followUserId.equals(profileUserId)) {
                                        txtVideoCount.setText(jsonObj.getString("total_video"));
                                        txtViewsCount.setText(jsonObj.getString("total_view"));
                                        txtFollowersCount.setText(jsonObj.getString("follower"));
                                        txtFollowingCount.setText(jsonObj.getString("following"));
                                    }

                                    // The counters are refreshed on every follow change of this
                                    // page's user. The status from the server then goes back into
                                    // the field that was sent.
                                    if (isMain) {
                                        followStatusMain = jsonObj.getString("follow_status");
                                        updateMainFollowLabel(followStatusMain);
                                    } else {
                                        followStatus = jsonObj.getString("follow_status");
                                        updateFollowLabel(followStatus);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //api for view count
    private void incrementViewCount(final int position) {
        // Reports one view of currentVideoId for this device; the response is ignored, and
        // failures only print a stack trace.
        try {
            JSONObject reqObj = new JSONObject();
            reqObj.put("video_id", currentVideoId);
            reqObj.put("device_id", DeviceIdUtils.getDeviceId(this));
            ApiClient apiClient = new ApiClient(this);
            apiClient.sendRequest(AppConfig.getPreferenceString(this, AppConfig.MAIN_URL_PREF_KEY) + "VideoUpdateViewCount.php", reqObj.toString(), new
                    ApiClient.ResponseListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onResponse(String response) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //reload load user profile when having no internet
    private void loadProfileWithRetry(final Context context) {
        // Offline check ahead of loadProfile, used at start-up, on refresh and after a delete;
        // Cancel finishes the activity.
        if (!UiUtils.isNetworkConnected(context, false)) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setMessage(R.string.error_internet_check);
            builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.d(TAG, "onClick");
                    if (!UiUtils.isNetworkConnected(context, false)) {
                        builder.create().show();
                    } else {
                        loadProfile();
                    }
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((Activity) context).finish();
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else {
            loadProfile();
        }
    }

    //reload load videos info when having no internet
    private void loadVideoInfoWithRetry(final Context context, final String videoId) {
        // Offline check ahead of loadVideoInfo, called once related videos arrive; Cancel finishes
        // the activity.
        if (!UiUtils.isNetworkConnected(context, false)) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setMessage(R.string.error_internet_check);
            builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.d(TAG, "onClick");
                    if (!UiUtils.isNetworkConnected(context, false)) {
                        builder.create().show();
                    } else {
                        loadVideoInfo(videoId);
                    }
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((Activity) context).finish();
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else {
            loadVideoInfo(videoId);
        }
    }

    //reload load like when having no internet
    private void likeWithRetry(final Context context, final String videoId, final String likeStatus) {
        // Offline check ahead of likeVideo. The optimistic icon and count stay as set by the click
        // while the dialog waits.
        if (!UiUtils.isNetworkConnected(context, false)) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setMessage(R.string.error_internet_check);
            builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.d(TAG, "onClick");
                    if (!UiUtils.isNetworkConnected(context, false)) {
                        builder.create().show();
                    } else {
                        likeVideo(context, videoId, likeStatus);
                    }
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((Activity) context).finish();
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else {
            likeVideo(context, videoId, likeStatus);
        }
    }

    //reload delete comment dialog when having no internet
    private void showCommentDialogWithRetry(final Context context, final String videoId, final String commentId, final String comment_status, final int position) {
        // Offline check ahead of showCommentDialog, so the delete confirmation appears only when
        // the network is up.
        if (!UiUtils.isNetworkConnected(context, false)) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setMessage(R.string.error_internet_check);
            builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.d(TAG, "onClick");
                    if (!UiUtils.isNetworkConnected(context, false)) {
                        builder.create().show();
                    } else {
                        showCommentDialog(context, videoId, commentId, comment_status, position);
                    }
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((Activity) context).finish();
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else {
            showCommentDialog(context, videoId, commentId, comment_status, position);
        }
    }

    //reload post comment when having no internet
    private void postCommentWithRetry(final Context context, final String videoId, final String commentId, final String comment_text, final String comment_status, final int position) {
        // Offline check ahead of postComment, reached from the delete confirmation; new comments
        // from submitComment skip this wrapper.
        if (!UiUtils.isNetworkConnected(context, false)) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setMessage(R.string.error_internet_check);
            builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.d(TAG, "onClick");
                    if (!UiUtils.isNetworkConnected(context, false)) {
                        builder.create().show();
                    } else {
                        postComment(context, videoId, commentId, comment_text, comment_status, position);
                    }
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((Activity) context).finish();
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else {
            postComment(context, videoId, commentId, comment_text, comment_status, position);
        }
    }

    //reload load comment when having no internet
    private void loadCommentsWithRetry(final Context context, final String videoId, final int commentPageNumber) {
        // Offline check ahead of loadComments. The page number is a parameter, so a retry requests
        // the same page even if the field changed meanwhile.
        if (!UiUtils.isNetworkConnected(context, false)) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setMessage(R.string.error_internet_check);
            builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.d(TAG, "onClick");
                    if (!UiUtils.isNetworkConnected(context, false)) {
                        builder.create().show();
                    } else {
                        loadComments(context, videoId, commentPageNumber);
                    }
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((Activity) context).finish();
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else {
            loadComments(context, videoId, commentPageNumber);
        }
    }

    //api for delete video
    private void deleteVideo(final String videoId) {
        try {
            JSONObject reqObj = new JSONObject();
            // Sends the logged-in user's id with the video id.
            reqObj.put("user_id", MapStore.getString(this, "com.obriren.video_status.database.user.id"));
            reqObj.put("video_id", videoId);
            ApiClient apiClient = new ApiClient(getApplicationContext());
            apiClient.sendRequest(AppConfig.getPreferenceString(this, AppConfig.MAIN_URL_PREF_KEY) + "DeleteVideo.php", reqObj.toString(), new
                    ApiClient.ResponseListener() {
                        @Override
                        public void onStart() {
                            // A full-screen loader is shown while the delete request runs and is
                            // hidden first thing in onResponse.
                            rlvGlobalProgressbar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.e(TAG, "response = " + response);
                            rlvGlobalProgressbar.setVisibility(View.GONE);
                            // Closing the panel and broadcasting happen for any response, before
                            // the error check. One local broadcast carries the deleted video id
                            // and the other has no extras; receivers in other screens act on them.
                            stopVideoPlayback();
                            draggableView.setVisibility(View.GONE);
                            Intent updateIntent = new Intent("com.obriren.video_status.fragment.update.profile.video.fragment");
                            updateIntent.putExtra(AppConstants.VIDEO_ID, videoId);
                            LocalBroadcastManager.getInstance(RanDumUserFeedActivity.this).sendBroadcast(updateIntent);
                            Intent uploadIntent = new Intent("com.obriren.video_status.fragment.upload.video.fragment");
                            LocalBroadcastManager.getInstance(RanDumUserFeedActivity.this).sendBroadcast(uploadIntent);
                            try {
                                // Only a success reloads the page: the grid is emptied, paging
                                // restarts at 1, and loadProfile fetches the header and then the
                                // grid again.
                                if (!ApiClient.handleErrorResponse(RanDumUserFeedActivity.this, response, false)) {
                                    JSONObject jsonObj = ApiClient.parseData(response);
                                    userVideos.clear();
                                    userFeedAdapter.notifyDataSetChanged();
                                    pageNumber = 1;
                                    loadProfileWithRetry(RanDumUserFeedActivity.this);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which is
     * turned into false.
     */
    private boolean isAppInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return false;
    }

    /**
     * Only the exact string "1" shows Following on the header button; any other value shows
     * Follow.
     */
    private void updateMainFollowLabel(String followStatus) {
        if (followStatus.equals("1")) {
            txtFollowMain.setText("Following");
        } else {
            txtFollowMain.setText("Follow");
        }
    }

    /**
     * Same mapping as updateMainFollowLabel, but for the panel's follow button.
     */
    private void updateFollowLabel(String followStatus) {
        if (followStatus.equals("1")) {
            txtFollow.setText("Following");
        } else {
            txtFollow.setText("Follow");
        }
    }

    /**
     * "1" shows the liked icon; anything else shows the unliked icon.
     */
    private void updateLikeIcon(String likeStatus) {
        Log.e(TAG, "likeStatus : " + likeStatus);
        if (likeStatus.equals("1")) {
            imgLike.setImageResource(R.drawable.ic_like);
        } else {
            imgLike.setImageResource(R.drawable.ic_unlike);
        }
    }

    private void setupProfileViews() {
        // Copies the global once, at creation; openVideoDetail overwrites
        // AppConstants.profileUserId later, and this copy keeps the page tied to the user it was
        // opened for.
        profileUserId = AppConstants.profileUserId;
        // On the logged-in user's own page, the settings icon replaces the follow button.
        if (profileUserId.equals(MapStore.getString(this, "com.obriren.video_status.database.user.id"))) {
            txtFollowMain.setVisibility(View.GONE);
            imgSetting.setVisibility(View.VISIBLE);
        } else {
            txtFollowMain.setVisibility(View.VISIBLE);
            imgSetting.setVisibility(View.GONE);
        }

        imgSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RanDumUserFeedActivity.this, UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        // Same flow as the panel's follow button, but with isMain true, so the request targets
        // profileUserId and the answer goes into followStatusMain.
        txtFollowMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setEnabled(false);
                if (!MapStore.getBoolean(RanDumUserFeedActivity.this, "is_login")) {
                    Intent intent = new Intent(RanDumUserFeedActivity.this, SocialLoginActivity.class);
                    startActivity(intent);
                    v.setEnabled(true);
                } else {
                    if (followStatusMain.equals("0")) {
                        followStatusMain = "1";
                        updateFollowWithRetry(RanDumUserFeedActivity.this, true, followStatusMain, txtFollowMain);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(RanDumUserFeedActivity.this);
                        builder.setMessage("Are you sure you want to unfollow?");
                        builder.setCancelable(false);
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                followStatusMain = "0";
                                updateFollowWithRetry(RanDumUserFeedActivity.this, true, followStatusMain, txtFollowMain);
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                txtFollowMain.setEnabled(true);
                                dialog.cancel();
                            }
                        });
                        builder.create().show();
                    }
                }
            }
        });

        // The header's back arrow finishes the activity directly, without the panel handling of
        // onBackPressed.
        imgBackMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RanDumUserFeedActivity.this.finish();
            }
        });

        // The grid and its adapter are created before loadProfileWithRetry, since the profile
        // response leads straight into loading videos into userVideos.
        userVideos = new ArrayList<>();
        userFeedAdapter = new RanDumUserVideoFeedListAdapter(RanDumUserFeedActivity.this, userVideos);
        // Three columns: each row holds three videos, which the paging check counts as three
        // items.
        userFeedLayoutManager = new GridLayoutManager(this, 3);
        recyclerUserFeed.setLayoutManager(userFeedLayoutManager);
        recyclerUserFeed.setAdapter(userFeedAdapter);
        header = findViewById(R.id.header);
        header.attachTo(recyclerUserFeed);

        // Starts the chain: profile first, then on success the first grid page.
        loadProfileWithRetry(this);

        // Checks only downward scrolls. Example: 9 children visible, first visible 21, total 30 →
        // 30 ≥ 30, so page 2 is requested. The null placeholder added in onStart counts toward the
        // total until the response removes it.
        recyclerUserFeed.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    feedVisibleCount = userFeedLayoutManager.getChildCount();
                    feedTotalCount = userFeedLayoutManager.getItemCount();
                    feedFirstVisible = userFeedLayoutManager.findFirstVisibleItemPosition();
                    if (!isLoadingFeed && hasMoreFeed) {
                        if (feedVisibleCount + feedFirstVisible >= feedTotalCount) {
                            isLoadingFeed = true;
                            pageNumber++;
                            loadVideosWithRetry(RanDumUserFeedActivity.this);
                        }
                    }
                }
            }
        });

        // Pull-to-refresh reopens paging and empties the grid, then reloads the profile, which
        // loads page 1 again; loadUserVideos turns the spinner off.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                hasMoreFeed = true;
                swipeContainer.setRefreshing(true);
                userVideos.clear();
                userFeedAdapter.notifyDataSetChanged();
                pageNumber = 1;
                loadProfileWithRetry(RanDumUserFeedActivity.this);
            }
        });

        // A grid tap builds the related-videos request from userVideos and then opens the panel;
        // the related response reads currentVideoId, which openVideoDetail sets.
        userFeedAdapter.setListener(new RanDumUserVideoFeedListAdapter.RanDumCellClickListener() {
            @Override
            public void onCellClick(int position, boolean isLiked) {
                fetchRelatedVideosWithRetry(RanDumUserFeedActivity.this, userVideos, position);
                openVideoDetail(position, true);
            }
        });

        relatedVideos = new ArrayList<>();
        relatedAdapter = new RelatedVideoListAdapter(RanDumUserFeedActivity.this, relatedVideos);
        relatedLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerListRelatedVideos.setLayoutManager(relatedLayoutManager);
        recyclerListRelatedVideos.setAdapter(relatedAdapter);

        // For a related tap, the panel is filled from relatedVideos first. loadRelatedVideos then
        // builds its request from list.get(position) before its onStart clears relatedVideos,
        // which is the same list object, so the tapped item is read before the clear.
        relatedAdapter.setListener(new RelatedVideoListAdapter.RelatedCellClickListener() {
            @Override

            public void onCellClick(int position, boolean isLiked) {
                openVideoDetail(position, false);
                fetchRelatedVideosWithRetry(RanDumUserFeedActivity.this, relatedVideos, position);
            }
        });

        // Passes the title, list type ("1" followers, "2" following) and the page's user through
        // AppConstants fields that FollowListActivity reads, rather than through intent extras.
        llFollowers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setEnabled(false);

                AppConstants.followListTitle = "Followers";
                AppConstants.followListType = "1";
                AppConstants.followListUserId = profileUserId;
                Intent intent = new Intent(RanDumUserFeedActivity.this, FollowListActivity.class);
                startActivity(intent);

                v.setEnabled(true);
            }
        });

        // Same as followers, with type "2"; both always use profileUserId, never the owner of the
        // open video.
        llFollowing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setEnabled(false);

                AppConstants.followListTitle = "Following";
                AppConstants.followListType = "2";
                AppConstants.followListUserId = profileUserId;
                Intent intent = new Intent(RanDumUserFeedActivity.this, FollowListActivity.class);
                startActivity(intent);

                v.setEnabled(true);
            }
        });
    }


    /**
     * The panel starts hidden, and a tap on the minimized panel maximizes it.
     */
    private void setupDraggable() {
        draggableView.setVisibility(View.GONE);
        draggableView.setClickToMaximizeEnabled(true);
        draggableView.setDraggableListener(new DraggableListener() {
            // The panel's back arrow is visible only while the panel is maximized.
            @Override
            public void onMaximized() {
                imgBack.setVisibility(View.VISIBLE);
            }

            @Override
            public void onMinimized() {
                imgBack.setVisibility(View.GONE);
            }

            // Swiping the minimized panel off either side hides it and stops playback, just as the
            // back arrow does.
            @Override
            public void onClosedToLeft() {
                draggableView.setVisibility(View.GONE);
                stopVideoPlayback();
            }

            @Override
            public void onClosedToRight() {
                draggableView.setVisibility(View.GONE);
                stopVideoPlayback();
            }
        });
    }

    private void stopVideoPlayback() {
        // Acts only when this player holds the current playback; releaseAllVideos then frees it.
        if (wv_videoPLayer.isCurrentPlay()) {
            WV_VideoPLayer.goOnPlayOnPause();
            Jzvd.releaseAllVideos();
        }
    }

    private void loadUserVideos() {
        try {
            JSONObject reqObj = new JSONObject();
            reqObj.put("page_number", pageNumber);
            // Asks for the videos of the page's user, never the open video's owner.
            reqObj.put("user_id", profileUserId);
            ApiClient apiClient = new ApiClient(getApplicationContext());
            apiClient.sendRequest(AppConfig.getPreferenceString(this, AppConfig.MAIN_URL_PREF_KEY) + "GetRandomUserVideoList.php", reqObj.toString(), new
                    ApiClient.ResponseListener() {
                        @Override
                        public void onStart() {
                            // Later pages show a null row at the end of the grid; the first page
                            // uses the full-screen loader instead.
                            if (pageNumber > 1) {
                                userVideos.add(null);
                                userFeedAdapter.notifyItemInserted(userVideos.size() - 1);
                            } else {
                                rlvGlobalProgressbar.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.e(TAG, "response = " + response);
                            rlvGlobalProgressbar.setVisibility(View.GONE);
                            swipeContainer.setRefreshing(false);
                            try {
                                // Both flags are cleared before anything else, so an error
                                // response or a parse failure ends paging and unlocks the scroll
                                // listener.
                                hasMoreFeed = false;
                                isLoadingFeed = false;
                                // Removes the placeholder added in onStart. Example: 31 entries
                                // with the null at index 30; after remove() the size is 30, which
                                // is the removed index passed to notifyItemRemoved.
                                if (pageNumber > 1) {
                                    userVideos.remove(userVideos.size() - 1);
                                    userFeedAdapter.notifyItemRemoved(userVideos.size());
                                }

                                if (!ApiClient.handleErrorResponse(getApplicationContext(), response, false)) {
                                    Gson gson = new Gson();
                                    JSONObject jsonObj = ApiClient.parseData(response);
                                    try {
                                        // Reads the "status_video_list" array of the parsed data
                                        // into VideoItem objects with Gson.
                                        ArrayList<VideoItem> innerList = gson.fromJson(jsonObj.getJSONArray("status_video_list").toString(), new
                                                TypeToken<ArrayList<VideoItem>>() {
                                                }.getType());
                                        if (isFirstFeedLoad) {
                                            firstFeedPageSize = innerList.size();
                                            isFirstFeedLoad = false;
                                        }

                                        // Paging stays open only while a page is at least as large
                                        // as the first one.
                                        if (innerList.size() >= firstFeedPageSize) {
                                            hasMoreFeed = true;
                                        }

                                        if (null != innerList) {
                                            userVideos.addAll(innerList);
                                        }

                                        userFeedAdapter.notifyDataSetChanged();
                                        Log.e(TAG, "Size " + userVideos.size());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends both the viewer's id and the page user's id, so follow_status describes the viewer's
     * relation to this user.
     */
    private void loadProfile() {
        try {
            JSONObject reqObj = new JSONObject();
            reqObj.put("user_id", MapStore.getString(this, "com.obriren.video_status.database.user.id"));
            reqObj.put("follow_user_id", profileUserId);
            ApiClient apiClient = new ApiClient(getApplicationContext());
            apiClient.sendRequest(AppConfig.getPreferenceString(this, AppConfig.MAIN_URL_PREF_KEY) + "GetRandomProfile.php", reqObj.toString(), new
                    ApiClient.ResponseListener() {
                        @Override
                        public void onStart() {
                            rlvGlobalProgressbar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.e(TAG, "response = " + response);
                            rlvGlobalProgressbar.setVisibility(View.GONE);
                            try {
                                if (!ApiClient.handleErrorResponse(getApplicationContext(), response, false)) {
                                    JSONObject jsonObj = ApiClient.parseData(response);
                                    GlideHelper.with(RanDumUserFeedActivity.this).load(jsonObj.getString("profile_img")).placeholder(R.drawable.smiling).error(R.drawable.smiling).into(imgProfilePhotoMain);
                                    txtUserNameMain.setText("@" + jsonObj.getString("username"));
                                    txtDisplayNameMain.setText(jsonObj.getString("name"));
                                    txtVideoCount.setText(jsonObj.getString("total_video"));
                                    txtViewsCount.setText(jsonObj.getString("total_view"));
                                    txtFollowersCount.setText(jsonObj.getString("follower"));
                                    txtFollowingCount.setText(jsonObj.getString("following"));
                                    // Header counters and the follow state come from the same
                                    // response; the grid starts loading only after this succeeds.
                                    followStatusMain = jsonObj.getString("follow_status");
                                    updateMainFollowLabel(followStatusMain);
                                    // the retry dialog needs an activity context
                                    loadVideosWithRetry(RanDumUserFeedActivity.this);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a one-item menu: id 0 is delete for the owner, id 1 is report for others. Only id 0
     * triggers a request, and every click returns true, which closes the menu.
     */
    public void showVideoMenu(final Context context, final View view, boolean isOwner, final String videoId) {

        PopupMenu popup = new PopupMenu(context, view);
        if (isOwner) {
            popup.getMenu().add(0, 0, 100, context.getString(R.string.menu_delete));
        } else {
            popup.getMenu().add(0, 1, 100, context.getString(R.string.menu_report));
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == 0) {
                    deleteVideoWithRetry(RanDumUserFeedActivity.this, videoId);
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * Requests one page of comments for videoId. The page is a parameter, and the call uses the
     * given context for the ApiClient and the error handling.
     */
    public void loadComments(final Context context, final String videoId, final int commentPageNumber) {
        try {
            final JSONObject reqObj = new JSONObject();
            reqObj.put("page_number", commentPageNumber);
            reqObj.put("video_id", videoId);

            ApiClient apiClient = new ApiClient(context);
            apiClient.sendRequest(AppConfig.getPreferenceString(this, AppConfig.MAIN_URL_PREF_KEY) + "CommentList.php", reqObj.toString(), new
                    ApiClient.ResponseListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.e(TAG, "response = " + response);
                            try {
                                // Cleared first, just as in loadUserVideos, so a failed response
                                // stops comment paging and unblocks the scroll check.
                                hasMoreComments = false;
                                isLoadingMoreComments = false;
                                if (!ApiClient.handleErrorResponse(context, response, false)) {
                                    Gson gson = new Gson();
                                    JSONObject jsonObj = ApiClient.parseData(response);
                                    ArrayList<Comment> innerList = gson.fromJson(jsonObj.getJSONArray("get_video_comments").toString(), new
                                            TypeToken<ArrayList<Comment>>() {
                                            }.getType());

                                    // The first comment page sets the reference size; a later page
                                    // smaller than it ends comment paging. Example: the first page
                                    // has 10 comments, and a page of 4 is the last.
                                    if (isFirstCommentLoad) {
                                        firstPageCommentCount = innerList.size();
                                        isFirstCommentLoad = false;
                                    }

                                    if (innerList.size() >= firstPageCommentCount) {
                                        hasMoreComments = true;
                                    }

                                    if (null != innerList) {
                                        commentList.addAll(innerList);
                                    }

                                    commentsAdapter.notifyDataSetChanged();
                                    Log.e(TAG, "Size Comments " + commentList.size());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the like state for videoId as the logged-in user. Unlike the other responses, this one
     * is parsed without handleErrorResponse.
     */
    public void likeVideo(final Context context, final String videoId, final String likeStatus) {
        try {
            JSONObject reqObj = new JSONObject();
            reqObj.put("user_id", MapStore.getString(context, "com.obriren.video_status.database.user.id"));
            reqObj.put("video_id", videoId);
            reqObj.put("video_like_status", likeStatus);
            ApiClient apiClient = new ApiClient(context);
            apiClient.sendRequest(AppConfig.getPreferenceString(this, AppConfig.MAIN_URL_PREF_KEY) + "LikeData.php", reqObj.toString(), new
                    ApiClient.ResponseListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.e(TAG, "response = " + response);
                            try {
                                // The likeStatus parameter hides the field of the same name, so
                                // the server's value is stored through
                                // RanDumUserFeedActivity.this.
                                JSONObject jsonObj = ApiClient.parseData(response);

                                RanDumUserFeedActivity.this.likeStatus = jsonObj.getString("like_status");

                                txtTotalLike.setText(jsonObj.getString("total_likes"));
                                txtTotalCmt.setText("Comments " + jsonObj.getString("total_comments"));
                                // Refreshes the follow label from the current followStatus; the
                                // like response itself carries no follow state.
                                updateFollowLabel(followStatus);

                                if (RanDumUserFeedActivity.this.likeStatus.equals("1")) {
                                    UiUtils.showSnackbar(txtFollow, "Added to Liked Videos");
                                }

                                updateLikeIcon(RanDumUserFeedActivity.this.likeStatus);


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirms the delete. OK posts empty text with the given status (always "0" from the delete
     * callback); Cancel closes the dialog and nothing is sent.
     */
    public void showCommentDialog(final Context context, final String videoId, final String commentId, final String comment_status, final int position) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.comment_dialog_title).setMessage(R.string.comment_dialog_messages).setCancelable(false)
                    .setPositiveButton(R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Goes through the offline check again, since time may have
                                    // passed while the dialog was open.
                                    postCommentWithRetry(context, videoId, commentId, "", comment_status, position);
                                    dialog.dismiss();
                                }
                            }
                    ).setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    }
            );
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates or removes a comment depending on comment_status. The like and comment totals come
     * back in the same response.
     */
    public void postComment(final Context context, final String videoId, final String commentId, final String comment_text, final String comment_status, final int position) {
        try {
            JSONObject reqObj = new JSONObject();
            reqObj.put("user_id", MapStore.getString(context, "com.obriren.video_status.database.user.id"));
            reqObj.put("video_id", videoId);
            reqObj.put("comment_id", commentId);
            reqObj.put("comment_text", comment_text);
            reqObj.put("comment_status", comment_status);
            ApiClient apiClient = new ApiClient(context);
            apiClient.sendRequest(AppConfig.getPreferenceString(this, AppConfig.MAIN_URL_PREF_KEY) + "CommentData.php", reqObj.toString(), new
                    ApiClient.ResponseListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.e(TAG, "response = " + response);
                            try {
                                if (!ApiClient.handleErrorResponse(context, response, false)) {
                                    Gson gson = new Gson();
                                    JSONObject jsonObj = ApiClient.parseData(response);
                                    ArrayList<Comment> innerList = gson.fromJson(jsonObj.getJSONArray("get_video_comments").toString(), new
                                            TypeToken<ArrayList<Comment>>() {
                                            }.getType());
                                    txtTotalLike.setText(jsonObj.getString("total_likes"));
                                    txtTotalCmt.setText("Comments " + jsonObj.getString("total_comments"));

                                    // Status "1" puts the first returned comment at the top and
                                    // scrolls to it; any other status removes the row at position,
                                    // which is its index in commentList when delete was tapped.
                                    if (comment_status.equals("1")) {
                                        if (null != innerList) {
                                            commentList.add(0, innerList.get(0));
                                        }

                                        commentsAdapter.notifyDataSetChanged();
                                        recyclerComment.smoothScrollToPosition(0);
                                        Log.e(TAG, "Size " + commentList.size());
                                    } else {
                                        commentList.remove(position);
                                        commentsAdapter.notifyDataSetChanged();
                                        Log.e(TAG, "Size " + commentList.size());
                                    }

                                    Log.e(TAG, "Size " + commentList.size());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes text from the comment dialog and posts it straight to postComment, without the
     * offline-check wrapper the delete path uses.
     */
    @Override
    public void submitComment(String cmt) {
        if (!UiUtils.isNullOrEmpty(cmt)) {
            // The comment is posted only when it is not empty. It is posted with status "1", so
            // the -1 position is never used as an index.
            postComment(getApplicationContext(), currentVideoId, "", cmt, "1", -1);
        }
    }

    public void loadRelatedVideos(final ArrayList<Object> list, final int position) {
        Log.e(TAG, "position :  " + position);
        try {
            JSONObject reqObj = new JSONObject();
            // The related request uses the tapped item's video, category and language ids.
            reqObj.put("video_id", (((VideoItem) list.get(position)).videoId));
            reqObj.put("category_id", (((VideoItem) list.get(position)).categoryId));
            reqObj.put("language_id", (((VideoItem) list.get(position)).languageId));

            ApiClient apiClient = new ApiClient(this);
            apiClient.sendRequest(AppConfig.getPreferenceString(this, AppConfig.MAIN_URL_PREF_KEY) + "RelatedVideos.php", reqObj.toString(), new
                    ApiClient.ResponseListener() {
                        @Override
                        public void onStart() {
                            // Clears the old related list and hides the bottom data cell and the
                            // related section behind a loader until the response arrives.
                            relatedVideos.clear();
                            rrBottomDataCell.setVisibility(View.INVISIBLE);
                            rlRelated.setVisibility(View.INVISIBLE);
                            dataCellLoader.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.e(TAG, "response = " + response);
                            // The data cell reappears on any response; the related section becomes
                            // visible only when a list was parsed.
                            rrBottomDataCell.setVisibility(View.VISIBLE);
                            dataCellLoader.setVisibility(View.GONE);
                            try {
                                if (!ApiClient.handleErrorResponse(RanDumUserFeedActivity.this, response, false)) {
                                    Gson gson = new Gson();
                                    JSONObject jsonObj = ApiClient.parseData(response);
                                    try {
                                        ArrayList<VideoItem> relatedList = gson.fromJson(jsonObj.getJSONArray("related_video_list").toString(), new
                                                TypeToken<ArrayList<VideoItem>>() {
                                                }.getType());

                                        if (null != relatedList) {
                                            relatedVideos.addAll(relatedList);
                                            rlRelated.setVisibility(View.VISIBLE);
                                        } else {
                                            rlRelated.setVisibility(View.INVISIBLE);
                                        }

                                        relatedAdapter.notifyDataSetChanged();
                                        Log.e(TAG, "Size " + relatedVideos.size());
                                        // Chains to the viewer-specific info for currentVideoId,
                                        // which in turn loads the first comment page.
                                        loadVideoInfoWithRetry(RanDumUserFeedActivity.this, currentVideoId);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the logged-in user's follow and like state for video_id, along with the like and
     * comment totals.
     */
    public void loadVideoInfo(final String video_id) {
        Log.e(TAG, "video_id :  " + video_id);
        try {
            JSONObject reqObj = new JSONObject();
            reqObj.put("user_id", MapStore.getString(this, "com.obriren.video_status.database.user.id"));
            reqObj.put("video_id", video_id);
            ApiClient apiClient = new ApiClient(this);
            apiClient.sendRequest(AppConfig.getPreferenceString(this, AppConfig.MAIN_URL_PREF_KEY) + "GetVideoInfo.php", reqObj.toString(), new
                    ApiClient.ResponseListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.e(TAG, "response = " + response);
                            try {
                                if (!ApiClient.handleErrorResponse(RanDumUserFeedActivity.this, response, false)) {
                                    JSONObject jsonObj = ApiClient.parseData(response);
                                    // These values replace the blanks set by openVideoDetail, so
                                    // the follow and like buttons act on real state from here on.
                                    followStatus = jsonObj.getString("follow_status");
                                    likeStatus = jsonObj.getString("like_status");

                                    txtTotalLike.setText(jsonObj.getString("total_likes"));
                                    txtTotalCmt.setText("Comments " + jsonObj.getString("total_comments"));

                                    updateFollowLabel(followStatus);
                                    updateLikeIcon(likeStatus);

                                    // Requests commentPageNumber, which is 1 right after a video
                                    // opens.
                                    loadCommentsWithRetry(RanDumUserFeedActivity.this, video_id, commentPageNumber);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setupDownload() {
        // Checks whether the key, used as a file name, is already present; the else branch covers
        // a video downloaded earlier.
        if (!FileUtils.containsFile(RanDumUserFeedActivity.this, videoFilePath)) {
            // Cancels whatever download id is stored, which can belong to the previously opened
            // video, then shows the panel in its not-downloaded state.
            PRDownloader.cancel(downloadId);
            llDownloadCell.setVisibility(View.GONE);
            imgDownload.setEnabled(true);
            imgDownload.setVisibility(View.VISIBLE);
            imgCancel.setVisibility(View.GONE);
            imgDownload.setImageResource(R.drawable.download);
            isVideoDownloaded = false;
            // Both storage permissions must be granted before the download and cancel buttons get
            // listeners; otherwise only a snackbar appears.
            Dexter.withActivity(RanDumUserFeedActivity.this).withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            if (report.areAllPermissionsGranted()) {
                                imgDownload.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(final View v) {
                                        v.setEnabled(false);
                                        // Same pattern as showAdThenShare: the download starts
                                        // when the ad closes or fails to load, and the button is
                                        // disabled meanwhile.
                                        final InterstitialAd ad = new InterstitialAd(getApplicationContext());
                                        ad.setAdUnitId(getString(R.string.adUnitFullID));
                                        AdRequest adRequest = new AdRequest.Builder()
                                                .addTestDevice("YOUR_TEST_DEVICE_ID")
                                                .build();
                                        ad.loadAd(adRequest);
                                        ad.setAdListener(new AdListener() {
                                            @Override
                                            public void onAdLoaded() {
                                                super.onAdLoaded();
                                                ad.show();
                                            }

                                            @Override
                                            public void onAdClosed() {
                                                super.onAdClosed();
                                                startDownload();
                                                v.setEnabled(true);
                                            }

                                            @Override
                                            public void onAdFailedToLoad(int errorCode) {
                                                super.onAdFailedToLoad(errorCode);
                                                startDownload();
                                                v.setEnabled(true);
                                            }
                                        });
                                    }
                                });

                                // Cancelling goes through PRDownloader; its cancel callback in
                                // startDownload resets the UI and the id.
                                imgCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        PRDownloader.cancel(downloadId);
                                    }
                                });
                            } else {
                                UiUtils.showSnackbar(imgWhatsApp, "Permissions are not granted!");
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken
                                token) {

                            // Lets the permission request go on without showing any rationale
                            // first.
                            token.continuePermissionRequest();

                        }


                    }).check();
        } else {
            // Turns the file name into the full path that shareVideo needs, and marks the video as
            // downloaded so sharing is allowed.
            videoFilePath = downloadDirectory + "/" + videoFilePath;
            llDownloadCell.setVisibility(View.GONE);
            imgDownload.setEnabled(false);
            imgDownload.setVisibility(View.VISIBLE);
            imgCancel.setVisibility(View.GONE);
            imgDownload.setImageResource(R.drawable.success);
            isVideoDownloaded = true;
        }
    }

    /**
     * Shows the progress cell, then acts on the current id's state: a running download is paused,
     * a paused one is resumed, and anything else starts a new download of videoUrl into
     * downloadDirectory under the name in videoFilePath.
     */
    public void startDownload() {
        llDownloadCell.setVisibility(View.VISIBLE);
        // Pausing returns before the button is disabled and the spinner is set.
        if (com.downloader.Status.RUNNING == PRDownloader.getStatus(downloadId)) {
            PRDownloader.pause(downloadId);
            return;
        }
        imgDownload.setEnabled(false);
        progressBarFifteen.setIndeterminate(true);
        progressBarFifteen.getIndeterminateDrawable().setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_IN);

        // Resuming reuses the same id; the progress bar stays indeterminate until onStartOrResume
        // fires.
        if (com.downloader.Status.PAUSED == PRDownloader.getStatus(downloadId)) {
            PRDownloader.resume(downloadId);

            return;
        }

        // The returned id is kept so that pause, resume, cancel and setupDownload can target this
        // download.
        downloadId = PRDownloader.download(videoUrl, downloadDirectory, videoFilePath).build().setOnStartOrResumeListener(new OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {
                progressBarFifteen.setIndeterminate(false);
            }
        }).setOnPauseListener(new OnPauseListener() {
            @Override
            public void onPause() {

            }
        }).setOnCancelListener(new com.downloader.OnCancelListener() {
            // A cancel brings back the download button, hides the progress cell and sets the id
            // back to 0.
            @Override
            public void onCancel() {
                imgCancel.setVisibility(View.GONE);
                imgDownload.setEnabled(true);
                imgDownload.setImageResource(R.drawable.download);
                imgDownload.setVisibility(View.VISIBLE);
                llDownloadCell.setVisibility(View.GONE);
                downloadId = 0;
                progressBarFifteen.setProgress(0);
                textViewProgressFifteen.setText("");
                progressBarFifteen.setIndeterminate(false);
            }
        }).setOnProgressListener(new com.downloader.OnProgressListener() {
            @Override
            public void onProgress(com.downloader.Progress progress) {
                imgDownload.setVisibility(View.GONE);
                imgCancel.setVisibility(View.VISIBLE);
                // Multiplying before dividing keeps precision: 3,000,000 of 12,000,000 bytes gives
                // 300,000,000 / 12,000,000 = 25, while dividing first would give 0.
                long percent = progress.currentBytes * 100L / progress.totalBytes;

                progressBarFifteen.setProgress((int) percent);
                textViewProgressFifteen.setText("Downloading : " + FileUtils.formatUsage
                        (progress.currentBytes, progress.totalBytes));
            }
        }).start(new com.downloader.OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                imgDownload.setEnabled(false);
                imgDownload.setVisibility(View.VISIBLE);
                imgCancel.setVisibility(View.GONE);
                imgDownload.setImageResource(R.drawable.success);
                llDownloadCell.setVisibility(View.GONE);
                UiUtils.showSnackbar(imgWhatsApp, "Complete");
                isVideoDownloaded = true;
                // The path becomes full only on completion, so shareVideo receives a path under
                // downloadDirectory.
                videoFilePath = downloadDirectory + "/" + videoFilePath;
            }

            @Override
            public void onError(com.downloader.Error error) {
                // On error the download button returns, the progress is reset and the id goes back
                // to 0, so the next tap starts a new download.
                imgDownload.setEnabled(true);
                imgDownload.setVisibility(View.VISIBLE);
                imgCancel.setVisibility(View.GONE);
                imgDownload.setImageResource(R.drawable.download);
                llDownloadCell.setVisibility(View.GONE);
                UiUtils.showSnackbar(imgWhatsApp, "Error " + error.toString());
                Log.e(TAG, "Error " + error.toString());
                textViewProgressFifteen.setText("");
                progressBarFifteen.setProgress(0);
                downloadId = 0;
                progressBarFifteen.setIndeterminate(false);
            }
        });
    }

    /**
     * Back goes through three stages: first the player leaves fullscreen, then a maximized and
     * visible panel is minimized, and otherwise the default back behaviour closes the activity.
     */
    @Override
    public void onBackPressed() {
        Log.e(TAG, "isFullscreen");
        // backPress returns true when the player consumed the press, for example by leaving
        // fullscreen; nothing else happens then.
        if (Jzvd.backPress()) {
        } else {
            // A panel that is maximized but hidden (GONE) falls through to the default back, as
            // does a minimized panel.
            if (draggableView.isMaximized()) {
                Log.e(TAG, "draggableView");
                if (draggableView.getVisibility() != View.GONE) {
                    draggableView.minimize();
                } else {
                    super.onBackPressed();
                }
            } else {
                Log.e(TAG, "super");
                super.onBackPressed();
            }
        }
    }

    /**
     * Logs player events by name. Codes outside the listed set are logged as unknown and return
     * before the detailed line.
     */
    class UserActionListener implements JZUserAction {
        @Override
        public void onEvent(int what, Object url, int screen, Object... extra) {
            String where;
            switch (what) {
                case ON_CLICK_START_ICON:
                    where = "ON_CLICK_START_ICON";
                    break;
                case ON_CLICK_START_ERROR:
                    where = "ON_CLICK_START_ERROR";
                    break;
                case ON_CLICK_START_AUTO_COMPLETE:
                    where = "ON_CLICK_START_AUTO_COMPLETE";
                    break;
                case ON_CLICK_PAUSE:
                    where = "ON_CLICK_PAUSE";
                    break;
                case ON_CLICK_RESUME:
                    where = "ON_CLICK_RESUME";
                    break;
                case ON_SEEK_POSITION:
                    where = "ON_SEEK_POSITION";
                    break;
                case ON_AUTO_COMPLETE:
                    where = "ON_AUTO_COMPLETE";
                    break;
                case ON_ENTER_FULLSCREEN:
                    where = "ON_ENTER_FULLSCREEN";
                    break;
                case ON_QUIT_FULLSCREEN:
                    where = "ON_QUIT_FULLSCREEN";
                    break;
                case ON_ENTER_TINYSCREEN:
                    where = "ON_ENTER_TINYSCREEN";
                    break;
                case ON_QUIT_TINYSCREEN:
                    where = "ON_QUIT_TINYSCREEN";
                    break;
                case ON_TOUCH_SCREEN_SEEK_VOLUME:
                    where = "ON_TOUCH_SCREEN_SEEK_VOLUME";
                    break;
                case ON_TOUCH_SCREEN_SEEK_POSITION:
                    where = "ON_TOUCH_SCREEN_SEEK_POSITION";
                    break;
                case JZUserActionStd.ON_CLICK_START_THUMB:
                    where = "ON_CLICK_START_THUMB";
                    break;
                case JZUserActionStd.ON_CLICK_BLANK:
                    where = "ON_CLICK_BLANK";
                    break;
                default:
                    Log.i("USER_EVENT", "unknow");
                    return;
            }
            // The first extra, when present, is logged as the title; with no extras the title is
            // empty.
            Object title = "";
            if (extra.length != 0) {
                title = extra[0];
            }
            Log.i("USER_EVENT", where + " title is : " + title + " url is : " + url + " screen is : " + screen);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e(TAG, "onPause ");
        // Every player is released on pause, so leaving the screen stops playback. onResume does
        // not start it again; the retry button or reopening the video does.
        Jzvd.releaseAllVideos();
    }

    /**
     * Only logs; no state is restored here.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume ");
    }
}
