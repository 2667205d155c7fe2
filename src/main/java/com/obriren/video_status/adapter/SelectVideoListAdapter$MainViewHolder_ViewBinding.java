/*
 * Wires the thumbnail image and the duration label of a video-file cell into a MainViewHolder. The
 * constructor fails on a missing or mistyped view, and unbind clears both fields once.
 */
package com.obriren.video_status.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriren.video_status.R;

public class SelectVideoListAdapter$MainViewHolder_ViewBinding<T extends SelectVideoListAdapter.MainViewHolder> implements Unbinder {
  protected T target;

  public SelectVideoListAdapter$MainViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.imgVideoImage = Utils.findRequiredViewAsType(source, R.id.imgVideoImage, "field 'imgVideoImage'", ImageView.class);
    target.txtVideoTime = Utils.findRequiredViewAsType(source, R.id.txtVideoTime, "field 'txtVideoTime'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgVideoImage = null;
    target.txtVideoTime = null;

    this.target = null;
  }
}
