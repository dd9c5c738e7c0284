/*
 * Shows a section's other news in a list capped at the other_article_items_count resource and
 * opens a news detail screen on tap. The section comes from the arguments, and the cap is read in
 * onCreate. On the first finished load mNewsLoaderCallbacks creates the adapter, and on every load
 * it feeds the adapter a trimmed copy of the result. onListItemClick reads back from that same
 * adapter.
 */
package com.sollevia.m6info.fragment.tablet;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sollevia.m6info.activity.NewsDetailActivity;
import com.sollevia.m6info.adapter.tablet.TabletNewsAdapter;
import com.sollevia.m6info.fragment.CustomListFragment;
import com.sollevia.m6info.model.BaseNews;
import com.sollevia.m6info.model.INews;
import com.sollevia.m6info.model.Section;

import fr.m6.m6info.R;

import java.util.ArrayList;
import java.util.List;

/**
 * List of other news of a section on the tablet.
 */
public class TabletOtherNewsListFragment extends CustomListFragment {
    
    private static final int LOADER_ID = 0;
    private static final String ARG_SECTION = "ARG_SECTION";
    private static final int NEWS_COUNT = 15;
    
    private TabletNewsAdapter mAdapter;
    private Section mSection;
    /**
     * Stays 0 until onCreate; a cap of 0 would make subList return an empty list for every result.
     */
    private int mMaxNewsCount = 0;
    
    private LoaderManager.LoaderCallbacks<List<BaseNews>> mNewsLoaderCallbacks = new LoaderManager.LoaderCallbacks<List<BaseNews>>() {

        @Override
        public Loader<List<BaseNews>> onCreateLoader(int id, Bundle args) {
            return null;
        }

        @Override
        public void onLoadFinished(Loader<List<BaseNews>> loader, List<BaseNews> data) {
            // The adapter is created once and kept in mAdapter, so later loads update that adapter
            // instead of resetting the list.
            if(getListAdapter() == null){
                mAdapter = new TabletNewsAdapter(getActivity());
                setListAdapter(mAdapter);
            }
            if (data != null){
                // Copies the list to widen List<BaseNews> to List<INews>, then subList keeps at
                // most mMaxNewsCount items: 20 results with a cap of 8 keep indexes 0 to 7, and 3
                // results keep all 3. A null result leaves the current contents as they are.
                List<INews> list = new ArrayList<INews>(data);

                mAdapter.setNews(list.subList(0, Math.min(list.size(), mMaxNewsCount)));
            }
        }
        
        @Override
        public void onLoaderReset(Loader<List<BaseNews>> loader) {}
        
    };

    public static TabletOtherNewsListFragment newInstance(Section pSection) {
        TabletOtherNewsListFragment fragment = new TabletOtherNewsListFragment();
        
        Bundle b = new Bundle();
        b.putSerializable(ARG_SECTION, pSection);
        
        fragment.setArguments(b);
        
        return fragment;
    }
    
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mMaxNewsCount = getResources().getInteger(R.integer.other_article_items_count);
        mSection = (Section) getArguments().getSerializable(ARG_SECTION);
    }
    
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View v = super.onCreateView(inflater, container, savedInstanceState);
        
        int dividerSpacing = getResources().getDimensionPixelSize(R.dimen.list_divider_height);
        
        final ListView list = (ListView) v.findViewById(android.R.id.list);
        // Only the spacing changes; the divider drawable stays whatever the list already uses.
        list.setDividerHeight(dividerSpacing);
        
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        setEmptyText(getString(R.string.news_empty));
    }
    
    @Override
    protected void onRetry() {}
    
    @Override
    public void onListItemClick(final ListView l, final View v, final int position, final long itemId) {
        // Relies on mAdapter having been set by a finished load; the position indexes the trimmed
        // list passed to setNews.
        final INews news = mAdapter.getItem(position);
        getActivity().startActivity(NewsDetailActivity.newIntent(getActivity(), news));
    }
}
