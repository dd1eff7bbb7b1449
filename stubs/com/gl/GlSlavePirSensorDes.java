// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class GlSlavePirSensorDes {
    GlSlaveBaseDes mSlaveCommand;
    boolean mSlavePirDetectedPeople;
    byte mSlavePirSensorBettryState;

    GlSlavePirSensorDes(GlSlaveBaseDes slaveCommand, boolean slavePirDetectedPeople,
            byte slavePirSensorBettryState) {
        mSlaveCommand = slaveCommand;
        mSlavePirDetectedPeople = slavePirDetectedPeople;
        mSlavePirSensorBettryState = slavePirSensorBettryState;
    }

    public boolean getSlavePirDetectedPeople() { return mSlavePirDetectedPeople; }
    public byte getSlavePirSensorBettryState() { return mSlavePirSensorBettryState; }
}
