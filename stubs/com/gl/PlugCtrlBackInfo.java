// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class PlugCtrlBackInfo {
    boolean mPlugOneState;
    boolean mPlugTwoState;
    boolean mPlugThreeState;
    boolean mPlugFourState;
    public int mElectricity;
    public int mVoltage;
    public int mWatts;

    PlugCtrlBackInfo(boolean plugOneState, boolean plugTwoState, boolean plugThreeState,
            boolean plugFourState, int electricity, int voltage, int watts) {
        mPlugOneState = plugOneState;
        mPlugTwoState = plugTwoState;
        mPlugThreeState = plugThreeState;
        mPlugFourState = plugFourState;
        mElectricity = electricity;
        mVoltage = voltage;
        mWatts = watts;
    }

    public boolean getPlugOneState() { return mPlugOneState; }
    public boolean getPlugTwoState() { return mPlugTwoState; }
    public boolean getPlugThreeState() { return mPlugThreeState; }
    public boolean getPlugFourState() { return mPlugFourState; }
    public int getElectricity() { return mElectricity; }
}
