/*
 * A TextView whose font and letter case can be set from XML attributes or setters; fonts are
 * looked up by name through TextWidgetUtils, and a name that yields no typeface leaves the current
 * one. Uppercase and capitalize share the single transformation-method slot, so whichever is set
 * last wins, and in XML uppercase takes precedence.
 */
package com.sollevia.m6info.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sollevia.m6info.util.TextWidgetUtils;

import fr.m6.m6info.R;

public class FontTextView extends TextView {

	public FontTextView(Context context) {
		super(context);
	}

	public FontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public FontTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		// Skipped in the layout editor and when no attributes are given; the one-argument
		// constructor never calls init.
		if (!isInEditMode() && attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FontTextView, defStyle, 0);
			// A null typeface keeps the default font.
			Typeface typeface = TextWidgetUtils.getTypeFace(context, a.getString(R.styleable.FontTextView_font));

			if (typeface != null) {
				setTypeface(typeface);
			}

			if (a.getBoolean(R.styleable.FontTextView_uppercase, false)) {
				setTransformationMethod(TextWidgetUtils.getUppercaseTransformationMethod());
			} else if (a.getBoolean(R.styleable.FontTextView_capitalize, false)) {
				setTransformationMethod(TextWidgetUtils.getCapitalizeTransformationMethod());
			}

			a.recycle();
		}
	}

	public void setFont(String fontName) {
		Typeface typeface = TextWidgetUtils.getTypeFace(getContext(), fontName);
		if (typeface != null) {
			setTypeface(typeface);
		}
	}
	
	public void setUpperCase(boolean upperCase) {
		if (upperCase) {
			setTransformationMethod(TextWidgetUtils.getUppercaseTransformationMethod());
		} else {
			// Passing false clears any transformation, including one set by setCapitalize.
			setTransformationMethod(null);
		}
	}

	public void setCapitalize(boolean capitalize) {
		if (capitalize) {
			setTransformationMethod(TextWidgetUtils.getCapitalizeTransformationMethod());
		} else {
			// Passing false also clears an uppercase transformation set earlier.
			setTransformationMethod(null);
		}
	}

	/**
	 * Colors only the first occurrence of substringToColor, which text must contain, since indexOf
	 * returns -1 otherwise; for "Hello world" and "o" the span covers characters 4 to 5.
	 */
	public void setColoredText(String text, int color, String substringToColor) {
		setText(text, BufferType.SPANNABLE);
		Spannable spannable = (Spannable) getText();
		int start = text.indexOf(substringToColor);
		int end = start + substringToColor.length();
		spannable.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

	}
}
