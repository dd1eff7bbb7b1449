/*
 * Turns callbacks from the thinker handle into in-app broadcasts; its one public observer field is
 * what SmartService.init hands to GlobalVariable.mThinkerHandle.thinkerInit. Most actions match
 * the callback name, but the three local-parts and base callbacks broadcast under names starting
 * with onThinkerLocalLinkAlarm. Small values go into intent extras. Lists and info objects are
 * stored in GlobalVariable or GlobalVariable.mDeviceData first, so a receiver reads them from
 * there when its broadcast arrives. A successful air-code action also starts a device-change
 * upload for the matching device.
 */
package com.sylarex.thinkernewview.socket;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sylarex.mythinker.MD5Generator;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.DevChangeUpLoadUtil;
import com.gl.DevInfo;
import com.gl.GlCalibrationAckInfo;
import com.gl.GlThinkerHandleObserver;
import com.gl.LocalLinkAlarmDevInfo;
import com.gl.OpenDevInfo;
import com.gl.SwitchDoubleCtrlInfo;
import com.gl.ThinkerAirCodeInfo;
import com.gl.ThinkerCheckMasterInfo;
import com.gl.ThinkerStudyData;

import java.util.ArrayList;

public class ThinkerHandle {

    /**
     * In each callback that broadcasts, the shared fields are written before broadcastInApp runs,
     * so a receiver never handles the broadcast before those fields hold the new values.
     */
    public GlThinkerHandleObserver glThinkerHandleObserver = new GlThinkerHandleObserver()
    {


        @Override
        public void onGetMasterStateResponse(int callId, ThinkerCheckMasterInfo masterInfo)
        {
            // Only the master info is stored. callId is not written here, so mDeviceData.callId
            // still holds whatever an earlier callback left in it.
            GlobalVariable.mDeviceData.masterInfo = masterInfo;
            Intent intent = new Intent();
            intent.setAction("onGetMasterStateResponse");
            broadcastInApp(intent);
        }

        @Override
        public void onThinkerStudyResponse(int callId, ThinkerStudyData studyData) {

            // Study data is only logged: no broadcast is sent and nothing is stored.
            Log.i("test", "Thinker -------------->>>onThinkerStudyResponse");

        }

        @Override
        public void onThinkerSetRouterInfoResponse(int devId, String info) {

            // The device id goes into the shared callId field, and receivers read the router info
            // string from mDeviceData.
            GlobalVariable.mDeviceData.callId = devId;
            GlobalVariable.mDeviceData.routerInfo = info;
            Intent intent = new Intent();
            intent.setAction("onThinkerSetRouterInfoResponse");
            broadcastInApp(intent);

        }

        @Override
        public void onThinkerTempAndHumCalibrationResponse(int callId ,GlCalibrationAckInfo glCalibrationAckInfo)
        {
            GlobalVariable.mDeviceData.callId = callId;
            GlobalVariable.mDeviceData.glCalibrationAckInfo = glCalibrationAckInfo;
            Intent intent = new Intent();
            intent.setAction("onThinkerTempAndHumCalibrationResponse");
            broadcastInApp(intent);
        }
        @Override
        public void onThinkerAirKissConfigDone(int devId) {
            // The device id is delivered twice, as the devId extra and in mDeviceData.callId.
            GlobalVariable.mDeviceData.callId = devId;
            Intent intent = new Intent();
            intent.putExtra("devId", devId);
            intent.setAction("onThinkerAirKissConfigDone");
            broadcastInApp(intent);
        }
        @Override
        public void onThinkerHomeKitPinResponse(int devId, byte[] pin) {

        }

        @Override
        public void onThinkerHomeBridgeCleanResponse(int devId, boolean isSuccess) {

        }
        @Override
        public void onThinkerOpenDevGetResponse(int hostId,ArrayList<OpenDevInfo> glOpenDevList){
            Intent clean_intent = new Intent();
            clean_intent.putExtra("hostId", hostId);
            // The list is stored by reference, so receivers see the very list the callback passed
            // until the next get response replaces it.
            GlobalVariable.glOpenDevList = glOpenDevList;
            clean_intent.setAction("onThinkerOpenDevGetResponse");
            broadcastInApp(clean_intent);
        }
        @Override
        public void onThinkerOpenDevAddResponse(int hostId,boolean isAdd)
        {
            Intent add_intent = new Intent();
            add_intent.putExtra("hostId",hostId);
            // The add, edit, delete and test responses all use the isSuccess key, and receivers
            // tell them apart only by action.
            add_intent.putExtra("isSuccess",isAdd);
            add_intent.setAction("onThinkerOpenDevAddResponse");
            broadcastInApp(add_intent);
        }
        @Override
        public void onThinkerOpenDevEditResponse(int hostId,boolean isEdit)
        {
            Intent edit_intent = new Intent();
            edit_intent.putExtra("hostId",hostId);
            edit_intent.putExtra("isSuccess",isEdit);
            edit_intent.setAction("onThinkerOpenDevEditResponse");
            broadcastInApp(edit_intent);
        }
        @Override
        public void onThinkerOpenDevDelResponse(int hostId,boolean isDel){
            Intent del_intent = new Intent();
            del_intent.putExtra("hostId",hostId);
            del_intent.putExtra("isSuccess",isDel);
            del_intent.setAction("onThinkerOpenDevDelResponse");
            broadcastInApp(del_intent);
        }
        @Override
        public void onThinkerOpenDevTestResponse(int hostId,boolean isTest){
            Intent test_intent = new Intent();
            test_intent.putExtra("hostId",hostId);
            test_intent.putExtra("isSuccess",isTest);
            test_intent.setAction("onThinkerOpenDevTestResponse");
            broadcastInApp(test_intent);
        }
        @Override
        public void onThinkerGSMCheckResponse(int hostId, byte GSMState, byte GSMMode, String phoneSIMNumber, String phoneCallNumber, byte phoneCallState){
            Intent check_intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("hostId",hostId);
            bundle.putByte("GSMState",GSMState);
            bundle.putByte("GSMMode",GSMMode);
            // Phone numbers travel as strings, while the GSM state, mode and call state travel as
            // bytes, so receivers must read those with getByte.
            bundle.putString("phoneSIMNumber",phoneSIMNumber);
            bundle.putString("phoneCallNumber",phoneCallNumber);
            bundle.putByte("phoneCallState",phoneCallState);
            check_intent.putExtras(bundle);
            check_intent.setAction("onThinkerGSMCheckResponse");
            broadcastInApp(check_intent);
        }
        @Override
        public void onThinkerGSMTestResponse(int hostId, byte state){
            // The test state is logged and then sent as a byte under the state key.
            Log.e("onGSMTestResponse"," state:" + state);
            Intent test_intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("hostId",hostId);
            bundle.putByte("state",state);
            test_intent.putExtras(bundle);
            test_intent.setAction("onThinkerGSMTestResponse");
            broadcastInApp(test_intent);
        }
        @Override
        public void onThinkerGSMModeSetResponse(int hostId, byte GSMMode, byte state){
            Intent setGSMModel_intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("hostId",hostId);
            bundle.putByte("GSMMode",GSMMode);
            bundle.putByte("state",state);
            setGSMModel_intent.putExtras(bundle);
            setGSMModel_intent.setAction("onThinkerGSMModeSetResponse");
            broadcastInApp(setGSMModel_intent);
        }
        @Override
        public void onThinkerGSMCallPhoneSetResponse(int hostId, String phoneNumber, byte phoneCallState, byte state){
            Intent setGSMCall_intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("hostId",hostId);
            bundle.putByte("state",state);
            bundle.putByte("phoneCallState",phoneCallState);
            // The number goes under phoneCallNumber, the same key the GSM check response uses.
            bundle.putString("phoneCallNumber",phoneNumber);
            setGSMCall_intent.putExtras(bundle);
            setGSMCall_intent.setAction("onThinkerGSMCallPhoneSetResponse");
            broadcastInApp(setGSMCall_intent);
        }

        @Override
        public void onThinkerGSMMsgPhoneActResponse(int hostId, byte act, byte state, ArrayList<String> phoneList){
            Log.e("ThinkerHandler","onThinkerGSMMsgPhoneActResponse");
            Intent setGSMMsgLst_intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("hostId",hostId);
            bundle.putByte("action",act);
            bundle.putByte("state",state);
            bundle.putStringArrayList("phoneList",phoneList);
            setGSMMsgLst_intent.putExtras(bundle);
            setGSMMsgLst_intent.setAction("onThinkerGSMMsgPhoneActResponse");
            broadcastInApp(setGSMMsgLst_intent);
        }
        @Override
        public void onThinkerAirCodeGetResponse(int hostId, ArrayList<ThinkerAirCodeInfo> airCodeList){
            Intent getAirCodeLst_intent = new Intent();
            getAirCodeLst_intent.putExtra("hostId",hostId);
            // Only hostId goes into the intent; the code list itself is stored in
            // GlobalVariable.airCodeInfos.
            GlobalVariable.airCodeInfos = airCodeList;
            getAirCodeLst_intent.setAction("onThinkerAirCodeGetResponse");
            broadcastInApp(getAirCodeLst_intent);
        }
        @Override
        public void onThinkerAirCodeActResponse(int hostId, byte act, ThinkerAirCodeInfo info, byte state){
            Intent setAirCode_intent = new Intent();
            setAirCode_intent.putExtra("hostId",hostId);
            setAirCode_intent.putExtra("action",act);
            setAirCode_intent.putExtra("state",state);
            // info is dereferenced for its id, device type and key file id, so a null info throws
            // before any broadcast is sent.
            setAirCode_intent.putExtra("slaveId",info.mAirId);
            setAirCode_intent.putExtra("devType",info.mDbDeviceType);
            setAirCode_intent.putExtra("keyFile",info.mAirKeyFileId);
            setAirCode_intent.setAction("onThinkerAirCodeActResponse");
            broadcastInApp(setAirCode_intent);

            // On success, upload the change for the first matching device
            if (state == 1) {
                    // The loop searches the bound and temporary device list for hostId. For hostId
                    // 7 and a list with ids 3, 7, 7, one upload starts, for the first 7; when no
                    // id matches, nothing is uploaded.
                    for(DevInfo dev : GlobalVariable.mDeviceHandle.getBindAndTempDevList()){
                        if(dev.mDevId == hostId){
                            // The matched device's MD5 bytes, turned into a string, identify the
                            // upload.
                            DevChangeUpLoadUtil devChangeUpLoad = new DevChangeUpLoadUtil(MD5Generator.bytes2String(dev.mDevMd5));
                            devChangeUpLoad.execute("");
                            break;
                        }
                    }
            }
        }
        @Override
        public void onThinkerLocalPartsCheckResponse(int hostId, ArrayList<LocalLinkAlarmDevInfo> localLinkAlarmDeviceLists){
            // Calling size here means a null list throws before it is stored or broadcast.
            Log.e("LinkAlarmCheckResponse"," size:" + localLinkAlarmDeviceLists.size());
            // The whole list is stored for receivers, and the intent carries only the host id,
            // under the devId key.
            GlobalVariable.localLinkAlarmDevInfos = localLinkAlarmDeviceLists;
            Intent localLink_get_check_intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("devId",hostId);
            localLink_get_check_intent.putExtras(bundle);
            localLink_get_check_intent.setAction("onThinkerLocalLinkAlarmCheckResponse");
            broadcastInApp(localLink_get_check_intent);
        }
        @Override
        public void onThinkerLocalPartsSetResponse(int hostId, byte action, byte[] slaveMagic, boolean isEnabled, boolean isSuccess){
            Intent localLink_set_check_intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("devId",hostId);
            bundle.putByte("action",action);
            // The slave bytes are sent under partsMd5, with action and isSuccess alongside the
            // host id.
            bundle.putByteArray("partsMd5",slaveMagic);
            bundle.putBoolean("isSuccess",isSuccess);
            localLink_set_check_intent.putExtras(bundle);
            localLink_set_check_intent.setAction("onThinkerLocalLinkAlarmSetResponse");
            broadcastInApp(localLink_set_check_intent);
        }
        @Override
        public void onThinkerLocalBaseCheckResponse(int hostId, ArrayList<LocalLinkAlarmDevInfo> localLinkAlarmDeviceLists){
            // Unlike the other list responses, this one keeps the same baseList object and refills
            // it, so code holding a reference to it sees the new contents. An empty input leaves
            // the list empty.
            GlobalVariable.baseList.clear();
            for (LocalLinkAlarmDevInfo baseInfo : localLinkAlarmDeviceLists) {
                GlobalVariable.baseList.add(baseInfo);
            }
            Intent localLink_base_check_intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("devId",hostId);
            localLink_base_check_intent.putExtras(bundle);
            localLink_base_check_intent.setAction("onThinkerLocalLinkAlarmBaseCheckResponse");
            broadcastInApp(localLink_base_check_intent);
        }
        @Override
        public void onThinkerSwitchDoubleCtrlCheckResponse(int hostId, ArrayList<SwitchDoubleCtrlInfo>triggerInfos){
            Intent double_ctrl_get_check_intent = new Intent();
            // No host id is attached; receivers read the trigger list from
            // GlobalVariable.doubleCtrlInfos.
            GlobalVariable.doubleCtrlInfos = triggerInfos;
            double_ctrl_get_check_intent.setAction("onThinkerSwitchDoubleCtrlCheckResponse");
            broadcastInApp(double_ctrl_get_check_intent);
        }
        @Override
        public void onThinkerSwitchDoubleCtrlSetResponse(int hostId, byte setFlag, SwitchDoubleCtrlInfo triggerInfo){
            Intent double_ctrl_set_check_intent = new Intent();
            // Only the set flag is sent, under the state key.
            double_ctrl_set_check_intent.putExtra("state",setFlag);
            double_ctrl_set_check_intent.setAction("onThinkerSwitchDoubleCtrlSetResponse");
            broadcastInApp(double_ctrl_set_check_intent);
        }



    };

    /**
     * This works like the helper in SlaveHandler: setPackage keeps the broadcast inside this
     * application, and GlobalVariable.context must already be set.
     */
    private static void broadcastInApp(Intent intent) {
        intent.setPackage(GlobalVariable.context.getPackageName());
        GlobalVariable.context.sendBroadcast(intent);
    }
}
