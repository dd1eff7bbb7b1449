// Stand-in for a mobile push service SDK. No push server is reachable; registration hands out
// this install's device token (made once and kept in the app's preferences) on the main thread,
// and notification builders are kept by id.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;

import java.util.UUID;

public class XGPushManager {
    private static final SparseArray<XGCustomPushNotificationBuilder> builders =
            new SparseArray<XGCustomPushNotificationBuilder>();

    public static void setPushNotificationBuilder(Context context, int id, XGCustomPushNotificationBuilder builder) {
        builders.put(id, builder);
    }

    public static void registerPush(Context context, final XGIOperateCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences("push_stand_in", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).apply();
        }
        if (XGPushConfig.debug) {
            Log.d("XGPushManager", "registered with token " + token);
        }
        final String registered = token;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(registered, 0);
            }
        });
    }
}
