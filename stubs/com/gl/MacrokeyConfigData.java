// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class MacrokeyConfigData {
    byte mSlaveId;
    MacrokeyControlFb1ActionType mActionType;
    Fb1ControlInfo mControlInfo;
    byte mSoundlightId;
    MacrokeyCtrlSlAction mSlAction;

    public MacrokeyConfigData(byte slaveId, MacrokeyControlFb1ActionType actionType,
            Fb1ControlInfo controlInfo, byte soundlightId, MacrokeyCtrlSlAction slAction) {
        mSlaveId = slaveId;
        mActionType = actionType;
        mControlInfo = controlInfo;
        mSoundlightId = soundlightId;
        mSlAction = slAction;
    }

    public byte getSlaveId() { return mSlaveId; }
    public MacrokeyControlFb1ActionType getActionType() { return mActionType; }
    public Fb1ControlInfo getControlInfo() { return mControlInfo; }
}
