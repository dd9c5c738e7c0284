/*
 * Loads the news list of one section in the background. It returns null when the section has no
 * news feed or the download fails.
 */
package com.sollevia.m6info.loader;

import android.content.Context;

import com.sollevia.common.loader.AbstractAsyncTaskLoader;
import com.sollevia.m6info.model.Section;
import com.sollevia.m6info.model.YahooNews;
import com.sollevia.m6info.parser.YahooNewsListParser;
import com.sollevia.m6info.util.DataProvider;

import fr.m6.m6info.R;

import java.io.IOException;
import java.util.List;

public class YahooNewsListLoader extends AbstractAsyncTaskLoader<List<YahooNews>>
{
	private Section mSection;

	public YahooNewsListLoader(Context context, Section section)
	{
		super(context);

		mSection = section;
	}

	@Override
	public List<YahooNews> loadInBackground()
	{
		List<YahooNews> yahooNewsList = null;

		if (mSection.hasYahooNews())
		{
			// The URL is the base URL, a slash, then the list path formatted with the section's
			// feed name. The parser is built with the section id.
			String url = String.format("%s/%s", getContext().getString(R.string.config_ws_yahoo_base_url),
					getContext().getString(R.string.config_ws_yahoo_news_list, mSection.getYahooName()));

			try
			{
				yahooNewsList = DataProvider.downLoadAndParse(url, new YahooNewsListParser(mSection.getId()));
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		return yahooNewsList;
	}
}
