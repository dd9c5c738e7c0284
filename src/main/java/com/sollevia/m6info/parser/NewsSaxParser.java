/*
 * Builds one News from SAX events by comparing each event's full path with paths derived from a
 * prefix, "/item" by default. The News is created when the idNews element starts, and each later
 * end event sets one field from the element text. Hashtags accumulate, the body text is cleaned
 * with HtmlCleaner, and dates use a fixed pattern.
 */
package com.sollevia.m6info.parser;

import com.sollevia.m6info.model.News;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.htmlcleaner.HtmlCleaner;
import org.xml.sax.Attributes;

public class NewsSaxParser extends BaseParser<News> {

	/**
	 * Null until the id element starts; a second id element in the same document replaces it, so
	 * getResult returns the last one.
	 */
	private News mNews;

    private final SimpleDateFormat PUBLICATION_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

	private String mPrefix = "/item";
	private String mIdTag = mPrefix + "/idNews";
	private String mTitleTag = mPrefix + "/title";
	private String mPublicationDateTag = mPrefix + "/datePublish";
	private String mUrlTag = mPrefix + "/url";
	private String mSummaryTag = mPrefix + "/summary";
	private String mTextTag = mPrefix + "/text";
	private String mImageIdTag = mPrefix + "/idImage";
	private String mAuthorTag = mPrefix + "/author";
	private String mHashTagTag = mPrefix + "/hashtags/hashtag";
	private String mSectionIdTag = mPrefix + "/idSection";
	private String mFolderIdTag = mPrefix + "/idFolder";
	private String mMagazineIdTag = mPrefix + "/idMagazine";

	private HtmlCleaner mHtmlCleaner = new HtmlCleaner();

    public NewsSaxParser() {
    }

    /**
	 * Construit un nouveau parser.
	 * @param prefix chemin par rapport auquel se situent les balises a parser
	 */
	public NewsSaxParser(String prefix) {
		// Field initializers already ran with "/item", so each path is rebuilt here from the new
		// prefix.
		mPrefix = prefix;

		mIdTag = mPrefix + "/idNews";
		mTitleTag = mPrefix + "/title";
		mPublicationDateTag = mPrefix + "/datePublish";
		mUrlTag = mPrefix + "/url";
		mSummaryTag = mPrefix + "/summary";
		mTextTag = mPrefix + "/text";
		mImageIdTag = mPrefix + "/idImage";
		mAuthorTag = mPrefix + "/author";
		mHashTagTag = mPrefix + "/hashtags/hashtag";
		mSectionIdTag = mPrefix + "/idSection";
		mFolderIdTag = mPrefix + "/idFolder";
		mMagazineIdTag = mPrefix + "/idMagazine";
	}

	@Override
	public News getResult() {
		return mNews;
	}

	@Override
	public void OnStartElem(String qName, String xPath, Attributes attributes) {
		if (mIdTag.equals(xPath)) {
			mNews = new News();
		}
	}

	@Override
	public void OnEndElem(String qName, String xPath, String value) {
		if (mIdTag.equals(xPath)) {
			mNews.setId(parseLong(value));
		}
		else if (mTitleTag.equals(xPath)) {
			mNews.setTitle(value);
		}
		else if (mPublicationDateTag.equals(xPath)) {
            try {
                // Unparseable dates are dropped silently, and the News keeps no publication date
                // from this element.
                mNews.setPublicationDate(PUBLICATION_DATE_FORMAT.parse(value));
            } catch (ParseException e) {
                // Ignore.
            }
		}
		else if (mUrlTag.equals(xPath)) {
			mNews.setUrl(value);
		}
		else if (mSummaryTag.equals(xPath)) {
			mNews.setSummary(value);
		}
		else if (mTextTag.equals(xPath)) {
			// The body text passes through HtmlCleaner, and the inner HTML of the resulting node
			// is stored.
			mNews.setText(mHtmlCleaner.getInnerHtml(mHtmlCleaner.clean(value)));
		}
		else if (mImageIdTag.equals(xPath)) {
			mNews.setImageId(parseLong(value));
		}
		else if (mAuthorTag.equals(xPath)) {
			mNews.setAuthor(value);
		}
		else if (mHashTagTag.equals(xPath)) {
			// Called once per hashtag element, so repeated elements add several hashtags.
			mNews.addHashtag(value);
		}
		else if (mSectionIdTag.equals(xPath)) {
			mNews.setSectionId(parseLong(value));
		}
		else if (mFolderIdTag.equals(xPath)) {
			mNews.setFolderId(parseLong(value));
		}
		else if (mMagazineIdTag.equals(xPath)) {
			mNews.setMagazineId(parseLong(value));
		}
	}
}
