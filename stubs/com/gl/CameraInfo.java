// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class CameraInfo {
    int mId;
    String mDevNickname;
    public String mDevUid;
    String mViewAcc;
    public String mViewPwd;

    public CameraInfo(int id, String devNickname, String devUid, String viewAcc, String viewPwd) {
        mId = id;
        mDevNickname = devNickname;
        mDevUid = devUid;
        mViewAcc = viewAcc;
        mViewPwd = viewPwd;
    }

    public int getId() { return mId; }
    public String getDevNickname() { return mDevNickname; }
    public String getDevUid() { return mDevUid; }
    public String getViewAcc() { return mViewAcc; }
    public String getViewPwd() { return mViewPwd; }
}
