/*
 * Loads remote images into ImageViews from a memory cache, a disk cache or a chosen file, or the
 * network. A request on the UI thread works out a target size, tags the view with a key made of
 * url and size, and posts that key to a background HandlerThread for a memory-cache lookup. The
 * UI-thread handler then shows a hit or, on a miss, shows the placeholder and queues a download on
 * a fixed thread pool. The download caches its bitmap and reports back to that handler, which
 * passes the result to the shared pending-loadings manager. Caches, pool and handlers are static
 * and shared; only the cancel flag belongs to each loader.
 */
package com.sollevia.m6info.imageloader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.sollevia.common.util.BitmapUtils;
import com.sollevia.common.util.DebugLog;
import com.sollevia.common.util.diskcache.FastLimitedDiskCache;
import com.sollevia.common.util.diskcache.Md5FileNameGenerator;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressLint( "DefaultLocale" )
public class ImageLoader {
	// config cache disque
	private static final String IMAGELOADER_DEBUG_TAG = "img_loader";
	/**
	 * Limits handed to FastLimitedDiskCache: 25 * 1024 * 1024 = 26214400 bytes and 550 files.
	 */
	private static final int MAX_DISK_CACHE_SIZE = 25 * 1024 * 1024;
	private static final int MAX_DISK_CACHE_FILE_COUNT = 550;

	// config cache memoire et ordre de sauvegarde du cache bitmap sur disque
	private static final Bitmap.CompressFormat BITMAP_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;
	/**
	 * Bitmaps go to the disk cache and to a desired file as PNG; PNG is lossless, so Android
	 * ignores this quality value.
	 */
	private static final int BITMAP_COMPRESS_QUALITY = 90;

	/**
	 * Sentinel for ImageOptions.getPlaceHolder meaning no resource: the view's bitmap is cleared
	 * instead of a drawable being shown.
	 */
	public static final int NO_PLACE_HOLDER = -1;

	private static final String SEPARATOR = "##";
	private static final String SIZE = "%s%sw=%d&h=%d";

	// cache results memory
	private static FastLimitedDiskCache sDiskCache;
	/**
	 * Keyed by the size-suffixed key and created by the first constructor call; null until then,
	 * which is why purgeBitmapMemoryCache checks it.
	 */
	private static BitmapLruCache sBitmapCache;

	// Debug logging is disabled by default
	private static boolean sDebugLoggingEnabled = false;

	// pending request loadings
	private static PendingLoadingsManager sPendingLoadingsManager = new PendingLoadingsManager();

	// threadpool
	private static final int MAX_THREADS = 15;
	/**
	 * Core and maximum sizes are equal and the queue is unbounded, so when every thread is busy
	 * new tasks wait in the queue rather than being rejected.
	 */
	private static ThreadPoolExecutor sThreadPool;

	// uiThread
	private static UIThreadHandler sUiThreadHandler = null;

	// cache handler
	private static CacheHandler sCacheHandler;
	private static HandlerThread sHandlerThread;

	/**
	 * Read by the download tasks this loader creates; once set it is never reset, so every later
	 * download started through this loader reports failure.
	 */
	private AtomicBoolean isCanceled = new AtomicBoolean( false );

	// cache
	private static int sMaxBitmapMemoryCacheSize = 5000000;

	static {
		// Started in the static initializer so CacheHandler can bind to its looper before any
		// instance exists; getLooper waits until the started thread has a looper.
		sHandlerThread = new HandlerThread( "CacheHandlerThread" );
		sHandlerThread.start();
		sCacheHandler = new CacheHandler( sHandlerThread.getLooper() );
	}

	public ImageLoader() {
		// The pool and memory cache are built only on the first construction; later loaders reuse
		// them.
		if ( sThreadPool == null ) {
			// Three threads per core plus two, capped at MAX_THREADS: 4 cores give 14, 8 cores
			// give 26, which is cut to 15.
			int threads = ( Runtime.getRuntime().availableProcessors() * 3 + 2 );
			if ( threads > MAX_THREADS ) {
				threads = MAX_THREADS;
			}
			sThreadPool = new ThreadPoolExecutor( threads, threads, 0, TimeUnit.MILLISECONDS,
					new LinkedBlockingQueue<Runnable>(), new ImageLoaderThreadFactory() );

			// init memory cache
			long maxMemory;
			// The memory budget is a fraction of the maximum heap, one seventh before Honeycomb
			// and one fifth from then on: a 64 MiB heap gives 67108864 / 5 = 13421772.
			if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ) {
				maxMemory = Runtime.getRuntime().maxMemory() / 7;
			} else {
				maxMemory = Runtime.getRuntime().maxMemory() / 5;
			}
			sMaxBitmapMemoryCacheSize = (int) maxMemory;
			debugLog( "max image cache size : " + sMaxBitmapMemoryCacheSize );
			sBitmapCache = new BitmapLruCache( sMaxBitmapMemoryCacheSize );
		}
		// The no-argument Handler binds to the Looper of the calling thread, so the first
		// ImageLoader must be built on the main thread. The downloads it starts check the cancel
		// flag of the loader that asked for each image.
		if ( sUiThreadHandler == null ) {
			sUiThreadHandler = new UIThreadHandler();
		}
	}

	/**
	 * Only the download path reads the flag, so memory-cache hits are still shown after cancel and
	 * queued tasks from this loader report failure instead of loading.
	 */
	public void cancel() {
		isCanceled.set( true );
	}

	private static class ImageLoaderThreadFactory implements ThreadFactory {
		/**
		 * Thread.NORM_PRIORITY - 1 is 4, so pool threads run below the default priority.
		 */
		private static final int PRIORITY = Thread.NORM_PRIORITY - 1;
		/**
		 * Shared by all factories so each pool gets its own number in thread names, as in
		 * "imageloader thread pool-1-thread-1".
		 */
		private static final AtomicInteger poolNumber = new AtomicInteger( 1 );
		private final ThreadGroup group;
		private final AtomicInteger threadNumber = new AtomicInteger( 1 );
		private final String namePrefix;

		public ImageLoaderThreadFactory() {
			SecurityManager s = System.getSecurityManager();
			// Uses the security manager's thread group when one is installed, else the creating
			// thread's group.
			group = ( s != null ) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
			namePrefix = "imageloader thread pool-" + poolNumber.getAndIncrement() + "-thread-";
		}

		@Override
		public Thread newThread( Runnable r ) {
			// A stack size of 0 lets the VM use its default.
			Thread t = new Thread( group, r, namePrefix + threadNumber.getAndIncrement(), 0 );
			// New threads inherit daemon status and priority from the creating thread, so both are
			// reset here.
			if ( t.isDaemon() )
				t.setDaemon( false );
			if ( t.getPriority() != PRIORITY )
				t.setPriority( PRIORITY );
			return t;
		}
	}

	/**
	 * Static switch read by debugLog; it applies to every loader.
	 */
	public static void enableDebugLogging( boolean enable ) {
		sDebugLoggingEnabled = enable;
	}

	/**
	 * Load image for the given url inside the given imageview, with the given options This method has to be called inside the UI Thread
	 * 
	 * @param imageUrl
	 * @param imageView
	 * @param imageOptions
	 */
	public void loadImage( final String imageUrl, final ImageView imageView, final ImageOptions imageOptions ) {
		if ( imageView == null ) {
			throw new IllegalArgumentException( "imageview cannot be null !" );
		}

		if ( imageOptions == null ) {
			throw new IllegalArgumentException( "imageOptions cannot be null !" );
		}

		// An empty or null url fails at once, with no caching or download: clearing the tag stops
		// an earlier response from landing in this view, and the placeholder or an empty image is
		// shown.
		if ( TextUtils.isEmpty( imageUrl ) ) {
			DebugLog.e( "image is null or empty" );
			imageView.setTag( null );
			if ( imageOptions.getPlaceHolder() == NO_PLACE_HOLDER ) {
				imageView.setImageBitmap( null );
			} else {
				imageView.setImageResource( imageOptions.getPlaceHolder() );
			}
			if ( imageOptions.getImageLoadedCallBack() != null ) {
				imageOptions.getImageLoadedCallBack().onImageLoadingFailed( imageView, imageUrl );
			}
			return;
		}

		// When asked, and no size is known yet, loading waits for the next global layout so the
		// laid-out size can be used; the listener removes itself first so it runs once.
		if ( imageOptions.isUseViewTreeObserverEnabled() && !isImageSizeAvailable( imageView, imageOptions ) ) {
			ViewTreeObserver observer = imageView.getViewTreeObserver();
			observer.addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					imageView.getViewTreeObserver().removeGlobalOnLayoutListener( this );
					loadImageInternal( imageUrl, imageView, imageOptions );
				}
			} );
		} else {
			loadImageInternal( imageUrl, imageView, imageOptions );
		}
	}

	private void loadImageInternal( final String imageUrl, final ImageView imageView, final ImageOptions imageOptions ) {
		// The disk cache needs a Context, so it is built lazily on the first request rather than
		// in the constructor.
		initDiskCache( imageView.getContext() );
		int targetWidth = imageOptions.getDesiredWidth();
		int targetHeight = imageOptions.getDesiredHeight();

		// determine desired width and height
		if ( targetWidth <= 0 && targetHeight <= 0 ) {
			// Size is chosen in order: options, the view's laid-out size, its layout params, then
			// the screen; each step runs only while both width and height are 0 or less, so one
			// positive dimension stops the search.
			targetWidth = imageView.getWidth(); // Get actual image width
			targetHeight = imageView.getHeight(); // Get actual image height
			if ( targetWidth <= 0 && targetHeight <= 0 ) {
				ViewGroup.LayoutParams lp = imageView.getLayoutParams();
				if ( lp != null ) {
					// MATCH_PARENT (-1) and WRAP_CONTENT (-2) are negative, so if both are such
					// values the screen fallback below is used.
					targetWidth = lp.width;
					targetHeight = lp.height;
				}

				if ( targetWidth <= 0 && targetHeight <= 0 ) { // No usable layout size, fall back to the screen size
					DisplayMetrics metrics = imageView.getContext().getResources().getDisplayMetrics();
					// A 1080 x 1920 screen gives the key suffix w=1080&h=1920.
					targetWidth = metrics.widthPixels;
					targetHeight = metrics.heightPixels;
				}
			}
		}

		debugLog( String.format( "imageview size : ( %d; %d )", targetWidth, targetHeight ) );

		// The same url at two sizes gets two keys, so each size is cached and downloaded
		// separately.
		String imageNameWithSize = getImageNameWithSize( imageUrl, targetWidth, targetHeight );
		// The tag lets the UI handler drop a cached result meant for an older request once the
		// view is reused for another image.
		imageView.setTag( imageNameWithSize );
		// The memory lookup runs on the cache thread; its reply always comes back through
		// UIThreadHandler.
		sCacheHandler.checkBitmapInMemoryCache( this, imageView, imageNameWithSize, imageOptions, targetWidth, targetHeight );
	}

	protected void executeInThreadPool( Runnable task ) {
		sThreadPool.execute( task );
	}

	/**
	 * Retourne true si la largeur || la hauteur de l'imageview est disponible
	 * 
	 * @param imageView
	 * @param imageOptions
	 * @return
	 */
	protected boolean isImageSizeAvailable( ImageView imageView, ImageOptions imageOptions ) {
		// Same order as loadImageInternal without the screen fallback; true when any step gives a
		// positive width or height, so layout params of MATCH_PARENT or WRAP_CONTENT alone count
		// as unavailable.
		int targetWidth = imageOptions.getDesiredWidth();
		int targetHeight = imageOptions.getDesiredHeight();

		// determine desired width and height
		if ( targetWidth <= 0 && targetHeight <= 0 ) {
			targetWidth = imageView.getWidth(); // Get actual image width
			targetHeight = imageView.getHeight(); // Get actual image height
			if ( targetWidth <= 0 && targetHeight <= 0 ) {
				ViewGroup.LayoutParams lp = imageView.getLayoutParams();
				if ( lp != null ) {
					targetWidth = lp.width;
					targetHeight = lp.height;
				}
			}
		}

		return ( targetWidth > 0 || targetHeight > 0 );
	}

	@SuppressLint( "HandlerLeak" )
	private class UIThreadHandler extends Handler {
		private static final int MSG_ERROR_BITMAP = 11;
		private static final int MSG_IMAGE_CACHE_RESPONSE = 12;
		private static final int MSG_SET_BITMAP = 10;

		@Override
		public void handleMessage( Message msg ) {
			switch ( msg.what ) {
			case MSG_ERROR_BITMAP:
				// Download results carry only the key and the bitmap; no view is touched in these
				// two cases.
				String url = (String) msg.obj;
				sPendingLoadingsManager.bitmapLoadingFailed( url );
				break;
			case MSG_SET_BITMAP:
				RequestHolder result = (RequestHolder) msg.obj;
				sPendingLoadingsManager.bitmapLoaded( result.imageUrl, result.bmp );
				break;
			case MSG_IMAGE_CACHE_RESPONSE:
				RequestHolder resultMessage = (RequestHolder) msg.obj;
				Bitmap bitmap = resultMessage.bmp;
				if ( bitmap != null ) {
					// A hit is shown only if the view is still tagged with this key; a view reused
					// for another url, or cleared by an empty url, keeps its current image.
					if ( resultMessage.imageView.getTag() instanceof String
							&& TextUtils.equals( resultMessage.imageUrl, (String) resultMessage.imageView.getTag() ) ) {
						resultMessage.imageView.setImageBitmap( bitmap );
						if ( resultMessage.imageOptions.getAnimation() != null ) {
							resultMessage.imageView.setAnimation( resultMessage.imageOptions.getAnimation() );
						}
					}
					// The success callback runs for every hit, even when the tag no longer matched
					// and nothing was set.
					if ( resultMessage.imageOptions.getImageLoadedCallBack() != null ) {
						resultMessage.imageOptions.getImageLoadedCallBack().onImageLoaded( resultMessage.imageView, resultMessage.imageUrl );
					}
				} else {
					// Miss: the placeholder is shown, or the view is cleared, while the download
					// runs.
					if ( resultMessage.imageOptions.getPlaceHolder() == NO_PLACE_HOLDER ) {
						resultMessage.imageView.setImageBitmap( null );
					} else {
						resultMessage.imageView.setImageResource( resultMessage.imageOptions.getPlaceHolder() );
					}
					// A task is queued only when addPendingLoading returns true, so a request it
					// declines starts no second download. The task is built on the requesting
					// loader, so that loader's cancel flag applies.
					if ( sPendingLoadingsManager.addPendingLoading( resultMessage.imageUrl, resultMessage.imageView, resultMessage.imageOptions ) ) {
						sThreadPool.execute( resultMessage.loader.new LoadImageRunnable( resultMessage.imageUrl, resultMessage.imageView, resultMessage.targetWidth,
								resultMessage.targetHeight, resultMessage.imageOptions.isUseDiskCache(), resultMessage.imageOptions.getDesiredFile() ) );
					}
				}
				break;
			default:
				break;
			}
		}

		/**
		 * Called from pool threads; the message carries the key over to this handler's thread.
		 */
		public void loadingError( String url ) {
			Message msg = obtainMessage();
			msg.what = MSG_ERROR_BITMAP;
			msg.obj = url;
			sendMessage( msg );
		}

		/**
		 * Builds a holder with only the bitmap and the key; view, options and sizes stay unset.
		 */
		public void showBitmap( Bitmap bitmap, String imageUrl ) {
			RequestHolder result = new RequestHolder();
			result.bmp = bitmap;
			result.imageUrl = imageUrl;

			final Message msg = obtainMessage();
			msg.what = MSG_SET_BITMAP;
			msg.obj = result;
			sendMessage( msg );
		}

		public void initiateImageLoading( RequestHolder result ) {
			final Message msg = obtainMessage();
			msg.what = MSG_IMAGE_CACHE_RESPONSE;
			msg.obj = result;
			sendMessage( msg );
		}
	}

	/**
	 * <li>1: get bitmap from memory cache and send it to the ui thread</li>
	 */
	private static class CacheHandler extends Handler {

		private static final int MSG_GET_BITMAP_FROM_CACHE = 1;

		public CacheHandler( Looper looper ) {
			super( looper );
		}

		@Override
		public void handleMessage( Message msg ) {
			switch ( msg.what ) {
			case MSG_GET_BITMAP_FROM_CACHE:
				RequestHolder message = (RequestHolder) msg.obj;
				// The holder is forwarded whether or not a bitmap was found; a null bmp sends the
				// UI handler down the miss path.
				message.bmp = sBitmapCache.get( message.imageUrl );
				sUiThreadHandler.initiateImageLoading( message );
				break;
			default:
				break;
			}
		}

		/**
		 * imageName is the size-suffixed key; everything the reply needs to build a download task
		 * travels in one RequestHolder.
		 */
		public void checkBitmapInMemoryCache( ImageLoader loader, ImageView imageView, String imageName, ImageOptions imageOptions, int targetWidth, int targetHeight ) {
			Message msg = obtainMessage();
			RequestHolder content = new RequestHolder();
			content.loader = loader;
			content.imageUrl = imageName;
			content.imageView = imageView;
			content.targetHeight = targetHeight;
			content.targetWidth = targetWidth;
			content.imageOptions = imageOptions;

			msg.what = MSG_GET_BITMAP_FROM_CACHE;
			msg.obj = content;
			sendMessage( msg );
		}
	}

	/**
	 * Clears in-memory bitmaps for all loaders and leaves the disk cache alone; does nothing
	 * before the first loader is constructed.
	 */
	public static void purgeBitmapMemoryCache() {
		debugLog( "purgeBitmapMemoryCache" );
		if ( sBitmapCache != null ) {
			sBitmapCache.evictAll();
		}
	}

	private static void debugLog( String message ) {
		if ( sDebugLoggingEnabled ) {
			Log.d( IMAGELOADER_DEBUG_TAG, message );
		}
	}

	/**
	 * One holder serves as both request and reply; imageUrl holds the size-suffixed key, not the
	 * plain url.
	 */
	private static class RequestHolder {
		ImageLoader loader;
		String imageUrl;
		Bitmap bmp;
		int targetHeight;
		int targetWidth;
		ImageView imageView;
		ImageOptions imageOptions;
	}

	/**
	 * retourne le bitmap s'il est disponible en disque cache ou sur le web
	 */
	private class LoadImageRunnable implements Runnable {

		/**
		 * Size-suffixed key; the plain url is recovered before the network fetch.
		 */
		private String mImageUrl;
		/**
		 * The task does not keep the view alive. If the view is collected before the task runs,
		 * nothing is loaded and the load is reported as failed.
		 */
		private WeakReference<ImageView> mImageViewRef;
		private int mWidth;
		private int mHeight;
		private boolean mUseDiskCache;
		/**
		 * When set, the image is read from and saved to this file instead of being looked up in
		 * the disk cache.
		 */
		private File mDesiredFile;

		public LoadImageRunnable( String imageUrl, ImageView imageView, int targetWidth, int targetHeight, boolean useDiskCache, File desiredFile ) {
			mImageUrl = imageUrl;
			mImageViewRef = new WeakReference<ImageView>( imageView );
			mWidth = targetWidth;
			mHeight = targetHeight;
			mUseDiskCache = useDiskCache;
			mDesiredFile = desiredFile;
		}

		@Override
		public void run() {
			Bitmap bmp = null;
			// Loading is skipped entirely if this loader is canceled or the view has been
			// collected.
			if ( !isCanceled.get() && mImageViewRef.get() != null ) {
				// A desired file takes precedence over the useDiskCache option.
				if ( mDesiredFile == null ) {
					bmp = loadBitmap( mImageUrl, mUseDiskCache, mWidth, mHeight );
				} else {
					bmp = loadBitmapWithFile( mImageUrl, mDesiredFile, mWidth, mHeight );
				}
			}
			// A null result, a skipped load or a cancel posts loadingError, so the pending entry is
			// always removed and a later request for this url starts a new load. A disk cache write
			// already done stays.
			if ( bmp == null || isCanceled.get() ) {
				sUiThreadHandler.loadingError( mImageUrl );
			} else {
				// Cached before posting, so a request that arrives after this point finds the
				// bitmap in memory.
				putBitmapInMemoryCache( mImageUrl, bmp );
				sUiThreadHandler.showBitmap( bmp, mImageUrl );
			}
		}

	}

	/**
	 * Tries the disk cache first when enabled, then the network; the cancel check between them
	 * lets a canceled loader skip the download.
	 */
	private Bitmap loadBitmap( String imageNameWithSize, boolean useDiskCache, int width, int height ) {
		Bitmap bmp = null;
		if ( useDiskCache ) {
			debugLog( "Getting image from disk cache" );
			bmp = getBitmapFromDiskCache( imageNameWithSize );
			if ( isCanceled.get() ) {
				return null;
			}
		}

		if ( bmp == null ) {
			debugLog( "Loading image from web" );
			String imageUrl = removeSizeInformations( imageNameWithSize );
			// The network fetch uses the plain url; width and height are passed to BitmapUtils.
			bmp = BitmapUtils.getBitmapFromUrl( imageUrl, width, height );

			// put bitmap in cache
			if ( useDiskCache ) {
				if ( bmp != null ) {
					// Only a successful download is written back, under the sized key.
					putBitmapInDiskCache( imageNameWithSize, bmp );
				}
			}
		}
		return bmp;
	}

	/**
	 * A read failure leaves bmp null and falls through to the network; a downloaded bitmap is then
	 * written to both the disk cache and the given file, whatever useDiskCache says.
	 */
	private Bitmap loadBitmapWithFile( String imageNameWithSize, File file, int width, int height ) {
		Bitmap bmp = null;
		if ( file.exists() ) {
			debugLog( "Getting image from file " + file.getAbsolutePath() );
			try {
				bmp = BitmapUtils.getBitmapFromFile( file );
			} catch ( IOException e ) {
				e.printStackTrace();
			}
			if ( isCanceled.get() ) {
				return null;
			}
		}

		if ( bmp == null ) {
			debugLog( "Loading image from web" );
			String imageUrl = removeSizeInformations( imageNameWithSize );
			bmp = BitmapUtils.getBitmapFromUrl( imageUrl, width, height );

			// put bitmap in cache
			if ( bmp != null ) {
				putBitmapInDiskCache( imageNameWithSize, bmp );
				try {
					BitmapUtils.saveBitmapToFile( file, bmp, BITMAP_COMPRESS_FORMAT, BITMAP_COMPRESS_QUALITY );
				} catch ( IOException e ) {
					e.printStackTrace();
				}
			}
		}
		return bmp;
	}

	// image url : http://.../xx##w=100&h=200
	private static String removeSizeInformations( String modifiedUrl ) {
		int indexOfSeparator = modifiedUrl.indexOf( SEPARATOR );
		if ( indexOfSeparator != -1 ) {
			return modifiedUrl.substring( 0, indexOfSeparator );
		} else {
			return modifiedUrl;
		}
	}

	private static String getImageNameWithSize( String imageName, int width, int height ) {
		// The suffix is left off only when both are -1; with desired width 100 and no height the
		// key ends in w=100&h=-1.
		if ( width != -1 || height != -1 ) {
			return String.format( SIZE, imageName, SEPARATOR, width, height );
		} else {
			return imageName;
		}
	}

	/**
	 * appel utils getImage from disk
	 * 
	 * @param src
	 * @return
	 */
	private Bitmap getBitmapFromDiskCache( String src ) {
		Bitmap result = null;
		File file = sDiskCache.get( src );
		// The File returned for the key may not exist yet, so it is decoded only if present; a
		// decode IOException leaves the result null.
		if ( file.exists() ) {
			try {
				result = BitmapUtils.getBitmapFromFile( file );
			} catch ( IOException e ) {
				e.printStackTrace();
			}
		}
		return result;
	}

	private void putBitmapInDiskCache( String src, Bitmap result ) {
		try {
			// The file is written first and registered with put only after the write succeeds; an
			// IOException skips put.
			File file = sDiskCache.get( src );
			BitmapUtils.saveBitmapToFile( file, result, BITMAP_COMPRESS_FORMAT, BITMAP_COMPRESS_QUALITY );
			sDiskCache.put( src, file );
		} catch ( IOException e ) {
			e.printStackTrace();
		}
	}

	private static void putBitmapInMemoryCache( String key, Bitmap bitmap ) {
		sBitmapCache.put( key, bitmap );
	}

	private static Bitmap getBitmapFromMemoryCache( String key ) {
		return sBitmapCache.get( key );
	}

	private void initDiskCache( Context context ) {
		if ( sDiskCache == null ) {
			// Built once, with the size and count limits above; later calls keep the first
			// instance and its Context.
			sDiskCache = new FastLimitedDiskCache( context, new Md5FileNameGenerator(), MAX_DISK_CACHE_SIZE, MAX_DISK_CACHE_FILE_COUNT );
		}
	}
}
