/*
 * Binds NotificationItem values to rows of a single layout, one row per item. onBindViewHolder
 * copies the name, text and time into text views and loads the profile photo with Glide. It shows
 * the video thumbnail only when that URL is non-empty. Each bind attaches a fresh click listener
 * to the row container, which reports the row index to the optional OnItemClickListener.
 */
package com.obriren.video_status.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obriren.video_status.GlideHelper;
import com.obriren.video_status.R;
import com.obriren.video_status.model.NotificationItem;
import com.obriren.video_status.util.UiUtils;

import java.util.ArrayList;

/**
 * Notification rows: the sender's photo and name, the notification text and time, and the video's
 * thumbnail. A tap on a row goes to the listener with its position.
 */
public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.MainViewHolder> {
    private static final String TAG = "NotificationListAdapter";

    private Context context;
    /**
     * Kept by reference from the constructor; a null list counts as no rows.
     */
    private ArrayList<NotificationItem> items;
    private OnItemClickListener listener;

    public NotificationListAdapter(Context context, ArrayList<NotificationItem> items) {
        this.context = context;
        this.items = items;
    }

    public interface OnItemClickListener {
        /**
         * From this adapter, isItemSelected is always true.
         */
        void onItemAction(int position, boolean isItemSelected);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every position uses the same row layout; the adapter defines no other view types.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_notification, parent, false);
        return new MainViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, final int position) {
        NotificationItem item = items.get(position);
        // Text is set on every bind, so a recycled row never keeps the previous item's text.
        holder.txtUserName.setText(item.username);
        holder.txtNotifyString.setText(item.notifyString);
        holder.txtNotifyTime.setText(item.notifyTime);

        // The user drawable shows both while the photo loads and when the load fails.
        GlideHelper.with(context)
                .load(item.profileImg)
                .placeholder(R.drawable.user)
                .error(R.drawable.user)
                .into(holder.imgProfilePhoto);

        // The thumbnail is hidden when the notification has no video image.
        if (UiUtils.isNullOrEmpty(item.videoThumbnail)) {
            // GONE rather than INVISIBLE, so the row takes back the thumbnail's space.
            holder.imgVideoImage.setVisibility(View.GONE);
        } else {
            // Visibility has to be reset here, because an earlier item without a thumbnail may
            // have hidden this recycled row's image.
            holder.imgVideoImage.setVisibility(View.VISIBLE);
            GlideHelper.with(context)
                    .load(item.videoThumbnail)
                    .placeholder(R.drawable.holder)
                    .error(R.drawable.holder)
                    .into(holder.imgVideoImage);
        }

        // The listener is replaced on each bind; position is the index at bind time.
        holder.rlNotificationCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemAction(position, true);
                }
            }
        });
    }

    /**
     * Looks up the six views once per inflated row, so binding does no lookups.
     */
    public static class MainViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlNotificationCell;
        ImageView imgProfilePhoto;
        TextView txtUserName;
        TextView txtNotifyString;
        TextView txtNotifyTime;
        ImageView imgVideoImage;

        public MainViewHolder(View itemView) {
            super(itemView);
            rlNotificationCell = itemView.findViewById(R.id.rlNotificationCell);
            imgProfilePhoto = itemView.findViewById(R.id.imgProfilePhoto);
            txtUserName = itemView.findViewById(R.id.txtUserName);
            txtNotifyString = itemView.findViewById(R.id.txtNotifyString);
            txtNotifyTime = itemView.findViewById(R.id.txtNotifyTime);
            imgVideoImage = itemView.findViewById(R.id.imgVideoImage);
        }
    }
}
