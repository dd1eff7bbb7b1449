/*
 * Holds the settings of one linkage scene as public mutable fields. These cover the devices
 * involved, two trigger conditions with their types, values and compare modes, the action and its
 * target, a weekly time window, a 256-byte command buffer and the new-linkage info with its
 * trigger lists. Nothing here checks or ties the fields together; callers read and write them
 * directly.
 */
package com.sylarex.thinkernewview.data;

import com.gl.DevInfo;
import com.gl.GlActionType;
import com.gl.GlCompareType;
import com.gl.GlLinkageActionType;
import com.gl.GlLinkageTriggerType;
import com.gl.GlMacroInfo;
import com.gl.GlNewLinkageInfo;
import com.gl.GlNewLinkageTriggerInfo;
import com.gl.SecurityThirdDevInfo;

import java.util.ArrayList;

public class LinkSceneData {
    public int mDeviceId;
    public LinkGLDevChoose linkGLDevChoose;
    public DevInfo pm25AndAGSDev;
    public GlLinkageActionType glLinkageActionType;
    public GlActionType glActionType;
    public byte glAlarmSlaveType1 = 0;
    public GlLinkageTriggerType triggerType1;
    public byte mTriggerValue1 = 0;
    /**
     * The first condition's compare mode and the whole second condition start at reserve values,
     * so a scene without a second trigger still holds defined enum values.
     */
    public GlCompareType mCompareType1 = GlCompareType.GL_COMPARE_RESERVE;
    public int devId1;
    public GlLinkageTriggerType triggerType2 = GlLinkageTriggerType.RESERVE;
    public byte mTriggerValue2 = 0;
    public GlCompareType mCompareType2 = GlCompareType.GL_COMPARE_RESERVE;
    public String linkageActionName = "";
    public byte glAlarmSlaveType2;
    //布防撤防
    public SecurityThirdDevInfo securityThirdDevInfo1;
    //跳转场景
    public GlMacroInfo glMacroInfo;
    public byte week;
    public short timeStart;
    public short timeEnd;
    public byte data[] = new byte[256];
    public byte glMacroId = 0;
    public int devId2 = 0;
    //联动条件个数判断
    public Boolean oneCondition = false, twoCondition = false, threeCondition = false;
    public Boolean isHaveTwoCondition = false;//联动条件是否来自同一设备的同一属性
    public Boolean isMessage = false;
    public GlNewLinkageInfo mGlNewLinkageInfo = new GlNewLinkageInfo((byte) 0,
            (byte) 0,
            (byte) 0,
            GlLinkageTriggerType.RESERVE,
            (byte) 0,
            "",
            (short) 0,
            (short) 0,
            (byte) 0,
            (byte) 0,
            new byte[16],
            (byte) 0);
    /**
     * Both trigger lists start as null and must be created before anything is added.
     */
    public ArrayList<GlNewLinkageTriggerInfo> glNewLinkageTriggerList;
    public ArrayList<GlNewLinkageTriggerInfo> editglNewLinkageTriggerList;
}
