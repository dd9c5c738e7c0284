/*
 * Pages the folder grids on tablets. The folder list comes from the arguments in onCreate, and the
 * pager and indicator are found in onCreateView. onActivityCreated, which runs after both, gives
 * the pager an adapter built on the child fragment manager and binds the indicator to it.
 */
package com.sollevia.m6info.fragment.tablet;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.sollevia.m6info.adapter.tablet.TabletFolderPagerAdapter;
import com.sollevia.m6info.model.Folder;
import com.viewpagerindicator.CirclePageIndicator;

import fr.m6.m6info.R;

import java.io.Serializable;
import java.util.List;

/**
 * Tablet pager of folder grids. A circle indicator below the pager marks the current page.
 */
public class TabletFolderListFragment extends SherlockFragment {

	private static final String ARG_FOLDERS = "ARG_FOLDERS";

	private List<Folder> mFolders;
	private ViewHolder mHolder;

	/**
	 * The list must be Serializable, for example an ArrayList.
	 */
	public static TabletFolderListFragment newInstance(List<Folder> folders) {
		TabletFolderListFragment fragment = new TabletFolderListFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_FOLDERS, (Serializable) folders);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The folders are read back from the arguments on every creation, so the list survives
		// recreation without any saved state.
		super.onCreate(savedInstanceState);
		//noinspection unchecked
		mFolders = (List<Folder>) getArguments().getSerializable(ARG_FOLDERS);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Same pager + indicator layout as the explain-us article list.
		View v = inflater.inflate(R.layout.tablet_explain_us_article_list_layout, container, false);
		mHolder = new ViewHolder();
		mHolder.viewPager = (ViewPager) v.findViewById(R.id.view_pager);
		mHolder.indicator = (CirclePageIndicator) v.findViewById(R.id.indicator);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The child fragment manager keeps the pages nested in this fragment.
		mHolder.viewPager.setAdapter(new TabletFolderPagerAdapter(getActivity(), getChildFragmentManager(), mFolders));
		// The indicator is bound only after the pager has its adapter, because the indicator reads
		// its pages from that adapter.
		mHolder.indicator.setViewPager(mHolder.viewPager);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropping the holder once the view is destroyed stops a fragment that lives on without
		// its view from holding the old views. onCreateView fills the holder again.
		mHolder = null;
	}

	private static class ViewHolder {
		ViewPager viewPager;
		CirclePageIndicator indicator;
	}
}
