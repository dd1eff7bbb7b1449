/*
 * Shows a confirmation dialog before a firmware update of the device held in
 * GlobalVariable.deviceData.updateDevInfo. It goes on only when the main activity is open and the
 * smart service exists, and only for the UPDATE_HINT_USER_MAKE_SURE action; a missing or other
 * action just finishes. Confirming asks mDeviceHandle to start the update, shows a loading HUD and
 * arms a timeout that reports a network time-out and closes the screen; cancelling closes it at
 * once.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.custom.SimpleHUD;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.UpdateActionType;

/**
 * 显示固件更新提示对话框
 */
public class MakeSuerFlagDialogAty extends AppCompatActivity {
	private CustomAlertDialog dialog;
	private CustomAlertDialog.Builder customBuilder;
	/**
	 * Timeout posted 120000 ms (two minutes) after confirming; onDestroy removes it so it cannot
	 * run against a finished activity.
	 */
	public Handler handler = new Handler();
	public Runnable runnable = new Runnable() {
		@Override
		public void run() {
			SimpleHUD.showErrorMessage(MakeSuerFlagDialogAty.this,getResources().getString(R.string.text_net_out_time),true);
			finish();
		}
	};
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_aty);
		// Set before any check, so the global reference points here even when the activity
		// finishes straight away.
		GlobalVariable.mMakeSuerFlagDialogAty = this;
		if(MainActivity.mainIsOpen && GlobalVariable.mSmartService != null) {
			String action = getIntent().getAction();
			customBuilder = new CustomAlertDialog.Builder(this);
			if (action == null) {
				finish();
				return;
			}
			if (action.equals("UPDATE_HINT_USER_MAKE_SURE")) {// 是否更新提醒
				customBuilder.setTitle(GlobalVariable.deviceData.updateDevInfo.getDevName()).setMessage(R.string.text_firmware_hint_2);
				customBuilder.setPositiveButton(getResources().getString(R.string.text_confirm),
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								dialog.cancel();
								GlobalVariable.mDeviceHandle.deviceGoUpdate(GlobalVariable.deviceData.updateDevInfo.getDevId(), UpdateActionType.UPDATE_ACTION_GO_UPDATE);
								SimpleHUD.showLoadingMessage(MakeSuerFlagDialogAty.this,getResources().getString(R.string.text_downloading),true);
								handler.postDelayed(runnable,120000L);
							}
						});
				customBuilder.setNegativeButton(getResources().getString(R.string.text_cancel),
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.cancel();
								finish();
							}
						});
				dialog = customBuilder.create(DialogType.Common);
				dialog.show();
			}else{
				finish();
			}
		}else{
			// Without the main activity or the service, the app is relaunched from its launch
			// activity in a new task and this process is ended.
			Intent mStartActivity = getPackageManager().getLaunchIntentForPackage(getPackageName());
			mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(mStartActivity);
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

}
