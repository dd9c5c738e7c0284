/*
 * First page of a section's news pager on tablet, whose layout depends on the section's
 * hasYahooNews flag. With the flag set, a regular grid sits beside a side list fragment for the
 * section. Without it, a large highlighted grid is shown alone, and the side container and its
 * label are hidden. getDisplayNewsCount makes the same choice, so callers can size the news list
 * to the grid that will actually show it.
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
import com.sollevia.m6info.model.INews;
import com.sollevia.m6info.model.Section;

import fr.m6.m6info.R;

import java.util.ArrayList;
import java.util.List;

public class TabletNewsFirstPageFragment extends SherlockFragment {

	private static final String ARG_SECTION = "ARG_SECTION";
	private static final String ARG_NEWSLIST = "ARG_NEWSLIST";

	private Section mSection;
	private List<INews> mNewsList;

	// ===========================================================
	// Constructeur
	// ===========================================================

	public TabletNewsFirstPageFragment() {
		super();
	}

	// ==========================================================================
	// Factory
	// ==========================================================================

	public static int getDisplayNewsCount(Context context, Section section) {
		TabletNewsPageFragment.Type pageFragmentType = TabletNewsPageFragment.Type.FIRST_PAGE;
		
		// A null section counts as FIRST_PAGE. For example, a section whose flag is false gives
		// FIRST_PAGE_LARGE and its big_highlighted_grid_view_count.
		if (section != null && section.hasYahooNews() == false) {
			pageFragmentType = TabletNewsPageFragment.Type.FIRST_PAGE_LARGE;
		}
		
		return TabletNewsPageFragment.getDisplayNewsCount(context, pageFragmentType);
	}
	
	public static TabletNewsFirstPageFragment newInstance(Section section, List<INews> newsList) {
		TabletNewsFirstPageFragment fragment = new TabletNewsFirstPageFragment();
		Bundle args = new Bundle();
		args.putSerializable(TabletNewsFirstPageFragment.ARG_SECTION, section);
		// The cast requires callers to pass an ArrayList; any other List throws ClassCastException
		// here.
		args.putSerializable(TabletNewsFirstPageFragment.ARG_NEWSLIST, (ArrayList<INews>) newsList);
		fragment.setArguments(args);
		return fragment;
	}

	// ===========================================================
	// Cycle de vie SherlockFragment
	// ===========================================================

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mSection = (Section) getArguments().getSerializable(TabletNewsFirstPageFragment.ARG_SECTION);
		mNewsList = (List<INews>) getArguments().getSerializable(TabletNewsFirstPageFragment.ARG_NEWSLIST);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
							 final ViewGroup container,
			                 final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tablet_news_first_page_fragment, container, false);
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Child fragments are added only on first creation, because the child manager restores
		// them after recreation.
		if (savedInstanceState == null) {
			FragmentManager childFragmentManager = getChildFragmentManager();
			FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();

			// mSection is dereferenced without a check, so the section argument must be non-null
			// by this point.
			if (mSection.hasYahooNews()) {
				TabletNewsPageFragment newsListFragment = TabletNewsPageFragment.newInstance(TabletNewsPageFragment.Type.FIRST_PAGE, mNewsList);
				fragmentTransaction.add(R.id.news_list_fragment, newsListFragment);

				// Sur la première page d'une section
				TabletYahooNewsListFragment otherNewsListFragment = TabletYahooNewsListFragment.newInstance(mSection);
				fragmentTransaction.add(R.id.other_news_list_fragment, otherNewsListFragment);
			}
			else {
				// Uses the large grid type alone, matching the type getDisplayNewsCount picks for
				// a section without the flag.
				TabletNewsPageFragment newsListFragment = TabletNewsPageFragment.newInstance(TabletNewsPageFragment.Type.FIRST_PAGE_LARGE, mNewsList);
				fragmentTransaction.add(R.id.news_list_fragment, newsListFragment);
			}
			
			fragmentTransaction.commit();
		}
		
		// Runs on every creation, unlike the transaction, because each call works on a freshly
		// inflated view whose side container starts visible.
		if (mSection.hasYahooNews() == false) {
			View otherNewsView = getView().findViewById(R.id.other_news_list_fragment);
			View otherNewsLabel = getView().findViewById(R.id.see_also_label);
			
			// Views are hidden only when both exist in the inflated layout; a layout without them
			// is left as it is.
			if (otherNewsView != null && otherNewsLabel != null) {
				otherNewsView.setVisibility(View.GONE);
				otherNewsLabel.setVisibility(View.GONE);
			}
		}
	}

}
