// Stand-in for a cloud-camera SDK demo's utility that plays short sounds (such as the snapshot
// shutter) through the notification sound stream.
package com.videogo.ui.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

public class AudioPlayUtil {
    public static final int CAPTURE_SOUND = 1;

    private static AudioPlayUtil instance;

    public static synchronized AudioPlayUtil getInstance(Context context) {
        if (instance == null) {
            instance = new AudioPlayUtil();
        }
        return instance;
    }

    public void playAudioFile(int sound) {
        ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
        tone.startTone(ToneGenerator.TONE_PROP_ACK, 120);
        tone.release();
    }
}
