// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class GlLinkageActAckInfo {
    GlNormalAction mAction;
    GlMacroAckState mAckState;

    GlLinkageActAckInfo(GlNormalAction action, GlMacroAckState ackState) {
        mAction = action;
        mAckState = ackState;
    }

    public GlNormalAction getAction() { return mAction; }
    public GlMacroAckState getAckState() { return mAckState; }
}
