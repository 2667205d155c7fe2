/*
 * Binds twelve views from an inflated layout into the matching fields of a HomeFragment, and
 * clears them later. The constructor looks up each view by resource id inside the given source
 * view and casts it to the field's type. unbind then sets every one of those fields back to null,
 * so the fragment no longer holds its views. Each instance serves one binding, and unbind can run
 * only once.
 */
package com.obriren.video_status.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.obriren.video_status.R;
import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;

public class HomeFragment_ViewBinding<T extends HomeFragment> implements Unbinder {
  protected T target;

  /**
   * Each lookup goes through ButterKnife's required-view helper. It fails with an exception naming
   * the quoted field if source lacks the id or the view has another type, so the layout must
   * contain every one of these ids.
   */
  public HomeFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerListCategory = Utils.findRequiredViewAsType(source, R.id.recyclerListCategory, "field 'recyclerListCategory'", ShimmerRecyclerView.class);
    target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeContainer'", SwipeRefreshLayout.class);
    target.rlvGlobalProgressbar = Utils.findRequiredViewAsType(source, R.id.rlvGlobalProgressbar, "field 'rlvGlobalProgressbar'", RelativeLayout.class);
    target.NoDataFound = Utils.findRequiredViewAsType(source, R.id.NoDataFound, "field 'NoDataFound'", RelativeLayout.class);
    target.txtMessages = Utils.findRequiredViewAsType(source, R.id.txtMessages, "field 'txtMessages'", TextView.class);
    target.btnRetry = Utils.findRequiredViewAsType(source, R.id.btnRetry, "field 'btnRetry'", Button.class);
    target.rrHeader = Utils.findRequiredViewAsType(source, R.id.rrHeader, "field 'rrHeader'", RelativeLayout.class);
    // Unlike the other fields, recyclerHeader is filled from the id header rather than from an id
    // matching its own name.
    target.recyclerHeader = Utils.findRequiredViewAsType(source, R.id.header, "field 'recyclerHeader'", RecyclerViewHeader.class);
    target.imgVideoImage = Utils.findRequiredViewAsType(source, R.id.imgVideoImage, "field 'imgVideoImage'", ImageView.class);
    target.uploadProgress = Utils.findRequiredViewAsType(source, R.id.uploadProgress, "field 'uploadProgress'", ProgressBar.class);
    target.imgCancel = Utils.findRequiredViewAsType(source, R.id.imgCancel, "field 'imgCancel'", ImageView.class);
    target.imgRetry = Utils.findRequiredViewAsType(source, R.id.imgRetry, "field 'imgRetry'", ImageView.class);
  }

  @Override
  public void unbind() {
    // this.target is cleared before the fields are nulled, so a second unbind hits the null check
    // and throws instead of running twice.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerListCategory = null;
    target.swipeContainer = null;
    target.rlvGlobalProgressbar = null;
    target.NoDataFound = null;
    target.txtMessages = null;
    target.btnRetry = null;
    target.rrHeader = null;
    target.recyclerHeader = null;
    target.imgVideoImage = null;
    target.uploadProgress = null;
    target.imgCancel = null;
    target.imgRetry = null;
  }
}
