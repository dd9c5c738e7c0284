/*
 * Defines the second tablet home page in the same way as the first. Its factory puts the home
 * model and a news list into the arguments, and getLayoutId gives its own layout. getNewsItemCount
 * reads this page's news count from its own integer resource.
 */
package com.sollevia.m6info.fragment.tablet;

import android.content.Context;
import android.os.Bundle;

import com.sollevia.m6info.model.INews;
import com.sollevia.m6info.viewmodel.HomeModel;

import fr.m6.m6info.R;

import java.util.ArrayList;

public class TabletHomePage2Fragment extends AbstractTabletHomeFragment {

    public static TabletHomePage2Fragment newInstance(HomeModel homeModel, ArrayList<INews> newsList) {
        TabletHomePage2Fragment fragment = new TabletHomePage2Fragment();

        Bundle args = new Bundle();
        args.putSerializable(ARG_HOME_MODEL, homeModel);
        args.putSerializable(ARG_NEWSLIST, newsList);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tablet_home_page_2;
    }

    public static int getNewsItemCount(Context context) {
        // The value comes from a resource, so it can differ between device configurations.
        return context.getResources().getInteger(R.integer.home_page_2_news_count);
    }
}
