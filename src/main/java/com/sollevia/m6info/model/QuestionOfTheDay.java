/*
 * Holds the question of the day: a title, a page URL and an optional image URL, each set through a
 * setter. getSpannedTitle turns the stored title into styled text: it loads the bold condensed
 * font through TextWidgetUtils and applies it with a CustomTypefaceSpan over the part before the
 * first colon.
 */
package com.sollevia.m6info.model;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;

import com.sollevia.m6info.util.CustomTypefaceSpan;
import com.sollevia.m6info.util.TextWidgetUtils;

import fr.m6.m6info.R;

import java.io.Serializable;

/**
 * The question of the day: a title, the web page that asks it and an optional image URL.
 */
public class QuestionOfTheDay implements Serializable {

	private static final long serialVersionUID = -2310504846407406177L;

	private String mTitle;

	private String mUrl;

	private String mImageUrl;

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.mImageUrl = imageUrl;
	}

	/**
	 * The title with the text before its first ":" in the bold condensed font, e.g. "Question du
	 * jour : ..." styles "Question du jour ". As in ExplainUsArticle.getSpannedTitle, a title with
	 * no colon, or ending in its only colon, stays plain.
	 */
	public Spannable getSpannedTitle(Context context) {
		// The title must be set and non-null before this call, since mTitle.split below
		// dereferences it.
		Spannable spanned = new SpannableString(mTitle);

		// A plain colon, not a regex metacharacter. For "Question du jour : Faut-il ?" this gives
		// ["Question du jour ", " Faut-il ?"], so the span covers 0 to 17. A leading colon, as in
		// ":abc", gives ["", "abc"] and an empty span from 0 to 0.
		String[] split = mTitle.split(":");
		if (split.length > 1) {
			// The family string is empty because CustomTypefaceSpan draws with the Typeface passed
			// in, not with a family name. Only split[0] counts, so in a title with several colons
			// only the text before the first one is bold.
			spanned.setSpan(
					new CustomTypefaceSpan("", TextWidgetUtils.getTypeFace(context, context.getString(R.string.font_helveticaNeue_bold_condensed))),
					0,
					split[0].length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		return spanned;
	}
}
