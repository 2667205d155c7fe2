/*
 * Covers SocialLoginActivity's Google and Facebook sign-ins against the stub server, which is set
 * as the app's main URL. setUp also logs out, so each test starts with no stored user. A Google
 * result is fed back with receiveResult, using an intent from AppFlow.googleSignIn. After that the
 * app logs in on the server, stores the user in MapStore and shared preferences, and restarts at
 * the splash screen. Other tests cover a cached account and a failed Facebook profile request.
 */
package com.obriren.video_status.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.internal.CallbackManagerImpl;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zzp;
import com.obriren.video_status.AppFlow;
import com.obriren.video_status.R;
import com.obriren.video_status.StubServerRule;
import com.obriren.video_status.database.MapStore;
import com.obriren.video_status.util.SessionHelper;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        stub.useAsMainUrl();
        SessionHelper.logout(app);
    }

    /** The signed-in account the library caches lives on in its static store; no later test may see it. */
    @After
    public void forgetCachedAccount() {
        zzp.zzd(app).clear();
    }

    @Test
    public void googleSignInLogsInOnTheServerStoresTheUserAndRestartsTheApp() {
        SocialLoginActivity login = Robolectric.buildActivity(SocialLoginActivity.class).setup().get();
        login.findViewById(R.id.login_google).performClick();
        // The Google button starts an activity for a result; its intent is reused as the request
        // that the result answers.
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, AppFlow.googleSignIn("alice@example.com", "Alice G"));
        // Finishing is the sign that the whole flow is done, so the stored values are checked only
        // after it.
        StubServerRule.waitUntil(login::isFinishing);

        assertTrue(MapStore.getBoolean(app, "is_login"));
        // User 1 with these profile fields is alice as the stub server holds her; the keys are the
        // app's own MapStore key strings.
        assertEquals("1", MapStore.getString(app, "com.obriren.video_status.database.user.id"));
        assertEquals("alice", MapStore.getString(app, "com.obriren.video_status.database.user.name.id"));
        assertEquals("Alice Example", MapStore.getString(app, "com.obriren.video_status.database.user.profile_img.name.id"));
        assertEquals("Sunsets and short clips", MapStore.getString(app, "com.obriren.video_status.database.user.profile_img.bio.id"));
        // The preferences file is named after the app_name string.
        SharedPreferences prefs = app.getSharedPreferences(app.getString(R.string.app_name), Context.MODE_PRIVATE);
        assertEquals("alice", prefs.getString("userName", null));
        assertEquals("alice@example.com", prefs.getString("userEmail", null));
        Intent restart = shadowOf(login).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), restart.getComponent().getClassName());
        // CLEAR_TOP means that if a splash screen is already in the task, the activities above it
        // are closed.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void aCachedGoogleAccountLogsInSilentlyOnOpen() {
        // The intent from AppFlow.googleSignIn carries the account under "googleSignInAccount"; it
        // is taken out here so it can be cached.
        GoogleSignInAccount account = AppFlow.googleSignIn("bob@example.com", "Bob").getParcelableExtra("googleSignInAccount");
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
        // Puts the account, with options that request email, into the same store that
        // forgetCachedAccount clears. This happens before the activity exists, so the account is
        // already there when it opens.
        zzp.zzd(app).zzc(options, account);

        SocialLoginActivity login = Robolectric.buildActivity(SocialLoginActivity.class).setup().get();
        StubServerRule.waitUntil(login::isFinishing);
        // Id 2 is bob's, so the server login used the cached account without any button being
        // tapped.
        assertEquals("2", MapStore.getString(app, "com.obriren.video_status.database.user.id"));
    }

    /**
     * Facebook's part is played by handing back a token result; the helper then asks the Graph
     * API for the profile ("me"), which cannot be answered in this JVM (no network, and the JDK's
     * HttpURLConnection refuses the SDK's chunked GET). The failed request's own error is shown,
     * and the app's server is not asked.
     */
    @Test
    public void aFailedFacebookProfileRequestShowsFacebooksMessageAndOffersTheButtonsAgain() throws Exception {
        SocialLoginActivity login = Robolectric.buildActivity(SocialLoginActivity.class).setup().get();
        login.findViewById(R.id.login_facebook).performClick();
        // The sign-in buttons are hidden as soon as Facebook is started.
        assertEquals(View.GONE, login.findViewById(R.id.activity_sign_in).getVisibility());
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        // The request code must be Facebook's login code, because the result is handed back under
        // it.
        assertEquals(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(), started.requestCode);
        // The SDK's own request object is taken from the started intent, since the result has to
        // be built for that same request.
        Parcelable request = started.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // A token for Facebook user 77 with public_profile and email, valid for one hour (3600000
        // ms) from now.
        AccessToken token = new AccessToken("fb-token", FacebookSdk.getApplicationId(), "77",
                Arrays.asList("public_profile", "email"), null, null, new Date(System.currentTimeMillis() + 3600000), null, null);
        // The result factory is reached by reflection with access forced, since the test cannot
        // call it directly.
        Method result = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        result.setAccessible(true);
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) result.invoke(null, request, token)));

        // The toast is the first visible sign that the profile request has ended.
        StubServerRule.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("java.net.ProtocolException: cannot write to a URLConnection if doOutput=false - call setDoOutput(true)",
                ShadowToast.getTextOfLatestToast());
        // ApiClient logs each URL it is asked for.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(item -> item.msg.contains("UserLogin.php")));
        // Nothing was stored, the activity stays open, and the buttons are back with the progress
        // bar hidden.
        assertFalse(MapStore.getBoolean(app, "is_login"));
        assertFalse(login.isFinishing());
        assertEquals(View.VISIBLE, login.findViewById(R.id.activity_sign_in).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.progress_bar).getVisibility());

        // The same activity instance can still complete a Google sign-in afterwards; chitra gets
        // id 3.
        login.findViewById(R.id.login_google).performClick();
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                AppFlow.googleSignIn("chitra@example.com", "Chitra"));
        StubServerRule.waitUntil(login::isFinishing);
        assertEquals("3", MapStore.getString(app, "com.obriren.video_status.database.user.id"));
    }
}
