/*
 * Binds the login screen's layout and progress bar to their fields, and wires the Google and
 * Facebook buttons to loginwithGoogle and loginwithFacebook. The button views are kept so that
 * unbind can remove their click listeners. unbind then clears the fields and target, and a second
 * unbind throws.
 */
package com.obriren.video_status.activities;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obriren.video_status.R;

public class SocialLoginActivity_ViewBinding<T extends SocialLoginActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so that unbind can detach the listener set on this view.
   */
  private View loginGoogleView;

  private View loginFacebookView;

  public SocialLoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.signInLayout = Utils.findRequiredViewAsType(source, R.id.activity_sign_in, "field 'signInLayout'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.login_google, "method 'loginwithGoogle'");
    loginGoogleView = view;
    // A debouncing listener ignores a second tap that arrives before the first has been
    // dispatched, so one quick double tap starts one sign-in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.loginwithGoogle(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_facebook, "method 'loginwithFacebook'");
    loginFacebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.loginwithFacebook(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.signInLayout = null;
    target.progressBar = null;

    // Removing the listeners drops their references to the target, which the anonymous classes
    // hold through the final parameter.
    loginGoogleView.setOnClickListener(null);
    loginGoogleView = null;
    loginFacebookView.setOnClickListener(null);
    loginFacebookView = null;

    this.target = null;
  }
}
