/*
 * One static bind step for a grid cell. It tags the cell with its news, then fills whichever of
 * the title and image views the cell's layout contains.
 */
package com.sollevia.m6info.helper;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sollevia.m6info.imageloader.ImageOptions;
import com.sollevia.m6info.imageloader.M6ImageLoader;
import com.sollevia.m6info.model.INews;
import com.sollevia.m6info.widget.INewsImageView;

import fr.m6.m6info.R;

/**
 * Binds a news grid cell: its title and image, when the cell has them.
 */
public final class NewsGridLayoutHelper {

	private NewsGridLayoutHelper() {
	}

	/**
	 * The cell's tag is set to the news, which the grid's click handler reads back.
	 */
	public static void updateItemView(Context context, View cell, INews news, M6ImageLoader imageLoader,
			ImageOptions.Builder imageOptionBuilder) {
		cell.setTag(news);

		TextView title = (TextView) cell.findViewById(R.id.title);
		// The null checks let layouts without a title or image view share this helper.
		if (title != null) {
			title.setText(news.getTitle());
		}
		INewsImageView image = (INewsImageView) cell.findViewById(R.id.image);
		if (image != null) {
			// create() is called on every bind, building options from the caller's builder.
			image.updateView(news, imageLoader, imageOptionBuilder.create());
		}
	}
}
