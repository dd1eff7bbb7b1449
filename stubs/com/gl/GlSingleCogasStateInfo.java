// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class GlSingleCogasStateInfo {
    short mCoValue;
    byte mGasValue;
    byte mBatteryValue;

    GlSingleCogasStateInfo(short coValue, byte gasValue, byte batteryValue) {
        mCoValue = coValue;
        mGasValue = gasValue;
        mBatteryValue = batteryValue;
    }

    public short getCoValue() { return mCoValue; }
    public byte getGasValue() { return mGasValue; }
    public byte getBatteryValue() { return mBatteryValue; }
}
