/*
 * Receives slave-device callbacks from the handle registered in SmartService.init and turns most
 * of them into in-app broadcasts whose action string equals the callback name, so screens learn of
 * results through broadcast receivers. Small values travel as intent extras. The larger info
 * objects are first written into the shared GlobalVariable.mDeviceData and then announced by a
 * broadcast with no extras, so receivers read those fields when the broadcast arrives. Alarms go
 * to AlarmInfoUtil instead, and onThinkerFb1RoadNameResponse can also start a device-change
 * upload. Every broadcast goes through broadcastInApp and so needs GlobalVariable.context to be
 * set.
 */
package com.sylarex.thinkernewview.socket;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sylarex.mythinker.MD5Generator;
import com.sylarex.thinkernewview.CrashApplication;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.AlarmInfoUtil;
import com.sylarex.thinkernewview.util.DevChangeUpLoadUtil;
import com.gl.AcPanelStateInfo;
import com.gl.GlDoorlockInfo;
import com.gl.GlMacrokeyAckInfo;
import com.gl.GlRelateSignalInfo;
import com.gl.GlSensorStateInfo;
import com.gl.GlSlaveHandleObserver;
import com.gl.ThinkerCheckAllInfo;
import com.gl.ThinkerGetNameAllInfo;
import com.gl.ThinkerSalveActAckInfo;
import com.gl.ThinkerSlaveDataPassAckInfo;
import com.gl.ThinkerSlaveNameInfo;
import com.gl.ThinkerSoundlightAckInfo;

import java.util.ArrayList;

public class SlaveHandler  extends GlSlaveHandleObserver
{
    /**
     * Cached AlarmInfoUtil instance. It is fetched on the first alarm that passes the checks in
     * showAlarmingView and reused after that.
     */
    AlarmInfoUtil timer;

    @Override
    public void showAlarmingView(int devId)
    {
        // Alarm info is updated only when CrashApplication.mFinalCount is non-zero and the API
        // reports a login; otherwise the alarm is dropped here. GlobalVariable.mSmartService must
        // already be set, which SmartService.init does as its last step.
        if(CrashApplication.mFinalCount != 0 && GlobalVariable.mSmartService.mApi.hasLogin())
        {
            if(timer == null)
            {
                timer = AlarmInfoUtil.getInstance(GlobalVariable.context);
            }
            timer.updataAlarmInfo(devId, true);
            Log.e("SlaveHandler", " showAlarmingView");
        }
    }

    @Override
    public void onThinkerCurtainCtrlResponse(int devId, byte slaveId, byte action)
    {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("devId",devId);
        bundle.putByte("slaveId",slaveId);
        bundle.putByte("action", action);
        intent.putExtras(bundle);
        intent.setAction("onThinkerCurtainCtrlResponse");
        broadcastInApp(intent);
    }

    @Override
    public void onThinkerFb1RoadNameResponse(int devId, byte slaveId, byte state,ArrayList<String> name,boolean isSuccess,boolean isCheck){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("devId",devId);
        bundle.putByte("slaveId",slaveId);
        // The byte state is widened to int and sent under roadSum rather than under a state key,
        // so receivers must read it with getInt.
        bundle.putInt("roadSum", state);
        bundle.putStringArrayList("nameList", name);
        intent.putExtras(bundle);
        intent.setAction("onThinkerFb1RoadNameResponse");
        broadcastInApp(intent);
        // Upload the device change unless this was only a query
        if(!isCheck && GlobalVariable.mDeviceHost != null) {
            // The host's MD5 bytes, turned into a string, identify the upload task, and execute is
            // given an empty string.
            DevChangeUpLoadUtil devChangeUpLoadUtil = new DevChangeUpLoadUtil(MD5Generator.bytes2String(GlobalVariable.mDeviceHost.mDevMd5));
            devChangeUpLoadUtil.execute("");
        }
    }
    @Override
    public void onThinkerAcPanelResponse(int devId, byte slaveId, AcPanelStateInfo curState){
        // No extras are attached, so receivers only learn that an AC panel response arrived, not
        // which device sent it or what state it reported.
        Intent intent = new Intent();
        intent.setAction("onThinkerAcPanelResponse");
        broadcastInApp(intent);
    }
    @Override
    public void onThinkerLightSwitchCtrlResponse(int devId, byte slaveId, byte state){

    }
    @Override
    public void onThinkerSlaveDataPassResponse(int devId, ThinkerSlaveDataPassAckInfo ackInfo)
    {

    }
    @Override
    public void onThinkerChangeSwitchToSocketResponse(int devId, byte state, boolean isSuccess){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("devId",devId);
        // The state byte is stored under the slaveId key, where receivers read it together with
        // the success flag.
        bundle.putByte("slaveId",state);
        bundle.putBoolean("success", isSuccess);
        intent.putExtras(bundle);
        intent.setAction("onThinkerChangeSwitchToSocketResponse");
        broadcastInApp(intent);
    }
    /**
     * @param devId
     */
    @Override
    public void onGetThinkerAllStateResponse(int devId, ThinkerCheckAllInfo thinkerCheckAllInfo)
    {
        Intent intent = new Intent();
        intent.setAction("onGetThinkerAllStateResponse");
        intent.putExtra("devId", devId);
        // The broadcast is skipped when no context exists yet, because broadcastInApp dereferences
        // GlobalVariable.context.
        if (GlobalVariable.context != null) {
            broadcastInApp(intent);
        }
    }
    /**
     * @param callId
     * @param thinkerGetNameAllInfo
     */
    @Override
    public void onGetThinkerAllNameResponse(int callId, ThinkerGetNameAllInfo thinkerGetNameAllInfo)
    {
        // callId is one shared field written by several callbacks in this class. A receiver must
        // read it while handling its own broadcast, before another response overwrites it.
        GlobalVariable.mDeviceData.callId = callId;
        GlobalVariable.mDeviceData.thinkerGetNameAllInfo = thinkerGetNameAllInfo;
        Intent intent = new Intent();
        intent.setAction("onGetThinkerAllNameResponse");
        broadcastInApp(intent);
    }

    /**
     * @param responseDeviceId
     * @param responseThinkerSlaveNameInfo
     */
    @Override
    public void onThinkerChangeNameResponse(int responseDeviceId,
                                            ThinkerSlaveNameInfo responseThinkerSlaveNameInfo)
    {
        // Both fields are written before the broadcast, so a receiver handling it already sees the
        // new name info.
        GlobalVariable.mDeviceData.responseDeviceId = responseDeviceId;
        GlobalVariable.mDeviceData.thinkerSlaveNameInfo = responseThinkerSlaveNameInfo;
        Intent intent = new Intent();
        intent.setAction("onThinkerChangeNameResponse");
        broadcastInApp(intent);
    }

    /**
     * @param responseDeviceId
     * @param responseThinkerSalveActAckInfo
     */
    @Override
    public void onThinkerSlaveActionResponse(int responseDeviceId,
                                             ThinkerSalveActAckInfo responseThinkerSalveActAckInfo)
    {
        GlobalVariable.mDeviceData.responseDeviceId = responseDeviceId;
        GlobalVariable.mDeviceData.responseThinkerSalveActAckInfo = responseThinkerSalveActAckInfo;
        Intent intent = new Intent();
        intent.setAction("onThinkerSlaveActionResponse");
        broadcastInApp(intent);
    }

    /**
     * @param callId
     */
    @Override
    public void onThinkerSoundlightAlarmActResponse(int callId,
                                                    ThinkerSoundlightAckInfo thinkerSoundlightAckInfo)
    {
        GlobalVariable.mDeviceData.callId = callId;
        GlobalVariable.mDeviceData.thinkerSoundlightAckInfo = thinkerSoundlightAckInfo;
        Intent intent = new Intent();
        intent.setAction("onThinkerSoundlightAlarmActResponse");
        broadcastInApp(intent);
    }

    /**
     * @param callId
     */
    @Override
    public void onThinkerMacrokeyActResponse(int callId,
                                             GlMacrokeyAckInfo responseGLGlMacrokeyAckInfo)
    {
        Log.e("MacrokeyActResponse", "ask");
        GlobalVariable.mDeviceData.responseGLGlMacrokeyAckInfo = responseGLGlMacrokeyAckInfo;
        GlobalVariable.mDeviceData.callId = callId;
        Intent intent = new Intent();
        intent.setAction("onThinkerMacrokeyActResponse");
        broadcastInApp(intent);
    }

    @Override
    public void onThinkerGetRelateSignalResponse(int devId,
            GlRelateSignalInfo glRelateSignalInfo)
    {
        // The device id is stored in callId, the same field that other callbacks fill with call
        // ids.
        GlobalVariable.mDeviceData.callId = devId;
        GlobalVariable.mDeviceData.glRelateSignalInfo = glRelateSignalInfo;
        Intent intent = new Intent();
        intent.setAction("onThinkerGetRelateSignalResponse");
        broadcastInApp(intent);
    }

    @Override
    public void onThinkerSensorStateChangeResponse(int callId,
                                                   GlSensorStateInfo glSensorStateInfo)
    {
        GlobalVariable.mDeviceData.callId = callId;
        GlobalVariable.mDeviceData.glSensorStateInfo = glSensorStateInfo;
        Intent intent = new Intent();
        intent.setAction("onThinkerSensorStateChangeResponse");
        broadcastInApp(intent);
    }

    @Override
    public void onThinkerControlDoorlockResponse(int callId,
                                                 GlDoorlockInfo glDoorlockInfo)
    {
        GlobalVariable.mDeviceData.callId = callId;
        GlobalVariable.mDeviceData.glDoorlockInfo = glDoorlockInfo;
        Intent intent = new Intent();
        intent.setAction("onThinkerControlDoorlockResponse");
        broadcastInApp(intent);
    }

    /**
     * setPackage limits delivery to receivers inside this application. The method throws if
     * GlobalVariable.context is still null.
     */
    private static void broadcastInApp(Intent intent)
    {
        intent.setPackage(GlobalVariable.context.getPackageName());
        GlobalVariable.context.sendBroadcast(intent);
    }

}
