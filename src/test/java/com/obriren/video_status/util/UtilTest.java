/*
 * Checks how FileUtils picks the videos folder from storage state and login data, and how
 * UiUtils.isNetworkConnected follows Robolectric's active network.
 */
package com.obriren.video_status.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.obriren.video_status.database.MapStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void videosDirectoryIsSharedLoggedOutAndPerUserLoggedIn() {
        // Before external storage is marked mounted, the folder is the app's internal files
        // directory.
        assertEquals(context.getFilesDir().getAbsolutePath(), FileUtils.getVideosDirectory(context));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(FileUtils.getVideosDirectory(context).endsWith("/Video Status/Videos"));
        MapStore.putBoolean(context, "is_login", true);
        MapStore.putString(context, "com.obriren.video_status.database.user.id", "7");
        // Logged in as user 7, the folder name gains the id as a suffix, so Videos becomes
        // Videos_7.
        assertTrue(FileUtils.getVideosDirectory(context).endsWith("/Video Status/Videos_7"));
    }

    @Test
    public void networkConnectedFollowsTheActiveNetwork() {
        // Robolectric starts with a connected active network, so this holds without any setup.
        assertTrue(UiUtils.isNetworkConnected(context, false));
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network at all, the check must report false.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(UiUtils.isNetworkConnected(context, true));
    }
}
