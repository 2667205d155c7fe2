/*
 * ButterKnife binding for the feed list's video row holder: the constructor looks up each
 * annotated view in the inflated row and stores it on the holder, and unbind clears those
 * references and the target. ButterKnife.bind in the holder's constructor finds this class by the
 * holder's binary name plus the _ViewBinding suffix.
 */
package com.obriren.video_status.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriren.video_status.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class VideoFeedListAdapter$MainViewHolder_ViewBinding<T extends VideoFeedListAdapter.MainViewHolder> implements Unbinder {
  protected T target;

  public VideoFeedListAdapter$MainViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row or the view is not of the given class;
    // the quoted text names the field in that error.
    target.cell_category = Utils.findRequiredViewAsType(source, R.id.cell_category, "field 'cell_category'", LinearLayout.class);
    target.imgVideoImage = Utils.findRequiredViewAsType(source, R.id.imgVideoImage, "field 'imgVideoImage'", ImageView.class);
    target.txtVideoName = Utils.findRequiredViewAsType(source, R.id.txtVideoName, "field 'txtVideoName'", TextView.class);
    target.txtVideoViews = Utils.findRequiredViewAsType(source, R.id.txtVideoViews, "field 'txtVideoViews'", TextView.class);
    target.txtVideoCategory = Utils.findRequiredViewAsType(source, R.id.txtVideoCategory, "field 'txtVideoCategory'", TextView.class);
    target.imgProfilePhoto = Utils.findRequiredViewAsType(source, R.id.imgProfilePhoto, "field 'imgProfilePhoto'", CircleImageView.class);
    target.txtUserName = Utils.findRequiredViewAsType(source, R.id.txtUserNameMain, "field 'txtUserName'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Clearing target at the end of the first unbind is what makes any later call throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cell_category = null;
    target.imgVideoImage = null;
    target.txtVideoName = null;
    target.txtVideoViews = null;
    target.txtVideoCategory = null;
    target.imgProfilePhoto = null;
    target.txtUserName = null;

    this.target = null;
  }
}
