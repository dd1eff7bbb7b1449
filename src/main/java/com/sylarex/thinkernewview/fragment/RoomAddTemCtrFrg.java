/*
 * Lists the current host's AC_PANEL slaves, marks the ones that already have an AC_PANEL button in
 * the current room, and on a tap adds a button for that slave and finishes the host activity with
 * result 1. The slave list, the room's button list and the broadcast receiver are loaded or
 * registered only on the first onCreateView. Each "onThinkerSlaveActionResponse" broadcast reloads
 * the list and toggles the empty placeholder. The add icon opens AddSecurityRemoteAty with devType
 * 2.
 */
package com.sylarex.thinkernewview.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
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
import androidx.fragment.app.FragmentActivity;

import com.sylarex.thinkernewview.Activity.AddSecurityRemoteAty;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.custom.ViewBar.LeftListener;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.RoomButtonUtils;
import com.gl.GlSlaveBaseDes;
import com.gl.GlSlaveType;
import com.gl.RcCodeInfo;
import com.gl.RcIrCarrier;
import com.gl.RoomButtonInfo;
import com.gl.RoomButtonTypeDefine;

import java.util.ArrayList;
import java.util.List;

public class RoomAddTemCtrFrg extends Fragment implements OnClickListener, OnItemClickListener{
	/**
	 * Cleared and refilled in place by getFb1 and passed as the same instance to every adapter
	 * built in initView, so refreshes show without a new adapter.
	 */
	private List<GlSlaveBaseDes> mDatas = new ArrayList<GlSlaveBaseDes>();
	private GridView gridView;
	private int dapterLayout;
	private ViewBar topbar;
	private RelativeLayout rlNoFb1;
	private View view;
	private ListView mListView;
	private CommonAdapter<GlSlaveBaseDes> mAdapter;
	private boolean isViewInitiated;
	private FragmentActivity context;

	/**
	 * Registered once in onCreateView and removed in onDestroy. On the slave-change action it
	 * reloads the list and updates visibility before notifying the adapter.
	 */
	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("onThinkerSlaveActionResponse")) {
				getFb1();
				resetView(mDatas.size());
				mAdapter.notifyDataSetChanged();
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context= getActivity();
		view = inflater.inflate(R.layout.frg_room_add_device_fb1, null);
		dapterLayout = R.layout.item_security_listview;
		// The title is set through this lookup; initView finds the same top bar again only to set
		// its back action, and no add image is set on this screen.
		ViewBar viewBar = (ViewBar) view.findViewById(R.id.room_add_device_topbar);	
		viewBar.setTitleText(R.string.text_tem_control);
		// Skips registration and reloading when onCreateView runs again on this instance, while
		// the view and adapter are still rebuilt.
		if (!isViewInitiated) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("onThinkerSlaveActionResponse");
			context.registerReceiver(mBroadcastReceiver, filter);
			// Refreshed here because onItemClick takes the next order from the last entry of this
			// list.
			GlobalVariable.mCurrentRoomInfo.roomButtonInfoList = GlobalVariable.mRoomsHandle.getRoomButtonList(GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId());
			getFb1();
			isViewInitiated = true;
		}
		// resetView depends on mListView and rlNoFb1, which initView looks up, so this order must
		// stay.
		initView();
		resetView(mDatas.size());
		return view;	
	}
	
	private void initView() {
		rlNoFb1 = (RelativeLayout) view.findViewById(R.id.rl_fb1_add);
		mAdapter = new CommonAdapter<GlSlaveBaseDes>(context, mDatas, dapterLayout) {
			
			@Override
			public void convert(ViewHolder holder, GlSlaveBaseDes item,
					int position) {
				// The "already added" badge shows when an AC_PANEL button with this slave id
				// exists. The btn view is always hidden, and every row uses the same icon.
				if(RoomButtonUtils.isSameButton(item.mSlaveId, RoomButtonTypeDefine.AC_PANEL)) {
					holder.getView(R.id.button_already_add).setVisibility(View.VISIBLE);
				} else {
					holder.getView(R.id.button_already_add).setVisibility(View.GONE);
				}
				holder.getView(R.id.btn).setVisibility(View.GONE);
				holder.setText(R.id.name, item.getSlaveName());
				holder.setBackground(R.id.icon, R.drawable.wenkong);
			}
		};
		topbar = (ViewBar) view.findViewById(R.id.room_add_device_topbar);	
		topbar.setLeftClick(new LeftListener(){
			public void leftClick() {
				// Sends the shared remote pager back to page 0 without animation.
				GlobalVariable.mRemoteViewPager.setCurrentItem(0, false);
			}
		});
		GlobalVariable.PAGER = 0;
		// Lets the root view take focus so the shared back listener receives key events.
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.setOnKeyListener(GlobalVariable.backlistener);
		view.findViewById(R.id.icon_fb1_add).setOnClickListener(this);
		mListView = (ListView) view.findViewById(R.id.room_add_device_fb_listview);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// The add icon is the only view given this listener. It opens AddSecurityRemoteAty with
		// devType 2, copying the host id into mDeviceData only when a current host exists.
		Intent intents = new Intent();
		intents.putExtra("devType", 2);
		intents.setClass(context, AddSecurityRemoteAty.class);
		if (GlobalVariable.mCurrentHost != null) {
			GlobalVariable.mDeviceData.mDeviceId = GlobalVariable.mCurrentHost.getDevId();
		}
		startActivityForResult(intents, 0);
	}
	
	/**
	 * Keeps only the current host's slaves of type AC_PANEL, in the order the handle returns them.
	 */
	private void getFb1() {
		mDatas.clear();
		List<GlSlaveBaseDes> dslaveList = 
				GlobalVariable.mSlaveHandle.thinkerGetAllSlaveList(GlobalVariable.mCurrentHost.getDevId());
		for (GlSlaveBaseDes item : dslaveList) {
			if(item.getSlaveType() == GlSlaveType.AC_PANEL) {
				mDatas.add(item);
			}
		}
	}
	
	/**
	 * Swaps views only when the list is in the opposite state: size 0 with the list VISIBLE hides
	 * it and shows the placeholder, while an INVISIBLE list is left alone.
	 */
	private void resetView(int size) {
		if (size > 0) {
			if (mListView.getVisibility() == View.GONE) {
				mListView.setVisibility(View.VISIBLE);
				rlNoFb1.setVisibility(View.GONE);
			}
		} else {
			if (mListView.getVisibility() == View.VISIBLE) {
				mListView.setVisibility(View.GONE);
				rlNoFb1.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public void onDestroy() {
		// Balances the one registration made on the first onCreateView.
		context.unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		GlSlaveBaseDes item = mDatas.get(position);

		// An empty slave name falls back to the localized temperature control title.
		String name = TextUtils.isEmpty(item.getSlaveName())? getResources().getString(R.string.text_tem_control) : item.getSlaveName();

		// Places the button after the room's last one, so a last order of 2 gives 3 and an empty
		// list gives 0; the byte cast turns 127 + 1 into -128.
		byte order = GlobalVariable.mCurrentRoomInfo.roomButtonInfoList.size() > 0 ?
				(byte) (GlobalVariable.mCurrentRoomInfo.roomButtonInfoList.get(GlobalVariable.mCurrentRoomInfo.roomButtonInfoList.size() - 1).getRoomButtonOrder() + 1)
				:
				(byte) 0;
		// 判断按钮是否已经添加
		if (!RoomButtonUtils.isSameButton(item.mSlaveId, RoomButtonTypeDefine.AC_PANEL)) {
			// Only a slave without an AC_PANEL button gets one; otherwise the tap does nothing.
			// Once the button is stored in the current room, result 1 and finish return to the
			// caller.
			RoomButtonInfo roombtn = new RoomButtonInfo(0, order, RoomButtonTypeDefine.AC_PANEL, (byte) 0,
					name, false, "", false, (byte) 0, item.mSlaveId, new byte[16],(byte)3, RcIrCarrier.CARRIER_38, false,
					new RcCodeInfo("null", 0, 0, "null"));
			GlobalVariable.mRoomsHandle.addRoomButton(GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId(), roombtn);
			context.setResult(1);
			context.finish();
		}
	}
	
}
