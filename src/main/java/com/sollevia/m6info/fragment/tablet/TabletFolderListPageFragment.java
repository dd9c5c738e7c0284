/*
 * Shows one page of folders as a grid, and opens a folder's detail activity when it is tapped.
 * newInstance stores the folder list in the arguments, and onCreate reads it back. onCreateView
 * inflates a layout whose root is the grid. onActivityCreated attaches a folder adapter and the
 * click listener. On a click, the listener takes the tapped folder from the adapter and passes
 * both that folder and the whole list to the detail activity.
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
import com.sollevia.m6info.activity.FolderDetailsActivity;
import com.sollevia.m6info.adapter.tablet.TabletFolderAdapter;
import com.sollevia.m6info.model.Folder;

import fr.m6.m6info.R;

import java.io.Serializable;
import java.util.List;

public class TabletFolderListPageFragment extends SherlockFragment {
	private static final String ARG_FOLDERS = "ARG_FOLDERS";

	private List<Folder> mFolders;
	private ViewHolder mHolder;

	public static TabletFolderListPageFragment newInstance(List<Folder> folders) {
		TabletFolderListPageFragment fragment = new TabletFolderListPageFragment();
		Bundle args = new Bundle();
		// The cast fails at runtime for List implementations that are not Serializable.
		args.putSerializable(ARG_FOLDERS, (Serializable) folders);
		fragment.setArguments(args);
		return fragment;
	}

	// Lifecycle
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//noinspection unchecked
		mFolders = (List<Folder>) getArguments().getSerializable(ARG_FOLDERS);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mHolder = new ViewHolder();
		// The layout root must be a GridView for this cast to hold.
		mHolder.foldersGrid = (GridView) inflater.inflate(R.layout.tablet_folder_list_page_layout, container, false);
		return mHolder.foldersGrid;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Set here rather than in onCreateView; by this point both the activity and mFolders are
		// available.
		mHolder.foldersGrid.setAdapter(new TabletFolderAdapter(getActivity(), mFolders));
		mHolder.foldersGrid.setOnItemClickListener(mOnItemClickListener);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Only the view reference is dropped; mFolders stays, because the click listener still
		// needs it.
		mHolder = null;
	}

	// Listeners
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> grid, View v, int position, long id) {
			TabletFolderAdapter adapter = (TabletFolderAdapter) grid.getAdapter();
			// The folder is read from the adapter, so the listener keeps working even if the
			// adapter orders items differently from mFolders.
			Folder folder = adapter.getItem(position);
			Intent intent = new Intent(getActivity(), FolderDetailsActivity.class);
			// The literal key has to match whatever FolderDetailsActivity reads, because it is not
			// shared through a constant here.
			intent.putExtra("ARG_FOLDER", folder);
			// The full list goes along with the tapped folder, so the detail screen can show the
			// other folders too.
			intent.putExtra(ARG_FOLDERS, (Serializable) mFolders);
			startActivity(intent);
		}
	};

	private static class ViewHolder {
		GridView foldersGrid;
	}
}
