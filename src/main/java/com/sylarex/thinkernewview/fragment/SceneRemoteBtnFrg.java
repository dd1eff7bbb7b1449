/*
 * Shows the current host's click-type macros in a list and turns a tapped macro into a one-key
 * button in the current room. onCreateView registers a receiver for "onMacroListGetResponse" and
 * then asks the macro handle for the host's list. The receiver passes matching responses to
 * loadScene, which keeps only GL_MACRO_CLICK entries and refreshes the adapter. Tapping an item
 * adds a RoomButtonInfo to the current room and finishes the host activity with result 1. The
 * empty-state icon opens the click-scene add screen, and onDestroy unregisters the receiver.
 */
package com.sylarex.thinkernewview.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.sylarex.thinkernewview.Activity.ClickGlobalSceneAddActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.GlMacroInfo;
import com.gl.RcCodeInfo;
import com.gl.RcIrCarrier;
import com.gl.RcSubtype;
import com.gl.RoomButtonInfo;
import com.gl.RoomButtonTypeDefine;

import java.util.ArrayList;
import java.util.List;

public class SceneRemoteBtnFrg extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	private View view;
	private ViewBar topbar;
	private RelativeLayout add,rlNoScene;
	private GridView gridView;
	private ListView mListView;
	/**
	 * Backing list given to the adapter; loadScene clears and refills this same instance before
	 * calling notifyDataSetChanged.
	 */
	private List<GlMacroInfo> macroInfos = new ArrayList<>();
	private CommonAdapter<GlMacroInfo> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.scene_remote_btn_frg,null);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("onMacroListGetResponse");
		// Registered before the list request below is sent, so the response broadcast has a
		// listener; the matching unregister is in onDestroy.
		getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
		topbar = (ViewBar) view.findViewById(R.id.room_add_scene_topbar);
		rlNoScene = (RelativeLayout) view.findViewById(R.id.rl_add_scene);
		adapter = new CommonAdapter<GlMacroInfo>(getActivity(),macroInfos, R.layout.comm_listview_item_tv) {
			@Override
			public void convert(ViewHolder holder, GlMacroInfo item, int position) {
				holder.setText(R.id.name, item.getMacroName())
						.setImageResource(R.id.icon,R.drawable.click_scene_icon);
			}
		};
		mListView = (ListView) view.findViewById(R.id.listview);
		mListView.setOnItemClickListener(this);
		mListView.setAdapter(adapter);
		topbar.setLeftClick(new ViewBar.LeftListener() {

			@Override
			public void leftClick() {
				// The back arrow switches the shared remote pager to page 0 without animation.
				GlobalVariable.mRemoteViewPager.setCurrentItem(0,false);
			}
		});
		// The list is requested only when a host is selected; otherwise the list stays empty.
		if (GlobalVariable.mCurrentHost != null) {
			GlobalVariable.mMacroHandle.macroListGet(
					GlobalVariable.mCurrentHost.getDevId());
		}
		view.findViewById(R.id.icon_no_scence).setOnClickListener(this);
		return view;
	}
	
	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"onMacroListGetResponse")) {
				// The shared callback holds the latest response, and its list is loaded only when
				// its devId equals the current host's id.
				if (GlobalVariable.mMacroCallBack.devId == GlobalVariable.mCurrentHost
						.getDevId()) {
					loadScene(GlobalVariable.mMacroCallBack.glMacroInfoList);
				}
			}
		}
	};

	/**
	 * A null list leaves the shown entries untouched; otherwise the contents are replaced by click
	 * macros only, e.g. [click A, other B, click C] becomes [A, C].
	 */
	private void loadScene(ArrayList<GlMacroInfo> addList) {
		if (addList == null) {
			return;
		}
		macroInfos.clear();
		for (int i = 0; i < addList.size(); i++) {
			switch (addList.get(i).getMacroType()) {
                // 单击宏
                case GL_MACRO_CLICK:
                    macroInfos.add(addList.get(i));
                    break;
                default:
                    break;
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Toggles between the list and the rlNoScene panel, changing visibility only when it differs;
	 * e.g. length 0 with the list visible hides the list and shows the panel.
	 */
	private void reSetLayout(int length) {
		if (length == 0) {
			if (mListView.getVisibility() == View.VISIBLE) {
				mListView.setVisibility(View.GONE);
				rlNoScene.setVisibility(View.VISIBLE);
			}
		} else {
			if (mListView.getVisibility() == View.GONE) {
				mListView.setVisibility(View.VISIBLE);
				rlNoScene.setVisibility(View.GONE);
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.icon_no_scence) {
			Intent intent1 = new Intent();
			// Publishes the current host as the scene host, then opens the add screen in create
			// mode (edit false) with request code 50.
			GlobalVariable.mSceneHost = GlobalVariable.mCurrentHost;
			intent1.setClass(getActivity(),
					ClickGlobalSceneAddActivity.class);
			intent1.putExtra("edit", false);
			startActivityForResult(intent1,50);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The new order is the last list entry's order plus one, or 0 for an empty room; e.g. a
		// last order of 4 gives 5. The byte cast wraps, so 127 gives -128.
		byte last = 0;
		if (GlobalVariable.mCurrentRoomInfo.roomButtonInfoList
				.size() > 0) {
			last = (byte) (GlobalVariable.mCurrentRoomInfo.roomButtonInfoList
					.get(GlobalVariable.mCurrentRoomInfo.roomButtonInfoList
							.size() - 1).getRoomButtonOrder() + 1);
		}
		// Carries the tapped macro's name and id as a ONE_KEY_MACRO button; the remaining
		// remote-code fields get fixed placeholder values.
		RoomButtonInfo button = new RoomButtonInfo(0,
				last, RoomButtonTypeDefine.ONE_KEY_MACRO,
				(byte) RcSubtype.RC_SUBTYPE_RESERVE.ordinal(),
				macroInfos.get(position).getMacroName(),
                false, "", false,
                (byte) 0,
				macroInfos.get(position).getMacroId(),
                new byte[16],
				(byte) 0, RcIrCarrier.CARRIER_38, false,
				new RcCodeInfo("null", 0, 0, "null"));
		GlobalVariable.mRoomsHandle.addRoomButton(
				GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId(),
				button);
		// Result 1 is set before finish so the calling screen receives it.
		getActivity().setResult(1);
		getActivity().finish();
	}
}
