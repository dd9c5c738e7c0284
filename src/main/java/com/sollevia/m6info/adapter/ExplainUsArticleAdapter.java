/*
 * Binds explain-us articles to list rows. Each row is inflated once and its title and image views
 * are cached in a ViewHolder tag. Every later bind reuses them, setting the spanned title and
 * asking the adapter's single image loader for the article's image.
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
import com.sollevia.m6info.model.ExplainUsArticle;

import fr.m6.m6info.R;

import java.util.List;

/**
 * Explain-us articles in list order, one row each, bound like the home explain-us row.
 */
public class ExplainUsArticleAdapter extends AbstractAdapter<ExplainUsArticle> {

	private M6ImageLoader mImageLoader = new M6ImageLoader();
	private ImageOptions mImageOptions = new ImageOptions();

	public ExplainUsArticleAdapter(Context context, List<ExplainUsArticle> explainUsArticles) {
		super(context, explainUsArticles);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no recycled row, so one is inflated and its views are
		// looked up once. Otherwise the holder stored with setTag is read back.
		if (convertView == null) {
			convertView = getLayoutInflater().inflate(R.layout.explain_us_article_home_item, parent, false);

			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.image = (ImageView) convertView.findViewById(R.id.image);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ExplainUsArticle explainUsArticle = getItem(position);

		holder.title.setText(explainUsArticle.getSpannedTitle(getContext()));
		// The loader is given the whole article rather than an image id, with the same options
		// object for every row.
		mImageLoader.loadImage(explainUsArticle, holder.image, mImageOptions);

		return convertView;
	}

	private static class ViewHolder {
		TextView title;
		ImageView image;
	}
}
