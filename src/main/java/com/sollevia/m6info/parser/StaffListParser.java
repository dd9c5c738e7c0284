/*
 * Gathers Staff entries from SAX events under "/staffs/item". A start on an item creates the
 * current Staff, end events on name, idImage and biography fill it, and the item's end adds it to
 * the list, which is empty rather than null when no item occurs.
 */
package com.sollevia.m6info.parser;

import com.sollevia.m6info.model.Staff;

import java.util.ArrayList;
import java.util.List;

import org.htmlcleaner.HtmlCleaner;
import org.xml.sax.Attributes;

public class StaffListParser extends BaseParser<List<Staff>> {

	/**
	 * Ends in a slash, unlike ITEM, so the child paths join to it without one.
	 */
	private static final String PREFIX = "/staffs/item/";
	
	private static final String ITEM = "/staffs/item";
	private static final String NAME = PREFIX + "name";
	private static final String IMAGE_ID = PREFIX + "idImage";
	private static final String BIOGRAPHY = PREFIX + "biography";
	
	private List<Staff> mStaffs = new ArrayList<Staff>();
	private Staff mCurrentStaff;

	private HtmlCleaner mHtmlCleaner = new HtmlCleaner();

	@Override
	public List<Staff> getResult() {
		return mStaffs;
	}

	@Override
	public void OnStartElem(String qName, String xPath, Attributes attributes) {
		if (ITEM.equals(xPath)) {
				mCurrentStaff = new Staff();
		}
	}
	
	@Override
	public void OnEndElem(String qName, String xPath, String value) {
		if (ITEM.equals(xPath)) {
				mStaffs.add(mCurrentStaff);
		}
		else if (NAME.equals(xPath)) {
			mCurrentStaff.setName(value);
		}
		else if (IMAGE_ID.equals(xPath)) {
			mCurrentStaff.setImageId(parseLong(value));
		}
		else if (BIOGRAPHY.equals(xPath)) {
			// The biography is cleaned with HtmlCleaner, and only the inner HTML is stored.
			mCurrentStaff.setBiography(mHtmlCleaner.getInnerHtml(mHtmlCleaner.clean(value)));
		}
	}
}
