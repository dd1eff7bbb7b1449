/*
 * Collects the trigger settings for a linkage fired by a third-party security signal and sends
 * them to the scene host as an add or change request. The settings are a push flag, a start and
 * end time of day in minutes, and a weekday bitmask. In create mode the save button first opens a
 * name dialog prefilled from the chosen third device, and an accepted name sends ADD. In edit mode
 * the fields load from GlobalVariable.glNewLinkageInfo, and saving sends CHANGE with the stored
 * name. Each request posts a three-second timeout that the broadcast receiver cancels when a
 * response arrives, and onDestroy removes both the timeout and the receiver.
 */
package com.sylarex.thinkernewview.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.sylarex.thinernewview.router.data.AlarmData;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.custom.SimpleHUD;
import com.sylarex.thinkernewview.custom.ViewCommonViewPager;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.ByteUtil;
import com.gl.GlLinkageTriggerType;
import com.gl.GlNewLinkageInfo;
import com.gl.GlNormalAction;

import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class ThirtSecurityScenenFirstStepFrg extends Fragment implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	/**
	 * True while the time picker edits the start field and false for the end field; onClick sets
	 * it before the dialog opens, and the OK handler reads it and then flips it.
	 */
	private boolean TimeFlag;
	private boolean pushMessage;
	
	private View view;
	private CheckBox message, Monday, Tuesday, Wendy, Thursday, Friday, Saturday, Sunday;
	private Button nextOrSave;
	private TextView startTime, endTime;
	private Context context;
	/**
	 * Raw weekday mask read only in edit mode, used to tick the boxes; the value actually sent is
	 * Week.
	 */
	private byte week;
	private byte mLinkageId;
	private byte mLinkageOrder;
	/**
	 * New linkages are sent with on/off 1, while mLinkageId and mLinkageOrder keep their byte
	 * default of 0; in edit mode all three are overwritten from the stored linkage.
	 */
	private byte mLinkageOnOff = 1;
	private String timeStr;
	/**
	 * Each day field holds either 0 or that day's bit, written by onCheckedChanged and summed into
	 * Week.
	 */
	private int currentHour, currentMinute, MondayByte, TuesdayByte, WendyByte, ThursdayByte, FridayByte, SaturdayByte,
			SundayByte;
	/**
	 * Weekday mask that is sent: 0x01 is Monday through 0x40 Sunday; because every day owns a
	 * distinct bit, the sum in onCheckedChanged equals a bitwise OR.
	 */
	private int Week;
	/**
	 * Minutes since midnight, 0 to 1439, sent as the active window of the linkage.
	 */
	private short start, end;
	public AlarmData alarmData = new AlarmData();
	private Dialog dialogInput;
	private CustomAlertDialog dialogCancel;
	private CustomAlertDialog.Builder customBuilderCancel;

	private ViewCommonViewPager viewPager;
	private boolean isBaseEdit;

	/**
	 * Created on the fragment's thread, so the timeout runnable and the receiver callbacks touch
	 * the UI from the main thread.
	 */
	private Handler handler = new Handler();
	
	public ThirtSecurityScenenFirstStepFrg() {
	}

	/**
	 * The pager is used only after a successful add, to move to the next page; isBaseEdit picks
	 * between edit mode and create mode for the whole fragment.
	 */
	public ThirtSecurityScenenFirstStepFrg(ViewCommonViewPager viewPager, boolean isBaseEdit) {
		this.viewPager = viewPager;
		this.isBaseEdit = isBaseEdit;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.condition_thirdsecurity_first_frg, null);
		// Kept so that the same context that registers the receiver here also unregisters it in
		// onDestroy.
		context = this.getActivity();
		initview();
		return view;
	}

	private void initview() {

		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("onMacroNewLinkageSetResponse");
		mFilter.addAction("onMacroNewLinkageChangeSetResponse");
		// Registered before any request can be sent, so that responses to newLinkSet reach
		// mBroadcastReceiver; it must stay paired with the unregister call in onDestroy.
		context.registerReceiver(mBroadcastReceiver, mFilter);

		message = (CheckBox) view.findViewById(R.id.message);
		// The push box has its own listener, so it never reaches onCheckedChanged, which only
		// handles the weekday ids.
		message.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				pushMessage = isChecked;
			}
		});
		startTime = (TextView) view.findViewById(R.id.startTime);
		endTime = (TextView) view.findViewById(R.id.endTime);
		nextOrSave = (Button) view.findViewById(R.id.text_tem_hum_next);
		startTime.setOnClickListener(this);
		endTime.setOnClickListener(this);
		nextOrSave.setOnClickListener(this);

		Monday = (CheckBox)view.findViewById(R.id.Monday);
	    Tuesday = (CheckBox)view.findViewById(R.id.Tuesday);
	    Wendy = (CheckBox)view.findViewById(R.id.Wendy);
	    Thursday = (CheckBox)view.findViewById(R.id.Thursday);
	    Friday = (CheckBox)view.findViewById(R.id.Friday);
	    Saturday = (CheckBox)view.findViewById(R.id.Saturday);
	    Sunday = (CheckBox)view.findViewById(R.id.Sunday);

	    // Listeners are attached before initData runs, so the setChecked calls there go through
	    // onCheckedChanged and fill Week; otherwise Week would stay 0 even with boxes ticked.
	    Monday.setOnCheckedChangeListener(this);
		Wendy.setOnCheckedChangeListener(this);
		Tuesday.setOnCheckedChangeListener(this);
		Thursday.setOnCheckedChangeListener(this);
		Friday.setOnCheckedChangeListener(this);
		Saturday.setOnCheckedChangeListener(this);
		Sunday.setOnCheckedChangeListener(this);

		initData();
	}

	private void initData() {


		if (isBaseEdit) {
			nextOrSave.setText(R.string.save);
			if (GlobalVariable.glNewLinkageInfo.getLinkagePush() == 1) {
				message.setChecked(true);
			} else {
				message.setChecked(false);
			}
			// Stored times are minutes since midnight and are split into hours and minutes below.
			start = GlobalVariable.glNewLinkageInfo.getLinkageTimeStart();
			end = GlobalVariable.glNewLinkageInfo.getLinkageTimeEnd();
			
			// Formats end as HH:MM with both parts zero-padded; for example, 545 gives 545/60 = 9
			// and 545%60 = 5, producing "09:05", and 1439 gives "23:59".
			StringBuffer buffer = new StringBuffer();
			if (end / 60 < 10) {
				if (end % 60 < 10) {
					buffer.append("0");
					buffer.append(end / 60);
					buffer.append(":");
					buffer.append("0");
					buffer.append(end % 60);
				} else {
					buffer.append("0");
					buffer.append(end / 60);
					buffer.append(":");
					buffer.append(end % 60);
				}
			} else {
				if (end % 60 < 10) {
					buffer.append(end / 60);
					buffer.append(":");
					buffer.append("0");
					buffer.append(end % 60);
				} else {
					buffer.append(end / 60);
					buffer.append(":");
					buffer.append(end % 60);
				}
			}
			
			// Same padding for start; for example, 600 gives 10 and 0, producing "10:00".
			StringBuffer buffer1 = new StringBuffer();
			if (start / 60 < 10) {
				if (start % 60 < 10) {
					buffer1.append("0");
					buffer1.append(start / 60);
					buffer1.append(":");
					buffer1.append("0");
					buffer1.append(start % 60);
				} else {
					buffer1.append("0");
					buffer1.append(start / 60);
					buffer1.append(":");
					buffer1.append(start % 60);
				}
			} else {
				if (start % 60 < 10) {
					buffer1.append(start / 60);
					buffer1.append(":");
					buffer1.append("0");
					buffer1.append(start % 60);
				} else {
					buffer1.append(start / 60);
					buffer1.append(":");
					buffer1.append(start % 60);
				}
			}
			
			startTime.setText(buffer1.toString());
			endTime.setText(buffer.toString());
			
			// Each set bit ticks one day; days whose bit is clear keep whatever state the layout
			// gave the box.
			week = GlobalVariable.glNewLinkageInfo.getLinkageWeek();
			if ((week & 0x01) == 0x01) {
				Monday.setChecked(true);
			} 
			if ((week & 0x02) == 0x02) {
				Tuesday.setChecked(true);
			} 
			if ((week & 0x04) == 0x04) {
				Wendy.setChecked(true);
			} 
			if ((week & 0x08) == 0x08) {
				Thursday.setChecked(true);
			} 
			if ((week & 0x10) == 0x10) {
				Friday.setChecked(true);
			} 
			if ((week & 0x20) == 0x20) {
				Saturday.setChecked(true);
			} 
			if ((week & 0x40) == 0x40) {
				Sunday.setChecked(true);
			} 
		} else {
			// The create-mode default is the whole day: start keeps its field default of 0, so
			// only end needs a value, 1439 = 23*60+59.
			endTime.setText(String.format("%02d:%02d", 23, 59));
			startTime.setText("00:00");
			end = 1439;
			//默认周一至周日
			Monday.setChecked(true);
			Wendy.setChecked(true);
			Tuesday.setChecked(true);
			Thursday.setChecked(true);
			Friday.setChecked(true);
			Saturday.setChecked(true);
			Sunday.setChecked(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.text_tem_hum_next:
				if (isBaseEdit) {
					// Edit mode saves at once under the stored name; create mode needs a name from
					// the dialog first.
					newLinkSet(false, GlobalVariable.glNewLinkageInfo.getLinkageName());
				} else {
					initDialog();
				}
				break;
			case R.id.startTime:
				// TimeFlag is set before the dialog is built, so that both the wheels' starting
				// position and the OK handler know which field is being edited.
				TimeFlag = true;
				createCustomDialog(getActivity(), R.style.CustomDialogNewEx);
				break;
			case R.id.endTime:
				TimeFlag = false;
				createCustomDialog(getActivity(), R.style.CustomDialogNewEx);
				break;
			default:
				break;
		}
	}

	/**
	 * Builds and shows a bottom dialog with an hour wheel (0 to 23) and a minute wheel (0 to 59);
	 * on OK the chosen time goes into start or end, depending on TimeFlag.
	 */
	public Dialog createCustomDialog(Context context, int theme) {
		LinearLayout root =
				(LinearLayout) LayoutInflater.from(context).inflate(R.layout.custom_dialogex_layout, null);
		final Dialog mCustomDialog = new Dialog(context, theme);
		LinearLayout childLayout =
				(LinearLayout) LayoutInflater.from(context).inflate(R.layout.custom_timing_layout, null);
		root.addView(childLayout);
		final WheelView hours = (WheelView) childLayout.findViewById(R.id.hour);
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(getActivity(), 0, 23);
		hours.setViewAdapter(numericWheelAdapter1);

		// Cyclic wheels wrap around, so scrolling past 23 returns to 0.
		hours.setCyclic(true);

		final WheelView mins = (WheelView) childLayout.findViewById(R.id.minute);
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(getActivity(), 0, 59, "%02d");
		mins.setViewAdapter(numericWheelAdapter2);
		mins.setCyclic(true);
		// The wheels always open at 00:00 for start and 23:59 for end, not at the field's current
		// value.
		if (TimeFlag) {
			hours.setCurrentItem(0);
			mins.setCurrentItem(0);
		} else {
			hours.setCurrentItem(23);
			mins.setCurrentItem(59);
		}

		// 点击时
		OnWheelClickedListener click = new OnWheelClickedListener() {
			public void onItemClicked(WheelView wheel, int itemIndex) {
				// Tapping a visible item scrolls the wheel to it with animation.
				wheel.setCurrentItem(itemIndex, true);
			}
		};
		hours.addClickingListener(click);
		mins.addClickingListener(click);
		TextView timeOk = (TextView) childLayout.findViewById(R.id.settime_ok);
		TextView timeCancle = (TextView) childLayout.findViewById(R.id.settime_cancle);
		timeOk.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				int currentHour1 = hours.getCurrentItem();
				int currentMinute1 = mins.getCurrentItem();
				// Converts to minutes since midnight; for example, 07:30 gives 7*60+30 = 450.
				int timeCurrent = currentHour1 * 60 + currentMinute1;
				timeStr = String.format("%02d:%02d", currentHour1, currentMinute1);
				if (TimeFlag) {
					startTime.setText(timeStr);
					start = (short) (timeCurrent);
					// The flag flips after each confirmed pick, so the next dialog opened without
					// onClick would edit the other field.
					TimeFlag = false;
				} else {
					endTime.setText(timeStr);
					end = (short) (timeCurrent);
					TimeFlag = true;
				}
				currentHour = currentHour1;
				currentMinute = currentMinute1;
				alarmData.timeEnd = (short) (currentHour * 60 + currentMinute);
				mCustomDialog.dismiss();
			}
		});

		timeCancle.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				mCustomDialog.dismiss();
			}
		});

		// Anchors the window to the bottom edge, and the oversized minimum width makes the content
		// as wide as the window allows.
		android.view.WindowManager.LayoutParams lp = mCustomDialog.getWindow().getAttributes();
		lp.x = 0;
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;

		root.setMinimumWidth(10000);
		mCustomDialog.onWindowAttributesChanged(lp);
		mCustomDialog.setCanceledOnTouchOutside(true);
		mCustomDialog.setCancelable(true);
		mCustomDialog.setContentView(root);
		// The dialog is only shown when the context is a live AppCompatActivity; otherwise it is
		// built and returned without being shown.
		if (context instanceof AppCompatActivity && !((AppCompatActivity) context).isFinishing()) {
			mCustomDialog.show();
		}
		return mCustomDialog;
	}

	@Override
	public void onDestroy() {
		// The pending timeout and the receiver are removed first, so neither can fire against a
		// destroyed fragment.
		handler.removeCallbacks(runnable);
		context.unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	/**
	 * Handles the host's replies to both add and change requests; the outcome is read from
	 * GlobalVariable.ackState, not from the intent.
	 */
	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("onMacroNewLinkageSetResponse")) {
				SimpleHUD.dismiss();
				// A reply has arrived, so the pending three-second timeout must not fire.
				handler.removeCallbacks(runnable);
				switch (GlobalVariable.ackState) {
					case OK:
						// A missing extra defaults to 0, and only replies for the current scene
						// host move the flow on.
						int sceneId = intent.getIntExtra("sceneHostId", 0);
						if (sceneId == GlobalVariable.mSceneHost.getDevId()) {
							// 在创建第三安防联动的时候,后面加一个判断，区分是不是创建或者编辑的，是的话，关闭。不是的话，viewpager切换
							if (isBaseEdit) {
								getActivity().finish();
							} else {
								viewPager.setCurrentItem(1);
							}
						}
						break;
					case ERR:
						SimpleHUD.showErrorMessage(ThirtSecurityScenenFirstStepFrg.this.context,
								getResources().getString(R.string.text_add_alarm_fail),
								false);
						break;
					case RUNNING_OR_FULL:
						SimpleHUD.showErrorMessage(ThirtSecurityScenenFirstStepFrg.this.context,
								getResources().getString(R.string.text_scene_full),
								false);
						break;
					default:
						break;
				}
			} else if (action.equals("onMacroNewLinkageChangeSetResponse")) {
				Bundle bundle = intent.getExtras();
				handler.removeCallbacks(runnable);
				if (bundle.getInt("sceneHostId") == GlobalVariable.mSceneHost.getDevId()
					  && bundle.getByte("linkId") == GlobalVariable.glNewLinkageInfo.getLinkageId()) {
					switch (GlobalVariable.ackState) {
						case OK:
							getActivity().finish();
							break;
						default:
							SimpleHUD.showErrorMessage(ThirtSecurityScenenFirstStepFrg.this.context,
									getResources().getString(R.string.text_change_setting_notok), false);
							break;
					}
				}
			}
		}
	};


	/**
	 * Posted by newLinkSet with a 3000 ms delay and removed by either broadcast branch; if no
	 * reply arrives, it shows the timeout error.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			SimpleHUD.showErrorMessage(context, getResources().getString(R.string.text_request_time_out), true);
		}
	};

	/**
	 * Asks for the linkage name in create mode. The positive button carries the "no" label and
	 * only closes the dialog, while the negative button carries the "yes" label and validates the
	 * name.
	 */
	private void initDialog() {
		final CustomAlertDialog.Builder customBuilder = new CustomAlertDialog.Builder(context);
		customBuilder.setTitle(R.string.text_please_input_scene_name);
		customBuilder.setPositiveButton(R.string.text_no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		customBuilder.setNegativeButton(R.string.text_yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				customBuilderCancel = new CustomAlertDialog.Builder(context);
				// The input dialog is hidden before validation; each error dialog shows it again
				// on cancel, so the typed name is still there.
				dialogInput.dismiss();
				if (customBuilder.getEditString() == null || customBuilder.getEditString().equals("")) {
					customBuilderCancel.setTitle(R.string.text_scene_no_empty);
					customBuilderCancel.setPositiveButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialogCancel.dismiss();
									dialogInput.show();
								}
							});
					dialogCancel = customBuilderCancel.create(DialogType.Common);
					dialogCancel.show();
				} else if (ByteUtil.Stringlength(customBuilder.getEditString()) > 48) {
					customBuilderCancel.setMessage(R.string.text_name_number_to_long);
					customBuilderCancel.setPositiveButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialogCancel.dismiss();
									dialogInput.show();
								}
							});
					dialogCancel = customBuilderCancel.create(DialogType.Common);
					dialogCancel.show();
				} else {
					newLinkSet(true, customBuilder.getEditString());
				}
			}
		});

		dialogInput = customBuilder.create(DialogType.InputDialog);
		dialogInput.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				InputMethodManager inputManager =
						(InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(customBuilder.getEdit(), InputMethodManager.SHOW_IMPLICIT);
			}
		});
		// The prefilled name is the chosen third device's name, a space, and the text_link string.
		String text = new StringBuffer()
				.append(GlobalVariable.mLinkSceneData.linkGLDevChoose.securityThirdDevInfo.getThirdDevName())
				.append(" ").append(getResources().getString(R.string.text_link)).toString();
		customBuilder.setEditString(text);
		dialogInput.show();
	}

	/**
	 * Builds a GlNewLinkageInfo from the fields and sends it with ADD when isAdd is true,
	 * otherwise CHANGE, then waits for a broadcast or the timeout.
	 */
	private void newLinkSet(boolean isAdd, String name) {
		GlLinkageTriggerType trigger = GlLinkageTriggerType.THIRD_SIGNAL;
		GlNormalAction action = GlNormalAction.CHANGE;

		int mPush = pushMessage ? 1 : 0;
		String mName = name;

		// For an add, the device id and type come from the chosen third device, with the type
		// stored as its enum ordinal cast to byte; for a change, they come from the stored
		// linkage, together with its id, order and on/off state.
		if (isAdd) {
			action = GlNormalAction.ADD;
			GlobalVariable.mLinkSceneData.devId1 =
					GlobalVariable.mLinkSceneData.linkGLDevChoose.securityThirdDevInfo.mThirdDevId;
			GlobalVariable.mLinkSceneData.glAlarmSlaveType1 =
					(byte)GlobalVariable.mLinkSceneData.linkGLDevChoose.securityThirdDevInfo.getThirdDevType().ordinal();
		} else {
			GlobalVariable.mLinkSceneData.devId1 = GlobalVariable.glNewLinkageInfo.getLinkageDevId();
			mLinkageId = GlobalVariable.glNewLinkageInfo.mLinkageId;
			mLinkageOrder = GlobalVariable.glNewLinkageInfo.mLinkageOrder;
			mLinkageOnOff = GlobalVariable.glNewLinkageInfo.mLinkageOnOff;
			GlobalVariable.mLinkSceneData.glAlarmSlaveType1 = GlobalVariable.glNewLinkageInfo.getLinkageDevType();
		}
		Log.e("ThirtSecurityScenen", " id:" + mLinkageId + " mLinkageOrder:" + mLinkageOrder + " devtype:"
			  + GlobalVariable.mLinkSceneData.glAlarmSlaveType1);
		// A zero-filled 16-byte array is passed as the time argument.
		byte time[] = new byte[16];
		// devId1 is narrowed to a byte here, so only its low 8 bits are sent.
		GlNewLinkageInfo glNewLinkageInfo = new GlNewLinkageInfo(mLinkageId, mLinkageOrder,
				(byte) GlobalVariable.mLinkSceneData.devId1, trigger, (byte) mPush, mName, start, end, (byte) Week,
				mLinkageOnOff, time, GlobalVariable.mLinkSceneData.glAlarmSlaveType1);
		GlobalVariable.mMacroHandle.macroNewLinkageSet(GlobalVariable.mSceneHost.getDevId(), action, glNewLinkageInfo);

		SimpleHUD.showLoadingMessage(context, getResources().getString(R.string.text_requesting), true);
		// The timeout is posted after the request is sent, and is cancelled by mBroadcastReceiver
		// when a reply arrives.
		handler.postDelayed(runnable, 3000L);

	}

	/**
	 * Updates the toggled day's bit and recomputes Week from all seven; for example, Monday,
	 * Wednesday and Friday ticked give 0x01+0x04+0x10 = 0x15, which is 21.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
			case R.id.Monday:
				if(isChecked){
					MondayByte = 0x01;
				}else{
					MondayByte = 0x00;
				}
				break;
			case R.id.Tuesday:
				if(isChecked){
					TuesdayByte = 0x02;
				}else{
					TuesdayByte = 0x00;
				}
				break;
			case R.id.Wendy:
				if(isChecked){
					WendyByte = 0x04;
				}else{
					WendyByte = 0x00;
				}
				break;
			case R.id.Thursday:
				if(isChecked){
					ThursdayByte = 0x08;
				}else{
					ThursdayByte = 0x00;
				}
				break;
			case R.id.Friday:
				if(isChecked){
					FridayByte = 0x10;
				}else{
					FridayByte = 0x00;
				}
				break;
			case R.id.Saturday:
				if(isChecked){
					SaturdayByte = 0x20;
				}else{
					SaturdayByte = 0x00;
				}
				break;
			case R.id.Sunday:
				if(isChecked){
					SundayByte = 0x40;
				}else{
					SundayByte = 0x00;
				}
				break;
			default:
				break;
		}
		Week = MondayByte + TuesdayByte + WendyByte + ThursdayByte + FridayByte
			   + SaturdayByte + SundayByte;
	}
	
	
}
