// Stands in for the vendor's native device SDK: the user account and the voice alarm service.
package com.gl;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.function.Consumer;

public class GlUserHandle {
    private final Home home;
    private final HashMap<String, Integer> fails = new HashMap<>(); // name -> wrong passwords in a row
    private final HashMap<String, String> codes = new HashMap<>(); // phone -> the code last sent to it, until used

    GlUserHandle(Home home) {
        this.home = home;
    }

    private void answer(Consumer<GlUserHandleObserver> c) {
        home.post(() -> {
            if (home.userObs != null) {
                c.accept(home.userObs);
            }
        });
    }

    public void init(GlUserHandleObserver observer) {
        home.userObs = observer;
    }

    /**
     * Logs in with the name's password. After three wrong passwords in a row the name also needs
     * the picture code the cloud last drew for it (imgcode/img.php).
     */
    public void userLogin(LoginInfo info) {
        UserLoginState state;
        String known = home.accounts.get(info.mUsername);
        int failed = fails.getOrDefault(info.mUsername, 0);
        if (known == null) {
            state = UserLoginState.LG_STATE_USER_NOT_EXIST;
        } else if (failed >= 3 && !String.valueOf(info.mCode).equals(cloud.CloudServer.imgCode(info.mUsername))) {
            state = UserLoginState.LG_STATE_NEED_CODE;
        } else if (!known.equals(info.mPassword)) {
            fails.put(info.mUsername, failed + 1);
            state = UserLoginState.LG_STATE_ERR;
        } else {
            fails.remove(info.mUsername);
            home.user = info.mUsername;
            home.session = Home.md5(info.mUsername + System.nanoTime());
            for (Home.Dev d : home.lan) { // bound to this user or not; the first user who bound a device is its admin
                d.info.mDevHasBindToServer = d.users.contains(home.user);
                if (!d.users.isEmpty()) {
                    d.info.mDevAdminFlag = d.users.get(0).equals(home.user) ? DeviceAdminFlagType.IS_ME : DeviceAdminFlagType.IS_OTHERS;
                }
            }
            cloud.CloudServer.pushToken(info.mUsername, info.mDeviceToken); // the relay tells the cloud where to push
            state = UserLoginState.LG_STATE_OK;
        }
        UserLoginAckInfo ack = new UserLoginAckInfo(state);
        answer(o -> o.onUserLoginResponse(ack));
    }

    public void userLogOut(boolean clear) {
        cloud.CloudServer.pushToken(home.user, null); // the relay stops pushing this user's events here
        home.user = null;
        home.session = null;
        answer(o -> o.onUserLogoutResponse(UserOperateCommonState.USERCMD_STATE_OK));
    }

    public byte[] userGetRemoteSession() {
        return home.session;
    }

    /** Sends a verification code to the phone; the stand-in writes it to the log instead. */
    public void userGetVerifyCode(String phone, VerifyCodeActionType type, LanguageType language, CompanyType company) {
        if (type == VerifyCodeActionType.VERIFY_CODE_ACTION_REGISTER && home.accounts.containsKey(phone)) {
            answer(o -> o.onUserGetVcResponse(GetVerifycodeState.VC_STATE_PHONE_ALREADY_RIGESTER));
            return;
        }
        if (type != VerifyCodeActionType.VERIFY_CODE_ACTION_REGISTER && type != VerifyCodeActionType.VERIFY_CODE_ACTION_VOICE_ALARM
                && !home.accounts.containsKey(phone)) {
            answer(o -> o.onUserGetVcResponse(GetVerifycodeState.VC_STATE_PHONE_NOT_RIGESTER));
            return;
        }
        codes.put(phone, String.valueOf(100000 + new Random().nextInt(900000)));
        Log.i(Home.TAG, "verification code for " + phone + ": " + codes.get(phone));
        answer(o -> o.onUserGetVcResponse(GetVerifycodeState.VC_STATE_OK));
    }

    /** Checks the code sent to the phone; registering or a new password uses it later, an alarm phone now. */
    public void userVerifyVc(String phone, int code, VerifyCodeActionType type, CompanyType company) {
        boolean ok = String.valueOf(code).equals(codes.get(phone));
        if (ok && type == VerifyCodeActionType.VERIFY_CODE_ACTION_VOICE_ALARM) {
            codes.remove(phone);
        }
        UserVerifyPasswdvcAckInfo ack = new UserVerifyPasswdvcAckInfo(
                ok ? UserOperateCommonState.USERCMD_STATE_OK : UserOperateCommonState.USERCMD_STATE_ERR,
                ok ? Home.md5(phone + code) : new byte[16]);
        answer(o -> o.onUserVerifyPasswdvcResponse(ack));
    }

    /** Registers a new account once the code sent by userGetVerifyCode is given back. */
    public void userRegister(String username, String password, int code, RegisterType type, CompanyType company) {
        RegisterState s;
        // An e-mail account is registered without a code; the mail asks its owner to confirm it.
        if (type != RegisterType.RG_TYPE_EMAIL && !String.valueOf(code).equals(codes.get(username))) {
            s = RegisterState.RG_STATE_VCODE_ERR;
        } else if (home.accounts.containsKey(username)) {
            s = RegisterState.RG_STATE_DUPBLE_ERR;
        } else if (username.isEmpty() || password.isEmpty()) {
            s = RegisterState.RG_STATE_CONTENT_ERR;
        } else {
            home.accounts.put(username, password);
            cloud.CloudServer.register(username); // the relay's accounts are the cloud's
            codes.remove(username);
            s = RegisterState.RG_STATE_OK;
        }
        answer(o -> o.onUserRegisterResponse(s));
    }

    /** Sets a new password once the code sent by userGetVerifyCode is given back. */
    public void userResetPaaswd(String username, int code, String password, CompanyType company) {
        boolean ok = String.valueOf(code).equals(codes.get(username)) && !password.isEmpty();
        if (ok) {
            home.accounts.put(username, password);
            codes.remove(username);
        }
        answer(o -> o.onUserResetPaaswdResponse(ok ? UserOperateCommonState.USERCMD_STATE_OK : UserOperateCommonState.USERCMD_STATE_ERR));
    }

    /** Service orders live on the vendor's server; this home knows none. */
    /** An installer's work order grants the operator with that phone authority over the user's devices. */
    public void getDevOperationAuthority(String order, String phone) {
        String[] o = home.orders.get(order);
        OperationAuthorityStatus s = home.user == null ? OperationAuthorityStatus.SESSION_ERROR
                : o == null ? OperationAuthorityStatus.ORDER_NUM_NOT_EXISTED
                : !o[0].equals(phone) ? OperationAuthorityStatus.ACCOUNT_VALIDATION_FAILS
                : OperationAuthorityStatus.OPERATION_AUTHORITY_SUCCEED;
        byte devs = (byte) (s == OperationAuthorityStatus.OPERATION_AUTHORITY_SUCCEED ? home.mine.size() : 0);
        byte type = (byte) (o != null && o.length > 1 ? Integer.parseInt(o[1]) : 0);
        answer(l -> l.onGetDevOperationAuthorityResponse(s, devs, type));
    }

    /** The user's phone-call alarm service: 1 turns it on, 2 off, 3 only asks. */
    public void voiceAlarmSwitch(byte action) {
        Home.Dev any = home.lan.isEmpty() ? null : home.lan.get(0);
        if (action == 1 || action == 2) {
            for (Home.Dev d : home.lan) {
                d.voiceAlarm = action == 1;
            }
        }
        boolean on = any != null && any.voiceAlarm;
        answer(o -> o.voiceAlarmSwitchResponse(action, on, (byte) 0));
    }

    /** Balance of the paid alarm service: nothing was ever paid. */
    public void voiceAlarmBalance(boolean refresh, int count, byte action) {
        answer(o -> o.voiceAlarmBalanceResponse(refresh, action, (byte) 0, 0, 0));
    }

    public void voiceAlarmDevSwitch(boolean isCheck, boolean on, int devId) {
        Home.Dev d = home.dev(devId);
        if (d == null) {
            return;
        }
        if (!isCheck) {
            d.voiceAlarm = on;
        }
        answer(o -> o.voiceAlarmDevSwitchResponse(isCheck, d.voiceAlarm, (byte) 0));
    }

    public void voiceAlarmDevPhoneAction(boolean isAdd, int devId, String phone, byte[] session) {
        Home.Dev d = home.dev(devId);
        boolean ok = d != null && (isAdd ? !d.voicePhones.contains(phone) && d.voicePhones.add(phone) : d.voicePhones.remove(phone));
        answer(o -> o.voiceAlarmDevPhoneActionResponse(isAdd, (byte) (ok ? 0 : 1)));
    }

    public void voiceAlarmDevPhoneGet(int devId) {
        Home.Dev d = home.dev(devId);
        ArrayList<String> phones = d == null ? new ArrayList<String>() : new ArrayList<>(d.voicePhones);
        answer(o -> o.voiceAlarmDevPhoneGetResponse((byte) 0, phones));
    }
}
