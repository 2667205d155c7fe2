/*
 * Shows a paged list of popular status videos from the server in an asymmetric grid, and plays
 * them in a pop-up dialog or through MainActivity. onCreateView binds the views and calls
 * setupViews, which builds the dialog, the adapter and the listeners, then starts the first load
 * through checkInternetAndLoad and fetchSearchVideos. Scrolling near the end raises pageNumber and
 * loads again, and swipe-to-refresh clears the lists and reloads page 1. The fields isLoading,
 * canLoadMore and initialItemCount, together with the parallel lists items and demoItems, carry
 * the paging state between these calls. A local broadcast scrolls the list to the top, and
 * onDestroyView unregisters that receiver.
 */
package com.obriren.video_status.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obriren.video_status.R;
import com.obriren.video_status.activities.MainActivity;
import com.obriren.video_status.activities.SearchVideoListByCLActivity;
import com.obriren.video_status.adapter.MainSearchAdapter;
import com.obriren.video_status.callback.Callback2;
import com.obriren.video_status.model.VideoItem;
import com.obriren.video_status.network.ApiClient;
import com.obriren.video_status.universalvideoview.UniversalVideoView;
import com.obriren.video_status.util.AppConfig;
import com.obriren.video_status.util.DeviceIdUtils;
import com.obriren.video_status.util.UiUtils;
import com.obriren.video_status.viewcomponent.strageedview.DemoItem;
import com.obriren.video_status.viewcomponent.strageedview.DemoItemFactory;
import com.obriren.video_status.viewcomponent.strageedview.SpacingItemDecoration;
import com.obriren.video_status.viewcomponent.strageedview.asymmetricgridview.AsymmetricAdapter;
import com.obriren.video_status.viewcomponent.strageedview.asymmetricgridview.AsymmetricRecyclerView;
import com.felipecsl.asymmetricgridview.library.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Callback2 only through onComplete, which just logs.
 */
public class SearchFragment extends Fragment implements Callback2
{

    private static final String TAG = SearchFragment.class.getSimpleName();
    public View rootView;

    private LinearLayoutManager layoutManager;

    private MainSearchAdapter adapter;

    /**
     * These three values are read again from layoutManager on every downward scroll and are only
     * used for the end-of-list check.
     */
    private int visibleItemCount;
    private int totalItemCount;
    private int pastVisibleItems;

    /**
     * Starts at 1. The scroll listener raises it and swipe refresh sets it back to 1. Page 1 is
     * the only page that updates the empty-state view, and it is the only page that doesn't show
     * the progress bar in onStart.
     */
    private int pageNumber = 1;
    /**
     * Only the pagination path sets this to true, before it requests a page, and every response
     * clears it. So each request produces at most one extra page.
     */
    private boolean isLoading;
    /**
     * Every response clears this first. It turns true again only when the page held at least
     * initialItemCount videos. For example, a first page of 20 sets the limit to 20, and a later
     * page of 12 stops paging until swipe refresh.
     */
    private boolean canLoadMore = true;
    private int initialItemCount;

    @BindView(R.id.btnRetry)
    Button btnRetry;

    /**
     * Each successful response appends the same number of entries to demoItems and to items, so
     * position n in one matches position n in the other for the adapter.
     */
    List<DemoItem> demoItems;
    private ArrayList<Object> items;

    @BindView(R.id.recyclerListCategory)
    AsymmetricRecyclerView recyclerListCategory;

    @BindView(R.id.swipeContainer)
    SwipeRefreshLayout swipeContainer;

    @BindView(R.id.rlvGlobalProgressbar)
    RelativeLayout rlvGlobalProgressbar;

    @BindView(R.id.txtSearch)
    TextView txtSearch;

    @BindView(R.id.NoDataFound)
    RelativeLayout NoDataFound;

    @BindView(R.id.txtMessages)
    TextView txtMessages;

    /**
     * Built once in setupViews and reused for every video tap. The view fields below are looked up
     * from it a single time.
     */
    Dialog videoDialog;

    UniversalVideoView videoView;
    RelativeLayout videoLoader;

    TextView txtTitle;
    TextView txtCategoryName;
    TextView txtVideoViews;

    boolean isFullscreen;

    View videoLayout, firstOverlay, secondOverlay;

    private String videoUrl;
    /**
     * Set in startVideoPlayback as 405/720 of the layout width. For example, a width of 1080 gives
     * 607.
     */
    private int videoHeight;

    /**
     * Only the first parsed response sets initialItemCount. Swipe refresh doesn't reset this, so
     * the limit from the first page stays in force.
     */
    private boolean isFirstLoad = true;

    /**
     * Builds a translucent, full-screen, centred dialog with no dim behind it that closes on an
     * outside touch. Both lp and the animation line change the object returned by
     * getWindow().getAttributes().
     */
    @SuppressLint("InflateParams")
    public static Dialog createVideoDialog(Context c) {
        Log.e(TAG, "createSelectPhotoDialog");
        Dialog dialog = new Dialog(c, android.R.style.Theme_Translucent_NoTitleBar);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        lp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationsFromCenter;
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(LayoutInflater.from(c).inflate(R.layout.dialog_popup_video_view, null));
        return dialog;
    }

    /**
     * c must be an Activity, because Cancel casts it to one to finish it. While offline, the
     * dialog can't be dismissed by tapping outside, so the user has to pick Retry or Cancel.
     */
    private void checkInternetAndLoad(final Context c) {
        if (!UiUtils.isNetworkConnected(c, false)) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(c);
            builder.setCancelable(false);
            builder.setMessage(R.string.error_internet_check)
                    .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Log.d(getLogTag(), "onClick");
                            // Retry checks the network again. If it is still offline, it shows a
                            // new dialog from the same builder, so the loop only ends with a
                            // connection or with Cancel.
                            if (!UiUtils.isNetworkConnected(c, false)) {
                                builder.create().show();
                            } else {
                                fetchSearchVideos();
                            }
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    ((Activity) c).finish();
                    dialog.dismiss();
                }
            }).create().show();
        } else {
            fetchSearchVideos();
        }
    }

    static String getLogTag() {
        return TAG;
    }

    /**
     * Must run after ButterKnife.bind, because every step below uses bound views. It registers the
     * broadcast receiver that onDestroyView unregisters.
     */
    private void setupViews() {
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the progress bar here because onStart hides nothing for page 1. onResponse
                // hides it again.
                rlvGlobalProgressbar.setVisibility(View.VISIBLE);
                checkInternetAndLoad(getActivity());
            }
        });

        videoDialog = createVideoDialog(getActivity());
        videoView = videoDialog.findViewById(R.id.videoView);
        videoLayout = videoDialog.findViewById(R.id.video_layout);

        videoLoader = videoDialog.findViewById(R.id.videoLoader);

        txtTitle = videoDialog.findViewById(R.id.txtTitle);
        txtCategoryName = videoDialog.findViewById(R.id.txtCategoryName);
        txtVideoViews = videoDialog.findViewById(R.id.txtVideoViews);

        firstOverlay = videoDialog.findViewById(R.id.view1);
        secondOverlay = videoDialog.findViewById(R.id.view2);

        // Both overlays only dismiss the dialog. Playback is paused later only by onPause or
        // replaced by the next tap.
        firstOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e(getLogTag(), "Click");
                videoDialog.dismiss();
            }
        });

        secondOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e(getLogTag(), "Click");
                videoDialog.dismiss();
            }
        });

        txtSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), SearchVideoListByCLActivity.class));
            }
        });

        // The adapter keeps these same list objects. The refresh and response code change them in
        // place and then call notifyDataSetChanged.
        items = new ArrayList<>();
        demoItems = new ArrayList<>();

        adapter = new MainSearchAdapter(getActivity(), demoItems, items);
        // The scroll math below reads child and item counts from this LinearLayoutManager, even
        // though the view is asked for 3 columns.
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerListCategory.setLayoutManager(layoutManager);
        recyclerListCategory.setRequestedColumnCount(3);
        recyclerListCategory.setDebugging(true);
        recyclerListCategory.setRequestedHorizontalSpacing(Utils.dpToPx(getActivity(), 3.0F));
        recyclerListCategory.addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.recycler_padding)));
        recyclerListCategory.setAdapter(new AsymmetricAdapter<>(getActivity(), recyclerListCategory, adapter));

        // The first load starts before the scroll listener is attached, and it leaves isLoading
        // false.
        checkInternetAndLoad(getActivity());

        recyclerListCategory.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Log.d(getLogTag(), "onScrolled");
                // Check for scroll down
                if (dy > 0) {
                    Log.d(getLogTag(), "dy = " + dy);
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

                    Log.d(getLogTag(), "isLoading = " + isLoading);
                    Log.d(getLogTag(), "canLoadMore = " + canLoadMore);
                    if (!isLoading && canLoadMore) {

                        Log.d(getLogTag(), "visibleItemCount = " + visibleItemCount);
                        Log.d(getLogTag(), "pastVisibleItems = " + pastVisibleItems);
                        Log.d(getLogTag(), "(visibleItemCount + pastVisibleItems) = " + (visibleItemCount + pastVisibleItems));
                        Log.d(getLogTag(), "totalItemCount = " + totalItemCount);

                        // Fires when the last visible row reaches the end. For example, 6 visible
                        // children starting at position 14 out of 20 items gives 6 + 14 = 20,
                        // which is at least 20, so the next page loads.
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            Log.d(getLogTag(), "Pagination = true ");
                            isLoading = true;
                            // The page number goes up before the network check. If the offline
                            // dialog then gets Retry, the request uses the raised page number.
                            pageNumber++;
                            checkInternetAndLoad(getActivity());
                        }
                    }
                }
            }
        });

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing both lists and notifying before the reload removes the old rows at
                // once. Setting canLoadMore to true lets paging work again after a short page.
                canLoadMore = true;
                swipeContainer.setRefreshing(true);

                demoItems.clear();
                items.clear();
                adapter.notifyDataSetChanged();

                pageNumber = 1;
                checkInternetAndLoad(getActivity());
            }
        });


        adapter.setOnItemClickListener(new MainSearchAdapter.OnItemClickListener() {
            @Override
            public void onItemAction(View view, boolean isVideo, int position) {
                // Assumes the host is MainActivity. Its own player is hidden before either branch
                // runs.
                MainActivity activity = (MainActivity) getActivity();
                if (activity != null) activity.hideVideoPlayer();
                if (isVideo) {
                    // The empty path, the visible loader and the hidden layout reset the dialog
                    // from any earlier video. Position indexes items, which stays aligned with
                    // demoItems.
                    videoView.setVideoPath("");
                    videoLoader.setVisibility(View.VISIBLE);
                    videoLayout.setVisibility(View.GONE);
                    videoView.requestFocus();
                    videoUrl = ((VideoItem) items.get(position)).videoUrl;
                    txtTitle.setText(((VideoItem) items.get(position)).title);
                    txtCategoryName.setText(((VideoItem) items.get(position)).categoryName);
                    txtVideoViews.setText(((VideoItem) items.get(position)).randomView + " Views");
                    startVideoPlayback();
                    // Restarting on completion makes the dialog video loop until the dialog is
                    // dismissed or the fragment pauses.
                    videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            videoView.start();
                        }
                    });
                    // The loader covers the video until playback starts and comes back while the
                    // player is buffering.
                    videoView.setVideoViewCallback(new UniversalVideoView.VideoViewCallback() {
                        @Override
                        public void onStart(MediaPlayer mediaPlayer) {
                            videoLoader.setVisibility(View.GONE);
                            Log.e(getLogTag(), "onStart UniversalVideoView callback");
                        }

                        @Override
                        public void onBufferingStart(MediaPlayer mediaPlayer) {
                            videoLoader.setVisibility(View.VISIBLE);
                            Log.e(getLogTag(), "onBufferingStart UniversalVideoView callback");
                        }

                        @Override
                        public void onPause(MediaPlayer mediaPlayer) {
                            Log.e(getLogTag(), "onPause UniversalVideoView callback");
                        }

                        @Override
                        public void onBufferingEnd(MediaPlayer mediaPlayer) {
                            videoLoader.setVisibility(View.GONE);
                            Log.e(getLogTag(), "onBufferingEnd UniversalVideoView callback");
                        }

                        @Override
                        public void onFullscreenChange(boolean isFullscreen) {
                            // The flag is stored, and the layout is set to fill its parent for
                            // both the enter and the exit.
                            SearchFragment.this.isFullscreen = isFullscreen;
                            ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
                            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                            videoLayout.setLayoutParams(layoutParams);
                            Log.d(getLogTag(), "isFullscreen :  " + isFullscreen);
                        }
                    });

                    // The dialog is shown after playback is queued. The posted runnable in
                    // startVideoPlayback runs once videoLayout has been laid out inside the shown
                    // dialog.
                    videoDialog.show();
                    videoView.setVisibility(View.VISIBLE);
                } else {
                    // Items that aren't videos are handed to MainActivity with their position and
                    // the whole items list. Any open dialog is closed first so that only one
                    // player is active.
                    if (videoDialog != null && videoDialog.isShowing()) {
                        videoDialog.dismiss();
                    }
                    if (activity != null) activity.playVideoAt(position, items);
                }
            }
        });

        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getActivity());
        // onReceive checks the action against this same string.
        IntentFilter intentFilter = new IntentFilter("com.obriren.video_status.fragment.search.fragment");
        manager.registerReceiver(searchReceiver, intentFilter);

    }

    /**
     * The work is posted to videoLayout so that getWidth returns the measured width and not 0.
     * videoUrl must be set before this is called. The layout becomes visible only after start has
     * been called.
     */
    private void startVideoPlayback() {
        videoLayout.post(new Runnable() {
            @Override
            public void run() {
                int width = videoLayout.getWidth();
                videoHeight = (int) (width * 405f / 720f);
                videoView.setVideoPath(videoUrl);
                videoView.requestFocus();
                videoView.start();

                videoLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Any matching local broadcast scrolls the list back to the first item.
     */
    private BroadcastReceiver searchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals("com.obriren.video_status.fragment.search.fragment")) {
                scrollToTop();
            }
        }
    };

    /**
     * Sends the current pageNumber with the device identifiers as a JSON body to the
     * SearchViewListDefault.php endpoint. The base URL is read from the stored preference under
     * MAIN_URL_PREF_KEY.
     */
    private void fetchSearchVideos() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("page_number", pageNumber);
            jsonObject.put("firebase_id", FirebaseInstanceId.getInstance().getToken());
            jsonObject.put("device_id", DeviceIdUtils.getDeviceId(getActivity()));
            // An empty category and language, together with is_popular "1", ask for the default
            // popular list and not a filtered one.
            jsonObject.put("category_id", "");
            jsonObject.put("language_id", "");
            jsonObject.put("is_popular", "1");

            new ApiClient(getActivity()).sendRequest(AppConfig.getPreferenceString(getActivity(), AppConfig.MAIN_URL_PREF_KEY) + "SearchViewListDefault.php",
                    jsonObject.toString(), new ApiClient.ResponseListener()
                    {
                        @Override
                        public void onStart() {
                            // For page 1 the swipe spinner or the retry button's own progress bar
                            // gives the feedback, so only later pages show the progress bar here.
                            if (pageNumber != 1) {
                                rlvGlobalProgressbar.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.e(getLogTag(), "response = " + response);
                            rlvGlobalProgressbar.setVisibility(View.GONE);
                            swipeContainer.setRefreshing(false);

                            try {
                                // Both flags are reset before parsing. If parsing throws,
                                // canLoadMore stays false and paging stops until swipe refresh.
                                canLoadMore = false;
                                isLoading = false;

                                // When handleErrorResponse returns true, nothing is added, and
                                // only the page 1 empty state is updated.
                                if (!ApiClient.handleErrorResponse(getActivity(), response, false))
                                {
                                    Gson gson = new Gson();
                                    JSONObject responseJson = ApiClient.parseData(response);
                                    try
                                    {
                                        ArrayList<VideoItem> videos = gson.fromJson(responseJson.getJSONArray("status_video_list").toString(),
                                                new TypeToken<ArrayList<VideoItem>>() {}.getType());
                                        if (isFirstLoad) {
                                            initialItemCount = videos.size();
                                            isFirstLoad = false;
                                        }

                                        // If a page holds fewer videos than the first page did, it
                                        // is treated as the last one.
                                        if (videos.size() >= initialItemCount) {
                                            canLoadMore = true;
                                        }

                                        if (videos != null)
                                        {
                                            // DemoItemFactory makes one layout entry per video,
                                            // which keeps the two lists the same length. Each page
                                            // is shuffled before it is appended, so the order
                                            // changes on every load.
                                            demoItems.addAll(DemoItemFactory.createItems(videos.size()));
                                            Collections.shuffle(videos);
                                            items.addAll(videos);
                                        }

                                        adapter.notifyDataSetChanged();

                                        Log.e(getLogTag(), "demoItems :       Size " + demoItems.size());
                                        Log.e(getLogTag(), "stringArrayList : Size " + items.size());

                                        // Only page 1 decides whether to show NoDataFound. Later
                                        // empty pages leave it as it is.
                                        if(pageNumber == 1)
                                        {
                                            if(items.isEmpty())
                                                NoDataFound.setVisibility(View.VISIBLE);
                                            else
                                                NoDataFound.setVisibility(View.GONE);

                                        }
                                    }
                                    catch (JSONException e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                                else
                                {
                                    if(pageNumber == 1 )
                                    {
                                        if(items.isEmpty())
                                            NoDataFound.setVisibility(View.VISIBLE);
                                        else
                                            NoDataFound.setVisibility(View.GONE);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing while the list is empty.
     */
    public void scrollToTop() {
        if (!items.isEmpty()) {
            layoutManager.scrollToPosition(0);
        }
    }

    @Override
    public void onComplete()
    {
        Log.e(TAG, "update");
    }

    /**
     * Binding has to happen before setupViews, which reads the bound fields and also starts the
     * first network load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search, container, false);
        ButterKnife.bind(this, rootView);
        setupViews();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause ");

        // Pauses only when the player is running, whether or not the dialog is open.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // videoDialog is never null here, because setupViews assigns it just before videoView.
        if (videoView != null && videoDialog.isShowing()) {
            // Playback is resumed only while the video dialog is open.
            videoView.start();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Removes the receiver that setupViews registered. Each new view creation registers it again,
     * so the two calls stay paired.
     */
    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(searchReceiver);
        super.onDestroyView();
    }

}
