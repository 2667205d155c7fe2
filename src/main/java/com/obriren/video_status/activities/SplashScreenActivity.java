/*
 * Shows a full-screen splash and checks for a network. If online, it clears stored user
 * preferences, saves a default server base URL, starts the app URL fetch, and opens MainActivity
 * after a short delay on a background thread. If offline, a dialog that can't be dismissed offers
 * retry or cancel. onCreate also requests the Firebase instance id and logs its token, and logs a
 * hash of each signing certificate.
 */
package com.obriren.video_status.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.obriren.video_status.R;
import com.obriren.video_status.sociallogin.prefs.UserPreferences;
import com.obriren.video_status.util.AppConfig;
import com.obriren.video_status.util.AppConstants;
import com.obriren.video_status.util.DeviceIdUtils;
import com.obriren.video_status.util.UiUtils;

import java.security.MessageDigest;

public class SplashScreenActivity extends BasePermissionActivity {

    private static final String logTag = SplashScreenActivity.class.getSimpleName();

    /**
     * run multiplies this by 750 ms, so the value 2 gives a 1500 ms pause.
     */
    private static long splashDelaySeconds = 2;

    private void startAppSetup() {
        // User preferences are cleared each time setup runs, so the app starts with no stored user
        // state.
        UserPreferences.getInstance().clearPreferences(this);
        AppConstants.init();
        // This key is what SocialLoginActivity reads to build the login address.
        AppConfig.savePreference(this, AppConfig.MAIN_URL_PREF_KEY, "https://videos.example/user_video/");
        AppConfig.fetchAppUrl(this);
        (new SplashScreenActivity.DelayedMainLaunchThread()).start();
    }

    private void checkInternetAndStart() {
        if (!UiUtils.isNetworkConnected(this, false)) {
            final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setMessage(R.string.error_internet_check);
            builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Log.d(logTag, "onClick");

                    if (!UiUtils.isNetworkConnected(SplashScreenActivity.this, false)) {
                        // If still offline, the same builder shows a fresh dialog. This repeats
                        // until the network is back or the user cancels.
                        builder.create().show();
                    } else {
                        startAppSetup();
                    }
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Cancel closes the splash, and no setup or launch happens.
                    finish();
                }
            });
            builder.create().show();
        } else {
            startAppSetup();
        }
    }

    /**
     * For each signature of the installed package, computes a SHA digest, Base64-encodes it and
     * logs it. Any failure is logged, not thrown.
     */
    public void printHashKey(Context pContext) {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String hashKey = new String(Base64.encode(md.digest(), Base64.DEFAULT));
                Log.i(logTag, "printHashKey() Hash Key: " + hashKey);
            }
        } catch (Exception e) {
            Log.e(logTag, "printHashKey()", e);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash_screen);
        ButterKnife.bind(this);

        // This returns at once, whether a dialog is shown or the delayed launch has started. The
        // rest of onCreate then runs while either one is still pending.
        checkInternetAndStart();
        String id = DeviceIdUtils.getDeviceId(this);
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                String newToken = instanceIdResult.getToken();
                Log.e("newToken", newToken);
            }
        });

        printHashKey(this);
    }

    /**
     * Sleeps off the UI thread so the splash stays visible, then starts MainActivity and finishes
     * the splash.
     */
    private class DelayedMainLaunchThread extends Thread {


        public DelayedMainLaunchThread() {
        }

        public void run() {
            try {
                // An interrupted sleep is printed, and the launch goes ahead at once.
                Thread.sleep(SplashScreenActivity.splashDelaySeconds * 750L);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Intent secondScreenIntent = new Intent(SplashScreenActivity.this, MainActivity.class);
            SplashScreenActivity.this.startActivity(secondScreenIntent);
            SplashScreenActivity.this.finish();
        }
    }
}
