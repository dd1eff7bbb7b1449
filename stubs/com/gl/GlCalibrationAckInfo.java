// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class GlCalibrationAckInfo {
    ThinkerSlaveActState mStateAck;
    public GlCalibrationWay mTemCalWay;
    int mTemCalValue;
    public GlCalibrationWay mHumCalWay;
    int mHumCalValue;

    GlCalibrationAckInfo(ThinkerSlaveActState stateAck, GlCalibrationWay temCalWay, int temCalValue,
            GlCalibrationWay humCalWay, int humCalValue) {
        mStateAck = stateAck;
        mTemCalWay = temCalWay;
        mTemCalValue = temCalValue;
        mHumCalWay = humCalWay;
        mHumCalValue = humCalValue;
    }

    public ThinkerSlaveActState getStateAck() { return mStateAck; }
    public int getTemCalValue() { return mTemCalValue; }
    public int getHumCalValue() { return mHumCalValue; }
}
