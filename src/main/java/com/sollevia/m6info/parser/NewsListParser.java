/*
 * Pull-parses a news list: it scans to the end of the document and, inside the element named by
 * mStartTag, collects each item returned by parseNews into a fresh list, dropping null results;
 * the list stays null if that element never occurs.
 */
package com.sollevia.m6info.parser;

import com.sollevia.m6info.model.News;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class NewsListParser extends AbstractNewsParser<List<News>> {

	private String mStartTag;
	
	/**
	 * Construit un nouveau parser.
	 * @param startTag tag de départ
	 */
	private NewsListParser(String startTag) {
		mStartTag = startTag;
	}
	
	@Override
	protected List<News> parse(XmlPullParser xmlPullParser) throws Exception {
		List<News> newsList = null;
		
		while (!isEndDocument()) {
			if (isStartTag(mStartTag)) {
				newsList = new ArrayList<News>();
				while (!isNextEndTag(mStartTag)) {
					if (isStartTag("item")) {
						News news = parseNews(xmlPullParser);
						if (news != null) {
							newsList.add(news);
						}
					}
				}
			}

            xmlPullParser.next();
		}
		
		return newsList;
	}
	
	/**
	 * The constructor is private, so these two methods are the only way to get a parser, for the
	 * "news" or the "newsRelated" element.
	 */
	public static class Factory {
	    public static NewsListParser getNewsListParser() {
	        return new NewsListParser("news");
	    }
	    
	    public static NewsListParser getRelatedNewsListParser() {
	        return new NewsListParser("newsRelated");
	    }
	}
}
