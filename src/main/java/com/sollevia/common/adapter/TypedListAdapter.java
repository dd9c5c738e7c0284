/*
 * Lets callers replace the whole item list of a list adapter in one call.
 */
package com.sollevia.common.adapter;

import android.widget.ListAdapter;

import java.util.List;

/**
 * A ListAdapter whose items can be replaced as a whole.
 */
public interface TypedListAdapter<T> extends ListAdapter {

    void setItems(List<T> items);
}
