/*
 * Builds the startup model from fixed data plus two background downloads. onInitLoading creates a
 * fresh SplashModel and fills its section and magazine lists from constants. The two tasks
 * returned by getTasks then fetch the launch configuration and the video catalogue. Each task's
 * onFinishedLoading writes into that same shared model, which getResult hands back. A failed
 * launch download calls cancelAllTasks and yields null, while a failed catalogue download only
 * leaves the catalogue null.
 */
package com.sollevia.m6info.loader;

import android.content.Context;

import com.sollevia.common.util.HttpUtils;
import com.sollevia.m6info.helper.ConfigurationHelper;
import com.sollevia.m6info.model.AppLaunch;
import com.sollevia.m6info.model.Catalog;
import com.sollevia.m6info.model.Magazine;
import com.sollevia.m6info.model.Section;
import com.sollevia.m6info.parser.AppLaunchParser;
import com.sollevia.m6info.parser.CatalogVideoParser;
import com.sollevia.m6info.util.DataProvider;
import com.sollevia.m6info.viewmodel.SplashModel;

import fr.m6.m6info.R;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SplashLoader extends ParallelTaskLoader<SplashModel>
{
	/**
	 * Every parseDate call shares this format. Text must match the pattern exactly, e.g.
	 * "2014-09-01 15:25:15", or the date comes back null.
	 */
	private static final SimpleDateFormat PUBLICATION_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
			Locale.US);

	/**
	 * Recreated on each onInitLoading. The task callbacks write into it, so they must not run
	 * before it exists or they would hit null.
	 */
	private SplashModel mResult;

	private ParallelTaskLoader<SplashModel>.Task<AppLaunch> mAppLaunchTask = new ParallelTaskLoader<SplashModel>.Task<AppLaunch>()
	{
		@Override
		public AppLaunch onLoadInBackGround()
		{
			try
			{
				AppLaunch appLaunch = DataProvider.downLoadAndParse(
						getContext().getString(R.string.config_ws_app_launch), new AppLaunchParser());

				// Ping the audience measurement URL matching the device type
				try
				{
					String url;
					// Tablets and phones get different ping URLs. A null URL skips the ping, and a
					// failed ping is only logged, so the parsed launch data is still returned.
					if (ConfigurationHelper.isTablet(getContext()))
					{
						url = appLaunch.getMediametrieTablet();
					}
					else
					{
						url = appLaunch.getMediametriePhone();
					}

					if (url != null)
					{
						HttpUtils.get(url);
					}
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}

				return appLaunch;
			}
			catch (IOException e)
			{
				// Unlike the catalogue task, losing the launch configuration calls cancelAllTasks
				// before this task yields null.
				cancelAllTasks();
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onFinishedLoading(AppLaunch result)
		{
			mResult.appLaunch = result;
		}

	};

	private ParallelTaskLoader<SplashModel>.Task<Catalog> mCatalogTask = new ParallelTaskLoader<SplashModel>.Task<Catalog>()
	{
		@Override
		public Catalog onLoadInBackGround()
		{
			Catalog catalog = null;

			try
			{
				catalog = DataProvider.downLoadAndParse(getContext().getString(R.string.config_ws_catalog),
						new CatalogVideoParser(getContext()));
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			return catalog;
		}

		@Override
		public void onFinishedLoading(Catalog result)
		{
			mResult.catalog = result;
		}
	};

	/**
	 * This must stay declared after both task fields. Java runs field initializers in text order,
	 * so declaring it earlier would capture null entries.
	 */
	@SuppressWarnings("unchecked")
	private ParallelTask[] mTasks = { mAppLaunchTask, mCatalogTask };

	public SplashLoader(Context context)
	{
		super(context);
	}

	@Override
	protected SplashModel getResult()
	{
		return mResult;
	}

	@Override
	protected void onInitLoading()
	{
		mResult = new SplashModel();
		createSections();
		createMagazines();
	}

	@Override
	protected ParallelTask[] getTasks()
	{
		return mTasks;
	}

	/**
	 * Builds a fixed list of seven sections in insertion order and stores it on the model, without
	 * any download.
	 */
	private void createSections()
	{
		List<Section> sections = new ArrayList<Section>();

		sections.add(Section.create(9678L, "France", "france", "france", 0L, 0L));
		sections.add(Section.create(9732L, "Faits divers", "faits divers", "faits-divers", 0L, 0L));
		sections.add(Section.create(9734L, "Politique", "politique", "politique", 0L, 0L));
		sections.add(Section.create(9676L, "Monde", "monde", "monde", 0L, 0L));
		sections.add(Section.create(9738L, "People", "people", "people", 0L, 0L));
		sections.add(Section.create(0L, "Technologie", "high-tech", "technologie", 0L, 0L));
		sections.add(Section.create(9736L, "Insolite", "insolite", "insolite", 0L, 0L));

		mResult.sections = sections;
	}

	/**
	 * Builds a fixed list of six magazines and stores it on the model. Each date goes through
	 * parseDate, so an entry whose date text fails to parse keeps a null date instead of aborting
	 * the list.
	 */
	private void createMagazines()
	{
		List<Magazine> mags = new ArrayList<Magazine>();

		mags.add(Magazine.create(9818, "Le 1245", parseDate(""),
				"http://img.clubic.com/06610510-photo-12h45.jpg", 5933960, 6610144, 11436));
		mags.add(Magazine.create(9822, "Le 1945", parseDate("2013-04-09 10:18:34"),
				"http://img.clubic.com/06610508-photo.jpg", 5860214, 6610146, 9874));
		mags.add(Magazine.create(9696, "66 Minutes", parseDate("2014-09-01 15:25:15"), "", 5773544, 5787362, 1134));
		mags.add(Magazine.create(9698, "Capital", parseDate("2014-09-22 17:23:04"), "", 5773548, 5787364, 1158));
		mags.add(Magazine.create(9700, "Zone Interdite", parseDate("2014-07-01 13:15:03"), "", 5773572, 5787366, 1920));
		mags.add(Magazine.create(9704, "Enquête Exclusive", parseDate("2014-07-08 13:58:50"), "", 5773576, 5869422, 1160));

		mResult.magazines = mags;
	}

	/**
	 * Swallows ParseException and returns null, so callers must accept a missing date.
	 */
	private Date parseDate(String date)
	{
		Date parsedDate = null;
		try
		{
			parsedDate = PUBLICATION_DATE_FORMAT.parse(date);
		}
		catch (ParseException e)
		{
		}
		return parsedDate;
	}
}
