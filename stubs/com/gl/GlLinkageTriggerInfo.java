// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class GlLinkageTriggerInfo {
    GlLinkageTriggerType mTriggerType1;
    GlLinkageTriggerType mTriggerType2;
    GlLinkageTriggerCommandInfo mTriggerCommandInfo1;
    GlLinkageTriggerCommandInfo mTriggerCommandInfo2;
    short mTimeStart;
    short mTimeEnd;
    byte mWeek;

    GlLinkageTriggerInfo(GlLinkageTriggerType triggerType1, GlLinkageTriggerType triggerType2,
            GlLinkageTriggerCommandInfo triggerCommandInfo1, GlLinkageTriggerCommandInfo triggerCommandInfo2,
            short timeStart, short timeEnd, byte week) {
        mTriggerType1 = triggerType1;
        mTriggerType2 = triggerType2;
        mTriggerCommandInfo1 = triggerCommandInfo1;
        mTriggerCommandInfo2 = triggerCommandInfo2;
        mTimeStart = timeStart;
        mTimeEnd = timeEnd;
        mWeek = week;
    }

    public GlLinkageTriggerType getTriggerType1() { return mTriggerType1; }
    public GlLinkageTriggerType getTriggerType2() { return mTriggerType2; }
    public GlLinkageTriggerCommandInfo getTriggerCommandInfo1() { return mTriggerCommandInfo1; }
    public GlLinkageTriggerCommandInfo getTriggerCommandInfo2() { return mTriggerCommandInfo2; }
    public short getTimeStart() { return mTimeStart; }
    public short getTimeEnd() { return mTimeEnd; }
    public byte getWeek() { return mWeek; }
}
