// Stands in for the vendor's native device SDK: the callbacks it makes about device discovery, binding and device settings.
package com.gl;

import java.util.ArrayList;

public abstract class GlDeviceHandleObserver {
    public abstract void onFindNewDevice(ArrayList<DevInfo> mDiscoverDevList);
    public abstract void onDiscoverBindSwitchAction(DiscoverBindInfo actInfo);
    public abstract void onDevnameActionResponse(GlNameActionInfo glNameActionInfo);
    public abstract void onDevTimezoneAction(TimezoneActionInfo timezoneActionInfo);
    public abstract void onAdminActionResponse(UserOperateCommonState userOperate);
    public abstract void onGetDevUserlistResponse(int devId, DevOperateCommondState state, ArrayList<UserInfo> userList);
    public abstract void onBindDevActionResponse(BindDevState bindDevState, BindDevAction bindDevAction, String uuid);
    public abstract void updateUserDevlist();
    public abstract boolean onPhoneCheckWifiConnectState();
    public abstract boolean onPhoneCheckRemoteConnectState();
    public abstract void onDeviceInfoChange(DevInfo devInfo);
    public abstract void onDeviceNeedUpdate(DevInfo updateDevInfo, UpdateHintFlag hintFlag);
    public abstract void onDeviceNetworkTestResponse(int remote_ip, byte net_type, boolean isOk, int lan_ip, byte mcu_curVer1, byte mcu_curVer2, byte mcu_curVer3, byte mcu_serverVer1, byte mcu_serverVer2, byte mcu_serverVer3, boolean downloadAppOk, boolean downloadMcuOk);
    public abstract void onGlSecurityAlarmActResponse(GlSecurityAlarmActAckInfo securityAlarmInfo);
    public abstract void onZhejianDianxinDevFaildResponse(byte devId, byte state);
    public abstract void onGlGetDevSecurityNumsResponse(byte devId, GlDxSecurityNumsState glSecurityNumsState, byte devNum, byte numType);
    public abstract void onDeviceServerTimezoneResponse(int state, byte result, byte timezone);
    public abstract byte onPhoneCheckLanguage();
}
