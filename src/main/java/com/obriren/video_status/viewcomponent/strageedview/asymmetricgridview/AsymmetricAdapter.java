package com.obriren.video_status.viewcomponent.strageedview.asymmetricgridview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.felipecsl.asymmetricgridview.library.model.AsymmetricItem;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * Lays the cells of a AGVRecyclerViewAdapter out in rows for an AsymmetricRecyclerView. Each
 * position of this adapter is one row: a horizontal LinearLayout of columns, each column a
 * vertical stack of cells. Cells keep their order; a row is made as tall as its tallest cell when
 * that cell still fits in it. The rows are worked out again whenever the wrapped adapter reports a
 * change. The cells' views come from the wrapped adapter and are reused between rows.
 */
public class AsymmetricAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<AsymmetricAdapter.RowViewHolder> {

    private static final String TAG = "AsymmetricAdapter";

    private final Context context;
    private final AsymmetricRecyclerView recyclerView;
    private final AGVRecyclerViewAdapter<T> wrappedAdapter;
    private final List<RowInfo> rows = new ArrayList<>();
    /**
     * Cell holders of the wrapped adapter that no row shows at the moment, kept by view type.
     * Binding a row takes holders from here and returns them here.
     */
    private final SparseArray<ArrayDeque<T>> cellPool = new SparseArray<>();

    public AsymmetricAdapter(Context context, AsymmetricRecyclerView recyclerView, AGVRecyclerViewAdapter<T> wrappedAdapter) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.wrappedAdapter = wrappedAdapter;
        // Every kind of change rebuilds all rows, since one cell changing size or place can move
        // where each later row starts.
        wrappedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                recalculateRows();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                recalculateRows();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                recalculateRows();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                recalculateRows();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                recalculateRows();
            }
        });
        // Rows exist before anything is reported, so getItemCount is right as soon as the adapter
        // is set.
        calculateRows();
    }

    private void recalculateRows() {
        // Rows are recalculated before notifying, because the notification makes RecyclerView read
        // getItemCount and bind rows again.
        calculateRows();
        notifyDataSetChanged();
    }

    private void calculateRows() {
        rows.clear();
        int count = wrappedAdapter.getItemCount();
        int start = 0;
        while (start < count) {
            RowInfo row = calculateRow(start, count);
            rows.add(row);
            // Needs getNumColumns() of at least 1. Then every row holds at least one cell and
            // start moves on each time.
            start += row.cellCount;
        }
        if (recyclerView.isDebugging()) {
            Log.d(TAG, "cells: " + count + ", rows: " + rows.size());
        }
    }

    /**
     * The row starting at start: first one cell high, and made taller as long as the next, taller
     * cell then fits in it.
     */
    private RowInfo calculateRow(int start, int count) {
        // Example on 3 columns with square spans 2,1,1,1,1,1,1,1,2: at height 1 the 2x2 cell does
        // not fit and the row is empty. At height 2 the row takes the 2x2 cell and two 1x1 cells
        // stacked beside it, and the next 1x1 cell ends it. The following row is three 1x1 cells
        // at height 1. From the seventh cell, height 1 fits two cells; height 2 stacks those two
        // in one column with the 2x2 cell beside them, three cells, so the taller row is kept.
        int height = 1;
        RowInfo row = fillRow(start, count, height);
        while (start + row.cellCount < count) {
            int next = start + row.cellCount;
            int rowSpan = rowSpan(wrappedAdapter.getItem(next));
            // A next cell no taller than the row did not stop the row for height but for lack of
            // width, so raising the row would not take it in.
            if (rowSpan <= height) {
                break;
            }
            RowInfo taller = fillRow(start, count, rowSpan);
            // A taller row is kept only when it holds more cells. Otherwise the shorter row stands
            // and the tall cell opens the next row.
            if (taller.cellCount <= next - start) {
                break;
            }
            row = taller;
            height = rowSpan;
        }
        if (recyclerView.isDebugging()) {
            Log.d(TAG, "row from " + start + ": " + row.cellCount + " cells, height " + row.height);
        }
        return row;
    }

    /**
     * Puts cells from start, in order, into a row of the given height: a cell goes under the cells
     * of the last column when it is no wider and there is room, otherwise into a new column while
     * the width allows.
     */
    private RowInfo fillRow(int start, int count, int height) {
        int numColumns = recyclerView.getNumColumns();
        RowInfo row = new RowInfo(height);
        int usedColumns = 0;
        int spaceLeft = 0;
        ColumnInfo column = null;
        for (int i = start; i < count; i++) {
            AsymmetricItem item = wrappedAdapter.getItem(i);
            int columnSpan = columnSpan(item, numColumns);
            int rowSpan = rowSpan(item);
            // A cell taller than the row ends it. No later cell is tried, so cells stay in adapter
            // order.
            if (rowSpan > height) {
                break;
            }
            // Only the last column takes cells underneath; room left in an earlier column is not
            // filled again.
            if (column != null && columnSpan <= column.width && spaceLeft >= rowSpan) {
                spaceLeft -= rowSpan;
            } else if (usedColumns + columnSpan <= numColumns) {
                column = new ColumnInfo(columnSpan);
                row.columns.add(column);
                usedColumns += columnSpan;
                spaceLeft = height - rowSpan;
            } else {
                break;
            }
            column.positions.add(i);
            row.cellCount++;
        }
        return row;
    }

    private static int columnSpan(AsymmetricItem item, int numColumns) {
        // Spans below 1 count as 1, and a column span wider than the grid is cut to its width.
        return Math.max(1, Math.min(item.getColumnSpan(), numColumns));
    }

    private static int rowSpan(AsymmetricItem item) {
        return Math.max(1, item.getRowSpan());
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RowViewHolder(layout);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RowViewHolder holder, int position) {
        // The cells this row showed before go back to the pool first.
        for (int i = 0; i < holder.cells.size(); i++) {
            T cell = (T) holder.cells.get(i);
            // A view that still has a parent cannot be added to another ViewGroup (addView
            // throws), so it leaves its old column first.
            ViewGroup cellParent = (ViewGroup) cell.itemView.getParent();
            if (cellParent != null) {
                cellParent.removeView(cell.itemView);
            }
            // The cell goes back under the view type it was bound with, as its position may now
            // have another type.
            pool(holder.cellTypes.get(i)).push(cell);
        }
        holder.cells.clear();
        holder.cellTypes.clear();
        // Drops this row's old column layouts; new ones are built below.
        holder.layout.removeAllViews();

        RowInfo row = rows.get(position);
        // Sizes are taken at bind time. AsymmetricRecyclerView rebinds all rows when its width
        // changes.
        int columnWidth = recyclerView.getColumnWidth();
        int spacing = recyclerView.getRequestedHorizontalSpacing();
        for (int c = 0; c < row.columns.size(); c++) {
            ColumnInfo column = row.columns.get(c);
            LinearLayout columnLayout = new LinearLayout(context);
            columnLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(
                    size(column.width, columnWidth, spacing), ViewGroup.LayoutParams.WRAP_CONTENT);
            if (c > 0) {
                // With columnWidth 100 and spacing 10 on 3 columns, a 2-wide column (210) plus
                // margin 10 plus a 1-wide column (100) gives 320, the same as 3 * 100 + 2 * 10.
                columnParams.leftMargin = spacing;
            }
            holder.layout.addView(columnLayout, columnParams);

            for (int p = 0; p < column.positions.size(); p++) {
                int cellPosition = column.positions.get(p);
                AsymmetricItem item = wrappedAdapter.getItem(cellPosition);
                int viewType = wrappedAdapter.getItemViewType(cellPosition);
                ArrayDeque<T> pool = pool(viewType);
                // holder.layout is only the parent for creating the view; the view is added to
                // columnLayout below.
                T cell = pool.isEmpty() ? wrappedAdapter.onCreateViewHolder(holder.layout, viewType) : pool.pop();
                wrappedAdapter.onBindViewHolder(cell, cellPosition);
                LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(
                        size(columnSpan(item, recyclerView.getNumColumns()), columnWidth, spacing),
                        size(rowSpan(item), columnWidth, spacing));
                if (p > 0) {
                    cellParams.topMargin = spacing;
                }
                columnLayout.addView(cell.itemView, cellParams);
                holder.cells.add(cell);
                holder.cellTypes.add(viewType);
            }
        }
    }

    /**
     * Pixels taken by span columns (or rows) of columnWidth with spacing between them.
     */
    private static int size(int span, int columnWidth, int spacing) {
        // size(2, 100, 10) is 210 and size(1, 100, 10) is 100.
        return span * columnWidth + (span - 1) * spacing;
    }

    private ArrayDeque<T> pool(int viewType) {
        // SparseArray.get returns null for a view type not seen yet.
        ArrayDeque<T> pool = cellPool.get(viewType);
        if (pool == null) {
            pool = new ArrayDeque<>();
            cellPool.put(viewType, pool);
        }
        return pool;
    }

    /**
     * Holds one row and the cell holders it currently shows.
     */
    public static class RowViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout layout;
        final List<RecyclerView.ViewHolder> cells = new ArrayList<>();
        /**
         * cellTypes runs parallel to cells: it holds the view type each holder was bound with, at
         * the same index.
         */
        final List<Integer> cellTypes = new ArrayList<>();

        RowViewHolder(LinearLayout layout) {
            super(layout);
            this.layout = layout;
        }
    }

    private static class RowInfo {
        final int height;
        final List<ColumnInfo> columns = new ArrayList<>();
        /**
         * Number of positions placed in all columns. Each row starts where the one before ended,
         * so this also gives the next start.
         */
        int cellCount;

        RowInfo(int height) {
            this.height = height;
        }
    }

    private static class ColumnInfo {
        final int width;
        /**
         * Consecutive adapter positions, top to bottom.
         */
        final List<Integer> positions = new ArrayList<>();

        ColumnInfo(int width) {
            this.width = width;
        }
    }
}
