/*
 * First page of a magazine's news pager on tablet: a narrow news grid next to an extra panel for
 * the magazine. The magazine and news list arrive as serialized arguments and are read back in
 * onCreate. On first creation both child fragments are added to their containers in a single
 * transaction. getDisplayNewsCount tells callers how many news this page's grid shows, so they can
 * cut the list to that size before creating the page.
 */
package com.sollevia.m6info.fragment.tablet;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.sollevia.m6info.fragment.MagazineExtraFragment;
import com.sollevia.m6info.model.INews;
import com.sollevia.m6info.model.Magazine;

import fr.m6.m6info.R;

import java.util.ArrayList;
import java.util.List;

public class TabletMagazineNewsFirstPageFragment extends SherlockFragment {

	private static final String ARG_MAGAZINE = "ARG_MAGAZINE";
	private static final String ARG_NEWSLIST = "ARG_NEWSLIST";

	private Magazine mMagazine;
	/**
	 * News shown by the grid, read back from the arguments and passed on unchanged to the grid
	 * fragment.
	 */
	private List<INews> mNewsList;

	// ===========================================================
	// Constructeur
	// ===========================================================

	public TabletMagazineNewsFirstPageFragment() {
		super();
	}

	// ==========================================================================
	// Factory
	// ==========================================================================

	public static int getDisplayNewsCount(Context context) {
		// The count comes from the integer resource of the grid the page shows,
		// FIRST_PAGE_NARROW_IN_PORTRAIT, read for the current configuration.
		return TabletNewsPageFragment.getDisplayNewsCount(context, TabletNewsPageFragment.Type.FIRST_PAGE_NARROW_IN_PORTRAIT); 
	}
	
	public static TabletMagazineNewsFirstPageFragment newInstance(Magazine magazine, List<INews> newsList) {
		TabletMagazineNewsFirstPageFragment fragment = new TabletMagazineNewsFirstPageFragment();
		Bundle args = new Bundle();
		args.putSerializable(TabletMagazineNewsFirstPageFragment.ARG_MAGAZINE, magazine);
		// Bundle.putSerializable needs a Serializable, hence the cast: callers must pass an
		// ArrayList, or this throws ClassCastException.
		args.putSerializable(TabletMagazineNewsFirstPageFragment.ARG_NEWSLIST, (ArrayList<INews>) newsList);
		fragment.setArguments(args);
		return fragment;
	}

	// ===========================================================
	// Cycle de vie SherlockFragment
	// ===========================================================

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mMagazine = (Magazine) getArguments().getSerializable(TabletMagazineNewsFirstPageFragment.ARG_MAGAZINE);
		mNewsList = (List<INews>) getArguments().getSerializable(TabletMagazineNewsFirstPageFragment.ARG_NEWSLIST);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
							 final ViewGroup container,
			                 final Bundle savedInstanceState) {
		// The layout must provide the news_list_fragment and other_news_list_fragment containers
		// that onActivityCreated fills.
		return inflater.inflate(R.layout.tablet_magazine_news_first_page_fragment, container, false);
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// After recreation the child fragment manager restores both children itself; adding them
		// again would put a second copy in each container.
		if (savedInstanceState == null) {
			FragmentManager childFragmentManager = getChildFragmentManager();
			FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();

			TabletNewsPageFragment newsListFragment = TabletNewsPageFragment.newInstance(TabletNewsPageFragment.Type.FIRST_PAGE_NARROW_IN_PORTRAIT, mNewsList);
			// Uses the same narrow type as getDisplayNewsCount, so the grid's capacity matches the
			// count callers sized the list to.
			fragmentTransaction.add(R.id.news_list_fragment, newsListFragment);

			// Sur la première page d'une section
			MagazineExtraFragment otherNewsListFragment = MagazineExtraFragment.newInstance(mMagazine);
			fragmentTransaction.add(R.id.other_news_list_fragment, otherNewsListFragment);

			// commit is asynchronous: the children are attached when the transaction runs, not
			// when this returns.
			fragmentTransaction.commit();
		}
	}

}
