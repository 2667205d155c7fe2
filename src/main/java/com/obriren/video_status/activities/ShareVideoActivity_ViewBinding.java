/*
 * Connects the share-video screen's seven view fields to the views in a given layout, and later
 * disconnects them. The constructor finds each view by id and casts it to its field's type, and it
 * throws if a view is missing or has another type. unbind sets every field to null and drops the
 * target.
 */
package com.obriren.video_status.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriren.video_status.R;

public class ShareVideoActivity_ViewBinding<T extends ShareVideoActivity> implements Unbinder {
  protected T target;

  /**
   * The target's fields can be read only after this constructor returns, because each one is set
   * here from the source view.
   */
  public ShareVideoActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.txtPost = Utils.findRequiredViewAsType(source, R.id.txtPost, "field 'txtPost'", TextView.class);
    target.imgBackMain = Utils.findRequiredViewAsType(source, R.id.imgBackMain, "field 'imgBackMain'", ImageView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    target.imgProfilePhoto = Utils.findRequiredViewAsType(source, R.id.imgProfilePhoto, "field 'imgProfilePhoto'", ImageView.class);
    target.imgVideoThumbnail = Utils.findRequiredViewAsType(source, R.id.imgVideoThumbnail, "field 'imgVideoThumbnail'", ImageView.class);
    target.spSelectCat = Utils.findRequiredViewAsType(source, R.id.spSelectCat, "field 'spSelectCat'", Spinner.class);
    target.etxVideoTitle = Utils.findRequiredViewAsType(source, R.id.etxVideoTitle, "field 'etxVideoTitle'", EditText.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, so a second call fails here instead of clearing
    // the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txtPost = null;
    target.imgBackMain = null;
    target.txtTitle = null;
    target.imgProfilePhoto = null;
    target.imgVideoThumbnail = null;
    target.spSelectCat = null;
    target.etxVideoTitle = null;

    this.target = null;
  }
}
