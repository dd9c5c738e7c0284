/*
 * Receives a loaded bitmap together with the url it came from.
 */
package com.sollevia.m6info.imageloader;

import android.graphics.Bitmap;

public interface BitmapLoadedCallBack {
	public void onBitmapLoaded( Bitmap bmp, String imageUrl );
}
