/*
 * Binds MyGalleryActivity's five annotated view fields from its layout and clears them on unbind.
 * Each lookup throws if the id is missing under source or the view has a different class. unbind
 * nulls the target first, so a second call throws.
 */
package com.obriren.video_status.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriren.video_status.R;

public class MyGalleryActivity_ViewBinding<T extends MyGalleryActivity> implements Unbinder {
  protected T target;

  /**
   * The lookup order here differs from the field declaration order. That has no effect, since each
   * field is set on its own.
   */
  public MyGalleryActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.rvMyGalleryRecyclerView = Utils.findRequiredViewAsType(source, R.id.rvMyGalleryRecyclerView, "field 'rvMyGalleryRecyclerView'", RecyclerView.class);
    target.txtMessages = Utils.findRequiredViewAsType(source, R.id.txtMessages, "field 'txtMessages'", TextView.class);
    target.llAdView = Utils.findRequiredViewAsType(source, R.id.llAdView, "field 'llAdView'", LinearLayout.class);
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.imgBack, "field 'imgBack'", ImageView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the activity's bound fields read as null until it binds again.
    target.rvMyGalleryRecyclerView = null;
    target.txtMessages = null;
    target.llAdView = null;
    target.imgBack = null;
    target.txtTitle = null;
  }
}
