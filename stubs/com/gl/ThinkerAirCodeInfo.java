// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class ThinkerAirCodeInfo {
    public byte mAirId;
    byte mAirCtrlDevId;
    public short mAirKeyFileId;
    public String mDbDeviceName;
    public byte mDbDeviceType;

    public ThinkerAirCodeInfo(byte airId, byte airCtrlDevId, short airKeyFileId, String dbDeviceName,
            byte dbDeviceType) {
        mAirId = airId;
        mAirCtrlDevId = airCtrlDevId;
        mAirKeyFileId = airKeyFileId;
        mDbDeviceName = dbDeviceName;
        mDbDeviceType = dbDeviceType;
    }

    public byte getAirCtrlDevId() { return mAirCtrlDevId; }
    public short getAirKeyFileId() { return mAirKeyFileId; }
    public String getDbDeviceName() { return mDbDeviceName; }
    public byte getDbDeviceType() { return mDbDeviceType; }
}
