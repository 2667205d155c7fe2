/*
 * Checks the downloaded-videos gallery that is reached from the settings screen. setUp grants
 * storage and resolves the videos folder, video() writes small files into it, and openGallery
 * follows the settings click into MyGalleryActivity. openGallery then waits until every adapter
 * item has a laid-out cell. The tests cover listing (including a nested folder and a skipped
 * non-video file), the empty message, deleting by long press with a confirm dialog, and the player
 * screen's full-screen and back handling.
 */
package com.obriren.video_status.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.obriren.video_status.R;
import com.obriren.video_status.StubServerRule;
import com.obriren.video_status.util.FileUtils;
import com.obriren.video_status.util.UiUtils;
import com.obriren.video_status.viewcomponent.player.WV_VideoPLayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.jzvd.JzvdMgr;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private File folder;

    @Before
    public void setUp() {
        Screens.storageGranted();
        // The folder is the app's videos directory as FileUtils reports it; the gallery lists what
        // is written there.
        folder = new File(FileUtils.getVideosDirectory(app));
    }

    /**
     * Creates parent folders first so that names with a subpath such as "older/..." work. Every
     * file gets the same eight bytes, so none is empty.
     */
    private File video(String name) throws IOException {
        File file = new File(folder, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 8, 'f', 't', 'y', 'p'});
        }
        return file;
    }

    /** Opens My Gallery from the settings screen, as the app does, once its grid is filled. */
    private RecyclerView openGallery() {
        // The settings row click only records an intent; the gallery is built from it the way the
        // app would start it.
        UserSettingsActivity settings = Robolectric.buildActivity(UserSettingsActivity.class).setup().get();
        settings.findViewById(R.id.rrVideoFolder).performClick();
        MyGalleryActivity gallery = Robolectric.buildActivity(MyGalleryActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        RecyclerView grid = gallery.findViewById(R.id.rvMyGalleryRecyclerView);
        // The grid fills after setup, so this waits until there is a cell for every item; tests
        // can then reach cells by index with getChildAt.
        StubServerRule.waitUntil(() -> grid.getAdapter() != null && grid.getChildCount() == grid.getAdapter().getItemCount());
        return grid;
    }

    @Test
    public void theGalleryShowsTheDownloadedVideosAndATapPlaysOne() throws IOException {
        File first = video("VIDEO_1_Sunset.mp4");
        File second = video("VIDEO_4_Rainy.mp4");
        // A video one folder down is still listed.
        File nested = video("older/VIDEO_7_Fireworks.mp4");
        // A text file in the same folder must not be listed, so three items are expected.
        video("notes.txt");

        RecyclerView grid = openGallery();
        MyGalleryActivity gallery = (MyGalleryActivity) grid.getContext();
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, gallery.findViewById(R.id.txtMessages).getVisibility());
        // containsFile finds the nested video by its file name alone, with no folder part.
        assertTrue(FileUtils.containsFile(app, "VIDEO_7_Fireworks.mp4"));

        HashSet<String> played = new HashSet<>();
        // The cells need not be in file order, so the played paths go into a set and are compared
        // as a whole.
        for (int i = 0; i < 3; i++) {
            grid.getChildAt(i).performClick();
            assertEquals(PlayVideoActivity.class.getName(), Screens.started(gallery));
            // videoToPlay holds the path handed to the player by the latest tap.
            played.add(UiUtils.videoToPlay);
        }
        assertEquals(new HashSet<>(Arrays.asList(first.getPath(), second.getPath(), nested.getPath())), played);
    }

    @Test
    public void withoutVideosTheGalleryShowsItsMessage() {
        // No files were written, so the grid is empty and the message shows.
        RecyclerView grid = openGallery();
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, ((MyGalleryActivity) grid.getContext()).findViewById(R.id.txtMessages).getVisibility());
    }

    @Test
    public void aLongPressDeletesTheVideoAfterConfirmationWithoutPlayingIt() throws IOException {
        File only = video("VIDEO_1_Sunset.mp4");
        RecyclerView grid = openGallery();
        MyGalleryActivity gallery = (MyGalleryActivity) grid.getContext();
        // Drops the intents recorded while opening, so the null check below sees only what the
        // press started.
        shadowOf(gallery).clearNextStartedActivities();

        View cell = grid.getChildAt(0);
        // A real press held for two seconds of looper time, which is longer than the long-press
        // timeout, then released at the same spot. The release must not count as a tap, so no
        // player is started.
        long down = SystemClock.uptimeMillis();
        cell.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        cell.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(gallery).getNextStartedActivity());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button closes the dialog without deleting the file.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(only.exists());

        // The second round uses performLongClick directly; confirming deletes the file and empties
        // the grid.
        cell.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(only.exists());
        assertEquals(0, grid.getAdapter().getItemCount());
    }

    @Test
    public void thePlayerPlaysTheFileAndBackLeavesFullScreenBeforeClosing() throws IOException {
        File file = video("VIDEO_1_Sunset.mp4");
        RecyclerView grid = openGallery();
        grid.getChildAt(0).performClick();
        PlayVideoActivity player = Robolectric.buildActivity(PlayVideoActivity.class,
                shadowOf((MyGalleryActivity) grid.getContext()).getNextStartedActivity()).setup().get();
        WV_VideoPLayer view = player.findViewById(R.id.wv_video);
        // The player receives the file's own path as its URL.
        assertEquals(file.getPath(), view.jzDataSource.getCurrentUrl());

        // Full screen moves the player onto the second floor; the first back press brings it back
        // without closing the activity, and only the second press finishes it.
        view.fullscreenButton.performClick();
        assertNotNull(JzvdMgr.getSecondFloor());
        Screens.runFor(400); // the player ignores a back press within 300 ms of a screen change
        player.onBackPressed();
        assertNull(JzvdMgr.getSecondFloor());
        assertFalse(player.isFinishing());
        Screens.runFor(400);
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }
}
