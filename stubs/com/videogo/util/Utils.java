// Stand-in for a cloud-camera SDK's utility: short toasts.
package com.videogo.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts from a resource or text.
 */
public class Utils {

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
