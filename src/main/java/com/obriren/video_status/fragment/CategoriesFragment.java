/*
 * Shows a two-column grid of categories fetched from the server, with pull-to-refresh, a retry
 * button and a no-data panel. onCreateView binds the views, then setupViews builds the shared item
 * list, adapter and layout manager, starts the first load and registers a local broadcast receiver
 * that scrolls to the top; onDestroyView unregisters it. Every load goes through
 * checkNetworkAndLoad, which shows a retry/cancel dialog when offline and otherwise calls
 * fetchCategories. The response callback hides the shimmer, appends the parsed categories to the
 * list and switches the no-data panel.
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
import android.support.v7.widget.GridLayoutManager;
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
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obriren.video_status.R;
import com.obriren.video_status.activities.MainActivity;
import com.obriren.video_status.adapter.CategoryListAdapter;
import com.obriren.video_status.callback.Callback2;
import com.obriren.video_status.model.Category;
import com.obriren.video_status.network.ApiClient;
import com.obriren.video_status.util.DeviceIdUtils;
import com.obriren.video_status.util.AppConfig;
import com.obriren.video_status.util.UiUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoriesFragment extends Fragment implements Callback2 {
  private static final String logTag = "CategoriesFragment";
  @BindView(R.id.recyclerListCategory)
  ShimmerRecyclerView recyclerListCategory;
  @BindView(R.id.swipeContainer)
  SwipeRefreshLayout swipeContainer;
  @BindView(R.id.NoDataFound)
  RelativeLayout NoDataFound;
  @BindView(R.id.txtMessages)
  TextView txtMessages;
  @BindView(R.id.btnRetry)
  Button btnRetry;
  public View rootView;
  /**
   * The adapter holds this same list. Responses only append to it, and only pull-to-refresh clears
   * it first.
   */
  private ArrayList<Object> items;
  private GridLayoutManager layoutManager;
  private CategoryListAdapter adapter;
  /**
   * Reacts only to the categories action string used in the filter registered in setupViews; other
   * actions and a null action are ignored.
   */
  private BroadcastReceiver categoriesReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (action != null) {
        if (action.equals("com.obriren.video_status.fragment.categories.fragment")) {
          // Scroll To Top.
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
  public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_categories, container, false);
    ButterKnife.bind(this, rootView);

    setupViews();
    return rootView;
  }

  /**
   * The context must be an Activity, because Cancel casts it and finishes it.
   */
  private void checkNetworkAndLoad(Context context) {
    if (!UiUtils.isNetworkConnected(context, false)) {
      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      // The dialog can't be dismissed by touching outside it or pressing back, so the user must
      // pick Retry or Cancel.
      builder.setCancelable(false);
      builder.setMessage(R.string.error_internet_check);
      builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(final DialogInterface dialog, int which) {
          Log.d(logTag, "onClick");
          // Retry checks the network again; while it is still offline, it shows a fresh dialog
          // from the same builder, so the prompt repeats until the network is back or the user
          // cancels.
          if (!UiUtils.isNetworkConnected(context, false)) {
            builder.create().show();
          } else {
            fetchCategories();
          }
        }
      });
      builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(final DialogInterface dialog, int which) {
          ((Activity) context).finish();
          dialog.dismiss();
        }
      });
      builder.create().show();
    } else {
      fetchCategories();
    }
  }

  /**
   * The order matters: items and the adapter must exist before the first load, because the
   * response appends to items and notifies the adapter.
   */
  private void setupViews() {
    btnRetry.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        checkNetworkAndLoad(getActivity());
      }
    });

    items = new ArrayList<Object>();
    adapter = new CategoryListAdapter(getActivity(), items);
    layoutManager = new GridLayoutManager(getActivity(), 2);
    recyclerListCategory.setLayoutManager(layoutManager);
    recyclerListCategory.setAdapter(adapter);

    checkNetworkAndLoad(getActivity());

    swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // Clearing items before reloading makes the refreshed result replace the grid rather than
        // add to it.
        swipeContainer.setRefreshing(true);
        items.clear();
        adapter.notifyDataSetChanged();
        checkNetworkAndLoad(getActivity());
      }
    });

    adapter.setCategoryClickListener(new CategoryListAdapter.CategoryClickListener() {
      @Override
      public void onCategoryClick(int position, boolean isLoadMore) {
        // getActivity can be null after the fragment detaches, so the player is hidden only while
        // it is attached; the cast requires MainActivity as host.
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
          activity.hideVideoPlayer();
        }
      }
    });
    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
    IntentFilter filter = new IntentFilter("com.obriren.video_status.fragment.categories.fragment");
    // The receiver is registered here and unregistered in onDestroyView.
    localBroadcastManager.registerReceiver(categoriesReceiver, filter);
  }

  /**
   * Posts the Firebase token and device id as JSON. Any exception while building or sending the
   * request is only printed, so the grid stays as it was.
   */
  private void fetchCategories() {
    try {
      JSONObject body = new JSONObject();
      body.put("firebase_id", FirebaseInstanceId.getInstance().getToken());
      body.put("device_id", DeviceIdUtils.getDeviceId(getActivity()));

      ApiClient apiClient = new ApiClient(getActivity());
      // The stored base URL is joined directly to the file name with no separator, so the
      // preference value must already end with a path separator.
      apiClient.sendRequest(AppConfig.getPreferenceString(getActivity(), AppConfig.MAIN_URL_PREF_KEY) + "AppCategoryList.php", body.toString(), new ApiClient.ResponseListener() {
        @Override
        public void onStart() {
          recyclerListCategory.showShimmerAdapter();
        }

        @Override
        public void onResponse(String response) {
          Log.e(logTag, "response = " + response);
          // The shimmer and the refresh spinner stop before parsing, so they stop even when the
          // response is an error or can't be parsed.
          recyclerListCategory.hideShimmerAdapter();
          swipeContainer.setRefreshing(false);
          try {
            // When this reports an error, nothing is added and the panel only reflects the items
            // already present.
            boolean isError = ApiClient.handleErrorResponse(getActivity(), response, false);
            if (!isError) {
              Gson gson = new Gson();
              JSONObject jsonObject = ApiClient.parseData(response);
              try {
                // The array must be under the key Category_list. A missing key throws a
                // JSONException, caught below, and then the list and the panel are left unchanged.
                ArrayList<Category> categories = gson.fromJson(jsonObject.getJSONArray("Category_list").toString(), new TypeToken<ArrayList<Category>>() {
                }.getType());
                if (categories != null) {
                  items.addAll(categories);
                }
                adapter.notifyDataSetChanged();
                Log.e(logTag, "Size " + items.size());
                // For example, an empty array with no earlier items leaves the size at 0 and shows
                // the panel; two categories give size 2 and hide it.
                if (items.isEmpty()) {
                  NoDataFound.setVisibility(View.VISIBLE);
                } else {
                  NoDataFound.setVisibility(View.GONE);
                }
              } catch (JSONException e) {
                e.printStackTrace();
              }
            } else {
              if (items.isEmpty()) {
                NoDataFound.setVisibility(View.VISIBLE);
              } else {
                NoDataFound.setVisibility(View.GONE);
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

  @Override
  public void onDestroyView() {
    // Matches the registration in setupViews, so the receiver can't call scrollToTop after the
    // view is gone.
    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(categoriesReceiver);
    super.onDestroyView();
  }

  /**
   * Required by Callback2; this fragment does nothing here.
   */
  @Override
  public void onComplete() {

  }

  /**
   * Method to scroll to Top.
   */
  public void scrollToTop() {
    // Scrolls only when there is something to show; an empty grid is left as is.
    if (!items.isEmpty()) {
      layoutManager.scrollToPosition(0);
    }
  }
}
