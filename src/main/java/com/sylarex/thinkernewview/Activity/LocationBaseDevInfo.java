/*
 * Shows and edits information about the current hub, read from GlobalVariable.mDeviceHost.
 * loadData fills the fields it can show at once, such as name, firmware, link state, IP and MAC.
 * It also sends address and timezone queries, whose answers come back as broadcasts and are
 * written into the views by mBroadcastReceiver. A pull-to-refresh gesture reruns loadData. Row
 * clicks open the binding, timezone, permission and position screens. A rename dialog checks the
 * new name and sends a change request, and the confirmed name arrives through the rename
 * broadcast.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.mythinker.MD5Generator;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.gl.BindDevAction;
import com.gl.BindDevState;
import com.gl.DeviceAdminFlagType;
import com.gl.GlNameAction;
import com.gl.GlNameActionInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class LocationBaseDevInfo extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Main-thread handler used only to stop the pull-to-refresh animation after a fixed delay.
	 */
	private Handler handler = new Handler();
	private TextView hostName, showTime, firmwareVersion, connectStatic, ipAddr, macAddr, addrShow, showBind;
	private ImageView hostIcon;
	private PullToRefreshScrollView mPullRefreshScrollView;
	private CustomAlertDialog dialogInput;
	private CustomAlertDialog.Builder customBuilderCancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The screen is built only on a normal start and a fresh creation; any restored instance
		// takes the relaunch path instead.
		if (GlobalVariable.isNormalStart && savedInstanceState == null) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.location_dev_item_aty);
			// The receiver is registered before initView, so the replies to the queries that
			// loadData sends are not missed.
			IntentFilter filter = new IntentFilter();
			filter.addAction("onDevnameActionResponse");
			filter.addAction("onBindDevActionResponse");
			filter.addAction("onLocationBaseAddressSetResponse");
			filter.addAction("onDeviceServerTimezoneResponse");
			filter.addAction("onLocationBaseAddressSetResponse");
			// Stays registered until onDestroy.
			registerReceiver(mBroadcastReceiver, filter);
			initView();
		} else {
			Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			this.finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}

	public void initView() {
		hostName = (TextView) findViewById(R.id.text_host_name);
		firmwareVersion = (TextView) findViewById(R.id.firmware_show);
		connectStatic = (TextView) findViewById(R.id.text_connect_static);
		ipAddr = (TextView) findViewById(R.id.ip_show);
		macAddr = (TextView) findViewById(R.id.mac_show);
		addrShow = (TextView) findViewById(R.id.text_addr_show);
		showTime = (TextView) findViewById(R.id.text_zone);
		showBind = (TextView) findViewById(R.id.tv_bind_to_server);
		hostIcon = (ImageView) findViewById(R.id.host_icon);
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh);
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The animation is stopped 2000 ms later whether or not the re-sent queries have
				// been answered.
				loadData();
				handler.postDelayed(new Runnable() {
					public void run() {
						mPullRefreshScrollView.onRefreshComplete();
					}
				}, 2000);
			}
		});
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		findViewById(R.id.bind_user).setOnClickListener(this);
		findViewById(R.id.rl_time_zone).setOnClickListener(this);
		findViewById(R.id.host_name_all).setOnClickListener(this);
		findViewById(R.id.rl_addr_detial).setOnClickListener(this);
		findViewById(R.id.rl_connect_state).setOnClickListener(this);
		findViewById(R.id.rl_position_manager).setOnClickListener(this);
		findViewById(R.id.manager_admin_setting).setOnClickListener(this);
		loadData();
	}

	// 接收广播
	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("onDevnameActionResponse")) {
				// The name is shown on every rename response, but the success toast appears only
				// for a change action.
				hostName.setText(GlobalVariable.deviceData.nameActionInfo.getName());
				switch (GlobalVariable.deviceData.nameActionInfo.getAction()) {
					case GL_NAME_ACTION_CHANGE:
						ToastUtils.show(LocationBaseDevInfo.this, R.string.text_change_name_success);
						break;
					default:
						break;
				}
			} else if (action.equals("onBindDevActionResponse")) {
				// Only a successful unbind closes the screen; a successful bind or any failure
				// leaves it open.
				if (GlobalVariable.deviceData.bindDevState == BindDevState.BIND_DEV_STATE_OK) {
					if (GlobalVariable.deviceData.bindAction == BindDevAction.UNBIND) {
						finish();
					}
				}
			} else if (action.equals("onLocationBaseAddressSetResponse")) {// 查询地址数据
				Bundle bundle = intent.getExtras();
				// 获取查询地址数据所属
				String baseMD5 = MD5Generator.bytes2String(bundle.getByteArray("baseMD5"));
				if (bundle.getByte("action") == 1) {
					// An action value of 1 does not show an address; it sends a fresh query with
					// action 0, whose reply takes the other branch.
					GlobalVariable.mLocationHandle.locationBaseAddressSet(GlobalVariable.mDeviceHost.getDevMd5(), (byte) 0, "");
				} else if (baseMD5.equals(MD5Generator.bytes2String(GlobalVariable.mDeviceHost.getDevMd5()))) {// 如果所属正确
					String address = bundle.getString("address");
					addrShow.setText(address);
				}
			} else if (action.equals("onDeviceServerTimezoneResponse")) {// 获取hub所处时区
				Bundle bundle = intent.getExtras();
				// The byte counts half hours offset by 24: a value of 40 gives (40-24)/2 = 8 and
				// shows "GMT 8:00", and 41 gives 8.5 and shows "GMT 8:30".
				float zone = (bundle.getByte("timezone") - 24) / 2f;
				int zoneInt = (int) zone;
				// A fractional zone always shows 30 minutes. For a negative zone the int cast
				// truncates toward zero, so a value of 15 gives -4.5 and shows "GMT -4:30".
				if (zone - zoneInt == 0) {
					showTime.setText("GMT " + zoneInt + ":" + "00");
				} else {
					showTime.setText("GMT " + zoneInt + ":" + 30);
				}
			} else if (action.equals("onLocationBaseAddressSetResponse")) {// 设置地址
				Bundle bundle = intent.getExtras();
				String address = bundle.getString("address");
				addrShow.setText(address);
			}
		}
	};

	private void loadData() {
		// The binding row is hidden only when binding is not open and the hub is not already bound
		// to the server.
		if (!GlobalVariable.mDeviceHost.getDevIsBindOpen() && !GlobalVariable.mDeviceHost.mDevHasBindToServer) {
			findViewById(R.id.bind_user).setVisibility(View.GONE);
		}
		hostName.setText(GlobalVariable.mDeviceHost.getDevName());
		// Sends an address query with action 0 and an empty address; the result arrives as
		// onLocationBaseAddressSetResponse.
		GlobalVariable.mLocationHandle.locationBaseAddressSet(GlobalVariable.mDeviceHost.getDevMd5(), (byte) 0, "");
		// Admin and timezone rows stay visible only when the current user is the hub's admin.
		if (GlobalVariable.mDeviceHost.getDevAdminFlag() != DeviceAdminFlagType.IS_ME) {
			findViewById(R.id.manager_admin_setting).setVisibility(View.GONE);
			findViewById(R.id.rl_time_zone).setVisibility(View.GONE);
		}
		if (GlobalVariable.mDeviceHost.mDevHasBindToServer) {
			showBind.setText(R.string.text_binding_acount);
		} else {
			showBind.setText(R.string.text_no_bind_host);
		}
		// The timezone answer arrives as onDeviceServerTimezoneResponse and is decoded in the
		// receiver.
		GlobalVariable.mDeviceHandle.deviceServerTimezone(GlobalVariable.mDeviceHost.getDevId(), (byte) 0, (byte) 0);
		// For example, main version 2 and sub version 15 show as "2.15".
		firmwareVersion.setText(String.format("%d.%d", GlobalVariable.mDeviceHost.getDevMainVersion(), GlobalVariable.mDeviceHost.getDevSubVersion()));
		switch (GlobalVariable.mDeviceHost.getDevLinkState()) {
			case DEV_CONNECT_LOCAL:
				connectStatic.setText(R.string.text_status_local);
				hostIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.thinker_mini_local));
				// The IP and MAC rows are made visible only for a local link; the other cases
				// leave them as the layout sets them.
				findViewById(R.id.host_mac).setVisibility(View.VISIBLE);
				findViewById(R.id.host_ip).setVisibility(View.VISIBLE);
				ipAddr.setText(GlobalVariable.mDeviceHost.mDevIp);
				byte mac[] = GlobalVariable.mDeviceHost.getDevMac();
				// Needs at least six MAC bytes. %02X prints a negative byte as unsigned, so -1
				// becomes FF.
				String macString = String.format("%02X:%02X:%02X:%02X:%02X:%02X", mac[0], mac[1], mac[2], mac[3], mac[4], mac[5]);
				macAddr.setText(macString);
				break;
			case DEV_CONNECT_REMOTE:
				connectStatic.setText(R.string.text_status_remote);
				hostIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.thinker_mini_remote));
				break;
			case DEV_CONNECT_NOT_YET:
				connectStatic.setText(R.string.text_status_offline);
				hostIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.thinker_mini_offline));
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate.
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bind_user:// 绑定用户账号
				startActivityForResult(new Intent(LocationBaseDevInfo.this, BindUserAty.class), 0x5a);
				break;
			case R.id.host_name_all:// HUB 名称设置
				initDialog();
				break;
			case R.id.rl_time_zone:// 时区管理
				startActivity(new Intent(LocationBaseDevInfo.this, LocationDevTimeZoneAty.class));
				break;
			case R.id.manager_admin_setting:// 权限管理
				Intent intent11 = new Intent(this, PermissionManagerAty.class);
				startActivity(intent11);
				break;
			case R.id.rl_position_manager://位置管理
				Intent intentmanger = new Intent(this, PositionManagerAty.class);
				startActivity(intentmanger);
				break;
			default:
				break;
		}
	}

	private void initDialog() {
		final CustomAlertDialog.Builder customBuilder = new CustomAlertDialog.Builder(LocationBaseDevInfo.this);
		customBuilder.setTitle(R.string.text_change_name);
		// The shown name is captured here and later pre-filled into the input field.
		final String currentName = hostName.getText().toString();
		// The positive slot carries the cancel label and only dismisses the dialog.
		customBuilder.setPositiveButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// The negative slot carries the confirm label and performs the rename.
		customBuilder.setNegativeButton(R.string.text_confirm, new DialogInterface.OnClickListener() {
			private GlNameActionInfo nameActionInfo;
			private CustomAlertDialog dialogCancel;

			@Override
			public void onClick(DialogInterface dialog, int which) {
				customBuilderCancel = new CustomAlertDialog.Builder(LocationBaseDevInfo.this);
					// The input dialog closes first, and each error dialog's button reopens that
					// same dialog.
					dialogInput.dismiss();
					// A null, empty or whitespace-only entry goes to the "name cannot be empty"
					// dialog.
					if (customBuilder.getEditString() != null && !customBuilder.getEditString().trim().equals("")) {
						// The limit is on encoded bytes, not characters: in UTF-8, eight
						// three-byte characters make 24 bytes and pass, while nine make 27 and are
						// rejected.
						if (customBuilder.getEditString().getBytes().length > 24) {
							customBuilderCancel.setMessage(R.string.text_number_limit);
							customBuilderCancel.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// dialogCancel is assigned just below, before the dialog is
									// shown, so it is set by the time this button can be pressed.
									dialogCancel.dismiss();
									dialogInput.show();
								}
							});
							dialogCancel = customBuilderCancel.create(DialogType.Common);
							dialogCancel.show();
						} else {
							final String newName = customBuilder.getEditString().trim();
							// An unchanged name, after trimming, sends no request.
							if (newName.equals(GlobalVariable.mDeviceHost.getDevName())) {
								dialog.dismiss();
							} else {
								// 更改hub的名字
								nameActionInfo = new GlNameActionInfo(GlobalVariable.mDeviceHost.getDevId(), GlNameAction.GL_NAME_ACTION_CHANGE, newName);
								// The view is not updated here; hostName changes only when
								// onDevnameActionResponse arrives.
								GlobalVariable.mDeviceHandle.devnameAction(nameActionInfo);
							}
						}
					} else {
						customBuilderCancel.setTitle(R.string.text_name_no_empty);
						customBuilderCancel.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialogCancel.dismiss();
								dialogInput.show();
							}
						});
						dialogCancel = customBuilderCancel.create(DialogType.Common);
						dialogCancel.show();
					}
			}
		});
		// Created after both buttons are set, so the dialog picks them up; dialogInput must exist
		// before the confirm handler runs, since that handler dismisses and reshows it.
		dialogInput = customBuilder.create(DialogType.InputDialog);
		dialogInput.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				InputMethodManager inputManager = (InputMethodManager) LocationBaseDevInfo.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Asks for the soft keyboard on the edit field as soon as the dialog appears.
				inputManager.showSoftInput(customBuilder.getEdit(), InputMethodManager.SHOW_IMPLICIT);
			}
		});
		customBuilder.setEditString(currentName);
		dialogInput.show();
	}
}
