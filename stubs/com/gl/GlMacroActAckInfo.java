// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class GlMacroActAckInfo {
    GlNormalAction mAction;
    public GlMacroAckState mAckState;
    public byte mMacroId;

    GlMacroActAckInfo(GlNormalAction action, GlMacroAckState ackState, byte macroId) {
        mAction = action;
        mAckState = ackState;
        mMacroId = macroId;
    }

    public GlNormalAction getAction() { return mAction; }
    public GlMacroAckState getAckState() { return mAckState; }
    public byte getMacroId() { return mMacroId; }
}
