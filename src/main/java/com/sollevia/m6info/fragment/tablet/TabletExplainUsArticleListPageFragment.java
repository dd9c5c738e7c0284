/*
 * Shows one page of explain-us articles as a grid, and opens the detail screen for an article when
 * it is tapped. The article list travels through the arguments bundle: newInstance stores it and
 * onCreate reads it back. onCreateView inflates a layout whose root is the grid. onActivityCreated
 * attaches an adapter built from the same list, along with the click listener. The listener then
 * uses the grid position to pick the article from that list.
 */
package com.sollevia.m6info.fragment.tablet;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.actionbarsherlock.app.SherlockFragment;
import com.sollevia.m6info.activity.NewsDetailActivity;
import com.sollevia.m6info.adapter.ExplainUsArticleAdapter;
import com.sollevia.m6info.model.ExplainUsArticle;

import fr.m6.m6info.R;

import java.io.Serializable;
import java.util.List;

public class TabletExplainUsArticleListPageFragment extends SherlockFragment {
	private static final String ARG_EXPLAIN_US_ARTICLES = "ARG_EXPLAIN_US_ARTICLES";
	private List<ExplainUsArticle> mExplainUsArticles;
	private ViewHolder mHolder;

	public static TabletExplainUsArticleListPageFragment newInstance(List<ExplainUsArticle> explainUsArticles) {
		TabletExplainUsArticleListPageFragment fragment = new TabletExplainUsArticleListPageFragment();
		Bundle args = new Bundle();
		// The list is stored as is; the Serializable cast fails at runtime for List types that are
		// not serializable.
		args.putSerializable(ARG_EXPLAIN_US_ARTICLES, (Serializable) explainUsArticles);
		fragment.setArguments(args);
		return fragment;
	}

	// Lifecycle
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Arguments survive fragment recreation, so the list is read from them rather than kept
		// only in a field.
		super.onCreate(savedInstanceState);
		//noinspection unchecked
		mExplainUsArticles = (List<ExplainUsArticle>) getArguments().getSerializable(ARG_EXPLAIN_US_ARTICLES);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mHolder = new ViewHolder();
		// The layout's root element must be a GridView, or this cast throws.
		mHolder.explainUsArticlesGrid = (GridView) inflater.inflate(R.layout.tablet_explain_us_article_list_page_layout, container, false);
		return mHolder.explainUsArticlesGrid;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter and the click listener both work from mExplainUsArticles, which keeps grid
		// positions and list indexes in step.
		mHolder.explainUsArticlesGrid.setAdapter(new ExplainUsArticleAdapter(getActivity(), mExplainUsArticles));
		mHolder.explainUsArticlesGrid.setOnItemClickListener(mOnItemClickListener);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops the grid reference with the view; the listener does not touch mHolder, so clicks
		// do not depend on it.
		mHolder = null;
	}

	// Listeners
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> grid, View v, int position, long id) {
			// The position indexes mExplainUsArticles directly, so the grid adapter must keep the
			// same order and count as that list.
			Intent intent = NewsDetailActivity.newIntent(getActivity(), mExplainUsArticles.get(position));
			// Started through the host activity, so the detail screen opens as a new activity on
			// top of it.
			getActivity().startActivity(intent);
		}
	};

	private static class ViewHolder {
		GridView explainUsArticlesGrid;
	}
}
