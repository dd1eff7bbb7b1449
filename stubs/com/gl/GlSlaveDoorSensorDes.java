// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class GlSlaveDoorSensorDes {
    GlSlaveBaseDes mSlaveCommand;
    public boolean mSlaveDoorSensorIsOpen;
    byte mSlaveDoorSensorBettryState;

    GlSlaveDoorSensorDes(GlSlaveBaseDes slaveCommand, boolean slaveDoorSensorIsOpen,
            byte slaveDoorSensorBettryState) {
        mSlaveCommand = slaveCommand;
        mSlaveDoorSensorIsOpen = slaveDoorSensorIsOpen;
        mSlaveDoorSensorBettryState = slaveDoorSensorBettryState;
    }

    public boolean getSlaveDoorSensorIsOpen() { return mSlaveDoorSensorIsOpen; }
    public byte getSlaveDoorSensorBettryState() { return mSlaveDoorSensorBettryState; }
}
