/*
 * Feeds a RecyclerView grid of video thumbnails, where a null list entry stands for a loading row
 * drawn with a progress layout. getItemViewType picks the row kind from the entry.
 * onCreateViewHolder inflates and sizes the matching layout, and onBindViewHolder fills video
 * cells with a thumbnail loaded through GlideHelper and a view count. Cell clicks go to the
 * listener given by setListener, with the cell's position.
 */
package com.obriren.video_status.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriren.video_status.GlideHelper;
import com.obriren.video_status.R;
import com.obriren.video_status.util.UiUtils;
import com.obriren.video_status.model.VideoItem;

import java.util.List;

public class RanDumUserVideoFeedListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "RanDumUserVideoFeedListAdapter";
    /**
     * Holds VideoItem objects for normal cells and null for a progress row; the adapter reads this
     * list but never changes it.
     */
    private List<Object> items;
    private Context context;
    private final int TYPE_ITEM = 0;
    private final int TYPE_PROGRESS = 1;
    private RanDumCellClickListener listener;
    /**
     * The 100 is only a starting value, since the constructor always replaces it with a third of
     * the screen width.
     */
    private int cellSize = 100;

    // Constructor
    public RanDumUserVideoFeedListAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;

        // A 1080 px wide screen gives cellSize 360, so three cells fill one row.
        cellSize = UiUtils.getScreenWidth(context) / 3;
    }

    public void setListener(RanDumCellClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only a null entry counts as a progress row; any other entry is cast to VideoItem when
        // bound.
        return items.get(position) == null ? TYPE_PROGRESS : TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case TYPE_ITEM:
                final MainViewHolder cellHolder = (MainViewHolder) holder;
                final VideoItem video = (VideoItem) items.get(position);

                cellHolder.cell_category.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is captured when the cell is bound, and isHeader is always
                        // true here. setListener must run before any cell is clicked.
                        listener.onCellClick(position, true);
                    }
                });

                GlideHelper.with(context)
                        .load(video.thumbnail)
                        .placeholder(R.drawable.holder)
                        .error(R.drawable.holder)
                        .into(cellHolder.imgVideoImage);

                cellHolder.txtVideoView.setText(video.randomView);

                break;
            // The progress row has no data to bind.
            case TYPE_PROGRESS:

                break;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_ITEM:
                //Inflating recycle view item layout
                View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_randum_user_feed_video, parent, false);
                // Each cell is cellSize wide and half again as tall, so 360 becomes 360 by 540.
                itemLayoutView.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize + (cellSize / 2)));
                holder = new MainViewHolder(itemLayoutView);
                break;

            case TYPE_PROGRESS:
                //Inflating progress bar layout
                View progressView = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);
                holder = new RanDumProgressViewHolder(progressView);
                break;
        }
        return holder;
    }


    public static class MainViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.cell_category)
        LinearLayout cell_category;
        @BindView(R.id.imgVideoImage)
        ImageView imgVideoImage;
        @BindView(R.id.txtVideoView)
        TextView txtVideoView;

        public MainViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            ButterKnife.bind(this, itemLayoutView);
        }
    }

    /**
     * Holds the progress layout; it has no bound fields, so the bind call fills nothing.
     */
    public static class RanDumProgressViewHolder extends RecyclerView.ViewHolder {

        public RanDumProgressViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            ButterKnife.bind(this, itemLayoutView);
        }
    }

    /**
     * Both adapter row kinds report clicks through this single callback.
     */
    public interface RanDumCellClickListener {
        void onCellClick(int position, boolean isHeader);
    }

}
