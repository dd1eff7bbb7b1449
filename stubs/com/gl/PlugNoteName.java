// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class PlugNoteName {
    String mOneName;
    String mTwoName;
    String mThreeName;
    String mFourName;

    PlugNoteName(String oneName, String twoName, String threeName, String fourName) {
        mOneName = oneName;
        mTwoName = twoName;
        mThreeName = threeName;
        mFourName = fourName;
    }

    public String getOneName() { return mOneName; }
    public String getTwoName() { return mTwoName; }
    public String getThreeName() { return mThreeName; }
    public String getFourName() { return mFourName; }
}
