// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class BindDevInfo {
    int mDevId;
    BindDevAction mAction;

    public BindDevInfo(int devId, BindDevAction action) {
        mDevId = devId;
        mAction = action;
    }
}
