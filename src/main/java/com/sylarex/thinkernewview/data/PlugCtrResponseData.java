/*
 * Holds no logic: the handler replaces each public field with the newest plug answer of its kind,
 * and screens read it afterwards, so a field holds only the last answer. Single answers start
 * null, and the three lists start empty rather than null.
 */
package com.sylarex.thinkernewview.data;

import com.gl.PlugActAck;
import com.gl.PlugActRecord;
import com.gl.PlugCtrlBackInfo;
import com.gl.PlugCycleArmInfo;
import com.gl.PlugCycleArmSetAck;
import com.gl.PlugDelayActAckInfo;
import com.gl.PlugNoteName;
import com.gl.PlugTimerActionAckInfo;
import com.gl.PlugTimerInfo;

import java.util.ArrayList;

/**
 * Wi-Fi plug answers PlugHandle stores (GlobalVariable.mPlugCtrResponsedata) before it broadcasts
 * them.
 */
public class PlugCtrResponseData {
    public PlugCtrlBackInfo mPlugCtrlBackInfo;
    public PlugActAck mPlugActAck;
    public PlugNoteName mPlugNoteName;
    public PlugDelayActAckInfo mPlugDelayActAckInfo;
    public PlugCycleArmSetAck mPlugCycleArmSetAckInfo;
    public PlugTimerActionAckInfo mPlugTimerActInfo;
    public ArrayList<PlugCycleArmInfo> mPlugCycleArmInfoList = new ArrayList<PlugCycleArmInfo>();
    public ArrayList<PlugTimerInfo> mPlugTimerInfoList = new ArrayList<PlugTimerInfo>();
    public ArrayList<PlugActRecord> mPlugActRecordList = new ArrayList<PlugActRecord>();
}
