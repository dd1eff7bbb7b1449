// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class GlTimingArmInfo {
    public GlTimingArmTimeType mTimeType;
    public boolean mOnOff;
    GlTimingSecurityType mSecurityType;
    public short mTimeStart;
    public short mTimeEnd;
    public byte mWeek;

    public GlTimingArmInfo(GlTimingArmTimeType timeType, boolean onOff, GlTimingSecurityType securityType,
            short timeStart, short timeEnd, byte week) {
        mTimeType = timeType;
        mOnOff = onOff;
        mSecurityType = securityType;
        mTimeStart = timeStart;
        mTimeEnd = timeEnd;
        mWeek = week;
    }
}
