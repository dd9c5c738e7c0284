/*
 * Shows one magazine's news on tablet as a pager with a page indicator, headed by the magazine's
 * logo. The magazine is resolved in onCreate, either from a serialized Magazine argument or from
 * an id looked up through MagazineManager. The selected page is tracked through the indicator's
 * listener and saved in the instance state. The loader callbacks reapply that page after sorting
 * the news by publication date and handing them to the adapter, or they show the loading error
 * dialog when no news came back. Analytics for the magazine start on resume and end on pause, and
 * dismissing the error dialog finishes the hosting activity.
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
import android.widget.ViewSwitcher;

import com.actionbarsherlock.app.SherlockFragment;
import com.sollevia.m6info.adapter.tablet.TabletNewsPagerAdapter;
import com.sollevia.m6info.fragment.LoadingErrorDialogFragment;
import com.sollevia.m6info.fragment.OnLoadingErrorDialogListener;
import com.sollevia.m6info.helper.AnalyticsHelper;
import com.sollevia.m6info.imageloader.M6ImageLoader;
import com.sollevia.m6info.manager.MagazineManager;
import com.sollevia.m6info.model.BaseNews;
import com.sollevia.m6info.model.INews;
import com.sollevia.m6info.model.Magazine;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import fr.m6.m6info.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TabletMagazineFragment extends SherlockFragment implements OnLoadingErrorDialogListener {

	private static final String ARG_MAGAZINE = "ARG_MAGAZINE";
	private static final String ARG_MAGAZINE_ID = "ARG_MAGAZINE_ID";
	private static final String STATE_CURRENT_PAGE_INDEX = "STATE_CURRENT_PAGE_INDEX";
	private static final int NEWS_COUNT_TO_LOAD = 40;
	private static final int LOADER_ID = 1;

	private TabletNewsPagerAdapter mAdapter;
	private M6ImageLoader mImageLoader;
	private Magazine mMagazine;
	/**
	 * Position last selected in the pager: 0 for a fresh fragment, restored from
	 * STATE_CURRENT_PAGE_INDEX after recreation, and reapplied to the pager once news are set.
	 */
	private int mCurrentPageIndex;
	/**
	 * Holds the views of the current hierarchy; it is null between onDestroyView and the next
	 * onCreateView, so code that reaches it needs a live view.
	 */
	private ViewHolder mViewHolder;
	
	public static TabletMagazineFragment newInstance(Magazine magazine) {
		TabletMagazineFragment fragment = new TabletMagazineFragment();
		Bundle args = new Bundle();
		args.putSerializable(TabletMagazineFragment.ARG_MAGAZINE, magazine);
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * Alternative to the Magazine factory: only the id goes into the arguments, and onCreate looks
	 * the magazine up through MagazineManager.
	 */
	public static TabletMagazineFragment newInstance(long magazineId) {
		TabletMagazineFragment fragment = new TabletMagazineFragment();
		Bundle args = new Bundle();
		args.putLong(TabletMagazineFragment.ARG_MAGAZINE_ID, magazineId);
		fragment.setArguments(args);
		return fragment;
	}

	public TabletMagazineFragment() {
		super();
		mCurrentPageIndex = 0;
		mImageLoader = new M6ImageLoader();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Each factory sets only one argument: with the Magazine factory the id is absent and
		// getLong returns the -1 default; with newInstance(42) getSerializable gives null and id
		// 42 is looked up instead.
		mMagazine = (Magazine) getArguments().getSerializable(TabletMagazineFragment.ARG_MAGAZINE);
		long magazineId = getArguments().getLong(TabletMagazineFragment.ARG_MAGAZINE_ID, -1);
		if (magazineId != -1) {
			mMagazine = MagazineManager.getInstance().getMagazine(getActivity(), magazineId);
		}
		
		// Only a recreated fragment has a saved index; a new one keeps the 0 set in the
		// constructor.
		if (savedInstanceState != null) {
			mCurrentPageIndex = savedInstanceState.getInt(STATE_CURRENT_PAGE_INDEX);
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
							 final ViewGroup container,
			                 final Bundle savedInstanceState) {
		
		mViewHolder = new ViewHolder();
		View view = inflater.inflate(R.layout.tablet_magazine_fragment, container, false);
		
		mViewHolder.mViewSwitcher = (ViewSwitcher) view.findViewById(R.id.pager_switcher);
		
		ImageView magazineLogo = (ImageView) view.findViewById(R.id.magazine_logo);
		// mMagazine is dereferenced here, so onCreate must have resolved a magazine from one of
		// the two arguments.
		mImageLoader.loadImage(mMagazine.getImageId(), magazineLogo);
		
		mViewHolder.mPager = (ViewPager) view.findViewById(R.id.pager);
		mViewHolder.mPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.pager_page_margin));
		// Pages are nested fragments, so they are owned by this fragment's child manager rather
		// than the activity's.
		mAdapter = new TabletNewsPagerAdapter(getChildFragmentManager(), getActivity(), mMagazine);
		mViewHolder.mPager.setAdapter(mAdapter);
		
		PageIndicator pageIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
		pageIndicator.setViewPager(mViewHolder.mPager);
		// Once setViewPager is called the indicator takes the pager's page-change listener for
		// itself, so page changes are observed through the indicator's listener instead.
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

	private LoaderManager.LoaderCallbacks<List<BaseNews>> mLoaderCallbacks = new LoaderManager.LoaderCallbacks<List<BaseNews>>() {
		@Override
		public void onLoaderReset(Loader<List<BaseNews>> loader) {
		}

		@Override
		public void onLoadFinished(Loader<List<BaseNews>> loader,
				final List<BaseNews> newsbaseList) {
			// The switcher shows child 1 when a loader is created and child 0 when its load ends,
			// whatever the result.
			mViewHolder.mViewSwitcher.setDisplayedChild(0);
			if (newsbaseList == null || newsbaseList.isEmpty() == true) {
				LoadingErrorDialogFragment errorDialogFragment = new LoadingErrorDialogFragment();
				errorDialogFragment.show(getChildFragmentManager(), "errorDialog");
			}
			else {
				// Copied into a List of INews so the BaseNews items can be sorted with the INews
				// comparator and given to the adapter.
				List<INews> newsList = new ArrayList<INews>(newsbaseList);

				Collections.sort(newsList, new INews.PublicationDateComparator());
				mAdapter.setNews(newsList);
				// false jumps straight to the saved page (for example 3 after a rotation) without
				// a scroll animation.
				mViewHolder.mPager.setCurrentItem(mCurrentPageIndex, false);
			}
		}

		@Override
		public Loader<List<BaseNews>> onCreateLoader(final int id, final Bundle args) {
			mViewHolder.mViewSwitcher.setDisplayedChild(1);
			return null;
		}
	};
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_CURRENT_PAGE_INDEX, mCurrentPageIndex);
	}
	
    @Override
    public void onDestroyView() {
    	super.onDestroyView();
    	// Drops the view references so the destroyed hierarchy isn't kept while the fragment lives
    	// on.
    	mViewHolder = null;
    }
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Paired with endActivity in onPause, so each visible period is reported once.
		AnalyticsHelper.sendMagazineInfos(getActivity(), getString(R.string.capptain_activity_magazine), mMagazine);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		AnalyticsHelper.endActivity(getActivity());
	}

	@Override
	public void onRetry() {
	}

	@Override
	public void onDismissedDialog() {
		//this closes the activity after the dialog was dismissed
		getActivity().finish(); 
	}
	
    /**
     * Caches the views looked up in onCreateView that later callbacks need.
     */
    private static class ViewHolder {
    	
    	ViewSwitcher mViewSwitcher;
    	ViewPager mPager;
    	
    }
}
