// Stands in for the vendor's native device SDK: the callbacks it makes about host settings, GSM, open interface, IR codes and double control.
package com.gl;

import java.util.ArrayList;

public abstract class GlThinkerHandleObserver {
    public abstract void onGetMasterStateResponse(int callId, ThinkerCheckMasterInfo masterInfo);
    public abstract void onThinkerStudyResponse(int callId, ThinkerStudyData studyData);
    public abstract void onThinkerSetRouterInfoResponse(int devId, String info);
    public abstract void onThinkerTempAndHumCalibrationResponse(int callId, GlCalibrationAckInfo glCalibrationAckInfo);
    public abstract void onThinkerAirKissConfigDone(int devId);
    public abstract void onThinkerHomeKitPinResponse(int devId, byte[] pin);
    public abstract void onThinkerHomeBridgeCleanResponse(int devId, boolean isSuccess);
    public abstract void onThinkerOpenDevGetResponse(int hostId, ArrayList<OpenDevInfo> glOpenDevList);
    public abstract void onThinkerOpenDevAddResponse(int hostId, boolean isAdd);
    public abstract void onThinkerOpenDevEditResponse(int hostId, boolean isEdit);
    public abstract void onThinkerOpenDevDelResponse(int hostId, boolean isDel);
    public abstract void onThinkerOpenDevTestResponse(int hostId, boolean isTest);
    public abstract void onThinkerGSMCheckResponse(int hostId, byte GSMState, byte GSMMode, String phoneSIMNumber, String phoneCallNumber, byte phoneCallState);
    public abstract void onThinkerGSMTestResponse(int hostId, byte state);
    public abstract void onThinkerGSMModeSetResponse(int hostId, byte GSMMode, byte state);
    public abstract void onThinkerGSMCallPhoneSetResponse(int hostId, String phoneNumber, byte phoneCallState, byte state);
    public abstract void onThinkerGSMMsgPhoneActResponse(int hostId, byte act, byte state, ArrayList<String> phoneList);
    public abstract void onThinkerAirCodeGetResponse(int hostId, ArrayList<ThinkerAirCodeInfo> airCodeList);
    public abstract void onThinkerAirCodeActResponse(int hostId, byte act, ThinkerAirCodeInfo info, byte state);
    public abstract void onThinkerLocalPartsCheckResponse(int hostId, ArrayList<LocalLinkAlarmDevInfo> localLinkAlarmDeviceLists);
    public abstract void onThinkerLocalPartsSetResponse(int hostId, byte action, byte[] slaveMagic, boolean isEnabled, boolean isSuccess);
    public abstract void onThinkerLocalBaseCheckResponse(int hostId, ArrayList<LocalLinkAlarmDevInfo> localLinkAlarmDeviceLists);
    public abstract void onThinkerSwitchDoubleCtrlCheckResponse(int hostId, ArrayList<SwitchDoubleCtrlInfo> triggerInfos);
    public abstract void onThinkerSwitchDoubleCtrlSetResponse(int hostId, byte setFlag, SwitchDoubleCtrlInfo triggerInfo);
}
