/*
 * Holds per-request settings for ImageLoader.loadImage, filled in through the nested Builder.
 * Builder writes into a single ImageOptions instance and create returns that same instance, so
 * setter calls made after create still change it, and calling create twice gives the same object.
 * The defaults leave size choice to the loader, keep the disk cache on, and set no placeholder, no
 * file and no wait for layout.
 */
package com.sollevia.m6info.imageloader;

import android.view.animation.Animation;

import java.io.File;

public class ImageOptions {

	private Animation animation;
	/**
	 * When both width and height are -1 or less, the loader takes the size from the view, its
	 * layout params or the screen; a positive value in either is used as given, with the other
	 * kept as set.
	 */
	private int desiredWidth = -1;
	private int desiredHeight = -1;
	/**
	 * Ignored when desiredFile is set: that path always writes a downloaded bitmap to the disk
	 * cache as well as to the file.
	 */
	private boolean useDiskCache = true;
	private ImageLoadedCallBack imageLoadedCallBack;
	private boolean canLoadImageFromWebOrDiskCache = true;

	// Affiche de façon synchrone un placeHolder quand l'image est inexistante ou en cours de téléchargement
	private int placeHolder = ImageLoader.NO_PLACE_HOLDER;

	// use placeholder only when downloading the image
	private boolean onlySetPlaceHolderWhenDownloading = false;

	/**
	 * When non-null, the loader reads this file and, if that yields nothing, downloads the image
	 * and saves it here as PNG.
	 */
	private File desiredFile;
	/**
	 * When true and no size is known yet, loadImage waits for the next layout pass before loading.
	 */
	private boolean useViewTreeObserver = false;

	public Animation getAnimation() {
		return animation;
	}

	public int getDesiredWidth() {
		return desiredWidth;
	}

	public int getDesiredHeight() {
		return desiredHeight;
	}

	public boolean isUseDiskCache() {
		return useDiskCache;
	}

	public ImageLoadedCallBack getImageLoadedCallBack() {
		return imageLoadedCallBack;
	}

	public boolean isCanLoadImageFromWebOrDiskCache() {
		return canLoadImageFromWebOrDiskCache;
	}

	public int getPlaceHolder() {
		return placeHolder;
	}

	public boolean isOnlySetPlaceHolderWhenDownloading() {
		return onlySetPlaceHolderWhenDownloading;
	}

	public File getDesiredFile() {
		return desiredFile;
	}

	public boolean isUseViewTreeObserverEnabled() {
		return useViewTreeObserver;
	}

	public static class Builder {

		private ImageOptions imageOptions;

		public Builder() {
			imageOptions = new ImageOptions();
		}

		/**
		 * Returns the builder's own instance, not a copy.
		 */
		public ImageOptions create() {
			return imageOptions;
		}

		public Builder setAnimation( Animation animation ) {
			imageOptions.animation = animation;
			return this;
		}

		public Builder setDesiredWidth( int desiredWidth ) {
			imageOptions.desiredWidth = desiredWidth;
			return this;
		}

		public Builder setDesiredHeight( int desiredHeight ) {
			imageOptions.desiredHeight = desiredHeight;
			return this;
		}

		public Builder setUseDiskCache( boolean useDiskCache ) {
			imageOptions.useDiskCache = useDiskCache;
			return this;
		}

		public Builder setImageLoadedCallback( ImageLoadedCallBack callback ) {
			imageOptions.imageLoadedCallBack = callback;
			return this;
		}

		public Builder canLoadImageFromWebOrDiskCache( boolean canLoadImageFromWebOrDiskCache ) {
			imageOptions.canLoadImageFromWebOrDiskCache = canLoadImageFromWebOrDiskCache;
			return this;
		}

		public Builder setPlaceHolder( int placeHolder ) {
			imageOptions.placeHolder = placeHolder;
			return this;
		}

		public Builder removePlaceHolder() {
			imageOptions.placeHolder = ImageLoader.NO_PLACE_HOLDER;
			return this;
		}

		public Builder setOnlySetPlaceHolderWhenDownloading( boolean setPlaceHolder ) {
			imageOptions.onlySetPlaceHolderWhenDownloading = setPlaceHolder;
			return this;
		}

		public Builder setDesiredFile( File file ) {
			imageOptions.desiredFile = file;
			return this;
		}

		public Builder setUseViewTreeObserver( boolean useViewTreeObserver ) {
			imageOptions.useViewTreeObserver = useViewTreeObserver;
			return this;
		}
	}
}
