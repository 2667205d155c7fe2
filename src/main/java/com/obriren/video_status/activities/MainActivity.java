/*
 * Hosts the app's main screen: an eight-page tab pager for the app's sections, and a draggable
 * panel that plays one chosen video and shows its title, owner, likes, follow state, comments,
 * related videos and download and share buttons. A fragment starts playback through playVideoAt,
 * which may show an interstitial ad first, then showVideo fills the panel and starts the player.
 * In parallel, loadRelatedVideos fetches related items, and its response chains into
 * fetchVideoInfo, which in turn loads the first page of comments. Every network action goes
 * through an ensureNetworkThen wrapper that shows a retry dialog while offline. The fields
 * videoId, videoUrl, videoPath, likeStatus, followStatus and the comment paging counters describe
 * the video now in the panel, and each showVideo call overwrites them.
 */
package com.obriren.video_status.activities;

import android.Manifest;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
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
import com.obriren.video_status.adapter.MainPagerAdapter;
import com.obriren.video_status.adapter.RelatedVideoListAdapter;
import com.obriren.video_status.callback.Callback2;
import com.obriren.video_status.model.Comment;
import com.obriren.video_status.model.KeyValue;
import com.obriren.video_status.model.VideoItem;
import com.obriren.video_status.network.ApiClient;
import com.obriren.video_status.database.MapStore;
import com.obriren.video_status.util.AppConfig;
import com.obriren.video_status.util.AppConstants;
import com.obriren.video_status.util.DeviceIdUtils;
import com.obriren.video_status.util.FileUtils;
import com.obriren.video_status.util.UiUtils;
import com.obriren.video_status.viewcomponent.CustomViewPager;
import com.obriren.video_status.viewcomponent.comments.CommentDialogFragment;
import cn.jzvd.JZUserAction;
import cn.jzvd.JZUserActionStd;
import cn.jzvd.Jzvd;
import com.obriren.video_status.viewcomponent.player.WV_VideoPLayer;
import com.github.pedrovgs.DraggableListener;
import com.github.pedrovgs.DraggableView;
import com.obriren.video_status.viewcomponent.viewcustom.click.OnSafeClickAction;
import com.obriren.video_status.viewcomponent.viewcustom.click.SafeClickListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements CommentListener so that CommentDialogFragment can hand typed text back through
 * submitComment, which posts it for the video now shown in the panel.
 */
public class MainActivity extends BasePermissionActivity implements CommentDialogFragment.CommentListener {


    @BindView(R.id.txtVideoName)
    TextView txtVideoName;
    @BindView(R.id.txtVideoViews)
    TextView txtVideoViews;
    @BindView(R.id.imgWhatsApp)
    ImageView imgWhatsApp;
    @BindView(R.id.imgShareAll)
    ImageView imgShareAll;
    @BindView(R.id.llWhatsApp)
    LinearLayout llWhatsApp;
    @BindView(R.id.llShare)
    LinearLayout llShare;
    @BindView(R.id.txtTotalLike)
    TextView txtTotalLike;
    @BindView(R.id.txtTotalCmt)
    TextView txtTotalCmt;
    @BindView(R.id.imgLike)
    ImageView imgLike;
    @BindView(R.id.llLike)
    LinearLayout llLike;
    @BindView(R.id.txtFollow)
    TextView txtFollow;
    @BindView(R.id.txtUserName)
    TextView txtUserName;
    @BindView(R.id.imgProfilePhoto)
    ImageView imgProfilePhoto;
    @BindView(R.id.svScrollView)
    NestedScrollView svScrollView;
    @BindView(R.id.txtComment)
    TextView txtComment;
    /**
     * Supplies the eight pages shown by viewPager; setupViews creates it with a page count of 8,
     * and getFragmentAt reads pages back through it.
     */
    MainPagerAdapter pagerAdapter;
    @BindView(R.id.imgHome)
    ImageView imgHome;
    @BindView(R.id.imgSearch)
    ImageView imgSearch;
    @BindView(R.id.imgUploadVideo)
    ImageView imgUploadVideo;
    @BindView(R.id.imgNotification)
    ImageView imgNotification;
    @BindView(R.id.imgUserFeed)
    ImageView imgUserFeed;
    @BindView(R.id.imgProfileTab)
    CircleImageView imgProfileTab;
    @BindView(R.id.llHome)
    LinearLayout llHome;
    @BindView(R.id.llSearch)
    LinearLayout llSearch;
    @BindView(R.id.llUploadVideo)
    LinearLayout llUploadVideo;
    @BindView(R.id.llNotification)
    LinearLayout llNotification;
    @BindView(R.id.llUser)
    LinearLayout llUser;
    @BindView(R.id.llTopBar)
    LinearLayout llTopBar;
    @BindView(R.id.recyclerComment)
    RecyclerView recyclerComment;
    @BindView(R.id.imgDownload)
    ImageView imgDownload;
    @BindView(R.id.progressBarFifteen)
    ProgressBar progressBarFifteen;
    @BindView(R.id.textViewProgressFifteen)
    TextView textViewProgressFifteen;
    @BindView(R.id.llDownloadCell)
    LinearLayout llDownloadCell;
    @BindView(R.id.imgCancel)
    ImageView imgCancel;
    @BindView(R.id.wv_video)
    WV_VideoPLayer wv_videoPLayer;

    @BindView(R.id.imgUserProfile)
    ImageView imgUserProfile;
    @BindView(R.id.llVideoMoreOption)
    LinearLayout llVideoMoreOption;
    @BindView(R.id.rlvGlobalProgressbar)
    RelativeLayout rlvGlobalProgressbar;
    @BindView(R.id.rrBottomDataCell)
    RelativeLayout rrBottomDataCell;
    @BindView(R.id.dataCellLoader)
    ProgressBar dataCellLoader;
    @BindView(R.id.recyclerListRelatedVideos)
    RecyclerView recyclerListRelatedVideos;
    @BindView(R.id.rlRelated)
    RelativeLayout rlRelated;
    @BindView(R.id.llDownloads)
    LinearLayout llDownloads;
    /**
     * Layout manager for the related-videos list, created once in setupViews and kept for the
     * lifetime of the activity.
     */
    private LinearLayoutManager relatedLayoutManager;
    /**
     * Scratch values that the comment scroll listener recomputes from the comments layout manager
     * each time the bottom of the scroll view is reached.
     */
    private int firstVisibleItem, visibleItemCount, totalItemCount;
    /**
     * True while a further page of comments has been requested and not yet answered. The scroll
     * listener sets it and loadComments clears it, so only one page request is in flight at a
     * time.
     */
    private boolean loadingMore;
    /**
     * The player panel. It is public so other code can reach it, and setupViews assigns it before
     * setupDraggableView configures it.
     */
    public DraggableView draggableView;
    private static String TAG = "MainActivity";
    /**
     * Static list that playVideoAt appends each incoming list of videos to; setupViews replaces it
     * with a new empty list.
     */
    private static ArrayList<Object> videoList;
    /**
     * Hold "1" for liked or following and "0" for not. showVideo resets both to "" and
     * fetchVideoInfo fills them from the server, so they stay empty until that response arrives.
     */
    String likeStatus, followStatus;
    private CustomViewPager viewPager;
    /**
     * Stays null until storage permission is granted. After that, loadLocalVideos fills it from a
     * background thread with path-to-duration pairs, so every access is synchronized on the list
     * itself.
     */
    ArrayList<KeyValue> localVideos;
    /**
     * Paths of every video file that the media store reports, read once per loadLocalVideos call
     * before the background duration scan starts.
     */
    String[] localVideoPaths;
    /**
     * Gates the share buttons: a share runs only when this is true. setupDownloadButton sets it
     * from whether the file exists, and a completed download sets it to true.
     */
    boolean downloaded = false;
    /**
     * Backing list of relatedAdapter. It is cleared when a related request starts and refilled
     * when the response arrives, which is why a tapped cell hands showVideo a copy of it.
     */
    private ArrayList<Object> relatedVideos;
    private RelatedVideoListAdapter relatedAdapter;
    /**
     * videoPath starts as the item's key, a bare file name. Once the file is known to exist in
     * downloadFolder, the folder and a slash are prefixed, so shareVideo can open the full path.
     */
    private String videoUrl, videoId, videoPath;
    /**
     * Static directory that downloads are written to. showVideo sets it before setupDownloadButton
     * reads it.
     */
    private static String downloadFolder;
    /**
     * Id of the PRDownloader task for the current video. It is passed to pause, resume and cancel,
     * and reset to 0 after a cancel or an error.
     */
    int downloadId;
    /**
     * Interstitial created in onCreate and reused by playVideoAt. showAd starts loading the next
     * ad each time it is called, so a later video may find one ready.
     */
    InterstitialAd interstitialAd;
    /**
     * Request built once in onCreate and reused by showAd for every reload of the shared
     * interstitial.
     */
    private static AdRequest adRequest;
    /**
     * Action codes passed through showAdThenRun to shareVideo to choose between the general share
     * sheet and the single-app share.
     */
    private static int ACTION_SHARE = 1;
    private static int ACTION_WHATSAPP = 2;
    /**
     * One-based page number for the comments request. It is reset to 1 for each shown video and
     * incremented by the scroll listener before each further page.
     */
    private int commentPage = 1;
    /**
     * Whether another page of comments may exist. loadComments sets it to false on every response
     * and back to true only when the page returned is at least as large as the first page.
     */
    private boolean hasMoreComments = true;
    /**
     * Public static list backing commentsAdapter. showVideo recreates it for each video, and
     * postComment inserts into it or removes from it.
     */
    public static ArrayList<Comment> comments;
    public CommentsAdapter commentsAdapter;
    /**
     * The first comments response of a video records its size in initialCommentCount and clears
     * this flag. Later pages are compared with that size: if the first page held 10 comments, a
     * later page of 10 keeps hasMoreComments true and a page of 4 leaves it false.
     */
    private boolean firstPageLoaded = true;
    private int initialCommentCount;

    /**
     * Releasing every player here stops playback as soon as the activity leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Jzvd.releaseAllVideos();
    }

    /**
     * Runs on every return to the screen, including right after a login, so the tab bar and the
     * current page reflect the latest login state.
     */
    @Override
    public void onResume() {
        super.onResume();
        // A logged-in user sees a round profile picture in place of the generic user icon. Glide
        // loads it from the image id stored under the profile key, falling back to the placeholder
        // drawable.
        if (MapStore.getBoolean(MainActivity.this, "is_login")) {
            imgUserFeed.setVisibility(View.GONE);
            imgProfileTab.setVisibility(View.VISIBLE);
            Log.e(TAG, "UserPic  : " + MapStore.getString(MainActivity.this,
                    "com.obriren.video_status.database.user.profile_img.image.id"));

            GlideHelper.with(MainActivity.this)
                    .load(MapStore.getString(MainActivity.this,
                            "com.obriren.video_status.database.user.profile_img.image.id"))
                    .placeholder(R.drawable.smiling)
                    .error(R.drawable.smiling)
                    .into(imgProfileTab);
            // The page on screen is fetched from the adapter. If it implements Callback2,
            // onComplete tells it to refresh, for example after the user returns from logging in.
            Fragment currentFragment = getFragmentAt(viewPager.getCurrentItem());

            Log.e("MainActivity", "currentFragment"  + (currentFragment != null ? currentFragment.getTag() : null));
            Log.e("MainActivity", (currentFragment != null) ? "onTabSelected not null" : "onTabSelected null");
            if (currentFragment instanceof Callback2) {
                ((Callback2) currentFragment).onComplete();
                Log.e("MainActivity", "UpdateableFragment");
            } else {
                Log.e("MainActivity", "non UpdateableFragment");

            }

        } else {
            imgUserFeed.setVisibility(View.VISIBLE);
            imgProfileTab.setVisibility(View.GONE);

        }
    }

    /**
     * Sends the follow change for AppConstants.profileUserId. followStatus already holds the
     * wanted value, set by the follow click handler before this call. The server's echoed
     * follow_status then replaces the local value and drives the button text.
     */
    private void followUser() {

        try {
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("user_id", MapStore.getString(MainActivity.this, "com.obriren.video_status.database.user.id"));
            jsonRequest.put("follow_user_id", AppConstants.profileUserId);
            jsonRequest.put("follow_status", followStatus);
            new ApiClient(getApplicationContext()).sendRequest(AppConfig.getPreferenceString(this, AppConfig.MAIN_URL_PREF_KEY) + "FollowData.php",
                    jsonRequest.toString(), new ApiClient.ResponseListener() {


                        @Override
                        public void onStart() {
                            // A full-screen loader covers the screen while the request runs and is
                            // hidden again in onResponse.
                            rlvGlobalProgressbar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.e(TAG, "response = " + response);
                            rlvGlobalProgressbar.setVisibility(View.GONE);
                            // The follow button was disabled by its click handler; this re-enables
                            // it once any answer arrives, error or not.
                            txtFollow.setEnabled(true);
                            try {
                                // handleErrorResponse returns true for an error reply, in which
                                // case the status and button are left unchanged.
                                if (!ApiClient.handleErrorResponse(getApplicationContext(), response, false)) {
                                    JSONObject object = ApiClient.parseData(response);

                                    followStatus = object.getString("follow_status");
                                    updateFollowButton(followStatus);
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The view is set to GONE at once, and then a 500 ms translation moves it down by its own
     * height. setFillAfter keeps the final offset after the animation ends.
     */
    public static void slideDown(View view) {

        Log.e(TAG, "slideDown");
        view.setVisibility(View.GONE);
        TranslateAnimation animate = new TranslateAnimation(0, 0, 0, view.getHeight());
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }

    /**
     * The view starts one full height below its place and slides up to it over 500 ms. The
     * listener makes it invisible when the animation starts and visible when it ends.
     */
    public static void slideUp(final View view) {
        Log.e(TAG, "slideUp");

        TranslateAnimation animate = new TranslateAnimation(0, 0, view.getHeight(), 0);
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        animate.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

                view.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

        });

    }

    /**
     * Builds the tab pager, the related-videos list, the initial tab and every tab click handler.
     * onCreate must call it after ButterKnife binds the views and before setupDraggableView, which
     * uses the draggableView assigned here.
     */
    private void setupViews() {
        draggableView = (DraggableView) findViewById(R.id.draggable_view);
        viewPager = (CustomViewPager) findViewById(R.id.viewpager);

        // With eight pages and an offscreen limit of seven, every page stays alive whichever one
        // is shown, so switching tabs keeps each fragment's state. Swiping is disabled, so only
        // the tab bar changes pages.
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), 8);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPagingEnabled(false);
        viewPager.setOffscreenPageLimit(7);
        videoList = new ArrayList<>();
        relatedVideos = new ArrayList<>();
        relatedAdapter = new RelatedVideoListAdapter(this, relatedVideos);
        relatedLayoutManager = new LinearLayoutManager(MainActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerListRelatedVideos.setNestedScrollingEnabled(false);
        recyclerListRelatedVideos.setLayoutManager(relatedLayoutManager);
        recyclerListRelatedVideos.setAdapter(relatedAdapter);
        relatedAdapter.setListener(new RelatedVideoListAdapter.RelatedCellClickListener() {
            @Override
            public void onCellClick(int position, boolean fromFullscreen) {
                // The panel keeps its own copy: loading the new related list refills relatedVideos.
                showVideo(position, new ArrayList<>(relatedVideos));
                // position indexes relatedVideos, which still holds the old list at this point.
                // loadRelatedVideos reads the tapped item's ids while building its request, before
                // the request's onStart clears the list.
                ensureNetworkThenLoadRelated(MainActivity.this, relatedVideos, position);
            }
        });

        // Page indices used across the class: 0 home, 1 search, 2 upload, 3 notifications, 4 user,
        // 5 popular, 6 categories, 7 language. A logged-in user opened from a notification with
        // the extra equal to 4 lands on page 3.
        int selectedTabIndex = 0;
        if (MapStore.getBoolean(MainActivity.this, "is_login")) {
            if (getIntent() != null && getIntent().getIntExtra("notification", -1) == 4) {
                Log.e(TAG, "Noti : " + getIntent().getIntExtra("notification", -1));
                selectedTabIndex = 3;
                viewPager.setCurrentItem(selectedTabIndex);
            }
        }

        selectTab(selectedTabIndex);

        // Reads the device's video files in the background so the upload screen has them ready
        // when it opens.
        loadLocalVideos();

        // From the two callbacks SafeClickListener takes, a first tap selects the tab and a tap on
        // the tab already selected runs onTabReclick. Here that minimizes an open panel and
        // broadcasts the home action with an empty VIDEO_ID extra.
        llHome.setOnClickListener(new SafeClickListener(new OnSafeClickAction() {
            @Override
            public void onTabClick(View v) {
                selectTab(0);
            }

            @Override
            public void onTabReclick(View v) {
                if (draggableView != null && draggableView.isMaximized()) {
                    draggableView.minimize();
                }
                Intent intent = new Intent("com.obriren.video_status.fragment.home.fragment");
                intent.putExtra(AppConstants.VIDEO_ID, "");
                LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(intent);
            }
        }));
        llSearch.setOnClickListener(new SafeClickListener(new OnSafeClickAction() {
            @Override
            public void onTabClick(View v) {
                selectTab(1);
            }

            @Override
            public void onTabReclick(View v) {
                if (draggableView != null && draggableView.isMaximized()) {
                    draggableView.minimize();
                }
                // A re-tap on search broadcasts the search action with no extras to whatever
                // receiver is registered for it.
                Intent intent = new Intent("com.obriren.video_status.fragment.search.fragment");
                LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(intent);
            }
        }));
        // The word tabs Popular, Categories and Language: a tap opens their page, a re-tap tells it.
        final int[] wordTabs = {R.id.llPopular, R.id.llCategories, R.id.llLanguage};
        final String[] wordTabActions = {"com.obriren.video_status.fragment.popular.fragment",
                "com.obriren.video_status.fragment.categories.fragment", "com.obriren.video_status.fragment.language.fragment"};
        for (int i = 0; i < wordTabs.length; i++) {
            // Captured as final copies for the listener: i of 0, 1 and 2 yields pages 5, 6 and 7
            // and their matching actions, the same indices selectTab uses for these three tabs.
            final int page = 5 + i;
            final String action = wordTabActions[i];
            findViewById(wordTabs[i]).setOnClickListener(new SafeClickListener(new OnSafeClickAction() {
                @Override
                public void onTabClick(View v) {
                    selectTab(page);
                }

                @Override
                public void onTabReclick(View v) {
                    if (draggableView != null && draggableView.isMaximized()) {
                        draggableView.minimize();
                    }
                    LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(new Intent(action));
                }
            }));
        }
        // Upload is open only to a logged-in user and only when AppConstants.isUploadInProgress is
        // false. After the storage permission is granted, the scanned local videos are copied into
        // AppConstants.selectedVideos and SelectVideoActivity opens.
        llUploadVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MapStore.getBoolean(MainActivity.this, "is_login")) {
                    Intent intent = new Intent(MainActivity.this, SocialLoginActivity.class);
                    startActivity(intent);
                } else {
                    if (AppConstants.isUploadInProgress) {
                        UiUtils.showSnackbar(llUploadVideo, "You are uploading a video,please try again later.");
                        return;
                    }
                    Dexter.withActivity(MainActivity.this)
                            .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .withListener(new MultiplePermissionsListener() {
                                @Override
                                public void onPermissionsChecked(MultiplePermissionsReport response) {
                                    if (response.areAllPermissionsGranted()) {
                                        Intent intent = new Intent(MainActivity.this, SelectVideoActivity.class);
                                        AppConstants.selectedVideos.clear();
                                        if (localVideos == null) {
                                            // Storage permission came only now: the device's videos are read from now on.
                                            loadLocalVideos();
                                        }
                                        // The background scan may still be adding to localVideos,
                                        // so the copy is taken under the same lock. It holds
                                        // whatever the scan has found so far.
                                        synchronized (localVideos) {
                                            AppConstants.selectedVideos.addAll(localVideos);
                                        }
                                        startActivity(intent);
                                    } else {

                                        UiUtils.showSnackbar(llNotification, "Permissions are not granted!");
                                    }
                                }

                                @Override
                                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken token) {
                                    token.continuePermissionRequest();
                                }
                            })
                            .check();
                }

            }
        });

        // The notification and user tabs send a logged-out user to SocialLoginActivity instead of
        // changing pages; a logged-in user gets page 3 or 4.
        llNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MapStore.getBoolean(MainActivity.this, "is_login")) {
                    Intent intent = new Intent(MainActivity.this, SocialLoginActivity.class);
                    startActivity(intent);
                } else {
                    selectTab(3);
                }
            }
        });
        llUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MapStore.getBoolean(MainActivity.this, "is_login")) {
                    Intent intent = new Intent(MainActivity.this, SocialLoginActivity.class);
                    startActivity(intent);
                } else {
                    selectTab(4);
                }
            }
        });
    }

    /**
     * Minimizes an open player panel first so the chosen page is visible, then moves the pager and
     * updates the selected state of the five word-style tabs.
     */
    private void selectTab(int position) {

        if (draggableView != null && draggableView.isMaximized()) {
            draggableView.minimize();
        }

        viewPager.setCurrentItem(position);
        llHome.setSelected(position == 0);
        llSearch.setSelected(position == 1);
        findViewById(R.id.llPopular).setSelected(position == 5);
        findViewById(R.id.llCategories).setSelected(position == 6);
        findViewById(R.id.llLanguage).setSelected(position == 7);
        // Defaults for the upload and notification icons. Cases 2 and 3 swap in the selected
        // drawable before the shared assignments below use these variables.
        int uploadIcon = R.drawable.video_unselect;
        int notificationIcon = R.drawable.heart;
        switch (position) {
            case 0:
                imgHome.setImageResource(R.drawable.home_select);
                imgSearch.setImageResource(R.drawable.search);
                imgUploadVideo.setImageResource(R.drawable.video_unselect);
                imgNotification.setImageResource(R.drawable.heart);
                imgUserFeed.setImageResource(R.drawable.user);
                imgProfileTab.setBorderColor(getResources().getColor(R.color.divider));
                Log.e(TAG, "imgHome");
                break;
            case 1:
                imgHome.setImageResource(R.drawable.home);
                imgSearch.setImageResource(R.drawable.search_select);
                imgUploadVideo.setImageResource(uploadIcon);
                imgNotification.setImageResource(notificationIcon);
                imgUserFeed.setImageResource(R.drawable.user);
                imgProfileTab.setBorderColor(getResources().getColor(R.color.divider));
                break;
            case 2:

                uploadIcon = R.drawable.video_select;
                imgHome.setImageResource(R.drawable.home);
                imgSearch.setImageResource(R.drawable.search);
                imgUploadVideo.setImageResource(uploadIcon);
                imgNotification.setImageResource(notificationIcon);
                imgUserFeed.setImageResource(R.drawable.user);
                imgProfileTab.setBorderColor(getResources().getColor(R.color.divider));
                break;
            case 3:

                notificationIcon = R.drawable.heart_select;
                imgHome.setImageResource(R.drawable.home);
                imgSearch.setImageResource(R.drawable.search);
                imgUploadVideo.setImageResource(uploadIcon);
                imgNotification.setImageResource(notificationIcon);
                imgUserFeed.setImageResource(R.drawable.user);
                imgProfileTab.setBorderColor(getResources().getColor(R.color.divider));
                break;

            case 4:
                imgHome.setImageResource(R.drawable.home);
                imgSearch.setImageResource(R.drawable.search);
                imgUploadVideo.setImageResource(uploadIcon);
                imgNotification.setImageResource(notificationIcon);
                imgUserFeed.setImageResource(R.drawable.user);
                // Only the user page colours the profile picture's border with the accent colour;
                // every other case uses the divider colour.
                imgProfileTab.setBorderColor(getResources().getColor(R.color.colorAccent));
                break;
            default:
                imgHome.setImageResource(R.drawable.home);
                imgSearch.setImageResource(R.drawable.search);
                imgUploadVideo.setImageResource(uploadIcon);
                imgNotification.setImageResource(notificationIcon);
                imgUserFeed.setImageResource(R.drawable.user);
                imgProfileTab.setBorderColor(getResources().getColor(R.color.divider));
                break;
        }

    }

    /**
     * onResume calls this to reach the page on screen. The cast requires the pager's adapter to be
     * a FragmentPagerAdapter, which setupViews guarantees by installing MainPagerAdapter.
     */
    public Fragment getFragmentAt(int position) {
        // instantiateItem on the pager adapter returns the fragment already attached at that
        // position. Before the pager's first layout it makes the page; finishUpdate commits it at
        // once, so the pager then finds it instead of making a second one.
        Fragment fragment = (Fragment) ((FragmentPagerAdapter) viewPager.getAdapter()).instantiateItem(viewPager, position);
        viewPager.getAdapter().finishUpdate(viewPager);
        return fragment;
    }

    /**
     * Asks for storage permission, then reads every video path from the media store on the calling
     * thread and starts a background thread that probes each file's duration. Without permission
     * localVideos stays as it was and a snackbar is shown.
     */
    private void loadLocalVideos() {
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport response) {
                        if (response.areAllPermissionsGranted()) {
                            // A fresh list is assigned before the thread starts, so readers never
                            // see the previous scan's entries mixed with new ones.
                            localVideos = new ArrayList<>();
                            localVideoPaths = getLocalVideoPaths(MainActivity.this);

                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // getVideoDuration opens the file and reads its metadata on
                                    // each call, and it is called three times per path here: once
                                    // for the log, once for the value and once for the test.
                                    for (int index = 0; index < localVideoPaths.length; index++) {
                                        Log.e(TAG, "time : path : " + getVideoDuration(new File(localVideoPaths[index])) + "    :    " + localVideoPaths[index]);
                                        KeyValue keyValue = new KeyValue();
                                        keyValue.key = localVideoPaths[index];
                                        keyValue.value = getVideoDuration(new File(localVideoPaths[index]));

                                        // Only files whose duration can be read are kept. For
                                        // example, of three paths where one is unreadable, two
                                        // entries are added, each keyed by path with the duration
                                        // string as value.
                                        if (getVideoDuration(new File(localVideoPaths[index])) != null) {
                                            synchronized (localVideos) {
                                                localVideos.add(keyValue);
                                            }
                                        }

                                    }
                                }
                            }).start();

                        } else {
                            UiUtils.showSnackbar(llUploadVideo, "Permissions are not granted!");
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                })
                .check();
    }


    /**
     * The panel starts hidden. The top bar is shown only while the panel is maximized, and swiping
     * the panel away to either side hides it and releases the player.
     */
    private void setupDraggableView() {
        draggableView.setVisibility(View.GONE);
        draggableView.setClickToMaximizeEnabled(true);
        draggableView.setDraggableListener(new DraggableListener() {
            @Override
            public void onMaximized() {
                llTopBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onMinimized() {
                llTopBar.setVisibility(View.GONE);
            }

            @Override
            public void onClosedToLeft() {
                draggableView.setVisibility(View.GONE);
                releasePlayer();
            }

            @Override
            public void onClosedToRight() {
                draggableView.setVisibility(View.GONE);
                releasePlayer();
            }
        });
    }

    private void releasePlayer() {
        // Players are released only while this one is the current player, playing or paused.
        if (wv_videoPLayer.isCurrentPlay()) {
            WV_VideoPLayer.releaseAllVideos();
            Jzvd.releaseAllVideos();
        }
    }

    /**
     * Entry point for playing item position of videos. When an interstitial is ready it is shown
     * first and the video starts only when the ad closes. Otherwise the related request goes out
     * first and the video is shown straight away.
     */
    public void playVideoAt(final int position, final List<Object> videos) {
        videoList.addAll(videos);
        if (interstitialAd.isLoaded()) {
            showAd(interstitialAd);
            // The listener is set on the shared ad, so it replaces whichever listener a previous
            // call installed.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    showVideo(position, videos);
                    ensureNetworkThenLoadRelated(MainActivity.this, videos, position);
                }
            });
        } else {
            ensureNetworkThenLoadRelated(MainActivity.this, videos, position);
            showVideo(position, videos);
        }
    }

    /**
     * Shows the ad only if one is loaded, and then in every case starts loading the next one with
     * the shared adRequest.
     */
    private static void showAd(InterstitialAd ad) {
        if (ad.isLoaded()) {
            ad.show();
        }
        ad.loadAd(adRequest);
    }

    /**
     * Requests videos related to item position of videos by its video, category and language ids.
     * On a successful answer it refills relatedVideos and then calls fetchVideoInfo, which
     * continues the chain to the comments.
     */
    public void loadRelatedVideos(final List<Object> videos, int position) {
        Log.e(TAG, "position :  " + position);
        try {
            JSONObject jsonRequest = new JSONObject();

            jsonRequest.put("video_id", ((VideoItem) videos.get(position)).videoId);
            jsonRequest.put("category_id", ((VideoItem) videos.get(position)).categoryId);
            jsonRequest.put("language_id", ((VideoItem) videos.get(position)).languageId);

            new ApiClient(MainActivity.this).sendRequest(AppConfig.getPreferenceString(MainActivity.this, AppConfig.MAIN_URL_PREF_KEY) + "RelatedVideos.php",
                    jsonRequest.toString(), new ApiClient.ResponseListener() {


                        @Override
                        public void onStart() {
                            // Clearing happens before the answer arrives, so the old related cells
                            // disappear at once while the loader spins.
                            relatedVideos.clear();
                            relatedAdapter.notifyDataSetChanged();
                            rrBottomDataCell.setVisibility(View.INVISIBLE);
                            rlRelated.setVisibility(View.INVISIBLE);
                            dataCellLoader.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.e(TAG, "response = " + response);
                            rrBottomDataCell.setVisibility(View.VISIBLE);
                            dataCellLoader.setVisibility(View.GONE);
                            try {
                                if (!ApiClient.handleErrorResponse(MainActivity.this, response, false)) {
                                    Gson gson = new Gson();
                                    JSONObject object = ApiClient.parseData(response);
                                    try {
                                        // The array under related_video_list is parsed by Gson
                                        // into VideoItem objects. A missing key throws
                                        // JSONException, which skips the list update and the info
                                        // request.
                                        ArrayList<VideoItem> list = gson.fromJson(object.getJSONArray("related_video_list").toString(), new TypeToken<ArrayList<VideoItem>>() {
                                        }.getType());
                                        if (list != null) {
                                            relatedVideos.addAll(list);
                                            rlRelated.setVisibility(View.VISIBLE);
                                        } else {
                                            rlRelated.setVisibility(View.INVISIBLE);
                                        }
                                        relatedAdapter.notifyDataSetChanged();
                                        Log.e(TAG, "Size " + relatedVideos.size());
                                        // Uses the videoId field that showVideo set, not the
                                        // argument list, so the info shown matches the video in
                                        // the panel.
                                        ensureNetworkThenFetchVideoInfo(MainActivity.this, videoId);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the panel from item position of videos and starts playback. Every listener is set
     * again on each call so that its closures capture this item, and the comment list and paging
     * state are rebuilt from scratch.
     */
    public void showVideo(final int position, final List<Object> videos) {
        Log.e(TAG, "Position :" + position);
        Log.e(TAG, "Size :" + videos.size());
        downloaded = false;
        draggableView.maximize();
        draggableView.setVisibility(View.VISIBLE);
        videoUrl = ((VideoItem) videos.get(position)).videoUrl;
        videoId = ((VideoItem) videos.get(position)).videoId;
        videoPath = ((VideoItem) videos.get(position)).getKey();
        txtVideoName.setText(((VideoItem) videos.get(position)).title);
        txtVideoViews.setText(((VideoItem) videos.get(position)).randomView + " Views");

        // Both statuses are cleared until fetchVideoInfo answers.
        likeStatus = "";
        followStatus = "";

        imgLike.setImageResource(R.drawable.ic_unlike);
        txtTotalLike.setText("0");
        Log.e(TAG, "profile_img 1: " + ((VideoItem) videos.get(position)).profileImg);


        GlideHelper.with(this)
                .load(((VideoItem) videos.get(position)).profileImg)
                .placeholder(R.drawable.smiling)
                .error(R.drawable.smiling)
                .into(imgProfilePhoto);

        // The item's stored like and comment counts replace the placeholder values set above until
        // the server's counts arrive.
        txtTotalLike.setText(((VideoItem) videos.get(position)).totalLikes);
        txtTotalCmt.setText("Comments " + ((VideoItem) videos.get(position)).totalComments);
        txtUserName.setText("@" + ((VideoItem) videos.get(position)).username);
        // AppConstants.profileUserId is shared state read by followUser and by the user feed
        // screen opened from the user name.
        AppConstants.profileUserId = ((VideoItem) videos.get(position)).userId;
        Log.e(TAG, "user_id      : " + ((VideoItem) videos.get(position)).userId);
        Log.e(TAG, "USER_ID      : " + MapStore.getString(MainActivity.this, "com.obriren.video_status.database.user.id"));
        // The current user's own video shows the more-options menu, which offers delete, instead
        // of the follow button.
        if (((VideoItem) videos.get(position)).userId.equals(MapStore.getString(MainActivity.this, "com.obriren.video_status.database.user.id"))) {
            txtFollow.setVisibility(View.GONE);
            llVideoMoreOption.setVisibility(View.VISIBLE);
        } else {
            txtFollow.setVisibility(View.VISIBLE);
            llVideoMoreOption.setVisibility(View.GONE);
        }
        llVideoMoreOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The ownership test is repeated at click time, so the menu shows delete for the
                // owner and report for anyone else.
                showMoreMenu(MainActivity.this, v,
                        ((VideoItem) videos.get(position)).userId.equals(MapStore.getString(MainActivity.this, "com.obriren.video_status.database.user.id")),
                        videoId);
            }
        });
        txtUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name view is disabled while the user feed activity is started, then enabled
                // again right after the start call returns.
                v.setEnabled(false);
                AppConstants.profileUserId = ((VideoItem) videos.get(position)).userId;
                Intent intent = new Intent(MainActivity.this, RanDumUserFeedActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                v.setEnabled(true);
            }
        });
        // Set here so that setupDownloadButton and startDownload, both called later, have the
        // folder for this video.
        downloadFolder = FileUtils.getVideosDirectory(getApplicationContext());
        try {
            Log.e(TAG, "VIDEO_URL : " + videoUrl);
            Log.e(TAG, "video_thumnail : " + ((VideoItem) videos.get(position)).thumbnail);
            // The player is set up with the URL in normal window mode, the thumbnail goes into its
            // thumb view, and an event logger is installed before playback starts. The retry
            // button repeats the same steps.
            wv_videoPLayer.setUp(videoUrl, "", Jzvd.SCREEN_WINDOW_NORMAL);
            Glide.with(this)
                    .load(((VideoItem) videos.get(position)).thumbnail
                    )
                    .into(wv_videoPLayer.thumbImageView);
            Jzvd.setJzUserAction(new PlayerEventLogger());
            wv_videoPLayer.startVideo();
            wv_videoPLayer.mRetryBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    wv_videoPLayer.setUp(videoUrl, "", Jzvd.SCREEN_WINDOW_NORMAL);
                    Glide.with(MainActivity.this)
                            .load(((VideoItem) videos.get(position)).thumbnail
                            )
                            .into(wv_videoPLayer.thumbImageView);
                    Jzvd.setJzUserAction(new PlayerEventLogger());
                    wv_videoPLayer.startVideo();
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Tapping the top bar of the maximized panel releases the player and hides the panel.
        llTopBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                releasePlayer();
                draggableView.setVisibility(View.GONE);
            }
        });
        // Sharing needs the downloaded file, so before the download completes only a snackbar is
        // shown.
        llWhatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downloaded) {
                    showAdThenRun(v, ACTION_WHATSAPP);
                } else {
                    UiUtils.showSnackbar(v, "Please Download Video");
                }
            }
        });
        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downloaded) {
                    showAdThenRun(v, ACTION_SHARE);
                } else {
                    UiUtils.showSnackbar(v, "Please Download Video");
                }
            }
        });
        // Reports one view for this video, then decides whether the download button offers a
        // download or shows that the file is already saved.
        updateViewCount(position);
        setupDownloadButton();
        // Like is updated optimistically: the icon flips and the shown count moves by one at once,
        // for example "12" becomes "13". Then sendLike sends the new status and its response
        // overwrites both with the server's values.
        llLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setEnabled(false);
                if (!MapStore.getBoolean(getApplicationContext(), "is_login")) {
                    Intent intent = new Intent(getApplicationContext(), SocialLoginActivity.class);
                    startActivity(intent);
                } else if (!likeStatus.equals("1")) {
                    updateLikeButton("1");
                    likeStatus = "1";
                    txtTotalLike.setText((String.valueOf(Integer.valueOf(txtTotalLike.getText().toString()) + 1)));
                    ensureNetworkThenSendLike(MainActivity.this, videoId, "1");
                } else {
                    updateLikeButton("0");
                    likeStatus = "0";
                    txtTotalLike.setText((String.valueOf(Integer.valueOf(txtTotalLike.getText().toString()) - 1)));
                    ensureNetworkThenSendLike(MainActivity.this, videoId, "0");
                }
                v.setEnabled(true);

            }
        });
        Log.e(TAG, "USER_ID " + MapStore.getString(MainActivity.this, "com.obriren.video_status.database.user.id"));
        Log.e(TAG, "D USER  " + ((VideoItem) videos.get(position)).userId);
        if (((VideoItem) videos.get(position)).userId.equals(MapStore.getString(MainActivity.this, "com.obriren.video_status.database.user.id"))) {
            txtFollow.setVisibility(View.GONE);
        } else {
            txtFollow.setVisibility(View.VISIBLE);
        }
        //follow_btn
        txtFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                v.setEnabled(false);
                if (!MapStore.getBoolean(MainActivity.this, "is_login")) {
                    Intent intent = new Intent(MainActivity.this, SocialLoginActivity.class);
                    startActivity(intent);
                    v.setEnabled(true);
                } else if (followStatus.equals("0")) {
                    followStatus = "1";
                    ensureNetworkThenFollow(MainActivity.this);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setMessage("Are you sure you want to unfollow?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, final int id) {
                                    followStatus = "0";
                                    ensureNetworkThenFollow(MainActivity.this);
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    txtFollow.setEnabled(true);
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }


            }
        });
        // A logged-out user is sent to login. Otherwise any comment dialog still registered under
        // the same tag is removed before a new one is shown, so only one is open. The framework
        // fragment manager is used because that dialog is added through it.
        txtComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MapStore.getBoolean(getApplicationContext(), "is_login")) {
                    Intent intent = new Intent(getApplicationContext(), SocialLoginActivity.class);
                    startActivity(intent);
                } else {
                    FragmentManager fragmentManager = getFragmentManager();
                    android.app.Fragment frag = fragmentManager.findFragmentByTag("fragment_dialog_comments");
                    if (frag != null) {
                        fragmentManager.beginTransaction().remove(frag).commit();
                    }
                    CommentDialogFragment commentDialogFragment = new CommentDialogFragment();
                    commentDialogFragment.show(fragmentManager, "fragment_dialog_comments");
                }
            }
        });

        // A new list and adapter per video, so comments of the previous video are gone before the
        // first page of this one loads.
        comments = new ArrayList<>();
        commentsAdapter = new CommentsAdapter(this, comments);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerComment.setLayoutManager(layoutManager);
        recyclerComment.setAdapter(commentsAdapter);
        recyclerComment.setNestedScrollingEnabled(false);
        Log.e(TAG, "Pro_Cmt : " + MapStore.getString(MainActivity.this,
                "com.obriren.video_status.database.user.profile_img.image.id"));
        GlideHelper.with(MainActivity.this)
                .load(MapStore.getString(MainActivity.this,
                        "com.obriren.video_status.database.user.profile_img.image.id"))
                .placeholder(R.drawable.smiling)
                .error(R.drawable.smiling)
                .into(imgUserProfile);
        // Deleting a comment posts status "0" for its id, but only after the confirmation dialog,
        // and both steps go through the network check.
        commentsAdapter.setCommentDeleteListener(new CommentsAdapter.CommentDeleteListener() {
            @Override
            public void onCommentDelete(int position) {
                ensureNetworkThenShowCommentDialog(MainActivity.this, videoId,
                        comments.get(position).commentId, "0", position);
            }
        });
        // Paging restarts for this video. The first page itself is loaded later by fetchVideoInfo
        // with commentPage equal to 1.
        commentPage = 1;
        firstPageLoaded = true;
        comments.clear();
        // The bottom is reached when scrollY is at least the content height minus the view height.
        // With 3000 px of content in a 1200 px view, that is a scrollY of 1800 or more while
        // moving down.
        svScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1) != null) {
                    // scrolled down to the bottom: request the next page of comments
                    if ((scrollY >= (nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1).getMeasuredHeight() - nestedScrollView.getMeasuredHeight())) &&
                            scrollY > oldScrollY) {
                        visibleItemCount = layoutManager.getChildCount();
                        totalItemCount = layoutManager.getItemCount();
                        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                        // A further page is requested only when none is pending, more may exist,
                        // and the last loaded comment is on screen. The page number is raised
                        // before the request so that its answer is appended.
                        if (!loadingMore && hasMoreComments && (visibleItemCount + firstVisibleItem) >= totalItemCount) {
                            loadingMore = true;
                            commentPage++;
                            ensureNetworkThenLoadComments(MainActivity.this, videoId, commentPage);
                        }
                    }
                }
            }
        });

        llDownloads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });
    }

    /**
     * Runs loadRelatedVideos when the device is online. Offline, it shows a dialog that cannot be
     * dismissed by tapping outside it. Retry checks again and either shows the same builder's
     * dialog again or runs the request, and cancel finishes context, which must therefore be an
     * Activity.
     */
    private void ensureNetworkThenLoadRelated(Context context, List<Object> videos, int position) {
        if (!UiUtils.isNetworkConnected(context, false)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setMessage(R.string.error_internet_check);
            builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Log.d(TAG, "onClick");
                    if (!UiUtils.isNetworkConnected(context, false)) {
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    } else {
                        loadRelatedVideos(videos, position);
                    }
                }
            });

            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    ((Activity) context).finish();
                    dialog.dismiss();
                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else {
            loadRelatedVideos(videos, position);

        }
    }

    /**
     * Creates a fresh interstitial for each tap and keeps the button disabled until the ad either
     * closes or fails to load. Both outcomes run shareVideo with the chosen action and then
     * re-enable the button.
     */
    private void showAdThenRun(View v, int action) {
        v.setEnabled(false);
        final InterstitialAd interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getString(R.string.adUnitFullID));
        interstitialAd.loadAd(new AdRequest.Builder()
                .addTestDevice("10320A15A6A126B7BEF2315871DC3224")
                .build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                interstitialAd.show();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                shareVideo(action);
                v.setEnabled(true);

            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                shareVideo(action);
                v.setEnabled(true);
            }
        });
    }

    /**
     * Queries the media store for the file path column of every external video. A null cursor
     * gives an empty array, and the cursor is closed after the rows are read.
     */
    private String[] getLocalVideoPaths(Context context) {
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Video.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        List<String> videoPaths = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                videoPaths.add(cursor.getString(0));
            }
            cursor.close();
        }
        return videoPaths.toArray(new String[videoPaths.size()]);
    }

    /**
     * Both actions share the saved file through a FileProvider content URI whose authority is the
     * package name plus ".provider", along with a recommendation text. videoPath must already be
     * the full path that setupDownloadButton or a completed download produced.
     */
    private void shareVideo(int action) {

        String shareAppMsg = "\nLet me recommend you this application\n\n" +
                "https://play.google.com/store/apps/details?id=" + getPackageName();
        if (action == ACTION_SHARE) {
            try {
                File mediaFile = new File(videoPath);
                Uri videoUri = FileProvider.getUriForFile(
                        MainActivity.this,
                        getApplicationContext()
                                .getPackageName() + ".provider", mediaFile
                );
                Log.e(TAG, "file Path+" + videoUri.getPath());
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareAppMsg);

                startActivity(shareIntent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else if (action == ACTION_WHATSAPP) {
            // The single-app share first checks that the target package is installed and only
            // shows a snackbar if it is not; setPackage then routes the intent to that app alone.
            if (!isPackageInstalled("com.whatsapp")) {
                UiUtils.showSnackbar(imgWhatsApp, "Application is not currently installed");
                return;
            }
            try {
                File mediaFile = new File(videoPath);
                Uri videoUri = FileProvider.getUriForFile(
                        MainActivity.this,
                        getApplicationContext()
                                .getPackageName() + ".provider", mediaFile
                );
                Intent sendMessage = new Intent(Intent.ACTION_SEND);
                sendMessage.setType("video/*");
                sendMessage.putExtra(Intent.EXTRA_STREAM, videoUri);
                sendMessage.putExtra(Intent.EXTRA_TEXT, shareAppMsg);
                sendMessage.setPackage("com.whatsapp");
                startActivity(sendMessage);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which is
     * turned into false.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Fetches the current user's like and follow status and the totals for videoId. On success it
     * updates both buttons and the counts, then loads comments page commentPage, which is 1 right
     * after showVideo.
     */
    public void fetchVideoInfo(final String videoId) {
        Log.e(TAG, "video_id :  " + videoId);
        try {
            JSONObject jsonRequest = new JSONObject();

            jsonRequest.put("user_id", MapStore.getString(MainActivity.this, "com.obriren.video_status.database.user.id"));
            jsonRequest.put("video_id", videoId);

            new ApiClient(MainActivity.this).sendRequest(AppConfig.getPreferenceString(MainActivity.this, AppConfig.MAIN_URL_PREF_KEY) + "GetVideoInfo.php",
                    jsonRequest.toString(), new ApiClient.ResponseListener() {


                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onResponse(String response) {
                            Log.e(TAG, "response = " + response);
                            try {
                                // An error reply leaves the statuses as showVideo reset them and
                                // stops the chain before any comments load.
                                if (!ApiClient.handleErrorResponse(MainActivity.this, response, false)) {
                                    JSONObject object = ApiClient.parseData(response);
                                    followStatus = object.getString("follow_status");
                                    likeStatus = object.getString("like_status");
                                    txtTotalLike.setText(object.getString("total_likes"));
                                    txtTotalCmt.setText("Comments " + object.getString("total_comments"));

                                    updateFollowButton(followStatus);
                                    updateLikeButton(likeStatus);
                                    ensureNetworkThenLoadComments(MainActivity.this, videoId, commentPage);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only "1" shows Following; "0", "" or any other value shows Follow.
     */
    private void updateFollowButton(String status) {
        Log.e(TAG, "followBtnHandler : " + status);
        if (status.equals("1")) {
            txtFollow.setText("Following");
        } else {
            txtFollow.setText("Follow");
        }
    }

    /**
     * Only "1" shows the filled like icon; every other value shows the empty one.
     */
    private void updateLikeButton(String status) {
        Log.e(TAG, "likeHandler : " + status);
        if (status.equals("1")) {
            imgLike.setImageResource(R.drawable.ic_like);
        } else {
            imgLike.setImageResource(R.drawable.ic_unlike);
        }
    }

    /**
     * Reports one view of videoId together with this device's id. The response is not read.
     */
    private void updateViewCount(int position) {

        try {
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("video_id", videoId);
            jsonRequest.put("device_id", DeviceIdUtils.getDeviceId(this));

            new ApiClient(MainActivity.this).sendRequest(AppConfig.getPreferenceString(MainActivity.this, AppConfig.MAIN_URL_PREF_KEY) + "VideoUpdateViewCount.php",
                    jsonRequest.toString(), new ApiClient.ResponseListener() {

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

    /**
     * Back first goes to the player, which returns true when it consumed the press, for example to
     * leave full screen. Next a visible maximized panel is minimized, and only then does the
     * activity handle back itself.
     */
    @Override
    public void onBackPressed() {
        if (Jzvd.backPress()) {
            return;
        }
        if (draggableView.isMaximized() && draggableView.getVisibility() != View.GONE) {
            draggableView.minimize();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Public way for other code to close the panel: hides it and releases the player the same way
     * a swipe does.
     */
    public void hideVideoPlayer() {
        draggableView.setVisibility(View.GONE);
        releasePlayer();
    }

    /**
     * If the file named by videoPath is not in the downloads folder, any earlier download task is
     * cancelled, the button is reset, and after the permission check a tap shows an ad and then
     * starts the download. If the file is there, the button shows success and sharing is enabled.
     */
    public void setupDownloadButton() {

        try {
            if (!FileUtils.containsFile(this, videoPath)) {
                // Cancels by the id left from the previous video, so a download still running for
                // it stops when a different video is shown.
                PRDownloader.cancel(downloadId);
                llDownloadCell.setVisibility(View.GONE);
                imgDownload.setEnabled(true);
                imgDownload.setVisibility(View.VISIBLE);
                imgCancel.setVisibility(View.GONE);
                imgDownload.setImageResource(R.drawable.download);
                downloaded = false;
                Dexter
                        .withActivity(this)
                        .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport response) {
                                if (response.areAllPermissionsGranted()) {

                                    imgDownload.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(final View v) {
                                            v.setEnabled(false);
                                            final InterstitialAd interstitialAd = new InterstitialAd(getApplicationContext());
                                            interstitialAd.setAdUnitId(getString(R.string.adUnitFullID));
                                            interstitialAd.loadAd(new AdRequest.Builder()
                                                    .addTestDevice("10320A15A6A126B7BEF2315871DC3224")
                                                    .build());
                                            interstitialAd.setAdListener(new AdListener() {
                                                @Override
                                                public void onAdLoaded() {
                                                    super.onAdLoaded();
                                                    interstitialAd.show();
                                                }

                                                @Override
                                                public void onAdClosed() {
                                                    super.onAdClosed();
                                                    startDownload();
                                                    v.setEnabled(true);
                                                }

                                                @Override
                                                public void onAdFailedToLoad(int i) {
                                                    super.onAdFailedToLoad(i);
                                                    startDownload();
                                                    v.setEnabled(true);
                                                }
                                            });
                                        }
                                    });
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
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken token) {
                                token.continuePermissionRequest();
                            }
                        })
                        .check();
            } else {


                // The stored key becomes a full path here: a key "clip.mp4" turns into the
                // downloads folder, a slash and "clip.mp4". This happens only once per showVideo
                // call, since showVideo resets videoPath to the bare key.
                videoPath = downloadFolder + "/" + videoPath;
                llDownloadCell.setVisibility(View.GONE);
                imgDownload.setEnabled(false);
                imgDownload.setVisibility(View.VISIBLE);
                imgCancel.setVisibility(View.GONE);
                imgDownload.setImageResource(R.drawable.success);
                downloaded = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles the download after the permission check: a running task is paused, a paused one
     * resumes, and otherwise a new task starts writing videoUrl into downloadFolder under the file
     * name in videoPath. The spinner stays indeterminate until the start callback fires.
     */
    public void startDownload() {
        Dexter
                .withActivity(this)
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport response) {
                        if (response.areAllPermissionsGranted()) {
                            llDownloadCell.setVisibility(View.VISIBLE);
                            if (com.downloader.Status.RUNNING == PRDownloader.getStatus(downloadId)) {
                                PRDownloader.pause(downloadId);
                                return;
                            }
                            imgDownload.setEnabled(false);
                            progressBarFifteen.setIndeterminate(true);
                            // The indeterminate spinner is tinted blue while the request starts.
                            progressBarFifteen.getIndeterminateDrawable().setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_IN);
                            if (com.downloader.Status.PAUSED == PRDownloader.getStatus(downloadId)) {
                                PRDownloader.resume(downloadId);
                                return;
                            }
                            // The returned id replaces the field, so the cancel button and later
                            // pause and resume calls act on this task.
                            downloadId = PRDownloader.download(videoUrl, downloadFolder, videoPath)
                                    .build()
                                    .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                                        @Override
                                        public void onStartOrResume() {
                                            progressBarFifteen.setIndeterminate(false);
                                        }
                                    })
                                    .setOnPauseListener(new OnPauseListener() {
                                        @Override
                                        public void onPause() {

                                        }
                                    })
                                    .setOnCancelListener(new com.downloader.OnCancelListener() {
                                        // Cancelling restores the download button and clears the
                                        // progress bar and text. downloadId goes back to 0 so no
                                        // old task id is reused.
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
                                    })
                                    .setOnProgressListener(new com.downloader.OnProgressListener() {
                                        @Override
                                        public void onProgress(com.downloader.Progress progress) {
                                            imgDownload.setVisibility(View.GONE);
                                            imgCancel.setVisibility(View.VISIBLE);
                                            // The percentage is computed in long arithmetic and
                                            // then cast to int: 2,500,000 of 10,000,000 bytes
                                            // gives 25.
                                            long progressPercent = progress.currentBytes * 100L / progress.totalBytes;
                                            progressBarFifteen.setProgress((int) progressPercent);
                                            textViewProgressFifteen.setText("Downloading : " + FileUtils.formatUsage(progress.currentBytes, progress.totalBytes));
                                        }
                                    })
                                    .start(new com.downloader.OnDownloadListener() {
                                        @Override
                                        public void onDownloadComplete() {
                                            // On completion the button shows success and stays
                                            // disabled, sharing is allowed, and videoPath becomes
                                            // the full path to the saved file.
                                            imgDownload.setEnabled(false);
                                            imgDownload.setVisibility(View.VISIBLE);
                                            imgCancel.setVisibility(View.GONE);
                                            imgDownload.setImageResource(R.drawable.success);
                                            llDownloadCell.setVisibility(View.GONE);
                                            UiUtils.showSnackbar(imgWhatsApp, "Complete");
                                            downloaded = true;
                                            videoPath = downloadFolder + "/" + videoPath;
                                        }

                                        @Override
                                        public void onError(com.downloader.Error error) {
                                            // On error the button is usable again and the progress
                                            // state is cleared, so the next tap starts a new task.
                                            imgDownload.setEnabled(true);
                                            imgDownload.setVisibility(View.VISIBLE);
                                            imgCancel.setVisibility(View.GONE);
                                            imgDownload.setImageResource(R.drawable.download);
                                            llDownloadCell.setVisibility(View.GONE);
                                            UiUtils.showSnackbar(imgWhatsApp, "Error " + error.toString());
                                            Log.e(TAG, "Error " + error.isServerError());
                                            Log.e(TAG, "Error " + error.isConnectionError());
                                            textViewProgressFifteen.setText("");
                                            progressBarFifteen.setProgress(0);
                                            downloadId = 0;
                                            progressBarFifteen.setIndeterminate(false);
                                        }
                                    });
                        } else {
                            UiUtils.showSnackbar(imgDownload, "Permissions are not granted!");
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                })
                .check();
    }

    /**
     * Reads a video's duration through MediaMetadataRetriever; per Android's metadata key it is a
     * string of milliseconds. Returns null if the file cannot be opened or its metadata cannot be
     * read, and releases the retriever in every case.
     */
    public static String getVideoDuration(File file) {

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // The stream is handed to the retriever by file descriptor; both are closed when read.
        try (FileInputStream inputStream = new FileInputStream(file.getAbsolutePath())) {
            retriever.setDataSource(inputStream.getFD());
            return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    //<editor-fold desc="Delete video">

    private void ensureNetworkThenDeleteVideo(Context context, String videoId) {
        // Same offline handling as the other wrappers, guarding deleteVideo; cancel finishes the
        // activity passed as context.
        if (!UiUtils.isNetworkConnected(context, false)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setMessage(R.string.error_internet_check);
            builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Log.d(TAG, "onClick");
                    if (!UiUtils.isNetworkConnected(context, false)) {
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    } else {
                        deleteVideo(videoId);
                    }
                }
            });

            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    ((Activity) context).finish();
                    dialog.dismiss();
                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else {
            deleteVideo(videoId);
        }
    }

    /**
     * Asks the server to delete videoId for the current user. The panel hides as soon as the
     * request starts, and on the answer the player is released and three local broadcasts tell the
     * profile, upload and home pages to refresh, the home one with the deleted id.
     */
    private void deleteVideo(final String videoId) {
        try {
            JSONObject jsonRequest = new JSONObject();

            jsonRequest.put("user_id", MapStore.getString(this, "com.obriren.video_status.database.user.id"));
            jsonRequest.put("video_id", videoId);

            new ApiClient(getApplicationContext())
                    .sendRequest(AppConfig.getPreferenceString(this,
                            AppConfig.MAIN_URL_PREF_KEY) + "DeleteVideo.php", jsonRequest.toString(),
                            new ApiClient.ResponseListener() {

                                @Override
                                public void onStart() {
                                    rlvGlobalProgressbar.setVisibility(View.VISIBLE);
                                    draggableView.setVisibility(View.GONE);
                                }

                                @Override
                                public void onResponse(String response) {
                                    Log.e(TAG, "response = " + response);
                                    rlvGlobalProgressbar.setVisibility(View.GONE);
                                    releasePlayer();
                                    draggableView.setVisibility(View.GONE);
                                    // These broadcasts are sent before handleErrorResponse is
                                    // checked, so they go out whatever the server answered.
                                    Intent data = new Intent("com.obriren.video_status.fragment.update.profile.video.fragment");
                                    data.putExtra(AppConstants.VIDEO_ID, videoId);
                                    LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(data);

                                    Intent uploadIntent = new Intent("com.obriren.video_status.fragment.upload.video.fragment");
                                    uploadIntent.putExtra("update", "update_profile");
                                    LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(uploadIntent);

                                    Intent intent = new Intent("com.obriren.video_status.fragment.home.fragment");
                                    intent.putExtra(AppConstants.VIDEO_ID, videoId);
                                    LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(intent);
                                    try {
                                        if (!ApiClient.handleErrorResponse(getApplicationContext(), response, false)) {
                                            JSONObject object = ApiClient.parseData(response);
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a one-item popup menu: item id 0 with the delete label for the owner, or item id 1
     * with the report label otherwise. The click handler acts on id 0 by sending the delete
     * through its network wrapper.
     */
    public void showMoreMenu(final Context context, View v, boolean toDelete, final String videoId) {
        PopupMenu menu = new PopupMenu(context, v);
        if (toDelete) {
            menu.getMenu().add(0, 0, 100, context.getString(R.string.menu_delete));
        } else {
            menu.getMenu().add(0, 1, 100, context.getString(R.string.menu_report));
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case 0:
                        ensureNetworkThenDeleteVideo(MainActivity.this, videoId);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        menu.show();
    }
    //</editor-fold>


    @Override
    public void submitComment(String comment) {
        // A comment from the dialog is posted only when it is not empty. It is sent with an
        // empty comment id and status "1", which means add.
        if (!UiUtils.isNullOrEmpty(comment)) {
            // The position argument is only read for removals, so -1 here has no effect on an add.
            postComment(getApplicationContext(), videoId, "", comment, "1", -1);
        }
    }

    /**
     * Asks for confirmation before sending a comment change with the given status and an empty
     * text. The comment delete listener uses it with status "0" and the comment's list position.
     */
    public void showCommentDialog(final Context activity, final String videoId, final String commentId,
                                  final String status, final int position) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder
                    .setTitle(R.string.comment_dialog_title)
                    .setMessage(R.string.comment_dialog_messages).setCancelable(false)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, final int id) {
                            ensureNetworkThenPostComment(activity, videoId, commentId, "", status, position);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Guards followUser with the same offline retry dialog; cancel finishes context, which must be
     * an Activity.
     */
    private void ensureNetworkThenFollow(Context context) {
        if (!UiUtils.isNetworkConnected(context, false)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setMessage(R.string.error_internet_check);
            builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Log.d(TAG, "onClick");
                    if (!UiUtils.isNetworkConnected(context, false)) {
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    } else {
                        followUser();
                    }
                }
            });

            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    ((Activity) context).finish();
                    dialog.dismiss();
                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else {
            followUser();
        }
    }

    /**
     * Guards fetchVideoInfo for the given id; retry while still offline shows the dialog again
     * from the same builder.
     */
    private void ensureNetworkThenFetchVideoInfo(Context context, String videoId) {
        if (!UiUtils.isNetworkConnected(context, false)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setMessage(R.string.error_internet_check);
            builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Log.d(TAG, "onClick");
                    if (!UiUtils.isNetworkConnected(context, false)) {
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    } else {
                        fetchVideoInfo(videoId);
                    }
                }
            });

            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    ((Activity) context).finish();
                    dialog.dismiss();
                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else {
            fetchVideoInfo(videoId);

        }
    }

    /**
     * Guards loadComments. The page number is fixed when this is called, so a retry requests the
     * same page.
     */
    private void ensureNetworkThenLoadComments(Context context, String videoId, int commentPage) {
        if (!UiUtils.isNetworkConnected(context, false)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setMessage(R.string.error_internet_check);
            builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Log.d(TAG, "onClick");
                    if (!UiUtils.isNetworkConnected(context, false)) {
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    } else {
                        loadComments(context, videoId, commentPage);
                    }
                }
            });

            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    ((Activity) context).finish();
                    dialog.dismiss();
                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else {
            loadComments(context, videoId, commentPage);
        }
    }

    /**
     * Guards sendLike with the status chosen by the like click handler, which has already updated
     * the icon and count on screen.
     */
    private void ensureNetworkThenSendLike(Context context, String videoId, String likeStatus) {
        if (!UiUtils.isNetworkConnected(context, false)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setMessage(R.string.error_internet_check);
            builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Log.d(TAG, "onClick");
                    if (!UiUtils.isNetworkConnected(context, false)) {
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    } else {
                        sendLike(context, videoId, likeStatus);
                    }
                }
            });

            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    ((Activity) context).finish();
                    dialog.dismiss();
                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else {
            sendLike(context, videoId, likeStatus);
        }
    }

    /**
     * Guards postComment, passing the status and list position through unchanged to it.
     */
    private void ensureNetworkThenPostComment(Context context, String videoId, String commentId, String comment,
                                              String status, int position) {
        if (!UiUtils.isNetworkConnected(context, false)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setMessage(R.string.error_internet_check);
            builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Log.d(TAG, "onClick");
                    if (!UiUtils.isNetworkConnected(context, false)) {
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    } else {
                        postComment(context, videoId, commentId, comment, status, position);
                    }
                }
            });

            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    ((Activity) context).finish();
                    dialog.dismiss();
                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else {
            postComment(context, videoId, commentId, comment, status, position);
        }
    }

    /**
     * Guards showCommentDialog, so the confirmation appears only while the device is online.
     */
    private void ensureNetworkThenShowCommentDialog(Context context, String videoId, String commentId,
                                                    String status, int position) {
        if (!UiUtils.isNetworkConnected(context, false)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setMessage(R.string.error_internet_check);
            builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Log.d(TAG, "onClick");
                    if (!UiUtils.isNetworkConnected(context, false)) {
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    } else {
                        showCommentDialog(context, videoId, commentId, status, position);
                    }
                }
            });

            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    ((Activity) context).finish();
                    dialog.dismiss();
                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else {
            showCommentDialog(context, videoId, commentId, status, position);

        }
    }

    /**
     * Requests one page of comments for videoId. The answer is appended to comments, and the
     * paging flags are updated so the scroll listener knows whether to ask for more.
     */
    public void loadComments(final Context activity, final String videoId, final int commentPage) {
        try {
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("page_number", commentPage);
            jsonRequest.put("video_id", videoId);
            new ApiClient(activity)
                    .sendRequest(AppConfig.getPreferenceString(this,
                            AppConfig.MAIN_URL_PREF_KEY) + "CommentList.php", jsonRequest.toString(),
                            new ApiClient.ResponseListener() {

                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onResponse(String response) {
                                    Log.e(TAG, "response = " + response);
                                    try {
                                        // Both flags are reset before the answer is checked, so an
                                        // error reply leaves hasMoreComments false and stops
                                        // further paging for this video.
                                        hasMoreComments = false;
                                        loadingMore = false;
                                        if (!ApiClient.handleErrorResponse(activity, response, false)) {
                                            Gson gson = new Gson();
                                            JSONObject object = ApiClient.parseData(response);

                                            ArrayList<Comment> list =
                                                    gson.fromJson(object.getJSONArray("get_video_comments").toString(),
                                                            new TypeToken<ArrayList<Comment>>() {
                                                            }.getType());

                                            // The first page's size becomes the page size for this
                                            // video. Later pages keep paging open only when they
                                            // are at least that large.
                                            if (firstPageLoaded) {
                                                initialCommentCount = list.size();
                                                firstPageLoaded = false;
                                            }
                                            if (list.size() >= initialCommentCount) {
                                                hasMoreComments = true;
                                            }
                                            if (list != null) {
                                                comments.addAll(list);
                                            }
                                            commentsAdapter.notifyDataSetChanged();
                                            Log.e(TAG, "Size Comments " + comments.size());
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends the like status for videoId and takes the server's like status, likes and comment
     * totals as the truth. This answer is parsed directly, without the handleErrorResponse check
     * the other requests use.
     */
    public void sendLike(Context activity, String videoId, String likeStatus) {
        try {
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("user_id", MapStore.getString(activity, "com.obriren.video_status.database.user.id"));
            jsonRequest.put("video_id", videoId);
            jsonRequest.put("video_like_status", likeStatus);

            new ApiClient(activity)
                    .sendRequest(AppConfig.getPreferenceString(this,
                            AppConfig.MAIN_URL_PREF_KEY) + "LikeData.php", jsonRequest.toString(),
                            new ApiClient.ResponseListener() {


                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onResponse(String response) {
                                    Log.e(TAG, "response = " + response);
                                    try {
                                        JSONObject object = ApiClient.parseData(response);
                                        // The field is written through MainActivity.this because
                                        // the likeStatus parameter hides it inside this method.
                                        MainActivity.this.likeStatus = object.getString("like_status");
                                        txtTotalLike.setText(object.getString("total_likes"));
                                        txtTotalCmt.setText("Comments " + object.getString("total_comments"));
                                        updateFollowButton(followStatus);
                                        if (MainActivity.this.likeStatus.equals("1")) {
                                            // A snackbar confirms only a like; an unlike updates
                                            // the icon silently.
                                            UiUtils.showSnackbar(txtFollow, "Added to Liked Videos");
                                        }
                                        updateLikeButton(MainActivity.this.likeStatus);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds or removes a comment on the server. Status "1" adds text and inserts the first returned
     * comment at the top of the list. Any other status removes the entry at position. Both paths
     * refresh the totals from the response.
     */
    public void postComment(Context activity, String videoId, String commentId, String comment,
                            String commentStatus, int position) {

        try {
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("user_id", MapStore.getString(activity, "com.obriren.video_status.database.user.id"));
            jsonRequest.put("video_id", videoId);
            jsonRequest.put("comment_id", commentId);
            jsonRequest.put("comment_text", comment);
            jsonRequest.put("comment_status", commentStatus);

            new ApiClient(activity)
                    .sendRequest(AppConfig.getPreferenceString(this,
                            AppConfig.MAIN_URL_PREF_KEY) + "CommentData.php", jsonRequest.toString(),
                            new ApiClient.ResponseListener() {

                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onResponse(String response) {
                                    Log.e(TAG, "response = " + response);
                                    try {
                                        if (!ApiClient.handleErrorResponse(activity, response, false)) {

                                            Gson gson = new Gson();
                                            JSONObject object = ApiClient.parseData(response);
                                            ArrayList<Comment> list =
                                                    gson.fromJson(object.getJSONArray("get_video_comments").toString(),
                                                            new TypeToken<ArrayList<Comment>>() {
                                                            }.getType());
                                            // The input is cleared only after a successful answer,
                                            // so text typed before an error stays in place.
                                            txtComment.setText("");
                                            txtTotalLike.setText(object.getString("total_likes"));
                                            txtTotalCmt.setText("Comments " + object.getString("total_comments"));
                                            if (commentStatus.equals("1")) {
                                                if (list != null) {
                                                    // The new comment goes to index 0 and the list
                                                    // scrolls there, so the user sees their own comment
                                                    // first.
                                                    comments.add(0, list.get(0));
                                                }
                                                commentsAdapter.notifyDataSetChanged();
                                                recyclerComment.smoothScrollToPosition(0);
                                                Log.e(TAG, "Size " + comments.size());
                                            } else {
                                                comments.remove(position);
                                                commentsAdapter.notifyDataSetChanged();
                                                Log.e(TAG, "Size " + comments.size());
                                            }
                                            Log.e(TAG, "Size " + comments.size());
                                        }

                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Logs each player user event with a readable label, the media URL and the screen mode. The
     * unqualified case constants resolve through the JZUserAction interface this class implements.
     */
    static class PlayerEventLogger implements JZUserAction {

        @Override
        public void onEvent(int type, Object url, int screen, Object... objects) {
            String whatEvent;
            switch (type) {
                case JZUserActionStd.ON_CLICK_START_THUMB:
                    // The first extra argument, when present, is logged as the title; an empty
                    // argument list logs an empty title.
                    whatEvent = "ON_CLICK_START_THUMB title is : " + (objects.length == 0 ? "" : objects[0]);
                    break;
                case JZUserActionStd.ON_CLICK_BLANK:
                    whatEvent = "ON_CLICK_BLANK title is : " + (objects.length == 0 ? "" : objects[0]);
                    break;
                case ON_CLICK_START_ICON:
                    whatEvent = "ON_CLICK_START_ICON title is : " + (objects.length == 0 ? "" : objects[0]);
                    break;
                case ON_CLICK_START_ERROR:
                    whatEvent = "ON_CLICK_START_ERROR title is : " + (objects.length == 0 ? "" : objects[0]);

                    break;
                case ON_CLICK_START_AUTO_COMPLETE:
                    whatEvent = "ON_CLICK_START_AUTO_COMPLETE title is : " + (objects.length == 0 ? "" : objects[0]);

                    break;
                case ON_CLICK_PAUSE:
                    whatEvent = "ON_CLICK_PAUSE title is : " + (objects.length == 0 ? "" : objects[0]);

                    break;
                case ON_CLICK_RESUME:
                    whatEvent = "ON_CLICK_RESUME title is : " + (objects.length == 0 ? "" : objects[0]);

                    break;
                case ON_SEEK_POSITION:
                    whatEvent = "ON_SEEK_POSITION title is : " + (objects.length == 0 ? "" : objects[0]);

                    break;
                case ON_AUTO_COMPLETE:
                    whatEvent = "ON_AUTO_COMPLETE title is : " + (objects.length == 0 ? "" : objects[0]);

                    break;
                case ON_ENTER_FULLSCREEN:
                    whatEvent = "ON_ENTER_FULLSCREEN title is : " + (objects.length == 0 ? "" : objects[0]);

                    break;
                case ON_QUIT_FULLSCREEN:
                    whatEvent = "ON_QUIT_FULLSCREEN title is : " + (objects.length == 0 ? "" : objects[0]);

                    break;
                case ON_ENTER_TINYSCREEN:
                    whatEvent = "ON_ENTER_TINYSCREEN title is : " + (objects.length == 0 ? "" : objects[0]);

                    break;
                case ON_QUIT_TINYSCREEN:
                    whatEvent = "ON_QUIT_TINYSCREEN title is : " + (objects.length == 0 ? "" : objects[0]);

                    break;
                case ON_TOUCH_SCREEN_SEEK_VOLUME:
                    whatEvent = "ON_TOUCH_SCREEN_SEEK_VOLUME title is : " + (objects.length == 0 ? "" : objects[0]);

                    break;
                case ON_TOUCH_SCREEN_SEEK_POSITION:
                    whatEvent = "ON_TOUCH_SCREEN_SEEK_POSITION title is : " + (objects.length == 0 ? "" : objects[0]);

                    break;
                default:
                    // Unknown event types log a fixed marker and return before the detailed log
                    // line.
                    Log.i("USER_EVENT", "unknow");
                    return;
            }
            Log.i("USER_EVENT", whatEvent + " url is : "
                    + url + " screen is : " + screen);
        }
    }

    /**
     * Order matters: views are bound before setupViews uses them, and setupViews assigns
     * draggableView before setupDraggableView configures it. The shared interstitial starts
     * loading here so that playVideoAt may find an ad ready.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(MainActivity.this);
        setupViews();
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.adUnitFullID));

        // Kept in the static field so that showAd can reload the shared interstitial with the same
        // request each time it shows one.
        adRequest = new AdRequest.Builder()
                .addTestDevice("10320A15A6A126B7BEF2315871DC3224")
                .build();
        interstitialAd.loadAd(adRequest);
        setupDraggableView();

    }
}
