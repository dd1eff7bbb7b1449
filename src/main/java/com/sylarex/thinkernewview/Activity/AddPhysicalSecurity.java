/*
 * Names a new security input on the current host and keeps the host in learning mode until it
 * reports the outcome. The IS_PHYSICS extra picks the mode. A value of 1 learns a physical arm
 * signal, 2 learns a physical disarm signal, and any other value adds a third-party device whose
 * kind comes from the type extra. The record button checks the name, sends the add request through
 * GlobalVariable.mSecurityHandle for the device in GlobalVariable.mSecurityData.mDevInfo, and
 * shows a cancellable progress dialog. A receiver for both response broadcasts closes that dialog,
 * shows the result and finishes on success.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.custom.DottedProgressBar;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.PhysicsOnekeyAlarmInfo;
import com.gl.PhysicsOnekeyAlarmType;
import com.gl.PhysicsOnekeyMainType;
import com.gl.SecurityActionState;
import com.gl.SecurityThirdDevInfo;
import com.gl.SecurityThirdDevType;

public class AddPhysicalSecurity extends AppCompatActivity {
	private ViewBar topbar;
	private TextView name;
	/**
	 * Progress dialog that each valid record click rebuilds; the cancel button closes it, and so
	 * does the receiver when a response arrives.
	 */
	private CustomAlertDialog progress;
	/**
	 * Read from the type extra and used only for third-party adds, as an index into
	 * SecurityThirdDevType shifted by one.
	 */
	private int securityType;
	protected View viewLayout;
	// 1---->物理布防, 2---->物理撤防, 其他---->第三方安防设备
	private int isPhysics;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_physical_security_aty);
		// The value is -1 when the extra is missing, and that value falls into the third-party
		// branch at every mode check below.
		isPhysics = getIntent().getExtras().getInt("IS_PHYSICS", -1);
		Log.e("AddPhysicalSecurity", " isPhysics:" + isPhysics);
		if (MainActivity.mainIsOpen && GlobalVariable.mSmartService != null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("onSecurityThirdDevActResponse");
			filter.addAction("onPhysicsOnekeyAlarmKeyActResponse");// 安防物理按键响应
			registerReceiver(mBroadcastReceiver, filter);
			// When no device has been chosen yet, the add requests and the cancel go to the scene
			// host's id.
			if (GlobalVariable.mSecurityData.mDevInfo == null) {
				GlobalVariable.mSecurityData.mDevInfo = GlobalVariable.mSceneHost;
			}
			topbar = (ViewBar) this.findViewById(R.id.viewbar);
			// The title and the button text depend only on the mode, and both physical modes share
			// the record-signal button text.
			if (isPhysics == 1) {
				topbar.setTitleText(R.string.text_add_physical_arm);
			} else if (isPhysics == 2) {
				topbar.setTitleText(R.string.text_add_physical_disarm);
			} else {
				topbar.setTitleText(R.string.text_add_security);
			}
			topbar.setLeftClick(new ViewBar.LeftListener() {

				@Override
				public void leftClick() {
					finish();
				}
			});

			name = (TextView) findViewById(R.id.security_name);
			// getInt returns 0 when "type" is absent, and 0 selects the second
			// SecurityThirdDevType constant.
			if (this.getIntent().getExtras() != null) {
				name.setText(this.getIntent().getExtras().getString("name"));
				securityType = this.getIntent().getExtras()
						.getInt("type");
			}
			Button btn = (Button) findViewById(R.id.record_code_btn);
			if (isPhysics == 1) {
				btn.setText(this.getResources().getString(R.string.text_record_signal));
			} else if (isPhysics == 2){
				btn.setText(this.getResources().getString(R.string.text_record_signal));
			} else {
				btn.setText(this.getResources().getString(R.string.text_record_code));
			}
			this.findViewById(R.id.record_code_btn).setOnClickListener(new View.OnClickListener() {
				// Hold the dialog builder, message view and progress bar from the most recent
				// valid click.
				private CustomAlertDialog.Builder customBuilder;
				private TextView message;
				private DottedProgressBar bar;

				@Override
				public void onClick(View v) {
					// An empty name stops at a tip dialog, and nothing is sent to the host.
					if (TextUtils.isEmpty(name.getText().toString())) {
						CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(AddPhysicalSecurity.this);
						builder.setTitle(AddPhysicalSecurity.this.getResources().getString(R.string.text_tip)).setMessage(AddPhysicalSecurity.this.getResources().getString(R.string.text_input_blank));
						builder.setPositiveButton(AddPhysicalSecurity.this.getResources().getString(R.string.text_confirm),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.cancel();
									}
								});
						CustomAlertDialog dialog = builder.create(DialogType.Common);
						dialog.show();
					} else {
						// The limit counts encoded bytes, not characters: under Android's UTF-8
						// default, eight Chinese characters take 24 bytes and pass, while nine
						// take 27 and are refused.
						if (name.getText().toString().getBytes().length > 24) {
							CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(AddPhysicalSecurity.this);
							builder.setTitle(AddPhysicalSecurity.this.getResources().getString(R.string.text_tip)).setMessage(AddPhysicalSecurity.this.getResources().getString(R.string.text_number_limit));
							builder.setPositiveButton(AddPhysicalSecurity.this.getResources().getString(R.string.text_confirm),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.cancel();
										}
									});
							CustomAlertDialog dialog = builder.create(DialogType.Common);
							dialog.show();
						} else {
							customBuilder = new CustomAlertDialog.Builder(
									AddPhysicalSecurity.this);
							customBuilder.setCustomLayout(R.layout.third_scanf_code);
							progress = customBuilder.create(DialogType.CustomDialog);
							viewLayout = customBuilder.getLayoutView();
							message = (TextView) viewLayout.findViewById(R.id.message);
							// In every mode, cancel sends the third-party cancel for the host and
							// then closes the dialog, while the screen stays open.
							viewLayout.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									GlobalVariable.mSecurityHandle.securityThirdDevCancel(GlobalVariable.mSecurityData.mDevInfo.getDevId());
									progress.dismiss();
								}
							});
							// The disarm and arm modes differ only in the alarm type they send,
							// off for mode 2 and on for mode 1; both send the three byte fields as
							// zero along with the name.
							if (isPhysics == 2) {
								message.setText(getResources().getString(R.string.text_record_signal_desc));
								PhysicsOnekeyAlarmInfo info = new PhysicsOnekeyAlarmInfo(
										PhysicsOnekeyMainType.PHYSICS_SIGNAL_STUDY,
										PhysicsOnekeyAlarmType.ONEKEY_ALARM_TYPE_THIRD_ALARM_OFF,
										(byte) 0, (byte) 0, (byte) 0, name.getText().toString());
								GlobalVariable.mSecurityHandle
										.physicsOnekeyAlarmKeyAdd(GlobalVariable.mSecurityData.mDevInfo.getDevId(), info);
							} else if (isPhysics == 1) {
								message.setText(getResources().getString(R.string.text_record_signal_desc));
								PhysicsOnekeyAlarmInfo info = new PhysicsOnekeyAlarmInfo(
										PhysicsOnekeyMainType.PHYSICS_SIGNAL_STUDY,
										PhysicsOnekeyAlarmType.ONEKEY_ALARM_TYPE_THIRD_ALARM_ON,
										(byte) 0, (byte) 0, (byte) 0, name.getText().toString());
								GlobalVariable.mSecurityHandle
										.physicsOnekeyAlarmKeyAdd(GlobalVariable.mSecurityData.mDevInfo.getDevId(), info);
							} else {
								message.setText(getResources().getString(R.string.text_3th_party_recode_desc));
								// The kind is values()[securityType + 1], so type 0 maps to
								// values()[1] and type 2 to values()[3]; the type extra must be
								// below values().length - 1.
								SecurityThirdDevInfo info = new SecurityThirdDevInfo((byte) 0,
										0,
										SecurityThirdDevType.values()[securityType + 1],
										name.getText().toString(),
										true,
										true,
										true,
										true,
										true,
										true,
										true,
										(short) 100,
										true);
								GlobalVariable.mSecurityHandle
										.securityThirdDevAdd(GlobalVariable.mSecurityData.mDevInfo.getDevId(), info);
							}
							// The dialog appears after the request has been sent and stays up
							// until a response arrives or the cancel button is pressed.
							bar = (DottedProgressBar) viewLayout.findViewById(R.id.progress);
							bar.startProgress();
							progress.show();
						}
					}

				}
			});
		} else {
			Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Third-party results carry their state as an ordinal in the TYPE extra, converted
			// through SecurityActionState.values(). The enter-study state leaves the dialog open
			// while the host waits for the device's signal.
			if (action.equals("onSecurityThirdDevActResponse")) {
				Bundle bundle = intent.getExtras();
				final int type = bundle.getInt("TYPE");
				if (SecurityActionState.values()[type] == SecurityActionState.ACTION_STATE_OK) {
					progress.dismiss();
					Toast.makeText(AddPhysicalSecurity.this, AddPhysicalSecurity.this.getResources().getString(R.string.text_add_success), Toast.LENGTH_SHORT).show();
					// Result code 57 is returned only for a successful third-party add; the
					// physical-key success path below finishes without setting a result.
					AddPhysicalSecurity.this.setResult(57);
					finish();
				} else if (SecurityActionState.values()[type] == SecurityActionState.ACTION_ENTER_STUDY_STATE) {
					// 进入学习状态，继续等待
				} else if (SecurityActionState.values()[type] == SecurityActionState.ACTION_STATE_EXIST) {
					// An existing device, or any state not handled above, closes the dialog but
					// keeps the screen open, so the user can change the name and try again.
					progress.dismiss();
					Toast.makeText(AddPhysicalSecurity.this, AddPhysicalSecurity.this.getResources().getString(R.string.text_add_3th_exist), Toast.LENGTH_SHORT).show();
				} else {
					progress.dismiss();
					Toast.makeText(AddPhysicalSecurity.this, AddPhysicalSecurity.this.getResources().getString(R.string.text_add_3th_error), Toast.LENGTH_SHORT).show();
				}
			} else if (action.equals("onPhysicsOnekeyAlarmKeyActResponse")) {
				// Physical-key results are not carried in the intent: the ack is read from
				// GlobalVariable.mSecurityData, so it must be stored there before this broadcast
				// is sent.
				switch (GlobalVariable.mSecurityData.physicsOnekeyAlarmActionAck.getActionState()) {
				case ACTION_STATE_OK: {
					progress.dismiss();
					Toast.makeText(AddPhysicalSecurity.this,
							AddPhysicalSecurity.this.getResources().getString(R.string.text_record_signal_success), Toast.LENGTH_SHORT).show();
					AddPhysicalSecurity.this.finish();
					break;
				}
				// The timeout, full, existing, error and busy states all close the dialog and keep
				// the screen open, while a state not listed here is ignored and the dialog stays
				// up.
				case ACTION_STATE_TIMEOUT: {
					progress.dismiss();
					Toast.makeText(AddPhysicalSecurity.this,
							AddPhysicalSecurity.this.getResources().getString(R.string.text_record_signal_timeout), Toast.LENGTH_SHORT).show();
					break;
				}
				case ACTION_STATE_FULL: {
					progress.dismiss();
					Toast.makeText(AddPhysicalSecurity.this,
							AddPhysicalSecurity.this.getResources().getString(R.string.text_record_signal_full), Toast.LENGTH_SHORT).show();
					break;
				}
				case ACTION_STATE_EXIST: {
					progress.dismiss();
					Toast.makeText(AddPhysicalSecurity.this,
							AddPhysicalSecurity.this.getResources().getString(R.string.text_record_signal_exist), Toast.LENGTH_SHORT).show();
					break;
				}
				case ACTION_STATE_ERR: {
					progress.dismiss();
					Toast.makeText(AddPhysicalSecurity.this,
							AddPhysicalSecurity.this.getResources().getString(R.string.text_record_signal_fail), Toast.LENGTH_SHORT).show();
					break;
				}
				case ACTION_STATE_BUSY: {
					progress.dismiss();
					Toast.makeText(AddPhysicalSecurity.this,
							AddPhysicalSecurity.this.getResources().getString(R.string.text_record_signal_busy), Toast.LENGTH_SHORT).show();
					break;
				}
				default: {
					break;
				}
				}
			}
		}
	};

}
