/*
 * Asks a configuration endpoint for the base media URL by posting the app's package name, and
 * stores the answer in default SharedPreferences under "main_url". getPreferenceString reads that
 * value back, and any key that has never been saved returns a built-in fallback URL. fetchAppUrl
 * does nothing without an active connection. The reply is checked with
 * ApiClient.handleErrorResponse and read with ApiClient.parseData before the URL is saved.
 */
package com.obriren.video_status.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.obriren.video_status.ads.AdManager;
import com.obriren.video_status.network.ApiClient;

import org.json.JSONObject;

public class AppConfig {

    private static String TAG = AdManager.class.getSimpleName();

    private static String APP_URL_ENDPOINT = "https://app-config.example/video/AppUrl.php";

    private static String PACKAGE_NAME_KEY = "package_name";
    private static String MAIN_URL_KEY = "main_url";

    public static String MAIN_URL_PREF_KEY = "main_url";

    public static String getPreferenceString(Context context, String key){
        SharedPreferences prefs = getPreferences(context);
        // The fallback applies to any key, not only the main URL, whenever nothing has been stored
        // under it.
        return prefs.getString(key, "https://media-host.example/user_video/");
    }

    public static void fetchAppUrl(Context context) {
        if (!isNetworkAvailable(context)) {
            return;
        } else {
            try {
                JSONObject params = new JSONObject();
                params.put(PACKAGE_NAME_KEY, context.getPackageName());
                ApiClient client = new ApiClient(context);
                client.sendRequest(APP_URL_ENDPOINT, params.toString(), new ApiClient.ResponseListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG, "response = " + response);
                        try {
                            // Passing false keeps any alert from showing, so failures here are
                            // silent; a null response from the client counts as an error and skips
                            // the update.
                            boolean error = ApiClient.handleErrorResponse(context, response, false);
                            if (!error) {
                                Log.e(TAG ,"before url = " + AppConfig.getPreferenceString(context, AppConfig.MAIN_URL_PREF_KEY));
                                // If the reply has no "data" object, parseData gives null and the
                                // getString call below throws; the catch block then leaves the
                                // stored URL unchanged.
                                JSONObject json = ApiClient.parseData(response);
                                savePreference(context, MAIN_URL_PREF_KEY, json.getString(MAIN_URL_KEY));
                                Log.e(TAG ,"after url = " + AppConfig.getPreferenceString(context, AppConfig.MAIN_URL_PREF_KEY));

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
    }

    public static void savePreference(Context context, String key, String value){
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString(key, value);
        // commit writes synchronously, and here it runs on the main thread because responses are
        // delivered there.
        editor.commit();
    }

    /**
     * Returns true only when an active network exists and reports itself both available and
     * connected; otherwise it logs and returns false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if ((cm.getActiveNetworkInfo() != null) && cm.getActiveNetworkInfo().isAvailable() &&
                cm.getActiveNetworkInfo().isConnected()) {
            return true;
        }

        Log.e(TAG, "Internet connection is not available. Please enable wifi or internet data.");

        return false;
    }

    private static SharedPreferences.Editor getEditor(Context context) {
        return getPreferences(context).edit();
    }

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
