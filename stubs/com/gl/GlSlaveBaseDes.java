// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class GlSlaveBaseDes {
    public byte mSlaveId;
    public String mSlaveName;
    public GlSlaveType mSlaveType;
    public boolean mSlaveOnline;

    GlSlaveBaseDes(byte slaveId, String slaveName, GlSlaveType slaveType, boolean slaveOnline) {
        mSlaveId = slaveId;
        mSlaveName = slaveName;
        mSlaveType = slaveType;
        mSlaveOnline = slaveOnline;
    }

    public byte getSlaveId() { return mSlaveId; }
    public String getSlaveName() { return mSlaveName; }
    public GlSlaveType getSlaveType() { return mSlaveType; }
    public boolean getSlaveOnline() { return mSlaveOnline; }
}
