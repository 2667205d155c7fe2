/*
 * Butter Knife view binding for PlayVideoActivity: the constructor assigns the player and the back
 * image by id and throws if either is missing or of another class, and unbind clears both fields.
 */
package com.obriren.video_status.activities;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriren.video_status.R;
import com.obriren.video_status.viewcomponent.player.WV_VideoPLayer;

public class PlayVideoActivity_ViewBinding<T extends PlayVideoActivity> implements Unbinder {
  protected T target;

  public PlayVideoActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.wv_videoPLayer = Utils.findRequiredViewAsType(source, R.id.wv_video, "field 'wv_videoPLayer'", WV_VideoPLayer.class);
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.imgBack, "field 'imgBack'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here rather than silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.wv_videoPLayer = null;
    target.imgBack = null;

    this.target = null;
  }
}
