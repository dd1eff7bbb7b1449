// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class GlSlaveRelayDes {
    GlSlaveBaseDes mSlaveCommand;
    byte mSlaveRelayBettryState;
    String mSlaveRelayTemp;
    int mSlaveRelayHumidity;

    GlSlaveRelayDes(GlSlaveBaseDes slaveCommand, byte slaveRelayBettryState, String slaveRelayTemp,
            int slaveRelayHumidity) {
        mSlaveCommand = slaveCommand;
        mSlaveRelayBettryState = slaveRelayBettryState;
        mSlaveRelayTemp = slaveRelayTemp;
        mSlaveRelayHumidity = slaveRelayHumidity;
    }

    public GlSlaveBaseDes getSlaveCommand() { return mSlaveCommand; }
    public byte getSlaveRelayBettryState() { return mSlaveRelayBettryState; }
    public String getSlaveRelayTemp() { return mSlaveRelayTemp; }
    public int getSlaveRelayHumidity() { return mSlaveRelayHumidity; }
}
