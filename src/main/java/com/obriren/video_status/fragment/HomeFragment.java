/*
 * Shows a paged feed of videos in a swipe-to-refresh list with banner ads mixed in, and drives one
 * pending video upload whose thumbnail, progress bar, cancel and retry icons sit in a header above
 * the list. Feed pages come from fetchVideoList, started by view creation, scrolling to the end,
 * pull-to-refresh and the retry button, each going first through checkNetworkAndFetch, which holds
 * a modal retry dialog while offline. The upload is started from onResume, the retry icon and
 * connectivity changes; each resets progress, cancels the previous call and goes through
 * checkNetworkAndUpload into uploadVideo. Upload state is shared through static flags and values
 * in AppConstants and the call field. A local broadcast removes a video from the feed, and a
 * finished upload puts the new video at the top of the list and broadcasts an update.
 */
package com.obriren.video_status.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obriren.video_status.GlideHelper;
import com.obriren.video_status.R;
import com.obriren.video_status.activities.MainActivity;
import com.obriren.video_status.adapter.VideoFeedListAdapter;
import com.obriren.video_status.database.MapStore;
import com.obriren.video_status.callback.Callback2;
import com.obriren.video_status.model.VideoItem;
import com.obriren.video_status.network.ApiClient;
import com.obriren.video_status.util.AppConfig;
import com.obriren.video_status.util.AppConstants;
import com.obriren.video_status.util.DeviceIdUtils;
import com.obriren.video_status.util.UiUtils;
import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;
import com.androidstudy.networkmanager.Monitor;
import com.androidstudy.networkmanager.Tovuti;
import com.clockbyte.admobadapter.bannerads.AdmobBannerRecyclerAdapterWrapper;
import com.clockbyte.admobadapter.bannerads.BannerAdViewWrappingStrategyBase;
import io.github.lizhangqu.coreprogress.ProgressHelper;
import io.github.lizhangqu.coreprogress.ProgressUIListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback2 is implemented through onComplete, which only logs.
 */
public class HomeFragment extends Fragment implements Callback2 {

    private final static String TAG = HomeFragment.class.getSimpleName();

    /**
     * Holds the inflated fragment layout that ButterKnife binds the fields below against.
     */
    public View rootView;

    private VideoFeedListAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * The adapter is built on this same list instance, so the list is only cleared and mutated,
     * never reassigned. It holds VideoItem entries plus, while a later page loads, one trailing
     * null entry; every change must be followed by an adapter notify call.
     */
    private ArrayList<Object> videoList;
    /**
     * Set true by the scroll listener before a page fetch and cleared only in the fetch's
     * onResponse, so a second scroll-triggered fetch cannot start while one is pending.
     */
    private boolean isLoading;
    private int firstVisibleItem, visibleItemCount, totalItemCount;
    /**
     * One-based page index sent to the server. The scroll listener increments it before each fetch
     * and refresh resets it to 1; any value above 1 means the page is appended under a loading row
     * instead of shown with the shimmer.
     */
    private int pageNumber = 1;
    /**
     * Cleared at the start of every fetch response and set back only when the page held at least
     * firstPageSize videos, so an error response also stops scroll paging until a refresh.
     */
    private boolean hasMorePages = true;

    @BindView(R.id.header)
    RecyclerViewHeader recyclerHeader;

    /**
     * isFirstPage is not reset by refresh, so firstPageSize keeps the size of the first page this
     * view ever received. Example: a first page of 20 sets the threshold to 20; if that page was
     * empty the threshold is 0 and every later page keeps paging on.
     */
    private boolean isFirstPage = true;
    private int firstPageSize;
    @BindView(R.id.recyclerListCategory)
    ShimmerRecyclerView recyclerListCategory;
    @BindView(R.id.swipeContainer)
    SwipeRefreshLayout swipeContainer;
    @BindView(R.id.NoDataFound)
    RelativeLayout NoDataFound;
    @BindView(R.id.btnRetry)
    Button btnRetry;
    @BindView(R.id.rlvGlobalProgressbar)
    RelativeLayout rlvGlobalProgressbar;
    @BindView(R.id.rrHeader)
    RelativeLayout rrHeader;
    @BindView(R.id.uploadProgress)
    ProgressBar uploadProgress;
    @BindView(R.id.imgCancel)
    ImageView imgCancel;
    @BindView(R.id.imgVideoImage)
    ImageView imgVideoImage;
    /**
     * The upload call currently in flight. It is cancelled before each restart and by the cancel
     * dialog, and onFailure compares against it to tell a replaced call from the current one.
     */
    Call call;
    /**
     * Set true only by the cancel dialog and reset in onResume, so onFailure can tell a user
     * cancel from a network or server failure.
     */
    boolean isUploadCancelled = false;
    @BindView(R.id.imgRetry)
    ImageView imgRetry;
    @BindView(R.id.txtMessages)
    TextView txtMessages;


    /**
     * Views must be bound before initViews, which uses the bound fields and starts the first page
     * fetch, so each new view fetches page 1 again.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        ButterKnife.bind(this, rootView);
        initViews();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Whenever the fragment resumes with an upload pending, the upload restarts from zero: the
     * running call, if any, is cancelled and a new one is made, whether or not isUploadInProgress
     * was set.
     */
    @Override
    public void onResume() {
        Log.e(TAG, "onResume" + AppConstants.isUploadVideo);
        if (AppConstants.isUploadVideo) {
            isUploadCancelled = false;
            rrHeader.setVisibility(View.VISIBLE);
            Log.e(TAG, "Uploading1");
            GlideHelper.with(getActivity()).load(AppConstants.selectedVideoPath).placeholder(R.drawable.holder)
                    .into(imgVideoImage);
            uploadProgress.setProgress(0);
            // When uploadVideo replaces the field before the cancelled call's failure runs on the
            // UI thread, the guard in onFailure keeps the old call from clearing
            // isUploadInProgress.
            if (call != null) {
                call.cancel();
            }
            checkNetworkAndUpload(getActivity());
        } else {
            rrHeader.setVisibility(View.GONE);
        }
        super.onResume();
    }

    /**
     * Uploads at once when online. Offline, a non-cancelable dialog is shown whose Retry checks
     * again and whose Cancel finishes the host activity; the context is cast to Activity, so
     * callers pass the activity.
     */
    private void checkNetworkAndUpload(final Context context) {
        if (!UiUtils.isNetworkConnected(context, false)) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setMessage(R.string.error_internet_check);
            builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.d(TAG, "onClick");
                    if (!UiUtils.isNetworkConnected(context, false)) {
                        // Pressing an AlertDialog button dismisses it, so a fresh dialog from the
                        // same builder is shown to keep prompting while still offline.
                        builder.create().show();
                    } else {
                        uploadVideo();
                    }
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((Activity) context).finish();
                    // The host activity is finished before the dialog closes, so declining to
                    // retry leaves the screen.
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else {
            uploadVideo();
        }
    }

    /**
     * Same offline dialog flow as checkNetworkAndUpload, but it leads to fetchVideoList with the
     * current pageNumber, so a page skipped while offline is requested again on retry.
     */
    private void checkNetworkAndFetch(final Context context) {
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
                        fetchVideoList();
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
            fetchVideoList();
        }
    }

    /**
     * Wires the list, adapter, ad wrapper, scroll paging, refresh, cell clicks, the delete
     * receiver, upload cancel and retry, and the connectivity monitor, then starts the first page
     * fetch.
     */
    private void initViews() {
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkNetworkAndFetch(getActivity());
            }
        });
        videoList = new ArrayList<>();
        adapter = new VideoFeedListAdapter(getActivity(), videoList);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerListCategory.setLayoutManager(layoutManager);
        recyclerHeader.attachTo(recyclerListCategory);
        // The RecyclerView gets this wrapper rather than the feed adapter: the first ad goes at
        // index 10, then one after every 10 feed items, at most 10 ads, each a medium rectangle.
        // Layout manager counts therefore include ad rows, while videoList indices do not.
        final AdmobBannerRecyclerAdapterWrapper adMobAdapter = AdmobBannerRecyclerAdapterWrapper.builder(getActivity())
                .setFirstAdIndex(10)
                .setLimitOfAds(10)
                .setSingleAdSize(AdSize.MEDIUM_RECTANGLE)
                .setNoOfDataBetweenAds(10)
                .setAdapter(adapter)
                .setSingleAdUnitId(getString(R.string.adUnitID)).setAdViewWrappingStrategy(new BannerAdViewWrappingStrategyBase() {
                    @Override
                    protected ViewGroup getAdViewWrapper(ViewGroup parent) {
                        return (ViewGroup) LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.banner_ad_container, parent, false);
                    }

                    @Override
                    protected void addAdViewToWrapper(ViewGroup bannerView, AdView adView) {
                        // The AdView goes into the inner ad_container, not the wrapper root.
                        ViewGroup adCardView = bannerView.findViewById(R.id.ad_container);
                        adCardView.addView(adView);
                    }

                    @Override
                    protected void recycleAdViewWrapper(ViewGroup bannerView, AdView adView) {
                        // Removes the first ad view found in the container.
                        ViewGroup adCardView = bannerView.findViewById(R.id.ad_container);
                        // Only AdView children are removed, so the container's other children
                        // stay in place.
                        for (int i = 0; i < adCardView.getChildCount(); i++) {
                            View view = adCardView.getChildAt(i);
                            if (view instanceof AdView) {
                                // Breaking right after the removal means the shifted child indices
                                // are never read.
                                adCardView.removeViewAt(i);
                                break;
                            }
                        }
                    }
                }).build();
        recyclerListCategory.setAdapter(adMobAdapter);
        // The first page is requested once the wrapper adapter is in place; paging by scroll is
        // wired only afterwards.
        checkNetworkAndFetch(getActivity());

        // Only downward scrolls (dy > 0) can trigger a fetch. Example: 5 visible rows from
        // position 15 with 20 rows in total gives 5 + 15 >= 20, so page 2 is requested.
        recyclerListCategory.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    if (!isLoading && hasMorePages) {
                        if (((visibleItemCount + firstVisibleItem) >= totalItemCount)) {
                            isLoading = true;
                            // The page number moves forward before the network check, so if the
                            // offline dialog is shown, its Retry fetches this same new page.
                            pageNumber++;

                            checkNetworkAndFetch(getActivity());
                        }
                    }
                }
            }
        });

        // Clears the feed and goes back to page 1; the swipe spinner is hidden at once because
        // page 1 shows the shimmer while loading. isLoading and the first-page threshold are left
        // as they are.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                hasMorePages = true;
                swipeContainer.setRefreshing(false);
                videoList.clear();
                adapter.notifyDataSetChanged();

                pageNumber = 1;
                checkNetworkAndFetch(getActivity());
            }
        });

        // The host must be a MainActivity, as the cast shows; the null check skips clicks arriving
        // after the fragment was detached. The whole feed list is handed to the player together
        // with the position.
        adapter.setListener(new VideoFeedListAdapter.OnCellClickListener() {
            @Override
            public void onCellClick(int position, boolean isFavAdded) {

                MainActivity activity = (MainActivity) getActivity();
                if (activity != null)
                    activity.playVideoAt(position, videoList);
            }
        });
        // Registered once per view and unregistered in onDestroyView, pairing with the view's
        // lifetime.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter("com.obriren.video_status.fragment.home.fragment");
        localBroadcastManager.registerReceiver(uploadReceiver, intentFilter);

        // After confirmation, the call is cancelled and both static flags are cleared, so onResume
        // will not restart the upload; isUploadCancelled makes the cancel's failure callback reset
        // the icons rather than show retry.
        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(false);
                builder.setMessage(R.string.error_delete_upload);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d(TAG, "onClick");
                        if (call != null) {
                            call.cancel();
                        }
                        isUploadCancelled = true;
                        AppConstants.isUploadVideo = false;
                        AppConstants.isUploadInProgress = false;
                        rrHeader.setVisibility(View.GONE);


                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });
        // Restarts the upload from zero: icons swapped back to cancel, header and thumbnail shown
        // again, progress reset, old call cancelled. Offline, a dialog repeats these steps once
        // the network returns and Cancel finishes the activity; checkNetworkAndUpload checks the
        // network once more either way.
        imgRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!UiUtils.isNetworkConnected(getActivity(), false)) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setCancelable(false);
                    builder.setMessage(R.string.error_internet_check);
                    builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.d(TAG, "onClick");
                            if (!UiUtils.isNetworkConnected(getActivity(), false)) {
                                builder.create().show();
                            } else {
                                imgCancel.setVisibility(View.VISIBLE);
                                imgRetry.setVisibility(View.GONE);
                                rrHeader.setVisibility(View.VISIBLE);
                                Log.e(TAG, "Uploading1");
                                GlideHelper.with(getActivity()).load(AppConstants.selectedVideoPath).placeholder(R.drawable.holder)
                                        .into(imgVideoImage);
                                uploadProgress.setProgress(0);
                                if (call != null) {
                                    call.cancel();
                                }
                                checkNetworkAndUpload(getActivity());
                            }
                        }
                    });
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getActivity().finish();
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();

                } else {
                    imgCancel.setVisibility(View.VISIBLE);
                    imgRetry.setVisibility(View.GONE);
                    rrHeader.setVisibility(View.VISIBLE);
                    Log.e(TAG, "Uploading1");
                    GlideHelper.with(getActivity()).load(AppConstants.selectedVideoPath).placeholder(R.drawable.holder)
                            .into(imgVideoImage);
                    uploadProgress.setProgress(0);
                    if (call != null) {
                        call.cancel();
                    }
                    checkNetworkAndUpload(getActivity());
                }
            }
        });
        // On each connectivity change, a connected state restarts a pending upload from zero with
        // the selected video. A lost connection cancels the current call and shows the retry icon.
        Tovuti.from(getActivity()).monitor(new Monitor.ConnectivityListener() {
            @Override
            public void onConnectivityChanged(int connectionType, boolean isConnected, boolean isFast) {
                // A connected event with no pending upload changes nothing here; a lost connection
                // only swaps the icons and cancels, leaving isUploadVideo set for the next
                // restart.
                if (isConnected && AppConstants.isUploadVideo) {
                    imgCancel.setVisibility(View.VISIBLE);
                    imgRetry.setVisibility(View.GONE);
                    GlideHelper.with(getActivity()).load(AppConstants.selectedVideoPath).placeholder(R.drawable.holder)
                            .into(imgVideoImage);
                    uploadProgress.setProgress(0);
                    if (call != null) {
                        call.cancel();
                    }
                    checkNetworkAndUpload(getActivity());
                } else if (!isConnected) {
                    imgCancel.setVisibility(View.GONE);
                    imgRetry.setVisibility(View.VISIBLE);
                    if (call != null) {
                        call.cancel();
                    }
                }
                Log.e(TAG, "connectionType : " + connectionType);
                Log.e(TAG, "connectionType : " + isConnected);
                Log.e(TAG, "connectionType : " + isFast);
            }
        });
    }

    /**
     * Builds a multipart POST to the stored main URL plus Upload_Video.php with the video file,
     * the stored user id, the selected category id and the title, then enqueues it on a new
     * OkHttpClient. Results come back through onFailure or onResponse on an OkHttp worker thread.
     */
    private void uploadVideo() {
        File file = new File(AppConstants.selectedVideoPath);
        String url = AppConfig.getPreferenceString(getActivity(), AppConfig.MAIN_URL_PREF_KEY) + "Upload_Video.php";
        OkHttpClient okHttpClient = new OkHttpClient();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("video_file", file.getName(),
                        RequestBody.create(null, file))
                .addFormDataPart("user_id", MapStore.getString(getActivity(),
                        "com.obriren.video_status.database.user.id"))
                .addFormDataPart("category_id", AppConstants.selectedCategoryId)
                .addFormDataPart("title", AppConstants.videoTitle)
                .build();
        // Wraps the body so upload progress is reported to the UI.
        requestBuilder.post(ProgressHelper.withProgress(requestBody, new ProgressUIListener() {
            @Override
            public void onUIProgressFinish() {
                super.onUIProgressFinish();
                rrHeader.setVisibility(View.GONE);
                rlvGlobalProgressbar.setVisibility(View.VISIBLE);
                Log.e(TAG, "onUIProgressFinish:");
            }

            @Override
            public void onUIProgressStart(long numBytes) {
                super.onUIProgressStart(numBytes);
                imgCancel.setVisibility(View.VISIBLE);
                imgRetry.setVisibility(View.GONE);
                // Marked here, when bytes start flowing, not when the call is enqueued.
                AppConstants.isUploadInProgress = true;
            }

            @Override
            public void onUIProgressChanged(long numBytes, long totalBytes, float percent, float speed) {
                Log.e(TAG, "=============start===============");
                Log.e(TAG, "numBytes:" + numBytes);
                Log.e(TAG, "totalBytes:" + totalBytes);
                Log.e(TAG, "percent:" + percent);
                Log.e(TAG, "speed:" + speed);
                Log.e(TAG, "============= end ===============");
                // Scales percent by 100, so a value of 0.42 sets the bar to 42.
                uploadProgress.setProgress((int) (percent * 100));
            }

        }));
        // Stored before enqueueing so cancel, retry, resume and connectivity changes can all reach
        // the running call.
        call = okHttpClient.newCall(requestBuilder.build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rlvGlobalProgressbar.setVisibility(View.GONE);
                        try {
                            // On a user cancel the header was already hidden by the dialog; the
                            // icons are only reset for the next upload.
                            if (isUploadCancelled) {
                                imgCancel.setVisibility(View.VISIBLE);
                                imgRetry.setVisibility(View.GONE);
                            } else {
                                // A failed upload is no longer in progress, unless a newer call
                                // has already replaced this one.
                                if (call == HomeFragment.this.call) {
                                    AppConstants.isUploadInProgress = false;
                                }
                                // The header, hidden once the last byte went out, shows the retry.
                                rrHeader.setVisibility(View.VISIBLE);
                                imgCancel.setVisibility(View.GONE);
                                imgRetry.setVisibility(View.VISIBLE);
                            }
                            Log.e(TAG, "=============onFailure===============");
                            e.printStackTrace();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) {

                // Callbacks run on an OkHttp worker thread, so all view and list changes are
                // posted to the UI thread, unless the fragment is detached by then.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        rlvGlobalProgressbar.setVisibility(View.GONE);
                        // Sent before the body is parsed, so the update broadcast goes out
                        // whatever the outcome, with an empty video id.
                        Intent intent = new Intent("com.obriren.video_status.fragment.update.profile.video.fragment");
                        intent.putExtra(AppConstants.VIDEO_ID, "");
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                        try {
                            try {

                                // The body is read in full into one string.
                                String data = response.body().string();
                                Log.e(TAG, "response : " + data.trim());
                                rrHeader.setVisibility(View.GONE);
                                // Flags are cleared before parsing, so even an unreadable reply
                                // ends the pending upload and onResume will not restart it.
                                AppConstants.isUploadVideo = false;
                                AppConstants.isUploadInProgress = false;
                                Gson gson = new Gson();
                                // jsonObject1 is the raw reply, used for the success flag; a reply
                                // that is not JSON throws here and skips both the list insert and
                                // the snackbar.
                                JSONObject jsonObject1 = new JSONObject(data.trim());
                                JSONObject jsonObject = ApiClient.parseData(data.trim());
                                // On a reply with no error, only the first element of
                                // status_video_list is put at the top of the feed; an empty array
                                // throws in get(0), caught by the outer handler.
                                if (!ApiClient.handleErrorResponse(activity, data, false)) {
                                    ArrayList<VideoItem> uploaded = gson.fromJson(jsonObject.getJSONArray("status_video_list")
                                            .toString(), new TypeToken<ArrayList<VideoItem>>() {
                                    }.getType());
                                    Log.e(TAG, "Size1 : " + videoList.size());
                                    videoList.add(0, uploaded.get(0));
                                    adapter.notifyDataSetChanged();
                                    Log.e(TAG, "Size2 : " + videoList.size());
                                }
                                // A snackbar is shown only when the reply has a success key.
                                if (jsonObject1.has("success")) {
                                    if (!jsonObject1.getBoolean("success")) {
                                        UiUtils.showSnackbar(imgCancel, "Video Upload Failed.Please try Again");
                                    } else {
                                        UiUtils.showSnackbar(imgCancel, "Video Upload Successfully.");
                                    }
                                }
                                Log.e(TAG, "isUploadVideo : " + AppConstants.isUploadVideo);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


            }
        });
    }

    /**
     * Posts a JSON body with the page number, Firebase token, device id, stored user id, empty
     * category and language and is_popular "0" to the main URL plus AppVideoList.php. ApiClient
     * reports through onStart and then onResponse; an exception while building the request is only
     * logged, and no request goes out.
     */
    private void fetchVideoList() {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("page_number", pageNumber);
            // If the token is null, org.json's put removes the key, so the body then has no
            // firebase_id.
            jsonObject.put("firebase_id", FirebaseInstanceId.getInstance().getToken());
            jsonObject.put("device_id", DeviceIdUtils.getDeviceId(getActivity()));
            jsonObject.put("category_id", "");
            jsonObject.put("language_id", "");
            jsonObject.put("is_popular", "0");
            jsonObject.put("user_id", MapStore.getString(getActivity(), "com.obriren.video_status.database.user.id"));

            new ApiClient(getActivity()).sendRequest(
                    AppConfig.getPreferenceString(getActivity(), AppConfig.MAIN_URL_PREF_KEY) + "AppVideoList.php",
                    jsonObject.toString(), new ApiClient.ResponseListener() {
                        @Override
                        public void onStart() {
                            // Later pages get a trailing null row and the full-screen progress;
                            // page 1 shows the shimmer placeholders instead.
                            if (pageNumber > 1) {
                                videoList.add(null);
                                adapter.notifyItemInserted(videoList.size() - 1);
                                rlvGlobalProgressbar.setVisibility(View.VISIBLE);
                            } else {
                                recyclerListCategory.showShimmerAdapter();
                            }
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.e(TAG, "response = " + response);
                            rlvGlobalProgressbar.setVisibility(View.GONE);
                            swipeContainer.setRefreshing(false);
                            try {
                                hasMorePages = false;
                                isLoading = false;

                                // Drops the null row added in onStart; after removal the size
                                // equals its old index. Example: 21 entries with null at 20
                                // becomes 20 entries, and position 20 is reported removed.
                                if (pageNumber > 1) {
                                    videoList.remove(videoList.size() - 1);
                                    adapter.notifyItemRemoved(videoList.size());
                                }
                                if (!ApiClient.handleErrorResponse(getActivity(), response, false)) {
                                    Gson gson = new Gson();
                                    JSONObject jsonObject1 = ApiClient.parseData(response);

                                    try {
                                        ArrayList<VideoItem> videos = gson.fromJson(jsonObject1.getJSONArray("status_video_list")
                                                .toString(), new TypeToken<ArrayList<VideoItem>>() {
                                        }.getType());

                                        // A page smaller than the first one ends paging.
                                        if (isFirstPage) {
                                            firstPageSize = videos.size();
                                            isFirstPage = false;
                                        }
                                        // Example: with a threshold of 20, a page of 20 keeps
                                        // paging on and a page of 15 leaves hasMorePages false.
                                        if (videos.size() >= firstPageSize) {
                                            hasMorePages = true;
                                        }
                                        if (videos != null) {
                                            // Only the new page is shuffled, so order is random
                                            // within a page while pages stay in request order.
                                            Collections.shuffle(videos);
                                            videoList.addAll(videos);
                                        }
                                        adapter.notifyDataSetChanged();
                                        Log.e(TAG, "Size " + videoList.size());
                                        // The shimmer is only shown for page 1, so only page 1
                                        // hides it and decides whether the empty-state layout
                                        // appears.
                                        if (pageNumber == 1) {

                                            recyclerListCategory.hideShimmerAdapter();
                                            if (videoList.isEmpty()) {
                                                NoDataFound.setVisibility(View.VISIBLE);
                                            } else {
                                                NoDataFound.setVisibility(View.GONE);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }


                                } else {

                                    // An error reply on page 1 still hides the shimmer and shows
                                    // the empty state if nothing is listed.
                                    if (pageNumber == 1) {
                                        recyclerListCategory.hideShimmerAdapter();
                                        if (videoList.isEmpty()) {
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
     * Does nothing on an empty list; called by the delete receiver.
     */
    public void scrollToTop() {
        if (!videoList.isEmpty()) {
            layoutManager.scrollToPosition(0);
        }
    }

    // Removes the video whose id arrives with the broadcast.
    private BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (action != null && action.equals("com.obriren.video_status.fragment.home.fragment")) {
                // Only the first entry whose videoId equals the extra is removed, and the list
                // then scrolls to the top whether or not a match was found.
                if (intent.getExtras().getString(AppConstants.VIDEO_ID) != null) {
                    Log.e(TAG, "video_id" + intent.getStringExtra(AppConstants.VIDEO_ID));
                    for (int i = 0; i < videoList.size(); i++) {
                        // A null entry is the row of a page still loading.
                        if (videoList.get(i) != null && ((VideoItem) videoList.get(i)).videoId.equals(intent.getStringExtra(AppConstants.VIDEO_ID))) {
                            videoList.remove(i);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    scrollToTop();
                }
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Pairs with the registration in initViews so no receiver outlives the view.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(uploadReceiver);
        super.onDestroyView();
    }

    /**
     * Only logs the call.
     */
    @Override
    public void onComplete() {
        Log.e(TAG, "update");
    }
}
