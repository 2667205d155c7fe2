/*
 * ButterKnife view binding for VideoListByCLActivity. The constructor resolves each listed id in
 * the source view and stores the view in the matching activity field, and unbind sets every field
 * back to null. The views include a ShimmerRecyclerView inside a SwipeRefreshLayout, a
 * DraggableView with a WV_VideoPLayer, many ImageView icons, progress views, a second RecyclerView
 * and several layouts.
 */
package com.obriren.video_status.activities;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.obriren.video_status.R;
import com.obriren.video_status.viewcomponent.player.WV_VideoPLayer;
import com.github.pedrovgs.DraggableView;

public class VideoListByCLActivity_ViewBinding<T extends VideoListByCLActivity> implements Unbinder {
  protected T target;

  /**
   * The source view must already contain the activity's layout, because each lookup searches it. A
   * missing id, or one with the wrong widget type, throws with the field name in the message.
   */
  public VideoListByCLActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The list is bound as ShimmerRecyclerView, so the layout element for this id must be that
    // class or a subclass of it.
    target.recyclerListCategory = Utils.findRequiredViewAsType(source, R.id.recyclerListCategory, "field 'recyclerListCategory'", ShimmerRecyclerView.class);
    target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeContainer'", SwipeRefreshLayout.class);
    // The ids draggable_view and wv_video do not match their field names. Renaming the field or
    // the id in the layout means updating this mapping to match.
    target.draggableView = Utils.findRequiredViewAsType(source, R.id.draggable_view, "field 'draggableView'", DraggableView.class);
    target.wv_videoPLayer = Utils.findRequiredViewAsType(source, R.id.wv_video, "field 'wv_videoPLayer'", WV_VideoPLayer.class);
    target.llTopBar = Utils.findRequiredViewAsType(source, R.id.llTopBar, "field 'llTopBar'", LinearLayout.class);
    // These two use findRequiredView without a type. The fields take any View, and no type check
    // happens at bind time.
    target.mBottomLayout = Utils.findRequiredView(source, R.id.bottom_layout, "field 'mBottomLayout'");
    target.mTopLayout = Utils.findRequiredView(source, R.id.top_layout, "field 'mTopLayout'");
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.imgBack, "field 'imgBack'", ImageView.class);
    // Every icon in this run is bound as ImageView. Changing any of them to another widget type in
    // the layout makes binding throw.
    target.imgWhatsApp = Utils.findRequiredViewAsType(source, R.id.imgWhatsApp, "field 'imgWhatsApp'", ImageView.class);
    target.imgDownload = Utils.findRequiredViewAsType(source, R.id.imgDownload, "field 'imgDownload'", ImageView.class);
    target.imgCancel = Utils.findRequiredViewAsType(source, R.id.imgCancel, "field 'imgCancel'", ImageView.class);
    target.txtVideoName = Utils.findRequiredViewAsType(source, R.id.txtVideoName, "field 'txtVideoName'", TextView.class);
    target.txtVideoViews = Utils.findRequiredViewAsType(source, R.id.txtVideoViews, "field 'txtVideoViews'", TextView.class);
    target.imgShareInsta = Utils.findRequiredViewAsType(source, R.id.imgShareInsta, "field 'imgShareInsta'", ImageView.class);
    target.imgShareFacebook = Utils.findRequiredViewAsType(source, R.id.imgShareFacebook, "field 'imgShareFacebook'", ImageView.class);
    target.imgShareFbMesanger = Utils.findRequiredViewAsType(source, R.id.imgShareFbMesanger, "field 'imgShareFbMesanger'", ImageView.class);
    target.imgShareHike = Utils.findRequiredViewAsType(source, R.id.imgShareHike, "field 'imgShareHike'", ImageView.class);
    target.imgShareAll = Utils.findRequiredViewAsType(source, R.id.imgShareAll, "field 'imgShareAll'", ImageView.class);
    // A ProgressBar, a TextView and a LinearLayout, all required at bind time even if the layout
    // starts with them hidden.
    target.progressBarFifteen = Utils.findRequiredViewAsType(source, R.id.progressBarFifteen, "field 'progressBarFifteen'", ProgressBar.class);
    target.textViewProgressFifteen = Utils.findRequiredViewAsType(source, R.id.textViewProgressFifteen, "field 'textViewProgressFifteen'", TextView.class);
    target.llDownloadCell = Utils.findRequiredViewAsType(source, R.id.llDownloadCell, "field 'llDownloadCell'", LinearLayout.class);
    target.rlRelated = Utils.findRequiredViewAsType(source, R.id.rlRelated, "field 'rlRelated'", RelativeLayout.class);
    // Bound as a plain RecyclerView, unlike recyclerListCategory, which must be a
    // ShimmerRecyclerView.
    target.recyclerListRelatedVideos = Utils.findRequiredViewAsType(source, R.id.recyclerListRelatedVideos, "field 'recyclerListRelatedVideos'", RecyclerView.class);
    target.llAdView = Utils.findRequiredViewAsType(source, R.id.llAdView, "field 'llAdView'", LinearLayout.class);
    // The rest are the shared progress overlay, a bottom cell with its own ProgressBar, and a
    // NoDataFound layout alongside a message TextView and a retry Button.
    target.rlvGlobalProgressbar = Utils.findRequiredViewAsType(source, R.id.rlvGlobalProgressbar, "field 'rlvGlobalProgressbar'", RelativeLayout.class);
    target.rrBottomDataCell = Utils.findRequiredViewAsType(source, R.id.rrBottomDataCell, "field 'rrBottomDataCell'", RelativeLayout.class);
    target.dataCellLoader = Utils.findRequiredViewAsType(source, R.id.dataCellLoader, "field 'dataCellLoader'", ProgressBar.class);
    target.NoDataFound = Utils.findRequiredViewAsType(source, R.id.NoDataFound, "field 'NoDataFound'", RelativeLayout.class);
    target.txtMessages = Utils.findRequiredViewAsType(source, R.id.txtMessages, "field 'txtMessages'", TextView.class);
    target.btnRetry = Utils.findRequiredViewAsType(source, R.id.btnRetry, "field 'btnRetry'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls the fields in the same order they were bound, so the activity no longer holds these
    // views after unbind.
    target.recyclerListCategory = null;
    target.swipeContainer = null;
    target.draggableView = null;
    target.wv_videoPLayer = null;
    target.llTopBar = null;
    target.mBottomLayout = null;
    target.mTopLayout = null;
    target.imgBack = null;
    target.imgWhatsApp = null;
    target.imgDownload = null;
    target.imgCancel = null;
    target.txtVideoName = null;
    target.txtVideoViews = null;
    target.imgShareInsta = null;
    target.imgShareFacebook = null;
    target.imgShareFbMesanger = null;
    target.imgShareHike = null;
    target.imgShareAll = null;
    target.progressBarFifteen = null;
    target.textViewProgressFifteen = null;
    target.llDownloadCell = null;
    target.rlRelated = null;
    target.recyclerListRelatedVideos = null;
    target.llAdView = null;
    target.rlvGlobalProgressbar = null;
    target.rrBottomDataCell = null;
    target.dataCellLoader = null;
    target.NoDataFound = null;
    target.txtMessages = null;
    target.btnRetry = null;

    // Clearing target last is what makes the null check above fail on a repeated call.
    this.target = null;
  }
}
