// Stands in for the vendor's native device SDK: the callbacks it makes about security devices, arming and alarms.
package com.gl;

import java.util.ArrayList;

public abstract class GlSecurityHandleObserver {
    public abstract void onSoundAlarmSignalCloseResponse(int itemId, SoundAlarmCloseAck action);
    public abstract void onSoundAlarmSignalActionResponse(int devId, SoundAlarmActionAck action);
    public abstract void onOneKeyAlarmSetResponse(int callDevId, PhysicsOnekeyAlarmAck oneKeyAlarmInfo);
    public abstract void onOneKeyAlarmGetResponse(int callDevId, PhysicsOnekeyAlarmAck oneKeyAlarmInfo);
    public abstract void onGetSecurityTrigRecordResponse(int callDevId, ArrayList<GlSecurityTrigInfo> trigInfos);
    public abstract void onSecurityGetGlDevListResponse(int callDevId, ArrayList<GlSecurityDevInfo> GlSecurityDevInfo);
    public abstract void onSecurityThirdDevActResponse(int callDevId, SecurityThirdDevActionAck action);
    public abstract void onSecurityGetThirdDevListResponse(int callDevId, ArrayList<SecurityThirdDevInfo> thirdDevList);
    public abstract void onGlSecurityDevChangeResponse(int callDevId, SecurityGlDevActionAck action);
    public abstract void onGlTempDisarmResponse(int itemId, GlSecurityAck mGlSecurityAck);
    public abstract void onGlTimingArmActResponse(int itemId, GlSecurityAck mGlSecurityAck, GlTimingArmInfo mGlTimingArmInfo);
    public abstract void onPhysicsOnekeyAlarmKeyActResponse(int itemId, PhysicsOnekeyAlarmActionAck action);
    public abstract void onPhysicsOnekeyAlarmListGetResponse(int itemId, ArrayList<PhysicsOnekeyAlarmInfo> physicsOnekeyAlarmInfos);
    public abstract void onAlarmInfoGetResponse(int callDevId, GlAlarmInfo info);
}
