// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class TimezoneActionInfo {
    int mDevId;
    TimezoneAction mAction;
    short mTimezone;
    short mReserve;

    public TimezoneActionInfo(int devId, TimezoneAction action, short timezone, short reserve) {
        mDevId = devId;
        mAction = action;
        mTimezone = timezone;
        mReserve = reserve;
    }

    public TimezoneAction getAction() { return mAction; }
    public short getTimezone() { return mTimezone; }
}
