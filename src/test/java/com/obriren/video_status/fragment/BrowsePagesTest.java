/*
 * Exercises the main screen's browse tabs against the stub server. The Popular tab has a
 * view-ordered list with paging, refresh, failure and retry. The Categories and Language grids
 * open a titled video list. Each page registers a local broadcast receiver. Tabs are opened
 * through BrowseFlow.openTab with the tab button's id. Every read of rows first waits for the
 * stub's asynchronous answer. One helper lists the fragment classes whose receivers
 * LocalBroadcastManager holds; the other checks the video list the main screen started.
 */
package com.obriren.video_status.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.clockbyte.admobadapter.bannerads.AdmobBannerRecyclerAdapterWrapper;
import com.obriren.video_status.AppFlow;
import com.obriren.video_status.R;
import com.obriren.video_status.StubServerRule;
import com.obriren.video_status.activities.BrowseFlow;
import com.obriren.video_status.activities.MainActivity;
import com.obriren.video_status.activities.Screens;
import com.obriren.video_status.activities.VideoListByCLActivity;
import com.obriren.video_status.util.AppConfig;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BrowsePagesTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void thePopularPageListsTheMostViewedPagesRefreshesAndPlaysInTheMainPanel() {
        MainActivity main = AppFlow.followIntoMain(AppFlow.launch().get());
        View page = BrowseFlow.openTab(main, R.id.llPopular, 5).getView();
        RecyclerView list = page.findViewById(R.id.recyclerListCategory);
        StubServerRule.waitUntil(() -> AppFlow.titles(list).size() == 10);
        List<String> titles = AppFlow.titles(list);
        // An old title with many views is on the first page of 10 and the newest, least-viewed one
        // is not, so the page is ordered by views rather than by date.
        assertTrue("old but much viewed", titles.contains("Sunset at the beach"));
        assertFalse("newest but least viewed", titles.contains("Morning coffee"));

        // The second page adds only 2 rows, for 12 in all, and a pull then returns to the 10 of
        // page one.
        BrowseFlow.scrollDown(list);
        StubServerRule.waitUntil(() -> AppFlow.titles(list).size() == 12);
        BrowseFlow.pullToRefresh(page.findViewById(R.id.swipeContainer));
        StubServerRule.waitUntil(() -> AppFlow.titles(list).size() == 10);

        String title = AppFlow.titles(list).get(2);
        // A tapped Popular row plays in the main activity's own draggable panel, not in a new
        // screen.
        BrowseFlow.row(list, 2).findViewById(R.id.cell_category).performClick();
        View panel = main.findViewById(R.id.draggable_view);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(title, ((TextView) panel.findViewById(R.id.txtVideoName)).getText().toString());
    }

    @Test
    public void thePopularPageRetriesAfterAFailedPage() {
        MainActivity main = AppFlow.followIntoMain(AppFlow.launch().get());
        View page = BrowseFlow.openTab(main, R.id.llPopular, 5).getView();
        RecyclerView list = page.findViewById(R.id.recyclerListCategory);
        StubServerRule.waitUntil(() -> AppFlow.titles(list).size() == 10);

        // After a failed refresh, the retry button reloads 10 rows and hides the empty-state view.
        BrowseFlow.failedRefreshThenRetry(stub, page);
        StubServerRule.waitUntil(() -> AppFlow.titles(list).size() == 10);
        assertEquals(View.GONE, page.findViewById(R.id.NoDataFound).getVisibility());
    }

    @Test
    public void aTappedCategoryOrLanguageOpensItsVideoListTitledWithIt() {
        MainActivity main = AppFlow.followIntoMain(AppFlow.launch().get());
        RecyclerView categories = BrowseFlow.openTab(main, R.id.llCategories, 6).getView().findViewById(R.id.recyclerListCategory);
        StubServerRule.waitUntil(() -> BrowseFlow.texts(categories, R.id.txtCategoryName).size() == 4);
        // The categories are listed in this exact order. Tapping Sad must start a list titled Sad
        // that holds exactly its two videos.
        assertEquals(Arrays.asList("Love", "Funny", "Sad", "Festival"), BrowseFlow.texts(categories, R.id.txtCategoryName));
        BrowseFlow.cell(categories, R.id.txtCategoryName, "Sad").performClick();
        assertVideoList(main, "Sad", "Lonely train station", "Rainy window");

        RecyclerView languages = BrowseFlow.openTab(main, R.id.llLanguage, 7).getView().findViewById(R.id.recyclerListLanguage);
        StubServerRule.waitUntil(() -> BrowseFlow.texts(languages, R.id.txtLanguageName).size() == 3);
        assertEquals(Arrays.asList("English", "Hindi", "Gujarati"), BrowseFlow.texts(languages, R.id.txtLanguageName));
        BrowseFlow.cell(languages, R.id.txtLanguageName, "Hindi").performClick();
        assertVideoList(main, "Hindi", "Old love song", "Funny dance moves", "Diwali lights");
    }

    @Test
    public void aPopularPageThatFailsToLoadShowsItsEmptyStateInPlaceOfPlaceholders() {
        MainActivity main = AppFlow.followIntoMain(AppFlow.launch().get());
        View page = BrowseFlow.openTab(main, R.id.llPopular, 5).getView();
        RecyclerView list = page.findViewById(R.id.recyclerListCategory);
        StubServerRule.waitUntil(() -> AppFlow.titles(list).size() == 10);
        // The main URL is pointed at "gone/" under the stub, which makes the next refresh fail.
        AppConfig.savePreference(main, AppConfig.MAIN_URL_PREF_KEY, stub.server.baseUrl() + "gone/");
        BrowseFlow.pullToRefresh(page.findViewById(R.id.swipeContainer));
        StubServerRule.waitUntil(() -> page.findViewById(R.id.NoDataFound).getVisibility() == View.VISIBLE);
        // The banner wrapper is the adapter of a loaded list. Finding it here shows that a failed
        // load still replaces the loading placeholder while the empty state shows.
        assertTrue(list.getAdapter() instanceof AdmobBannerRecyclerAdapterWrapper);
    }

    @Test
    public void leavingTheMainScreenUnregistersEveryPagesReceiver() throws Exception {
        Screens.forgetEarlierScreens();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // LocalBroadcastManager offers no public way to list its registrations, so its private
        // mReceivers map is read by reflection. The map's keys are taken as the registered
        // receivers.
        Field registered = LocalBroadcastManager.class.getDeclaredField("mReceivers");
        registered.setAccessible(true);
        Map<?, ?> receivers = (Map<?, ?>) registered.get(LocalBroadcastManager.getInstance(controller.get()));
        // Each of these seven page classes must hold a receiver once the main screen is set up.
        // The list is written in sorted order to match pageReceivers.
        List<String> pages = Arrays.asList("CategoriesFragment", "HomeFragment", "LanguageFragment", "PopularFragment",
                "SearchFragment", "UserFeedFragment", "VideoUploadFragment");
        assertEquals(pages, pageReceivers(receivers));
        // After pause, stop and destroy, no receiver belonging to a page may remain.
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList(), pageReceivers(receivers));
    }

    /** The pages whose receivers are registered, by class name, sorted. */
    private static List<String> pageReceivers(Map<?, ?> receivers) {
        List<String> pages = new ArrayList<>();
        for (Object receiver : receivers.keySet()) {
            // A receiver counts as a page's when its class is declared inside a class in the
            // fragment package, and it is named by that enclosing class. A top-level receiver has
            // a null enclosing class and is skipped. A page holding two receivers would appear
            // twice.
            Class<?> page = receiver.getClass().getEnclosingClass();
            if (page != null && page.getPackage().getName().equals("com.obriren.video_status.fragment")) {
                pages.add(page.getSimpleName());
            }
        }
        // Map key order is not fixed, so the list is sorted before comparison.
        Collections.sort(pages);
        return pages;
    }

    /** The video list the main screen started shows this title and these videos. */
    private static void assertVideoList(MainActivity main, String title, String... videos) {
        // Takes the last intent the main screen started. The rows arrive asynchronously, so the
        // test waits for the expected count before comparing titles in order.
        Intent next = shadowOf(main).getNextStartedActivity();
        VideoListByCLActivity screen = Robolectric.buildActivity(VideoListByCLActivity.class, next).setup().get();
        assertEquals(title, screen.getSupportActionBar().getTitle());
        RecyclerView list = screen.findViewById(R.id.recyclerListCategory);
        StubServerRule.waitUntil(() -> AppFlow.titles(list).size() == videos.length);
        assertEquals(Arrays.asList(videos), AppFlow.titles(list));
    }
}
