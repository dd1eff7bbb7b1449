// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class LoginInfo {
    String mUsername;
    String mPassword;
    String mCode;
    String mDeviceToken;
    PhoneSystemType mPhoneType;
    CompanyType mCompanyType;
    boolean mFlag;
    String mAppVersion;
    String mExtra1;
    String mExtra2;
    String mExtra3;
    String mExtra4;
    String mFcmToken;

    public LoginInfo(String username, String password, String code, String deviceToken,
            PhoneSystemType phoneType, CompanyType companyType, boolean flag, String appVersion,
            String extra1, String extra2, String extra3, String extra4, String fcmToken) {
        mUsername = username;
        mPassword = password;
        mCode = code;
        mDeviceToken = deviceToken;
        mPhoneType = phoneType;
        mCompanyType = companyType;
        mFlag = flag;
        mAppVersion = appVersion;
        mExtra1 = extra1;
        mExtra2 = extra2;
        mExtra3 = extra3;
        mExtra4 = extra4;
        mFcmToken = fcmToken;
    }
}
