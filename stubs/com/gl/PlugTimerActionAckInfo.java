// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class PlugTimerActionAckInfo {
    PlugTimerAction mAction;
    PlugTimerActionStateAck mStateAck;
    byte mTimerId;

    PlugTimerActionAckInfo(PlugTimerAction action, PlugTimerActionStateAck stateAck, byte timerId) {
        mAction = action;
        mStateAck = stateAck;
        mTimerId = timerId;
    }

    public PlugTimerAction getAction() { return mAction; }
    public PlugTimerActionStateAck getStateAck() { return mStateAck; }
    public byte getTimerId() { return mTimerId; }
}
