/*
 * Shows and edits the signed-in user's profile. On create it binds the views, fills them from
 * values cached in MapStore, then asks the server for the profile; the save button posts the
 * edited fields back. Both network calls go through a retry wrapper that, when offline, shows a
 * dialog the user cannot dismiss: its retry button re-checks the connection and its cancel button
 * closes the screen. Each successful response is first written to MapStore under fixed keys, and
 * the views are then refilled from those stored values, so the cache and the screen match. Request
 * URLs are the base URL stored as a preference with a script name appended.
 */
package com.obriren.video_status.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriren.video_status.GlideHelper;
import com.obriren.video_status.R;
import com.obriren.video_status.database.MapStore;
import com.obriren.video_status.network.ApiClient;
import com.obriren.video_status.util.AppConfig;
import com.obriren.video_status.util.AppConstants;
import com.obriren.video_status.util.UiUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import okhttp3.MultipartBody;

import org.json.JSONObject;

public class UserProfileActivity extends BasePermissionActivity {

    private static String TAG = "UserProfileActivity";

    @BindView(R.id.etxName)
    EditText etxName;

    @BindView(R.id.etxUserName)
    EditText etxUserName;

    @BindView(R.id.etxUserBio)
    EditText etxUserBio;

    @BindView(R.id.imgUserProfile)
    CircleImageView imgUserProfile;

    @BindView(R.id.txtUserEmail)
    TextView txtUserEmail;

    @BindView(R.id.txtProfileSave)
    TextView txtProfileSave;

    /**
     * Overlay that is made visible when a request starts and hidden when its response arrives; it
     * is also the anchor view for the save-result snackbars.
     */
    @BindView(R.id.rlvGlobalProgressbar)
    RelativeLayout rlvGlobalProgressbar;

    @BindView(R.id.imgBack)
    ImageView imgBack;

    @BindView(R.id.txtTitle)
    TextView txtTitle;


    /**
     * Runs fetchProfile at once when connected; otherwise it waits for the user's choice in a
     * dialog before loading anything.
     */
    private void loadProfileWithRetry(final Context context) {

        if (!UiUtils.isNetworkConnected(context, false)) {

            // The builder is final so the retry listener can build and show a fresh dialog from
            // it.
            final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
            // Back presses and outside taps cannot close the dialog, so the user must pick retry
            // or cancel.
            builder.setCancelable(false);
            builder.setMessage(R.string.error_internet_check);
            builder.setPositiveButton(R.string.retry,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.d(TAG, "onClick");
                            // Checks again on retry; while still offline a new identical dialog is
                            // shown, so the loop only ends on a connection or on cancel.
                            if (!UiUtils.isNetworkConnected(context, false)) {
                                builder.create().show();
                            } else {
                                fetchProfile();
                            }
                        }
                    });
            builder.setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((Activity) context).finish();
                            // The cast requires the context to be an Activity; the only caller
                            // passes this activity.
                            dialog.dismiss();
                        }
                    });
            builder.create().show();

        } else {
            fetchProfile();
        }
    }

    /**
     * Works the same way as loadProfileWithRetry but ends in updateProfile, so cancelling here
     * closes the screen and the unsaved edits are lost.
     */
    private void updateProfileWithRetry(final Context context) {

        if (!UiUtils.isNetworkConnected(context, false)) {

            final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setMessage(R.string.error_internet_check);
            builder.setPositiveButton(R.string.retry,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.d(TAG, "onClick");
                            if (!UiUtils.isNetworkConnected(context, false)) {
                                builder.create().show();
                            } else {
                                updateProfile();
                            }
                        }
                    });
            builder.setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((Activity) context).finish();
                            dialog.dismiss();
                        }
                    });
            builder.create().show();

        } else {
            updateProfile();
        }
    }

    /**
     * Fills the views from the cache first, so the screen shows the stored profile before the
     * network reply arrives, and starts the load only after the listeners are attached.
     */
    private void populateProfile() {

        txtTitle.setText("Profile");
        // Loads the stored image address; the smiling drawable shows while loading and again if
        // the load fails.
        GlideHelper.with(getApplicationContext())
                .load(MapStore.getString(this, "com.obriren.video_status.database.user.profile_img.image.id"))
                .placeholder(R.drawable.smiling)
                .error(R.drawable.smiling)
                .into(imgUserProfile);

        txtUserEmail.setText(MapStore.getString(this, "com.obriren.video_status.database.user.email.id"));
        // The name field reads the key that fetchProfile fills from "name", and the username field
        // reads the key filled from "username".
        etxName.setText(MapStore.getString(this, "com.obriren.video_status.database.user.profile_img.name.id"));
        etxUserName.setText(MapStore.getString(this, "com.obriren.video_status.database.user.name.id"));

        txtProfileSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends nothing unless both required fields pass validation.
                if (validateInputs()) {
                    updateProfileWithRetry(UserProfileActivity.this);
                }
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loadProfileWithRetry(this);

    }

    /**
     * Checks the name first and the username only if the name passed, so at most one field gets an
     * error and focus. For example, if both are empty, only the name is flagged.
     */
    private boolean validateInputs() {
        boolean valid = true;

        // Clears earlier errors first, so a field the user has corrected loses its stale marker.
        etxName.setError(null);
        etxUserName.setError(null);

        if (UiUtils.isNullOrEmpty(etxName.getText().toString())) {
            etxName.setError(getString(R.string.error_required));
            valid = false;
            etxName.requestFocus();
        } else if (UiUtils.isNullOrEmpty(etxUserName.getText().toString())) {
            etxUserName.setError(getString(R.string.error_required));
            valid = false;
            etxUserName.requestFocus();
        }

        return valid;
    }

    /**
     * Sends the stored user id as a JSON body to GetProfile.php, then stores the returned fields
     * and refreshes the views from the store.
     */
    private void fetchProfile() {

        try {

            JSONObject jsonObject = new JSONObject();
            // JSONObject.put can throw JSONException; the outer catch then only prints it, and no
            // request is sent.
            jsonObject.put("user_id", MapStore.getString(UserProfileActivity.this,
                    "com.obriren.video_status.database.user.id"));

            ApiClient apiClient = new ApiClient(getApplicationContext());
            apiClient.sendRequest(AppConfig.getPreferenceString(this, AppConfig.MAIN_URL_PREF_KEY)
                    + "GetProfile.php", jsonObject.toString(), new ApiClient.ResponseListener() {
                @Override
                public void onStart() {
                    rlvGlobalProgressbar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onResponse(String response) {
                    Log.e(TAG, "response = " + response);
                    // The overlay is hidden before parsing, so it disappears even when the
                    // response cannot be read.
                    rlvGlobalProgressbar.setVisibility(View.GONE);

                    // handle success case
                    try {
                        // A true result means handleErrorResponse found an error, and the stored
                        // values are left as they were.
                        if (!ApiClient.handleErrorResponse(getApplicationContext(), response, false)) {
                            JSONObject data = ApiClient.parseData(response);

                            // getString throws if a key is missing. Puts that ran before the
                            // missing key stay stored, but the views below are not refreshed.
                            MapStore.putString(UserProfileActivity.this,
                                    "com.obriren.video_status.database.user.name.id",
                                    data.getString("username"));
                            MapStore.putString(UserProfileActivity.this,
                                    "com.obriren.video_status.database.user.email.id",
                                    data.getString("email_id"));
                            MapStore.putString(UserProfileActivity.this,
                                    "com.obriren.video_status.database.user.profile_img.name.id",
                                    data.getString("name"));
                            MapStore.putString(UserProfileActivity.this,
                                    "com.obriren.video_status.database.user.profile_img.image.id",
                                    data.getString("profile_img"));
                            MapStore.putString(UserProfileActivity.this,
                                    "com.obriren.video_status.database.user.profile_img.bio.id",
                                    data.getString("bio"));

                            // The views are refilled from MapStore rather than from data, so they
                            // show exactly what was cached.
                            GlideHelper.with(getApplicationContext())
                                    .load(MapStore.getString(UserProfileActivity.this,
                                            "com.obriren.video_status.database.user.profile_img.image.id"))
                                    .placeholder(R.drawable.smiling)
                                    .error(R.drawable.smiling)
                                    .into(imgUserProfile);
                            txtUserEmail.setText(MapStore.getString(UserProfileActivity.this,
                                    "com.obriren.video_status.database.user.email.id"));
                            etxName.setText(MapStore.getString(UserProfileActivity.this,
                                    "com.obriren.video_status.database.user.profile_img.name.id"));
                            etxUserName.setText(MapStore.getString(UserProfileActivity.this,
                                    "com.obriren.video_status.database.user.name.id"));
                            etxUserBio.setText(MapStore.getString(UserProfileActivity.this,
                                    "com.obriren.video_status.database.user.profile_img.bio.id"));
                        }
                    } catch (Exception e) {
                        // A load failure is only printed; unlike a save failure, no message is
                        // shown.
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the edited fields as a multipart form to ProfileUpdate.php. On success it caches and
     * shows the server's copy, broadcasts a refresh and shows a snackbar.
     */
    private void updateProfile() {

        try {

            // The username is trimmed, while the name and bio are sent as typed.
            final MultipartBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("profile_img", "")
                    .addFormDataPart("name", etxName.getText().toString())
                    .addFormDataPart("username", etxUserName.getText().toString().trim())
                    .addFormDataPart("user_id", MapStore.getString(UserProfileActivity.this,
                            "com.obriren.video_status.database.user.id"))
                    .addFormDataPart("bio", etxUserBio.getText().toString())
                    .build();


            ApiClient apiClient = new ApiClient(this);
            apiClient.sendRequestWithBody(AppConfig.getPreferenceString(this, AppConfig.MAIN_URL_PREF_KEY)
                    + "ProfileUpdate.php", requestBody, new ApiClient.ResponseListener() {
                @Override
                public void onStart() {
                    rlvGlobalProgressbar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onResponse(String response) {
                    Log.e(TAG, "response = " + response);
                    rlvGlobalProgressbar.setVisibility(View.GONE);

                    // handle success case
                    try {
                        // On success this follows the same store-then-refresh steps as
                        // fetchProfile.
                        if (!ApiClient.handleErrorResponse(UserProfileActivity.this, response, true)) {
                            JSONObject data = ApiClient.parseData(response);

                            MapStore.putString(UserProfileActivity.this,
                                    "com.obriren.video_status.database.user.name.id",
                                    data.getString("username"));
                            MapStore.putString(UserProfileActivity.this,
                                    "com.obriren.video_status.database.user.email.id",
                                    data.getString("email_id"));
                            MapStore.putString(UserProfileActivity.this,
                                    "com.obriren.video_status.database.user.profile_img.name.id",
                                    data.getString("name"));
                            MapStore.putString(UserProfileActivity.this,
                                    "com.obriren.video_status.database.user.profile_img.image.id",
                                    data.getString("profile_img"));
                            MapStore.putString(UserProfileActivity.this,
                                    "com.obriren.video_status.database.user.profile_img.bio.id",
                                    data.getString("bio"));

                            GlideHelper.with(getApplicationContext())
                                    .load(MapStore.getString(UserProfileActivity.this,
                                            "com.obriren.video_status.database.user.profile_img.image.id"))
                                    .placeholder(R.drawable.smiling)
                                    .error(R.drawable.smiling)
                                    .into(imgUserProfile);
                            txtUserEmail.setText(MapStore.getString(UserProfileActivity.this,
                                    "com.obriren.video_status.database.user.email.id"));
                            etxName.setText(MapStore.getString(UserProfileActivity.this,
                                    "com.obriren.video_status.database.user.profile_img.name.id"));
                            etxUserName.setText(MapStore.getString(UserProfileActivity.this,
                                    "com.obriren.video_status.database.user.name.id"));
                            etxUserBio.setText(MapStore.getString(UserProfileActivity.this,
                                    "com.obriren.video_status.database.user.profile_img.bio.id"));

                            // Only receivers registered with LocalBroadcastManager for this action
                            // string receive it. The VIDEO_ID extra is an empty string.
                            Intent intent = new Intent("com.obriren.video_status.fragment.update.profile.video.fragment");
                            intent.putExtra(AppConstants.VIDEO_ID, "");
                            LocalBroadcastManager.getInstance(UserProfileActivity.this).sendBroadcast(intent);

                            // The overlay is used as the snackbar anchor because it is part of
                            // this layout.
                            UiUtils.showSnackbar(rlvGlobalProgressbar, "Profile Updated Successfully");

                        } else {
                            // Shown when handleErrorResponse reports an error, and below when the
                            // answer cannot be read.
                            UiUtils.showSnackbar(rlvGlobalProgressbar, "Profile Update Failed , Please try again");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A missing field also ends up here, so the user sees a failure even when
                        // some fields were already stored.
                        UiUtils.showSnackbar(rlvGlobalProgressbar, "Profile Update Failed , Please try again");
                    }
                }
            });
        } catch (Exception e) {
            // Errors while building the form or sending the request are only printed, and no
            // snackbar is shown.
            e.printStackTrace();
        }

    }

    /**
     * The layout must be set and the views bound before populateProfile, which uses every bound
     * field.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        ButterKnife.bind(this);

        populateProfile();
    }
}
