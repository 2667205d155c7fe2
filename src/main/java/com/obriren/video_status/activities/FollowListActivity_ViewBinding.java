/*
 * Connects FollowListActivity's view fields to the views of a layout. The constructor looks up
 * each id in source, checks its type and stores it on the activity. unbind sets the same eight
 * fields and the stored target back to null.
 */
package com.obriren.video_status.activities;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.obriren.video_status.R;

public class FollowListActivity_ViewBinding<T extends FollowListActivity> implements Unbinder {
    protected T target;

    /**
     * A lookup fails with an error naming the field when its id is absent or its view has another
     * type, so the layout must hold all eight ids.
     */
    public FollowListActivity_ViewBinding(T target, View source) {
        this.target = target;
        target.imgBackMain = Utils.findRequiredViewAsType(source, R.id.imgBackMain, "field 'imgBackMain'", ImageView.class);
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
        target.recyclerListFollow = Utils.findRequiredViewAsType(source, R.id.recyclerListFollow, "field 'recyclerListFollow'", ShimmerRecyclerView.class);
        target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeContainer'", SwipeRefreshLayout.class);
        target.NoDataFound = Utils.findRequiredViewAsType(source, R.id.NoDataFound, "field 'NoDataFound'", RelativeLayout.class);
        target.txtMessages = Utils.findRequiredViewAsType(source, R.id.txtMessages, "field 'txtMessages'", TextView.class);
        target.btnRetry = Utils.findRequiredViewAsType(source, R.id.btnRetry, "field 'btnRetry'", Button.class);
        target.rlvGlobalProgressbar = Utils.findRequiredViewAsType(source, R.id.rlvGlobalProgressbar, "field 'rlvGlobalProgressbar'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // The target doubles as the bound flag, so a second unbind call throws instead of silently
        // doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.imgBackMain = null;
        target.txtTitle = null;
        target.recyclerListFollow = null;
        target.swipeContainer = null;
        target.NoDataFound = null;
        target.txtMessages = null;
        target.btnRetry = null;
        target.rlvGlobalProgressbar = null;
        this.target = null;
    }
}
