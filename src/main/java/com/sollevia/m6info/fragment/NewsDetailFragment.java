/*
 * Shows one news article as the top rows of a list, with related news items below it. The news
 * travels in the fragment arguments: newInstance stores it, onCreate reads it, onCreateView builds
 * two non-selectable header rows and keeps their views in a ViewHolder, and onActivityCreated
 * fills them through updateViews, which also installs a phone or tablet adapter. The loader
 * callbacks put related results into that adapter and show their heading. Tapping a related row
 * opens the detail screen on the related list at the tapped index. Phones share from a header
 * button; tablets get a share and text-size menu.
 */
package com.sollevia.m6info.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.sollevia.common.adapter.TypedListAdapter;
import com.sollevia.m6info.activity.NewsDetailActivity;
import com.sollevia.m6info.adapter.NewsAdapter;
import com.sollevia.m6info.adapter.tablet.TabletRelatedNewsAdapter;
import com.sollevia.m6info.helper.AnalyticsHelper;
import com.sollevia.m6info.helper.ConfigurationHelper;
import com.sollevia.m6info.imageloader.ImageOptions;
import com.sollevia.m6info.imageloader.M6ImageLoader;
import com.sollevia.m6info.manager.MagazineManager;
import com.sollevia.m6info.manager.SectionManager;
import com.sollevia.m6info.model.BaseNews;
import com.sollevia.m6info.model.INews;
import com.sollevia.m6info.model.Magazine;
import com.sollevia.m6info.model.News;
import com.sollevia.m6info.util.PreferenceUtil;
import com.sollevia.m6info.util.ShareUtil;

import fr.m6.m6info.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class NewsDetailFragment extends SherlockListFragment {

    /**
     * Key under which newInstance stores the news and onCreate reads it back.
     */
    private static final String ARG_NEWS = "ARG_NEWS";
    private static final int MAX_RELATED_NEWS_COUNT = 16;

    private static final int RELATED_NEWS_LOADER_ID = 3;

    /**
     * Built once in updateViews by device type; onLoadFinished later hands it the related items.
     */
    private TypedListAdapter<INews> mAdapter;
    private News mNews;
    private M6ImageLoader mImageLoader = new M6ImageLoader();
    private ImageOptions mImageOptions = new ImageOptions.Builder().setPlaceHolder(R.drawable.placeholder).create();
    /**
     * Set only when a non-empty related result arrives, and passed whole to the next detail screen
     * with the tapped index.
     */
    private List<INews> mRelatedNews;
    /**
     * Null before onCreateView and after onDestroyView; onCreateOptionsMenu checks for this before
     * touching the body view.
     */
    private ViewHolder mViewHolder;

    /**
     * Gives the full weekday, day, month name, year and 24-hour time, using the device's default
     * locale.
     */
    @SuppressLint("SimpleDateFormat")
    private final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("EEEE dd MMMM yyyy, HH:mm");

    /**
     * The news goes into the arguments bundle, so a fragment that the system recreates finds the
     * same news again in onCreate.
     */
    public static NewsDetailFragment newInstance(News news) {
        NewsDetailFragment fragment = new NewsDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_NEWS, news);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null unless the fragment came from newInstance, so the factory is
        // required.
        mNews = (News) getArguments().getSerializable(ARG_NEWS);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ListFragment's default layout supplies the android.R.id.list view used below.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ListView listView = (ListView) view.findViewById(android.R.id.list);

        int listPaddingSide = getResources().getDimensionPixelSize(R.dimen.detail_padding_side);
        view.setPadding(listPaddingSide, 0, listPaddingSide, 0);

        // The list is given as parent only for layout params; addHeaderView attaches the view.
        View headerView = inflater.inflate(R.layout.news_detail_header, listView, false);

        if (mViewHolder == null) {
            mViewHolder = new ViewHolder();
        }
        mViewHolder.mTitle = (TextView) headerView.findViewById(R.id.title);
        mViewHolder.mBody = (TextView) headerView.findViewById(R.id.text);
        mViewHolder.mDate = (TextView) headerView.findViewById(R.id.date);
        mViewHolder.mImage = (ImageView) headerView.findViewById(R.id.image);
        mViewHolder.mSection = (TextView) headerView.findViewById(R.id.section);
        mViewHolder.mMagazineLogo = (ImageView) headerView.findViewById(R.id.magazine_logo);
        mViewHolder.mShareButton = headerView.findViewById(R.id.btn_share);

        // On tablets the header button is hidden, and onOptionsItemSelected handles a menu_share
        // item instead.
        if (ConfigurationHelper.isTablet(getActivity())) {
            mViewHolder.mShareButton.setVisibility(View.GONE);
        } else {
            mViewHolder.mShareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareUtil.share(getActivity(), mNews.getTitle(), mNews.getUrl());
                }
            });
        }

        // Passing false makes the header unselectable, so clicks reach onListItemClick only for
        // related rows.
        listView.addHeaderView(headerView, null, false);

        if (ConfigurationHelper.isTablet(getActivity())) {
            // On tablets the divider height serves as the gap between related items.
            listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.tablet_news_items_grid_margin));
        } else {
            listView.setDividerHeight(0);
        }

        // Second header, the title above related items; only its text view is hidden, until
        // onLoadFinished gets results.
        View relatedContentHeader = inflater.inflate(R.layout.list_title_header, listView, false);
        int padding = getResources().getDimensionPixelSize(R.dimen.list_title_padding);
        relatedContentHeader.setPadding(padding, padding, 0, padding);
        mViewHolder.mRelatedContentHeaderView = relatedContentHeader.findViewById(R.id.list_title_header_text);
        listView.addHeaderView(relatedContentHeader, null, false);
        mViewHolder.mRelatedContentHeaderView.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The menu was built before the holder existed; rebuilding it lets onCreateOptionsMenu
        // apply the text size to the body.
        getSherlockActivity().supportInvalidateOptionsMenu();

        updateViews();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Both headers count, so with two headers a tap at position 3 gives index 1, the second
        // related item.
        int relatedPosition = position - l.getHeaderViewsCount();
        Intent intent = NewsDetailActivity.newIntent(getActivity(), mRelatedNews, relatedPosition);
        getActivity().startActivity(intent);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The text-size items exist only on tablets; PreferenceUtil receives the body view and
        // both items.
        if (ConfigurationHelper.isTablet(getActivity())) {
            inflater.inflate(R.menu.article_menu, menu);
            if (getActivity() != null && mViewHolder != null) {
                PreferenceUtil.setTextSize(getActivity(), mViewHolder.mBody, menu.findItem(R.id.menu_size_minus), menu.findItem(R.id.menu_size_plus));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // True for the three handled ids; false lets other handlers process the item.
        boolean actionPerformed = true;
        if (item.getItemId() == R.id.menu_size_minus) {
            PreferenceUtil.decrementTextSize(getActivity());
            // Rebuilding the menu runs onCreateOptionsMenu again, which reapplies the new size
            // through PreferenceUtil.setTextSize.
            getSherlockActivity().supportInvalidateOptionsMenu();
        } else if (item.getItemId() == R.id.menu_size_plus) {
            PreferenceUtil.incrementTextSize(getActivity());
            getSherlockActivity().supportInvalidateOptionsMenu();
        } else if (item.getItemId() == R.id.menu_share) {
            ShareUtil.share(getActivity(), mNews.getTitle(), mNews.getUrl());
        } else {
            actionPerformed = false;
        }
        return actionPerformed;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops references to views that are now destroyed while the fragment object may live on.
        mViewHolder = null;
    }

    private void updateViews() {
        mViewHolder.mTitle.setText(mNews.getTitle());

        // Null or empty text leaves the body as inflated; otherwise the HTML markup becomes styled
        // spans.
        if (!TextUtils.isEmpty(mNews.getText())) {
            mViewHolder.mBody.setText(Html.fromHtml(mNews.getText()));
        }

        // Makes links inside the spanned body clickable.
        mViewHolder.mBody.setMovementMethod(LinkMovementMethod.getInstance());

        mViewHolder.mDate.setText(DATE_FORMAT.format(mNews.getPublicationDate()));

        String sectionName = SectionManager.getInstance().getSectionName(getActivity(), mNews.getSectionId());
        // An unknown section hides the label instead of showing an empty one.
        if (sectionName != null) {
            mViewHolder.mSection.setText(sectionName);
        } else {
            mViewHolder.mSection.setVisibility(View.GONE);
        }

        // mImageOptions shows the placeholder drawable while the image loads.
        mImageLoader.loadImage(mNews.getImageId(), mViewHolder.mImage, mImageOptions);

        Magazine magazine = MagazineManager.getInstance().getMagazine(getActivity(), mNews.getMagazineId());
        // With no magazine for the id, the logo view is hidden.
        if (magazine != null) {
            mImageLoader.loadImage(MagazineManager.getInstance().getMagazine(getActivity(), mNews.getMagazineId()).getLogoId(), mViewHolder.mMagazineLogo);
        } else {
            mViewHolder.mMagazineLogo.setVisibility(View.GONE);
        }

        // The adapter is created only if none is set yet, so a repeat call keeps existing items.
        if (getListAdapter() == null) {
            if (ConfigurationHelper.isTablet(getActivity())) {
                mAdapter = new TabletRelatedNewsAdapter(getActivity());
            } else {
                mAdapter = new NewsAdapter(getActivity());
            }

            setListAdapter(mAdapter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sends the news to analytics each time the fragment resumes.
        AnalyticsHelper.sendNewsInfos(getActivity(), getString(R.string.capptain_activity_article), mNews);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Saves the text size changed by the size menu items before the fragment leaves the
        // screen.
        PreferenceUtil.saveTextSize(getActivity());
        AnalyticsHelper.endActivity(getActivity());
    }

    /**
     * Loader callbacks for related news; a result fills the second header and the list.
     */
    private LoaderManager.LoaderCallbacks<List<BaseNews>> mRelatedNewsLoaderCallBacks = new LoaderManager.LoaderCallbacks<List<BaseNews>>() {
        @Override
        public void onLoaderReset(Loader<List<BaseNews>> loader) {

        }

        @Override
        public void onLoadFinished(Loader<List<BaseNews>> loader, List<BaseNews> result) {
            // Null or empty results keep the related heading hidden and leave the adapter
            // unchanged.
            if (result != null && !result.isEmpty()) {
                mViewHolder.mRelatedContentHeaderView.setVisibility(View.VISIBLE);
                // The copy turns the BaseNews list into an INews list; the same list goes to the
                // adapter and to click handling, so indexes agree.
                mRelatedNews = new ArrayList<INews>(result);
                mAdapter.setItems(mRelatedNews);
            } else {
                mViewHolder.mRelatedContentHeaderView.setVisibility(View.GONE);
            }
        }

        @Override
        public Loader<List<BaseNews>> onCreateLoader(int id, Bundle args) {
            return null;
        }
    };

    /**
     * Header views found in onCreateView, then read by updateViews, the options menu and the
     * loader callback.
     */
    private static class ViewHolder {
        TextView mTitle;
        TextView mBody;
        TextView mDate;
        ImageView mImage;
        TextView mSection;
        ImageView mMagazineLogo;
        View mShareButton;
        View mRelatedContentHeaderView;
    }

}
