/*
 * Binds the five views a LanguageFragment reads into its fields: the language grid, the swipe
 * container, the empty-state panel, its message text and the retry button. unbind clears them
 * again.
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

public class LanguageFragment_ViewBinding<T extends LanguageFragment> implements Unbinder {
  protected T target;

  /**
   * Each required-view lookup fails if source lacks the id or the view has another type, so the
   * layout passed in must define all five ids.
   */
  public LanguageFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerListLanguage = Utils.findRequiredViewAsType(source, R.id.recyclerListLanguage, "field 'recyclerListLanguage'", ShimmerRecyclerView.class);
    target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeContainer'", SwipeRefreshLayout.class);
    target.NoDataFound = Utils.findRequiredViewAsType(source, R.id.NoDataFound, "field 'NoDataFound'", RelativeLayout.class);
    target.txtMessages = Utils.findRequiredViewAsType(source, R.id.txtMessages, "field 'txtMessages'", TextView.class);
    target.btnRetry = Utils.findRequiredViewAsType(source, R.id.btnRetry, "field 'btnRetry'", Button.class);
  }

  @Override
  public void unbind() {
    // this.target is nulled first, so any second unbind call throws rather than clearing the
    // fields again.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerListLanguage = null;
    target.swipeContainer = null;
    target.NoDataFound = null;
    target.txtMessages = null;
    target.btnRetry = null;
  }
}
