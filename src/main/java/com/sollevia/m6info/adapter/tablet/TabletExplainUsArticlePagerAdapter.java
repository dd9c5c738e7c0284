/*
 * Splits a list of explain-us articles into pages for a ViewPager, one
 * TabletExplainUsArticleListPageFragment per page. The page size comes from an integer resource
 * read once in the constructor. getCount rounds the page count up so a partly filled last page
 * still exists, and getItem cuts that page's range out of the list.
 */
package com.sollevia.m6info.adapter.tablet;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.sollevia.m6info.fragment.tablet.TabletExplainUsArticleListPageFragment;
import com.sollevia.m6info.model.ExplainUsArticle;

import fr.m6.m6info.R;

import java.util.ArrayList;
import java.util.List;

public class TabletExplainUsArticlePagerAdapter extends FragmentStatePagerAdapter {

    private final List<ExplainUsArticle> mExplainUsArticles;
    /**
     * Kept as a double so the division in getCount is fractional and Math.ceil can round it up.
     */
    private final double mItemsPerPage;

    public TabletExplainUsArticlePagerAdapter(FragmentManager fragmentManager, Context context, List<ExplainUsArticle> explainUsArticles) {
        super(fragmentManager);
        mExplainUsArticles = explainUsArticles;
        mItemsPerPage = context.getResources().getInteger(R.integer.explain_us_article_items_per_page);
    }

    @Override
    public Fragment getItem(int position) {
        int startPosition = (int)(position * mItemsPerPage);
        int endPosition = (int)(startPosition + mItemsPerPage);
        // The last page may be short: with 7 articles and 3 per page, page 2 starts at 6 and its
        // end of 9 is clamped to 7, giving one article.
        if (endPosition >= mExplainUsArticles.size()) {
            endPosition = mExplainUsArticles.size();
        }

        List<ExplainUsArticle> explainUsArticles = mExplainUsArticles.subList(startPosition, endPosition);

        // subList is a view of the adapter's list, so it is copied into a new ArrayList before it
        // is handed to the fragment.
        return TabletExplainUsArticleListPageFragment.newInstance(new ArrayList<>(explainUsArticles));
    }

    @Override
    public int getCount() {
        return (int) Math.ceil(mExplainUsArticles.size() / mItemsPerPage);
    }

}
