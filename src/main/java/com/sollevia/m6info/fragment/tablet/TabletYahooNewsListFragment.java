/*
 * Loads a section's Yahoo news and shows them as a fixed grid of title tiles that open the news
 * detail screen on tap. onCreate reads the section, and the tile count from yahoo_news_count.
 * onCreateContentView builds that many tiles in one or two columns and records them in a
 * ViewHolder. onActivityCreated shows progress and starts the loader, whose result fills the
 * recorded tiles in order. The holder lives as long as the view: it is dropped in onDestroyView
 * and rebuilt with each new view, and onRetry restarts the load.
 */
package com.sollevia.m6info.fragment.tablet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollevia.m6info.activity.NewsDetailActivity;
import com.sollevia.m6info.fragment.AbstractLoadingFragment;
import com.sollevia.m6info.loader.YahooNewsListLoader;
import com.sollevia.m6info.model.INews;
import com.sollevia.m6info.model.Section;
import com.sollevia.m6info.model.YahooNews;

import fr.m6.m6info.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays the Yahoo news of a section.
 */
public class TabletYahooNewsListFragment extends AbstractLoadingFragment {
    
    private static final String ARG_SECTION = "ARG_SECTION";
    private static final int LOADER_ID = 0;

    /**
     * Keeps the tile views in the order they were created, so list index i is the tile for news
     * item i in both column modes.
     */
    private static class ViewHolder {
        List<View> mYahooNewsViews = new ArrayList<View>();
    }
    
    private ViewHolder mHolder;
    private Section mSection;
    /**
     * Holds the latest result so that click handlers can look up news by position.
     */
    private List<INews> mYahooNews;
    private int mYahooNewsCount;

    private LoaderManager.LoaderCallbacks<List<YahooNews>> mLoaderCallbacks = new LoaderManager.LoaderCallbacks<List<YahooNews>>() {

        @Override
        public Loader<List<YahooNews>> onCreateLoader(int id, Bundle args) {
            // Each loader is built for the section read in onCreate.
            return new YahooNewsListLoader(getActivity(), mSection);
        }

        @Override
        public void onLoadFinished(Loader<List<YahooNews>> loader, List<YahooNews> data) {
            if (data != null) {
                showContentView();
                mYahooNews = new ArrayList<INews>(data);
                // Walks every tile, not every result. The first min(count, size) tiles show news
                // and the rest go INVISIBLE: 6 tiles and 4 results leave tiles 4 and 5 hidden but
                // still taking space. A null result switches to the empty view and leaves the
                // tiles as they were.
                for(int i = 0; i < mYahooNewsCount; i++){
                    View yahooNewsView = mHolder.mYahooNewsViews.get(i);
                    if(i < mYahooNews.size()) {
                        updateYahooNewsView(yahooNewsView, mYahooNews.get(i), i);
                        yahooNewsView.setVisibility(View.VISIBLE);
                    } else {
                        yahooNewsView.setVisibility(View.INVISIBLE);
                    }
                }  
            } else {
                showEmptyView();
            }
        }

        @Override
        public void onLoaderReset(Loader<List<YahooNews>> loader) {
        }
    };

    public static TabletYahooNewsListFragment newInstance(Section pSection) {
        TabletYahooNewsListFragment fragment = new TabletYahooNewsListFragment();
        
        Bundle b = new Bundle();
        b.putSerializable(ARG_SECTION, pSection);
        fragment.setArguments(b);
        
        return fragment;
    }
    
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mYahooNewsCount = getResources().getInteger(R.integer.yahoo_news_count);
        mSection = (Section) getArguments().getSerializable(ARG_SECTION);
    }
    
    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        mHolder = new ViewHolder();
        
        final ViewGroup newLayout = (ViewGroup) inflater.inflate(R.layout.yahoo_news_fragment, container, false);
        
        final LinearLayout leftLayout = (LinearLayout) newLayout.findViewById(R.id.left_column_layout);
        // The layout resource decides the mode: without left_column_layout, the inflated root
        // itself must be a LinearLayout, and it takes every tile.
        if(leftLayout == null){ 
            final LinearLayout layout = (LinearLayout) newLayout;
            layout.setWeightSum(mYahooNewsCount);
            for (int i = 0; i < mYahooNewsCount; i++) {
                final View yahooNewsView = inflateYahooNewsView(inflater, newLayout);
                newLayout.addView(yahooNewsView);
                mHolder.mYahooNewsViews.add(yahooNewsView);
            }
        } else {
            // bi-column mode
            final LinearLayout rightLayout = (LinearLayout) newLayout.findViewById(R.id.right_column_layout);
            // Each column gets half the count by integer division, so 6 tiles give a weight sum of
            // 3 per column.
            rightLayout.setWeightSum(mYahooNewsCount / 2);
            leftLayout.setWeightSum(mYahooNewsCount / 2);
            for (int i = 0; i < mYahooNewsCount; i++) {
                // Even indexes go left and odd ones right, so the order reads across rows: 0 and 1
                // in the first row, 2 and 3 in the second.
                final LinearLayout layout = (i % 2) == 0 ? leftLayout : rightLayout;
                final View yahooNewsView = inflateYahooNewsView(inflater, layout);
                layout.addView(yahooNewsView);
                mHolder.mYahooNewsViews.add(yahooNewsView);
            }
        }
        
        return newLayout;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setEmptyText(getString(R.string.news_empty));
       showProgressView();
        // initLoader reuses an existing loader with this id, so a recreated fragment gets the
        // cached result instead of starting a new load.
        getLoaderManager().initLoader(LOADER_ID, null, mLoaderCallbacks);
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mHolder = null;
    }
    
    @Override
    protected void onRetry() {
        // restartLoader discards the current loader and starts a fresh one, unlike initLoader.
        getLoaderManager().restartLoader(LOADER_ID, null, mLoaderCallbacks);
    }

    private View inflateYahooNewsView(final LayoutInflater inflater, final ViewGroup parent) {
        View view = inflater.inflate(R.layout.yahoo_news_item, parent, false);
        // Zero height with weight 1 gives every tile an equal share of its column's weight sum.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        layoutParams.weight = 1;
        view.setLayoutParams(layoutParams);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The clicked view's tag is cast to Integer and used as an index into mYahooNews,
                // the list from the last finished load.
                final int position = (Integer) v.getTag();
                final Intent intent = NewsDetailActivity.newIntent(getActivity(), mYahooNews.get(position));
                startActivity(intent);
            }
        });
        return view;
    }
    
    private void updateYahooNewsView(final View view, final INews news, final int position) {
        TextView textView = (TextView) view.findViewById(android.R.id.text1);
        textView.setText(news.getTitle());
        // Stores the tile's index on the title view so a click can map back to its news item.
        textView.setTag(position);
    }
}
