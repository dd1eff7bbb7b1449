/*
 * Describes one executable action and carries every kind of payload it might need: raw bytes,
 * room, AC panel, plug, curtain, FB1 and remote-key states, macro objects, timing and display
 * flags. Most payload fields start with default objects, so their getters do not return null
 * before a caller fills them. The macro fields, baseView, mButtonInfo, ShowName and the
 * glGlobalMacroActionInfo field start as null. Getters return the stored objects themselves, so
 * changes made through them change this item.
 */
package com.sylarex.thinkernewview.data;

import com.sylarex.thinkernewview.views.BaseView;
import com.gl.AcPanelStateInfo;
import com.gl.Fb1ControlInfo;
import com.gl.GlGlobalMacroActionInfo;
import com.gl.GlMacroActionInfo;
import com.gl.GlMacroInfo;
import com.gl.KeyCtlState;
import com.gl.KeyCtlType;
import com.gl.PlugCtrlState;
import com.gl.RcKeyInfo;
import com.gl.RoomButtonInfo;
import com.gl.RoomInfo;

import java.util.ArrayList;

public class ExecuteItem {
	/**
	 * Fixed at 256 bytes; getData hands out this same array, so writes through it change this
	 * item.
	 */
	public byte[] data = new byte[256];
	public BaseView baseView;
	/**
	 * Default room object, so getRoomInfo and getmRoomInfo, which return this same field, never
	 * yield null unless it is reassigned.
	 */
	public RoomInfo mRoomInfo = new RoomInfo(0, 0, (byte) 0, new byte[15], (byte) 0, (byte) 0, (byte) 0,
			false, 0, "", "", (byte) 0, " ");
	public AcPanelStateInfo mAcPanelState = new AcPanelStateInfo(false, (byte) 0, (byte) 1, (byte) 16,
			(byte) 30);
	public byte actionId;
	public int delatTime;
	public byte curtainProgress;
	public PlugCtrlState plugState = new PlugCtrlState(false, false, false, false, false, false, false, false);
	public boolean mFb1Rollback;
	public String ShowName;
	public Fb1ControlInfo fb1CtlInfo = new Fb1ControlInfo(false, false, false, false,
			(byte) 0, (byte) 0, (byte) 0, (byte) 0);
	public boolean isSceneAction;
	public ArrayList<RcKeyInfo> rckeyArrayList = new ArrayList<>();
	/**
	 * Starts with CTL_TYPE_NONE and CTL_STATE_NOTHING until a real key is assigned.
	 */
	public RcKeyInfo keyInfo = new RcKeyInfo(0, KeyCtlType.CTL_TYPE_NONE, "", 0, 0, 0,
			0, "", KeyCtlState.CTL_STATE_NOTHING);
	public int ActionFlag;

	public String mActionName = "";
	public int edit = 0;

	/**
	 * Boxed Booleans start as false; a later assignment of null would throw when it is unboxed in
	 * a plain if test.
	 */
	public Boolean isOk = false;

	public Boolean successIconFlag = false;
	public Boolean carryOutIconFlag = false;
	public Boolean failIconFlag = false;
	public Boolean oldDataFlag = false;

	public byte[] getData() {
		return data;
	}

	public RoomInfo getRoomInfo() {
		return mRoomInfo;
	}

	public BaseView getBaseView() {
		return baseView;
	}

	public PlugCtrlState getPlugState() {
		return plugState;
	}

	public Fb1ControlInfo getFb1CtlInfo() {
		return fb1CtlInfo;
	}

	/**
	 * These three stay null until assigned directly; only glMacroInfo has a getter.
	 */
	public GlMacroInfo glMacroInfo;
	public GlMacroActionInfo glMacroActionInfo;
	public GlGlobalMacroActionInfo glGlobalMacroActionInfo;

	public GlMacroInfo getGlMacroInfo() {
		return glMacroInfo;
	}

	public int devId;
	public RoomButtonInfo mButtonInfo;

	public RoomInfo getmRoomInfo() {
		return mRoomInfo;
	}

	public RoomButtonInfo getmButtonInfo() {
		return mButtonInfo;
	}

	public RcKeyInfo getKeyInfo() {
		return keyInfo;
	}

	public int getDevId() {
		return devId;
	}

	public void setDevId(int devId) {
		this.devId = devId;
	}

	public void setmButtonInfo(RoomButtonInfo mButtonInfo1){
		this.mButtonInfo = mButtonInfo1;
	}
	public String getmActionName() {
		return mActionName;
	}

	public void setmActionName(String mActionName) {
		this.mActionName = mActionName;
	}

	public int getEdit() {
		return edit;
	}

	public void setEdit(int edit) {
		this.edit = edit;
	}
}
