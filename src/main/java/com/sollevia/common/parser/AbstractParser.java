/*
 * Runs a namespace-aware SAX parse and turns its callbacks into start and end events. Each event
 * carries the element's slash-separated path, which is built up in one StringBuilder and cut back
 * at each end tag. Parser set-up and SAX errors reach the caller as IOException.
 */
package com.sollevia.common.parser;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX parser that reports each element with its absolute path, e.g. "/channel/item/title".
 */
public abstract class AbstractParser<T> implements IParser<T> {

	public abstract void OnStartElem(String name, String path, Attributes attrs);

	/**
	 * value is the trimmed text directly inside the element, "" when it has none.
	 */
	public abstract void OnEndElem(String name, String path, String value);

	@Override
	public void parse(InputStream is) throws IOException {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			// Keeps the qualified names, so attributes can be read by qName as well as by
			// (uri, localName).
			factory.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
			factory.newSAXParser().parse(is, new PathHandler());
		} catch (SAXException e) {
			throw new IOException(e);
		} catch (ParserConfigurationException e) {
			throw new IOException(e);
		}
	}

	private class PathHandler extends DefaultHandler {

		private final StringBuilder mPath = new StringBuilder();
		private final StringBuilder mText = new StringBuilder();

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			// Falls back to the qualified name when no local name is reported.
			String name = localName.length() > 0 ? localName : qName;
			mPath.append('/').append(name);
			// Text written before a child element is discarded here, so a value only holds the
			// element's last text run.
			mText.setLength(0);
			OnStartElem(name, mPath.toString(), attributes);
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			mText.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName) {
			String name = localName.length() > 0 ? localName : qName;
			// Reported before the path is cut, so path still ends with the element's own name.
			OnEndElem(name, mPath.toString(), mText.toString().trim());
			// A parent gets only the text after its last child.
			mText.setLength(0);
			// Removes the last segment: /channel/item/title becomes /channel/item, and the end of
			// the root element leaves an empty path.
			mPath.setLength(mPath.lastIndexOf("/"));
		}
	}
}
