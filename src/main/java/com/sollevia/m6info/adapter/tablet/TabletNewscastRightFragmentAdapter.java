/*
 * Builds the rows of a list that shows a newscast's news and its staff: a news header, then one
 * news item with an expand button or every news item, then a staff header and one row per staff
 * member. A single expanded flag drives getCount, getItemViewType and getItem, which must agree on
 * this row order. The expand button's click sets the flag and notifies, so the list is rebuilt
 * with all news. getView hands each position to the builder for its view type.
 */
package com.sollevia.m6info.adapter.tablet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollevia.m6info.imageloader.ImageOptions;
import com.sollevia.m6info.imageloader.M6ImageLoader;
import com.sollevia.m6info.model.INews;
import com.sollevia.m6info.model.Staff;
import com.sollevia.m6info.widget.INewsImageView;

import fr.m6.m6info.R;

import java.util.List;

public class TabletNewscastRightFragmentAdapter extends BaseAdapter {

    /**
     * getViewTypeCount reports these five types, so a recycled view passed to getView always comes
     * from a row of the same type.
     */
    private static final int VIEW_TYPE_NEWS_TITLE = 0;
    private static final int VIEW_TYPE_STAFF_TITLE = 1;
    private static final int VIEW_TYPE_NEWS = 2;
    private static final int VIEW_TYPE_EXPAND_BUTTON = 3;
    private static final int VIEW_TYPE_STAFF = 4;

    private static final int VIEW_TYPE_COUNT = 5;

    private LayoutInflater mInflater;
    private M6ImageLoader mImageLoader;
    private List<INews> mNews;
    private List<Staff> mStaffs;

    private ImageOptions mImageOptions;
    private Context mContext;
    /**
     * Starts false and is set to true only by the expand button's click; nothing here resets it.
     */
    private boolean mIsExpanded;

    public TabletNewscastRightFragmentAdapter(Context context, List<INews> news, List<Staff> staffs) {
        mInflater = LayoutInflater.from(context);
        mNews = news;
        mStaffs = staffs;

        mImageLoader = new M6ImageLoader();

        ImageOptions.Builder imageOptionsBuilder = new ImageOptions.Builder().setPlaceHolder(R.drawable.placeholder);
        mImageOptions = imageOptionsBuilder.create();

        mContext = context;
        mIsExpanded = false;
    }

    @Override
    public int getCount() {
        int itemCount = 0;

        // Expanded: the header plus every news item. Collapsed: the header and the first news
        // item, plus the button only when a second item exists. With 3 news and 2 staff, collapsed
        // gives 3 + 3 = 6 rows and expanded gives 4 + 3 = 7.
        if (mIsExpanded) {
            itemCount += mNews.size() + 1;
        } else if (hasAtLeastOneNews() && !mIsExpanded) {
            itemCount += 2;
            if (hasAtLeastTwoNews()) {
                itemCount++;
            }
        }

        // The staff header is counted together with the staff rows, so without staff no staff
        // header is shown.
        if (hasAtLeastOneStaff()) {
            itemCount += mStaffs.size() + 1;
        }

        return itemCount;
    }

    @Override
    public Object getItem(int i) {
        int viewType = getItemViewType(i);

        // News rows follow the header at position 0, so row i holds news i - 1; when collapsed,
        // only row 1 is a news row.
        if (viewType == VIEW_TYPE_NEWS)
            return mNews.get(i -1);

        if (viewType == VIEW_TYPE_STAFF) {
            // Staff offsets skip every row above them. Expanded with 3 news, rows 0 to 4 are the
            // header, the news and the staff header, so row 5 maps to staff 5 - 3 - 2 = 0.
            // Collapsed, 4 rows come before staff with the button and 3 without it.
            if (mIsExpanded)
                return mStaffs.get(i - mNews.size() - 2);

            return hasAtLeastOneNews() ?
                (hasAtLeastTwoNews() ? (mStaffs.get(i - 4)) : mStaffs.get(i - 3))
                :
                    mStaffs.get(i - 1);
        }

        // Header rows and the expand button carry no data item.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows ignore clicks, while news, staff and expand button rows respond to them.
        int viewType = getItemViewType(position);

        return viewType == VIEW_TYPE_NEWS ||
                viewType == VIEW_TYPE_STAFF ||
                viewType == VIEW_TYPE_EXPAND_BUTTON;
    }

    @Override
    public int getItemViewType(int position) {
        // Follows the same row order as getCount and getItem, so a change to the layout has to be
        // made in all three.
        if (hasAtLeastOneNews()) {
            if (position == 0) {
                return VIEW_TYPE_NEWS_TITLE;
            } else if (mIsExpanded) {
                int expandedLength = mNews.size();
                if (position <= expandedLength) {
                    return VIEW_TYPE_NEWS; // News
                } else if (position ==  expandedLength + 1) {
                    return VIEW_TYPE_STAFF_TITLE; // Staff
                } else {
                    return VIEW_TYPE_STAFF;
                }
            } else {
                if (position == 1) {
                    return VIEW_TYPE_NEWS; // News
                }

                if (hasAtLeastTwoNews()) {
                    if (position == 2) {
                        return VIEW_TYPE_EXPAND_BUTTON;
                    } else if (position == 3) {
                        return VIEW_TYPE_STAFF_TITLE; // Staff
                    } else {
                        return VIEW_TYPE_STAFF;
                    }
                } else {
                    if (position == 2) {
                        return VIEW_TYPE_STAFF_TITLE; // Staff
                    } else {
                        return VIEW_TYPE_STAFF;
                    }
                }
            }
        } else if (position == 0) {
            return VIEW_TYPE_STAFF_TITLE;
        } else {
            return VIEW_TYPE_STAFF;
        }
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View rowView = null;
        switch (getItemViewType(i)) {
            case VIEW_TYPE_NEWS_TITLE:
                rowView = getNewsTitleView(i, view, viewGroup);
                break;
            case VIEW_TYPE_STAFF_TITLE:
                rowView = getStaffTitleView(i, view, viewGroup);
                break;
            case VIEW_TYPE_STAFF:
                rowView = getStaffView(i, view, viewGroup);
                break;
            case VIEW_TYPE_NEWS:
                rowView = getNewsView(i, view, viewGroup);
                break;
            case VIEW_TYPE_EXPAND_BUTTON:
                rowView = getExpandButtonView(i, view, viewGroup);
                break;
        }

        return rowView;
    }

    private View getNewsTitleView(final int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = mInflater.inflate(R.layout.tablet_title_header, viewGroup, false);
        }

        TextView title = (TextView) view.findViewById(R.id.header_title);
        title.setText(mContext.getString(R.string.magazine_backstages));

        return view;
    }

    private View getNewsView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = mInflater.inflate(R.layout.tablet_news_item, viewGroup, false);

            viewHolder = new ViewHolder();
            viewHolder.image = (INewsImageView) view.findViewById(R.id.image);
            viewHolder.title = (TextView) view.findViewById(R.id.title);

            view.setTag(viewHolder);
        } else {
            // The cast holds because the declared view types mean only news rows are recycled into
            // this method.
            viewHolder = (ViewHolder) view.getTag();
        }

        INews news = (INews) getItem(i);

        viewHolder.title.setText(news.getTitle());
        viewHolder.image.updateView(news, mImageLoader, mImageOptions);

        return view;
    }

    private View getExpandButtonView(final int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = mInflater.inflate(R.layout.show_more_btn, viewGroup, false);
        }

        // The listener is set again on every bind; its click expands the news, and
        // notifyDataSetChanged makes the list count and draw every row again.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsExpanded = true;

                notifyDataSetChanged();
            }
        });

        return view;
    }

    private View getStaffTitleView(final int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = mInflater.inflate(R.layout.tablet_title_header, viewGroup, false);
        }

        TextView title = (TextView) view.findViewById(R.id.header_title);
        // getQuantityString picks the singular or plural header text from the number of staff.
        title.setText(mContext.getResources().getQuantityString(R.plurals.staff_title, mStaffs.size()));

        return view;
    }

    private View getStaffView(final int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = mInflater.inflate(R.layout.staff_item, viewGroup, false);
        }

        // Staff rows look up their child views on every bind, since they keep no holder.
        Staff staff = (Staff) getItem(i);

        ImageView image = (ImageView) view.findViewById(R.id.image);
        TextView title = (TextView) view.findViewById(R.id.title);

        mImageLoader.loadImage(staff.getImageId(), image);
        title.setText(staff.getName());

        return view;
    }

    /**
     * A null list counts as empty in these checks, so either list may be null.
     */
    private boolean hasAtLeastOneNews() {
        return mNews != null && mNews.size() > 0;
    }

    private boolean hasAtLeastTwoNews() {
        return mNews != null && mNews.size() > 1;
    }

    private boolean hasAtLeastOneStaff() {
        return mStaffs != null && mStaffs.size() > 0;
    }

    private static class ViewHolder {
        INewsImageView image;
        TextView title;
    }
}
