/*
 * Scan page for adding a door device: the scan button asks the current device to scan for slaves
 * and waits for the reply. A loading dialog and a six-second timeout run while waiting; a
 * broadcast reply cancels the timeout, dismisses the dialog and closes the page. The timeout alone
 * only hides the dialog and keeps the page open for another try.
 */
package com.sylarex.thinkernewview.Activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CustomDialog;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.ThinkerSlaveAct;

/**
 * 添加门设备的扫描页
 *
 */
public class AddCallBackDoorAty extends AppCompatActivity {

	private ViewBar topbar;


	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// The receiver is registered before the main-screen check, so it is in place by the time
		// onDestroy unregisters it.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("onThinkerSlaveActionResponse");

		registerReceiver(mBroadcastReceiver, mFilter);
		this.setContentView(R.layout.add_callback_door_aty);

		if (!MainActivity.mainIsOpen || GlobalVariable.mSmartService == null) {
			Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
			return;
		}
		topbar = (ViewBar) this.findViewById(R.id.topbar);
		topbar.setLeftClick(new ViewBar.LeftListener() {
			@Override
			public void leftClick() {
				AddCallBackDoorAty.this.finish();
			}
		});
		topbar.setTitleText(R.string.text_add_door);
		topbar.setRightTextIsVisible( false);
		waiting = CustomDialog.createLoadingDialog(this, AddCallBackDoorAty.this.getString(R.string.text_scanf_device),
				true, false, true);


		this.findViewById(R.id.scanf_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The return value of the scan request is only logged; the dialog and timeout
				// start whatever it is.
				int result = GlobalVariable.mSlaveHandle.thinkerSlaveAction(GlobalVariable.mDeviceData.mDeviceId, (byte) 0, ThinkerSlaveAct.SLAVE_ACT_SCAN);
				Log.i("test", "thinkerSlaveAction SCAN result : " + result);
				waiting.show();
				// Six seconds without a reply lets the runnable dismiss the dialog while the page
				// stays open.
				handler.postDelayed(runnable, 6000);
			}
		});

	}

	private Dialog waiting;


	/**
	 * Any onThinkerSlaveActionResponse reply is treated as the end of the scan, whatever it
	 * contains: the timeout is cancelled, the dialog dismissed and the page closed.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context mContext, Intent intent) {
			String action = intent.getAction();
			if (action.equals("onThinkerSlaveActionResponse")) {
				handler.removeCallbacks(runnable);
				waiting.dismiss();
				AddCallBackDoorAty.this.finish();
			}
		}

	};

	Handler handler = new Handler();

	/**
	 * Only dismisses a dialog that is still showing, so a late timeout is harmless.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (waiting != null && waiting.isShowing()) {
				waiting.dismiss();
			}
		}
	};


}
