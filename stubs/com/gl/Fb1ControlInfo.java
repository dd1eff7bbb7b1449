// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class Fb1ControlInfo {
    public boolean mControlOne;
    public boolean mControlTwo;
    public boolean mControlThree;
    public boolean mControlFour;
    public byte mOneState;
    public byte mTwoState;
    public byte mThreeState;
    public byte mFourState;

    public Fb1ControlInfo(boolean controlOne, boolean controlTwo, boolean controlThree, boolean controlFour,
            byte oneState, byte twoState, byte threeState, byte fourState) {
        mControlOne = controlOne;
        mControlTwo = controlTwo;
        mControlThree = controlThree;
        mControlFour = controlFour;
        mOneState = oneState;
        mTwoState = twoState;
        mThreeState = threeState;
        mFourState = fourState;
    }

    public boolean getControlOne() { return mControlOne; }
    public boolean getControlTwo() { return mControlTwo; }
    public boolean getControlThree() { return mControlThree; }
    public boolean getControlFour() { return mControlFour; }
    public byte getOneState() { return mOneState; }
    public byte getTwoState() { return mTwoState; }
    public byte getThreeState() { return mThreeState; }
    public byte getFourState() { return mFourState; }
}
