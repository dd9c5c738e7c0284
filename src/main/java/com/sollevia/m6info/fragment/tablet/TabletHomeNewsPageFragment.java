/*
 * Builds one section page of the tablet home pager: the section title, plus child fragments for
 * that section. The news grid is always added, and a second news list is added only when the
 * section reports hasYahooNews(). When there is no second list, its container and the "see also"
 * label are hidden.
 */
package com.sollevia.m6info.fragment.tablet;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.sollevia.m6info.model.Section;

import fr.m6.m6info.R;

public class TabletHomeNewsPageFragment extends SherlockFragment {

    private static final String ARG_SECTION = "ARG_SECTION";

    private Section mSection;

    public static TabletHomeNewsPageFragment newInstance(Section section) {
        TabletHomeNewsPageFragment fragment = new TabletHomeNewsPageFragment();

        Bundle args = new Bundle();
        args.putSerializable(ARG_SECTION, section);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSection = (Section) getArguments().getSerializable(ARG_SECTION);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tablet_news_page_fragment, container, false);

        TextView sectionName = (TextView) rootView.findViewById(R.id.section_title);
        sectionName.setText(mSection.getName());

        // Children are added only on a fresh creation, because after recreation the child fragment
        // manager restores them itself. Adding them again would stack a second copy in each
        // container.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

            transaction.add(R.id.news_list_fragment, TabletHomeNewsGridFragment.newInstance(mSection));

            if (mSection.hasYahooNews()) {
                transaction.add(R.id.other_news_list_fragment, TabletYahooNewsListFragment.newInstance(mSection));
            }

            transaction.commit();
        }

        // Hide the "see also" column when the section has no Yahoo news
        if (!mSection.hasYahooNews()) {
            View otherNewsList = rootView.findViewById(R.id.other_news_list_fragment);
            View seeAlsoLabel = rootView.findViewById(R.id.see_also_label);
            // Both lookups are null-checked, so a layout that lacks either view is left untouched.
            if (otherNewsList != null && seeAlsoLabel != null) {
                otherNewsList.setVisibility(View.GONE);
                seeAlsoLabel.setVisibility(View.GONE);
            }
        }

        return rootView;
    }
}
