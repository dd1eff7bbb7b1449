// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class GlGlobalMacroActionInfo {
    byte mGlobalMacroId;
    int mGlobalMacroActionId;
    byte mGlobalMacroDevId;
    public short mGlobalMacroActionDelay;
    public String mGlobalMacroActionName;
    GlMacroActionInfo mAction;

    GlGlobalMacroActionInfo(byte globalMacroId, int globalMacroActionId, byte globalMacroDevId,
            short globalMacroActionDelay, String globalMacroActionName, GlMacroActionInfo action) {
        mGlobalMacroId = globalMacroId;
        mGlobalMacroActionId = globalMacroActionId;
        mGlobalMacroDevId = globalMacroDevId;
        mGlobalMacroActionDelay = globalMacroActionDelay;
        mGlobalMacroActionName = globalMacroActionName;
        mAction = action;
    }

    public int getGlobalMacroActionId() { return mGlobalMacroActionId; }
    public byte getGlobalMacroDevId() { return mGlobalMacroDevId; }
    public short getGlobalMacroActionDelay() { return mGlobalMacroActionDelay; }
    public String getGlobalMacroActionName() { return mGlobalMacroActionName; }
}
