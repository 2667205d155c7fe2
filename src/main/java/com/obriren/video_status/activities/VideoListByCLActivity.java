/*
 * Shows a paged video feed for the selected category and language, plays a tapped video in a
 * draggable panel with related videos beneath it, and lets the user download that video and then
 * share it. onCreate binds the views and calls setupViews, which wires the feed, ad wrapper,
 * scroll paging, pull-to-refresh and cell clicks, then starts page one through a connectivity
 * check. A cell tap calls openVideo and loadRelatedVideos. openVideo fills videoUrl, thumbnailUrl
 * and videoPath, which updateDownloadState, startDownload and shareVideo later read. Download and
 * share both wait behind an interstitial ad and run when it closes or fails to load. Paging state
 * lives in pageNumber, isLoading, canLoadMore and firstPageSize, and videoPath changes from a bare
 * file key to a full path once the file exists on disk.
 */
package com.obriren.video_status.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.clockbyte.admobadapter.bannerads.AdmobBannerRecyclerAdapterWrapper;
import com.clockbyte.admobadapter.bannerads.BannerAdViewWrappingStrategyBase;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.obriren.video_status.R;
import com.obriren.video_status.ads.AdManager;
import com.obriren.video_status.adapter.RelatedVideoListAdapter;
import com.obriren.video_status.adapter.VideoFeedListAdapter;
import com.obriren.video_status.model.VideoItem;
import com.obriren.video_status.network.ApiClient;
import com.obriren.video_status.util.AppConfig;
import com.obriren.video_status.util.AppConstants;
import com.obriren.video_status.util.DeviceIdUtils;
import com.obriren.video_status.util.FileUtils;
import com.obriren.video_status.util.UiUtils;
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

public class VideoListByCLActivity extends BasePermissionActivity {

    private static final String LOG_TAG = "VideoListByCLActivity";
    /**
     * Static, so every instance shares one value; pull-to-refresh sets it back to 15.
     */
    public static int pageSize = 15;
    @BindView(R.id.recyclerListRelatedVideos)
    RecyclerView recyclerListRelatedVideos;
    /**
     * Gates the six share buttons. openVideo clears it for each newly opened video;
     * updateDownloadState sets it when the file is already on disk, and onDownloadComplete sets it
     * when a download finishes.
     */
    boolean isDownloaded = false;
    @BindView(R.id.recyclerListCategory)
    ShimmerRecyclerView recyclerListCategory;
    @BindView(R.id.swipeContainer)
    SwipeRefreshLayout swipeContainer;
    @BindView(R.id.rlRelated)
    RelativeLayout rlRelated;
    @BindView(R.id.dataCellLoader)
    ProgressBar dataCellLoader;
    @BindView(R.id.rrBottomDataCell)
    RelativeLayout rrBottomDataCell;
    @BindView(R.id.btnRetry)
    Button btnRetry;
    @BindView(R.id.NoDataFound)
    RelativeLayout NoDataFound;
    @BindView(R.id.rlvGlobalProgressbar)
    RelativeLayout rlvGlobalProgressbar;
    @BindView(R.id.llAdView)
    LinearLayout llAdView;
    private Toolbar toolbar;
    /**
     * Typed as Object so onStart can append a null row as the loading cell for later pages.
     * Readers cast each row to VideoItem, so a position must point at a real item and not at that
     * placeholder.
     */
    private ArrayList<Object> feedList;
    private VideoFeedListAdapter feedAdapter;
    private LinearLayoutManager feedLayoutManager;
    /**
     * Filled only by loadRelatedVideos, whose onStart clears it before each new request. openVideo
     * reads it when isFeed is false.
     */
    private ArrayList<Object> relatedList;
    private RelatedVideoListAdapter relatedAdapter;
    private LinearLayoutManager relatedLayoutManager;
    /**
     * Set by the scroll listener before a page request and cleared in onResponse, so only one page
     * request is in flight per scroll trigger.
     */
    private boolean isLoading;
    /**
     * Starts at 1 and goes up by one for each scroll trigger; refresh resets it to 1. A value of 1
     * selects the shimmer placeholder, and any higher value selects the appended null loading row.
     */
    private int pageNumber = 1;
    /**
     * Item count of the first successful response. Later pages are compared against it to decide
     * whether more pages may exist.
     */
    private int firstPageSize;
    /**
     * Cleared after the first parsed response and never set back, so firstPageSize keeps its first
     * value across pull-to-refresh.
     */
    private boolean firstLoad = true;
    /**
     * Cleared at the start of every onResponse and set again only when the returned page is at
     * least firstPageSize long. An error response therefore stops paging until refresh sets it
     * back to true.
     */
    private boolean canLoadMore = true;
    /**
     * Holds the scroll listener's last layout-manager counts: children on screen, total items and
     * the first visible position.
     */
    private int visibleItemCount;
    private int totalItemCount;
    private int firstVisiblePosition;
    @BindView(R.id.wv_video)
    WV_VideoPLayer wv_videoPLayer;
    @BindView(R.id.draggable_view)
    DraggableView draggableView;
    @BindView(R.id.txtVideoName)
    TextView txtVideoName;
    @BindView(R.id.progressBarFifteen)
    ProgressBar progressBarFifteen;
    @BindView(R.id.textViewProgressFifteen)
    TextView textViewProgressFifteen;
    @BindView(R.id.llDownloadCell)
    LinearLayout llDownloadCell;
    @BindView(R.id.llTopBar)
    LinearLayout llTopBar;
    @BindView(R.id.imgCancel)
    ImageView imgCancel;
    @BindView(R.id.txtVideoViews)
    TextView txtVideoViews;
    @BindView(R.id.imgWhatsApp)
    ImageView imgWhatsApp;
    @BindView(R.id.imgShareInsta)
    ImageView imgShareInsta;
    @BindView(R.id.imgShareFacebook)
    ImageView imgShareFacebook;
    @BindView(R.id.imgShareFbMesanger)
    ImageView imgShareFbMesanger;
    @BindView(R.id.imgShareHike)
    ImageView imgShareHike;
    @BindView(R.id.imgShareAll)
    ImageView imgShareAll;
    @BindView(R.id.imgDownload)
    ImageView imgDownload;
    @BindView(R.id.txtMessages)
    TextView txtMessages;
    @BindView(R.id.imgBack)
    ImageView imgBack;
    @BindView(R.id.top_layout)
    View mTopLayout;
    @BindView(R.id.bottom_layout)
    View mBottomLayout;
    /**
     * Id returned by PRDownloader for the current download, used to query status and to pause,
     * resume or cancel. Cancel and error set it back to 0.
     */
    int downloadId;
    private String videoUrl;
    /**
     * videoPath holds the item's key, used as the download file name, until the file is known to
     * exist. Then it becomes storageDir + "/" + key, the full path that shareVideo hands to
     * FileProvider.
     */
    private String thumbnailUrl;
    private String videoPath;
    /**
     * Static and set in openVideo from FileUtils.getVideosDirectory. Used as the download
     * directory and as the prefix for videoPath.
     */
    private static String storageDir;
    // share targets passed to shareVideo
    private static int SHARE_ALL = 1;
    private static int SHARE_WHATSAPP = 2;
    private static int SHARE_INSTAGRAM = 3;
    private static int SHARE_FACEBOOK = 4;
    private static int SHARE_MESSENGER = 5;
    private static int SHARE_HIKE = 6;

    private void shareVideo(int type) {

        // Share text: a store link built from this app's own package name, so it always points at
        // the installed app.
        String shareAppMsg = "\nLet me recommend you this application\n\n" +
                "https://play.google.com/store/apps/details?id=" + getPackageName();
        try {
            if (type == SHARE_ALL) {
                try {
                    File uriFile = new File(videoPath);
                    // The authority packageName + ".provider" must match a FileProvider declared
                    // by the app. getUriForFile throws if the file lies outside that provider's
                    // configured paths, and the inner catch just logs the exception.
                    Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", uriFile);
                    Log.e(LOG_TAG, "file Path+" + uri.getPath());
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("video/*");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.putExtra(Intent.EXTRA_TEXT, shareAppMsg);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (type == SHARE_WHATSAPP) {
                // Checks the package first so that a missing app gets a snackbar; without the
                // check, startActivity with setPackage would throw and the outer catch would only
                // log it.
                if (isAppInstalled("com.whatsapp")) {
                    File uriFile = new File(videoPath);
                    Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", uriFile);
                    Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                    whatsappIntent.setType("video/*");
                    whatsappIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    whatsappIntent.putExtra(Intent.EXTRA_TEXT, shareAppMsg);
                    whatsappIntent.setPackage("com.whatsapp");
                    startActivity(whatsappIntent);
                } else {
                    // Every target's snackbar is anchored to the imgWhatsApp view, which only
                    // provides a parent for the message.
                    UiUtils.showSnackbar(imgWhatsApp, "Application is not currently installed");
                }
            } else if (type == SHARE_INSTAGRAM) {

                if (isAppInstalled("com.instagram.android")) {
                    File uriFile = new File(videoPath);
                    Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", uriFile);
                    Intent instagramIntent = new Intent(Intent.ACTION_SEND);
                    instagramIntent.setType("video/*");
                    instagramIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    instagramIntent.putExtra(Intent.EXTRA_TEXT, shareAppMsg);
                    instagramIntent.setPackage("com.instagram.android");
                    startActivity(instagramIntent);
                } else {
                    UiUtils.showSnackbar(imgWhatsApp, "Application is not currently installed");
                }

            } else if (type == SHARE_FACEBOOK) {
                if (isAppInstalled("com.facebook.katana")) {
                    File uriFile = new File(videoPath);
                    Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", uriFile);
                    Intent facebookIntent = new Intent(Intent.ACTION_SEND);
                    facebookIntent.setType("video/*");
                    facebookIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    facebookIntent.putExtra(Intent.EXTRA_TEXT, shareAppMsg);
                    facebookIntent.setPackage("com.facebook.katana");
                    startActivity(facebookIntent);
                } else {
                    UiUtils.showSnackbar(imgWhatsApp, "Application is not currently installed");
                }

            } else if (type == SHARE_MESSENGER) {
                if (isAppInstalled("com.facebook.orca")) {
                    File uriFile = new File(videoPath);
                    Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", uriFile);
                    Intent messengerIntent = new Intent(Intent.ACTION_SEND);
                    messengerIntent.setType("video/*");
                    messengerIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    messengerIntent.putExtra(Intent.EXTRA_TEXT, shareAppMsg);
                    messengerIntent.setPackage("com.facebook.orca");
                    startActivity(messengerIntent);
                } else {
                    UiUtils.showSnackbar(imgWhatsApp, "Application is not currently installed");
                }

            } else if (type == SHARE_HIKE) {
                if (isAppInstalled("com.bsb.hike")) {
                    File uriFile = new File(videoPath);
                    Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", uriFile);
                    Intent hikeIntent = new Intent(Intent.ACTION_SEND);
                    hikeIntent.setType("video/*");
                    hikeIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    hikeIntent.putExtra(Intent.EXTRA_TEXT, shareAppMsg);
                    hikeIntent.setPackage("com.bsb.hike");
                    startActivity(hikeIntent);
                } else {
                    UiUtils.showSnackbar(imgWhatsApp, "Application is not currently installed");
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is not found; that exception is
     * caught and turned into false.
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
     * Opens the item at position from feedList (isFeed true) or relatedList, fills the shared
     * video fields and shows the maximized panel. It then starts playback and re-registers every
     * click listener on the panel; setOnClickListener replaces the earlier ones, so taps never
     * stack. It finishes by recording a view and refreshing the download state. The field
     * assignments must come before updateDownloadState because that method reads videoPath.
     */
    private void openVideo(int position, boolean isFeed) {
        Log.e(LOG_TAG, "initMainDraggable");
        // Reset for the new video; updateDownloadState at the end sets the real value.
        isDownloaded = false;
        draggableView.maximize();
        draggableView.setVisibility(View.VISIBLE);
        if (isFeed) {
            videoUrl = ((VideoItem) feedList.get(position)).videoUrl;
            thumbnailUrl = ((VideoItem) feedList.get(position)).thumbnail;
            // The key is stored bare here, so updateDownloadState and startDownload treat it as a
            // file name inside storageDir.
            videoPath = ((VideoItem) feedList.get(position)).getKey();
            txtVideoName.setText(((VideoItem) feedList.get(position)).title);
            txtVideoViews.setText(((VideoItem) feedList.get(position)).randomView + " Views");
        } else {
            Log.e(LOG_TAG, "ralatedStringArrayList : " + relatedList.size());
            videoUrl = ((VideoItem) relatedList.get(position)).videoUrl;
            thumbnailUrl = ((VideoItem) relatedList.get(position)).thumbnail;
            videoPath = ((VideoItem) relatedList.get(position)).getKey();
            txtVideoName.setText(((VideoItem) relatedList.get(position)).title);
            txtVideoViews.setText(((VideoItem) relatedList.get(position)).randomView + " Views");
        }
        // Must be set before updateDownloadState and startDownload, which both build paths from
        // it.
        storageDir = FileUtils.getVideosDirectory(getApplicationContext());
        try {
            Log.e(LOG_TAG, "VIDEO_URL : " + videoUrl);
            Log.e(LOG_TAG, "video_thumnail : " + thumbnailUrl);
            // The empty string is the title passed to the player. setUp must run before the
            // thumbnail load and startVideo, because those act on the prepared player.
            wv_videoPLayer.setUp(videoUrl, "", Jzvd.SCREEN_WINDOW_NORMAL);
            Glide.with(this).load(thumbnailUrl)
                    .into(wv_videoPLayer.thumbImageView);
            // setJzUserAction is called on the Jzvd class, so the logger receives events from all
            // players and not only this one.
            Jzvd.setJzUserAction(new PlayerEventLogger());
            wv_videoPLayer.startVideo();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stops playback only if this panel's player is current, then hides the panel without
        // minimizing it.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopPlayback();
                draggableView.setVisibility(View.GONE);
            }
        });

        // Each share button uses the same gate: if the video is downloaded, show an ad and then
        // share to one target; otherwise show a hint to download first.
        imgWhatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDownloaded) {
                    showAdThenShare(v, SHARE_WHATSAPP);
                } else {
                    UiUtils.showSnackbar(v, "Please Download Video");
                }

            }
        });

        imgShareInsta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDownloaded) {
                    showAdThenShare(v, SHARE_INSTAGRAM);
                } else {
                    UiUtils.showSnackbar(v, "Please Download Video");
                }
            }
        });
        imgShareFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDownloaded) {
                    showAdThenShare(v, SHARE_FACEBOOK);
                } else {
                    UiUtils.showSnackbar(v, "Please Download Video");
                }
            }
        });
        imgShareFbMesanger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDownloaded) {
                    showAdThenShare(v, SHARE_MESSENGER);
                } else {
                    UiUtils.showSnackbar(v, "Please Download Video");
                }
            }
        });
        imgShareHike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDownloaded) {
                    showAdThenShare(v, SHARE_HIKE);
                } else {
                    UiUtils.showSnackbar(v, "Please Download Video");
                }
            }
        });
        imgShareAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDownloaded) {
                    showAdThenShare(v, SHARE_ALL);
                } else {
                    UiUtils.showSnackbar(v, "Please Download Video");
                }
            }
        });
        // Passes the same list and position that were read above, so the count goes to the opened
        // video.
        recordViewCount(isFeed ? feedList : relatedList, position);
        // Runs last because it needs the videoPath set above and may rewrite it to a full path.
        updateDownloadState();
    }

    /**
     * If offline, shows a non-cancelable dialog. Retry checks again and either shows a new dialog
     * from the same builder or loads the list; Cancel finishes the activity. The cancel branch
     * casts context to Activity, so callers must pass an Activity, as every caller here passes
     * this one.
     */
    private void checkConnectionThenLoadList(Context context) {
        if (!UiUtils.isNetworkConnected(context, false)) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setMessage(R.string.error_internet_check);
            builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.d(LOG_TAG, "onClick");
                    if (!UiUtils.isNetworkConnected(context, false)) {
                        // A dialog button click dismisses its dialog, so the builder makes a fresh
                        // dialog for each failed retry.
                        builder.create().show();
                    } else {
                        loadVideoList();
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
            // When online, the page in pageNumber loads at once with no dialog.
            loadVideoList();
        }
    }

    /**
     * Same offline dialog as checkConnectionThenLoadList. The list and position are captured so
     * that a later Retry still requests related videos for the item tapped first.
     */
    private void checkConnectionThenLoadRelated(Context context, final ArrayList<Object> relatedList, final int position) {
        if (!UiUtils.isNetworkConnected(context, false)) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setMessage(R.string.error_internet_check);
            builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.d(LOG_TAG, "onClick");
                    if (!UiUtils.isNetworkConnected(context, false)) {
                        builder.create().show();
                    } else {
                        loadRelatedVideos(relatedList, position);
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
            loadRelatedVideos(relatedList, position);
        }
    }

    /**
     * Disables the tapped view so repeat taps cannot queue more ads. The share runs in onAdClosed
     * after a shown ad is dismissed, or in onAdFailedToLoad when no ad arrives, and both paths
     * enable the view again. A loaded ad is shown right away from onAdLoaded.
     */
    private void showAdThenShare(View v, final int share) {
        v.setEnabled(false);
        final InterstitialAd ad = new InterstitialAd(getApplicationContext());
        ad.setAdUnitId(getString(R.string.adUnitFullID));
        // The ad request registers one test device id before loading.
        AdRequest request = new AdRequest.Builder().addTestDevice("10320A15A6A126B7BEF2315871DC3224").build();
        ad.loadAd(request);
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                ad.show();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                shareVideo(share);
                v.setEnabled(true);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                shareVideo(share);
                v.setEnabled(true);
            }
        });
    }

    /**
     * Posts the item's video_id and this device's id to VideoUpdateViewCount.php under the base
     * URL stored in preferences. Both callbacks are empty, so the result is ignored, and a bad
     * position or JSON failure is only logged.
     */
    private void recordViewCount(ArrayList<Object> list, int position) {
        try {
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("video_id", ((VideoItem) list.get(position)).videoId);
            jsonRequest.put("device_id", DeviceIdUtils.getDeviceId(this));

            new ApiClient(this).sendRequest(
                    AppConfig.getPreferenceString(this, AppConfig.MAIN_URL_PREF_KEY) + "VideoUpdateViewCount.php"
                    , jsonRequest.toString()
                    , new ApiClient.ResponseListener() {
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
     * Must run after ButterKnife.bind. Sets up the toolbar, builds the feed list and adapter and
     * wraps that adapter with the banner-ad wrapper, then starts page one. It also attaches the
     * paging scroll listener, feed cell clicks and pull-to-refresh, and finally builds the related
     * list and its click handling.
     */
    private void setupViews() {

        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry reloads the page held in pageNumber without changing it.
                checkConnectionThenLoadList(VideoListByCLActivity.this);
            }
        });

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title comes from the static AppConstants.categoryName, which must be set before this
        // activity starts.
        toolbar.setTitle(AppConstants.categoryName);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        feedList = new ArrayList<>();
        feedAdapter = new VideoFeedListAdapter(this, feedList);
        feedLayoutManager = new LinearLayoutManager(this);

        recyclerListCategory.setLayoutManager(feedLayoutManager);
        // wraps the feed adapter so that banner ads are inserted between the items
        final AdmobBannerRecyclerAdapterWrapper adapterWrapper = AdmobBannerRecyclerAdapterWrapper.builder(this)
                .setLimitOfAds(10)
                .setFirstAdIndex(10)
                .setSingleAdSize(AdSize.MEDIUM_RECTANGLE)
                .setNoOfDataBetweenAds(10)
                .setAdapter(feedAdapter)
                .setSingleAdUnitId(getString(R.string.adUnitID))
                .setAdViewWrappingStrategy(new BannerAdViewWrappingStrategyBase() {
                    // Inflates the container with attachToRoot false; the wrapper adapter attaches
                    // the returned view itself.
                    @Override
                    protected ViewGroup getAdViewWrapper(ViewGroup parent) {
                        return (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_ad_container, parent, false);
                    }

                    // The AdView goes into the inner R.id.ad_container, not the root returned by
                    // getAdViewWrapper.
                    @Override
                    protected void addAdViewToWrapper(ViewGroup parent, AdView adView) {
                        ViewGroup adContainer = (ViewGroup) parent.findViewById(R.id.ad_container);
                        adContainer.addView(adView);
                    }

                    // Removes the first AdView child found and then stops; the break also avoids
                    // reading indices that shift after removeViewAt. Other children of the
                    // container stay in place.
                    @Override
                    protected void recycleAdViewWrapper(ViewGroup parent, AdView adView) {
                        ViewGroup adContainer = (ViewGroup) parent.findViewById(R.id.ad_container);
                        for (int i = 0; i < adContainer.getChildCount(); i++) {
                            if (adContainer.getChildAt(i) instanceof AdView) {
                                adContainer.removeViewAt(i);
                                break;
                            }
                        }
                    }
                })
                .build();
        // The recycler gets the wrapper, not feedAdapter, so ad rows sit among the feed rows in
        // the recycler's item count.
        recyclerListCategory.setAdapter(adapterWrapper);
        // Page one loads here with pageNumber still 1, so onStart shows the shimmer and not the
        // null loader row.
        checkConnectionThenLoadList(this);
        recyclerListCategory.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Paging is checked only while the list scrolls down (dy > 0); upward scrolls and
                // dy of 0 are ignored.
                if (dy > 0) {
                    Log.d(LOG_TAG, "dy = " + dy);

                    visibleItemCount = feedLayoutManager.getChildCount();
                    totalItemCount = feedLayoutManager.getItemCount();
                    firstVisiblePosition = feedLayoutManager.findFirstVisibleItemPosition();
                    Log.d(LOG_TAG, "isLoading = " + isLoading);
                    Log.d(LOG_TAG, "canLoadMore = " + canLoadMore);

                    if (!isLoading && canLoadMore) {
                        Log.d(LOG_TAG, "visibleItemCount = " + visibleItemCount);
                        Log.d(LOG_TAG, "pastVisibleItems = " + firstVisiblePosition);
                        Log.d(LOG_TAG, "(visibleItemCount + pastVisibleItems) = " + (visibleItemCount + firstVisiblePosition));
                        Log.d(LOG_TAG, "totalItemCount = " + totalItemCount);

                        // Fires when the last visible row reaches the end. For example, 5 visible
                        // rows with the first at position 10 and 15 rows in total gives 5 + 10 =
                        // 15 >= 15, so the next page is requested.
                        if ((visibleItemCount + firstVisiblePosition) >= totalItemCount) {
                            // isLoading is set before the request, so further scroll events cannot
                            // start a second page. onResponse clears it.
                            isLoading = true;
                            // Incremented before the connection check, so a Retry from the offline
                            // dialog asks for this new page.
                            pageNumber++;
                            checkConnectionThenLoadList(VideoListByCLActivity.this);
                        }
                    }
                }
            }
        });

        // A feed tap starts the related request for the tapped item and then opens it. Both use
        // feedList at the same position, which must hold a VideoItem.
        feedAdapter.setListener(new VideoFeedListAdapter.OnCellClickListener() {
            @Override
            public void onCellClick(int position, boolean isDataCell) {
                checkConnectionThenLoadRelated(VideoListByCLActivity.this, feedList, position);
                openVideo(position, true);
            }
        });
        // Resets paging, empties the feed at once and reloads page one. firstLoad is not reset, so
        // firstPageSize keeps the size of the very first page ever loaded.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                canLoadMore = true;
                swipeContainer.setRefreshing(true);
                feedList.clear();
                feedAdapter.notifyDataSetChanged();
                pageNumber = 1;
                pageSize = 15;
                checkConnectionThenLoadList(VideoListByCLActivity.this);
            }
        });
        // The related list has its own layout manager and adapter. Its contents are replaced on
        // each loadRelatedVideos call.
        relatedList = new ArrayList<>();
        relatedAdapter = new RelatedVideoListAdapter(this, relatedList);
        relatedLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerListRelatedVideos.setLayoutManager(relatedLayoutManager);
        recyclerListRelatedVideos.setAdapter(relatedAdapter);
        // openVideo runs first and reads the tapped item from relatedList. loadRelatedVideos then
        // reads the same item while building its request body, before its onStart clears the list
        // for the new results.
        relatedAdapter.setListener(new RelatedVideoListAdapter.RelatedCellClickListener() {
            @Override
            public void onCellClick(int position, boolean isDataCell) {
                openVideo(position, false);
                checkConnectionThenLoadRelated(VideoListByCLActivity.this, relatedList, position);
            }
        });
    }

    /**
     * Starts the panel hidden. The back icon shows only while the panel is maximized, and a swipe
     * off either side hides the panel and stops playback.
     */
    private void setupDraggableView() {
        draggableView.setVisibility(View.GONE);
        draggableView.setClickToMaximizeEnabled(true);
        draggableView.setDraggableListener(new DraggableListener() {
            @Override
            public void onMaximized() {
                imgBack.setVisibility(View.VISIBLE);
            }

            @Override
            public void onMinimized() {
                imgBack.setVisibility(View.GONE);
            }

            @Override
            public void onClosedToLeft() {
                draggableView.setVisibility(View.GONE);
                stopPlayback();
            }

            @Override
            public void onClosedToRight() {
                draggableView.setVisibility(View.GONE);
                stopPlayback();
            }
        });
    }

    /**
     * Playback resources are released here when this player is the one playing.
     */
    private void stopPlayback() {
        // isCurrentPlay gates both static release calls, so they run only while this panel's
        // player is the current one.
        if (wv_videoPLayer.isCurrentPlay()) {
            WV_VideoPLayer.releaseAllVideos();
            Jzvd.releaseAllVideos();
        }
    }

    /**
     * Posts a request for the page in pageNumber. Category and language come from
     * UiUtils.selectedCategoryId and UiUtils.selectedLanguageId as they stand.
     */
    private void loadVideoList() {
        try {
            JSONObject jsonRequest = new JSONObject();
            // pageNumber is read when the request is built, so a caller must change it before
            // calling this method.
            jsonRequest.put("page_number", pageNumber);
            jsonRequest.put("firebase_id", FirebaseInstanceId.getInstance().getToken());
            jsonRequest.put("device_id", DeviceIdUtils.getDeviceId(this));
            jsonRequest.put("category_id", UiUtils.selectedCategoryId);
            jsonRequest.put("language_id", UiUtils.selectedLanguageId);
            // Posts to AppVideoList.php under the base URL stored in preferences. Both listener
            // callbacks update the feed UI.
            new ApiClient(this).sendRequest(
                    AppConfig.getPreferenceString(this, AppConfig.MAIN_URL_PREF_KEY) + "AppVideoList.php"
                    , jsonRequest.toString()
                    , new ApiClient.ResponseListener() {
                        @Override
                        public void onStart() {
                            if (pageNumber > 1) {
                                // For later pages a null row is appended as a loading cell.
                                // onResponse removes that last row, so nothing else may be
                                // appended between the two calls.
                                feedList.add(null);
                                feedAdapter.notifyItemInserted(feedList.size() - 1);
                                rlvGlobalProgressbar.setVisibility(View.VISIBLE);
                            } else {
                                // Page one shows the shimmer instead of a loader row; onResponse
                                // hides it only on the page-one path.
                                recyclerListCategory.showShimmerAdapter();
                            }
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.e(LOG_TAG, "response = " + response);
                            // The loader is hidden and the flags are reset first, so a failed
                            // response still ends the refresh spinner and lets scrolling try
                            // again.
                            rlvGlobalProgressbar.setVisibility(View.GONE);

                            // Example: the first page returns 15 items, so firstPageSize becomes
                            // 15 and paging stays on; if page 3 then returns 7, 7 < 15 leaves
                            // canLoadMore false and scrolling requests no more pages.
                            canLoadMore = false;
                            isLoading = false;
                            swipeContainer.setRefreshing(false);

                            if (pageNumber > 1) {
                                // Drops the null loader row appended in onStart. After removal the
                                // size equals that row's old index; for example, 16 rows with the
                                // loader at 15 leave 15 rows, and row 15 is reported removed.
                                feedList.remove(feedList.size() - 1);
                                feedAdapter.notifyItemRemoved(feedList.size());
                            }

                            try {
                                // Parsing happens only when handleErrorResponse returns false; the
                                // other branch only updates the empty-state view for page one.
                                if (!ApiClient.handleErrorResponse(VideoListByCLActivity.this, response, false)) {

                                    final Gson gson = new Gson();
                                    final JSONObject data = ApiClient.parseData(response);
                                    try {
                                        // Gson maps the "status_video_list" array to VideoItem
                                        // objects. If the key is missing, getJSONArray throws
                                        // JSONException, the catch below logs it and nothing is
                                        // added.
                                        final ArrayList<VideoItem> videoList = gson.fromJson(data.getJSONArray("status_video_list").toString(), new TypeToken<ArrayList<VideoItem>>() {
                                        }.getType());

                                        // Runs on the first successfully parsed response only,
                                        // which fixes the page size that later pages are compared
                                        // with.
                                        if (firstLoad) {
                                            firstPageSize = videoList.size();
                                            firstLoad = false;
                                        }

                                        // a page smaller than the first one means the list has ended
                                        if (videoList.size() >= firstPageSize) {
                                            canLoadMore = true;
                                        }

                                        if (videoList != null) {
                                            // New items are appended, so a page-one reload must
                                            // clear feedList beforehand, as refresh does.
                                            feedList.addAll(videoList);
                                            feedAdapter.notifyDataSetChanged();
                                        }

                                        // The shimmer and empty-state view belong to page one;
                                        // later pages leave them as they are.
                                        if (pageNumber == 1) {
                                            recyclerListCategory.hideShimmerAdapter();
                                            if (feedList.isEmpty()) {
                                                NoDataFound.setVisibility(View.VISIBLE);

                                            } else {
                                                NoDataFound.setVisibility(View.GONE);
                                            }
                                        }

                                        Log.e(LOG_TAG, "Size " + feedList.size());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // On an error response for page one, the empty-state view
                                    // still reflects whether the feed holds any rows.
                                    if (pageNumber == 1) {
                                        if (feedList.isEmpty()) {
                                            NoDataFound.setVisibility(View.VISIBLE);

                                        } else {
                                            NoDataFound.setVisibility(View.GONE);
                                        }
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
     * Requests related videos using the video, category and language ids of the item at position
     * in the given list, which may be feedList or relatedList. Results always go into the
     * relatedList field, not the parameter. onStart clears that field and shows the loader;
     * onResponse hides the loader, appends the results and shows the section.
     */
    public void loadRelatedVideos(final ArrayList<Object> relatedList, final int position) {
        Log.e(LOG_TAG, "position :  " + position);
        try {
            JSONObject jsonRequest = new JSONObject();
            // All three ids are read here, before the request is sent, so clearing relatedList in
            // onStart cannot affect them even when the parameter is that same list.
            jsonRequest.put("video_id", ((VideoItem) relatedList.get(position)).videoId);
            jsonRequest.put("category_id", ((VideoItem) relatedList.get(position)).categoryId);
            jsonRequest.put("language_id", ((VideoItem) relatedList.get(position)).languageId);
            new ApiClient(this).sendRequest(
                    AppConfig.getPreferenceString(this, AppConfig.MAIN_URL_PREF_KEY) + "RelatedVideos.php"
                    , jsonRequest.toString()
                    , new ApiClient.ResponseListener() {
                        @Override
                        public void onStart() {
                            // The field is named explicitly because the parameter relatedList
                            // shadows it.
                            VideoListByCLActivity.this.relatedList.clear();
                            relatedAdapter.notifyDataSetChanged();

                            // Both result sections stay invisible while dataCellLoader spins;
                            // INVISIBLE keeps their layout space.
                            rrBottomDataCell.setVisibility(View.INVISIBLE);
                            rlRelated.setVisibility(View.INVISIBLE);
                            dataCellLoader.setVisibility(View.VISIBLE);

                        }

                        @Override
                        public void onResponse(String response) {
                            Log.e(LOG_TAG, "response = " + response);
                            rrBottomDataCell.setVisibility(View.VISIBLE);
                            dataCellLoader.setVisibility(View.GONE);
                            try {
                                if (!ApiClient.handleErrorResponse(VideoListByCLActivity.this, response, false)) {
                                    final Gson gson = new Gson();
                                    final JSONObject data = ApiClient.parseData(response);
                                    try {
                                        final ArrayList<VideoItem> relatedVideoList = gson.fromJson(data.getJSONArray("related_video_list").toString(), new TypeToken<ArrayList<VideoItem>>() {
                                        }.getType());
                                        // A successful parse shows the section even when it
                                        // returns an empty list; a JSONException skips this block
                                        // and leaves the section hidden.
                                        if (relatedVideoList != null) {
                                            VideoListByCLActivity.this.relatedList.addAll(relatedVideoList);
                                            rlRelated.setVisibility(View.VISIBLE);
                                        } else {
                                            rlRelated.setVisibility(View.INVISIBLE);
                                        }
                                        relatedAdapter.notifyDataSetChanged();

                                        Log.e(LOG_TAG, "Size " + VideoListByCLActivity.this.relatedList.size());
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
     * If no file exists for videoPath: cancels any download still held in downloadId, resets the
     * download UI and clears isDownloaded, then asks for storage permissions. After a grant it
     * wires the download button (ad first, then startDownload) and the cancel button. If the file
     * exists, it turns videoPath into the full path and shows the finished state.
     */
    public void updateDownloadState() {
        if (!FileUtils.containsFile(this, videoPath)) {
            // Stops a download started for a previously opened video, since downloadId still holds
            // that id.
            PRDownloader.cancel(downloadId);
            llDownloadCell.setVisibility(View.GONE);
            imgDownload.setEnabled(true);
            imgDownload.setVisibility(View.VISIBLE);
            imgCancel.setVisibility(View.GONE);
            imgDownload.setImageResource(R.drawable.download);
            isDownloaded = false;

            // Asks for read and write storage together; the download and cancel listeners are set
            // only when both are granted.
            Dexter.withActivity(this)
                    .withPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE
                            , Manifest.permission.WRITE_EXTERNAL_STORAGE
                    })
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            if (report.areAllPermissionsGranted()) {
                                imgDownload.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(final View v) {
                                        // Disabled while the ad is pending, so repeat taps cannot
                                        // start several ads or downloads; both ad callbacks enable
                                        // it again.
                                        v.setEnabled(false);
                                        final InterstitialAd ad = new InterstitialAd(getApplicationContext());
                                        ad.setAdUnitId(getString(R.string.adUnitFullID));
                                        AdRequest request = new AdRequest.Builder().addTestDevice("10320A15A6A126B7BEF2315871DC3224").build();
                                        ad.loadAd(request);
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
                                        // Cancelling triggers the download's onCancel listener,
                                        // which resets the UI and downloadId.
                                        PRDownloader.cancel(downloadId);
                                    }
                                });
                            } else {
                                UiUtils.showSnackbar(imgWhatsApp, "Permissions are not granted!");
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            // Continues to the system permission dialog without showing a
                            // rationale first.
                            token.continuePermissionRequest();
                        }
                    })
                    .check();
        } else {
            // openVideo sets videoPath back to the bare key before each call, so this prefix is
            // applied once per opened video.
            videoPath = storageDir + "/" + videoPath;
            llDownloadCell.setVisibility(View.GONE);
            imgDownload.setEnabled(false);
            imgDownload.setVisibility(View.VISIBLE);
            imgCancel.setVisibility(View.GONE);
            imgDownload.setImageResource(R.drawable.success);
            isDownloaded = true;
        }
    }

    /**
     * Acts as a toggle on downloadId's status: a running download is paused, a paused one is
     * resumed, and otherwise a new download of videoUrl into storageDir is started under the name
     * held in videoPath. The progress cell is shown before any branch.
     */
    public void startDownload() {
        llDownloadCell.setVisibility(View.VISIBLE);

        // a tap on a running download pauses it
        if (com.downloader.Status.RUNNING == PRDownloader.getStatus(downloadId)) {
            PRDownloader.pause(downloadId);
            return;
        }

        // The spinner stays indeterminate and blue until onStartOrResume switches it to the
        // percentage display.
        imgDownload.setEnabled(false);
        progressBarFifteen.setIndeterminate(true);
        progressBarFifteen.getIndeterminateDrawable().setColorFilter(Color.BLUE, android.graphics.PorterDuff.Mode.SRC_IN);
        if (com.downloader.Status.PAUSED == PRDownloader.getStatus(downloadId)) {
            PRDownloader.resume(downloadId);
            return;
        }

        // videoPath is still the bare key here and serves as the file name inside storageDir;
        // onDownloadComplete later prefixes it.
        downloadId = PRDownloader.download(videoUrl, storageDir, videoPath).build().setOnStartOrResumeListener(new OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {
                progressBarFifteen.setIndeterminate(false);
            }
        }).setOnPauseListener(new com.downloader.OnPauseListener() {
            @Override
            public void onPause() {
            }
        }).setOnCancelListener(new com.downloader.OnCancelListener() {
            // Restores the idle state: download icon enabled, progress cell hidden, progress
            // cleared and downloadId back to 0, so the next tap starts a fresh download.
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
                // The first progress event swaps the download icon for the cancel icon.
                imgDownload.setVisibility(View.GONE);
                imgCancel.setVisibility(View.VISIBLE);
                // Computed in long arithmetic before the int cast. Example: 2,500,000 of
                // 10,000,000 bytes gives 250,000,000 / 10,000,000 = 25 percent.
                long progressPercent = progress.currentBytes * 100L / progress.totalBytes;
                progressBarFifteen.setProgress((int) progressPercent);
                textViewProgressFifteen.setText("Downloading : " + FileUtils.formatUsage(progress.currentBytes, progress.totalBytes));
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
                isDownloaded = true;
                videoPath = storageDir + "/" + videoPath;
            }

            @Override
            public void onError(com.downloader.Error error) {
                imgDownload.setEnabled(true);
                imgDownload.setVisibility(View.VISIBLE);
                imgCancel.setVisibility(View.GONE);
                imgDownload.setImageResource(R.drawable.download);
                llDownloadCell.setVisibility(View.GONE);
                UiUtils.showSnackbar(imgWhatsApp, "Error " + error.toString());
                Log.e(LOG_TAG, "Error " + error.toString());
                textViewProgressFifteen.setText("");
                progressBarFifteen.setProgress(0);
                downloadId = 0;
                progressBarFifteen.setIndeterminate(false);
            }
        });
    }

    /**
     * Order matters: the layout must be set before ButterKnife binds it, and setupViews needs the
     * bound views. setupDraggableView runs last and hides the panel.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list_by_cat);
        ButterKnife.bind(this);
        setupViews();
        AdManager.showBannerAd(this,llAdView,new AdView(this));
        setupDraggableView();
    }

    /**
     * Jzvd.backPress handles the press first, for example by leaving fullscreen, and returns true
     * when it does. Otherwise a maximized, visible panel is minimized and the press stops there.
     * In every other case, including a maximized panel that is GONE, the default back action runs.
     */
    @Override
    public void onBackPressed() {
        Log.e(LOG_TAG, "isFullscreen");
        if (!Jzvd.backPress()) {
            if (draggableView.isMaximized()) {
                Log.e(LOG_TAG, "draggableView");
                if (draggableView.getVisibility() != View.GONE) {
                    draggableView.minimize();
                    return;
                }
            } else {
                Log.e(LOG_TAG, "super");
            }
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // The toolbar's up arrow finishes the activity; the superclass is still called with the
        // item.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Releases every Jzvd player when the activity leaves the foreground; the panel itself stays
     * as it was.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.e(LOG_TAG, "onPause ");
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(LOG_TAG, "onResume ");
    }

    /**
     * Turns Jzvd user-action codes into log lines labelled with the event name and, when present,
     * the first extra argument as a title. It holds no reference to the activity because it is a
     * static nested class.
     */
    static class PlayerEventLogger implements JZUserAction {
        @Override
        public void onEvent(int what, Object url, int screen, Object... objects) {
            String whatEvent = "unknow";
            switch (what) {
                case ON_CLICK_START_ICON:
                    // The length check keeps an event with no extra arguments from throwing on
                    // objects[0].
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

                // These two codes come from JZUserActionStd; the earlier cases use constants
                // inherited from JZUserAction.
                case JZUserActionStd.ON_CLICK_START_THUMB:
                    whatEvent = "ON_CLICK_START_THUMB title is : " + (objects.length == 0 ? "" : objects[0]);
                    break;
                case JZUserActionStd.ON_CLICK_BLANK:
                    whatEvent = "ON_CLICK_BLANK title is : " + (objects.length == 0 ? "" : objects[0]);
                    break;
                // Unknown codes log only the default label and return without the url and screen
                // suffix.
                default:
                    Log.i("USER_EVENT", whatEvent);
                    return;
            }
            // Example: a pause on a video titled T logs "ON_CLICK_PAUSE title is : T url is : "
            // followed by the url and the screen value.
            whatEvent = whatEvent + " url is : " + url + " screen is : " + screen;
            Log.i("USER_EVENT", whatEvent);
        }
    }

}
