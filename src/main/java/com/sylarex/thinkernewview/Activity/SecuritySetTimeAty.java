/*
 * Edits one period of a timed arm schedule for the current security host: the day period or the
 * night period, chosen by whether the launching intent's action is "IsDay". onCreate reads both
 * periods' start and end times (minutes after midnight), their enabled flags, a weekday bitmask
 * and an enable flag from the extras. It then fills the screen and asks the host for its timing
 * state. Times are picked in a bottom wheel dialog, and weekdays through check boxes whose
 * callbacks rebuild mWeek. The top bar's right button validates and sends the values; the
 * broadcast receiver closes the screen on the reply, while a five second runnable reports a
 * timeout.
 */
package com.sylarex.thinkernewview.Activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.SimpleHUD;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.GlTimingArmInfo;
import com.gl.GlTimingArmTimeType;
import com.gl.GlTimingSecurityType;

import java.util.Calendar;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class SecuritySetTimeAty extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {
	/**
	 * Tells the dialog's confirm button which text view and field to overwrite; the two time click
	 * handlers set it together with timeType.
	 */
	private boolean isStartTime;
	private TextView mEndTime;
	private TextView mStartTime;
	/**
	 * Start and end of the period being edited, in minutes after midnight; values from the wheel
	 * dialog lie between 0 and 1439, e.g. 21:30 is stored as 1290.
	 */
	private Short startTimeShort = (short) 0;
	private Short endTimeShort = (short) 0;
	private int mWeek;
	/**
	 * Times of both periods as received in the extras; the opposite period's pair is used only by
	 * the overlap checks on save.
	 */
	private short dayStartTime;
	private short dayEndTime;
	private short nightStartTime;
	private short nightEndTime;
	private final int START_TIME = 0;
	private final int END_TIME = 1;
	private int timeType;//0为开始时间，1为截止时间
	private CheckBox switchBtn;
	/**
	 * Whether the day and night periods are enabled, from the extras; the opposite period's flag
	 * decides whether the overlap check runs.
	 */
	private boolean isDayEable;
	private boolean isNightEable;
	private CheckBox Monday;
	private CheckBox Tuesday;
	private CheckBox Wendy;
	private CheckBox Thursday;
	private CheckBox Friday;
	private CheckBox Saturday;
	private CheckBox Sunday;
	/**
	 * Each holds its weekday's bit value while the box is checked and 0 otherwise; mWeek is their
	 * sum, from Monday 1 up to Sunday 64.
	 */
	private int MondayByte;
	private int TuesdayByte;
	private int WendyByte;
	private int ThursdayByte;
	private int FridayByte;
	private int SaturdayByte;
	private int SundayByte;
	/**
	 * Arm or disarm type sent with the schedule; it follows the enable switch.
	 */
	private GlTimingSecurityType isOpen;
	/**
	 * Becomes true only once a save has passed validation and been sent, so the receiver ignores
	 * responses that arrive earlier.
	 */
	private boolean isRight;
	private GlTimingArmTimeType glTimingArmTimeType;
	protected GlTimingArmInfo timingArmInfo;
	private TextView textDayTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.security_set_time);

		// The receiver stays registered until onDestroy and waits for the host's answer to the set
		// request.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("onGlTimingArmActResponse");
		registerReceiver(mBroadcastReceiver, intentFilter);

		ViewBar topBar = (ViewBar)findViewById(R.id.timing_topbar);

		switchBtn = (CheckBox)findViewById(R.id.swicht_btn);
		mStartTime = (TextView) findViewById(R.id.startTimeTV);
		mEndTime = (TextView) findViewById(R.id.endTimeTV);
		textDayTime = (TextView) findViewById(R.id.text_day_time);
		// The check boxes must be looked up here, before isEable or initWeek use those fields.
		weekDay();
		isRight = false;

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		((CheckBox) this.findViewById(R.id.swicht_btn)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				((CheckBox) findViewById(R.id.swicht_btn)).setChecked(isChecked);
				isEable(isChecked);
				if (isChecked) {
					isOpen = GlTimingSecurityType.SECURITY_ARM;
				} else {
					isOpen = GlTimingSecurityType.SECURITY_DISARM;
				}
			}
		});
		//判断是白天还是夜晚，初始化界面数据
		if (getIntent().getAction().equals("IsDay")) {//白天
			// The chosen period's times become the editable start and end; both periods' values
			// are kept for the overlap checks.
			dayStartTime = bundle.getShort("dayStartTime");
			dayEndTime = bundle.getShort("dayEndTime");
			nightStartTime = bundle.getShort("nightStartTime");
			nightEndTime = bundle.getShort("nightEndTime");
			startTimeShort = dayStartTime;
			endTimeShort = dayEndTime;
			mStartTime.setText(time(dayStartTime));
			mEndTime.setText(time(dayEndTime));
			topBar.setTitleText(R.string.text_is_day);
			textDayTime.setText(R.string.text_is_day);
			// Requests the host's current day timing state; the request is sent twice in a row, as
			// in the night branch.
			GlobalVariable.mSecurityHandle.glTimingArmCheck(
					GlobalVariable.mSecurityData.mDevInfo.getDevId(), GlTimingArmTimeType.GL_TIME_DAY);
			GlobalVariable.mSecurityHandle.glTimingArmCheck(
					GlobalVariable.mSecurityData.mDevInfo.getDevId(), GlTimingArmTimeType.GL_TIME_DAY);
			findViewById(R.id.icon).setBackgroundResource(R.drawable.daytime_icon);
		} else {//夜晚
			topBar.setTitleText(R.string.text_is_night);
			textDayTime.setText(R.string.text_is_night);
			GlobalVariable.mSecurityHandle.glTimingArmCheck(
					GlobalVariable.mSecurityData.mDevInfo.getDevId(), GlTimingArmTimeType.GL_TIME_NIGHT);
			GlobalVariable.mSecurityHandle.glTimingArmCheck(
					GlobalVariable.mSecurityData.mDevInfo.getDevId(), GlTimingArmTimeType.GL_TIME_NIGHT);
			nightStartTime = bundle.getShort("nightStartTime");
			nightEndTime = bundle.getShort("nightEndTime");
			dayStartTime = bundle.getShort("dayStartTime");
			dayEndTime = bundle.getShort("dayEndTime");
			startTimeShort = nightStartTime;
			endTimeShort = nightEndTime;
			mStartTime.setText(time(nightStartTime));
			mEndTime.setText(time(nightEndTime));
			findViewById(R.id.icon).setBackgroundResource(R.drawable.night_icon);
		}
		isDayEable = bundle.getBoolean("isDayEable");
		isNightEable = bundle.getBoolean("isNightEable");
		// initWeek sets the weekday boxes, whose change callbacks rebuild mWeek, and checks the
		// switch on the way.
		initWeek(bundle.getInt("week"));
		// This call overrides the switch state left by initWeek; isOpen is then set directly to
		// match the switch.
		isEable(bundle.getBoolean("eable"));
		if (bundle.getBoolean("eable")) {
			isOpen = GlTimingSecurityType.SECURITY_ARM;
		} else {
			isOpen = GlTimingSecurityType.SECURITY_DISARM;
		}
		//选择时间
		findViewById(R.id.startTimeTV).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag and timeType tell the dialog which value to preload and which field to
				// overwrite on confirm.
				isStartTime = true;
				timeType = START_TIME;
				createCustomDialog(SecuritySetTimeAty.this,
						R.style.CustomDialogNewEx);
			}
		});
		findViewById(R.id.endTimeTV).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isStartTime = false;
				timeType = END_TIME;
				createCustomDialog(SecuritySetTimeAty.this,
						R.style.CustomDialogNewEx);
			}
		});


		((ViewBar)findViewById(R.id.timing_topbar)).setRightClick(new ViewBar.RightListener() {
			@Override
			public void rightClick() {
				// Checks run in order; each failure shows a message and returns without sending
				// anything.
				if (GlobalVariable.mSecurityData.mDevInfo==null) {
					Toast.makeText(SecuritySetTimeAty.this,R.string.text_no_find_host, Toast.LENGTH_SHORT).show();
					return;
				}
				// mWeek is 0 when no weekday box is checked.
				if (mWeek==0) {
					SimpleHUD.showErrorMessage(SecuritySetTimeAty.this, getString(R.string.text_week_is_not_zero), false);
					return;
				}
				if (getIntent().getAction().equals("IsDay")) {
					// Only the day period must start before it ends; e.g. 480 to 480 is rejected.
					// No ordering check runs for night times, so a night start of 1320 with an end
					// of 360 passes this step.
					if (startTimeShort >= endTimeShort) {
						SimpleHUD.showErrorMessage(SecuritySetTimeAty.this,
								getResources().getString(R.string.text_security_time_e1), false);
						return;
					}
				}

				if (getIntent().getAction().equals("IsDay")) {
					glTimingArmTimeType = GlTimingArmTimeType.GL_TIME_DAY;
					// Overlap with the night period is checked only when that period is enabled
					// and this one is switched on. e2 covers a start inside the night range or a
					// night start strictly inside this range; e3 covers an end inside the night
					// range. Example: with night 1200–1380 and day 1000–1250, 1200 lies between
					// 1000 and 1250, so e2 is shown.
					if (isNightEable && switchBtn.isChecked()) {
						if ((nightStartTime <= startTimeShort && startTimeShort <= nightEndTime)
								|| (startTimeShort < nightStartTime && nightStartTime < endTimeShort)) {
							SimpleHUD.showErrorMessage(SecuritySetTimeAty.this,
									getResources()
									.getString(R.string.text_security_time_e2), false);
							return;
						} else if (nightStartTime <= endTimeShort && endTimeShort <= nightEndTime) {
							SimpleHUD.showErrorMessage(SecuritySetTimeAty.this,
									getResources().getString(R.string.text_security_time_e3), false);
							return;
						}
					}
				} else {
					glTimingArmTimeType = GlTimingArmTimeType.GL_TIME_NIGHT;
					// Same test as for the day period, with the day range as the one to avoid,
					// reporting e4 and e5.
					if (isDayEable && switchBtn.isChecked()) {
						if ((dayStartTime <= startTimeShort && startTimeShort <= dayEndTime)
								|| (startTimeShort < dayStartTime && dayStartTime < endTimeShort)) {
							SimpleHUD.showErrorMessage(SecuritySetTimeAty.this,
									getResources()
									.getString(R.string.text_security_time_e4), false);
							return;
						} else if (dayStartTime <= endTimeShort && endTimeShort <= dayEndTime) {
							SimpleHUD.showErrorMessage(SecuritySetTimeAty.this,
									getResources().getString(R.string.text_security_time_e5), false);
							return;
						}
					}
				}
				// Set before the request so the receiver treats the next response as the answer to
				// this save.
				isRight = true;
				// mWeek is at most 127 (all seven bits set), so the byte cast keeps its value.
				SecuritySetTimeAty.this.timingArmInfo = new GlTimingArmInfo(
						glTimingArmTimeType, ((CheckBox) findViewById(R.id.swicht_btn)).isChecked(), isOpen,
						startTimeShort, endTimeShort, (byte) mWeek);
				GlobalVariable.mSecurityHandle.glTimingArmSet(
						GlobalVariable.mSecurityData.mDevInfo.getDevId(), timingArmInfo);
				// After 5000 ms the timeout only shows a message; the receiver removes it if the
				// answer arrives first.
				handler.postDelayed(runnable, 1000 * 5);
				SimpleHUD.showLoadingMessage(SecuritySetTimeAty.this,
						getResources().getString(R.string.text_requesting), false);
			}
		});
	}

	/**
	 * Builds a bottom-anchored dialog with an hour wheel (0–23) and a minute wheel (0–59, two
	 * digits), preloaded with the value selected by timeType. Confirm writes the picked time into
	 * the start or end text and field, according to isStartTime; cancel and touches outside only
	 * close it. The dialog is shown only when the context is an AppCompatActivity that is not
	 * finishing, but it is returned in every case.
	 */
	public Dialog createCustomDialog(Context context, int styleId) {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.custom_dialogex_layout, null);
		final Dialog dialog = new Dialog(context, styleId);
		View view = LayoutInflater.from(context).inflate(R.layout.custom_timing_layout, null);
		layout.addView(view);
		final WheelView hours = (WheelView) view.findViewById(R.id.hour);
		NumericWheelAdapter hourAdapter = new NumericWheelAdapter(this, 0, 23);
		hours.setViewAdapter(hourAdapter);
		hours.setCyclic(true);
		hours.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		final WheelView mins = (WheelView) view.findViewById(R.id.minute);
		NumericWheelAdapter minAdapter = new NumericWheelAdapter(this, 0, 59, "%02d");
		mins.setViewAdapter(minAdapter);
		mins.setCyclic(true);
		mins.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		// The current time is only a fallback; it is replaced below whenever timeType is
		// START_TIME or END_TIME.
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		//判断是白天还是晚上
		if (getIntent().getAction().equals("IsDay")) {
			if (timeType == START_TIME) {
				// Splits minutes after midnight, e.g. 1290 gives hour 21 and min 30; wheel indexes
				// equal the values because both adapters start at 0.
				hour = startTimeShort / 60;
				min = startTimeShort - hour * 60;
			} else if (timeType == END_TIME) {
				hour = endTimeShort / 60;
				min = endTimeShort - hour * 60;
			}
		} else {
			if (timeType == START_TIME) {
				hour = startTimeShort / 60;
				min = startTimeShort - hour * 60;
			} else if (timeType == END_TIME) {
				hour = endTimeShort / 60;
				min = endTimeShort - hour * 60;
			}
		}
		hours.setCurrentItem(hour);
		mins.setCurrentItem(min);

		OnWheelChangedListener l = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
			}
		};

		hours.addChangingListener(l);
		mins.addChangingListener(l);

		OnWheelClickedListener clickListener = new OnWheelClickedListener() {
			@Override
			public void onItemClicked(WheelView wheel, int itemIndex) {
				// Tapping an item scrolls the wheel to it with animation.
				wheel.setCurrentItem(itemIndex, true);
			}
		};

		hours.addClickingListener(clickListener);
		mins.addClickingListener(clickListener);

		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {

			}

		};

		hours.addScrollingListener(scrollListener);
		mins.addScrollingListener(scrollListener);

		TextView sure = (TextView) view.findViewById(R.id.settime_ok);
		TextView cancle = (TextView) view.findViewById(R.id.settime_cancle);

		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int curHour = hours.getCurrentItem();
				int curMin = mins.getCurrentItem();
				// E.g. hour 7 and minute 5 show "07:05" and store 425.
				String time = String.format("%02d:%02d", curHour, curMin);
				if (isStartTime) {
					mStartTime.setText(time);
					startTimeShort = (short) (curHour * 60 + curMin);
				} else {
					mEndTime.setText(time);
					endTimeShort = (short) (curHour * 60 + curMin);
				}
				dialog.dismiss();
			}
		});

		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0; // 新位置X坐标
		lp.y = -1000; // 新位置Y坐标
		lp.gravity = Gravity.BOTTOM;
		layout.setMinimumWidth(10000);
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.setContentView(layout);
		if (context instanceof AppCompatActivity) {
			if (!((AppCompatActivity) context).isFinishing()) {
				dialog.show();
			}
		}
		return dialog;
	}

	/**
	 * Acts on the host's timing response only after a save has been sent: it cancels the pending
	 * timeout, hides the loading message, confirms success and finishes the screen.
	 */
	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("onGlTimingArmActResponse")) {
				if (isRight) {
					handler.removeCallbacks(runnable);
					SimpleHUD.dismiss();
					Toast.makeText(SecuritySetTimeAty.this, R.string.text_operate_success,
							Toast.LENGTH_SHORT).show();
					SecuritySetTimeAty.this.finish();
				}
			}
		}
	};

	/**
	 * Created with the activity, so it posts to the thread that builds the activity; used only for
	 * the save timeout.
	 */
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			SimpleHUD.showInfoMessage(SecuritySetTimeAty.this, getResources().getString(R.string.text_request_time_out), false);
		}
	};

	@Override
	protected void onDestroy() {
		// Unregistering matches the registration in onCreate, and removing the runnable stops a
		// late timeout message once the screen is gone.
		unregisterReceiver(mBroadcastReceiver);
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	/**
	 * 当选择白天、晚上时设置星期、开始时间、截止时间的可选择状态
	 *
	 * @param isEable true或者false
	 */
	private void isEable(boolean isEable) {
		((CheckBox) findViewById(R.id.swicht_btn)).setChecked(isEable);
		// The weekday boxes and both time fields are enabled or disabled together with the switch,
		// which is set first and fires its listener only if its state changes.
		Monday.setEnabled(isEable);
		Wendy.setEnabled(isEable);
		Tuesday.setEnabled(isEable);
		Thursday.setEnabled(isEable);
		Friday.setEnabled(isEable);
		Saturday.setEnabled(isEable);
		Sunday.setEnabled(isEable);
		reSetBackground(isEable);
		findViewById(R.id.startTimeTV).setEnabled(isEable);
		findViewById(R.id.endTimeTV).setEnabled(isEable);
	}

	/**
	 * When disabled, the plain background replaces the selector, so the boxes look inactive.
	 */
	private void reSetBackground(boolean isEable) {
		if (isEable) {
			Monday.setBackgroundDrawable(getResources().getDrawable(R.drawable.week_selector));
			Wendy.setBackgroundDrawable(getResources().getDrawable(R.drawable.week_selector));
			Tuesday.setBackgroundDrawable(getResources().getDrawable(R.drawable.week_selector));
			Thursday.setBackgroundDrawable(getResources().getDrawable(R.drawable.week_selector));
			Friday.setBackgroundDrawable(getResources().getDrawable(R.drawable.week_selector));
			Saturday.setBackgroundDrawable(getResources().getDrawable(R.drawable.week_selector));
			Sunday.setBackgroundDrawable(getResources().getDrawable(R.drawable.week_selector));
		} else {
			Monday.setBackgroundDrawable(getResources().getDrawable(R.drawable.week_normal));
			Wendy.setBackgroundDrawable(getResources().getDrawable(R.drawable.week_normal));
			Tuesday.setBackgroundDrawable(getResources().getDrawable(R.drawable.week_normal));
			Thursday.setBackgroundDrawable(getResources().getDrawable(R.drawable.week_normal));
			Friday.setBackgroundDrawable(getResources().getDrawable(R.drawable.week_normal));
			Saturday.setBackgroundDrawable(getResources().getDrawable(R.drawable.week_normal));
			Sunday.setBackgroundDrawable(getResources().getDrawable(R.drawable.week_normal));
		}
	}

	/**
	 * 初始化星期警界面
	 */
	private void weekDay() {
		// The activity itself is the change listener, so every box feeds onCheckedChanged and
		// mWeek.
		Monday = (CheckBox) findViewById(R.id.Monday);
		Tuesday = (CheckBox) findViewById(R.id.Tuesday);
		Wendy = (CheckBox) findViewById(R.id.Wendy);
		Thursday = (CheckBox) findViewById(R.id.Thursday);
		Friday = (CheckBox) findViewById(R.id.Friday);
		Saturday = (CheckBox) findViewById(R.id.Saturday);
		Sunday = (CheckBox) findViewById(R.id.Sunday);

		Monday.setOnCheckedChangeListener(this);
		Wendy.setOnCheckedChangeListener(this);
		Tuesday.setOnCheckedChangeListener(this);
		Thursday.setOnCheckedChangeListener(this);
		Friday.setOnCheckedChangeListener(this);
		Saturday.setOnCheckedChangeListener(this);
		Sunday.setOnCheckedChangeListener(this);
	}

	/**
	 * 初始化星期几，依据星期计算
	 */
	private void initWeek(int week) {
		// Enables everything before setting the boxes, which also checks the switch. Each bit of
		// week maps to a day: 0x01 Monday, 0x02 Tuesday, 0x04 Wendy, 0x08 Thursday, 0x10 Friday,
		// 0x20 Saturday, 0x40 Sunday; e.g. 21 checks Monday, Wendy and Friday.
		isEable(true);
		if ((week & 0x40) == 64) {
			Sunday.setChecked(true);
		} else {
			Sunday.setChecked(false);
		}
		if ((week & 0x20) == 32) {
			Saturday.setChecked(true);
		} else {
			Saturday.setChecked(false);
		}
		if ((week & 0x10) == 16) {
			Friday.setChecked(true);
		} else {
			Friday.setChecked(false);
		}
		if ((week & 0x08) == 8) {
			Thursday.setChecked(true);
		} else {
			Thursday.setChecked(false);
		}
		if ((week & 0x04) == 4) {
			Wendy.setChecked(true);
		} else {
			Wendy.setChecked(false);
		}
		if ((week & 0x02) == 2) {
			Tuesday.setChecked(true);
		} else {
			Tuesday.setChecked(false);
		}
		if ((week & 0x01) == 1) {
			Monday.setChecked(true);
		} else {
			Monday.setChecked(false);
		}
		// The switch is checked at this point, so this call leaves the boxes enabled; onCreate
		// sets the final state afterwards.
		isEable(switchBtn.isChecked());
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Updates only the changed box's bit field, then sums all seven, e.g. Monday, Wendy and
		// Friday give 1 + 4 + 16 = 21. A field changes only when its box's checked state actually
		// changes.
		switch (buttonView.getId()) {
			case R.id.Monday:
				if (isChecked) {
					MondayByte = 1;
				} else {
					MondayByte = 0;
				}
				break;
			case R.id.Tuesday:
				if (isChecked) {
					TuesdayByte = 2;
				} else {
					TuesdayByte = 0;
				}
				break;
			case R.id.Wendy:
				if (isChecked) {
					WendyByte = 4;
				} else {
					WendyByte = 0;
				}
				break;
			case R.id.Thursday:
				if (isChecked) {
					ThursdayByte = 8;
				} else {
					ThursdayByte = 0;
				}
				break;
			case R.id.Friday:
				if (isChecked) {
					FridayByte = 16;
				} else {
					FridayByte = 0;
				}
				break;
			case R.id.Saturday:
				if (isChecked) {
					SaturdayByte = 32;
				} else {
					SaturdayByte = 0;
				}
				break;
			case R.id.Sunday:
				if (isChecked) {
					SundayByte = 64;
				} else {
					SundayByte = 0;
				}
				break;
			default:
				break;
		}
		mWeek = MondayByte + TuesdayByte + WendyByte + ThursdayByte + FridayByte + SaturdayByte
				+ SundayByte;

	}

	/**
	 * Formats minutes after midnight as zero-padded hours and minutes, e.g. 545 gives "09:05" and
	 * 1290 gives "21:30".
	 */
	private String time(int min) {
		int h = min / 60;
		int m = min % 60;
		if (h < 10) {
			if (m < 10) {
				return "0" + h + ":" + "0" + m;
			} else {
				return "0" + h + ":" + m;
			}
		} else {
			if (m < 10) {
				return h + ":" + "0" + m;
			} else {
				return h + ":" + m;
			}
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
}
