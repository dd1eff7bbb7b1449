// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class SecurityGlDevActionAck {
    SecurityActionState mActionState;

    SecurityGlDevActionAck(SecurityActionState actionState) {
        mActionState = actionState;
    }

    public SecurityActionState getActionState() { return mActionState; }
}
