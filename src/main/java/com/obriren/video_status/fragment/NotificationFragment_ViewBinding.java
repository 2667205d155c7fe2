/*
 * Binds the six views a NotificationFragment reads, including the global progress overlay, into
 * its fields, and nulls them again on unbind.
 */
package com.obriren.video_status.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.obriren.video_status.R;

public class NotificationFragment_ViewBinding<T extends NotificationFragment> implements Unbinder {
  protected T target;

  /**
   * Every lookup is a required one that fails if source lacks the id or holds a view of another
   * type, so the layout passed in must contain all six ids.
   */
  public NotificationFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerListFollow = Utils.findRequiredViewAsType(source, R.id.recyclerListFollow, "field 'recyclerListFollow'", ShimmerRecyclerView.class);
    target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeContainer'", SwipeRefreshLayout.class);
    target.NoDataFound = Utils.findRequiredViewAsType(source, R.id.NoDataFound, "field 'NoDataFound'", RelativeLayout.class);
    target.txtMessages = Utils.findRequiredViewAsType(source, R.id.txtMessages, "field 'txtMessages'", TextView.class);
    target.btnRetry = Utils.findRequiredViewAsType(source, R.id.btnRetry, "field 'btnRetry'", Button.class);
    target.rlvGlobalProgressbar = Utils.findRequiredViewAsType(source, R.id.rlvGlobalProgressbar, "field 'rlvGlobalProgressbar'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // target is read and this.target is nulled before the fields are cleared, so a repeated unbind
    // throws instead of clearing twice.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerListFollow = null;
    target.swipeContainer = null;
    target.NoDataFound = null;
    target.txtMessages = null;
    target.btnRetry = null;
    target.rlvGlobalProgressbar = null;
  }
}
