/*
 * Shows one magazine: a banner image, a highlighted news header, and a ViewPager of three pages
 * kept in step with a RadioGroup of tabs. onCreate takes the magazine from the arguments, either
 * serialized or looked up by id through MagazineManager. onActivityCreated then loads the banner,
 * styles the tabs, and attaches the pager adapter and both sync listeners. When a news list
 * arrives through the loader callbacks, its first item fills the header and the rest stays in
 * mNews. A null result opens the loading-error dialog, which this fragment answers through onRetry
 * (restarts the loader) and onDismissedDialog (finishes the activity).
 */
package com.sollevia.m6info.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.sollevia.m6info.activity.NewsDetailActivity;
import com.sollevia.m6info.adapter.MagazineTabsAdapter;
import com.sollevia.m6info.helper.AnalyticsHelper;
import com.sollevia.m6info.imageloader.M6ImageLoader;
import com.sollevia.m6info.manager.MagazineManager;
import com.sollevia.m6info.manager.SectionManager;
import com.sollevia.m6info.model.BaseNews;
import com.sollevia.m6info.model.INews;
import com.sollevia.m6info.model.Magazine;
import com.sollevia.m6info.model.Section;
import com.sollevia.m6info.util.TextWidgetUtils;

import fr.m6.m6info.R;

import java.util.ArrayList;
import java.util.List;

public class MagazineDetailsFragment extends SherlockFragment implements OnLoadingErrorDialogListener {
    /**
     * Each factory sets only one of these two keys, and onCreate reads both.
     */
    private static final String ARG_MAGAZINE = "ARG_MAGAZINE";
    private static final String ARG_MAGAZINE_ID = "ARG_MAGAZINE_ID";
    /**
     * Identifies the news loader in this fragment's LoaderManager; onRetry restarts the loader
     * under this id.
     */
    private static final int LOADER_ID = 74;
    private static final int NEWS_COUNT_TO_LOAD = 10;
    private Magazine mMagazine;
    private List<BaseNews> mNews;
    /**
     * Set in onCreateView and cleared in onDestroyView, so views can only be touched between those
     * two calls.
     */
    private ViewHolder mHolder;
    private M6ImageLoader mImageLoader = new M6ImageLoader();
    private static final boolean VIEW_PAGER_SMOOTH_SCROLL = true;
    
    private MagazineTabsAdapter mTabsAdapter;

    private LoaderManager.LoaderCallbacks<List<BaseNews>> mNewsLoaderCallbacks = new LoaderManager.LoaderCallbacks<List<BaseNews>>() {
        @Override
        public Loader<List<BaseNews>> onCreateLoader(int id, Bundle args) {
            return null;
        }

        @Override
        public void onLoadFinished(Loader<List<BaseNews>> loader, List<BaseNews> data) {
            // A null result means the load failed: the error dialog is added to the child fragment
            // manager under its class's simple name, and the progress view is left showing.
            if (data == null) {
                LoadingErrorDialogFragment dialogFragment = new LoadingErrorDialogFragment();
                dialogFragment.show(getChildFragmentManager(), LoadingErrorDialogFragment.class.getSimpleName());
            } else {
                // Copied because updateViews removes the first item, which keeps the loader's own
                // list unchanged. An empty list has no first item to head the screen.
                mNews = new ArrayList<BaseNews>(data);
                if (!mNews.isEmpty()) {
                    updateViews();
                }
                // Reached for any non-null result, including an empty one, so progress is hidden
                // even when the header stays unfilled.
                mHolder.progress.setVisibility(View.GONE);
            }
        }

        @Override
        public void onLoaderReset(Loader<List<BaseNews>> loader) {
        }
    };

    /**
     * The magazine travels as a Serializable argument, so it is read back in onCreate even after
     * the fragment is recreated.
     */
    public static MagazineDetailsFragment newInstance(Magazine magazine) {
        MagazineDetailsFragment fragment = new MagazineDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_MAGAZINE, magazine);
        fragment.setArguments(args);
        return fragment;
    }
    
    /**
     * Only the id is stored; the magazine object is resolved through MagazineManager in onCreate.
     */
    public static MagazineDetailsFragment newInstance(long magazineId) {
        MagazineDetailsFragment fragment = new MagazineDetailsFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_MAGAZINE_ID, magazineId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMagazine = (Magazine) getArguments().getSerializable(ARG_MAGAZINE);
        // getLong returns -1 when no id was stored, so -1 means "built from a Magazine"; a stored
        // id overrides any serialized magazine. One of the two factories must have been used,
        // because onActivityCreated dereferences mMagazine.
        long id = getArguments().getLong(ARG_MAGAZINE_ID, -1);
        if (id != -1){
            mMagazine = MagazineManager.getInstance().getMagazine(getActivity(), id);
        }    
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.magazine_details_fragment, container, false);

        mHolder = new ViewHolder();
        mHolder.magazineBanner = (ImageView) v.findViewById(R.id.magazine_banner);
        mHolder.image = (ImageView) v.findViewById(R.id.image);
        mHolder.magazineLogo = (ImageView) v.findViewById(R.id.magazine_logo);
        mHolder.section = (TextView) v.findViewById(R.id.section);
        mHolder.title = (TextView) v.findViewById(R.id.title);
        mHolder.newstypeLogo = (ImageView) v.findViewById(R.id.newstype_logo);
        mHolder.copyright = (TextView) v.findViewById(R.id.copyright);
        mHolder.viewPager = (ViewPager) v.findViewById(R.id.view_pager);
        mHolder.progress = v.findViewById(R.id.progress);
        mHolder.tabs = (RadioGroup) v.findViewById(R.id.tabs);
        mHolder.newsHeader = v.findViewById(R.id.news_header);

        return v;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs both mMagazine from onCreate and mHolder from onCreateView, which run before this
        // callback.
        mImageLoader.loadImage(mMagazine.getImageId(), mHolder.magazineBanner);    
        initTabs();

        // The tabs do not wait for the news (nothing loads them). Their listeners are attached
        // after initTabs, so its initial check does not move the pager.
        mTabsAdapter = new MagazineTabsAdapter(getChildFragmentManager(), mNews, mMagazine);
        mHolder.viewPager.setAdapter(mTabsAdapter);
        mHolder.viewPager.setOnPageChangeListener(mOnPageChangeListener);
        mHolder.tabs.setOnCheckedChangeListener(mOnCheckedChangeListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references once the view hierarchy is gone; nothing may use mHolder after
        // this until onCreateView runs again.
        mHolder = null;
    }

    private void updateViews() {
        // Takes the first news as the highlight and removes it from mNews, so mNews keeps only the
        // others; for example, 10 loaded items give one header item and 9 left in the list. The
        // caller checks for an empty list first, since remove(0) would throw on one.
        final INews highlightNews = mNews.remove(0);
        // A null first entry leaves the header as it was.
        if (highlightNews != null) {
            mImageLoader.loadImage(highlightNews.getImageId(), mHolder.image);

            Section section = SectionManager.getInstance().getSection(getActivity(), highlightNews.getSectionId());

            if (section != null) {
                mHolder.section.setText(section.getName());
            } else {
                // INVISIBLE rather than GONE keeps the label's space, so the title below does not
                // shift.
                mHolder.section.setVisibility(View.INVISIBLE);
            }

            mHolder.title.setText(highlightNews.getTitle());

            // highlightNews is final and captured, so the click opens the detail of this
            // particular item even if mNews changes later.
            mHolder.newsHeader.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = NewsDetailActivity.newIntent(getActivity(), highlightNews);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Maps each tab id to page 0, 1 or 2 and ignores any other id; with mOnPageChangeListener
     * doing the reverse, tapping a tab or swiping the pager leaves both on the same index.
     */
    private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.tab_news:
                    mHolder.viewPager.setCurrentItem(0, VIEW_PAGER_SMOOTH_SCROLL);
                    break;
                case R.id.tab_extraits:
                    mHolder.viewPager.setCurrentItem(1, VIEW_PAGER_SMOOTH_SCROLL);
                    break;
                case R.id.tab_staff:
                    mHolder.viewPager.setCurrentItem(2, VIEW_PAGER_SMOOTH_SCROLL);
                    break;
            }
        }
    };

    /**
     * Reverse mapping from page index to tab id; positions other than 0 to 2 leave the tabs
     * unchanged.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    mHolder.tabs.check(R.id.tab_news);
                    break;
                case 1:
                    mHolder.tabs.check(R.id.tab_extraits);
                    break;
                case 2:
                    mHolder.tabs.check(R.id.tab_staff);
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private void initTabs() {
        // The typeface is fetched once and shared by every tab button.
        Typeface helveticaNeueHvCn = TextWidgetUtils.getTypeFace(getActivity(), getString(R.string.font_helveticaNeue_heavy_condensed));
        for (int i = 0; i < mHolder.tabs.getChildCount(); ++i) {
            // The cast requires every child of the tabs group to be a RadioButton.
            RadioButton rb = (RadioButton) mHolder.tabs.getChildAt(i);
            if (i == 0) {
                // Selects the first tab so the tabs start on the same page as the pager, index 0.
                rb.setChecked(true); 
            }
            rb.setTypeface(helveticaNeueHvCn);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Paired with endActivity in onPause, so each visible period is reported with this
        // magazine's details.
        AnalyticsHelper.sendMagazineInfos(getActivity(), getString(R.string.capptain_activity_magazine), mMagazine);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        AnalyticsHelper.endActivity(getActivity());
    }

    @Override
    public void onRetry() {
        // restartLoader discards any loader already registered under LOADER_ID and asks
        // onCreateLoader for a new one.
        getLoaderManager().restartLoader(LOADER_ID, null, mNewsLoaderCallbacks);
    }

    @Override
    public void onDismissedDialog() {
        // Dismissing the error dialog without retrying closes the whole host activity.
        getActivity().finish();
    }

    /**
     * Holds the views looked up once in onCreateView, so later code does not repeat findViewById.
     */
    private static class ViewHolder {
        ImageView magazineBanner;
        ImageView image;
        ImageView magazineLogo;
        TextView section;
        TextView title;
        ImageView newstypeLogo;
        TextView copyright;
        ViewPager viewPager;
        View progress;
        RadioGroup tabs;
        View newsHeader;
    }
}
