// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class SecurityThirdDevActionAck {
    SecurityActionState mActionState;
    GlNormalAction mThirdDevAction;

    SecurityThirdDevActionAck(SecurityActionState actionState, GlNormalAction thirdDevAction) {
        mActionState = actionState;
        mThirdDevAction = thirdDevAction;
    }

    public SecurityActionState getActionState() { return mActionState; }
    public GlNormalAction getThirdDevAction() { return mThirdDevAction; }
}
