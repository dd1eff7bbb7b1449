// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class GlLinkageActionSimpleInfo {
    GlLinkageActionType mLinkageActionMainType;
    byte mLinkageCallMacroId;
    byte mLinkageActionType;
    short mLinkageActionDelay;
    String mLinkageActionName;

    GlLinkageActionSimpleInfo(GlLinkageActionType linkageActionMainType, byte linkageCallMacroId,
            byte linkageActionType, short linkageActionDelay, String linkageActionName) {
        mLinkageActionMainType = linkageActionMainType;
        mLinkageCallMacroId = linkageCallMacroId;
        mLinkageActionType = linkageActionType;
        mLinkageActionDelay = linkageActionDelay;
        mLinkageActionName = linkageActionName;
    }

    public GlLinkageActionType getLinkageActionMainType() { return mLinkageActionMainType; }
    public byte getLinkageCallMacroId() { return mLinkageCallMacroId; }
    public byte getLinkageActionType() { return mLinkageActionType; }
    public short getLinkageActionDelay() { return mLinkageActionDelay; }
    public String getLinkageActionName() { return mLinkageActionName; }
}
