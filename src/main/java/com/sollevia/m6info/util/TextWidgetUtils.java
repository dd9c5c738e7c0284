/*
 * Provides typefaces loaded from assets and cached by asset path. It also holds two shared
 * TransformationMethod instances, one that shows text upper-cased and one that capitalises its
 * first character.
 */
package com.sollevia.m6info.util;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.method.TransformationMethod;
import android.view.View;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TextWidgetUtils {

	private static Map<String, Typeface> sTypefaceCache = new HashMap<String, Typeface>();

	private TextWidgetUtils() {
		// private constructor forbidding instantiation
	}

	public static Typeface getTypeFace(final Context context, String typeFaceName) {
		Typeface tf = null;
		// A null or empty name returns null without touching the cache; any other name is loaded
		// from assets once and then served from the map.
		if (!TextUtils.isEmpty(typeFaceName)) {
			tf = sTypefaceCache.get(typeFaceName);
			if (tf == null) {
				tf = Typeface.createFromAsset(context.getApplicationContext().getAssets(), typeFaceName);
				sTypefaceCache.put(typeFaceName, tf);
			}
		}
		return tf;
	}
	
	private static final TransformationMethod uppercaseTransformationMethod = new TransformationMethod() {
		
		@Override
		public CharSequence getTransformation(CharSequence source, View view) {
			// Uses the default locale's case rules, so results can differ between devices.
			return source.toString().toUpperCase(Locale.getDefault());
		}

		// The transformation keeps no state, so focus changes need no handling and one instance
		// can serve every view.
		@Override
		public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
			
		}
	};
	
	public static TransformationMethod getUppercaseTransformationMethod() {
		return uppercaseTransformationMethod;
	}

	private static final TransformationMethod capitalizeTransformationMethod = new TransformationMethod() {

		@Override
		public CharSequence getTransformation(CharSequence source, View view) {
			// Example: "bonjour monde" becomes "Bonjour monde". The rest of the text keeps its
			// case, and an empty text is returned unchanged.
			if (source.length() > 0) {
				// Upper-case the first character only
				char[] arr = source.toString().toCharArray();
				arr[0] = Character.toUpperCase(arr[0]);
				source = new String(arr);
			}

			return source;
		}

		@Override
		public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {

		}
	};
	
	public static TransformationMethod getCapitalizeTransformationMethod() {
		return capitalizeTransformationMethod;
	}
}
