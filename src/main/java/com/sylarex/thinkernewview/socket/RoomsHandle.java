/*
 * Turns gateway callbacks for room devices into app events. Each callback writes its response into
 * shared GlobalVariable state, then sends a broadcast whose action string is the callback's own
 * name, so receivers read the stored fields rather than intent extras. Key-send results are shown
 * as a toast instead of being broadcast.
 */
package com.sylarex.thinkernewview.socket;

import android.content.Intent;
import android.util.Log;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.gl.Fb1StateInfo;
import com.gl.GlRoomsHandleObserver;
import com.gl.KeySendStateAck;
import com.gl.KeyStudyStateAck;
import com.gl.KeySubtype;

import java.util.ArrayList;

public class RoomsHandle {
	
	public GlRoomsHandleObserver glRoomsHandleObserver = new GlRoomsHandleObserver()
	{
		@Override
		public void onControlFb1Response(byte dev_id, byte kl_id,
				Fb1StateInfo fb1StateInfo) {
			Intent intent = new Intent();
			intent.setAction("onControlFb1Response");
			// The fields are stored before the broadcast because the intent carries no extras.
			// Receivers find the device id, slave id and state info only in mDeviceData.
			GlobalVariable.mDeviceData.responseDeviceId = dev_id;
			GlobalVariable.mDeviceData.responseSlaveId = kl_id;
			GlobalVariable.mDeviceData.responseFb1StateInfo = fb1StateInfo;

			// The broadcast is sent only when a context is set. The three response fields above
			// are stored either way.
			if(GlobalVariable.context != null) {
				GlobalVariable.context.sendBroadcast(intent);
			}
		}
		
		@Override
		public void onSmartMatchResponse(byte num, ArrayList<String> list) {
			Intent intent = new Intent();
			// num is a byte, so this is a byte extra, and receivers must read it as a byte.
			intent.putExtra("hostId", num);
			intent.putStringArrayListExtra("matchList", list);
			intent.setAction("onSmartMatchResponse");
			if(GlobalVariable.context != null) {
				GlobalVariable.context.sendBroadcast(intent);
			}
		}
		
		@Override
		public void onKeyStudyBackResponse(int roomid, int hostid,
				int subtype_id, KeyStudyStateAck state,
				KeySubtype keysubtype) {
			GlobalVariable.mCurrentRoomInfo.responseKeyStudyStateAck = state;
			GlobalVariable.mCurrentRoomInfo.studyType = keysubtype;
			Intent intent = new Intent();
			intent.setAction("onKeyStudyBackResponse");
			if(GlobalVariable.context != null) {
				GlobalVariable.context.sendBroadcast(intent);
			}
			// The key list is refreshed only after the broadcast is sent, and only when both the
			// room id and the host id are non-zero. A zero id leaves the previous rcKeyInfoList in
			// place.
			if (roomid != 0 && hostid != 0) {
				GlobalVariable.mCurrentRoomInfo.rcKeyInfoList = GlobalVariable.mRoomsHandle.getAllRcKeys(roomid,hostid);	
			}
		}
        
        @Override
        public void onSendKeyResponse(KeySendStateAck keySendState) {
            Log.e("RoomsHandle", "onSendKeyResponse");
            // Nothing is stored or broadcast here. States other than the two shown give no
            // feedback at all.
            switch (keySendState) {
                case KEY_SEND_STATE_OK:
                    ToastUtils.show(GlobalVariable.context, R.string.text_remote_success, 500);
                    break;
                case KEY_SEND_STATE_NOT_OK:
                    ToastUtils.show(GlobalVariable.context, R.string.text_remote_fail, 500);
                    break;
                default:
                    break;
            }
        }
	};
}
