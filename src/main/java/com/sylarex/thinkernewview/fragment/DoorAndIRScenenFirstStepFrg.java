/*
 * Sets up the first step of a linkage (automation rule) triggered by a device: an active time
 * window, weekday mask and push-message flag, then sends them to the scene host as a new or
 * changed linkage. initData fills the form either from the stored linkage in
 * GlobalVariable.glNewLinkageInfo (edit mode) or with defaults of 00:00 to 23:59 on every day. The
 * picker dialog and the weekday checkboxes write into the shared fields start, end and Week, which
 * newLinkSet later packs into a GlNewLinkageInfo. After sending, a 3 second timeout runs until the
 * broadcast receiver gets the host's reply, which either closes the activity or moves the pager to
 * the next page.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.sylarex.thinkernewview.util.ToastUtils;
import com.gl.GlDevType;
import com.gl.GlLinkageTriggerType;
import com.gl.GlNewLinkageInfo;
import com.gl.GlNormalAction;

import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class DoorAndIRScenenFirstStepFrg extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Chooses how the trigger device and default name are built: 2, 3 and 9 use the slave device
     * chosen in GlobalVariable.mLinkSceneData, while 8 uses a location-parts trigger qualified by
     * partTrigger.
     */
    private int linkType;
    /**
     * Read only when linkType is 8; values 1, 2, 3 and 4 map to devId1 values 0, 3, 2 and 1, and
     * any other value leaves devId1 at 0.
     */
    private int partTrigger;

    /**
     * True while the picker edits the start time, false while it edits the end time; onClick sets
     * it before each picker opens.
     */
    private boolean TimeFlag;

    private View view;
    private ViewCommonViewPager viewPager;
    private Button nextOrSave;
    private CheckBox message;
    private TextView startTime, endTime;
    private String timeStr;
    private int currentHour, currentMinute;
    private Context context;
    private CheckBox Monday, Tuesday, Wendy, Thursday, Friday, Saturday, Sunday;
    private int MondayByte, TuesdayByte, WendyByte, ThursdayByte, FridayByte, SaturdayByte, SundayByte;
    /**
     * Weekday mask sent with the linkage, with Monday at 0x01 up through Sunday at 0x40;
     * onCheckedChanged rebuilds it on every checkbox change.
     */
    private int Week;
    /**
     * Holds the stored mask read in edit mode; it is only used to tick the checkboxes, not sent.
     */
    private byte week;
    /**
     * Minutes after midnight, 0 to 1439 when set by the picker; a new linkage keeps start at 0,
     * matching the "00:00" label.
     */
    private short start, end;
    private boolean isBaseEdit;
    /**
     * Mirrors the message checkbox and is sent as 1 or 0.
     */
    private boolean pushMessage;
    private CustomAlertDialog dialogCancel;
    private CustomAlertDialog.Builder customBuilderCancel;
    private Dialog dialogInput;
    /**
     * Id, order and on/off state are copied from the stored linkage in edit mode; for a new
     * linkage id and order stay 0 and on/off stays 1.
     */
    private byte mLinkageId;
    private byte mLinkageOrder;
    private byte mLinkageOnOff = 1;

    /**
     * Posts the request timeout; the same runnable is removed when a reply arrives or the fragment
     * is destroyed.
     */
    private Handler handler = new Handler();

    public DoorAndIRScenenFirstStepFrg() {
    }

    /**
     * Used by the hosting pager; the no-argument constructor leaves viewPager null, isBaseEdit
     * false and linkType 0.
     */
    public DoorAndIRScenenFirstStepFrg(ViewCommonViewPager viewPager, boolean isBaseEdit, int linkType, int partTrigger) {
        this.viewPager = viewPager;
        this.isBaseEdit = isBaseEdit;
        this.linkType = linkType;
        this.partTrigger = partTrigger;
    }

    /**
     * Only timeEnd is written here, by the picker's confirm button.
     */
    public AlarmData alarmData = new AlarmData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.condition_temandhum_first_frg, null);
        // The same context registers the receiver here and unregisters it in onDestroy, so both
        // calls must use this field.
        context = getActivity();
        initview();
        return view;
    }

    private void initview() {
        // The receiver is registered before the save button can send a request, so no reply is
        // missed.
        IntentFilter filter = new IntentFilter();
        filter.addAction("onMacroNewLinkageSetResponse");
        filter.addAction("onMacroNewLinkageChangeSetResponse");
        context.registerReceiver(mBroadcastReceiver, filter);
        message = (CheckBox) view.findViewById(R.id.message);
        message.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                pushMessage = isChecked;
            }
        });
        // The shared layout holds room and gallery pickers that this step does not use, so they
        // are hidden.
        view.findViewById(R.id.text_choose_room).setVisibility(View.GONE);
        view.findViewById(R.id.rl_mygallery).setVisibility(View.GONE);
        nextOrSave = (Button) view.findViewById(R.id.text_tem_hum_next);
        startTime = (TextView) view.findViewById(R.id.startTime);
        endTime = (TextView) view.findViewById(R.id.endTime);
        startTime.setOnClickListener(this);
        endTime.setOnClickListener(this);
        view.findViewById(R.id.text_tem_hum_next).setOnClickListener(this);
        Monday = (CheckBox) view.findViewById(R.id.Monday);
        Tuesday = (CheckBox) view.findViewById(R.id.Tuesday);
        Wendy = (CheckBox) view.findViewById(R.id.Wendy);
        Thursday = (CheckBox) view.findViewById(R.id.Thursday);
        Friday = (CheckBox) view.findViewById(R.id.Friday);
        Saturday = (CheckBox) view.findViewById(R.id.Saturday);
        Sunday = (CheckBox) view.findViewById(R.id.Sunday);
        Monday.setOnCheckedChangeListener(this);
        Wendy.setOnCheckedChangeListener(this);
        Tuesday.setOnCheckedChangeListener(this);
        Thursday.setOnCheckedChangeListener(this);
        Friday.setOnCheckedChangeListener(this);
        Saturday.setOnCheckedChangeListener(this);
        Sunday.setOnCheckedChangeListener(this);
        // Runs after the checkbox listeners are attached, so the setChecked calls in initData
        // reach onCheckedChanged and build Week.
        initData();
    }

    private void initData() {
        // Edit mode turns the button into Save and loads push flag, times and weekdays from the
        // stored linkage.
        if (isBaseEdit) {
            nextOrSave.setText(R.string.save);
            if (GlobalVariable.glNewLinkageInfo.getLinkagePush() == 1) {
                message.setChecked(true);
            } else {
                message.setChecked(false);
            }
            start = GlobalVariable.glNewLinkageInfo.getLinkageTimeStart();
            end = GlobalVariable.glNewLinkageInfo.getLinkageTimeEnd();
            // Each time is split into hours and minutes with zero padding, e.g. end 545 gives 545
            // / 60 = 9 and 545 % 60 = 5, shown as "09:05".
            StringBuffer endsb = new StringBuffer();
            if (end / 60 < 10) {
                if (end % 60 < 10) {
                    endsb.append("0");
                    endsb.append(end / 60);
                    endsb.append(":");
                    endsb.append("0");
                    endsb.append(end % 60);
                } else {
                    endsb.append("0");
                    endsb.append(end / 60);
                    endsb.append(":");
                    endsb.append(end % 60);
                }
            } else {
                if (end % 60 < 10) {
                    endsb.append(end / 60);
                    endsb.append(":");
                    endsb.append("0");
                    endsb.append(end % 60);
                } else {
                    endsb.append(end / 60);
                    endsb.append(":");
                    endsb.append(end % 60);
                }
            }
            StringBuffer startsb = new StringBuffer();
            if (start / 60 < 10) {
                if (start % 60 < 10) {
                    startsb.append("0");
                    startsb.append(start / 60);
                    startsb.append(":");
                    startsb.append("0");
                    startsb.append(start % 60);
                } else {
                    startsb.append("0");
                    startsb.append(start / 60);
                    startsb.append(":");
                    startsb.append(start % 60);
                }
            } else {
                if (start % 60 < 10) {
                    startsb.append(start / 60);
                    startsb.append(":");
                    startsb.append("0");
                    startsb.append(start % 60);
                } else {
                    startsb.append(start / 60);
                    startsb.append(":");
                    startsb.append(start % 60);
                }
            }
            startTime.setText(startsb.toString());
            endTime.setText(endsb.toString());
            week = GlobalVariable.glNewLinkageInfo.getLinkageWeek();
            // Each bit ticks one checkbox; Week itself is rebuilt by the listener only when
            // setChecked changes a box's state.
            if ((week & 0x01) == 1) {
                Monday.setChecked(true);
            }
            if ((week & 0x02) == 2) {
                Tuesday.setChecked(true);
            }
            if ((week & 0x04) == 4) {
                Wendy.setChecked(true);
            }
            if ((week & 0x08) == 8) {
                Thursday.setChecked(true);
            }
            if ((week & 0x10) == 16) {
                Friday.setChecked(true);
            }
            if ((week & 0x20) == 32) {
                Saturday.setChecked(true);
            }
            if ((week & 0x40) == 64) {
                Sunday.setChecked(true);
            }
        } else {
            // New linkage defaults to the whole day, 00:00 to 23:59.
            endTime.setText(String.format("%02d:%02d", 23, 59));
            startTime.setText("00:00");
            // 23 * 60 + 59 = 1439 minutes; start is not assigned and keeps its field value.
            end = 23 * 60 + 59;
            // Ticking all seven days, if each changes state, makes Week 1 + 2 + 4 + 8 + 16 + 32 +
            // 64 = 127.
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
            case R.id.startTime:
                TimeFlag = true;
                createCustomDialog(getActivity(), R.style.CustomDialogNewEx);
                break;
            case R.id.endTime:
                TimeFlag = false;
                createCustomDialog(getActivity(), R.style.CustomDialogNewEx);
                break;
            case R.id.text_tem_hum_next:
                // Edit mode saves at once under the stored name; a new linkage asks for a name
                // first and saves from the dialog.
                if (isBaseEdit) {
                    newLinkSet(false, GlobalVariable.glNewLinkageInfo.getLinkageName());
                } else {
                    initDialog();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Builds a bottom-anchored dialog with hour and minute wheels, and on confirm writes the
     * picked time to the label and field chosen by TimeFlag.
     */
    public Dialog createCustomDialog(Context context, int setDialogStyle) {
        // 创建dialog
        Dialog dialog;
        WheelView hours, mins;
        LinearLayout dialogLayout;
        // 取得LayoutInflater对象
        LayoutInflater mInflater = LayoutInflater.from(context);
        dialogLayout = (LinearLayout) mInflater.inflate(R.layout.custom_dialogex_layout, null);
        // 取得Dialog对象
        dialog = new Dialog(context, setDialogStyle);
        LinearLayout timeLayout = (LinearLayout) mInflater.inflate(R.layout.custom_timing_layout, null);
        dialogLayout.addView(timeLayout);
        hours = (WheelView) timeLayout.findViewById(R.id.hour);
        // Wheel item indexes equal their values (hours 0 to 23, minutes 0 to 59), so
        // getCurrentItem gives the hour or minute directly.
        hours.setViewAdapter(new NumericWheelAdapter(getActivity(), 0, 23));
        hours.setCyclic(true);
        mins = (WheelView) timeLayout.findViewById(R.id.minute);
        mins.setViewAdapter(new NumericWheelAdapter(getActivity(), 0, 59, "%02d"));
        mins.setCyclic(true);
        // The start picker always opens at 00:00 and the end picker at 23:59, whatever time is
        // currently shown.
        if (TimeFlag) {
            hours.setCurrentItem(0);
            mins.setCurrentItem(0);
        } else {
            hours.setCurrentItem(23);
            mins.setCurrentItem(59);
        }
        // Tapping an item scrolls it to the center with animation, making it the current item.
        OnWheelClickedListener click = new OnWheelClickedListener() {
            public void onItemClicked(WheelView wheel, int itemIndex) {
                wheel.setCurrentItem(itemIndex, true);
            }
        };
        hours.addClickingListener(click);
        mins.addClickingListener(click);
        TextView settimeok = (TextView) timeLayout.findViewById(R.id.settime_ok);
        TextView settimecancel = (TextView) timeLayout.findViewById(R.id.settime_cancle);
        settimeok.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentHour = hours.getCurrentItem();
                currentMinute = mins.getCurrentItem();
                // E.g. 7 and 30 give 7 * 60 + 30 = 450 minutes and the label "07:30".
                int wheelTime = currentHour * 60 + currentMinute;
                timeStr = String.format("%02d:%02d", currentHour, currentMinute);
                // The cast to short is lossless because the largest value is 1439; the flag is
                // then flipped, though onClick sets it again before the next open.
                if (TimeFlag) {
                    startTime.setText(timeStr);
                    start = (short) wheelTime;
                    TimeFlag = false;
                } else {
                    endTime.setText(timeStr);
                    end = (short) wheelTime;
                    TimeFlag = true;
                }
                currentHour = hours.getCurrentItem();
                currentMinute = mins.getCurrentItem();
                // Records the last confirmed time, whichever field it went to.
                alarmData.timeEnd = (short) (currentHour * 60 + currentMinute);
                dialog.dismiss();

            }

        });
        settimecancel.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        // Anchors the window to the bottom with the given offset; the large minimum width makes
        // the content span the dialog's width.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = -1000; // 新位置Y坐标
        lp.gravity = Gravity.BOTTOM;
        dialogLayout.setMinimumWidth(10000);
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog
        dialog.setCancelable(true);
        dialog.setContentView(dialogLayout);
        // Shown only when the context is an AppCompatActivity that is not finishing; the dialog is
        // returned either way.
        if (context instanceof AppCompatActivity && !((AppCompatActivity) context).isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Asks for the name of a new linkage, prefilled with a default, and sends it through
     * newLinkSet once it passes validation.
     */
    private void initDialog() {

        CustomAlertDialog.Builder customBuilder = new CustomAlertDialog.Builder(context);
        customBuilder.setTitle(R.string.text_please_input_scene_name);
        // The positive button, labelled text_no, only closes; the negative one, labelled text_yes,
        // validates and submits.
        customBuilder.setPositiveButton(R.string.text_no, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });
        customBuilder.setNegativeButton(R.string.text_yes, new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String name = customBuilder.getEditString();
                // An empty name or one longer than 48 by ByteUtil.Stringlength shows a toast and
                // leaves the dialog open for correction.
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.show(context, R.string.text_scene_no_empty);
                } else if (ByteUtil.Stringlength(customBuilder.getEditString()) > 48) {
                    ToastUtils.show(context, R.string.text_name_number_to_long);
                } else {
                    newLinkSet(true, name);
                    dialog.dismiss();
                }
            }
        });
        dialogInput = customBuilder.create(DialogType.InputDialog);
        // Opens the soft keyboard on the name field as soon as the dialog is shown.
        dialogInput.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(customBuilder.getEdit(), InputMethodManager.SHOW_IMPLICIT);
            }
        });
        // The default name is the chosen device's name plus " " plus the link text, or the parts
        // text for linkType 8; other types leave it empty.
        StringBuffer defaultName = new StringBuffer();
        if (linkType == 2 || linkType == 3) {
            defaultName.append(GlobalVariable.mLinkSceneData.linkGLDevChoose.getglSlavebaseDev().getSlaveName());
            defaultName.append(" ");
            defaultName.append(getResources().getString(R.string.text_link));
        } else if (linkType == 8) {
            defaultName.append(getString(R.string.text_more_condition_part));
            defaultName.append(" ");
            defaultName.append(getResources().getString(R.string.text_link));
        } else if (linkType == 9) {
            defaultName.append(GlobalVariable.mLinkSceneData.linkGLDevChoose.getglSlavebaseDev().getSlaveName());
            defaultName.append(" ");
            defaultName.append(getResources().getString(R.string.text_link));
        }
        customBuilder.setEditString(defaultName.toString());
        dialogInput.show();
    }

    /**
     * Fills in trigger device, type and MD5 for a new linkage (isNew) or copies them from the
     * stored one, then sends the request and starts the timeout.
     */
    private void newLinkSet(boolean isNew, String linkageName) {
        // Defaults of a slave trigger, a change action and 16 zero bytes of MD5 are kept unless a
        // branch below replaces them.
        GlLinkageTriggerType xLinkType = GlLinkageTriggerType.SLAVE;
        GlNormalAction action = GlNormalAction.CHANGE;
        byte[] slaveMD5 = new byte[16];
        int boo = 0;
        if (pushMessage) {
            boo = 1;
        }
        if (isNew) {
            // A new linkage is added; its trigger device id and type come from the chosen slave
            // device.
            action = GlNormalAction.ADD;
            if (linkType == 2 || linkType == 3) {
                GlobalVariable.mLinkSceneData.devId1 = GlobalVariable.mLinkSceneData.linkGLDevChoose.getglSlavebaseDev().getSlaveId();
                GlobalVariable.mLinkSceneData.glAlarmSlaveType1 = (byte) GlobalVariable.mLinkSceneData.linkGLDevChoose.getglSlavebaseDev()
                        .getSlaveType().ordinal();
            } else if (linkType == 8) {
                // Parts triggers use a device-type trigger with the location-parts type; only
                // devId1 varies by partTrigger.
                xLinkType = GlLinkageTriggerType.GL_DEVICE;
                GlobalVariable.mLinkSceneData.devId1 = 0;
                GlobalVariable.mLinkSceneData.glAlarmSlaveType1 = (byte) GlDevType.GL_DEV_LOCATION_PARTS.ordinal();
                switch (partTrigger) {
                    case 1:
                        GlobalVariable.mLinkSceneData.devId1 = 0;
                        break;
                    case 2:
                        GlobalVariable.mLinkSceneData.devId1 = 3;
                        break;
                    case 3:
                        GlobalVariable.mLinkSceneData.devId1 = 2;
                        // Only partTrigger 3 sends an MD5, taken from the local alarm device.
                        slaveMD5 = GlobalVariable.localLinkAlarmDevInfo.getDeviceMD5();
                        break;
                    case 4:
                        GlobalVariable.mLinkSceneData.devId1 = 1;
                        break;
                    default:
                        break;
                }
            } else if (linkType == 9) {
                GlobalVariable.mLinkSceneData.devId1 = GlobalVariable.mLinkSceneData.linkGLDevChoose
                        .getglSlavebaseDev().getSlaveId();
                GlobalVariable.mLinkSceneData.glAlarmSlaveType1 = (byte) GlobalVariable.mLinkSceneData.linkGLDevChoose.getglSlavebaseDev()
                        .getSlaveType().ordinal();
            }
        } else {
            // Edit mode copies trigger type, MD5, device, id, order and on/off state from the
            // stored linkage, so the change targets the same entry.
            xLinkType = GlobalVariable.glNewLinkageInfo.getLinkageType();
            slaveMD5 = GlobalVariable.glNewLinkageInfo.getLinkageMD5();
            GlobalVariable.mLinkSceneData.devId1 = GlobalVariable.glNewLinkageInfo.getLinkageDevId();
            mLinkageId = GlobalVariable.glNewLinkageInfo.mLinkageId;
            mLinkageOrder = GlobalVariable.glNewLinkageInfo.mLinkageOrder;
            mLinkageOnOff = GlobalVariable.glNewLinkageInfo.mLinkageOnOff;
            GlobalVariable.mLinkSceneData.glAlarmSlaveType1 = GlobalVariable.glNewLinkageInfo.getLinkageDevType();
        }
        byte typeNow = (byte) GlobalVariable.mLinkSceneData.devId1;
        Log.e("DoorAndIRScenenFirst", " id:" + GlobalVariable.mLinkSceneData.devId1 + " type:" + typeNow);
        // Times and weekdays come from the fields set by the picker and checkboxes; devId1 and
        // Week are cast to byte, and Week fits since its largest value is 127.
        GlNewLinkageInfo info = new GlNewLinkageInfo(mLinkageId, mLinkageOrder, (byte) GlobalVariable.mLinkSceneData.devId1, xLinkType,
                (byte) boo, linkageName, start, end, (byte) Week, mLinkageOnOff, slaveMD5, GlobalVariable.mLinkSceneData.glAlarmSlaveType1);
        // The request goes to the current scene host; its answer arrives later as one of the
        // broadcasts registered in initview.
        GlobalVariable.mMacroHandle.macroNewLinkageSet(GlobalVariable.mSceneHost.getDevId(), action, info);
        SimpleHUD.showLoadingMessage(context, getResources().getString(R.string.text_requesting), true);
        // If no reply cancels it within 3000 ms, runnable shows the timeout error.
        handler.postDelayed(runnable, 3000);
    }

    /**
     * Replaces the loading message with a timeout error; it runs only if no reply removed it
     * first.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            SimpleHUD.showErrorMessage(context, getResources().getString(R.string.text_request_time_out), true);
        }
    };


    @Override
    public void onDestroy() {
        // Unregisters from the same context used in initview and drops any pending timeout so it
        // cannot run after destroy.
        context.unregisterReceiver(mBroadcastReceiver);
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.Monday:
                if (isChecked) {
                    MondayByte = 0x01;
                } else {
                    MondayByte = 0x00;
                }
                break;
            case R.id.Tuesday:
                if (isChecked) {
                    TuesdayByte = 0x02;
                } else {
                    TuesdayByte = 0x00;
                }
                break;
            case R.id.Wendy:
                if (isChecked) {
                    WendyByte = 0x04;
                } else {
                    WendyByte = 0x00;
                }
                break;
            case R.id.Thursday:
                if (isChecked) {
                    ThursdayByte = 0x08;
                } else {
                    ThursdayByte = 0x00;
                }
                break;
            case R.id.Friday:
                if (isChecked) {
                    FridayByte = 0x10;
                } else {
                    FridayByte = 0x00;
                }
                break;
            case R.id.Saturday:
                if (isChecked) {
                    SaturdayByte = 0x20;
                } else {
                    SaturdayByte = 0x00;
                }
                break;
            case R.id.Sunday:
                if (isChecked) {
                    SundayByte = 0x40;
                } else {
                    SundayByte = 0x00;
                }
                break;
        }
        // The bits are distinct, so the sum equals a bitwise OR, e.g. Monday, Wendy and Friday
        // give 1 + 4 + 16 = 21.
        Week = MondayByte + TuesdayByte + WendyByte + ThursdayByte + FridayByte + SaturdayByte + SundayByte;
    }

    /**
     * Handles the host's replies to add and change requests, ending the loading state and acting
     * on GlobalVariable.ackState.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context mcontext, Intent intent) {
            String action = intent.getAction();
            if (action.equals("onMacroNewLinkageSetResponse")) {
                SimpleHUD.dismiss();
                handler.removeCallbacks(runnable);
                // The result is read from the global ackState, not from the intent, so it must be
                // set before this broadcast is sent.
                switch (GlobalVariable.ackState) {
                    case OK:
                        // Acts only for the current scene host; a missing extra reads as 0.
                        if (intent.getIntExtra("sceneHostId", 0) == GlobalVariable.mSceneHost.getDevId()) {
                            if (isBaseEdit) {
                                getActivity().finish();
                            } else {
                                // After a new linkage is added, the pager moves to its second page
                                // (index 1).
                                viewPager.setCurrentItem(1);
                            }
                        }
                        break;
                    case RUNNING_OR_FULL:
                        SimpleHUD.showErrorMessage(context, getResources().getString(R.string.text_scene_full), false);
                        break;
                    case ERR:
                        SimpleHUD.showErrorMessage(context, getResources().getString(R.string.text_add_alarm_fail), false);
                        break;
                    default:
                        break;
                }
            } else if (action.equals("onMacroNewLinkageChangeSetResponse")) {
                Bundle extras = intent.getExtras();
                handler.removeCallbacks(runnable);
                // Acts only when both the host id and the linkage id match the stored linkage; OK
                // closes the activity and any other state shows an error.
                if (extras.getInt("sceneHostId") == GlobalVariable.mSceneHost.getDevId()
                        && extras.getByte("linkId") == GlobalVariable.glNewLinkageInfo.getLinkageId()) {
                    switch (GlobalVariable.ackState) {
                        case OK:
                            getActivity().finish();
                            break;
                        default:
                            SimpleHUD.showErrorMessage(context, getResources().getString(R.string.text_change_setting_notok), false);
                            break;
                    }
                }
            }
        }
    };
}
