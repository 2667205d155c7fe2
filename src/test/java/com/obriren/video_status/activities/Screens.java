package com.obriren.video_status.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.obriren.video_status.R;
import com.obriren.video_status.StubServerRule;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.shadows.ShadowDialog;

/** What the account tests read off a screen and the dialog taps they make, as a user sees them. */
public class Screens {

    /** The text of the snackbar the activity shows, or null. */
    public static String snackbar(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** The message of the latest dialog, or null. */
    public static String dialogMessage() {
        TextView message = ShadowDialog.getLatestDialog() == null ? null
                : ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Waits for a dialog with that message and taps one of its buttons (DialogInterface.BUTTON_*). */
    public static void answer(String message, int button) {
        StubServerRule.waitUntil(() -> message.equals(dialogMessage()) && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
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
                List<String> lines = new ArrayList<>(Files.readAllLines(new File("stubs/server/stubserver/seed.txt").toPath()));
                lines.addAll(Arrays.asList(records));
                file = File.createTempFile("seed", ".txt");
                Files.write(file.toPath(), lines);
                System.setProperty("stubserver.seed", file.getPath());
            }

            @Override
            protected void after() {
                System.clearProperty("stubserver.seed");
                file.delete();
            }
        };
    }

    /** Pulls to refresh: calls the listener the app set (SwipeRefreshLayout offers no getter). */
    public static void refresh(SwipeRefreshLayout swipe) {
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            swipe.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
