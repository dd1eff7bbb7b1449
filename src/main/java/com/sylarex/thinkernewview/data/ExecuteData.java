/*
 * Holds the shared state of an action-editing screen: the chosen room, its buttons, action names,
 * per-position check marks and views, the room list, and grouped remote keys. Every collection
 * starts empty, so getters return a list or map, not null, until a setter is called. Getters
 * return the stored collections themselves, and setters store the given reference without copying,
 * so callers share and change the same objects.
 */
package com.sylarex.thinkernewview.data;

import com.sylarex.thinkernewview.views.BaseView;
import com.gl.RcKeyInfo;
import com.gl.RoomButtonInfo;
import com.gl.RoomInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExecuteData {
	public RoomInfo mRoomInfo;
	public List<RoomButtonInfo> mButtonInfos = new ArrayList<RoomButtonInfo>();
	/**
	 * This list has no setter; callers change it only through the live list that
	 * getmActionNameList returns.
	 */
	List<String> mActionNameList = new ArrayList<String>();
	/**
	 * Maps an integer key, used as a position, to whether that entry is checked; a key that was
	 * never put reads as null from get, not false.
	 */
	public Map<Integer, Boolean> isCheckMap = new HashMap<>();
	/**
	 * Pairs the same kind of integer key with the view shown for it, alongside isCheckMap.
	 */
	public Map<Integer, BaseView> baseViewMap = new HashMap<>();
	public BaseView base;
	public List<RoomInfo> roomInfoList = new ArrayList<>();
	/**
	 * Each inner ArrayList is one group of remote keys, held in order within the outer list.
	 */
	public List<ArrayList<RcKeyInfo>> allRckeyArrayLists = new ArrayList<>();

	public List<String> getmActionNameList() {
		return mActionNameList;
	}

	/**
	 * Package-private, and 0 until setCurrentPosition is called.
	 */
	int CurrentPosition;



	public int getCurrentPosition() {
		return CurrentPosition;
	}

	public void setCurrentPosition(int currentPosition) {
		this.CurrentPosition = currentPosition;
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

	public List<RoomInfo> getRoomInfoList() {
		return roomInfoList;
	}

	public void setRoomInfoList(List<RoomInfo> roomInfoList) {
		this.roomInfoList = roomInfoList;
	}

	public List<ArrayList<RcKeyInfo>> getAllRckeyArrayLists() {
		return allRckeyArrayLists;
	}

	public void setAllRckeyArrayLists(List<ArrayList<RcKeyInfo>> allRckeyArrayLists) {
		this.allRckeyArrayLists = allRckeyArrayLists;
	}
}
