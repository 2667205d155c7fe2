/*
 * Covers the video upload path: picking a device clip, posting it, the home header that runs and
 * reports the upload, cancel, retry after a refused or cut-off connection, connectivity
 * broadcasts, the upload page's broadcast and retry, and closing the file after reading its
 * duration. Before each test a content provider is registered under the media store authority that
 * lists the .mp4 files in DCIM/Camera. One clip is written there, and the metadata shadow makes
 * every opened file report 4000 ms. Tests that need an upload in flight hold the stub server's
 * monitor, which keeps its reply back until the block ends. serverPost and settle are also used by
 * the notification test.
 */
package com.obriren.video_status.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.obriren.video_status.AppFlow;
import com.obriren.video_status.R;
import com.obriren.video_status.StubServerRule;
import com.obriren.video_status.activities.MainActivity;
import com.obriren.video_status.activities.SelectVideoActivity;
import com.obriren.video_status.activities.ShareVideoActivity;
import com.obriren.video_status.util.AppConfig;
import com.obriren.video_status.util.AppConstants;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    private File clip;
    /**
     * mainController and main are set by launchLoggedIn, and select by openPostScreen, so
     * launchLoggedIn must run before openPostScreen.
     */
    private ActivityController<MainActivity> mainController;
    private MainActivity main;
    private SelectVideoActivity select;

    /** Plays the device's MediaStore: the video table lists the .mp4 files of the camera folder. */
    public static class DeviceVideos extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // query ignores the uri, projection, selection and order and returns a single DATA
            // column, one row per .mp4 file in the camera folder.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Video.Media.DATA});
            for (File file : cameraFolder().listFiles()) {
                if (file.getName().endsWith(".mp4")) {
                    cursor.addRow(new Object[]{file.getPath()});
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Only query has behaviour here; the other provider methods return null or zero.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static File cameraFolder() {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // mkdirs makes sure the folder exists before it is listed or written to; its false result
        // when the folder is already there is ignored.
        folder.mkdirs();
        return folder;
    }

    /** A device with storage permission granted and one 4-second clip in its camera folder. */
    @Before
    public void deviceWithAClip() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registering under MediaStore.AUTHORITY routes the app's media store queries to
        // DeviceVideos.
        Robolectric.setupContentProvider(DeviceVideos.class, MediaStore.AUTHORITY);
        clip = new File(cameraFolder(), "clip.mp4");
        // ISO_8859_1 maps each character to one byte, so the file holds exactly these bytes for
        // the later byte comparison.
        Files.write(clip.toPath(), "\0\0\0\030ftypmp42 a small clip".getBytes(StandardCharsets.ISO_8859_1));
        // Every opened file reads as a 4 s video to the media retriever.
        DataSource.setFileDescriptorTransform((fd, offset) -> "device video");
        // The transform maps every opened descriptor to the key "device video", and this registers
        // 4000 ms under that key. The picker shows that as 00:00:04 and getVideoDuration returns
        // it as "4000".
        ShadowMediaMetadataRetriever.addMetadata("device video", MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
    }

    @Test
    public void theUploadTabPostsADeviceVideoThatTheHomeHeaderUploadsToTheTopOfTheFeed() throws Exception {
        launchLoggedIn();
        ShareVideoActivity share = openPostScreen();
        RecyclerView grid = select.findViewById(R.id.recyclerView);
        // Only clip.mp4 sits in the camera folder, so the picker lists one row.
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("00:00:04", ((TextView) grid.getChildAt(0).findViewById(R.id.txtVideoTime)).getText().toString());
        // Picking the clip records its path in the shared AppConstants field, and tapping Next
        // finishes the picker.
        assertEquals(clip.getPath(), AppConstants.selectedVideoPath);
        assertTrue(select.isFinishing());
        assertEquals(5, ((Spinner) share.findViewById(R.id.spSelectCat)).getAdapter().getCount());

        EditText title = share.findViewById(R.id.etxVideoTitle);
        // The three posts check validation in order: an empty title sets the required error on the
        // title field, spinner position 0 is refused with a snackbar, and a title with position 2
        // is accepted and the post screen finishes.
        post(share, "", 2);
        assertEquals(share.getString(R.string.error_required), title.getError().toString());
        post(share, "My clip", 0);
        assertEquals(Arrays.asList("Please Select Category"), snackbars(share));
        assertFalse(share.isFinishing());
        post(share, "My clip", 2);
        assertTrue(share.isFinishing());

        // Pausing and resuming the main activity is the step that has the home tab take the
        // pending upload, shown by its header being visible.
        mainController.pause().resume();
        HomeFragment home = (HomeFragment) main.getFragmentAt(0);
        assertEquals(View.VISIBLE, home.rrHeader.getVisibility());
        RecyclerView feed = AppFlow.homeFeed(main);
        // Once the uploaded video heads the feed, the bar must read 100, the header must be hidden
        // and the in-progress flag must be cleared.
        StubServerRule.waitUntil(() -> AppFlow.titles(feed).get(0).equals("My clip"));
        assertEquals(100, home.uploadProgress.getProgress());
        assertEquals(View.GONE, home.rrHeader.getVisibility());
        assertTrue(snackbars(main).contains("Video Upload Successfully."));
        assertFalse(AppConstants.isUploadInProgress);
        // baseUrl ends in "user_video/", so the replacement yields the media URL of the stored
        // file; 14 is the id the stub server gives this upload.
        try (InputStream in = new URL(stub.server.baseUrl().replace("user_video/", "media/video/14.mp4")).openStream()) {
            assertArrayEquals(Files.readAllBytes(clip.toPath()), in.readAllBytes());
        }
        // Uploaded once: the server made no second video.
        assertEquals(404, ((HttpURLConnection) new URL(stub.server.baseUrl().replace("user_video/", "media/video/15.mp4"))
                .openConnection()).getResponseCode());
    }

    @Test
    public void aRunningUploadRefusesASecondOneAndIsCancelledAfterConfirmation() throws Exception {
        launchLoggedIn();
        post(openPostScreen(), "My clip", 2);
        HomeFragment home = (HomeFragment) main.getFragmentAt(0);
        // Holding the server's monitor leaves the upload unanswered. runTasksUntil steps the main
        // looper one task at a time, so it stops as soon as the in-progress flag turns on.
        synchronized (stub.server) { // the server holds back its reply meanwhile
            mainController.pause().resume();
            runTasksUntil(() -> AppConstants.isUploadInProgress);
            assertEquals(View.VISIBLE, home.imgCancel.getVisibility());
            // While an upload runs, tapping the upload tab starts no activity and shows a snackbar
            // instead.
            main.findViewById(R.id.llUploadVideo).performClick();
            assertNull(shadowOf(main).getNextStartedActivity());
            assertTrue(snackbars(main).contains("You are uploading a video,please try again later."));

            home.imgCancel.performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(main.getString(R.string.error_delete_upload),
                    ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The wait happens inside the synchronized block, so the call is cancelled while the
            // server is still holding its reply.
            StubServerRule.waitUntil(() -> home.call.isCanceled());
        }
        assertEquals(View.GONE, home.rrHeader.getVisibility());
        assertFalse(AppConstants.isUploadInProgress);
        // Another resume leaves the header hidden, so a cancelled upload is not started again and
        // the clip never reaches the feed.
        mainController.pause().resume();
        assertEquals(View.GONE, home.rrHeader.getVisibility());
        assertFalse(AppFlow.titles(AppFlow.homeFeed(main)).contains("My clip"));
    }

    @Test
    public void aFailedUploadOffersRetryWhichUploadsIt() throws Exception {
        launchLoggedIn();
        post(openPostScreen(), "My clip", 2);
        int closedPort;
        // Binding port 0 gets a free port, and closing the socket leaves a port nothing listens
        // on, so the upload's connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // The upload takes its address from this preference once the activity resumes.
        AppConfig.savePreference(main, AppConfig.MAIN_URL_PREF_KEY, "http://127.0.0.1:" + closedPort + "/user_video/");
        mainController.pause().resume();
        HomeFragment home = (HomeFragment) main.getFragmentAt(0);
        // A failed upload keeps the header, shows retry and hides cancel.
        StubServerRule.waitUntil(() -> home.imgRetry.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, home.rrHeader.getVisibility());
        assertEquals(View.GONE, home.imgCancel.getVisibility());

        // Pointing back at the stub server before tapping retry lets the retried upload succeed.
        stub.useAsMainUrl();
        home.imgRetry.performClick();
        RecyclerView feed = AppFlow.homeFeed(main);
        StubServerRule.waitUntil(() -> AppFlow.titles(feed).get(0).equals("My clip"));
    }

    @Test
    public void anUploadCutOffAfterItsBytesWentOutOffersRetryAndNoLongerCountsAsRunning() throws Exception {
        launchLoggedIn();
        post(openPostScreen(), "My clip", 2);
        // A server that takes the upload's bytes and hangs up without an answer.
        try (ServerSocket cutOff = new ServerSocket(0)) {
            // Each accepted connection gets one read of at most 64 KiB and is then closed without
            // a reply. Closing cutOff when the try block ends makes accept throw, which ends the
            // loop and the thread.
            new Thread(() -> {
                try {
                    while (true) {
                        try (Socket connection = cutOff.accept()) {
                            connection.getInputStream().read(new byte[65536]);
                        }
                    }
                } catch (IOException closed) {
                    // the test is done with it
                }
            }).start();
            AppConfig.savePreference(main, AppConfig.MAIN_URL_PREF_KEY, "http://127.0.0.1:" + cutOff.getLocalPort() + "/user_video/");
            mainController.pause().resume();
            HomeFragment home = (HomeFragment) main.getFragmentAt(0);
            StubServerRule.waitUntil(() -> home.imgRetry.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, home.rrHeader.getVisibility());
            // After the cut-off the upload no longer counts as running, so the upload tab opens
            // the picker again.
            assertFalse(AppConstants.isUploadInProgress);
        }
        main.findViewById(R.id.llUploadVideo).performClick();
        assertEquals(SelectVideoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aConnectivityChangeOnHomeStartsNoUploadWhenNoneIsPending() {
        MainActivity main = AppFlow.followIntoMain(AppFlow.launch().get());
        // A connectivity change with nothing pending must neither show the header nor create a
        // call.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        HomeFragment home = (HomeFragment) main.getFragmentAt(0);
        assertEquals(View.GONE, home.rrHeader.getVisibility());
        assertNull(home.call);
    }

    @Test
    public void theUploadPageTakesItsBroadcastWithOrWithoutTheUpdateExtra() throws Exception {
        launchLoggedIn();
        // Page index 2 is the upload page; it first shows alice's 5 videos.
        VideoUploadFragment page = (VideoUploadFragment) main.getFragmentAt(2);
        StubServerRule.waitUntil(() -> page.txtVideoCount.getText().toString().equals("5"));
        String action = "com.obriren.video_status.fragment.upload.video.fragment";
        // As the search and user feed screens send it after a delete: no extras.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent(action));
        // This broadcast is sent before the deletion, so it only has to be taken without error.
        settle();
        // The deletion is made straight on the server, so only the reload triggered by the next
        // broadcast can bring the count down from 5 to 4.
        serverPost(stub, "DeleteVideo.php", "{\"user_id\":\"1\",\"video_id\":\"13\"}");
        // As MainActivity sends it after a delete: the profile is reloaded.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent(action).putExtra("update", "update_profile"));
        StubServerRule.waitUntil(() -> page.txtVideoCount.getText().toString().equals("4"));
    }

    @Test
    public void theUploadPagesRetryReportsARefusedUploadAsFailedAfterAnEarlierCancel() throws Exception {
        launchLoggedIn();
        VideoUploadFragment page = (VideoUploadFragment) main.getFragmentAt(2);
        // The pending upload's path, category and title are filled directly instead of going
        // through the post screen.
        AppConstants.selectedVideoPath = clip.getPath();
        AppConstants.selectedCategoryId = "2";
        AppConstants.videoTitle = "My clip";
        // The same hold-and-cancel pattern as the home header puts the page in the state left by
        // an earlier cancel.
        synchronized (stub.server) { // the server holds back its reply meanwhile
            page.txtRetry.performClick();
            runTasksUntil(() -> page.imgCancel.getVisibility() == View.VISIBLE);
            page.imgCancel.performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            StubServerRule.waitUntil(() -> page.imgCancel.getVisibility() == View.GONE);
        }
        // The "gone/" path under the stub server's base URL is not served, so this retry is
        // refused. The page must still report the failure and show retry again after the earlier
        // cancel.
        AppConfig.savePreference(main, AppConfig.MAIN_URL_PREF_KEY, stub.server.baseUrl() + "gone/");
        page.txtRetry.performClick();
        StubServerRule.waitUntil(() -> page.txtRetry.getVisibility() == View.VISIBLE);
        assertTrue(snackbars(main).contains("Upload Failed! "));
    }

    @Test
    public void readingAVideosDurationLeavesTheFileClosed() throws Exception {
        // Equal descriptor counts before and after show that getVideoDuration closed whatever it
        // opened on the clip.
        long open = openDescriptors(clip);
        assertEquals("4000", VideoUploadFragment.getVideoDuration(clip));
        assertEquals(open, openDescriptors(clip));
    }

    /** How many of this process's file descriptors are open on the file. */
    private static long openDescriptors(File file) throws IOException {
        // Each entry in /proc/self/fd is a symbolic link to what the descriptor has open. One that
        // closes between the listing and the read throws and is counted as not matching.
        try (java.util.stream.Stream<java.nio.file.Path> fds = Files.list(java.nio.file.Paths.get("/proc/self/fd"))) {
            return fds.filter(fd -> {
                try {
                    return Files.readSymbolicLink(fd).toString().equals(file.getAbsolutePath());
                } catch (IOException gone) {
                    return false;
                }
            }).count();
        }
    }

    /** Logs alice in, then starts the app from its launcher as a user does. */
    private void launchLoggedIn() throws Exception {
        // The stub server must be the main URL before login, so login and start-up requests reach
        // it.
        stub.useAsMainUrl();
        AppFlow.login("alice@example.com", "Alice Example");
        // splashNext yields the intent the splash screen would start, and setup takes MainActivity
        // through create, start and resume.
        mainController = Robolectric.buildActivity(MainActivity.class, AppFlow.splashNext(AppFlow.launch().get())).setup();
        main = mainController.get();
        // Draining the recorded starts means later getNextStartedActivity calls only see
        // activities started afterwards.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // earlier starts are done with
        }
        // MainActivity reads the device's videos on a thread of its own.
        Field localVideos = MainActivity.class.getDeclaredField("localVideos");
        localVideos.setAccessible(true);
        StubServerRule.waitUntil(() -> {
            try {
                return !((List<?>) localVideos.get(main)).isEmpty();
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** Taps the upload tab, picks the device's video in the picker and goes on to the post screen. */
    private ShareVideoActivity openPostScreen() {
        main.findViewById(R.id.llUploadVideo).performClick();
        // Robolectric only records the intent, so the picker is built from it by hand.
        select = Robolectric.buildActivity(SelectVideoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Settling lays out the picker's grid, so child 0 exists to be tapped.
        settle();
        ((RecyclerView) select.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        select.findViewById(R.id.txtNext).performClick();
        // The post screen is likewise built from the intent the picker recorded on Next.
        ShareVideoActivity share = Robolectric.buildActivity(ShareVideoActivity.class,
                shadowOf(select).getNextStartedActivity()).setup().get();
        Spinner categories = share.findViewById(R.id.spSelectCat);
        // The category list comes from the server, so the spinner has no adapter until that reply
        // arrives.
        StubServerRule.waitUntil(() -> categories.getAdapter() != null);
        return share;
    }

    private static void post(ShareVideoActivity share, String title, int category) {
        ((EditText) share.findViewById(R.id.etxVideoTitle)).setText(title);
        ((Spinner) share.findViewById(R.id.spSelectCat)).setSelection(category);
        // Title and spinner position are set first, because validation runs when Post is tapped.
        share.findViewById(R.id.txtPost).performClick();
    }

    /** Runs the main looper's tasks one by one until the condition holds, 10 s at most. */
    private static void runTasksUntil(BooleanSupplier condition) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Sleeping 10 ms while the looper is idle gives background threads time to post their
        // work; the assert fails once 10 s have passed.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for the app", System.currentTimeMillis() < end);
            if (looper.isIdle()) {
                Thread.sleep(10);
            } else {
                looper.runOneTask();
            }
        }
    }

    /** Lets the main looper run its posted work and frames. */
    static void settle() {
        // idleFor moves the paused main looper's clock ahead 100 ms and runs every task due in
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The texts of the snackbars the activity shows. */
    static List<String> snackbars(Activity activity) {
        // Settling first makes sure snackbars that were just posted are attached before the view
        // tree is walked.
        settle();
        List<String> texts = new ArrayList<>();
        collectSnackbars(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collectSnackbars(View view, List<String> texts) {
        // Matching goes by the snackbar_text id and the walk still goes on into children, so every
        // snackbar on screen is found.
        if (view.getId() == R.id.snackbar_text) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectSnackbars(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Acts on the server as another client would: posts JSON to an endpoint, returns the reply. */
    static String serverPost(StubServerRule stub, String endpoint, String json) throws IOException {
        // setDoOutput makes HttpURLConnection send a POST with the JSON as its body.
        // getInputStream throws IOException on an error status, so a refused request fails the
        // caller.
        HttpURLConnection connection = (HttpURLConnection) new URL(stub.server.baseUrl() + endpoint).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
