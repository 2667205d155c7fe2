/*
 * Drives the per-language video list screen against the stub server. Each test reaches it the way
 * a user does: through the splash, the main screen's Language tab and a tap on a language cell.
 * The activity is then built from the intent the main screen recorded. The tests cover paging and
 * pull-to-refresh, playing a row in the draggable panel with related videos and view counts, the
 * download and share buttons, and the offline retry dialog. Call openLanguage before feed, because
 * feed waits on rows that the opened screen loads.
 */
package com.obriren.video_status.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.jzvd.JzvdMgr;
import com.obriren.video_status.AppFlow;
import com.obriren.video_status.R;
import com.obriren.video_status.StubServerRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VideoListByCLTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    /** Opens a language's video list from the Language page of the main screen. */
    private static VideoListByCLActivity openLanguage(String name) {
        MainActivity main = AppFlow.followIntoMain(AppFlow.launch().get());
        RecyclerView grid = BrowseFlow.openTab(main, R.id.llLanguage, 7).getView().findViewById(R.id.recyclerListLanguage);
        // The language grid fills asynchronously from the stub, so the test waits for the named
        // cell to appear before clicking it.
        StubServerRule.waitUntil(() -> BrowseFlow.texts(grid, R.id.txtLanguageName).contains(name));
        BrowseFlow.cell(grid, R.id.txtLanguageName, name).performClick();
        // The click only records the started intent on the shadow of the main screen, so the list
        // activity is built and set up here from that intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(VideoListByCLActivity.class, next).setup().get();
    }

    /**
     * Blocks until the list shows exactly the given number of titles. Callers pass the first-page
     * size the stub returns for that language, for example 10 for English after four uploads or 3
     * for Hindi.
     */
    private static RecyclerView feed(VideoListByCLActivity screen, int rows) {
        RecyclerView feed = screen.findViewById(R.id.recyclerListCategory);
        StubServerRule.waitUntil(() -> AppFlow.titles(feed).size() == rows);
        return feed;
    }

    @Test
    public void aLanguagesListPagesAndRefreshes() {
        // The four uploads are added before the screen opens, so English spans two pages: 10 rows
        // at first, then 11 once the second page appends.
        for (int i = 1; i <= 4; i++) {
            BrowseFlow.upload(stub, "2", "2", "Clip " + i);
        }
        VideoListByCLActivity screen = openLanguage("English");
        RecyclerView feed = feed(screen, 10);
        BrowseFlow.scrollDown(feed);
        StubServerRule.waitUntil(() -> AppFlow.titles(feed).size() == 11);
        // Pull-to-refresh drops the list back to the 10 rows of page one. The last upload, Clip 4,
        // is among them.
        BrowseFlow.pullToRefresh(screen.findViewById(R.id.swipeContainer));
        StubServerRule.waitUntil(() -> AppFlow.titles(feed).size() == 10);
        assertTrue(AppFlow.titles(feed).contains("Clip 4"));
    }

    @Test
    public void aRowPlaysInThePanelWithRelatedVideosAndBackMinimizesThenCloses() throws Exception {
        VideoListByCLActivity screen = openLanguage("Hindi");
        RecyclerView feed = feed(screen, 3);
        // Records the second row's title and its current view count on the stub before the tap.
        // For example, a video at 5 views must show "5 Views" in the panel, and the stub must then
        // reach 6.
        String title = AppFlow.titles(feed).get(1);
        int views = BrowseFlow.views(stub, title);
        BrowseFlow.row(feed, 1).findViewById(R.id.cell_category).performClick();
        View panel = screen.findViewById(R.id.draggable_view);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(title, BrowseFlow.text(panel, R.id.txtVideoName));
        assertEquals(views + " Views", BrowseFlow.text(panel, R.id.txtVideoViews));
        // The increment reaches the stub asynchronously after the panel opens, so the test waits
        // for it instead of asserting at once.
        StubServerRule.waitUntil(() -> BrowseFlow.views(stub, title) == views + 1);

        RecyclerView related = screen.findViewById(R.id.recyclerListRelatedVideos);
        StubServerRule.waitUntil(() -> !BrowseFlow.texts(related, R.id.txtVideoName).isEmpty());
        String next = BrowseFlow.texts(related, R.id.txtVideoName).get(0);
        int nextViews = BrowseFlow.views(stub, next);
        // While the panel plays, its wv_video view is the player that JzvdMgr holds as current.
        assertSame(screen.findViewById(R.id.wv_video), JzvdMgr.getCurrentJzvd());
        screen.findViewById(R.id.imgBack).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertNull("closing the panel stops its video", JzvdMgr.getCurrentJzvd());
        // Tapping a related card with the panel hidden reopens the panel on that video and raises
        // its count by exactly one.
        BrowseFlow.row(related, 0).findViewById(R.id.card_view).performClick();
        assertEquals(next, BrowseFlow.text(panel, R.id.txtVideoName));
        StubServerRule.waitUntil(() -> BrowseFlow.views(stub, next) == nextViews + 1);

        // The first system back only minimizes the panel (its back arrow becomes gone) and keeps
        // the activity alive. After the panel settles, a second back finishes the activity.
        screen.onBackPressed();
        assertEquals("minimized", View.GONE, screen.findViewById(R.id.imgBack).getVisibility());
        assertFalse(screen.isFinishing());
        BrowseFlow.settle(panel);
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aDownloadPausesResumesAndCancelsThenSharesOrSaysTheAppIsMissing() throws Exception {
        Screens.storageGranted();
        VideoListByCLActivity screen = openLanguage("Hindi");
        RecyclerView feed = feed(screen, 3);
        BrowseFlow.row(feed, 0).findViewById(R.id.cell_category).performClick();
        // Sharing before any download only shows a snackbar asking for a download.
        screen.findViewById(R.id.imgShareAll).performClick();
        BrowseFlow.snackbar(screen, "Please Download Video");
        // A cancelled download runs first, then one that is paused and resumed. The share buttons
        // below are exercised after both.
        BrowseFlow.downloadCancelled(stub, screen);
        BrowseFlow.downloadWithAPause(stub, screen);

        // None of the five target apps is installed yet, so each button shows the not-installed
        // snackbar.
        for (int id : new int[] {R.id.imgWhatsApp, R.id.imgShareInsta, R.id.imgShareFacebook, R.id.imgShareFbMesanger, R.id.imgShareHike}) {
            screen.findViewById(id).performClick();
            BrowseFlow.snackbar(screen, "Application is not currently installed");
        }
        // With a package named com.whatsapp installed in the shadow package manager, the WhatsApp
        // button sends ACTION_SEND aimed at that package. The video is carried as a content URI
        // under the app's provider authority.
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(screen.getPackageManager()).installPackage(whatsApp);
        screen.findViewById(R.id.imgWhatsApp).performClick();
        BrowseFlow.idle();
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        Uri video = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.obriren.video_status.provider", video.getAuthority());
        // Share-all sends the same URI with no package set, so the system chooser decides the
        // target.
        screen.findViewById(R.id.imgShareAll).performClick();
        BrowseFlow.idle();
        share = shadowOf(screen).getNextStartedActivity();
        assertEquals(video, share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(null, share.getPackage());
    }

    @Test
    public void offlineTheListOffersRetryAndAFailedPageTheRetryButton() {
        MainActivity main = AppFlow.followIntoMain(AppFlow.launch().get());
        RecyclerView grid = BrowseFlow.openTab(main, R.id.llLanguage, 7).getView().findViewById(R.id.recyclerListLanguage);
        StubServerRule.waitUntil(() -> BrowseFlow.texts(grid, R.id.txtLanguageName).size() == 3);
        BrowseFlow.cell(grid, R.id.txtLanguageName, "Hindi").performClick();
        // The network goes off after the tap but before the list screen is built, so the screen's
        // first load meets the offline dialog.
        BrowseFlow.network(false);
        VideoListByCLActivity screen = Robolectric.buildActivity(VideoListByCLActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        BrowseFlow.answer(main.getString(R.string.error_internet_check), DialogInterface.BUTTON_POSITIVE);
        // Answering retry while still offline shows the dialog again. Only after the network
        // returns does retry load the 3 Hindi rows.
        assertTrue("still offline, the dialog comes back", ShadowDialog.getLatestDialog().isShowing());
        BrowseFlow.network(true);
        BrowseFlow.answer(main.getString(R.string.error_internet_check), DialogInterface.BUTTON_POSITIVE);
        feed(screen, 3);

        // A failed refresh followed by the retry button must restore the same 3 rows.
        BrowseFlow.failedRefreshThenRetry(stub, screen.findViewById(android.R.id.content));
        feed(screen, 3);
    }
}
