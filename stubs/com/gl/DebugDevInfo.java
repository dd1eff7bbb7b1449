// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class DebugDevInfo {
    DevInfo mDebugDev;
    byte mDebugSuccessCount;
    byte mDebugTotalCount;
    int mDebugDelay;

    public DebugDevInfo(DevInfo debugDev, byte debugSuccessCount, byte debugTotalCount, int debugDelay) {
        mDebugDev = debugDev;
        mDebugSuccessCount = debugSuccessCount;
        mDebugTotalCount = debugTotalCount;
        mDebugDelay = debugDelay;
    }

    public DevInfo getDebugDev() { return mDebugDev; }
    public byte getDebugSuccessCount() { return mDebugSuccessCount; }
    public byte getDebugTotalCount() { return mDebugTotalCount; }
    public int getDebugDelay() { return mDebugDelay; }
}
