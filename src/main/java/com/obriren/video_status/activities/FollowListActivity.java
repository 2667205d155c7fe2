/*
 * Shows a paged list of user profiles for the profile and follow category held in AppConstants.
 * onCreate binds the views and calls setupViews. setupViews builds the adapter over the shared
 * items list and asks for page 1. After that, swipe-to-refresh restarts at page 1 and scrolling to
 * the end asks for the next page. Every fetch goes through checkNetwork, which either calls
 * loadFollowList or shows a blocking offline dialog. loadFollowList posts the page number and ids,
 * appends the decoded rows to items and decides from the page length whether more pages exist;
 * pageNumber, isLoading, hasMore and firstPageSize are the state these callbacks share.
 */
package com.obriren.video_status.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.gson.Gson;
import com.obriren.video_status.R;
import com.obriren.video_status.adapter.FollowListAdapter;
import com.obriren.video_status.database.MapStore;
import com.obriren.video_status.model.UserProfile;
import com.obriren.video_status.network.ApiClient;
import com.obriren.video_status.util.AppConfig;
import com.obriren.video_status.util.AppConstants;
import com.obriren.video_status.util.UiUtils;
import cn.jzvd.Jzvd;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the paginated follow list of a user profile.
 */

public class FollowListActivity extends BasePermissionActivity {

    private static String TAG = "FollowListActivity";

    @BindView(R.id.imgBackMain)
    ImageView imgBackMain;

    @BindView(R.id.recyclerListFollow)
    ShimmerRecyclerView recyclerListFollow;

    @BindView(R.id.txtTitle)
    TextView txtTitle;

    @BindView(R.id.swipeContainer)
    SwipeRefreshLayout swipeContainer;

    @BindView(R.id.NoDataFound)
    RelativeLayout NoDataFound;

    @BindView(R.id.txtMessages)
    TextView txtMessages;

    @BindView(R.id.btnRetry)
    Button btnRetry;

    @BindView(R.id.rlvGlobalProgressbar)
    RelativeLayout rlvGlobalProgressbar;

    /**
     * Backing list handed to the adapter; rows are appended in place and cleared on refresh, so
     * the adapter must keep working on this same instance.
     */
    private ArrayList<Object> items;
    private LinearLayoutManager layoutManager;
    private FollowListAdapter adapter;
    /**
     * One-based page to request next; the scroll listener raises it, refresh sets it back to 1,
     * and a failed answer lowers it again but never below 1.
     */
    private int pageNumber = 1;
    /**
     * Set before a next-page request and cleared on the current page's response, so scrolling
     * cannot start a second request while one is pending. It stays set while the offline dialog
     * is open.
     */
    private boolean isLoading;
    /**
     * Turns false once a page comes back empty or shorter than firstPageSize, after which
     * scrolling asks for no more pages.
     */
    private boolean hasMore = true;
    /**
     * Read from the layout manager on each downward scroll to test whether the end of the list is
     * visible.
     */
    private int visibleItemCount, totalItemCount, firstVisibleItem;
    private boolean firstLoad = true;
    /**
     * Recorded only from the first page that decodes, since firstLoad then stays false; a refresh
     * resets neither field.
     */
    private int firstPageSize;

    /**
     * Runs loadFollowList at once when connected; otherwise it shows a non-cancelable dialog whose
     * Retry checks again and whose Cancel closes the activity.
     */
    private void checkNetwork(final Context context) {
        boolean isNetwork = UiUtils.isNetworkConnected(context, false);
        if (!isNetwork) {
            final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setMessage(R.string.error_internet_check);
            builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Log.d(TAG, "onClick");
                    boolean isNetwork = UiUtils.isNetworkConnected(context, false);
                    if (!isNetwork) {
                        // Still offline, so a new dialog is built from the same builder, because
                        // the clicked one has already closed.
                        builder.create().show();
                    } else {
                        loadFollowList();
                    }
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    ((Activity) context).finish();
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else {
            loadFollowList();
        }
    }

    private void setupViews() {

        imgBackMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        txtTitle.setText(AppConstants.followListTitle);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The overlay is hidden again only when an answer for the current page arrives.
                rlvGlobalProgressbar.setVisibility(View.VISIBLE);
                checkNetwork(FollowListActivity.this);
            }
        });
        items = new ArrayList<>();
        adapter = new FollowListAdapter(this, items);
        layoutManager = new LinearLayoutManager(this);
        recyclerListFollow.setLayoutManager(layoutManager);
        recyclerListFollow.setAdapter(adapter);
        // setupViews runs once from onCreate, so this is the initial page-1 load, made after the
        // adapter is attached.
        checkNetwork(FollowListActivity.this);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only the page number and the rows are reset here; hasMore, firstPageSize and
                // isLoading keep their values. Clearing items before the fetch makes the new rows
                // replace the old ones instead of joining them.
                pageNumber = 1;
                swipeContainer.setRefreshing(true);
                items.clear();
                adapter.notifyDataSetChanged();
                checkNetwork(FollowListActivity.this);
            }
        });
        recyclerListFollow.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Upward scrolls and calls with dy of 0 never start paging.
                if (dy > 0) {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    // Load the next page once the last item becomes visible.
                    if (!isLoading && hasMore && (visibleItemCount + firstVisibleItem) >= totalItemCount) {
                        // Example: 8 rows visible starting at position 12 of 20 gives 8 + 12 = 20
                        // >= 20, so the flag is set, the page number goes up by one and that page
                        // is fetched.
                        isLoading = true;
                        pageNumber++;
                        checkNetwork(FollowListActivity.this);
                    }
                }
            }
        });
    }

    /**
     * Builds the JSON body from the current page number, the stored user id and the profile and
     * category from AppConstants, then sends it to the follow-list endpoint under the configured
     * base URL.
     */
    private void loadFollowList() {
        try {
            final JSONObject params = new JSONObject();
            params.put("page_number", pageNumber);
            params.put("user_id", MapStore.getString(this, "com.obriren.video_status.database.user.id"));
            params.put("profile_user_id", AppConstants.followListUserId);
            params.put("follow_category", AppConstants.followListType);
            // A refresh may start page 1 while a later page is still on its way; that late answer is
            // dropped, as its rows belong to the list the refresh cleared.
            final int requestPage = pageNumber;
            ApiClient apiClient = new ApiClient(this);
            apiClient.sendRequest(AppConfig.getPreferenceString(FollowListActivity.this, AppConfig.MAIN_URL_PREF_KEY) + "FollowList.php", params.toString(), new ApiClient.ResponseListener() {
                @Override
                public void onStart() {
                    // Only a first-page request shows the list view's shimmer. Later pages keep the
                    // current rows in place.
                    if (pageNumber == 1) {
                        recyclerListFollow.showShimmerAdapter();
                    }
                }

                @Override
                public void onResponse(String response) {
                    Log.e(TAG, "response = " + response);
                    // Example: the user scrolls to page 3, then refreshes; pageNumber is now 1, so
                    // the page-3 answer carries requestPage 3 and returns here without touching
                    // the views or isLoading.
                    if (requestPage != pageNumber) {
                        return;
                    }
                    // An answer for the current page clears the shimmer, the overlay, the refresh
                    // spinner and the loading flag before parsing, so a later failure cannot leave
                    // them showing.
                    recyclerListFollow.hideShimmerAdapter();
                    rlvGlobalProgressbar.setVisibility(View.GONE);
                    swipeContainer.setRefreshing(false);
                    isLoading = false;
                    try {
                        // When handleErrorResponse returns true, no rows are added, the empty view
                        // depends only on rows already loaded and the page is asked for again next.
                        if (!ApiClient.handleErrorResponse(FollowListActivity.this, response, false)) {
                            Gson gson = new Gson();
                            final JSONObject obj = ApiClient.parseData(response);
                            try {
                                com.google.gson.reflect.TypeToken<ArrayList<UserProfile>> token = new com.google.gson.reflect.TypeToken<ArrayList<UserProfile>>() {
                                };
                                // The TypeToken keeps the ArrayList<UserProfile> element type for
                                // Gson; the array is passed back as text for it to parse.
                                ArrayList<UserProfile> pageRows = gson.fromJson(obj.getJSONArray("get_follow_list").toString(), token.getType());
                                if (pageRows != null) {
                                    items.addAll(pageRows);
                                    // A page shorter than the first one (or an empty one) is the last.
                                    if (firstLoad) {
                                        // Example: a first page of 20 rows sets firstPageSize to
                                        // 20; a later page of 12 gives 12 >= 20 false, so hasMore
                                        // turns false. An empty first page sets it to 0 and
                                        // hasMore to false.
                                        firstPageSize = pageRows.size();
                                        firstLoad = false;
                                    }
                                    hasMore = !pageRows.isEmpty() && pageRows.size() >= firstPageSize;
                                }
                                // The whole list is redrawn even when a null page added nothing.
                                adapter.notifyDataSetChanged();
                                Log.e(TAG, "Size " + items.size());
                                if (items.isEmpty()) {
                                    NoDataFound.setVisibility(View.VISIBLE);
                                } else {
                                    NoDataFound.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                // A missing or malformed get_follow_list array leaves the list and
                                // the empty view unchanged, and the page is asked for again next.
                                e.printStackTrace();
                                if (pageNumber > 1) {
                                    pageNumber--;
                                }
                            }
                        } else if (items.isEmpty()) {
                            NoDataFound.setVisibility(View.VISIBLE);
                        } else {
                            NoDataFound.setVisibility(View.GONE);
                            // The page number goes back only when rows are already shown; with an
                            // empty list it stays as it is.
                            if (pageNumber > 1) {
                                pageNumber--;
                            }
                        }
                    } catch (Exception e) {
                        // Any other failure while handling the answer is only logged; the
                        // indicators were already reset above.
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // A failure while building or sending the request is only logged.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // backPress returns true when the video player took the press, and then the activity stays
        // open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must exist before ButterKnife.bind, and binding must come before setupViews,
        // which uses the bound views.
        setContentView(R.layout.activity_follow_list);
        ButterKnife.bind(this);
        setupViews();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
