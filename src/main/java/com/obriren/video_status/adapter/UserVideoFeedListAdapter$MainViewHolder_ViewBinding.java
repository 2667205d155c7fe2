/*
 * Wires the cell container, thumbnail, view-count text and status icon of a user feed cell into a
 * MainViewHolder. The constructor finds each view by id and fails on a missing or mistyped view.
 * unbind nulls all four fields, then drops the target so that a second call is rejected.
 */
package com.obriren.video_status.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriren.video_status.R;

public class UserVideoFeedListAdapter$MainViewHolder_ViewBinding<T extends UserVideoFeedListAdapter.MainViewHolder> implements Unbinder {
  protected T target;

  public UserVideoFeedListAdapter$MainViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.cell_category = Utils.findRequiredViewAsType(source, R.id.cell_category, "field 'cell_category'", LinearLayout.class);
    target.imgVideoImage = Utils.findRequiredViewAsType(source, R.id.imgVideoImage, "field 'imgVideoImage'", ImageView.class);
    target.txtVideoView = Utils.findRequiredViewAsType(source, R.id.txtVideoView, "field 'txtVideoView'", TextView.class);
    target.imgVideoInfo = Utils.findRequiredViewAsType(source, R.id.imgVideoInfo, "field 'imgVideoInfo'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means the fields were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cell_category = null;
    target.imgVideoImage = null;
    target.txtVideoView = null;
    target.imgVideoInfo = null;

    this.target = null;
  }
}
