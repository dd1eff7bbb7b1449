// Stands in for the vendor's native device SDK: a value the native library reports or takes.
package com.gl;

public enum PlugTimerAction {
    PLUG_TIMER_ACTION_ADD, PLUG_TIMER_ACTION_CHANGE, PLUG_TIMER_ACTION_DEL;
}
