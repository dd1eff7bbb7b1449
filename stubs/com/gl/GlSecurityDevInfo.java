// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class GlSecurityDevInfo {
    public byte mGlSecurityDevId;
    public int mGlSecurityDevUid;
    public GlSlaveType mGlDevType;
    public String mGlSecurityDevName;
    public boolean mOnOff;
    public boolean mAppPush;
    public boolean mAlarmSoundeffect;
    public boolean mWechatPush;
    public boolean mOneKeyAlarmRelate;
    public boolean mSelfSoundSwitch;
    public boolean mGlobalSoundSwitch;
    public short mSecuritySoundTime;
    public boolean mVoiceAlarmSwitch;

    public GlSecurityDevInfo(byte glSecurityDevId, int glSecurityDevUid, GlSlaveType glDevType,
            String glSecurityDevName, boolean onOff, boolean appPush, boolean alarmSoundeffect,
            boolean wechatPush, boolean oneKeyAlarmRelate, boolean selfSoundSwitch,
            boolean globalSoundSwitch, short securitySoundTime, boolean voiceAlarmSwitch) {
        mGlSecurityDevId = glSecurityDevId;
        mGlSecurityDevUid = glSecurityDevUid;
        mGlDevType = glDevType;
        mGlSecurityDevName = glSecurityDevName;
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

    public byte getGlSecurityDevId() { return mGlSecurityDevId; }
    public int getGlSecurityDevUid() { return mGlSecurityDevUid; }
    public GlSlaveType getGlDevType() { return mGlDevType; }
    public String getGlSecurityDevName() { return mGlSecurityDevName; }
    public boolean getOnOff() { return mOnOff; }
    public boolean getAppPush() { return mAppPush; }
    public boolean getAlarmSoundeffect() { return mAlarmSoundeffect; }
    public boolean getWechatPush() { return mWechatPush; }
    public boolean getOneKeyAlarmRelate() { return mOneKeyAlarmRelate; }
    public boolean getSelfSoundSwitch() { return mSelfSoundSwitch; }
    public boolean getGlobalSoundSwitch() { return mGlobalSoundSwitch; }
    public short getSecuritySoundTime() { return mSecuritySoundTime; }
    public boolean getVoiceAlarmSwitch() { return mVoiceAlarmSwitch; }
}
