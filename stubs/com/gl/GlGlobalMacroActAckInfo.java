// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class GlGlobalMacroActAckInfo {
    GlNormalAction mGlobalMacroAction;
    GlMacroAckState mAckState;

    GlGlobalMacroActAckInfo(GlNormalAction globalMacroAction, GlMacroAckState ackState) {
        mGlobalMacroAction = globalMacroAction;
        mAckState = ackState;
    }

    public GlNormalAction getGlobalMacroAction() { return mGlobalMacroAction; }
}
