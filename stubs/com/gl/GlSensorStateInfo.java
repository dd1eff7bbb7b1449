// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class GlSensorStateInfo {
    byte mSlaveId;
    GlSlaveType mSlaveType;
    boolean mDoorState;
    boolean mIrState;
    boolean mFb1OneState;
    boolean mFb1TwoState;
    boolean mFb1ThreeState;

    GlSensorStateInfo(byte slaveId, GlSlaveType slaveType, boolean doorState, boolean irState,
            boolean fb1OneState, boolean fb1TwoState, boolean fb1ThreeState) {
        mSlaveId = slaveId;
        mSlaveType = slaveType;
        mDoorState = doorState;
        mIrState = irState;
        mFb1OneState = fb1OneState;
        mFb1TwoState = fb1TwoState;
        mFb1ThreeState = fb1ThreeState;
    }

    public byte getSlaveId() { return mSlaveId; }
    public GlSlaveType getSlaveType() { return mSlaveType; }
    public boolean getDoorState() { return mDoorState; }
    public boolean getIrState() { return mIrState; }
    public boolean getFb1OneState() { return mFb1OneState; }
    public boolean getFb1TwoState() { return mFb1TwoState; }
    public boolean getFb1ThreeState() { return mFb1ThreeState; }
}
