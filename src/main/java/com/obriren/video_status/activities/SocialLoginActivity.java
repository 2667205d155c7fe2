/*
 * Signs a user in with Google or Facebook, turns the provider's profile into a UserModel, saves
 * it, and then registers it with the app server. Google sign-in runs silently from onStart, or
 * through the sign-in intent with request code 7, whose result comes back in onActivityResult.
 * Facebook results come back through the SocialLoginHelper callbacks. Both paths meet in
 * onUserReady, which posts the profile, device id and Firebase token to UserLogin.php. On success
 * the reply fills MapStore keys and the launcher activity restarts. On failure the sign-in buttons
 * show again with a message.
 */
package com.obriren.video_status.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.GraphResponse;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.firebase.iid.FirebaseInstanceId;
import com.obriren.video_status.R;
import com.obriren.video_status.network.ApiClient;
import com.obriren.video_status.sociallogin.helper.SocialLoginHelper;
import com.obriren.video_status.sociallogin.model.UserModel;
import com.obriren.video_status.sociallogin.prefs.UserPreferences;
import com.obriren.video_status.database.MapStore;
import com.obriren.video_status.util.AppConfig;
import com.obriren.video_status.util.DeviceIdUtils;
import com.obriren.video_status.util.UiUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialLoginActivity extends BasePermissionActivity implements GoogleApiClient.OnConnectionFailedListener, SocialLoginHelper.SocialLoginCallback {

    private static final String logTag = SocialLoginActivity.class.getSimpleName();
    @BindView(R.id.activity_sign_in)
    RelativeLayout signInLayout;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    private SocialLoginHelper loginHelper;
    /**
     * Created in initSignIn, which runs from onCreate. onStart and loginwithGoogle both use it, so
     * it must exist before them.
     */
    private static GoogleApiClient googleApiClient;

    /**
     * Any exception is printed and the partly filled user is still returned, so the result is
     * never null. A missing photo becomes a fixed default avatar address.
     */
    private UserModel createUserFromGoogle(GoogleSignInAccount acct) {
        Log.i(logTag, "Google Login : True2" + acct.getPhotoUrl());
        UserModel user = new UserModel();
        try {
            user.userName = acct.getDisplayName();
            user.userEmail = acct.getEmail();
            user.userId = acct.getId();
            user.userImageUrl = acct.getPhotoUrl() != null ? acct.getPhotoUrl().toString() : "http://media.example/newsbook/image/user_profile/smallavatar_default.png";
            Log.i(logTag, "Google Login : True1" + user.userImageUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }

    /**
     * Hides the sign-in buttons and shows the spinner while a login is in progress. showError and
     * the failure paths of the server reply bring the buttons back.
     */
    private void showProgress(int id) {
        progressBar.setVisibility(View.VISIBLE);
        signInLayout.setVisibility(View.GONE);
    }

    /**
     * Only a successful result goes on to the server login. A failed or cancelled sign-in leaves
     * the screen as it is, and exceptions are printed and swallowed.
     */
    private void handleGoogleResult(GoogleSignInResult result) {
        try {
            if (result.isSuccess()) {
                UserModel user = createUserFromGoogle(result.getSignInAccount());
                if (user != null) {
                    UserPreferences.getInstance().saveUser(user);
                    onUserReady(user);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both providers arrive here after the user is saved locally, so anything common to both
     * logins belongs in this method.
     */
    private void onUserReady(UserModel user) {
        loginOnServer(user);
    }

    /**
     * The picture link is built from the user id, not read from the response.
     */
    private UserModel createUserFromFacebook(GraphResponse response) {
        UserModel user = new UserModel();
        try {
            JSONObject data = response.getJSONObject();
            Log.e(logTag, "fb :  " + data.toString());
            user.userName = data.getString("name");
            user.userEmail = data.getString("email");
            user.userId = data.getString("id");
            user.userImageUrl = "https://graph.facebook.com/" + data.getString("id") + "/picture?type=large";
            Log.i(logTag, "Facebook Login : True");
        } catch (JSONException e) {
            // A profile without one of the fields, e.g. no email when that permission is declined,
            // is reported and not logged in with.
            e.printStackTrace();
            showError(e.getMessage());
            return null;
        }
        return user;
    }

    /**
     * The result arrives later, in onFacebookSuccess or onLoginError.
     */
    @OnClick(R.id.login_facebook)
    public void loginwithFacebook(View view) {
        loginHelper.loginWithFacebook();
        showProgress(R.color.fb_color);

    }

    /**
     * Request code 7 ties this launch to the matching branch in onActivityResult, so the two
     * values must change together.
     */
    @OnClick(R.id.login_google)
    public void loginwithGoogle(View view) {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        startActivityForResult(signInIntent, 7);
    }

    /**
     * Posts email, username, image URL, device id and Firebase token as JSON. The endpoint is the
     * base URL stored under MAIN_URL_PREF_KEY with UserLogin.php added. Errors while building the
     * request are only printed.
     */
    private void loginOnServer(final UserModel user) {
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("email_id", user.userEmail);
            jsonObject.put("username", user.userName);
            jsonObject.put("profile_img", user.userImageUrl);
            jsonObject.put("device_id", DeviceIdUtils.getDeviceId(this));
            jsonObject.put("firebase_id", FirebaseInstanceId.getInstance().getToken());


            ApiClient apiClient = new ApiClient(this);
            apiClient.sendRequest(AppConfig.getPreferenceString(this, AppConfig.MAIN_URL_PREF_KEY) + "UserLogin.php", jsonObject.toString(), new ApiClient.ResponseListener() {
                @Override
                public void onStart() {
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onResponse(String response) {
                    Log.e(logTag, "response = " + response);
                    progressBar.setVisibility(View.GONE);
                    try {

                        // A false return counts as success. A true return shows the buttons again
                        // with a failure snackbar.
                        if (!ApiClient.handleErrorResponse(SocialLoginActivity.this, response, true)) {

                            JSONObject object = ApiClient.parseData(response);

                            // Each server field is read with getString, so a missing field throws
                            // into the catch below. That catch reports the login as failed.
                            MapStore.putBoolean(SocialLoginActivity.this, "is_login", true);

                            MapStore.putString(SocialLoginActivity.this, "com.obriren.video_status.database.user.id", object.getString("user_id"));
                            MapStore.putString(SocialLoginActivity.this, "com.obriren.video_status.database.user.name.id", object.getString("username"));
                            MapStore.putString(SocialLoginActivity.this, "com.obriren.video_status.database.user.email.id", object.getString("email_id"));
                            MapStore.putString(SocialLoginActivity.this, "com.obriren.video_status.database.user.profile_img.name.id", object.getString("name"));
                            MapStore.putString(SocialLoginActivity.this, "com.obriren.video_status.database.user.profile_img.image.id", object.getString("profile_img"));
                            MapStore.putString(SocialLoginActivity.this, "com.obriren.video_status.database.user.profile_img.bio.id", object.getString("bio"));

                            // The server's username replaces the provider's name before the user
                            // is saved a second time.
                            user.userName = object.getString("username");

                            if (user != null) {
                                UserPreferences.getInstance().saveUser(user);
                            }
                            // Restarts the app's launcher activity with CLEAR_TOP and finishes
                            // this screen, so Back does not return to login.
                            Intent i = getBaseContext().getPackageManager()
                                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            finish();

                        } else {
                            signInLayout.setVisibility(View.VISIBLE);
                            UiUtils.showSnackbar(progressBar, "Login Failed , Please try again");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        signInLayout.setVisibility(View.VISIBLE);
                        UiUtils.showSnackbar(progressBar, "Login Failed , Please try again");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the screen from the showProgress state, so another login can be tried.
     */
    private void showError(String errorMsg) {
        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
        progressBar.setVisibility(View.GONE);
        signInLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the helper first so Facebook results are handled. Then request code
        // 7 is treated as a Google sign-in.
        loginHelper.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 7) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleGoogleResult(result);
        }
    }

    private void initSignIn() {

        // The email is requested because the server login sends it as email_id.
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail().build();
        // enableAutoManage connects and disconnects the client with this activity's lifecycle, and
        // sends connection failures to onConnectionFailed.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions)
                .build();

        loginHelper = new SocialLoginHelper(this, this);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_login);
        ButterKnife.bind(this);
        // Must run before any saveUser call in the login paths.
        UserPreferences.getInstance().init(this);

        initSignIn();
    }

    @Override
    public void onFacebookSuccess(GraphResponse response) {
        Log.e(logTag, "************  FB  **********");

        UserModel user = createUserFromFacebook(response);
        if (user != null) {
            UserPreferences.getInstance().saveUser(user);
            onUserReady(user);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Failures are only logged, and the user is shown nothing.
        Log.d(logTag, "onConnectionFailed:" + connectionResult.getErrorMessage());
    }

    @Override
    public void onLoginError(String message) {
        showError(message);
    }

    @Override
    public void onStart() {
        super.onStart();

        // A cached sign-in completes at once and logs in directly. Otherwise the spinner shows
        // until the callback delivers the result. Either way, a user already signed in to Google
        // is sent to the server without tapping a button.
        OptionalPendingResult<GoogleSignInResult> pendingResult = Auth.GoogleSignInApi.silentSignIn(googleApiClient);
        if (pendingResult.isDone()) {
            Log.d(logTag, "Got cached sign-in");
            GoogleSignInResult result = pendingResult.get();
            handleGoogleResult(result);
            Log.e(logTag, "************  GMAIL1  **********");
        } else {
            progressBar.setVisibility(View.VISIBLE);
            pendingResult.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                @Override
                public void onResult(GoogleSignInResult googleSignInResult) {
                    progressBar.setVisibility(View.GONE);
                    handleGoogleResult(googleSignInResult);
                }
            });
            Log.e(logTag, "************  GMAIL2  **********");
        }
    }
}
