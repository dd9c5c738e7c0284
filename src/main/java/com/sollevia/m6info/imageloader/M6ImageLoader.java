/*
 * Resolves numeric image ids into concrete image URLs through a web service, then passes those
 * URLs to the URL-based loadImage of ImageLoader. A request first checks a small table of bundled
 * drawables, then may wait for layout so the view has a size. The target size is snapped to a
 * fixed bucket and used to look up the shared static M6UrlCache. On a miss, a placeholder is shown
 * and a ParseImageUrlRunnable fetches and parses the service response. The result comes back as a
 * message to mUiThreadHandler, which stores it in the cache and loads the image only if the view
 * still wants that id.
 */
package com.sollevia.m6info.imageloader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LongSparseArray;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.sollevia.common.util.HttpUtils;
import com.sollevia.m6info.model.INews;
import com.sollevia.m6info.model.NewsType;
import com.sollevia.m6info.parser.M6ImageUrlParser;

import fr.m6.m6info.R;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * The image URL format needs a fixed locale; this suppresses the lint warning about String.format
 * without one.
 */
@SuppressLint("DefaultLocale")
public class M6ImageLoader extends ImageLoader {

	private static final String WS_M6_URL = "http://ws.imageservice.example/v1/images/%d?&width=%d&height=%d";

	/**
	 * Image ids that map to bundled drawables; these are set directly and never go through the URL
	 * service or the cache.
	 */
	private static LongSparseArray<Integer> sStaticImageMap = new LongSparseArray<Integer>();
	/**
	 * Shared by every loader instance; it must be initialised through initUrlCache before get or
	 * put is called on it.
	 */
	private static M6UrlCache sImageUrlsCache = new M6UrlCache();
	private static final ImageOptions IMAGE_OPTIONS = new ImageOptions();

	private static final int MSG_URL_PARSED = 13;

	/**
	 * Key is System.identityHashCode of an ImageView and the value is the last image id requested
	 * for that view, so late results for a reused view can be ignored.
	 */
	private final SparseArray<Long> mViewImageIdMap;
	@SuppressLint("HandlerLeak")
	private Handler mUiThreadHandler;

	static {
		sStaticImageMap.put(5933960l, R.drawable.magazine_logo_1245);
		sStaticImageMap.put(5860214l, R.drawable.magazine_logo_1945);
	}

	public M6ImageLoader() {
		mViewImageIdMap = new SparseArray<Long>();

		// A no-argument Handler binds to the Looper of the thread running this constructor, so
		// parsed results are handled on that thread.
		mUiThreadHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_URL_PARSED:
					UrlParsingHolder holder = (UrlParsingHolder) msg.obj;
					// The key uses the bucketed Size, which keeps -1 in one dimension, so it
					// matches the lookup in loadImageInternal.
					sImageUrlsCache.put(holder.mImageId, holder.m6Image, holder.mTargetSize.getWidth(), holder.mTargetSize.getHeight());

					final ImageView imageView = holder.mImageView.get();

					if (imageView != null) {
						final long imageIdToLoad = mViewImageIdMap.get(System.identityHashCode(imageView));

						// A view recycled for another id since the request was made has a
						// different mapped id, so the stale result only fills the cache.
						if (imageIdToLoad == holder.mImageId) {
							loadImage(holder.m6Image.getUrl(), imageView, holder.mImageOptions);
						}
					}

					if (holder.mImageRequestCallback != null) {
						final ImageRequestCallback imageRequestCallback = holder.mImageRequestCallback.get();
						if (imageRequestCallback != null) {
							imageRequestCallback.onImageRequestFinished(holder.m6Image);
						}
					}

					break;
				default:
					break;
				}
			}
		};
	}

	public void loadImage(final INews news, final ImageView imageView, final ImageOptions imageOptions) {
		// These two types carry their own image URL, so they skip id resolution and its cache.
		if (((news.getType() == NewsType.VIDEO) || (news.getType() == NewsType.EXPLAIN_US))) {
			loadImage(news.getImageUrl(imageView.getContext()), imageView, imageOptions);
		} else {
			loadImage(news.getImageId(), imageView, imageOptions);
		}
	}

	public void loadImage(final long imageId, final ImageView imageView) {
		loadImage(imageId, imageView, IMAGE_OPTIONS);
	}

	public void loadImage(final long imageId, final ImageView imageView, final ImageOptions imageOptions) {
		loadImage(imageId, imageView, imageOptions, null);
	}

	/**
	 * Both view and options are required; the view supplies the Context used to initialise the
	 * cache.
	 */
	public void loadImage(final long imageId, final ImageView imageView, final ImageOptions imageOptions, final ImageRequestCallback imageRequestCallback) {
		if (imageView == null) {
			throw new IllegalArgumentException("imageview cannot be null !");
		}
		if (imageOptions == null) {
			throw new IllegalArgumentException("imageOptions cannot be null !");
		}
		initUrlCache(imageView.getContext());
		final Integer imageResourceId = sStaticImageMap.get(imageId);

		if (imageResourceId != null) {
			// la ressource elem etant un petit logo
			// ne safi pas de passer par un ImageLoader
			imageView.setImageResource(imageResourceId);
		} else if (imageOptions.isUseViewTreeObserverEnabled() && !isImageSizeAvailable(imageView, imageOptions)) {
			final ViewTreeObserver vto = imageView.getViewTreeObserver();
			final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout() {
					// The listener is removed before loading so later layout passes don't start
					// the request again.
					imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					loadImageInternal(imageId, imageView, imageOptions, imageRequestCallback);
				}
			};
			vto.addOnGlobalLayoutListener(globalLayoutListener);
		} else {
			loadImageInternal(imageId, imageView, imageOptions, imageRequestCallback);
		}
	}

	private void loadImageInternal(final long imageId, final ImageView imageView, final ImageOptions imageOptions, final ImageRequestCallback imageRequestCallback) {
		int targetWidth = imageOptions.getDesiredWidth();
		int targetHeight = imageOptions.getDesiredHeight();
		// Desired size from the options wins. Otherwise it falls back to the measured view size,
		// then the layout params (which may be negative constants such as wrap_content), then the
		// screen size.
		if (targetWidth <= 0 && targetHeight <= 0) {

			targetWidth = imageView.getWidth();
			targetHeight = imageView.getHeight();

			if (targetWidth <= 0 && targetHeight <= 0) {
				final ViewGroup.LayoutParams params = imageView.getLayoutParams();
				if (params != null) {
					targetWidth = params.width;
					targetHeight = params.height;
				}

				if (targetWidth <= 0 && targetHeight <= 0) {
					final DisplayMetrics displayMetrics = imageView.getContext().getResources().getDisplayMetrics();
					targetWidth = displayMetrics.widthPixels;
					targetHeight = displayMetrics.heightPixels;
				}
			}
		}

		// For example, a view of 1080x600 becomes the height bucket 540, giving Size(-1, 540).
		final Size desiredImageSize = Size.findSize(targetWidth, targetHeight);
		M6Image m6Image = sImageUrlsCache.get(imageId, desiredImageSize.getWidth(), desiredImageSize.getHeight());
		if (m6Image == null) {
			// The placeholder hides the previous bitmap of a reused view while the URL is being
			// resolved.
			if (imageOptions.getPlaceHolder() == NO_PLACE_HOLDER) {
				imageView.setImageBitmap(null);
			} else {
				imageView.setImageResource(imageOptions.getPlaceHolder());
			}
			// Records this id as the latest wanted by the view before the async lookup starts;
			// handleMessage checks it.
			mViewImageIdMap.put(System.identityHashCode(imageView), imageId);
			executeInThreadPool(new ParseImageUrlRunnable(imageId, imageView, imageOptions, desiredImageSize, imageRequestCallback));
		} else {
			if (imageRequestCallback != null) {
				// On a cache hit the callback fires synchronously, before the bitmap load starts.
				imageRequestCallback.onImageRequestFinished(m6Image);
			}
			loadImage(m6Image.getUrl(), imageView, imageOptions);
		}
	}

	/**
	 * Writes the cache to storage only if it has changed since the last save.
	 */
	public static void saveUrlCache(final Context context) {

		sImageUrlsCache.save(context);

	}

	/**
	 * Called on every load; it reads storage only the first time.
	 */
	private static void initUrlCache(Context context) {
		sImageUrlsCache.init(context);
	}

	private class ParseImageUrlRunnable implements Runnable {

		/**
		 * The id, view, options, size and callback are filled here; run adds m6Image and then
		 * hands the holder to the handler as the message object.
		 */
		private UrlParsingHolder mUrlParsingHolder = new UrlParsingHolder();

		public ParseImageUrlRunnable(long imageId, ImageView imageView, ImageOptions imageOptions, Size targetSize, ImageRequestCallback imageRequestCallback) {
			mUrlParsingHolder.mImageId = imageId;
			// Weak references let a pending request avoid keeping the view or callback alive.
			mUrlParsingHolder.mImageView = new WeakReference<ImageView>(imageView);
			mUrlParsingHolder.mImageOptions = imageOptions;
			mUrlParsingHolder.mTargetSize = targetSize;
			mUrlParsingHolder.mImageRequestCallback = imageRequestCallback != null ? new WeakReference<ImageRequestCallback>(imageRequestCallback) : null;
		}

		@Override
		public void run() {

			final M6ImageUrlParser parser = new M6ImageUrlParser();
			try {
				// Locale.US keeps the formatted numbers in ASCII digits.
				final String wsImageUrl = String.format(Locale.US, WS_M6_URL, mUrlParsingHolder.mImageId, mUrlParsingHolder.mTargetSize.getWidth(), mUrlParsingHolder.mTargetSize.getHeight());
				parser.parse(HttpUtils.get(wsImageUrl));
				mUrlParsingHolder.m6Image = parser.getResult();
				Message msg = mUiThreadHandler.obtainMessage();
				msg.what = MSG_URL_PARSED;
				msg.obj = mUrlParsingHolder;
				mUiThreadHandler.sendMessage(msg);
			} catch (IOException e) {
				// Fail :-(
			}
		}
	}

	private static class UrlParsingHolder {
		long mImageId;
		M6Image m6Image;
		ImageOptions mImageOptions;
		Size mTargetSize;
		WeakReference<ImageView> mImageView;
		WeakReference<ImageRequestCallback> mImageRequestCallback;
	}

	private static class Size {
		/**
		 * Ascending pixel buckets; a request is always snapped to one of these.
		 */
		private static int[] sSizeLimits = { 320, 540, 720, 1280, 1920 };
		/**
		 * Each array holds one Size per bucket with -1 in the other dimension, so sizes can be
		 * shared and compared by key.
		 */
		private static Size[] sWidthSizes = new Size[sSizeLimits.length];
		private static Size[] sHeightSizes = new Size[sSizeLimits.length];

		static {
			for (int i = 0; i < sSizeLimits.length; i++) {
				sWidthSizes[i] = new Size(sSizeLimits[i], -1);
			}
			for (int i = 0; i < sSizeLimits.length; i++) {
				sHeightSizes[i] = new Size(-1, sSizeLimits[i]);
			}
		}

		private int width = -1;
		private int height = -1;

		private Size(int width, int height) {
			this.width = width;
			this.height = height;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}

		private int getDimen() {
			// Returns whichever dimension is set; the other is -1.
			return width == -1 ? height : width;
		}

		/**
		 * Height wins whenever it is positive; width is used only when height is 0 or less (unset,
		 * or a layout param such as wrap_content). The returned Size keeps -1 for the other
		 * dimension.
		 */
		public static Size findSize(int width, int height) {
			final Size size;
			if (height > 0) {
				size = findSize(sHeightSizes, height);
			} else {
				size = findSize(sWidthSizes, width);
			}
			return size;
		}

		private int getDelta(int dimen) {
			return Math.abs(getDimen() - dimen);
		}

		/**
		 * The limits ascend, so deltas fall and then rise. The scan stops at the first rise and
		 * steps back one. For 600: 280, then 60, then 120 stops and gives 540. For 100 it gives
		 * 320, and above 1920 it gives 1920.
		 */
		private static Size findSize(Size[] sizes, int dimen) {

			int sizeDelta = Integer.MAX_VALUE;
			Size size = sizes[0];

			for (int i = 0; i < sizes.length; i++) {
				size = sizes[i];
				// Uses a strict comparison, so a tie keeps scanning. For 630, 540 and 720 both
				// differ by 90, and 720 is chosen.
				if (size.getDelta(dimen) > sizeDelta) {
					size = sizes[i > 0 ? i - 1 : i];
					break;
				}
				sizeDelta = size.getDelta(dimen);
			}
			return size;
		}

		@Override
		public String toString() {
			return "Size [width=" + width + ", height=" + height + "]";
		}

	}

	public interface ImageRequestCallback {
		void onImageRequestFinished(M6Image m6Image);
	}
}
