/*
 * Shows the signed-in user's profile header above a three-column grid of that user's videos, which
 * are loaded from the server one page at a time. initViews runs from onCreateView and binds all
 * listeners; when the stored "is_login" flag is true, it also starts the profile request and the
 * first feed request. Feed state is held in feedItems, pageNumber, isLoadingMore, hasMoreItems and
 * initialItemCount. Scrolling to the end advances pageNumber, while swipe-refresh and the local
 * update broadcast reset it to 1 and reload. Every load first passes a connectivity check that
 * shows a retry dialog when offline, and each response writes straight into the views.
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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obriren.video_status.R;
import com.obriren.video_status.activities.FollowListActivity;
import com.obriren.video_status.activities.MainActivity;
import com.obriren.video_status.activities.UserProfileActivity;
import com.obriren.video_status.activities.UserSettingsActivity;
import com.obriren.video_status.adapter.UserVideoFeedListAdapter;
import com.obriren.video_status.callback.Callback2;
import com.obriren.video_status.model.VideoItem;
import com.obriren.video_status.network.ApiClient;
import com.obriren.video_status.database.MapStore;
import com.obriren.video_status.util.AppConfig;
import com.obriren.video_status.util.AppConstants;
import com.obriren.video_status.util.UiUtils;
import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback2 is implemented only to log in onComplete. The bound view fields are package-private so
 * that UserFeedFragment_ViewBinding, in the same package, can assign them.
 */
public class UserFeedFragment extends Fragment implements Callback2 {
    @BindView(R.id.recyclerUserFeed)
    RecyclerView recyclerUserFeed;
    @BindView(R.id.txtDisplayNameMain)
    TextView txtDisplayName;
    @BindView(R.id.txtUserNameMain)
    TextView txtUserName;

    @BindView(R.id.textEditProfile)
    TextView textEditProfile;
    @BindView(R.id.imgSetting)
    ImageView imgSetting;
    @BindView(R.id.swipeContainer)
    SwipeRefreshLayout swipeContainer;
    @BindView(R.id.rlvGlobalProgressbar)
    RelativeLayout rlvGlobalProgressbar;
    @BindView(R.id.txtVideoCount)
    TextView txtVideoCount;
    @BindView(R.id.txtViewsCount)
    TextView txtViewsCount;
    @BindView(R.id.txtFollowersCount)
    TextView txtFollowersCount;
    @BindView(R.id.txtFollowingCount)
    TextView txtFollowingCount;
    @BindView(R.id.llFollowers)
    LinearLayout llFollowers;
    @BindView(R.id.llFollowing)
    LinearLayout llFollowing;
    @BindView(R.id.imgProfilePhoto)
    ImageView imgProfilePhoto;
    @BindView(R.id.txtProfileBio)
    TextView txtProfileBio;

    /**
     * Backing list shared with the adapter, which gets this same reference, so every change here
     * is followed by a notify call. It holds VideoItem entries plus, while a later page loads, one
     * trailing null placeholder.
     */
    private ArrayList<Object> feedItems;
    /**
     * True from the moment the scroll trigger fires until that page's response arrives, so further
     * scroll events cannot request the same page twice.
     */
    private boolean isLoadingMore;
    /**
     * Cleared on every feed response and set again only when the page was at least as large as the
     * first page; swipe-refresh sets it back to true.
     */
    private boolean hasMoreItems = true;
    /**
     * 1-based page number sent as page_number; onStart and onResponse test it to decide whether a
     * placeholder row is involved.
     */
    private int pageNumber = 1;
    private GridLayoutManager layoutManager;
    private UserVideoFeedListAdapter adapter;
    public View rootView;


    // Scrolling conditions
    private int visibleItemCount, totalItemCount, firstVisibleItem;

    /**
     * Size of the first page that parsed, used as the full-page size. isFirstLoad is never set
     * back to true, so later refreshes keep this first value.
     */
    private int initialItemCount;
    private boolean isFirstLoad = true;

    RecyclerViewHeader header;

    private static final String TAG = UserFeedFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_user_feed, container, false);
        // Binding has to happen before initViews, which dereferences the bound fields; a layout
        // lacking any bound id makes this call throw.
        ButterKnife.bind(this, rootView);

        initViews();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in initViews, so each created view holds exactly one
        // registration of the receiver.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(profileUpdateReceiver);
        super.onDestroyView();
    }


    /**
     * Wires up every view listener and starts the first profile and feed loads. It runs once per
     * onCreateView, and each run registers the receiver again; onDestroyView unregisters it.
     */
    private void initViews() {
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getActivity());
        // The same action string is compared again in onReceive, so both places must change
        // together.
        IntentFilter filter = new IntentFilter("com.obriren.video_status.fragment.update.profile.video.fragment");
        lbm.registerReceiver(profileUpdateReceiver, filter);


        textEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent userProfile = new Intent(getActivity(),UserProfileActivity.class);

                startActivity(userProfile);
            }
        });

        imgSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent settings = new Intent(getActivity(),UserSettingsActivity.class);
                startActivity(settings);
            }
        });


        feedItems = new ArrayList<>();

        adapter = new UserVideoFeedListAdapter(getActivity(),feedItems);
        // Three columns; the scroll listener below reads this manager's child count, item count
        // and first visible position.
        layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerUserFeed.setLayoutManager(layoutManager);
        recyclerUserFeed.setAdapter(adapter);
        header = rootView.findViewById(R.id.header);
        header.attachTo(recyclerUserFeed);

        Log.e(TAG,"Login : "+ MapStore.getBoolean(FacebookSdk.getApplicationContext(), "is_login"));

        // Without the is_login flag neither request is sent, and the header and grid stay empty.
        if(MapStore.getBoolean(getActivity(), "is_login")){
            checkNetworkAndLoadProfile(getActivity());
            checkNetworkAndLoadFeed(getContext());
        }

        recyclerUserFeed.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls, with dy > 0, can trigger paging.
                if (dy > 0) {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                    if (!isLoadingMore) {
                        // Fires once the visible window reaches the end. For example, 9 children
                        // with the first at position 12 and 21 items gives 9 + 12 = 21 >= 21.
                        // pageNumber is incremented before the load, so the request asks for the
                        // next page, and isLoadingMore blocks repeats until the response.
                        if (hasMoreItems && (visibleItemCount + firstVisibleItem) >= totalItemCount) {
                            isLoadingMore = true;
                            pageNumber++;
                            checkNetworkAndLoadFeed(getContext());
                        }
                    }
                }
            }
        });



        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Clearing the list and resetting pageNumber to 1 makes the page-1 response
                // replace the grid instead of appending; the spinner is stopped in the feed's
                // onResponse.
                hasMoreItems = true;
                swipeContainer.setRefreshing(true);
                feedItems.clear();
                adapter.notifyDataSetChanged();
                pageNumber = 1;

                if(MapStore.getBoolean(getActivity(), "is_login")){
                    checkNetworkAndLoadProfile(getActivity());
                    checkNetworkAndLoadFeed(getContext());
                }

            }
        });

        adapter.setListener(new UserVideoFeedListAdapter.UserCellClickListener() {
            @Override
            public void onCellClick(int position, boolean isLastItem) {
                // The cast requires the host to be MainActivity. The whole list, including a null
                // placeholder if a page is loading, is passed along with the tapped position.
                MainActivity activity = (MainActivity) getActivity();
                if(activity != null) {
                    activity.playVideoAt(position, feedItems);
                }
            }
        });

        llFollowers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                v.setEnabled(false);

                // The list parameters are passed through static AppConstants fields, not intent
                // extras, so they must be set before startActivity; type "1" marks followers.
                AppConstants.followListTitle = "Followers";
                AppConstants.followListType = "1";
                AppConstants.followListUserId = MapStore.getString(getActivity(), "com.obriren.video_status.database.user.id");
                Intent followIntent = new Intent(getActivity(), FollowListActivity.class);
                startActivity(followIntent);
                v.setEnabled(true);
            }
        });

        llFollowing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setEnabled(false);
                // Same hand-off as the followers row, with type "2" for following.
                AppConstants.followListTitle = "Following";
                AppConstants.followListType = "2";
                AppConstants.followListUserId = MapStore.getString(getActivity(), "com.obriren.video_status.database.user.id");

                Intent followIntent = new Intent(getActivity(), FollowListActivity.class);
                startActivity(followIntent);
                v.setEnabled(true);
            }
        });



    }

    /**
     * Reacts to the local update broadcast by always reloading the profile, then either dropping
     * one video from the grid or reloading the feed from page 1.
     */
    private BroadcastReceiver profileUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action != null && action.equals("com.obriren.video_status.fragment.update.profile.video.fragment")) {
                checkNetworkAndLoadProfile(getActivity());

                // An empty list goes to the else branch and reloads page 1. A non-empty list with
                // a VIDEO_ID extra runs the search loop below.
                if (!feedItems.isEmpty()) {
                    if (intent.getExtras().getString(AppConstants.VIDEO_ID)!= null) {
                        if (!feedItems.isEmpty()) {
                            Log.e(TAG,"video_id"+intent.getStringExtra(AppConstants.VIDEO_ID));
                            // Drop the updated video from the list, otherwise reload the feed from the first page
                            for (int i = 0; i < feedItems.size(); i++) {
                                // A null entry is the row of a page still loading.
                                if (feedItems.get(i) != null && ((VideoItem) feedItems.get(i)).videoId.equals(intent.getStringExtra(AppConstants.VIDEO_ID))) {
                                    // break follows the removal at once, so the loop never
                                    // continues over indexes that have shifted.
                                    feedItems.remove(i);
                                    adapter.notifyDataSetChanged();
                                    break;
                                } else if (i == feedItems.size() - 1) {
                                    // Reached only when no earlier index matched and the last one
                                    // does not either. With 4 items and no matching id, i = 3
                                    // clears the list and requests page 1; the size then becomes
                                    // 0, which ends the loop.
                                    feedItems.clear();
                                    adapter.notifyDataSetChanged();
                                    pageNumber = 1;
                                    checkNetworkAndLoadFeed(getActivity());
                                }
                            }
                        }
                    }
                } else {
                    feedItems.clear();
                    adapter.notifyDataSetChanged();
                    pageNumber = 1;
                    checkNetworkAndLoadFeed(getActivity());
                }
            }
        }
    };

    /**
     * Loads the current pageNumber at once when online. Otherwise it shows a non-cancelable
     * dialog: Retry re-checks and shows a fresh dialog from the same builder until a connection
     * exists, and Cancel finishes the Activity passed as context, so context must be an Activity.
     */
    private void checkNetworkAndLoadFeed(final Context context) {
        if (!UiUtils.isNetworkConnected(context, false)) {
            final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setMessage(R.string.error_internet_check);
            builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.d(TAG, "onClick");
                    if (!UiUtils.isNetworkConnected(context, false)) {
                        builder.create().show();
                    } else {
                        loadFeedPage();
                    }
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((Activity)context).finish();
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else {
            loadFeedPage();
        }
    }



    /**
     * Same connectivity gate as checkNetworkAndLoadFeed, but it ends in loadProfileInfo.
     */
    private void checkNetworkAndLoadProfile(final Context context) {
        if (!UiUtils.isNetworkConnected(context, false)) {
            final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setMessage(R.string.error_internet_check);
            builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.d(TAG, "onClick");
                    if (!UiUtils.isNetworkConnected(context, false)) {
                        builder.create().show();
                    } else {
                        loadProfileInfo();
                    }
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((Activity)context).finish();
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else {
            loadProfileInfo();
        }
    }



    /**
     * Posts {"page_number": pageNumber, "user_id": stored id} to GetUserVideoList.php under the
     * base URL from AppConfig. The callbacks read pageNumber when they run, not as it was when the
     * request was built.
     */
    private void loadFeedPage() {
        try {
            JSONObject json = new JSONObject();
            json.put("page_number", pageNumber);
            json.put("user_id", MapStore.getString(getActivity(), "com.obriren.video_status.database.user.id"));

            ApiClient apiClient = new ApiClient(getActivity());
            apiClient.sendRequest((AppConfig.getPreferenceString(getActivity(), AppConfig.MAIN_URL_PREF_KEY) + "GetUserVideoList.php"), json.toString(), new ApiClient.ResponseListener() {
                @Override
                public void onStart() {
                    // Placeholder item shown while the next page loads
                    if (pageNumber > 1) {
                        // null marks the loading row. onResponse removes the last element under
                        // the same pageNumber > 1 test, which relies on the placeholder still
                        // being last.
                        feedItems.add(null);
                        adapter.notifyItemInserted(feedItems.size() - 1);
                    }
                }

                @Override
                public void onResponse(String result) {
                    Log.e(TAG, "response = " + result);
                    try {
                        // Starting each response with hasMoreItems false means an error or
                        // unparseable result stops further paging until a refresh.
                        hasMoreItems = false;
                        isLoadingMore = false;
                        swipeContainer.setRefreshing(false);
                        if (pageNumber > 1) {
                            // After the last element is removed, size equals the removed index,
                            // which is why notifyItemRemoved receives feedItems.size().
                            feedItems.remove(feedItems.size() - 1);
                            adapter.notifyItemRemoved(feedItems.size());
                        }
                        if (!ApiClient.handleErrorResponse(getActivity(), result,false)) {
                            Gson gson = new Gson();
                            JSONObject resultJSON = ApiClient.parseData(result);
                            try {
                                // TypeToken keeps the VideoItem element type that erasure would
                                // otherwise drop, so Gson builds VideoItem objects instead of
                                // generic maps.
                                ArrayList<VideoItem> newFeedItems = gson.fromJson(resultJSON.getJSONArray("status_video_list").toString(), new TypeToken<ArrayList<VideoItem>>() {
                                }.getType());

                                if (isFirstLoad) {
                                    initialItemCount = newFeedItems.size();
                                    isFirstLoad = false;
                                }

                                // Example: a first page of 12 sets initialItemCount to 12; a later
                                // page of 12 keeps paging on, while one of 5 leaves hasMoreItems
                                // false. An empty first page makes the threshold 0, so every later
                                // page re-enables paging.
                                if (newFeedItems.size() >= initialItemCount) {
                                    hasMoreItems = true;
                                }

                                if (newFeedItems != null) {
                                    feedItems.addAll(newFeedItems);
                                }

                                adapter.notifyDataSetChanged();
                                Log.e(TAG, "Size " + feedItems.size());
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
     * Posts the stored user id to GetProfile.php and, on a non-error response, fills the header
     * with the photo, "@"-prefixed username, bio, name and counts. Counts are shown as the strings
     * returned. A missing key makes getString throw, and the catch only logs, so views after that
     * point keep their old content.
     */
    private void loadProfileInfo() {
        try {
            JSONObject json = new JSONObject();
            json.put("user_id", MapStore.getString(getActivity(), "com.obriren.video_status.database.user.id"));
            ApiClient apiClient = new ApiClient(FacebookSdk.getApplicationContext());
            apiClient.sendRequest((AppConfig.getPreferenceString(getActivity(), AppConfig.MAIN_URL_PREF_KEY) + "GetProfile.php"), json.toString(), new ApiClient.ResponseListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onResponse(String result) {
                    Log.e(TAG, "response = " + result);
                    try {

                        if (!ApiClient.handleErrorResponse(FacebookSdk.getApplicationContext(), result,false)) {
                            JSONObject resultJSON = ApiClient.parseData(result);

                            com.obriren.video_status.GlideHelper.with(getActivity())
                                    .load(resultJSON.getString("profile_img"))
                                    .placeholder(R.drawable.smiling)
                                    .error(R.drawable.smiling).into(imgProfilePhoto);

                            Log.e(TAG,"UserPic  : "+ resultJSON.getString("profile_img") );


                            txtUserName.setText("@"+resultJSON.getString("username"));

                            // An empty or null bio hides the row, but the text is assigned in
                            // either case.
                            if(UiUtils.isNullOrEmpty(resultJSON.getString("bio"))){
                                txtProfileBio.setVisibility(View.GONE);
                            }else {
                                txtProfileBio.setVisibility(View.VISIBLE);
                            }

                            txtProfileBio.setText(resultJSON.getString("bio"));

                            txtDisplayName.setText(resultJSON.getString("name"));

                            txtVideoCount.setText(resultJSON.getString("total_video"));

                            txtViewsCount.setText(resultJSON.getString("total_view"));

                            txtFollowersCount.setText(resultJSON.getString("follower"));

                            txtFollowingCount.setText(resultJSON.getString("following"));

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
    public void onComplete() {
        Log.e(TAG, "update");
    }
}
