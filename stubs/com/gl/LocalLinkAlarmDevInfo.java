// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class LocalLinkAlarmDevInfo {
    byte[] mDeviceMD5;
    public String mBaseName;
    public boolean mPartsState;

    LocalLinkAlarmDevInfo(byte[] deviceMD5, String baseName, boolean partsState) {
        mDeviceMD5 = deviceMD5;
        mBaseName = baseName;
        mPartsState = partsState;
    }

    public byte[] getDeviceMD5() { return mDeviceMD5; }
    public String getBaseName() { return mBaseName; }
}
