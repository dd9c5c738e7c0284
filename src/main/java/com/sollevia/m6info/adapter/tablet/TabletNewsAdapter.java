/*
 * Shows news items as rows with a title and an image in an AdapterView. setNews swaps in a new
 * list and notifies observers, and getCount reports zero until that happens. getView reuses
 * inflated rows through a ViewHolder kept in the row's tag, so each row's child views are looked
 * up only once.
 */
package com.sollevia.m6info.adapter.tablet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollevia.m6info.imageloader.ImageOptions;
import com.sollevia.m6info.imageloader.M6ImageLoader;
import com.sollevia.m6info.model.INews;
import com.sollevia.m6info.widget.INewsImageView;

import fr.m6.m6info.R;

import java.util.List;

public class TabletNewsAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private M6ImageLoader mImageLoader;
    private List<INews> mNews;

    /**
     * Kept as a builder rather than built options: getView calls create on it for every row it
     * binds.
     */
    private ImageOptions.Builder mImageOptionBuilder;

    public TabletNewsAdapter (Context context) {
        mInflater = LayoutInflater.from(context);
        mImageLoader = new M6ImageLoader();

        mImageOptionBuilder = new ImageOptions.Builder()
                .setPlaceHolder(R.drawable.placeholder);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view asks for no rows, and getItem is never reached,
        // before setNews has been called.
        return mNews == null ? 0 : mNews.size();
    }

    @Override
    public INews getItem(int position) {
        return mNews.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setNews(List<INews> news) {
        mNews = news;

        // Notifying makes the attached view query the count again and redraw its rows from the new
        // list.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.tablet_news_item, null);

            viewHolder = new ViewHolder();
            viewHolder.image = (INewsImageView) convertView.findViewById(R.id.image);
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);

            convertView.setTag(viewHolder);
        } else {
            // A recycled row already carries the holder that was stored when it was first
            // inflated.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        INews news = getItem(position);

        viewHolder.title.setText(news.getTitle());
        viewHolder.image.updateView(news, mImageLoader, mImageOptionBuilder.create());

        return convertView;
    }

    private static class ViewHolder {
        INewsImageView image;
        TextView title;
    }

}
