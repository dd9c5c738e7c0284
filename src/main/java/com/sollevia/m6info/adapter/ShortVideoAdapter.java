/*
 * Binds Video items to news_item rows in the same way as news rows. Each row gets its image
 * through a shared loader with placeholder options, its title, a section name from SectionManager,
 * and a logo chosen by item type. Rows are reused through a holder stored as the view's tag.
 */
package com.sollevia.m6info.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollevia.common.adapter.AbstractAdapter;
import com.sollevia.m6info.imageloader.ImageOptions;
import com.sollevia.m6info.imageloader.M6ImageLoader;
import com.sollevia.m6info.manager.SectionManager;
import com.sollevia.m6info.model.INews;
import com.sollevia.m6info.model.Video;
import com.sollevia.m6info.widget.INewsImageView;

import fr.m6.m6info.R;

import java.util.List;

/**
 * Adapter For Short video
 * New item
 */
public class ShortVideoAdapter extends AbstractAdapter<Video> {

    private M6ImageLoader mImageLoader = new M6ImageLoader();
    private ImageOptions.Builder mBuilder = new ImageOptions.Builder().setPlaceHolder(R.drawable.placeholder);

    /**
     * Cached child views, stored as the row's tag so a recycled row skips findViewById.
     */
    private static class ViewHolder {
        INewsImageView image;
        TextView title;
        TextView section;
        ImageView logo;
    }

    public ShortVideoAdapter(Context context, List<Video> shortVideos) {
        super(context, shortVideos);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and tags a new row only when there is no recycled row to reuse.
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.news_item, parent, false);

            holder = new ViewHolder();
            holder.image = (INewsImageView) convertView.findViewById(R.id.image);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.section = (TextView) convertView.findViewById(R.id.section);
            holder.logo = (ImageView) convertView.findViewById(R.id.newstype_logo);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The item is read through the INews type, so only INews accessors are used to bind it.
        INews video = getItem(position);

        holder.image.updateView(video, mImageLoader, mBuilder.create());
        holder.title.setText(video.getTitle());
        String section = SectionManager.getInstance().getSectionName(getContext(), video.getSectionId());
        // Treats both a null name and an empty name as missing and hides the label. INVISIBLE
        // keeps its space, and VISIBLE is set again for recycled rows that were hidden earlier.
        if(!TextUtils.isEmpty(section)){
            holder.section.setText(section);
            holder.section.setVisibility(View.VISIBLE);
        } else {
            holder.section.setVisibility(View.INVISIBLE);
        }
        holder.logo.setImageResource(video.getType().getTypeLogoResourceId());

        return convertView;
    }
}
