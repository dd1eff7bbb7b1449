// Stands in for the vendor's native device SDK: a value the native library reports or takes.
package com.gl;

public enum PlugTimerActionStateAck {
    TIMER_STATE_OK, TIMER_STATE_FULL, TIMER_STATE_ID_ERR;
}
