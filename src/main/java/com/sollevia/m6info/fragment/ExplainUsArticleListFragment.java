/*
 * Lists a fixed set of explain-us articles taken from the fragment arguments, under a title header
 * that cannot be selected, and opens the detail screen for the tapped article. onCreate reads the
 * list and onCreateView adds the header to the standard ListFragment list. onActivityCreated then
 * sets the adapter, after the header is already in place.
 */
package com.sollevia.m6info.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sollevia.m6info.activity.NewsDetailActivity;
import com.sollevia.m6info.adapter.ExplainUsArticleAdapter;
import com.sollevia.m6info.model.ExplainUsArticle;
import com.sollevia.m6info.util.UiUtil;

import fr.m6.m6info.R;

import java.io.Serializable;
import java.util.List;

public class ExplainUsArticleListFragment extends ListFragment
{
	private static final String ARG_EXPLAIN_US_ARTICLES = "ARG_EXPLAIN_US_ARTICLES";

	private List<ExplainUsArticle> mExplainsUsArticles;

	/**
	 * The list is cast to Serializable, so the caller must pass a serializable List such as
	 * ArrayList; any other list makes the cast throw ClassCastException.
	 */
	public static ExplainUsArticleListFragment newInstance(final List<ExplainUsArticle> explainsUsArticlesDetails)
	{
		ExplainUsArticleListFragment fragment = new ExplainUsArticleListFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_EXPLAIN_US_ARTICLES, (Serializable) explainsUsArticlesDetails);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		final View rootView = super.onCreateView(inflater, container, savedInstanceState);
		final ListView listView = (ListView) rootView.findViewById(android.R.id.list);
		listView.setDividerHeight(0);
		final View headerView = inflater.inflate(R.layout.list_title_header, listView, false);
		// 10 dp is converted to pixels for the screen density and applied to top, left and bottom;
		// the right padding stays 0.
		final int padding = (int) UiUtil.dpsToPixels(getActivity(), 10);
		headerView.setPadding(padding, padding, 0, padding);
		final TextView titleTextView = (TextView) headerView.findViewById(R.id.list_title_header_text);
		titleTextView.setText(R.string.explain_us_list_title);
		// Added as not selectable, so taps on the title never reach onListItemClick.
		listView.addHeaderView(headerView, null, false);
		return rootView;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Unchecked cast of whatever list newInstance stored; a missing argument leaves the field
		// null.
		mExplainsUsArticles = (List<ExplainUsArticle>) getArguments().getSerializable(ARG_EXPLAIN_US_ARTICLES);
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// The adapter reads the same list that onListItemClick indexes, so row order and click
		// lookup match.
		setListAdapter(new ExplainUsArticleAdapter(getActivity(), mExplainsUsArticles));
	}

	/**
	 * With one header, position 1 maps to article 0.
	 */
	@Override
	public void onListItemClick(final ListView l, final View v, final int position, final long id)
	{
		// The list position includes the title header
		final Intent intent = NewsDetailActivity.newIntent(getActivity(), mExplainsUsArticles.get(position - l.getHeaderViewsCount()));
		getActivity().startActivity(intent);
	}
}
