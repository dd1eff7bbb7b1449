// Stands in for the vendor's native device SDK: a value the native library reports or takes.
package com.gl;

public enum PhysicsOnekeyAlarmType {
    ONEKEY_ALARM_TYPE_THIRD_ALARM_ON, ONEKEY_ALARM_TYPE_THIRD_ALARM_OFF;
}
