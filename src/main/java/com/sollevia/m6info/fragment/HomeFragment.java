/*
 * Builds the home screen list from a HomeModel produced by HomeLoader, started once the activity
 * exists and restarted by a retry. On first launch it also asks once whether to enable
 * notifications. The adapter mixes several kinds of items, so a row tap checks the item's type and
 * opens the matching screen: news detail, video player or web view.
 */
package com.sollevia.m6info.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sollevia.m6info.activity.NewsDetailActivity;
import com.sollevia.m6info.activity.VideoPlayerActivity;
import com.sollevia.m6info.activity.WebViewActivity;
import com.sollevia.m6info.adapter.HomeAdapter;
import com.sollevia.m6info.loader.HomeLoader;
import com.sollevia.m6info.manager.CapptainTagManager;
import com.sollevia.m6info.model.ExplainUsArticle;
import com.sollevia.m6info.model.HomeMagazineNews;
import com.sollevia.m6info.model.INews;
import com.sollevia.m6info.model.QuestionOfTheDay;
import com.sollevia.m6info.model.Video;
import com.sollevia.m6info.model.Weather;
import com.sollevia.m6info.viewmodel.HomeModel;

import fr.m6.m6info.R;

import java.util.List;

public class HomeFragment extends CustomListFragment {

    private static final int HOME_LOADER_ID = 52;

    private HomeAdapter mHomeAdapter;
    private List<INews> mNews;
    private Weather mWeather;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once in onCreate and reused across loads, so a later load only refreshes its
        // data.
        mHomeAdapter = new HomeAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        int listPaddingSide = getResources().getDimensionPixelSize(R.dimen.content_padding_side);

        ListView listView = (ListView) view.findViewById(android.R.id.list);
        // Removes dividers and pads only the sides, using the content side padding dimension.
        listView.setDividerHeight(0);
        listView.setPadding(listPaddingSide, 0, listPaddingSide, 0);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs before the loader starts, so the notifications prompt comes before the first
        // content load.
        firstLaunchCheck();
        getLoaderManager().initLoader(HOME_LOADER_ID, null, mHomeLoaderCallbacks);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Casts the list's adapter straight to HomeAdapter, which relies on the list having no
        // header or footer views that would wrap it.
        HomeAdapter adapter = (HomeAdapter) l.getAdapter();
        Object object = adapter.getItem(position);
        Intent intent = null;
        // The first matching type wins, so a type tested here earlier takes precedence over any
        // later type it also implements.
        if (object instanceof ExplainUsArticle) {
            ExplainUsArticle explainUsArticle = (ExplainUsArticle) object;
            intent = NewsDetailActivity.newIntent(getActivity(), explainUsArticle);
        }
        else if (object instanceof Video) {
            Video video = (Video)object;
            intent = new Intent(getActivity(), VideoPlayerActivity.class);
            intent.putExtra("ARG_VIDEO", video);
        }
        else if (object instanceof INews) {
            INews news = (INews) object;
            // The detail pager opens on the full major-news list, starting at this item's index
            // found through equals.
            final int newsPosition = mNews.indexOf(news);
            intent = NewsDetailActivity.newIntent(getActivity(), mNews, newsPosition);
        }
        else if (object instanceof Weather) {
            // Weather rows open the configured base URL instead of a per-item link.
            intent = WebViewActivity.newIntent(getActivity(), getString(R.string.config_ws_yahoo_base_url));
        }

        else if (object instanceof QuestionOfTheDay) {
            // Starts its own activity and returns, skipping the shared startActivity below.
            startActivity(WebViewActivity.newIntent(getActivity(), ((QuestionOfTheDay) object).getUrl()));
            return;
        }

        else if (object instanceof HomeMagazineNews) {
            HomeMagazineNews homeMagazineNews = (HomeMagazineNews) object;
            // Opened by type and id, not through a list of news.
            intent = NewsDetailActivity.newIntent(getActivity(), homeMagazineNews.getNewsType(), homeMagazineNews.getId());
        }

        startActivity(intent);
    }

    private LoaderManager.LoaderCallbacks<HomeModel> mHomeLoaderCallbacks
            = new LoaderManager.LoaderCallbacks<HomeModel>() {
        @Override
        public Loader<HomeModel> onCreateLoader(int loaderId, Bundle bundle) {
            return new HomeLoader(getActivity());
        }

        @Override
        public void onLoadFinished(Loader<HomeModel> loader, HomeModel result) {
            // A null result, or a result without major news, leaves the list as it is.
            if (result != null) {
                if (result.majorNews != null) {
                    mNews = result.majorNews;
                    // A fresh Weather object goes to the adapter with each load.
                    mWeather = new Weather();
                    mHomeAdapter.setHomeModel(result, mWeather);
                    // The adapter is set only once; later loads update it in place through
                    // setHomeModel.
                    if (getListAdapter() == null) {
                        setListAdapter(mHomeAdapter);
                    }
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<HomeModel> loader) {

        }
    };

    /**
     * Ask user if he wants to enable notifications.
     * This is only done on first launch.
     */
    private void firstLaunchCheck() {
        // When the flag is set, asks whether to enable notifications; only Yes enables them.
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
            // Cleared right after the dialog is shown, before the user answers, so the prompt is
            // never repeated even if it is left unanswered.
            CapptainTagManager.getInstance(getActivity()).setIsFirstLaunch(false);
        }
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        // Restarting drops the old loader and its result, so onCreateLoader builds a new
        // HomeLoader.
        getLoaderManager().restartLoader(HOME_LOADER_ID, null, mHomeLoaderCallbacks);
    }
}
