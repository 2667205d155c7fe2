/*
 * Binds the views of MainActivity's inflated layout to its fields and later clears them. The
 * constructor looks up each view by resource id under the given source view and stores it, cast to
 * the expected class, in the matching field of the target. unbind later sets each of those fields
 * back to null. The calls must happen in that order, and unbind may run only once because it drops
 * the target reference. Each field named here must exist on MainActivity with at least package
 * access, since the binding writes to it directly.
 */
package com.obriren.video_status.activities;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriren.video_status.R;
import com.obriren.video_status.viewcomponent.player.WV_VideoPLayer;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The type parameter lets one binding serve MainActivity or any subclass of it.
 */
public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats null here as the sign that the bindings
   * were already released.
   */
  protected T target;

  /**
   * source is the root view to search. An id not found under it, or found with a different class,
   * makes findRequiredViewAsType throw, and the quoted field description names the field in that
   * error. Fields assigned before the failing lookup keep their views.
   */
  public MainActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The player must be the custom WV_VideoPLayer class or a subclass of it, or the type check
    // fails here.
    target.wv_videoPLayer = Utils.findRequiredViewAsType(source, R.id.wv_video, "field 'wv_videoPLayer'", WV_VideoPLayer.class);
    target.llTopBar = Utils.findRequiredViewAsType(source, R.id.llTopBar, "field 'llTopBar'", LinearLayout.class);
    target.imgWhatsApp = Utils.findRequiredViewAsType(source, R.id.imgWhatsApp, "field 'imgWhatsApp'", ImageView.class);
    target.imgDownload = Utils.findRequiredViewAsType(source, R.id.imgDownload, "field 'imgDownload'", ImageView.class);
    target.imgCancel = Utils.findRequiredViewAsType(source, R.id.imgCancel, "field 'imgCancel'", ImageView.class);
    target.imgShareAll = Utils.findRequiredViewAsType(source, R.id.imgShareAll, "field 'imgShareAll'", ImageView.class);
    target.txtVideoName = Utils.findRequiredViewAsType(source, R.id.txtVideoName, "field 'txtVideoName'", TextView.class);
    target.txtVideoViews = Utils.findRequiredViewAsType(source, R.id.txtVideoViews, "field 'txtVideoViews'", TextView.class);
    target.progressBarFifteen = Utils.findRequiredViewAsType(source, R.id.progressBarFifteen, "field 'progressBarFifteen'", ProgressBar.class);
    target.textViewProgressFifteen = Utils.findRequiredViewAsType(source, R.id.textViewProgressFifteen, "field 'textViewProgressFifteen'", TextView.class);
    target.llDownloadCell = Utils.findRequiredViewAsType(source, R.id.llDownloadCell, "field 'llDownloadCell'", LinearLayout.class);
    target.rlRelated = Utils.findRequiredViewAsType(source, R.id.rlRelated, "field 'rlRelated'", RelativeLayout.class);
    // RecyclerViews are only located here. Their layout managers and adapters still have to be set
    // by the activity after binding.
    target.recyclerListRelatedVideos = Utils.findRequiredViewAsType(source, R.id.recyclerListRelatedVideos, "field 'recyclerListRelatedVideos'", RecyclerView.class);
    target.imgHome = Utils.findRequiredViewAsType(source, R.id.imgHome, "field 'imgHome'", ImageView.class);
    target.imgSearch = Utils.findRequiredViewAsType(source, R.id.imgSearch, "field 'imgSearch'", ImageView.class);
    target.imgUploadVideo = Utils.findRequiredViewAsType(source, R.id.imgUploadVideo, "field 'imgUploadVideo'", ImageView.class);
    target.imgNotification = Utils.findRequiredViewAsType(source, R.id.imgNotification, "field 'imgNotification'", ImageView.class);
    target.imgUserFeed = Utils.findRequiredViewAsType(source, R.id.imgUserFeed, "field 'imgUserFeed'", ImageView.class);
    target.llHome = Utils.findRequiredViewAsType(source, R.id.llHome, "field 'llHome'", LinearLayout.class);
    target.llSearch = Utils.findRequiredViewAsType(source, R.id.llSearch, "field 'llSearch'", LinearLayout.class);
    target.llUploadVideo = Utils.findRequiredViewAsType(source, R.id.llUploadVideo, "field 'llUploadVideo'", LinearLayout.class);
    target.llNotification = Utils.findRequiredViewAsType(source, R.id.llNotification, "field 'llNotification'", LinearLayout.class);
    target.llUser = Utils.findRequiredViewAsType(source, R.id.llUser, "field 'llUser'", LinearLayout.class);
    target.rrBottomDataCell = Utils.findRequiredViewAsType(source, R.id.rrBottomDataCell, "field 'rrBottomDataCell'", RelativeLayout.class);
    target.dataCellLoader = Utils.findRequiredViewAsType(source, R.id.dataCellLoader, "field 'dataCellLoader'", ProgressBar.class);
    target.txtTotalLike = Utils.findRequiredViewAsType(source, R.id.txtTotalLike, "field 'txtTotalLike'", TextView.class);
    target.txtTotalCmt = Utils.findRequiredViewAsType(source, R.id.txtTotalCmt, "field 'txtTotalCmt'", TextView.class);
    target.txtFollow = Utils.findRequiredViewAsType(source, R.id.txtFollow, "field 'txtFollow'", TextView.class);
    target.imgProfilePhoto = Utils.findRequiredViewAsType(source, R.id.imgProfilePhoto, "field 'imgProfilePhoto'", ImageView.class);
    target.txtUserName = Utils.findRequiredViewAsType(source, R.id.txtUserName, "field 'txtUserName'", TextView.class);
    target.imgLike = Utils.findRequiredViewAsType(source, R.id.imgLike, "field 'imgLike'", ImageView.class);
    target.rlvGlobalProgressbar = Utils.findRequiredViewAsType(source, R.id.rlvGlobalProgressbar, "field 'rlvGlobalProgressbar'", RelativeLayout.class);
    target.txtComment = Utils.findRequiredViewAsType(source, R.id.txtComment, "field 'txtComment'", TextView.class);
    target.recyclerComment = Utils.findRequiredViewAsType(source, R.id.recyclerComment, "field 'recyclerComment'", RecyclerView.class);
    target.imgUserProfile = Utils.findRequiredViewAsType(source, R.id.imgUserProfile, "field 'imgUserProfile'", ImageView.class);
    // Bound as the support NestedScrollView, so the layout must use that class or a subclass
    // rather than a plain ScrollView.
    target.svScrollView = Utils.findRequiredViewAsType(source, R.id.svScrollView, "field 'svScrollView'", NestedScrollView.class);
    target.llVideoMoreOption = Utils.findRequiredViewAsType(source, R.id.llVideoMoreOption, "field 'llVideoMoreOption'", LinearLayout.class);
    // This one must be a CircleImageView. imgProfilePhoto and imgUserProfile are bound as plain
    // ImageView, so they accept any ImageView subclass.
    target.imgProfileTab = Utils.findRequiredViewAsType(source, R.id.imgProfileTab, "field 'imgProfileTab'", CircleImageView.class);
    target.llLike = Utils.findRequiredViewAsType(source, R.id.llLike, "field 'llLike'", LinearLayout.class);
    target.llShare = Utils.findRequiredViewAsType(source, R.id.llShare, "field 'llShare'", LinearLayout.class);
    target.llWhatsApp = Utils.findRequiredViewAsType(source, R.id.llWhatsApp, "field 'llWhatsApp'", LinearLayout.class);
    target.llDownloads = Utils.findRequiredViewAsType(source, R.id.llDownloads, "field 'llDownloads'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Copied to a local so the fields can still be cleared after this.target is nulled.
    T target = this.target;
    // A second call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding no longer keeps the activity reachable, and so any
    // later unbind hits the check above.
    this.target = null;

    // Each field set in the constructor is nulled, so the views can be collected even while the
    // activity object lives on. Code that reads these fields after unbind sees null.
    target.wv_videoPLayer = null;
    target.llTopBar = null;
    target.imgWhatsApp = null;
    target.imgDownload = null;
    target.imgCancel = null;
    target.imgShareAll = null;
    target.txtVideoName = null;
    target.txtVideoViews = null;
    target.progressBarFifteen = null;
    target.textViewProgressFifteen = null;
    target.llDownloadCell = null;
    target.rlRelated = null;
    target.recyclerListRelatedVideos = null;
    target.imgHome = null;
    target.imgSearch = null;
    target.imgUploadVideo = null;
    target.imgNotification = null;
    target.imgUserFeed = null;
    target.llHome = null;
    target.llSearch = null;
    target.llUploadVideo = null;
    target.llNotification = null;
    target.llUser = null;
    target.rrBottomDataCell = null;
    target.dataCellLoader = null;
    target.txtTotalLike = null;
    target.txtTotalCmt = null;
    target.txtFollow = null;
    target.imgProfilePhoto = null;
    target.txtUserName = null;
    target.imgLike = null;
    target.rlvGlobalProgressbar = null;
    target.txtComment = null;
    target.recyclerComment = null;
    target.imgUserProfile = null;
    target.svScrollView = null;
    target.llVideoMoreOption = null;
    target.imgProfileTab = null;
    target.llLike = null;
    target.llShare = null;
    target.llWhatsApp = null;
    target.llDownloads = null;
  }
}
