/*
 * Base for tablet news grids. A subclass supplies the layout and decides how each ViewStub cell is
 * inflated. onCreate reads the list of cell ids, and onCreateView collects the cells that exist in
 * the layout, inflating stubs, and gives each one a click handler. The subclass then calls
 * updateViews to bind a news list to the cells in order, or hideViews to blank them. Both calls
 * need the view holder, so they are valid only between onCreateView and onDestroyView. The click
 * handler reads the news from the clicked cell's tag, so each cell's tag must hold an INews before
 * it is clicked.
 */
package com.sollevia.m6info.fragment.tablet;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.sollevia.m6info.activity.NewsDetailActivity;
import com.sollevia.m6info.activity.VideoPlayerActivity;
import com.sollevia.m6info.helper.NewsGridLayoutHelper;
import com.sollevia.m6info.helper.ResourcesHelper;
import com.sollevia.m6info.imageloader.ImageOptions;
import com.sollevia.m6info.imageloader.M6ImageLoader;
import com.sollevia.m6info.model.INews;
import com.sollevia.m6info.model.NewsType;
import com.sollevia.m6info.model.Video;

import fr.m6.m6info.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for news grids with big images
 */
public abstract class AbstractNewsGridFragment extends SherlockFragment {

    private List<INews> mNews;
    private ViewHolder mViewHolder;
    /**
     * One image loader and one options builder, with its placeholder and view-tree-observer
     * setting, are shared by every cell this fragment binds.
     */
    private M6ImageLoader mImageLoader = new M6ImageLoader();
    private ImageOptions.Builder mImageOptionBuilder = new ImageOptions.Builder()
            .setPlaceHolder(R.drawable.placeholder)
            .setUseViewTreeObserver(true);


    /**
     * Ids of the grid cells in display order, taken from R.array.news_big_grid_ids. Only ids
     * present in the subclass layout become cells.
     */
    private int[] mNewsGridIds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Grab all ids of news views
        mNewsGridIds = ResourcesHelper.getIdArray(getActivity(), R.array.news_big_grid_ids);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mViewHolder = new ViewHolder();
        View rootView = inflater.inflate(getLayoutId(), container, false);

        // Find all grid cells based on their IDs
        mViewHolder.views = new ArrayList<View>(mNewsGridIds.length);
        // Ids that are absent from the layout are skipped, so the cell list can be shorter than
        // the id array while keeping its order. For example, with 6 ids and 4 found in the layout,
        // the list holds 4 cells, and updateViews binds only news 0 to 3.
        for(int i = 0; i < mNewsGridIds.length; i++) {
            View newsLayout = rootView.findViewById(mNewsGridIds[i]);
            if(newsLayout != null) {
                // Check if the layout is a view stub
                if(newsLayout instanceof ViewStub) {
                    // inflateViewStub may return null, and then this cell is dropped like a
                    // missing id.
                    newsLayout = inflateViewStub((ViewStub) newsLayout);
                }

                if(newsLayout != null) {
                    mViewHolder.views.add(newsLayout);

                    newsLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            INews news = (INews) v.getTag();
                            // Create intent to open the news, and pass the news

                            Intent intent;

                            // Check if the news is a video
                            if(news.getType() == NewsType.VIDEO && ((Video)news).getVideoType() == Video.VideoType.VI) {
                                // Only videos of type VI open the player, with the video itself as
                                // the extra. Every other news item, including other video types,
                                // opens the detail screen.
                                intent = new Intent(getActivity(), VideoPlayerActivity.class);
                                intent.putExtra("ARG_VIDEO", news);
                            } else {
                                // mNews is the list most recently passed to updateViews, so the
                                // position is the news item's index in that list. indexOf compares
                                // with equals and gives -1 when the news is not in the list.
                                int position = mNews.indexOf(news);
                                intent = NewsDetailActivity.newIntent(getActivity(), mNews, position);

                            }
                            startActivity(intent);
                        }
                    });
                }
            }
        }


        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mViewHolder = null;
    }

    protected void updateViews(List<INews> newsList) {
        mNews = newsList;

        // Update each view with the corresponding news information
        for(int i = 0; i < mViewHolder.views.size(); i++) {
            // Cell i shows news i. Cells beyond the list's size are made INVISIBLE rather than
            // GONE, so they keep their space and the grid does not shift; news beyond the number
            // of cells is not shown. For example, 3 news items and 5 cells leave cells 3 and 4
            // invisible.
            View newsView = mViewHolder.views.get(i);

            if(i< newsList.size()) {
                newsView.setVisibility(View.VISIBLE);

                INews news = newsList.get(i);

                // Update generic views
                TextView title = (TextView)newsView.findViewById(R.id.title);
                View shadow = newsView.findViewById(R.id.shadow);
                // The title and shadow are hidden for VI videos and shown for everything else.
                // This runs only when the cell contains both views.
                if(title != null && shadow != null) {
                    int visibility = View.VISIBLE;
                    if(news.getType() == NewsType.VIDEO && ((Video)news).getVideoType() == Video.VideoType.VI) {
                        visibility = View.GONE;
                    }
                    shadow.setVisibility(visibility);
                    title.setVisibility(visibility);
                }
                // Update the view based on the news
                NewsGridLayoutHelper.updateItemView(getActivity(), newsView, news, mImageLoader, mImageOptionBuilder);
            }
             else {
                newsView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Cells are made INVISIBLE, not GONE, so the grid keeps its size while it is empty.
     */
    protected void hideViews() {
        for(int i = 0; i < mViewHolder.views.size(); i++) {
            mViewHolder.views.get(i).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns the inflated cell for a stub, or null to leave that cell out of the grid.
     */
    protected abstract View inflateViewStub(ViewStub viewStub);

    protected abstract int getLayoutId();

    private static class ViewHolder {
        List<View> views;
    }

}
