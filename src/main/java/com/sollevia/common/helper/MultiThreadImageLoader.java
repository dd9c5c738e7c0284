/*
 * Loads images by URL into ImageViews, or hands them to callbacks, checking a process-wide
 * soft-reference memory cache first, then a disk cache, then the network on a shared fixed thread
 * pool. A request is keyed by its URL plus an optional "##w=..&h=.." size suffix, so one URL at
 * two sizes is cached twice. loadImage records each waiting view in sPendingLoadings and starts
 * one worker per key; the worker posts its result to sUiThreadHandler, which fills the memory
 * cache and serves every waiting view and callback. Each view's tag holds the key it last asked
 * for, and a result is drawn only into a view whose tag still matches. Worker threads never read
 * or write the two static maps; only loadImage, the cache queries and the handler do.
 */
package com.sollevia.common.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.sollevia.common.util.BitmapUtils;
import com.sollevia.common.util.DebugLog;
import com.sollevia.common.util.diskcache.FastLimitedDiskCache;
import com.sollevia.common.util.diskcache.Md5FileNameGenerator;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Instances differ only in their cancel flag; the pool, caches and pending map are static, so
 * every instance shares them, and a load started by one instance also serves views queued by
 * another.
 */
@SuppressLint("DefaultLocale")
// We don't care about localized Strings here, because they are only used for internal use
public class MultiThreadImageLoader {

    /**
     * The empty imageView will displayed empty, WARNING : if you use imageRecycling (listView),
     * you won't have any images displayed after scrolling because of the order of execution calling
     * setImageBitmap(null) and running bitmap on another thread
     */
    public static final int NO_PLACE_HOLDER = -1;
    /**
     * The empty imageView will keep the old image, WARNING : if you use imageRecycling (listView),
     * you will see the image recycling while loading new images after scrolling
     */
    public static final int NO_PLACE_HOLDER_KEEP_IMAGE = -2;

    /**
     * AlphaAnimation.setDuration reads this as milliseconds for the fade-in variants.
     */
    private static final long FADE_IN_ANIMATION_DURATION = 500;

    /**
     * Upper bound for the pool size computed in the constructor.
     */
    private static final int MAX_THREADS = 7;

    /**
     * Marks where the size suffix starts in a cache key; removeSizeInformations cuts at its first
     * occurrence, so a URL that itself contains "##" would be shortened there before download.
     */
    private static final String SEPARATOR = "##";
    /**
     * Example: "img.png", 200, 100 gives "img.png##w=200&h=100"; String.format uses the default
     * locale for the digits.
     */
    private static final String SIZE = "%s%sw=%d&h=%d";
    /**
     * Gates debugLog only; DebugLog.e calls are not affected.
     */
    private static boolean sDebugLoggingEnabled = false;
    /**
     * Message codes for sUiThreadHandler: a finished ImageView load, a failed one, and a result
     * for a loadBitmap callback.
     */
    private static final int MSG_SET_BITMAP = 10;
    private static final int MSG_ERROR_BITMAP = 11;
    private static final int MSG_BITMAP_LOADED = 12;
    /**
     * Created lazily by initDiskCache from the first Context it sees and then reused; later
     * contexts are ignored.
     */
    private static FastLimitedDiskCache sDiskCache;
    /**
     * Maps a key to every ImageHolder waiting on it. A key is present only while a
     * LoadImageRunnable for it is queued or running, which is how duplicate requests are merged;
     * the handler removes the entry on both success and failure.
     */
    private static HashMap<String, List<ImageHolder>> sPendingLoadings = new HashMap<String, List<ImageHolder>>();
    /**
     * The garbage collector may clear these soft references under memory pressure; a cleared entry
     * reads as a miss, but its key stays in the map.
     */
    private static HashMap<String, SoftReference<Bitmap>> sBitmapCache = new HashMap<String, SoftReference<Bitmap>>();
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that initializes this
     * class, so messages are handled there. Because the maps are changed here and in loadImage
     * without locks, those calls rely on running on that same thread.
     */
    private static Handler sUiThreadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SET_BITMAP:
                    ResultHolder result = (ResultHolder) msg.obj;
                    // Caching before the callbacks run means a request for the same key made from
                    // inside a callback below hits memory instead of starting another load.
                    sBitmapCache.put(result.imageUrl, new SoftReference<Bitmap>(result.bmp));

                    // Taking the list out ends the pending state for this key, so a later miss
                    // starts a new worker.
                    List<ImageHolder> imageViews = sPendingLoadings.remove(result.imageUrl);
                    for (ImageHolder imageHolder : imageViews) {
                        ImageView imageView = imageHolder.getImageView();

                        // The weak reference may have been cleared; then only the callback runs,
                        // with a null view.
                        if (imageView != null) {
                            // setBitmap draws only if the view's tag still equals this key, so a
                            // view rebound to another URL keeps its newer request.
                            setBitmap(imageView, result.imageUrl, result.bmp, imageHolder.getAnimation());
                        }

                        // The callback runs even when setBitmap skipped the view because its tag
                        // had changed.
                        ImageLoadedCallBack callBack = imageHolder
                                .getImageLoadedCallBack();
                        if (callBack != null) {
                            callBack.onImageLoaded(imageView, result.imageUrl);
                        }
                    }
                    break;
                case MSG_ERROR_BITMAP:
                    // On failure the views are not touched: they keep whatever placeholder
                    // loadImage set, and their tags still hold the key.
                    String url = (String) msg.obj;
                    imageViews = sPendingLoadings.remove(url);
                    for (ImageHolder imageHolder : imageViews) {
                        ImageView imageView = imageHolder.getImageView();
                        ImageLoadedCallBack callBack = imageHolder
                                .getImageLoadedCallBack();
                        if (callBack != null) {
                            callBack.onImageLoadingFailed(imageView, url);
                        }
                    }
                    break;
                case MSG_BITMAP_LOADED:
                    // The bitmap may be null, and it is not put in the memory cache, so loadBitmap
                    // results are cached only on disk.
                    BitmapResultHolder resultHolder = (BitmapResultHolder) msg.obj;
                    resultHolder.bitmapLoadedCallback.onBitmapLoaded(resultHolder.bitmap,
                            resultHolder.imageUrl);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Buffer size in bytes for the disk cache streams.
     */
    private static final int IO_BUFFER_SIZE = 8 * 1024;
    private static final int BITMAP_COMPRESS_QUALITY = 90;
    /**
     * The decoded bitmap is re-encoded for disk, so the stored file is PNG whatever format was
     * downloaded.
     */
    private static final Bitmap.CompressFormat BITMAP_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;
    /**
     * One pool shared by all instances, created by the first constructor call; cancel leaves it
     * running.
     */
    private static ThreadPoolExecutor sThreadPool;

    /**
     * Read by worker threads, hence atomic; nothing resets it, so once cancel is called this
     * instance stops loading for good.
     */
    private AtomicBoolean isCanceled = new AtomicBoolean(false);

    public MultiThreadImageLoader() {
        if (sThreadPool == null) {
            // Example: 2 processors give 2*2+1 = 5 threads; 4 processors give 9, which is cut to
            // 7.
            int maxThreads = Runtime.getRuntime().availableProcessors() * 2 + 1;
            if (maxThreads > MAX_THREADS) {
                maxThreads = MAX_THREADS;
            }
            // newFixedThreadPool returns a ThreadPoolExecutor, so the cast holds; its queue is
            // unbounded, so extra requests wait instead of being rejected.
            sThreadPool = (ThreadPoolExecutor) Executors.newFixedThreadPool(maxThreads);
        }
    }

    /**
     * @param context no longer used
     * @deprecated use {@link MultiThreadImageLoader#MultiThreadImageLoader()}
     */
    @Deprecated
    public MultiThreadImageLoader(Context context) {
        this();
    }

    /**
     * Queued workers check the flag before loading and after the disk read; LoadImageRunnable then
     * reports failure, which clears its pending entry. A download already in progress still runs
     * to the end and may still be written to disk, but its result is reported as a failure.
     */
    public void cancel() {
        // do not call shutdownNow on the threadpool it would affect every instance.
        isCanceled.set(true);
    }

    public static void enableDebugLogging(boolean enable) {
        sDebugLoggingEnabled = enable;
    }

    /**
     * @deprecated use {@link #loadImage(String, ImageView, Animation, boolean, int)}
     */
    @Deprecated
    public void loadImage(String imageUrl, ImageView imageView) {
        // Full size, disk cache on, no callback, keeping the current image while loading.
        loadImage(imageUrl, imageView, null, true, null, true, NO_PLACE_HOLDER_KEEP_IMAGE);
    }

    /**
     * @deprecated use {@link #loadImageThumb(String, ImageView, int, int, boolean, int)}
     */
    @Deprecated
    public void loadImageThumb(String imageUrl, ImageView imageView, int width, int height) {
        // Fixed thumb size, routed through the eight-argument overload, which keeps the old image
        // while loading.
        loadImage(imageUrl, imageView, null, true, width, height, false, null);
    }

    /**
     * @deprecated use {@link #loadImage(String, ImageView, Animation, boolean, int)}
     */
    @Deprecated
    public void loadImageWithAnimation(String imageUrl, ImageView imageView, Animation animation) {
        // Passing -1, -1 makes the private loadImage derive the size from the view.
        loadImage(imageUrl, imageView, animation, true, -1, -1, false, null);
    }

    /**
     * @deprecated use {@link #loadImage(String, ImageView, Animation, boolean, int)}
     */
    @Deprecated
    public void loadImageWithAnimation(String imageUrl, ImageView imageView, Animation animation,
            int width, int height) {
        loadImage(imageUrl, imageView, animation, true, width, height, false, null);
    }

    /**
     * @deprecated use {@link #loadImage(String, ImageView, Animation, boolean, int)}
     */
    @Deprecated
    public void loadImageWithAnimation(String imageUrl, ImageView imageView, Animation animation,
            int width, int height, boolean checkImageSize) {
        // checkImageSize is not forwarded, so this behaves like the overload above.
        loadImage(imageUrl, imageView, animation, true, width, height, false, null);
    }

    /**
     * @deprecated use {@link #loadImage(String, ImageView, Animation, boolean, int)}
     */
    @Deprecated
    public void loadImageWithFadeInAnimation(String imageUrl, ImageView imageView,
            boolean useDiskCache) {
        loadImageWithFadeInAnimation(imageUrl, imageView, useDiskCache, false);
    }

    /**
     * @deprecated use {@link #loadImage(String, ImageView, Animation, boolean, int)}
     */
    @Deprecated
    public void loadImageWithFadeInAnimation(String imageUrl, ImageView imageView,
            boolean useDiskCache, boolean checkImageSize) {
        // A new animation per call, fading alpha from 0 to 1 over FADE_IN_ANIMATION_DURATION.
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(FADE_IN_ANIMATION_DURATION);
        loadImage(imageUrl, imageView, animation, useDiskCache, -1, -1, checkImageSize, null);
    }

    /**
     * @deprecated use {@link #loadImage(String, ImageView, Animation, boolean, int)}
     */
    @Deprecated
    public void loadImage(String imageUrl, ImageView imageView, Animation animation,
            boolean useDiskCache, boolean checkImageSize, ImageLoadedCallBack imageLoadedCallBack) {
        loadImage(imageUrl, imageView, animation, useDiskCache, -1, -1, checkImageSize,
                imageLoadedCallBack);
    }

    /**
     * @deprecated use {@link #loadImage(String, ImageView, Animation, boolean, ImageLoadedCallBack,
     * boolean, int)}
     */
    @Deprecated
    public void loadImage(String imageUrl, ImageView imageView, Animation animation,
            boolean useDiskCache, int width, int height, boolean checkImageSize,
            ImageLoadedCallBack imageLoadedCallBack) {
        // Defaults canLoadImage to true and keeps the old image while loading.
        loadImage(imageUrl, imageView, animation, useDiskCache, width, height, checkImageSize,
                imageLoadedCallBack, true, NO_PLACE_HOLDER_KEEP_IMAGE);
    }

    @Deprecated
    public void loadImageThumb(String imageUrl, ImageView imageView, int width, int height,
            boolean canLoadImage, int placeHolder) {
        loadImage(imageUrl, imageView, null, true, width, height, false, null, canLoadImage,
                placeHolder);
    }

    public void loadImage(String imageUrl, ImageView imageView, Animation animation,
            boolean useDiskCache, int width, int height, boolean checkImageSize,
            ImageLoadedCallBack imageLoadedCallBack, boolean canLoadImage, int placeHolder) {
        // checkImageSize is dropped here and no method reads it; the remaining arguments are
        // reordered for the private overload.
        loadImage(imageUrl, imageView, animation, width, height, useDiskCache, imageLoadedCallBack,
                canLoadImage, placeHolder);
    }

    public void loadBitmap(Context context, final String imageUrl, boolean useDiskCache,
            BitmapLoadedCallback bitmapLoadedCallback) {
        // -1, -1 keeps the key equal to the URL; unlike loadImage, no size is derived from a view.
        loadBitmap(context, imageUrl, useDiskCache, -1, -1, bitmapLoadedCallback);
    }

    /**
     * A memory hit calls the callback at once on the calling thread; otherwise a
     * LoadBitmapRunnable is queued. Calls for the same key are not merged, so each starts its own
     * load. The callback gets the sized key, not the bare URL, unless width or height is -1. With
     * an empty URL only an error is logged and the callback never runs.
     */
    public void loadBitmap(Context context, final String imageUrl, boolean useDiskCache, int width,
            int height,
            BitmapLoadedCallback bitmapLoadedCallback) {
        if (TextUtils.isEmpty(imageUrl)) {
            DebugLog.e("image is null or empty");
        } else {
            // Has to come before the worker is queued, because the worker reads sDiskCache without
            // creating it.
            initDiskCache(context);
            String imageNameWithSize = getImageNameWithSize(imageUrl, width, height);
            Bitmap bmp = getBitmapFromMemoryCache(imageNameWithSize);
            if (bmp != null) {
                bitmapLoadedCallback.onBitmapLoaded(bmp, imageNameWithSize);
            } else {
                sThreadPool.execute(new LoadBitmapRunnable(imageNameWithSize, useDiskCache, width,
                        height, bitmapLoadedCallback));
            }
        }
    }

    /**
     * Fade-in with the disk cache on, no callback and loading allowed.
     */
    public void loadImageWithFadeInAnimation(String imageUrl, ImageView imageView, int placeHolder) {
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(FADE_IN_ANIMATION_DURATION);
        loadImage(imageUrl, imageView, animation, true, null, true, placeHolder);
    }

    public void loadImage(String imageUrl, ImageView imageView, Animation animation,
            int placeHolder) {
        loadImage(imageUrl, imageView, animation, true, null, true, placeHolder);
    }

    public void loadImage(String imageUrl, ImageView imageView, Animation animation,
            boolean canLoadImage, int placeHolder) {
        loadImage(imageUrl, imageView, animation, true, null, canLoadImage, placeHolder);
    }

    public void loadImage(String imageUrl, ImageView imageView, Animation animation,
            boolean useDiskCache, ImageLoadedCallBack imageLoadedCallBack, boolean canLoadImage,
            int placeHolder) {
        loadImage(imageUrl, imageView, animation, -1, -1, useDiskCache, imageLoadedCallBack,
                canLoadImage, placeHolder);
    }


    /**
     * Central request path. An empty URL applies the placeholder and reports failure at once.
     * Otherwise a memory hit is drawn synchronously. A miss applies the placeholder and, if
     * canLoadImage is set, queues the view under its key; with canLoadImage false the miss leaves
     * only the placeholder and starts nothing.
     */
    private void loadImage(String imageUrl, ImageView imageView, Animation animation, int width,
            int height,
            boolean useDiskCache, ImageLoadedCallBack imageLoadedCallBack, boolean canLoadImage,
            int placeHolder) {

        if (TextUtils.isEmpty(imageUrl)) {
            DebugLog.e("image is null or empty");

            // no image
            if (placeHolder == NO_PLACE_HOLDER) {
                imageView.setImageBitmap(null);
            } else if (placeHolder != NO_PLACE_HOLDER_KEEP_IMAGE) {
                imageView.setImageResource(placeHolder);
            }

            if (imageLoadedCallBack != null) {
                imageLoadedCallBack.onImageLoadingFailed(imageView, imageUrl);
            }
        } else {
            // Needed before the worker is queued, since the worker reads sDiskCache; it takes the
            // view's context.
            initDiskCache(imageView.getContext());

            // width/height calculation
            if (width == -1 && height == -1) {
                Size bestSize = getBestBitmapSize(imageView);
                width = bestSize.width;
                height = bestSize.height;
            }

            String imageNameWithSize = getImageNameWithSize(imageUrl, width, height);

            // if the image is in memory cache : immediatly set the bitmap
            Bitmap bmp = getBitmapFromMemoryCache(imageNameWithSize);
            if (bmp != null) {
                // Clearing the tag keeps a still-pending result for an earlier key from
                // overwriting this image when it arrives.
                imageView.setTag(null);
                // Skips reassigning the same Bitmap, so rebinding a view to its cached image does
                // not replay the animation.
                if (!isBitmapAlreadySet(imageView, bmp)) {
                    imageView.setImageBitmap(bmp);
                    if (animation != null) {
                        imageView.setAnimation(animation);
                    }
                }
                if (imageLoadedCallBack != null) {
                    imageLoadedCallBack.onImageLoaded(imageView, imageNameWithSize);
                }
            } else {
                // set the placeHolder
                if (placeHolder == NO_PLACE_HOLDER) {
                    imageView.setImageBitmap(null);
                } else if (placeHolder != NO_PLACE_HOLDER_KEEP_IMAGE) {
                    imageView.setImageResource(placeHolder);
                }

                if (canLoadImage) {
                    // Records the latest key for this view; setBitmap compares against it when the
                    // result arrives.
                    imageView.setTag(imageNameWithSize);

                    List<ImageHolder> imageViews = sPendingLoadings.get(imageNameWithSize);
                    // No pending list means no worker for this key yet, so this request starts
                    // one; otherwise it only joins the list. Example: three views asking for
                    // "img.png##w=200&h=100" while it loads share one download.
                    if (imageViews == null) {
                        imageViews = new ArrayList<ImageHolder>();
                        ImageHolder imageHolder = new ImageHolder(imageView, animation,
                                imageLoadedCallBack);
                        imageViews.add(imageHolder);
                        sPendingLoadings.put(imageNameWithSize, imageViews);

                        // The worker holds the first view weakly; if that view is collected before
                        // the worker runs, the load is skipped and every view in the list gets a
                        // failure.
                        sThreadPool.execute(new LoadImageRunnable(imageNameWithSize,
                                imageView, width, height, useDiskCache));
                    } else {
                        ImageHolder imageHolder = new ImageHolder(imageView, animation,
                                imageLoadedCallBack);
                        imageViews.add(imageHolder);
                    }
                }
            }
        }
    }

    /**
     * Returns null both when the key is absent and when its soft reference has been cleared.
     */
    private Bitmap getBitmapFromMemoryCache(String url) {
        SoftReference<Bitmap> bitmapRef = sBitmapCache.get(url);
        return bitmapRef == null ? null : bitmapRef.get();
    }

    private static void debugLog(String msg) {
        if (sDebugLoggingEnabled) {
            DebugLog.d(msg);
        }
    }

    /**
     * Runs on a worker thread. It tries the disk file for the sized key, then downloads the bare
     * URL and, when the disk cache is used, stores the result under the sized key, so a later
     * request at the same size skips the download. With useDiskCache false, the disk is neither
     * read nor written.
     */
    private Bitmap loadBitmap(String url, boolean useDiskCache, int widthAfterDownload,
            int heightAfterDownload) {
        Bitmap bmp = null;
        if (useDiskCache) {
            debugLog("Getting image from disk cache");
            bmp = getBitmapFromDiskCache(url);
            // A cancel during the disk read returns null even if the read succeeded.
            if (isCanceled.get()) {
                return null;
            }
        }
        if (bmp == null) {
            // Example: "img.png##w=200&h=100" is fetched as "img.png", and the width and height
            // passed alongside go to BitmapUtils.
            debugLog("Loading image from web");
            // Removing the size information from the URL, to get the original image
            String cleanUrl = removeSizeInformations(url);

            // loading from the web
            bmp = BitmapUtils.getBitmapFromUrl(cleanUrl, widthAfterDownload, heightAfterDownload);

            if (useDiskCache) {
                if (bmp != null) {
                    putBitmapInDiskCache(url, bmp);
                }
            }
        }
        return bmp;
    }

    /**
     * Only the handler calls this. A view whose tag is another key, or null because a memory hit
     * already served it, is left alone; after drawing, the tag is cleared.
     */
    private static void setBitmap(final ImageView imageView, String imageUrl, final Bitmap bitmap,
            Animation animation) {
        if (TextUtils.equals((String) imageView.getTag(), imageUrl)) {
            imageView.setImageBitmap(bitmap);
            imageView.setTag(null);
            if (animation != null) {
                imageView.setAnimation(animation);
            }
        }
    }

    /**
     * Compares object identity, not pixels, so a different Bitmap with the same content counts as
     * not set.
     */
    private static boolean isBitmapAlreadySet(ImageView imageView, Bitmap bitmap) {
        boolean returnValue = false;
        Drawable drawable = imageView.getDrawable();
        if ((drawable != null) && (drawable instanceof BitmapDrawable)) {
            BitmapDrawable bitmapDrawable = ((BitmapDrawable) drawable);
            if (bitmapDrawable.getBitmap() == bitmap) {
                returnValue = true;
            }
        }
        return returnValue;
    }

    /**
     * Returns the text before the first "##", or the input unchanged when there is none; this
     * undoes getImageNameWithSize for URLs without "##".
     */
    private static String removeSizeInformations(String modifiedUrl) {
        String originalUrl = modifiedUrl;

        int index = modifiedUrl.indexOf(SEPARATOR);
        if (index != -1) {
            originalUrl = modifiedUrl.substring(0, index);
        }

        return originalUrl;
    }

    /**
     * -1 in either dimension means no suffix; 0 and other values are formatted as given.
     */
    private static String getImageNameWithSize(String imageUrl, int width, int height) {
        if (width == -1 || height == -1) {
            return imageUrl;
        }

        return String.format(SIZE, imageUrl, SEPARATOR, width, height);
    }

    /**
     * Takes the layout params and replaces any non-positive value, which includes MATCH_PARENT and
     * WRAP_CONTENT, with the display size in pixels. Example: 300 x WRAP_CONTENT on a 1080 x 1920
     * display gives 300 x 1920. Without layout params, both values come from the display.
     */
    private static Size getBestBitmapSize(ImageView imageView) {
        Size size = new Size();

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        if (params != null) {
            size.width = params.width;
            size.height = params.height;
        }

        DisplayMetrics displayMetrics = imageView.getContext().getResources().getDisplayMetrics();

        if (size.width <= 0) {
            size.width = displayMetrics.widthPixels;
        }

        if (size.height <= 0) {
            size.height = displayMetrics.heightPixels;
        }

        return size;
    }

    /**
     * Checks only the key for this exact size; the same URL cached at another size reports false.
     */
    public boolean isImageInMemoryCache(String imageUrl, int width, int height) {
        String imageNameWithSize = getImageNameWithSize(imageUrl, width, height);
        SoftReference<Bitmap> ref = sBitmapCache.get(imageNameWithSize);
        return (ref != null && ref.get() != null);
    }

    /**
     * Derives the size the way loadImage does for -1, -1, so it matches the key loadImage used for
     * this view.
     */
    public boolean isImageInMemoryCache(String imageUrl, ImageView imageView) {
        Size bestBitmapSize = getBestBitmapSize(imageView);
        return isImageInMemoryCache(imageUrl, bestBitmapSize.width, bestBitmapSize.height);
    }

    /**
     * Creates the disk cache if needed, then checks whether the file it maps this key to exists.
     */
    public boolean isImageInDiskCache(Context context, String imageUrl, int width, int height) {
        String imageNameWithSize = getImageNameWithSize(imageUrl, width, height);
        initDiskCache(context);
        return sDiskCache.get(imageNameWithSize).exists();
    }

    public boolean isImageInDiskCache(Context context, String imageUrl, ImageView imageView) {
        Size bestBitmapSize = getBestBitmapSize(imageView);
        return isImageInDiskCache(context, imageUrl, bestBitmapSize.width, bestBitmapSize.height);
    }

    /**
     * The disk check runs only on a memory miss.
     */
    public boolean isImageInCache(Context context, String imageUrl, int width, int height) {
        return isImageInMemoryCache(imageUrl, width, height) ||
                isImageInDiskCache(context, imageUrl, width, height);
    }

    public boolean isImageInCache(Context context, ImageView imageView, String imageUrl) {
        return isImageInMemoryCache(imageUrl, imageView) ||
                isImageInDiskCache(context, imageUrl, imageView);
    }

    /**
     * The bare-URL key, as used by loadImage or loadBitmap when either dimension is -1.
     */
    public boolean isImageInMemoryCache(String imageUrl) {
        return isImageInMemoryCache(imageUrl, -1, -1);
    }

    public boolean isImageInDiskCache(Context context, String imageUrl) {
        return isImageInDiskCache(context, imageUrl, -1, -1);
    }

    public boolean isImageInCache(Context context, String imageUrl) {
        return isImageInMemoryCache(imageUrl, -1, -1) ||
                isImageInDiskCache(context, imageUrl, -1, -1);
    }

    /**
     * @param url The URL of the image created using
     *            getImageNameWithSize(String, int, int)
     * @return The {@link Bitmap} or null if it was not found.
     */
    private Bitmap getBitmapFromDiskCache(String url) {
        Bitmap bitmap = null;
        File file = sDiskCache.get(url);
        if (file.exists()) {
            InputStream in = null;
            BufferedInputStream buffIn = null;

            try {
                in = new FileInputStream(file);
                buffIn = new BufferedInputStream(in, IO_BUFFER_SIZE);
                // decodeStream returns null for data it cannot decode, which loadBitmap treats as
                // a miss and downloads again.
                bitmap = BitmapFactory.decodeStream(buffIn);
            } catch (final IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    // Closing the buffered stream also closes the file stream under it; exceptions
                    // here are ignored.
                    buffIn.close();
                } catch (Exception e) {
                }
            }
        }
        return bitmap;
    }

    private void putBitmapInDiskCache(String imageUrl, Bitmap bitmap) {
        // Any file already mapped to this key is overwritten.
        File file = sDiskCache.get(imageUrl);

        OutputStream os = null;
        BufferedOutputStream buffOs = null;

        try {
            os = new FileOutputStream(file);
            buffOs = new BufferedOutputStream(os, IO_BUFFER_SIZE);

            // The compress result is not checked.
            bitmap.compress(BITMAP_COMPRESS_FORMAT, BITMAP_COMPRESS_QUALITY, buffOs);

            sDiskCache.put(imageUrl, file);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                buffOs.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Lazy creation on the calling thread; the first Context wins.
     */
    private void initDiskCache(Context context) {
        if (sDiskCache == null) {
            sDiskCache = new FastLimitedDiskCache(context, new Md5FileNameGenerator());
        }
    }

    /**
     * Runs synchronously inside loadImage for an empty URL or a memory hit, and otherwise on the
     * handler thread.
     */
    public interface ImageLoadedCallBack {
        public abstract void onImageLoaded(ImageView imageView, String imageUrl);

        public abstract void onImageLoadingFailed(ImageView imageView, String imageUrl);
    }

    /**
     * Runs synchronously on a memory hit, and otherwise on the handler thread; after a failed load
     * the bitmap is null.
     */
    @SuppressWarnings("WeakerAccess")
    public interface BitmapLoadedCallback {
        void onBitmapLoaded(Bitmap bitmap, String imageUrl);
    }

    /**
     * One entry per waiting view in sPendingLoadings. The view and callback are weak, so a
     * callback that nothing else references can be collected before the result and is then not
     * called; the animation is held strongly.
     */
    private static class ImageHolder {
        private WeakReference<ImageView> imageView;
        private WeakReference<ImageLoadedCallBack> imageLoadedCallBack;
        private Animation animation;

        private ImageHolder(ImageView imageView, Animation animation,
                ImageLoadedCallBack imageLoadedCallBack) {
            this.imageView = new WeakReference<ImageView>(imageView);
            this.animation = animation;
            this.imageLoadedCallBack =
                    new WeakReference<ImageLoadedCallBack>(imageLoadedCallBack);
        }

        public ImageView getImageView() {
            return imageView.get();
        }

        public Animation getAnimation() {
            return animation;
        }

        public ImageLoadedCallBack getImageLoadedCallBack() {
            return imageLoadedCallBack.get();
        }
    }

    /**
     * Mutable width and height pair returned by getBestBitmapSize.
     */
    private static class Size {
        int width;
        int height;
    }

    /**
     * Payload of MSG_SET_BITMAP; LoadImageRunnable sends it only with a non-null bitmap.
     */
    private static class ResultHolder {
        Bitmap bmp;
        String imageUrl;
    }

    /**
     * Payload of MSG_BITMAP_LOADED, carrying the callback to the handler thread.
     */
    private static class BitmapResultHolder {
        Bitmap bitmap;
        String imageUrl;
        BitmapLoadedCallback bitmapLoadedCallback;
    }

    /**
     * Worker for loadBitmap. A cancel before or after the load sends nothing, so the callback is
     * never called in either case; otherwise exactly one message goes to the handler.
     */
    private class LoadBitmapRunnable implements Runnable {
        private String mImageUrl;
        private boolean mUseDiskCache;
        private int mWidth;
        private int mHeight;
        private BitmapLoadedCallback mCallback;

        public LoadBitmapRunnable(String imageUrl, boolean useDiskCache, int width, int height,
                BitmapLoadedCallback callback) {
            mImageUrl = imageUrl;
            mUseDiskCache = useDiskCache;
            mWidth = width;
            mHeight = height;
            mCallback = callback;
        }

        @Override
        public void run() {
            if (!isCanceled.get()) {
                // loads the bitmap from Disk cache or Internet
                Bitmap bmp = loadBitmap(mImageUrl, mUseDiskCache, mWidth, mHeight);

                if (!isCanceled.get()) {
                    BitmapResultHolder result = new BitmapResultHolder();
                    result.bitmap = bmp;
                    result.imageUrl = mImageUrl;
                    result.bitmapLoadedCallback = mCallback;

                    // On the receiving side, the Bitmap may be null
                    Message msg = sUiThreadHandler.obtainMessage();
                    msg.what = MSG_BITMAP_LOADED;
                    msg.obj = result;
                    sUiThreadHandler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Worker for one queued ImageView key. Every run sends exactly one message, success or error.
     */
    private class LoadImageRunnable implements Runnable {
        private String mImageUrl;
        private WeakReference<ImageView> mImageViewRef;
        private int mWidth;
        private int mHeight;
        private boolean mUseDiskCache;

        public LoadImageRunnable(String imageUrl, ImageView imageView, int width,
                int height, boolean useDiskCache) {
            mImageUrl = imageUrl;
            mImageViewRef = new WeakReference<ImageView>(imageView);
            mWidth = width;
            mHeight = height;
            mUseDiskCache = useDiskCache;
        }

        @Override
        public void run() {
            Bitmap bmp = null;
            // A cleared reference means the view that started this load is gone, so the load is
            // skipped even if other views still wait on the key.
            if (!isCanceled.get() && (mImageViewRef == null || mImageViewRef.get() != null)) {
                // loads the bitmap from Disk cache or Internet
                bmp = loadBitmap(mImageUrl, mUseDiskCache, mWidth, mHeight);
            }
            // A null bitmap, including a skipped load or a cancel, is reported as a failure, so
            // the pending entry is always removed and a later request starts a new download.
            if (bmp == null || isCanceled.get()) {
                // error while loading bitmap
                Message msg = sUiThreadHandler.obtainMessage();
                msg.what = MSG_ERROR_BITMAP;
                msg.obj = mImageUrl;
                sUiThreadHandler.sendMessage(msg);
            } else {
                ResultHolder result = new ResultHolder();
                result.bmp = bmp;
                result.imageUrl = mImageUrl;

                Message msg = sUiThreadHandler.obtainMessage();
                msg.what = MSG_SET_BITMAP;
                msg.obj = result;
                sUiThreadHandler.sendMessage(msg);
            }
        }
    }

}
