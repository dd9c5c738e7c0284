/*
 * Loads one section's news through two parallel tasks whose results are merged into a single list,
 * then filtered and cached per section. The cache is static, so any instance for the same section
 * starts by delivering the cached list and reloads only when the cache returns nothing or the
 * content has changed. The same minutes resource sets both the cache lifespan and the auto-refresh
 * delay.
 */
package com.sollevia.m6info.loader;

import android.content.Context;

import com.sollevia.common.util.LifeSpanLruCache;
import com.sollevia.m6info.helper.ResourcesHelper;
import com.sollevia.m6info.model.BaseNews;
import com.sollevia.m6info.model.News;
import com.sollevia.m6info.model.NewsDiaporama;
import com.sollevia.m6info.model.Section;
import com.sollevia.m6info.util.NewsUtil;

import fr.m6.m6info.R;

import java.util.ArrayList;
import java.util.List;

public class SectionNewsListLoader extends ParallelTaskLoader<List<BaseNews>> {

	private static final int MAX_CACHE_SIZE = 20;

	private int mNewsCount;
	private Section mSection;
	private List<BaseNews> mResult;
	private static LifeSpanLruCache<Section, List<BaseNews>> sMemoryCache;

	public SectionNewsListLoader(Context context, Section section,
			int newsMaxCount) {
		super(context,
				ResourcesHelper.getMillisFromResourceInMinutes(context,
						R.integer.config_refresh_timeout_minutes_section_articles));

		mSection = section;
		// Created by the first instance only, with MAX_CACHE_SIZE and a lifespan from the refresh
		// resource; later instances reuse it as it is.
		if (sMemoryCache == null) {
			long timeout = ResourcesHelper.getMillisFromResourceInMinutes(
					context,
					R.integer.config_refresh_timeout_minutes_section_articles);
			sMemoryCache = new LifeSpanLruCache<Section, List<BaseNews>>(
					MAX_CACHE_SIZE, timeout);
		}

		mNewsCount = newsMaxCount / 2;
	}

	@Override
	protected List<BaseNews> getResult() {
		// Runs after every task has merged, so filtering and caching see the full list.
		mResult = NewsUtil.filterNews(mResult);

		sMemoryCache.put(mSection, mResult);

		return mResult;
	}

	@Override
	protected List<BaseNews> getCachedResult() {
		return sMemoryCache.get(mSection);
	}

	@Override
	protected void onInitLoading() {
		mResult = new ArrayList<BaseNews>();
	}

	private Task<List<News>> newsTask = new Task<List<News>>() {

		@Override
		public List<News> onLoadInBackGround() {
			return null;
		}

		@Override
		public void onFinishedLoading(List<News> result) {
			// Called under the loader lock, so the two tasks never add to the shared list at the
			// same time.
			if (result != null) {
				mResult.addAll(result);
			}
		}
	};

	private Task<List<NewsDiaporama>> diaporamaTask = new Task<List<NewsDiaporama>>() {

		@Override
		public List<NewsDiaporama> onLoadInBackGround() {
			return null;
		}

		@Override
		public void onFinishedLoading(List<NewsDiaporama> result) {
			if (result != null) {
				mResult.addAll(result);
			}
		}
	};

	/**
	 * Declared after both tasks so the array holds them rather than null.
	 */
	private ParallelTask[] mTasks = { newsTask, diaporamaTask };

	@Override
	protected ParallelTask[] getTasks() {
		return mTasks;
	}
}
