// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class RcKeyStateInfo {
    KeyCtlState mKeyState;
    byte mKeyStateHasStudy;

    RcKeyStateInfo(KeyCtlState keyState, byte keyStateHasStudy) {
        mKeyState = keyState;
        mKeyStateHasStudy = keyStateHasStudy;
    }

    public KeyCtlState getKeyState() { return mKeyState; }
    public byte getKeyStateHasStudy() { return mKeyStateHasStudy; }
}
