// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

import java.util.ArrayList;

public class GlMacrokeyAckInfo {
    byte mMacrokeyId;
    MacrokeyAckState mStateAck;
    boolean mIsSafeRcInSafeMode;
    byte mMacrokeyNum;
    ArrayList<MacrokeyOnekeyInfo> mMacrokeyInfo;

    GlMacrokeyAckInfo(byte macrokeyId, MacrokeyAckState stateAck, boolean isSafeRcInSafeMode,
            byte macrokeyNum, ArrayList<MacrokeyOnekeyInfo> macrokeyInfo) {
        mMacrokeyId = macrokeyId;
        mStateAck = stateAck;
        mIsSafeRcInSafeMode = isSafeRcInSafeMode;
        mMacrokeyNum = macrokeyNum;
        mMacrokeyInfo = macrokeyInfo;
    }

    public byte getMacrokeyId() { return mMacrokeyId; }
    public MacrokeyAckState getStateAck() { return mStateAck; }
    public boolean getIsSafeRcInSafeMode() { return mIsSafeRcInSafeMode; }
    public byte getMacrokeyNum() { return mMacrokeyNum; }
    public ArrayList<MacrokeyOnekeyInfo> getMacrokeyInfo() { return mMacrokeyInfo; }
}
