/*
 * Sends a Wi-Fi SSID and password to a camera with HiSmartWifiSet smart connection, then waits up
 * to a minute before handing over to the camera-adding screen. wifiSetting reads the connected
 * network, fills the SSID field and derives mAuthMode from the matching scan result. It runs when
 * the guide page calls it and again whenever the registered receiver sees Wi-Fi connect. The
 * confirm button refuses 5 GHz networks, starts the broadcast, shows a loading HUD and starts the
 * countdown, and dismissing the HUD stops both.
 */
package com.sylarex.thinkernewview.fragment;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.camera.AddDeviceActivity;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.custom.SimpleHUD;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.util.NetWortUtil;
import com.hichip.HiSmartWifiSet;

import java.util.List;

public class CameraSmartConfigFrg extends Fragment {

	View view;
	private EditText pwd,currentNet;
	private WifiManager mWifiManager;
	private String mAuthString;
	private byte mAuthMode;
	private String mConnectedSsid;
	private String ip;
	Handler handler=new Handler();		
	/**
	 * Registered in onCreateView and unregistered in onDestroy; whenever the network reaches
	 * CONNECTED it refreshes the SSID and auth mode without offering the 5 GHz dialog.
	 */
	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action  = intent.getAction();
			if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
				// 这个监听wifi的连接状态即是否连上了一个有效无线路由
				Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if(null != parcelableExtra)
				{
					NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
					NetworkInfo.State state = networkInfo.getState();
					boolean isConnected = state == NetworkInfo.State.CONNECTED;
					
					if(isConnected){
						wifiSetting(false);
				    }
				}
			}
		}
	};
	/**
	 * Counts 60 seconds in 1-second ticks, and the HUD shows the whole seconds left: 59999 ms
	 * remaining prints the tip text followed by 59S.
	 */
	private CountDownTimer timer=new CountDownTimer(60*1000, 1000) {
		
		@Override
		public void onTick(long millisUntilFinished) {
			SimpleHUD.setMessage(getResources().getString(R.string.text_excess_time)+millisUntilFinished/1000+"S");
		}
		
		@Override
		public void onFinish() {
			Intent intent=new Intent();
			intent.setClass(getActivity(), AddDeviceActivity.class);
			intent.putExtra("issmart", true);
			startActivity(intent);
			getActivity().finish();
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.airkiss_frg, null);
		pwd = (EditText) view.findViewById(R.id.pwd);
		currentNet=(EditText) view.findViewById(R.id.current_net);
		view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// mWifiManager is set only by wifiSetting, so that method must have run before
				// this check.
				if(NetWortUtil.isWifi5G(mWifiManager)){
					showdialog();
				  return;
				 }
				String ps=pwd.getText().toString();
				// The SSID field may have been edited, so its text is sent rather than the
				// detected SSID, together with mAuthMode from the last wifiSetting run.
				mConnectedSsid=currentNet.getText().toString();
				Log.e("CameraSmartConfig"," mConnectedSsid:"+mConnectedSsid);
				HiSmartWifiSet.HiStartSmartConnection(mConnectedSsid, ps, mAuthMode);
				SimpleHUD.showLoadingMessage(getActivity(), getResources().getString(R.string.text_requesting), true, false);
				timer.start();
			}

		});
		// Set through the SimpleHUD class, so any dismissal of the HUD, including by the user,
		// stops the broadcast and the countdown.
		SimpleHUD.dialogDismissListener=new SimpleHUD.DialogDismissListener() {
			@Override
			public void dialogDismissListener(DialogInterface dialog) {
				HiSmartWifiSet.HiStopSmartConnection();
				timer.cancel();
			}
		};
		ViewBar bar=(ViewBar)view.findViewById(R.id.viewbar);
		bar.setLeftClick(new ViewBar.LeftListener() {

			@Override
			public void leftClick() {
				getActivity().finish();
			}
		});
		bar.setTitleText(R.string.text_smart_config);
		 IntentFilter mWifiStateFilter = new IntentFilter();
		 mWifiStateFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION); //监听wifi网络状态是否发生改变
		 getActivity().registerReceiver(mBroadcastReceiver, mWifiStateFilter);
		return view;
		
	}
	/**
	 * Confirm opens the system Wi-Fi settings by explicit component so the user can change
	 * networks; cancel closes the activity.
	 */
	private void showdialog() {
		CustomAlertDialog.Builder builder=new CustomAlertDialog.Builder(getActivity());
		builder.setTitle(getResources().getString(R.string.warm_prompt))
		.setMessage(R.string.text_wifi_tip);
		builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent=new Intent();
				intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.wifi.WifiSettings"));
				startActivity(intent);
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				getActivity().finish();
			}
		});
		builder.create(DialogType.Common).show();
	}

	/**
	 * With Wi-Fi off nothing is read, and earlier values of mConnectedSsid and mAuthMode stay;
	 * isShow only decides whether a 5 GHz network opens the dialog.
	 */
	public  void  wifiSetting(final boolean isShow){
		mWifiManager = (WifiManager) getActivity().getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		if (mWifiManager.isWifiEnabled()) {
		WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
		int ipAddress = wifiInfo.getIpAddress();

		ip = (ipAddress & 0xff) + "." + ((ipAddress >> 8) & 0xff) + "." + ((ipAddress >> 16) & 0xff) + "." + "255";
		mConnectedSsid = wifiInfo.getSSID();
		int len =  mConnectedSsid.length();
		// getSSID wraps a UTF-8 name in double quotes, which would otherwise break the equals
		// match against ScanResult.SSID below.
		if (mConnectedSsid.startsWith("\"") && mConnectedSsid.endsWith("\"")) {
			mConnectedSsid = mConnectedSsid.substring(1, len - 1);
		}
		currentNet.setText(mConnectedSsid);
		List<ScanResult> list = mWifiManager.getScanResults();

		int count = list.size();

		// The first non-open scan result with this SSID decides the mode, and the checks run from
		// most flags to fewest. A network advertising WPA-PSK, WPA2-PSK, TKIP and CCMP gets 14,
		// while one with only WPA2-PSK and CCMP gets 9, reported with CCMP as AES.
		for (int i = 0; i < count; i ++) {
			ScanResult result = list.get(i);
			if (result.SSID.equals(mConnectedSsid)) {
				boolean key1 = result.capabilities.contains("WPA-PSK");
				boolean key2 = result.capabilities.contains("WPA2-PSK");
				boolean key3 = result.capabilities.contains("WPA-EAP");
				boolean key4 = result.capabilities.contains("WPA2-EAP");
				boolean key5 = result.capabilities.contains("TKIP");
				boolean key6 = result.capabilities.contains("CCMP");
				// WEP wins over every other flag because it is tested first.
				if (result.capabilities.contains("WEP")) {
					mAuthString = "OPEN-WEP";
					mAuthMode =  1;
				} else if (key1 && key2 && key6 && key5) {
					mAuthString = "WPA-PSK" + " " + "WPA2-PSK" + " " + "TKIP" + " " + "AES";
					mAuthMode =  14;
				} else if (key1 && key2 && key5) {
					mAuthString = "WPA-PSK" + " " + "WPA2-PSK" + " " + "TKIP";
					mAuthMode =  13;
				} else if (key1 && key2 && key6) {
					mAuthString = "WPA-PSK" + " " + "WPA2-PSK" + " " + "AES";
					mAuthMode =  12;
				} else if (key2 && key6 && key5) {
					mAuthString = "WPA2-PSK" + " " + "TKIP";
					mAuthMode =  11;
				} else if (key2 && key5) {
					mAuthString = "WPA2-PSK" + " " + "TKIP";
					mAuthMode =  10;
				} else if (key2 && key6) {
					mAuthString = "WPA2-PSK" + " " + "AES";
					mAuthMode =  9;
				} else if (key1 && key6 && key5) {
					mAuthString = "WPA-PSK" + " " + "TKIP";
					mAuthMode =  8;
				} else if (key1 && key5) {
					mAuthString = "WPA-PSK" + " " + "TKIP";
					mAuthMode =  7;
				} else if (key1 && key6) {
					mAuthString = "WPA-PSK" + " " + "AES";
					mAuthMode =  6;
				} else if (key3 && key4) {
					mAuthString = "WPA-EAP" + " " + "WPA2-EAP";
					mAuthMode =  5;
				} else if (key4) {
					mAuthString = "WPA2-EAP";
					mAuthMode = 4;
				} else if (key3) {
					mAuthString = "WPA-EAP";
					mAuthMode =  3;
				} else {
					// Set before continuing, so an SSID seen only as open ends with mode 0.
					mAuthString = "OPEN";
					mAuthMode = 0;
					// an open match keeps looking at further results with the same SSID
					continue;
				}
				break;
			}
		   }
		}
		if(isShow){
			if(NetWortUtil.isWifi5G(mWifiManager)){
				showdialog();
				}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreateView.
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}
}
