/*
 * Wraps an Android XmlPullParser for subclasses that walk the document themselves. parse creates
 * the parser, stores it in mParser and hands it to the abstract parse, whose return value becomes
 * the result. The helpers read or advance that same stored parser, so they only make sense while
 * parse is running. Every failure other than IOException is rethrown wrapped in one.
 */
package com.sollevia.common.parser;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * XmlPullParser based parser. The protected helpers work on the parser of the running parse.
 */
public abstract class AbstractPullParser<T> implements IParser<T> {

	private XmlPullParser mParser;
	private T mResult;

	/**
	 * Called with the parser on START_DOCUMENT. Its return value is the result.
	 */
	protected abstract T parse(XmlPullParser parser) throws Exception;

	@Override
	public void parse(InputStream is) throws IOException {
		try {
			mParser = Xml.newPullParser();
			// A null encoding lets the parser detect the encoding from the document.
			mParser.setInput(is, null);
			mResult = parse(mParser);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	@Override
	public T getResult() {
		return mResult;
	}

	protected boolean isEndDocument() throws XmlPullParserException {
		return mParser.getEventType() == XmlPullParser.END_DOCUMENT;
	}

	protected boolean isStartTag() throws XmlPullParserException {
		return mParser.getEventType() == XmlPullParser.START_TAG;
	}

	protected boolean isStartTag(String name) throws XmlPullParserException {
		return isStartTag() && name.equals(mParser.getName());
	}

	/**
	 * Moves to the next event and tells whether it is the end tag name.
	 */
	protected boolean isNextEndTag(String name) throws XmlPullParserException, IOException {
		// Advances even when the answer is false, so callers loop on it rather than calling it
		// twice per step.
		return next() == XmlPullParser.END_TAG && name.equals(mParser.getName());
	}

	/**
	 * From a START_TAG, returns the element's text, or null when it has none, and leaves the
	 * parser on the element's END_TAG.
	 */
	protected String readNextTextAsString() throws XmlPullParserException, IOException {
		String text = mParser.nextText();
		// nextText returns an empty string for an element without text, and that empty string is
		// mapped to null.
		return text.length() > 0 ? text : null;
	}

	/**
	 * Like readNextTextAsString, giving 0 for a missing or non-numeric text.
	 */
	protected long readNextTextAsLong() throws XmlPullParserException, IOException {
		String text = readNextTextAsString();
		try {
			// Whitespace is trimmed first: " 42 " gives 42, while "4x" or a value beyond the long
			// range gives 0.
			return text != null ? Long.parseLong(text.trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Like readNextTextAsString, giving 0 for a missing or non-numeric text.
	 */
	protected int readNextTextAsInt() throws XmlPullParserException, IOException {
		String text = readNextTextAsString();
		try {
			return text != null ? Integer.parseInt(text.trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * From a START_TAG, skips the element with all its children and stops on its END_TAG.
	 */
	protected void skipToEndTag() throws XmlPullParserException, IOException {
		// Counts the open tag already passed. For <a><b/></a> started on a, the start of b makes
		// 2, its end makes 1 and the end of a makes 0, leaving the parser on the END_TAG of a.
		int depth = 1;
		while (depth > 0) {
			int event = next();
			if (event == XmlPullParser.START_TAG) {
				depth++;
			} else if (event == XmlPullParser.END_TAG) {
				depth--;
			}
		}
	}

	/**
	 * Fails at the end of the document, so a loop waiting for an end tag cannot run forever on a
	 * truncated document.
	 */
	private int next() throws XmlPullParserException, IOException {
		int event = mParser.next();
		if (event == XmlPullParser.END_DOCUMENT) {
			throw new XmlPullParserException("Unexpected end of document", mParser, null);
		}
		return event;
	}
}
