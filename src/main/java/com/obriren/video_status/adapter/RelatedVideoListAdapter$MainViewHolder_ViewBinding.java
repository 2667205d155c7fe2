/*
 * Wires the card, the three text fields and the thumbnail of a related-video cell into a
 * MainViewHolder. The constructor finds each view by id and fails on a missing or mistyped view.
 * unbind nulls all five fields and then drops the target.
 */
package com.obriren.video_status.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriren.video_status.R;

public class RelatedVideoListAdapter$MainViewHolder_ViewBinding<T extends RelatedVideoListAdapter.MainViewHolder> implements Unbinder {
  protected T target;

  public RelatedVideoListAdapter$MainViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.cardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'cardView'", LinearLayout.class);
    target.txtVideoName = Utils.findRequiredViewAsType(source, R.id.txtVideoName, "field 'txtVideoName'", TextView.class);
    target.txtCategoryName = Utils.findRequiredViewAsType(source, R.id.txtCategoryName, "field 'txtCategoryName'", TextView.class);
    target.txtVideoLanguage = Utils.findRequiredViewAsType(source, R.id.txtVideoLanguage, "field 'txtVideoLanguage'", TextView.class);
    target.imgVideoImage = Utils.findRequiredViewAsType(source, R.id.imgVideoImage, "field 'imgVideoImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Because target is set to null at the end of unbind, calling unbind a second time lands here
    // and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cardView = null;
    target.txtVideoName = null;
    target.txtCategoryName = null;
    target.txtVideoLanguage = null;
    target.imgVideoImage = null;

    this.target = null;
  }
}
