// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class GlLinkageActionInfo {
    GlLinkageActionType mMainType;
    byte mCallMacroId;
    byte mActionType;
    short mDelay;
    String mName;
    RoomInfo mRoomInfo;
    byte mButtonId;
    byte mKeyId;
    Fb1ControlInfo mFb1Info;
    boolean mFb1Rollback;
    PlugCtrlState mPlugState;
    byte[] mData;
    byte mCurtain;
    AcPanelStateInfo mAcPanelState;

    public GlLinkageActionInfo(GlLinkageActionType mainType, byte callMacroId, byte actionType, short delay,
            String name, RoomInfo roomInfo, byte buttonId, byte keyId, Fb1ControlInfo fb1Info,
            boolean fb1Rollback, PlugCtrlState plugState, byte[] data, byte curtain,
            AcPanelStateInfo acPanelState) {
        mMainType = mainType;
        mCallMacroId = callMacroId;
        mActionType = actionType;
        mDelay = delay;
        mName = name;
        mRoomInfo = roomInfo;
        mButtonId = buttonId;
        mKeyId = keyId;
        mFb1Info = fb1Info;
        mFb1Rollback = fb1Rollback;
        mPlugState = plugState;
        mData = data;
        mCurtain = curtain;
        mAcPanelState = acPanelState;
    }
}
