// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class GlMacroActionRoomInfo {
    GlNormalAction mAction;
    byte mOrder;
    RoomInfo mRoomInfo;
    RoomButtonInfo mButtonInfo;
    RcKeyInfo mKeyInfo;
    Fb1ControlInfo mFb1Info;
    boolean mFb1Rollback;
    PlugCtrlState mPlugState;
    short mDelay;
    String mName;
    byte[] mData;
    byte mCurtain;
    AcPanelStateInfo mAcPanelState;

    public GlMacroActionRoomInfo(GlNormalAction action, byte order, RoomInfo roomInfo,
            RoomButtonInfo buttonInfo, RcKeyInfo keyInfo, Fb1ControlInfo fb1Info, boolean fb1Rollback,
            PlugCtrlState plugState, short delay, String name, byte[] data, byte curtain,
            AcPanelStateInfo acPanelState) {
        mAction = action;
        mOrder = order;
        mRoomInfo = roomInfo;
        mButtonInfo = buttonInfo;
        mKeyInfo = keyInfo;
        mFb1Info = fb1Info;
        mFb1Rollback = fb1Rollback;
        mPlugState = plugState;
        mDelay = delay;
        mName = name;
        mData = data;
        mCurtain = curtain;
        mAcPanelState = acPanelState;
    }
}
