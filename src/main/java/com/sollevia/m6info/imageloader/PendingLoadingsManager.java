/*
 * Merges requests for the same URL so that one download serves every ImageView waiting on it.
 * addPendingLoading queues a view and tells the caller whether it is the first requester for that
 * URL. bitmapLoaded or bitmapLoadingFailed then removes the whole group and notifies each entry.
 * Views and callbacks are held weakly.
 */
package com.sollevia.m6info.imageloader;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PendingLoadingsManager {

	private HashMap<String, List<ImageHolder>> mPendingLoadings = new HashMap<String, List<ImageHolder>>();

	/**
	 * Returns true only when no group exists for the URL yet, meaning the caller should start the
	 * download; later callers are just appended.
	 */
	public boolean addPendingLoading(final String imageUrl, final ImageView imageView, final ImageOptions imageOptions) {
		final boolean isNewLoading;
		List<ImageHolder> imageViews = mPendingLoadings.get(imageUrl);

		if (imageViews == null) {
			imageViews = new ArrayList<ImageHolder>();
			final ImageHolder imageHolder = new ImageHolder(imageView, imageOptions.getAnimation(), imageOptions.getImageLoadedCallBack());
			imageViews.add(imageHolder);
			mPendingLoadings.put(imageUrl, imageViews);
			isNewLoading = true;
		} else {
			final ImageHolder imageHolder = new ImageHolder(imageView, imageOptions.getAnimation(), imageOptions.getImageLoadedCallBack());
			imageViews.add(imageHolder);
			isNewLoading = false;
		}
		return isNewLoading;
	}

	public void bitmapLoaded(final String imageUrl, final Bitmap bitmap) {

		// The group is removed before notifying, so a request for the same URL made from a
		// callback starts a new group.
		final List<ImageHolder> imageViews = mPendingLoadings.remove(imageUrl);

		for (ImageHolder imageHolder : imageViews) {

			final ImageView imageView = imageHolder.getImageView();
			// The weakly held view may already be collected; its callback still runs, receiving a
			// null view.
			if (imageView != null) {
				setBitmap(imageView, imageUrl, bitmap, imageHolder.getAnimation());
			}

			final ImageLoadedCallBack imageLoadedCallBack = imageHolder.getImageLoadedCallBack();
			if (imageLoadedCallBack != null) {
				imageLoadedCallBack.onImageLoaded(imageView, imageUrl);
			}
		}
	}

	public void bitmapLoadingFailed(final String imageUrl) {
		final List<ImageHolder> imageViews = mPendingLoadings.remove(imageUrl);
		for (ImageHolder imageHolder : imageViews) {
			final ImageView imageView = imageHolder.getImageView();
			final ImageLoadedCallBack imageLoadedCallBack = imageHolder.getImageLoadedCallBack();
			if (imageLoadedCallBack != null) {
				imageLoadedCallBack.onImageLoadingFailed(imageView, imageUrl);
			}
		}
	}

	private static void setBitmap(final ImageView imageView, final String imageUrl, final Bitmap bitmap, final Animation animation) {
		// The bitmap is applied only while the view's tag is still this URL, so a view reused for
		// another URL is left untouched.
		if ((imageView.getTag() instanceof String) && TextUtils.equals((String) imageView.getTag(), imageUrl)) {
			imageView.setImageBitmap(bitmap);
			if (animation != null) {
				imageView.setAnimation(animation);
			}
		}
	}

	private static class ImageHolder {
		private WeakReference<ImageView> imageView;
		private Animation animation;
		/**
		 * Held weakly like the view; once it is collected, no callback is delivered.
		 */
		private WeakReference<ImageLoadedCallBack> imageLoadedCallBack;

		private ImageHolder(ImageView imageView, Animation animation, ImageLoadedCallBack imageLoadedCallBack) {
			this.imageView = new WeakReference<ImageView>(imageView);
			this.animation = animation;
			this.imageLoadedCallBack = new WeakReference<ImageLoadedCallBack>(imageLoadedCallBack);
		}

		public ImageView getImageView() {
			return this.imageView.get();
		}

		public Animation getAnimation() {
			return animation;
		}

		public ImageLoadedCallBack getImageLoadedCallBack() {
			return this.imageLoadedCallBack.get();
		}
	}
}
