/*
 * Builds a QuizzDetail tree of questions and answers from SAX events on fixed paths under
 * "/result". Start events create the quiz, its lists and each question or answer, appending them
 * at once so list order follows the document, and keep the current question and answer. End events
 * then fill fields on those current objects. Numbers and dates are parsed by local helpers that
 * fall back to -1 and null.
 */
package com.sollevia.m6info.parser;

import com.sollevia.common.parser.AbstractParser;
import com.sollevia.m6info.model.QuizzAnswer;
import com.sollevia.m6info.model.QuizzDetail;
import com.sollevia.m6info.model.QuizzQuestion;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.xml.sax.Attributes;

public class QuizzDetailParser extends AbstractParser<QuizzDetail> {
    private QuizzDetail mQuizz;
    /**
     * These point at objects already added to the lists, so setting their fields updates the
     * result directly.
     */
    private QuizzQuestion mCurrentQuestion;
    private QuizzAnswer mCurrentAnswer;

    private final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    @Override
    public QuizzDetail getResult() {
        return mQuizz;
    }

    @Override
    public void OnStartElem(String qName, String xPath, Attributes attributes) {
        // Each /result start replaces the quiz, so one document yields one quiz.
        if ("/result".equals(xPath)) {
            mQuizz = new QuizzDetail();
        } else if ("/result/questions".equals(xPath)) {
            // Questions are appended to this list, so the questions element must open before any
            // question element.
            mQuizz.setQuestions(new ArrayList<QuizzQuestion>());
        } else if ("/result/questions/question".equals(xPath)) {
            mCurrentQuestion = new QuizzQuestion();
            mQuizz.getQuestions().add(mCurrentQuestion);
        } else if ("/result/questions/question/reponses".equals(xPath)) {
            mCurrentQuestion.setAnswers(new ArrayList<QuizzAnswer>());
        } else if ("/result/questions/question/reponses/reponse".equals(xPath)) {
            mCurrentAnswer = new QuizzAnswer();
            mCurrentQuestion.getAnswers().add(mCurrentAnswer);
        }
    }

    @Override
    public void OnEndElem(String qName, String xPath, String value) {
        if("/result/id".equals(xPath)) {
            mQuizz.setId(parseLong(value));
        } else if("/result/title".equals(xPath)) {
            mQuizz.setTitle(value);
        } else if("/result/description".equals(xPath)) {
            mQuizz.setDescription(value);
        } else if("/result/description_short".equals(xPath)) {
            mQuizz.setDescriptionShort(value);
        } else if("/result/id_image".equals(xPath)) {
            mQuizz.setImageId(parseLong(value));
        } else if("/result/date_publication".equals(xPath)) {
            mQuizz.setPublicationDate(parseDate(value));
        } else if("/result/date_fin".equals(xPath)) {
            mQuizz.setEndDate(parseDate(value));
        } else if("/result/questions/question/id".equals(xPath)) {
            mCurrentQuestion.setId(parseLong(value));
        } else if("/result/questions/question/reponse_valide".equals(xPath)) {
            mCurrentQuestion.setValidAnswerId(parseLong(value));
        } else if("/result/questions/question/title".equals(xPath)) {
            mCurrentQuestion.setTitle(value);
        } else if("/result/questions/question/id_image".equals(xPath)) {
            mCurrentQuestion.setImageId(parseLong(value));
        } else if("/result/questions/question/reponses/reponse/id".equals(xPath)) {
            mCurrentAnswer.setId(parseLong(value));
        } else if("/result/questions/question/reponses/reponse/title".equals(xPath)) {
            mCurrentAnswer.setTitle(value);
        } else if("/result/questions/question/reponses/reponse/poll_id".equals(xPath)) {
            mCurrentAnswer.setPollId(parseLong(value));
        }
    }

    /**
     * Returns null instead of throwing when the text does not fit "yyyy-MM-dd HH:mm:ss", after
     * printing the stack trace.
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
     * Returns -1 for text that is not a decimal long, e.g. "12" gives 12 but "12a" or "" gives -1,
     * so callers get -1 instead of an exception.
     */
    private long parseLong(String value) {
        long id = -1;
        try {
            id = Long.parseLong(value);
        } catch(NumberFormatException e) {
            e.printStackTrace();
            id = -1;
        }
        return id;
    }
}
