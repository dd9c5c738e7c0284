/*
 * Builds the first news page of a folder by nesting two child fragments: a news grid page and a
 * list of the other folders. newInstance packs the folder, the full folder list and the news list
 * into the arguments, and onCreate unpacks them. onActivityCreated adds both child fragments only
 * on first creation; after that, the child fragment manager restores them. getOtherFolders derives
 * the second child's data by removing the current folder from the full list by id.
 */
package com.sollevia.m6info.fragment.tablet;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.sollevia.m6info.model.Folder;
import com.sollevia.m6info.model.INews;

import fr.m6.m6info.R;

import java.util.ArrayList;
import java.util.List;

public class TabletFolderNewsFirstPageFragment extends SherlockFragment {

    private static final String ARG_FOLDER = "ARG_FOLDER";
    private static final String ARG_FOLDERS = "ARG_FOLDERS";
    private static final String ARG_NEWSLIST = "ARG_NEWSLIST";

    private Folder mFolder;
    private List<Folder> mFolders;
    private List<INews> mNewsList;

    /**
     * Delegates to TabletNewsPageFragment with the type of the grid the page shows,
     * FIRST_PAGE_NARROW_IN_PORTRAIT.
     */
    public static int getDisplayNewsCount(Context context) {
        return TabletNewsPageFragment.getDisplayNewsCount(context, TabletNewsPageFragment.Type.FIRST_PAGE_NARROW_IN_PORTRAIT);
    }

    public static TabletFolderNewsFirstPageFragment newInstance(Folder folder, List<INews> newsList,
            List<Folder> folders) {
        TabletFolderNewsFirstPageFragment fragment = new TabletFolderNewsFirstPageFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_FOLDER, folder);
        // Both lists must really be ArrayLists; any other List type makes these casts throw a
        // ClassCastException.
        args.putSerializable(ARG_FOLDERS, (ArrayList<Folder>) folders);
        args.putSerializable(ARG_NEWSLIST, (ArrayList<INews>) newsList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFolder = (Folder) getArguments().getSerializable(ARG_FOLDER);
        //noinspection unchecked
        mFolders = (List<Folder>) getArguments().getSerializable(ARG_FOLDERS);
        //noinspection unchecked
        mNewsList = (List<INews>) getArguments().getSerializable(ARG_NEWSLIST);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout has to contain the news_list_fragment and
        // other_folders_list_fragment containers used below.
        return inflater.inflate(R.layout.tablet_folder_news_first_page_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // When there is saved state, the child fragments already exist and are restored by the
        // child manager; adding them again would stack duplicates in the containers.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.news_list_fragment,
                    TabletNewsPageFragment.newInstance(TabletNewsPageFragment.Type.FIRST_PAGE_NARROW_IN_PORTRAIT, mNewsList));
            fragmentTransaction.add(R.id.other_folders_list_fragment,
                    TabletOtherFoldersFragment.newInstance(getOtherFolders()));
            fragmentTransaction.commit();
        }
    }

    private List<Folder> getOtherFolders() {
        // The capacity assumes the current folder is in the list exactly once, for example 5
        // folders give room for 4. mFolders must not be empty, since a capacity of -1 makes
        // ArrayList throw.
        List<Folder> otherFolders = new ArrayList<Folder>(mFolders.size() - 1);

        for (Folder folder : mFolders) {
            // Matching is by id, not by object identity, so a deserialized copy of the current
            // folder is still excluded, as are any duplicates that share its id.
            if (folder.getId() != mFolder.getId()) {
                otherFolders.add(folder);
            }
        }

        return otherFolders;
    }

}
