/*
 * Shows a security-alarm prompt for one device when started with the action showAlarmingView and
 * an id extra, and otherwise relays its start action as a broadcast. Before anything else it
 * checks that the main screen is open and the service exists; if either is missing it restarts the
 * app and ends the process. The dialog's three buttons act on shared state in GlobalVariable: the
 * alarm list, showAlarmingViewId, the mDialogActivity flag and the AlarmInfoUtil timer. A
 * finishActivity broadcast closes the activity whenever the receiver is registered.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.camera.CamerasListActivity;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.data.SecurityAlarmInfo;
import com.sylarex.thinkernewview.util.AlarmInfoUtil;
import com.gl.DevInfo;

public class DialogActivity extends AppCompatActivity {
	private CustomAlertDialog dialog;
	private CustomAlertDialog.Builder customBuilder;
	private DevInfo device;

	/**
	 * Lets other components close this activity by broadcasting finishActivity; it is registered
	 * in onCreate and unregistered in onDestroy.
	 */
	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("finishActivity")) {
				finish();
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_aty);
		// When the main screen is not open or the service is null, it starts the app's launch
		// activity in a new task and then kills its own process, so none of the code below runs.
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
        IntentFilter filter = new IntentFilter();
        filter.addAction("finishActivity");
        registerReceiver(mBroadcastReceiver, filter);
		final String action = getIntent().getAction();
		customBuilder = new CustomAlertDialog.Builder(DialogActivity.this);
		// Any other non-null action is sent on as a broadcast; such a start shows no dialog, so
		// the activity stays open until finishActivity arrives or the user leaves it.
		if (action != null && !action.equals("showAlarmingView")) {
			Intent gotoIntent = new Intent();
			gotoIntent.setAction(action);
			sendBroadcast(gotoIntent);
		}
		if (action == null) {
			finish();
		} else {
			if (action.equals("showAlarmingView")) {
				// -1 marks a missing id extra, in which case nothing is shown and the activity
				// finishes.
				final int ID = getIntent().getIntExtra("id", -1);
				if (ID == -1) {
					finish();
					return;
				}
				Log.e("DialogActivity", " devID:" + ID);
				// Publishes the alarming device id globally, so code that reads showAlarmingViewId
				// sees which device this dialog covers.
				GlobalVariable.mDeviceData.showAlarmingViewId = ID;
				customBuilder.setTitle(getResources().getString(R.string.text_tip))
						.setMessage(R.string.text_isclose_sound_alarm);
				customBuilder.setPositiveButton(getResources().getString(R.string.confirm),
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialogInterface, int i) {
								// Opens the camera list in alarm-viewing mode; this button neither
								// finishes the activity nor clears mDialogActivity.
								Intent intent = new Intent(DialogActivity.this, CamerasListActivity.class);
								intent.putExtra("isAlarmLook", true);
								startActivity(intent);
							}
						});
				customBuilder.setCloseButton(new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Closing keeps the alarm: if any alarms remain queued, the alarm button
						// is asked to reappear, and the alarm timer is restarted either way.
						if (GlobalVariable.alarmInfos.size() > 0) {
							Intent intent = new Intent("showAlarmBtn");
							sendBroadcast(intent);
						}
						AlarmInfoUtil.getInstance(DialogActivity.this)
								.startTimer();
						dialog.cancel();
						com.sylarex.thinkernewview.data.GlobalVariable.mDialogActivity = false;
						finish();
					}
				});
				customBuilder.setNegativeButton(getResources().getString(R.string.cancle),
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialogInterface, int i) {
								// Silences the sound alarm for this device and drops its queue
								// entry, which stops the timer once the queue is empty.
								GlobalVariable.mSecurityHandle
										.soundAlarmClose(ID);
								delAlarmInfo(ID);
								dialogInterface.cancel();
								com.sylarex.thinkernewview.data.GlobalVariable.mDialogActivity = false;
								finish();
							}
						});
				dialog = customBuilder.create(DialogType.SecurityAlarm);
				dialog.show();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}

	private void delAlarmInfo(int devId) {
		// Removes only the first entry with a matching devId; the break right after the removal
		// matters, since going on with a for-each after a remove can throw
		// ConcurrentModificationException for java.util lists such as ArrayList.
		for (SecurityAlarmInfo alarmInfo : GlobalVariable.alarmInfos) {
			if (alarmInfo.devId == devId) {
				GlobalVariable.alarmInfos.remove(alarmInfo);
				break;
			}

		}
		if (GlobalVariable.alarmInfos.size() == 0) {
			AlarmInfoUtil.getInstance(DialogActivity.this)
					.stopTimer();
		}
	}

}
