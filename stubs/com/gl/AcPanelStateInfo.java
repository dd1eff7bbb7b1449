// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class AcPanelStateInfo {
    public boolean mPower;
    public byte mMode;
    public byte mSpeed;
    public byte mTemperature;
    public byte mRoomTemperature;

    public AcPanelStateInfo(boolean power, byte mode, byte speed, byte temperature, byte roomTemperature) {
        mPower = power;
        mMode = mode;
        mSpeed = speed;
        mTemperature = temperature;
        mRoomTemperature = roomTemperature;
    }
}
