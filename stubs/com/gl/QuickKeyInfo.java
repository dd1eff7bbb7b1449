// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class QuickKeyInfo {
    public int mQuickKeyId;
    byte mQuickKeyOrder;
    public String mQuickKeyName;
    public int mQuickKeyButtonId;
    public byte mQuickKeyButtonState;

    public QuickKeyInfo(int quickKeyId, byte quickKeyOrder, String quickKeyName, int quickKeyButtonId,
            byte quickKeyButtonState) {
        mQuickKeyId = quickKeyId;
        mQuickKeyOrder = quickKeyOrder;
        mQuickKeyName = quickKeyName;
        mQuickKeyButtonId = quickKeyButtonId;
        mQuickKeyButtonState = quickKeyButtonState;
    }

    public int getQuickKeyId() { return mQuickKeyId; }
    public byte getQuickKeyOrder() { return mQuickKeyOrder; }
    public String getQuickKeyName() { return mQuickKeyName; }
    public int getQuickKeyButtonId() { return mQuickKeyButtonId; }
    public byte getQuickKeyButtonState() { return mQuickKeyButtonState; }
}
