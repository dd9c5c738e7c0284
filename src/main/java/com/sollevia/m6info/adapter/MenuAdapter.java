/*
 * Lists magazines in the menu, one magazine_menu_item row each, showing the magazine image and its
 * name in a text view. Rows for a magazine with neither a positive image id nor a name are hidden.
 */
package com.sollevia.m6info.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollevia.common.adapter.AbstractAdapter;
import com.sollevia.m6info.imageloader.ImageOptions;
import com.sollevia.m6info.imageloader.M6ImageLoader;
import com.sollevia.m6info.model.Magazine;

import fr.m6.m6info.R;

public class MenuAdapter extends AbstractAdapter<Magazine> {

	private M6ImageLoader mImageLoader = new M6ImageLoader();
	/**
	 * Options with no placeholder set, shared by all rows.
	 */
	private ImageOptions mImageOptions = new ImageOptions.Builder().create();

	public MenuAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {

			convertView = getLayoutInflater().inflate(R.layout.magazine_menu_item, parent, false);

			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.magazine_image);
			holder.placeHolder = (TextView) convertView.findViewById(R.id.magazine_placeholder_name);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Magazine magazine = getItem(position);

		// Example: an image id of 0 and a null name hide the row, and because it is INVISIBLE it
		// keeps its slot. Any other magazine sets the row back to VISIBLE, so a recycled hidden
		// row reappears.
		if ((magazine.getImageId() <= 0) && magazine.getName() == null) {
			convertView.setVisibility(View.INVISIBLE);
		} else {
			convertView.setVisibility(View.VISIBLE);
			mImageLoader.loadImage(magazine.getImageId(), holder.image, mImageOptions);
			holder.placeHolder.setText(magazine.getName());
		}

		return convertView;
	}

	private static class ViewHolder {
		TextView placeHolder;
		ImageView image;
	}
}
