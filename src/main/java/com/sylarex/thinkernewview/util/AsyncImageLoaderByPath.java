/*
 * Loads bitmaps from local file paths, with a soft-reference cache keyed by path. A cache hit is
 * returned at once. On a miss the method returns null, decodes the file on a new thread, caches
 * the result and hands it to the ImageCallback through a Handler.
 */
package com.sylarex.thinkernewview.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class AsyncImageLoaderByPath {

	/**
	 * Soft references let the VM reclaim bitmaps under memory pressure, and a cleared entry counts
	 * as a miss; the map is guarded by synchronized(imageCache).
	 */
	private HashMap<String, SoftReference<Bitmap>> imageCache =
			new HashMap<String, SoftReference<Bitmap>>();

	private Context context;

	public AsyncImageLoaderByPath(Context context) {
		this.context = context;
	}

	public Bitmap loadBitmapByPath(final String imagePath,
								   final View imageView, final ImageCallback imageCallback) {
		synchronized (imageCache) {
		if (imageCache.containsKey(imagePath)) {
			SoftReference<Bitmap> softReference = imageCache.get(imagePath);
			Bitmap bitmap = softReference.get();
			if (bitmap != null) {
				return bitmap;
			}
		}
		}

		// The Handler is created with no Looper argument, so it binds to the calling thread's
		// Looper; call this method from a thread that has one, such as the main thread, where the
		// callback then runs.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				imageCallback.imageLoaded((Bitmap) msg.obj, imageView, imagePath);
			}
		};

		new Thread() {
			@Override
			public void run() {

		        Bitmap bitmap = BitmapFactory.decodeByteArray(ImageUtils.decodeBitmap(imagePath), 0, ImageUtils.decodeBitmap(imagePath).length);
				synchronized (imageCache) {
					imageCache.put(imagePath, new SoftReference<Bitmap>(bitmap));
				}
				Message message = handler.obtainMessage(0, bitmap);
				handler.sendMessage(message);
			}
		}.start();
		return null;
	}

	public interface ImageCallback {
		void imageLoaded(Bitmap bitmap, View imageView, String imagePath);
	}
}
