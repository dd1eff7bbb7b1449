// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class GlSetMacorkeyInfo {
    byte mRoad;
    MacroKeyWayDefine mKeyWay;
    GlMacrokeyControlType mControlType;
    MacrokeyConfigData mConfig;

    public GlSetMacorkeyInfo(byte road, MacroKeyWayDefine keyWay, GlMacrokeyControlType controlType,
            MacrokeyConfigData config) {
        mRoad = road;
        mKeyWay = keyWay;
        mControlType = controlType;
        mConfig = config;
    }
}
