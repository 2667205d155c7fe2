/*
 * Binds a list of Language entries to grid cells and a loading cell to each null entry.
 * getItemViewType decides by nullness, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills only language cells. A tap tells the optional listener first. It then
 * writes the chosen language into shared static fields in UiUtils and AppConstants before starting
 * the list screen, which reads them.
 */
package com.obriren.video_status.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obriren.video_status.GlideHelper;
import com.obriren.video_status.R;
import com.obriren.video_status.activities.VideoListByCLActivity;
import com.obriren.video_status.model.Language;
import com.obriren.video_status.util.AppConstants;
import com.obriren.video_status.util.UiUtils;

import java.util.List;

/**
 * Grid adapter over a mixed list, like CategoryListAdapter: Language entries become square cells
 * and null entries become the loading row. A tap opens VideoListByCLActivity for that language.
 */
public class LanguageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "LanguageListAdapter";
    /**
     * View type codes: 0 for a language cell, 1 for the loading row; getItemViewType and
     * onCreateViewHolder must agree on them.
     */
    private final int TYPE_MAIN = 0;
    private final int TYPE_PROGRESS = 1;

    private Context context;
    /**
     * Kept by reference, so the caller's later changes show after a notify call; every non-null
     * entry must be a Language or the cast in onBindViewHolder throws.
     */
    private List<Object> items;
    private OnItemClickListener listener;
    /**
     * Cell side in pixels, fixed at construction; for example, a 1080 px wide screen gives 540 px,
     * and integer division makes 1081 px also give 540.
     */
    private int imageSize;

    public LanguageListAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
        // Square cells, two per row
        imageSize = UiUtils.getScreenWidth(context) / 2;
    }

    public interface OnItemClickListener {
        void onItemAction(int position, boolean isItemSelected);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the grid shows nothing instead of throwing.
        return items == null ? 0 : items.size();
    }

    // A null entry stands for the loading row
    @Override
    public int getItemViewType(int position) {
        return (items.get(position) == null ? TYPE_PROGRESS : TYPE_MAIN);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Loading rows have nothing to bind, so only language cells are filled.
        if (getItemViewType(position) == TYPE_MAIN) {
            final MainViewHolder mainViewHolder = (MainViewHolder) holder;
            final Language language = (Language) items.get(position);
            mainViewHolder.txtLanguageName.setText(language.languageName);
            // position is the index at bind time, and the click reports that index.
            mainViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemAction(position, true);
                    }
                    // VideoListByCLActivity sends these as category_id and language_id, so they
                    // must be written before startActivity.
                    UiUtils.selectedCategoryId = "";
                    UiUtils.selectedLanguageId = language.languageId;
                    // categoryName is the title of the opened list, here the language's name.
                    AppConstants.categoryName = language.languageName;
                    // No extras are added; the opened screen gets the choice only through the
                    // static fields set just above.
                    Intent intent = new Intent(context, VideoListByCLActivity.class);
                    context.startActivity(intent);
                }
            });

            // Glide cancels any earlier load into this recycled ImageView, so a reused cell does
            // not end up with an old image; the same drawable shows while loading and on failure.
            GlideHelper.with(context)
                    .load(language.languageImage)
                    .placeholder(R.drawable.smiling)
                    .error(R.drawable.smiling)
                    .into(mainViewHolder.imgLanguageImage);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_MAIN:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_language, parent, false);
                // Replaces the inflated layout's size, so every cell is imageSize by imageSize
                // whatever the XML asks for.
                view.setLayoutParams(new RecyclerView.LayoutParams(imageSize, imageSize));
                return new MainViewHolder(view);
            case TYPE_PROGRESS:
                View progressView = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);
                return new ProgressViewHolder(progressView);
            default:
                return null;
        }
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up the card that takes taps, the name and the image once per inflated cell.
     */
    public static class MainViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        TextView txtLanguageName;
        ImageView imgLanguageImage;

        public MainViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.card_view);
            txtLanguageName = itemView.findViewById(R.id.txtLanguageName);
            imgLanguageImage = itemView.findViewById(R.id.imgLanguageImage);
        }
    }
}
