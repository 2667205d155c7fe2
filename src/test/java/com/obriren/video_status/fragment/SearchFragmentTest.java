/*
 * Exercises the search tab of the main screen. It covers paging its grid of mixed-size cells, pull
 * to refresh, opening the search screen, the long-press popup versus tap playback, and recovery
 * when the network is off. Two package-visible helpers are shared: searchTab clicks the tab and
 * waits for its first ten tiles. tiles rebuilds every row through the grid's adapter rather than
 * reading the laid-out children, so rows that are off screen are counted too.
 */
package com.obriren.video_status.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obriren.video_status.AppFlow;
import com.obriren.video_status.R;
import com.obriren.video_status.StubServerRule;
import com.obriren.video_status.activities.BrowseFlow;
import com.obriren.video_status.activities.MainActivity;
import com.obriren.video_status.activities.SearchVideoListByCLActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    /** Opens the search tab of the main screen and waits for its first page of tiles. */
    static SearchFragment searchTab(MainActivity main) {
        main.findViewById(R.id.llSearch).performClick();
        // The fragment is found by type among the manager's fragments rather than by pager
        // position, and the first SearchFragment found is returned.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SearchFragment) {
                RecyclerView grid = f.getView().findViewById(R.id.recyclerListCategory);
                StubServerRule.waitUntil(() -> tiles(grid).size() == 10);
                return (SearchFragment) f;
            }
        }
        // Reached only when the click left no SearchFragment in the manager.
        throw new AssertionError("no search tab");
    }

    /** Every tile of the grid in position order, as the grid's own adapter builds its rows. */
    @SuppressWarnings("unchecked")
    static List<View> tiles(RecyclerView grid) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = grid.getAdapter();
        List<View> tiles = new ArrayList<>();
        for (int i = 0; i < rows.getItemCount(); i++) {
            // A fresh holder is created and bound for each position, so a row holding several
            // tiles adds each one. The returned views are not the ones the grid displays, but they
            // are bound by the same adapter code.
            RecyclerView.ViewHolder row = rows.createViewHolder(grid, rows.getItemViewType(i));
            rows.bindViewHolder(row, i);
            collect(row.itemView, tiles);
        }
        return tiles;
    }

    private static void collect(View v, List<View> tiles) {
        // A tile is any view with the imgVideoImage id; descent stops at a match, so nothing
        // nested inside a tile is collected.
        if (v.getId() == R.id.imgVideoImage) {
            tiles.add(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), tiles);
            }
        }
    }

    @Test
    public void theSearchTabPagesItsGridRefreshesAndOpensTheSearchScreen() {
        MainActivity main = AppFlow.followIntoMain(AppFlow.launch().get());
        SearchFragment tab = searchTab(main);
        RecyclerView grid = tab.getView().findViewById(R.id.recyclerListCategory);
        // Each width comes from a tile's parent cell layout params; a set holding more than one
        // value shows the grid mixes cell sizes.
        Set<Integer> widths = new HashSet<>();
        for (View tile : tiles(grid)) {
            widths.add(((View) tile.getParent()).getLayoutParams().width);
        }
        assertTrue("cells of different sizes", widths.size() > 1);

        BrowseFlow.scrollDown(grid);
        // Waiting for at least 11 tiles and then idling lets the whole second page settle before
        // the exact count, so a duplicated or dropped tile would show as a count other than 12.
        StubServerRule.waitUntil(() -> tiles(grid).size() >= 11);
        BrowseFlow.idle();
        assertEquals("all twelve live videos, none dropped", 12, tiles(grid).size());

        BrowseFlow.pullToRefresh(tab.getView().findViewById(R.id.swipeContainer));
        // A refresh starts over from the first page, so the grid drops back to ten tiles.
        StubServerRule.waitUntil(() -> tiles(grid).size() == 10);

        tab.getView().findViewById(R.id.txtSearch).performClick();
        // Robolectric records the started intent without launching the activity, so only its
        // target class is compared.
        assertEquals(SearchVideoListByCLActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLongPressedTilePlaysInThePopupAndATappedOneInTheMainPanel() throws Exception {
        MainActivity main = AppFlow.followIntoMain(AppFlow.launch().get());
        RecyclerView grid = searchTab(main).getView().findViewById(R.id.recyclerListCategory);

        // The fourth tile is used for both the long press and the later tap, so the popup and the
        // panel must show the same video.
        tiles(grid).get(3).performLongClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        String title = ((TextView) popup.findViewById(R.id.txtTitle)).getText().toString();
        // The title shown in the popup is used to look up the served JSON, so the test does not
        // depend on which video lands fourth.
        JSONObject video = BrowseFlow.served(stub, title);
        assertEquals(video.getString("category_name"), ((TextView) popup.findViewById(R.id.txtCategoryName)).getText().toString());
        // The views line is the served random_view_video value followed by " Views".
        assertEquals(video.getString("random_view_video") + " Views", ((TextView) popup.findViewById(R.id.txtVideoViews)).getText().toString());
        popup.findViewById(R.id.view2).performClick();
        assertFalse("a tap outside the player closes the popup", popup.isShowing());

        tiles(grid).get(3).performClick();
        View panel = main.findViewById(R.id.draggable_view);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(title, ((TextView) panel.findViewById(R.id.txtVideoName)).getText().toString());
    }

    @Test
    public void offlineAPullOffersRetryAndAFailedPageOffersTheRetryButton() {
        MainActivity main = AppFlow.followIntoMain(AppFlow.launch().get());
        View tab = searchTab(main).getView();
        RecyclerView grid = tab.findViewById(R.id.recyclerListCategory);
        SwipeRefreshLayout swipe = tab.findViewById(R.id.swipeContainer);
        String noNetwork = main.getString(R.string.error_internet_check);

        // With the network off, a pull shows the no-network dialog. Answering its positive button
        // while still offline must put up a new dialog rather than reuse the old one, which
        // assertNotSame checks.
        BrowseFlow.network(false);
        BrowseFlow.pullToRefresh(swipe);
        Dialog offline = ShadowDialog.getLatestDialog();
        BrowseFlow.answer(noNetwork, DialogInterface.BUTTON_POSITIVE);
        assertNotSame(offline, ShadowDialog.getLatestDialog());
        assertTrue("still offline, the dialog comes back", ShadowDialog.getLatestDialog().isShowing());
        BrowseFlow.network(true);
        // Once the network is back, the same answer retries and the first page of ten loads.
        BrowseFlow.answer(noNetwork, DialogInterface.BUTTON_POSITIVE);
        StubServerRule.waitUntil(() -> tiles(grid).size() == 10);

        // Whatever the failed refresh left behind must be cleared by the retry: ten tiles again
        // and the NoDataFound view hidden.
        BrowseFlow.failedRefreshThenRetry(stub, tab);
        StubServerRule.waitUntil(() -> tiles(grid).size() == 10);
        assertEquals(View.GONE, tab.findViewById(R.id.NoDataFound).getVisibility());
    }
}
