package com.obriren.video_status.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.github.pedrovgs.DraggableView;
import com.obriren.video_status.AppFlow;
import com.obriren.video_status.R;
import com.obriren.video_status.database.MapStore;
import com.obriren.video_status.StubServerRule;
import com.obriren.video_status.fcm.MyFirebaseMessagingService;
import com.obriren.video_status.fragment.HomeFragment;
import com.obriren.video_status.fragment.UserFeedFragment;
import com.obriren.video_status.util.AppConstants;
import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.junit.Before;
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

    /** The app's store outlives a test (its database helper is a singleton): start logged out. */
    @Before
    public void loggedOut() {
        MapStore.clearAll(RuntimeEnvironment.getApplication());
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void tabsOpenTheirPagesSendALoggedOutUserToLoginAndReTapsGoBackToTheTop() {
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
        StubServerRule.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 2);
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        idle();
        assertNotEquals(0, ((LinearLayoutManager) grid.getLayoutManager()).findFirstVisibleItemPosition());
        main.findViewById(R.id.llSearch).performClick();
        idle();
        assertEquals(0, ((LinearLayoutManager) grid.getLayoutManager()).findFirstVisibleItemPosition());

        main.findViewById(R.id.llHome).performClick();
        assertEquals(0, pager.getCurrentItem());
        RecyclerView feed = AppFlow.homeFeed(main);
        DraggableView panel = play(main, feed, "Diwali lights");
        feed.scrollToPosition(9);
        idle();
        assertNotEquals(0, ((LinearLayoutManager) feed.getLayoutManager()).findFirstVisibleItemPosition());
        main.findViewById(R.id.llHome).performClick();
        settle(panel);
        assertTrue(panel.isMinimized());
        assertEquals(0, ((LinearLayoutManager) feed.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void aLoggedInUserSeesTheirAvatarAndANotificationOpensTheNotificationsTab() {
        stub.useAsMainUrl();
        AppFlow.login("alice@example.com", "Alice Example");
        MainActivity main = start();
        assertEquals(View.VISIBLE, main.findViewById(R.id.imgProfileTab).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.imgUserFeed).getVisibility());
        main.findViewById(R.id.llUser).performClick();
        assertEquals(4, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        assertNull(shadowOf(main).getNextStartedActivity());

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
        int views = views("3");
        int mark = logs("a", "url = ").size();
        DraggableView panel = play(main, AppFlow.homeFeed(main), "Diwali lights");
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("Diwali lights", text(panel, R.id.txtVideoName));
        assertEquals("300 Views", text(panel, R.id.txtVideoViews));
        assertEquals("@chitra", text(panel, R.id.txtUserName));
        assertEquals("1", text(panel, R.id.txtTotalLike));
        assertEquals("Comments 1", text(panel, R.id.txtTotalCmt));
        assertEquals(views + 1, views("3"));
        assertEquals(List.of("RelatedVideos.php", "VideoUpdateViewCount.php", "GetVideoInfo.php", "CommentList.php"),
                requests(mark));
        assertEquals("Follow", text(panel, R.id.txtFollow));
        RecyclerView comments = panel.findViewById(R.id.recyclerComment);
        assertEquals(List.of("Happy Diwali"), rows(comments, R.id.txtUserComments));

        RecyclerView related = panel.findViewById(R.id.recyclerListRelatedVideos);
        String next = rows(related, R.id.txtVideoName).get(1);
        child(related, 1).performClick();
        waitForComments(main);
        assertEquals(next, text(panel, R.id.txtVideoName));
        String owner = text(panel, R.id.txtUserName);
        panel.findViewById(R.id.txtUserName).performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(RanDumUserFeedActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(owner, "@" + username(AppConstants.profileUserId));

        main.onBackPressed();
        settle(panel);
        assertTrue(panel.isMinimized());
        assertFalse(main.isFinishing());
        dragLeft(panel);
        assertEquals(View.GONE, panel.getVisibility());
    }

    // ------------------------------------------------------------------ helpers

    /** Opens the app as its launcher does, with storage granted and mounted. */
    public static MainActivity start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = AppFlow.followIntoMain(AppFlow.launch().get());
        AppFlow.homeFeed(main);
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    public static View page(MainActivity main, int position) {
        return main.getFragmentAt(position).getView();
    }

    /** Taps the feed row showing title and waits until the panel has loaded its comments. */
    public static DraggableView play(MainActivity main, RecyclerView list, String title) {
        int position = AppFlow.titles(list).indexOf(title);
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        waitForComments(main);
        return main.findViewById(R.id.draggable_view);
    }

    public static void waitForComments(MainActivity main) {
        int before = logs("MainActivity", "Size Comments").size();
        StubServerRule.waitUntil(() -> logs("MainActivity", "Size Comments").size() > before);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Runs the panel's slide to its end, as the frames after a drag or a minimize do. */
    public static void settle(DraggableView panel) {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            panel.computeScroll();
        }
    }

    /** Drags the minimized player off to the left. */
    public static void dragLeft(DraggableView panel) {
        View player = panel.findViewById(R.id.wv_video);
        long t = android.os.SystemClock.uptimeMillis();
        float x = player.getLeft() + player.getWidth() / 2f;
        float y = player.getTop() + player.getHeight() / 2f;
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            panel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 60, y, 0));
        }
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x - 600, y, 0));
        settle(panel);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static View child(RecyclerView list, int position) {
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of view id in each row of a list, as its adapter binds them. */
    @SuppressWarnings("unchecked")
    public static List<String> rows(RecyclerView list, int id) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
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
        for (String url : logs("a", "url = ").subList(skip, logs("a", "url = ").size())) {
            out.add(url.substring(url.lastIndexOf('/') + 1));
        }
        return out;
    }

    /** The JSON bodies the app sent to an endpoint through ApiClient. */
    public static List<JSONObject> sent(String endpoint) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("a");
        for (int i = 0; i + 1 < items.size(); i++) {
            if (items.get(i).msg.startsWith("url = ") && items.get(i).msg.endsWith("/" + endpoint)) {
                out.add(new JSONObject(items.get(i + 1).msg.substring("jsonParam = ".length())));
            }
        }
        return out;
    }

    /** Asks the server stand-in directly, as a second client would. */
    JSONObject api(String endpoint, String json) throws Exception {
        Request request = new Request.Builder().url(stub.server.baseUrl() + endpoint)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    int views(String videoId) throws Exception {
        return api("GetVideoInfo.php", "{\"user_id\":\"2\",\"video_id\":\"" + videoId + "\"}")
                .getJSONObject("data").getInt("random_view_video");
    }

    String username(String userId) throws Exception {
        return api("GetRandomProfile.php", "{\"user_id\":\"" + userId + "\",\"follow_user_id\":\"" + userId + "\"}")
                .getJSONObject("data").getString("username");
    }
}
