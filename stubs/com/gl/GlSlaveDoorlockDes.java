// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class GlSlaveDoorlockDes {
    GlSlaveBaseDes mSlaveCommand;
    byte mSlaveDoorlockBettryState;

    GlSlaveDoorlockDes(GlSlaveBaseDes slaveCommand, byte slaveDoorlockBettryState) {
        mSlaveCommand = slaveCommand;
        mSlaveDoorlockBettryState = slaveDoorlockBettryState;
    }

    public GlSlaveBaseDes getSlaveCommand() { return mSlaveCommand; }
    public byte getSlaveDoorlockBettryState() { return mSlaveDoorlockBettryState; }
}
