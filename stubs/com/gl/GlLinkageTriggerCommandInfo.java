// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class GlLinkageTriggerCommandInfo {
    public byte mDevId;
    byte mDevType;
    public byte mTriggerValue;
    public byte mCompareType;

    public GlLinkageTriggerCommandInfo(byte devId, byte devType, byte triggerValue, byte compareType) {
        mDevId = devId;
        mDevType = devType;
        mTriggerValue = triggerValue;
        mCompareType = compareType;
    }

    public byte getDevId() { return mDevId; }
    public byte getDevType() { return mDevType; }
    public byte getTriggerValue() { return mTriggerValue; }
    public byte getCompareType() { return mCompareType; }
}
