/*
 * Pages a list of folders for a ViewPager, giving each page a TabletFolderListPageFragment built
 * from one slice of the list. The constructor reads the folder count per page from an integer
 * resource. getItem uses it to bound each slice, and getCount uses it to decide how many pages
 * exist.
 */
package com.sollevia.m6info.adapter.tablet;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.sollevia.m6info.fragment.tablet.TabletFolderListPageFragment;
import com.sollevia.m6info.model.Folder;

import fr.m6.m6info.R;

import java.util.ArrayList;
import java.util.List;

public class TabletFolderPagerAdapter extends FragmentStatePagerAdapter {

    private final List<Folder> mFolders;
    private final int mFolderCountPerPage;

    public TabletFolderPagerAdapter(Context context, FragmentManager fragmentManager, List<Folder> folders) {
        super(fragmentManager);
        mFolders = folders;
        mFolderCountPerPage = context.getResources().getInteger(R.integer.folder_list_item_count);
    }

    @Override
    public Fragment getItem(int position) {
        int startPosition = position * mFolderCountPerPage;
        int endPosition = startPosition + mFolderCountPerPage;
        // Clamping keeps the last slice inside the list: with 10 folders at 4 per page, page 2
        // spans 8 to 12, cut to 10.
        if (endPosition >= mFolders.size()) {
            endPosition = mFolders.size();
        }

        List<Folder> folders = mFolders.subList(startPosition, endPosition);

        return TabletFolderListPageFragment.newInstance(new ArrayList<>(folders));
    }

    @Override
    public int getCount() {
        // Integer division plus one page for any remainder rounds up: 10 folders at 4 per page
        // gives 2, and the remainder of 2 adds a third page.
        int pageCount = mFolders.size() / mFolderCountPerPage;
        if (mFolders.size() % mFolderCountPerPage > 0) {
            pageCount++;
        }

        return pageCount;
    }

}
