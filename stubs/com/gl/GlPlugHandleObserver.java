// Stands in for the vendor's native device SDK: the callbacks it makes about Wi-Fi plugs.
package com.gl;

import java.util.ArrayList;

public abstract class GlPlugHandleObserver {
    public abstract void onPlugCtrlResponse(int devId, PlugCtrlBackInfo mPlugCtrlBackInfo);
    public abstract void onPlugNoteNameActResponse(int devId, PlugActAck mPlugActAckInfo, PlugNoteName mPlugNoteName);
    public abstract void onPlugDelayResponse(int devId, PlugDelayActAckInfo mPlugDelayActAckInfo);
    public abstract void onPlugCycleArmListGet(int devId, ArrayList<PlugCycleArmInfo> mPlugCycleArmInfoList);
    public abstract void onPlugCycleArmSet(int devId, PlugCycleArmSetAck mPlugCycleArmSetAckInfo);
    public abstract void onGetPlugTimerListResponse(int devId, ArrayList<PlugTimerInfo> mPlugTimerInfoList);
    public abstract void onPlugGetActRecord(int devId, ArrayList<PlugActRecord> mPlugActRecordList);
    public abstract void onPlugTimerActionResponse(int devId, PlugTimerActionAckInfo mPlugTimerActInfo);
    public abstract void onPlugIconIdActResponse(int devId, byte action);
    public abstract void onPlugPushSwitchResponse(int devId, byte action, byte iconId);
    public abstract void onPlugCameraIpAddress(int devId, byte action, int address);
    public abstract void onPlugDoubleClickResponse(int devId, byte action, short time);
    public abstract void onPlugElectricConsumeCheckResponse(int devId, byte action, short time, byte code, byte flag, ArrayList<Integer> electrInfo);
}
