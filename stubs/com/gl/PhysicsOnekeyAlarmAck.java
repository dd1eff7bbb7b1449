// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class PhysicsOnekeyAlarmAck {
    public OnekeyAlarmState mAlarmState;

    PhysicsOnekeyAlarmAck(OnekeyAlarmState alarmState) {
        mAlarmState = alarmState;
    }

    public OnekeyAlarmState getAlarmState() { return mAlarmState; }
}
