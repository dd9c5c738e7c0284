/*
 * Picks one campaign out of a SAX-parsed campaign feed. Each campaign element starts a fresh
 * QuestionOfTheDay, its children fill title, image and URL, and when it closes it becomes the
 * result only if its site element matched. With several matching campaigns the last one wins; with
 * none, getResult returns null.
 */
package com.sollevia.m6info.parser;

import android.content.Context;

import com.sollevia.m6info.model.QuestionOfTheDay;

import fr.m6.m6info.R;

import org.xml.sax.Attributes;

public class QuestionOfTheDayParser extends BaseParser<QuestionOfTheDay> {

    private QuestionOfTheDay mResult;
    private QuestionOfTheDay mCurrentCampaign;
    private Context mContext;
    /**
     * Set by the site element of the current campaign and cleared after a match, so every campaign
     * starts with it false and one without a site element never matches.
     */
    private boolean mSiteMatches = false;

    public QuestionOfTheDayParser(Context context) {
        mContext = context;
    }

    @Override
    public QuestionOfTheDay getResult() {
        return mResult;
    }

    @Override
    public void OnStartElem(String qName, String xPath, Attributes attributes) {
        if ("/xml/channel/campaign".equals(xPath)) {
            mCurrentCampaign = new QuestionOfTheDay();
        }
    }

    @Override
    public void OnEndElem(String qName, String xPath, String value) {
        if ("/xml/channel/campaign/title".equals(xPath)) {
            // The raw title is inserted as the format argument of a string resource before it is
            // stored.
            value = mContext.getString(R.string.daily_question_content, value);
            mCurrentCampaign.setTitle(value);
        } else if ("/xml/channel/campaign/image".equals(xPath)) {
            mCurrentCampaign.setImageUrl(value);
        } else if ("/xml/channel/campaign/tag/qualifio_url".equals(xPath)) {
            mCurrentCampaign.setUrl(value);
        } else if("/xml/channel/campaign/site".equals(xPath)) {
            if("M6info".equalsIgnoreCase(value)) {
                mSiteMatches = true;
            } else {
                mSiteMatches = false;
            }
        } else if ("/xml/channel/campaign".equals(xPath)) {
            if(mSiteMatches) {
                mResult = mCurrentCampaign;
                mSiteMatches = false;
            }
        }
    }
}
