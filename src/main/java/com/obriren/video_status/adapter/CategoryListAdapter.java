/*
 * Feeds a RecyclerView with category cells and loading rows, each category cell a square half the
 * screen wide. Items are plain Objects: a Category renders as a card with name and image, while a
 * null entry selects the progress layout, so getItemViewType, onCreateViewHolder and
 * onBindViewHolder must agree on that split. Tapping a card first notifies the registered
 * listener, then stores the chosen category in shared static fields and starts
 * VideoListByCLActivity.
 */
package com.obriren.video_status.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriren.video_status.GlideHelper;
import com.obriren.video_status.R;
import com.obriren.video_status.activities.VideoListByCLActivity;
import com.obriren.video_status.model.Category;
import com.obriren.video_status.util.AppConstants;
import com.obriren.video_status.util.UiUtils;

import java.util.List;

public class CategoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "CategoryListAdapter";
    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private final int TYPE_MAIN = 0;
    private final int TYPE_PROGRESS = 1;

    private Context context;
    /**
     * Mixed list: Category entries become cards, null entries become the loading row.
     */
    private List<Object> items;
    private CategoryClickListener listener;
    /**
     * Side length in pixels of each square cell; the constructor replaces the default of 100 with
     * half the screen width, e.g. 540 on a 1080-pixel-wide screen.
     */
    private int imageSize = 100;

    public CategoryListAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
        // Square cells, two per row
        imageSize = UiUtils.getScreenWidth(context) / 2;
    }

    public interface CategoryClickListener {
        void onCategoryClick(int pos, boolean isItemSelected);
    }

    /**
     * Must be called before any card is tapped, because the click handler calls the listener
     * without a check.
     */
    public void setCategoryClickListener(CategoryClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return items == null ? 0 : items.size();
    }

    // A null entry stands for the loading row
    @Override
    public int getItemViewType(int position) {
        return (items.get(position) == null ? TYPE_PROGRESS : TYPE_MAIN);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Progress rows have nothing to fill, so only main rows are bound.
        if (getItemViewType(position) == TYPE_MAIN) {
            final MainViewHolder mainViewHolder = (MainViewHolder) holder;
            final Category category = (Category) items.get(position);
            mainViewHolder.txtCategoryName.setText(category.categoryName);
            mainViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCategoryClick(position ,true);
                    // The category id is kept in UiUtils and the language id is cleared beside it,
                    // so only a category selection is stored when the list screen opens.
                    UiUtils.selectedCategoryId = category.categoryId;
                    UiUtils.selectedLanguageId = "";
                    AppConstants.categoryName = category.categoryName;
                    Intent intent = new Intent(context, VideoListByCLActivity.class);
                    context.startActivity(intent);
                }
            });

            // Placeholder and failure image are the same drawable, so a missing or broken image
            // URL looks the same as one still loading.
            GlideHelper.with(context)
                    .load(category.categoryImage)
                    .placeholder(R.drawable.smiling)
                    .error(R.drawable.smiling)
                    .into(mainViewHolder.imgCategoryImage);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_MAIN:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_categories, parent, false);
                // Replaces the inflated layout params so that every category cell is imageSize by
                // imageSize.
                view.setLayoutParams(new AbsListView.LayoutParams(imageSize, imageSize));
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
     * Holds the card, name and image views that its companion binding class fills.
     */
    public static class MainViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.card_view)
        CardView cardView;
        @BindView(R.id.txtCategoryName)
        TextView txtCategoryName;
        @BindView(R.id.imgCategoryImage)
        ImageView imgCategoryImage;

        public MainViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


}
