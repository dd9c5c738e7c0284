/*
 * Splits a news list into at most two ViewPager pages. The first page's fragment depends on
 * whether the adapter was built for a section, a magazine or a folder, and the second page uses
 * the generic news page fragment. Each constructor fills only its own fields, and getItem tells
 * the three cases apart by null checks on them. setNews must run before any page is shown; until
 * then getCount is zero.
 */
package com.sollevia.m6info.adapter.tablet;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.sollevia.m6info.fragment.tablet.TabletFolderNewsFirstPageFragment;
import com.sollevia.m6info.fragment.tablet.TabletMagazineNewsFirstPageFragment;
import com.sollevia.m6info.fragment.tablet.TabletNewsFirstPageFragment;
import com.sollevia.m6info.fragment.tablet.TabletNewsPageFragment;
import com.sollevia.m6info.fragment.tablet.TabletNewscastNewsFirstPageFragment;
import com.sollevia.m6info.model.Folder;
import com.sollevia.m6info.model.INews;
import com.sollevia.m6info.model.Magazine;
import com.sollevia.m6info.model.Section;

import java.util.ArrayList;
import java.util.List;

public class TabletNewsPagerAdapter extends FragmentStatePagerAdapter {

    private static final int MAX_PAGE_COUNT = 2;

    private Context mContext;
    private Section mSection;
    private Magazine mMagazine;
    private Folder mFolder;
    private  List<List<INews>> mNews;
    private List<Folder> mOtherFolders;

    public TabletNewsPagerAdapter(FragmentManager fragmentManager, Context context, Section section) {
        super(fragmentManager);
        // Holds the application context rather than the one passed in, so the adapter keeps no
        // reference to the calling activity; it is used only to read page sizes.
        mContext = context.getApplicationContext();
        mSection = section;
    }

    public TabletNewsPagerAdapter(FragmentManager fragmentManager, Context context, Magazine magazine) {
        super(fragmentManager);
        mContext = context.getApplicationContext();
        mMagazine = magazine;
    }

    public TabletNewsPagerAdapter(FragmentManager fragmentManager, Context context, Folder folder, List<Folder> otherFolders) {
        super(fragmentManager);
        mContext = context.getApplicationContext();
        mFolder = folder;
        mOtherFolders = otherFolders;
    }

    public void setNews(List<INews> newsList) {
        mNews = new ArrayList<>(MAX_PAGE_COUNT);

        // The first page's size is requested with the section field, which is null when the
        // adapter was built for a magazine or a folder.
        int displayNewsCount = TabletNewsFirstPageFragment.getDisplayNewsCount(mContext, mSection);

        List<INews> newsListPage = null;
        for (int i = 0; i < newsList.size(); i++) {
            // A new page starts when none exists yet or the current one is full; once a page is
            // stored, the size switches to the other-pages count. With a first-page size of 5, an
            // other-pages size of 6 and 20 news, the pages hold 5 and 6 items.
            if (newsListPage == null || newsListPage.size() ==  displayNewsCount) {
                if (mNews.size() > 0) {
                    displayNewsCount = TabletNewsPageFragment.getDisplayNewsCount(mContext, TabletNewsPageFragment.Type.OTHER_PAGES);
                }

                newsListPage = new ArrayList<>(displayNewsCount);

                // A third page would be created here, so the loop stops instead, and every news
                // item after the first two pages is dropped.
                if (mNews.size() == MAX_PAGE_COUNT)
                    break;

                mNews.add(newsListPage);
            }

            newsListPage.add(newsList.get(i));
        }

        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 is a section page if a section was given. Otherwise it is a magazine page,
        // unless the magazine is named "Le 1245" or "Le 1945" (ignoring case), which get a
        // newscast page. With neither, it is a folder page that also receives the other folders.
        if (position == 0)
            return mSection != null ?
                    TabletNewsFirstPageFragment.newInstance(mSection, mNews.get(position)) :
                (mMagazine != null && !mMagazine.getName().equalsIgnoreCase("Le 1245") && !mMagazine.getName().equalsIgnoreCase("Le 1945") ?
                    TabletMagazineNewsFirstPageFragment.newInstance(mMagazine, mNews.get(position)) :
                (mMagazine != null ?
                        TabletNewscastNewsFirstPageFragment.newInstance(mMagazine, mNews.get(position)) :
                        TabletFolderNewsFirstPageFragment.newInstance(mFolder, mNews.get(position), mOtherFolders)
                ));

        return TabletNewsPageFragment.newInstance(TabletNewsPageFragment.Type.OTHER_PAGES, mNews.get(position));
    }

    @Override
    public int getCount() {
        return mNews == null ? 0 : mNews.size();
    }

}
