/*
 * Edits or creates a timer scene from a name, a time of day, a weekday mask and an on/off flag,
 * then sends it to the scene host. When the extras carry "change" true, the fields are filled from
 * the extras and confirm calls macroChange for the current room's macroId. Otherwise all days
 * start checked, and confirm calls macroAdd, shows a loading HUD and posts a 3-second timeout. A
 * receiver registered in onCreate handles the add or change acknowledgement, cancels the timeout
 * and finishes the screen. Week holds the weekday mask and timeEnd the chosen time in minutes;
 * both are packed into the GlMacroInfo.
 */
package com.sylarex.thinkernewview.Activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.SimpleHUD;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.ByteUtil;
import com.gl.GlMacroInfo;
import com.gl.GlMacroLinkAlarmType;
import com.gl.GlMacroType;

import java.util.Calendar;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class TimingSettingAty extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {

	private ViewBar topbar;

	// checkbox解析出来的周信息
	private int Week = 0;

	/**
	 * Each day field holds its own bit value while its box is checked and 0 otherwise; Week is
	 * their sum.
	 */
	private int MondayByte;
	private int TuesdayByte;
	private int WendyByte;
	private int ThursdayByte;
	private int FridayByte;
	private int SaturdayByte;
	private int SundayByte;
	private GlMacroInfo macroInfo;
	private EditText sceneEdit;
	private CheckBox Monday, Tuesday, Wendy, Thursday, Friday, Saturday, Sunday;
	/**
	 * True when editing an existing scene, read from the "change" extra; it picks macroChange over
	 * macroAdd on confirm.
	 */
	private Boolean changeFlag = false;
	private CheckBox messageCheckBox;
	private Boolean addSceneFlag = false;

	/**
	 * Minutes since midnight of the chosen time, e.g. 07:30 gives 450; the largest value, 1439,
	 * fits in a short.
	 */
	private short timeEnd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timingscene_set_clock);
		// Runs only when the main activity is open and the service exists; otherwise it relaunches
		// the app's launch activity and kills this process.
		if (MainActivity.mainIsOpen && GlobalVariable.mSmartService != null) {
			// findView attaches the checkbox listeners before the setChecked calls below, so those
			// calls already update Week.
			findView();
			Calendar cal = Calendar.getInstance();
			int hour = cal.get(Calendar.HOUR_OF_DAY);
			int minute = cal.get(Calendar.MINUTE);

			IntentFilter GlRemindFilter = new IntentFilter();
			GlRemindFilter.addAction("GL_NORMAL_ACTION_ADD");
			GlRemindFilter.addAction("GL_NORMAL_ACTION_CHANGE");
			registerReceiver(mBroadcastReceiver, GlRemindFilter);

			currentHour = hour;
			currentMinute = minute;

			final TextView currentTimeTv = findViewById(R.id.item_tv_time);
			messageCheckBox = findViewById(R.id.message);
			messageCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
					messageCheckBox.setChecked(b);
				}
			});


			// Hides the soft keyboard when the scroll area is touched down. Returning false
			// lets the scroll view handle the touch itself.
			findViewById(R.id.mScrollview).setOnTouchListener(new View.OnTouchListener() {

				private InputMethodManager manager;

				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					manager = ((InputMethodManager) TimingSettingAty.this.getSystemService(INPUT_METHOD_SERVICE));
					if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
						if (TimingSettingAty.this.getCurrentFocus() != null
								&& TimingSettingAty.this.getCurrentFocus().getWindowToken() != null) {
							manager.hideSoftInputFromWindow(TimingSettingAty.this.getCurrentFocus()
									.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						}
					}
					return false;
				}
			});

			// Shows the current clock time by default; an edit overwrites it with the "time"
			// extra.
			currentTimeTv.setText(String.format("%02d:%02d", currentHour, currentMinute));

			if (getIntent().getExtras() != null) {
				changeFlag = getIntent().getExtras().getBoolean("change");
				if (changeFlag) {
					currentTimeTv.setText(getIntent().getExtras().getString("time"));
					topbar.setRightText(R.string.text_confirm);
					String time = getIntent().getExtras().getString("time");
					// The "time" extra must be "HH:mm": chars 0-1 are the hour and 3-4 the minute,
					// so "08:05" gives 8 and 5; a shorter or non-numeric string throws.
					currentHour = Integer.valueOf(time.substring(0, 2));
					currentMinute = Integer.valueOf(time.substring(3, 5));
					topbar.setTitleText(R.string.text_edit_scene);
					String senceName = getIntent().getExtras().getString("sceneName");
					sceneEdit.setText(senceName);
					sceneEdit.setSelection(senceName.length());
					// A nonzero "Onoff" extra checks the message box, whose state becomes the
					// on/off byte on confirm.
					if (getIntent().getIntExtra("Onoff", 0) == 0) {
						messageCheckBox.setChecked(false);
					} else {
						messageCheckBox.setChecked(true);
					}
					// The "week" extra uses the same bit layout as Week, e.g. 0x41 checks Monday
					// and Sunday; each setChecked(true) fires onCheckedChanged, so Week ends up as
					// 65.
					int weedChange = getIntent().getExtras().getInt("week");
					// 星期天
					if ((weedChange & 0x40) == 0x40) {
						Sunday.setChecked(true);
					} else {
						Sunday.setChecked(false);
					}

					// 星期六
					if ((weedChange & 0x20) == 0x20) {
						Saturday.setChecked(true);
					} else {
						Saturday.setChecked(false);
					}
					// 星期五
					if ((weedChange & 0x10) == 0x10) {
						Friday.setChecked(true);
					} else {
						Friday.setChecked(false);
					}
					// 星期四
					if ((weedChange & 0x08) == 0x08) {
						Thursday.setChecked(true);
					} else {
						Thursday.setChecked(false);
					}
					// 星期三
					if ((weedChange & 0x04) == 0x04) {
						Wendy.setChecked(true);
					} else {
						Wendy.setChecked(false);
					}
					// 星期二
					if ((weedChange & 0x02) == 0x02) {
						Tuesday.setChecked(true);
					} else {
						Tuesday.setChecked(false);
					}
					// 星期一
					if ((weedChange & 0x01) == 0x01) {
						Monday.setChecked(true);
					} else {
						Monday.setChecked(false);
					}
				}
			}

			// A new scene defaults to every day, which through the listener makes Week 127.
			if (!changeFlag) {
				Monday.setChecked(true);
				Tuesday.setChecked(true);
				Wendy.setChecked(true);
				Thursday.setChecked(true);
				Friday.setChecked(true);
				Saturday.setChecked(true);
				Sunday.setChecked(true);
			}

			// Seeded here so that confirming without opening the picker sends the shown time, e.g.
			// 14:25 gives 865.
			timeEnd = (short) (currentHour * 60 + currentMinute);
		} else {
			Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}

	/**
	 * Binds the views and wires the time row to the picker dialog, the top bar's right action to
	 * validate-and-send, and all seven day boxes to onCheckedChanged.
	 */
	private void findView() {
		topbar = findViewById(R.id.timing_topbar);
		sceneEdit = findViewById(R.id.scene_name);
		RelativeLayout chooseTime = findViewById(R.id.item_choose_time);
		chooseTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createCustomDialog(TimingSettingAty.this, R.style.CustomDialogNewEx);
			}
		});
		topbar.setRightClick(new ViewBar.RightListener() {
			@Override
			public void rightClick() {
				String sceneName = sceneEdit.getText().toString();
				Boolean nameFlag = TextUtils.isEmpty(sceneName);
				// An empty name, or one whose ByteUtil.Stringlength exceeds 24, shows a message
				// and sends nothing.
				if (nameFlag) {
					SimpleHUD.showInfoMessage(TimingSettingAty.this,
							getResources().getString(R.string.text_scene_no_empty), false);
					return;
				}
				if (ByteUtil.Stringlength(sceneName) > 24) {
					SimpleHUD.showInfoMessage(TimingSettingAty.this,
							getResources().getString(R.string.text_number_limit), false);
					return;
				}
				int checked = 0;
				if (messageCheckBox.isChecked()) {
					checked = 1;
				}
				if (changeFlag) {
					// Editing reuses the current room's macroId and posts no timeout, so only the
					// change broadcast ends this path.
					macroInfo = new GlMacroInfo(GlobalVariable.mCurrentRoomInfo.macroId, (byte) 1,
							GlMacroType.GL_MACRO_TIMER, sceneName, (byte) checked, (byte) 1, timeEnd,
							(byte) Week, GlMacroLinkAlarmType.UNLINK, (byte) 0);
					GlobalVariable.mMacroHandle.macroChange(GlobalVariable.mSceneHost.getDevId(), macroInfo);
				} else {
					addSceneFlag = true;
					// Adding passes 1 in the place where editing passes macroId; the real id comes
					// back in the add acknowledgement.
					macroInfo = new GlMacroInfo((byte) 1, (byte) 1, GlMacroType.GL_MACRO_TIMER, sceneName,
							(byte) checked, (byte) 1, timeEnd, (byte) Week, GlMacroLinkAlarmType.UNLINK, (byte) 0);
					GlobalVariable.mMacroHandle.macroAdd(GlobalVariable.mSceneHost.getDevId(), macroInfo);
					// The shared flag and room name are set before any reply arrives, so they stay
					// set even if the add fails or times out.
					GlobalVariable.SceneFlg = 1;
					GlobalVariable.mCurrentRoomInfo.sceneName = sceneName;
					SimpleHUD.showLoadingMessage(TimingSettingAty.this,
							getResources().getString(R.string.text_requesting), true);
					// The timeout fires after 3000 ms unless the receiver removes it on an
					// acknowledgement.
					handler.postDelayed(runnable, 3000);
				}
			}
		});
		Monday = findViewById(R.id.Monday);
		Tuesday = findViewById(R.id.Tuesday);
		Wendy = findViewById(R.id.Wendy);
		Thursday = findViewById(R.id.Thursday);
		Friday = findViewById(R.id.Friday);
		Saturday = findViewById(R.id.Saturday);
		Sunday = findViewById(R.id.Sunday);
		Monday.setOnCheckedChangeListener(this);
		Wendy.setOnCheckedChangeListener(this);
		Tuesday.setOnCheckedChangeListener(this);
		Thursday.setOnCheckedChangeListener(this);
		Friday.setOnCheckedChangeListener(this);
		Saturday.setOnCheckedChangeListener(this);
		Sunday.setOnCheckedChangeListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * Reads the outcome from GlobalVariable.mMacroCallBack instead of the intent, and finishes the
	 * screen after any action it receives, including a reply from another host.
	 */
	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent arg1) {
			String action = arg1.getAction();
			Intent intent = new Intent();
			intent.setClass(TimingSettingAty.this, CommonAddExecuteAty.class);
			if (action.equals("GL_NORMAL_ACTION_ADD")) {
				switch (GlobalVariable.mMacroCallBack.glMacroActAckInfo.mAckState) {
					case OK:// 添加场景成功
					{
						// 如果是当前智能主机发送来的应答
						if (GlobalVariable.mMacroCallBack.devId == GlobalVariable.mSceneHost.getDevId()) {
							handler.removeCallbacks(runnable);
							SimpleHUD.showSuccessMessage(TimingSettingAty.this,
									getResources().getString(R.string.text_add_scene_success), false);
							// Stores the id from the acknowledgement on the current room before
							// opening CommonAddExecuteAty with request code 52.
							GlobalVariable.mCurrentRoomInfo.macroId = GlobalVariable.mMacroCallBack.glMacroActAckInfo
									.getMacroId();
							startActivityForResult(intent, 52);
						}
					}
					break;
					// Unlike the OK case, the full and error replies are not filtered by device
					// id.
					case RUNNING_OR_FULL:// 场景已满
					{
						handler.removeCallbacks(runnable);
						SimpleHUD.showErrorMessage(TimingSettingAty.this,
								getResources().getString(R.string.text_scene_full), false);
					}
					break;
					case ERR:// 添加场景失败
					{
						handler.removeCallbacks(runnable);
						SimpleHUD.showErrorMessage(TimingSettingAty.this,
								getResources().getString(R.string.text_add_scene_fail), true);
					}
					break;
					default:
						break;
				}
			}
			if (action.equals("GL_NORMAL_ACTION_CHANGE")) {
				if (GlobalVariable.mMacroCallBack.devId == GlobalVariable.mSceneHost.getDevId()) {
					handler.removeCallbacks(runnable);
					// Returns result 5 with the edited name under "name" so the caller can update
					// its display.
					Intent intents = new Intent();
					intents.putExtra("name", sceneEdit.getText().toString());
					TimingSettingAty.this.setResult(5, intents);
					SimpleHUD.showSuccessMessage(TimingSettingAty.this,
							getResources().getString(R.string.text_scene_change_success), true);
				}
			}
			TimingSettingAty.this.finish();
		}
	};

	/**
	 * Sets the toggled box's bit or 0, then sums all seven; since the bits are distinct the sum
	 * equals a bitwise OR, so Tuesday, Thursday and Saturday give 2 + 8 + 32 = 42.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
			case R.id.Monday: {// 第0位--表示周一
				if (isChecked) {
					MondayByte = 1;
				} else {
					MondayByte = 0;
				}
			}
			break;
			case R.id.Tuesday: {// 第1位--表示周二
				if (isChecked) {
					TuesdayByte = 2;
				} else {
					TuesdayByte = 0;
				}
			}
			break;
			case R.id.Wendy: {// 第2位--表示周三
				if (isChecked) {
					WendyByte = 4;
				} else {
					WendyByte = 0;
				}
			}
			break;
			case R.id.Thursday: {// 第3位--表示周四
				if (isChecked) {
					ThursdayByte = 8;
				} else {
					ThursdayByte = 0;
				}
			}
			break;
			case R.id.Friday: {// 第4位--表示周五
				if (isChecked) {
					FridayByte = 16;
				} else {
					FridayByte = 0;
				}
			}
			break;
			case R.id.Saturday: {// 第5位--表示周六
				if (isChecked) {
					SaturdayByte = 32;
				} else {
					SaturdayByte = 0;
				}
			}
			break;
			case R.id.Sunday: {// 第6位--表示周日
				if (isChecked) {
					SundayByte = 64;
				} else {
					SundayByte = 0;
				}
			}
			break;
		}
		Week = MondayByte + TuesdayByte + WendyByte + ThursdayByte + FridayByte + SaturdayByte + SundayByte;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 4 from a started activity is passed up as result 5 and closes this
		// screen too.
		if (resultCode == 4) {
			setResult(5);
			finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * The time shown in the label, set from the clock, the "time" extra or the picker's OK button.
	 */
	int currentHour, currentMinute;

	/**
	 * The hour wheel runs 0-23 and the minute wheel 0-59 in two digits, both cyclic; they start at
	 * the current clock time, not the time already chosen.
	 */
	public Dialog createCustomDialog(Context context, int style) {
		final Dialog customDialog;
		LinearLayout timeLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.custom_dialogex_layout, null);
		customDialog = new Dialog(context, style);
		LinearLayout timing = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.custom_timing_layout, null);
		timeLayout.addView(timing);
		final WheelView hours = (WheelView) timing.findViewById(R.id.hour);
		hours.setViewAdapter(new NumericWheelAdapter(this, 0, 23));
		hours.setCyclic(true);
		hours.setBackgroundColor(this.getResources().getColor(android.R.color.transparent));

		final WheelView mins = (WheelView) timing.findViewById(R.id.minute);
		mins.setViewAdapter(new NumericWheelAdapter(this, 0, 59, "%02d"));
		mins.setCyclic(true);
		mins.setBackgroundColor(this.getResources().getColor(android.R.color.transparent));

		Calendar cal = Calendar.getInstance();
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		hours.setCurrentItem(hour);
		mins.setCurrentItem(minute);

		OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
			}
		};
		hours.addChangingListener(wheelListener);
		mins.addChangingListener(wheelListener);

		OnWheelClickedListener click = new OnWheelClickedListener() {
			// Tapping an item scrolls that wheel to it with animation.
			public void onItemClicked(WheelView wheel, int itemIndex) {
				wheel.setCurrentItem(itemIndex, true);
			}
		};
		hours.addClickingListener(click);
		mins.addClickingListener(click);

		TextView okBtn = (TextView) timing.findViewById(R.id.settime_ok);
		TextView cancleBtn = (TextView) timing.findViewById(R.id.settime_cancle);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Wheel indexes equal the values because both adapters start at 0; 09:05 sets
				// timeEnd to 545.
				int currentHour = hours.getCurrentItem();
				int currentMinute = mins.getCurrentItem();
				TextView currentTimeTv = (TextView) findViewById(R.id.item_tv_time);
				currentTimeTv.setText(String.format("%02d:%02d", currentHour, currentMinute));
				TimingSettingAty.this.currentHour = currentHour;
				TimingSettingAty.this.currentMinute = currentMinute;
				timeEnd = (short) (currentHour * 60 + currentMinute);
				customDialog.dismiss();
			}
		});

		cancleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.dismiss();
			}
		});
		Window dialogWindow = customDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = -1000;
		// Anchors the dialog to the bottom of the screen; the large minimum width makes the layout
		// as wide as the dialog allows.
		lp.gravity = Gravity.BOTTOM;
		timeLayout.setMinimumWidth(10000);

		customDialog.onWindowAttributesChanged(lp);
		customDialog.setCanceledOnTouchOutside(true);
		customDialog.setCancelable(true);
		customDialog.setContentView(timeLayout);
		// 避免添加到已经退出的页面导致崩溃
		if (context instanceof AppCompatActivity) {
			AppCompatActivity activity = (AppCompatActivity) context;
			if (!activity.isFinishing()) {
				customDialog.show();
			}
		}
		return customDialog;
	}

	/**
	 * Created with the activity on the UI thread, so the timeout runnable runs there and can show
	 * the HUD.
	 */
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			SimpleHUD.showErrorMessage(TimingSettingAty.this,
					getResources().getString(R.string.text_request_time_out), true);
		}
	};

}
