// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class GlCalibrationInfo {
    byte mSlaveId;
    GlCalibrationObject mObject;
    GlCalibrationWay mWay;
    byte mValue;

    public GlCalibrationInfo(byte slaveId, GlCalibrationObject object, GlCalibrationWay way, byte value) {
        mSlaveId = slaveId;
        mObject = object;
        mWay = way;
        mValue = value;
    }
}
