/*
 * Holds no logic: callers write the chosen security host and device into the public fields, and
 * the handler overwrites each answer field with the newest answer of its kind before screens read
 * it. Nothing keeps the choice fields consistent with one another. Single values start null, false
 * or 0, and the four lists start empty rather than null.
 */
package com.sylarex.thinkernewview.data;

import com.gl.DevInfo;
import com.gl.GlAlarmInfo;
import com.gl.GlSecurityAck;
import com.gl.GlSecurityDevInfo;
import com.gl.GlSecurityTrigInfo;
import com.gl.GlTimingArmInfo;
import com.gl.PhysicsOnekeyAlarmAck;
import com.gl.PhysicsOnekeyAlarmActionAck;
import com.gl.PhysicsOnekeyAlarmInfo;
import com.gl.SecurityGlDevActionAck;
import com.gl.SecurityThirdDevActionAck;
import com.gl.SecurityThirdDevInfo;
import com.gl.SoundAlarmActionAck;

import java.util.ArrayList;

/**
 * Security state (GlobalVariable.mSecurityData): the chosen security host and device, and the
 * answers SecurityHandle stores before it broadcasts them.
 */
public class SecurityData {
    public DevInfo mDevInfo;
    public int callDevId;
    public int mThirdId;
    //true: 第三方设备, false: 自家设备
    public boolean thinkerType;
    /**
     * There is one field per device kind, and their types differ, so a device of one kind cannot
     * be stored in the other kind's field.
     */
    public GlSecurityDevInfo glSecurityDevInfoEle;
    public SecurityThirdDevInfo securityThirdDevInfoEle;
    public ArrayList<GlSecurityDevInfo> mGLPartyDevInfoList = new ArrayList<GlSecurityDevInfo>();
    public ArrayList<SecurityThirdDevInfo> m3thPartyDevInfoList = new ArrayList<SecurityThirdDevInfo>();
    public ArrayList<GlSecurityTrigInfo> recordInfo = new ArrayList<GlSecurityTrigInfo>();
    public ArrayList<PhysicsOnekeyAlarmInfo> physicsKeyList = new ArrayList<PhysicsOnekeyAlarmInfo>();
    public GlAlarmInfo alarmInfo;
    public GlSecurityAck mGlSecurityAck;
    public GlTimingArmInfo mGlTimingArmInfo;
    public PhysicsOnekeyAlarmAck physicsOnekeyAlarmAck;
    public PhysicsOnekeyAlarmActionAck physicsOnekeyAlarmActionAck;
    public SecurityGlDevActionAck securityGlDevActionAck;
    public SecurityThirdDevActionAck securityThirdDevActionAck;
    public SoundAlarmActionAck soundAlarmActionAck;
}
