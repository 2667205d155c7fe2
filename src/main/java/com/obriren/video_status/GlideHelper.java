package com.obriren.video_status;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Static entry points that return {@link AppRequestManager} instances.
 */
public final class GlideHelper {
  /**
   * @param context The context to use.
   * @return The {@link com.obriren.video_status.AppRequestManager} for the given context.
   */
  public static AppRequestManager with(Context context) {
    // The cast throws ClassCastException unless the returned manager is an AppRequestManager; the
    // other two overloads rest on the same assumption.
    return (AppRequestManager) com.bumptech.glide.Glide.with(context);
  }

  /**
   * @param activity The activity to use.
   * @return A {@link com.obriren.video_status.AppRequestManager} for the given activity.
   */
  public static AppRequestManager with(Activity activity) {
    return (AppRequestManager) com.bumptech.glide.Glide.with(activity);
  }

  /**
   * @param fragment The fragment to use.
   * @return A {@link com.obriren.video_status.AppRequestManager} for the given fragment.
   */
  public static AppRequestManager with(Fragment fragment) {
    return (AppRequestManager) com.bumptech.glide.Glide.with(fragment);
  }
}
