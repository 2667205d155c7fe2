/*
 * Feeds a RecyclerView from a mixed list: each VideoItem becomes a video row and each null entry a
 * loading row. getItemViewType picks the row kind, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills video rows with GlideHelper images and item text. Taps on the
 * category area go to the OnCellClickListener; taps on the user name open that user's feed screen.
 */
package com.obriren.video_status.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.obriren.video_status.activities.RanDumUserFeedActivity;
import com.obriren.video_status.model.VideoItem;
import com.obriren.video_status.util.AppConstants;
import com.obriren.video_status.util.UiUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

// our feed screen adapter class
public class VideoFeedListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "VideoFeedListAdapter";
    /**
     * Codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private Context context;
    /**
     * A null list shows no rows; a null entry marks a loading row.
     */
    private List<Object> items;
    private int screenWidth = 100;

    //This interface to handle cell on click
    private OnCellClickListener listener;

    // constructor to init adapter
    public VideoFeedListAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
        screenWidth = UiUtils.getScreenWidth(context);
    }

    /**
     * Must be set before a category area is tapped, since the click handler calls the listener
     * without a null check.
     */
    public void setListener(OnCellClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return (items == null ? 0 : items.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type other than the two codes, which getItemViewType never
        // returns.
        RecyclerView.ViewHolder vh = null;
        View view;
        switch (viewType) {
            case VIEW_TYPE_ITEM:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_video_t, parent, false);
                vh = new MainViewHolder(view);
                break;

            case VIEW_TYPE_LOADING:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);
                vh = new LoadingViewHolder(view);
                break;
        }

        return vh;
    }

    @Override
    public int getItemViewType(int position) {
        // Any non-null entry is cast to VideoItem when bound.
        return items.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_ITEM) {
            MainViewHolder holder = (MainViewHolder) viewHolder;

            // get the current item
            VideoItem item = (VideoItem) items.get(position);
            Log.e("Error",item.videoId);

            // on click of category layout
            holder.cell_category.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the position captured at bind time, with the flag always true.
                    listener.onCellClick(position, true);
                }
            });

            // to load thumbnail image
            GlideHelper.with(context)
                    .load(item.thumbnail)
                    .placeholder(R.drawable.holder)
                    .error(R.drawable.holder)
                    .into(holder.imgVideoImage);

            // to load user profile photo
            GlideHelper.with(context)
                    .load(item.profileImg)
                    .error(R.drawable.user)
                    .into(holder.imgProfilePhoto);

            holder.txtVideoName.setText(item.title);
            // Joins the view count and posted time, e.g. randomView "120" and postedTime "5m" give
            // "120 Views - 5m"; the category line below shows the posted time again.
            holder.txtVideoViews.setText(item.randomView + " Views - " + item.postedTime);
            holder.txtVideoCategory.setText(item.postedTime);
            // Shows the username, falling back to the display name when UiUtils.isNullOrEmpty
            // reports the username as empty.
            holder.txtUserName.setText(!UiUtils.isNullOrEmpty(item.username) ? item.username :
                    item.name);

            holder.txtUserName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The user id is read from the list at tap time, at the position captured when
                    // bound; the label stays disabled until startActivity and the transition call
                    // return.
                    view.setEnabled(false);
                    // The target user is passed through the static AppConstants.profileUserId field,
                    // which must be set before the activity starts.
                    AppConstants.profileUserId=((VideoItem) items.get(position)).userId;
                    // The context must be an Activity, since it is cast to one below to apply the
                    // slide transition.
                    Intent intent = new Intent(context, RanDumUserFeedActivity.class);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_from_right,R.anim.slide_to_left);
                    view.setEnabled(true);
                }
            });
        }
    }

    //This interface for cell on click handle
    public interface OnCellClickListener {
        /**
         * Gets the adapter position of the tapped row; this adapter always passes true as isError.
         */
        void onCellClick(int position, boolean isError);
    }

    // class for our loading items
    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    // class for our video feed views
    public static class MainViewHolder extends RecyclerView.ViewHolder {
        /**
         * Fields are package-private so the binding class in this package can assign them.
         */
        @BindView(R.id.cell_category)
        LinearLayout cell_category;

        @BindView(R.id.imgVideoImage)
        ImageView imgVideoImage;

        @BindView(R.id.txtVideoName)
        TextView txtVideoName;

        @BindView(R.id.txtVideoViews)
        TextView txtVideoViews;

        @BindView(R.id.txtVideoCategory)
        TextView txtVideoCategory;

        @BindView(R.id.imgProfilePhoto)
        CircleImageView imgProfilePhoto;

        @BindView(R.id.txtUserNameMain)
        TextView txtUserName;

        /**
         * ButterKnife.bind fills the annotated fields from the row view, so they are usable as
         * soon as the constructor returns.
         */
        public MainViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
