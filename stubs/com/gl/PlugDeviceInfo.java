// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class PlugDeviceInfo {
    DevInfo mGlDevInfo;

    PlugDeviceInfo(DevInfo glDevInfo) {
        mGlDevInfo = glDevInfo;
    }

    public DevInfo getGlDevInfo() { return mGlDevInfo; }
}
