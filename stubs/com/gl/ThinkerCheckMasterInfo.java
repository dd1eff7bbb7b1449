// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class ThinkerCheckMasterInfo {
    byte mTemperature;
    byte mHumidity;
    String mMcuVersion;

    ThinkerCheckMasterInfo(byte temperature, byte humidity, String mcuVersion) {
        mTemperature = temperature;
        mHumidity = humidity;
        mMcuVersion = mcuVersion;
    }

    public byte getTemperature() { return mTemperature; }
    public byte getHumidity() { return mHumidity; }
    public String getMcuVersion() { return mMcuVersion; }
}
