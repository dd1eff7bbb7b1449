// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class SwitchDoubleCtrlInfo {
    public byte mCtrlId;
    public String mName;
    public byte mSwitchAId;
    public byte mSwitchARoad;
    public byte mSwitchBId;
    public byte mSwitchBRoad;

    public SwitchDoubleCtrlInfo(byte ctrlId, String name, byte switchAId, byte switchARoad, byte switchBId,
            byte switchBRoad) {
        mCtrlId = ctrlId;
        mName = name;
        mSwitchAId = switchAId;
        mSwitchARoad = switchARoad;
        mSwitchBId = switchBId;
        mSwitchBRoad = switchBRoad;
    }
}
