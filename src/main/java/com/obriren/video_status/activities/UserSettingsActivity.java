/*
 * Settings screen that shows the app version and the size of the saved-video store. Its rows open
 * the gallery, share a store link, open the help or privacy page, clear saved videos after a
 * storage-permission check, and log out. onCreate binds the views first, then sets the listeners,
 * then builds the Google API client that logout later needs. Logout runs as a chain:
 * showLogoutDialog asks for confirmation, logoutIfConnected waits for a network connection, and
 * requestLogout tells the server. Only a reply that is not an error reaches performLogout, which
 * signs out of Google and Facebook, clears the session and restarts the app at its launch
 * activity.
 */
package com.obriren.video_status.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.obriren.video_status.R;
import com.obriren.video_status.database.MapStore;
import com.obriren.video_status.network.ApiClient;
import com.obriren.video_status.sociallogin.helper.SocialLoginHelper;
import com.obriren.video_status.util.AppConfig;
import com.obriren.video_status.util.AppConstants;
import com.obriren.video_status.util.DeviceIdUtils;
import com.obriren.video_status.util.FileUtils;
import com.obriren.video_status.util.SessionHelper;
import com.obriren.video_status.util.UiUtils;

import java.util.List;

import org.json.JSONObject;

public class UserSettingsActivity extends BasePermissionActivity implements GoogleApiClient.OnConnectionFailedListener, SocialLoginHelper.SocialLoginCallback {
    /**
     * Log tag used by every Log call in this class.
     */
    private static String TAG = "UserSettingsActivity";

    /**
     * The view fields below are assigned by ButterKnife.bind in onCreate through
     * UserSettingsActivity_ViewBinding. They are null before that call, and they must keep
     * package-private access so the binding class can set them.
     */
    @BindView(R.id.imgBack)
    ImageView imgBack;
    @BindView(R.id.txtTitle)
    TextView txtTitle;

    @BindView(R.id.rrVideoFolder)
    RelativeLayout rrVideoFolder;
    @BindView(R.id.rrShareApp)
    RelativeLayout rrShareApp;
    @BindView(R.id.rrHelp)
    RelativeLayout rrHelp;
    @BindView(R.id.rrPrivacy)
    RelativeLayout rrPrivacy;
    @BindView(R.id.rrClear)
    RelativeLayout rrClear;
    @BindView(R.id.rrLogOut)
    RelativeLayout rrLogOut;
    /**
     * Progress overlay, made visible when the logout request starts and hidden when its response
     * arrives.
     */
    @BindView(R.id.rlvGlobalProgressbar)
    RelativeLayout rlvGlobalProgressbar;
    @BindView(R.id.txtVersion)
    TextView txtVersion;
    /**
     * Holds the size text from FileUtils.getCacheSize. It is set in initViews and set again only
     * after videos are cleared from this screen.
     */
    @BindView(R.id.txtFolderSize)
    TextView txtFolderSize;

    /**
     * Built for this activity in initSocialLogin; performLogout signs out through it.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Created in initSocialLogin with this activity passed for both arguments. This class receives
     * its callbacks through onFacebookSuccess and onLoginError.
     */
    private SocialLoginHelper socialLoginHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_setting);
        // Binding must come before initViews, which uses the bound fields. initSocialLogin comes
        // last, and performLogout depends on the client it creates.
        ButterKnife.bind(this);
        initViews();
        initSocialLogin();
    }

    /**
     * Fills in the static texts and attaches one click listener to each row. Nothing here talks to
     * the network.
     */
    private void initViews() {
        txtTitle.setText("Setting");
        try {
            // Reads this package's own info, so a versionName of 1.4 gives the label "v1.4". If
            // the lookup fails, the stack trace is printed and the label keeps its layout text.
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            String version = pInfo.versionName;
            txtVersion.setText("v"+version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Computed once at creation. Only the clear-videos dialog refreshes it later, so changes
        // made elsewhere appear only when this screen is created again.
        txtFolderSize.setText(FileUtils.getCacheSize(this));

        rrVideoFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserSettingsActivity.this, MyGalleryActivity.class);
                startActivity(intent);
            }
        });
        rrShareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Sends plain text through ACTION_SEND inside a chooser, and the body ends
                    // with the store URL built from this package name. Any exception, such as when
                    // no app can handle the intent, is caught and ignored.
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                    String text = "\nLet me recommend you this application\n\n";
                    text += "https://play.google.com/store/apps/details?id=" + getPackageName();
                    sendIntent.putExtra(Intent.EXTRA_TEXT, text);
                    startActivity(Intent.createChooser(sendIntent, "choose one"));
                } catch (Exception e) {
                }
            }
        });

        rrHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // AppConstants.pageTitle is static shared state, so it is set before
                // WebViewActivity starts. Help and Privacy differ only in this value.
                AppConstants.pageTitle = "Help";
                Intent intent = new Intent(UserSettingsActivity.this, WebViewActivity.class);
                startActivity(intent);
            }
        });

        rrPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppConstants.pageTitle = "Privacy Policy";
                Intent intent = new Intent(UserSettingsActivity.this, WebViewActivity.class);
                startActivity(intent);
            }
        });

        rrClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dexter checks WRITE_EXTERNAL_STORAGE before any video file is touched. The
                // outcome arrives later in onPermissionsChecked, not on this call.
                com.karumi.dexter.Dexter.withActivity(UserSettingsActivity.this)
                        .withPermissions("android.permission.WRITE_EXTERNAL_STORAGE")
                        .withListener(new com.karumi.dexter.listener.multi.MultiplePermissionsListener() {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport report) {
                                if (report.areAllPermissionsGranted()) {
                                    // Asks for confirmation only when at least one saved video
                                    // path exists. An empty list shows the "Already Cleared!"
                                    // snackbar instead.
                                    if (!FileUtils.listVideoPaths(UserSettingsActivity.this).isEmpty()) {
                                        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                                                UserSettingsActivity.this);
                                        alertDialog.setTitle("Delete Folder").setMessage(
                                                "Are you sure you want to delete this folder?")
                                                .setCancelable(false)

                                                .setPositiveButton("Yes",
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(
                                                                    DialogInterface dialog,
                                                                    int which) {
                                                                // Clears the videos first and then recomputes the
                                                                // size, so the label shows the emptied store.
                                                                FileUtils.clearVideos(UserSettingsActivity.this);
                                                                txtFolderSize.setText(FileUtils.getCacheSize(UserSettingsActivity.this));
                                                                dialog.dismiss();
                                                            }
                                                        })
                                                .setNegativeButton(R.string.cancel,
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(
                                                                    DialogInterface dialog,
                                                                    int which) {
                                                                dialog.cancel();
                                                            }
                                                        });

                                        alertDialog.create().show();
                                    } else {
                                        UiUtils.showSnackbar(rrClear, "Already Cleared!");
                                    }
                                } else {
                                    // Reached when any requested permission is denied. Nothing is
                                    // deleted in that case.
                                    UiUtils.showSnackbar(rrClear, "Permissions are not granted!");
                                }
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                // Goes straight on to the system prompt without showing any
                                // rationale.
                                token.continuePermissionRequest();
                            }
                        }).check();
            }
        });

        rrLogOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logout always starts with the confirmation dialog. Nothing is sent until the
                // user confirms there.
                showLogoutDialog();
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Requests the default sign-in plus the email scope. Within this class, the client is used
     * only by performLogout to call GoogleSignInApi.signOut.
     */
    private void initSocialLogin() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(
                GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail()
                .build();
        // Auto-managed with this activity as both owner and connection-failure listener; failures
        // are only logged in onConnectionFailed(ConnectionResult).
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(com.google.android.gms.auth.api.Auth.GOOGLE_SIGN_IN_API, gso).build();
        socialLoginHelper = new SocialLoginHelper(this, this);
    }


    /**
     * Checks the connection before the server logout. When online it goes straight to
     * requestLogout. When offline it shows a dialog the user cannot dismiss by tapping outside:
     * Retry checks the network again and either shows the dialog again or goes on, and Cancel
     * finishes the given activity, which is this settings screen here.
     */
    private void logoutIfConnected(final Context context) {
        if (!UiUtils.isNetworkConnected(context, false)) {
            // The builder is final so the Retry handler can create a new dialog from it. Tapping a
            // dialog button dismisses that dialog, so showing it again needs a fresh create().
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setMessage(R.string.error_internet_check);
            builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.d(TAG, "onClick");
                    // Still offline: show the same dialog again
                    if (!UiUtils.isNetworkConnected(context, false)) {
                        builder.create().show();
                    } else {
                        requestLogout();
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
            requestLogout();
        }
    }

    /**
     * Sends the logout request. The local sign-out in performLogout runs only from the response
     * callback, after handleErrorResponse returns false. Any exception while building or sending
     * the request is printed, and the user stays logged in.
     */
    private void requestLogout() {
        try {
            JSONObject jsonParams = new JSONObject();
            // The payload holds the user id stored under the MapStore key shown and this device's
            // id, for example {"user_id":"42","device_id":"abc"}.
            jsonParams.put("user_id", MapStore.getString(this, "com.obriren.video_status.database.user.id"));
            jsonParams.put("device_id", DeviceIdUtils.getDeviceId(this));

            ApiClient apiClient = new ApiClient(getApplicationContext());
            // The endpoint is the preference's base URL with UserLogout.php appended directly. No
            // separator is inserted, so the stored base value has to end with one.
            String logoutUrl =  AppConfig.getPreferenceString(this, AppConfig.MAIN_URL_PREF_KEY) +"UserLogout.php";
            apiClient.sendRequest(logoutUrl, jsonParams.toString(), new ApiClient.ResponseListener() {
                @Override
                public void onStart() {
                    // Called when the request starts. The overlay stays visible until onResponse
                    // hides it.
                    rlvGlobalProgressbar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onResponse(String response) {
                    Log.e(TAG, "response = " + response);
                    rlvGlobalProgressbar.setVisibility(View.GONE);
                    try {
                        // A true result marks an error reply and stops the logout here. An
                        // exception from parsing or from the logout steps is printed and the flow
                        // ends.
                        if (!ApiClient.handleErrorResponse(getApplicationContext(), response, false)) {
                            ApiClient.parseData(response);
                            performLogout();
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
    public void onFacebookSuccess(GraphResponse response) {
        Log.e(TAG, "************  FB  **********");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "onConnectionFailed:" + connectionResult.getErrorMessage());
    }

    @Override
    public void onLoginError(String message) {

    }

    /**
     * Confirmation dialog that cannot be dismissed by tapping outside. Only "Log out" goes on into
     * logoutIfConnected, and Cancel just closes the dialog.
     */
    public void showLogoutDialog() {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                UserSettingsActivity.this);
        alertDialog.setTitle("LogOut").setMessage(
                "Are you sure you want to logout?")
                .setCancelable(false)

                .setPositiveButton("Log out",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                logoutIfConnected(UserSettingsActivity.this);
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                dialog.cancel();
                            }
                        });

        alertDialog.create().show();
    }

    /**
     * Final local sign-out, reached only from a successful logout response. The Google sign-out
     * completes asynchronously, so its toast can appear after this activity has finished. The
     * Facebook and app-session logouts follow without waiting for it.
     */
    public void performLogout() {
        try {
            com.google.android.gms.auth.api.Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(Status status) {
                    Toast.makeText(getApplicationContext(), "Logged Out", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (IllegalStateException e) {
            // Not connected to Play services (yet): the library has still cleared the stored
            // Google sign-in, and the app's own logout goes on.
            e.printStackTrace();
        }
        LoginManager.getInstance().logOut();
        SessionHelper.logout(UserSettingsActivity.this);
        // Restarts at the app's launch activity. FLAG_ACTIVITY_CLEAR_TOP removes any activities
        // above it when it is already in the task, and finish() closes this screen either way.
        Intent i = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(getBaseContext().getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

}
