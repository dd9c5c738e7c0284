package com.sollevia.m6info.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.sollevia.common.adapter.TypedListAdapter;
import com.sollevia.m6info.activity.NewsDetailActivity;
import com.sollevia.m6info.activity.NewsDiaporamaFullScreenActivity;
import com.sollevia.m6info.adapter.NewsAdapter;
import com.sollevia.m6info.adapter.tablet.TabletRelatedNewsAdapter;
import com.sollevia.m6info.helper.AnalyticsHelper;
import com.sollevia.m6info.helper.ConfigurationHelper;
import com.sollevia.m6info.imageloader.ImageOptions;
import com.sollevia.m6info.imageloader.M6Image;
import com.sollevia.m6info.imageloader.M6ImageLoader;
import com.sollevia.m6info.manager.MagazineManager;
import com.sollevia.m6info.manager.SectionManager;
import com.sollevia.m6info.model.BaseNews;
import com.sollevia.m6info.model.INews;
import com.sollevia.m6info.model.Magazine;
import com.sollevia.m6info.model.NewsDiaporama;
import com.sollevia.m6info.model.NewsDiaporamaImage;
import com.sollevia.m6info.model.Section;
import com.sollevia.m6info.util.PreferenceUtil;
import com.sollevia.m6info.util.ShareUtil;
import com.sollevia.m6info.util.UiUtil;
import com.sollevia.m6info.widget.CoverFlow;

import fr.m6.m6info.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class NewsDiaporamaFragment extends SherlockListFragment {

    /**
     * Bundle key under which newInstance stores the serialized slideshow that onCreate reads back.
     */
    private static final String ARG_NEWS = "ARG_NEWS";

    /**
     * Fills the indicator with the 1-based real position and the real image count, for example
     * "2/8".
     */
    private static final String COVERFLOW_INDICATOR_FORMAT = "%d/%d";

    private static final int RELATED_NEWS_LOADER_ID = 19;

    private static final int MAX_RELATED_NEWS_COUNT = 16;

    /**
     * Read from the arguments in onCreate, so it is available before any view is built.
     */
    private NewsDiaporama mNewsDiaporama;

    private M6ImageLoader mImageLoader = new M6ImageLoader();

    private ImageAdapter mImageAdapter;

    private TypedListAdapter<INews> mAdapter;

    /**
     * The image whose caption is shown; mImageRequestCallback compares it with each finished load
     * to decide whether to show that load's title.
     */
    private NewsDiaporamaImage mSelectedDiaporamaImage;

    @SuppressLint("SimpleDateFormat")
    private final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("EEEE dd MMMM yyyy, HH:mm");

    private ViewHolder mViewHolder;

    /**
     * Holds the related news last passed to the adapter; onListItemClick indexes into it.
     */
    private List<INews> mRelatedNews;

    /**
     * Passes the slideshow through arguments rather than a constructor parameter, so the fragment
     * can be recreated with the same content.
     */
    public static NewsDiaporamaFragment newInstance(NewsDiaporama news) {
        NewsDiaporamaFragment fragment = new NewsDiaporamaFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_NEWS, news);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNewsDiaporama = (NewsDiaporama) getArguments().getSerializable(ARG_NEWS);
        // Only tablets get the options menu (text size and share); phones use the share button in
        // the header instead, which createHeaderView hides on tablets.
        setHasOptionsMenu(ConfigurationHelper.isTablet(getActivity()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps an existing holder, so the header views are rebound to it when the view is
        // rebuilt.
        if(mViewHolder == null) {
            mViewHolder = new ViewHolder();
        }
        // ListFragment's own layout supplies the ListView with android.R.id.list; the side padding
        // is applied around the whole list.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        int listPaddingSide = getResources().getDimensionPixelSize(R.dimen.detail_padding_side);
        view.setPadding(listPaddingSide, 0, listPaddingSide, 0);
        ListView listView = (ListView) view.findViewById(android.R.id.list);

        View headerView = createHeaderView(inflater, listView, savedInstanceState);
        // Both headers are added here, before onActivityCreated sets the list adapter; older list
        // views reject addHeaderView after setAdapter.
        listView.addHeaderView(headerView);

        if (ConfigurationHelper.isTablet(getActivity())) {
            listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.tablet_news_items_grid_margin));
        } else {
            listView.setDividerHeight(0);
        }
        // Related news header
        View relatedContentHeader = inflater.inflate(R.layout.list_title_header, listView, false);
        int padding = (int) UiUtil.dpsToPixels(getActivity(), 10);
        relatedContentHeader.setPadding(padding, padding, 0, padding);
        mViewHolder.mRelatedContentHeaderView = relatedContentHeader.findViewById(R.id.list_title_header_text);
        // Added as non-selectable, so tapping the related-news title does not reach
        // onListItemClick.
        listView.addHeaderView(relatedContentHeader, null, false);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.article_menu, menu);
        // The menu can be rebuilt when no view exists; without a body TextView there is nothing to
        // resize.
        if (getActivity() != null && mViewHolder != null) {
            PreferenceUtil.setTextSize(getActivity(), mViewHolder.mBody, menu.findItem(R.id.menu_size_minus),
                menu.findItem(R.id.menu_size_plus));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled = true;
        if (item.getItemId() == R.id.menu_size_minus) {
            PreferenceUtil.decrementTextSize(getActivity());
            // Rebuilding the menu runs onCreateOptionsMenu again, which reapplies the new stored
            // size to the body text.
            getSherlockActivity().supportInvalidateOptionsMenu();
        } else if (item.getItemId() == R.id.menu_size_plus) {
            PreferenceUtil.incrementTextSize(getActivity());
            getSherlockActivity().supportInvalidateOptionsMenu();
        } else if (item.getItemId() == R.id.menu_share) {
            // Only reachable on tablets, where onCreate enables the options menu.
            ShareUtil.share(getActivity(), mNewsDiaporama.getTitle(), mNewsDiaporama.getUrl());
        } else {
            isHandled = false;
        }
        return isHandled;
    }

    /**
     * Builds the slideshow header, fills mViewHolder with its views, and connects the coverflow to
     * an ImageAdapter over the item's images.
     */
    private View createHeaderView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news_diaporama_fragment, container, false);

        mViewHolder.mSection = (TextView) view.findViewById(R.id.section);
        mViewHolder.mTitle = (TextView) view.findViewById(R.id.title);
        mViewHolder.mDate = (TextView) view.findViewById(R.id.date);
        mViewHolder.mCoverFlow = (CoverFlow) view.findViewById(R.id.coverflow);
        mViewHolder.mBody = (TextView) view.findViewById(R.id.body);
        mViewHolder.mCopyright = (TextView) view.findViewById(R.id.copyright);
        mViewHolder.mMagazineLogo = (ImageView) view.findViewById(R.id.magazine_logo);
        mViewHolder.mImageTitle = (TextView) view.findViewById(R.id.image_title);

        mViewHolder.mShareButton = view.findViewById(R.id.btn_share);
        if (ConfigurationHelper.isTablet(getActivity())) {
            mViewHolder.mShareButton.setVisibility(View.GONE);
        } else {
            mViewHolder.mShareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareUtil.share(getActivity(), mNewsDiaporama.getTitle(), mNewsDiaporama.getUrl());
                }
            });
        }

        final TextView coverflowIndicator = (TextView) view.findViewById(R.id.diaporama_gallery_indicator);
        mImageAdapter = new ImageAdapter(getActivity(), mNewsDiaporama.getImages());
        mViewHolder.mCoverFlow.setAdapter(mImageAdapter);
        mViewHolder.mCoverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // With more than six images the gallery reports a huge count, so the position is
                // reduced first: for 8 images, position 17 gives 17 % 8 = 1 and the indicator
                // shows "2/8".
                final int realPosition = mImageAdapter.getRealPosition(position);
                coverflowIndicator.setText(String.format(COVERFLOW_INDICATOR_FORMAT,
                    realPosition + 1, mImageAdapter.getRealCount()));
                // Also records the selected image, which the image-load callback uses to decide
                // whether to show a title.
                updateText(realPosition);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        });
        mViewHolder.mCoverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                int realPosition = mImageAdapter.getRealPosition(position);
                int realSelectedPosition = mImageAdapter.getRealPosition(mViewHolder.mCoverFlow.getSelectedItemPosition());

                // Opens the full screen only when the tapped item is already the selected one;
                // tapping any other image does not open it.
                if (realSelectedPosition == realPosition) {
                    Intent intent = NewsDiaporamaFullScreenActivity.newIntent(getActivity(),
                        mNewsDiaporama, realPosition);
                    startActivity(intent);
                }
            }
        });

        Section section = SectionManager.getInstance().getSection(getActivity(), mNewsDiaporama.getSectionId());
        // An unknown section id hides the label instead of leaving it empty.
        if (section == null) {
            mViewHolder.mSection.setVisibility(View.GONE);
        } else {
            mViewHolder.mSection.setText(section.getName());
        }
        mViewHolder.mTitle.setText(mNewsDiaporama.getTitle());
        mViewHolder.mDate.setText(DATE_FORMAT.format(mNewsDiaporama.getPublicationDate()));
        final Magazine magazine = MagazineManager.getInstance().getMagazine(getActivity(), mNewsDiaporama.getMagazineId());
        // Without a known magazine the logo view is hidden.
        if (magazine != null) {
            mImageLoader.loadImage(MagazineManager.getInstance().getMagazine(getActivity(), mNewsDiaporama.getMagazineId()).getLogoId(),
                mViewHolder.mMagazineLogo);
        } else {
            mViewHolder.mMagazineLogo.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Tablet and phone use different row adapters; both accept the same INews items in
        // onLoadFinished.
        if (ConfigurationHelper.isTablet(getActivity())) {
            mAdapter = new TabletRelatedNewsAdapter(getActivity());
        } else {
            mAdapter = new NewsAdapter(getActivity());
        }
        setListAdapter(mAdapter);
        // Hidden until onLoadFinished receives a non-empty list.
        mViewHolder.mRelatedContentHeaderView.setVisibility(View.GONE);
        // Rebuilds the menu now that the body view exists, so the stored text size is applied to
        // it.
        getSherlockActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops view references; mImageRequestCallback checks for null because image loads can
        // finish after this point.
        mViewHolder = null;
    }

    private LoaderManager.LoaderCallbacks<List<BaseNews>> mLoaderCallbacks = new LoaderManager.LoaderCallbacks<List<BaseNews>>() {
        @Override
        public Loader<List<BaseNews>> onCreateLoader(int id, Bundle args) {
            return null;
        }

        @Override
        public void onLoadFinished(Loader<List<BaseNews>> loader, List<BaseNews> news) {
            // A null or empty result keeps the related-news title hidden and leaves the adapter's
            // items unchanged.
            if (news != null && !news.isEmpty()) {
                mViewHolder.mRelatedContentHeaderView.setVisibility(View.VISIBLE);
                mRelatedNews = new ArrayList<INews>(news);
                mAdapter.setItems(mRelatedNews);
            } else {
                mViewHolder.mRelatedContentHeaderView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onLoaderReset(Loader<List<BaseNews>> loader) {
            //Nothing to do
        }
    };

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        // Subtracts the two header views: the first related row, at list position 2, maps to index
        // 0 in mRelatedNews.
        int relatedPosition = position - listView.getHeaderViewsCount();
        // Passes the whole related list and the index, so the detail screen opens on the tapped
        // item.
        Intent intent = NewsDetailActivity.newIntent(getActivity(), mRelatedNews, relatedPosition);
        getActivity().startActivity(intent);
    }

    /**
     * Expects a real image index from ImageAdapter.getRealPosition, not a raw gallery position.
     */
    private void updateText(int position) {
        mSelectedDiaporamaImage = mNewsDiaporama.getImages().get(position);
        if (!TextUtils.isEmpty(mSelectedDiaporamaImage.getCaption())) {
            // Captions are HTML; the link movement method set below makes any links in them
            // clickable.
            mViewHolder.mBody.setText(Html.fromHtml(mSelectedDiaporamaImage.getCaption()));
        } else {
            // Clears the previous image's caption when the new one has none.
            mViewHolder.mBody.setText("");
        }
        mViewHolder.mBody.setMovementMethod(LinkMovementMethod.getInstance());
        mViewHolder.mCopyright.setText(mSelectedDiaporamaImage.getCopyRight());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stores the text size while pausing, so the size chosen through the menu is kept.
        PreferenceUtil.saveTextSize(getActivity());
        AnalyticsHelper.endActivity(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHelper.sendNewsInfos(getActivity(), getString(R.string.capptain_activity_diaporama), mNewsDiaporama);
    }

    private static class ViewHolder {

        TextView mSection;

        TextView mTitle;

        TextView mDate;

        CoverFlow mCoverFlow;

        TextView mBody;

        View mRelatedContentHeaderView;

        ImageView mMagazineLogo;

        TextView mCopyright;

        TextView mImageTitle;

        View mShareButton;
    }

    /**
     * Feeds the coverflow. With more than six images it reports Integer.MAX_VALUE items and wraps
     * every position with a modulo, so the gallery scrolls in a loop. The real methods give the
     * list's own size and index.
     */
    private class ImageAdapter extends ArrayAdapter<NewsDiaporamaImage> {

        // No need for circular count for 6 items or fewer
        private static final int CIRCULAR_COUNT_THRESHOLD = 6;

        private M6ImageLoader mImageLoader = new M6ImageLoader();

        private ImageOptions.Builder mImageOptionBuilder;

        // the images attached to this news
        private List<NewsDiaporamaImage> mImages;

        public ImageAdapter(Context context, List<NewsDiaporamaImage> objects) {
            // The layout and text ids are 0 because getView inflates its own image layout.
            super(context, 0, 0, objects);
            mImages = objects;

            mImageOptionBuilder = new ImageOptions.Builder().setPlaceHolder(R.drawable.placeholder)
                .setDesiredHeight(context.getResources().getDimensionPixelSize(R.dimen.diaporama_coverflow_image_height));
        }

        @Override
        public int getCount() {
            int count = mImages == null ? 0 : mImages.size();
            // For example, 7 images give Integer.MAX_VALUE and 6 give 6.
            return count > CIRCULAR_COUNT_THRESHOLD ? Integer.MAX_VALUE : count;
        }

        public int getRealCount() {
            // The superclass count is the list's actual size, unaffected by the circular override
            // above.
            return super.getCount();
        }

        public int getRealPosition(int position) {
            return position % getRealCount();
        }

        @Override
        public NewsDiaporamaImage getItem(int position) {
            // Wraps the position so any virtual index maps to an image: for 8 images, item 10 is
            // image 2.
            return super.getItem(position % super.getCount());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Recycled views are reused as they are; the layout's root is the ImageView passed
                // to the loader.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.news_coverflow_image, parent, false);
            }

            final NewsDiaporamaImage diaporamaImage = getItem(position);
            // A new options object is built from the shared builder for each request; the result
            // arrives through mImageRequestCallback.
            mImageLoader.loadImage(diaporamaImage.getId(), (ImageView) convertView, mImageOptionBuilder.create(),
                mImageRequestCallback);

            return convertView;
        }
    }

    private M6ImageLoader.ImageRequestCallback mImageRequestCallback = new M6ImageLoader.ImageRequestCallback() {
        @Override
        public void onImageRequestFinished(M6Image m6Image) {
            if (mViewHolder != null) {
                // Sets the title only when the loaded image is the selected one; other images
                // finishing their loads do not change it.
                if (mSelectedDiaporamaImage != null && mSelectedDiaporamaImage.getId() == m6Image.getId()) {
                    mViewHolder.mImageTitle.setText(m6Image.getTitle());
                }
            }
        }
    };
}
