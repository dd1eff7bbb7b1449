// Stand-in for a cloud-camera SDK demo's account screens. The cloud login page cannot be reached
// here, so asking for it only leaves a log line.
package com.videogo.ui.util;

import android.content.Context;
import android.util.Log;

public class ActivityUtils {

    public static void goToLoginAgain(Context context) {
        Log.w("ActivityUtils", "cloud camera login is not available");
    }

    public static void handleSessionException(Context context) {
        goToLoginAgain(context);
    }
}
