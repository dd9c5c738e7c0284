/*
 * Binds a magazine's news items to magazine_news_item rows. Each row shows the title, the section
 * name when SectionManager knows the section, the news type logo, and the image drawn by
 * INewsImageView with a placeholder. Child views are cached in a ViewHolder tag on the first
 * inflate and reused when rows are recycled.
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
import com.sollevia.m6info.manager.SectionManager;
import com.sollevia.m6info.model.BaseNews;
import com.sollevia.m6info.widget.INewsImageView;

import fr.m6.m6info.R;

import java.util.List;

public class MagazineNewsAdapter extends AbstractAdapter<BaseNews> {

	private M6ImageLoader mImageLoader = new M6ImageLoader();
	/**
	 * Built once and shared by every row, since the options never change from one item to another.
	 */
	private ImageOptions mImageOption = new ImageOptions.Builder().setPlaceHolder(R.drawable.placeholder).create();

	public MagazineNewsAdapter(Context context, List<BaseNews> news) {
		super(context, news);
	}

	/**
	 * @see com.sollevia.common.adapter.AbstractAdapter#getView(int,
	 *      android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {

			convertView = getLayoutInflater().inflate(R.layout.magazine_news_item, parent, false);

			holder = new ViewHolder();

			holder.image = (INewsImageView) convertView.findViewById(R.id.image);
			holder.section = (TextView) convertView.findViewById(R.id.section);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.newsTypeLogo = (ImageView) convertView.findViewById(R.id.newstype_logo);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BaseNews news = getItem(position);
		holder.title.setText(news.getTitle());

		String sectionName = SectionManager.getInstance().getSectionName(getContext(), news.getSectionId());
		if (sectionName != null) {
			holder.section.setVisibility(View.VISIBLE);
			holder.section.setText(sectionName);
		} else {
			// INVISIBLE keeps the space the section takes in the row; a recycled row is made
			// visible again by the branch above.
			holder.section.setVisibility(View.INVISIBLE);
		}

		holder.newsTypeLogo.setImageResource(news.getType().getTypeLogoResourceId());

		// load image
		holder.image.updateView(news, mImageLoader, mImageOption);

		return convertView;
	}

	private static class ViewHolder {
		INewsImageView image;
		TextView section;
		TextView title;
		ImageView newsTypeLogo;
	}
}
