/*
 * Holds the names of ad configuration keys and two static helpers. isNetworkAvailable checks the
 * active connection, and showBannerAd uses it to decide whether to request a banner at all. A
 * banner gets the standard banner size and the unit id from the string resources. It is placed
 * into the given layout only after it has loaded.
 */
package com.obriren.video_status.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.obriren.video_status.R;

public class AdManager {
    public static String applicationNameKey = "application_name";
    public static String bannerIdKey = "banner_id";
    public static String interstitialIdKey = "interstitial_id";
    public static String interstitialVideoIdKey = "interstitial_video_id";
    public static String rewardedVideoIdKey = "rewarded_video_id";
    public static String nativeAdvancedIdKey = "native_advanced_id";
    public static String nativeAdvancedVideoIdKey = "native_advanced_video_id";
    static boolean adsEnabled = true;
    private static String logTag = "a";
    private static String appDataUrl = "http://status-app.example/app_details/app_data.php";
    private static String packageNameKey = "package_name";
    private static String developerModeKey = "developer_mode";

    /**
     * When offline, the method returns without touching adView or the layout, so the container
     * keeps whatever it already showed.
     */
    public static void showBannerAd(Context context, final LinearLayout linearLayout, final AdView adView) {
        if (isNetworkAvailable(context)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(context.getString(R.string.adUnitID));
            adView.loadAd(adRequest);
            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Clearing first lets a reload re-add the same adView, which would otherwise
                    // still have this layout as parent and be rejected by addView; it also removes
                    // any earlier content.
                    linearLayout.removeAllViews();
                    linearLayout.addView(adView);
                }
            });
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network; true is returned only
        // when a network exists, is available and is connected.
        if (connectivityManager.getActiveNetworkInfo() == null || !connectivityManager.getActiveNetworkInfo().isAvailable() || !connectivityManager.getActiveNetworkInfo().isConnected()) {
            Log.e(logTag, "Internet connection is not available. Please enable wifi or internet data.");
            return false;
        }
        return true;
    }
}
