/*
 * Shows a dialog without a title bar listing other apps, loaded by MoreAppsLoader and ordered by
 * each item's position field. A ViewAnimator switches between loading, list and empty children:
 * onCreateLoader shows loading, and onLoadFinished shows the list or the empty view. Tapping an
 * app opens its link through an ACTION_VIEW intent, and the retry button restarts the loader.
 */
package com.sollevia.m6info.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ViewAnimator;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.sollevia.common.widget.lazy.LazyList;
import com.sollevia.m6info.adapter.MoreAppsAdapter;
import com.sollevia.m6info.loader.MoreAppsLoader;
import com.sollevia.m6info.model.AppItem;

import fr.m6.m6info.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MoreAppsDialogFragment extends SherlockDialogFragment {

    /**
     * Child indices in the switcher; they must follow the order of its children in the layout.
     */
    private static final int VIEW_LOADING = 0, VIEW_LIST = 1, VIEW_EMPTY = 2;
    /**
     * Id of the app loader in this fragment's own LoaderManager.
     */
    private static final int LOADER_ID = 4;

    private ViewAnimator mSwitcher;

    private MoreAppsAdapter mAdapter;

    private LoaderManager.LoaderCallbacks<List<AppItem>> mLoaderCallbacks = new LoaderManager.LoaderCallbacks<List<AppItem>>() {

        @Override
        public Loader<List<AppItem>> onCreateLoader(int loaderId, Bundle args) {
            // Runs on the first init and on every restart, so a retry also shows the loading child
            // first.
            mSwitcher.setDisplayedChild(VIEW_LOADING);
            return new MoreAppsLoader(getActivity());
        }

        @Override
        public void onLoadFinished(Loader<List<AppItem>> loader, List<AppItem> apps) {
            if (apps != null && !apps.isEmpty()) {
                // Sorts ascending by position: comparing 3 with 1 gives 2, so the item with
                // position 1 comes first.
                Collections.sort(apps, new Comparator<AppItem>() {
                    @Override
                    public int compare(AppItem lhs, AppItem rhs) {
                        return lhs.position - rhs.position;
                    }
                });
                // The adapter gets a copy of the sorted list, not the loader's list.
                mAdapter.setItems(new ArrayList<AppItem>(apps));
                mSwitcher.setDisplayedChild(VIEW_LIST);
            } else {
                // A null result and an empty list both show the empty child, which holds the retry
                // button.
                mSwitcher.setDisplayedChild(VIEW_EMPTY);
            }
        }

        @Override
        public void onLoaderReset(Loader<List<AppItem>> loader) {
        }
    };

    public static MoreAppsDialogFragment newInstance() {
        return new MoreAppsDialogFragment();
    }

    public MoreAppsDialogFragment() {
        // Set in the constructor so the style applies when the dialog is created.
        setStyle(STYLE_NO_TITLE, getTheme());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.more_apps_dialog, container, false);

        mSwitcher = (ViewAnimator) view.findViewById(R.id.switcher);
        LazyList listView = (LazyList) view.findViewById(R.id.list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                AppItem item = (AppItem) adapterView.getItemAtPosition(position);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // item.link is used directly as the intent's data.
                intent.setData(item.link);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.retry_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetry();
            }
        });

        mAdapter = new MoreAppsAdapter(getSherlockActivity());
        listView.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so mSwitcher and mAdapter exist when the callbacks fire.
        getLoaderManager().initLoader(LOADER_ID, null, mLoaderCallbacks);
    }

    private void onRetry() {
        // restartLoader discards the current loader and creates a new one, which shows the loading
        // child again.
        getLoaderManager().restartLoader(LOADER_ID, null, mLoaderCallbacks);
    }
}
