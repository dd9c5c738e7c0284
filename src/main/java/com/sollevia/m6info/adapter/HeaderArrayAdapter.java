package com.sollevia.m6info.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Simple adapter which add a special header view at the first position.
 * 
 * @param <T>
 */
public abstract class HeaderArrayAdapter<T> extends ArrayAdapter<T> {

	private static final int VIEW_TYPE_HEADER = 0;
	private static final int VIEW_TYPE_NORMAL = 1;

	public HeaderArrayAdapter(Context context, List<T> news) {
		// The layout resource 0 is never inflated, because getView is overridden and delegates to
		// the subclass methods.
		super(context, 0, news);
	}

	/**
	 * Return header view for the first item and default item view for the
	 * others.
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view;
		switch (getItemViewType(position)) {
		case VIEW_TYPE_HEADER:
			view = getHeaderView(position, convertView, parent);
			break;
		default:
			view = getNormalView(position, convertView, parent);
			break;
		}
		return view;

	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType can return, and those values
		// must stay in 0..count-1.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Only position 0 is the header. Subclasses get the real position, so the header consumes
		// item 0 of the list.
		return position == 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_NORMAL;
	}

	public abstract View getHeaderView(int position, View convertView, ViewGroup parent);

	public abstract View getNormalView(int position, View convertView, ViewGroup parent);

}
