/*
 * Binds app items to rows of the platform's icon-and-text layout. Each recycled row's views are
 * reused through a ViewHolder kept in its tag, and the item's public name and picture fields are
 * read directly.
 */
package com.sollevia.m6info.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollevia.common.adapter.AbstractAdapter;
import com.sollevia.common.helper.MultiThreadImageLoader;
import com.sollevia.m6info.model.AppItem;

import java.util.List;

/**
 * "More apps" rows: the app icon from its picture URL and the app name. Empty until setItems.
 */
public class MoreAppsAdapter extends AbstractAdapter<AppItem> {

	private MultiThreadImageLoader mImageLoader = new MultiThreadImageLoader();

	public MoreAppsAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The platform row with an icon (android:id/icon) and a text (android:id/text1).
			convertView = getLayoutInflater().inflate(android.R.layout.activity_list_item, parent, false);

			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(android.R.id.icon);
			holder.name = (TextView) convertView.findViewById(android.R.id.text1);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AppItem item = getItem(position);

		holder.name.setText(item.name);
		// Each bind requests the icon from the item's picture URL, passing null and
		// NO_PLACE_HOLDER as the remaining loader arguments.
		mImageLoader.loadImage(item.picture, holder.icon, null, MultiThreadImageLoader.NO_PLACE_HOLDER);

		return convertView;
	}

	private static class ViewHolder {
		ImageView icon;
		TextView name;
	}
}
