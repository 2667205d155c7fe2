/*
 * Tests the main screen's home feed. It covers paging through the stub's newest videos, refreshing
 * back to page one, the empty state and retry when the first page fails, and offline dialogs that
 * retry or close the app. It also checks the jump to the top when Home is re-tapped while a page
 * is still loading. The page numbers requested are read back from the request bodies the stub
 * recorded for AppVideoList.php. The helpers treat the feed as loaded only once its adapter is the
 * banner wrapper.
 */
package com.obriren.video_status.fragment;

import static com.obriren.video_status.activities.MainActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.clockbyte.admobadapter.bannerads.AdmobBannerRecyclerAdapterWrapper;
import com.obriren.video_status.AppFlow;
import com.obriren.video_status.R;
import com.obriren.video_status.StubServerRule;
import com.obriren.video_status.activities.BrowseFlow;
import com.obriren.video_status.activities.MainActivity;
import com.obriren.video_status.activities.MainActivityTest;
import com.obriren.video_status.util.AppConfig;
import com.obriren.video_status.util.AppConstants;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * The ten titles of page one. They are compared as sorted sets, so their order within the page
     * is not checked.
     */
    private static final List<String> NEWEST = List.of("Holi colours", "Lonely train station", "Morning coffee",
            "Dog on a skateboard", "Old love song", "New year fireworks", "Garba night", "Funny dance moves",
            "Rainy window", "Diwali lights");

    @Test
    public void theFeedShowsPageOneThenTheNextPageAtTheEndAndPageOneAgainOnPull() throws Exception {
        MainActivity main = MainActivityTest.start();
        RecyclerView feed = AppFlow.homeFeed(main);
        assertEquals(sorted(NEWEST), sorted(AppFlow.titles(feed)));

        // Reaching the end appends page 2's two titles, for 12 rows. A second scroll to the end
        // must request nothing more, so only pages 1 and 2 are logged.
        scrollToEnd(feed);
        StubServerRule.waitUntil(() -> rows(feed) == 12);
        assertEquals(List.of("Cat versus cucumber", "Sunset at the beach"),
                AppFlow.titles(feed).subList(10, 12).stream().sorted().toList());
        scrollToEnd(feed);
        idle();
        assertEquals(List.of(1, 2), pagesAsked());

        // From the top, a pull resets the feed to 10 rows and asks for page 1 again, giving [1, 2,
        // 1].
        feed.scrollToPosition(0);
        idle();
        refresh(main);
        StubServerRule.waitUntil(() -> rows(feed) == 10);
        assertEquals(sorted(NEWEST), sorted(AppFlow.titles(feed)));
        assertEquals(List.of(1, 2, 1), pagesAsked());
    }

    @Test
    public void aFailedFirstPageShowsTheEmptyStateWhoseRetryLoadsAndOfflineAsksToRetryOrLeave() {
        stub.useAsMainUrl();
        Intent next = AppFlow.splashNext(AppFlow.launch().get());
        Context context = RuntimeEnvironment.getApplication();
        // The intent is taken from the splash first. The main URL is then pointed at "down/" on
        // the stub before the main screen is built, so its first home load fails.
        AppConfig.savePreference(context, AppConfig.MAIN_URL_PREF_KEY, stub.server.baseUrl() + "down/");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        View home = main.getFragmentAt(0).getView();
        RecyclerView feed = home.findViewById(R.id.recyclerListCategory);
        View empty = home.findViewById(R.id.NoDataFound);
        StubServerRule.waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        // A count of 0 rather than -1 means the wrapper is in place with no rows, so the
        // placeholder was removed.
        assertEquals(0, rows(feed));

        // Restoring the base URL lets the retry button load 10 rows and hide the empty state.
        AppConfig.savePreference(context, AppConfig.MAIN_URL_PREF_KEY, stub.server.baseUrl());
        home.findViewById(R.id.btnRetry).performClick();
        StubServerRule.waitUntil(() -> rows(feed) == 10);
        assertEquals(View.GONE, empty.getVisibility());

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        refresh(main);
        AlertDialog offline = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offline.isShowing());
        // Retry while still offline must show a new dialog instance. Once the network is restored,
        // retry on that dialog reloads the feed.
        offline.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(again != offline && again.isShowing());
        shadowOf(cm).setActiveNetworkInfo(online);
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StubServerRule.waitUntil(() -> rows(feed) == 10);

        shadowOf(cm).setActiveNetworkInfo(null);
        refresh(main);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void reTappingHomeWhileAPageLoadsGoesToTheTop() {
        MainActivity main = MainActivityTest.start();
        RecyclerView feed = AppFlow.homeFeed(main);
        synchronized (stub.server) { // the server answers one call at a time: it answers page 2 only after this
            scrollToEnd(feed);
            // The 11 rows are page one's 10 plus one more row that appears once the page 2 load
            // starts.
            assertEquals(11, rows(feed));
            // Re-tapping Home must scroll to position 0 before page 2 arrives. A delete broadcast
            // for a video not yet listed must not stop the pending page from landing with 12 rows.
            main.findViewById(R.id.llHome).performClick();
            idle();
            assertEquals(0, ((LinearLayoutManager) feed.getLayoutManager()).findFirstVisibleItemPosition());
            // Another screen reports the deletion of a video that is not listed yet.
            LocalBroadcastManager.getInstance(main).sendBroadcast(
                    new Intent("com.obriren.video_status.fragment.home.fragment").putExtra(AppConstants.VIDEO_ID, "2"));
            idle();
        }
        StubServerRule.waitUntil(() -> rows(feed) == 12);
    }

    // ------------------------------------------------------------------ helpers

    static java.util.Set<String> sorted(List<String> titles) {
        // A TreeSet both sorts the titles and drops duplicates.
        return new java.util.TreeSet<>(titles);
    }

    /** The rows the feed shows, or -1 while its loading placeholder shows. */
    static int rows(RecyclerView feed) {
        // -1 separates the loading placeholder from a loaded but empty list, which gives 0.
        return feed.getAdapter() instanceof AdmobBannerRecyclerAdapterWrapper ? feed.getAdapter().getItemCount() : -1;
    }

    /** Scrolls the list down to its last row, as a user's fling does; the next page starts loading. */
    static void scrollToEnd(RecyclerView list) {
        // 100000 pixels is far more than the list's height, so the scroll stops at the last row.
        list.scrollBy(0, 100000);
    }

    /** Pulls the home feed down to refresh. */
    static void refresh(MainActivity main) {
        BrowseFlow.pullToRefresh(main.getFragmentAt(0).getView().findViewById(R.id.swipeContainer));
    }

    /** The page numbers the home feed has asked AppVideoList.php for. */
    static List<Integer> pagesAsked() throws Exception {
        List<Integer> pages = new java.util.ArrayList<>();
        // Bodies are read in the order the stub recorded them, so the result keeps the order of
        // the requests.
        for (org.json.JSONObject body : MainActivityTest.sent("AppVideoList.php")) {
            // The Popular page asks the same endpoint for its own feed.
            if (!"1".equals(body.optString("is_popular"))) {
                pages.add(body.getInt("page_number"));
            }
        }
        return pages;
    }
}
