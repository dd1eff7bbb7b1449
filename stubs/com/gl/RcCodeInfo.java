// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class RcCodeInfo {
    public String mRcCodeModel;
    public int mRcCodeKeyFile;
    public int mRcCodeSquency;
    public String mRcCodeRules;

    public RcCodeInfo(String rcCodeModel, int rcCodeKeyFile, int rcCodeSquency, String rcCodeRules) {
        mRcCodeModel = rcCodeModel;
        mRcCodeKeyFile = rcCodeKeyFile;
        mRcCodeSquency = rcCodeSquency;
        mRcCodeRules = rcCodeRules;
    }

    public int getRcCodeKeyFile() { return mRcCodeKeyFile; }
    public String getRcCodeRules() { return mRcCodeRules; }
}
