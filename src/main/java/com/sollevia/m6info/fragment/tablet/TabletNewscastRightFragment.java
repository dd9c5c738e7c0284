/*
 * Shows a list of related news and staff beside the newscast page and opens a detail screen for
 * the row that is tapped. The magazine arrives through the arguments bundle and is read in
 * onCreate; it is passed on only when a staff row is opened. When a load finishes,
 * mLoaderCallbacks sets a TabletNewscastRightFragmentAdapter built from the model's news and staff
 * lists. Clicks branch on the runtime type of the adapter item, so rows of both kinds share one
 * list.
 */
package com.sollevia.m6info.fragment.tablet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sollevia.m6info.activity.NewsDetailActivity;
import com.sollevia.m6info.activity.StaffDetailsActivity;
import com.sollevia.m6info.adapter.tablet.TabletNewscastRightFragmentAdapter;
import com.sollevia.m6info.model.INews;
import com.sollevia.m6info.model.Magazine;
import com.sollevia.m6info.model.Staff;
import com.sollevia.m6info.viewmodel.TabletNewscastRightFragmentModel;

import fr.m6.m6info.R;

public class TabletNewscastRightFragment extends ListFragment {

    private static final int LOADER_ID = 7;
    private static final String ARG_MAGAZINE = "ARG_MAGAZINE";

    private Magazine mMagazine;


    @SuppressWarnings("UnusedDeclaration")
    private LoaderManager.LoaderCallbacks<TabletNewscastRightFragmentModel> mLoaderCallbacks = new LoaderManager.LoaderCallbacks<TabletNewscastRightFragmentModel>() {

        @Override
        public Loader<TabletNewscastRightFragmentModel> onCreateLoader(final int id, final Bundle args) {
            return null;
        }

        @Override
        public void onLoadFinished(final Loader<TabletNewscastRightFragmentModel> loader, TabletNewscastRightFragmentModel data) {
            // Each finished load replaces the whole adapter; data is dereferenced without a check,
            // so the model must not be null here.
            setListAdapter(new TabletNewscastRightFragmentAdapter(getActivity(), data.news, data.staff));
        }

        @Override
        public void onLoaderReset(Loader<TabletNewscastRightFragmentModel> loader) {

        }
    };

    /**
     * make a new instance of this class
     * 
     * @param pMagazine the magazine
     * @return the new fragment
     */
    public static TabletNewscastRightFragment newInstance(Magazine pMagazine) {
        TabletNewscastRightFragment fragment = new TabletNewscastRightFragment();

        // Pass the arguments to the fragment
        Bundle b = new Bundle();
        b.putSerializable(ARG_MAGAZINE, pMagazine);
        fragment.setArguments(b);

        return fragment;
    }

    private static final int NEWS_COUNT = 40;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the ListFragment's default view so that android.R.id.list exists, then turns the
        // divider into transparent spacing list_divider_height pixels high.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        
        // add a separator
        int dividerSpacing = getResources().getDimensionPixelSize(R.dimen.list_divider_height);
        
        final ListView list = (ListView) v.findViewById(android.R.id.list);
        list.setDivider(getResources().getDrawable(android.R.color.transparent));
        list.setDividerHeight(dividerSpacing);
        
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mMagazine = (Magazine) getArguments().getSerializable(ARG_MAGAZINE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The item is read through the list's own adapter, so it always matches whichever adapter
        // was set last.
        Object item = l.getAdapter().getItem(position);
        if (item instanceof INews){
        	INews news = (INews) item;
            startActivity(NewsDetailActivity.newIntent(getActivity(),news));
        }else if (item instanceof Staff){
        	Staff staff = (Staff) item;
        	Intent intent = new Intent(getActivity(),StaffDetailsActivity.class);
            intent.putExtra("ARG_STAFF", staff);
            intent.putExtra(ARG_MAGAZINE, mMagazine);
            startActivity(intent);
        }
        
    }
}
