/*
 * Binds a list of INews items into rows of the news_item layout, reusing recycled rows through a
 * holder stored as the row's tag. For each row it sets the title, looks up the section name
 * through the SectionManager singleton, and picks a logo from the item's type. It then hands the
 * item to the row's image view, together with one image loader shared by all rows and options
 * created from a builder that has the placeholder preset.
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
import com.sollevia.m6info.model.INews;
import com.sollevia.m6info.widget.INewsImageView;

import fr.m6.m6info.R;

import java.util.List;

public class NewsAdapter extends AbstractAdapter<INews> {

    /**
     * Caches the row's child views so that a recycled row can be rebound without calling
     * findViewById again.
     */
    private static class ViewHolder {
        INewsImageView image;
        TextView section;
        TextView title;
        ImageView newsTypeLogo;
    }

    private M6ImageLoader mImageLoader = new M6ImageLoader();

    /**
     * The placeholder is set once on the builder, and create() is called each time a row is bound.
     */
    private ImageOptions.Builder mImageOptionBuilder = new ImageOptions.Builder().setPlaceHolder(R.drawable.placeholder);
    private Context mContext;

    public NewsAdapter(Context context) {
        super(context);
    }

    public NewsAdapter(Context context, List<INews> news) {
        super(context, news);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to reuse, so the layout is inflated and a new
        // holder is attached as its tag. Otherwise the holder that was tagged when the row was
        // inflated is read back.
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.news_item, parent, false);

            holder = new ViewHolder();
            holder.image = (INewsImageView) convertView.findViewById(R.id.image);
            holder.section = (TextView) convertView.findViewById(R.id.section);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.newsTypeLogo = (ImageView) convertView.findViewById(R.id.newstype_logo);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        INews news = getItem(position);
        holder.title.setText(news.getTitle());
        String sectionName = SectionManager.getInstance().getSectionName(getContext(), news.getSectionId());
        // A recycled row may still have the label hidden from an earlier item, so VISIBLE is set
        // again here. INVISIBLE hides the label but keeps its space, so rows keep the same layout.
        if (sectionName != null) {
            holder.section.setVisibility(View.VISIBLE);
            holder.section.setText(sectionName);
        } else {
            holder.section.setVisibility(View.INVISIBLE);
        }

        holder.newsTypeLogo.setImageResource(news.getType().getTypeLogoResourceId());
        holder.image.updateView(news, mImageLoader, mImageOptionBuilder.create());

        return convertView;
    }
}
