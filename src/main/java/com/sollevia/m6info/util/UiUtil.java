/*
 * Converts density-independent pixels to pixels using the screen's display metrics; for example,
 * 16 dp at density 2.0 gives 32 px.
 */
package com.sollevia.m6info.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

public class UiUtil {

	private UiUtil() {
		// Private constructor
	}
	
	public static float dpsToPixels(Context context, int dps) {
		Resources r = context.getResources();
		
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, r.getDisplayMetrics());
	}
	
}
