// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class SecurityThirdDevInfo {
    public byte mThirdDevId;
    public int mThirdDevUid;
    public SecurityThirdDevType mThirdDevType;
    public String mThirdDevName;
    public boolean mOnOff;
    public boolean mAppPush;
    public boolean mAlarmSoundeffect;
    public boolean mWechatPush;
    public boolean mOneKeyAlarmRelate;
    public boolean mSelfSoundSwitch;
    public boolean mGlobalSoundSwitch;
    public short mSecuritySoundTime;
    public boolean mVoiceAlarmSwitch;

    public SecurityThirdDevInfo(byte thirdDevId, int thirdDevUid, SecurityThirdDevType thirdDevType,
            String thirdDevName, boolean onOff, boolean appPush, boolean alarmSoundeffect,
            boolean wechatPush, boolean oneKeyAlarmRelate, boolean selfSoundSwitch,
            boolean globalSoundSwitch, short securitySoundTime, boolean voiceAlarmSwitch) {
        mThirdDevId = thirdDevId;
        mThirdDevUid = thirdDevUid;
        mThirdDevType = thirdDevType;
        mThirdDevName = thirdDevName;
        mOnOff = onOff;
        mAppPush = appPush;
        mAlarmSoundeffect = alarmSoundeffect;
        mWechatPush = wechatPush;
        mOneKeyAlarmRelate = oneKeyAlarmRelate;
        mSelfSoundSwitch = selfSoundSwitch;
        mGlobalSoundSwitch = globalSoundSwitch;
        mSecuritySoundTime = securitySoundTime;
        mVoiceAlarmSwitch = voiceAlarmSwitch;
    }

    public byte getThirdDevId() { return mThirdDevId; }
    public int getThirdDevUid() { return mThirdDevUid; }
    public SecurityThirdDevType getThirdDevType() { return mThirdDevType; }
    public String getThirdDevName() { return mThirdDevName; }
    public boolean getOnOff() { return mOnOff; }
    public short getSecuritySoundTime() { return mSecuritySoundTime; }
    public boolean getVoiceAlarmSwitch() { return mVoiceAlarmSwitch; }
}
