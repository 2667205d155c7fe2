/*
 * Butter Knife view binding for RanDumUserFeedActivity: the constructor looks up forty-seven views
 * by id in the given source and stores each in the same-named field of the target, and unbind
 * nulls those fields and drops the target. Each lookup goes through Utils.findRequiredViewAsType,
 * which throws an IllegalStateException naming the field when a view is absent or is not of the
 * requested class. The fields are assigned from this class, so they cannot be private. After
 * unbind the activity must not rely on any of them.
 */
package com.obriren.video_status.activities;

import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriren.video_status.R;
import com.obriren.video_status.viewcomponent.player.WV_VideoPLayer;
import com.github.pedrovgs.DraggableView;

/**
 * The type parameter lets the same binding fill in a subclass of RanDumUserFeedActivity as well.
 */
public class RanDumUserFeedActivity_ViewBinding<T extends RanDumUserFeedActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind relies on its being null to detect a repeated
   * call.
   */
  protected T target;

  /**
   * Lookups run in order and stop at the first failure, so a layout lacking txtFollowMain, for
   * example, leaves the four fields before it set and every later field unset.
   */
  public RanDumUserFeedActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each quoted description such as "field 'imgProfilePhotoMain'" only appears in the error
    // message, so a mismatch with the field name would not break binding, only mislead the
    // message.
    target.imgProfilePhotoMain = Utils.findRequiredViewAsType(source, R.id.imgProfilePhotoMain, "field 'imgProfilePhotoMain'", ImageView.class);
    target.recyclerUserFeed = Utils.findRequiredViewAsType(source, R.id.recyclerUserFeed, "field 'recyclerUserFeed'", RecyclerView.class);
    target.txtDisplayNameMain = Utils.findRequiredViewAsType(source, R.id.txtDisplayNameMain, "field 'txtDisplayNameMain'", TextView.class);
    target.txtUserNameMain = Utils.findRequiredViewAsType(source, R.id.txtUserNameMain, "field 'txtUserNameMain'", TextView.class);
    target.txtFollowMain = Utils.findRequiredViewAsType(source, R.id.txtFollowMain, "field 'txtFollowMain'", TextView.class);
    // SwipeRefreshLayout and, below, RecyclerView come from the support library packages imported
    // above, so the layout must use those classes, not same-named classes from other packages, for
    // the type check to pass.
    target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeContainer'", SwipeRefreshLayout.class);
    target.rlvGlobalProgressbar = Utils.findRequiredViewAsType(source, R.id.rlvGlobalProgressbar, "field 'rlvGlobalProgressbar'", RelativeLayout.class);
    target.imgBackMain = Utils.findRequiredViewAsType(source, R.id.imgBackMain, "field 'imgBackMain'", ImageView.class);
    target.txtVideoCount = Utils.findRequiredViewAsType(source, R.id.txtVideoCount, "field 'txtVideoCount'", TextView.class);
    target.txtViewsCount = Utils.findRequiredViewAsType(source, R.id.txtViewsCount, "field 'txtViewsCount'", TextView.class);
    target.txtFollowersCount = Utils.findRequiredViewAsType(source, R.id.txtFollowersCount, "field 'txtFollowersCount'", TextView.class);
    target.txtFollowingCount = Utils.findRequiredViewAsType(source, R.id.txtFollowingCount, "field 'txtFollowingCount'", TextView.class);
    target.llFollowers = Utils.findRequiredViewAsType(source, R.id.llFollowers, "field 'llFollowers'", LinearLayout.class);
    target.llFollowing = Utils.findRequiredViewAsType(source, R.id.llFollowing, "field 'llFollowing'", LinearLayout.class);
    // R.id.imgBack and, below, R.id.wv_video are the same ids PlayVideoActivity requires, so both
    // layouts contain views with these ids, each looked up only within its own source view.
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.imgBack, "field 'imgBack'", ImageView.class);
    // DraggableView comes from the pedrovgs library, so a view with id draggable_view of any class
    // not assignable to it fails the type check here.
    target.draggableView = Utils.findRequiredViewAsType(source, R.id.draggable_view, "field 'draggableView'", DraggableView.class);
    // Requested as WV_VideoPLayer, so the layout's wv_video view must be that class or a subclass
    // of it.
    target.wv_videoPLayer = Utils.findRequiredViewAsType(source, R.id.wv_video, "field 'wv_videoPLayer'", WV_VideoPLayer.class);
    target.llTopBar = Utils.findRequiredViewAsType(source, R.id.llTopBar, "field 'llTopBar'", LinearLayout.class);
    target.imgWhatsApp = Utils.findRequiredViewAsType(source, R.id.imgWhatsApp, "field 'imgWhatsApp'", ImageView.class);
    target.imgDownload = Utils.findRequiredViewAsType(source, R.id.imgDownload, "field 'imgDownload'", ImageView.class);
    target.imgCancel = Utils.findRequiredViewAsType(source, R.id.imgCancel, "field 'imgCancel'", ImageView.class);
    target.txtVideoName = Utils.findRequiredViewAsType(source, R.id.txtVideoName, "field 'txtVideoName'", TextView.class);
    target.txtVideoViews = Utils.findRequiredViewAsType(source, R.id.txtVideoViews, "field 'txtVideoViews'", TextView.class);
    target.imgShareAll = Utils.findRequiredViewAsType(source, R.id.imgShareAll, "field 'imgShareAll'", ImageView.class);
    // Both ProgressBar fields, this one and dataCellLoader below, use the android.widget class, so
    // a progress view that does not extend it would fail the type check.
    target.progressBarFifteen = Utils.findRequiredViewAsType(source, R.id.progressBarFifteen, "field 'progressBarFifteen'", ProgressBar.class);
    target.textViewProgressFifteen = Utils.findRequiredViewAsType(source, R.id.textViewProgressFifteen, "field 'textViewProgressFifteen'", TextView.class);
    target.llDownloadCell = Utils.findRequiredViewAsType(source, R.id.llDownloadCell, "field 'llDownloadCell'", LinearLayout.class);
    target.rlRelated = Utils.findRequiredViewAsType(source, R.id.rlRelated, "field 'rlRelated'", RelativeLayout.class);
    target.recyclerListRelatedVideos = Utils.findRequiredViewAsType(source, R.id.recyclerListRelatedVideos, "field 'recyclerListRelatedVideos'", RecyclerView.class);
    target.rrBottomDataCell = Utils.findRequiredViewAsType(source, R.id.rrBottomDataCell, "field 'rrBottomDataCell'", RelativeLayout.class);
    target.dataCellLoader = Utils.findRequiredViewAsType(source, R.id.dataCellLoader, "field 'dataCellLoader'", ProgressBar.class);
    target.txtTotalLike = Utils.findRequiredViewAsType(source, R.id.txtTotalLike, "field 'txtTotalLike'", TextView.class);
    target.txtTotalCmt = Utils.findRequiredViewAsType(source, R.id.txtTotalCmt, "field 'txtTotalCmt'", TextView.class);
    target.txtFollow = Utils.findRequiredViewAsType(source, R.id.txtFollow, "field 'txtFollow'", TextView.class);
    target.imgProfilePhoto = Utils.findRequiredViewAsType(source, R.id.imgProfilePhoto, "field 'imgProfilePhoto'", ImageView.class);
    target.txtUserName = Utils.findRequiredViewAsType(source, R.id.txtUserName, "field 'txtUserName'", TextView.class);
    target.imgLike = Utils.findRequiredViewAsType(source, R.id.imgLike, "field 'imgLike'", ImageView.class);
    target.txtComment = Utils.findRequiredViewAsType(source, R.id.txtComment, "field 'txtComment'", TextView.class);
    target.recyclerComment = Utils.findRequiredViewAsType(source, R.id.recyclerComment, "field 'recyclerComment'", RecyclerView.class);
    target.imgUserProfile = Utils.findRequiredViewAsType(source, R.id.imgUserProfile, "field 'imgUserProfile'", ImageView.class);
    // The scroll container is requested as the support NestedScrollView, so a plain
    // android.widget.ScrollView in the layout would fail the type check.
    target.svScrollView = Utils.findRequiredViewAsType(source, R.id.svScrollView, "field 'svScrollView'", NestedScrollView.class);
    target.llVideoMoreOption = Utils.findRequiredViewAsType(source, R.id.llVideoMoreOption, "field 'llVideoMoreOption'", LinearLayout.class);
    target.llLike = Utils.findRequiredViewAsType(source, R.id.llLike, "field 'llLike'", LinearLayout.class);
    target.llShare = Utils.findRequiredViewAsType(source, R.id.llShare, "field 'llShare'", LinearLayout.class);
    target.llWhatsApp = Utils.findRequiredViewAsType(source, R.id.llWhatsApp, "field 'llWhatsApp'", LinearLayout.class);
    target.llDownloads = Utils.findRequiredViewAsType(source, R.id.llDownloads, "field 'llDownloads'", LinearLayout.class);
    target.imgSetting = Utils.findRequiredViewAsType(source, R.id.imgSetting, "field 'imgSetting'", ImageView.class);
  }

  /**
   * Nulls each field in the same order it was bound, then drops the target, so this binding stops
   * referencing the activity; it may be called only once per binding.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // Reached on a second unbind, since the first one sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // From here on, code in the activity that touches any of these views, for example from a late
    // callback, finds null and must check for it.
    target.imgProfilePhotoMain = null;
    target.recyclerUserFeed = null;
    target.txtDisplayNameMain = null;
    target.txtUserNameMain = null;
    target.txtFollowMain = null;
    target.swipeContainer = null;
    target.rlvGlobalProgressbar = null;
    target.imgBackMain = null;
    target.txtVideoCount = null;
    target.txtViewsCount = null;
    target.txtFollowersCount = null;
    target.txtFollowingCount = null;
    target.llFollowers = null;
    target.llFollowing = null;
    target.imgBack = null;
    target.draggableView = null;
    target.wv_videoPLayer = null;
    target.llTopBar = null;
    target.imgWhatsApp = null;
    target.imgDownload = null;
    target.imgCancel = null;
    target.txtVideoName = null;
    target.txtVideoViews = null;
    target.imgShareAll = null;
    target.progressBarFifteen = null;
    target.textViewProgressFifteen = null;
    target.llDownloadCell = null;
    target.rlRelated = null;
    target.recyclerListRelatedVideos = null;
    target.rrBottomDataCell = null;
    target.dataCellLoader = null;
    target.txtTotalLike = null;
    target.txtTotalCmt = null;
    target.txtFollow = null;
    target.imgProfilePhoto = null;
    target.txtUserName = null;
    target.imgLike = null;
    target.txtComment = null;
    target.recyclerComment = null;
    target.imgUserProfile = null;
    target.svScrollView = null;
    target.llVideoMoreOption = null;
    target.llLike = null;
    target.llShare = null;
    target.llWhatsApp = null;
    target.llDownloads = null;
    target.imgSetting = null;

    // Cleared last; the field assignments above cannot throw, so each unbind that gets past the
    // check ends fully cleared.
    this.target = null;
  }
}
