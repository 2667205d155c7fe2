package com.obriren.video_status.viewcomponent.strageedview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves the given space in pixels below every row of the grid.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int padding;

    public SpacingItemDecoration(int padding) {
        this.padding = padding;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom is set. RecyclerView clears the rect before each decoration, so left,
        // top and right stay zero.
        outRect.bottom = padding;
    }
}
