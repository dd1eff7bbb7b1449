// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class PlugTimerInfo {
    public byte mTimerId;
    byte mTimerOrder;
    byte mTimerOnoff;
    PlugCtrlState mTimerState;
    byte mTimerWeek;
    byte mTimerDelayOnoff;
    String mTimerName;
    int mTimerTime;
    int mTimerDelayTime;

    public PlugTimerInfo(byte timerId, byte timerOrder, byte timerOnoff, PlugCtrlState timerState,
            byte timerWeek, byte timerDelayOnoff, String timerName, int timerTime, int timerDelayTime) {
        mTimerId = timerId;
        mTimerOrder = timerOrder;
        mTimerOnoff = timerOnoff;
        mTimerState = timerState;
        mTimerWeek = timerWeek;
        mTimerDelayOnoff = timerDelayOnoff;
        mTimerName = timerName;
        mTimerTime = timerTime;
        mTimerDelayTime = timerDelayTime;
    }

    public byte getTimerId() { return mTimerId; }
    public byte getTimerOrder() { return mTimerOrder; }
    public byte getTimerOnoff() { return mTimerOnoff; }
    public PlugCtrlState getTimerState() { return mTimerState; }
    public byte getTimerWeek() { return mTimerWeek; }
    public byte getTimerDelayOnoff() { return mTimerDelayOnoff; }
    public String getTimerName() { return mTimerName; }
    public int getTimerTime() { return mTimerTime; }
    public int getTimerDelayTime() { return mTimerDelayTime; }
}
