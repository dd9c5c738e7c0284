/*
 * Stores the weather city and the article text size in the private USER_PREFERENCE preferences.
 * The text size lives in a static field that ensureTextSize loads lazily, and that call also fixes
 * the allowed range. Increments and decrements change only the field until saveTextSize writes it.
 */
package com.sollevia.m6info.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;

import fr.m6.m6info.R;

public class PreferenceUtil {
	private static final String USER_PREFERENCE = "USER_PREFERENCE";
	private static final String WEATHER_CITY = "WeatherCity";
	private static final String TEXT_SIZE = "TextSize";

	private static final int MAX_DELTA = 15;
	
	/**
	 * -1 marks a value as not loaded yet for ensureTextSize; all three values are in pixels.
	 */
	private static float sCurrentTextSize = -1;
	private static float sMinAllowedTextSize = -1;
	private static float sMaxAllowedTextSize = -1;

	public static String getWeatherCity(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(USER_PREFERENCE, Context.MODE_PRIVATE);
		return preferences.getString(WEATHER_CITY, null);
	}

	public static void setWeatherCity(Context context, String city) {
		SharedPreferences preferences = context.getSharedPreferences(USER_PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString(WEATHER_CITY, city);
		edit.commit();
	}

	
	public static float getTextSize(Context context) {
		ensureTextSize(context);
		
		return sCurrentTextSize;
	}
	
	/**
	 * No load happens here. Setting a value other than -1 before any other call stops
	 * ensureTextSize from loading, which leaves both bounds at -1.
	 */
	public static void setTextSize(float textSize) {
		sCurrentTextSize = textSize;
	}
	
	public static void saveTextSize(Context context) {
		ensureTextSize(context);
		
		SharedPreferences preferences = context.getSharedPreferences(USER_PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putFloat(TEXT_SIZE, sCurrentTextSize);
		edit.commit();
	}
	
	public static void setTextSize(Context context, TextView textView, MenuItem menuItemMinus, MenuItem menuItemPlus) {
		ensureTextSize(context);
		
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sCurrentTextSize);

		// Only the menu items are toggled and the size itself is never clamped, so callers rely on
		// the disabled items to keep it between the default and the default plus 15 pixels.
		if (sCurrentTextSize <= sMinAllowedTextSize) {
			menuItemMinus.setEnabled(false);
		} else if (sCurrentTextSize >= sMaxAllowedTextSize) {
			menuItemPlus.setEnabled(false);
		} else {
			menuItemMinus.setEnabled(true);
			menuItemPlus.setEnabled(true);
		}
	}

	public static void incrementTextSize(Context context) {
		ensureTextSize(context);
		
		sCurrentTextSize++;
	}
	
	public static void decrementTextSize(Context context) {
		ensureTextSize(context);
		
		sCurrentTextSize--;
	}

	private static void ensureTextSize(Context context) {
		if (sCurrentTextSize == -1) {
			SharedPreferences preferences = context.getSharedPreferences(USER_PREFERENCE, Context.MODE_PRIVATE);
			
			// Example: a 14 px dimension gives a range of 14 to 29 px, and a saved value takes
			// precedence over 14 as the starting size.
			float defaultTextSize = context.getResources().getDimensionPixelSize(R.dimen.news_body_text_size);
			sCurrentTextSize = preferences.getFloat(TEXT_SIZE, defaultTextSize);
			
			sMinAllowedTextSize = defaultTextSize;
			sMaxAllowedTextSize = defaultTextSize + MAX_DELTA;
		}
	}
	
}
