// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class GlNewLinkageTriggerInfo {
    public byte mTriggerId;
    GlLinkageTriggerType mTriggerType1;
    GlLinkageTriggerType mTriggerType2;
    public GlLinkageTriggerCommandInfo mTriggerCommandInfo1;
    GlLinkageTriggerCommandInfo mTriggerCommandInfo2;
    GlLinkageActionType mTriggerActionMainType;
    public byte mTriggerActionMacroId;

    public GlNewLinkageTriggerInfo(byte triggerId, GlLinkageTriggerType triggerType1,
            GlLinkageTriggerType triggerType2, GlLinkageTriggerCommandInfo triggerCommandInfo1,
            GlLinkageTriggerCommandInfo triggerCommandInfo2, GlLinkageActionType triggerActionMainType,
            byte triggerActionMacroId) {
        mTriggerId = triggerId;
        mTriggerType1 = triggerType1;
        mTriggerType2 = triggerType2;
        mTriggerCommandInfo1 = triggerCommandInfo1;
        mTriggerCommandInfo2 = triggerCommandInfo2;
        mTriggerActionMainType = triggerActionMainType;
        mTriggerActionMacroId = triggerActionMacroId;
    }

    public byte getTriggerId() { return mTriggerId; }
    public GlLinkageTriggerType getTriggerType1() { return mTriggerType1; }
    public GlLinkageTriggerType getTriggerType2() { return mTriggerType2; }
    public GlLinkageTriggerCommandInfo getTriggerCommandInfo1() { return mTriggerCommandInfo1; }
    public GlLinkageTriggerCommandInfo getTriggerCommandInfo2() { return mTriggerCommandInfo2; }
    public GlLinkageActionType getTriggerActionMainType() { return mTriggerActionMainType; }
}
