/*
 * Binds the five views of a follow-list cell into a FollowListAdapter.MainViewHolder and releases
 * them on unbind. The constructor finds each view by id in the inflated cell, including the
 * whole-cell layout that takes taps, and fails at once when one is missing or has the wrong type;
 * unbind nulls the fields and drops the holder reference.
 */
package com.obriren.video_status.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriren.video_status.R;

public class FollowListAdapter$MainViewHolder_ViewBinding<T extends FollowListAdapter.MainViewHolder> implements Unbinder {
    protected T target;

    public FollowListAdapter$MainViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.rlUSerCell = Utils.findRequiredViewAsType(source, R.id.rlUSerCell, "field 'rlUSerCell'", RelativeLayout.class);
        target.imgProfilePhoto = Utils.findRequiredViewAsType(source, R.id.imgProfilePhoto, "field 'imgProfilePhoto'", ImageView.class);
        target.txtUserName = Utils.findRequiredViewAsType(source, R.id.txtUserName, "field 'txtUserName'", TextView.class);
        target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
        target.txtFollow = Utils.findRequiredViewAsType(source, R.id.txtFollow, "field 'txtFollow'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Calling unbind a second time finds the reference cleared and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rlUSerCell = null;
        target.imgProfilePhoto = null;
        target.txtUserName = null;
        target.txtName = null;
        target.txtFollow = null;

        this.target = null;
    }
}
