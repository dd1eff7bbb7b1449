/*
 * Shows and edits the alarm settings of one security device held in the shared mSecurityData,
 * treating it as a third-party or a SECURITY_TYPE_SYLAREX device according to the "TYPE" intent
 * extra. loadData copies the selected shared element into fields and checkboxes. Each checkbox tap
 * updates a field, and changeSecurityInfo then sends a complete new info object through
 * mSecurityHandle. Replies arrive as broadcasts: a successful change ack writes the fields back
 * into the shared element, a third-party action ack triggers a list refetch, and list replies swap
 * the shared element for the entry with the same uid. The top-bar menu opens rename and delete
 * dialogs, and both can finish the activity.
 */
package com.sylarex.thinkernewview.Activity;

import static com.sylarex.thinkernewview.data.GlobalVariable.SECURITY_TYPE_3THPARTY;
import static com.sylarex.thinkernewview.data.GlobalVariable.SECURITY_TYPE_SYLAREX;
import static com.sylarex.thinkernewview.data.GlobalVariable.mSecurityData;
import static com.sylarex.thinkernewview.data.GlobalVariable.mSecurityHandle;
import static com.sylarex.thinkernewview.data.GlobalVariable.mSlaveHandle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.camera.DialogItem;
import com.sylarex.thinkernewview.camera.Tools;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.ByteUtil;
import com.sylarex.thinkernewview.util.OemUtils;
import com.gl.GlSecurityDevInfo;
import com.gl.SecurityThirdDevInfo;
import com.gl.ThinkerSlaveAct;
import com.gl.ThinkerSlaveNameInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;

public class SecurityItemInfo extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Alarm sound time, loaded from getSecuritySoundTime and shown in et_alarm_timeout_context.
	 * Only setTime replaces it, and only with text that parses as a short.
	 */
	private short iWarnTime;
	private boolean bAPPPush;// 是否APP推送
	private boolean bWechatPush;// 是否微信推送
	private boolean bsoundopen;// 是否有声音
	private boolean bRelateOneKey;// 是否关联一键布防
	/**
	 * Loaded in loadData, set together with bGlobalWarn in onClick, and sent as the self sound switch.
	 */
	private boolean bRegionWarn;// 是否防区
	/**
	 * The global checkbox sets this and bRegionWarn to the same value, although loadData may load
	 * two different values from the device.
	 */
	private boolean bGlobalWarn;// 是否全局
	/**
	 * Sent as the last argument of every settings object. On a successful change ack it is written
	 * back only into glSecurityDevInfoEle.
	 */
	private boolean phoneAlarmOpen;
	private TextView timeout, text_sound_show;

	/**
	 * dialogInput holds the input dialog most recently created by setTime or initDialog. Their yes
	 * handlers dismiss it, and in rename reshow it, through this field.
	 */
	private CustomAlertDialog dialogInput, dialogDelete, dialogCancel;

	private ImageView rightIcon;

	private CheckBox checkAPPPush, checkWXPush, checkBindArmDisarm, checkGlobal, check_open_alarm_sound, checkPhoneAlarm;

	/**
	 * Used only by deleteDialog. setTime and initDialog declare locals with the same name, and
	 * their listeners capture those locals.
	 */
	private CustomAlertDialog.Builder customBuilder;

	/**
	 * Taken from the "TYPE" extra, with -1 when the extra is absent. With -1 no branch matches, so
	 * loadData reads nothing, all checkboxes stay unchecked, and changeSecurityInfo sends nothing.
	 */
	private int securityType;

	private ViewBar topbar;

	/**
	 * Holds the three menu entries built in onCreate, which the top bar's right icon shows.
	 */
	private ArrayList<DialogItem> mItems = new ArrayList<DialogItem>();

	private PullToRefreshScrollView mPullRefreshScrollView;
	/**
	 * Created on the thread that constructs the activity and used only to delay the end of the
	 * pull-to-refresh animation.
	 */
	private android.os.Handler handler = new android.os.Handler();

	/**
	 * Set in loadData when a Sylarex device is shown, and used to filter Sylarex list responses.
	 */
	protected boolean gl = false;

	/**
	 * Set in loadData for a third-party device and used to filter third-party list replies.
	 */
	private boolean third = false;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.security_item_info_aty);

		// Relaunch the app when the main activity or the service is gone
		if (!MainActivity.mainIsOpen || GlobalVariable.mSmartService == null) {
			Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);

			return;
		}

		// These four action strings must match the branches tested in mBroadcastReceiver.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("onGlSecurityDevChangeResponse");
		mFilter.addAction("onSecurityThirdDevActResponse");
		mFilter.addAction("onSecurityGetGlDevListResponse");
		mFilter.addAction("onSecurityGetThirdDevListResponse");
		registerReceiver(mBroadcastReceiver, mFilter);

		topbar = findViewById(R.id.viewbar);
		topbar.setRightImgIsVisible(true);

		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh);
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(final PullToRefreshBase<ScrollView> refreshView) {
				// No data is fetched on refresh. After 2000 ms the label is stamped with the
				// current date and time and the animation ends.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						String label = DateUtils.formatDateTime(SecurityItemInfo.this, System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
						// Call onRefreshComplete when the list has been refreshed.
						mPullRefreshScrollView.onRefreshComplete();
					}
				}, 2000);

			}
		});
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		// This value chooses which shared element every later method reads and writes.
		securityType = getIntent().getExtras().getInt("TYPE", -1);

		// The phone-alarm row's visibility is used exactly as OemUtils.needPhoneAlarm() returns
		// it.
		findViewById(R.id.rl_phone_alarm).setVisibility(OemUtils.needPhoneAlarm());
		text_sound_show = findViewById(R.id.text_sound_show);
		checkAPPPush = (CheckBox) findViewById(R.id.check_app_push);
		checkWXPush = (CheckBox) findViewById(R.id.check_wx_push);
		checkBindArmDisarm = (CheckBox) findViewById(R.id.check_bind_armdisarm);
		checkGlobal = (CheckBox) findViewById(R.id.check_global_alarm);
		check_open_alarm_sound = (CheckBox) findViewById(R.id.check_open_alarm_sound);
		checkPhoneAlarm = (CheckBox) findViewById(R.id.check_phone_alarm);

		// All six checkboxes and the record and timeout rows are routed to onClick.
		checkAPPPush.setOnClickListener(this);
		checkWXPush.setOnClickListener(this);
		checkBindArmDisarm.setOnClickListener(this);
		checkGlobal.setOnClickListener(this);
		check_open_alarm_sound.setOnClickListener(this);
		checkPhoneAlarm.setOnClickListener(this);
		findViewById(R.id.record).setOnClickListener(this);
		findViewById(R.id.et_alarm_timeout).setOnClickListener(this);

		// loadData calls setChecked and setText on the views found above, so it must run after
		// them.
		loadData();

		topbar.setRightClick(new ViewBar.RightListener() {

			@Override
			public void rightClick() {
				Tools.createCustomDialog(SecurityItemInfo.this, mItems, topbar.getRightImg());
			}
		});

		// The list is cleared before the three entries are added, so it holds exactly rename,
		// delete and cancel. The cancel entry does nothing beyond DialogItem's own onClick.
		mItems.clear();
		mItems.add(new DialogItem(R.string.text_rechristen, R.layout.custom_dialog_flat_top_normal_no_linear) {
			@Override
			public void onClick() {
				super.onClick();
				initDialog();
			}
		});
		mItems.add(new DialogItem(R.string.text_delete, R.layout.custom_dialog_flat_bottom_normal) {
			@Override
			public void onClick() {
				super.onClick();
				deleteDialog();
			}
		});
		mItems.add(new DialogItem(R.string.text_cancel, R.layout.custom_dialog_flat_cancel) {
			@Override
			public void onClick() {
				super.onClick();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Each checkbox case copies the new checked state into its field and then sends every
		// setting, not just the changed one. Fields and checkboxes keep the new value even if the
		// device later replies with an error or a timeout; only a success ack copies them into the
		// shared element.
		switch (v.getId()) {
			case R.id.check_bind_armdisarm:
				bRelateOneKey = checkBindArmDisarm.isChecked();
				changeSecurityInfo();
				break;
			case R.id.check_app_push:
				bAPPPush = checkAPPPush.isChecked();
				changeSecurityInfo();
				break;
			case R.id.check_wx_push:
				bWechatPush = checkWXPush.isChecked();
				changeSecurityInfo();
				break;
			// One checkbox drives both switches, so after a tap bGlobalWarn and bRegionWarn are
			// both true or both false.
			case R.id.check_global_alarm:
				if (checkGlobal.isChecked()) {
					bGlobalWarn = true;
					bRegionWarn = true;
				} else {
					bGlobalWarn = false;
					bRegionWarn = false;
				}
				changeSecurityInfo();
				break;
			case R.id.et_alarm_timeout:
				setTime();
				break;
			// The sound label is switched right away to match the checkbox, before any reply
			// arrives.
			case R.id.check_open_alarm_sound:
				if (check_open_alarm_sound.isChecked()) {
					bsoundopen = true;
					text_sound_show.setText(getResources().getString(R.string.text_sylarex_sound));
				} else {
					bsoundopen = false;
					text_sound_show.setText(getString(R.string.text_phone_sound));
				}
				changeSecurityInfo();
				break;
			// The history screen is opened with no extras.
			case R.id.record:
				startActivity(new Intent(this, DeviceHistroyRecordAty.class));
				break;

            case R.id.check_phone_alarm:
                phoneAlarmOpen = checkPhoneAlarm.isChecked();
				changeSecurityInfo();
                break;
			default:
				break;
		}
	}

	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// On success, the current fields are copied into every shared element that is
			// non-null. If both the third-party and the glSecurityDevInfoEle element are set, both
			// receive the values.
			if (action.equals("onGlSecurityDevChangeResponse")) {
				switch (mSecurityData.securityGlDevActionAck.getActionState()) {
					case ACTION_STATE_ERR:
						Toast.makeText(SecurityItemInfo.this, R.string.text_setting_fail, Toast.LENGTH_SHORT).show();
						break;
					case ACTION_STATE_OK:
						Toast.makeText(SecurityItemInfo.this, R.string.text_setting_success, Toast.LENGTH_SHORT).show();
						if (mSecurityData.securityThirdDevInfoEle != null) {
							mSecurityData.securityThirdDevInfoEle.mAppPush = bAPPPush;
							mSecurityData.securityThirdDevInfoEle.mWechatPush = bWechatPush;
							mSecurityData.securityThirdDevInfoEle.mAlarmSoundeffect = bsoundopen;
							mSecurityData.securityThirdDevInfoEle.mOneKeyAlarmRelate = bRelateOneKey;
							mSecurityData.securityThirdDevInfoEle.mSelfSoundSwitch = bRegionWarn;
							mSecurityData.securityThirdDevInfoEle.mGlobalSoundSwitch = bGlobalWarn;
							mSecurityData.securityThirdDevInfoEle.mSecuritySoundTime = iWarnTime;
						}
						if (mSecurityData.glSecurityDevInfoEle != null) {
							mSecurityData.glSecurityDevInfoEle.mAppPush = bAPPPush;
							mSecurityData.glSecurityDevInfoEle.mWechatPush = bWechatPush;
							mSecurityData.glSecurityDevInfoEle.mAlarmSoundeffect = bsoundopen;
							mSecurityData.glSecurityDevInfoEle.mOneKeyAlarmRelate = bRelateOneKey;
							mSecurityData.glSecurityDevInfoEle.mSelfSoundSwitch = bRegionWarn;
							mSecurityData.glSecurityDevInfoEle.mGlobalSoundSwitch = bGlobalWarn;
							mSecurityData.glSecurityDevInfoEle.mSecuritySoundTime = iWarnTime;
							mSecurityData.glSecurityDevInfoEle.mVoiceAlarmSwitch = phoneAlarmOpen;
						}
						break;
					case ACTION_STATE_TIMEOUT:
						Toast.makeText(SecurityItemInfo.this, R.string.text_control_out_time, Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
				}
			} else if (action.equals("onSecurityThirdDevActResponse")) {
				switch (mSecurityData.securityThirdDevActionAck.getActionState()) {
					case ACTION_STATE_ERR:
						Toast.makeText(SecurityItemInfo.this, R.string.text_setting_fail, Toast.LENGTH_SHORT).show();
						break;
					case ACTION_STATE_OK:
						Toast.makeText(SecurityItemInfo.this, R.string.text_setting_success, Toast.LENGTH_SHORT).show();
						if (securityType == SECURITY_TYPE_3THPARTY) {
							mSecurityHandle.securityGetThirdDevList(mSecurityData.mDevInfo.getDevId());
						} else {
							mSecurityHandle.glSecurityDevListGet(mSecurityData.mDevInfo.getDevId());
						}
						break;
					case ACTION_STATE_TIMEOUT:
						Toast.makeText(SecurityItemInfo.this, R.string.text_control_out_time, Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
				}
			} else if (action.equals("onSecurityGetGlDevListResponse")) {
				// Runs only when this screen shows a SECURITY_TYPE_SYLAREX device. The shared
				// element is replaced by the list entry with the same uid, and if several entries
				// match, the last one wins. Fields and checkboxes are not reloaded.
				if (SecurityItemInfo.this.gl) {
					for (int i = 0; i < mSecurityData.mGLPartyDevInfoList.size(); i++) {
						GlSecurityDevInfo info = mSecurityData.mGLPartyDevInfoList.get(i);
						if (info.getGlSecurityDevUid() == mSecurityData.glSecurityDevInfoEle.mGlSecurityDevUid) {
							mSecurityData.glSecurityDevInfoEle = info;
							Log.i("tests", "onSecurityGetGlDevListResponse GlobalVariable.mSecurityData.glSecurityDevInfoEle = info");
						}
					}
				}
			} else if (action.equals("onSecurityGetThirdDevListResponse")) {
				// Runs only for a third-party device. It returns early when there is no element to
				// match against, and otherwise replaces it the same way as the branch above.
				if (SecurityItemInfo.this.third) {
					if (mSecurityData.securityThirdDevInfoEle == null) {
						return;
					}
					for (int i = 0; i < mSecurityData.m3thPartyDevInfoList.size(); i++) {
						SecurityThirdDevInfo info = mSecurityData.m3thPartyDevInfoList.get(i);
						if (info.getThirdDevUid() == mSecurityData.securityThirdDevInfoEle.mThirdDevUid) {
							mSecurityData.securityThirdDevInfoEle = info;
						}
					}
				}
			}
		}
	};

	/**
	 * The element for the chosen type must be non-null, because it is dereferenced right away. The
	 * short time is shown in decimal through %d, so 30 is shown as "30".
	 */
	private void loadData() {
		if (securityType == SECURITY_TYPE_3THPARTY) {
			topbar.setTitleText(mSecurityData.securityThirdDevInfoEle.getThirdDevName());
			third = true;
			TextView timeout = (TextView) findViewById(R.id.et_alarm_timeout_context);
			iWarnTime = mSecurityData.securityThirdDevInfoEle.getSecuritySoundTime();
			timeout.setText(String.format("%d", iWarnTime));
			bAPPPush = mSecurityData.securityThirdDevInfoEle.mAppPush;
			bWechatPush = mSecurityData.securityThirdDevInfoEle.mWechatPush;
			bRelateOneKey = mSecurityData.securityThirdDevInfoEle.mOneKeyAlarmRelate;
			bsoundopen = mSecurityData.securityThirdDevInfoEle.mAlarmSoundeffect;
			if (bsoundopen) {
				text_sound_show.setText(getResources().getString(R.string.text_sylarex_sound));
			} else {
				text_sound_show.setText(getResources().getString(R.string.text_phone_sound));
			}
			bGlobalWarn = mSecurityData.securityThirdDevInfoEle.mGlobalSoundSwitch;
			bRegionWarn = mSecurityData.securityThirdDevInfoEle.mSelfSoundSwitch;
			phoneAlarmOpen = mSecurityData.securityThirdDevInfoEle.mVoiceAlarmSwitch;
		} else if (securityType == SECURITY_TYPE_SYLAREX) {
			topbar.setTitleText(mSecurityData.glSecurityDevInfoEle.getGlSecurityDevName());
			gl = true;
			TextView timeout = (TextView) findViewById(R.id.et_alarm_timeout_context);
			iWarnTime = mSecurityData.glSecurityDevInfoEle.getSecuritySoundTime();
			timeout.setText(String.format("%d", iWarnTime));
			bAPPPush = mSecurityData.glSecurityDevInfoEle.mAppPush;
			bWechatPush = mSecurityData.glSecurityDevInfoEle.mWechatPush;
			bRelateOneKey = mSecurityData.glSecurityDevInfoEle.mOneKeyAlarmRelate;
			bsoundopen = mSecurityData.glSecurityDevInfoEle.mAlarmSoundeffect;
			if (bsoundopen) {
				text_sound_show.setText(getResources().getString(R.string.text_sylarex_sound));
			} else {
				text_sound_show.setText(getResources().getString(R.string.text_phone_sound));
			}
			bGlobalWarn = mSecurityData.glSecurityDevInfoEle.mGlobalSoundSwitch;
			bRegionWarn = mSecurityData.glSecurityDevInfoEle.mSelfSoundSwitch;
			phoneAlarmOpen = mSecurityData.glSecurityDevInfoEle.mVoiceAlarmSwitch;
		}
		// The checkboxes are filled from the fields after either branch. This keeps the UI and the
		// values that changeSecurityInfo sends in step.
		checkAPPPush.setChecked(bAPPPush);
		checkWXPush.setChecked(bWechatPush);
		checkBindArmDisarm.setChecked(bRelateOneKey);
		check_open_alarm_sound.setChecked(bsoundopen);
		checkGlobal.setChecked(bGlobalWarn);
		checkPhoneAlarm.setChecked(phoneAlarmOpen);
	}

	/**
	 * A new info object is built on each call. Identity values (id, uid, type, name, on/off) come
	 * from the shared element and every setting comes from the fields. The argument order is app
	 * push, sound, wechat, one-key, region, global, time, phone alarm. The return value is
	 * ignored, and the result arrives later as a broadcast.
	 */
	private void changeSecurityInfo() {
		if (securityType == SECURITY_TYPE_3THPARTY) {
			Log.e("changeSecurityInfo", "changeSecurityInfo: bsoundopen = " + bsoundopen );
			SecurityThirdDevInfo info = new SecurityThirdDevInfo(mSecurityData.securityThirdDevInfoEle.mThirdDevId,
					mSecurityData.securityThirdDevInfoEle.mThirdDevUid, mSecurityData.securityThirdDevInfoEle.mThirdDevType,
					mSecurityData.securityThirdDevInfoEle.mThirdDevName, mSecurityData.securityThirdDevInfoEle.mOnOff, bAPPPush,
					bsoundopen, bWechatPush, bRelateOneKey,
					bRegionWarn, bGlobalWarn,
					iWarnTime, phoneAlarmOpen);
			mSecurityHandle.securityThirdDevChange(mSecurityData.mDevInfo.getDevId(), info);
		} else if (securityType == SECURITY_TYPE_SYLAREX) {
			GlSecurityDevInfo info = new GlSecurityDevInfo(mSecurityData.glSecurityDevInfoEle.mGlSecurityDevId,
					mSecurityData.glSecurityDevInfoEle.mGlSecurityDevUid, mSecurityData.glSecurityDevInfoEle.mGlDevType,
					mSecurityData.glSecurityDevInfoEle.mGlSecurityDevName, mSecurityData.glSecurityDevInfoEle.mOnOff, bAPPPush,
					bsoundopen, bWechatPush, bRelateOneKey, bRegionWarn,
					bGlobalWarn, iWarnTime, phoneAlarmOpen);
			mSecurityHandle.glSecurityDevChange(mSecurityData.mDevInfo.getDevId(), info);
		}
	}

	/**
	 * The positive button, labelled no, only closes the dialog. The negative button, labelled yes,
	 * deletes the device.
	 */
	private void deleteDialog() {
		customBuilder = new CustomAlertDialog.Builder(this);
		customBuilder.setTitle(R.string.text_tip);
		customBuilder.setMessage(R.string.text_delete_this_device);
		customBuilder.setPositiveButton(R.string.text_no, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		customBuilder.setNegativeButton(R.string.text_yes, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A SECURITY_TYPE_SYLAREX device is deleted as a slave with SLAVE_ACT_DEL, and a
				// third-party device through securityThirdDevDel. The (byte) cast keeps only the
				// low eight bits of mThirdId, so 200 is sent as -56.
				if (securityType == SECURITY_TYPE_SYLAREX) {
					mSlaveHandle.thinkerSlaveAction(mSecurityData.mDevInfo.getDevId(), (byte) mSecurityData.mThirdId, ThinkerSlaveAct.SLAVE_ACT_DEL);
				} else if (securityType == SECURITY_TYPE_3THPARTY) {
					mSecurityHandle.securityThirdDevDel(mSecurityData.mDevInfo.getDevId(), (byte) mSecurityData.mThirdId);
				}
				// The activity closes at once, without waiting for the delete to be confirmed.
				finish();
				dialog.dismiss();
			}
		});
		dialogDelete = customBuilder.create(DialogType.Common);
		dialogDelete.show();
	}

	/**
	 * Opens a numeric input dialog. A valid entry becomes the new alarm time and is sent straight
	 * away.
	 */
	private void setTime() {
		final TextView timeout = (TextView) findViewById(R.id.et_alarm_timeout_context);
		CustomAlertDialog.Builder customBuilder = new CustomAlertDialog.Builder(this);
		customBuilder.setTitle(R.string.text_setting_time);
		customBuilder.setPositiveButton(R.string.text_no, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		customBuilder.setNegativeButton(R.string.text_yes, new android.content.DialogInterface.OnClickListener() {
			private CustomAlertDialog.Builder customBuilderCancel;

			@Override
			public void onClick(DialogInterface dialog, int which) {
				customBuilderCancel = new CustomAlertDialog.Builder(SecurityItemInfo.this);
				// The input dialog is closed before the text is checked. On an error only the
				// message is shown, and unlike rename the input dialog is not reopened.
				dialogInput.dismiss();
				String setTimeout = customBuilder.getEditString();
				// isDigitsOnly is true for an empty string, so the empty check is also needed.
				// Since only digits pass, the accepted range is 0 to 32767. For example, "40000"
				// passes the digit check but fails isShortValue, so the error dialog is shown.
				if (!TextUtils.isDigitsOnly(setTimeout) || TextUtils.isEmpty(setTimeout) || !isShortValue(setTimeout)) {
					customBuilderCancel.setTitle(R.string.text_tip);
					customBuilderCancel.setMessage(R.string.text_input_num_error);
					customBuilderCancel.setPositiveButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialogCancel.dismiss();
						}
					});
					dialogCancel = customBuilderCancel.create(DialogType.Common);
					dialogCancel.show();
				} else {
					// The label shows the text as typed while the field stores the parsed number,
					// so "007" is displayed as "007" but iWarnTime becomes 7.
					timeout.setText(customBuilder.getEditString());
					iWarnTime = Integer.valueOf(customBuilder.getEditString()).shortValue();
					changeSecurityInfo();
				}
			}
		});
		dialogInput = customBuilder.create(DialogType.InputDialog);
		EditText edit = customBuilder.getEdit();
		// The number keyboard limits the input to digits. setMaxLines limits lines, not digits, so
		// the size limit comes only from isShortValue.
		edit.setInputType(InputType.TYPE_CLASS_NUMBER);
		edit.setMaxLines(4);
		// When the dialog appears, the soft keyboard is requested for its edit field.
		dialogInput.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				((InputMethodManager) (SecurityItemInfo.this)
						.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(customBuilder.getEdit(), InputMethodManager.SHOW_IMPLICIT);
			}
		});
		dialogInput.show();
	}

	/**
	 * Returns true when the text parses as a short value.
	 */
	private static boolean isShortValue(String s) {
		try {
			Short.parseShort(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Opens the rename dialog. Each rejected name shows a message, and its cancel button reopens
	 * the same input dialog.
	 */
	private void initDialog() {
		CustomAlertDialog.Builder customBuilder = new CustomAlertDialog.Builder(this);
		customBuilder.setTitle(R.string.tip);
		customBuilder.setMessage(R.string.text_change_device_name);
		customBuilder.setPositiveButton(R.string.text_no, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		customBuilder.setNegativeButton(R.string.text_yes, new android.content.DialogInterface.OnClickListener() {
			private CustomAlertDialog.Builder customBuilderCancel;

			@Override
			public void onClick(DialogInterface dialog, int which) {
				customBuilderCancel = new CustomAlertDialog.Builder(SecurityItemInfo.this);
				dialogInput.dismiss();
				if (customBuilder.getEditString() == null || customBuilder.getEditString().equals("")) {
					customBuilderCancel.setTitle(R.string.text_name_no_empty);
					customBuilderCancel.setPositiveButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialogCancel.dismiss();
							dialogInput.show();
						}
					});
					dialogCancel = customBuilderCancel.create(DialogType.Common);
					dialogCancel.show();
				} else if (customBuilder.getEditString().getBytes().length > 24) {
					customBuilderCancel.setMessage(R.string.text_number_limit);
					customBuilderCancel.setPositiveButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialogCancel.dismiss();
							dialogInput.show();
						}
					});
					dialogCancel = customBuilderCancel.create(DialogType.Common);
					dialogCancel.show();
				} else if (ByteUtil.Stringlength(customBuilder.getEditString()) > 24) {
					customBuilderCancel.setMessage(R.string.text_number_limit);
					customBuilderCancel.setPositiveButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialogCancel.dismiss();
							dialogInput.show();
						}
					});
					dialogCancel = customBuilderCancel.create(DialogType.Common);
					dialogCancel.show();
				} else {
					// The third-party rename resends the settings stored in the shared element,
					// not the fields, except phoneAlarmOpen, which comes from the field. The
					// activity closes only when the call returns 0; any other result leaves the
					// screen open with no message.
					if (securityType == SECURITY_TYPE_3THPARTY) {
						SecurityThirdDevInfo info = new SecurityThirdDevInfo(mSecurityData.securityThirdDevInfoEle.mThirdDevId,
								mSecurityData.securityThirdDevInfoEle.mThirdDevUid,
								mSecurityData.securityThirdDevInfoEle.mThirdDevType,
								customBuilder.getEditString(), mSecurityData.securityThirdDevInfoEle.mOnOff,
								mSecurityData.securityThirdDevInfoEle.mAppPush, mSecurityData.securityThirdDevInfoEle.mAlarmSoundeffect,
								mSecurityData.securityThirdDevInfoEle.mWechatPush, mSecurityData.securityThirdDevInfoEle.mOneKeyAlarmRelate,
								mSecurityData.securityThirdDevInfoEle.mSelfSoundSwitch, mSecurityData.securityThirdDevInfoEle.mGlobalSoundSwitch,
								mSecurityData.securityThirdDevInfoEle.mSecuritySoundTime, phoneAlarmOpen);
						if (mSecurityHandle.securityThirdDevChange(mSecurityData.mDevInfo.getDevId(), info) == 0) {
							finish();
						}
					} else if (securityType == SECURITY_TYPE_SYLAREX) {
						// Sylarex devices are renamed through the slave handle by id, not by
						// resending the full security info.
						ThinkerSlaveNameInfo info = new ThinkerSlaveNameInfo(mSecurityData.glSecurityDevInfoEle.mGlSecurityDevId,
								customBuilder.getEditString());
						// As with the third-party branch, the screen closes only when the name
						// change returns 0.
						if (mSlaveHandle.thinkerChangeName(mSecurityData.mDevInfo.getDevId(), info) == 0) {
							finish();
						}
					}
				}
			}
		});
		// Reassigning dialogInput here lets the error handlers above reopen this dialog.
		dialogInput = customBuilder.create(DialogType.InputDialog);
		dialogInput.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				((InputMethodManager) (SecurityItemInfo.this)
						.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(customBuilder.getEdit(), InputMethodManager.SHOW_IMPLICIT);
			}
		});
		dialogInput.show();
	}
}
