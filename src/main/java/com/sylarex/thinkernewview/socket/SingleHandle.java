/*
 * Relays linkage callbacks from the gateway library to the UI as broadcasts named after the
 * callback. Set, move and parameter responses travel only as intent extras. The two get responses
 * also cache their lists in GlobalVariable.mMacroCallBack, so receivers can read them after the
 * broadcast. Action lists are cached one per trigger at position triggerId minus one, in a list
 * that is seeded with two empty slots when empty; an out-of-range trigger id ends the call with a
 * log line and no broadcast.
 */
package com.sylarex.thinkernewview.socket;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.GlMacroActionInfo;
import com.gl.GlNewLinkageInfo;
import com.gl.GlNormalAction;
import com.gl.GlSingleHandleObserver;

import java.util.ArrayList;

public class SingleHandle {

    public GlSingleHandleObserver glSingleHandleObserver = new GlSingleHandleObserver() {

        @Override
        public void onSingleNewLinkageSetResponse(int sceneHostId, byte linkage_id,
                                                  boolean setlinkSuccess, GlNormalAction mSetLinkage) {
            Intent mIntent = new Intent();
            mIntent.setAction("onSingleNewLinkageSetResponse");
            // setlinkSuccess is a boolean extra and linkId is a byte extra. The returned
            // GlNormalAction is not forwarded.
            mIntent.putExtra("setlinkSuccess", setlinkSuccess);
            mIntent.putExtra("sceneHostId", sceneHostId);
            mIntent.putExtra("linkId", linkage_id);
            GlobalVariable.context.sendBroadcast(mIntent);
        }

        @Override
        public void onSingleNewLinkageGetResponse(int sceneHostId,
                                                  ArrayList<GlNewLinkageInfo> newlinageList) {
            // The list is stored as given, even when null or empty, so readers of newlinageList
            // must handle both cases.
            GlobalVariable.mMacroCallBack.newlinageList = newlinageList;

            // Only the first linkage is copied into glNewLinkageInfo. A null or empty list clears
            // it, so no stale linkage remains.
            if (newlinageList != null && newlinageList.size() > 0) {
                GlobalVariable.glNewLinkageInfo = newlinageList.get(0);
            } else {
                GlobalVariable.glNewLinkageInfo = null;
            }

            Intent mIntent = new Intent();
            mIntent.setAction("onSingleNewLinkageGetResponse");
            mIntent.putExtra("sceneHostId", sceneHostId);
            GlobalVariable.context.sendBroadcast(mIntent);
        }

        @Override
        public void onSingleNewLinkageActionGetResponse(int sceneHostId,
                                                        byte linkId, byte triggerId, ArrayList<GlMacroActionInfo> macroActionInfo) {
            Intent mIntent = new Intent();
            Bundle mBundle = new Bundle();
            mBundle.putInt("sceneHostId", sceneHostId);
            // linkId and triggerId are stored as byte extras, so receivers must read them with
            // getByte.
            mBundle.putByte("linkId", Byte.valueOf(linkId));
            mBundle.putByte("triggerId", Byte.valueOf(triggerId));
            mIntent.putExtras(mBundle);
            // trigger ids start at 1, one action list per trigger
            int index = triggerId - 1;
            // When the list is empty it gets two empty slots. With that size, triggerId 2 gives
            // index 1 and replaces the second slot, while triggerId 0 or 3 gives index -1 or 2 and
            // is rejected.
            if (GlobalVariable.mMacroCallBack.newLinkActionInfos.size() == 0) {
                GlobalVariable.mMacroCallBack.newLinkActionInfos.add(new ArrayList<GlMacroActionInfo>());
                GlobalVariable.mMacroCallBack.newLinkActionInfos.add(new ArrayList<GlMacroActionInfo>());
            }
            // Out-of-range ids return before the broadcast, so receivers waiting for this action
            // get nothing. A negative byte such as -1 gives index -2 and lands here too.
            if (index < 0 || index >= GlobalVariable.mMacroCallBack.newLinkActionInfos.size()) {
                Log.e("SingleHandle", "onSingleNewLinkageActionGetResponse invalid triggerId:" + triggerId);
                return;
            }
            // set replaces the whole slot with the callback's list rather than appending to it.
            GlobalVariable.mMacroCallBack.newLinkActionInfos.set(index, macroActionInfo);
            mIntent.setAction("onSingleNewLinkageActionGetResponse");
            GlobalVariable.context.sendBroadcast(mIntent);
        }

        @Override
        public void onSingleNewLinkageActionSetResponse(int sceneHostId,
                                                        byte linkId, byte triggerId, boolean settriggerSuccess,
                                                        GlNormalAction mSetTrigger) {
            String action;
            // CHANGE and DELETE get their own action strings, and every other value falls to the
            // set string. Receivers must register these exact strings.
            switch (mSetTrigger) {
                case CHANGE:
                    action = "nSingleNewLinkageActionChangeResponse";
                    break;
                case DELETE:
                    action = "nSingleNewLinkageActionDelResponse";
                    break;
                default:
                    action = "nSingleNewLinkageActionSetResponse";
                    break;
            }
            Log.e("ActionDelRe", " isSuccess:" + settriggerSuccess);
            Intent intent = new Intent();
            intent.setAction(action);
            Bundle mBundle = new Bundle();
            mBundle.putInt("sceneHostId", sceneHostId);
            mBundle.putByte("linkId", linkId);
            mBundle.putByte("triggerId", triggerId);
            // All four values go into one bundle. mSetTrigger itself is not forwarded; only the
            // action string chosen from it reaches receivers.
            mBundle.putBoolean("settriggerSuccess", settriggerSuccess);
            intent.putExtras(mBundle);
            GlobalVariable.context.sendBroadcast(intent);
        }

        @Override
        public void onSingleNewLinkageActionMoveResponse(int scenehostid,
                                                         byte linkageid, byte triggerid, byte itemindex,
                                                         boolean issuccess) {
            Log.e("LinkActionDetailFrg", " 根");
            Intent intent = new Intent();
            Bundle mBundle = new Bundle();
            // Only the success flag and the link and trigger ids reach receivers. scenehostid and
            // itemindex are not forwarded.
            mBundle.putBoolean("isMoveSuccess", issuccess);
            mBundle.putByte("linkId", Byte.valueOf(linkageid));
            mBundle.putByte("triggerId", Byte.valueOf(triggerid));
            intent.putExtras(mBundle);
            intent.setAction("onSingleNewLinkageActionMoveResponse");
            GlobalVariable.context.sendBroadcast(intent);
        }

        @Override
        public void onSingleCogasHandStateResponse(int sceneHostId, byte linkId,
                                                   byte triggerId, boolean isSucess) {
        }

        @Override
        public void onSinglePm25ParameterResponse(
                int sceneHostId, byte linkId, boolean isSucess, byte onTime, byte pormat) {
            Intent mIntent = new Intent();
            mIntent.setAction("onSinglePm25ParameterResponse");
            Bundle mBundle = new Bundle();
            mBundle.putInt("sceneHostId", sceneHostId);
            mBundle.putBoolean("isSuccess", isSucess);
            // Note the key names: linkId travels under action, onTime under displayTime and pormat
            // under alarmNum, so receivers must use these keys.
            mBundle.putByte("action", linkId);
            mBundle.putByte("displayTime", onTime);
            mBundle.putByte("alarmNum", pormat);
            mIntent.putExtras(mBundle);
            GlobalVariable.context.sendBroadcast(mIntent);
        }

        @Override
        public void onSingleCheckCogasResponse(int sceneHostId) {
            Intent intent = new Intent();
            // devId carries sceneHostId as an int. The Pm25 check handler below sends the same
            // extra under its own action.
            intent.putExtra("devId", sceneHostId);
            intent.setAction("onSingleCheckCogasResponse");
            GlobalVariable.context.sendBroadcast(intent);
        }


        @Override
        public void onSingleCheckPm25Response(int sceneHostId) {
            Intent intent = new Intent();
            intent.putExtra("devId", sceneHostId);
            intent.setAction("onSingleCheckPm25Response");
            GlobalVariable.context.sendBroadcast(intent);
        }
    };

}
