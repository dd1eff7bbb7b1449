// Stand-in for the cloud push messaging SDK: one pushed message, read from the extras it came
// with ("body", "tag", "sound"; a message without a body carries no notification).
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage {
    private final Bundle data;

    public RemoteMessage(Bundle data) {
        this.data = data == null ? new Bundle() : data;
    }

    public Notification getNotification() {
        return data.containsKey("body") ? new Notification(data) : null;
    }

    public static class Notification {
        private final Bundle data;

        Notification(Bundle data) {
            this.data = data;
        }

        public String getBody() {
            return data.getString("body");
        }

        public String getTag() {
            return data.getString("tag");
        }

        public String getSound() {
            return data.getString("sound");
        }
    }
}
