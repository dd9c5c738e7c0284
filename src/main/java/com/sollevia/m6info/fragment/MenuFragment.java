/*
 * Builds the navigation menu as a list whose rows are magazines, topped by header views: an
 * optional weather shortcut and a block of expandable or direct menu entries. A loader delivers a
 * MenuModel. When it arrives, the fragment takes magazines, sections and explain-us articles from
 * their managers and folders and quizzes from the model, then installs a new adapter and rebuilds
 * the header block. Expandable entries get a hidden sub-list of capped links plus a "more" button,
 * and their clicks go through BaseMenuActivity.startActivityFromMenu. onCreateView runs before the
 * loader starts in onActivityCreated, so the header container exists when buildMenuItemsView fills
 * it.
 */
package com.sollevia.m6info.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sollevia.m6info.activity.BaseMenuActivity;
import com.sollevia.m6info.activity.ExplainUsArticleListActivity;
import com.sollevia.m6info.activity.FolderDetailsActivity;
import com.sollevia.m6info.activity.FolderListActivity;
import com.sollevia.m6info.activity.MagazineDetailsActivity;
import com.sollevia.m6info.activity.NewsCastDetailsActivity;
import com.sollevia.m6info.activity.NewsDetailActivity;
import com.sollevia.m6info.activity.QuizzDetailActivity;
import com.sollevia.m6info.activity.QuizzListActivity;
import com.sollevia.m6info.activity.SectionActivity;
import com.sollevia.m6info.activity.WebViewActivity;
import com.sollevia.m6info.adapter.MenuAdapter;
import com.sollevia.m6info.helper.FeaturesHelper;
import com.sollevia.m6info.loader.MenuLoader;
import com.sollevia.m6info.manager.MagazineManager;
import com.sollevia.m6info.manager.SectionManager;
import com.sollevia.m6info.manager.VideoManager;
import com.sollevia.m6info.model.ExplainUsArticle;
import com.sollevia.m6info.model.Folder;
import com.sollevia.m6info.model.Magazine;
import com.sollevia.m6info.model.MenuItems;
import com.sollevia.m6info.model.Quizz;
import com.sollevia.m6info.model.Section;
import com.sollevia.m6info.util.UiUtil;
import com.sollevia.m6info.viewmodel.MenuModel;
import com.sollevia.m6info.widget.FontTextView;

import fr.m6.m6info.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MenuFragment extends CustomListFragment {

    /**
     * Id of the menu loader in this fragment's LoaderManager; onActivityCreated and onRetry use
     * the same id, so a retry replaces the existing loader.
     */
    private static final int MENU_LOADER_ID = 0;

    /**
     * Cap on folder links in the expanded sub-menu: with 8 folders, sublist keeps the first 5, and
     * the "more" button opens the full list of 8.
     */
    private static final int NUMBER_OF_FOLDERS_TO_DISPLAY = 5;

    /**
     * Cap on explain-us links, applied the same way as the folder cap.
     */
    private static final int NUMBER_OF_EXPLAIN_US_ARTICLES_TO_DISPLAY = 5;

    /**
     * Cap on quiz links, applied the same way as the folder cap.
     */
    private static final int NUMBER_OF_QUIZZ_TO_DISPLAY = 5;

    /**
     * Menu data is assigned only in onLoadFinished when the model is non-null, just before
     * buildMenuItemsView reads it through buildSubMenuItemsView.
     */
    private List<Magazine> mMagazines;
    private List<Section> mSections;
    private List<Folder> mFolders;
    private List<ExplainUsArticle> mExplainUsArticles;
    private List<Quizz> mQuizzList;

    /**
     * Replaced by a new adapter on every non-null load result.
     */
    private MenuAdapter mAdapter;

    /**
     * Header views created in onCreateView; set to null in onDestroyView and rebuilt with the next
     * view.
     */
    private ViewHolder mViewHolder;
    /**
     * Gates the QUIZZ entry in two places: the row count in buildMenuItemsView and the quiz
     * sub-list in buildSubMenuItemsView.
     */
    private boolean mShowQuizz = false;

    /**
     * Holds the two header views so the load callback can reach them without looking them up
     * again.
     */
    private static class ViewHolder {

        LinearLayout mMenuItemsView;
        View mWeatherView;

    }

    /**
     * Loader callbacks shared by initLoader and restartLoader, so both the first load and a retry
     * end in the same onLoadFinished.
     */
    private LoaderManager.LoaderCallbacks<MenuModel> mMenuLoaderCallbacks = new LoaderManager.LoaderCallbacks<MenuModel>() {

        @Override
        public Loader<MenuModel> onCreateLoader(int id, Bundle args) {
            return new MenuLoader(getActivity());
        }

        @Override
        public void onLoadFinished(Loader<MenuModel> loader, MenuModel model) {
            // A null model leaves the current adapter and header block as they are.
            if (model != null) {
                mMagazines = MagazineManager.getInstance().getMagazines(getActivity());
                mSections = SectionManager.getInstance().getSections(getActivity());
                mFolders = model.mFolders;
                mExplainUsArticles = VideoManager.getInstance().getExplainUsArticles(getActivity(), -1L);
                mQuizzList = model.mQuizzList;

                // A fresh adapter on each load, so a restarted load replaces the rows instead of
                // adding to them.
                mAdapter = new MenuAdapter(getActivity());
                if (FeaturesHelper.hasMagazines()) {
                    mAdapter.setItems(mMagazines);
                } else { // no magazines -> "News" button only
                    List<Magazine> news = new ArrayList<Magazine>();
                    news.add(new Magazine()); // empty magazine -> used for adapting view

                    mAdapter.setItems(news);
                }
                // Both headers were added in onCreateView, before this adapter is set, which older
                // ListView versions require.
                setListAdapter(mAdapter);

                // Rebuilds the header rows from the lists just assigned above.
                buildMenuItemsView();
            }
        }

        @Override
        public void onLoaderReset(Loader<MenuModel> loader) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A new holder for each view, because onDestroyView drops the previous one.
        mViewHolder = new ViewHolder();

        View v = super.onCreateView(inflater, container, savedInstanceState);
        v.setBackgroundResource(R.color.menu_background);

        // The parent's view must contain a ListView with the platform list id, or this cast fails.
        ListView listView = (ListView) v.findViewById(android.R.id.list);
        listView.setBackgroundResource(R.color.menu_background);

        // Only side padding is set; top and bottom stay at 0, so the headers start at the list's
        // top edge.
        int listPaddingSide = getResources().getDimensionPixelSize(R.dimen.content_padding_side);
        listView.setPadding(listPaddingSide, 0, listPaddingSide, 0);

        if (FeaturesHelper.hasWeather()) {
            // meteo access
            View weatherViewGroup = inflater.inflate(R.layout.weather_mini, listView, false);
            // Only the inner layout takes the click, not the whole inflated header.
            mViewHolder.mWeatherView = weatherViewGroup.findViewById(R.id.weather_inner_layout);
            mViewHolder.mWeatherView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the web view at a URL read from a string resource.
                    Intent intent = WebViewActivity.newIntent(getActivity(), getString(R.string.config_ws_yahoo_base_url));
                    startActivity(intent);
                }
            });
            // Added as not selectable, so onListItemClick is not called for it and only the inner
            // click listener reacts.
            listView.addHeaderView(weatherViewGroup, null, false);
        }

        // Empty until the first load result, when buildMenuItemsView fills it.
        mViewHolder.mMenuItemsView = new LinearLayout(getActivity());
        mViewHolder.mMenuItemsView.setBackgroundResource(android.R.color.white);
        mViewHolder.mMenuItemsView.setOrientation(LinearLayout.VERTICAL);
        // A ListView header needs AbsListView.LayoutParams, not the LinearLayout kind.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        mViewHolder.mMenuItemsView.setLayoutParams(params);

        // Added after the weather header, so the menu entries sit below it and above the magazine
        // rows.
        listView.addHeaderView(mViewHolder.mMenuItemsView, null, false);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initLoader reuses a loader that already exists under this id, for example after a
        // configuration change, and redelivers its last result instead of loading again.
        getLoaderManager().initLoader(MENU_LOADER_ID, null, mMenuLoaderCallbacks);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mViewHolder = null;
    }

    /**
     * Fills the header container with one row per MenuItems constant, in enum order, leaving out
     * QUIZZ unless mShowQuizz is set and FOLDERS unless the folders feature is on. menuItemsCount
     * predicts how many rows will be inflated so the last one can drop its separator: with 7
     * constants and both left out, the count is 5, and the fifth inflated row gets the hidden
     * separator. Returns the same container it filled.
     */
    private View buildMenuItemsView() {
        // Clears the rows from a previous load so a retry does not duplicate them.
        mViewHolder.mMenuItemsView.removeAllViews();
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        MenuItems[] menuItems = MenuItems.values();
        // The items built: the quiz and folders items are left out as in the loop below.
        int menuItemsCount = menuItems.length - (mShowQuizz ? 0 : 1) - (FeaturesHelper.hasFolders() ? 0 : 1);
        int currentMenuItem = 0;
        for (final MenuItems menuItem : menuItems) {

            if (menuItem != MenuItems.QUIZZ || mShowQuizz) {
                if (menuItem != MenuItems.FOLDERS || FeaturesHelper.hasFolders()) { // hide folders if not available features

                    View menuItemView = inflater.inflate(R.layout.menu_item, mViewHolder.mMenuItemsView, false);
                    ((TextView) menuItemView.findViewById(R.id.menu_item_title)).setText(getString(menuItem.getTitle()));
                    // A subtitle resource of 0 means none, and the subtitle view keeps the
                    // visibility set in the layout.
                    if (menuItem.getSubTitle() != 0) {
                        TextView menuSubtitle = (TextView) menuItemView.findViewById(R.id.menu_item_subtitle);
                        menuSubtitle.setText(getString(menuItem.getSubTitle()));
                        menuSubtitle.setVisibility(View.VISIBLE);
                    }

                    // Counts only the items actually inflated, as menuItemsCount does.
                    currentMenuItem++;

                    if (currentMenuItem == menuItemsCount) {
                        // hide last menu item top separator
                        View topSeparator = menuItemView.findViewById(R.id.menu_item_separator);
                        topSeparator.setVisibility(View.INVISIBLE);
                    }

                    // The row goes in before its sub-list, so the sub-list sits directly beneath
                    // it.
                    mViewHolder.mMenuItemsView.addView(menuItemView);

                    // Expandable rows toggle their sub-list on click; other rows launch an
                    // activity.
                    if (menuItem.isExpandable()) {
                        final View expander = menuItemView.findViewById(R.id.menu_item_expander);
                        expander.setVisibility(View.VISIBLE);
                        // This call can also hide the row itself when its data is missing.
                        final View subMenuItemsView = buildSubMenuItemsView(menuItemView, menuItem);
                        mViewHolder.mMenuItemsView.addView(subMenuItemsView);

                        menuItemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The expander's selected state records whether the sub-list is
                                // open, and it starts unselected to match the collapsed sub-list.
                                if (expander.isSelected()) {
                                    subMenuItemsView.setVisibility(View.GONE);
                                    expander.setSelected(false);
                                } else {
                                    subMenuItemsView.setVisibility(View.VISIBLE);
                                    expander.setSelected(true);
                                }
                            }
                        });
                    } else {

                        menuItemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // use the BaseMenuActivity to launch the activity
                                ((BaseMenuActivity) getActivity()).startActivityFromMenu(menuItem.getActivityToLaunch());
                            }
                        });
                    }
                }
            }
        }
        return mViewHolder.mMenuItemsView;
    }

    /**
     * Builds the collapsed sub-list for one expandable entry: every section for NEWS, and for
     * FOLDERS, EXPLAIN_US and QUIZZ up to five links followed by a "more" button. For the last
     * three, the parent row is shown when the data is present and hidden otherwise. Any other
     * expandable constant gets an empty container.
     */
    private View buildSubMenuItemsView(View menuItemView, MenuItems menuItem) {
        LinearLayout subMenuItemsView = new LinearLayout(getActivity());
        subMenuItemsView.setBackgroundResource(android.R.color.white);
        subMenuItemsView.setOrientation(LinearLayout.VERTICAL);

        // A 30dp indent on both sides sets the sub-entries apart from the top-level rows.
        int paddingLeftRight = (int) UiUtil.dpsToPixels(getActivity(), 30);
        subMenuItemsView.setPadding(paddingLeftRight, 0, paddingLeftRight, 0);

        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        subMenuItemsView.setLayoutParams(params);

        // One 1dp-high LayoutParams instance serves every separator in this sub-list.
        AbsListView.LayoutParams separatorParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                (int) UiUtil.dpsToPixels(getActivity(), 1));

        if (menuItem == MenuItems.NEWS) {
            // Sections are not capped, and each one is followed by a separator.
            for (Section section : mSections) {
                subMenuItemsView.addView(buildSubMenuSection(section));
                subMenuItemsView.addView(buildSeparator(separatorParams));
            }
        } else if (menuItem == MenuItems.FOLDERS) {
            if (mFolders != null && FeaturesHelper.hasFolders()) {
                menuItemView.setVisibility(View.VISIBLE);
                // The intent carries both the chosen folder and the full folder list, not just the
                // shown prefix.
                List<Folder> folders = sublist(mFolders, NUMBER_OF_FOLDERS_TO_DISPLAY);
                for (Folder folder : folders) {
                    Intent intent = new Intent(getActivity(), FolderDetailsActivity.class);
                    intent.putExtra("ARG_FOLDER", folder);
                    // The cast compiles for any List, but the runtime list must be Serializable
                    // for putExtra to accept it.
                    intent.putExtra("ARG_FOLDERS", (Serializable) mFolders);
                    subMenuItemsView.addView(buildSubMenuItem(folder.getName(), intent));
                    subMenuItemsView.addView(buildSeparator(separatorParams));
                }

                Intent intent = new Intent(getActivity(), FolderListActivity.class);
                intent.putExtra("ARG_FOLDER_LIST", (Serializable) mFolders);
                subMenuItemsView.addView(buildMoreItemButton(R.string.menu_more_folders, intent));
                subMenuItemsView.addView(buildSeparator(separatorParams));
            } else {
                menuItemView.setVisibility(View.GONE);
            }
        } else if (menuItem == MenuItems.EXPLAIN_US) {
            if (mExplainUsArticles != null) {
                menuItemView.setVisibility(View.VISIBLE);
                List<ExplainUsArticle> explainUsArticles = sublist(mExplainUsArticles, NUMBER_OF_EXPLAIN_US_ARTICLES_TO_DISPLAY);
                // mExplainUsArticles.get(i) is the same element as explainUsArticles.get(i),
                // because sublist keeps a prefix of the list.
                for (int i = 0; i < explainUsArticles.size(); i++) {
                    ExplainUsArticle explainUsArticle = explainUsArticles.get(i);
                    Intent intent = NewsDetailActivity.newIntent(getActivity(), mExplainUsArticles.get(i));
                    subMenuItemsView.addView(buildSubMenuItem(explainUsArticle.getTitle(), intent));
                    subMenuItemsView.addView(buildSeparator(separatorParams));
                }

                Intent intent = new Intent(getActivity(), ExplainUsArticleListActivity.class);
                intent.putExtra("ARG_EXPLAIN_US_ARTICLE_LIST", (Serializable) mExplainUsArticles);
                subMenuItemsView.addView(buildMoreItemButton(R.string.menu_more_explain_us_articles, intent));
                subMenuItemsView.addView(buildSeparator(separatorParams));
            } else {
                menuItemView.setVisibility(View.GONE);
            }
        } else if (menuItem == MenuItems.QUIZZ) {
            if (mQuizzList != null && mShowQuizz) {
                menuItemView.setVisibility(View.VISIBLE);
                List<Quizz> quizzList = sublist(mQuizzList, NUMBER_OF_QUIZZ_TO_DISPLAY);

                for (Quizz quizz : quizzList) {
                    Intent intent = new Intent(getActivity(), QuizzDetailActivity.class);
                    intent.putExtra("ARG_QUIZZ", quizz);
                    // The visible title comes from the quizz_title format string with the quiz
                    // title filled in.
                    subMenuItemsView.addView(buildSubMenuItem(getString(R.string.quizz_title, quizz.getTitle()), intent));
                    subMenuItemsView.addView(buildSeparator(separatorParams));
                }

                Intent intent = new Intent(getActivity(), QuizzListActivity.class);
                intent.putExtra("ARG_QUIZZ_LIST", (Serializable) mQuizzList);
                subMenuItemsView.addView(buildMoreItemButton(R.string.menu_more_quizz, intent));
                subMenuItemsView.addView(buildSeparator(separatorParams));
            } else {
                menuItemView.setVisibility(View.GONE);
            }
        }

        // Sub-lists start collapsed, matching the unselected expander.
        subMenuItemsView.setVisibility(View.GONE);
        return subMenuItemsView;
    }

    /**
     * Shared look for sub-entries: one ellipsized line, medium font, menu title colour, a selector
     * background for press feedback and 10dp vertical padding.
     */
    private void setSubMenuStyle(FontTextView subMenu) {
        subMenu.setMaxLines(1);
        subMenu.setEllipsize(TextUtils.TruncateAt.END);
        subMenu.setFont(getString(R.string.font_helveticaNeue_medium));
        subMenu.setTextColor(getResources().getColor(R.color.menu_item_title));
        subMenu.setBackgroundResource(R.drawable.item_white_background_selector);

        int paddingTopBottom = (int) UiUtil.dpsToPixels(getActivity(), 10);
        subMenu.setPadding(0, paddingTopBottom, 0, paddingTopBottom);
    }

    /**
     * The section intent is built at click time, from the section captured when the row was made.
     */
    private View buildSubMenuSection(final Section section) {

        FontTextView subMenuTitle = new FontTextView(getActivity());
        setSubMenuStyle(subMenuTitle);

        subMenuTitle.setText(section.getName());
        subMenuTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SectionActivity.class);
                intent.putExtra("ARG_SECTION", section);
                ((BaseMenuActivity) getActivity()).startActivityFromMenu(intent);
            }
        });
        return subMenuTitle;
    }

    /**
     * The intent is captured when the button is built and passed unchanged to
     * startActivityFromMenu on each click.
     */
    private View buildMoreItemButton(int titleResourceId, final Intent intent) {
        FontTextView moreButton = new FontTextView(getActivity());
        setSubMenuStyle(moreButton);
        moreButton.setText(titleResourceId);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseMenuActivity) getActivity()).startActivityFromMenu(intent);
            }
        });
        return moreButton;
    }

    private View buildSubMenuItem(String title, final Intent intent) {
        FontTextView subMenuTitle = new FontTextView(getActivity());
        setSubMenuStyle(subMenuTitle);
        subMenuTitle.setText(title);
        subMenuTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseMenuActivity) getActivity()).startActivityFromMenu(intent);
            }
        });
        return subMenuTitle;
    }

    /**
     * Returns a view of the first size elements when the list is longer, otherwise the list
     * itself: with size 5, a list of 8 gives elements 0 to 4, and a list of 3 is returned as is.
     */
    private <T> List<T> sublist(List<T> list, int size) {
        return list.size() > size ? list.subList(0, size) : list;
    }

    /**
     * Plain coloured view; its height comes from the params passed in.
     */
    private View buildSeparator(AbsListView.LayoutParams params) {
        View delimiter = new View(getActivity());
        delimiter.setBackgroundResource(R.color.menu_item_separator);
        delimiter.setLayoutParams(params);
        return delimiter;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

        // With the weather header on there are two headers, so list position 2 maps to adapter
        // item 0.
        Magazine magazine = mAdapter.getItem(position - l.getHeaderViewsCount()); // position offset according to the list headers;

        Intent intent;
        // These two magazine names open the newscast screen; every other magazine opens the
        // magazine details screen.
        if (magazine.getName().equals("Le 1245") || magazine.getName().equals("Le 1945")) {
            intent = new Intent(getActivity(), NewsCastDetailsActivity.class);

        } else {
            intent = new Intent(getActivity(), MagazineDetailsActivity.class);
        }

        intent.putExtra("ARG_MAGAZINE", magazine);

        // use the BaseMenuActivity to launch the activity
        ((BaseMenuActivity) getActivity()).startActivityFromMenu(intent);
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        // restartLoader drops the existing loader and loads again, where initLoader would only
        // redeliver its last result.
        getLoaderManager().restartLoader(MENU_LOADER_ID, null, mMenuLoaderCallbacks);
    }
}
