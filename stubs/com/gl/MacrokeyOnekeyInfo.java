// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class MacrokeyOnekeyInfo {
    GlMacrokeyControlType mKeyControlType;
    MacrokeyConfigData mMacrokeyConfigInfo;

    MacrokeyOnekeyInfo(GlMacrokeyControlType keyControlType, MacrokeyConfigData macrokeyConfigInfo) {
        mKeyControlType = keyControlType;
        mMacrokeyConfigInfo = macrokeyConfigInfo;
    }

    public GlMacrokeyControlType getKeyControlType() { return mKeyControlType; }
    public MacrokeyConfigData getMacrokeyConfigInfo() { return mMacrokeyConfigInfo; }
}
