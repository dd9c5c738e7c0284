/*
 * Feeds a pager with three tab fragments, all built from the same Magazine: short videos, magazine
 * detail news and staff list. FragmentStatePagerAdapter asks getItem for each fragment by position
 * when it needs one, and the TAB_ constants map each position to a fragment type.
 */
package com.sollevia.m6info.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.sollevia.m6info.fragment.CustomListFragment;
import com.sollevia.m6info.fragment.MagazineDetailsNewsFragment;
import com.sollevia.m6info.fragment.ShortVideosFragment;
import com.sollevia.m6info.fragment.StaffListFragment;
import com.sollevia.m6info.model.Magazine;

public class NewscastTabsAdapter extends FragmentStatePagerAdapter {

    public static final int TAB_SHORT_VIDEOS = 0;
    public static final int TAB_BACKSTAGES = 1;
    public static final int TAB_STAFF = 2;

    private Magazine mMagazine;

    public NewscastTabsAdapter(FragmentManager fm, Magazine magazine) {
        super(fm);
        mMagazine = magazine;
    }

    @Override
    public Fragment getItem(int position) {
        CustomListFragment fragment = null;
        // Any position other than 0, 1 or 2 matches no case, so fragment stays null. getCount
        // keeps the pager within those three positions.
        switch (position) {
            case TAB_SHORT_VIDEOS:
                fragment = ShortVideosFragment.newInstance(mMagazine);
                break;
            case TAB_BACKSTAGES:
                fragment = MagazineDetailsNewsFragment.newInstance(mMagazine);
                break;
            case TAB_STAFF:
                fragment = StaffListFragment.newInstance(mMagazine);
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Must equal the number of TAB_ positions that getItem handles.
        return 3; //Hard-code, nombre d'onglet
    }

}
