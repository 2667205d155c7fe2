package com.obriren.video_status.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obriren.video_status.R;
import com.obriren.video_status.StubServerRule;
import com.obriren.video_status.util.AppConfig;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * Steps the browse and account tests share: pulling to refresh, answering dialogs, the network
 * going away, rows and snackbars.
 */
public class BrowseFlow {

    /**
     * The network saved by network(false) and given back by network(true). Before any
     * network(false) it is null, so network(true) then leaves no network.
     */
    private static NetworkInfo online;
    /**
     * Connections the slow link has accepted; fastLink closes them so the app's transfers stop.
     */
    private static final List<Socket> slowConnections = new ArrayList<>();
    private static Thread slowAnswers;

    /** Does what SwipeRefreshLayout does once a pull is let go past its threshold. */
    public static void pullToRefresh(SwipeRefreshLayout swipe) {
        try {
            // setRefreshing(true) alone does not call the listener, so the listener is read from
            // SwipeRefreshLayout's private field.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            // Refreshing is set first, as a real pull leaves the spinner showing while the app
            // loads.
            swipe.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A refresh of the page fails (the server is not where the app looks); Retry, once it is back. */
    public static void failedRefreshThenRetry(StubServerRule stub, View page) {
        // Nothing is served under gone/, so the page's request fails and the page shows its
        // no-data view.
        AppConfig.savePreference(page.getContext(), AppConfig.MAIN_URL_PREF_KEY, stub.server.baseUrl() + "gone/");
        pullToRefresh(page.findViewById(R.id.swipeContainer));
        StubServerRule.waitUntil(() -> page.findViewById(R.id.NoDataFound).getVisibility() == View.VISIBLE);
        // Put back before Retry so the retry reaches the server.
        stub.useAsMainUrl();
        page.findViewById(R.id.btnRetry).performClick();
    }

    /** Waits for a dialog with that message and taps one of its buttons (DialogInterface.BUTTON_*). */
    public static void answer(String message, int button) {
        // Both the message and isShowing must hold, so a dismissed dialog with the same text does
        // not count.
        StubServerRule.waitUntil(() -> message.equals(Screens.dialogMessage()) && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    /** Runs what the main thread has queued. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the draggable panel's slide run to its end, as the frames after a tap do. */
    public static void settle(View panel) {
        // The clock moves first so the slide has reached its end when computeScroll reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        panel.computeScroll();
        panel.computeScroll();
    }

    /** Takes the device's network away (false) or gives it back (true). */
    public static void network(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only a live network is saved, so two network(false) calls in a row keep the first one.
        if (!up && cm.getActiveNetworkInfo() != null) {
            online = cm.getActiveNetworkInfo();
        }
        shadowOf(cm).setActiveNetworkInfo(up ? online : null);
    }

    /** The row at an adapter position as the list shows it, once laid out. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // scrollToPosition takes effect at the next layout pass, which runs on the main looper.
        StubServerRule.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text each row shows in the given view, as the list's own adapter binds them. */
    @SuppressWarnings("unchecked")
    public static List<String> texts(RecyclerView list, int textId) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView text = holder.itemView.findViewById(textId);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /** The laid-out row that shows this text in the given view. */
    public static View cell(RecyclerView list, int textId, String text) {
        // The index is used as an adapter position, which holds only while every earlier row shows
        // textId.
        int position = texts(list, textId).indexOf(text);
        if (position < 0) {
            throw new AssertionError("no row shows " + text);
        }
        return row(list, position);
    }

    /** Opens a page of the main screen by tapping its tab. */
    public static Fragment openTab(MainActivity main, int tab, int position) {
        main.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.getFragmentAt(position);
    }

    /** Scrolls a list down as a finger does, so its scroll listeners see the movement. */
    public static void scrollDown(RecyclerView list) {
        // RecyclerView stops at the end of its content, so this reaches the last row and reports
        // the scroll to its listeners.
        list.scrollBy(0, 100000);
    }

    /** Waits until the activity's snackbar shows this text; earlier ones make way as time passes. */
    public static void snackbar(Activity activity, String message) {
        StubServerRule.waitUntil(() -> {
            // Each round moves the clock 300 ms, so earlier snackbars time out and the next one
            // shows.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            TextView text = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
            return text != null && message.equals(text.getText().toString());
        });
    }

    /** The stand-in's reply to a request, as the app would get it. */
    public static JSONObject serve(StubServerRule stub, String endpoint, RequestBody body) {
        // The request goes straight from here, not through the app, and the response is closed
        // after reading.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(stub.server.baseUrl() + endpoint).post(body).build()).execute()) {
            return new JSONObject(r.body().string());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static JSONObject serve(StubServerRule stub, String endpoint, JSONObject json) {
        return serve(stub, endpoint, RequestBody.create(MediaType.parse("application/json"), json.toString()));
    }

    /** The live video with this title as the stand-in serves it now (its views, its category). */
    public static JSONObject served(StubServerRule stub, String title) {
        try {
            // The first match is taken, so the title should match one live video only.
            return serve(stub, "Search.php", new JSONObject().put("search_key", title))
                    .getJSONObject("data").getJSONArray("status_video_list").getJSONObject(0);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static int views(StubServerRule stub, String title) {
        // Gives 0 when the video has no random_view_video.
        return served(stub, title).optInt("random_view_video");
    }

    /** Another user's upload, live at once on the stand-in (English, the first language). */
    public static void upload(StubServerRule stub, String userId, String categoryId, String title) {
        serve(stub, "Upload_Video.php", new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("user_id", userId).addFormDataPart("category_id", categoryId).addFormDataPart("title", title)
                .addFormDataPart("video_file", "clip.mp4", RequestBody.create(MediaType.parse("video/mp4"), new byte[64])).build());
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Downloads the open video on a slow link as a user does: a tap starts it (the button waits
     * for the ad), a tap while it runs pauses it, and once the link is fast a tap resumes it.
     */
    public static void downloadWithAPause(StubServerRule stub, Activity screen) throws Exception {
        ImageView download = screen.findViewById(R.id.imgDownload);
        // The slow link must be in place before the tap, so the download's request reaches it.
        ServerSocket link = slowLink(stub);
        download.performClick();
        // The tap disables the button at once, before any progress shows.
        assertFalse("no second tap while the ad loads", download.isEnabled());
        StubServerRule.waitUntil(() -> screen.findViewById(R.id.imgCancel).getVisibility() == View.VISIBLE);
        assertTrue(text(screen.getWindow().getDecorView(), R.id.textViewProgressFifteen).startsWith("Downloading : "));
        // A tap while the download runs pauses it.
        download.performClick();
        idle();
        // The connections drop while the download is paused, and the new server answers the
        // resume.
        fastLink(stub, link);
        // A real pause lets the download thread see its connection close.
        Thread.sleep(300);
        idle();
        assertEquals("paused, the link dropping fails nothing", View.VISIBLE, screen.findViewById(R.id.imgCancel).getVisibility());
        // The third tap resumes the download against the new server.
        download.performClick();
        StubServerRule.waitUntil(() -> shadowOf(download.getDrawable()).getCreatedFromResId() == R.drawable.success);
        snackbar(screen, "Complete");
        assertFalse(download.isEnabled());
    }

    /** Starts a download of the open video on a slow link and cancels it once it shows progress. */
    public static void downloadCancelled(StubServerRule stub, Activity screen) throws Exception {
        ImageView download = screen.findViewById(R.id.imgDownload);
        ServerSocket link = slowLink(stub);
        download.performClick();
        StubServerRule.waitUntil(() -> screen.findViewById(R.id.imgCancel).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.imgCancel).performClick();
        StubServerRule.waitUntil(() -> screen.findViewById(R.id.llDownloadCell).getVisibility() == View.GONE);
        // Restores the server so later steps are not left on the slow link.
        fastLink(stub, link);
        assertEquals(R.drawable.download, shadowOf(download.getDrawable()).getCreatedFromResId());
        assertTrue(download.isEnabled());
        assertEquals("", text(screen.getWindow().getDecorView(), R.id.textViewProgressFifteen));
    }

    /** Puts a slow link in the stand-in's place: each request gets the head of a long video, then nothing. */
    private static ServerSocket slowLink(StubServerRule stub) throws IOException {        int port = stub.server.port();
        // The stub server is stopped first to free its port. The app keeps its stored URL and so
        // lands on the slow link.
        stub.server.stop();
        ServerSocket link = new ServerSocket(port);
        slowAnswers = new Thread(() -> {
            try {
                while (true) {
                    // accept blocks until a request comes; closing link makes it throw, which ends
                    // the loop.
                    Socket c = link.accept();
                    slowConnections.add(c);
                    OutputStream out = c.getOutputStream();
                    // The announced length is 9000000 bytes but only 20000 follow, so a download
                    // shows progress and then stalls.
                    out.write("HTTP/1.1 200 OK\r\nContent-Type: video/mp4\r\nContent-Length: 9000000\r\n\r\n".getBytes());
                    out.write(new byte[20000]);
                    out.flush();
                }
            } catch (IOException closed) {
                // the test is done with the link
            }
        });
        // A daemon thread does not keep the JVM alive if the link is never closed.
        slowAnswers.setDaemon(true);
        slowAnswers.start();
        return link;
    }

    /** Takes the slow link away: a stand-in, freshly seeded, answers on the port again. */
    private static void fastLink(StubServerRule stub, ServerSocket link) throws Exception {
        link.close();
        // Waits up to 5 seconds for the accept loop to end after the close.
        slowAnswers.join(5000);
        for (Socket c : slowConnections) {
            c.close();
        }
        slowConnections.clear();
        // The same port keeps the app's stored URL working. The new server starts from fresh data,
        // so earlier uploads and views are gone.
        stub.server = StubServer.start(link.getLocalPort());
    }
}
