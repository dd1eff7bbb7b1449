// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class ThirdSoundSignalInfo {
    ThirdSoundSignalType mType;
    SoundAlarmAction mAction;

    public ThirdSoundSignalInfo(ThirdSoundSignalType type, SoundAlarmAction action) {
        mType = type;
        mAction = action;
    }
}
