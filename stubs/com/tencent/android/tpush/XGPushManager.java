// Stand-in for a mobile push service SDK. Registration hands out this install's device token
// (made once and kept in the app's preferences) on the main thread and opens the token's line to
// the cloud stand-in; each message pushed down it is shown, on the main thread, as a notification
// made with notification builder 1 that opens the app.
package com.tencent.android.tpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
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
    private static int shown;

    public static void setPushNotificationBuilder(Context context, int id, XGCustomPushNotificationBuilder builder) {
        builders.put(id, builder);
    }

    public static void registerPush(Context context, final XGIOperateCallback callback) {
        final Context app = context.getApplicationContext();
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
        final Handler main = new Handler(Looper.getMainLooper());
        cloud.CloudServer.pushConnect(token, msg -> main.post(() -> show(app, msg)));
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(registered, 0);
            }
        });
    }

    private static void show(Context app, String msg) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.createNotificationChannel(new NotificationChannel("xg", "push", NotificationManager.IMPORTANCE_HIGH));
        PendingIntent open = PendingIntent.getActivity(app, 0,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder n = new Notification.Builder(app, "xg").setSmallIcon(app.getApplicationInfo().icon)
                .setContentTitle(app.getApplicationInfo().loadLabel(app.getPackageManager())).setContentText(msg)
                .setContentIntent(open);
        XGCustomPushNotificationBuilder b = builders.get(1);
        if (b != null) {
            n.setSound(b.sound).setDefaults(b.defaults);
        }
        Notification notification = n.build();
        notification.flags |= b == null ? Notification.FLAG_AUTO_CANCEL : b.flags;
        nm.notify(++shown, notification);
    }
}
