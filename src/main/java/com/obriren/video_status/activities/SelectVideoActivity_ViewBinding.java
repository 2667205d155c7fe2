/*
 * Binds the seven views SelectVideoActivity uses from the inflated layout into its fields, and
 * clears them again on unbind. Every lookup is mandatory and throws if the view is missing or of
 * the wrong class. unbind may run only once, because the null target marks the bindings as already
 * cleared.
 */
package com.obriren.video_status.activities;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriren.video_status.R;
import com.obriren.video_status.universalvideoview.UniversalVideoView;

public class SelectVideoActivity_ViewBinding<T extends SelectVideoActivity> implements Unbinder {
  protected T target;

  public SelectVideoActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.RViewList = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'RViewList'", RecyclerView.class);
    target.mAppBarContainer = Utils.findRequiredViewAsType(source, R.id.mAppBarContainer, "field 'mAppBarContainer'", AppBarLayout.class);
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.imgBack, "field 'imgBack'", ImageView.class);
    target.txtNext = Utils.findRequiredViewAsType(source, R.id.txtNext, "field 'txtNext'", TextView.class);
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'mVideoView'", UniversalVideoView.class);
    target.videoLoader = Utils.findRequiredViewAsType(source, R.id.videoLoader, "field 'videoLoader'", RelativeLayout.class);
    // Uses plain findRequiredView with no class check, because mVideoLayout is declared only as
    // View.
    target.mVideoLayout = Utils.findRequiredView(source, R.id.video_layout, "field 'mVideoLayout'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws before clearing anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.RViewList = null;
    target.mAppBarContainer = null;
    target.imgBack = null;
    target.txtNext = null;
    target.mVideoView = null;
    target.videoLoader = null;
    target.mVideoLayout = null;

    this.target = null;
  }
}
