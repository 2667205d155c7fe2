/*
 * Shows a list of comments, each with the author's name in bold, the time, the text and a profile
 * image, plus a loading row for every null entry. Long-pressing a comment compares its author id
 * with the logged-in user id read from MapStore. When they match, the position goes to the
 * registered delete listener; otherwise a snackbar explains the restriction. The adapter never
 * changes the list itself; it only reports the position.
 */
package com.obriren.video_status.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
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
import com.obriren.video_status.database.MapStore;
import com.obriren.video_status.model.Comment;
import com.obriren.video_status.util.UiUtils;

import java.util.ArrayList;

public class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = LanguageListAdapter.class.getSimpleName();
    private final int TYPE_MAIN = 0;
    private final int TYPE_PROGRESS = 1;

    private Context context;
    private ArrayList<Comment> comments;
    private CommentDeleteListener listener;

    /**
     * The list is kept by reference, so entries the caller adds or removes show up after the
     * caller notifies the adapter.
     */
    public CommentsAdapter(Context context, ArrayList<Comment> comments) {
        this.context = context;
        this.comments = comments;
    }

    public interface CommentDeleteListener {
        void onCommentDelete(int pos);
    }

    public void setCommentDeleteListener(CommentDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return comments == null ? 0 : comments.size();
    }

    // A null entry stands for the loading row
    @Override
    public int getItemViewType(int position) {
        return (comments.get(position) == null ? TYPE_PROGRESS : TYPE_MAIN);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Loading rows have no fields, so only main rows are bound.
        if (getItemViewType(position) == TYPE_MAIN) {
            final MainViewHolder mainViewHolder = (MainViewHolder) holder;
            // Wrapping the name in a strong tag and parsing it with Html.fromHtml makes it render
            // bold.
            mainViewHolder.txtUserName.setText(Html.fromHtml("<strong>" + comments.get(position).username + " "));
            mainViewHolder.txtUserCmtTime.setText(comments.get(position).commentTime);
            mainViewHolder.txtUserComments.setText(comments.get(position).commentText);
            // Any exception from starting the image load is printed so that the text of the row
            // stays bound.
            try {
                GlideHelper.with(context)
                        .load(comments.get(position).profileImg)
                        .placeholder(R.drawable.smiling)
                        .error(R.drawable.smiling)
                        .into(mainViewHolder.imgUserProfile);
            } catch (Exception e){
                e.printStackTrace();
            }

            // Only the author of a comment may delete it
            mainViewHolder.llCommentsCell.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The user id is read from MapStore at press time, and the position passed on
                    // is the one captured when this row was bound.
                    if (comments.get(position).userId.equals(MapStore.getString(context , "com.obriren.video_status.database.user.id"))){
                        // The delete listener must have been set through setCommentDeleteListener,
                        // because it is called without a null check.
                        listener.onCommentDelete(position);
                    } else {
                        UiUtils.showSnackbar(mainViewHolder.llCommentsCell,"You can can only delete your comment");
                    }
                    // Returning true consumes the long press so that no ordinary click follows it.
                    return true;
                }
            });
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Logs the requested view type for every holder created.
        Log.e(TAG, "viewType : " + viewType);
        switch (viewType) {
            case TYPE_MAIN:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_comments, parent, false);
                return new MainViewHolder(view);
            case TYPE_PROGRESS:
                View progressView = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);
                return new ProgressViewHolder(progressView);
            default:
                return null;
        }
    }

    /**
     * Holds a loading row; it declares no bound views.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {

        public ProgressViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holds the profile image, name, time, text and the cell layout that receives the long press.
     */
    public static class MainViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imgUserProfile)
        ImageView imgUserProfile;
        @BindView(R.id.txtUserNameMain)
        TextView txtUserName;
        @BindView(R.id.txtUserCmtTime)
        TextView txtUserCmtTime;
        @BindView(R.id.txtUserComments)
        TextView txtUserComments;
        @BindView(R.id.llCommentsCell)
        LinearLayout llCommentsCell;

        public MainViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
