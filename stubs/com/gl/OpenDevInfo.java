// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class OpenDevInfo {
    short mOpenDevId;
    byte mOpenDevActive;
    byte mOpenDevValue;
    String mOpenDevFloor;
    String mOpenDevRoom;
    String mOpenDevName;
    String mOpenDevType;
    String mOpenDevOperation;
    String mOpenDevParameter;

    public OpenDevInfo(short openDevId, byte openDevActive, byte openDevValue, String openDevFloor,
            String openDevRoom, String openDevName, String openDevType, String openDevOperation,
            String openDevParameter) {
        mOpenDevId = openDevId;
        mOpenDevActive = openDevActive;
        mOpenDevValue = openDevValue;
        mOpenDevFloor = openDevFloor;
        mOpenDevRoom = openDevRoom;
        mOpenDevName = openDevName;
        mOpenDevType = openDevType;
        mOpenDevOperation = openDevOperation;
        mOpenDevParameter = openDevParameter;
    }

    public short getOpenDevId() { return mOpenDevId; }
    public byte getOpenDevActive() { return mOpenDevActive; }
    public byte getOpenDevValue() { return mOpenDevValue; }
    public String getOpenDevFloor() { return mOpenDevFloor; }
    public String getOpenDevRoom() { return mOpenDevRoom; }
    public String getOpenDevName() { return mOpenDevName; }
    public String getOpenDevType() { return mOpenDevType; }
    public String getOpenDevOperation() { return mOpenDevOperation; }
    public String getOpenDevParameter() { return mOpenDevParameter; }
}
