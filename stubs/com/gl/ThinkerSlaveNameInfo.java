// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class ThinkerSlaveNameInfo {
    byte mSlaveId;
    String mSlaveName;

    public ThinkerSlaveNameInfo(byte slaveId, String slaveName) {
        mSlaveId = slaveId;
        mSlaveName = slaveName;
    }

    public byte getSlaveId() { return mSlaveId; }
    public String getSlaveName() { return mSlaveName; }
}
