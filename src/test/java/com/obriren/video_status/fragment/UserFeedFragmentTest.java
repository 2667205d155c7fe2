/*
 * Checks the profile tab: header counts, the paged video grid with status colours, tap playback,
 * refresh, header links and the local broadcasts for a deleted or uploaded video. A RuleChain
 * seeds eight more videos for alice before the stub server rule runs, which gives her 13. Before
 * each test the app is pointed at the stub server, alice is logged in and the tab is opened, then
 * the first ten cells and the header are awaited. ids() rebuilds every cell through the adapter
 * and reduces it to "views/status" for comparison.
 */
package com.obriren.video_status.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obriren.video_status.AppFlow;
import com.obriren.video_status.R;
import com.obriren.video_status.StubServerRule;
import com.obriren.video_status.activities.FollowListActivity;
import com.obriren.video_status.activities.MainActivity;
import com.obriren.video_status.activities.BrowseFlow;
import com.obriren.video_status.activities.Screens;
import com.obriren.video_status.activities.UserProfileActivity;
import com.obriren.video_status.activities.UserSettingsActivity;
import com.obriren.video_status.util.AppConstants;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserFeedFragmentTest {

    public StubServerRule stub = new StubServerRule();

    /** Alice gets 13 videos in all (one pending, one rejected): a full first page and a second of 3. */
    @Rule
    public RuleChain rules = RuleChain.outerRule(Screens.seed(
            "video|20|1|1|1|3|40|2|Blurry clip", "video|21|1|2|1|4|41|1|Kite day", "video|22|1|3|1|5|42|1|Street food",
            "video|23|1|4|1|6|43|1|Temple bells", "video|24|1|1|2|7|44|1|Beach run", "video|25|1|2|2|8|45|1|Puppy nap",
            "video|26|1|3|3|9|46|1|City lights", "video|27|1|4|3|10|47|1|Old fort")).around(stub);

    private MainActivity main;
    private View tab;
    private RecyclerView grid;

    @Before
    public void openTheProfileTab() {
        stub.useAsMainUrl();
        Screens.forgetEarlierScreens();
        AppFlow.login("alice@example.com", "Alice");
        main = AppFlow.followIntoMain(AppFlow.launch().get());
        main.findViewById(R.id.llUser).performClick();
        tab = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof UserFeedFragment).findFirst().get().getView();
        grid = tab.findViewById(R.id.recyclerUserFeed);
        // Both the grid's first page and the header's video count are awaited, so assertions find
        // each filled.
        StubServerRule.waitUntil(() -> grid.getAdapter().getItemCount() == 10 && !text(R.id.txtVideoCount).isEmpty());
    }

    private String text(int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private List<String> ids() {
        List<String> ids = new ArrayList<>();
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder cell = adapter.createViewHolder(grid, adapter.getItemViewType(i));
            adapter.bindViewHolder(cell, i);
            // Each key joins the cell's views text and its status, for example "5/live".
            ids.add(((TextView) cell.itemView.findViewById(R.id.txtVideoView)).getText() + "/"
                    + colour((ImageView) cell.itemView.findViewById(R.id.imgVideoInfo)));
        }
        return ids;
    }

    private String colour(ImageView status) {
        // A cell's status is the colour whose SRC_ATOP filter equals the one on its info icon; a
        // cell matching none of the three gives "none".
        int[] colours = {R.color.status_yellow, R.color.status_green, R.color.status_red};
        for (int i = 0; i < colours.length; i++) {
            if (new PorterDuffColorFilter(ContextCompat.getColor(main, colours[i]), PorterDuff.Mode.SRC_ATOP).equals(status.getColorFilter())) {
                return new String[]{"pending", "live", "rejected"}[i];
            }
        }
        return "none";
    }

    @Test
    public void theTabShowsTheProfileAndTheVideosPageByPageATapPlaysInThePanelAndRefreshStartsAgain() {
        assertEquals("@alice", text(R.id.txtUserNameMain));
        assertEquals("Alice Example", text(R.id.txtDisplayNameMain));
        assertEquals("Sunsets and short clips", text(R.id.txtProfileBio));
        // 13 is the 5 videos alice starts with plus the 8 seeded.
        assertEquals("13", text(R.id.txtVideoCount));
        assertEquals("198", text(R.id.txtViewsCount));
        assertEquals("2", text(R.id.txtFollowersCount));
        assertEquals("1", text(R.id.txtFollowingCount));
        // Views and status of the newest ten: the pending video, four older live ones, the rejected one...
        assertEquals("0/pending", ids().get(0));
        assertEquals("5/live", ids().get(1));
        assertEquals("3/rejected", ids().get(5));

        // Position 1 is the newest live video with 5 views, whose title the panel must show.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cell_category).performClick();
        View panel = main.findViewById(R.id.draggable_view);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("Morning coffee", ((TextView) panel.findViewById(R.id.txtVideoName)).getText().toString());

        grid.scrollBy(0, 10000);
        // Scrolling to the end loads the remaining three, so 10 + 3 = 13 cells.
        StubServerRule.waitUntil(() -> grid.getAdapter().getItemCount() == 13);
        assertEquals("10/live", ids().get(12));

        SwipeRefreshLayout swipe = tab.findViewById(R.id.swipeContainer);
        BrowseFlow.pullToRefresh(swipe);
        // A refresh starts over at the first page of ten, and the wait also needs the spinner to
        // stop.
        StubServerRule.waitUntil(() -> grid.getAdapter().getItemCount() == 10 && !swipe.isRefreshing());

    }

    @Test
    public void theHeaderOpensFollowListsEditProfileAndSettings() {
        // Each row holds the view to tap and the activity it must start; the follow list rows add
        // the expected title and list type, and the user id must be alice's "1".
        Object[][] links = {{R.id.llFollowers, FollowListActivity.class, "Followers", "1"},
                {R.id.llFollowing, FollowListActivity.class, "Following", "2"},
                {R.id.textEditProfile, UserProfileActivity.class}, {R.id.imgSetting, UserSettingsActivity.class}};
        for (Object[] link : links) {
            tab.findViewById((Integer) link[0]).performClick();
            assertEquals(((Class<?>) link[1]).getName(), Screens.started(main));
            if (link.length > 2) {
                assertEquals(link[2], AppConstants.followListTitle);
                assertEquals(link[3], AppConstants.followListType);
                assertEquals("1", AppConstants.followListUserId);
            }
        }
    }

    @Test
    public void aVideoDeletedElsewhereDropsOutWithoutAReload() {
        // remove drops the first "9/live" entry, so the nine remaining keys must match the grid
        // exactly, with no reload in between.
        List<String> before = ids();
        Intent deleted = new Intent("com.obriren.video_status.fragment.update.profile.video.fragment");
        deleted.putExtra(AppConstants.VIDEO_ID, "7");
        LocalBroadcastManager.getInstance(main).sendBroadcast(deleted);
        // Idling the main looper delivers the local broadcast before the grid is read.
        shadowOf(Looper.getMainLooper()).idle();
        before.remove("9/live");
        assertEquals(before, ids());
    }

    @Test
    public void anUploadThatEndsWhileTheNextPageLoadsReloadsTheVideos() {
        Intent uploaded = new Intent("com.obriren.video_status.fragment.update.profile.video.fragment");
        // An empty id marks a finished upload rather than the deletion of one video.
        uploaded.putExtra(AppConstants.VIDEO_ID, "");
        synchronized (stub.server) { // the server answers the next page only after this
            grid.scrollBy(0, 10000);
            // The held-back page leaves the count at 11 while the broadcast is sent.
            assertEquals(11, grid.getAdapter().getItemCount());
            LocalBroadcastManager.getInstance(main).sendBroadcast(uploaded);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Once the server answers, the grid ends at exactly 13, so the reload and the held-back
        // page together add no duplicates.
        StubServerRule.waitUntil(() -> grid.getAdapter().getItemCount() == 13);
    }
}
