// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class GlGlobalMacroInfo {
    byte mGlobalMacroId;
    String mGlobalMacroName;

    GlGlobalMacroInfo(byte globalMacroId, String globalMacroName) {
        mGlobalMacroId = globalMacroId;
        mGlobalMacroName = globalMacroName;
    }

    public byte getGlobalMacroId() { return mGlobalMacroId; }
}
