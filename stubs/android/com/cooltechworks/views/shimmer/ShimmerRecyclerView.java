// Stand-in for ShimmerRecyclerView (com.cooltechworks:shimmerrecyclerview), for this build: no
// registry here serves that library. Only the members the app calls are present; there is no
// shimmer animation, the placeholder rows are static.
package com.cooltechworks.views.shimmer;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A RecyclerView that can show a few placeholder rows while its data loads.
 *
 * <p>showShimmerAdapter() shows the placeholder rows in place of the adapter given to setAdapter;
 * hideShimmerAdapter() puts that adapter back. An adapter set while the placeholders show is kept
 * and appears on hide.
 *
 * <p>The layout may set these attributes (app namespace; they are read by name, so the app's own
 * attrs.xml declares them): shimmer_demo_child_count (rows, default 10), shimmer_demo_layout (the
 * row layout; a grey 80dp row without it), shimmer_demo_layout_manager_type (linear_vertical = 0,
 * linear_horizontal = 1, grid = 2; used only when no layout manager has been set) and
 * shimmer_demo_grid_child_count (columns for grid, default 2).
 */
public class ShimmerRecyclerView extends RecyclerView {
    private static final int LINEAR_VERTICAL = 0;
    private static final int LINEAR_HORIZONTAL = 1;
    private static final int GRID = 2;

    private int demoChildCount = 10;
    private int demoLayout = 0;
    private int demoLayoutManagerType = LINEAR_VERTICAL;
    private int demoGridChildCount = 2;

    private Adapter actualAdapter;
    private boolean shimmerShowing;

    public ShimmerRecyclerView(Context context) {
        super(context);
    }

    public ShimmerRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public ShimmerRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        actualAdapter = adapter;
        if (!shimmerShowing) {
            super.setAdapter(adapter);
        }
    }

    public void showShimmerAdapter() {
        if (shimmerShowing) {
            return;
        }
        shimmerShowing = true;
        if (getLayoutManager() == null) {
            setLayoutManager(demoLayoutManager());
        }
        super.setAdapter(new PlaceholderAdapter(demoChildCount, demoLayout));
    }

    public void hideShimmerAdapter() {
        if (!shimmerShowing) {
            return;
        }
        shimmerShowing = false;
        super.setAdapter(actualAdapter);
    }

    private LayoutManager demoLayoutManager() {
        switch (demoLayoutManagerType) {
            case LINEAR_HORIZONTAL:
                return new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            case GRID:
                return new GridLayoutManager(getContext(), Math.max(1, demoGridChildCount));
            default:
                return new LinearLayoutManager(getContext());
        }
    }

    private void readAttributes(@Nullable AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            if (name == null) {
                continue;
            }
            int colon = name.indexOf(':');
            if (colon >= 0) {
                name = name.substring(colon + 1);
            }
            if ("shimmer_demo_child_count".equals(name)) {
                demoChildCount = intValue(attrs, i, demoChildCount);
            } else if ("shimmer_demo_grid_child_count".equals(name)) {
                demoGridChildCount = intValue(attrs, i, demoGridChildCount);
            } else if ("shimmer_demo_layout".equals(name)) {
                demoLayout = attrs.getAttributeResourceValue(i, 0);
            } else if ("shimmer_demo_layout_manager_type".equals(name)) {
                String value = attrs.getAttributeValue(i);
                if ("linear_vertical".equals(value)) {
                    demoLayoutManagerType = LINEAR_VERTICAL;
                } else if ("linear_horizontal".equals(value)) {
                    demoLayoutManagerType = LINEAR_HORIZONTAL;
                } else if ("grid".equals(value)) {
                    demoLayoutManagerType = GRID;
                } else {
                    demoLayoutManagerType = intValue(attrs, i, LINEAR_VERTICAL);
                }
            }
        }
    }

    private static int intValue(AttributeSet attrs, int index, int fallback) {
        try {
            return attrs.getAttributeIntValue(index, fallback);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** count rows of the demo layout (or of a plain grey block). */
    private static final class PlaceholderAdapter extends Adapter<ViewHolder> {
        private final int count;
        private final int layout;

        PlaceholderAdapter(int count, int layout) {
            this.count = count;
            this.layout = layout;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            if (layout != 0) {
                view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            } else {
                view = new View(parent.getContext());
                float density = parent.getResources().getDisplayMetrics().density;
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, (int) (80 * density));
                int margin = (int) (8 * density);
                params.setMargins(margin, margin, margin, 0);
                view.setLayoutParams(params);
                view.setBackgroundColor(Color.rgb(0xE0, 0xE0, 0xE0));
            }
            return new ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }
}
