/*
 * Keeps a lazily created singleton LruCache of bitmaps whose capacity and entry sizes are both
 * counted in KiB, so eviction follows memory use, not entry count.
 */
package com.sylarex.thinkernewview.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * One memory cache of downloaded pictures, an eighth of the heap, keyed by name.
 */
public class LruCacheUtils {
    private static LruCacheUtils instance;
    private final LruCache<String, Bitmap> cache;

    private LruCacheUtils() {
        // With a 256 MiB heap this is 262144 KiB / 8 = 32768 KiB of pictures.
        int size = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, Bitmap>(size) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public static synchronized LruCacheUtils getInstance() {
        if (instance == null) {
            instance = new LruCacheUtils();
        }
        return instance;
    }

    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // Null keys or bitmaps are dropped without notice.
        if (key != null && bitmap != null) {
            cache.put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return key == null ? null : cache.get(key);
    }
}
