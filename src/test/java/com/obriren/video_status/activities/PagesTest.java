/*
 * Drives the main screen under Robolectric against the stub server and checks the three word tabs
 * that follow Home. Each tap must move the pager to the matching page, show the expected fragment
 * there, and mark the tab as selected while Home is not. A second tap on the same tab must bring
 * that page's list back to the top. The three arrays are paired by index, so tab ids, list ids and
 * fragment classes must stay in the same order.
 */
package com.obriren.video_status.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obriren.video_status.AppFlow;
import com.obriren.video_status.R;
import com.obriren.video_status.StubServerRule;
import com.obriren.video_status.fragment.CategoriesFragment;
import com.obriren.video_status.fragment.LanguageFragment;
import com.obriren.video_status.fragment.PopularFragment;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    /** In landscape even the four categories overflow their page, so every page can scroll. */
    @Test
    @Config(qualifiers = "land")
    public void theWordTabsOpenPopularCategoriesAndLanguageAndTheirReTapScrollsThePageToTheTop() {
        MainActivity main = AppFlow.followIntoMain(AppFlow.launch().get());
        ViewPager pager = main.findViewById(R.id.viewpager);
        int[] tabs = {R.id.llPopular, R.id.llCategories, R.id.llLanguage};
        // Popular and Categories share one list id, so each list is looked up inside its own
        // fragment's view rather than the activity.
        int[] lists = {R.id.recyclerListCategory, R.id.recyclerListCategory, R.id.recyclerListLanguage};
        Class<?>[] pages = {PopularFragment.class, CategoriesFragment.class, LanguageFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            View tab = main.findViewById(tabs[i]);
            tab.performClick();
            // Tab i lives at pager index 5 + i, e.g. Language (i = 2) at 7.
            assertEquals(5 + i, pager.getCurrentItem());
            assertEquals(pages[i], main.getFragmentAt(5 + i).getClass());
            assertTrue(tab.isSelected());
            assertFalse(main.findViewById(R.id.llHome).isSelected());

            RecyclerView list = main.getFragmentAt(5 + i).getView().findViewById(lists[i]);
            // Items arrive from the stub asynchronously, and scrolling an empty list would leave
            // the offset at 0.
            StubServerRule.waitUntil(() -> list.getAdapter().getItemCount() > 0);
            settle();
            list.scrollBy(0, 2000);
            settle();
            // A positive offset after the 2000 px scroll shows the page really moved, so the zero
            // checked after the re-tap means something.
            assertTrue(list.computeVerticalScrollOffset() > 0);
            tab.performClick();
            settle();
            assertEquals(0, list.computeVerticalScrollOffset());
        }
    }

    /** Lets the main looper run its posted work and frames. */
    private static void settle() {
        // Moves the paused looper's clock on by 100 ms and runs every task due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
