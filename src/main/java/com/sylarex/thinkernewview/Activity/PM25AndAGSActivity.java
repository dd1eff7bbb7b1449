/*
 * Shows details of the current PM2.5 or CO gas device held in GlobalVariable.mDeviceHost: name,
 * icon, server binding, version, admin access and, for local links, IP and MAC. It also shows a
 * clock running in the device's time zone. initView asks the device for its time zone; the
 * broadcast receiver stores the reply and sets CALLFLAG, and a one-second runnable draws the time
 * once that flag is true. The rename dialog checks the input and sends a name change, and the
 * receiver shows the name returned by the device. The child screens for binding and time zone
 * report back through onActivityResult.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.ByteUtil;
import com.gl.DevConnectState;
import com.gl.DeviceAdminFlagType;
import com.gl.GlDevType;
import com.gl.GlNameAction;
import com.gl.GlNameActionInfo;
import com.gl.TimezoneAction;
import com.gl.TimezoneActionInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class PM25AndAGSActivity extends AppCompatActivity implements View.OnClickListener{
	private TextView tvBindToServer;

	private TextView ip_addr, mac_addr, version, time, hostName;
	/**
	 * Time-zone index reported by the device; the clock turns it into an hour offset by
	 * subtracting 11.
	 */
	private short timezone;
	private CustomAlertDialog.Builder customBuilderCancel;
	private CustomAlertDialog dialogInput;
	/**
	 * Read from the "pm25" extra, which defaults to true when absent.
	 */
	private boolean isPm25;
	private TimezoneActionInfo actInfo;
	private ViewBar topbar;
	private ImageView hostIcon;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pmags_layout);
		IntentFilter filter = new IntentFilter();
		filter.addAction("onSingleCheckPm25Response");
		filter.addAction("onSingleCheckCogasResponse");
		filter.addAction("onDevnameActionResponse");
		filter.addAction("onDevTimezoneAction");
		registerReceiver(mBroadcastReceiver, filter);
		initView();
	}

	/**
	* @Title: initView
	* @Description: (初始化布局控件)
	*/
	private void initView(){
		topbar = (ViewBar) findViewById(R.id.topbar);
		isPm25 = getIntent().getBooleanExtra("pm25", true);
		ip_addr = (TextView) findViewById(R.id.ip_show);
		mac_addr = (TextView) findViewById(R.id.mac_show);
		time = (TextView) findViewById(R.id.time);
		version = (TextView) findViewById(R.id.version);
		hostName = (TextView) findViewById(R.id.text_host_name);
		hostIcon = (ImageView) findViewById(R.id.host_icon);
		tvBindToServer = (TextView) findViewById(R.id.tv_bind_to_server);

		hostName.setText(GlobalVariable.mDeviceHost.getDevName());
		if (GlobalVariable.mDeviceHost.getDevType() == GlDevType.GL_DEV_COGAS) {
			hostIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.gas_local));
		} else {
			hostIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.pm25_local));
		}
		if (GlobalVariable.mDeviceHost.mDevHasBindToServer) {
			tvBindToServer.setText(getResources().getString(R.string.text_bind_to_server));
		} else {
			tvBindToServer.setText(getResources().getString(R.string.text_not_bind_to_server));
		}
        // Starts the clock loop, which schedules itself again every second until onDestroy removes
        // it.
        handler.postDelayed(runnable, 1000);
        // A GET request, with zero for both short fields; the reply arrives as
        // onDevTimezoneAction.
        actInfo = new TimezoneActionInfo(GlobalVariable.mDeviceHost.getDevId(), TimezoneAction.TIMEZONE_ACTION_GET, (short)0, (short)0);
        GlobalVariable.mDeviceHandle.devTimezoneAction(actInfo);
		// The minor part is a fixed zero byte, so main version 3 shows as "3.0".
		version.setText(String.format("%d.%d", GlobalVariable.mDeviceHost.getDevMainVersion(), (byte)0));
		if(GlobalVariable.mDeviceHost.getDevLinkState() == DevConnectState.DEV_CONNECT_LOCAL){
			ip_addr.setText(GlobalVariable.mDeviceHost.mDevIp);
			byte[] devMac = GlobalVariable.mDeviceHost.getDevMac();
			// %02X prints each byte as two uppercase hex digits, treating negative bytes as
			// unsigned, so (byte)-1 gives "FF". The array must hold at least six bytes.
			String macText = String.format("%02X:%02X:%02X:%02X:%02X:%02X", devMac[0], devMac[1], devMac[2], devMac[3], devMac[4], devMac[5]);
			mac_addr.setText(macText);
		}else{
			// For remote links the IP and MAC rows are hidden.
			findViewById(R.id.host_ip).setVisibility(View.GONE);
			findViewById(R.id.host_mac).setVisibility(View.GONE);
		}

		// The admin row is shown, and managerAdmin assigned, only when the current user is the
		// device's admin.
		if (GlobalVariable.mDeviceHost.getDevAdminFlag() == DeviceAdminFlagType.IS_ME) {
			findViewById(R.id.manager_admin_setting).setVisibility(View.VISIBLE);
			managerAdmin = (TextView) findViewById(R.id.manager_admin);
			managerAdmin.setText(R.string.text_super_user);
		}else{
			findViewById(R.id.manager_admin_setting).setVisibility(View.GONE);
		}
		if (isPm25){

		}else{

		}
		findViewById(R.id.bind_user).setOnClickListener(this);
		findViewById(R.id.host_name_all).setOnClickListener(this);
		findViewById(R.id.set_language).setOnClickListener(this);
		findViewById(R.id.hostTime).setOnClickListener(this);
		findViewById(R.id.manager_admin_setting).setOnClickListener(this);
	}
	private TextView managerAdmin;
	@Override
	protected void onDestroy() {
		// Stops the clock loop so it no longer posts after the activity is gone.
		handler.removeCallbacks(runnable);
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 90 is the bind screen; its result 30 closes this screen too.
		if(90==requestCode&&30==resultCode){
			finish();
		}
		// Any return from the time-zone screen (request 84), or any result code 82, asks the
		// device for its time zone again so the clock follows a change.
		if(82 == resultCode||84 == requestCode){
			actInfo = new TimezoneActionInfo(GlobalVariable.mDeviceHost.getDevId(), TimezoneAction.TIMEZONE_ACTION_GET, (short)0, (short)0);
	        GlobalVariable.mDeviceHandle.devTimezoneAction(actInfo);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bind_user:
			// Binding needs a logged-in account; otherwise only a toast is shown.
			if(GlobalVariable.mSmartService.mApi.hasLogin()){
				startActivityForResult(new Intent(this,
                        BindUserAty.class), 90);
			}else{
				Toast.makeText(this, getResources().getString(R.string.text_please_login), Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.hostTime:
			startActivityForResult(new Intent(this,
				PropertySocket_TimezoneAty.class),84);
			break;
		case R.id.host_name_all:
			initDialog();
			break;
		case R.id.manager_admin_setting:
			Intent intent=new Intent(this,PermissionManagerAty.class);
			startActivity(intent);
			break;
		case R.id.set_language:
			Intent intent1=new Intent(this, LanguageSetAty.class);
			startActivity(intent1);
			break;
		}
	}

	/**
	 * False until the first time-zone GET reply arrives; until then the clock field is left
	 * unchanged.
	 */
	private boolean CALLFLAG = false;

	BroadcastReceiver mBroadcastReceiver=new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("onDevnameActionResponse")){
				hostName.setText(GlobalVariable.deviceData.nameActionInfo.getName());
				switch (GlobalVariable.deviceData.nameActionInfo.getAction()) {
				case GL_NAME_ACTION_CHANGE:
					Toast.makeText(PM25AndAGSActivity.this, R.string.text_change_name_success, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
			if(action.equals("onDevTimezoneAction")){
				if (GlobalVariable.deviceData.timezoneActionInfo.getAction() == TimezoneAction.TIMEZONE_ACTION_GET){
					timezone = GlobalVariable.deviceData.timezoneActionInfo.getTimezone();
					CALLFLAG = true;
				}
			}
		}
	};

	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (CALLFLAG) {
				Date date = new Date();
				short offset = (short) (timezone - 11);
				String str3 = null;
				if (offset < 0) {
					short absOffset = (short) (offset * -1);
					if (absOffset < 10) {
						str3 = "GMT-" + String.valueOf(absOffset / 60)
								+ absOffset % 60;
					} else {
						str3 = "GMT-" + String.valueOf(absOffset % 60);
					}
				} else {
					if (offset < 10) {
						str3 = "GMT+" + String.valueOf(offset / 60)
								+ offset % 60;
					} else {
						str3 = "GMT+" + String.valueOf(offset % 60);
					}
				}
				sdf.setTimeZone(TimeZone.getTimeZone(str3));
				time.setText(sdf.format(date));
			}
			handler.postDelayed(runnable, 1000);
		}
	};
	/**
	 * Shared by every tick; its time zone is set again before each format.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

	private void initDialog() {
		// The button labels are swapped: the positive button cancels and the negative one
		// confirms. The field is prefilled with the current name.
		final CustomAlertDialog.Builder customBuilder = new CustomAlertDialog.Builder(
				this);
		customBuilder.setTitle(R.string.text_change_name);
		final String name = hostName.getText().toString();
		customBuilder.setPositiveButton(R.string.text_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		customBuilder.setNegativeButton(R.string.text_confirm,
				new DialogInterface.OnClickListener() {
					private GlNameActionInfo nameActionInfo;
					private CustomAlertDialog dialogCancel;

					@Override
					public void onClick(DialogInterface dialog, int which) {
						customBuilderCancel = new CustomAlertDialog.Builder(
								PM25AndAGSActivity.this);
						// The input dialog is closed before checking; each error dialog's button
						// shows that same dialog again.
						dialogInput.dismiss();
						if (customBuilder.getEditString() == null
								|| customBuilder.getEditString()
										.trim().equals("")) {
							customBuilderCancel
									.setTitle(R.string.text_name_no_empty);
							customBuilderCancel.setPositiveButton(
									R.string.cancel,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialogCancel.dismiss();
											dialogInput.show();
										}
									});
							dialogCancel = customBuilderCancel
									.create(DialogType.Common);
							dialogCancel.show();
						} else if (ByteUtil
								.Stringlength(customBuilder.getEditString()) > 24) {
							customBuilderCancel
									.setMessage(R.string.text_number_limit);
							customBuilderCancel.setPositiveButton(
									R.string.cancel,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialogCancel.dismiss();
											dialogInput.show();
										}
									});
							dialogCancel = customBuilderCancel
									.create(DialogType.Common);
							dialogCancel.show();
						} else {
							String devName = customBuilder.getEditString()
									.trim();
							// A trimmed name equal to the stored one just closes the dialog
							// without sending a request.
							if (devName
									.equals(GlobalVariable.mDeviceHost.getDevName())) {
								dialog.dismiss();
							} else {
								nameActionInfo = new GlNameActionInfo(
										GlobalVariable.mDeviceHost.getDevId(),
										GlNameAction.GL_NAME_ACTION_CHANGE,
										devName);
								// The device's reply comes as onDevnameActionResponse, which
								// updates the label.
								GlobalVariable.mDeviceHandle
										.devnameAction(nameActionInfo);
							}
						}
					}
				});
		dialogInput = customBuilder.create(DialogType.InputDialog);
		// Asks for the soft keyboard on the edit field once the dialog is visible.
		dialogInput.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(customBuilder.getEdit(),
						InputMethodManager.SHOW_IMPLICIT);
			}
		});
		customBuilder.setEditString(name);
		dialogInput.show();
	}
}
