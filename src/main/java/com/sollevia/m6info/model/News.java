/*
 * Text news that adds only an HTML body to what BaseNews holds. Its type is fixed at PICTURE and
 * its image URL at null, whatever the Context.
 */
package com.sollevia.m6info.model;

import android.content.Context;

import java.io.Serializable;

/**
 * Text news (type PICTURE). Its image goes by getImageId(), so it has no image URL.
 */
public class News extends BaseNews implements Serializable {

	private static final long serialVersionUID = -1552537970750699759L;

	/**
	 * HTML body, shown through Html.fromHtml.
	 */
	private String mText;

	public String getText() {
		return mText;
	}

	public void setText(String text) {
		this.mText = text;
	}

	@Override
	public NewsType getType() {
		// A constant, so every News reports PICTURE whatever its content.
		return NewsType.PICTURE;
	}

	@Override
	public String getImageUrl(Context context) {
		return null;
	}
}
