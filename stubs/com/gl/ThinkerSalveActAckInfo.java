// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class ThinkerSalveActAckInfo {
    byte mSlaveId;
    GlSlaveType mSlaveType;
    public ThinkerSlaveActState mAckState;

    ThinkerSalveActAckInfo(byte slaveId, GlSlaveType slaveType, ThinkerSlaveActState ackState) {
        mSlaveId = slaveId;
        mSlaveType = slaveType;
        mAckState = ackState;
    }

    public byte getSlaveId() { return mSlaveId; }
    public GlSlaveType getSlaveType() { return mSlaveType; }
    public ThinkerSlaveActState getAckState() { return mAckState; }
}
