// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class GlSoundlightAlarmInfo {
    GlSoundlightSetType mSetType;
    byte mVolume;
    byte mSong;

    public GlSoundlightAlarmInfo(GlSoundlightSetType setType, byte volume, byte song) {
        mSetType = setType;
        mVolume = volume;
        mSong = song;
    }
}
