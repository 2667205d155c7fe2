package com.obriren.video_status.viewcomponent.strageedview.asymmetricgridview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.felipecsl.asymmetricgridview.library.Utils;

/**
 * A RecyclerView whose rows are built by AsymmetricAdapter: the width is split into
 * requestedColumnCount equal columns with requestedHorizontalSpacing pixels between them, and each
 * cell spans a whole number of columns and rows.
 */
public class AsymmetricRecyclerView extends RecyclerView {

    private int requestedColumnCount = 2;
    private int requestedHorizontalSpacing;
    private boolean debugging;

    public AsymmetricRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public AsymmetricRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AsymmetricRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The default spacing is 5 dp, turned into pixels for this screen's density.
        requestedHorizontalSpacing = Utils.dpToPx(context, 5);
    }

    /**
     * Must be at least 1, as getColumnWidth divides by it. Rows already worked out keep the old
     * count until the wrapped adapter reports a change.
     */
    public void setRequestedColumnCount(int requestedColumnCount) {
        this.requestedColumnCount = requestedColumnCount;
    }

    public int getNumColumns() {
        return requestedColumnCount;
    }

    public void setRequestedHorizontalSpacing(int spacing) {
        this.requestedHorizontalSpacing = spacing;
    }

    public int getRequestedHorizontalSpacing() {
        return requestedHorizontalSpacing;
    }

    /**
     * When on, AsymmetricAdapter logs how it fills each row.
     */
    public void setDebugging(boolean debugging) {
        this.debugging = debugging;
    }

    public boolean isDebugging() {
        return debugging;
    }

    /**
     * Cell sizes depend on the width, so the rows are bound again when it changes (after the
     * current layout pass).
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // oldw is 0 on the view's first sizing; only later width changes rebind.
        if (w != oldw && oldw != 0) {
            // RecyclerView refuses data-change notifications while it computes a layout, so the
            // call waits in the main thread's queue.
            post(new Runnable() {
                @Override
                public void run() {
                    Adapter adapter = getAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Width of one column in pixels. Before the view is measured the screen width stands in for
     * the view's width.
     */
    public int getColumnWidth() {
        int width = getMeasuredWidth();
        if (width <= 0) {
            width = Utils.getScreenWidth(getContext());
        }
        int available = width - getPaddingLeft() - getPaddingRight();
        // Example: width 1080, no padding, 3 columns, spacing 14 gives (1080 - 28) / 3 = 350.
        // Integer division drops the remaining 2 pixels.
        return (available - (requestedColumnCount - 1) * requestedHorizontalSpacing) / requestedColumnCount;
    }
}
