/*
 * Builds one NewsListFragment for each Section in a pager, uses each section's name as its page
 * title, and maps a section back to its page index.
 */
package com.sollevia.m6info.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.sollevia.m6info.fragment.NewsListFragment;
import com.sollevia.m6info.model.Section;

import java.util.List;

public class SectionsAdapter extends FragmentStatePagerAdapter {
    private List<Section> mSections;

    public SectionsAdapter(FragmentManager fm, List<Section> sections) {
        super(fm);
        mSections = sections;
    }

    @Override
    public Fragment getItem(int position) {
        return NewsListFragment.newInstance(mSections.get(position));
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so the pager never calls getItem or getPageTitle for it.
        return mSections == null ? 0 : mSections.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mSections.get(position).getName();
    }

    /**
     * Linear search using equals. A section that is not found falls back to 0, which cannot be
     * told apart from the first section.
     */
    public int getPositionForItem(Section section) {
        for (int i = 0; i < mSections.size(); i++) {
            if (section.equals(mSections.get(i))) {
                return i;
            }
        }
        return 0;
    }
}
