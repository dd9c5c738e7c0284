/*
 * Binds folders to "see also" tiles. Each tile is inflated once from other_folder_item, and its
 * image and title are cached in a ViewHolder tag. Each bind sets the folder name and loads the
 * image by its content id, with options built from a builder that carries the placeholder
 * drawable.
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
import com.sollevia.m6info.model.Folder;

import fr.m6.m6info.R;

import java.util.List;

/**
 * "See also" folder tiles, bound like the tablet other-folders column.
 */
public class OtherFolderAdapter extends AbstractAdapter<Folder> {

	private M6ImageLoader mImageLoader = new M6ImageLoader();
	/**
	 * A builder is kept rather than finished options, and create() is called on it for every bind,
	 * so each request gets options built with this placeholder.
	 */
	private ImageOptions.Builder mImageOptionBuilder = new ImageOptions.Builder().setPlaceHolder(R.drawable.placeholder);

	public OtherFolderAdapter(Context context, List<Folder> folders) {
		super(context, folders);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = getLayoutInflater().inflate(R.layout.other_folder_item, parent, false);

			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.title = (TextView) convertView.findViewById(R.id.title);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Folder folder = getItem(position);

		holder.title.setText(folder.getName());
		mImageLoader.loadImage(folder.getImageContentId(), holder.image, mImageOptionBuilder.create());

		return convertView;
	}

	private static class ViewHolder {
		ImageView image;
		TextView title;
	}
}
