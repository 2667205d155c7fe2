/*
 * Drives the search screen end to end against the stub server and checks what a user sees. Each
 * test starts with an empty session store, can log in, launches the app into MainActivity and
 * follows the Search tab to SearchVideoListByCLActivity. It then types, submits, scrolls or taps
 * and polls with StubServerRule.waitUntil until the lists, panel text or dialogs reach the
 * expected state. Some tests first add data to the server through BrowseFlow.upload or
 * BrowseFlow.serve, and some switch the network off to check where the retry prompts appear.
 */
package com.obriren.video_status.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.obriren.video_status.AppFlow;
import com.obriren.video_status.R;
import com.obriren.video_status.StubServerRule;
import com.obriren.video_status.database.MapStore;
import com.obriren.video_status.util.AppConstants;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class SearchVideoListTest {

    /**
     * Starts the stub server around each test; the helpers and the tests pass it on to BrowseFlow
     * and AppFlow.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Set by openSearch so that a test can read MainActivity's home and profile feeds after it has
     * moved on to the search screen.
     */
    private MainActivity main;

    /** The session store outlives a test in this JVM; each test starts as a fresh install. */
    @Before
    public void noSession() {
        MapStore.clearAll(RuntimeEnvironment.getApplication());
    }

    /** Logs in (when a user is named), starts the app and opens the search screen from the Search tab. */
    private SearchVideoListByCLActivity openSearch(String email) {
        // A null email skips login, so the run is logged out and only logged-in runs call
        // useAsMainUrl first.
        if (email != null) {
            stub.useAsMainUrl();
            AppFlow.login(email, email);
        }
        main = AppFlow.followIntoMain(AppFlow.launch().get());
        // The Search tab has to be selected before txtSearch is tapped, because that tap is what
        // records the intent for the search screen.
        main.findViewById(R.id.llSearch).performClick();
        main.findViewById(R.id.txtSearch).performClick();
        // Robolectric records a started intent but does not launch it, so the search screen is
        // built and set up from the intent MainActivity recorded last.
        return Robolectric.buildActivity(SearchVideoListByCLActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Types the query into the search field and waits for that many results. */
    private static RecyclerView type(SearchVideoListByCLActivity screen, String query, int results) {
        ((EditText) screen.findViewById(R.id.search_src_text)).setText(query);
        // Called with a count of 0, the wait below finishes only when the list is empty, which is
        // how the tests check a cleared query.
        RecyclerView list = screen.findViewById(R.id.recyclerListCategory);
        StubServerRule.waitUntil(() -> AppFlow.titles(list).size() == results);
        return list;
    }

    /** Searches for one video and opens it in the panel. */
    private static View open(SearchVideoListByCLActivity screen, String title) {
        // Asks type for exactly one result, so the title must match a single video; row 0 is then
        // that video.
        BrowseFlow.row(type(screen, title, 1), 0).findViewById(R.id.cell_category).performClick();
        return screen.findViewById(R.id.draggable_view);
    }

    private static RecyclerView comments(Activity screen, int count) {
        RecyclerView comments = screen.findViewById(R.id.recyclerComment);
        // Waits for an exact count, so callers also use it to check that a comment was added or
        // removed.
        StubServerRule.waitUntil(() -> BrowseFlow.texts(comments, R.id.txtUserComments).size() == count);
        return comments;
    }

    @Test
    public void typingOrSubmittingListsMatchesThatPageAndRefreshAndUpCloses() {
        // Each of these titles contains "o", so together with the matches already in the seed the
        // query "o" finds eleven videos: a first page of ten, then one more after scrolling.
        for (String title : new String[] {"Snow day", "Go kart", "Boat trip"}) {
            BrowseFlow.upload(stub, "3", "1", title);
        }
        SearchVideoListByCLActivity screen = openSearch(null);
        RecyclerView list = type(screen, "o", 10);
        // Scrolling down loads the next page and adds the eleventh match, and pulling to refresh
        // reloads only the first page, so the count drops back to 10.
        BrowseFlow.scrollDown(list);
        StubServerRule.waitUntil(() -> AppFlow.titles(list).size() == 11);
        BrowseFlow.pullToRefresh(screen.findViewById(R.id.swipeContainer));
        StubServerRule.waitUntil(() -> AppFlow.titles(list).size() == 10);

        ((SearchView) screen.findViewById(R.id.searchView)).setQuery("coffee", true);
        // setQuery with submit true takes the submit path instead of the typing path, and it must
        // narrow the list to the one coffee video.
        StubServerRule.waitUntil(() -> AppFlow.titles(list).equals(Collections.singletonList("Morning coffee")));
        type(screen, "", 0);
        // The up arrow is delivered as android.R.id.home, and it has to finish the screen.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aResultPlaysWithItsStateAndALoggedInUserLikesFollowsAndComments() throws Exception {
        SearchVideoListByCLActivity screen = openSearch("bob@example.com");
        View panel = open(screen, "Sunset");
        RecyclerView comments = comments(screen, 1);
        assertEquals("Sunset at the beach", BrowseFlow.text(panel, R.id.txtVideoName));
        assertEquals("120 Views", BrowseFlow.text(panel, R.id.txtVideoViews));
        assertEquals("@alice", BrowseFlow.text(panel, R.id.txtUserName));
        // The seeded data already has bob following alice and liking Sunset, so the panel opens
        // with Following, 2 likes and the filled like icon.
        assertEquals("Following", BrowseFlow.text(panel, R.id.txtFollow));
        assertEquals("2", BrowseFlow.text(panel, R.id.txtTotalLike));
        assertEquals(R.drawable.ic_like, shadowOf(((ImageView) panel.findViewById(R.id.imgLike)).getDrawable()).getCreatedFromResId());
        assertFalse(BrowseFlow.texts(screen.findViewById(R.id.recyclerListRelatedVideos), R.id.txtVideoName).isEmpty());

        // The first tap removes bob's like (2 to 1). The second tap likes again, and the tap is
        // checked by its snackbar and the count going back to 2.
        panel.findViewById(R.id.llLike).performClick();
        StubServerRule.waitUntil(() -> BrowseFlow.text(panel, R.id.txtTotalLike).equals("1"));
        panel.findViewById(R.id.llLike).performClick();
        BrowseFlow.snackbar(screen, "Added to Liked Videos");
        assertEquals("2", BrowseFlow.text(panel, R.id.txtTotalLike));

        panel.findViewById(R.id.txtFollow).performClick();
        // Unfollowing asks for confirmation, but following again at the next tap does not, so only
        // the first tap gets an answer.
        BrowseFlow.answer("Are you sure you want to unfollow?", DialogInterface.BUTTON_POSITIVE);
        StubServerRule.waitUntil(() -> BrowseFlow.text(panel, R.id.txtFollow).equals("Follow"));
        panel.findViewById(R.id.txtFollow).performClick();
        StubServerRule.waitUntil(() -> BrowseFlow.text(panel, R.id.txtFollow).equals("Following"));

        panel.findViewById(R.id.txtComment).performClick();
        screen.getFragmentManager().executePendingTransactions();
        // The comment dialog is a DialogFragment found by its tag; executePendingTransactions
        // above makes it present before the lookup.
        View dialog = ((DialogFragment) screen.getFragmentManager().findFragmentByTag("fragment_dialog_comments")).getView();
        dialog.findViewById(R.id.btnSendComment).performClick();
        BrowseFlow.idle();
        // With the text field left empty, the send tap must post nothing to CommentData.php; idle
        // first runs any pending work, so a request would have shown up.
        assertTrue("an empty comment is not sent", MainActivityTest.sent("CommentData.php").isEmpty());
        panel.findViewById(R.id.txtComment).performClick();
        screen.getFragmentManager().executePendingTransactions();
        // The dialog is opened again and looked up again, because the view taken at the first
        // lookup belongs to the earlier fragment.
        dialog = ((DialogFragment) screen.getFragmentManager().findFragmentByTag("fragment_dialog_comments")).getView();
        ((EditText) dialog.findViewById(R.id.edtComment)).setText("Lovely light");
        dialog.findViewById(R.id.btnSendComment).performClick();
        // The new comment is listed before the seeded one, so row 0 in the next step is bob's own
        // "Lovely light".
        StubServerRule.waitUntil(() -> BrowseFlow.texts(comments, R.id.txtUserComments).equals(Arrays.asList("Lovely light", "Beautiful colours!")));
        assertEquals("Comments 2", BrowseFlow.text(panel, R.id.txtTotalCmt));
        // A long press on that row, confirmed, deletes it; the list goes back to one comment and
        // the total goes back to "Comments 1".
        BrowseFlow.row(comments, 0).findViewById(R.id.llCommentsCell).performLongClick();
        BrowseFlow.answer(screen.getString(R.string.comment_dialog_messages), DialogInterface.BUTTON_POSITIVE);
        comments(screen, 1);
        assertEquals("Comments 1", BrowseFlow.text(panel, R.id.txtTotalCmt));

        panel.findViewById(R.id.txtUserName).performClick();
        // Tapping the poster's name opens that user's feed, and it leaves "1" in
        // AppConstants.profileUserId.
        assertEquals(RanDumUserFeedActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", AppConstants.profileUserId);
    }

    @Test
    public void theOwnerDeletesTheirVideoAndTheListsDropIt() {
        SearchVideoListByCLActivity screen = openSearch("alice@example.com");
        RecyclerView home = AppFlow.homeFeed(main);
        RecyclerView profile = main.findViewById(R.id.recyclerUserFeed);
        // Waits for alice's profile feed to load its five videos before the delete, so the later
        // drop to four is a real change.
        StubServerRule.waitUntil(() -> BrowseFlow.texts(profile, R.id.txtVideoView).size() == 5);
        assertTrue(AppFlow.titles(home).contains("Morning coffee"));
        View panel = open(screen, "coffee");
        // Follow is hidden on the viewer's own video.
        assertEquals(View.GONE, panel.findViewById(R.id.txtFollow).getVisibility());

        panel.findViewById(R.id.llVideoMoreOption).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("Delete", menu.getMenu().getItem(0).getTitle().toString());
        // The popup is not shown on screen, so the Delete item is clicked by calling the menu's
        // click listener directly.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        // Deleting closes the panel and must remove the video from the profile feed, the home feed
        // and the search results.
        StubServerRule.waitUntil(() -> panel.getVisibility() == View.GONE);
        StubServerRule.waitUntil(() -> BrowseFlow.texts(profile, R.id.txtVideoView).size() == 4);
        assertFalse(AppFlow.titles(home).contains("Morning coffee"));
        assertTrue(AppFlow.titles(screen.findViewById(R.id.recyclerListCategory)).isEmpty());
    }

    @Test
    public void aDownloadPausesResumesAndCancelsThenSharesOrGoesToWhatsApp() throws Exception {
        // Mounts storage and grants the storage permissions before the screen opens, so that the
        // download can write its file.
        Screens.storageGranted();
        SearchVideoListByCLActivity screen = openSearch(null);
        View panel = open(screen, "Sunset");
        panel.findViewById(R.id.llShare).performClick();
        // Sharing before the video has been downloaded only shows a snackbar.
        BrowseFlow.snackbar(screen, "Please Download Video");
        BrowseFlow.downloadCancelled(stub, screen);
        BrowseFlow.downloadWithAPause(stub, screen);

        panel.findViewById(R.id.llWhatsApp).performClick();
        // No WhatsApp is installed under Robolectric, so that button shows the not-installed
        // snackbar.
        BrowseFlow.snackbar(screen, "Application is not currently installed");
        panel.findViewById(R.id.llShare).performClick();
        BrowseFlow.idle();
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Once the file is downloaded, share sends it with ACTION_SEND through a content URI of
        // the app's provider authority.
        assertEquals("com.obriren.video_status.provider", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }

    @Test
    public void loggedOutLikeFollowAndCommentLeadToLogin() {
        SearchVideoListByCLActivity screen = openSearch(null);
        View panel = open(screen, "Sunset");
        for (int id : new int[] {R.id.llLike, R.id.txtFollow, R.id.txtComment}) {
            panel.findViewById(id).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass checks only the
            // intent from its own tap.
            assertEquals(SocialLoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** 21 comments by chitra on Lonely train station (video 11): three pages of ten. */
    private void commentOnLonelyTrainStation() throws Exception {
        // 21 comments fill two pages of ten and leave one on a third page: 10, 20, 21.
        for (int i = 1; i <= 21; i++) {
            BrowseFlow.serve(stub, "CommentData.php", new JSONObject().put("user_id", "3").put("video_id", "11")
                    .put("comment_status", "1").put("comment_text", "Note " + i));
        }
    }

    /** Scrolls the panel's comments to their end, as a finger moving down does. */
    private static void scrollCommentsToEnd(Activity screen) {
        NestedScrollView scroll = screen.findViewById(R.id.svScrollView);
        // end is the content height minus the viewport height, which is the largest scroll offset.
        int end = scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight();
        // scrollTo reports a change only when the offset moves, so going to one pixel above the
        // end first makes the next call a real downward scroll even if the view already sat at the
        // end.
        scroll.scrollTo(0, end - 1);
        scroll.scrollTo(0, end);
    }

    @Test
    public void aRelatedVideoCountsItsOwnViewAndItsCommentsPageOneAtATime() throws Exception {
        commentOnLonelyTrainStation();
        SearchVideoListByCLActivity screen = openSearch("bob@example.com");
        View panel = open(screen, "Sunset");
        RecyclerView related = screen.findViewById(R.id.recyclerListRelatedVideos);
        StubServerRule.waitUntil(() -> BrowseFlow.texts(related, R.id.txtVideoName).contains("Lonely train station"));
        BrowseFlow.cell(related, R.id.txtVideoName, "Lonely train station").findViewById(R.id.card_view).performClick();
        assertEquals("Lonely train station", BrowseFlow.text(panel, R.id.txtVideoName));
        // Opening a related video from the panel must itself count a view on the server for that
        // video.
        StubServerRule.waitUntil(() -> BrowseFlow.views(stub, "Lonely train station") == 22);

        comments(screen, 10);
        scrollCommentsToEnd(screen);
        // A second scroll while page two is still loading must not ask for another page.
        scrollCommentsToEnd(screen);
        comments(screen, 20);
        // Gives a second page request, if one was made, time to arrive before the count is
        // checked, so a double load would show as more than 20.
        Thread.sleep(300);
        BrowseFlow.idle();
        assertEquals("one page for two scrolls while it loads", 20, BrowseFlow.texts(screen.findViewById(R.id.recyclerComment), R.id.txtUserComments).size());
        scrollCommentsToEnd(screen);
        comments(screen, 21);
    }

    /** The context the latest dialog was built on. */
    private static Context dialogContext() {
        Context context = ShadowDialog.getLatestDialog().getContext();
        // Activity and Application are ContextWrappers too, so the loop stops at them instead of
        // unwrapping past them to their base context.
        while (context instanceof ContextWrapper && !(context instanceof Activity) && !(context instanceof Application)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    @Test
    public void offlineTheInfoLikeAndCommentRetriesAskOnTheScreen() throws Exception {
        commentOnLonelyTrainStation();
        SearchVideoListByCLActivity screen = openSearch("bob@example.com");
        String noNetwork = screen.getString(R.string.error_internet_check);
        // Kept so that the wait below can tell the dialog raised by the offline request apart from
        // an earlier one.
        Dialog before = ShadowDialog.getLatestDialog();
        View panel = open(screen, "Lonely");
        BrowseFlow.network(false);
        StubServerRule.waitUntil(() -> ShadowDialog.getLatestDialog() != before);
        // assertSame checks that the retry prompt was built on the search screen itself and not on
        // another context.
        assertSame("info", screen, dialogContext());
        // The network comes back before Retry is answered, so the retried info request succeeds
        // and the first comment page loads.
        BrowseFlow.network(true);
        BrowseFlow.answer(noNetwork, DialogInterface.BUTTON_POSITIVE);
        comments(screen, 10);

        BrowseFlow.network(false);
        scrollCommentsToEnd(screen);
        assertSame("comments", screen, dialogContext());
        BrowseFlow.network(true);
        BrowseFlow.answer(noNetwork, DialogInterface.BUTTON_POSITIVE);
        comments(screen, 20);

        BrowseFlow.network(false);
        panel.findViewById(R.id.llLike).performClick();
        assertSame("like", screen, dialogContext());
        // Answering the negative button on the offline prompt finishes the screen instead of
        // retrying.
        BrowseFlow.answer(noNetwork, DialogInterface.BUTTON_NEGATIVE);
        assertTrue("cancel leaves the screen", screen.isFinishing());
    }
}
