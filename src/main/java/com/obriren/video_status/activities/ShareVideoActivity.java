/*
 * Gathers a title and a category for the video at AppConstants.selectedVideoPath and hands them on
 * through static fields in AppConstants. On creation it checks connectivity, then fetches the
 * category list from the server into a spinner whose first entry is a prompt the user must move
 * past. It also loads the profile photo and a thumbnail of the chosen video. Posting validates the
 * inputs, checks connectivity again, writes the category id, name and title, sets isUploadVideo
 * and finishes.
 */
package com.obriren.video_status.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obriren.video_status.GlideHelper;
import com.obriren.video_status.R;
import com.obriren.video_status.database.MapStore;
import com.obriren.video_status.model.Category;
import com.obriren.video_status.network.ApiClient;
import com.obriren.video_status.util.AppConfig;
import com.obriren.video_status.util.AppConstants;
import com.obriren.video_status.util.DeviceIdUtils;
import com.obriren.video_status.util.UiUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects a title and a category for the video in AppConstants.selectedVideoPath. It does not
 * upload anything itself: it puts the choices in AppConstants, sets isUploadVideo and finishes,
 * leaving the upload to other code.
 */
public class ShareVideoActivity extends BasePermissionActivity {

    @BindView(R.id.imgBackMain)
    ImageView imgBackMain;
    @BindView(R.id.txtTitle)
    TextView txtTitle;
    @BindView(R.id.imgProfilePhoto)
    ImageView imgProfilePhoto;
    @BindView(R.id.spSelectCat)
    Spinner spSelectCat;
    @BindView(R.id.imgVideoThumbnail)
    ImageView imgVideoThumbnail;
    @BindView(R.id.etxVideoTitle)
    EditText etxVideoTitle;
    @BindView(R.id.txtPost)
    TextView txtPost;


    private int selectedIndex = 1;
    final boolean isKitKatOrNewer = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

    /**
     * Parallel lists filled in loadCategories. After a successful load, index 0 of both is the
     * prompt entry, and each later spinner position indexes the same Category. The post handler
     * relies on this when it reads categories at the selected position.
     */
    ArrayList<Category> categories;
    ArrayList<String> categoryNames;


    private static final String TAG = ShareVideoActivity.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share_video);
        ButterKnife.bind(this);

        setupViews();

    }


    /**
     * Category loading starts first; the rest only wires views, so it runs whether or not the
     * network check shows a dialog.
     */
    private void setupViews() {
        categories = new ArrayList<>();
        categoryNames = new ArrayList<>();
        checkInternetThenLoad(this);
        txtTitle.setText("Post");
        // The profile image URL comes from MapStore under a fixed key; the placeholder drawable
        // also stands in when the load fails.
        GlideHelper.with(getApplicationContext())
                .load(MapStore.getString(ShareVideoActivity.this, "com.obriren.video_status.database.user.profile_img.image.id"))
                .placeholder(R.drawable.smiling)
                .error(R.drawable.smiling)
                .into(imgProfilePhoto);
        imgBackMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Glide loads the thumbnail straight from the selected video's path.
        GlideHelper.with(ShareVideoActivity.this)
                .load(AppConstants.selectedVideoPath)
                .placeholder(R.drawable.holder)
                .error(R.drawable.holder)
                .into(imgVideoThumbnail);

        // When offline, posting opens a non-cancelable dialog. Its retry button checks
        // connectivity again and re-shows the same builder until the device is online, then saves
        // the same values as the online branch.
        txtPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // validate Inputs
                if (validateInputs()) {
                    if (!UiUtils.isNetworkConnected(ShareVideoActivity.this, false)) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(ShareVideoActivity.this);
                        builder.setCancelable(false);
                        builder.setMessage(R.string.error_internet_check);

                        builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                Log.d(TAG, "onClick");
                                if (!UiUtils.isNetworkConnected(ShareVideoActivity.this, false)) {
                                    builder.create().show();
                                } else {
                                    // The spinner position maps into categories; validation has
                                    // already rejected position 0 and below, so the prompt entry
                                    // is not picked here.
                                    AppConstants.selectedCategoryId = categories.get(spSelectCat.getSelectedItemPosition()).categoryId;
                                    AppConstants.selectedCategoryName = categories.get(spSelectCat.getSelectedItemPosition()).categoryName;
                                    AppConstants.videoTitle = etxVideoTitle.getText().toString();
                                    finish();
                                    // finish only requests the close, so the flag is still set
                                    // within this click, before the activity is torn down.
                                    AppConstants.isUploadVideo = true;
                                }
                            }
                        });
                        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    } else {
                        AppConstants.selectedCategoryId = categories.get(spSelectCat.getSelectedItemPosition()).categoryId;
                        AppConstants.selectedCategoryName = categories.get(spSelectCat.getSelectedItemPosition()).categoryName;
                        AppConstants.videoTitle = etxVideoTitle.getText().toString();
                        finish();
                        AppConstants.isUploadVideo = true;
                        Log.e(TAG, "VIDEO_TITLE2");
                    }
                }

            }
        });

    }


    /**
     * Clears any earlier error, then checks in order. An empty title sets the field error and
     * focus; otherwise a spinner position of 0 or less fails with a snackbar. Position 0 is the
     * prompt, and -1 is what the spinner reports when categories never loaded and it has no
     * adapter, so posting is blocked in both cases. With three categories from the server,
     * positions 1 to 3 pass.
     */
    private boolean validateInputs() {
        boolean isValid = false;
        etxVideoTitle.setError(null);
        if (UiUtils.isNullOrEmpty(etxVideoTitle.getText().toString())) {
            etxVideoTitle.setError(getString(R.string.error_required));
            etxVideoTitle.requestFocus();
        } else if (spSelectCat.getSelectedItemPosition() <= 0) {
            UiUtils.showSnackbar(etxVideoTitle, "Please Select Category");
        } else {
            isValid = true;
        }

        return isValid;
    }

    /**
     * When offline, a non-cancelable dialog offers retry or cancel. Retry re-shows the dialog
     * until a connection appears and then loads. Cancel finishes the activity, and the cast there
     * requires the context to be an Activity. When online, it loads straight away.
     */
    private void checkInternetThenLoad(final Context context) {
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
                        loadCategories();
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
            loadCategories();
        }
    }

    /**
     * Posts a JSON body with the Firebase token and device id to AppCategoryList.php under the
     * base URL stored in preferences, then fills the spinner from the reply.
     */
    private void loadCategories() {
        try {
            final JSONObject json = new JSONObject();
            json.put("firebase_id", FirebaseInstanceId.getInstance().getToken());
            json.put("device_id", DeviceIdUtils.getDeviceId(this));
            ApiClient apiClient = new ApiClient(this);
            apiClient.sendRequest(AppConfig.getPreferenceString(this,
                    AppConfig.MAIN_URL_PREF_KEY) + "AppCategoryList.php",
                    json.toString(),
                    new ApiClient.ResponseListener() {
                        @Override
                        public void onStart() {

                        }


                        @Override
                        public void onResponse(String response) {
                            Log.e(TAG, "response = " + response);

                            try {
                                // When handleErrorResponse returns true, nothing is parsed and the
                                // spinner stays without an adapter.
                                if (!ApiClient.handleErrorResponse(ShareVideoActivity.this, response, false)) {
                                    Gson gson = new Gson();
                                    JSONObject jsonObject = ApiClient.parseData(response);
                                    try {
                                        // Gson maps the Category_list array into Category objects;
                                        // a missing key throws JSONException, which is caught
                                        // below and leaves the spinner empty.
                                        ArrayList<Category> list = gson.fromJson(jsonObject.getJSONArray("Category_list").toString(), new TypeToken<ArrayList<Category>>() {
                                        }.getType());

                                        // The prompt entry with id -1 is added only together with
                                        // a non-null list, which keeps it at index 0 ahead of the
                                        // server entries.
                                        if (list != null) {
                                            // first entry is the "select a category" prompt
                                            Category category = new Category();
                                            category.categoryId = "-1";
                                            category.categoryImage = "All";
                                            category.categoryName = "Please Select Category";

                                            categories.add(category);
                                            categories.addAll(list);
                                        }
                                        // Names are copied in the same order, so spinner positions
                                        // stay aligned with categories.
                                        for (int i = 0; i < categories.size(); i++) {
                                            categoryNames.add(categories.get(i).categoryName);
                                        }

                                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ShareVideoActivity.this,
                                                android.R.layout.simple_spinner_item, categoryNames);
                                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                        spSelectCat.setAdapter(dataAdapter);

                                        Log.e(TAG, "Size " + categories.size());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            // Any failure while building or sending the request is only logged; the screen stays
            // open with no categories, and validation then blocks posting.
            e.printStackTrace();
        }
    }
}
