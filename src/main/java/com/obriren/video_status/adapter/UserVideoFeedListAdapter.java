/*
 * Feeds a RecyclerView grid of a user's videos, where a null list entry marks a loading row drawn
 * with a progress layout. Each video cell shows a GlideHelper thumbnail and a view count. A status
 * icon is tinted from the item's statusCode. Rows are sized from a third of the screen width in
 * onCreateViewHolder, and taps on a cell go to the listener set through setListener, with its
 * position.
 */
package com.obriren.video_status.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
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

public class UserVideoFeedListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "UserVideoFeedListAdapter";
    private List<Object> items;
    private Context context;
    private final int TYPE_ITEM = 0;
    private final int TYPE_PROGRESS = 1;
    private UserCellClickListener listener;
    /**
     * The constructor always overwrites this starting value with a third of the screen width.
     */
    private int cellSize = 100;

    // Constructor
    public UserVideoFeedListAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;

        // A screen width of 1080 px gives 360, which is three cells across.
        cellSize = UiUtils.getScreenWidth(context) / 3;
    }

    public void setListener(UserCellClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry selects the progress layout. Any other entry must be a VideoItem.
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
                        // isHeader is always true here. The listener must be set before a cell is
                        // tapped.
                        listener.onCellClick(position, true);
                    }
                });

                GlideHelper.with(context)
                        .load(video.thumbnail)
                        .placeholder(R.drawable.holder)
                        .error(R.drawable.holder)
                        .into(cellHolder.imgVideoImage);

                cellHolder.txtVideoView.setText(video.randomView);

                // Code "0" tints the icon yellow, "1" green and "2" red. For any other code no
                // filter is applied here, so the icon keeps the filter it already had.
                if(video.statusCode.equals("0")) {
                    cellHolder.imgVideoInfo.setColorFilter(ContextCompat.getColor(context, R.color.status_yellow));
                } else if(video.statusCode.equals("1")) {
                    cellHolder.imgVideoInfo.setColorFilter(ContextCompat.getColor(context, R.color.status_green));
                } else if(video.statusCode.equals("2")) {
                    cellHolder.imgVideoInfo.setColorFilter(ContextCompat.getColor(context, R.color.status_red));
                } return;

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
                View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_user_feed_video, parent, false);
                // A cell is cellSize wide and 1.5 times that tall: a size of 360 gives 360 by 540.
                itemLayoutView.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize + (cellSize / 2)));
                holder = new MainViewHolder(itemLayoutView);
                break;

            case TYPE_PROGRESS:
                //Inflating progress bar layout
                View progressView = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);
                holder = new UserProgressViewHolder(progressView);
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
        @BindView(R.id.imgVideoInfo)
        ImageView imgVideoInfo;

        public MainViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            ButterKnife.bind(this, itemLayoutView);
        }
    }

    /**
     * Holds the progress layout. It has no annotated fields, so the bind call sets nothing.
     */
    public static class UserProgressViewHolder extends RecyclerView.ViewHolder {

        public UserProgressViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            ButterKnife.bind(this, itemLayoutView);
        }
    }

    public interface UserCellClickListener {
        void onCellClick(int position, boolean isHeader);
    }

}
