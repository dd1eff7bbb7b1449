/*
 * Holds no logic: a handler overwrites these public fields with the latest host answer of each
 * kind, and screens read them afterwards, so a field keeps only the newest answer until it is
 * replaced. Reference fields start null, and the two lists start empty rather than null.
 */
package com.sylarex.thinkernewview.data;

import com.gl.BindDevAction;
import com.gl.BindDevState;
import com.gl.DevInfo;
import com.gl.DevOperateCommondState;
import com.gl.DiscoverBindInfo;
import com.gl.GlDxSecurityNumsState;
import com.gl.GlNameActionInfo;
import com.gl.TimezoneActionInfo;
import com.gl.UpdateHintFlag;
import com.gl.UserInfo;
import com.gl.UserOperateCommonState;

import java.util.ArrayList;

/**
 * Host answers DeviceHandle stores (GlobalVariable.deviceData) before it broadcasts them.
 */
public class DeviceData {
    public int devId;
    public DevInfo devInfo;
    public DevInfo updateDevInfo;
    public UpdateHintFlag hintFlag;
    public ArrayList<DevInfo> mDiscoverDevList = new ArrayList<DevInfo>();
    public DiscoverBindInfo actionInfo;
    public GlNameActionInfo nameActionInfo;
    public TimezoneActionInfo timezoneActionInfo;
    public UserOperateCommonState userOperateCommonState;
    public DevOperateCommondState devOperateCommondState;
    public ArrayList<UserInfo> userlist = new ArrayList<UserInfo>();
    public BindDevState bindDevState;
    public BindDevAction bindAction;
    public GlDxSecurityNumsState gldecurityNumsState;
    /**
     * A byte is signed, so a count above 127 reads back negative.
     */
    public byte devNums;
    public byte doorNums;
}
