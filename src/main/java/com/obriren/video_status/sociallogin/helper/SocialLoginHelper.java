package com.obriren.video_status.sociallogin.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * Facebook login for a screen: loginWithFacebook starts it, the screen hands its activity results
 * to onActivityResult, and the outcome arrives at the SocialLoginCallback. On success the profile
 * (id, name, email) is fetched from the Graph API and handed over as the GraphResponse; a failed
 * fetch reports Facebook's error message to onLoginError.
 */
public class SocialLoginHelper {

    private Activity activity;
    private SocialLoginCallback callback;
    private CallbackManager callbackManager;

    public SocialLoginHelper(Activity activity, SocialLoginCallback callback) {
        this.activity = activity;
        this.callback = callback;

        // This manager must be the one that onActivityResult feeds, or the login result never
        // reaches the callback below.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The profile request is authorized with the token this login just granted.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                // A Graph error goes to onLoginError. On success the whole
                                // response goes on, and the parsed object is not used.
                                if (response.getError() != null) {
                                    SocialLoginHelper.this.callback.onLoginError(response.getError().getErrorMessage());
                                } else {
                                    SocialLoginHelper.this.callback.onFacebookSuccess(response);
                                }
                            }
                        });
                Bundle parameters = new Bundle();
                // Only these three fields are asked for. email can be missing when the user
                // declined it or has none.
                parameters.putString("fields", "id,name,email");
                request.setParameters(parameters);
                // Returns at once; the result arrives later in onCompleted.
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                // A cancel is reported as an error, and only this fixed text tells it apart.
                SocialLoginHelper.this.callback.onLoginError("Facebook login cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                SocialLoginHelper.this.callback.onLoginError(error.getMessage());
            }
        });
    }

    public void loginWithFacebook() {
        // The hosting activity must forward its results to onActivityResult for this login to
        // complete.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
    }

    /**
     * Every result may be passed here; the callback manager only acts on Facebook's own request
     * codes.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public interface SocialLoginCallback {
        void onFacebookSuccess(GraphResponse response);

        void onLoginError(String message);
    }
}
