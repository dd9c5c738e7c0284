/*
 * Shows a list of folders below a single non-selectable title header, in one of two modes. With
 * only the full folder list it shows every folder through FolderAdapter under the folders-list
 * title; with an extra list of folders to display it shows only those through OtherFolderAdapter
 * under a see-also title. Tapping a row opens the folder detail screen, always passing the full
 * folder list along.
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

import com.sollevia.m6info.activity.FolderDetailsActivity;
import com.sollevia.m6info.adapter.FolderAdapter;
import com.sollevia.m6info.adapter.OtherFolderAdapter;
import com.sollevia.m6info.helper.ConfigurationHelper;
import com.sollevia.m6info.model.Folder;
import com.sollevia.m6info.util.UiUtil;

import fr.m6.m6info.R;

import java.io.Serializable;
import java.util.List;

public class FolderListFragment extends ListFragment {

    private static final String ARG_FOLDERS = "ARG_FOLDERS";
    private static final String ARG_FOLDERS_TO_DISPLAY = "ARG_FOLDERS_TO_DISPLAY";

    private List<Folder> mFolders;
    private List<Folder> mFoldersToDisplay;


    /**
     * Full-list mode: no folders-to-display argument, so mFoldersToDisplay stays null.
     */
    public static FolderListFragment newInstance(List<Folder> folders) {
        FolderListFragment fragment = new FolderListFragment();

        Bundle args = new Bundle();
        args.putSerializable(ARG_FOLDERS, (Serializable) folders);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * See-also mode: the display list is shown, while the full list is still passed on when a
     * folder is opened.
     */
    public static FolderListFragment newInstance(List<Folder> folders, List<Folder> foldersToDisplay) {
        FolderListFragment fragment = new FolderListFragment();

        Bundle args = new Bundle();
        args.putSerializable(ARG_FOLDERS, (Serializable) folders);
        args.putSerializable(ARG_FOLDERS_TO_DISPLAY, (Serializable) foldersToDisplay);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        ListView listView = (ListView) view.findViewById(android.R.id.list);
        // Dividers stay at zero height on phones and take the dimension only on tablets.
        int dividerHeight = 0;
        if (ConfigurationHelper.isTablet(getActivity())) {
            dividerHeight = getResources().getDimensionPixelSize(R.dimen.list_divider_height);
        }
        listView.setDividerHeight(dividerHeight);

        View header = inflater.inflate(R.layout.list_title_header, listView, false);
        TextView headerText = (TextView) header.findViewById(R.id.list_title_header_text);

        // Relies on onCreate having read the arguments already, which the fragment lifecycle
        // ensures before onCreateView.
        if(mFoldersToDisplay == null) {
            // Ten dp converted to pixels and truncated by the int cast; the right side gets no
            // padding.
            int paddingPx = (int) UiUtil.dpsToPixels(getActivity(), 10);
            header.setPadding(paddingPx, paddingPx, 0, paddingPx);

            headerText.setText(R.string.folders_list_title);
        }
        else {
            headerText.setText(R.string.news_see_also);
        }

        // Not selectable, so taps on the title never reach onListItemClick.
        listView.addHeaderView(header, null, false);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFolders = (List<Folder>) getArguments().getSerializable(ARG_FOLDERS);
        mFoldersToDisplay = (List<Folder>) getArguments().getSerializable(ARG_FOLDERS_TO_DISPLAY);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Same test as the header, so the title and the adapter always match the chosen mode.
        if (mFoldersToDisplay != null) {
            setListAdapter(new OtherFolderAdapter(getActivity(), mFoldersToDisplay));
        }
        else {
            setListAdapter(new FolderAdapter(getActivity(), mFolders));
        }
    }


    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // ListView.getAdapter returns the header-wrapping adapter, so the raw position already
        // counts the title row and needs no subtraction.
        Folder folder = (Folder) l.getAdapter().getItem(position);
        Intent intent = new Intent(getActivity(), FolderDetailsActivity.class);
        // Same key string the folder detail screen uses for its folder argument.
        intent.putExtra("ARG_FOLDER", folder);
        intent.putExtra(ARG_FOLDERS, (Serializable) mFolders);
        getActivity().startActivity(intent);
    }
}
