// Stands in for the vendor's native device SDK: the callbacks it makes about linkages kept on a single sensor device.
package com.gl;

import java.util.ArrayList;

public abstract class GlSingleHandleObserver {
    public abstract void onSingleNewLinkageSetResponse(int sceneHostId, byte linkage_id, boolean setlinkSuccess, GlNormalAction mSetLinkage);
    public abstract void onSingleNewLinkageGetResponse(int sceneHostId, ArrayList<GlNewLinkageInfo> newlinageList);
    public abstract void onSingleNewLinkageActionGetResponse(int sceneHostId, byte linkId, byte triggerId, ArrayList<GlMacroActionInfo> macroActionInfo);
    public abstract void onSingleNewLinkageActionSetResponse(int sceneHostId, byte linkId, byte triggerId, boolean settriggerSuccess, GlNormalAction mSetTrigger);
    public abstract void onSingleNewLinkageActionMoveResponse(int scenehostid, byte linkageid, byte triggerid, byte itemindex, boolean issuccess);
    public abstract void onSingleCogasHandStateResponse(int sceneHostId, byte linkId, byte triggerId, boolean isSucess);
    public abstract void onSinglePm25ParameterResponse(int sceneHostId, byte linkId, boolean isSucess, byte onTime, byte pormat);
    public abstract void onSingleCheckCogasResponse(int sceneHostId);
    public abstract void onSingleCheckPm25Response(int sceneHostId);
}
