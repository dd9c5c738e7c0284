/*
 * Binds staff members to rows inflated from staff_item. Recycled rows reuse the image and title
 * views held in their ViewHolder tag, and each bind requests the member's photo by image id before
 * setting the name.
 */
package com.sollevia.m6info.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollevia.common.adapter.AbstractAdapter;
import com.sollevia.m6info.imageloader.M6ImageLoader;
import com.sollevia.m6info.model.Staff;

import fr.m6.m6info.R;

import java.util.List;

/**
 * One row per staff member: photo and name.
 */
public class StaffAdapter extends AbstractAdapter<Staff> {

	private M6ImageLoader mImageLoader = new M6ImageLoader();

	/**
	 * staffs may be null (a failed load), which shows no rows.
	 */
	public StaffAdapter(Context context, List<Staff> staffs) {
		super(context, staffs);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = getLayoutInflater().inflate(R.layout.staff_item, parent, false);

			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.title = (TextView) convertView.findViewById(R.id.title);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// getItem is only reached for positions the list asks for, so a null list, which gives no
		// rows, never gets here.
		Staff staff = getItem(position);

		mImageLoader.loadImage(staff.getImageId(), holder.image);
		holder.title.setText(staff.getName());

		return convertView;
	}

	private static class ViewHolder {
		ImageView image;
		TextView title;
	}
}
