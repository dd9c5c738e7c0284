/*
 * Collects a list of Quizz summaries from SAX events under "/result/entry". Each entry start
 * creates a Quizz and adds it to the list at once. End events on its child paths then fill id,
 * titles, descriptions, image id and dates on that current item. The list exists from
 * construction, so a document with no entries yields an empty list rather than null.
 */
package com.sollevia.m6info.parser;

import com.sollevia.common.parser.AbstractParser;
import com.sollevia.m6info.model.Quizz;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xml.sax.Attributes;

public class QuizzListParser extends AbstractParser<List<Quizz>> {
    private List<Quizz> result = new ArrayList<Quizz>();
    private Quizz mCurrentItem;

    private final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    @Override
    public List<Quizz> getResult() {
        return result;
    }

    @Override
    public void OnStartElem(String qName, String xPath, Attributes attributes) {
        if("/result/entry".equals(xPath)) {
            mCurrentItem = new Quizz();
            result.add(mCurrentItem);
        }
    }

    @Override
    public void OnEndElem(String qName, String xPath, String value) {
        if("/result/entry/id".equals(xPath)) {
            mCurrentItem.setId(parseLong(value));
        } else if("/result/entry/title".equals(xPath)) {
            mCurrentItem.setTitle(value);
        } else if("/result/entry/description".equals(xPath)) {
            mCurrentItem.setDescription(value);
        } else if("/result/entry/description_short".equals(xPath)) {
            mCurrentItem.setDescriptionShort(value);
        } else if("/result/entry/id_image".equals(xPath)) {
            mCurrentItem.setImageId(parseLong(value));
        } else if("/result/entry/date_publication".equals(xPath)) {
            mCurrentItem.setPublicationDate(parseDate(value));
        } else if("/result/entry/date_fin".equals(xPath)) {
            mCurrentItem.setEndDate(parseDate(value));
        }
    }

    /**
     * Returns null for text not matching the pattern, so an entry can lack either date.
     */
    private Date parseDate(String value) {
        Date date = null;
        try {
            date = SIMPLE_DATE_FORMAT.parse(value);
        } catch (ParseException e) {
            e.printStackTrace();
            date = null;
        }
        return date;
    }

    /**
     * Unlike the detail parser's helper, this one returns -1 without printing anything, e.g. "x"
     * gives -1.
     */
    private long parseLong(String value) {
        long id = -1;
        try {
            id = Long.parseLong(value);
        } catch(NumberFormatException e) {
            id = -1;
        }
        return id;
    }
}
