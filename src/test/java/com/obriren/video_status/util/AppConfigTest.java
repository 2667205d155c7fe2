/*
 * Checks AppConfig.fetchAppUrl against the stub server: with the app's own package the stored main
 * URL becomes the server's base URL, and with an unknown package the stored value stays as it was.
 */
package com.obriren.video_status.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;

import com.obriren.video_status.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    private final Context context = RuntimeEnvironment.getApplication();

    private String mainUrl() {
        return AppConfig.getPreferenceString(context, AppConfig.MAIN_URL_PREF_KEY);
    }

    @Test
    public void fetchAppUrlStoresTheServersMainUrl() {
        // Seeding a different URL first means the wait below can only end once fetchAppUrl has
        // written the server's value.
        AppConfig.savePreference(context, AppConfig.MAIN_URL_PREF_KEY, "https://videos.example/user_video/");
        AppConfig.fetchAppUrl(context);
        // The test has no assert of its own; this wait on the stored URL is its check.
        StubServerRule.waitUntil(() -> mainUrl().equals(stub.server.baseUrl()));
    }

    @Test
    public void anUnknownPackageLeavesTheStoredUrl() {
        AppConfig.savePreference(context, AppConfig.MAIN_URL_PREF_KEY, "https://videos.example/user_video/");
        Context other = new ContextWrapper(context) {
            @Override
            public String getPackageName() {
                return "com.example.other";
            }
        };
        AppConfig.fetchAppUrl(other);
        // Waiting for the logged refusal makes sure the reply has been handled; asserting straight
        // away could pass before the request had even returned.
        StubServerRule.waitUntil(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("\"success\":false")));
        assertEquals("https://videos.example/user_video/", mainUrl());
    }
}
