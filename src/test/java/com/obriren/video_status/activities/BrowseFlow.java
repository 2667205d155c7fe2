package com.obriren.video_status.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obriren.video_status.R;
import com.obriren.video_status.StubServerRule;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Steps the browse tests share: pulling to refresh, the network going away, rows and snackbars. */
public class BrowseFlow {

    private static NetworkInfo online;

    /** Does what SwipeRefreshLayout does once a pull is let go past its threshold. */
    public static void pullToRefresh(SwipeRefreshLayout swipe) {
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            swipe.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps a button of the latest dialog, which must be an AlertDialog, and lets it act. */
    public static void answer(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    /** Runs what the main thread has queued. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Takes the device's network away (false) or gives it back (true). */
    public static void network(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!up && cm.getActiveNetworkInfo() != null) {
            online = cm.getActiveNetworkInfo();
        }
        shadowOf(cm).setActiveNetworkInfo(up ? online : null);
    }

    /** The row at an adapter position as the list shows it, once laid out. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        StubServerRule.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Items the list's adapter holds now. */
    public static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Scrolls a list down as a finger does, so its scroll listeners see the movement. */
    public static void scrollDown(RecyclerView list) {
        list.scrollBy(0, 100000);
    }

    /** The text of the snackbar the activity shows, or null. */
    public static String snackbar(Activity activity) {
        TextView text = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** The stand-in's reply to a request, as the app would get it. */
    public static JSONObject serve(StubServerRule stub, String endpoint, String json) {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(stub.server.baseUrl() + endpoint)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build()).execute()) {
            return new JSONObject(r.body().string());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Puts a slow link between the app and the network: each request gets the head of a long
     * video and then nothing more, so a download stays running. Returns the link to close.
     */
    public static ServerSocket slowLink() throws IOException {
        ServerSocket link = new ServerSocket(0);
        Thread t = new Thread(() -> {
            try {
                while (true) {
                    Socket c = link.accept();
                    OutputStream out = c.getOutputStream();
                    out.write("HTTP/1.1 200 OK\r\nContent-Type: video/mp4\r\nContent-Length: 9000000\r\n\r\n".getBytes());
                    out.write(new byte[20000]);
                    out.flush();
                }
            } catch (IOException closed) {
                // the test is done with the link
            }
        });
        t.setDaemon(true);
        t.start();
        System.setProperty("http.proxyPort", String.valueOf(link.getLocalPort()));
        return link;
    }

    /** Takes the slow link away again: requests reach the stand-in. */
    public static void fastLink(StubServerRule stub, ServerSocket link) throws IOException {
        System.setProperty("http.proxyPort", String.valueOf(stub.server.port()));
        link.close();
    }
}
