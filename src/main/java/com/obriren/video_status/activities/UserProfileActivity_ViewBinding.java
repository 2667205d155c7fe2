/*
 * Connects UserProfileActivity's annotated fields to views in a layout. The constructor looks up
 * each id under the given root view and assigns the result to the matching field, and unbind sets
 * the same nine fields to null so the activity no longer holds the views.
 */
package com.obriren.video_status.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriren.video_status.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserProfileActivity_ViewBinding<T extends UserProfileActivity> implements Unbinder {
  protected T target;

  public UserProfileActivity_ViewBinding(T target, View source) {
    this.target = target;
    
    // Each lookup fails when the id is absent or the view has another type; the quoted field name
    // appears in the error.
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.imgBack, "field 'imgBack'", ImageView.class);
    target.imgUserProfile = Utils.findRequiredViewAsType(source, R.id.imgUserProfile, "field 'imgUserProfile'", CircleImageView.class);
    target.txtUserEmail = Utils.findRequiredViewAsType(source, R.id.txtUserEmail, "field 'txtUserEmail'", TextView.class);
    target.txtProfileSave = Utils.findRequiredViewAsType(source, R.id.txtProfileSave, "field 'txtProfileSave'", TextView.class);
    target.etxName = Utils.findRequiredViewAsType(source, R.id.etxName, "field 'etxName'", EditText.class);
    target.etxUserName = Utils.findRequiredViewAsType(source, R.id.etxUserName, "field 'etxUserName'", EditText.class);
    target.etxUserBio = Utils.findRequiredViewAsType(source, R.id.etxUserBio, "field 'etxUserBio'", EditText.class);
    target.rlvGlobalProgressbar = Utils.findRequiredViewAsType(source, R.id.rlvGlobalProgressbar, "field 'rlvGlobalProgressbar'", RelativeLayout.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgBack = null;
    target.imgUserProfile = null;
    target.txtUserEmail = null;
    target.txtProfileSave = null;
    target.etxName = null;
    target.etxUserName = null;
    target.etxUserBio = null;
    target.rlvGlobalProgressbar = null;
    target.txtTitle = null;

    // A null target marks the bindings as already cleared.
    this.target = null;
  }
}
