/*
 * Turns macro (scene), linkage and global-macro results from the GL observer into app-wide
 * broadcasts. Most callbacks first store their payload in shared GlobalVariable holders
 * (mMacroCallBack, mLinkSceneData, ackState), then send an Intent whose action string names the
 * result. Receivers read the bulky data from those holders, while small values such as ids and
 * success flags travel as extras. Ack callbacks map the five cases ADD, CHANGE, DELETE, RESERVE
 * and START to fixed strings. Several callbacks share the same GL_NORMAL_ACTION_* strings, so the
 * action alone does not tell a receiver which callback fired.
 */
package com.sylarex.thinkernewview.socket;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.GlGlobalMacroActAckInfo;
import com.gl.GlGlobalMacroActionAckInfo;
import com.gl.GlLinkageActAckInfo;
import com.gl.GlLinkageSimpleInfo;
import com.gl.GlMacroAckState;
import com.gl.GlMacroActAckInfo;
import com.gl.GlMacroActionActAckInfo;
import com.gl.GlMacroActionInfo;
import com.gl.GlMacroHandleObserver;
import com.gl.GlMacroInfo;
import com.gl.GlNewLinkageInfo;
import com.gl.GlNewLinkageTriggerInfo;
import com.gl.GlNormalAction;

import java.util.ArrayList;

public class MacroHandle {

    /**
     * Anonymous observer that keeps no state of its own. Every result lands in GlobalVariable
     * fields that later callbacks overwrite. For example, mMacroCallBack.devId is written by
     * several callbacks, so it holds the device of whichever of those responses arrived last.
     */
    public GlMacroHandleObserver glMacroHandleObserver = new GlMacroHandleObserver() {


        @Override
        public void onMacroListGetResponse(int devId, ArrayList<GlMacroInfo> glMacroInfoList) {
            Log.i("test","情景 -------------->>>onMacroListGetResponse");
            // The list and device id are stored before the broadcast is sent. A receiver that
            // reads mMacroCallBack on this action therefore sees this response's data.
            GlobalVariable.mMacroCallBack.glMacroInfoList = glMacroInfoList;
            GlobalVariable.mMacroCallBack.devId = devId;
            Intent intent = new Intent();
            // sceneRefreshType picks the action string. 1 gives onMacroClickSecneRefreshResponse,
            // 2 gives onMacroTimeSecneRefreshResponse, and any other value, including 0, gives
            // onMacroListGetResponse. Example: with sceneRefreshType set to 2, only receivers
            // registered for onMacroTimeSecneRefreshResponse get this list.
            switch (GlobalVariable.sceneRefreshType) {
                case 1:
                    intent.setAction("onMacroClickSecneRefreshResponse");
                    break;
                case 2:
                    intent.setAction("onMacroTimeSecneRefreshResponse");
                    break;
                default:
                    intent.setAction("onMacroListGetResponse");
                    break;
            }
            GlobalVariable.context.sendBroadcast(intent);
        }
        
        @Override
        public void onMacroLinkageActResponse(int devId, GlLinkageActAckInfo glLinkageActAckInfo) {
            GlobalVariable.mMacroCallBack.glLinkageActAckInfo = glLinkageActAckInfo;
            GlobalVariable.mMacroCallBack.devId = devId;
            Intent intent = new Intent();
            String action = null;
            // Reads the action back from the holder just assigned, which refers to the same ack
            // object as the parameter. The five cases produce the same GL_NORMAL_ACTION_* strings
            // that onMacroActResponse and the global-macro callbacks send. A receiver of these
            // actions has to inspect the stored ack objects to learn which kind of reply it got.
            switch (GlobalVariable.mMacroCallBack.glLinkageActAckInfo.getAction()) {
                case ADD:
                    action = "GL_NORMAL_ACTION_ADD";
                    break;
                case CHANGE:
                    action = "GL_NORMAL_ACTION_CHANGE";
                    break;
                case DELETE:
                    action = "GL_NORMAL_ACTION_DELETE";
                    break;
                case RESERVE:
                    action = "GL_NORMAL_ACTION_RESERVE";
                    break;
                case START:
                    action = "GL_NORMAL_ACTION_START";
                    break;
            }
            intent.setAction(action);
            GlobalVariable.context.sendBroadcast(intent);
            Log.i("test",action);
        }

        @Override
        public void onMacroGetLinkageListResponse(int devId, ArrayList<GlLinkageSimpleInfo> glLinkageSimpleInfoList) {
            Log.i("test","情景 -------------->>>onMacroGetLinkageListResponse");
            // The linkage summary list replaces the previous one in mMacroCallBack. The intent
            // carries no extras.
            GlobalVariable.mMacroCallBack.glLinkageSimpleInfoList = glLinkageSimpleInfoList;
            GlobalVariable.mMacroCallBack.devId = devId;
            Intent intent = new Intent();
            intent.setAction("onMacroGetLinkageListResponse");
            GlobalVariable.context.sendBroadcast(intent);
        }
        
        @Override
        public void onMacroActionListGetResponse(int devId, byte macroId, ArrayList<GlMacroActionInfo> glMacroActionInfoList) {
            Log.i("test","情景 -------------->>>onMacroActionListGetResponse");
            GlobalVariable.mMacroCallBack.glMacroActionInfoList = glMacroActionInfoList;
            GlobalVariable.mMacroCallBack.devId = devId;
            // macroId records which scene this action list belongs to. Receivers read it from
            // mMacroCallBack, not from the intent, because the intent carries no extras.
            GlobalVariable.mMacroCallBack.macroId = macroId;
            Intent intent = new Intent();
            intent.setAction("onMacroActionListGetResponse");
            GlobalVariable.context.sendBroadcast(intent);
        }

        @Override
        public void onMacroActionActResponse(int devId, byte macroId, GlMacroActionActAckInfo glMacroActionActAckInfo) {
            Log.e("onMacroActResponse", " status:" +
                    glMacroActionActAckInfo.getStateAck() + " action:" + glMacroActionActAckInfo.getAction());
            // The ack, device and scene id are stored before the switch, so they are in place by
            // the time the broadcast is sent.
            GlobalVariable.mMacroCallBack.glMacroActionActAckInfo = glMacroActionActAckInfo;
            GlobalVariable.mMacroCallBack.devId = devId;
            GlobalVariable.mMacroCallBack.macroId = macroId;
            Intent intent = new Intent();
            String action = null;
            // Scene-action acks map to their own SCENE_ACTION_* strings. Unlike macro and linkage
            // acks, they can be told apart by action alone.
            switch (glMacroActionActAckInfo.getAction()
            ) {
                case ADD:
                    action = "SCENE_ACTION_ADD";
                    break;
                case CHANGE:
                    action = "SCENE_ACTION_CHANGE";
                    break;
                case DELETE:
                    action = "SCENE_ACTION_DELETE";
                    break;
                case RESERVE:
                    action = "SCENE_ACTION_RESERVE";
                    break;
                case START:
                    action = "SCENE_ACTION_START";
                    break;
            }
            intent.setAction(action);
            GlobalVariable.context.sendBroadcast(intent);
        }

        @Override
        public void onMacroActResponse(int devId, GlMacroActAckInfo glMacroActAckInfo) {
            // Logs under the same tag as onMacroActionActResponse, so both kinds of ack appear
            // together in the log.
            Log.e("onMacroActResponse", " status:" + glMacroActAckInfo.getAckState());
            Intent intent = new Intent();
            String action = null;
            switch (glMacroActAckInfo.getAction()
            ) {
                case ADD:
                    action = "GL_NORMAL_ACTION_ADD";
                    break;
                case CHANGE:
                    action = "GL_NORMAL_ACTION_CHANGE";
                    break;
                case DELETE:
                    action = "GL_NORMAL_ACTION_DELETE";
                    break;
                case RESERVE:
                    action = "GL_NORMAL_ACTION_RESERVE";
                    break;
                case START:
                    action = "GL_NORMAL_ACTION_START";
                    break;
            }
            // In this callback the broadcast goes out before the ack and device id are written to
            // mMacroCallBack. This is the reverse of the order used by onMacroLinkageActResponse
            // and the list callbacks.
            intent.setAction(action);
            GlobalVariable.context.sendBroadcast(intent);
            GlobalVariable.mMacroCallBack.glMacroActAckInfo = glMacroActAckInfo;
            GlobalVariable.mMacroCallBack.devId = devId;
        }

        @Override
        public void onGlobalMacroActResponse(GlGlobalMacroActAckInfo glGlobalMacroActAckInfo) {
            Intent intent = new Intent();

            String action = null;
            // Global-macro acks carry no device id. Only the ack object is kept, and that happens
            // after the broadcast.
            switch (glGlobalMacroActAckInfo.getGlobalMacroAction()) {
                case ADD:
                    action = "GL_NORMAL_ACTION_ADD";
                    break;
                case CHANGE:
                    action = "GL_NORMAL_ACTION_CHANGE";
                    break;
                case DELETE:
                    action = "GL_NORMAL_ACTION_DELETE";
                    break;
                case RESERVE:
                    action = "GL_NORMAL_ACTION_RESERVE";
                    break;
                case START:
                    action = "GL_NORMAL_ACTION_START";
                    break;
            }
            intent.setAction(action);
            GlobalVariable.context.sendBroadcast(intent);
            GlobalVariable.mMacroCallBack.glGlobalMacroActAckInfo = glGlobalMacroActAckInfo;
        }

        @Override
        public void onGlobalMacroActionActResponse(GlGlobalMacroActionAckInfo glGlobalMacroActionAckInfo) {
            Log.i("test","情景 -------------->>>onGlobalMacroActionActResponse");
            // The ack is stored first, then mapped to a GL_NORMAL_ACTION_* string, with one log
            // line per case.
            GlobalVariable.mMacroCallBack.glGlobalMacroActionAckInfo = glGlobalMacroActionAckInfo;
            String action = null;
            switch (glGlobalMacroActionAckInfo.getGlobalMacroActionAct()) {
                case ADD:
                    action = "GL_NORMAL_ACTION_ADD";
                    Log.i("test","情景 -------------->>>GL_NORMAL_ACTION_ADD");
                    break;
                case CHANGE:
                    Log.i("test","情景 -------------->>>GL_NORMAL_ACTION_CHANGE");
                    action = "GL_NORMAL_ACTION_CHANGE";
                    break;
                case DELETE:
                    Log.i("test","情景 -------------->>>GL_NORMAL_ACTION_DELETE");
                    action = "GL_NORMAL_ACTION_DELETE";
                    break;
                case RESERVE:
                    Log.i("test","情景 -------------->>>GL_NORMAL_ACTION_RESERVE");
                    action = "GL_NORMAL_ACTION_RESERVE";
                    break;
                case START:
                    Log.i("test","情景 -------------->>>GL_NORMAL_ACTION_START");
                    action = "GL_NORMAL_ACTION_START";
                    break;
            }
            
            Intent intent = new Intent();
            intent.setAction(action);
            GlobalVariable.context.sendBroadcast(intent);
        }

        @Override
        public void onGlobalMacroActionListUpdate(byte macroID) {
            Intent intent = new Intent();
            intent.setAction("onGlobalMacroActionListUpdate");
            // Only the macro id travels, as a byte extra. Nothing is written to the shared
            // holders, so receivers must read it with getByteExtra.
            intent.putExtra("macroId", macroID);
            GlobalVariable.context.sendBroadcast(intent);
        }

        @Override
        public void onMacroActionMoveResponse(int hostId, byte sceneId, byte actionID, boolean isSuccess) {
            Intent intent = new Intent();
            // All move callbacks use the same isMoveSuccess extra key. Receivers tell them apart
            // only by the action string, which differs in letter case between callbacks
            // (ONMACROMOVERESPONSE versus onMacroActionMoveResponse).
            intent.setAction("onMacroActionMoveResponse");
            intent.putExtra("isMoveSuccess", isSuccess);
            GlobalVariable.context.sendBroadcast(intent);
        }

        @Override
        public void onMacroMoveResponse(int sceneHostId, byte macroId, boolean isMoveSuccess) {
            Intent intent = new Intent();
            intent.setAction("ONMACROMOVERESPONSE");
            intent.putExtra("isMoveSuccess", isMoveSuccess);
            GlobalVariable.context.sendBroadcast(intent);
        }

        @Override
        public void onMacroLinkageMoveResponse(int sceneHostId, byte linkageId, boolean isMoveSuccess) {
            Intent intent = new Intent();
            intent.setAction("ONMACROLINKAGEMOVERESPONSE");
            intent.putExtra("isMoveSuccess", isMoveSuccess);
            GlobalVariable.context.sendBroadcast(intent);
        }

        @Override
        public void onMacroNewLinkageGetResponse(int sceneHostId, ArrayList<GlNewLinkageInfo> newlinageList) {
            // The new-linkage list goes to mMacroCallBack, while sceneHostId rides in the intent
            // as an int extra.
            GlobalVariable.mMacroCallBack.newlinageList = newlinageList;
            Intent intent = new Intent();
            intent.setAction("onMacroNewLinkageGetResponse");
            intent.putExtra("sceneHostId", sceneHostId);
            GlobalVariable.context.sendBroadcast(intent);
        }

        @Override
        public void onMacroNewLinkageSetResponse(int sceneHostId, byte mLinkageId,
                                                 GlMacroAckState ackState, GlNormalAction action) {

            // The name defaults to the set variant, and only CHANGE and DELETE switch it. ADD,
            // RESERVE and START all arrive as onMacroNewLinkageSetResponse. For example, a DELETE
            // reply is sent as onMacroNewLinkageDelSetResponse.
            String actionName = "onMacroNewLinkageSetResponse";
            switch (action) {
                case CHANGE:
                    actionName = "onMacroNewLinkageChangeSetResponse";
                    break;

                case DELETE:
                    actionName = "onMacroNewLinkageDelSetResponse";
                    break;
            }

            Intent intent = new Intent();
            intent.setAction(actionName);
            // ackState goes into a global field, not the intent.
            // onMacroNewLinkageActionSetResponse writes the same field, so a receiver sees the
            // most recent ack of either kind.
            GlobalVariable.ackState = ackState;
            intent.putExtra("sceneHostId", sceneHostId);
            intent.putExtra("linkId", mLinkageId);
            // This write needs mLinkSceneData and its mGlNewLinkageInfo to exist already. It runs
            // for every action, CHANGE and DELETE included, not only for additions.
            GlobalVariable.mLinkSceneData.mGlNewLinkageInfo.mLinkageId = mLinkageId; // 保存添加联动的id
            GlobalVariable.context.sendBroadcast(intent);
        }

        @Override
        public void onMacroNewLinkageTriggerGetResponse(int sceneHostId, byte linkId, ArrayList<GlNewLinkageTriggerInfo> glNewLinkageTriggerList) {
            Intent intent = new Intent();
            intent.setAction("onMacroNewLinkageTriggerGetResponse");
            // The ids go in a Bundle as an int and a byte. Receivers must use getInt and getByte
            // to match those types.
            Bundle bundle = new Bundle();
            bundle.putInt("sceneHostId", sceneHostId);
            bundle.putByte("linkId", linkId);
            intent.putExtras(bundle);
            // The trigger list is stored in mLinkSceneData rather than mMacroCallBack. Readers of
            // trigger data look there.
            GlobalVariable.mLinkSceneData.glNewLinkageTriggerList = glNewLinkageTriggerList;
            GlobalVariable.context.sendBroadcast(intent);
        }

        @Override
        public void onMacroNewLinkageTriggerSetResponse(int sceneHostId, byte linkId, byte triggerId,
                                                        boolean isSuccess, GlNormalAction action) {
            Intent intent = new Intent();
            intent.setAction("onMacroNewLinkageTriggerSetResponse");
            Bundle bundle = new Bundle();
            bundle.putInt("sceneHostId", sceneHostId);
            bundle.putByte("linkId", linkId);
            bundle.putByte("triggerId", triggerId);
            // settriggerSuccess is the key for the success flag.
            // onMacroNewLinkageActionMoveResponse uses the same key.
            bundle.putBoolean("settriggerSuccess", isSuccess);
            intent.putExtras(bundle);
            GlobalVariable.context.sendBroadcast(intent);

        }


        @Override
        public void onMacroNewLinkageActionGetResponse(int sceneHostId, byte linkId,
                                                       byte triggerId, ArrayList<GlMacroActionInfo> actions) {
            Log.e("MacroHandle", "onMacroNewLinkageActionGetResponse");
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("sceneHostId", sceneHostId);
            bundle.putByte("linkId", linkId);
            bundle.putByte("triggerId", triggerId);
            intent.putExtras(bundle);
            intent.setAction("onMacroNewLinkageActionGetResponse");
            GlobalVariable.context.sendBroadcast(intent);
            // triggerId is treated as 1-based. Trigger 1 fills slot 0 and trigger 2 fills slot 1.
            // The broadcast above is sent before the list is stored here.
            int index = triggerId - 1;
            // When newLinkActionInfos is empty, two empty slots are created so that set has
            // indexes to replace. Later calls only replace slots and never add more.
            if (GlobalVariable.mMacroCallBack.newLinkActionInfos.size() == 0) {
                GlobalVariable.mMacroCallBack.newLinkActionInfos.add(new ArrayList<GlMacroActionInfo>());
                GlobalVariable.mMacroCallBack.newLinkActionInfos.add(new ArrayList<GlMacroActionInfo>());
            }
            GlobalVariable.mMacroCallBack.newLinkActionInfos.set(index, actions);

        }

        @Override
        public void onMacroNewLinkageActionSetResponse(int sceneHostId, byte linkId,
                                                       byte triggerId, GlMacroAckState ackState, GlNormalAction action) {
            String actionName;
            // Any action other than CHANGE or DELETE, ADD included, falls through to the set name
            // by default.
            switch (action) {
                case CHANGE:
                    actionName = "onMacroNewLinkageActionChangeResponse";
                    break;
                case DELETE:
                    actionName = "onMacroNewLinkageActionDelResponse";
                    break;
                default:
                    actionName = "onMacroNewLinkageActionSetResponse";
                    break;
            }
            Intent intent = new Intent();
            intent.setAction(actionName);
            Bundle bundle = new Bundle();
            bundle.putInt("sceneHostId", sceneHostId);
            bundle.putByte("linkId", linkId);
            bundle.putByte("triggerId", triggerId);
            // The ack goes to the shared GlobalVariable.ackState, as in
            // onMacroNewLinkageSetResponse, instead of into the bundle.
            GlobalVariable.ackState = ackState;
            intent.putExtras(bundle);
            GlobalVariable.context.sendBroadcast(intent);
        }

        @Override
        public void onMacroNewLinkageMoveResponse(int sceneHostId, byte oldPosition,
                                                  boolean isSuccess) {
            Intent intent = new Intent();
            // Receivers must register this exact string, onMacroNewLinkageMoveRespons, as spelled
            // here.
            intent.setAction("onMacroNewLinkageMoveRespons");
            intent.putExtra("isMoveSuccess", isSuccess);
            GlobalVariable.context.sendBroadcast(intent);
            
        }


        @Override
        public void onMacroNewLinkageActionMoveResponse(int sceneHostId, byte linkId, byte triggerId, byte oldPosition,
                                                        boolean isSuccess) {
            Intent intent = new Intent();
            intent.setAction("onMacroNewLinkageActionMoveResponse");
            Bundle bundle = new Bundle();
            bundle.putInt("sceneHostId", sceneHostId);
            bundle.putByte("linkId", linkId);
            bundle.putByte("triggerId", triggerId);
            // The move result reuses the settriggerSuccess key from
            // onMacroNewLinkageTriggerSetResponse, so receivers need the action string to tell the
            // two apart.
            bundle.putBoolean("settriggerSuccess", isSuccess);
            intent.putExtras(bundle);
            GlobalVariable.context.sendBroadcast(intent);
        }


        @Override
        public void onGlobalMacroActionMoveResponse(int hostId, byte sceneId, byte actionID, boolean isSuccess) {
            Intent intent = new Intent();
            intent.setAction("onGlobalMacroActionMoveResponse");
            // Reports only the success flag, under the isMoveSuccess key that the other move
            // callbacks also use.
            intent.putExtra("isMoveSuccess", isSuccess);
            GlobalVariable.context.sendBroadcast(intent);
        }

    };
}
