/*
 * Adds nothing to OtherFolderAdapter. The constructor passes the page's folders straight through,
 * so binding, layout and placeholder are all inherited.
 */
package com.sollevia.m6info.adapter.tablet;

import android.content.Context;

import com.sollevia.m6info.adapter.OtherFolderAdapter;
import com.sollevia.m6info.model.Folder;

import java.util.List;

/**
 * Folder tiles of one grid page. The cells are the same other_folder_item tiles as the "see also"
 * folders.
 */
public class TabletFolderAdapter extends OtherFolderAdapter {

	public TabletFolderAdapter(Context context, List<Folder> folders) {
		super(context, folders);
	}
}
