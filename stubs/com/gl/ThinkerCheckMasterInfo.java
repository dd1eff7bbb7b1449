// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class ThinkerCheckMasterInfo {
    byte mTemperature;
    byte mHumidity;
    int mMcuVersion;

    ThinkerCheckMasterInfo(byte temperature, byte humidity, int mcuVersion) {
        mTemperature = temperature;
        mHumidity = humidity;
        mMcuVersion = mcuVersion;
    }

    public byte getTemperature() { return mTemperature; }
    public byte getHumidity() { return mHumidity; }
    public int getMcuVersion() { return mMcuVersion; }
}
