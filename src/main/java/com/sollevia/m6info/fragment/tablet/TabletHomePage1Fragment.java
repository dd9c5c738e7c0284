/*
 * Defines the first tablet home page. Its factory stores the home model and the news list for that
 * page in the fragment's arguments, and it names the layout the shared home base class uses.
 * getNewsItemCount reads how many news this page holds from an integer resource.
 * TabletHomeFragment uses that count to cut the home news list before building this page.
 */
package com.sollevia.m6info.fragment.tablet;

import android.content.Context;
import android.os.Bundle;

import com.sollevia.m6info.model.INews;
import com.sollevia.m6info.viewmodel.HomeModel;

import fr.m6.m6info.R;

import java.util.ArrayList;

public class TabletHomePage1Fragment extends AbstractTabletHomeFragment {

    public static TabletHomePage1Fragment newInstance(HomeModel homeModel, ArrayList<INews> newsList) {
        TabletHomePage1Fragment fragment = new TabletHomePage1Fragment();

        Bundle args = new Bundle();
        args.putSerializable(ARG_HOME_MODEL, homeModel);
        args.putSerializable(ARG_NEWSLIST, newsList);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tablet_home_page_1;
    }

    public static int getNewsItemCount(Context context) {
        // The value comes from a resource, so it can differ between device configurations.
        return context.getResources().getInteger(R.integer.home_page_1_news_count);
    }
}
