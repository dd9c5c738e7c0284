/*
 * Lays a flat item list out as a grid inside a ListView. getCount and getItem work in rows, and
 * getView builds or reuses a horizontal LinearLayout that holds one inflated cell per column, then
 * binds each cell through updateView. Subclasses supply the cell layout, the view holder made once
 * per cell and the column count. getCount, getItem and getView read the column count on every
 * call, so it can change between layouts.
 */
package com.sollevia.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.List;

/**
 * Shows the items in rows of getColumnCount() cells. Each list position is a row, so a click on a
 * cell is passed to the ListView as a click on position (header count + item index), which is what
 * onListItemClick callers expect.
 */
public abstract class AbstractListColumnAdapter<T> extends BaseAdapter implements TypedListAdapter<T> {

    /**
     * Null until setItems; getCount returns 0 then, so getView and getItem are not reached for an
     * empty adapter.
     */
    private List<T> mItems;

    /**
     * Binds the item to a cell. position is the index of the item, not of the row.
     */
    protected abstract void updateView(int position, View view, ViewGroup parent, T item, Object viewHolder);

    /**
     * Called once per inflated cell. The holder is kept as the cell's tag.
     */
    protected abstract Object createViewHolder(View view);

    protected abstract int getItemLayoutResourceId();

    public abstract int getColumnCount();

    /**
     * Space in pixels between two cells of a row.
     */
    protected int getHorizontalSpacing() {
        return 0;
    }

    @Override
    public void setItems(List<T> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (mItems == null) {
            return 0;
        }
        int columnCount = getColumnCount();
        // Rounds up so a partial last row still counts: 7 items in 3 columns give (7 + 3 - 1) / 3
        // = 3 rows. The column count must be positive.
        return (mItems.size() + columnCount - 1) / columnCount;
    }

    /**
     * Returns the items of the row.
     */
    @Override
    public List<T> getItem(int position) {
        int columnCount = getColumnCount();
        int start = position * columnCount;
        // Row 2 of 7 items in 3 columns starts at 6 and ends at min(9, 7) = 7, so it holds one
        // item; the result is a view onto the current list, not a separate copy.
        return mItems.subList(start, Math.min(start + columnCount, mItems.size()));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        int columnCount = getColumnCount();
        LinearLayout row = (LinearLayout) convertView;
        // The column count may change with the configuration, so a row with another count is not
        // reused.
        if (row == null || row.getChildCount() != columnCount) {
            row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            // Taps between the cells are consumed by the row, so they never reach the list as a
            // click on the row position.
            row.setClickable(true);
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            for (int i = 0; i < columnCount; i++) {
                View cell = inflater.inflate(getItemLayoutResourceId(), row, false);
                cell.setTag(createViewHolder(cell));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                if (i > 0) {
                    params.leftMargin = getHorizontalSpacing();
                }
                row.addView(cell, params);
            }
        }

        for (int i = 0; i < columnCount; i++) {
            View cell = row.getChildAt(i);
            // Item index of this cell: with 3 columns, cell 1 of row 2 is item 7.
            final int index = position * columnCount + i;
            if (index < mItems.size()) {
                cell.setVisibility(View.VISIBLE);
                updateView(index, cell, parent, mItems.get(index), cell.getTag());
                // A new listener is set on every bind because a reused row may now show other
                // items, and the captured index must match them. The parent is cast to ListView,
                // so this adapter only works inside one.
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ListView listView = (ListView) parent;
                        listView.performItemClick(v, listView.getHeaderViewsCount() + index, index);
                    }
                });
            } else {
                // INVISIBLE keeps the width of the missing cells, so the last row lines up with the
                // others.
                cell.setVisibility(View.INVISIBLE);
            }
        }
        return row;
    }
}
