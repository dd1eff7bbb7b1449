// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class GlNameActionInfo {
    int mDevId;
    GlNameAction mAction;
    String mName;

    public GlNameActionInfo(int devId, GlNameAction action, String name) {
        mDevId = devId;
        mAction = action;
        mName = name;
    }

    public GlNameAction getAction() { return mAction; }
    public String getName() { return mName; }
}
