/*
 * Drives the notifications tab against the stub server from login to video playback. It first
 * posts a follow and 25 comments straight to the server, as other users would. Then it logs alice
 * in, switches the pager to the notification page and scrolls the list again and again to trigger
 * paging until an empty page ends it. The fragment's private isLoading and pageNumber fields are
 * read by reflection to tell when each page has landed. Last, the newest row's text is checked and
 * tapping that row must open the video panel.
 */
package com.obriren.video_status.fragment;

import static com.obriren.video_status.fragment.UploadTest.serverPost;
import static com.obriren.video_status.fragment.UploadTest.settle;
import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obriren.video_status.AppFlow;
import com.obriren.video_status.R;
import com.obriren.video_status.StubServerRule;
import com.obriren.video_status.activities.MainActivity;
import com.obriren.video_status.adapter.NotificationListAdapter;

import java.lang.reflect.Field;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationFragmentTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void theNotificationsTabPagesThroughTheUsersNotificationsAndATapPlaysItsVideo() throws Exception {
        // dana (user 4), who has no video, follows alice: a notice with no video to play is not listed.
        serverPost(stub, "UserLogin.php", "{\"email_id\":\"dana@example.com\",\"username\":\"dana\"}");
        serverPost(stub, "FollowData.php", "{\"user_id\":\"4\",\"follow_user_id\":\"1\",\"follow_status\":\"1\"}");
        // bob comments 25 times on alice's videos, the last time on "Rainy window" (4).
        for (int i = 1; i <= 25; i++) {
            // Comments 1 to 24 go to video 1 and comment 25 to video 4, so the newest notification
            // points at video 4, whose title the panel check expects at the end.
            serverPost(stub, "CommentData.php", "{\"user_id\":\"2\",\"video_id\":\"" + (i < 25 ? 1 : 4)
                    + "\",\"comment_status\":\"1\",\"comment_text\":\"Comment " + i + "\"}");
        }
        // The app must be pointed at the stub server before login and launch, so its first
        // requests reach it.
        stub.useAsMainUrl();
        AppFlow.login("alice@example.com", "Alice Example");
        MainActivity main = AppFlow.followIntoMain(AppFlow.launch().get());
        main.findViewById(R.id.llNotification).performClick();
        // Page index 3 is the notifications page, and the same index is used with getFragmentAt
        // below.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());

        NotificationFragment page = (NotificationFragment) main.getFragmentAt(3);
        RecyclerView list = page.getView().findViewById(R.id.recyclerListFollow);
        // The placeholder rows shown while the first page loads are ten too.
        StubServerRule.waitUntil(() -> list.getAdapter() instanceof NotificationListAdapter && list.getAdapter().getItemCount() == 10);
        // With 25 listed notifications in pages of ten, each round ends at these counts: page 2
        // gives 20, page 3 adds 5 for 25, page 4 is empty and leaves 25, and the last scroll must
        // add nothing.
        for (int expected : new int[]{20, 25, 25, 25}) {
            settle();
            // Scrolling up a little before scrolling far down gives each round real movement that
            // reaches the end, even when the list already sits at the bottom.
            list.scrollBy(0, -500);
            list.scrollBy(0, 100000);
            // Also waiting for isLoading to clear makes sure the request has finished before the
            // next round scrolls.
            StubServerRule.waitUntil(() -> list.getAdapter().getItemCount() == expected
                    && !(Boolean) field(page, "isLoading"));
        }
        // Page 4 came back empty, which ended the paging: the later scroll asked for nothing.
        assertEquals(4, field(page, "pageNumber"));

        // Bringing position 0 back on screen is needed because findViewHolderForAdapterPosition
        // only returns holders for rows that are laid out.
        list.scrollToPosition(0);
        settle();
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("bob commented on your video: Comment 25",
                ((TextView) first.findViewById(R.id.txtNotifyString)).getText().toString());
        first.findViewById(R.id.rlNotificationCell).performClick();
        settle();
        View panel = main.findViewById(R.id.draggable_view);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("Rainy window", ((TextView) panel.findViewById(R.id.txtVideoName)).getText().toString());
    }

    /** The fragment's own paging state. */
    private static Object field(NotificationFragment page, String name) {
        try {
            // Reads a declared private field by name; a wrong name or a failed access becomes an
            // AssertionError, so the test fails instead of throwing a checked exception.
            Field field = NotificationFragment.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(page);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
