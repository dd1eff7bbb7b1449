// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class GlLinkageInfo {
    byte mLinkageId;
    byte mLinkageOrder;
    byte mLinkagePush;
    byte mLinkageOnOff;
    String mLinkageName;
    GlLinkageTriggerInfo mTriggerInfo;
    GlLinkageActionInfo mActionInfo;

    public GlLinkageInfo(byte linkageId, byte linkageOrder, byte linkagePush, byte linkageOnOff,
            String linkageName, GlLinkageTriggerInfo triggerInfo, GlLinkageActionInfo actionInfo) {
        mLinkageId = linkageId;
        mLinkageOrder = linkageOrder;
        mLinkagePush = linkagePush;
        mLinkageOnOff = linkageOnOff;
        mLinkageName = linkageName;
        mTriggerInfo = triggerInfo;
        mActionInfo = actionInfo;
    }
}
