/*
 * Lets the user view and change how the current device connects to the outside network, through a
 * two-page ViewPager with a wired page and a wireless page. Setup registers a broadcast receiver
 * and then sends a "GetWanSetting" request. Each reply is read as JSON from
 * GlobalVariable.mDeviceData.routerInfo and handled by its "action": it preselects and prefills
 * the pages, reports a save result, or fills the Wi-Fi list. GlobalVariable.mCurrentPosition is
 * shared state set by page changes: 0 means static wired, 1 dynamic wired and 2 wireless. The top
 * bar's right button reads it to choose which fragment saves. Loading dialogs are closed by
 * runnables posted on one main-thread Handler.
 */
package com.sylarex.thinkernewview.Activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.adapter.WifiElement;
import com.sylarex.thinkernewview.custom.CustomDialog;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.fragment.DynamicConfigFrg;
import com.sylarex.thinkernewview.fragment.StaticConfigFrg;
import com.sylarex.thinkernewview.fragment.WiredConnectionFrg;
import com.sylarex.thinkernewview.fragment.WirelessConnectionsFrg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: OuterWorkSettingAty
 * @Description: 外网设置activity
 */
public class OuterWorkSettingAty extends FragmentActivity implements View.OnClickListener{

	private ViewBar topbar;
	private ViewPager viewPager;
	private WiredConnectionFrg wiredConnectionFrg;
	private WirelessConnectionsFrg wirelessConnectionsFrg;
	private List<Fragment> mFragments;
	/**
	 * Reused for every GetWifiList reply: it is cleared, refilled and handed to the wireless
	 * fragment.
	 */
	private List<WifiElement> results = new ArrayList<WifiElement>();
	private FragmentStatePagerAdapter mAdapter;
	private TextView textLink, textWifi;
	private LinearLayout wifiLink, link;
	/**
	 * Holds the one loading dialog on screen; each show*Dialog call dismisses the previous one
	 * before replacing it.
	 */
	private Dialog waiting;
	private IntentFilter filter;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
		handler.removeCallbacksAndMessages(null);
		hideWaitingDialog();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.outer_work_setting_aty);
		// Main screen or service gone: restart the app from its launcher activity
		if(!MainActivity.mainIsOpen||GlobalVariable.mSmartService==null){
			// The launch intent starts the app again in a new task before this process is killed;
			// the return stops onCreate from going on without the globals it needs.
			Intent intent=this.getPackageManager().getLaunchIntentForPackage(this.getPackageName());
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        this.startActivity(intent);
	        finish();
	        android.os.Process.killProcess(android.os.Process.myPid());
	        System.exit(0);
			return;
		}
		topbar = (ViewBar) findViewById(R.id.topbar);
		topbar.setLeftClick(new ViewBar.LeftListener() {

			@Override
			public void leftClick() {
				finish();
			}
		});

		topbar.setRightClick(new ViewBar.RightListener() {

			// Saves with the fragment matching mCurrentPosition: static form for 0, dynamic form
			// for 1, station settings for 2; any other value does nothing.
			@Override
			public void rightClick() {
				if (GlobalVariable.mCurrentPosition == 0){
					StaticConfigFrg frg = (StaticConfigFrg)wiredConnectionFrg.mFragments.get(0);
					frg.staticSetting();
				}else if (GlobalVariable.mCurrentPosition == 1){
					DynamicConfigFrg frg2 = (DynamicConfigFrg)wiredConnectionFrg.mFragments.get(1);
					frg2.dynamicSetting();
				}else if (GlobalVariable.mCurrentPosition == 2){
					wirelessConnectionsFrg.settingSta();
				}
			}
		});
		// The receiver is registered before the request is sent, so the reply cannot arrive
		// unheard.
		filter = new IntentFilter();
		filter.addAction("onThinkerSetRouterInfoResponse");
		registerReceiver(mBroadcastReceiver, filter);
		// A JSON request wrapped in a string literal; its reply comes back as the
		// onThinkerSetRouterInfoResponse broadcast.
		String panData = "\"{\\\"action\\\":\\\"GetWanSetting\\\"}\"";
    	GlobalVariable.mThinkerHandle.thinkerSetRouterInfo(GlobalVariable.mDeviceHost.getDevId(), panData);
		wifiLink = (LinearLayout) findViewById(R.id.wifi_link_ly);
		link = (LinearLayout) findViewById(R.id.link_ly);
		textLink = (TextView) findViewById(R.id.link);
		textWifi = (TextView) findViewById(R.id.wifi_link);
		
		link.setOnClickListener(this);
		wifiLink.setOnClickListener(this);
		
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// The outer and inner pages start at 0, the static wired page.
		GlobalVariable.mCurrentPosition = 0;

		mFragments = new ArrayList<Fragment>();
		// The wired fragment has its own inner pager, with the static form at index 0 and the
		// dynamic form at 1. Its CurrentPosition field holds the inner page index.
		wiredConnectionFrg = new WiredConnectionFrg(this);
		wirelessConnectionsFrg = new WirelessConnectionsFrg(this);
		mFragments.add(wiredConnectionFrg);
		mFragments.add(wirelessConnectionsFrg);

		// getItem returns the instances held in mFragments, so the fields wiredConnectionFrg and
		// wirelessConnectionsFrg point to the fragments the pager shows.
		mAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				super.destroyItem(container, position, object);
			}

			@Override
			public int getCount() {
				return mFragments.size();
			}

		};

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// Clears both tab highlights, then highlights the selected tab and updates
			// mCurrentPosition. For example, leaving the dynamic inner page for Wi-Fi sets it to
			// 2, and swiping back sets it to the wired fragment's 1 again.
			@Override
			public void onPageSelected(int position) {
				restView();
				switch (position) {
				case 0:
					GlobalVariable.mCurrentPosition = wiredConnectionFrg.CurrentPosition;
					link.setBackgroundResource(R.drawable.topbar_bg_left_bg);
					break;
				case 1:
					GlobalVariable.mCurrentPosition = 2;
					wifiLink.setBackgroundResource(R.drawable.topbar_bg_right_bg);
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		viewPager.setAdapter(mAdapter);
		// The limit equals the page count (2), so both fragments stay alive and the receiver can
		// reach either one's views while the other page shows.
		viewPager.setOffscreenPageLimit(mFragments.size());

	}
	private void restView(){
		link.setBackgroundDrawable(null);
		wifiLink.setBackgroundDrawable(null);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.link_ly:
			viewPager.setCurrentItem(0);
			break;
		case R.id.wifi_link_ly:
			viewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}
	/**
	 * Created on the activity's thread, so task and tipTask touch the dialog on the UI thread.
	 */
	private Handler handler = new Handler();
	BroadcastReceiver mBroadcastReceiver=new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Replies whose callId does not match the current device's id are ignored.
			if(GlobalVariable.mDeviceData.callId==GlobalVariable.mDeviceHost.getDevId()){
				if(action.equals("onThinkerSetRouterInfoResponse")){
					String str=GlobalVariable.mDeviceData.routerInfo;
					try {
						// getString and getJSONArray throw when a key is missing. The catch below
						// then ends handling, so a partial reply stops at the first absent field.
						JSONObject jsonStr =new JSONObject(str);
						String indata=jsonStr.getString("action");
						// The "roto" value chooses the page: "dhcp" selects the dynamic inner
						// page, "static" selects the static one and prefills its fields, and "sta"
						// prefills the Wi-Fi SSID and key.
						if(indata.equals("GetWanSetting")){
							String roto=jsonStr.getString("roto");
							if(roto.equals("dhcp")){
								wiredConnectionFrg.viewPager.setCurrentItem(1);
							}
							else if(roto.equals("static")){
								wiredConnectionFrg.viewPager.setCurrentItem(0);
								StaticConfigFrg frg = (StaticConfigFrg)wiredConnectionFrg.mFragments.get(0);
								String ipaddr = jsonStr.getString("ipaddr");
								String netmask = jsonStr.getString("netmask");
								String gwaddr = jsonStr.getString("gwaddr");
								JSONArray array = jsonStr.getJSONArray("dns");
								frg.loadOldData(ipaddr, netmask, gwaddr, array);
								
							}
							else if(roto.equals("sta")){
								viewPager.setCurrentItem(2);
								String ssid = jsonStr.getString("ssid");
								String key = jsonStr.getString("key");
								wirelessConnectionsFrg.setSsid(ssid,key);
							}
						}
						else if(indata.equals("SettingWan")){
							// In this reply the mode key is "proto". The waiting dialog is closed
							// first; a result of 1 shows success and closes the screen, and any
							// other value shows failure and stays open.
							String roto=jsonStr.getString("proto");
							int result= jsonStr.getInt("result");
							handler.post(task);
							if (roto.equals("dhcp")) {
								
							} else if (roto.equals("static")) {

							} else if (roto.equals("sta")) {

							}
							if (result == 1) {
								Toast.makeText(OuterWorkSettingAty.this, R.string.text_config_success, Toast.LENGTH_SHORT).show();
								finish();
							}
							else{
								Toast.makeText(OuterWorkSettingAty.this, R.string.text_config_fail, Toast.LENGTH_SHORT).show();
							}
						}
						else if(indata.equals("GetWifiList")){
							// Each element of "data" is turned into a string and parsed by its own
							// WifiElement before the list goes to the wireless fragment.
							results.clear();
							handler.post(task);
							JSONArray array = jsonStr.getJSONArray("data");
							for(int i=0;i<array.length();i++){
								WifiElement wife = new WifiElement();
								wife.setData(array.get(i).toString());
								results.add(wife);
							}
							wirelessConnectionsFrg.setWifiResultAdapter(results);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};
	/**
	 * Posted with a delay by showWaitingDialog and straight away on replies; it only hides the
	 * dialog.
	 */
	private Runnable task = new Runnable() {
		@Override
		public void run() {
			hideWaitingDialog();
		}
	};
	
	/**
	 * Read by tipTask: when true at that moment, the activity finishes once and the flag goes back
	 * to false.
	 */
	boolean isFinish = false;
	
	private Runnable tipTask = new Runnable() {
		@Override
		public void run() {
			hideWaitingDialog();
			if (isFinish) {
				isFinish = false;
				finish();
			}
		}
	};

	public void showWaitingDialog(String str, boolean isCancel, int delay) {
		// Dismisses any old dialog and cancels a pending task before showing the new one, so an
		// earlier timeout cannot close it early. After delay milliseconds, task hides it.
		hideWaitingDialog();
		handler.removeCallbacks(task);
		waiting = CustomDialog.createLoadingDialog(this, str, true, false, isCancel);
		waiting.show();
		handler.postDelayed(task, delay);
	}
	
	public void showSuccessDialog(String str, int delay) {
		// Works like showWaitingDialog, but the delayed runnable is tipTask, which can also finish
		// the activity when isFinish is set.
		hideWaitingDialog();
		handler.removeCallbacks(task);
		waiting = CustomDialog.createLoadingDialog(this, str, true, false, false);
		waiting.show();
		handler.postDelayed(tipTask, delay);
	}
	
	public void showFailureDialog(String str, int delay) {
		hideWaitingDialog();
		handler.removeCallbacks(task);
		waiting = CustomDialog.createLoadingDialog(this, str, true, false, false);
		waiting.show();
		handler.postDelayed(tipTask, delay);
	}
	
	public void hideWaitingDialog() {
		// Does nothing before the first dialog is made. The field is not cleared, so later calls
		// dismiss the same dialog again.
		if (waiting != null) {
			waiting.dismiss();
		}
	}
}
