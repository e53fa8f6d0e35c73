/*
 * Lazily builds one shared Volley ImageLoader on the first call, backed by an in-memory LruCache,
 * and returns that same instance on every later call whatever context is passed.
 */
package com.android.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * One ImageLoader for the whole app, with its pictures cached in memory.
 */
public class MyImageLoader {
	private static ImageLoader imageLoader;

	public static ImageLoader getImageLoader(Context context) {
		if (imageLoader == null) {
			// sizeOf returns each bitmap's byte count, so the 4 × 1024 × 1024 limit is in bytes: a
			// 200×200 ARGB_8888 bitmap weighs 160,000 bytes, so about 26 fit before the least
			// recently used are evicted.
			final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					return value.getByteCount();
				}
			};
			// The request queue is built on the application context, not the first caller's.
			imageLoader = new ImageLoader(Volley.newRequestQueue(context.getApplicationContext()),
					new ImageLoader.ImageCache() {
						@Override
						public Bitmap getBitmap(String url) {
							return cache.get(url);
						}

						@Override
						public void putBitmap(String url, Bitmap bitmap) {
							cache.put(url, bitmap);
						}
					});
		}
		return imageLoader;
	}
}
