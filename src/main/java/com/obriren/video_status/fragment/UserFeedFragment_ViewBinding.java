/*
 * Assigns each bound view field of UserFeedFragment from the inflated layout and clears them again
 * in unbind. ButterKnife.bind in the fragment reaches this class through the _ViewBinding name
 * suffix, so the class name and package must match the fragment's.
 */
package com.obriren.video_status.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriren.video_status.R;

public class UserFeedFragment_ViewBinding<T extends UserFeedFragment> implements Unbinder {
  protected T target;

  /**
   * Each lookup finds the id under source and casts it to the given class. It throws, naming the
   * quoted field, if the view is absent or of another type, so a layout missing any of these ids
   * fails at bind time rather than later.
   */
  public UserFeedFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.imgProfilePhoto = Utils.findRequiredViewAsType(source, R.id.imgProfilePhoto, "field 'imgProfilePhoto'", ImageView.class);
    target.recyclerUserFeed = Utils.findRequiredViewAsType(source, R.id.recyclerUserFeed, "field 'recyclerUserFeed'", RecyclerView.class);
    target.txtDisplayName = Utils.findRequiredViewAsType(source, R.id.txtDisplayNameMain, "field 'txtDisplayName'", TextView.class);
    target.txtUserName = Utils.findRequiredViewAsType(source, R.id.txtUserNameMain, "field 'txtUserName'", TextView.class);
    target.textEditProfile = Utils.findRequiredViewAsType(source, R.id.textEditProfile, "field 'textEditProfile'", TextView.class);
    target.imgSetting = Utils.findRequiredViewAsType(source, R.id.imgSetting, "field 'imgSetting'", ImageView.class);
    target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeContainer'", SwipeRefreshLayout.class);
    target.rlvGlobalProgressbar = Utils.findRequiredViewAsType(source, R.id.rlvGlobalProgressbar, "field 'rlvGlobalProgressbar'", RelativeLayout.class);
    target.txtVideoCount = Utils.findRequiredViewAsType(source, R.id.txtVideoCount, "field 'txtVideoCount'", TextView.class);
    target.txtViewsCount = Utils.findRequiredViewAsType(source, R.id.txtViewsCount, "field 'txtViewsCount'", TextView.class);
    target.txtFollowersCount = Utils.findRequiredViewAsType(source, R.id.txtFollowersCount, "field 'txtFollowersCount'", TextView.class);
    target.txtFollowingCount = Utils.findRequiredViewAsType(source, R.id.txtFollowingCount, "field 'txtFollowingCount'", TextView.class);
    target.llFollowers = Utils.findRequiredViewAsType(source, R.id.llFollowers, "field 'llFollowers'", LinearLayout.class);
    target.llFollowing = Utils.findRequiredViewAsType(source, R.id.llFollowing, "field 'llFollowing'", LinearLayout.class);
    target.txtProfileBio = Utils.findRequiredViewAsType(source, R.id.txtProfileBio, "field 'txtProfileBio'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgProfilePhoto = null;
    target.recyclerUserFeed = null;
    target.txtDisplayName = null;
    target.txtUserName = null;
    target.textEditProfile = null;
    target.imgSetting = null;
    target.swipeContainer = null;
    target.rlvGlobalProgressbar = null;
    target.txtVideoCount = null;
    target.txtViewsCount = null;
    target.txtFollowersCount = null;
    target.txtFollowingCount = null;
    target.llFollowers = null;
    target.llFollowing = null;
    target.txtProfileBio = null;

    this.target = null;
  }
}
