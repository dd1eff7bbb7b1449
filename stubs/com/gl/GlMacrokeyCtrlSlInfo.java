// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class GlMacrokeyCtrlSlInfo {
    MacroKeyWayDefine mKeyWay;
    byte mSlaveId;
    byte mRoad;
    MacrokeyCtrlSlAction mAction;

    public GlMacrokeyCtrlSlInfo(MacroKeyWayDefine keyWay, byte slaveId, byte road,
            MacrokeyCtrlSlAction action) {
        mKeyWay = keyWay;
        mSlaveId = slaveId;
        mRoad = road;
        mAction = action;
    }
}
