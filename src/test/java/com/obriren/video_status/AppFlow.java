package com.obriren.video_status;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.facebook.internal.FacebookInitProvider;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.obriren.video_status.activities.MainActivity;
import com.obriren.video_status.activities.SocialLoginActivity;
import com.obriren.video_status.activities.SplashScreenActivity;
import com.obriren.video_status.database.MapStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The program's start as a user meets it: the launcher intent opens SplashScreenActivity, which
 * starts MainActivity, whose first page is the home feed.
 */
public class AppFlow {

    /** Creates the content providers of the manifest, as the system does when the app starts. */
    public static void startProviders() {
        // Robolectric creates no manifest provider by itself, so this one is set up by hand before
        // any activity starts.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.obriren.video_status.FacebookInitProvider");
    }

    public static ActivityController<SplashScreenActivity> launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() takes the activity through create, start and resume, as a launch by the system
        // does.
        return Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup();
    }

    /** Follows the activity the splash screen starts into MainActivity. */
    public static MainActivity followIntoMain(SplashScreenActivity splash) {
        // Robolectric records started activities without starting them, so MainActivity is built
        // from the recorded intent.
        return Robolectric.buildActivity(MainActivity.class, splashNext(splash)).setup().get();
    }

    /**
     * The intent the splash screen starts, once it has started it and finished; an earlier
     * screen's start (a login's) is passed over.
     */
    public static Intent splashNext(SplashScreenActivity splash) {
        // The splash screen moves on only after main-looper work runs, so this waits until it has
        // finished.
        StubServerRule.waitUntil(splash::isFinishing);
        Intent next = null;
        // Drains every recorded start and keeps the last one; the result is null when the splash
        // screen started nothing.
        for (Intent started; (started = shadowOf(splash).getNextStartedActivity()) != null; ) {
            next = started;
        }
        return next;
    }

    /**
     * Logs in through the app's own SocialLoginActivity: taps the Google button and plays the
     * sign-in service's part by handing back the signed-in account; the app then logs in on the
     * server (UserLogin.php) and stores the session.
     */
    public static void login(String email, String name) {
        SocialLoginActivity activity = Robolectric.buildActivity(SocialLoginActivity.class).setup().get();
        activity.findViewById(R.id.login_google).performClick();
        // The sign-in screen is not run; its request is answered directly with a signed-in result.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, googleSignIn(email, name));
        // The session is stored only after the server's reply, so this waits for the flag.
        StubServerRule.waitUntil(() -> MapStore.getBoolean(activity, "is_login"));
    }

    /** The result intent Google's sign-in hands back for a signed-in account. */
    public static Intent googleSignIn(String email, String name) {
        try {
            // expirationTime is read as seconds. Long.MAX_VALUE / 2000 lies far ahead, so the
            // account does not count as expired, and the value still fits a long when multiplied
            // by 1000.
            GoogleSignInAccount account = GoogleSignInAccount.zaa(new JSONObject()
                    .put("id", "g-" + email).put("email", email).put("displayName", name)
                    .put("expirationTime", String.valueOf(Long.MAX_VALUE / 2000))
                    .put("grantedScopes", new JSONArray()).put("obfuscatedIdentifier", email).toString());
            // These are the extras Google's sign-in reads back from a result intent.
            return new Intent().putExtra("googleSignInAccount", account)
                    .putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        } catch (JSONException e) {
            // JSONObject.put throws only for a null name or a non-finite number, and neither
            // occurs here.
            throw new AssertionError(e);
        }
    }

    /** The home feed's list, once its first page has arrived. */
    public static RecyclerView homeFeed(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.recyclerListCategory);
        // The first page arrives from the network after setup, so the adapter may still be missing
        // or empty.
        StubServerRule.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** The title each row of a feed shows, as the list's own adapter binds it. */
    @SuppressWarnings("unchecked")
    public static List<String> titles(RecyclerView list) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position gets its own holder, bound outside layout, so rows off screen count
            // too. Rows without txtVideoName add nothing.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView title = holder.itemView.findViewById(R.id.txtVideoName);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }
}
