// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class Fb1StateInfo {
    byte mOneState;
    byte mTwoState;
    byte mThreeState;
    byte mFourState;

    Fb1StateInfo(byte oneState, byte twoState, byte threeState, byte fourState) {
        mOneState = oneState;
        mTwoState = twoState;
        mThreeState = threeState;
        mFourState = fourState;
    }

    public byte getOneState() { return mOneState; }
    public byte getTwoState() { return mTwoState; }
    public byte getThreeState() { return mThreeState; }
    public byte getFourState() { return mFourState; }
}
