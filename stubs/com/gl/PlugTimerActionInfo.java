// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class PlugTimerActionInfo {
    PlugTimerAction mAction;
    PlugTimerInfo mTimer;

    public PlugTimerActionInfo(PlugTimerAction action, PlugTimerInfo timer) {
        mAction = action;
        mTimer = timer;
    }
}
