/*
 * Exercises the profile screens end to end under Robolectric, with the app's base URL pointed at a
 * stub server seeded with extra videos and comments. Each test starts logged out with storage
 * granted, then logs in where needed and reads results from views, snackbars, started intents and
 * the stub's own answers. The helpers open a profile the way the app does, through a static user
 * id, and tap list cells only once they are laid out. The tests cover editing one's own profile,
 * paging and refreshing another user's videos, following, playing a tile with its related videos
 * and views, paged comments, and downloading, sharing and deleting one's own video.
 */
package com.obriren.video_status.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.obriren.video_status.AppFlow;
import com.obriren.video_status.R;
import com.obriren.video_status.StubServerRule;
import com.obriren.video_status.database.MapStore;
import com.obriren.video_status.fragment.UserFeedFragment;
import com.obriren.video_status.util.AppConstants;
import com.obriren.video_status.util.FileUtils;
import com.obriren.video_status.util.SessionHelper;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZMediaSystem;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Not a rule on its own: it runs inside the chain below, so the seeding wraps the stub server.
     */
    public StubServerRule stub = new StubServerRule();

    /** Bob gets 13 live videos (a full page and 3 more); chitra's Garba night gets 11 comments (a full page and 1). */
    @Rule
    public RuleChain rules = RuleChain.outerRule(Screens.seed(seed())).around(stub);

    /**
     * Builds 20 pipe-separated records. Each of the nine loop passes adds one video record for
     * user 2, with numbers stepping from 30, 1 and 50, and one comment on video 6 whose second
     * field alternates 1 and 2. Slots 18 and 19 add two more comments, which brings video 6 to 11
     * and makes the second comment page exactly one long.
     */
    private static String[] seed() {
        String[] records = new String[20];
        for (int i = 0; i < 9; i++) {
            records[i] = "video|" + (30 + i) + "|2|2|1|" + (i + 1) + "|" + (50 + i) + "|1|Bob clip " + i;
            records[9 + i] = "comment|" + (i % 2 + 1) + "|6|Nice " + i;
        }
        records[18] = "comment|2|6|Nice 9";
        records[19] = "comment|3|6|Nice 10";
        return records;
    }

    @Before
    public void setUp() {
        // Points the app at the stub and clears any session left by an earlier test. The follow
        // test relies on starting logged out.
        stub.useAsMainUrl();
        SessionHelper.logout(RuntimeEnvironment.getApplication());
        Screens.storageGranted();
    }

    /**
     * Searches the whole window, so ids inside the panel and its dialogs are found too.
     */
    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static RecyclerView list(Activity screen, int id) {
        return screen.findViewById(id);
    }

    /** Opens a user's profile page as the app does: the user goes into AppConstants.profileUserId. */
    private static RanDumUserFeedActivity profile(String userId, int videos) {
        AppConstants.profileUserId = userId;
        RanDumUserFeedActivity page = Robolectric.buildActivity(RanDumUserFeedActivity.class).setup().get();
        StubServerRule.waitUntil(() -> list(page, R.id.recyclerUserFeed).getAdapter().getItemCount() == videos);
        return page;
    }

    /**
     * Scrolling and idling first gets the cell bound, because findViewHolderForAdapterPosition
     * returns null for a position that is not laid out.
     */
    private static void tap(RecyclerView list, int position, int view) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(view).performClick();
    }

    /** The address Glide was asked to load into the view (its request keeps it privately). */
    private static Object image(ImageView view) throws ReflectiveOperationException {
        // The view's tag holds the image request, so this fails if no load was started into the
        // view.
        Field model = view.getTag().getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(view.getTag());
    }

    private int views(String videoId) {
        // Asks the stub as user 1 and reads random_view_video. optInt gives 0 if the field is
        // missing, so a wait on a positive count just times out.
        return Screens.post(stub, "GetVideoInfo.php", "{\"user_id\":\"1\",\"video_id\":\"" + videoId + "\"}").optInt("random_view_video");
    }

    @Test
    public void editingTheProfileChecksTheFieldsSavesAndUpdatesTheProfileTab() {
        AppFlow.login("alice@example.com", "Alice");
        MainActivity main = AppFlow.followIntoMain(AppFlow.launch().get());
        main.findViewById(R.id.llUser).performClick();
        // The profile tab is found among the fragments after the tap. get() throws if no
        // UserFeedFragment was added.
        View tab = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof UserFeedFragment).findFirst().get().getView();
        tab.findViewById(R.id.textEditProfile).performClick();
        // Builds the edit screen from the intent the tab started, so it receives exactly what the
        // app passes.
        UserProfileActivity edit = Robolectric.buildActivity(UserProfileActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        EditText name = edit.findViewById(R.id.etxName), username = edit.findViewById(R.id.etxUserName), bio = edit.findViewById(R.id.etxUserBio);
        assertEquals("Alice Example", name.getText().toString());
        // The bio is not among the cached values: it comes with GetProfile.php.
        StubServerRule.waitUntil(() -> bio.getText().toString().equals("Sunsets and short clips"));

        // Each invalid save must stop at the first empty field and set its error, before any
        // request is made.
        name.setText("");
        edit.findViewById(R.id.txtProfileSave).performClick();
        assertEquals(edit.getString(R.string.error_required), name.getError());
        name.setText("Alice W");
        username.setText("");
        edit.findViewById(R.id.txtProfileSave).performClick();
        assertEquals(edit.getString(R.string.error_required), username.getError());

        username.setText("bob");
        edit.findViewById(R.id.txtProfileSave).performClick();
        // "bob" is already taken, so the stub's refusal comes as a dialog, and confirming it
        // leaves the failure snackbar.
        BrowseFlow.answer("username bob is taken", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Profile Update Failed , Please try again", Screens.snackbar(edit));

        username.setText("alice_w");
        bio.setText("Kites now");
        edit.findViewById(R.id.txtProfileSave).performClick();
        StubServerRule.waitUntil(() -> "Profile Updated Successfully".equals(Screens.snackbar(edit)));
        // The username and the display name go to different stored keys; these asserts fix that
        // mapping.
        assertEquals("alice_w", MapStore.getString(edit, "com.obriren.video_status.database.user.name.id"));
        assertEquals("Alice W", MapStore.getString(edit, "com.obriren.video_status.database.user.profile_img.name.id"));
        assertEquals("Kites now", MapStore.getString(edit, "com.obriren.video_status.database.user.profile_img.bio.id"));
        StubServerRule.waitUntil(() -> text(tab, R.id.txtUserNameMain).equals("@alice_w")
                && text(tab, R.id.txtDisplayNameMain).equals("Alice W") && text(tab, R.id.txtProfileBio).equals("Kites now"));
    }

    @Test
    public void anotherUsersProfileShowsItsHeaderAndVideosPageByPageAndRefreshes() {
        AppFlow.login("alice@example.com", "Alice");
        RanDumUserFeedActivity bob = profile("2", 10);
        assertEquals("@bob", text(bob, R.id.txtUserNameMain));
        assertEquals("Bob Example", text(bob, R.id.txtDisplayNameMain));
        assertEquals("13", text(bob, R.id.txtVideoCount));
        assertEquals("224", text(bob, R.id.txtViewsCount));
        assertEquals("0", text(bob, R.id.txtFollowersCount));
        assertEquals("1", text(bob, R.id.txtFollowingCount));
        assertEquals("Follow", text(bob, R.id.txtFollowMain));
        // Another user's profile hides the settings button.
        assertEquals(View.GONE, bob.findViewById(R.id.imgSetting).getVisibility());

        RecyclerView grid = list(bob, R.id.recyclerUserFeed);
        // Scrolling to the end loads the second page, bringing the count from 10 to 13.
        grid.scrollBy(0, 100000);
        StubServerRule.waitUntil(() -> grid.getAdapter().getItemCount() == 13);
        BrowseFlow.pullToRefresh(bob.findViewById(R.id.swipeContainer));
        // A refresh reloads only the first page, so the count falls back to 10 and the spinner
        // must stop.
        StubServerRule.waitUntil(() -> grid.getAdapter().getItemCount() == 10
                && !((SwipeRefreshLayout) bob.findViewById(R.id.swipeContainer)).isRefreshing());
    }

    @Test
    public void followingAsksForALoginFirstThenFollowsAndUnfollowsAfterAskingAndOpensTheLists() {
        RanDumUserFeedActivity bob = profile("2", 10);
        View follow = bob.findViewById(R.id.txtFollowMain);
        follow.performClick();
        // Logged out, a follow tap opens the login screen and must leave the button enabled for a
        // retry.
        assertEquals(SocialLoginActivity.class.getName(), Screens.started(bob));
        assertTrue(follow.isEnabled());

        AppFlow.login("alice@example.com", "Alice");
        follow.performClick();
        // The button is disabled while the request runs, so the wait also needs it re-enabled
        // before the next tap.
        StubServerRule.waitUntil(() -> text(bob, R.id.txtFollowMain).equals("Following") && follow.isEnabled());
        assertEquals("1", text(bob, R.id.txtFollowersCount));
        follow.performClick();
        // Unfollowing asks for confirmation, and the followers count goes back from 1 to 0.
        BrowseFlow.answer("Are you sure you want to unfollow?", DialogInterface.BUTTON_POSITIVE);
        StubServerRule.waitUntil(() -> text(bob, R.id.txtFollowMain).equals("Follow"));
        assertEquals("0", text(bob, R.id.txtFollowersCount));

        int[] links = {R.id.llFollowers, R.id.llFollowing};
        for (int i = 0; i < 2; i++) {
            bob.findViewById(links[i]).performClick();
            assertEquals(FollowListActivity.class.getName(), Screens.started(bob));
            // Followers are opened with type "1" and following with "2", both for user "2".
            assertEquals(String.valueOf(i + 1), AppConstants.followListType);
            assertEquals("2", AppConstants.followListUserId);
        }
    }

    @Test
    public void aTilePlaysInThePanelWithRelatedVideosLikesAndFollowsAndCountsTheViewOfWhatPlays() throws Exception {
        AppFlow.login("alice@example.com", "Alice");
        RanDumUserFeedActivity chitra = profile("3", 4);
        // Position 3 of chitra's four tiles is the Diwali video.
        tap(list(chitra, R.id.recyclerUserFeed), 3, R.id.cell_category);
        RecyclerView related = list(chitra, R.id.recyclerListRelatedVideos);
        StubServerRule.waitUntil(() -> related.getAdapter().getItemCount() == 4 && text(chitra, R.id.txtFollow).equals("Following"));
        assertEquals(View.VISIBLE, chitra.findViewById(R.id.draggable_view).getVisibility());
        assertEquals("Diwali lights", text(chitra, R.id.txtVideoName));
        assertEquals("300 Views", text(chitra, R.id.txtVideoViews));
        assertEquals("@chitra", text(chitra, R.id.txtUserName));
        assertEquals(R.drawable.ic_like, shadowOf(((ImageView) chitra.findViewById(R.id.imgLike)).getDrawable()).getCreatedFromResId());
        // The photo address is the stub's base URL with "user_video/" replaced by the path to user
        // 3's image.
        assertEquals(stub.server.baseUrl().replace("user_video/", "media/profile/3.png?v=1"), image(chitra.findViewById(R.id.imgProfilePhoto)));
        assertEquals(MapStore.getString(chitra, "com.obriren.video_status.database.user.profile_img.image.id"),
                image(chitra.findViewById(R.id.imgUserProfile)));
        // Opening the tile adds one view on the server, taking video 3 from the 300 shown to 301.
        StubServerRule.waitUntil(() -> views("3") == 301);

        // A related video of bob's plays in the same panel; its view is the one counted.
        tap(related, 1, R.id.card_view);
        StubServerRule.waitUntil(() -> text(chitra, R.id.txtVideoName).equals("Old love song") && text(chitra, R.id.txtFollow).equals("Follow"));
        // Only the video that now plays is counted: video 8 reaches 34 while video 9 must stay at
        // 150.
        StubServerRule.waitUntil(() -> views("8") == 34);
        assertEquals(150, views("9"));

        chitra.findViewById(R.id.llLike).performClick();
        StubServerRule.waitUntil(() -> "Added to Liked Videos".equals(Screens.snackbar(chitra)));
        assertEquals("1", text(chitra, R.id.txtTotalLike));
        chitra.findViewById(R.id.txtFollow).performClick();
        StubServerRule.waitUntil(() -> text(chitra, R.id.txtFollow).equals("Following"));

        chitra.findViewById(R.id.txtUserName).performClick();
        assertEquals(RanDumUserFeedActivity.class.getName(), Screens.started(chitra));
        // Tapping the owner's name opens bob's profile by writing "2" into the static id that
        // profile pages read.
        assertEquals("2", AppConstants.profileUserId);

        // Bob's video and page were opened from here, yet a refresh of this page still shows chitra's.
        SwipeRefreshLayout swipe = chitra.findViewById(R.id.swipeContainer);
        BrowseFlow.pullToRefresh(swipe);
        StubServerRule.waitUntil(() -> !swipe.isRefreshing());
        // The static id now holds "2", so this fails if the refresh reads it instead of the page's
        // own user.
        assertEquals("@chitra", text(chitra, R.id.txtUserNameMain));
        assertEquals(4, list(chitra, R.id.recyclerUserFeed).getAdapter().getItemCount());
    }

    @Test
    public void commentsComeInPagesAndANewOneGoesOnTopAndCanBeDeleted() throws Exception {
        AppFlow.login("alice@example.com", "Alice");
        RanDumUserFeedActivity chitra = profile("3", 4);
        // Tile 2 is the video with the 11 seeded comments.
        tap(list(chitra, R.id.recyclerUserFeed), 2, R.id.cell_category);
        RecyclerView comments = list(chitra, R.id.recyclerComment);
        StubServerRule.waitUntil(() -> comments.getAdapter().getItemCount() == 10);
        NestedScrollView panel = chitra.findViewById(R.id.svScrollView);
        panel.scrollTo(0, 100000);
        // Scrolling the panel to its bottom fetches the second page, which holds 1 comment.
        StubServerRule.waitUntil(() -> comments.getAdapter().getItemCount() == 11);
        for (int i = 0; i < 10; i++) {
            // Ten comments are added straight on the stub after the short page has been loaded.
            Screens.post(stub, "CommentData.php", "{\"user_id\":\"2\",\"video_id\":\"6\",\"comment_status\":\"1\",\"comment_text\":\"Later " + i + "\"}");
        }
        // That page was short, so the end is reached: no third page is asked for, though one now exists.
        panel.scrollTo(0, 0);
        panel.scrollTo(0, 100000);
        Screens.runFor(1000);
        assertEquals(11, comments.getAdapter().getItemCount());

        chitra.findViewById(R.id.txtComment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's view is looked up by tag after each opening instead of being kept from
        // before.
        View dialog = chitra.getFragmentManager().findFragmentByTag("fragment_dialog_comments").getView();
        dialog.findViewById(R.id.btnSendComment).performClick();
        Screens.runFor(500);
        assertTrue("an empty comment is not sent", MainActivityTest.sent("CommentData.php").isEmpty());
        chitra.findViewById(R.id.txtComment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = chitra.getFragmentManager().findFragmentByTag("fragment_dialog_comments").getView();
        ((EditText) dialog.findViewById(R.id.edtComment)).setText("Lovely dance");
        dialog.findViewById(R.id.btnSendComment).performClick();
        StubServerRule.waitUntil(() -> comments.getAdapter().getItemCount() == 12);
        TextView first = comments.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtUserComments);
        assertEquals("Lovely dance", first.getText().toString());
        // 11 seeded, 10 posted on the stub and this one make 22, even though the list shows only
        // 12.
        assertEquals("Comments 22", text(chitra, R.id.txtTotalCmt));

        comments.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        // A long press asks for confirmation before deleting, and the total drops to 21.
        BrowseFlow.answer(chitra.getString(R.string.comment_dialog_messages), DialogInterface.BUTTON_POSITIVE);
        StubServerRule.waitUntil(() -> comments.getAdapter().getItemCount() == 11);
        assertEquals("Comments 21", text(chitra, R.id.txtTotalCmt));
    }

    @Test
    public void onesOwnVideoDownloadsSharesAndDeletesAfterTheMenu() {
        AppFlow.login("alice@example.com", "Alice");
        RanDumUserFeedActivity alice = profile("1", 4);
        // On one's own profile the follow button is hidden and the settings button opens the
        // settings screen.
        assertEquals(View.GONE, alice.findViewById(R.id.txtFollowMain).getVisibility());
        alice.findViewById(R.id.imgSetting).performClick();
        assertEquals(UserSettingsActivity.class.getName(), Screens.started(alice));

        tap(list(alice, R.id.recyclerUserFeed), 0, R.id.cell_category);
        assertEquals("Morning coffee", text(alice, R.id.txtVideoName));
        // The player prepares once its view has a surface, which only a drawn window gives: hand it
        // one, and let the media player find any video a minute long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        JZMediaManager.savedSurfaceTexture = null;
        JZMediaManager.instance().onSurfaceTextureAvailable(new SurfaceTexture(0), 1, 1);
        // The options row is checked only after the player has been created.
        StubServerRule.waitUntil(() -> ((JZMediaSystem) JZMediaManager.instance().jzMediaInterface).mediaPlayer != null);
        assertEquals(View.VISIBLE, alice.findViewById(R.id.llVideoMoreOption).getVisibility());
        alice.findViewById(R.id.llShare).performClick();
        // Sharing before a download gives a hint instead of starting an intent.
        assertEquals("Please Download Video", Screens.snackbar(alice));

        ImageView download = alice.findViewById(R.id.imgDownload);
        // The download button is waited on until it has a listener, which it gets only after it is
        // set up.
        StubServerRule.waitUntil(download::hasOnClickListeners);
        download.performClick();
        StubServerRule.waitUntil(() -> "Complete".equals(Screens.snackbar(alice)));
        assertEquals(R.drawable.success, shadowOf(download.getDrawable()).getCreatedFromResId());
        // The expected name joins "VIDEO_", 10 and the title with its space replaced by an
        // underscore.
        File file = new File(FileUtils.getVideosDirectory(alice), "VIDEO_10_Morning_coffee.mp4");
        assertTrue(file.length() > 0);

        alice.findViewById(R.id.llShare).performClick();
        // Peeking leaves the intent in place, so the get on the next line can take and check it.
        StubServerRule.waitUntil(() -> Intent.ACTION_SEND.equals(shadowOf(alice).peekNextStartedActivity().getAction()));
        Intent share = shadowOf(alice).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/*", share.getType());
        assertEquals("com.obriren.video_status.provider", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        alice.findViewById(R.id.llWhatsApp).performClick();
        // The messaging share first fails with a snackbar while that package is missing.
        // Installing it in the shadow package manager then makes the next tap send an intent aimed
        // at it.
        StubServerRule.waitUntil(() -> "Application is not currently installed".equals(Screens.snackbar(alice)));
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(alice.getPackageManager()).installPackage(whatsApp);
        alice.findViewById(R.id.llWhatsApp).performClick();
        StubServerRule.waitUntil(() -> "com.whatsapp".equals(shadowOf(alice).peekNextStartedActivity().getPackage()));

        alice.findViewById(R.id.llVideoMoreOption).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals(alice.getString(R.string.menu_delete), menu.getMenu().getItem(0).getTitle().toString());
        // The listener is called directly with item 0, since the popup's own views are not
        // clicked.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        // Deleting the playing video removes its tile, taking the list from 4 to 3, and closes the
        // panel.
        StubServerRule.waitUntil(() -> list(alice, R.id.recyclerUserFeed).getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, alice.findViewById(R.id.draggable_view).getVisibility());
    }
}
