// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class PlugDelayInfo {
    byte mPlugId;
    public boolean mPlugDelayOnOff;
    public int mPlugDelay;
    public boolean mPlugStateAfterDelay;

    public PlugDelayInfo(byte plugId, boolean plugDelayOnOff, int plugDelay, boolean plugStateAfterDelay) {
        mPlugId = plugId;
        mPlugDelayOnOff = plugDelayOnOff;
        mPlugDelay = plugDelay;
        mPlugStateAfterDelay = plugStateAfterDelay;
    }
}
