// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class GlDoorlockInfo {
    byte mSlaveId;
    public byte mDoorlockState;

    GlDoorlockInfo(byte slaveId, byte doorlockState) {
        mSlaveId = slaveId;
        mDoorlockState = doorlockState;
    }
}
