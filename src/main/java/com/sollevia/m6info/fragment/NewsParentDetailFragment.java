/*
 * Shows one news item by hosting a detail fragment, chosen by the item's type, as a child in the
 * newsdetail_content container. The arguments carry either a whole INews object or an id plus a
 * NewsType. A non-video object is shown at once; an id, or any video, goes through a loader first.
 * Both loader callbacks show the progress view while loading, then the content or empty view, and
 * add the child only after the callback has returned. On tablets the options menu is forwarded to
 * the child, and onRetry restarts the loader that fits the item's type.
 */
package com.sollevia.m6info.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.Watson;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.sollevia.m6info.activity.NewsDetailActivity;
import com.sollevia.m6info.helper.ConfigurationHelper;
import com.sollevia.m6info.loader.ClipInfosLoader;
import com.sollevia.m6info.loader.INewsLoader;
import com.sollevia.m6info.manager.VideoManager;
import com.sollevia.m6info.model.Clip;
import com.sollevia.m6info.model.ExplainUsArticle;
import com.sollevia.m6info.model.INews;
import com.sollevia.m6info.model.News;
import com.sollevia.m6info.model.NewsDiaporama;
import com.sollevia.m6info.model.NewsType;
import com.sollevia.m6info.model.Video;
import com.sollevia.m6info.model.YahooNews;

import fr.m6.m6info.R;

public class NewsParentDetailFragment extends AbstractLoadingFragment {
    /**
     * The clip loader and the news loader share this id, so only one is active at a time; calling
     * restartLoader with the other callbacks replaces the current loader.
     */
    private static final int LOADER_ID = 2;
    private static final String ARG_NEWS_ID = "ARG_NEWS_ID";
	private static final String ARG_NEWS_TYPE = "ARG_NEWS_TYPE";
    private static final String ARG_INEWS = "ARG_INEWS";
    private long mNewsId;
    private boolean mIsLivefeedShown = true;
    private NewsType mNewsType;
    private INews mNews;
    private Clip mClip;

    public static NewsParentDetailFragment newInstance(Context context, NewsType type, long newsId) {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra(ARG_NEWS_ID, newsId);
        intent.putExtra(ARG_NEWS_TYPE, type);
        NewsParentDetailFragment fragment = new NewsParentDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_NEWS_TYPE, type);
        args.putLong(ARG_NEWS_ID, newsId);
        fragment.setArguments(args);
        return fragment;
    }
    
    /**
     * A diaporama with more than 20 images is passed as an id with DIAPORAMA type and loaded later
     * by INewsLoader, so the object itself is not serialized into the arguments. With 25 images
     * the id path is taken; with 20 the object is stored under ARG_INEWS.
     */
    public static NewsParentDetailFragment newInstance(Context context, INews news) {
    	NewsParentDetailFragment fragment;
    	if (news instanceof NewsDiaporama && ((NewsDiaporama)news).getImages().size() > 20) {
    		fragment = newInstance(context, NewsType.DIAPORAMA, ((NewsDiaporama)news).getId());
    	} else {
	    	fragment = new NewsParentDetailFragment();
			Bundle args = new Bundle();
			args.putSerializable(ARG_INEWS, news);
			fragment.setArguments(args);
    	}
		return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only one argument set is present: with an INews argument, mNewsId is 0 and mNewsType is
        // null; with an id argument, mNews is null.
        mNewsId = getArguments().getLong(ARG_NEWS_ID, 0);
        mNewsType = (NewsType) getArguments().getSerializable(ARG_NEWS_TYPE);
        mNews = (INews) getArguments().getSerializable(ARG_INEWS);
        
        // The options menu is enabled only on tablets, so the two forwarding methods below run
        // only there.
        if (ConfigurationHelper.isTablet(getActivity())) {
        	setHasOptionsMenu(true);
        }
    }
    
    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.news_parent_detail_fragment, container, false);
	}
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	// On restore the child fragment manager brings the child back itself, so adding it again
    	// would stack a second copy. Restored before the child was added (rotated while loading),
    	// the loader is taken up again; initLoader keeps a load already under way.
    	if (getChildFragmentManager().findFragmentById(R.id.newsdetail_content) == null) {
	    	// A video is recognised either from the object's type or from the type argument. When
	    	// only an id is known, VideoManager supplies the Video so its section id can be kept
	    	// once the clip arrives.
	    	if ((mNews != null && mNews.getType() == NewsType.VIDEO) || mNewsType == NewsType.VIDEO) {
	    		if (mNews == null) {
	    			mNews = VideoManager.getInstance().getVideo(getActivity(), mNewsId);
	    		}
	    		getLoaderManager().initLoader(LOADER_ID, null, mClipInfoLoaderCallbacks);
	    	} else if (mNews != null) {
	    		addFragments(mNews);
	    	} else {
	    		// Only an id and a type are known here, so INewsLoader fetches the item.
	    		getLoaderManager().initLoader(LOADER_ID, null, mNewsLoaderCallbacks);
	    	}
    	}
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The cast requires the child in newsdetail_content to implement the listener interface.
        // While there is no child yet, for instance during loading, nothing is added to the menu.
        Watson.OnCreateOptionsMenuListener fragmentDetail = (Watson.OnCreateOptionsMenuListener) getChildFragmentManager().findFragmentById(R.id.newsdetail_content);
        if (fragmentDetail != null) {
        	fragmentDetail.onCreateOptionsMenu(menu, inflater);
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	Watson.OnOptionsItemSelectedListener fragmentDetail = (Watson.OnOptionsItemSelectedListener) getChildFragmentManager().findFragmentById(R.id.newsdetail_content);
    	if (fragmentDetail != null) {
    		// The child's result is returned unchanged, so an item the child does not handle
    		// reports false to the caller.
    		return fragmentDetail.onOptionsItemSelected(item);
    	}
    	return false;
    }
    
    /**
     * Builds the child for the item's type and commits it into newsdetail_content. It is called
     * from onActivityCreated and from the result callbacks of both loaders.
     */
    private void addFragments(INews news) {
    	final Fragment fragment = instantiateFragment(news);
		
		final FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.newsdetail_content, fragment);
        fragmentTransaction.commit();
    }
    
    private LoaderManager.LoaderCallbacks<Clip> mClipInfoLoaderCallbacks = new LoaderManager.LoaderCallbacks<Clip>() {

        @Override
        public void onLoadFinished(Loader<Clip> loader, Clip clip) {
        	mClip = clip;
            if (mClip != null) {
                // The section id comes from the Video known before loading, or is 0 if there was
                // none, because the new Video is built from the clip plus this id.
                long sectionId = mNews != null ? mNews.getSectionId() : 0;
            	mNews = new Video(mClip, sectionId);
                showContentView();
                
                // The child transaction is posted so it runs after onLoadFinished returns, since
                // the support library rejects fragment commits made inside that callback.
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        addFragments(mNews);
                    }
                });
            } else {
                showEmptyView();
            }
        }

        @Override
        public Loader<Clip> onCreateLoader(int loaderId, Bundle args) {
            showProgressView();
            // Prefers the id of the current item and falls back to the id argument when no item is
            // known yet.
            long id = (mNews == null) ? mNewsId : mNews.getId();
            return new ClipInfosLoader(getActivity(), id);
        }

        @Override
        public void onLoaderReset(Loader<Clip> loader) {
        }
    };
    
    private LoaderManager.LoaderCallbacks<INews> mNewsLoaderCallbacks = new LoaderManager.LoaderCallbacks<INews>() {

        @Override
        public void onLoadFinished(Loader<INews> loader, final INews news) {
            // Same flow as the clip callback, without wrapping the result: the loaded item itself
            // becomes the child.
            if (news != null) {
            	showContentView();
            	new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        addFragments(news);
                    }
                });
            } else {
                showEmptyView();
            }
        }

        @Override
        public Loader<INews> onCreateLoader(int loaderId, Bundle args) {
            showProgressView();
            // On this path mNewsType can be a non-video type, such as DIAPORAMA from the
            // large-diaporama case in newInstance.
            return new INewsLoader(getActivity(), mNewsId, mNewsType);
        }

        @Override
        public void onLoaderReset(Loader<INews> loader) {
        }
    };
    
    // Clears the view's padding and, if present, its margins
    private static void removePaddingAndMargin(final View v) {
        v.setPadding(0, 0, 0, 0);
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).leftMargin = 0;
            ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).topMargin = 0;
            ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).rightMargin = 0;
            ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).bottomMargin = 0;
        }
    }

    /**
     * Maps the item's type to its detail fragment and casts the item to the matching model class.
     * A type outside the five listed cases leaves the result null.
     */
    private Fragment instantiateFragment(final INews news) {
        Fragment fragment = null;
        switch (news.getType()) {
            case PICTURE:
                fragment = NewsDetailFragment.newInstance((News) news);
                break;

            case DIAPORAMA:
                fragment = NewsDiaporamaFragment.newInstance((NewsDiaporama) news);
                break;

            case VIDEO:
                fragment = NewsVideoFragment.newInstance((Video) news);
                break;

            case YAHOO_NEWS:
                fragment = YahooNewsDetailFragment.newInstance((YahooNews) news);
                break;
                
            case EXPLAIN_US:
                fragment = ExplainUsArticleDetailsFragment.newInstance((ExplainUsArticle) news);
                break;
        }
        return fragment;
    }

    @Override
    protected void onRetry() {
    	// A video is loaded again by the clip loader, as in onActivityCreated.
    	if ((mNews != null && mNews.getType() == NewsType.VIDEO) || mNewsType == NewsType.VIDEO) {
    		// restartLoader drops the current loader under LOADER_ID and calls onCreateLoader
    		// again, which shows the progress view.
    		getLoaderManager().restartLoader(LOADER_ID, null, mClipInfoLoaderCallbacks);
    	} else {
    		getLoaderManager().restartLoader(LOADER_ID, null, mNewsLoaderCallbacks);
    	}
    }
        
}
