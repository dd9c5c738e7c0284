/*
 * Turns SAX start and end events into one NewsDiaporama slideshow with its images, matching each
 * event's full path exactly against paths built from a prefix. A start event on the slideshow id
 * path creates the slideshow, and a start on the image path creates the current image. End events
 * then copy element text into whichever of the two the path belongs to. An image is attached to
 * the slideshow only when its own element closes, after its children have filled it.
 */
package com.sollevia.m6info.parser;

import com.sollevia.m6info.model.NewsDiaporama;
import com.sollevia.m6info.model.NewsDiaporamaImage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.htmlcleaner.HtmlCleaner;
import org.xml.sax.Attributes;

public class NewsDiaporamaSaxParser extends BaseParser<NewsDiaporama> {

    /**
     * Created when the id element starts, not when the item starts, so every setter below relies
     * on the id element opening before the other fields of the same item; getResult returns null
     * if it never opens.
     */
    private NewsDiaporama mSlideshow;
    /**
     * Filled by the image child paths between the start and end of one image element, then
     * appended to the slideshow at that end.
     */
    private NewsDiaporamaImage mCurrentSlideshowImage;

    /**
     * Each parser owns its own formatter; text not matching this pattern leaves the publication
     * date unset.
     */
    private final SimpleDateFormat PUBLICATION_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    /**
     * Default paths; field initializers run before any constructor body, so the prefixed
     * constructor must reassign every one of them.
     */
    private String mPrefix = "/item";
    private String mIdTag = mPrefix + "/idSlideshow";
    private String mTitleTag = mPrefix + "/title";
    private String mPublicationDateTag = mPrefix + "/datePublish";
    private String mUrlTag = mPrefix + "/url";
    private String mSummaryTag = mPrefix + "/summary";
    private String mAuthorTag = mPrefix + "/author";
    private String mHashTagTag = mPrefix + "/hashtags/hashtag";
    private String mSectionIdTag = mPrefix + "/idSection";
    private String mFolderIdTag = mPrefix + "/idFolder";
    private String mMagazineIdTag = mPrefix + "/idMagazine";
    private String mTopImageIdTag = mPrefix + "/idImage";
    private String mImageTag = mPrefix + "/images/image";
    private String mImageIdTag = mImageTag + "/idImage";
    private String mImageOrderTag = mImageTag + "/order";
    private String mImageCaptionTag = mImageTag + "/caption";
    private String mImageCopyRightTag = mImageTag + "/copyrightImage";

    private HtmlCleaner mHtmlCleaner = new HtmlCleaner();

    public NewsDiaporamaSaxParser() {
    }

    /**
     * Construit un nouveau parser.
     * @param prefix chemin par rapport auquel se situent les balises a parser
     */
    public NewsDiaporamaSaxParser(String prefix) {
        // Rebuilds every path from the given prefix, e.g. prefix "/news/item" gives
        // "/news/item/idSlideshow"; the image child paths are built from mImageTag, so it must be
        // assigned before them.
        mPrefix = prefix;

        mIdTag = mPrefix + "/idSlideshow";
        mTitleTag = mPrefix + "/title";
        mPublicationDateTag = mPrefix + "/datePublish";
        mUrlTag = mPrefix + "/url";
        mSummaryTag = mPrefix + "/summary";
        mAuthorTag = mPrefix + "/author";
        mHashTagTag = mPrefix + "/hashtags/hashtag";
        mSectionIdTag = mPrefix + "/idSection";
        mFolderIdTag = mPrefix + "/idFolder";
        mMagazineIdTag = mPrefix + "/idMagazine";
        mTopImageIdTag = mPrefix + "/idImage";
        mImageTag = mPrefix + "/images/image";
        mImageIdTag = mImageTag + "/idImage";
        mImageOrderTag = mImageTag + "/order";
        mImageCaptionTag = mImageTag + "/caption";
        mImageCopyRightTag = mImageTag + "/copyrightImage";
    }

    @Override
    public NewsDiaporama getResult() {
        return mSlideshow;
    }

    @Override
    public void OnStartElem(String qName, String xPath, Attributes attributes) {
        if (mIdTag.equals(xPath)) {
            mSlideshow = new NewsDiaporama();
        }
        else if (mImageTag.equals(xPath)) {
            mCurrentSlideshowImage = new NewsDiaporamaImage();
        }
    }

    @Override
    public void OnEndElem(String qName, String xPath, String value) {
        if (mIdTag.equals(xPath)) {
            mSlideshow.setId(parseLong(value));
        }
        else if (mTitleTag.equals(xPath)) {
            mSlideshow.setTitle(value);
        }
        else if (mPublicationDateTag.equals(xPath)) {
            try {
                // A ParseException is swallowed, leaving the date as it was while later elements
                // are still parsed.
                mSlideshow.setPublicationDate(PUBLICATION_DATE_FORMAT.parse(value));
            } catch (ParseException e) {
                // Ignore.
            }
        }
        else if (mUrlTag.equals(xPath)) {
            mSlideshow.setUrl(value);
        }
        else if (mSummaryTag.equals(xPath)) {
            mSlideshow.setSummary(value);
        }
        else if (mAuthorTag.equals(xPath)) {
            mSlideshow.setAuthor(value);
        }
        else if (mHashTagTag.equals(xPath)) {
            mSlideshow.addHashtag(value);
        }
        else if (mSectionIdTag.equals(xPath)) {
            mSlideshow.setSectionId(parseLong(value));
        }
        else if (mFolderIdTag.equals(xPath)) {
            mSlideshow.setFolderId(parseLong(value));
        }
        else if (mMagazineIdTag.equals(xPath)) {
            mSlideshow.setMagazineId(parseLong(value));
        }
        else if (mTopImageIdTag.equals(xPath)) {
            // Only exact path matches count, so this top-level idImage and the idImage nested
            // under images/image reach different branches.
            mSlideshow.setImageId(parseLong(value));
        }
        else if (mImageTag.equals(xPath)) {
            // Closing the image element attaches the image built since its start, so images appear
            // in document order.
            mSlideshow.addImage(mCurrentSlideshowImage);
        }
        else if (mImageIdTag.equals(xPath)) {
            mCurrentSlideshowImage.setId(parseLong(value));
        }
        else if (mImageOrderTag.equals(xPath)) {
            mCurrentSlideshowImage.setOrder(parseInt(value));
        }
        else if (mImageCaptionTag.equals(xPath)) {
            // The caption goes through HtmlCleaner, and only the inner HTML of the cleaned node is
            // stored.
            mCurrentSlideshowImage.setCaption(mHtmlCleaner.getInnerHtml(mHtmlCleaner.clean(value)));
        }
        else if (mImageCopyRightTag.equals(xPath)) {
            mCurrentSlideshowImage.setCopyRight(value);
        }
    }
}
