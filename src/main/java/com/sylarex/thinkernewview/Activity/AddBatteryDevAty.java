/*
 * Screen that asks the current device to scan for new slaves and then closes. The scan button
 * sends SLAVE_ACT_SCAN, shows a loading dialog and posts a six-second timeout. A broadcast reply
 * cancels the timeout, dismisses the dialog and finishes the page; if the timeout fires first, it
 * only dismisses the dialog and leaves the page open.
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
import android.view.Window;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CustomDialog;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.ThinkerSlaveAct;

public class AddBatteryDevAty extends AppCompatActivity {

	Button scanfbtn;
	ViewBar topbar;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.aty_battery_scanf);


		if (!MainActivity.mainIsOpen || GlobalVariable.mSmartService == null) {
			Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
			return;
		}

		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("onThinkerSlaveActionResponse");

		registerReceiver(mBroadcastReceiver, mFilter);

		topbar = (ViewBar) this.findViewById(R.id.topbar);
		topbar.setLeftClick(new ViewBar.LeftListener() {
			@Override
			public void leftClick() {
				AddBatteryDevAty.this.finish();
			}
		});
		topbar.setRightTextIsVisible( false);
		// Loading dialog created once and reused for each scan press.
		waiting = CustomDialog.createLoadingDialog(this, this.getString(R.string.text_scanf_device),
				true, false, true);
		scanfbtn = (Button) this.findViewById(R.id.fb1_scanf_btn);
		scanfbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Slave ID 0 goes with the scan action, as no particular slave is targeted.
				GlobalVariable.mSlaveHandle.thinkerSlaveAction(GlobalVariable.mDeviceData.mDeviceId, (byte) 0, ThinkerSlaveAct.SLAVE_ACT_SCAN);
				waiting.show();
				// After 6000 ms the runnable hides the dialog if no reply has arrived, so the user
				// can press scan again.
				handler.postDelayed(runnable, 6000);

			}
		});

	}

	private Dialog waiting;

	/**
	 * Any onThinkerSlaveActionResponse reply ends the scan, whatever it contains: the pending
	 * timeout is removed so it cannot run after the page is gone.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context mContext, Intent intent) {
			String action = intent.getAction();
			if (action.equals("onThinkerSlaveActionResponse")) {
				handler.removeCallbacks(runnable);
				waiting.dismiss();
				AddBatteryDevAty.this.finish();
			}
		}

	};

	Handler handler = new Handler();

	/**
	 * Checks isShowing so a timeout that arrives after the dialog was already closed does nothing.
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
