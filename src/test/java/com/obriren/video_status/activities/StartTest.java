/*
 * Launches the splash screen under Robolectric against a stub server and checks both ways the app
 * can start. With a network, the splash saves the server's base URL as the main URL preference,
 * finishes itself and hands off to a main screen whose home feed lists a known title. With no
 * active network, it shows the internet-check dialog and starts no activity.
 */
package com.obriren.video_status.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.obriren.video_status.AppFlow;
import com.obriren.video_status.R;
import com.obriren.video_status.StubServerRule;
import com.obriren.video_status.util.AppConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * JUnit requires a rule field to be public, and it builds a new test instance for each test,
     * so each test gets its own StubServerRule.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void onlineTheSplashStoresTheServerUrlAndOpensTheHomeFeed() {
        SplashScreenActivity splash = AppFlow.launch().get();
        MainActivity main = AppFlow.followIntoMain(splash);
        assertEquals(stub.server.baseUrl(),
                AppConfig.getPreferenceString(splash, AppConfig.MAIN_URL_PREF_KEY));
        assertTrue(splash.isFinishing());
        assertTrue(AppFlow.titles(AppFlow.homeFeed(main)).contains("Holi colours"));
    }

    @Test
    public void offlineTheSplashOffersRetryAndStartsNothing() {
        Context context = RuntimeEnvironment.getApplication();
        // The shadowed connectivity manager reports being offline when its active network is null.
        // This must be set before the launch so that the splash sees it.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashScreenActivity splash = AppFlow.launch().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(context.getString(R.string.error_internet_check),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        StubServerRule.waitUntil(() -> true);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
