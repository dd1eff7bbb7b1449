/*
 * Holds no logic: handlers overwrite the public fields with the newest scene or linkage answer,
 * and screens read them afterwards. The lists start empty rather than null, and the ack fields
 * stay null until the first answer of their kind arrives.
 */
package com.sylarex.thinkernewview.data;

import com.gl.GlGlobalMacroActAckInfo;
import com.gl.GlGlobalMacroActionAckInfo;
import com.gl.GlLinkageActAckInfo;
import com.gl.GlLinkageSimpleInfo;
import com.gl.GlMacroActAckInfo;
import com.gl.GlMacroActionActAckInfo;
import com.gl.GlMacroActionInfo;
import com.gl.GlMacroInfo;
import com.gl.GlNewLinkageInfo;

import java.util.ArrayList;

/**
 * Scene and linkage answers MacroHandle and SingleHandle store (GlobalVariable.mMacroCallBack)
 * before they broadcast them.
 */
public class MacroCallBack {
    public int devId;
    public byte macroId;
    public ArrayList<GlMacroInfo> glMacroInfoList = new ArrayList<GlMacroInfo>();
    public ArrayList<GlMacroActionInfo> glMacroActionInfoList = new ArrayList<GlMacroActionInfo>();
    public ArrayList<GlLinkageSimpleInfo> glLinkageSimpleInfoList = new ArrayList<GlLinkageSimpleInfo>();
    /**
     * Goes with newLinkActionInfos below: trigger id 3 reads get(2), which throws
     * IndexOutOfBoundsException unless at least three inner lists were added first.
     */
    public ArrayList<GlNewLinkageInfo> newlinageList = new ArrayList<GlNewLinkageInfo>();
    //联动每个触发条件的动作列表,下标为触发id-1
    public ArrayList<ArrayList<GlMacroActionInfo>> newLinkActionInfos = new ArrayList<ArrayList<GlMacroActionInfo>>();
    public GlMacroActAckInfo glMacroActAckInfo;
    public GlMacroActionActAckInfo glMacroActionActAckInfo;
    public GlLinkageActAckInfo glLinkageActAckInfo;
    public GlGlobalMacroActAckInfo glGlobalMacroActAckInfo;
    public GlGlobalMacroActionAckInfo glGlobalMacroActionAckInfo;
}
