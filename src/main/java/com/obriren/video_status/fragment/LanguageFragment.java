/*
 * Shows a two-column grid of languages fetched from the server, with shimmer placeholders while
 * loading, pull-to-refresh, a retry button and an empty-state panel. onCreateView inflates and
 * binds the layout, then setupViews builds the list, adapter and grid, starts the first load and
 * wires the listeners. Every load goes through checkInternetAndLoad, which either fetches at once
 * or shows a blocking dialog until the network is back. fetchLanguageList sends the request, and
 * its response handler appends the parsed languages to the shared list the adapter reads. A local
 * broadcast on the language action scrolls the grid back to the top.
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
import com.obriren.video_status.adapter.LanguageListAdapter;
import com.obriren.video_status.callback.Callback2;
import com.obriren.video_status.model.Language;
import com.obriren.video_status.network.ApiClient;
import com.obriren.video_status.util.AppConfig;
import com.obriren.video_status.util.DeviceIdUtils;
import com.obriren.video_status.util.UiUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LanguageFragment extends Fragment implements Callback2 {

    private static final String TAG = "LanguageFragment";
    @BindView(R.id.recyclerListLanguage)
    ShimmerRecyclerView recyclerListLanguage;
    @BindView(R.id.swipeContainer)
    SwipeRefreshLayout swipeContainer;
    public View rootView;
    private LanguageListAdapter adapter;
    private ArrayList<Object> languageList;
    private GridLayoutManager layoutManager;
    @BindView(R.id.NoDataFound)
    RelativeLayout NoDataFound;
    @BindView(R.id.txtMessages)
    TextView txtMessages;
    @BindView(R.id.btnRetry)
    Button btnRetry;

    /**
     * Listens for the local broadcast registered in setupViews. Only the language action triggers
     * scrollToTop, and an intent with a null action is ignored.
     */
    private BroadcastReceiver languageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals("com.obriren.video_status.fragment.language.fragment")) {
                LanguageFragment.this.scrollToTop();
            }
        }
    };

    /**
     * Fetches right away when the network check passes. Otherwise it shows a non-cancelable
     * dialog, so the user must choose between retrying and leaving.
     */
    private void checkInternetAndLoad(final Context context) {
        if (!UiUtils.isNetworkConnected(context, false)) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setMessage(R.string.error_internet_check);
            builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.d(LanguageFragment.getLogTag(), "onClick");
                    if (!UiUtils.isNetworkConnected(context, false)) {
                        // While still offline, the same builder creates a fresh dialog, so Retry
                        // can loop as many times as needed until the network is up.
                        builder.create().show();
                    } else {
                        LanguageFragment.this.fetchLanguageList();
                    }
                }
            });
            // Cancel finishes the hosting activity, which needs context to be an Activity; every
            // caller in this class passes getActivity().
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
        fetchLanguageList();
    }

    /**
     * Static accessor for TAG, used when logging from inside the anonymous listeners.
     */
    static String getLogTag() {
        return TAG;
    }

    /**
     * Runs from onCreateView after ButterKnife has bound the views, because every view field used
     * here must already be set.
     */
    private void setupViews() {
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LanguageFragment.this.checkInternetAndLoad(LanguageFragment.this.getActivity());
            }
        });
        // The adapter holds this same list object, so the grid updates through clear and addAll on
        // languageList followed by notifyDataSetChanged.
        this.languageList = new ArrayList();
        this.adapter = new LanguageListAdapter(getActivity(), this.languageList);
        this.layoutManager = new GridLayoutManager(getActivity(), 2);
        this.recyclerListLanguage.setLayoutManager(this.layoutManager);
        this.recyclerListLanguage.setAdapter(this.adapter);
        // The first load starts here, each time the fragment's view is created.
        checkInternetAndLoad(getActivity());
        this.swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LanguageFragment.this.swipeContainer.setRefreshing(true);
                // The list is emptied before reloading because the response handler appends with
                // addAll. Without this clear, each refresh would show every language twice.
                LanguageFragment.this.languageList.clear();
                LanguageFragment.this.adapter.notifyDataSetChanged();
                LanguageFragment.this.checkInternetAndLoad(LanguageFragment.this.getActivity());
            }
        });
        this.adapter.setOnItemClickListener(new LanguageListAdapter.OnItemClickListener() {
            @Override
            public void onItemAction(int position, boolean isItemSelected) {
                // Tapping a language only hides the activity's video player. The cast assumes the
                // host is MainActivity, and a null activity is skipped.
                MainActivity mainActivity = (MainActivity) LanguageFragment.this.getActivity();
                if (mainActivity != null) {
                    mainActivity.hideVideoPlayer();
                }
            }
        });
        // The receiver is registered on every setupViews call and unregistered in onDestroyView.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(this.languageReceiver, new IntentFilter("com.obriren.video_status.fragment.language.fragment"));
    }

    /**
     * Sends the Firebase instance token and the device id as a JSON body to AppCategoryList.php,
     * under the base URL kept in preferences. Any exception while building or sending the request
     * is only logged, which leaves the screen unchanged.
     */
    private void fetchLanguageList() {
        try {
            JSONObject body = new JSONObject();
            body.put("firebase_id", FirebaseInstanceId.getInstance().getToken());
            body.put("device_id", DeviceIdUtils.getDeviceId(getActivity()));
            new ApiClient(getActivity())
                    .sendRequest(AppConfig.getPreferenceString(getActivity(), AppConfig.MAIN_URL_PREF_KEY) + "AppCategoryList.php", body.toString(), new ApiClient.ResponseListener() {
                        @Override
                        public void onStart() {
                            LanguageFragment.this.recyclerListLanguage.showShimmerAdapter();
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.e(LanguageFragment.getLogTag(), "response = " + response);
                            // The placeholders and refresh spinner are stopped before parsing, so
                            // they go away even on error replies or parse failures.
                            LanguageFragment.this.recyclerListLanguage.hideShimmerAdapter();
                            LanguageFragment.this.swipeContainer.setRefreshing(false);
                            try {
                                // handleErrorResponse returns true for an error reply. In that
                                // case nothing is added, and the empty panel simply follows
                                // whatever the list already holds.
                                if (!ApiClient.handleErrorResponse(LanguageFragment.this.getActivity(), response, false)) {
                                    Gson gson = new Gson();
                                    JSONObject object = ApiClient.parseData(response);
                                    try {
                                        // Reads the array under Language_list. If that key is
                                        // missing, the JSONException below is only logged and
                                        // NoDataFound keeps its previous visibility.
                                        ArrayList<Language> languages = gson.fromJson(object.getJSONArray("Language_list").toString(), new TypeToken<ArrayList<Language>>() {
                                        }.getType());
                                        if (languages != null) {
                                            LanguageFragment.this.languageList.addAll(languages);
                                        }
                                        LanguageFragment.this.adapter.notifyDataSetChanged();
                                        Log.e(LanguageFragment.getLogTag(), "Size " + LanguageFragment.this.languageList.size());
                                        // The empty panel depends on the whole list, not just this
                                        // reply. For example, when a refresh returns zero
                                        // languages, the size is 0 and the panel is shown.
                                        if (LanguageFragment.this.languageList.isEmpty()) {
                                            LanguageFragment.this.NoDataFound.setVisibility(View.VISIBLE);
                                            return;
                                        } else {
                                            LanguageFragment.this.NoDataFound.setVisibility(View.GONE);
                                            return;
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        return;
                                    }
                                } else if (LanguageFragment.this.languageList.isEmpty()) {
                                    LanguageFragment.this.NoDataFound.setVisibility(View.VISIBLE);
                                    return;
                                } else {
                                    LanguageFragment.this.NoDataFound.setVisibility(View.GONE);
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

    /**
     * Only scrolls when the list holds something, so a broadcast that arrives before the first
     * load does nothing.
     */
    public void scrollToTop() {
        if (!this.languageList.isEmpty()) {
            this.layoutManager.scrollToPosition(0);
        }
    }

    @Override
    public void onComplete() {
        Log.e(TAG, "update");
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.fragment_language, viewGroup, false);
        // Binding must come before setupViews, which uses the bound views at once.
        ButterKnife.bind(this, this.rootView);
        setupViews();
        return this.rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
    }

    @Override
    public void onDestroyView() {
        // Unregisters the receiver that setupViews registered, so the broadcast cannot reach a
        // fragment whose view is gone.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.languageReceiver);
        super.onDestroyView();
    }
}
