// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class PlugCycleArmInfo {
    byte mSwitchId;
    byte mOnOff;
    short mOnTimer;
    short mOffTimer;
    byte mFinalState;
    byte mWeek;
    int mStartTime;
    int mEndTime;
    String mName;

    public PlugCycleArmInfo(byte switchId, byte onOff, short onTimer, short offTimer, byte finalState,
            byte week, int startTime, int endTime, String name) {
        mSwitchId = switchId;
        mOnOff = onOff;
        mOnTimer = onTimer;
        mOffTimer = offTimer;
        mFinalState = finalState;
        mWeek = week;
        mStartTime = startTime;
        mEndTime = endTime;
        mName = name;
    }

    public byte getSwitchId() { return mSwitchId; }
    public byte getOnOff() { return mOnOff; }
    public short getOnTimer() { return mOnTimer; }
    public short getOffTimer() { return mOffTimer; }
    public byte getFinalState() { return mFinalState; }
    public byte getWeek() { return mWeek; }
    public int getStartTime() { return mStartTime; }
    public int getEndTime() { return mEndTime; }
    public String getName() { return mName; }
}
