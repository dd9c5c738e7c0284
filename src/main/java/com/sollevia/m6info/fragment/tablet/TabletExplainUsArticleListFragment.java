/*
 * Shows a list of explain-us articles as swipeable pages in a ViewPager with a circle page
 * indicator. newInstance puts the list into the arguments bundle, and onCreate reads it back from
 * there. onCreateView inflates the layout and keeps the pager and indicator in a holder.
 * onActivityCreated, which runs after the view exists, gives the pager an adapter built from the
 * list and binds the indicator to it. onDestroyView drops the holder.
 */
package com.sollevia.m6info.fragment.tablet;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.sollevia.m6info.adapter.tablet.TabletExplainUsArticlePagerAdapter;
import com.sollevia.m6info.model.ExplainUsArticle;
import com.viewpagerindicator.CirclePageIndicator;

import fr.m6.m6info.R;

import java.io.Serializable;
import java.util.List;

public class TabletExplainUsArticleListFragment extends SherlockFragment {

	private static final String ARG_EXPLAIN_US_ARTICLES = "ARG_EXPLAIN_US_ARTICLES";

	private List<ExplainUsArticle> mExplainUsArticles;
	private ViewHolder mHolder;

	public static TabletExplainUsArticleListFragment newInstance(List<ExplainUsArticle> explainUsArticles) {
		TabletExplainUsArticleListFragment fragment = new TabletExplainUsArticleListFragment();
		Bundle args = new Bundle();
		// The cast throws a ClassCastException if the caller passes a List implementation that is
		// not Serializable, so callers must pass something like an ArrayList.
		args.putSerializable(ARG_EXPLAIN_US_ARTICLES, (Serializable) explainUsArticles);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.tablet_explain_us_article_list_layout, container, false);
		mHolder = new ViewHolder();
		mHolder.viewPager = (ViewPager) v.findViewById(R.id.view_pager);
		mHolder.indicator = (CirclePageIndicator) v.findViewById(R.id.indicator);
		return v;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//noinspection unchecked
		mExplainUsArticles = (List<ExplainUsArticle>) getArguments().getSerializable(ARG_EXPLAIN_US_ARTICLES);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The child fragment manager makes the page fragments children of this fragment, so they
		// follow its lifecycle instead of the activity's.
		mHolder.viewPager.setAdapter(new TabletExplainUsArticlePagerAdapter(getChildFragmentManager(), getActivity(), mExplainUsArticles));
		// The indicator reads its page count from the pager's adapter, so it is bound only after
		// setAdapter.
		mHolder.indicator.setViewPager(mHolder.viewPager);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases view references while the fragment instance may live on, for example on the
		// back stack; the next onCreateView builds a new holder.
		mHolder = null;
	}

	private static class ViewHolder {
		ViewPager viewPager;
		CirclePageIndicator indicator;
	}
}
