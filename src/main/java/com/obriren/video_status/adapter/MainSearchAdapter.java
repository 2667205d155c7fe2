/*
 * Feeds the asymmetric search grid from two parallel lists. The grid reads a DemoItem span for
 * each position through getItem, while onBindViewHolder loads the VideoItem thumbnail at the same
 * index into the cell's image with Glide. demoItems therefore needs at least as many entries as
 * items. Both touch gestures go to one listener, told apart by the boolean it gets.
 */
package com.obriren.video_status.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obriren.video_status.GlideHelper;
import com.obriren.video_status.R;
import com.obriren.video_status.model.VideoItem;
import com.obriren.video_status.viewcomponent.strageedview.DemoItem;
import com.obriren.video_status.viewcomponent.strageedview.asymmetricgridview.AGVRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Cells of the search grid: one video thumbnail per entry of items, sized by the DemoItem slot at
 * the same position. A tap hands the cell to the listener with isVideo false, a long press with
 * isVideo true.
 */
public class MainSearchAdapter extends AGVRecyclerViewAdapter<MainSearchAdapter.ViewHolder> {

    private Context context;
    /**
     * Span per position, read by the grid layout; it uses the same indexes as items.
     */
    private List<DemoItem> demoItems;
    /**
     * Every entry is cast to VideoItem when bound, so the list may hold only VideoItem values.
     */
    private ArrayList<Object> items;
    private OnItemClickListener listener;

    public MainSearchAdapter(Context context, List<DemoItem> demoItems, ArrayList<Object> items) {
        this.context = context;
        this.demoItems = demoItems;
        this.items = items;
    }

    public interface OnItemClickListener {
        void onItemAction(View view, boolean isVideo, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The count comes from items alone, not demoItems; a null list gives an empty grid.
        return items == null ? 0 : items.size();
    }

    @Override
    public DemoItem getItem(int position) {
        // No range check: a position past the end of demoItems throws IndexOutOfBoundsException.
        return demoItems.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_search_video, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        VideoItem item = (VideoItem) items.get(position);

        GlideHelper.with(context)
                .load(item.thumbnail)
                .placeholder(R.drawable.holder)
                .error(R.drawable.holder)
                .into(holder.imgVideoImage);

        // The grid's row layout owns the cell's root view, so the listeners sit on the thumbnail.
        holder.imgVideoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // position is the index captured when this cell was bound.
                    listener.onItemAction(v, false, position);
                }
            }
        });
        holder.imgVideoImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemAction(v, true, position);
                }
                // Returning true consumes the long press, so the click listener does not also fire
                // when the finger lifts.
                return true;
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgVideoImage;

        public ViewHolder(View itemView) {
            super(itemView);
            imgVideoImage = itemView.findViewById(R.id.imgVideoImage);
        }
    }
}
