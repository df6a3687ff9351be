/*
 * Keeps one Volley request queue and one ImageLoader for the whole process, both created on the
 * first getInstance call, with the queue built from the application context rather than the
 * caller's. The loader checks an in-memory LruCache keyed by URL before fetching. Requests are
 * tagged as they are queued so a caller can later cancel its own by tag, and LoadImage passes the
 * loading and error resources to Volley's ImageView listener.
 */
package com.android.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * 整个应用共用一个请求队列（持有Application的Context），图片经同一个带内存缓存的ImageLoader加载
 */
public class JVolley {
	private static JVolley jVolley;
	private RequestQueue requestQueue;
	private ImageLoader imageLoader;

	private JVolley(Context context) {
		requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		// 内存缓存：最多占用可用内存的1/8
		final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
				(int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Counts each entry in bytes so it matches the byte budget above; a 100x100
				// ARGB_8888 bitmap costs 40000.
				return bitmap.getByteCount();
			}
		};
		imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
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

	public static JVolley getInstance(Context context) {
		if (jVolley == null)
			jVolley = new JVolley(context);
		return jVolley;
	}

	/**
	 * 加上标签后加入请求队列
	 */
	public <T> void addToRequestQueue(Request<T> request, String tag) {
		request.setTag(tag);
		requestQueue.add(request);
	}

	/**
	 * 取消带此标签的所有请求
	 */
	public void cancelFromRequestQueue(String tag) {
		requestQueue.cancelAll(tag);
	}

	/**
	 * 加载图片：加载中显示defaultResId，失败显示errorResId（0表示不显示）
	 */
	public void LoadImage(String url, ImageView imageView, int defaultResId, int errorResId) {
		imageLoader.get(url, ImageLoader.getImageListener(imageView, defaultResId, errorResId));
	}
}
