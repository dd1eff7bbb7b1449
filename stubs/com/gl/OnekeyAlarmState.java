// Stands in for the vendor's native device SDK: a value the native library reports or takes.
package com.gl;

public enum OnekeyAlarmState {
    ONEKEY_ALARM_STATE_OFF, ONEKEY_ALARM_STATE_ON;
}
