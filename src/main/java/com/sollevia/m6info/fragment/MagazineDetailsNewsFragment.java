/*
 * Lists a magazine's news and opens the tapped item in NewsDetailActivity. It runs in one of two
 * modes, chosen by the factory used. When built with a news list, onActivityCreated sets the
 * adapter at once. When built with a magazine, no adapter is set there; the list only comes from
 * the loader, which onRetry restarts.
 */
package com.sollevia.m6info.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;

import com.sollevia.m6info.activity.NewsDetailActivity;
import com.sollevia.m6info.adapter.MagazineNewsAdapter;
import com.sollevia.m6info.model.BaseNews;
import com.sollevia.m6info.model.Magazine;

import java.io.Serializable;
import java.util.List;

public class MagazineDetailsNewsFragment extends CustomListFragment {
    private static final String ARG_MAGAZINE = "ARG_MAGAZINE";
    private static final String ARG_NEWS = "ARG_NEWS";

    private static final int LOADER_ID = 55;
    private static final int NEWS_COUNT_TO_LOAD = 10;

    private Magazine mMagazine;
    private List<BaseNews> mNews;
    
    private LoaderManager.LoaderCallbacks<List<BaseNews>> mNewsLoaderCallbacks = new LoaderManager.LoaderCallbacks<List<BaseNews>>() {
        @Override
        public Loader<List<BaseNews>> onCreateLoader(int id, Bundle args) {
        	return null;
        }

        @Override
        public void onLoadFinished(Loader<List<BaseNews>> loader, List<BaseNews> data) {
            // Each load result replaces mNews and gets a fresh adapter rather than updating the
            // old one.
            mNews = data;
            setListAdapter(new MagazineNewsAdapter(getActivity(), mNews));
        }

        @Override
        public void onLoaderReset(Loader<List<BaseNews>> loader) {}
    };

    /**
     * The list must be Serializable at runtime, or the cast throws ClassCastException.
     */
    public static MagazineDetailsNewsFragment newInstance(List<BaseNews> news) {
        MagazineDetailsNewsFragment fragment = new MagazineDetailsNewsFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_NEWS, (Serializable) news);
        fragment.setArguments(args);
        return fragment;
    }
    
    public static MagazineDetailsNewsFragment newInstance(Magazine magazine) {
        MagazineDetailsNewsFragment fragment = new MagazineDetailsNewsFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_MAGAZINE, magazine);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The item comes from whatever adapter the list holds, so clicks work the same in both
        // modes.
        MagazineNewsAdapter adapter = (MagazineNewsAdapter) l.getAdapter();
        BaseNews baseNews = adapter.getItem(position);

        Intent intent = NewsDetailActivity.newIntent(getActivity(), baseNews);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only one of the two arguments is present; the other reads back as null, and mMagazine
        // being null is what selects list mode.
        mNews = (List<BaseNews>) getArguments().getSerializable(ARG_NEWS);
        mMagazine = (Magazine) getArguments().getSerializable(ARG_MAGAZINE);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mMagazine == null) {
            setListAdapter(new MagazineNewsAdapter(getActivity(), mNews));
        }
    }
    
    @Override
    protected void onRetry() {
        // Retry applies only in magazine mode; a list passed in has nothing to reload.
        if (mMagazine != null) {
            super.onRetry();
            getLoaderManager().restartLoader(LOADER_ID, null, mNewsLoaderCallbacks);
        }
    }
}
