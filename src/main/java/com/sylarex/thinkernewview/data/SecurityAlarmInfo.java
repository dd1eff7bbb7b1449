package com.sylarex.thinkernewview.data;

/**
 * A host that is alarming (GlobalVariable.alarmInfos) and when its last alarm came.
 */
public class SecurityAlarmInfo {
    public int devId;
    public long lastAlarmTIme;
}
