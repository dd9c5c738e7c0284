/*
 * Collects YahooNews items from an RSS document and tags each with the section id given to the
 * constructor. The result is null when no rss element is found. Because each channel start
 * replaces the list, only the items of the last channel are kept.
 */
package com.sollevia.m6info.parser;

import com.sollevia.m6info.model.YahooNews;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class YahooNewsListParser extends AbstractNewsParser<List<YahooNews>> {
	
	private long mSectionId;
	
	public YahooNewsListParser(long sectionId) {
		mSectionId = sectionId;
	}

	@Override
	protected List<YahooNews> parse(XmlPullParser parser) throws Exception {
		List<YahooNews> yahooNewsList = null;
		while (!isEndDocument()) {
			if (isStartTag("rss")) {
				yahooNewsList = new ArrayList<YahooNews>();
				while (!isNextEndTag("rss")) {
					if (isStartTag("channel")) {
						yahooNewsList = new ArrayList<YahooNews>();
						while (!isNextEndTag("channel")) {
							if (isStartTag("item")) {
								// Items for which parseYahooNews returns null are skipped and get
								// no section id.
								YahooNews nextNews = parseYahooNews(parser);
								if (nextNews != null) {
									nextNews.setSectionId(mSectionId);
									yahooNewsList.add(nextNews);
								}
							}
						}
					}
				}
			}
			parser.next();
		}

		return yahooNewsList;
	}

}
