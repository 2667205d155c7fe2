/*
 * Gathers small UI helpers: screen width, hiding the keyboard, toasts, snackbars, a modal alert,
 * and a connectivity check that can toast on failure. The public static fields hold shared state
 * that can be changed from anywhere in the app for as long as the process lives.
 */
package com.obriren.video_status.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.obriren.video_status.R;

import java.util.ArrayList;

public class UiUtils {

    /**
     * The context must be an Activity, because it is cast to one to reach the window manager.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * Mutable statics that any caller can read or change; their values are not saved across
     * process restarts.
     */
    public static boolean showDialogs = true;
    public static boolean showSnackbars = true;
    public static String selectedCategoryId;
    public static String selectedLanguageId;
    public static String videoToPlay;
    public static ArrayList<Object> pendingItems = new ArrayList<>();


    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // When nothing has focus, a new unattached View stands in so that a window token can still
        // be asked for.
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showAlertDialog(final Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        // The dialog cannot be dismissed with back or an outside tap; the OK button has no
        // listener, so pressing it only closes the dialog.
        builder.setMessage(message).setCancelable(false).setPositiveButton(context.getString(R.string.ok), null);
        builder.create().show();
    }

    public static void showSnackbar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Applies the same active, available and connected test as AppConfig.isNetworkAvailable. It
     * shows a toast only when showError is set, and returns false on any exception.
     */
    public static boolean isNetworkConnected(Context context, boolean showError) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if ((cm.getActiveNetworkInfo() != null) && cm.getActiveNetworkInfo().isAvailable() &&
                    cm.getActiveNetworkInfo().isConnected()) {
                return true;
            } else {
                if (showError) {
                    try {
                        UiUtils.showToast(context, context.getString(R.string.error_internet_check));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }



    public static boolean isNullOrEmpty(String str) {
        return (str == null || str.isEmpty());
    }
}
