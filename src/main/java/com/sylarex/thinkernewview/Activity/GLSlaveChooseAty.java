/*
 * Lets the user pick either the current room's host or one of its slave relays, and returns the
 * choice to the caller. onCreate first adds a null entry to mDatas for each bound or temporary
 * device whose ID equals the room's device ID. It then adds the relays the slave handle reports
 * for that ID. Both convert and the click handler treat a null entry as the host, described by
 * devInfo. A click on the host or an online relay finishes with result code 81, while a click on
 * an offline relay is ignored.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.DevInfo;
import com.gl.GlSlaveRelayDes;

import java.util.ArrayList;
import java.util.List;

public class GLSlaveChooseAty extends AppCompatActivity {
	List<GlSlaveRelayDes> mDatas = new ArrayList<GlSlaveRelayDes>();
	private ListView mListview;
	ViewBar topbar;
	CommonAdapter<GlSlaveRelayDes> mAdapter;
	private DevInfo devInfo;
	private ArrayList<GlSlaveRelayDes> slaveRelayList;
	String devType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_slave_choose);
		// Same guard as the host chooser: without the main screen or the service, this restarts
		// the app and ends the process before any GlobalVariable state is read.
		if (!MainActivity.mainIsOpen || GlobalVariable.mSmartService == null) {
			Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
			return;
		}
		
		topbar = (ViewBar) findViewById(R.id.topbar);
		topbar.setRightTextIsVisible(false);
		devType = (String) getIntent().getExtras().get("TYPE");
		mListview = (ListView) findViewById(R.id.listview);
		slaveRelayList = GlobalVariable.mSlaveHandle.thinkerGetRelayList(GlobalVariable.mCurrentRoomInfo.roomDeviceID);

		//遍历当前房间的主机
		for (DevInfo mDevInfo : GlobalVariable.mDeviceHandle.getBindAndTempDevList()) {
			if (GlobalVariable.mCurrentRoomInfo.roomDeviceID == mDevInfo.getDevId()) {
				// If several devices match, each one adds a null row, but devInfo keeps the last
				// match, so every host row shows that device.
				devInfo = mDevInfo;
				// The adapter is typed to GlSlaveRelayDes, so the host, a DevInfo, is entered as
				// null.
				mDatas.add(null);
			}
		}

		// Relays follow the host rows. For example, one matching host and two relays give position
		// 0 for the host and positions 1 and 2 for the relays.
		for (GlSlaveRelayDes glSlaveRelayDes : slaveRelayList) {
			mDatas.add(glSlaveRelayDes);
		}

		mAdapter = new CommonAdapter<GlSlaveRelayDes>(this, mDatas, R.layout.room_device_choose) {
			@Override
			public void convert(ViewHolder holder, GlSlaveRelayDes item, int position) {
				// Host rows always use the thinker icons, picked by link state only, whatever the
				// device type.
				if (item == null) {
					holder.setText(R.id.name, devInfo.getDevName());
					switch (devInfo.getDevLinkState()) {
						case DEV_CONNECT_LOCAL:
							holder.setText(R.id.status, getResources().getString(R.string.text_local));
							holder.setImageResource(R.id.icon, R.drawable.facility_icon_thinker_local);
							break;
						case DEV_CONNECT_NOT_YET:
							holder.setText(R.id.status, getResources().getString(R.string.text_offline));
							holder.setImageResource(R.id.icon, R.drawable.facility_icon_thinker_offline);
							break;
						case DEV_CONNECT_REMOTE:
							holder.setText(R.id.status, getResources().getString(R.string.text_remote));
							holder.setImageResource(R.id.icon, R.drawable.facility_icon_thinker_remote);
							break;
						case DEV_NEED_BIND_AGAIN:
							holder.setText(R.id.status, "???");
							holder.setImageResource(R.id.icon, R.drawable.facility_icon_thinker_offline);
							break;
					}
				} else {
					holder.setText(R.id.name, item.getSlaveCommand().getSlaveName());
					if (item.getSlaveCommand().getSlaveOnline()) {
						holder.setImageResource(R.id.icon, R.drawable.zhongji_online);
						holder.setText(R.id.status, getResources().getString(R.string.text_online));
					} else {
						holder.setImageResource(R.id.icon, R.drawable.zhongji_offline);
						holder.setText(R.id.status, getResources().getString(R.string.text_offline));
					}
				}

			}
		};
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View view, 
									int position, long id) {
				Intent intent = new Intent();
				// position is always sent. Host rows add HOST_ID as the byte 0 and HOST_NAME,
				// while relay rows add SLAVE_ID and SLAVE_NAME instead.
				intent.putExtra("position", position);
				if (mDatas.get(position) == null) {
					intent.putExtra("HOST_ID", (byte)0);
					intent.putExtra("HOST_NAME", devInfo.getDevName());
				} else {
					if (mDatas.get(position).getSlaveCommand().getSlaveOnline()) {
						intent.putExtra("SLAVE_ID", mDatas.get(position).getSlaveCommand().getSlaveId());
						intent.putExtra("SLAVE_NAME", mDatas.get(position).getSlaveCommand().getSlaveName());
					} else {
						// Returning before setResult keeps the activity open and sends nothing for
						// an offline relay.
						return;
					}
				}
				
				setResult(81, intent);
				finish();
			}
		});
	}
	

}
