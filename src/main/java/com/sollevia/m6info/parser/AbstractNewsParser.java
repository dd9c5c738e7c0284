/*
 * Maps the child elements of feed items onto News, YahooNews and NewsDiaporama objects for
 * subclasses, using the pull-parser helpers inherited from AbstractPullParser. Each item method
 * loops until isNextEndTag("item") is true. On each pass it tests the current start tag against a
 * chain of names and fills the matching field, and tags with no branch are passed over. Slideshow
 * images and hashtag lists are read by nested loops that stop at their own closing tag before
 * control goes back to the item loop. Dates go through readNextTextAsDate with one of two
 * per-instance formatters, and text and caption markup is rewritten by one shared HtmlCleaner.
 */
package com.sollevia.m6info.parser;

import com.sollevia.common.parser.AbstractPullParser;
import com.sollevia.m6info.model.News;
import com.sollevia.m6info.model.NewsDiaporama;
import com.sollevia.m6info.model.NewsDiaporamaImage;
import com.sollevia.m6info.model.YahooNews;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class AbstractNewsParser<T> extends AbstractPullParser<T> {

    /**
     * Default formatter for datePublish values, used by the no-argument readNextTextAsDate. parse
     * matches from the start of the text, so a year-month-day date with a 24-hour time is expected
     * there.
     */
    private final SimpleDateFormat PUBLICATION_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    /**
     * Used only by parseYahooNews for pubDate. It expects English day and month abbreviations,
     * because of Locale.US, and a zone such as +0100 or GMT.
     */
    private final SimpleDateFormat PUBLICATION_DATE_FORMAT_YAHOO = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss ZZZ", Locale.US);

    /**
     * One cleaner serves both the news text and the image caption branches, and each clean call
     * builds a new tree from its own input.
     */
    private HtmlCleaner mHtmlCleaner = new HtmlCleaner();

    protected News parseNews(XmlPullParser parser) throws Exception {
        News news = new News();
        // Fields with no tag in the item keep whatever default News gives them, and a repeated tag
        // overwrites the earlier value.
        while (!isNextEndTag("item")) {
            if (isStartTag("idNews")) {
                news.setId(readNextTextAsLong());
            }
            else if (isStartTag("title")) {
                news.setTitle(readNextTextAsString());
            }
            else if (isStartTag("datePublish")) {
                news.setPublicationDate(readNextTextAsDate());
            }
            else if (isStartTag("url")) {
                news.setUrl(readNextTextAsString());
            }
            else if (isStartTag("summary")) {
                news.setSummary(readNextTextAsString());
            }
            else if (isStartTag("text")) {
                // HtmlCleaner turns the markup into well-formed HTML, and only the inner HTML of
                // the cleaned root node is kept. When the element yields null, setText is not
                // called at all.
                String text = readNextTextAsString();
                if (text != null) {
                    TagNode cleanedNode = mHtmlCleaner.clean(text);
                    text = mHtmlCleaner.getInnerHtml(cleanedNode);
                    news.setText(text);
                }
            }
            else if (isStartTag("idImage")) {
                news.setImageId(readNextTextAsLong());
            }
            else if (isStartTag("author")) {
                news.setAuthor(readNextTextAsString());
            }
            else if (isStartTag("hashtags")) {
                // parseHashtags reads up to the closing hashtags tag, so the item loop resumes
                // after the whole list.
                news.setHashtags(parseHashtags(parser));
            }
            else if (isStartTag("idSection")) {
                news.setSectionId(readNextTextAsLong());
            }
            else if (isStartTag("idFolder")) {
                news.setFolderId(readNextTextAsLong());
            }
            else if (isStartTag("idMagazine")) {
                news.setMagazineId(readNextTextAsLong());
            }

        }
        return news;
    }

    protected YahooNews parseYahooNews(XmlPullParser parser) throws Exception {
        YahooNews news = new YahooNews();
        while (!isNextEndTag("item")) {
            if (isStartTag("title")) {
                news.setTitle(readNextTextAsString());
            }
            else if (isStartTag("link")) {
                news.setLink(readNextTextAsString());
            }
            else if (isStartTag("pubDate")) {
                // Unlike News and NewsDiaporama, this date uses the Yahoo pattern, and a mismatch
                // leaves the publication date null.
                news.setPublicationDate(readNextTextAsDate(PUBLICATION_DATE_FORMAT_YAHOO));
            }

        }
        return news;
    }


    protected NewsDiaporama parseNewsDiaporama(XmlPullParser parser) throws Exception {
        NewsDiaporama diaporama = new NewsDiaporama();
        while (!isNextEndTag("item")) {
            if (isStartTag("idSlideshow")) {
                diaporama.setId(readNextTextAsLong());
            }
            else if (isStartTag("title")) {
                diaporama.setTitle(readNextTextAsString());
            }
            else if (isStartTag("datePublish")) {
                diaporama.setPublicationDate(readNextTextAsDate());
            }
            else if (isStartTag("url")) {
                diaporama.setUrl(readNextTextAsString());
            }
            else if (isStartTag("summary")) {
                diaporama.setSummary(readNextTextAsString());
            }
            else if (isStartTag("idImage")) {
                diaporama.setImageId(readNextTextAsLong());
            }
            else if (isStartTag("author")) {
                diaporama.setAuthor(readNextTextAsString());
            }
            else if (isStartTag("hashtags")) {
                diaporama.setHashtags(parseHashtags(parser));
            }
            else if (isStartTag("images")) {
                // The list is attached before it is filled, so the diaporama sees every image
                // added below. A second images element would replace it with a new list.
                List<NewsDiaporamaImage> images = new ArrayList<NewsDiaporamaImage>();
                diaporama.setImages(images);
                // This inner loop stops at the closing images tag. Each image start tag is read in
                // full by parseDiaporamaImage before the next test, and any other tag in between
                // is passed over.
                while (!isNextEndTag("images")) {
                    if (isStartTag("image")) {
                        images.add(parseDiaporamaImage(parser));
                    }
                }
            }
            else if (isStartTag("idSection")) {
                diaporama.setSectionId(readNextTextAsLong());
            }
            else if (isStartTag("idFolder")) {
                diaporama.setFolderId(readNextTextAsLong());
            }
            else if (isStartTag("idMagazine")) {
                diaporama.setMagazineId(readNextTextAsLong());
            }
        }
        return diaporama;
    }

    /**
     * Reads one image element up to its closing tag. The caption gets the same HtmlCleaner
     * treatment as news text and stays unset when its text is null.
     */
    private NewsDiaporamaImage parseDiaporamaImage(XmlPullParser parser) throws Exception {
        NewsDiaporamaImage image = new NewsDiaporamaImage();
        while (!isNextEndTag("image")) {
            if (isStartTag("idImage")) {
                image.setId(readNextTextAsLong());
            }
            else if (isStartTag("caption")) {
                String text = readNextTextAsString();
                if (text != null) {
                    TagNode cleanedNode = mHtmlCleaner.clean(text);
                    text = mHtmlCleaner.getInnerHtml(cleanedNode);
                    image.setCaption(text);
                }
            }
            else if (isStartTag("copyrightImage")) {
                image.setCopyRight(readNextTextAsString());
            }
            else if (isStartTag("order")) {
                image.setOrder(readNextTextAsInt());
            }
        }
        return image;
    }

    /**
     * Returns an empty list, not null, when the element holds no hashtag children. Entries keep
     * document order.
     */
    private List<String> parseHashtags(XmlPullParser parser) throws XmlPullParserException, IOException {
        List<String> hashtags = new ArrayList<String>();
        while (!isNextEndTag("hashtags")) {
            if (isStartTag("hashtag")) {
                hashtags.add(readNextTextAsString());
            }
        }
        return hashtags;
    }

    /**
     * Shortcut for the datePublish pattern that News and NewsDiaporama use.
     */
    protected Date readNextTextAsDate() throws XmlPullParserException, IOException {
        return readNextTextAsDate(PUBLICATION_DATE_FORMAT);
    }

    protected Date readNextTextAsDate(SimpleDateFormat dateFormat) throws XmlPullParserException, IOException {
        // Stays null when the text does not match the format or the element is empty.
        Date date = null;

        try {
            // A null string makes parse throw NullPointerException, which is caught together with
            // ParseException. Characters left after a full match are ignored.
            date = dateFormat.parse(readNextTextAsString());
        }
        catch (ParseException | NullPointerException e) {
        }

        return date;
    }
}
