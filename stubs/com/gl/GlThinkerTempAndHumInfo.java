// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class GlThinkerTempAndHumInfo {
    String mThinkerTemperature;
    int mThinkerHumidity;

    GlThinkerTempAndHumInfo(String thinkerTemperature, int thinkerHumidity) {
        mThinkerTemperature = thinkerTemperature;
        mThinkerHumidity = thinkerHumidity;
    }

    public String getThinkerTemperature() { return mThinkerTemperature; }
    public int getThinkerHumidity() { return mThinkerHumidity; }
}
