// Stand-in for a cloud-camera SDK's utility: the state and free space of external storage.
package com.videogo.util;

import android.os.Environment;

public class SDCardUtil {

    public static boolean isSDCardUseable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static long getSDCardRemainSize() {
        return Environment.getExternalStorageDirectory().getUsableSpace();
    }
}
