// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class GlSecurityTrigInfo {
    int mTrigTime;
    SecurityTrigType mTrigType;
    String mTrigName;
    byte mTrigVal;

    GlSecurityTrigInfo(int trigTime, SecurityTrigType trigType, String trigName, byte trigVal) {
        mTrigTime = trigTime;
        mTrigType = trigType;
        mTrigName = trigName;
        mTrigVal = trigVal;
    }

    public int getTrigTime() { return mTrigTime; }
    public SecurityTrigType getTrigType() { return mTrigType; }
    public String getTrigName() { return mTrigName; }
    public byte getTrigVal() { return mTrigVal; }
}
