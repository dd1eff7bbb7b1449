/*
 * Handles Firebase Cloud Messaging callbacks: it shows a system notification for each incoming
 * message that carries a notification payload, and it stores refreshed registration tokens in
 * GlobalVariable.settings under "googleToken". onMessageReceived copies the payload's sound field
 * into soundType, and sendNotification then reads that field to choose the channel id, sound URI
 * and importance. Tapping the notification opens MainActivity. onNewToken relies on
 * GlobalVariable.settings having been set beforehand.
 */
package com.google.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import kankan.wheel.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Shared between onMessageReceived and sendNotification; it is overwritten for every message,
     * so any non-empty sound value other than "default" selects the custom sound.
     */
    private String soundType = "default";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        RemoteMessage.Notification notification;
        // Data-only messages have no notification payload and produce nothing.
        if (remoteMessage.getNotification() == null) {
            return;
        }
        notification = remoteMessage.getNotification();
        String tag = notification.getTag();
        String sound = notification.getSound();
        String body = notification.getBody();
        if (!TextUtils.isEmpty(sound)) {
            soundType = sound;
        } else {
            soundType = "default";
        }
        Log.e(TAG,"Message Notification sound: " + sound+",Tag: "+tag);

        // The notification tag is passed through, so messages that share a tag replace one
        // another.
        sendNotification(body,tag);
    }

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        Log.e(TAG, "Refreshed token:::::::::::: " + token);
        // The first token callback clears this flag.
        if (GlobalVariable.settings.getBoolean("firstGetFcmToken", true)) {
            SharedPreferences.Editor editor = GlobalVariable.settings.edit();
            editor.putBoolean("firstGetFcmToken", false);
            editor.commit();
        }

        // The token is written when none is stored or when it differs from the stored one; an
        // identical token causes no write.
        String deviceToken = GlobalVariable.settings.getString("googleToken", null);
        if (!TextUtils.isEmpty(deviceToken)) {
            if (!token.equals(deviceToken)) {
                SharedPreferences.Editor editor = GlobalVariable.settings.edit();
                editor.putString("googleToken", token);
                editor.commit();
            }
        } else {
            SharedPreferences.Editor editor = GlobalVariable.settings.edit();
            editor.putString("googleToken", token);
            editor.commit();
        }
    }
    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody,String tag) {
        Log.e(TAG, " mBody:" + messageBody);
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 and FLAG_ONE_SHOT make the intent usable for a single launch; CLEAR_TOP
        // removes activities above an existing MainActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 ,intent, PendingIntent.FLAG_ONE_SHOT);

        // Uses one channel id for the default sound and another for the custom sound, because a
        // channel's sound is fixed once it has been created.
        String channelId = "Sylarex1";
        if (Build.VERSION.SDK_INT >= 26 && !soundType.equals("default")) {
            channelId = "Sylarex2";
        }
        Log.e(TAG, " channelId :" + channelId);

        // On versions below 26 the builder's sound is used; from 26 onward the channel's sound
        // applies instead.
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if (!soundType.equals("default")) {
            defaultSoundUri = Uri.parse("android.resource://" + getPackageName() + "/2131689475");
        }

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                                com.sylarex.thinkernewview.R.drawable.ic_launcher))
                        .setSmallIcon(com.sylarex.thinkernewview.R.drawable.notification_icon)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= 26) {
            // The channel sound plays with alarm usage.
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build();
            NotificationChannel channel = null;
            // The default channel gets normal importance, while the custom-sound channel gets high
            // importance and an android.resource URI inside this package.
            if (soundType.equals("default")) {
                channel = new NotificationChannel(channelId,
                        "default channel",
                        NotificationManager.IMPORTANCE_DEFAULT);
                channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), attributes);
            } else {
                channel = new NotificationChannel(channelId,
                        "warning sound channel",
                        NotificationManager.IMPORTANCE_HIGH);

                defaultSoundUri = Uri.parse("android.resource://" + getPackageName() + "/2131689475");
                channel.setSound(defaultSoundUri, attributes);
            }

            // Recreating an existing channel id does not change the sound or importance it already
            // has.
            notificationManager.createNotificationChannel(channel);
        }

        // A notification is identified by the tag together with the fixed id 0, so a new message
        // replaces the previous one that had the same tag.
        notificationManager.notify(tag, 0 /* ID of notification */, notificationBuilder.build());
    }
}
