package com.sylarex.thinkernewview.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Camera snapshot storage helpers.
 */
public class DatabaseManager {

    /**
     * Decodes a stored snapshot (JPEG or PNG bytes); null when the bytes are no picture.
     */
    public static Bitmap getBitmapFromByteArray(byte[] data) {
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
