/*
 * Looks up each view that SearchVideoListByCLActivity needs in an inflated source view and stores
 * it in the matching field of the target activity. unbind later clears those fields. The
 * constructor must run after the layout is in place, since every lookup is mandatory. unbind may
 * run only once. The stored target reference links the two steps, and a null target marks the
 * bindings as already cleared.
 */
package com.obriren.video_status.activities;

import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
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
import com.github.pedrovgs.DraggableView;

/**
 * Generic over the activity type, so a subclass of SearchVideoListByCLActivity can be bound with
 * the same code. The fields it writes are assigned directly, so they must be visible from this
 * package.
 */
public class SearchVideoListByCLActivity_ViewBinding<T extends SearchVideoListByCLActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind succeeds; unbind sets it to null and uses that null to
   * detect a second call.
   */
  protected T target;

  /**
   * Each lookup uses the Butter Knife helper that throws IllegalStateException naming the field
   * when the id is absent from source or the view found is not of the requested class. A layout
   * missing any of these thirty-six views therefore fails here rather than leaving a null field
   * for later code.
   */
  public SearchVideoListByCLActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerListCategory = Utils.findRequiredViewAsType(source, R.id.recyclerListCategory, "field 'recyclerListCategory'", RecyclerView.class);
    target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeContainer'", SwipeRefreshLayout.class);
    // The layout id and the field name differ here (draggable_view to draggableView, and wv_video
    // to wv_videoPLayer on the next line). The quoted field name is what appears in the error if
    // the lookup fails.
    target.draggableView = Utils.findRequiredViewAsType(source, R.id.draggable_view, "field 'draggableView'", DraggableView.class);
    target.wv_videoPLayer = Utils.findRequiredViewAsType(source, R.id.wv_video, "field 'wv_videoPLayer'", WV_VideoPLayer.class);
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.imgBack, "field 'imgBack'", ImageView.class);
    target.imgWhatsApp = Utils.findRequiredViewAsType(source, R.id.imgWhatsApp, "field 'imgWhatsApp'", ImageView.class);
    target.imgDownload = Utils.findRequiredViewAsType(source, R.id.imgDownload, "field 'imgDownload'", ImageView.class);
    target.imgCancel = Utils.findRequiredViewAsType(source, R.id.imgCancel, "field 'imgCancel'", ImageView.class);
    target.txtVideoName = Utils.findRequiredViewAsType(source, R.id.txtVideoName, "field 'txtVideoName'", TextView.class);
    target.txtVideoViews = Utils.findRequiredViewAsType(source, R.id.txtVideoViews, "field 'txtVideoViews'", TextView.class);
    target.imgShareAll = Utils.findRequiredViewAsType(source, R.id.imgShareAll, "field 'imgShareAll'", ImageView.class);
    target.progressBarFifteen = Utils.findRequiredViewAsType(source, R.id.progressBarFifteen, "field 'progressBarFifteen'", ProgressBar.class);
    target.textViewProgressFifteen = Utils.findRequiredViewAsType(source, R.id.textViewProgressFifteen, "field 'textViewProgressFifteen'", TextView.class);
    target.llDownloadCell = Utils.findRequiredViewAsType(source, R.id.llDownloadCell, "field 'llDownloadCell'", LinearLayout.class);
    target.rlRelated = Utils.findRequiredViewAsType(source, R.id.rlRelated, "field 'rlRelated'", RelativeLayout.class);
    target.recyclerListRelatedVideos = Utils.findRequiredViewAsType(source, R.id.recyclerListRelatedVideos, "field 'recyclerListRelatedVideos'", RecyclerView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rlvGlobalProgressbar = Utils.findRequiredViewAsType(source, R.id.rlvGlobalProgressbar, "field 'rlvGlobalProgressbar'", RelativeLayout.class);
    target.rrBottomDataCell = Utils.findRequiredViewAsType(source, R.id.rrBottomDataCell, "field 'rrBottomDataCell'", RelativeLayout.class);
    target.dataCellLoader = Utils.findRequiredViewAsType(source, R.id.dataCellLoader, "field 'dataCellLoader'", ProgressBar.class);
    target.txtTotalLike = Utils.findRequiredViewAsType(source, R.id.txtTotalLike, "field 'txtTotalLike'", TextView.class);
    target.txtTotalCmt = Utils.findRequiredViewAsType(source, R.id.txtTotalCmt, "field 'txtTotalCmt'", TextView.class);
    target.txtFollow = Utils.findRequiredViewAsType(source, R.id.txtFollow, "field 'txtFollow'", TextView.class);
    target.imgProfilePhoto = Utils.findRequiredViewAsType(source, R.id.imgProfilePhoto, "field 'imgProfilePhoto'", ImageView.class);
    target.txtUserName = Utils.findRequiredViewAsType(source, R.id.txtUserName, "field 'txtUserName'", TextView.class);
    target.imgLike = Utils.findRequiredViewAsType(source, R.id.imgLike, "field 'imgLike'", ImageView.class);
    target.txtComment = Utils.findRequiredViewAsType(source, R.id.txtComment, "field 'txtComment'", TextView.class);
    target.recyclerComment = Utils.findRequiredViewAsType(source, R.id.recyclerComment, "field 'recyclerComment'", RecyclerView.class);
    target.imgUserProfile = Utils.findRequiredViewAsType(source, R.id.imgUserProfile, "field 'imgUserProfile'", ImageView.class);
    target.svScrollView = Utils.findRequiredViewAsType(source, R.id.svScrollView, "field 'svScrollView'", NestedScrollView.class);
    target.llVideoMoreOption = Utils.findRequiredViewAsType(source, R.id.llVideoMoreOption, "field 'llVideoMoreOption'", LinearLayout.class);
    target.llLike = Utils.findRequiredViewAsType(source, R.id.llLike, "field 'llLike'", LinearLayout.class);
    target.llShare = Utils.findRequiredViewAsType(source, R.id.llShare, "field 'llShare'", LinearLayout.class);
    target.llWhatsApp = Utils.findRequiredViewAsType(source, R.id.llWhatsApp, "field 'llWhatsApp'", LinearLayout.class);
    target.llDownloads = Utils.findRequiredViewAsType(source, R.id.llDownloads, "field 'llDownloads'", LinearLayout.class);
  }

  /**
   * Releases the view references so the activity no longer holds them after its views are gone; a
   * second call is rejected by the guard below.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // Reading the field into a local first lets one null check guard the whole method. After a
    // successful unbind this.target is null, so a second call throws here before touching any
    // field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clears the same thirty-six fields the constructor set, so code in the activity that reads
    // them after unbind sees null.
    target.recyclerListCategory = null;
    target.swipeContainer = null;
    target.draggableView = null;
    target.wv_videoPLayer = null;
    target.imgBack = null;
    target.imgWhatsApp = null;
    target.imgDownload = null;
    target.imgCancel = null;
    target.txtVideoName = null;
    target.txtVideoViews = null;
    target.imgShareAll = null;
    target.progressBarFifteen = null;
    target.textViewProgressFifteen = null;
    target.llDownloadCell = null;
    target.rlRelated = null;
    target.recyclerListRelatedVideos = null;
    target.searchView = null;
    target.toolbar = null;
    target.rlvGlobalProgressbar = null;
    target.rrBottomDataCell = null;
    target.dataCellLoader = null;
    target.txtTotalLike = null;
    target.txtTotalCmt = null;
    target.txtFollow = null;
    target.imgProfilePhoto = null;
    target.txtUserName = null;
    target.imgLike = null;
    target.txtComment = null;
    target.recyclerComment = null;
    target.imgUserProfile = null;
    target.svScrollView = null;
    target.llVideoMoreOption = null;
    target.llLike = null;
    target.llShare = null;
    target.llWhatsApp = null;
    target.llDownloads = null;

    // Cleared last, after every field is nulled, so the guard above only trips once an unbind has
    // fully completed.
    this.target = null;
  }
}
