/*
 * Holds the state of one room's scene page: the room, its buttons and devices, and the action
 * names. It also keeps the current position, which items are checked or deselected, the views
 * placed on the page, the scene and global scene info and a 256-byte command buffer. Fields are
 * public and the getters return the live objects, so any holder of a SceneData can change the
 * shared lists and maps directly.
 */
package com.sylarex.thinkernewview.data;

import com.sylarex.thinkernewview.views.BaseView;
import com.gl.DevInfo;
import com.gl.GlGlobalMacroInfo;
import com.gl.GlMacroInfo;
import com.gl.RoomButtonInfo;
import com.gl.RoomInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SceneData {
    /*
     * 二级界面界面除了此页面都全部移除专门保存此页面的所有view
     */
    int CurrentPosition;
    public BaseView base;
    //点击执行时所用key
    public int keyType = 1;
    public RoomInfo mRoomInfo;
    //存储按钮专门以便在二级返回一级
    public RoomButtonInfo mButtonInfo;
    /**
     * The lists and maps start empty rather than null, but each setter can replace them with any
     * value, null included.
     */
    public List<RoomButtonInfo> mButtonInfos = new ArrayList<RoomButtonInfo>();
    //存页面上的设备
    public ArrayList<DevInfo> mDevInfos = new ArrayList<DevInfo>();
    //存储命令列表
    public List<String> mActionNameList = new ArrayList<String>();
    // 存储在二级多选中取消选择的项
    public List<Integer> mEditList = new ArrayList<Integer>();
    // 存储是否显示选择框
    public Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();
    // 为了存储当前添加到14行父布局中的
    public Map<Integer, BaseView> baseViewMap = new HashMap<Integer, BaseView>();
    //保存场景id号
    public GlMacroInfo glMacroInfo;
    //保存全局场景id号
    public GlGlobalMacroInfo glGlobalMacroInfos;
    //保存控制命令
    public byte[] data = new byte[256];
    public int tempValue;

    public GlMacroInfo getGlMacroInfo() {
        return glMacroInfo;
    }

    public RoomButtonInfo getmButtonInfo() {
        return mButtonInfo;
    }

    /**
     * Returns the list itself, not a copy, so adding or removing names through it changes this
     * SceneData.
     */
    public List<String> getmActionNameList() {
        return mActionNameList;
    }

    public int getCurrentPosition() {
        return CurrentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        CurrentPosition = currentPosition;
    }

    public RoomInfo getmRoomInfo() {
        return mRoomInfo;
    }

    public void setmRoomInfo(RoomInfo mRoomInfo) {
        this.mRoomInfo = mRoomInfo;
    }

    public List<RoomButtonInfo> getmButtonInfos() {
        return mButtonInfos;
    }

    /**
     * Keeps the caller's list by reference, so later changes the caller makes to that list also
     * show up here.
     */
    public void setmButtonInfos(List<RoomButtonInfo> mButtonInfos) {
        this.mButtonInfos = mButtonInfos;
    }

    public Map<Integer, Boolean> getIsCheckMap() {
        return isCheckMap;
    }

    public void setIsCheckMap(Map<Integer, Boolean> isCheckMap) {
        this.isCheckMap = isCheckMap;
    }

    public BaseView getBase() {
        return base;
    }

    public void setBase(BaseView base) {
        this.base = base;
    }

    public Map<Integer, BaseView> getBaseViewMap() {
        return baseViewMap;
    }

    public void setBaseViewMap(Map<Integer, BaseView> baseViewMap) {
        this.baseViewMap = baseViewMap;
    }

}
