/*
 * Lets the user pick one entry from a list of third-party security devices as a linkage-scene
 * condition, plus the weekdays and time window it applies to. onCreate requests the list from
 * GlobalVariable.mSecurityHandle. The broadcast receiver then copies GlobalVariable.mSecurityData
 * into mDatas, clears the selection flags and rebuilds the adapter. A row click writes the chosen
 * entry into the shared GlobalVariable.mLinkSceneData. The weekday boxes keep a bitmask in Week,
 * and the two time labels open a wheel dialog. The top-bar right click returns everything in
 * bundle with result code 70.
 */
package com.sylarex.thinkernewview.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinernewview.router.data.AlarmData;
import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.SimpleHUD;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.GlCompareType;
import com.gl.GlLinkageTriggerType;
import com.gl.SecurityThirdDevInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class LinkScneThirdDevChooseAty extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {

	/**
	 * Replaced with a new instance on every list broadcast, so it is null until the first response
	 * arrives.
	 */
	CommonAdapter<SecurityThirdDevInfo> mAdapter;
	/**
	 * Rows shown by the list. Row positions index into this list and into mapFlag.
	 */
	private List<SecurityThirdDevInfo> mDatas = new ArrayList<>();
	ListView mListView;
	int[] conditionName = {R.string.text_humidity, R.string.text_temperature};
	private ViewBar topbar;
	final int LINKAGE_TRIGGER_TYPE_HUMIDITY = 0;
	final int LINKAGE_TRIGGER_TYPE_TEMPERATURE = 1;
	TextView startTime;
	TextView endTime;
	/**
	 * Last time text confirmed in the wheel dialog, formatted as HH:mm.
	 */
	String timeStr;
	/**
	 * currentHour and currentMinute hold the last confirmed wheel selection; initView starts them
	 * at 23:59.
	 */
	int currentHour;
	int currentMinute;
	/**
	 * True while the dialog edits startTime and false while it edits endTime. The click listeners
	 * set it, and confirming the dialog flips it.
	 */
	private boolean TimeFlag;
	public AlarmData alarmData = new AlarmData();
	private String roomName;

	/**
	 * Each day field holds either its own weekday bit or 0; onCheckedChanged keeps them in step
	 * with the checkboxes.
	 */
	private int MondayByte;
	private int TuesdayByte;
	private int WendyByte;
	private int ThursdayByte;
	private int FridayByte;
	private int SaturdayByte;
	private int SundayByte;
	/**
	 * Sum of the seven day fields. It is 0 only when no day is checked, which blocks confirmation.
	 */
	private int Week;
	/**
	 * Collects Week, devName, startTime, endTime and the "third" marker over the screen's
	 * lifetime, and is returned as the result extras.
	 */
	private Bundle bundle = new Bundle();
	private Handler handler = new Handler();
	private CheckBox Monday;
	private CheckBox Tuesday;
	private CheckBox Wendy;
	private CheckBox Thursday;
	private CheckBox Friday;
	private CheckBox Saturday;
	private CheckBox Sunday;
	/**
	 * 存储CheckBox是否选中
	 */
	private Map<Integer, Boolean> mapFlag = new HashMap<>();
	View viewLayout;
	
	/**
	 * Handles only the list response. Each broadcast rebuilds the rows from the global security
	 * data.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.i("test", "recieve broadcast");
			if (action.equals("onSecurityGetThirdDevListResponse")) {
				// Cleared first so a repeated response replaces the rows instead of appending
				// duplicates.
				mDatas.clear();
				for (int i = 0; i < GlobalVariable.mSecurityData.m3thPartyDevInfoList.size(); i++) {
					SecurityThirdDevInfo item = GlobalVariable.mSecurityData.m3thPartyDevInfoList.get(i);
					mDatas.add(item);
				}
				// Every row starts unselected. This also gives convert a key for every position it
				// reads from mapFlag.
				for (int i = 0; i < mDatas.size(); i++) {
					mapFlag.put(i, false);
				}
				mAdapter = new CommonAdapter<SecurityThirdDevInfo>(LinkScneThirdDevChooseAty.this, mDatas,
						R.layout.comm_listview_item_tv) {


					@Override
					public void convert(ViewHolder helper, final SecurityThirdDevInfo item , final int position) {
						// The checkbox is always shown; only its background marks the selected
						// row.
						helper.getView(R.id.btn).setVisibility(View.VISIBLE);
						
						TextView name = (TextView)helper.getView(R.id.name);
						name.setText(item.getThirdDevName());
						
						// Icon chosen by device type. Unmatched types leave the icon view as the
						// layout or recycled row had it.
						switch (item.getThirdDevType()) {
						case SECURITY_THIRD_DEV_TYPE_SMOKE:
							helper.setImageResource(R.id.icon, R.drawable.security_icon_smoke);
							break;
						case SECURITY_THIRD_DEV_TYPE_DOOR:
							helper.setImageResource(R.id.icon, R.drawable.security_icon_door);
							break;
						case SECURITY_THIRD_DEV_TYPE_GAS:
							helper.setImageResource(R.id.icon, R.drawable.security_icon_gas);
							break;
						case SECURITY_THIRD_DEV_TYPE_OTHERS:
							helper.setImageResource(R.id.icon, R.drawable.security_icon_other);
							break;
						case SECURITY_THIRD_DEV_TYPE_PIR:
							helper.setImageResource(R.id.icon, R.drawable.security_icon_infrard);
							break;
						case SECURITY_THIRD_DEV_TYPE_SHAKE:
							helper.setImageResource(R.id.icon, R.drawable.security_icon_shake);
							break;
						case SECURITY_THIRD_DEV_TYPE_URGENCY:
							helper.setImageResource(R.id.icon, R.drawable.security_icon_sos);
							break;
						default:
							break;
						}
						final CheckBox checkBox = (CheckBox) helper.getView(R.id.btn);
						// Selected row gets the select icon; every other row has its background
						// removed.
						if (mapFlag.get(position)) {
							checkBox.setBackgroundResource(R.drawable.scene_icon_select);
						} else {
							checkBox.setBackgroundDrawable(null);
						}
						// Binding any row means the list is non-empty, so the empty-list prompt is
						// hidden.
						if (mDatas.size() > 0) {
							findViewById(R.id.warm_prompt).setVisibility(View.GONE);
						}
						// Hides the "linear" view on the row whose id matches the last entry's id,
						// and shows it on every other row.
						if (item.getThirdDevId() == mDatas.get(mDatas.size() - 1).getThirdDevId()) {
							helper.getView(R.id.linear).setVisibility(View.GONE);
						} else {
							helper.getView(R.id.linear).setVisibility(View.VISIBLE);
						}
					}
				};
				mListView.setAdapter(mAdapter);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(mBroadcastReceiver);	
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.third_dev_chosoe_aty);
		// Without the main activity or the service, the app relaunches its launch activity and
		// kills this process. The return keeps the rest of setup from running.
		if (!MainActivity.mainIsOpen || GlobalVariable.mSmartService == null) {
			Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
			return;
		}
		mListView = (ListView) findViewById(R.id.listview);
		IntentFilter filter = new IntentFilter();
		filter.addAction("onSecurityGetThirdDevListResponse");
        // Registered before the list request below, so the response broadcast is caught.
        registerReceiver(mBroadcastReceiver, filter);
		
		topbar = (ViewBar) findViewById(R.id.topbar);
		topbar.setLeftClick(new ViewBar.LeftListener() {
			@Override
			public void leftClick() {
				finish();
				
			}
		});
		((CheckBox)findViewById(R.id.message)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				((CheckBox)findViewById(R.id.message)).setChecked(isChecked);
			}
		});
		// The confirm text stays hidden until a row click turns it on.
		topbar.setRightTextIsVisible(false);
		topbar.setRightClick(new ViewBar.RightListener() {
			@Override
			public void rightClick() {
					// Week 0 means no weekday is checked. An info message is shown and the screen
					// stays open.
					if (Week == 0) {
						SimpleHUD.showInfoMessage(LinkScneThirdDevChooseAty.this, getResources().getString(R.string.text_week_is_not_zero), false);
					} else {
						// The message checkbox state goes straight into the shared scene data.
						// Times, the "third" marker and the earlier devName and Week go back
						// through the result intent.
						GlobalVariable.mLinkSceneData.isMessage = ((CheckBox)findViewById(R.id.message)).isChecked();
						bundle.putString("startTime", startTime.getText().toString());
						bundle.putString("endTime", endTime.getText().toString());
						bundle.putString("third", "third");
						Intent intent = new Intent();
						intent.putExtras(bundle);
						setResult(70, intent);
						GlobalVariable.mLinkSceneData.oneCondition = true;
						finish();
					}
			}
		});
		// Requests the list for the current scene device; the answer arrives as the broadcast
		// handled above.
		GlobalVariable.mSecurityHandle.securityGetThirdDevList(GlobalVariable.mLinkSceneData.mDeviceId);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// Only the clicked item stays selected
				for (int i = 0; i < mapFlag.size(); i++) {
					if (position == i) {
						mapFlag.put(i, true);
					} else {
						mapFlag.put(i, false);
					}
				}
				mAdapter.notifyDataSetChanged();
				Log.i("test", "position = " + position);
				// The selection is stored in the shared scene data as id, full info object and the
				// device type's enum ordinal narrowed to a byte.
				GlobalVariable.mLinkSceneData.devId1 = mDatas.get(position).getThirdDevId();
				GlobalVariable.mLinkSceneData.securityThirdDevInfo1 = mDatas.get(position);
				GlobalVariable.mLinkSceneData.glAlarmSlaveType1 = (byte) mDatas.get(position).getThirdDevType().ordinal();
				Log.i("test", "\u5206\u673a\u7684ID\u662f=" + GlobalVariable.mLinkSceneData.devId1);
				topbar.setRightTextIsVisible(true);
				// Kept in bundle until confirm; a later click overwrites the earlier name.
				bundle.putString("devName", mDatas.get(position).getThirdDevName());
			}
		});

		// Sets default weekdays and the 00:00 to 23:59 window before the empty-list check below.
		initView();
		// Hidden at start. The delayed runnable shows it only if the list still has no child rows
		// after 200 ms.
		findViewById(R.id.warm_prompt).setVisibility(View.GONE);
		// Show the prompt if the list is still empty shortly after start
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mListView.getChildCount() == 0) {
					Log.i("test", "warm_prompt");
					findViewById(R.id.warm_prompt).setVisibility(View.VISIBLE);
				}
			}
		}, 200);
	}

	private void initView() {
		weekDay();
		// The compare type and the THIRD_SIGNAL trigger are fixed for this kind of condition.
		GlobalVariable.mLinkSceneData.mCompareType1 = GlCompareType.GL_COMPARE_RESERVE;
		GlobalVariable.mLinkSceneData.triggerType1 = GlLinkageTriggerType.THIRD_SIGNAL;
		Calendar c = Calendar.getInstance();
		// Defaults the end to 23:59, so alarmData.timeEnd starts at 23*60+59 = 1439 minutes.
		currentHour = 23;
		currentMinute = 59;
        String time = String.format("%02d:%02d", currentHour,	currentMinute);
		startTime = (TextView)findViewById(R.id.startTime);
        endTime = (TextView)findViewById(R.id.endTime);
        endTime.setText(time);
		startTime.setText("00:00");
		alarmData.timeEnd = (short) (currentHour*60+currentMinute);
        startTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marks the dialog as editing the start time; the end-time listener below clears
				// it.
				TimeFlag = true;
				createCustomDialog(LinkScneThirdDevChooseAty.this, R.style.CustomDialogNewEx);
			}
		});
		endTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TimeFlag = false;
				createCustomDialog(LinkScneThirdDevChooseAty.this, R.style.CustomDialogNewEx);
			}
		});
	}

	/**
	 * Listeners are attached before setChecked, so each setChecked call runs onCheckedChanged.
	 * With all seven checked, Week and bundle start at 127.
	 */
	private void weekDay() {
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
		Monday.setChecked(true);
		Wendy.setChecked(true);
		Tuesday.setChecked(true);
		Thursday.setChecked(true);
		Friday.setChecked(true);
		Saturday.setChecked(true);
		Sunday.setChecked(true);
	}

	/**
	 * Builds an hour/minute wheel dialog whose confirm writes into startTime or endTime, depending
	 * on TimeFlag.
	 */
	public Dialog createCustomDialog(Context mContext,int theme) {
		LinearLayout layout;
		layout = (LinearLayout) LayoutInflater.from(mContext).inflate(
				R.layout.custom_dialogex_layout, null);
	 	final Dialog customDialog = new Dialog(mContext, theme);
		LinearLayout line = (LinearLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.custom_timing_layout, null);
		layout.addView(line);


		final WheelView hours = (WheelView) line .findViewById(R.id.hour);
		// Both adapters start at 0, so a wheel's item index equals the hour or minute value.
		// Cyclic lets 23 wrap to 0 and 59 wrap to 0.
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(this, 0, 23);
		hours.setViewAdapter(numericWheelAdapter1);
		hours.setCyclic(true);

		final WheelView mins = (WheelView) line .findViewById(R.id.minute);
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(this, 0, 59, "%02d");
		mins.setViewAdapter(numericWheelAdapter2);
		mins.setCyclic(true);

		Calendar c = Calendar.getInstance();
		int curHours = c.get(Calendar.HOUR_OF_DAY);
		int curMinutes = c.get(Calendar.MINUTE);
		// The wheels open at 00:00 for the start time and at 23:59 for the end time, not at the
		// labels' current text.
		if (TimeFlag) {
			hours.setCurrentItem(0);
			mins.setCurrentItem(0);
		} else {
			hours.setCurrentItem(23);
			mins.setCurrentItem(59);
		}

		OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
			}
		};
		hours.addChangingListener(wheelListener);
		mins.addChangingListener(wheelListener);

		OnWheelClickedListener click = new OnWheelClickedListener() {
			public void onItemClicked(WheelView wheel, int itemIndex) {
				// Tapping an item scrolls the wheel to it with animation.
				wheel.setCurrentItem(itemIndex, true);
			}
		};
		hours.addClickingListener(click);
		mins.addClickingListener(click);

		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
			}

			public void onScrollingFinished(WheelView wheel) {
			}
		};
		hours.addScrollingListener(scrollListener);
		mins.addScrollingListener(scrollListener);

		TextView wheelSure = (TextView) line .findViewById(R.id.settime_ok);
		TextView wheelCancle = (TextView) line .findViewById(R.id.settime_cancle);
		wheelSure.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("DefaultLocale")
			public void onClick(View v) {
				// Indexes are the values themselves, so 7 and 30 format as "07:30".
				final int hoursTemp = hours.getCurrentItem();
				final int minTemp = mins.getCurrentItem();
				timeStr = String.format("%02d:%02d", hoursTemp, minTemp);

				// After a confirm TimeFlag points at the other label, but the next label click
				// sets it again anyway.
				if (TimeFlag) {
					startTime.setText(timeStr);
					TimeFlag = false;
				} else {
					endTime.setText(timeStr);
					TimeFlag = true;
				}
				currentHour = hoursTemp;
				currentMinute =minTemp;
				// Stores the confirmed time as minutes of the day whichever label was edited; for
				// example 07:30 gives 450.
				alarmData.timeEnd = (short) (currentHour*60+currentMinute);
				customDialog.dismiss();
			}
		});
		wheelCancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				customDialog.dismiss();
			}
		});
		// Pins the dialog to the bottom of the window. The large minimum width lets the layout
		// fill the available width.
		WindowManager.LayoutParams params = customDialog.getWindow()
				.getAttributes();
		params.x = 0;
		params.y = -1000;
		params.gravity = Gravity.BOTTOM;
		layout.setMinimumWidth(10000);
		customDialog.onWindowAttributesChanged(params);
		customDialog.setCanceledOnTouchOutside(true);
		customDialog.setCancelable(true);
        customDialog.setContentView(layout);
		// The dialog is shown only for a non-finishing AppCompatActivity context; otherwise it is
		// returned without being shown.
		if (mContext instanceof AppCompatActivity) {
			if (!((AppCompatActivity) mContext).isFinishing()) {
				customDialog.show();
			}
		}
		return customDialog;
	}

	/**
	 * Builds the weekday bitmask from the checked day boxes.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		 // Each day owns one bit: Monday 1, Tuesday 2, Wednesday box 4, Thursday 8, Friday 16,
		 // Saturday 32, Sunday 64. Unchecking sets that day's field back to 0.
		 switch (buttonView.getId())
		 {
		 case R.id.Monday:
			 if (isChecked)
			 {	
				 MondayByte = 1;
				 
			 }
			 else
			 {	
				 MondayByte =0;
				 
			 }
		 break;
		 case R.id.Tuesday:
			 if (isChecked)
			 {	
				 TuesdayByte = 1<<1;
				 
			 }
			 else
			 {	
				 TuesdayByte = 0;
				 
			 }
			 break;
		 case R.id.Wendy:
			 if (isChecked)
			 {	
				 WendyByte = 1<<2;
				 
			 }
			 else
			 {	
				 WendyByte = 0;
				 
			 }
			 break;
		 case R.id.Thursday:
			 if (isChecked)
			 {	
				 ThursdayByte = 1<<3;
				 
			 }
			 else
			 {	
				 ThursdayByte = 0;
				 
			 }
			 break;
		 case R.id.Friday:
			 if (isChecked)
			 {	
				 FridayByte = 1<<4;
				 
			 }
			 else
			 {	
				 FridayByte = 0;
				 
			 }
			 break;
		 case R.id.Saturday:
			 if (isChecked)
			 {	
				 SaturdayByte = 1<<5;
				 
			 }
			 else
			 {	
				 SaturdayByte = 0;
				 
			 }
			 break;
		 case R.id.Sunday:
			 if (isChecked)
			 {	
				 SundayByte = 1<<6;
				 
			 }
			 else
			 {	
				 SundayByte = 0;
				 
			 }
			 break;
	 	}
		// The bits never overlap, so the sum equals a bitwise OR. For example, Monday, Wednesday
		// and Friday give 1+4+16 = 21.
		Week = MondayByte+TuesdayByte+WendyByte+ThursdayByte+FridayByte+SaturdayByte+SundayByte;
		// Overwritten on every toggle, so bundle always holds the latest mask.
		bundle.putInt("Week", Week);
		Log.i("test","xxxx"+Week);
	}

}
