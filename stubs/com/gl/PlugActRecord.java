// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class PlugActRecord {
    int mActTime;
    byte mActNum;
    byte mCtrlType;
    String mCtrlUser;
    byte mPlugState;

    PlugActRecord(int actTime, byte actNum, byte ctrlType, String ctrlUser, byte plugState) {
        mActTime = actTime;
        mActNum = actNum;
        mCtrlType = ctrlType;
        mCtrlUser = ctrlUser;
        mPlugState = plugState;
    }

    public int getActTime() { return mActTime; }
    public byte getActNum() { return mActNum; }
    public byte getCtrlType() { return mCtrlType; }
    public String getCtrlUser() { return mCtrlUser; }
    public byte getPlugState() { return mPlugState; }
}
