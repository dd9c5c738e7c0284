package com.sollevia.m6info.imageloader;

import android.widget.ImageView;

/**
 * ImageLoader calls onImageLoadingFailed synchronously from loadImage when the url is null or
 * empty; onImageLoaded is called on the UI thread.
 */
public interface ImageLoadedCallBack {
	/**
	 * callback appelé quand le bitmap a été téléchargé et setté dans l'imageview
	 * 
	 * @param imageView
	 *            imageview receveuse
	 * @param srcPath
	 *            url du bitmap
	 */
	public void onImageLoaded( ImageView imageView, String srcPath );

	/**
	 * callback appelé quand le téléchargement du bitmap a échoué
	 * 
	 * @param imageView
	 * @param srcPath
	 *            url du bitmap
	 */
	public void onImageLoadingFailed( ImageView imageView, String srcPath );
}
