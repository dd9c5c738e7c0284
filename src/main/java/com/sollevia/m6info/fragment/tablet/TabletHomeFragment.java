/*
 * Shows the tablet home screen as a horizontal pager whose first page holds the home news and
 * whose later pages each show one section, in the order the section manager returns them. A loader
 * fetches the HomeModel and its callbacks switch between the progress and empty views. On success
 * they pass the model to the adapter and restore the saved page. The current page index is tracked
 * by the indicator's page listener, kept across recreation, and reapplied once data arrives. A
 * local broadcast, listened to only while resumed, jumps back to the first page, and on first
 * launch a dialog offers to enable notifications.
 */
package com.sollevia.m6info.fragment.tablet;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.actionbarsherlock.app.SherlockFragment;
import com.sollevia.m6info.loader.HomeLoader;
import com.sollevia.m6info.manager.CapptainTagManager;
import com.sollevia.m6info.manager.SectionManager;
import com.sollevia.m6info.model.INews;
import com.sollevia.m6info.model.Section;
import com.sollevia.m6info.viewmodel.HomeModel;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import fr.m6.m6info.R;

import java.util.ArrayList;
import java.util.List;

public class TabletHomeFragment extends SherlockFragment {

    private static final String STATE_CURRENT_PAGE = "STATE_CURRENT_PAGE";
    private static final int HOME_PAGE_COUNT = 1;

    private static final int LOADER_ID = 1;
    private int mCurrentPageIndex = 0;
    private HomePagerAdapter mAdapter;
    private ViewHolder mViewHolder;

    /**
     * Moves the pager to index HOME_PAGE_COUNT - 1, which is 0, the first home page. The holder
     * check skips the jump once the view has been destroyed.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ACTION_MENU_HOME_CLICKED".equals(intent.getAction()) && mViewHolder != null) {
                mViewHolder.mViewPager.setCurrentItem(HOME_PAGE_COUNT - 1);
            }
        }
    };

    private static class ViewHolder {
        ViewPager mViewPager;
        PageIndicator mPageIndicator;
        View mProgressView;
        View mEmptyView;
    }

    /**
     * Retry clicks in onCreateView restart this loader, which calls onCreateLoader again and so
     * shows the progress view and hides the empty view each time.
     */
    private LoaderManager.LoaderCallbacks<HomeModel> mHomeLoaderCallbacks = new LoaderManager.LoaderCallbacks<HomeModel>() {
        @Override
        public void onLoaderReset(Loader<HomeModel> loader) {
        }

        @Override
        public void onLoadFinished(Loader<HomeModel> loader, final HomeModel result) {
            mViewHolder.mProgressView.setVisibility(View.GONE);

            if (result != null) {
                // The adapter update is posted so that it runs after this loader callback returns,
                // because the state pager adapter adds child fragments through transactions. The
                // view may be destroyed before the post runs, which is why the holder is checked
                // again inside.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mViewHolder != null) {
                            mAdapter.setHomeModel(result);
                            // Passing false jumps straight to the restored page with no scroll
                            // animation. mCurrentPageIndex is 0 on a fresh start, or the index
                            // saved in onSaveInstanceState after recreation.
                            mViewHolder.mViewPager.setCurrentItem(mCurrentPageIndex, false);
                            mViewHolder.mPageIndicator.notifyDataSetChanged();
                        }
                    }
                });
            } else {
                // A null result means the load failed. The empty view holds the retry button.
                mViewHolder.mEmptyView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public Loader<HomeModel> onCreateLoader(int id, Bundle args) {
            mViewHolder.mProgressView.setVisibility(View.VISIBLE);
            mViewHolder.mEmptyView.setVisibility(View.GONE);

            return new HomeLoader(getActivity());
        }
    };

    /**
     * Has no pages until a model with a non-null news list has been set. After that it has one
     * home page plus one page per section, and section pages are built lazily by getItem.
     */
    private static class HomePagerAdapter extends FragmentStatePagerAdapter {

        private HomeModel              mHomeModel;
        private ArrayList<INews>       mPage1News;

        private List<Section> mSections;
        private Context mContext;

        public HomePagerAdapter(FragmentManager fm, Context context) {
            super(fm);

            mContext = context;
            // The section list is read once here, so the page count follows it until the adapter
            // is recreated with the view.
            mSections = SectionManager.getInstance().getSections(context);
        }

        public void setHomeModel(HomeModel homeModel) {
            mHomeModel = homeModel;
            // When the model has no news list, mPage1News is left as it was. On a first load this
            // keeps getCount at 0, so the pager stays empty.
            List<INews> newsList = mHomeModel.getNews();
            if(newsList != null) {
                // The list is capped at the first page's resource count. For example, with 20 news
                // and a count of 6 the first six go to page 1, and with 4 news all four do. The
                // sublist is copied into an ArrayList because newInstance takes an ArrayList to
                // put in its arguments.
                int firstPageNewsCount = Math.min(newsList.size(), TabletHomePage1Fragment.getNewsItemCount(mContext));
                mPage1News = new ArrayList<INews>(newsList.subList(0, firstPageNewsCount));
            }

            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the home page. Any other position p shows section p - 1, so with 3
            // sections the count is 4 and position 3 shows sections.get(2).
            return position == 0 ? TabletHomePage1Fragment.newInstance(mHomeModel, mPage1News) :
                    TabletHomeNewsPageFragment.newInstance(mSections.get(position - 1));
        }

        @Override
        public int getCount() {
            boolean isHomePageLoaded = mHomeModel != null && mPage1News != null;

            return isHomePageLoaded ? HOME_PAGE_COUNT + mSections.size() : 0;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mViewHolder = new ViewHolder();
        View rootView = inflater.inflate(R.layout.tablet_home_fragment, container, false);
        mAdapter = new HomePagerAdapter(getChildFragmentManager(), getActivity());

        mViewHolder.mViewPager = (ViewPager) rootView.findViewById(R.id.pager);
        mViewHolder.mViewPager.setAdapter(mAdapter);

        mViewHolder.mPageIndicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator);
        mViewHolder.mPageIndicator.setViewPager(mViewHolder.mViewPager);
        mViewHolder.mPageIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                mCurrentPageIndex = position;
            }
        });

        mViewHolder.mProgressView = rootView.findViewById(R.id.progress);
        mViewHolder.mEmptyView = rootView.findViewById(R.id.empty);
        // The retry button sits inside the empty view, so it is only reachable after a failed
        // load.
        Button retryButton = (Button) mViewHolder.mEmptyView.findViewById(R.id.custom_retry_button);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getLoaderManager().restartLoader(LOADER_ID, null, mHomeLoaderCallbacks);
            }
        });

        if (savedInstanceState != null) {
            mCurrentPageIndex = savedInstanceState.getInt(STATE_CURRENT_PAGE);
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        firstLaunchCheck();

        // initLoader reuses a loader that already exists for this ID, for example after a
        // rotation, and hands back its result without loading again.
        getLoaderManager().initLoader(LOADER_ID, null, mHomeLoaderCallbacks);
    }

    @Override
    public void onResume() {
        super.onResume();

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
            mBroadcastReceiver,
            new IntentFilter("ACTION_MENU_HOME_CLICKED")
        );
    }

    @Override
    public void onPause() {
        super.onPause();

        LocalBroadcastManager.getInstance(getActivity())
                .unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The page listener's index, as the view may be gone (the fragment kept on the back stack).
        outState.putInt(STATE_CURRENT_PAGE, mCurrentPageIndex);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clearing the holder lets the posted runnable and the broadcast receiver detect that the
        // view is gone.
        mViewHolder = null;
    }

    /**
     * The first-launch flag is cleared as soon as the dialog is shown, whichever button is later
     * pressed, so the prompt appears at most once. The dialog cannot be cancelled, so a button
     * must be chosen, and only the positive one enables notifications.
     */
    private void firstLaunchCheck() {
        if (CapptainTagManager.getInstance(getActivity()).isFirstLaunch()) {
            new AlertDialog.Builder(getActivity())
                .setTitle(R.string.settings_dialog_title)
                .setMessage(R.string.settings_dialog_message)
                .setPositiveButton("Oui", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CapptainTagManager.getInstance(getActivity()).enableNotifications();
                    }
                })
                .setNegativeButton("Non", null)
                .setCancelable(false)
                .show();

            CapptainTagManager.getInstance(getActivity()).setIsFirstLaunch(false);
        }
    }
}
