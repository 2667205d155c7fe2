package com.obriren.video_status.viewcomponent.strageedview.asymmetricgridview;

import android.support.v7.widget.RecyclerView;

import com.felipecsl.asymmetricgridview.library.model.AsymmetricItem;

/**
 * An adapter of grid cells for AsymmetricAdapter: each position is one cell, and getItem tells how
 * many columns and rows that cell spans.
 */
public abstract class AGVRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * AsymmetricAdapter clamps the spans read here: each is at least 1, and the column span is at
     * most the grid's column count.
     */
    public abstract AsymmetricItem getItem(int position);
}
