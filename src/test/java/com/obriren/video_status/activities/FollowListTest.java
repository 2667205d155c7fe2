/*
 * Drives the followers list of user 1 (alice) against the stub server. The seed rule wraps the
 * stub rule, so the seed is set up first. Before each test the fixture logs in as alice, opens her
 * profile, follows its followers link into FollowListActivity, and waits for the first page. The
 * tests page through the list by scrolling, add followers straight through the server, pull to
 * refresh, and tap rows' follow labels and cells.
 */
package com.obriren.video_status.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obriren.video_status.AppFlow;
import com.obriren.video_status.R;
import com.obriren.video_status.StubServerRule;
import com.obriren.video_status.adapter.FollowListAdapter;
import com.obriren.video_status.util.AppConstants;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FollowListTest {

    /**
     * Not annotated as a rule itself: it takes effect only as the inner part of the chain below.
     */
    public StubServerRule stub = new StubServerRule();

    /** Users 4 to 22; 4 to 15 follow alice, who so has 14 followers: a full first page and a second of 4. */
    @Rule
    public RuleChain rules = RuleChain.outerRule(Screens.seed(seed())).around(stub);

    private static String[] seed() {
        List<String> records = new ArrayList<>();
        for (int id = 4; id <= 22; id++) {
            records.add("user|" + id + "|u" + id + "@example.com|u" + id + "|User " + id + "|");
            if (id <= 15) {
                records.add("follow|" + id + "|1");
            }
        }
        return records.toArray(new String[0]);
    }

    private FollowListActivity list;
    private RecyclerView rows;

    /** Opens alice's followers from her own profile page, logged in as alice. */
    @Before
    public void openAlicesFollowers() {
        // The profile id is set before the profile activity is built so that it opens alice's page
        // (id 1).
        stub.useAsMainUrl();
        AppFlow.login("alice@example.com", "Alice");
        AppConstants.profileUserId = "1";
        RanDumUserFeedActivity profile = Robolectric.buildActivity(RanDumUserFeedActivity.class).setup().get();
        profile.findViewById(R.id.llFollowers).performClick();
        // The followers link only records an intent, so the list activity is built from that
        // intent and gets whatever extras the profile put on it.
        list = Robolectric.buildActivity(FollowListActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        rows = list.findViewById(R.id.recyclerListFollow);
        // The placeholder rows shown while the first page loads are ten too.
        StubServerRule.waitUntil(() -> rows.getAdapter() instanceof FollowListAdapter && rows.getAdapter().getItemCount() == 10);
    }

    /**
     * Scrolls far past the last row, which is what asks for another page if one is due. It then
     * runs the clock for a second so the reply can land, and reports the adapter's row count.
     */
    private int scrollToTheEnd() {
        rows.scrollBy(0, 100000);
        Screens.runFor(1000);
        return rows.getAdapter().getItemCount();
    }

    private View row(String username) {
        // Only rows currently attached as children are searched, so the list is put back at the
        // top first; the name must be among the rows laid out from position 0.
        rows.scrollToPosition(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            TextView name = row.findViewById(R.id.txtUserName);
            if (name != null && name.getText().toString().equals("@" + username)) {
                return row;
            }
        }
        // Throws instead of returning null so that a missing name fails the test with the username
        // in its message.
        throw new AssertionError("no row @" + username);
    }

    private static String label(View row) {
        return ((TextView) row.findViewById(R.id.txtFollow)).getText().toString();
    }

    @Test
    public void theFollowersComePageByPageUntilAShortPageAndRefreshStartsAgain() {
        assertEquals("Followers", ((TextView) list.findViewById(R.id.txtTitle)).getText().toString());
        // A first page of 10 plus a short second page of 4 gives 14.
        assertEquals(14, scrollToTheEnd());
        // Adds followers 16 to 22 (seven more) directly through the server, which brings alice to
        // 21.
        for (int follower = 16; follower <= 22; follower++) {
            Screens.post(stub, "FollowData.php", "{\"user_id\":\"" + follower + "\",\"follow_user_id\":\"1\",\"follow_status\":\"1\"}");
        }
        // The short page was the last: no third page is asked for, though one now exists.
        assertEquals(14, scrollToTheEnd());

        // After a refresh only the first 10 rows show again; one scroll adds a full page (20) and
        // the next adds the single remaining row (21).
        SwipeRefreshLayout swipe = list.findViewById(R.id.swipeContainer);
        BrowseFlow.pullToRefresh(swipe);
        StubServerRule.waitUntil(() -> rows.getAdapter().getItemCount() == 10 && !swipe.isRefreshing());
        assertEquals(20, scrollToTheEnd());
        assertEquals(21, scrollToTheEnd());
    }

    @Test
    public void aRowFollowsOrUnfollowsAfterAskingAndATapOpensThatProfile() {
        // alice does not follow bob, so his label offers Follow and a tap follows at once, with no
        // dialog.
        View bob = row("bob");
        assertEquals("Follow", label(bob));
        bob.findViewById(R.id.txtFollow).performClick();
        // The row is looked up again on each check because the list may rebind it once the reply
        // arrives.
        StubServerRule.waitUntil(() -> label(row("bob")).equals("Following"));

        // chitra is already followed, so unfollowing needs the confirm dialog answered with its
        // positive button.
        View chitra = row("chitra");
        assertEquals("Following", label(chitra));
        chitra.findViewById(R.id.txtFollow).performClick();
        BrowseFlow.answer("Are you sure you want to unfollow?", DialogInterface.BUTTON_POSITIVE);
        StubServerRule.waitUntil(() -> label(row("chitra")).equals("Follow"));

        // Tapping the cell rather than the label opens bob's profile and sets the profile id to
        // bob's id, 2.
        row("bob").findViewById(R.id.rlUSerCell).performClick();
        assertEquals(RanDumUserFeedActivity.class.getName(), Screens.started(list));
        assertEquals("2", AppConstants.profileUserId);
    }
}
