// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class PlugCtrlState {
    boolean mPlugCtrlOne;
    boolean mPlugCtrlTwo;
    boolean mPlugCtrlThree;
    boolean mPlugCtrlFour;
    boolean mPlugOneState;
    boolean mPlugTwoState;
    boolean mPlugThreeState;
    boolean mPlugFourState;

    public PlugCtrlState(boolean plugCtrlOne, boolean plugCtrlTwo, boolean plugCtrlThree,
            boolean plugCtrlFour, boolean plugOneState, boolean plugTwoState, boolean plugThreeState,
            boolean plugFourState) {
        mPlugCtrlOne = plugCtrlOne;
        mPlugCtrlTwo = plugCtrlTwo;
        mPlugCtrlThree = plugCtrlThree;
        mPlugCtrlFour = plugCtrlFour;
        mPlugOneState = plugOneState;
        mPlugTwoState = plugTwoState;
        mPlugThreeState = plugThreeState;
        mPlugFourState = plugFourState;
    }

    public boolean getPlugCtrlOne() { return mPlugCtrlOne; }
    public boolean getPlugCtrlTwo() { return mPlugCtrlTwo; }
    public boolean getPlugCtrlThree() { return mPlugCtrlThree; }
    public boolean getPlugCtrlFour() { return mPlugCtrlFour; }
    public boolean getPlugOneState() { return mPlugOneState; }
    public boolean getPlugTwoState() { return mPlugTwoState; }
    public boolean getPlugThreeState() { return mPlugThreeState; }
    public boolean getPlugFourState() { return mPlugFourState; }
}
