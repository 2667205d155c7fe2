/*
 * Looks up each required child view of the fragment's layout by resource id, casts it to its
 * widget type and stores it in the matching field of the target fragment, then releases those
 * references when unbound. The constructor must run before the fragment reads any of these view
 * fields. unbind nulls every field and the stored target, so a second unbind call throws.
 */
package com.obriren.video_status.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriren.video_status.R;

/**
 * The type parameter lets the same binding fill these fields on any subclass of
 * VideoUploadFragment.
 */
public class VideoUploadFragment_ViewBinding<T extends VideoUploadFragment> implements Unbinder {
    /**
     * Kept so unbind reaches the same fragment; a null value marks the bindings as already
     * cleared.
     */
    protected T target;

    /**
     * source is the root view searched for each id; findRequiredViewAsType throws, with the quoted
     * field description in its message, when an id is absent or has another type, so a layout
     * mismatch fails here rather than later as a null field.
     */
    public VideoUploadFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.llVideoUploadCell = Utils.findRequiredViewAsType(source, R.id.llVideoUploadCell, "field 'llVideoUploadCell'", LinearLayout.class);
        target.txtPickUpload = Utils.findRequiredViewAsType(source, R.id.txtPickUpload, "field 'txtPickUpload'", TextView.class);
        target.txtRetry = Utils.findRequiredViewAsType(source, R.id.txtRetry, "field 'txtRetry'", TextView.class);
        target.imgVideoImage = Utils.findRequiredViewAsType(source, R.id.imgVideoImage, "field 'imgVideoImage'", ImageView.class);
        target.txtVideoName = Utils.findRequiredViewAsType(source, R.id.txtVideoName, "field 'txtVideoName'", TextView.class);
        target.txtUploadInfo = Utils.findRequiredViewAsType(source, R.id.txtUploadInfo, "field 'txtUploadInfo'", TextView.class);
        target.uploadProgress = Utils.findRequiredViewAsType(source, R.id.uploadProgress, "field 'uploadProgress'", ProgressBar.class);
        target.txtCategoryName = Utils.findRequiredViewAsType(source, R.id.txtCategoryName, "field 'txtCategoryName'", TextView.class);
        // Field and id names differ here: txtUserName is bound to the txtUserNameMain id, and
        // txtDisplayName below to txtDisplayNameMain.
        target.txtUserName = Utils.findRequiredViewAsType(source, R.id.txtUserNameMain, "field 'txtUserName'", TextView.class);
        target.txtDisplayName = Utils.findRequiredViewAsType(source, R.id.txtDisplayNameMain, "field 'txtDisplayName'", TextView.class);
        target.imgProfilePhoto = Utils.findRequiredViewAsType(source, R.id.imgProfilePhoto, "field 'imgProfilePhoto'", ImageView.class);
        target.rlvGlobalProgressbar = Utils.findRequiredViewAsType(source, R.id.rlvGlobalProgressbar, "field 'rlvGlobalProgressbar'", RelativeLayout.class);
        target.txtVideoCount = Utils.findRequiredViewAsType(source, R.id.txtVideoCount, "field 'txtVideoCount'", TextView.class);
        target.txtViewsCount = Utils.findRequiredViewAsType(source, R.id.txtViewsCount, "field 'txtViewsCount'", TextView.class);
        target.txtFollowersCount = Utils.findRequiredViewAsType(source, R.id.txtFollowersCount, "field 'txtFollowersCount'", TextView.class);
        target.txtFollowingCount = Utils.findRequiredViewAsType(source, R.id.txtFollowingCount, "field 'txtFollowingCount'", TextView.class);
        target.llFollowers = Utils.findRequiredViewAsType(source, R.id.llFollowers, "field 'llFollowers'", LinearLayout.class);
        target.llFollowing = Utils.findRequiredViewAsType(source, R.id.llFollowing, "field 'llFollowing'", LinearLayout.class);
        target.txtProfileBio = Utils.findRequiredViewAsType(source, R.id.txtProfileBio, "field 'txtProfileBio'", TextView.class);
        target.txtResult = Utils.findRequiredViewAsType(source, R.id.txtResult, "field 'txtResult'", TextView.class);
        target.imgCancel = Utils.findRequiredViewAsType(source, R.id.imgCancel, "field 'imgCancel'", ImageView.class);
        target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeContainer'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        // Read into a local so the check and the clearing work on one reference.
        T target = this.target;
        // Reached on any unbind after the first, because the target field was nulled then.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling each field drops the fragment's hold on these views so they can be freed even
        // while the fragment object lives on.
        target.llVideoUploadCell = null;
        target.txtPickUpload = null;
        target.txtRetry = null;
        target.imgVideoImage = null;
        target.txtVideoName = null;
        target.txtUploadInfo = null;
        target.uploadProgress = null;
        target.txtCategoryName = null;
        target.txtUserName = null;
        target.txtDisplayName = null;
        target.imgProfilePhoto = null;
        target.rlvGlobalProgressbar = null;
        target.txtVideoCount = null;
        target.txtViewsCount = null;
        target.txtFollowersCount = null;
        target.txtFollowingCount = null;
        target.llFollowers = null;
        target.llFollowing = null;
        target.txtProfileBio = null;
        target.txtResult = null;
        target.imgCancel = null;
        target.swipeContainer = null;

        // Cleared last, after all fields, so any repeat call is caught by the check above.
        this.target = null;
    }
}
