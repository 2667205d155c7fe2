/*
 * ButterKnife view binding for UserSettingsActivity. The constructor looks up each view by id in
 * the source view and assigns it to the activity field of the same name, and unbind sets those
 * fields back to null.
 */
package com.obriren.video_status.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriren.video_status.R;

public class UserSettingsActivity_ViewBinding<T extends UserSettingsActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws if its id is missing from the layout or has a different type, and the error
   * names the field. A layout change that drops one of these ids therefore fails at bind time, not
   * at first use.
   */
  public UserSettingsActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.imgBack = Utils.findRequiredViewAsType(source, R.id.imgBack, "field 'imgBack'", ImageView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    target.rrVideoFolder = Utils.findRequiredViewAsType(source, R.id.rrVideoFolder, "field 'rrVideoFolder'", RelativeLayout.class);
    target.rrShareApp = Utils.findRequiredViewAsType(source, R.id.rrShareApp, "field 'rrShareApp'", RelativeLayout.class);
    target.rrHelp = Utils.findRequiredViewAsType(source, R.id.rrHelp, "field 'rrHelp'", RelativeLayout.class);
    target.rrPrivacy = Utils.findRequiredViewAsType(source, R.id.rrPrivacy, "field 'rrPrivacy'", RelativeLayout.class);
    target.rrClear = Utils.findRequiredViewAsType(source, R.id.rrClear, "field 'rrClear'", RelativeLayout.class);
    target.rrLogOut = Utils.findRequiredViewAsType(source, R.id.rrLogOut, "field 'rrLogOut'", RelativeLayout.class);
    target.rlvGlobalProgressbar = Utils.findRequiredViewAsType(source, R.id.rlvGlobalProgressbar, "field 'rlvGlobalProgressbar'", RelativeLayout.class);
    target.txtVersion = Utils.findRequiredViewAsType(source, R.id.txtVersion, "field 'txtVersion'", TextView.class);
    target.txtFolderSize = Utils.findRequiredViewAsType(source, R.id.txtFolderSize, "field 'txtFolderSize'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind can run only once, and a second call throws because target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgBack = null;
    target.txtTitle = null;
    target.rrVideoFolder = null;
    target.rrShareApp = null;
    target.rrHelp = null;
    target.rrPrivacy = null;
    target.rrClear = null;
    target.rrLogOut = null;
    target.rlvGlobalProgressbar = null;
    target.txtVersion = null;
    target.txtFolderSize = null;

    // Clearing target last marks this binding as used up.
    this.target = null;
  }
}
