/*
 * Forwards socket (plug) replies from the GL observer to the rest of the app as broadcasts.
 * Data-bearing callbacks store their payload in the shared GlobalVariable.mPlugCtrResponsedata,
 * then send an Intent named after the callback with the device id as plugId. Receivers pick up the
 * stored object when the intent arrives. Every broadcast here is sent only while
 * GlobalVariable.context is non-null.
 */
package com.sylarex.thinkernewview.socket;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.GlPlugHandleObserver;
import com.gl.PlugActAck;
import com.gl.PlugActRecord;
import com.gl.PlugCtrlBackInfo;
import com.gl.PlugCycleArmInfo;
import com.gl.PlugCycleArmSetAck;
import com.gl.PlugDelayActAckInfo;
import com.gl.PlugNoteName;
import com.gl.PlugTimerActionAckInfo;
import com.gl.PlugTimerInfo;

import java.util.ArrayList;

/**
 * <p>Description:插座协议回调</p>
 */
public class PlugHandle {

	/**
	 * Each callback writes one field of the single shared mPlugCtrResponsedata, so that field
	 * holds only the last reply of its kind, whichever plug sent it. The plugId extra tells
	 * receivers which device that was.
	 */
	public GlPlugHandleObserver glPlugHandleObserver = new GlPlugHandleObserver() {
		
		@Override
		public void onPlugCtrlResponse(int devId, PlugCtrlBackInfo mPlugCtrlBackInfo) {
			Log.i("test","插座 -------------->>>onPlugCtrlResponse");
			// The reply is stored before the broadcast so it is in place when receivers react.
			GlobalVariable.mPlugCtrResponsedata.mPlugCtrlBackInfo = mPlugCtrlBackInfo;
			Intent mIntent = new Intent();
			Bundle mBundle = new Bundle();
			mBundle.putInt("plugId", devId);
			mIntent.putExtras(mBundle);
			mIntent.setAction("onPlugCtrlResponse");
			// A reply can arrive while no context is set. This check prevents a
			// NullPointerException from sendBroadcast, but the stored data stays and no one is
			// notified.
			if(GlobalVariable.context != null){
				GlobalVariable.context.sendBroadcast(mIntent);
			}
		}

		@Override
		public void onPlugNoteNameActResponse(int devId, PlugActAck mPlugActAckInfo, PlugNoteName mPlugNoteName) {
			Log.i("test","插座 -------------->>>onPlugNoteNameActResponse");
			// The note name and its ack are stored together, so one broadcast covers both.
			GlobalVariable.mPlugCtrResponsedata.mPlugNoteName = mPlugNoteName;
			GlobalVariable.mPlugCtrResponsedata.mPlugActAck = mPlugActAckInfo;
			Intent mIntent = new Intent();
			Bundle mBundle = new Bundle();
			mBundle.putInt("plugId", devId);
			mIntent.putExtras(mBundle);
			mIntent.setAction("onPlugNoteNameActResponse");
			if(GlobalVariable.context != null){
				GlobalVariable.context.sendBroadcast(mIntent);
			}
		}

		@Override
		public void onPlugDelayResponse(int devId, PlugDelayActAckInfo mPlugDelayActAckInfo) {
			Log.i("test","插座 -------------->>>onPlugDelayResponse");
			GlobalVariable.mPlugCtrResponsedata.mPlugDelayActAckInfo = mPlugDelayActAckInfo;
			Intent mIntent = new Intent();
			Bundle mBundle = new Bundle();
			mBundle.putInt("plugId", devId);
			mIntent.putExtras(mBundle);
			mIntent.setAction("onPlugDelayResponse");
			if(GlobalVariable.context != null){
				GlobalVariable.context.sendBroadcast(mIntent);
			}
		}

		@Override
		public void onPlugCycleArmListGet(int devId, ArrayList<PlugCycleArmInfo> mPlugCycleArmInfoList) {
			Log.i("test","插座 -------------->>>onPlugCycleArmListGet");
			// The whole cycle list replaces the previous one. A receiver sees the full list from
			// this reply, not a merge.
			GlobalVariable.mPlugCtrResponsedata.mPlugCycleArmInfoList = mPlugCycleArmInfoList;
			Intent mIntent = new Intent();
			Bundle mBundle = new Bundle();
			mBundle.putInt("plugId", devId);
			mIntent.putExtras(mBundle);
			mIntent.setAction("onPlugCycleArmListGet");
			if(GlobalVariable.context != null){
				GlobalVariable.context.sendBroadcast(mIntent);
			}
		}

		@Override
		public void onPlugCycleArmSet(int devId, PlugCycleArmSetAck mPlugCycleArmSetAckInfo) {
			Log.i("test","插座 -------------->>>onPlugCycleArmSet");
			GlobalVariable.mPlugCtrResponsedata.mPlugCycleArmSetAckInfo = mPlugCycleArmSetAckInfo;
			Intent mIntent = new Intent();
			Bundle mBundle = new Bundle();
			mBundle.putInt("plugId", devId);
			mIntent.putExtras(mBundle);
			mIntent.setAction("onPlugCycleArmSet");
			if(GlobalVariable.context != null){
				GlobalVariable.context.sendBroadcast(mIntent);
			}
		}

		@Override
		public void onGetPlugTimerListResponse(int devId, ArrayList<PlugTimerInfo> mPlugTimerInfoList) {
			Log.i("test","插座 -------------->>>onGetPlugTimerListResponse");
			// The timer list overwrites the previous one in the same way as the cycle list above.
			GlobalVariable.mPlugCtrResponsedata.mPlugTimerInfoList = mPlugTimerInfoList;
			Intent mIntent = new Intent();
			Bundle mBundle = new Bundle();
			mBundle.putInt("plugId", devId);
			mIntent.putExtras(mBundle);
			mIntent.setAction("onGetPlugTimerListResponse");
			if(GlobalVariable.context != null){
				GlobalVariable.context.sendBroadcast(mIntent);
			}
		}

		@Override
		public void onPlugGetActRecord(int devId,
				ArrayList<PlugActRecord> mPlugActRecordList) {
			Log.i("test","插座 -------------->>>onPlugGetActRecord");
			// The action record list is kept as delivered, and the intent carries only the plugId.
			GlobalVariable.mPlugCtrResponsedata.mPlugActRecordList = mPlugActRecordList;
			Intent mIntent = new Intent();
			Bundle mBundle = new Bundle();
			mBundle.putInt("plugId", devId);
			mIntent.putExtras(mBundle);
			mIntent.setAction("onPlugGetActRecord");
			if(GlobalVariable.context != null){
				GlobalVariable.context.sendBroadcast(mIntent);
			}   
		}

		@Override
		public void onPlugTimerActionResponse(int devId,
				PlugTimerActionAckInfo mPlugTimerActInfo) {
			Log.i("test","插座 -------------->>>onPlugTimerActionResponse");
			// Timer action acks use their own field, separate from mPlugTimerInfoList, so a timer
			// list reply does not replace them.
			GlobalVariable.mPlugCtrResponsedata.mPlugTimerActInfo = mPlugTimerActInfo;
			Intent mIntent = new Intent();
			Bundle mBundle = new Bundle();
			mBundle.putInt("plugId", devId);
			mIntent.putExtras(mBundle);
			mIntent.setAction("onPlugTimerActionResponse");
			if(GlobalVariable.context != null){
				GlobalVariable.context.sendBroadcast(mIntent);
			}
		}

		@Override
		public void onPlugIconIdActResponse(int devId, byte action) {

		}
	
		/**
		 * 插座反馈推出动作的回调函数
		 */
		@Override
		public void onPlugPushSwitchResponse(int devId, byte action,byte iconId){
			Intent mIntent = new Intent();
			Bundle mBundle = new Bundle();
			mBundle.putInt("plugId", devId);
			mBundle.putByte("action", action);
			// iconId is stored under the key onOff. Receivers read it with getByte("onOff"), not
			// with an iconId key.
			mBundle.putByte("onOff", iconId);
			mIntent.putExtras(mBundle);
			mIntent.setAction("onPlugPushSwitchResponse");
			// Like the callbacks above, the broadcast is skipped while context is unset.
			if(GlobalVariable.context != null){
				GlobalVariable.context.sendBroadcast(mIntent);
			}

		}

		@Override
		public void onPlugCameraIpAddress(int devId, byte action,int address){
			//通知电视主机摄像头Ip地址回调。
		}

		@Override
		public void onPlugDoubleClickResponse(int devId, byte action,short time){
			//获取双击时间回调
			Intent mIntent = new Intent();
			Bundle mBundle = new Bundle();
			mBundle.putInt("plugId", devId);
			mBundle.putByte("action", action);
			// The time is put as a short, so receivers must read it with getShort("time").
			mBundle.putShort("time", time);
			mIntent.putExtras(mBundle);
			mIntent.setAction("onPlugDoubleClickResponse");
			if(GlobalVariable.context != null){
				GlobalVariable.context.sendBroadcast(mIntent);
			}

		}
		@Override
		public void onPlugElectricConsumeCheckResponse(int devId, byte action,
				short time, byte code, byte flag, ArrayList<Integer> electrInfo) {
			Intent mIntent = new Intent();
			Bundle mBundle = new Bundle();
			// The readings go in under electricity via putIntegerArrayList. Unlike the other plug
			// intents, this one carries no plugId.
			mBundle.putIntegerArrayList("electricity", electrInfo);
			mBundle.putByte("action", action);
			mIntent.putExtras(mBundle);
			mIntent.setAction("onPlugElectricConsumeCheckResponse");
			if(GlobalVariable.context != null){
				GlobalVariable.context.sendBroadcast(mIntent);
			}

		}

	};
}
