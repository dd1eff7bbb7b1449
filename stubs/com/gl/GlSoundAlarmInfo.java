// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class GlSoundAlarmInfo {
    SoundAlarmType mAlarmType;
    byte mGlSoundDevId;
    boolean mHasThirdSoundOpenStudy;
    boolean mHasThirdSoundCloseStudy;

    GlSoundAlarmInfo(SoundAlarmType alarmType, byte glSoundDevId, boolean hasThirdSoundOpenStudy,
            boolean hasThirdSoundCloseStudy) {
        mAlarmType = alarmType;
        mGlSoundDevId = glSoundDevId;
        mHasThirdSoundOpenStudy = hasThirdSoundOpenStudy;
        mHasThirdSoundCloseStudy = hasThirdSoundCloseStudy;
    }

    public SoundAlarmType getAlarmType() { return mAlarmType; }
    public byte getGlSoundDevId() { return mGlSoundDevId; }
    public boolean getHasThirdSoundOpenStudy() { return mHasThirdSoundOpenStudy; }
    public boolean getHasThirdSoundCloseStudy() { return mHasThirdSoundCloseStudy; }
}
