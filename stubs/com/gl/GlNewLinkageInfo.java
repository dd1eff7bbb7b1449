// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class GlNewLinkageInfo {
    public byte mLinkageId;
    public byte mLinkageOrder;
    public byte mLinkageDevId;
    public GlLinkageTriggerType mLinkageType;
    byte mLinkagePush;
    String mLinkageName;
    short mLinkageTimeStart;
    short mLinkageTimeEnd;
    byte mLinkageWeek;
    public byte mLinkageOnOff;
    byte[] mLinkageMD5;
    byte mLinkageDevType;

    public GlNewLinkageInfo(byte linkageId, byte linkageOrder, byte linkageDevId,
            GlLinkageTriggerType linkageType, byte linkagePush, String linkageName, short linkageTimeStart,
            short linkageTimeEnd, byte linkageWeek, byte linkageOnOff, byte[] linkageMD5,
            byte linkageDevType) {
        mLinkageId = linkageId;
        mLinkageOrder = linkageOrder;
        mLinkageDevId = linkageDevId;
        mLinkageType = linkageType;
        mLinkagePush = linkagePush;
        mLinkageName = linkageName;
        mLinkageTimeStart = linkageTimeStart;
        mLinkageTimeEnd = linkageTimeEnd;
        mLinkageWeek = linkageWeek;
        mLinkageOnOff = linkageOnOff;
        mLinkageMD5 = linkageMD5;
        mLinkageDevType = linkageDevType;
    }

    public byte getLinkageId() { return mLinkageId; }
    public byte getLinkageOrder() { return mLinkageOrder; }
    public byte getLinkageDevId() { return mLinkageDevId; }
    public GlLinkageTriggerType getLinkageType() { return mLinkageType; }
    public byte getLinkagePush() { return mLinkagePush; }
    public String getLinkageName() { return mLinkageName; }
    public short getLinkageTimeStart() { return mLinkageTimeStart; }
    public short getLinkageTimeEnd() { return mLinkageTimeEnd; }
    public byte getLinkageWeek() { return mLinkageWeek; }
    public byte getLinkageOnOff() { return mLinkageOnOff; }
    public byte[] getLinkageMD5() { return mLinkageMD5; }
    public byte getLinkageDevType() { return mLinkageDevType; }
}
