/*
 * Shows the logged-in user's notifications as a paged vertical list, loaded from the server one
 * page at a time. setupViews builds the adapter over a shared notifications list and loads page 1
 * when the stored is_login flag is set. It also wires retry, pull-to-refresh, item taps and an
 * endless-scroll listener. Every load goes through checkInternetAndLoad. fetchNotifications sends
 * pageNumber with the stored user id, and its response handler appends the page, updates hasMore
 * and clears isLoading. Those three fields are shared between the scroll listener, the refresh
 * handler and the response handler.
 */
package com.obriren.video_status.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obriren.video_status.R;
import com.obriren.video_status.activities.MainActivity;
import com.obriren.video_status.adapter.NotificationListAdapter;
import com.obriren.video_status.callback.Callback2;
import com.obriren.video_status.database.MapStore;
import com.obriren.video_status.model.NotificationItem;
import com.obriren.video_status.network.ApiClient;
import com.obriren.video_status.util.AppConfig;
import com.obriren.video_status.util.UiUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationFragment extends Fragment implements Callback2 {

    private static final String TAG = "NotificationFragment";
    @BindView(R.id.recyclerListFollow)
    ShimmerRecyclerView recyclerListFollow;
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
    public View                   rootView;
    private   ArrayList<NotificationItem> notifications;
    private   NotificationListAdapter     adapter;
    /**
     * The page to request next. Pull-to-refresh resets it to 1, and the scroll listener raises it
     * by one just before each next-page load.
     */
    private   int                         pageNumber  = 1;
    private   LinearLayoutManager         layoutManager;
    /**
     * Set before a next-page request so further scrolls don't send more, until its reply; an empty
     * page sets hasMore to false.
     */
    private   boolean                     isLoading;
    /**
     * Cleared when a reply holds no items. It is recomputed from every successful reply, including
     * the page 1 reply after a refresh.
     */
    private   boolean                     hasMore     = true;
    private   boolean                     isInitialLoad = true;
    /**
     * Scroll metrics, written on each downward scroll by the scroll listener and read only there.
     */
    private   int                         firstVisibleItem;
    private   int                         visibleItemCount;
    private   int                         totalItemCount;

    @Override
    public void onComplete() {
        Log.e(TAG, "update");
    }

    /**
     * Fetches at once when online. Otherwise it shows a non-cancelable dialog whose Retry repeats
     * the check and whose Cancel closes the activity. When this is reached from the scroll
     * listener, pageNumber has already been raised, so a later Retry still asks for that next
     * page.
     */
    private void checkInternetAndLoad(final Context context) {
        if (!UiUtils.isNetworkConnected(context, false)) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setMessage(R.string.error_internet_check);
            builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.d(NotificationFragment.TAG, "onClick");
                    if (!UiUtils.isNetworkConnected(context, false)) {
                        builder.create().show();
                    } else {
                        NotificationFragment.this.fetchNotifications();
                    }
                }
            });
            // Cancel finishes the hosting activity; the cast depends on every caller here passing
            // getActivity().
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((Activity) context).finish();
                    dialog.dismiss();
                }
            });
            builder.create().show();
            return;
        }
        fetchNotifications();
    }

    private void setupViews() {
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The global progress bar shown here is hidden again in onResponse.
                NotificationFragment.this.rlvGlobalProgressbar.setVisibility(View.VISIBLE);
                NotificationFragment.this.checkInternetAndLoad(NotificationFragment.this.getActivity());
            }
        });
        // The adapter holds this same list, so new pages appear by appending to notifications and
        // calling notifyDataSetChanged.
        this.notifications = new ArrayList();
        this.adapter = new NotificationListAdapter(getActivity(), this.notifications);
        this.layoutManager = new LinearLayoutManager(getActivity());
        this.recyclerListFollow.setLayoutManager(this.layoutManager);
        this.recyclerListFollow.setAdapter(this.adapter);
        // Without the stored is_login flag no request is made, and the list stays empty until a
        // refresh or retry.
        if (MapStore.getBoolean(getActivity(), "is_login")) {
            checkInternetAndLoad(getActivity());
        }
        this.adapter.setOnItemClickListener(new NotificationListAdapter.OnItemClickListener() {
            @Override
            public void onItemAction(int position, boolean isItemSelected) {
                // A tap plays only the first video in the tapped notification's videoDetails, as a
                // one-item list starting at index 0. For example, tapping position 3 plays
                // notifications.get(3).videoDetails.get(0).
                MainActivity mainActivity = (MainActivity) NotificationFragment.this.getActivity();
                if (mainActivity != null) {
                    ArrayList<Object> videos = new ArrayList<>();
                    videos.add(NotificationFragment.this.notifications.get(position).videoDetails.get(0));
                    Log.e(NotificationFragment.TAG, "Size :  " + videos.size());
                    mainActivity.playVideoAt(0, videos);
                }
            }
        });
        this.swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // pageNumber is reset to 1 before loading, so onStart shows the shimmer again and
                // the request starts from the first page. Clearing the list keeps the reply from
                // being appended after the old pages.
                NotificationFragment.this.pageNumber = 1;
                NotificationFragment.this.swipeContainer.setRefreshing(true);
                NotificationFragment.this.notifications.clear();
                NotificationFragment.this.adapter.notifyDataSetChanged();
                NotificationFragment.this.checkInternetAndLoad(NotificationFragment.this.getActivity());
            }
        });
        // Requests the next page once the list is scrolled down to its last item.
        this.recyclerListFollow.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls are checked, so scrolling up never loads a page.
                if (dy > 0) {
                    NotificationFragment.this.visibleItemCount = NotificationFragment.this.layoutManager.getChildCount();
                    NotificationFragment.this.totalItemCount = NotificationFragment.this.layoutManager.getItemCount();
                    NotificationFragment.this.firstVisibleItem = NotificationFragment.this.layoutManager.findFirstVisibleItemPosition();
                    // Triggers when the visible child count plus the first visible position
                    // reaches the item count. For example, 5 visible items starting at position 15
                    // out of 20 gives 5 + 15 = 20, which is at least 20, so the next page is
                    // requested.
                    if (!NotificationFragment.this.isLoading && NotificationFragment.this.hasMore && NotificationFragment.this.visibleItemCount + NotificationFragment.this.firstVisibleItem >= NotificationFragment.this.totalItemCount) {
                        NotificationFragment.this.isLoading = true;
                        NotificationFragment.this.pageNumber = NotificationFragment.this.pageNumber + 1;
                        NotificationFragment.this.checkInternetAndLoad(NotificationFragment.this.getActivity());
                    }
                }
            }
        });
    }

    /**
     * Sends pageNumber and the user id stored in MapStore as a JSON body to NotificationList.php,
     * under the base URL kept in preferences. Exceptions while building or sending the request are
     * only logged.
     */
    private void fetchNotifications() {
        try {
            JSONObject body = new JSONObject();
            body.put("page_number", this.pageNumber);
            body.put("user_id", MapStore.getString(getActivity(), "com.obriren.video_status.database.user.id"));
            new ApiClient(getActivity())
                    .sendRequest(AppConfig.getPreferenceString(getActivity(), AppConfig.MAIN_URL_PREF_KEY) + "NotificationList.php", body.toString(), new ApiClient.ResponseListener() {
                        @Override
                        public void onStart() {
                            // Only the first page shows shimmer placeholders; later pages are
                            // appended below the existing items without them.
                            if (NotificationFragment.this.pageNumber == 1) {
                                NotificationFragment.this.recyclerListFollow.showShimmerAdapter();
                            }
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.e(NotificationFragment.TAG, "response = " + response);
                            // isLoading is cleared on every reply, error or not, so the next
                            // scroll to the end can ask for another page. pageNumber is not rolled
                            // back, so that request is for the following page.
                            NotificationFragment.this.isLoading = false;
                            NotificationFragment.this.recyclerListFollow.hideShimmerAdapter();
                            // Hides the progress bar that the retry button shows, along with the
                            // shimmer and refresh spinner, before the reply is examined.
                            NotificationFragment.this.rlvGlobalProgressbar.setVisibility(View.GONE);
                            NotificationFragment.this.swipeContainer.setRefreshing(false);
                            try {
                                // On an error reply nothing is appended and hasMore is left
                                // unchanged; the empty panel just reflects the current list.
                                if (!ApiClient.handleErrorResponse(NotificationFragment.this.getActivity(), response, false)) {
                                    Gson gson = new Gson();
                                    JSONObject object = ApiClient.parseData(response);
                                    try {
                                        ArrayList<NotificationItem> page = gson.fromJson(object.getJSONArray("get_notify_list").toString(), new TypeToken<ArrayList<NotificationItem>>() {
                                        }.getType());
                                        if (page != null) {
                                            NotificationFragment.this.notifications.addAll(page);
                                        }
                                        // A null or empty page ends paging. If page 4 returns no
                                        // items, hasMore becomes false, and scrolling stops
                                        // requesting until a later reply sets it again.
                                        NotificationFragment.this.hasMore = page != null && !page.isEmpty();
                                        NotificationFragment.this.adapter.notifyDataSetChanged();
                                        Log.e(NotificationFragment.TAG, "Size " + NotificationFragment.this.notifications.size());
                                        // The empty panel depends on the whole accumulated list,
                                        // so an empty later page keeps the earlier notifications
                                        // on screen.
                                        if (NotificationFragment.this.notifications.isEmpty()) {
                                            NotificationFragment.this.NoDataFound.setVisibility(View.VISIBLE);
                                            return;
                                        } else {
                                            NotificationFragment.this.NoDataFound.setVisibility(View.GONE);
                                            return;
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        return;
                                    }
                                } else if (NotificationFragment.this.notifications.isEmpty()) {
                                    NotificationFragment.this.NoDataFound.setVisibility(View.VISIBLE);
                                    return;
                                } else {
                                    NotificationFragment.this.NoDataFound.setVisibility(View.GONE);
                                    return;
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

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.fragment_notification, viewGroup, false);
        // Views must be bound before setupViews, which uses them immediately.
        ButterKnife.bind(this, this.rootView);
        setupViews();
        return this.rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
    }
}
