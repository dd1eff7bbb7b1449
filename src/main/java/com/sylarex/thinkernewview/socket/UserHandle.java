/*
 * Relays user-account and voice-alarm callbacks from the gl library to the rest of the app through
 * broadcasts. Most callbacks first store their payload in GlobalVariable.mUserData or
 * GlobalVariable.phoneList, then send an Intent with a fixed action string through
 * GlobalVariable.context. Receivers are expected to read the stored data after the broadcast
 * arrives. When the context is null, the data is still stored but no broadcast goes out.
 * userNeedGoLoginPage also ends the session and opens MoreLoginAty, at most once while
 * GlobalVariable.isOpenLoginAty stays true.
 */
package com.sylarex.thinkernewview.socket;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sylarex.thinkernewview.Activity.MoreLoginAty;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.SimpleHUD;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.GetVerifycodeState;
import com.gl.GlUserHandleObserver;
import com.gl.OperationAuthorityStatus;
import com.gl.RegisterState;
import com.gl.UserLevelInfo;
import com.gl.UserLoginAckInfo;
import com.gl.UserOperateCommonState;
import com.gl.UserVerifyPasswdvcAckInfo;

import java.util.ArrayList;

public class UserHandle {

    /**
     * The only state in the class is this observer instance, so callers must use this field, not
     * the enclosing object, as the GlUserHandleObserver.
     */
    public GlUserHandleObserver glUserHandleObserver = new GlUserHandleObserver() {

        @Override
        public void onUserVerifyPasswdvcResponse(UserVerifyPasswdvcAckInfo userVerifyPasswdvcAckInfo) {
            Log.e("test", "用戶 -------------->>>onGreekLinkUserVerifyPasswdvcResponse");
            // The payload is stored before the broadcast, so a receiver that reacts to the action
            // already sees the new value in mUserData.
            GlobalVariable.mUserData.userVerifyPasswdvcAckInfo = userVerifyPasswdvcAckInfo;
            Intent intent = new Intent();
            intent.setAction("onGreekLinkUserVerifyPasswdvcResponse");
            // With a null context the ack is kept but nobody is notified; receivers only see it on
            // their next read of mUserData.
            if (GlobalVariable.context != null) GlobalVariable.context.sendBroadcast(intent);
        }

        @Override
        public void onUserResetPaaswdResponse(UserOperateCommonState userOperateCommonState) {
            Log.i("test", "用戶 -------------->>>onGreekLinkUserResetPaaswdResponse");
            // The logout response also writes userOperateCommonState, so a reader gets whichever
            // of the reset and logout replies arrived last.
            GlobalVariable.mUserData.userOperateCommonState = userOperateCommonState;
            Intent intent = new Intent();
            intent.setAction("onGreekLinkUserResetPaaswdResponse");
            if (GlobalVariable.context != null) GlobalVariable.context.sendBroadcast(intent);
        }

        @Override
        public void onUserRegisterResponse(RegisterState registerState) {
            Log.i("test", "用戶 -------------->>>onGreekLinkUserRegisterResponse");
            GlobalVariable.mUserData.registerState = registerState;
            Intent intent = new Intent();
            intent.setAction("onGreekLinkUserRegisterResponse");
            if (GlobalVariable.context != null) GlobalVariable.context.sendBroadcast(intent);
        }

        @Override
        public void onUserLoginResponse(UserLoginAckInfo userLoginAckInfo) {
            // The ack is dereferenced for logging before it is stored, so this path assumes a
            // non-null argument.
            Log.e("LoginResponse", "state:" + userLoginAckInfo.getStatus());
            GlobalVariable.mUserData.userLoginAckInfo = userLoginAckInfo;
            Intent intent = new Intent();
            // The action string puts "User" before "GreekLink", unlike the other actions, and
            // receivers must register this exact spelling.
            intent.setAction("onUserGreekLinkLoginResponse");
            if (GlobalVariable.context != null) GlobalVariable.context.sendBroadcast(intent);
        }

        @Override
        public void onUserLoginJuantaiResponse(byte status) {
            Log.e("test", "用戶 -------------->>>onUserLoginJuantaiResponse");
            Intent intent = new Intent();
            intent.setAction("onUserLoginJuantaiResponse");
            // The status travels only as a byte extra and nothing is written to mUserData, so
            // receivers must read it with getByteExtra.
            intent.putExtra("status", status);
            if (GlobalVariable.context != null) GlobalVariable.context.sendBroadcast(intent);
        }

        @Override
        public void onUserGetVcResponse(GetVerifycodeState getVerifycodeState) {
            Log.i("test", "用戶 -------------->>>onGreekLinkUserGetVcResponse");
            GlobalVariable.mUserData.getVerifycodeState = getVerifycodeState;
            Intent intent = new Intent();
            intent.setAction("onGreekLinkUserGetVcResponse");
            if (GlobalVariable.context != null) GlobalVariable.context.sendBroadcast(intent);
        }

        @Override
        public void onUserGetUserLevel(UserLevelInfo userLevelInfo) {
            Log.i("test", "用戶 -------------->>>onGreekLinkUserGetUserLevel");
            GlobalVariable.mUserData.userLevelInfo = userLevelInfo;
            Intent intent = new Intent();
            intent.setAction("onGreekLinkUserGetUserLevel");
            if (GlobalVariable.context != null) GlobalVariable.context.sendBroadcast(intent);
        }

        @Override
        public void onUserLogoutResponse(UserOperateCommonState userOperateCommonState) {
            // The same shared field as the reset-password reply is overwritten here.
            GlobalVariable.mUserData.userOperateCommonState = userOperateCommonState;
            Intent intent = new Intent();
            intent.setAction("onUserGreekLinkLogoutResponse");
            if (GlobalVariable.context != null) GlobalVariable.context.sendBroadcast(intent);
        }

        @Override
        public void userNeedGoLoginPage() {
            Intent intent = new Intent();
            intent.setAction("userGreekLinkNeedGoLoginPage");
            // The broadcast is sent on every call, even when the redirect below is skipped because
            // the login screen is already flagged open.
            if (GlobalVariable.context != null) {
                GlobalVariable.context.sendBroadcast(intent);
                // The flag is set before logging out and starting the activity, so repeated
                // callbacks open only one login screen. This class never clears the flag, so a
                // later redirect depends on other code setting it back to false.
                if (!GlobalVariable.isOpenLoginAty) {
                    GlobalVariable.isOpenLoginAty = true;
                    // The current session is ended through the shared service before the login
                    // activity starts.
                    GlobalVariable.mSmartService.userSerive.userLogOut(false);
                    GlobalVariable.context.startActivity(new Intent(
                            GlobalVariable.context, MoreLoginAty.class));
                    SimpleHUD.showInfoMessage(GlobalVariable.context, GlobalVariable.context.
                            getResources().getString(R.string.text_ReLogin), false);
                }
            }
        }

        @Override
        public void onGetDevOperationAuthorityResponse(OperationAuthorityStatus mOperationAuthorityStatus,
                                                       byte devNums, byte orderType) {
            // All three values are written before the single broadcast, so a receiver reads them
            // as one set.
            GlobalVariable.mUserData.mOperationAuthorityStatus = mOperationAuthorityStatus;
            GlobalVariable.mUserData.devNums = devNums;
            GlobalVariable.mUserData.orderType = orderType;
            Intent intent = new Intent();
            intent.setAction("onGetDevOperationAuthorityResponse");
            if (GlobalVariable.context != null) GlobalVariable.context.sendBroadcast(intent);
        }

        @Override
        public void voiceAlarmSwitchResponse(byte action, boolean alarmStatus, byte status) {
            Intent intent = new Intent();
            intent.setAction("voiceAlarmSwitchResponse");
            // Only alarmStatus and action are attached, as boolean and byte extras.
            intent.putExtra("alarmStatus", alarmStatus);
            intent.putExtra("action", action);
            if (GlobalVariable.context != null) GlobalVariable.context.sendBroadcast(intent);
        }

        @Override
        public void voiceAlarmBalanceResponse(boolean ref, byte action, byte status, int balance, int consume) {
            Intent intent = new Intent();
            intent.setAction("voiceAlarmBalanceResponse");
            // Balance and consume are packed into a Bundle and merged into the intent extras,
            // where getIntExtra can read them.
            Bundle bundle = new Bundle();
            bundle.putInt("balance", balance);
            bundle.putInt("consume", consume);
            intent.putExtras(bundle);
            if (GlobalVariable.context != null) GlobalVariable.context.sendBroadcast(intent);
        }

        @Override
        public void voiceAlarmDevPhoneActionResponse(boolean isAdd, byte status) {
            Intent intent = new Intent();
            intent.setAction("voiceAlarmDevPhoneActionResponse");
            intent.putExtra("isAdd", isAdd);
            intent.putExtra("status", status);
            if (GlobalVariable.context != null) GlobalVariable.context.sendBroadcast(intent);
        }

        @Override
        public void voiceAlarmDevPhoneGetResponse(byte status, ArrayList<String> phones) {
            Intent intent = new Intent();
            intent.setAction("voiceAlarmDevPhoneGetResponse");
            // The phone list goes into a global instead of the intent, and the list reference
            // itself is stored, not a copy.
            GlobalVariable.phoneList = phones;
            if (GlobalVariable.context != null) GlobalVariable.context.sendBroadcast(intent);
        }

        @Override
        public void voiceAlarmDevSwitchResponse(boolean isCheck, boolean alarmStatus, byte status) {
            // The three values are sent as Bundle extras. Status is a byte, so receivers need
            // getByteExtra.
            Log.e("voiceAlarmDevSwitchRes", "isCheck:" + isCheck + " alarmStatus:" + alarmStatus);
            Intent intent = new Intent();
            intent.setAction("voiceAlarmDevSwitchResponse");
            Bundle bundle = new Bundle();
            bundle.putBoolean("isCheck", isCheck);
            bundle.putBoolean("alarmStatus", alarmStatus);
            bundle.putByte("status", status);
            intent.putExtras(bundle);
            if (GlobalVariable.context != null) GlobalVariable.context.sendBroadcast(intent);
        }
    };
}
