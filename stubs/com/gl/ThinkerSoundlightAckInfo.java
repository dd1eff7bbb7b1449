// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class ThinkerSoundlightAckInfo {
    ThinkerSlaveActState mStateAck;
    public byte mAlarmVol;
    public byte mDoorbellVol;
    int mAlarmIndex;
    int mDoorbellIndex;

    ThinkerSoundlightAckInfo(ThinkerSlaveActState stateAck, byte alarmVol, byte doorbellVol, int alarmIndex,
            int doorbellIndex) {
        mStateAck = stateAck;
        mAlarmVol = alarmVol;
        mDoorbellVol = doorbellVol;
        mAlarmIndex = alarmIndex;
        mDoorbellIndex = doorbellIndex;
    }

    public ThinkerSlaveActState getStateAck() { return mStateAck; }
    public int getAlarmIndex() { return mAlarmIndex; }
    public int getDoorbellIndex() { return mDoorbellIndex; }
}
