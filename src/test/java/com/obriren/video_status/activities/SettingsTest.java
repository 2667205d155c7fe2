/*
 * Tests the settings screen against the stub server, with storage granted and the session pointed
 * at the stub before each test. A download helper writes a video file of a chosen size into the
 * app's videos folder so that the folder size and the clear action have something to show. The
 * tests cover the version and size rows, the share, help and privacy rows, the clear prompt, and a
 * logout that has to remove the app session, the Facebook token and the stored Google account.
 * After each test the account stored through zzp.zzd(app) is cleared, so it does not carry over.
 */
package com.obriren.video_status.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zzp;
import com.obriren.video_status.AppFlow;
import com.obriren.video_status.R;
import com.obriren.video_status.StubServerRule;
import com.obriren.video_status.database.MapStore;
import com.obriren.video_status.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        stub.useAsMainUrl();
        Screens.storageGranted();
    }

    @After
    public void forgetCachedAccount() {
        // Removes the Google account that the logout test stores; it would otherwise remain in
        // this JVM for later tests.
        zzp.zzd(app).clear();
    }

    private File download(int bytes) throws IOException {
        // A file of zero bytes of the given length: 1536 bytes shows as "1.5 KB" (1536 / 1024 =
        // 1.5).
        File file = new File(FileUtils.getVideosDirectory(app), "VIDEO_1_Sunset.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    private static String text(UserSettingsActivity settings, int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsShowTheVersionAndFolderSizeAndOpenShareHelpAndPrivacy() throws IOException {
        download(1536);
        UserSettingsActivity settings = Robolectric.buildActivity(UserSettingsActivity.class).setup().get();
        assertEquals("v1.0", text(settings, R.id.txtVersion));
        assertEquals("1.5 KB", text(settings, R.id.txtFolderSize));

        settings.findViewById(R.id.rrShareApp).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        // The share row starts a chooser, and the actual ACTION_SEND intent travels inside it as
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=com.obriren.video_status"));

        String[][] pages = {{"Help", "help.html"}, {"Privacy Policy", "privacy_policy.html"}};
        int[] rows = {R.id.rrHelp, R.id.rrPrivacy};
        // rows[i] and pages[i] are matched by index: each row must open WebViewActivity with that
        // title and load that file from the assets.
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
            assertEquals(pages[i][0], ((TextView) page.findViewById(R.id.txtTitle)).getText().toString());
            assertEquals("file:///android_asset/" + pages[i][1], shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        }
    }

    @Test
    public void clearingTheVideosAsksFirstAndSaysWhenThereIsNothingLeft() throws IOException {
        File video = download(2048);
        UserSettingsActivity settings = Robolectric.buildActivity(UserSettingsActivity.class).setup().get();
        settings.findViewById(R.id.rrClear).performClick();
        // The negative answer has to leave the file in place, and only the positive answer deletes
        // it.
        BrowseFlow.answer("Are you sure you want to delete this folder?", DialogInterface.BUTTON_NEGATIVE);
        assertTrue(video.exists());

        settings.findViewById(R.id.rrClear).performClick();
        BrowseFlow.answer("Are you sure you want to delete this folder?", DialogInterface.BUTTON_POSITIVE);
        assertFalse(video.exists());
        // An empty folder shows a plain "0", without a unit.
        assertEquals("0", text(settings, R.id.txtFolderSize));

        settings.findViewById(R.id.rrClear).performClick();
        // The third tap finds nothing to delete; Screens.snackbar runs the main looper on each
        // poll until the snackbar text appears.
        StubServerRule.waitUntil(() -> "Already Cleared!".equals(Screens.snackbar(settings)));
    }

    @Test
    public void logOutAsksThenSignsOutEverywhereAndRestartsTheAppLoggedOut() {
        AppFlow.login("alice@example.com", "Alice");
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
        // Stores a Google account built by AppFlow.googleSignIn for the same user, so that logout
        // has one to remove.
        zzp.zzd(app).zzc(options, AppFlow.googleSignIn("alice@example.com", "Alice").getParcelableExtra("googleSignInAccount"));
        // The Facebook token expires one hour (3600000 ms) from now, so it counts as the current
        // token until logout clears it.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", FacebookSdk.getApplicationId(), "77",
                Collections.singleton("email"), null, null, new Date(System.currentTimeMillis() + 3600000), null, null));

        UserSettingsActivity settings = Robolectric.buildActivity(UserSettingsActivity.class).setup().get();
        settings.findViewById(R.id.rrLogOut).performClick();
        BrowseFlow.answer("Are you sure you want to logout?", DialogInterface.BUTTON_POSITIVE);
        // Logout finishes the screen only after the positive answer, and possibly not at once, so
        // the test polls for isFinishing.
        StubServerRule.waitUntil(settings::isFinishing);

        assertFalse(MapStore.getBoolean(app, "is_login"));
        assertEquals("", MapStore.getString(app, "com.obriren.video_status.database.user.id"));
        // The preferences file named after app_name must be emptied completely, not only the login
        // keys.
        assertTrue(app.getSharedPreferences(app.getString(R.string.app_name), Context.MODE_PRIVATE).getAll().isEmpty());
        assertNull(AccessToken.getCurrentAccessToken());
        assertNull(zzp.zzd(app).zzh());
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), restart.getComponent().getClassName());
        // The restart goes to SplashScreenActivity with FLAG_ACTIVITY_CLEAR_TOP set, checked as a
        // bit in the flags.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
