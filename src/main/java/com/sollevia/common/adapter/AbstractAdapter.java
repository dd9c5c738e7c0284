/*
 * Holds a replaceable item list and the context's LayoutInflater for subclasses that build the
 * rows; setItems swaps the list and notifies observers, while getCount treats a null list as
 * empty.
 */
package com.sollevia.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A BaseAdapter over a list of items. Subclasses only build the rows in getView.
 */
public abstract class AbstractAdapter<T> extends BaseAdapter implements TypedListAdapter<T> {

    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    /**
     * May be null until setItems is called; getCount then reports 0, so the list never asks
     * getItem for a position.
     */
    private List<T> mItems;

    public AbstractAdapter(Context context) {
        this(context, null);
    }

    public AbstractAdapter(Context context, List<T> items) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mItems = items;
    }

    @Override
    public void setItems(List<T> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an item's id changes whenever items move.
        return position;
    }

    protected Context getContext() {
        return mContext;
    }

    protected LayoutInflater getLayoutInflater() {
        return mLayoutInflater;
    }
}
