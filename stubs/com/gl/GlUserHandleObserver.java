// Stands in for the vendor's native device SDK: the callbacks it makes about the user account and voice alarm service.
package com.gl;

import java.util.ArrayList;

public abstract class GlUserHandleObserver {
    public abstract void onUserVerifyPasswdvcResponse(UserVerifyPasswdvcAckInfo userVerifyPasswdvcAckInfo);
    public abstract void onUserResetPaaswdResponse(UserOperateCommonState userOperateCommonState);
    public abstract void onUserRegisterResponse(RegisterState registerState);
    public abstract void onUserLoginResponse(UserLoginAckInfo userLoginAckInfo);
    public abstract void onUserLoginJuantaiResponse(byte status);
    public abstract void onUserGetVcResponse(GetVerifycodeState getVerifycodeState);
    public abstract void onUserGetUserLevel(UserLevelInfo userLevelInfo);
    public abstract void onUserLogoutResponse(UserOperateCommonState userOperateCommonState);
    public abstract void userNeedGoLoginPage();
    public abstract void onGetDevOperationAuthorityResponse(OperationAuthorityStatus mOperationAuthorityStatus, byte devNums, byte orderType);
    public abstract void voiceAlarmSwitchResponse(byte action, boolean alarmStatus, byte status);
    public abstract void voiceAlarmBalanceResponse(boolean ref, byte action, byte status, int balance, int consume);
    public abstract void voiceAlarmDevPhoneActionResponse(boolean isAdd, byte status);
    public abstract void voiceAlarmDevPhoneGetResponse(byte status, ArrayList<String> phones);
    public abstract void voiceAlarmDevSwitchResponse(boolean isCheck, boolean alarmStatus, byte status);
}
