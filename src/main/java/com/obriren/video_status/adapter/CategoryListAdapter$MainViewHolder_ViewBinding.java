/*
 * Binds the three views of a category cell into a CategoryListAdapter.MainViewHolder and later
 * releases them. The constructor finds each view by id inside the inflated cell and assigns it to
 * the matching holder field, failing at once when a view is missing or of another type. unbind
 * clears those fields and then its own reference to the holder.
 */
package com.obriren.video_status.adapter;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriren.video_status.R;

public class CategoryListAdapter$MainViewHolder_ViewBinding<T extends CategoryListAdapter.MainViewHolder> implements Unbinder {
    protected T target;

    public CategoryListAdapter$MainViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.cardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'cardView'", CardView.class);
        target.txtCategoryName = Utils.findRequiredViewAsType(source, R.id.txtCategoryName, "field 'txtCategoryName'", TextView.class);
        target.imgCategoryImage = Utils.findRequiredViewAsType(source, R.id.imgCategoryImage, "field 'imgCategoryImage'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds the reference already cleared and throws rather than passing
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.cardView = null;
        target.txtCategoryName = null;
        target.imgCategoryImage = null;

        this.target = null;
    }
}
