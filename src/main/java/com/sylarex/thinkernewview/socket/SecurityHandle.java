/*
 * Receives security callbacks from the gateway library and hands them to the UI through shared
 * state. Most callbacks copy their ack, info or list into GlobalVariable.mSecurityData before
 * sending a broadcast named after the callback. A receiver must read mSecurityData when the
 * broadcast arrives, and a later response overwrites what an earlier one left. Several callbacks
 * also overwrite the single callDevId field, so it holds the device id of whichever of those
 * responses came last, not of the one being handled. The sound-alarm close result is the
 * exception: it is shown as a toast and not stored.
 */
package com.sylarex.thinkernewview.socket;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.GlAlarmInfo;
import com.gl.GlSecurityAck;
import com.gl.GlSecurityDevInfo;
import com.gl.GlSecurityHandleObserver;
import com.gl.GlSecurityTrigInfo;
import com.gl.GlTimingArmInfo;
import com.gl.OnekeyAlarmState;
import com.gl.PhysicsOnekeyAlarmAck;
import com.gl.PhysicsOnekeyAlarmActionAck;
import com.gl.PhysicsOnekeyAlarmInfo;
import com.gl.SecurityGlDevActionAck;
import com.gl.SecurityThirdDevActionAck;
import com.gl.SecurityThirdDevInfo;
import com.gl.SoundAlarmActionAck;
import com.gl.SoundAlarmCloseAck;

import java.util.ArrayList;

public class SecurityHandle {

    public GlSecurityHandleObserver glSecurityHandleObserver = new GlSecurityHandleObserver() {

        @Override
        public void onSoundAlarmSignalCloseResponse(int itemId,
                                                    SoundAlarmCloseAck action) {
            Log.i("test", "安防 -------------->>>onSoundAlarmSignalCloseResponse");
            // Only the alarm view currently shown reacts. When itemId differs from
            // showAlarmingViewId, the response is dropped with no toast, no stored state and no
            // broadcast.
            if (GlobalVariable.mDeviceData.showAlarmingViewId == itemId) {
                switch (action.getActionState()) {
                    case ACTION_STATE_OK:
                        Toast.makeText(GlobalVariable.context, R.string.text_operate_success,
                                Toast.LENGTH_SHORT).show();
                        break;
                    case ACTION_STATE_ERR:
                        Toast.makeText(GlobalVariable.context, R.string.text_operate_fail,
                                Toast.LENGTH_SHORT).show();
                        break;
                    case ACTION_STATE_TIMEOUT:
                        Toast.makeText(GlobalVariable.context, R.string.text_request_time_out,
                                Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void onSoundAlarmSignalActionResponse(int devId,
                                                     SoundAlarmActionAck action) {
            Log.i("test", "安防 -------------->>>onSoundAlarmSignalActionResponse");
            // The ack and device id go into mSecurityData first because the broadcast carries no
            // extras. Receivers learn both only from there.
            GlobalVariable.mSecurityData.soundAlarmActionAck = action;
            GlobalVariable.mSecurityData.callDevId = devId;
            Intent mIntent = new Intent();
            mIntent.setAction("onSoundAlarmSignalActionResponse");
            GlobalVariable.context.sendBroadcast(mIntent);
        }

        @Override
        public void onOneKeyAlarmSetResponse(int callDevId, PhysicsOnekeyAlarmAck oneKeyAlarmInfo) {
            Log.i("test", "安防 -------------->>>onOneKeyAlarmSetResponse");
            GlobalVariable.mSecurityData.physicsOnekeyAlarmAck = oneKeyAlarmInfo;
            GlobalVariable.mSecurityData.callDevId = callDevId;
            Intent mIntent = new Intent();
            // DEV_ID repeats the id just stored in callDevId. The extra stays with this intent
            // even after another response overwrites the shared field, so a receiver can check it
            // against its own device.
            mIntent.putExtra("DEV_ID", callDevId);
            mIntent.setAction("onOneKeyAlarmSetResponse");
            GlobalVariable.context.sendBroadcast(mIntent);

        }

        @Override
        public void onOneKeyAlarmGetResponse(int callDevId, PhysicsOnekeyAlarmAck oneKeyAlarmInfo) {
            // 1 = alarm on, 0 = off or unknown state
            int on_off = 0;
            // The OFF branch assigns the value already set, so only ONEKEY_ALARM_STATE_ON changes
            // the result. ON gives ON_OFF 1, while OFF or any other state gives 0.
            if (oneKeyAlarmInfo.mAlarmState == OnekeyAlarmState.ONEKEY_ALARM_STATE_OFF) {
                on_off = 0;
            } else if (oneKeyAlarmInfo.mAlarmState == OnekeyAlarmState.ONEKEY_ALARM_STATE_ON) {
                on_off = 1;
            }
            GlobalVariable.mSecurityData.callDevId = callDevId;
            GlobalVariable.mSecurityData.physicsOnekeyAlarmAck = oneKeyAlarmInfo;
            Intent mIntent = new Intent();
            // Receivers get the on/off flag and the device id as int extras. The full ack is also
            // stored in physicsOnekeyAlarmAck.
            mIntent.putExtra("ON_OFF", on_off);
            mIntent.putExtra("DEV_ID", callDevId);
            mIntent.setAction("onOneKeyAlarmGetResponse");
            GlobalVariable.context.sendBroadcast(mIntent);
        }

        @Override
        public void onGetSecurityTrigRecordResponse(int callDevId,
                                                    ArrayList<GlSecurityTrigInfo> trigInfos) {
            Log.i("test", "安防 -------------->>>onGetSecurityTrigRecordResponse");
            // Unlike most handlers here, this one does not update callDevId, so it keeps the id
            // from an earlier response. The record list is replaced whole.
            GlobalVariable.mSecurityData.recordInfo = trigInfos;
            Intent mIntent = new Intent();
            mIntent.setAction("onGetSecurityTrigRecordResponse");
            GlobalVariable.context.sendBroadcast(mIntent);
        }

        @Override
        public void onSecurityGetGlDevListResponse(int callDevId,
                                                   ArrayList<GlSecurityDevInfo> GlSecurityDevInfo) {
            Log.i("test", "安防 -------------->>>onSecurityGetGlDevListResponse:" + GlSecurityDevInfo.size());
            GlobalVariable.mSecurityData.callDevId = callDevId;
            // This device list replaces any previous list, and callDevId is set alongside it.
            GlobalVariable.mSecurityData.mGLPartyDevInfoList = GlSecurityDevInfo;
            Intent mIntent = new Intent();
            mIntent.setAction("onSecurityGetGlDevListResponse");
            GlobalVariable.context.sendBroadcast(mIntent);
        }

        @Override
        public void onSecurityThirdDevActResponse(int callDevId,
                                                  SecurityThirdDevActionAck action) {

            Log.i("test", "安防 -------------->>>onSecurityThirdDevActResponse:" + action.getActionState());
            Intent mIntent = new Intent();
            // TYPE is the ordinal of the action-state enum, so receivers compare numbers against
            // enum positions. Reordering that enum's constants changes the values they see.
            mIntent.putExtra("TYPE", action.getActionState().ordinal());
            mIntent.setAction("onSecurityThirdDevActResponse");
            // The ack is stored after the intent is built but before it is sent, and that order is
            // what matters to receivers.
            GlobalVariable.mSecurityData.securityThirdDevActionAck = action;
            GlobalVariable.context.sendBroadcast(mIntent);

        }

        @Override
        public void onSecurityGetThirdDevListResponse(int callDevId,
                                                      ArrayList<SecurityThirdDevInfo> thirdDevList) {

            // callDevId is left unchanged here, so receivers of this broadcast cannot rely on it
            // to identify the device that sent the list.
            GlobalVariable.mSecurityData.m3thPartyDevInfoList = thirdDevList;
            Intent mIntent = new Intent();
            mIntent.setAction("onSecurityGetThirdDevListResponse");
            GlobalVariable.context.sendBroadcast(mIntent);
        }

        @Override
        public void onGlSecurityDevChangeResponse(int callDevId,
                                                  SecurityGlDevActionAck action) {
            Log.i("test", "安防 -------------->>>onGlSecurityDevChangeResponse:" + action.getActionState());
            Intent mIntent = new Intent();
            mIntent.setAction("onGlSecurityDevChangeResponse");
            // The ack is saved, then callDevId, and both before sending; the intent itself carries
            // no extras.
            GlobalVariable.mSecurityData.securityGlDevActionAck = action;
            GlobalVariable.mSecurityData.callDevId = callDevId;
            GlobalVariable.context.sendBroadcast(mIntent);

        }

        @Override
        public void onGlTempDisarmResponse(int itemId,
                                           GlSecurityAck mGlSecurityAck) {
            Log.i("test", "安防 -------------->>>onGlTempDisarmResponse");
            // Temporary disarm and timed arm share mGlSecurityAck, so whichever response arrived
            // last decides what either receiver reads. itemId is stored as callDevId.
            GlobalVariable.mSecurityData.mGlSecurityAck = mGlSecurityAck;
            GlobalVariable.mSecurityData.callDevId = itemId;
            Intent mIntent = new Intent();
            mIntent.setAction("onGlTempDisarmResponse");
            GlobalVariable.context.sendBroadcast(mIntent);
        }

        @Override
        public void onGlTimingArmActResponse(int itemId,
                                             GlSecurityAck mGlSecurityAck, GlTimingArmInfo mGlTimingArmInfo) {
            Log.i("test", "安防 -------------->>>onGlTimingArmActResponse");
            GlobalVariable.mSecurityData.mGlSecurityAck = mGlSecurityAck;
            GlobalVariable.mSecurityData.callDevId = itemId;
            // mGlTimingArmInfo is stored together with the shared ack, so receivers of this
            // broadcast read both from mSecurityData.
            GlobalVariable.mSecurityData.mGlTimingArmInfo = mGlTimingArmInfo;
            Intent mIntent = new Intent();
            mIntent.setAction("onGlTimingArmActResponse");
            GlobalVariable.context.sendBroadcast(mIntent);

        }

        @Override
        public void onPhysicsOnekeyAlarmKeyActResponse(int itemId, PhysicsOnekeyAlarmActionAck action) {
            Log.i("test", "安防 -------------->>>onPhysicsOnekeyAlarmKeyActResponse:" + action.getActionState());
            // itemId is not stored, so receivers get the key action ack without any device id.
            GlobalVariable.mSecurityData.physicsOnekeyAlarmActionAck = action;
            Intent mIntent = new Intent();
            mIntent.setAction("onPhysicsOnekeyAlarmKeyActResponse");
            GlobalVariable.context.sendBroadcast(mIntent);
        }

        @Override
        public void onPhysicsOnekeyAlarmListGetResponse(int itemId, ArrayList<PhysicsOnekeyAlarmInfo> physicsOnekeyAlarmInfos) {
            Log.i("test", "安防 -------------->>>onPhysicsOnekeyAlarmListGetResponse:" + physicsOnekeyAlarmInfos.size());
            // The stored list replaces the previous one and itemId is dropped. Receivers read the
            // keys from physicsKeyList.
            GlobalVariable.mSecurityData.physicsKeyList = physicsOnekeyAlarmInfos;
            Intent mIntent = new Intent();
            mIntent.setAction("onPhysicsOnekeyAlarmListGetResponse");
            GlobalVariable.context.sendBroadcast(mIntent);
        }

        @Override
        public void onAlarmInfoGetResponse(int callDevId, GlAlarmInfo info) {
            Log.i("test", "安防 -------------->>>onAlarmInfoGetResponse");
            // Alarm info and device id are stored together before the broadcast, so both describe
            // this response until another handler overwrites them.
            GlobalVariable.mSecurityData.callDevId = callDevId;
            GlobalVariable.mSecurityData.alarmInfo = info;
            Intent mIntent = new Intent();
            mIntent.setAction("onAlarmInfoGetResponse");
            GlobalVariable.context.sendBroadcast(mIntent);
        }
    };
}
