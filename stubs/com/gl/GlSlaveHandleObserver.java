// Stands in for the vendor's native device SDK: the callbacks it makes about slaves of a host.
package com.gl;

import java.util.ArrayList;

public abstract class GlSlaveHandleObserver {
    public abstract void showAlarmingView(int devId);
    public abstract void onThinkerCurtainCtrlResponse(int devId, byte slaveId, byte action);
    public abstract void onThinkerFb1RoadNameResponse(int devId, byte slaveId, byte state, ArrayList<String> name, boolean isSuccess, boolean isCheck);
    public abstract void onThinkerAcPanelResponse(int devId, byte slaveId, AcPanelStateInfo curState);
    public abstract void onThinkerLightSwitchCtrlResponse(int devId, byte slaveId, byte state);
    public abstract void onThinkerSlaveDataPassResponse(int devId, ThinkerSlaveDataPassAckInfo ackInfo);
    public abstract void onThinkerChangeSwitchToSocketResponse(int devId, byte state, boolean isSuccess);
    public abstract void onGetThinkerAllStateResponse(int devId, ThinkerCheckAllInfo thinkerCheckAllInfo);
    public abstract void onGetThinkerAllNameResponse(int callId, ThinkerGetNameAllInfo thinkerGetNameAllInfo);
    public abstract void onThinkerChangeNameResponse(int responseDeviceId, ThinkerSlaveNameInfo responseThinkerSlaveNameInfo);
    public abstract void onThinkerSlaveActionResponse(int responseDeviceId, ThinkerSalveActAckInfo responseThinkerSalveActAckInfo);
    public abstract void onThinkerSoundlightAlarmActResponse(int callId, ThinkerSoundlightAckInfo thinkerSoundlightAckInfo);
    public abstract void onThinkerMacrokeyActResponse(int callId, GlMacrokeyAckInfo responseGLGlMacrokeyAckInfo);
    public abstract void onThinkerGetRelateSignalResponse(int devId, GlRelateSignalInfo glRelateSignalInfo);
    public abstract void onThinkerSensorStateChangeResponse(int callId, GlSensorStateInfo glSensorStateInfo);
    public abstract void onThinkerControlDoorlockResponse(int callId, GlDoorlockInfo glDoorlockInfo);
}
