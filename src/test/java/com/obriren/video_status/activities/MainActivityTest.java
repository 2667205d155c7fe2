/*
 * Drives MainActivity end to end against the stub server. start() launches the app as the launcher
 * does, with storage granted. play() taps a feed row and waits for the panel's comments. The other
 * helpers read views, logs and snackbars, and query the server directly. ApiClient's log lines
 * under tag "a" ("url = " followed by "jsonParam = ") are how requests and bodies are counted, and
 * MainActivity's "Size Comments" line marks a finished comment load. The tests cover tabs,
 * notifications, the player panel, likes, follows, comments and their paging, deletion, offline
 * dialogs, downloads, sharing, the storage permission and open files.
 */
package com.obriren.video_status.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jzvd.JzvdMgr;
import com.github.pedrovgs.DraggableView;
import com.google.firebase.messaging.RemoteMessage;
import com.karumi.dexter.DexterActivity;
import com.obriren.video_status.AppFlow;
import com.obriren.video_status.R;
import com.obriren.video_status.StubServerRule;
import com.obriren.video_status.database.MapStore;
import com.obriren.video_status.fcm.MyFirebaseMessagingService;
import com.obriren.video_status.fragment.HomeFragment;
import com.obriren.video_status.util.AppConstants;
import com.obriren.video_status.util.FileUtils;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    // ------------------------------------------------------------------ jobs

    @Test
    public void tabsOpenTheirPagesSendALoggedOutUserToLoginAndReTapsGoBackToTheTop() {
        // When logged out, search opens page 1, while the upload, notification and user tabs each
        // start the login screen and leave the pager on page 1.
        MainActivity main = start();
        ViewPager pager = main.findViewById(R.id.viewpager);
        main.findViewById(R.id.llSearch).performClick();
        assertEquals(1, pager.getCurrentItem());
        for (int tab : new int[]{R.id.llUploadVideo, R.id.llNotification, R.id.llUser}) {
            main.findViewById(tab).performClick();
            assertEquals(SocialLoginActivity.class.getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            assertEquals(1, pager.getCurrentItem());
        }
        RecyclerView grid = page(main, 1).findViewById(R.id.recyclerListCategory);
        // More than two items are needed so that the last one is far enough down to push item 0
        // out of full view.
        StubServerRule.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 2);
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        idle();
        // The grid's tile sizes follow a pattern that goes on from list to list, so its first
        // row may still show in part.
        assertNotEquals(0, ((LinearLayoutManager) grid.getLayoutManager()).findFirstCompletelyVisibleItemPosition());
        // Tapping the search tab while it is already selected scrolls its grid back until item 0
        // is fully visible.
        main.findViewById(R.id.llSearch).performClick();
        idle();
        assertEquals(0, ((LinearLayoutManager) grid.getLayoutManager()).findFirstCompletelyVisibleItemPosition());

        main.findViewById(R.id.llHome).performClick();
        assertEquals(0, pager.getCurrentItem());
        RecyclerView feed = AppFlow.homeFeed(main);
        // With the panel open and the feed scrolled to row 9, a home re-tap must both minimize the
        // panel and bring the feed back to the top.
        DraggableView panel = play(main, feed, "Diwali lights");
        feed.scrollToPosition(9);
        idle();
        assertNotEquals(0, ((LinearLayoutManager) feed.getLayoutManager()).findFirstVisibleItemPosition());
        main.findViewById(R.id.llHome).performClick();
        // Minimizing slides over frames, so the slide is run to its end before isMinimized is
        // read.
        settle(panel);
        assertTrue(panel.isMinimized());
        assertEquals(0, ((LinearLayoutManager) feed.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void aLoggedInUserSeesTheirAvatarAndANotificationOpensTheNotificationsTab() {
        stub.useAsMainUrl();
        // When logged in, the profile tab shows the avatar and switches to page 4 instead of
        // starting login.
        AppFlow.login("alice@example.com", "Alice Example");
        MainActivity main = start();
        assertEquals(View.VISIBLE, main.findViewById(R.id.imgProfileTab).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.imgUserFeed).getVisibility());
        assertEquals(1, main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof HomeFragment).count());
        main.findViewById(R.id.llUser).performClick();
        assertEquals(4, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        assertNull(shadowOf(main).getNextStartedActivity());

        // A data message with only a title becomes a notification whose content intent opens
        // MainActivity on page 3.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("title", "bob liked your video")));
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        MainActivity fromNotification = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        assertEquals(3, ((ViewPager) fromNotification.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void aFeedRowPlaysInThePanelWithItsRelatedVideosStateAndComments() throws Exception {
        MainActivity main = start();
        Map<String, Integer> views = views();
        // Counts the URL log lines so far, so requests(mark) lists only the calls that playing
        // makes.
        int mark = logs("a", "url = ").size();
        RecyclerView feed = AppFlow.homeFeed(main);
        DraggableView panel = play(main, feed, "Diwali lights");
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("Diwali lights", text(panel, R.id.txtVideoName));
        assertEquals("300 Views", text(panel, R.id.txtVideoViews));
        assertEquals("@chitra", text(panel, R.id.txtUserName));
        assertEquals("1", text(panel, R.id.txtTotalLike));
        assertEquals("Comments 1", text(panel, R.id.txtTotalCmt));
        // The four calls, in this order, that a played row makes.
        assertEquals(List.of("RelatedVideos.php", "VideoUpdateViewCount.php", "GetVideoInfo.php", "CommentList.php"),
                requests(mark));
        assertEquals("Follow", text(panel, R.id.txtFollow));
        panel.findViewById(R.id.txtFollow).performClick();
        assertEquals(SocialLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue("Follow stays usable for after the login", panel.findViewById(R.id.txtFollow).isEnabled());
        RecyclerView comments = panel.findViewById(R.id.recyclerComment);
        assertEquals(List.of("Happy Diwali"), rows(comments, R.id.txtUserComments));

        RecyclerView related = panel.findViewById(R.id.recyclerListRelatedVideos);
        // a related row whose position in the feed holds another video
        int position = 0;
        // Moves on while the related list and the feed show the same title at the same index; for
        // example, if both start with the same video, index 1 is tried next.
        while (rows(related, R.id.txtVideoName).get(position).equals(AppFlow.titles(feed).get(position))) {
            position++;
        }
        String next = rows(related, R.id.txtVideoName).get(position);
        child(related, position).performClick();
        waitForComments(main);
        assertEquals(next, text(panel, R.id.txtVideoName));
        // Each play adds one server view: one for the first video and one for the related video.
        // Every other count stays as it was.
        views.merge("Diwali lights", 1, Integer::sum);
        views.merge(next, 1, Integer::sum);
        assertEquals(views, views());
        String owner = text(panel, R.id.txtUserName);
        panel.findViewById(R.id.txtUserName).performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(RanDumUserFeedActivity.class.getName(), profile.getComponent().getClassName());
        // The owner name on the panel matches the server username for the profile id set by the
        // tap.
        assertEquals(owner, "@" + username(AppConstants.profileUserId));

        // Back with the panel open minimizes it instead of finishing the activity. The player
        // stays current until the panel is dragged away.
        main.onBackPressed();
        settle(panel);
        assertTrue(panel.isMinimized());
        assertFalse(main.isFinishing());
        assertSame(panel.findViewById(R.id.wv_video), JzvdMgr.getCurrentJzvd());
        dragLeft(panel);
        assertEquals(View.GONE, panel.getVisibility());
        assertNull(JzvdMgr.getCurrentJzvd());
    }

    @Test
    public void loggedInTheViewerLikesFollowsCommentsAndDeletesOnlyTheirOwnComment() throws Exception {
        stub.useAsMainUrl();
        AppFlow.login("bob@example.com", "Bob Example");
        MainActivity main = start();
        DraggableView panel = play(main, AppFlow.homeFeed(main), "Diwali lights");
        panel.findViewById(R.id.llLike).performClick();
        // The like count rises at once, before the server replies.
        assertEquals("2", text(panel, R.id.txtTotalLike));
        StubServerRule.waitUntil(() -> snackbar(main).equals("Added to Liked Videos"));
        assertEquals(R.drawable.ic_like, drawable(panel.findViewById(R.id.imgLike)));
        panel.findViewById(R.id.llLike).performClick();
        // The second tap unlikes; this polls until the server's like_status for user 2 on video 3
        // reads 0.
        StubServerRule.waitUntil(() -> info("2", "3", "like_status").equals("0"));
        assertEquals("1", text(panel, R.id.txtTotalLike));
        assertEquals(R.drawable.ic_unlike, drawable(panel.findViewById(R.id.imgLike)));

        assertEquals("Follow", text(panel, R.id.txtFollow));
        panel.findViewById(R.id.txtFollow).performClick();
        StubServerRule.waitUntil(() -> text(panel, R.id.txtFollow).equals("Following"));
        // The server now records the follow, with follow_status 1, for user 2 and video 3.
        assertEquals("1", info("2", "3", "follow_status"));
        panel.findViewById(R.id.txtFollow).performClick();
        AlertDialog unfollow = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to unfollow?", text(unfollow.getWindow().getDecorView(), android.R.id.message));
        unfollow.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StubServerRule.waitUntil(() -> text(panel, R.id.txtFollow).equals("Follow"));
        assertEquals("0", info("2", "3", "follow_status"));

        panel.findViewById(R.id.txtComment).performClick();
        idle();
        // The comments dialog is a platform Fragment, so it is found in the platform fragment
        // manager by its tag.
        android.app.Fragment dialog = main.getFragmentManager().findFragmentByTag("fragment_dialog_comments");
        dialog.getView().findViewById(R.id.btnSendComment).performClick();
        idle();
        assertTrue("an empty comment is not sent", sent("CommentData.php").isEmpty());
        panel.findViewById(R.id.txtComment).performClick();
        idle();
        dialog = main.getFragmentManager().findFragmentByTag("fragment_dialog_comments");
        ((EditText) dialog.getView().findViewById(R.id.edtComment)).setText("Lovely lamps");
        dialog.getView().findViewById(R.id.btnSendComment).performClick();
        RecyclerView comments = panel.findViewById(R.id.recyclerComment);
        // The new comment is listed first, above the older one.
        StubServerRule.waitUntil(() -> rows(comments, R.id.txtUserComments).equals(List.of("Lovely lamps", "Happy Diwali")));
        assertEquals("Comments 2", text(panel, R.id.txtTotalCmt));

        // Row 1 is not bob's comment, so a long press there only shows a snackbar; row 0 is his,
        // and a long press opens the delete dialog.
        child(comments, 1).findViewById(R.id.llCommentsCell).performLongClick();
        idle();
        assertEquals("You can can only delete your comment", snackbar(main));
        child(comments, 0).findViewById(R.id.llCommentsCell).performLongClick();
        AlertDialog delete = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.comment_dialog_messages), text(delete.getWindow().getDecorView(), android.R.id.message));
        delete.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StubServerRule.waitUntil(() -> rows(comments, R.id.txtUserComments).equals(List.of("Happy Diwali")));
        assertEquals("Comments 1", text(panel, R.id.txtTotalCmt));
    }

    @Test
    public void theOwnerDeletesTheirVideoFromThePanelMenuAndTheHomeAndProfileListsDropIt() {
        stub.useAsMainUrl();
        AppFlow.login("alice@example.com", "Alice Example");
        MainActivity main = start();
        RecyclerView profile = page(main, 4).findViewById(R.id.recyclerUserFeed);
        // alice's profile lists five videos before the deletion and four after it.
        StubServerRule.waitUntil(() -> profile.getAdapter().getItemCount() == 5);
        RecyclerView feed = AppFlow.homeFeed(main);
        DraggableView panel = play(main, feed, "Morning coffee");
        // The owner gets no follow button on their own video.
        assertEquals(View.GONE, panel.findViewById(R.id.txtFollow).getVisibility());
        panel.findViewById(R.id.llVideoMoreOption).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("Delete", menu.getMenu().getItem(0).getTitle().toString());
        // The menu's first item is Delete; performIdentifierAction runs it as a tap would.
        menu.getMenu().performIdentifierAction(menu.getMenu().getItem(0).getItemId(), 0);
        StubServerRule.waitUntil(() -> !AppFlow.titles(feed).contains("Morning coffee"));
        assertEquals(9, AppFlow.titles(feed).size());
        assertEquals(View.GONE, panel.getVisibility());
        StubServerRule.waitUntil(() -> profile.getAdapter().getItemCount() == 4);
    }

    @Test
    public void commentsPageOneRequestAtATimeAndStopAtTheLastPage() throws Exception {
        // Adds eleven comments by user 2 on video 3 through the server. Together with the existing
        // one that makes 12: a full page of 10 and a second page of 2.
        for (int i = 1; i <= 11; i++) {
            api("CommentData.php", "{\"user_id\":\"2\",\"video_id\":\"3\",\"comment_id\":\"\","
                    + "\"comment_text\":\"lamp " + i + "\",\"comment_status\":\"1\"}");
        }
        MainActivity main = start();
        RecyclerView feed = AppFlow.homeFeed(main);
        // Holi colours plays first, so Diwali lights loads into a panel that has already shown
        // another video.
        play(main, feed, "Holi colours");
        DraggableView panel = play(main, feed, "Diwali lights");
        RecyclerView comments = panel.findViewById(R.id.recyclerComment);
        assertEquals(10, comments.getAdapter().getItemCount());
        NestedScrollView scroll = panel.findViewById(R.id.svScrollView);
        // Two scrolls to the end: the second can arrive while page 2 is still loading and must not
        // ask for it again.
        scrollToBottom(scroll);
        scrollToBottom(scroll);
        StubServerRule.waitUntil(() -> comments.getAdapter().getItemCount() == 12);
        // A scroll after the last page must not ask for page 3.
        scrollToBottom(scroll);
        idle();
        List<Integer> pages = new ArrayList<>();
        // Only requests for video 3 are counted, since Holi colours asked for comments too.
        for (JSONObject body : sent("CommentList.php")) {
            if (body.getString("video_id").equals("3")) {
                pages.add(body.getInt("page_number"));
            }
        }
        assertEquals(List.of(1, 2), pages);
    }

    @Test
    public void offlineAPanelActionAsksOnTheActivityToRetryOrLeave() throws Exception {
        stub.useAsMainUrl();
        AppFlow.login("bob@example.com", "Bob Example");
        MainActivity main = start();
        DraggableView panel = play(main, AppFlow.homeFeed(main), "Diwali lights");
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the online network info so it can be restored later.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, the like tap shows the internet dialog instead of sending.
        shadowOf(cm).setActiveNetworkInfo(null);
        panel.findViewById(R.id.llLike).performClick();
        AlertDialog offline = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.error_internet_check), text(offline.getWindow().getDecorView(), android.R.id.message));
        // Retrying while still offline shows a new dialog rather than reusing the first one.
        offline.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(again != offline && again.isShowing());
        shadowOf(cm).setActiveNetworkInfo(online);
        // Back online, retrying sends the like, and like_status becomes 1.
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StubServerRule.waitUntil(() -> info("2", "3", "like_status").equals("1"));

        // Offline again, the like tap's dialog is answered with its negative button, which
        // finishes the activity.
        shadowOf(cm).setActiveNetworkInfo(null);
        panel.findViewById(R.id.llLike).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aDownloadedVideoIsSharedAndSentToWhatsAppButNotBefore() throws Exception {
        MainActivity main = start();
        DraggableView panel = play(main, AppFlow.homeFeed(main), "Diwali lights");
        // Before the file exists, share only shows a snackbar and starts nothing.
        panel.findViewById(R.id.llShare).performClick();
        idle();
        assertEquals("Please Download Video", snackbar(main));
        assertNull(shadowOf(main).getNextStartedActivity());

        ImageView download = panel.findViewById(R.id.imgDownload);
        tap(download);
        StubServerRule.waitUntil(() -> drawable(download) == R.drawable.success);
        assertEquals("Complete", snackbar(main));
        assertEquals(100, ((ProgressBar) panel.findViewById(R.id.progressBarFifteen)).getProgress());
        assertFalse(download.isEnabled());
        // Downloads are named VIDEO_<id>_<title with underscores for spaces>.mp4; here "Diwali
        // lights" with id 3 gives VIDEO_3_Diwali_lights.mp4.
        File file = new File(FileUtils.getVideosDirectory(main), "VIDEO_3_Diwali_lights.mp4");
        assertTrue(file.length() > 0);

        panel.findViewById(R.id.llShare).performClick();
        idle();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/*", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is shared through the app's file provider authority.
        assertEquals("com.obriren.video_status.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("VIDEO_3_Diwali_lights.mp4"));

        panel.findViewById(R.id.llWhatsApp).performClick();
        idle();
        // Without a com.whatsapp package installed, the tap only shows a snackbar. Once a package
        // by that name is installed, the intent targets it with the same stream.
        assertEquals("Application is not currently installed", snackbar(main));
        assertNull(shadowOf(main).getNextStartedActivity());
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(main.getPackageManager()).installPackage(whatsApp);
        panel.findViewById(R.id.llWhatsApp).performClick();
        idle();
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals(stream, sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aDownloadIsCancelledPausedAndResumedFromItsButtons() throws Exception {
        // 96 << 20 is 96 × 1048576 = 100663296 bytes, large enough that the cancel and pause taps
        // land while the download is still running.
        byte[] video = new byte[96 << 20];
        upload(video, "Long ride");
        MainActivity main = start();
        DraggableView panel = play(main, AppFlow.homeFeed(main), "Long ride");
        ImageView download = panel.findViewById(R.id.imgDownload);
        View cancel = panel.findViewById(R.id.imgCancel);
        tap(download);
        StubServerRule.waitUntil(() -> cancel.getVisibility() == View.VISIBLE);
        tap(cancel);
        StubServerRule.waitUntil(() -> download.getVisibility() == View.VISIBLE);
        assertEquals(R.drawable.download, drawable(download));
        assertEquals(View.GONE, panel.findViewById(R.id.llDownloadCell).getVisibility());

        // Two taps, start then pause, so no finished file exists after 300 ms; a third tap resumes
        // and ends with the full length.
        tap(download);
        tap(download);
        File dir = new File(FileUtils.getVideosDirectory(main));
        // The uploaded video is the first entry on page 1, so its id names the file.
        String name = "VIDEO_" + newestVideoId() + "_Long_ride.mp4";
        Thread.sleep(300);
        idle();
        assertFalse(new File(dir, name).exists());
        assertNotEquals(R.drawable.success, drawable(download));
        tap(download);
        StubServerRule.waitUntil(() -> drawable(download) == R.drawable.success);
        assertEquals(video.length, new File(dir, name).length());
    }

    @Test
    public void aFailedDownloadKeepsTheDownloadIcon() throws Exception {
        MainActivity main = start();
        DraggableView panel = play(main, AppFlow.homeFeed(main), "Diwali lights");
        // Deleting the video on the server as its owner (user 3) before the tap makes the download
        // fail.
        api("DeleteVideo.php", "{\"user_id\":\"3\",\"video_id\":\"3\"}");
        ImageView download = panel.findViewById(R.id.imgDownload);
        tap(download);
        StubServerRule.waitUntil(() -> snackbar(main).startsWith("Error"));
        assertEquals(R.drawable.download, drawable(download));
        assertTrue(download.isEnabled());
    }

    @Test
    public void storageGrantedOnlyAtTheUploadTabStillOpensTheVideoPicker() {
        stub.useAsMainUrl();
        AppFlow.login("bob@example.com", "Bob Example");
        // Storage is mounted but the permission is not granted, so launching starts Dexter's
        // permission activity, which is then given a denial.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = AppFlow.followIntoMain(AppFlow.launch().get());
        Intent request = shadowOf(main).getNextStartedActivity();
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, request).setup().get();
        dexter.onRequestPermissionsResult(42, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals("Permissions are not granted!", snackbar(main));

        // Granting the permission afterwards lets the upload tab open the picker directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.llUploadVideo).performClick();
        assertEquals(SelectVideoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void readingTheDurationsOfLocalVideosLeavesNoFileOpen() throws Exception {
        File video = File.createTempFile("clip", ".mp4");
        // /proc/self/fd lists this process's open file descriptors, so the number of entries
        // counts open files; 100 reads must add fewer than 50.
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 100; i++) {
            MainActivity.getVideoDuration(video);
        }
        assertTrue(new File("/proc/self/fd").list().length < open + 50);
    }

    // ------------------------------------------------------------------ helpers

    /** Opens the app as its launcher does, with storage granted and mounted. */
    public static MainActivity start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = AppFlow.followIntoMain(AppFlow.launch().get());
        AppFlow.homeFeed(main);
        // Drops the intents started during launch, so each test sees only its own.
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    public static View page(MainActivity main, int position) {
        return main.getFragmentAt(position).getView();
    }

    /** Taps the feed row showing title and waits until the panel has loaded its comments. */
    public static DraggableView play(MainActivity main, RecyclerView list, String title) {
        // A title that is not in the list gives -1, and no holder is then found to click.
        int position = AppFlow.titles(list).indexOf(title);
        // Scrolls and idles first so the row has a view holder to click.
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        waitForComments(main);
        return main.findViewById(R.id.draggable_view);
    }

    public static void waitForComments(MainActivity main) {
        // Counts the matching log lines first and then waits for one more, so a load that finished
        // earlier does not count.
        int before = logs("MainActivity", "Size Comments").size();
        StubServerRule.waitUntil(() -> logs("MainActivity", "Size Comments").size() > before);
    }

    public static void idle() {
        // Runs the main looper for 50 ms of clock time, which is enough for posted work and short
        // delays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Runs the panel's slide to its end, as the frames after a drag or a minimize do. */
    public static void settle(DraggableView panel) {
        // Sixty frames of 16 ms, about one second, with computeScroll after each to move the
        // panel's slide forward.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            panel.computeScroll();
        }
    }

    /** Drags the minimized player off to the left. */
    public static void dragLeft(DraggableView panel) {
        View player = panel.findViewById(R.id.wv_video);
        long t = android.os.SystemClock.uptimeMillis();
        // Starts at the player's centre and moves 60 px left every 10 ms for ten moves, then
        // releases 600 px to the left at 110 ms.
        float x = player.getLeft() + player.getWidth() / 2f;
        float y = player.getTop() + player.getHeight() / 2f;
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            panel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 60, y, 0));
        }
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x - 600, y, 0));
        settle(panel);
    }

    /** A tap as a user makes it: only on an enabled view. */
    public static void tap(View view) {
        assertTrue(view.isEnabled());
        view.performClick();
        idle();
    }

    /** Scrolls the panel to its end, from the top. */
    public static void scrollToBottom(NestedScrollView scroll) {
        idle();
        // Going to 0 first makes the second call a real change even when the view is already at
        // the end.
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
    }

    /** The text of the latest snackbar shown on the activity, or "". */
    public static String snackbar(MainActivity main) {
        // Walks the whole decor view; when several snackbars are attached, the last one found in
        // tree order counts as the latest.
        List<View> found = new ArrayList<>();
        collect(main.getWindow().getDecorView(), R.id.snackbar_text, found);
        return found.isEmpty() ? "" : ((TextView) found.get(found.size() - 1)).getText().toString();
    }

    /**
     * Depth first, with each parent checked before its children.
     */
    static void collect(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    public static int drawable(ImageView view) {
        // Returns the resource id the drawable was created from, as Robolectric records it.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static View child(RecyclerView list, int position) {
        // Idles first so the row has been laid out and has a holder.
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of view id in each row of a list, as its adapter binds them. */
    @SuppressWarnings("unchecked")
    public static List<String> rows(RecyclerView list, int id) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Creates and binds a fresh holder for each item instead of reading laid-out rows, so
            // rows off screen are included too.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.add(text(holder.itemView, id));
        }
        return out;
    }

    public static List<String> logs(String tag, String prefix) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix)) {
                out.add(item.msg.substring(prefix.length()));
            }
        }
        return out;
    }

    /** The endpoints the app has requested through ApiClient since the first ones. */
    public static List<String> requests(int skip) {
        List<String> out = new ArrayList<>();
        // Skips the first skip lines and keeps only the part after the last slash; for example,
        // ".../CommentList.php" becomes "CommentList.php".
        for (String url : logs("a", "url = ").subList(skip, logs("a", "url = ").size())) {
            out.add(url.substring(url.lastIndexOf('/') + 1));
        }
        return out;
    }

    /** The JSON bodies the app sent to an endpoint through ApiClient. */
    public static List<JSONObject> sent(String endpoint) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("a");
        // A body is the line right after each matching URL line; the bound i + 1 < size keeps that
        // pair in range.
        for (int i = 0; i + 1 < items.size(); i++) {
            if (items.get(i).msg.startsWith("url = ") && items.get(i).msg.endsWith("/" + endpoint)) {
                out.add(new JSONObject(items.get(i + 1).msg.substring("jsonParam = ".length())));
            }
        }
        return out;
    }

    /** Asks the server stand-in directly, as a second client would. */
    JSONObject api(String endpoint, String json) throws Exception {
        // Calls the stub server over OkHttp, outside the app's own client.
        Request request = new Request.Builder().url(stub.server.baseUrl() + endpoint)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            // try-with-resources closes the response once its body has been read.
            return new JSONObject(response.body().string());
        }
    }

    /** What the server says of a video for a user (GetVideoInfo.php). */
    String info(String userId, String videoId, String key) {
        try {
            return api("GetVideoInfo.php", "{\"user_id\":\"" + userId + "\",\"video_id\":\"" + videoId + "\"}")
                    .getJSONObject("data").getString(key);
        } catch (Exception e) {
            // Rethrows as an AssertionError so that info can be called inside waitUntil
            // conditions.
            throw new AssertionError(e);
        }
    }

    /** Uploads a video as bob, as another device of his would. */
    void upload(byte[] video, String title) throws Exception {
        // A multipart form with the file part plus user 2 (bob), category 1 and the title.
        RequestBody body = new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM)
                .addFormDataPart("video_file", "ride.mp4", RequestBody.create(MediaType.parse("video/mp4"), video))
                .addFormDataPart("user_id", "2").addFormDataPart("category_id", "1").addFormDataPart("title", title)
                .build();
        Request request = new Request.Builder().url(stub.server.baseUrl() + "Upload_Video.php").post(body).build();
        // Only the response's arrival is needed, so it is closed unread.
        new OkHttpClient().newCall(request).execute().close();
    }

    String newestVideoId() throws Exception {
        // Takes the first video on page 1 as the newest one.
        return api("AppVideoList.php", "{\"page_number\":1}").getJSONObject("data")
                .getJSONArray("status_video_list").getJSONObject(0).getString("video_id");
    }

    /** The views of each live video by title, as the server counts them. */
    Map<String, Integer> views() throws Exception {
        Map<String, Integer> views = new HashMap<>();
        // Reads two pages keyed by title; a title that appears on both pages keeps the value from
        // the later page.
        for (int page = 1; page <= 2; page++) {
            JSONArray list = api("AppVideoList.php", "{\"page_number\":" + page + "}")
                    .getJSONObject("data").getJSONArray("status_video_list");
            for (int i = 0; i < list.length(); i++) {
                views.put(list.getJSONObject(i).getString("title"), list.getJSONObject(i).getInt("random_view_video"));
            }
        }
        return views;
    }

    String username(String userId) throws Exception {
        // Asks for the user's own profile, passing the same id as both user and followed user.
        return api("GetRandomProfile.php", "{\"user_id\":\"" + userId + "\",\"follow_user_id\":\"" + userId + "\"}")
                .getJSONObject("data").getString("username");
    }
}
