/*
 * Wires the three views of a RanDum feed cell into a MainViewHolder and later clears them. The
 * constructor looks up each view by id in the inflated source and fails if a view is missing or
 * has the wrong type. unbind nulls the fields once.
 */
package com.obriren.video_status.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriren.video_status.R;

public class RanDumUserVideoFeedListAdapter$MainViewHolder_ViewBinding<T extends RanDumUserVideoFeedListAdapter.MainViewHolder> implements Unbinder {
  protected T target;

  public RanDumUserVideoFeedListAdapter$MainViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.cell_category = Utils.findRequiredViewAsType(source, R.id.cell_category, "field 'cell_category'", LinearLayout.class);
    target.imgVideoImage = Utils.findRequiredViewAsType(source, R.id.imgVideoImage, "field 'imgVideoImage'", ImageView.class);
    target.txtVideoView = Utils.findRequiredViewAsType(source, R.id.txtVideoView, "field 'txtVideoView'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cell_category = null;
    target.imgVideoImage = null;
    target.txtVideoView = null;

    this.target = null;
  }
}
