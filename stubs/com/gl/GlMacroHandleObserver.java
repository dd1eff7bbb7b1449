// Stands in for the vendor's native device SDK: the callbacks it makes about scenes (macros), global scenes and linkages.
package com.gl;

import java.util.ArrayList;

public abstract class GlMacroHandleObserver {
    public abstract void onMacroListGetResponse(int devId, ArrayList<GlMacroInfo> glMacroInfoList);
    public abstract void onMacroLinkageActResponse(int devId, GlLinkageActAckInfo glLinkageActAckInfo);
    public abstract void onMacroGetLinkageListResponse(int devId, ArrayList<GlLinkageSimpleInfo> glLinkageSimpleInfoList);
    public abstract void onMacroActionListGetResponse(int devId, byte macroId, ArrayList<GlMacroActionInfo> glMacroActionInfoList);
    public abstract void onMacroActionActResponse(int devId, byte macroId, GlMacroActionActAckInfo glMacroActionActAckInfo);
    public abstract void onMacroActResponse(int devId, GlMacroActAckInfo glMacroActAckInfo);
    public abstract void onGlobalMacroActResponse(GlGlobalMacroActAckInfo glGlobalMacroActAckInfo);
    public abstract void onGlobalMacroActionActResponse(GlGlobalMacroActionAckInfo glGlobalMacroActionAckInfo);
    public abstract void onGlobalMacroActionListUpdate(byte macroID);
    public abstract void onMacroActionMoveResponse(int hostId, byte sceneId, byte actionID, boolean isSuccess);
    public abstract void onMacroMoveResponse(int sceneHostId, byte macroId, boolean isMoveSuccess);
    public abstract void onMacroLinkageMoveResponse(int sceneHostId, byte linkageId, boolean isMoveSuccess);
    public abstract void onMacroNewLinkageGetResponse(int sceneHostId, ArrayList<GlNewLinkageInfo> newlinageList);
    public abstract void onMacroNewLinkageSetResponse(int sceneHostId, byte mLinkageId, GlMacroAckState ackState, GlNormalAction action);
    public abstract void onMacroNewLinkageTriggerGetResponse(int sceneHostId, byte linkId, ArrayList<GlNewLinkageTriggerInfo> glNewLinkageTriggerList);
    public abstract void onMacroNewLinkageTriggerSetResponse(int sceneHostId, byte linkId, byte triggerId, boolean isSuccess, GlNormalAction action);
    public abstract void onMacroNewLinkageActionGetResponse(int sceneHostId, byte linkId, byte triggerId, ArrayList<GlMacroActionInfo> actions);
    public abstract void onMacroNewLinkageActionSetResponse(int sceneHostId, byte linkId, byte triggerId, GlMacroAckState ackState, GlNormalAction action);
    public abstract void onMacroNewLinkageMoveResponse(int sceneHostId, byte oldPosition, boolean isSuccess);
    public abstract void onMacroNewLinkageActionMoveResponse(int sceneHostId, byte linkId, byte triggerId, byte oldPosition, boolean isSuccess);
    public abstract void onGlobalMacroActionMoveResponse(int hostId, byte sceneId, byte actionID, boolean isSuccess);
}
