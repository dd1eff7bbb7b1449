// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class GlGlobalMacroActionAckInfo {
    GlNormalAction mGlobalMacroActionAct;
    GlMacroAckState mAckState;

    GlGlobalMacroActionAckInfo(GlNormalAction globalMacroActionAct, GlMacroAckState ackState) {
        mGlobalMacroActionAct = globalMacroActionAct;
        mAckState = ackState;
    }

    public GlNormalAction getGlobalMacroActionAct() { return mGlobalMacroActionAct; }
    public GlMacroAckState getAckState() { return mAckState; }
}
