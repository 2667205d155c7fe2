/*
 * Fills the seven @BindView fields of SearchFragment from a root view and sets them back to null
 * on unbind. ButterKnife.bind in SearchFragment.onCreateView creates this class, and its
 * constructor fills the fields.
 */
package com.obriren.video_status.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriren.video_status.R;
import com.obriren.video_status.viewcomponent.strageedview.asymmetricgridview.AsymmetricRecyclerView;

public class SearchFragment_ViewBinding<T extends SearchFragment> implements Unbinder {
  protected T target;

  /**
   * Each lookup goes through findRequiredViewAsType. The description string names the field that
   * is being filled.
   */
  public SearchFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerListCategory = Utils.findRequiredViewAsType(source, R.id.recyclerListCategory, "field 'recyclerListCategory'", AsymmetricRecyclerView.class);
    target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeContainer'", SwipeRefreshLayout.class);
    target.rlvGlobalProgressbar = Utils.findRequiredViewAsType(source, R.id.rlvGlobalProgressbar, "field 'rlvGlobalProgressbar'", RelativeLayout.class);
    target.txtSearch = Utils.findRequiredViewAsType(source, R.id.txtSearch, "field 'txtSearch'", TextView.class);
    target.NoDataFound = Utils.findRequiredViewAsType(source, R.id.NoDataFound, "field 'NoDataFound'", RelativeLayout.class);
    target.txtMessages = Utils.findRequiredViewAsType(source, R.id.txtMessages, "field 'txtMessages'", TextView.class);
    target.btnRetry = Utils.findRequiredViewAsType(source, R.id.btnRetry, "field 'btnRetry'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind works only once. A second call throws, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerListCategory = null;
    target.swipeContainer = null;
    target.rlvGlobalProgressbar = null;
    target.txtSearch = null;
    target.NoDataFound = null;
    target.txtMessages = null;
    target.btnRetry = null;

    // Dropping the reference to the fragment makes any later unbind fail through the check above.
    this.target = null;
  }
}
