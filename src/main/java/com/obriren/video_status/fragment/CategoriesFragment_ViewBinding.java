/*
 * Fills the fragment's annotated view fields by looking up each id in the inflated root view, and
 * clears them again on unbind. Every lookup is required and checked against the field's type, and
 * it passes the field name for error reporting. After unbind the target reference is null, so a
 * second unbind throws instead of running again.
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

public class CategoriesFragment_ViewBinding<T extends CategoriesFragment> implements Unbinder {
  protected T target;

  public CategoriesFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each assignment expects the id to be present in source with the given view type.
    target.recyclerListCategory = Utils.findRequiredViewAsType(source, R.id.recyclerListCategory, "field 'recyclerListCategory'", ShimmerRecyclerView.class);
    target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeContainer'", SwipeRefreshLayout.class);
    target.NoDataFound = Utils.findRequiredViewAsType(source, R.id.NoDataFound, "field 'NoDataFound'", RelativeLayout.class);
    target.txtMessages = Utils.findRequiredViewAsType(source, R.id.txtMessages, "field 'txtMessages'", TextView.class);
    target.btnRetry = Utils.findRequiredViewAsType(source, R.id.btnRetry, "field 'btnRetry'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerListCategory = null;
    target.swipeContainer = null;
    target.NoDataFound = null;
    target.txtMessages = null;
    target.btnRetry = null;

      // Clearing the target is what makes a second unbind fail at the null check above.
      this.target = null;
  }
}
