/*
 * Shows a one-button notice that a firmware download failed for the device in
 * GlobalVariable.deviceData.updateDevInfo, titled with that device's name. After the same
 * main-screen and service check as the other dialog activities, it goes on only for the action
 * UPDATE_DOWNLOAD_FAILED while the DOWNLOAD_FAILED flag is set. It finishes without a dialog for a
 * null or other action, an unset flag or a null update device.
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

public class DownLoadFailedDialogAty extends AppCompatActivity {

	private CustomAlertDialog dialog;
	private CustomAlertDialog.Builder customBuilder;

	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_aty);
		// Publishes this instance globally before the startup check, so the field is set even on
		// the path that ends the process.
		GlobalVariable.mDownLoadFailedDialogAty = this;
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
		customBuilder = new CustomAlertDialog.Builder(
				DownLoadFailedDialogAty.this);
		Log.i("test", "xxxx diloag action = " + action);
		if (action == null) {
			finish();
		} else {
			if (action.equals("UPDATE_DOWNLOAD_FAILED")
					&& GlobalVariable.DOWNLOAD_FAILED) {
				// Clearing the flag before anything else means a second launch for the same
				// failure finishes without showing another dialog.
				GlobalVariable.DOWNLOAD_FAILED = false;
				if (GlobalVariable.deviceData.updateDevInfo == null) {
					finish();
					return;
				}
				customBuilder
						.setTitle(GlobalVariable.deviceData.updateDevInfo.getDevName())
						.setMessage(R.string.text_download_fail);
				customBuilder
						.setPositiveButton(getResources().getString(
								R.string.text_confirm),
								new android.content.DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialogInterface,
											int i) {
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
