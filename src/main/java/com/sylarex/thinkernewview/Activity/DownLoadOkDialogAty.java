/*
 * Shows a one-button notice that a firmware download finished, titled with the name of
 * GlobalVariable.deviceData.updateDevInfo, when started with the action UPDATE_DOWNLOAD_OK. It
 * keeps the same main-screen and service check as the other dialog activities. It finishes without
 * a dialog for a null or other action or when no update device is set. Unlike the failure dialog
 * it reads no flag, so each matching launch shows the notice again.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.data.GlobalVariable;

public class DownLoadOkDialogAty extends AppCompatActivity {

	private CustomAlertDialog dialog;
	private CustomAlertDialog.Builder customBuilder;

	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_aty);
		// Registers this instance globally before the startup check, so the field is set even on
		// the path that ends the process.
		GlobalVariable.mDownLoadOkDialogAty = this;
		if (!MainActivity.mainIsOpen || GlobalVariable.mSmartService == null) {
			Intent intent = getPackageManager().getLaunchIntentForPackage(
					getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
			return;
		}
		final String action = getIntent().getAction();
		customBuilder = new CustomAlertDialog.Builder(DownLoadOkDialogAty.this);
		Log.i("test", "xxxx diloag action = " + action);
		if (action == null) {
			finish();
		} else {
			if (action.equals("UPDATE_DOWNLOAD_OK")) {
				if (GlobalVariable.deviceData.updateDevInfo == null) {
					finish();
					return;
				}
				customBuilder
						.setTitle(GlobalVariable.deviceData.updateDevInfo.getDevName())
						.setMessage(R.string.text_firmware_hint_3);
				customBuilder
						.setPositiveButton(getResources().getString(
								R.string.text_confirm),
								new android.content.DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialogInterface,
											int i) {
										// Confirm closes the dialog and finishes the activity in
										// one step.
										dialogInterface.cancel();
										finish();
									}
								});
				dialog = customBuilder.create(DialogType.Common);
				dialog.show();
			} else {
				finish();
			}
		}
	}
}
