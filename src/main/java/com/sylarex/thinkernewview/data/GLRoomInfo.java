package com.sylarex.thinkernewview.data;

import com.gl.KeyStudyStateAck;
import com.gl.KeySubtype;
import com.gl.RcKeyInfo;
import com.gl.RoomButtonInfo;
import com.gl.RoomInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The room, button and scene the user is working on (GlobalVariable.mCurrentRoomInfo), and the
 * key-study answer RoomsHandle stores before it broadcasts "onKeyStudyBackResponse".
 */
public class GLRoomInfo {
    public RoomInfo roomInfo;
    public int roomId;
    //当前房间所属主机,-1表示未选
    public int roomDeviceID;
    public RoomButtonInfo roomButtonInfo;
    public List<RoomButtonInfo> roomButtonInfoList = new ArrayList<RoomButtonInfo>();
    public ArrayList<RcKeyInfo> rcKeyInfoList = new ArrayList<RcKeyInfo>();
    public KeyStudyStateAck responseKeyStudyStateAck;
    public KeySubtype studyType;
    //当前编辑的场景
    public byte macroId;
    public String sceneName;
    public MacroCallBack macroCallBack;
}
