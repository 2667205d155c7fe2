package com.obriren.video_status.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.obriren.video_status.R;
import com.obriren.video_status.StubServerRule;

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
}
