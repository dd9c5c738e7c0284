/*
 * Opens news details either as a single article or as a swipeable pager over a list. Three
 * newIntent factories fill different extras. onCreate checks for the list extra first, then falls
 * back to a whole INews, then to a type-plus-id pair. For the list form, each entry is wrapped so
 * that the selected item and any YAHOO_NEWS item carry the full object, while the others carry
 * only id and type. NewsViewPagerAdapter turns each wrapper into a NewsParentDetailFragment when
 * the pager asks for it.
 */
package com.sollevia.m6info.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.sollevia.m6info.fragment.NewsParentDetailFragment;
import com.sollevia.m6info.model.INews;
import com.sollevia.m6info.model.NewsType;

import fr.m6.m6info.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewsDetailActivity extends BaseMenuActivity {

	private final static String ARG_NEWS_ID = "ARG_NEWS_ID";
	private final static String ARG_NEWS_TYPE = "ARG_NEWS_TYPE";
	private final static String ARG_INEWS = "ARG_INEWS";
	private static final String ARG_INEWS_LIST = "ARG_INEWS_LIST";
	private static final String ARG_SELECTED_POSITION = "ARG_SELECTED_POSITION";

	/**
	 * This form passes only type and id, so the detail fragment receives no INews object and must
	 * work from the reference.
	 */
	public static Intent newIntent(Context context, NewsType newsType, long newsId) {
		Intent intent = new Intent(context, NewsDetailActivity.class);
		intent.putExtra(ARG_NEWS_ID, newsId);
		intent.putExtra(ARG_NEWS_TYPE, newsType);
		return intent;
	}

	public static Intent newIntent(Context context, INews news) {
		Intent intent = new Intent(context, NewsDetailActivity.class);
		intent.putExtra(ARG_INEWS, news);
		return intent;
	}

	/**
	 * With selectedPosition 2 in a list of four ordinary items, index 2 keeps its full INews and
	 * indices 0, 1 and 3 keep only id and type. A YAHOO_NEWS entry keeps its full object at any
	 * position.
	 */
	public static Intent newIntent(Context context, List<INews> newsList, int selectedPosition) {
		ArrayList<INewsWrapper> newsWrapperList = new ArrayList<>(newsList.size());
		for (int i = 0; i < newsList.size(); i++) {
			INews news = newsList.get(i);
			INewsWrapper wrapper = new INewsWrapper();
			if (i != selectedPosition && news.getType() != NewsType.YAHOO_NEWS) {
				wrapper.newsId = news.getId();
				wrapper.newsType = news.getType();
			} else {
				wrapper.news = news;
			}
			newsWrapperList.add(wrapper);
		}
		Intent intent = new Intent(context, NewsDetailActivity.class);
		intent.putExtra(ARG_INEWS_LIST, newsWrapperList);
		intent.putExtra(ARG_SELECTED_POSITION, selectedPosition);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast is unchecked. The result is null when the activity was started by either of the
		// single-item factories.
		List<INewsWrapper> newsList = (List<INewsWrapper>) getIntent().getSerializableExtra(ARG_INEWS_LIST);

		// The pager branch runs even when savedInstanceState is non-null, because the layout and
		// adapter must be rebuilt on every creation. The single-item branch adds its fragment only
		// on first creation, since the fragment manager restores it on recreation.
		if (newsList != null) {
			// If we are displaying a list of news
			setContentView(R.layout.news_detail_pager_activity);
			ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
			int selectedPosition = getIntent().getIntExtra(ARG_SELECTED_POSITION, 0);
			NewsViewPagerAdapter adapter = new NewsViewPagerAdapter(this, getSupportFragmentManager(), newsList);
			viewPager.setAdapter(adapter);
			// The page is selected after the adapter is set. It falls back to index 0 when the
			// extra is missing.
			viewPager.setCurrentItem(selectedPosition);
		} else if (savedInstanceState == null) {
			// if we are displaying a single news
			long newsId = getIntent().getLongExtra(ARG_NEWS_ID, 0);
			NewsType newsType = (NewsType) getIntent().getSerializableExtra(ARG_NEWS_TYPE);
			INews news = (INews) getIntent().getSerializableExtra(ARG_INEWS);
			Fragment content;
			if (news != null) {
				content = NewsParentDetailFragment.newInstance(this, news);
			} else {
				content = NewsParentDetailFragment.newInstance(this, newsType, newsId);
			}
			// The fragment goes into the container given by getContentId, not into a layout set
			// here.
			getSupportFragmentManager().beginTransaction().add(getContentId(), content).commit();
		}
	}

	/**
	 * Builds each page's fragment from its wrapper. mContext is the activity that created the
	 * adapter and is passed on to every fragment factory call.
	 */
	private static class NewsViewPagerAdapter extends FragmentStatePagerAdapter {

		private List<INewsWrapper> mNews;
		private Context mContext;

		public NewsViewPagerAdapter(Context context, FragmentManager fm, List<INewsWrapper> news) {
			super(fm);
			mNews = news;
			mContext = context;
		}

		@Override
		public Fragment getItem(int position) {
			INewsWrapper wrapper = mNews.get(position);
			// A wrapper holding an object uses it directly; otherwise its type and id are used,
			// matching how newIntent filled it.
			if (wrapper.news != null) {
				return NewsParentDetailFragment.newInstance(mContext, wrapper.news);
			} else {
				return NewsParentDetailFragment.newInstance(mContext, wrapper.newsType, wrapper.newsId);
			}
		}

		@Override
		public int getCount() {
			return mNews == null ? 0 : mNews.size();
		}
	}

	/**
	 * Holds either a full INews or an id-and-type pair. The unused fields keep their defaults of 0
	 * and null, and getItem relies on news being null to pick the second form.
	 */
	private static class INewsWrapper implements Serializable {

		private static final long serialVersionUID = -8853364494229839640L;

		long newsId;
		NewsType newsType;
		INews news;
	}
}
