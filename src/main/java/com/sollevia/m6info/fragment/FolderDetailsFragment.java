/*
 * Shows one folder's detail screen: a banner with the folder's name and image, a header row that
 * features one news item and holds two tabs, and a list that the tabs switch between the folder's
 * news and the other folders. When the loader callbacks deliver news, they are sorted by
 * publication date, the first item fills the header and the rest fill the news adapter. mNews
 * keeps the whole sorted list, header item included, so list positions map to detail indices. A
 * null or empty result shows an error dialog whose Cancel finishes the host activity.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sollevia.m6info.activity.FolderDetailsActivity;
import com.sollevia.m6info.activity.NewsDetailActivity;
import com.sollevia.m6info.adapter.FolderAdapter;
import com.sollevia.m6info.adapter.NewsAdapter;
import com.sollevia.m6info.helper.AnalyticsHelper;
import com.sollevia.m6info.imageloader.ImageOptions;
import com.sollevia.m6info.imageloader.M6ImageLoader;
import com.sollevia.m6info.manager.MagazineManager;
import com.sollevia.m6info.manager.SectionManager;
import com.sollevia.m6info.model.BaseNews;
import com.sollevia.m6info.model.Folder;
import com.sollevia.m6info.model.INews;
import com.sollevia.m6info.model.Magazine;

import fr.m6.m6info.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements the error dialog's callbacks because the dialog is shown through this fragment's
 * child fragment manager, which makes this fragment its parent fragment.
 */
public class FolderDetailsFragment extends ListFragment implements OnLoadingErrorDialogListener {

    private static final String ARG_FOLDER = "ARG_FOLDER";
    private static final String ARG_FOLDERS = "ARG_FOLDERS";

    private static final int LOADER_ID = 26;

    private static final int NEWS_COUNT_TO_LOAD = 40;

    private M6ImageLoader mImageLoader = new M6ImageLoader();

    private ImageOptions.Builder mHeaderImageOptionsBuilder = new ImageOptions.Builder();

    private ViewHolder mViewHolder;

    private Folder mFolder;
    private List<Folder> mFolders;

    private List<INews> mNews;
    private INews mHeaderNews;

    private List<Folder> mOtherFolders;

    private NewsAdapter mNewsAdapter;
    private FolderAdapter mOtherFoldersAdapter;

    /**
     * Stores the folder and the full folder list as Serializable arguments so they survive
     * fragment re-creation; the list's runtime class must be Serializable or the cast throws
     * ClassCastException.
     */
    public static FolderDetailsFragment newInstance(Folder folder, List<Folder> folders) {
        FolderDetailsFragment fragment = new FolderDetailsFragment();

        Bundle args = new Bundle();

        args.putSerializable(ARG_FOLDER, folder);
        args.putSerializable(ARG_FOLDERS, (Serializable) folders);
        fragment.setArguments(args);

        return fragment;
    }

    public FolderDetailsFragment() {
    }

    /**
     * Chooses the target from whichever adapter is on the list, since the tabs swap adapters while
     * the two header rows stay in place.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        final Intent intent;
        // The list holds two headers (banner at position 0, tab header at 1), and mNews still
        // holds the header item at index 0, so one subtraction lines up: position 2, the first
        // news row, maps to mNews index 1.
        if (getListAdapter() instanceof NewsAdapter) {
            intent = NewsDetailActivity.newIntent(getActivity(), mNews, position - 1); // -1 to ignore banner header
        } else {
            // Subtracts both header rows, so position 2 becomes item 0 of the folder adapter.
            Folder folder = (Folder) getListAdapter().getItem(position - l.getHeaderViewsCount());
            intent = new Intent(getActivity(), FolderDetailsActivity.class);
            intent.putExtra(ARG_FOLDER, folder);
            intent.putExtra(ARG_FOLDERS, (Serializable) mFolders);
        }

        startActivity(intent);
    }

    /**
     * Delivers a list of news for this folder; results are merged into the header row and the news
     * adapter, so they must arrive while the view exists.
     */
    private LoaderManager.LoaderCallbacks<List<BaseNews>> mLoaderCallbacks = new LoaderManager.LoaderCallbacks<List<BaseNews>>() {
        @Override
        public Loader<List<BaseNews>> onCreateLoader(int id, Bundle args) {
            return null;
        }

        @Override
        public void onLoadFinished(Loader<List<BaseNews>> loader, List<BaseNews> news) {
            // Shown on the child fragment manager so the dialog's Cancel button reaches
            // onDismissedDialog on this fragment.
            if (news == null || news.isEmpty()) {
                LoadingErrorDialogFragment loadingErrorDialogFragment = new LoadingErrorDialogFragment();
                loadingErrorDialogFragment.show(getChildFragmentManager(), "LoadingErrorDialogFragment");
            } else {
                Collections.sort(news, new INews.PublicationDateComparator());
                // Copied before the first item is removed, so mNews keeps the header item at index
                // 0, which the click handlers rely on.
                mNews = new ArrayList<INews>(news);
                // First news goes to the header, the rest to the list
                updateHeaderView(news.remove(0));

                // The news adapter is always fed, but only set on the list when the news tab is
                // checked, so the other-folders list is not replaced.
                mNewsAdapter.setItems(new ArrayList<INews>(news));
                if (mViewHolder.tabRadioGroup.getCheckedRadioButtonId() == R.id.rb_news) {
                    if (getListAdapter() == null) {
                        setListAdapter(mNewsAdapter);
                    }
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<List<BaseNews>> loader) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFolder = (Folder) getArguments().getSerializable(ARG_FOLDER);
        mFolders = (List<Folder>) getArguments().getSerializable(ARG_FOLDERS);

        // Created in onCreate so it exists before onActivityCreated sets it on the list and before
        // any load result fills it.
        mNewsAdapter = new NewsAdapter(getActivity());

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news_list_fragment, container, false);

        ListView listView = (ListView) view.findViewById(android.R.id.list);
        // Also builds mViewHolder, which updateHeaderView and the load callback use later.
        View headerView = createHeaderView(inflater, listView, savedInstanceState);
        View bannerView = createBannerView(inflater, listView, savedInstanceState);

        // The banner is added first, so it is header 0, and it is not selectable; the tab header
        // is selectable, so a tap on it reaches onListItemClick at position 1.
        listView.addHeaderView(bannerView, null, false);
        listView.addHeaderView(headerView);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The banner and the tabs are list headers, shown only once the list has an adapter.
        setListAdapter(mNewsAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The held views belong to the destroyed view hierarchy; updateHeaderView and
        // onLoadFinished dereference mViewHolder, so they need a live view.
        mViewHolder = null;
    }

    /**
     * Builds the banner row from the folder in the arguments, so onCreate must have run first.
     */
    private View createBannerView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.folder_banner, container, false);

        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        TextView textView = (TextView) view.findViewById(R.id.title);

        textView.setText(mFolder.getName());
        mImageLoader.loadImage(mFolder.getImageId(), imageView);

        return view;
    }

    private View createHeaderView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.folder_list_header_item, container, false);

        mViewHolder = new ViewHolder();

        mViewHolder.image = (ImageView) view.findViewById(R.id.image);
        mViewHolder.section = (TextView) view.findViewById(R.id.section);
        mViewHolder.title = (TextView) view.findViewById(R.id.title);
        mViewHolder.newsTypeLogo = (ImageView) view.findViewById(R.id.newstype_logo);
        mViewHolder.magazineLogo = (ImageView) view.findViewById(R.id.magazine_logo);
        mViewHolder.copyright = (TextView) view.findViewById(R.id.copyright);

        mViewHolder.tabRadioGroup = (RadioGroup) view.findViewById(R.id.radiogroup);
        // News tab restores the news adapter; the other-folders tab builds its list and adapter on
        // first use and reuses them afterwards.
        mViewHolder.tabRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_news) {
                    setListAdapter(mNewsAdapter);
                } else if (checkedId == R.id.rb_other_news) {
                    if (mOtherFolders == null) {
                        initOtherFolders();
                        mOtherFoldersAdapter = new FolderAdapter(getActivity(), mOtherFolders);
                        setListAdapter(mOtherFoldersAdapter);
                    } else {
                        setListAdapter(mOtherFoldersAdapter);
                    }
                }
            }
        });

        return view;
    }

    /**
     * Keeps every folder from the full list whose id differs from the shown folder, preserving the
     * list's order.
     */
    private void initOtherFolders() {
        mOtherFolders = new ArrayList<>();
        for (Folder folder : mFolders) {
            if (folder.getId() != mFolder.getId()) {
                mOtherFolders.add(folder);
            }
        }
    }

    /**
     * Fills the header row from one news item and remembers it; requires mViewHolder, so it only
     * works between onCreateView and onDestroyView.
     */
    private void updateHeaderView(INews news) {
        mHeaderNews = news;
        mViewHolder.title.setText(news.getTitle());

        final String sectionName = SectionManager.getInstance().getSectionName(getActivity(), news.getSectionId());
        if (sectionName != null) {
            mViewHolder.section.setVisibility(View.VISIBLE);
            mViewHolder.section.setText(sectionName);
        } else {
            // INVISIBLE rather than GONE keeps the row's layout space when no section name is
            // found.
            mViewHolder.section.setVisibility(View.INVISIBLE);
        }

        Magazine magazine = MagazineManager.getInstance().getMagazine(getActivity(), news.getMagazineId());
        // When no magazine matches, the logo view is left as it was.
        if (magazine != null) {
            mImageLoader.loadImage(magazine.getLogoId(), mViewHolder.magazineLogo);
        }

        mViewHolder.newsTypeLogo.setImageResource(news.getType().getTypeLogoResourceId());
        mImageLoader.loadImage(news, mViewHolder.image, mHeaderImageOptionsBuilder.create());

        // A tap on the header image opens the detail pager at mNews index 0, which is the header
        // item.
        mViewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = NewsDetailActivity.newIntent(getActivity(), mNews, 0);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with endActivity in onPause, so each visible period reports the folder once.
        AnalyticsHelper.sendFolderInfos(getActivity(), getString(R.string.capptain_activity_folder), mFolder);
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsHelper.endActivity(getActivity());
    }

    /**
     * Retry from the loading error dialog arrives here.
     */
    @Override
    public void onRetry() {
    }

    /**
     * Cancel on the loading error dialog closes the whole screen.
     */
    @Override
    public void onDismissedDialog() {
        getActivity().finish();
    }

    /**
     * Caches the header row's child views, found once in createHeaderView.
     */
    private static class ViewHolder {
        ImageView image;
        TextView section;
        TextView title;
        ImageView newsTypeLogo;
        ImageView magazineLogo;
        TextView copyright;
        RadioGroup tabRadioGroup;
    }
}
