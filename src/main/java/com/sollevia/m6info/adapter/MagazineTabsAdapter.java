/*
 * Supplies the three tab pages of a magazine screen, each a list fragment built from the Magazine
 * alone: its news, its short videos and its staff. As a FragmentStatePagerAdapter, it creates
 * pages when the pager needs them and saves their state when they leave it.
 */
package com.sollevia.m6info.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.sollevia.m6info.fragment.CustomListFragment;
import com.sollevia.m6info.fragment.MagazineDetailsNewsFragment;
import com.sollevia.m6info.fragment.ShortVideosFragment;
import com.sollevia.m6info.fragment.StaffListFragment;
import com.sollevia.m6info.model.BaseNews;
import com.sollevia.m6info.model.Magazine;

import java.util.List;

public class MagazineTabsAdapter extends FragmentStatePagerAdapter {
	private List<BaseNews> mNews;
	private Magazine mMagazine;

	public MagazineTabsAdapter(FragmentManager fm, List<BaseNews> news, Magazine magazine) {
		super(fm);
		mNews = news;
		mMagazine = magazine;
	}

	/**
	 * Tab indices must stay 0, 1 and 2 to match getCount returning 3; getItem returns null for any
	 * other position.
	 */
	public static final int TAB_NEWS = 0;
	public static final int TAB_EXTRAITS = TAB_NEWS + 1;
	public static final int TAB_STAFF = TAB_EXTRAITS + 1;

	@Override
	public Fragment getItem(int position) {
		CustomListFragment fragment = null;
		switch (position) {
		case TAB_NEWS:
			fragment = MagazineDetailsNewsFragment.newInstance(mMagazine);
			break;
		case TAB_EXTRAITS:
			fragment = ShortVideosFragment.newInstance(mMagazine);
			break;
		case TAB_STAFF:
			fragment = StaffListFragment.newInstance(mMagazine);
			break;
		default:
			break;
		}
		return fragment;

	}

	@Override
	public int getCount() {
		return 3;
	}
}
