// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class GlSinglePm25StateInfo {
    short mPm01;
    short mPm25;
    short mPm10;

    GlSinglePm25StateInfo(short pm01, short pm25, short pm10) {
        mPm01 = pm01;
        mPm25 = pm25;
        mPm10 = pm10;
    }

    public short getPm01() { return mPm01; }
    public short getPm25() { return mPm25; }
    public short getPm10() { return mPm10; }
}
