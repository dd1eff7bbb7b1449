/*
 * Lets the user pick a host device from the bound and temporary device list and returns the chosen
 * row index to the caller. onCreate registers a receiver and sets up an adapter and click
 * handlers. getDevList then fills mDatas with the supported device types and records in mapFlag
 * and flag which row is marked. The marked row is the current room's host, matched by MD5 string,
 * or the row given by the DevIndex extra when isAddNew is set. A row click returns POS with result
 * code 66, first asking for confirmation through mDialog when the marked row is the room's host.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.mythinker.MD5Generator;
import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.DevInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GLHostChooseAty extends AppCompatActivity {
	private List<DevInfo> mDatas = new ArrayList<DevInfo>();
	private ListView mListview;
	private ViewBar topbar;
	private RelativeLayout rl_thinkeradd;
	private CommonAdapter<DevInfo> mAdapter;
	private CustomAlertDialog.Builder customBuilder;
	private CustomAlertDialog mDialog;
	private Intent gintent;
	/**
	 * flag is the index of the marked row. It starts at 0 and changes only when getDevList marks a
	 * row, so onItemClick bounds-checks it against mDatas. currentPosition carries the clicked row
	 * into the dialog's confirm handler.
	 */
	private int flag, currentPosition;
	/**
	 * Set only outside add-new mode. In add-new mode it stays null, so the equals check in
	 * onItemClick never matches there.
	 */
	private String currentroomDevMd5;
	/**
	 * Maps each row index to whether its select mark is drawn. convert treats a missing entry
	 * as unmarked.
	 */
	private Map<Integer, Boolean> mapFlag = new HashMap<Integer, Boolean>();

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate so the receiver is not left registered
		// after the activity is gone.
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView adds content, which is why it
		// comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_host_choose);
		// When the main screen is not open or the service is missing, this relaunches the app's
		// launch activity in a new task and ends the process. The rest of onCreate and getDevList
		// read GlobalVariable handles and room info.
		if (!MainActivity.mainIsOpen || GlobalVariable.mSmartService == null) {
			Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
			return;
		}

		//更新设备列表	
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("updateUserDevlist");
		intentFilter.addAction("onDeviceInfoChange");
		registerReceiver(mBroadcastReceiver, intentFilter);
				
		topbar = (ViewBar) findViewById(R.id.topbar);
		topbar.setRightTextIsVisible(false);
		gintent = getIntent();

		mListview = (ListView) findViewById(R.id.listview);
		rl_thinkeradd = (RelativeLayout) findViewById(R.id.rl_thinkeradd);
		// convert chooses status text, text colour and icon from the link state, then from the
		// device type. PM25 icons go through setImageResource, while the other types set the view
		// background. DEV_NEED_BIND_AGAIN sets only the status text.
		mAdapter = new CommonAdapter<DevInfo>(GLHostChooseAty.this, mDatas, R.layout.comm_listview_item_tv) {
			@Override
			public void convert(ViewHolder holder, DevInfo devInfo, int position) {
				holder.getView(R.id.btn).setVisibility(View.VISIBLE);
				holder.getView(R.id.status).setVisibility(View.VISIBLE);
				((TextView) holder.getView(R.id.name)).setText(devInfo.getDevName());
				switch (devInfo.getDevLinkState()) {
					case DEV_CONNECT_LOCAL:
						holder.setText(R.id.status, getResources().getString(R.string.text_local));
						switch (devInfo.getDevType()) {
							case GL_DEV_PM25:
								holder.setImageResource(R.id.icon, R.drawable.pm25_local);
								break;
							case GL_DEV_THINKER_MINI:
								holder.setBackground(R.id.icon, R.drawable.thinker_mini_local);
								break;
							case GL_DEV_IR_CTRL:
								holder.setBackground(R.id.icon, R.drawable.ir_ykb_mini_local);
								break;

							default:
								holder.setBackground(R.id.icon, R.drawable.facility_icon_thinker_local);
								break;
						}
						holder.setTextColor(R.id.name, getResources().getColor(R.color.black));
						holder.setTextColor(R.id.status, getResources().getColor(R.color.black));

						break;
					case DEV_CONNECT_NOT_YET:
						holder.setText(R.id.status, getResources().getString(R.string.text_offline));
						holder.setTextColor(R.id.name, getResources().getColor(R.color.ios7_red));
						holder.setTextColor(R.id.status, getResources().getColor(R.color.ios7_red));
						switch (devInfo.getDevType()) {
							case GL_DEV_PM25:
								holder.setImageResource(R.id.icon, R.drawable.pm25_offline);
								break;
							case GL_DEV_THINKER_MINI:
								holder.setBackground(R.id.icon, R.drawable.thinker_mini_offline);
								break;
							case GL_DEV_IR_CTRL:
								holder.setBackground(R.id.icon, R.drawable.ir_ykb_mini_offline);
								break;

							default:
								holder.setBackground(R.id.icon, R.drawable.facility_icon_thinker_offline);
								break;
						}

						break;
					case DEV_CONNECT_REMOTE:
						holder.setTextColor(R.id.name, getResources().getColor(R.color.black));
						holder.setTextColor(R.id.status, getResources().getColor(R.color.black));
						holder.setText(R.id.status, getResources().getString(R.string.text_remote));
						switch (devInfo.getDevType()) {
							case GL_DEV_PM25:
								holder.setImageResource(R.id.icon, R.drawable.pm25_remote);
								break;
							case GL_DEV_THINKER_MINI:
								holder.setBackground(R.id.icon, R.drawable.thinker_mini_remote);
								break;
							case GL_DEV_IR_CTRL:
								holder.setBackground(R.id.icon, R.drawable.ir_ykb_mini_remote);
								break;
							default:
								holder.setBackground(R.id.icon, R.drawable.facility_icon_thinker_remote);
								break;

						}
						break;
					case DEV_NEED_BIND_AGAIN:
						holder.setText(R.id.status, "???");
						break;
				}
				// The CheckBox only shows the mark as its background. It is set or cleared on
				// every bind, so a recycled row view does not keep another row's mark.
				CheckBox btn = (CheckBox) holder.getView(R.id.btn);
				// A position with no entry in mapFlag is drawn unmarked.
				if (Boolean.TRUE.equals(mapFlag.get(position))) {
					btn.setBackgroundResource(R.drawable.scene_icon_select);
				} else {
					btn.setBackgroundDrawable(null);
				}
			}
		};
		mListview.setAdapter(mAdapter);

		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View view, 
					int position, long id) {
				// The dialog appears only when the marked row is the room's host. For example,
				// with rows [A, B, C] and B matching currentroomDevMd5, flag is 1: clicking row 2
				// asks first, and confirming returns POS 2.
				if (flag < mDatas.size() && MD5Generator.bytes2String(mDatas.get(flag).getDevMd5()).equals(currentroomDevMd5)) {
					currentPosition = position;
					mDialog();
				} else {
					Intent intent2 = new Intent();
					intent2.putExtra("POS", position);
					// POS indexes the filtered mDatas, not the device handle's full list.
					setResult(66, intent2);
					finish();
				}
			}
		});
		findViewById(R.id.icon_thinkeradd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GLHostChooseAty.this, ConfigGuideAty.class);
				// Request code 20 identifies the configuration guide in the result sent back to
				// this activity.
				startActivityForResult(intent, 20);
			}
		});
		getDevList();
	}

	/**
	 * Refills mDatas in place because the adapter holds this same list. Runs from onCreate and on
	 * every onDeviceInfoChange broadcast, so marks are recomputed each time.
	 */
	private void getDevList() {
		//用户设备列表
		ArrayList<DevInfo> tmallDevice = GlobalVariable.mDeviceHandle.getBindAndTempDevList();
		mDatas.clear();
		if (tmallDevice != null) {
			for (DevInfo device : tmallDevice) {
				// Only these five types are kept, so row positions can differ from indices in the
				// handle's list.
				switch (device.mDevType) {
					case GL_DEV_PM25:
					case GL_DEV_THINKER_MINI:
					case GL_DEV_IR_CTRL:
					case GL_DEV_THINKER:
					case GL_DEV_THINKER_PRO:
						mDatas.add(device);
						break;
				}
			}
		}
		resetView(mDatas.size());
		// Every row gets an explicit true or false entry. If two rows share the host MD5, both are
		// marked and flag ends at the later one.
		if (!gintent.getBooleanExtra("isAddNew", false)) {
			currentroomDevMd5 = MD5Generator.bytes2String(GlobalVariable.mCurrentRoomInfo.roomInfo.getHostDevMd5());
			for (int i = 0; i < mDatas.size(); i++) {
				if (MD5Generator.bytes2String(mDatas.get(i).getDevMd5()).equals(currentroomDevMd5)) {
					mapFlag.put(i, true);
					flag = i;
				} else {
					mapFlag.put(i, false);
				}
			}
		} else {
			// With the default of -1, every row is unmarked and flag keeps its earlier value. An
			// index at or past the list size leaves mapFlag unchanged.
			int index = gintent.getIntExtra("DevIndex", -1);
			if (index < mDatas.size()) {
				for (int i = 0; i < mDatas.size(); i++) {
					if (index == i) {
						mapFlag.put(i, true);
						flag = i;
					} else {
						mapFlag.put(i, false);
					}
				}
			}
		}

	}

	/**
	 * 重置view的显示状态
	 * 
	 * 
	 */
	private void resetView(int size) {
		// Visibility is only flipped when it actually changes between the list and the add
		// placeholder. The adapter is notified only when there are rows to show.
		if (size > 0) {
			if (mListview.getVisibility() == View.GONE) {
				mListview.setVisibility(View.VISIBLE);
				rl_thinkeradd.setVisibility(View.GONE);
			}
			mAdapter.notifyDataSetChanged();
		} else {
			if (mListview.getVisibility() == View.VISIBLE) {
				mListview.setVisibility(View.GONE);
				rl_thinkeradd.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 处理设备增加、删除、在线状态变化的广播
	 */
	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only onDeviceInfoChange leads to a refresh. The updateUserDevlist action registered
			// in onCreate reaches here but has no effect.
			if (action.equals("onDeviceInfoChange")) {
				getDevList();
				return;
			}
		}
	};

	
	/**
	 * A new dialog is built on each call. Cancel only dismisses it and leaves the list open.
	 * Confirm returns currentPosition with code 66, the same result the direct path sends.
	 */
	private void mDialog() {
		customBuilder = new CustomAlertDialog.Builder(GLHostChooseAty.this);
		customBuilder.setTitle(R.string.text_hint_title);
		customBuilder.setMessage(R.string.text_room_choose_host_hint);
		customBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		customBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent2 = new Intent();
				intent2.putExtra("POS", currentPosition);
				setResult(66, intent2);
				dialog.dismiss();
				finish();
			}
		});
		mDialog = customBuilder.create(DialogType.Common);
		mDialog.show();

	}
}
