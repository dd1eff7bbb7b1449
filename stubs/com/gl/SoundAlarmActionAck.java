// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class SoundAlarmActionAck {
    public SecurityActionState mActionState;
    SoundAlarmType mAlarmType;

    SoundAlarmActionAck(SecurityActionState actionState, SoundAlarmType alarmType) {
        mActionState = actionState;
        mAlarmType = alarmType;
    }

    public SecurityActionState getActionState() { return mActionState; }
    public SoundAlarmType getAlarmType() { return mAlarmType; }
}
