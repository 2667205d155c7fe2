package com.obriren.video_status.activities;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.karumi.dexter.Dexter;
import com.obriren.video_status.R;
import com.obriren.video_status.StubServerRule;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** What the account tests read off a screen, as a user sees it, and the storage they start with. */
public class Screens {

    /** The text of the snackbar the activity shows, or null. */
    public static String snackbar(Activity activity) {
        // Idle the main looper first, so a snackbar posted by a still-pending callback is in the
        // window before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        // Null when no snackbar view is in the window.
        return text == null ? null : text.getText().toString();
    }

    /** Lets the app run for that long (real time, as the player's and network's clocks are). */
    public static void runFor(long millis) {
        // Wall clock, not Robolectric's scheduler clock, so idling the looper does not shorten the
        // wait. The deadline is fixed once, and the wait ends only when the clock is strictly past
        // it.
        long end = System.currentTimeMillis() + millis;
        StubServerRule.waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** The message of the latest dialog, or null. */
    public static String dialogMessage() {
        // A missing dialog and a dialog with no standard message view both give null.
        TextView message = ShadowDialog.getLatestDialog() == null ? null
                : ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /**
     * Seeds the server stand-in with its seed.txt plus these records; chain it outside the
     * StubServerRule, which starts the stand-in.
     */
    public static TestRule seed(String... records) {
        return new ExternalResource() {
            private File file;

            @Override
            protected void before() throws IOException {
                // The path is relative to the working directory, so the tests must run from where
                // stubs/server is found. The lines are copied into a new list so the records can
                // be appended.
                List<String> lines = new ArrayList<>(Files.readAllLines(new File("stubs/server/stubserver/seed.txt").toPath()));
                // Records follow seed.txt's lines, in the order given.
                lines.addAll(Arrays.asList(records));
                file = File.createTempFile("seed", ".txt");
                Files.write(file.toPath(), lines);
                // The property must be set before the stub server starts, which is why this rule
                // goes outside StubServerRule.
                System.setProperty("stubserver.seed", file.getPath());
            }

            @Override
            protected void after() {
                // Cleared so the property does not reach later tests in this JVM.
                System.clearProperty("stubserver.seed");
                file.delete();
            }
        };
    }

    /** Asks the server stand-in directly (as another device would) and returns the reply's data. */
    public static JSONObject post(StubServerRule stub, String endpoint, String json) {
        try {
            HttpURLConnection post = (HttpURLConnection) new URL(stub.server.baseUrl() + endpoint).openConnection();
            // With output enabled, HttpURLConnection sends a POST.
            post.setDoOutput(true);
            try (OutputStream out = post.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = post.getInputStream()) {
                JSONObject reply = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                // A reply with success false fails the test with the server's message instead of
                // returning data.
                if (!reply.getBoolean("success")) {
                    throw new AssertionError(endpoint + ": " + reply.getString("message"));
                }
                return reply.getJSONObject("data");
            }
        } catch (IOException | JSONException e) {
            // IO and JSON failures become assertion failures, so callers need no throws clause.
            throw new AssertionError(e);
        }
    }

    /** External storage mounted and the storage permissions granted, as on a phone that gave them. */
    public static void storageGranted() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The earlier screens are forgotten after the grant, so a pending request from an earlier
        // test cannot block the new one.
        forgetEarlierScreens();
    }

    /**
     * Forgets what earlier tests left in library singletons: a storage-permission request (Dexter
     * refuses new ones while its permission screen, never shown here, is pending) and the
     * receivers of their screens (still registered with the LocalBroadcastManager).
     */
    public static void forgetEarlierScreens() {
        try {
            // These are private static fields. If a name does not match, the test fails here
            // instead of silently keeping the old state.
            Field dexter = Dexter.class.getDeclaredField("instance");
            dexter.setAccessible(true);
            // The field is static, so the target is null, and the value set is null as well.
            dexter.set(null, null);
            Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
            broadcasts.setAccessible(true);
            broadcasts.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The class name of the activity the screen started last. */
    public static String started(Activity screen) {
        // getNextStartedActivity removes the intent it returns, so each call reads the next one.
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }
}
