/*
 * Applies a Typeface object to a span of text in both the measure pass and the draw pass. It fakes
 * any bold or italic that the existing paint asked for but the new typeface lacks.
 */
package com.sollevia.m6info.util;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * A TypefaceSpan that draws with the given Typeface (such as a font loaded from assets) instead
 * of a family name. Bold or italic that the text already had and the Typeface lacks is faked.
 * A null Typeface leaves the text as it is.
 */
public class CustomTypefaceSpan extends TypefaceSpan {

	private final Typeface mTypeface;

	public CustomTypefaceSpan(String family, Typeface typeface) {
		super(family);
		mTypeface = typeface;
	}

	@Override
	public void updateDrawState(TextPaint paint) {
		// Draw and measure both call the same helper, so measured widths match the drawn glyphs.
		apply(paint, mTypeface);
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		apply(paint, mTypeface);
	}

	private static void apply(Paint paint, Typeface typeface) {
		if (typeface == null) {
			return;
		}
		Typeface old = paint.getTypeface();
		// A paint with no typeface counts as NORMAL, so nothing is faked.
		int oldStyle = old == null ? Typeface.NORMAL : old.getStyle();
		// Style bits the old paint had and the new typeface lacks. For example, old BOLD_ITALIC
		// (3) with a BOLD typeface (1) gives 3 & ~1 = 2, which is ITALIC, so only the skew is
		// applied.
		int fake = oldStyle & ~typeface.getStyle();
		if ((fake & Typeface.BOLD) != 0) {
			paint.setFakeBoldText(true);
		}
		if ((fake & Typeface.ITALIC) != 0) {
			// A skew of -0.25 slants the upright glyphs to imitate italic.
			paint.setTextSkewX(-0.25f);
		}
		paint.setTypeface(typeface);
	}
}
