// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class AdminActionInfo {
    AdminAction mAction;
    String mUsername;
    int mDevId;
    byte mFlag;

    public AdminActionInfo(AdminAction action, String username, int devId, byte flag) {
        mAction = action;
        mUsername = username;
        mDevId = devId;
        mFlag = flag;
    }
}
