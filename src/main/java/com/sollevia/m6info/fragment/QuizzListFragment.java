/*
 * Shows quizzes in a ListFragment. onCreate takes an optional list from the arguments, and
 * onCreateView adds a title header to the default list. onActivityCreated then either binds that
 * list or starts a loader whose result is bound the same way. mQuizzList feeds both showQuizzList
 * and the click handler, so row indexes map back into it.
 */
package com.sollevia.m6info.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sollevia.m6info.activity.QuizzDetailActivity;
import com.sollevia.m6info.loader.QuizzListLoader;
import com.sollevia.m6info.model.Quizz;
import com.sollevia.m6info.util.UiUtil;

import fr.m6.m6info.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists quizzes under a non-clickable title header; a tap opens the quizz. Without a given list,
 * the list is loaded.
 */
public class QuizzListFragment extends ListFragment
{
	private static final String ARG_QUIZZ_LIST = "ARG_QUIZZ_LIST";
	/**
	 * Identifies this fragment's loader in its LoaderManager. An initLoader call with the same id
	 * reuses a loader that already exists.
	 */
	private static final int LOADER_ID = 41;

	private List<Quizz> mQuizzList;

	/**
	 * quizzList may be null; it must otherwise be Serializable, for example an ArrayList.
	 */
	public static QuizzListFragment newInstance(final List<Quizz> quizzList)
	{
		QuizzListFragment fragment = new QuizzListFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_QUIZZ_LIST, (Serializable) quizzList);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// This is null when newInstance was given null, which sends onActivityCreated to the
		// loader.
		mQuizzList = (List<Quizz>) getArguments().getSerializable(ARG_QUIZZ_LIST);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		final View rootView = super.onCreateView(inflater, container, savedInstanceState);
		final ListView listView = (ListView) rootView.findViewById(android.R.id.list);
		listView.setDividerHeight(0);
		final View headerView = inflater.inflate(R.layout.list_title_header, listView, false);
		// 10 dp is converted to pixels for the screen density (for example 20 px at density 2.0)
		// and applied to the top, bottom and left only.
		final int padding = (int) UiUtil.dpsToPixels(getActivity(), 10);
		headerView.setPadding(padding, padding, 0, padding);
		final TextView titleTextView = (TextView) headerView.findViewById(R.id.list_title_header_text);
		titleTextView.setText(R.string.menu_item_quizz_title);
		// The false argument makes the header unselectable, so it never reaches onListItemClick.
		// It is added here, before any adapter is set.
		listView.addHeaderView(headerView, null, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		if (mQuizzList != null)
		{
			showQuizzList();
		}
		else
		{
			// The list stays on the progress indicator until the loader delivers.
			getLoaderManager().initLoader(LOADER_ID, null, mLoaderCallbacks);
		}
	}

	private final LoaderManager.LoaderCallbacks<List<Quizz>> mLoaderCallbacks = new LoaderManager.LoaderCallbacks<List<Quizz>>()
	{
		@Override
		public Loader<List<Quizz>> onCreateLoader(final int id, final Bundle args)
		{
			return new QuizzListLoader(getActivity());
		}

		@Override
		public void onLoadFinished(final Loader<List<Quizz>> loader, final List<Quizz> quizzList)
		{
			// A failed load (null) shows an empty list.
			mQuizzList = quizzList != null ? quizzList : new ArrayList<Quizz>();
			showQuizzList();
		}

		@Override
		public void onLoaderReset(final Loader<List<Quizz>> loader)
		{
		}
	};

	private void showQuizzList()
	{
		final List<String> titles = new ArrayList<String>();
		// Each row text comes from the quizz_title format string, with the quizz's title as its
		// argument.
		for (final Quizz quizz : mQuizzList)
		{
			titles.add(getString(R.string.quizz_title, quizz.getTitle()));
		}
		setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, titles));
	}

	@Override
	public void onListItemClick(final ListView l, final View v, final int position, final long id)
	{
		// The list position includes the title header.
		final Intent intent = new Intent(getActivity(), QuizzDetailActivity.class);
		// Example: with one header, tapping the first quizz gives position 1, and 1 - 1 = 0
		// selects mQuizzList.get(0).
		intent.putExtra(QuizzDetailActivity.ARG_QUIZZ, mQuizzList.get(position - l.getHeaderViewsCount()));
		startActivity(intent);
	}
}
