/*
 * Shows a paged, shuffled feed of popular videos in a recycler list, with banner ads interleaved
 * by a wrapping adapter. onCreateView binds the views and calls setupViews, which wires the
 * adapter, the scroll, swipe-refresh and cell-click listeners and a local broadcast receiver, then
 * starts the first load. Every load goes through checkNetworkAndLoad, which either shows a retry
 * dialog or calls fetchVideos. fetchVideos posts the current pageNumber; its callbacks toggle the
 * shimmer or a trailing loading row and append the results. The scroll listener, the refresh
 * handler and those callbacks share pageNumber, isLoading, canLoadMore and items, and together
 * drive the paging.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.clockbyte.admobadapter.bannerads.AdmobBannerRecyclerAdapterWrapper;
import com.clockbyte.admobadapter.bannerads.BannerAdViewWrappingStrategyBase;
import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obriren.video_status.R;
import com.obriren.video_status.activities.MainActivity;
import com.obriren.video_status.adapter.VideoFeedListAdapter;
import com.obriren.video_status.callback.Callback2;
import com.obriren.video_status.model.VideoItem;
import com.obriren.video_status.network.ApiClient;
import com.obriren.video_status.util.AppConfig;
import com.obriren.video_status.util.DeviceIdUtils;
import com.obriren.video_status.util.UiUtils;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Callback2 only to log in onComplete; all feed work runs through the listeners set up
 * in setupViews.
 */
public class PopularFragment extends Fragment implements Callback2 {
    private static final String TAG = "PopularFragment";
    public View rootView;
    @BindView(R.id.recyclerListCategory)
    ShimmerRecyclerView recyclerListCategory;
    @BindView(R.id.swipeContainer)
    SwipeRefreshLayout swipeContainer;
    @BindView(R.id.rlvGlobalProgressbar)
    RelativeLayout rlvGlobalProgressbar;
    @BindView(R.id.NoDataFound)
    RelativeLayout NoDataFound;
    @BindView(R.id.txtMessages)
    TextView txtMessages;
    @BindView(R.id.btnRetry)
    Button btnRetry;
    private VideoFeedListAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Backing list shared by reference with VideoFeedListAdapter and handed to MainActivity on
     * cell clicks; it holds VideoItem entries plus, while a later page loads, one trailing null.
     */
    private ArrayList<Object> items;
    /**
     * pageNumber starts at 1, is raised by the scroll listener and reset to 1 by pull-to-refresh;
     * initialItemCount is the size of the first page received and is the threshold for deciding
     * whether more pages exist.
     */
    private int pageNumber = 1, pastVisibleItems, visibleItemCount, totalItemCount, initialItemCount;
    /**
     * isLoading blocks duplicate page requests while one is in flight; canLoadMore is cleared on
     * each response and set again only for a large enough page; isFirstLoad makes initialItemCount
     * be recorded once per fragment instance, not once per refresh.
     */
    private boolean isLoading, canLoadMore = true, isFirstLoad = true;

    /**
     * Listens for the local broadcast registered in setupViews and scrolls the list back to the
     * top; a null or different action is ignored.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals("com.obriren.video_status.fragment.popular.fragment")) {
                    scrollToTop();
                }
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container, because the fragment manager attaches the
        // returned view itself.
        rootView = inflater.inflate(R.layout.fragment_popular, container, false);
        // Binding must come before setupViews, which dereferences every bound view.
        ButterKnife.bind(this, rootView);
        setupViews();
        return rootView;
    }

    /**
     * Gate for every load: with a connection it calls fetchVideos at once; without one it shows a
     * non-cancelable dialog whose Retry checks again and whose Cancel finishes the host. context
     * must be an Activity because of the cast in the Cancel handler.
     */
    private void checkNetworkAndLoad(final Context context) {
        if (!UiUtils.isNetworkConnected(context, false)) {

            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setMessage(R.string.error_internet_check);
            builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.d(TAG, "onClick");
                    if (!UiUtils.isNetworkConnected(context, false)) {
                        // A new dialog is built from the same builder, since pressing an
                        // AlertDialog button dismisses the shown one; retrying offline keeps the
                        // user in this loop.
                        builder.create().show();
                    } else {
                        fetchVideos();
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
            fetchVideos();
        }
    }

    /**
     * Runs on each view creation; it starts the first fetch only after the adapter is attached, so
     * the shimmer and the first results have a list to appear in.
     */
    private void setupViews() {
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkNetworkAndLoad(getActivity());

            }
        });

        items = new ArrayList<>();
        adapter = new VideoFeedListAdapter(getActivity(), this.items);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerListCategory.setLayoutManager(layoutManager);

        // Wraps the feed adapter so medium-rectangle banners are mixed into the rows: first ad
        // index 10, ten data items between ads, at most ten ads. The list observes this wrapper,
        // while data notifications go to the inner adapter.
        AdmobBannerRecyclerAdapterWrapper adMobAdapter = AdmobBannerRecyclerAdapterWrapper.builder(getActivity())
                .setFirstAdIndex(10)
                .setLimitOfAds(10)
                .setSingleAdSize(AdSize.MEDIUM_RECTANGLE)
                .setNoOfDataBetweenAds(10)
                .setAdapter(adapter)
                .setSingleAdUnitId(getString(R.string.adUnitID))
                .setAdViewWrappingStrategy(new BannerAdViewWrappingStrategyBase() {
                    @Override
                    protected ViewGroup getAdViewWrapper(ViewGroup parent) {
                        // Each ad sits in a container inflated from banner_ad_container; both
                        // methods below find the inner ad_container by id, so that id must exist
                        // in that layout.
                        return (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_ad_container, parent, false);
                    }

                    @Override
                    protected void addAdViewToWrapper(ViewGroup parent, AdView adView) {
                        ((ViewGroup) parent.findViewById(R.id.ad_container)).addView(adView);
                    }

                    @Override
                    protected void recycleAdViewWrapper(ViewGroup parent, AdView adView) {
                        ViewGroup adContainer = parent.findViewById(R.id.ad_container);
                        // Remove the first ad view found in the container
                        for (int i=0; i < adContainer.getChildCount(); i++) {
                            // The loop stops after the first removal, because removing a child
                            // shifts the indices of the later ones.
                            if (adContainer.getChildAt(i) instanceof AdView) {
                                adContainer.removeViewAt(i);
                                break;
                            }
                        }
                    }
                })
                .build();
        recyclerListCategory.setAdapter(adMobAdapter);
        // Starts the first load while pageNumber is still 1, so onStart shows the shimmer rather
        // than a loading row.
        checkNetworkAndLoad(getActivity());

        recyclerListCategory.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Log.d(TAG, "onScrolled");

                // Only downward scrolls (positive dy) can trigger paging; scrolling up never
                // requests a page.
                if (dy > 0) {
                    Log.d(TAG, "dy = " + dy);

                    // getItemCount counts the wrapper's rows, ads included. Example: 5 visible
                    // children starting at position 15 with 20 rows in total give 5 + 15 = 20 >=
                    // 20, so the next page is requested.
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

                    Log.d(TAG, "isLoading = " + isLoading);
                    Log.d(TAG, "canLoadMore = " + canLoadMore);
                    if (!isLoading && canLoadMore) {
                        Log.d(TAG, "visibleItemCount = " + visibleItemCount);
                        Log.d(TAG, "pastVisibleItems = " + pastVisibleItems);
                        Log.d(TAG, "(visibleItemCount + pastVisibleItems) = " + (visibleItemCount + pastVisibleItems));
                        Log.d(TAG, "totalItemCount = " + totalItemCount);
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            // isLoading is set before the request so further scroll events do
                            // nothing until onResponse clears it.
                            isLoading = true;
                            // The page is advanced before the network check, so if the retry
                            // dialog appears, its Retry loads this already incremented page.
                            pageNumber++;
                            checkNetworkAndLoad(getActivity());
                        }
                    }
                }
            }
        });
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts paging: canLoadMore is forced on, items is emptied and the
                // inner adapter told before page 1 is requested, so the shimmer replaces the old
                // rows.
                canLoadMore = true;
                swipeContainer.setRefreshing(true);
                items.clear();
                adapter.notifyDataSetChanged();
                pageNumber = 1;
                checkNetworkAndLoad(getActivity());
            }
        });

        adapter.setListener(new VideoFeedListAdapter.OnCellClickListener() {
            @Override
            public void onCellClick(int position, boolean isDownloaded) {
                // getActivity returns null once the fragment is detached, hence the check; the
                // cast assumes the host is MainActivity.
                MainActivity activity = (MainActivity) getActivity();
                if (activity != null) {
                    activity.playVideoAt(position, items);
                }
            }
        });

        // Registered on each setupViews call and unregistered in onDestroyView, so the receiver is
        // active only while a view exists.
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(mMessageReceiver,
                        new IntentFilter("com.obriren.video_status.fragment.popular.fragment"));
    }

    /**
     * Builds a JSON body with the current page, the Firebase instance token, a device id, empty
     * category and language filters and is_popular "1". It posts that body to the configured base
     * URL plus AppVideoList.php. Both callbacks read pageNumber when they run, so it must not
     * change between onStart and onResponse.
     */
    private void fetchVideos() {
        JSONObject request = new JSONObject();
        try {
            request.put("page_number", pageNumber);
            request.put("firebase_id", FirebaseInstanceId.getInstance().getToken());
            request.put("device_id", DeviceIdUtils.getDeviceId(getActivity()));
            request.put("category_id", "");
            request.put("language_id", "");
            request.put("is_popular", "1");

            new ApiClient(getActivity())
                    .sendRequest(AppConfig.getPreferenceString(getActivity(), AppConfig.MAIN_URL_PREF_KEY) + "AppVideoList.php", request.toString(),
                            new ApiClient.ResponseListener() {
                                @Override
                                public void onStart() {

                                    // From page two onward a null placeholder is appended as the
                                    // loading row; onResponse removes the last item for the same
                                    // pages, so every onStart with pageNumber above 1 must be
                                    // matched by exactly one response or a real item gets dropped.
                                    if (pageNumber > 1) {
                                        // a null item stands for the loading row at the end of the list
                                        items.add(null);
                                        adapter.notifyItemInserted(items.size() - 1);
                                        // The progress overlay is shown only for later pages;
                                        // onResponse hides it on every response, successful or
                                        // not.
                                        rlvGlobalProgressbar.setVisibility(View.VISIBLE);
                                    } else {
                                        // Page 1 shows skeleton rows in place of the list instead
                                        // of a trailing loading row.
                                        recyclerListCategory.showShimmerAdapter();
                                    }
                                }

                                @Override
                                public void onResponse(String response) {
                                    Log.e(TAG, "response = " + response);
                                    rlvGlobalProgressbar.setVisibility(View.GONE);


                                    try {
                                        // Cleared first, so an error response or a parse failure
                                        // below leaves paging stopped until a large enough page
                                        // arrives or a refresh turns it back on.
                                        canLoadMore = false;
                                        // Clearing isLoading here reopens the scroll listener for
                                        // the next request, whatever the outcome.
                                        isLoading = false;
                                        swipeContainer.setRefreshing(false);
                                        if (pageNumber > 1) {
                                            // Removes the placeholder added in onStart; after
                                            // removal items.size() equals its former index, which
                                            // is why that size is passed to notifyItemRemoved.
                                            items.remove(items.size() - 1);
                                            adapter.notifyItemRemoved(items.size());
                                        }

                                        // The body is parsed only when handleErrorResponse returns
                                        // false; otherwise the else branch settles the first-page
                                        // views.
                                        if (!ApiClient.handleErrorResponse(getActivity(), response, false)) {
                                            Gson gson = new Gson();

                                            JSONObject data = ApiClient.parseData(response);
                                            try {
                                                // Results come from the status_video_list array; a
                                                // missing key throws JSONException, which the catch
                                                // below only logs.
                                                ArrayList<VideoItem> list = gson.fromJson(data.getJSONArray("status_video_list").toString(),
                                                        new TypeToken<ArrayList<VideoItem>>() {
                                                        }.getType());

                                                // The first page ever received fixes the page size
                                                // that later pages are compared with.
                                                if (isFirstLoad) {
                                                    initialItemCount = list.size();
                                                    isFirstLoad = false;
                                                }

                                                // Example: if the first page had 20 items, a later
                                                // page of 20 turns paging back on, while a page of
                                                // 12 leaves canLoadMore false and stops further
                                                // requests.
                                                if (list.size() >= initialItemCount) {
                                                    canLoadMore = true;
                                                }

                                                if (list != null) {
                                                    // Each page is shuffled before it is appended, so
                                                    // order within a page varies between loads, while
                                                    // rows already shown keep their positions.
                                                    Collections.shuffle(list);
                                                    items.addAll(list);
                                                }

                                                adapter.notifyDataSetChanged();
                                                Log.e(TAG, "Size " + items.size());

                                                // Only page 1 owns the shimmer and the empty-state
                                                // view; later pages never touch either.
                                                if (pageNumber == 1) {
                                                    recyclerListCategory.hideShimmerAdapter();
                                                    if (items.isEmpty()) {
                                                        NoDataFound.setVisibility(View.VISIBLE);
                                                    } else {
                                                        NoDataFound.setVisibility(View.GONE);
                                                    }
                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            // An error response on the first page ends the
                                            // shimmer from onStart and toggles the empty-state view.
                                            if (pageNumber == 1) {
                                                recyclerListCategory.hideShimmerAdapter();
                                                if (items.isEmpty()) {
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
     * Does nothing on an empty list; otherwise it jumps straight to the first row without
     * animation.
     */
    public void scrollToTop() {
        if (!items.isEmpty()) {
            layoutManager.scrollToPosition(0);
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in setupViews, which runs again on every onCreateView, so
        // each view registers the receiver once and removes it once.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        super.onDestroyView();
    }

    @Override
    public void onComplete() {
        // Callback2 hook; it only logs and does not change the feed.
        Log.e(TAG, "update");
    }
}
