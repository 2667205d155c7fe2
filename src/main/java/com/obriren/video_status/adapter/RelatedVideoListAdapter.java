/*
 * Lists related videos in a RecyclerView using one row layout per item. onCreateViewHolder
 * inflates the cell_related_video layout. onBindViewHolder casts each entry to VideoItem and fills
 * the title, the category, a view-count label and a GlideHelper thumbnail. A tap on the card
 * reports the row position to the listener set through setListener.
 */
package com.obriren.video_status.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriren.video_status.GlideHelper;
import com.obriren.video_status.R;
import com.obriren.video_status.model.VideoItem;

import java.util.List;

public class RelatedVideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "RelatedVideoListAdapter";
    private List<Object> items;
    private Context context;
    private final int TYPE_ITEM = 0;
    private RelatedCellClickListener listener;

    // Constructor
    public RelatedVideoListAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
    }

    public void setListener(RelatedCellClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row has the same kind, so the list must hold only VideoItem objects and no null
        // entries.
        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        switch (getItemViewType(position)) {
            case TYPE_ITEM:
                final MainViewHolder cellHolder = (MainViewHolder) holder;
                final VideoItem video = (VideoItem) items.get(position);

                cellHolder.txtVideoName.setText(video.title);
                cellHolder.txtCategoryName.setText(video.categoryName);
                // The field named for language shows the view count: a randomView of 120 gives the
                // text "120 Views".
                cellHolder.txtVideoLanguage.setText(video.randomView + " Views");

                cellHolder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position comes from bind time and isHeader is always true. A
                        // listener must be set before the first tap.
                        listener.onCellClick(position, true);
                    }
                });

                GlideHelper.with(context)
                        .load(video.thumbnail)
                        .placeholder(R.drawable.smiling)
                        .error(R.drawable.smiling)
                        .into(cellHolder.imgVideoImage);

                break;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_ITEM:
                //Inflating recycle view item layout
                View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_related_video, parent, false);
                holder = new MainViewHolder(itemLayoutView);
                break;
        }
        return holder;
    }


    public static class MainViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.card_view)
        LinearLayout cardView;
        @BindView(R.id.txtVideoName)
        TextView txtVideoName;
        @BindView(R.id.txtCategoryName)
        TextView txtCategoryName;
        @BindView(R.id.txtVideoLanguage)
        TextView txtVideoLanguage;
        @BindView(R.id.imgVideoImage)
        ImageView imgVideoImage;

        public MainViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            ButterKnife.bind(this, itemLayoutView);
        }
    }

    public interface RelatedCellClickListener {
        void onCellClick(int position, boolean isHeader);
    }

}
