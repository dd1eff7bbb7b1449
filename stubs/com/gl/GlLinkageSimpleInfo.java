// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class GlLinkageSimpleInfo {
    byte mLinkageId;
    byte mLinkageOrder;
    byte mLinkagePush;
    public byte mLinkageOnOff;
    public String mLinkageName;
    GlLinkageTriggerInfo mLinkageTriggerInfo;
    GlLinkageActionSimpleInfo mLinkageActionSimpleInfo;

    GlLinkageSimpleInfo(byte linkageId, byte linkageOrder, byte linkagePush, byte linkageOnOff,
            String linkageName, GlLinkageTriggerInfo linkageTriggerInfo,
            GlLinkageActionSimpleInfo linkageActionSimpleInfo) {
        mLinkageId = linkageId;
        mLinkageOrder = linkageOrder;
        mLinkagePush = linkagePush;
        mLinkageOnOff = linkageOnOff;
        mLinkageName = linkageName;
        mLinkageTriggerInfo = linkageTriggerInfo;
        mLinkageActionSimpleInfo = linkageActionSimpleInfo;
    }

    public byte getLinkageId() { return mLinkageId; }
    public byte getLinkageOrder() { return mLinkageOrder; }
    public byte getLinkagePush() { return mLinkagePush; }
    public byte getLinkageOnOff() { return mLinkageOnOff; }
    public String getLinkageName() { return mLinkageName; }
    public GlLinkageTriggerInfo getLinkageTriggerInfo() { return mLinkageTriggerInfo; }
    public GlLinkageActionSimpleInfo getLinkageActionSimpleInfo() { return mLinkageActionSimpleInfo; }
}
