/*
 * Binds the five views of a comment cell into a CommentsAdapter.MainViewHolder and releases them
 * on unbind. The constructor finds each view by id within the inflated cell and assigns it to the
 * holder, failing at once if a view is missing or has the wrong type; unbind nulls the same fields
 * and drops its reference to the holder.
 */
package com.obriren.video_status.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriren.video_status.R;

public class CommentsAdapter$MainViewHolder_ViewBinding<T extends CommentsAdapter.MainViewHolder> implements Unbinder {
    protected T target;

    public CommentsAdapter$MainViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.imgUserProfile = Utils.findRequiredViewAsType(source, R.id.imgUserProfile, "field 'imgUserProfile'", ImageView.class);
        // The field txtUserName is filled from the view with id txtUserNameMain, not from an id
        // matching its name.
        target.txtUserName = Utils.findRequiredViewAsType(source, R.id.txtUserNameMain, "field 'txtUserName'", TextView.class);
        target.txtUserCmtTime = Utils.findRequiredViewAsType(source, R.id.txtUserCmtTime, "field 'txtUserCmtTime'", TextView.class);
        target.llCommentsCell = Utils.findRequiredViewAsType(source, R.id.llCommentsCell, "field 'llCommentsCell'", LinearLayout.class);
        target.txtUserComments = Utils.findRequiredViewAsType(source, R.id.txtUserComments, "field 'txtUserComments'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A repeated unbind sees the cleared reference and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.imgUserProfile = null;
        target.txtUserName = null;
        target.txtUserCmtTime = null;
        target.llCommentsCell = null;
        target.txtUserComments = null;

        this.target = null;
    }
}
