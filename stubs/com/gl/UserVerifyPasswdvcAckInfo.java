// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class UserVerifyPasswdvcAckInfo {
    UserOperateCommonState mStatus;
    byte[] mSession;

    UserVerifyPasswdvcAckInfo(UserOperateCommonState status, byte[] session) {
        mStatus = status;
        mSession = session;
    }

    public UserOperateCommonState getStatus() { return mStatus; }
    public byte[] getSession() { return mSession; }
}
