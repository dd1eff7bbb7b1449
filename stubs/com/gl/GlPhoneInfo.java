// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class GlPhoneInfo {
    public int mPhoneHeight;
    public int mPhoneRealWidth;
    public int mPhoneRealHeight;

    GlPhoneInfo(int phoneHeight, int phoneRealWidth, int phoneRealHeight) {
        mPhoneHeight = phoneHeight;
        mPhoneRealWidth = phoneRealWidth;
        mPhoneRealHeight = phoneRealHeight;
    }
}
