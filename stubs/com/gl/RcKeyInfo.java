// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class RcKeyInfo {
    public int mKeyId;
    public KeyCtlType mKeyType;
    public String mKeyName;
    public int mKeyX;
    public int mKeyY;
    public int mKeyWidth;
    public int mKeyHeight;
    String mKeyPicture;
    public KeyCtlState mKeyState;

    public RcKeyInfo(int keyId, KeyCtlType keyType, String keyName, int keyX, int keyY, int keyWidth,
            int keyHeight, String keyPicture, KeyCtlState keyState) {
        mKeyId = keyId;
        mKeyType = keyType;
        mKeyName = keyName;
        mKeyX = keyX;
        mKeyY = keyY;
        mKeyWidth = keyWidth;
        mKeyHeight = keyHeight;
        mKeyPicture = keyPicture;
        mKeyState = keyState;
    }

    public int getKeyId() { return mKeyId; }
    public KeyCtlType getKeyType() { return mKeyType; }
    public String getKeyName() { return mKeyName; }
    public int getKeyX() { return mKeyX; }
    public int getKeyY() { return mKeyY; }
    public int getKeyWidth() { return mKeyWidth; }
    public int getKeyHeight() { return mKeyHeight; }
}
