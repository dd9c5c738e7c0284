/*
 * Shows the news grid for one section on a tablet home page. It loads up to NEWS_COUNT_TO_LOAD
 * news for the section and adds the section's videos from VideoManager. The combined list is
 * sorted by publication date and handed to updateViews in the base grid class. The layout depends
 * on the section's hasYahooNews() flag. The grid's last stub becomes a "more news" tile that opens
 * the section's own activity.
 */
package com.sollevia.m6info.fragment.tablet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;

import com.sollevia.m6info.activity.SectionActivity;
import com.sollevia.m6info.loader.SectionNewsListLoader;
import com.sollevia.m6info.manager.VideoManager;
import com.sollevia.m6info.model.BaseNews;
import com.sollevia.m6info.model.INews;
import com.sollevia.m6info.model.Section;
import com.sollevia.m6info.model.Video;

import fr.m6.m6info.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TabletHomeNewsGridFragment extends AbstractNewsGridFragment {

    private static final String ARG_SECTION = "ARG_SECTION";
    private static final int NEWS_LOADER_ID = 0;
    /**
     * This limit applies only to the loaded news. Videos are added afterwards, so the grid can
     * hold more items than this.
     */
    private static final int NEWS_COUNT_TO_LOAD = 15;

    private Section mSection;
    private ViewHolder mViewHolder;

    private static class ViewHolder {
        View mProgressView;
        View mEmptyView;
    }

    private LoaderManager.LoaderCallbacks<List<BaseNews>> mNewsLoaderCallbacks = new LoaderManager.LoaderCallbacks<List<BaseNews>>() {
        @Override
        public void onLoaderReset(Loader<List<BaseNews>> loader) {
        }

        @Override
        public void onLoadFinished(Loader<List<BaseNews>> loader, List<BaseNews> result) {
            mViewHolder.mProgressView.setVisibility(View.GONE);

            if (result != null) {
                // The loaded news are copied into a new list so the videos can be appended to it.
                // The whole mix is then sorted with the publication date comparator, so news and
                // videos are interleaved by date.
                ArrayList<INews> news = new ArrayList<INews>(result);

                final List<Video> videos = VideoManager.getInstance().getVideosForSection(getActivity(), mSection);
                if (videos != null) {
                    news.addAll(videos);
                }

                Collections.sort(news, new INews.PublicationDateComparator());

                updateViews(news);
            } else {
                mViewHolder.mEmptyView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public Loader<List<BaseNews>> onCreateLoader(int id, Bundle args) {
            mViewHolder.mProgressView.setVisibility(View.VISIBLE);
            mViewHolder.mEmptyView.setVisibility(View.GONE);

            return new SectionNewsListLoader(getActivity(), mSection, NEWS_COUNT_TO_LOAD) ;
        }
    };


    public static TabletHomeNewsGridFragment newInstance(Section section) {
        TabletHomeNewsGridFragment fragment = new TabletHomeNewsGridFragment();

        Bundle args = new Bundle();
        args.putSerializable(ARG_SECTION, section);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The section has to be read here, before any view work, because onLoadFinished,
        // onCreateLoader and getLayoutId all dereference mSection.
        mSection = (Section) getArguments().getSerializable(ARG_SECTION);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mViewHolder = new ViewHolder();

        // The base class inflates the root view. The progress and empty views are then looked up
        // in it, so the layout chosen by getLayoutId must contain both, and the empty view must
        // contain the retry button.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        mViewHolder.mProgressView = rootView.findViewById(R.id.progress);

        mViewHolder.mEmptyView = rootView.findViewById(R.id.empty);
        Button retryButton = (Button) mViewHolder.mEmptyView.findViewById(R.id.custom_retry_button);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getLoaderManager().restartLoader(NEWS_LOADER_ID, null, mNewsLoaderCallbacks);
            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getLoaderManager().initLoader(NEWS_LOADER_ID, null, mNewsLoaderCallbacks);
    }
    
	@Override
	protected View inflateViewStub(ViewStub lastItemView) {
        lastItemView.setLayoutResource(R.layout.show_more_news);
        View moreNewsView = lastItemView.inflate();
        moreNewsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full section screen for this grid's section, passing 1 as the initial
                // tablet page.
                Intent intent = new Intent(getActivity(), SectionActivity.class);
                intent.putExtra("ARG_SECTION", mSection);
                intent.putExtra("ARG_TABLET_INITIAL_PAGE", 1);
                startActivity(intent);
            }
        });

        return null;
	}

    @Override
    protected int getLayoutId() {
        // Sections without the flag get the large grid layout, and sections with it get the
        // regular grid layout.
        return !mSection.hasYahooNews() ? R.layout.tablet_news_large_grid_fragment : R.layout.tablet_news_grid_fragment;
    }
}
