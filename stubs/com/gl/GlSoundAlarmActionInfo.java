// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class GlSoundAlarmActionInfo {
    SoundAlarmAction mAction;
    byte mSlaveId;

    public GlSoundAlarmActionInfo(SoundAlarmAction action, byte slaveId) {
        mAction = action;
        mSlaveId = slaveId;
    }
}
