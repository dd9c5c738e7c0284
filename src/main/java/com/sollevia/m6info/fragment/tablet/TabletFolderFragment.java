/*
 * Shows one folder as a header (logo and name) above a paged ViewPager of that folder's news, with
 * a circle indicator. The selected page index moves through a cycle. The page-change listener
 * updates mCurrentPageIndex, onSaveInstanceState writes it, onCreate restores it, and
 * onLoadFinished reapplies it once news has been handed to the adapter. The loader callbacks
 * switch a ViewSwitcher to its second child when a load is created and back to the first when it
 * finishes. A null result opens an error dialog, and dismissing that dialog finishes the host
 * activity. onResume and onPause open and close an analytics session for the folder.
 */
package com.sollevia.m6info.fragment.tablet;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.actionbarsherlock.app.SherlockFragment;
import com.sollevia.m6info.adapter.tablet.TabletNewsPagerAdapter;
import com.sollevia.m6info.fragment.LoadingErrorDialogFragment;
import com.sollevia.m6info.fragment.OnLoadingErrorDialogListener;
import com.sollevia.m6info.helper.AnalyticsHelper;
import com.sollevia.m6info.imageloader.M6ImageLoader;
import com.sollevia.m6info.model.BaseNews;
import com.sollevia.m6info.model.Folder;
import com.sollevia.m6info.model.INews;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import fr.m6.m6info.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TabletFolderFragment extends SherlockFragment implements OnLoadingErrorDialogListener {

	private static final String ARG_FOLDER = "ARG_FOLDER";
	private static final String ARG_FOLDERS = "ARG_FOLDERS";
	private static final int LOADER_ID = 1;
	private static final int NEWS_COUNT_TO_LOAD = 40;
	private static final String STATE_CURRENT_PAGE_INDEX = "STATE_CURRENT_PAGE_INDEX";
	private ViewHolder mViewHolder;
	/**
	 * Defaults to the first page; it is overwritten from saved state in onCreate and by every page
	 * change.
	 */
	private int mCurrentPageIndex = 0;
	private Folder mFolder;
	private M6ImageLoader mImageLoader = new M6ImageLoader();
	/**
	 * Kept as a field so onLoadFinished can push sorted news into the same adapter the pager
	 * already uses.
	 */
	private TabletNewsPagerAdapter mAdapter;
	private List<Folder> mFolders;

	public static TabletFolderFragment newInstance(Folder folder, List<Folder> folders) {
		TabletFolderFragment fragment = new TabletFolderFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_FOLDER, folder);
		args.putSerializable(ARG_FOLDERS, (Serializable) folders);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFolder = (Folder) getArguments().getSerializable(ARG_FOLDER);
		//noinspection unchecked
		mFolders = (List<Folder>) getArguments().getSerializable(ARG_FOLDERS);
		if (savedInstanceState != null) {
			// getInt returns 0 when the key is absent, which matches the default above.
			mCurrentPageIndex = savedInstanceState.getInt(STATE_CURRENT_PAGE_INDEX);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mViewHolder = new ViewHolder();
		View view = inflater.inflate(R.layout.tablet_folder_fragment, container, false);

		// Initiate view
		mViewHolder.mViewSwitcher = (ViewSwitcher) view.findViewById(R.id.pager_switcher);
		ImageView folderLogo = (ImageView) view.findViewById(R.id.folder_logo);
		// The logo image is fetched by the folder's image id, through this fragment's own loader
		// instance.
		mImageLoader.loadImage(mFolder.getImageId(), folderLogo);
		TextView folderTitle = (TextView) view.findViewById(R.id.folder_name);
		folderTitle.setText(mFolder.getName());

		// Initiate adapter
		mViewHolder.mPager = (ViewPager) view.findViewById(R.id.pager);
		// The adapter gets both the current folder and the full folder list, and uses the child
		// fragment manager so its pages belong to this fragment.
		mAdapter = new TabletNewsPagerAdapter(getChildFragmentManager(), getActivity(), mFolder, mFolders);
		mViewHolder.mPager.setAdapter(mAdapter);

		PageIndicator pageIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
		pageIndicator.setViewPager(mViewHolder.mPager);
		// Once bound, the indicator listens to the pager itself, so page changes are observed
		// through the indicator, which forwards them to this listener.
		pageIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mCurrentPageIndex = position;
			}
		});

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the page index is saved; the folder and folder list are rebuilt from the arguments
		// bundle.
		outState.putInt(STATE_CURRENT_PAGE_INDEX, mCurrentPageIndex);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The loader callbacks below dereference mViewHolder, so they rely on being called only
		// while the view exists.
		mViewHolder = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts the analytics session for this folder; onPause ends it, so the two calls stay
		// paired with the fragment's visible period.
		AnalyticsHelper.sendFolderInfos(getActivity(), getString(R.string.capptain_activity_folder), mFolder);
	}

	@Override
	public void onPause() {
		super.onPause();
		AnalyticsHelper.endActivity(getActivity());
	}

	/**
	 * Loading dialog callbacks.
	 */

	@Override
	public void onDismissedDialog() {
		// Dismissing the loading-error dialog closes the whole host activity, not just this
		// fragment.
		getActivity().finish();
	}

	@Override
	public void onRetry() {
	}

	private static class ViewHolder {
		ViewSwitcher mViewSwitcher;
		ViewPager mPager;
	}

	private LoaderManager.LoaderCallbacks<List<BaseNews>> mLoaderCallbacks = new LoaderManager.LoaderCallbacks<List<BaseNews>>() {


		@Override
		public Loader<List<BaseNews>> onCreateLoader(int loaderId, Bundle args) {
			// Shows the switcher's second child while a load runs; onLoadFinished switches back to
			// the first.
			mViewHolder.mViewSwitcher.setDisplayedChild(1);
			return null;
		}

		@Override
		public void onLoadFinished(Loader<List<BaseNews>> loader, List<BaseNews> newsList) {
			mViewHolder.mViewSwitcher.setDisplayedChild(0);

			if (newsList != null) {
				// Copies the result into a List<INews> that the adapter accepts, so sorting never
				// reorders the loader's own list.
				List<INews> iNewsList = new ArrayList<INews>(newsList);
				Collections.sort(iNewsList, new INews.PublicationDateComparator());
				mAdapter.setNews(iNewsList);
				// The saved page is restored only after setNews, because before then the pager may
				// not have that many pages; false jumps without animation.
				mViewHolder.mPager.setCurrentItem(mCurrentPageIndex, false);
			} else {
				LoadingErrorDialogFragment errorDialogFragment = new LoadingErrorDialogFragment();
				// Shown in the child fragment manager; the dialog's dismiss and retry outcomes are
				// handled by this fragment's OnLoadingErrorDialogListener methods.
				errorDialogFragment.show(getChildFragmentManager(), "errorDialogFragment");
			}

		}

		@Override
		public void onLoaderReset(Loader<List<BaseNews>> loader) {
		}
	};

}
