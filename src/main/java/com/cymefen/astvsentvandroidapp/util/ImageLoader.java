/*
 * DisplayImage records the URL each view wants and shows a cached bitmap at once, or else queues a
 * download on a three-thread pool. The downloaded bitmap is cached and posted to the main looper,
 * where it is set only if the view still wants that URL. One shared instance holds the cache, the
 * view map and the pool.
 */
package com.cymefen.astvsentvandroidapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads logos off the UI thread, keeps them in a memory cache and sets them on their
 * ImageView on the UI thread.
 */
public class ImageLoader {

	private static final String tagAppClass = "ImageLoader";
	private static ImageLoader instance;

	/**
	 * sizeOf is not overridden, so the cache counts entries and keeps the 100 most recently used
	 * bitmaps whatever their size.
	 */
	private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(100);
	/** The URL each view shows last, so that a recycled row never gets an older row's logo. */
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final ExecutorService executorService = Executors.newFixedThreadPool(3);
	private final Handler uiHandler;

	private ImageLoader(Context context) {
		uiHandler = new Handler(context.getMainLooper());
	}

	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			// The application context keeps the singleton from holding on to an activity.
			instance = new ImageLoader(context.getApplicationContext());
		}
		return instance;
	}

	public void DisplayImage(String logoURL, final ImageView imageView) {
		final String url = logoURL == null ? "" : logoURL;
		imageViews.put(imageView, url);
		Bitmap bitmap = url.isEmpty() ? null : memoryCache.get(url);
		// Set at once, so a null clears a recycled row's old logo while the new one loads.
		imageView.setImageBitmap(bitmap);
		if (bitmap != null || url.isEmpty()) {
			return;
		}
		executorService.submit(new Runnable() {
			public void run() {
				final Bitmap loaded = downloadBitmap(url);
				// A failed download caches nothing, so the next DisplayImage call for that URL
				// tries again.
				if (loaded == null) {
					return;
				}
				memoryCache.put(url, loaded);
				uiHandler.post(new Runnable() {
					public void run() {
						// Example: a row asks for logo A, is recycled and asks for B before A
						// arrives; the map now holds B, so A is cached but not shown.
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}

	private static Bitmap downloadBitmap(String url) {
		try {
			InputStream is = new URL(url).openStream();
			try {
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			Log.i(tagAppClass, "downloadBitmap():: could not load " + url + " " + e);
			return null;
		}
	}
}
