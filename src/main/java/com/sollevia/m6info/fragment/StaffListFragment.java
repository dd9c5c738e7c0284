/*
 * Lists the staff of one magazine and opens the details screen for a tapped entry. onCreate reads
 * the magazine from the arguments; onActivityCreated starts a loader under LOADER_ID whose
 * callbacks create a StaffListLoader for that magazine and install a StaffAdapter over the result.
 * onRetry restarts that same loader, and an item click starts StaffDetailsActivity with the staff
 * and magazine as extras.
 */
package com.sollevia.m6info.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;

import com.sollevia.m6info.activity.StaffDetailsActivity;
import com.sollevia.m6info.adapter.StaffAdapter;
import com.sollevia.m6info.loader.StaffListLoader;
import com.sollevia.m6info.model.Magazine;
import com.sollevia.m6info.model.Staff;

import java.util.List;

public class StaffListFragment extends CustomListFragment {

    private static final String             ARG_MAGAZINE  = "ARG_MAGAZINE";
    private static final int                LOADER_ID     = 32;

    private Magazine                        mMagazine;

    public static StaffListFragment newInstance(Magazine magazine) {
        StaffListFragment result = new StaffListFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_MAGAZINE, magazine);
        result.setArguments(args);
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMagazine = (Magazine) getArguments().getSerializable(ARG_MAGAZINE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initLoader reuses a loader already registered under this id, for instance after a
        // configuration change, delivering its last data instead of loading again.
        getLoaderManager().initLoader(LOADER_ID, null, mStaffListLoaderCallbacks);
    }

    /**
     * Created with the fragment instance, so it already exists when onActivityCreated and onRetry
     * pass it to the LoaderManager.
     */
    private LoaderManager.LoaderCallbacks<List<Staff>> mStaffListLoaderCallbacks = new LoaderManager.LoaderCallbacks<List<Staff>>() {
        @Override
        public Loader<List<Staff>> onCreateLoader(int loaderId, Bundle bundle) {
            return new StaffListLoader(getActivity(), mMagazine);
        }

        @Override
        public void onLoadFinished(Loader<List<Staff>> loader, List<Staff> data) {
            // Each finished load replaces the adapter with a new one built over the delivered
            // list.
            setListAdapter(new StaffAdapter(getActivity(), data));
        }

        @Override
        public void onLoaderReset(Loader<List<Staff>> loader) {}
    };

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The adapter is taken from the clicked ListView, so the position indexes straight into
        // the loaded list.
        StaffAdapter adapter = (StaffAdapter)l.getAdapter();
        Staff staff = adapter.getItem(position);

        Intent intent = new Intent(getActivity(), StaffDetailsActivity.class);
        // The extra keys match the argument keys StaffDetailsFragment reads its Staff and Magazine
        // from.
        intent.putExtra("ARG_STAFF", staff);
        intent.putExtra(ARG_MAGAZINE, mMagazine);
        startActivity(intent);

    }

    @Override
    protected void onRetry() {
        super.onRetry();
        // Unlike initLoader, restartLoader discards any existing loader under this id and starts a
        // new load.
        getLoaderManager().restartLoader(LOADER_ID, null, mStaffListLoaderCallbacks);
    }

}
