// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class GlMacroActionActAckInfo {
    GlNormalAction mAction;
    public GlMacroAckState mStateAck;

    GlMacroActionActAckInfo(GlNormalAction action, GlMacroAckState stateAck) {
        mAction = action;
        mStateAck = stateAck;
    }

    public GlNormalAction getAction() { return mAction; }
    public GlMacroAckState getStateAck() { return mStateAck; }
}
