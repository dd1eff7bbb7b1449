/*
 * Lists the bound and temporary devices of the three GL_DEV_PLUG types and lets the user add one
 * as a WIFI_PLUG button of the current room. Rows are matched to existing buttons by device MD5,
 * and the list is refreshed on the "onDeviceInfoChange" broadcast. The first onCreateView loads
 * the list and registers the receiver after initView, and resetView then swaps the list with the
 * empty placeholder. The add icon starts ConfigGuideAty without waiting for a result, while
 * tapping an item stores a button and finishes the host activity with result 1.
 */
package com.sylarex.thinkernewview.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.sylarex.thinkernewview.Activity.ConfigGuideAty;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.custom.ViewBar.LeftListener;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.RoomButtonUtils;
import com.gl.DevInfo;
import com.gl.RcCodeInfo;
import com.gl.RcIrCarrier;
import com.gl.RoomButtonInfo;
import com.gl.RoomButtonTypeDefine;

import java.util.ArrayList;
import java.util.List;

public class RoomAddWifiScoketFrg extends Fragment implements OnClickListener, OnItemClickListener{
	/**
	 * Refilled in place by getDevList, and each adapter is given this same list instance, so
	 * notifyDataSetChanged reflects a reload.
	 */
	private List<DevInfo> mDatas = new ArrayList<DevInfo>();
	private GridView gridView;
	private int dapterLayout;
	private ViewBar topbar;
	private RelativeLayout rlSocketAdd;
	private ListView mListView;
	private CommonAdapter<DevInfo> mAdapter;
	private boolean isViewInitiated;
	private View view;

	/**
	 * On the device-change action it reloads the plug list, toggles the placeholder, and then
	 * refreshes the adapter.
	 */
	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("onDeviceInfoChange")) {
				getDevList();
				resetView(mDatas.size());
				mAdapter.notifyDataSetChanged();
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		dapterLayout = R.layout.item_security_listview;
		view = inflater.inflate(R.layout.frg_add_wifiscoket_, null);
		// initView runs before the first load; because the adapter shares mDatas, the loaded items
		// show without a new adapter.
		initView();
		// Loading and receiver registration happen only once per instance, even if the view is
		// created again.
		if(!isViewInitiated) {
			getDevList();
			isViewInitiated = true;
			IntentFilter filter = new IntentFilter();
			filter.addAction("onDeviceInfoChange");
			getActivity().registerReceiver(mBroadcastReceiver, filter);
		}
        resetView(mDatas.size());
		return view;	
	}
	
	private void initView() {
		rlSocketAdd = (RelativeLayout) view.findViewById(R.id.rl_socketadd);
		mAdapter = new CommonAdapter<DevInfo>(getActivity(), mDatas, dapterLayout) {
			
			@Override
			public void convert(ViewHolder holder, DevInfo item,
					int position) {
				// A row counts as already added when a socket button with the same device MD5
				// exists. Every row hides btn and uses the same icon.
				if(RoomButtonUtils.isSameSocketButton(item.getDevMd5())) {
					holder.getView(R.id.button_already_add).setVisibility(View.VISIBLE);
				} else {
					holder.getView(R.id.button_already_add).setVisibility(View.GONE);
				}
				holder.getView(R.id.btn).setVisibility(View.GONE);
				holder.setText(R.id.name, item.getDevName());
				holder.setBackground(R.id.icon, R.drawable.socket_local150);
			}
		};
		topbar = (ViewBar) view.findViewById(R.id.add_wifiscoket_topbar);	
		topbar.setLeftClick(new LeftListener(){
			public void leftClick() {
				// Sends the shared remote pager back to page 0 without animation.
				GlobalVariable.mRemoteViewPager.setCurrentItem(0, false);
			}
		});
		GlobalVariable.PAGER = 0;
		// Focusable in touch mode so the shared back listener gets key events.
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.setOnKeyListener(GlobalVariable.backlistener);
		view.findViewById(R.id.icon_socketadd).setOnClickListener(this);
		mListView = (ListView) view.findViewById(R.id.room_add_wifiscoket_listview);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	
	/**
	 * Keeps only devices whose type is GL_DEV_PLUG, GL_DEV_PLUG_FOUR or GL_DEV_PLUG_POWER; every
	 * other type matches no case and is skipped.
	 */
	private void getDevList() {		
		mDatas.clear();
		List<DevInfo> devList = GlobalVariable.mDeviceHandle.getBindAndTempDevList();
		for (DevInfo devInfo : devList) {
			switch (devInfo.mDevType) {
			case GL_DEV_PLUG:
			case GL_DEV_PLUG_FOUR:
			case GL_DEV_PLUG_POWER:				
				mDatas.add(devInfo);				
				break;
			}
		}
	}
	
	/**
	 * Changes visibility only from the opposite state: size 2 with the list GONE shows the list
	 * and hides the placeholder, while an INVISIBLE list is left as is.
	 */
	private void resetView(int size) {
		if (size > 0) {
			if (mListView.getVisibility() == View.GONE) {
				mListView.setVisibility(View.VISIBLE);
				rlSocketAdd.setVisibility(View.GONE);
			}
		} else {
			if (mListView.getVisibility() == View.VISIBLE) {
				mListView.setVisibility(View.GONE);
				rlSocketAdd.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		// Undoes the registration made on the first onCreateView, going through the same activity.
		getActivity().unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Only the add icon starts ConfigGuideAty. It is launched through the activity with the
		// shared application context, and no result is awaited.
		if (v.getId() == R.id.icon_socketadd) {

			Intent intent = new Intent(GlobalVariable.context, ConfigGuideAty.class);
			getActivity().startActivity(intent);
			
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		DevInfo item = mDatas.get(position);

		// The device name is used as given, with no fallback for an empty name.
		String name = item.getDevName();

		// The new order is one past the room's last button, so a last order of 6 gives 7 and an
		// empty list gives 0; the byte cast turns 127 + 1 into -128.
		byte order = GlobalVariable.mCurrentRoomInfo.roomButtonInfoList.size() > 0 ?
				(byte) (GlobalVariable.mCurrentRoomInfo.roomButtonInfoList.get(GlobalVariable.mCurrentRoomInfo.roomButtonInfoList.size() - 1).getRoomButtonOrder() + 1)
				:
				(byte) 0;
		// 判断按钮是否已经添加
		if (!RoomButtonUtils.isSameSocketButton(item.getDevMd5())) {
			// Reached only when no socket button has this MD5; otherwise the tap does nothing. The
			// device id is narrowed to a byte, so an id of 300 is stored as 44. After the button
			// is stored in the current room, result 1 and finish return to the caller.
			RoomButtonInfo roombtn = new RoomButtonInfo(0, order, RoomButtonTypeDefine.WIFI_PLUG, (byte) 0,
					name, false, "", false, (byte) 0, (byte) item.getDevId(), item.getDevMd5(), (byte) 0, RcIrCarrier.CARRIER_RESERVE,
					false, new RcCodeInfo("null", 0, 0, "null"));
			GlobalVariable.mRoomsHandle.addRoomButton(GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId(), roombtn);
			getActivity().setResult(1);
			getActivity().finish();
		}
	}
	
}
