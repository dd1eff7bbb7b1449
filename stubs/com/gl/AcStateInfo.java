// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class AcStateInfo {
    public byte mAcStateSwitch;
    public byte mAcStateMode;
    public byte mAcStateTemp;
    public byte mAcStateWind;
    public byte mAcStateWindDir;

    AcStateInfo(byte acStateSwitch, byte acStateMode, byte acStateTemp, byte acStateWind,
            byte acStateWindDir) {
        mAcStateSwitch = acStateSwitch;
        mAcStateMode = acStateMode;
        mAcStateTemp = acStateTemp;
        mAcStateWind = acStateWind;
        mAcStateWindDir = acStateWindDir;
    }
}
