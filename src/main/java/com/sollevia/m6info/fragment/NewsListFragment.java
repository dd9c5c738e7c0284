/*
 * Lists a section's news with the first item shown in a list header, and, for sections that have
 * them, a second tab of Yahoo news. Section news from a loader and the section's videos are
 * merged, sorted with the publication-date comparator, split into header item and list, and kept
 * in mNews. The Yahoo list loads only when its tab is first checked and is kept in mYahooNews. The
 * tab group lives in the header, and the checked tab decides which adapter is shown, which loader
 * Retry restarts and how a clicked position maps to an item.
 */
package com.sollevia.m6info.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sollevia.m6info.activity.NewsDetailActivity;
import com.sollevia.m6info.adapter.NewsAdapter;
import com.sollevia.m6info.helper.AnalyticsHelper;
import com.sollevia.m6info.imageloader.ImageOptions;
import com.sollevia.m6info.imageloader.M6ImageLoader;
import com.sollevia.m6info.loader.SectionNewsListLoader;
import com.sollevia.m6info.loader.YahooNewsListLoader;
import com.sollevia.m6info.manager.MagazineManager;
import com.sollevia.m6info.manager.SectionManager;
import com.sollevia.m6info.manager.VideoManager;
import com.sollevia.m6info.model.BaseNews;
import com.sollevia.m6info.model.INews;
import com.sollevia.m6info.model.Magazine;
import com.sollevia.m6info.model.Section;
import com.sollevia.m6info.model.Video;
import com.sollevia.m6info.model.YahooNews;

import fr.m6.m6info.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NewsListFragment extends ListFragment {

    private static final String ARG_SECTION = "ARG_SECTION";

    /**
     * The two ids must differ so both lists keep separate loaders in the same LoaderManager.
     */
    private static final int LOADER_ID = 25;
    /**
     * Number of section news requested; videos are added after loading, so the merged list can be
     * longer.
     */
    private static final int NEWS_COUNT_TO_LOAD = 40;
    private static final int YAHOO_NEWS_LOADER_ID = 26;

    private Section mSection;
    private NewsAdapter mNewsAdapter;
    private ArrayAdapter<YahooNews> mYahooNewsAdapter;
    private M6ImageLoader mImageLoader = new M6ImageLoader();
    private ImageOptions.Builder mHeaderImageOptionsBuilder = new ImageOptions.Builder();

    /**
     * The first sorted item, shown in the header rather than in mNews; detail lists put it back at
     * index 0.
     */
    private INews mHeaderNews;
    private List<INews> mNews;
    private List<YahooNews> mYahooNews;

    private ViewHolder mViewHolder;

    private LoaderManager.LoaderCallbacks<List<BaseNews>> mLoaderCallbacks = new LoaderManager.LoaderCallbacks<List<BaseNews>>() {
        @Override
        public Loader<List<BaseNews>> onCreateLoader(int id, Bundle args) {
            return new SectionNewsListLoader(getActivity(), mSection, NEWS_COUNT_TO_LOAD);
        }

        @Override
        public void onLoadFinished(Loader<List<BaseNews>> loader, List<BaseNews> data) {
            // A null result is treated as empty so the section's videos can still fill the list.
            List<INews> items;
            if (data != null) {
                items = new ArrayList<INews>(data);
            } else {
                items = new ArrayList<INews>();
            }
            List<Video> videos = VideoManager.getInstance().getVideosForSection(getActivity(), mSection);
            if (videos != null){
                items.addAll(videos);
            }

            if(items != null && items.size() > 0) {
                // Example: three news and two videos give five items; after sorting, the first
                // becomes the header and the other four become mNews.
                Collections.sort(items, new INews.PublicationDateComparator());
                updateHeaderView(items.remove(0));

                mNews = items;
                // The adapter is always fed, but only set on the list while the news tab is
                // checked; the other tab shows it again when it is checked.
                mNewsAdapter.setItems(mNews);
                if (mViewHolder.tabRadioGroup.getCheckedRadioButtonId() == R.id.rb_news) {
                    // The adapter is set only once; later loads refresh the same adapter object
                    // through setItems.
                    if (getListAdapter() == null) {
                        setListAdapter(mNewsAdapter);
                    }
                }

            } else if (mNews == null){
                // The empty view with its Retry button appears only if nothing was ever loaded; a
                // reload that yields nothing leaves the earlier list on screen.
                mViewHolder.mEmptyView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onLoaderReset(Loader<List<BaseNews>> loader) {
            // ignore
        }
    };

    /**
     * Feeds the Yahoo tab; its loader is created by initLoader on the first check of that tab, or
     * by restartLoader from Retry.
     */
    private LoaderManager.LoaderCallbacks<List<YahooNews>> mYahooNewsLoaderCallbacks = new LoaderManager.LoaderCallbacks<List<YahooNews>>() {

        @Override
        public void onLoaderReset(Loader<List<YahooNews>> loader) {
            // ignore
        }

        @Override
        public void onLoadFinished(Loader<List<YahooNews>> loader, List<YahooNews> data) {
            // A null result keeps any earlier list; only a failure before any success shows the
            // empty view.
            if (data != null) {
                mYahooNews = data;
                // Filled whichever tab is checked, as the tab does not load again once mYahooNews
                // is set. Clearing before refilling makes a reload replace the items instead of
                // appending duplicates.
                mYahooNewsAdapter.clear();
                for (YahooNews yahooNews : mYahooNews) {
                    mYahooNewsAdapter.add(yahooNews);
                }
            } else if (mYahooNews == null){
                mViewHolder.mEmptyView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public Loader<List<YahooNews>> onCreateLoader(int id, Bundle args) {
            return new YahooNewsListLoader(getActivity(), mSection);
        }
    };

    /**
     * Holds header and empty-view widgets; filled in onCreateView and createHeaderView, set to
     * null in onDestroyView.
     */
    private static class ViewHolder{
        ImageView image;
        TextView section;
        TextView title;
        ImageView newsTypeLogo;
        ImageView magazineLogo;
        TextView copyright;
        View mEmptyView;
        RadioGroup tabRadioGroup;
    }

    public static NewsListFragment newInstance(Section section) {
        NewsListFragment fragment = new NewsListFragment();

        Bundle args = new Bundle();
        args.putSerializable(ARG_SECTION, section);
        fragment.setArguments(args);

        return fragment;
    }

    public NewsListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSection = (Section) getArguments().getSerializable(ARG_SECTION);
        mNewsAdapter = new NewsAdapter(getActivity());
        // Backed by a new empty ArrayList so add and clear work on it; each row shows the item's
        // toString in the yahoo_news_item layout.
        mYahooNewsAdapter = new ArrayAdapter<YahooNews>(getActivity(), R.layout.yahoo_news_item, new ArrayList<YahooNews>());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news_list_fragment, container, false);

        // Created before createHeaderView, which fills the header fields of this holder.
        mViewHolder = new ViewHolder();
        mViewHolder.mEmptyView = view.findViewById(R.id.empty);
        Button retryButton = (Button) mViewHolder.mEmptyView.findViewById(R.id.custom_retry_button);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetry();
            }
        });

        ListView listView = (ListView) view.findViewById(android.R.id.list);
        // listView is passed only as the parent for layout params; addHeaderView attaches the
        // header.
        View headerView = createHeaderView(inflater, listView, savedInstanceState);
        listView.addHeaderView(headerView);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the section-news loader starts here; initLoader reuses an existing loader and its
        // last result after a configuration change.
        getLoaderManager().initLoader(LOADER_ID, null, mLoaderCallbacks);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mViewHolder = null;
    }

    private void onRetry(){
        // hide the empty view before reloading
        mViewHolder.mEmptyView.setVisibility(View.GONE);

        // restartLoader, not initLoader, so a loader that already delivered a failed result loads
        // again.
        if (mViewHolder.tabRadioGroup.getCheckedRadioButtonId() == R.id.rb_news){
            getLoaderManager().restartLoader(LOADER_ID, null, mLoaderCallbacks);

        } else if (mViewHolder.tabRadioGroup.getCheckedRadioButtonId() == R.id.rb_other_news){
            getLoaderManager().restartLoader(YAHOO_NEWS_LOADER_ID, null, mYahooNewsLoaderCallbacks);
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        List<INews> listForDetail;
        // In the news tab the header takes list position 0 and mHeaderNews is put at index 0, so
        // position maps straight to listForDetail: position 3 is mNews.get(2). The Yahoo list has
        // no header item, so the header count is subtracted: with one header, position 3 is
        // mYahooNews.get(2).
        if (mViewHolder.tabRadioGroup.getCheckedRadioButtonId() == R.id.rb_news){
            listForDetail = new ArrayList<INews>(mNews.size());
            listForDetail.add(mHeaderNews);
            listForDetail.addAll(mNews);
        } else{
            listForDetail = new ArrayList<INews>(mYahooNews);
            position -= l.getHeaderViewsCount();
        }
        final Intent intent = NewsDetailActivity.newIntent(getActivity(), listForDetail.get(position));
        startActivity(intent);
    }

    private View createHeaderView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news_list_header_item, container, false);

        mViewHolder.image = (ImageView) view.findViewById(R.id.image);
        mViewHolder.section = (TextView) view.findViewById(R.id.section);
        mViewHolder.title = (TextView) view.findViewById(R.id.title);
        mViewHolder.newsTypeLogo = (ImageView) view.findViewById(R.id.newstype_logo);
        mViewHolder.magazineLogo = (ImageView) view.findViewById(R.id.magazine_logo);
        mViewHolder.copyright = (TextView) view.findViewById(R.id.copyright);
        // The tabs sit inside the header, so they scroll with the list.
        mViewHolder.tabRadioGroup = (RadioGroup) view.findViewById(R.id.radiogroup);

        // Switching tabs swaps the adapter of the single ListView while the header stays.
        mViewHolder.tabRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_news){
                    setListAdapter(mNewsAdapter);

                } else if (checkedId == R.id.rb_other_news){
                    setListAdapter(mYahooNewsAdapter);

                    if (mYahooNews == null){
                        // Yahoo news are loaded lazily, on first display of the tab
                        getLoaderManager().initLoader(YAHOO_NEWS_LOADER_ID, null, mYahooNewsLoaderCallbacks);
                    }
                }
            }
        });

        // Sections without Yahoo news hide the tab group, so no tab switch can be made.
        if (!mSection.hasYahooNews()){
            mViewHolder.tabRadioGroup.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Fills the header from the first sorted item and keeps it in mHeaderNews for click handling.
     */
    private void updateHeaderView(final INews news) {
        mHeaderNews = news;
        mViewHolder.title.setText(news.getTitle());

        String sectionName =  SectionManager.getInstance().getSectionName(getActivity(), news.getSectionId());
        if (sectionName != null) {
            mViewHolder.section.setVisibility(View.VISIBLE);
            mViewHolder.section.setText(sectionName);
        } else {
            // INVISIBLE rather than GONE keeps the label's space, so the header layout does not
            // shift.
            mViewHolder.section.setVisibility(View.INVISIBLE);
        }

        Magazine magazine = MagazineManager.getInstance().getMagazine(getActivity(), news.getMagazineId());
        // Without a known magazine the logo view is left unchanged.
        if (magazine != null){
            mImageLoader.loadImage(magazine.getLogoId(), mViewHolder.magazineLogo);
        }
        mViewHolder.newsTypeLogo.setImageResource(news.getType().getTypeLogoResourceId());

        mImageLoader.loadImage(news, mViewHolder.image, mHeaderImageOptionsBuilder.create());

        // Tapping the header image passes the full list, header news first and mNews after it,
        // with start index 0, which is the header news.
        mViewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<INews> listForDetail = new ArrayList<INews>(mNews.size());
                listForDetail.add(mHeaderNews);
                listForDetail.addAll(mNews);

                final Intent intent = NewsDetailActivity.newIntent(getActivity(), listForDetail, 0);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent on each resume and ended on each pause, so the pair covers the time the list is in
        // front.
        AnalyticsHelper.sendSectionInfos(getActivity(), getString(R.string.capptain_activity_section), mSection);
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsHelper.endActivity(getActivity());
    }

}
