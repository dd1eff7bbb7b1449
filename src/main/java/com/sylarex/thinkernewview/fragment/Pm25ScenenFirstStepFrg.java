/*
 * Edits the schedule and push option of a PM2.5 linkage and sends it to the host device. When an
 * existing linkage is being edited, the view starts from GlobalVariable.glNewLinkageInfo;
 * otherwise it starts from an all-day, every-day default. The time dialog writes minutes of the
 * day into start and end, and the day check boxes rebuild the Week bit mask. The next/save button
 * builds a GlNewLinkageInfo from those fields, sends it, and arms a three-second timeout. The
 * "onSingleNewLinkageSetResponse" receiver cancels that timeout and is paired with registration in
 * initview and removal in onDestroy.
 */
package com.sylarex.thinkernewview.fragment;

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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.sylarex.thinernewview.router.data.AlarmData;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.SimpleHUD;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.GlDevType;
import com.gl.GlLinkageTriggerType;
import com.gl.GlNewLinkageInfo;
import com.gl.GlNormalAction;

import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class Pm25ScenenFirstStepFrg extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private View view;
    private int linkType;

    private Button nextOrSave;
    private TextView startTime;
    private TextView endTime;
    private CheckBox Monday;
    private CheckBox Tuesday;
    private CheckBox Wendy;
    private CheckBox Thursday;
    private CheckBox Friday;
    private CheckBox Saturday;
    private CheckBox Sunday;

    private CheckBox message;

    /**
     * Each field holds its day's bit while that box is checked and 0 otherwise: Monday is 0x01,
     * then Tuesday 0x02, and so on up to Sunday 0x40. Week is the sum of all seven.
     */
    private int MondayByte;
    private int TuesdayByte;
    private int WendyByte;
    private int ThursdayByte;
    private int FridayByte;
    private int SaturdayByte;
    private int SundayByte;


    /**
     * Day mask sent with the linkage. The per-day values are distinct bits, so their sum equals
     * their bitwise OR.
     */
    private int Week;


    private Context context;

    private String timeStr;
    /**
     * True while the time dialog is picking the start time, false while it is picking the end
     * time.
     */
    private boolean TimeFlag;

    private int currentHour;
    private int currentMinute;

    private byte week;

    /**
     * Id, order and on/off state are copied from the linkage being edited. For a new linkage the
     * first two stay 0 and on/off stays 1.
     */
    private byte mLinkageId;

    private byte mLinkageOrder;

    private byte mLinkageOnOff = 1;

    private Handler handler = new Handler();

    public AlarmData alarmData = new AlarmData();

    /**
     * Times are held as minutes since midnight, from 0 to 1439. For a new linkage start stays 0
     * unless the user picks a time.
     */
    private short start;
    private short end;
    /**
     * Mirrors the push check box and becomes the push byte in newLinkSet.
     */
    private boolean pushMessage;

    public Pm25ScenenFirstStepFrg(int linkType) {
        this.linkType = linkType;
    }

    public Pm25ScenenFirstStepFrg() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.condition_pm25_first_frg, null);

        context = getActivity();
        initview();

        return view;
    }


    private void initview() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("onSingleNewLinkageSetResponse");
        // Paired with unregisterReceiver in onDestroy.
        context.registerReceiver(mBroadcastReceiver, myIntentFilter);

        message = (CheckBox) view.findViewById(R.id.message);
        message.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The choice is written both to the shared GlobalVariable.mLinkSceneData and to
                // the local field that newLinkSet reads.
                GlobalVariable.mLinkSceneData.isMessage = isChecked;
                pushMessage = isChecked;
            }
        });

        startTime = (TextView) view.findViewById(R.id.startTime);
        endTime = (TextView) view.findViewById(R.id.endTime);
        nextOrSave = (Button) view.findViewById(R.id.text_tem_hum_next);

        startTime.setOnClickListener(this);
        endTime.setOnClickListener(this);
        nextOrSave.setOnClickListener(this);

        Monday = (CheckBox) view.findViewById(R.id.Monday);
        Tuesday = (CheckBox) view.findViewById(R.id.Tuesday);
        Wendy = (CheckBox) view.findViewById(R.id.Wendy);
        Thursday = (CheckBox) view.findViewById(R.id.Thursday);
        Friday = (CheckBox) view.findViewById(R.id.Friday);
        Saturday = (CheckBox) view.findViewById(R.id.Saturday);
        Sunday = (CheckBox) view.findViewById(R.id.Sunday);
        // The listeners are attached before any box is checked below. Each setChecked(true) call
        // therefore runs onCheckedChanged, which fills in the matching day bit and recomputes
        // Week.
        Monday.setOnCheckedChangeListener(this);
        Wendy.setOnCheckedChangeListener(this);
        Tuesday.setOnCheckedChangeListener(this);
        Thursday.setOnCheckedChangeListener(this);
        Friday.setOnCheckedChangeListener(this);
        Saturday.setOnCheckedChangeListener(this);
        Sunday.setOnCheckedChangeListener(this);

        // A non-null glNewLinkageInfo means an existing linkage is being edited. Otherwise the
        // defaults cover the whole day on all seven days.
        if (GlobalVariable.glNewLinkageInfo != null) {
            initData();
        } else {
            {
                endTime.setText(String.format("%02d:%02d", 23, 59));
                startTime.setText("00:00");
                // 23 * 60 + 59 = 1439, matching the "23:59" text shown.
                end =1439;
                Monday.setChecked(true);
                Wendy.setChecked(true);
                Tuesday.setChecked(true);
                Thursday.setChecked(true);
                Friday.setChecked(true);
                Saturday.setChecked(true);
                Sunday.setChecked(true);
            }
        }
    }

    private void initData() {
        nextOrSave.setText(R.string.save);
        // A push flag of 1 checks the box, and the box's listener then also sets pushMessage.
        if (GlobalVariable.glNewLinkageInfo.getLinkagePush() == 1) {
            message.setChecked(true);

        } else {
            message.setChecked(false);
        }
        short Start = GlobalVariable.glNewLinkageInfo.getLinkageTimeStart();
        short End = GlobalVariable.glNewLinkageInfo.getLinkageTimeEnd();
        start = Start;
        end = End;
        // Builds "HH:MM" from minutes of the day, adding a leading zero to any part below 10. For
        // example, End = 605 gives 605 / 60 = 10 and 605 % 60 = 5, so the text is "10:05".
        StringBuffer endStr = new StringBuffer();
        if (End / 60 < 10) {
            if (End % 60 < 10) {
                endStr.append("0").append(End / 60).append(":")
                        .append("0").append(End % 60);
            } else {
                endStr.append("0").append(End / 60).append(":")
                        .append(End % 60);
            }
        } else {
            if (End % 60 < 10) {
                endStr.append(End / 60).append(":")
                        .append("0").append(End % 60);
            } else {
                endStr.append(End / 60).append(":")
                        .append(End % 60);
            }
        }
        // The same padding is applied to the start time. For example, Start = 65 gives 1 and 5, so
        // the text is "01:05".
        StringBuffer startStr = new StringBuffer();
        if (Start / 60 < 10) {
            if (Start % 60 < 10) {
                startStr.append("0").append(Start / 60).append(":")
                        .append("0").append(Start % 60);
            } else {
                startStr.append("0").append(Start / 60).append(":")
                        .append(Start % 60);
            }
        } else {
            if (Start % 60 < 10) {
                startStr.append(Start / 60).append(":")
                        .append("0").append(Start % 60);
            } else {
                startStr.append(Start / 60).append(":")
                        .append(Start % 60);
            }
        }
        startTime.setText(startStr.toString());
        endTime.setText(endStr.toString());


        week = GlobalVariable.glNewLinkageInfo.getLinkageWeek();
        // Each set bit checks its day. Boxes for clear bits stay unchecked, so their bits stay 0
        // in Week. For example, week 0x15 checks Monday (0x01), Wendy (0x04) and Friday (0x10).
        if (((byte) (week & 0x01)) == 0x01) {
            Monday.setChecked(true);
        }
        if (((byte) (week & 0x02)) == 0x02) {
            Tuesday.setChecked(true);
        }
        if (((byte) (week & 0x04)) == 0x04) {
            Wendy.setChecked(true);
        }
        if (((byte) (week & 0x08)) == 0x08) {
            Thursday.setChecked(true);
        }
        if (((byte) (week & 0x10)) == 0x10) {
            Friday.setChecked(true);
        }
        if (((byte) (week & 0x20)) == 0x20) {
            Saturday.setChecked(true);
        }
        if (((byte) (week & 0x40)) == 0x40) {
            Sunday.setChecked(true);
        }

    }

    @Override
    public void onClick(View clickedView) {
        switch (clickedView.getId()) {
            case R.id.startTime:
                // TimeFlag tells the dialog's OK handler which field to write.
                TimeFlag = true;
                this.createCustomDialog(getActivity(), R.style.CustomDialogNewEx);
                break;
            case R.id.endTime:
                TimeFlag = false;
                this.createCustomDialog(getActivity(), R.style.CustomDialogNewEx);
                break;
            case R.id.text_tem_hum_next:
                newLinkSet();
                break;
        }

    }

    /**
     * Builds a bottom-anchored hour and minute wheel dialog. On OK it writes the picked time to
     * the start or end field, as chosen by TimeFlag, and then dismisses.
     */
    public Dialog createCustomDialog(Context context, int style) {
        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.custom_dialogex_layout, null);
        final Dialog customDialog = new Dialog(context, style);
        LinearLayout hourTiming = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.custom_timing_layout, null);
        view.addView(hourTiming);
        final WheelView hours = (WheelView) hourTiming.findViewById(R.id.hour);
        hours.setViewAdapter(new NumericWheelAdapter(getActivity(), 0, 23));
        hours.setCyclic(true);
        final WheelView mins = (WheelView) hourTiming.findViewById(R.id.minute);
        mins.setViewAdapter(new NumericWheelAdapter(getActivity(), 0, 59, "%02d"));
        mins.setCyclic(true);
        // The wheels open at 00:00 for the start and at 23:59 for the end, not at the time
        // currently shown.
        if (TimeFlag) {
            hours.setCurrentItem(0);
            mins.setCurrentItem(0);
        } else {
            hours.setCurrentItem(23);
            mins.setCurrentItem(59);
        }

        OnWheelClickedListener click = new OnWheelClickedListener() {

            @Override
            public void onItemClicked(WheelView wheel, int itemIndex) {
                // Tapping a wheel item scrolls to it with animation and makes it the current
                // selection.
                wheel.setCurrentItem(itemIndex, true);

            }
        };
        hours.addClickingListener(click);
        mins.addClickingListener(click);
        TextView timeTextView1 = (TextView) hourTiming.findViewById(R.id.settime_ok);
        TextView timeTextView2 = (TextView) hourTiming.findViewById(R.id.settime_cancle);
        timeTextView1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                int hour = hours.getCurrentItem();
                int min = mins.getCurrentItem();
                // For example, 7:30 gives 7 * 60 + 30 = 450 minutes, shown as "07:30".
                int minute = hour * 60 + min;
                timeStr = String.format("%02d:%02d", hour, min);
                if (TimeFlag) {
                    startTime.setText(timeStr);
                    start = (short) minute;
                    // TimeFlag is flipped after each OK, but every click on a time field sets it
                    // again before opening the dialog.
                    TimeFlag = false;
                } else {

                    endTime.setText(timeStr);
                    end = (short) minute;
                    TimeFlag = true;
                }
                currentHour = hour;
                currentMinute = min;
                alarmData.timeEnd = (short) (currentHour * 60 + currentMinute);
                customDialog.dismiss();
            }
        });
        timeTextView2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });

        Window dialogWindow = customDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();            //获取对话框当前的参数值
        lp.x = 0;                                              //设置x坐标
        lp.y = -1000;                                            //设置y坐标
        lp.gravity = Gravity.BOTTOM;

        // A minimum width far above any screen size makes the content stretch to the full window
        // width.
        view.setMinimumWidth(10000);
        customDialog.onWindowAttributesChanged(lp);
        customDialog.setCanceledOnTouchOutside(true);         //设置点击Dialog外部任意区域关闭Dialog
        customDialog.setCancelable(true);
        customDialog.setContentView(view);
        // The dialog is shown only when the context is an AppCompatActivity that is not finishing.
        // Otherwise it is built and returned without being shown.
        if (context instanceof AppCompatActivity && !((AppCompatActivity) context).isFinishing()) {
            customDialog.show();
        }

        return customDialog;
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
        // Week is recomputed from all seven fields on every change, so the order of check events
        // does not matter. For example, Monday, Wendy and Friday checked gives 1 + 4 + 16 = 21
        // (0x15).
        Week = MondayByte + TuesdayByte + WendyByte + ThursdayByte + FridayByte + SaturdayByte + SundayByte;

    }

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any response closes the loading HUD and cancels the pending timeout, so the timeout
            // message appears only if no response arrives within three seconds.
            if (action.equals("onSingleNewLinkageSetResponse")) {
                SimpleHUD.dismiss();
                handler.removeCallbacks(runnable);
                if (intent.getBooleanExtra("setlinkSuccess", false)) {
                    // On success the screen closes only when the response names the current host.
                    // A success reported for another host leaves it open.
                    if (intent.getIntExtra("sceneHostId", 0) == GlobalVariable.mDeviceHost.getDevId()) {
                        getActivity().finish();
                    }
                } else {
                    SimpleHUD.showErrorMessage(Pm25ScenenFirstStepFrg.this.context,
                            getResources().getString(R.string.text_add_alarm_fail), false);
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        // Removes the receiver and any pending timeout so that neither callback runs after the
        // fragment is gone.
        context.unregisterReceiver(mBroadcastReceiver);
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    /**
     * Fires three seconds after a request unless a response has removed it first.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            SimpleHUD.showErrorMessage(context, getResources().getString(
                    R.string.text_request_time_out), false);
        }
    };

    private void newLinkSet() {
        GlLinkageTriggerType mTriggerType = GlLinkageTriggerType.GL_PM25;
        GlNormalAction mAction = GlNormalAction.CHANGE;

        byte mIsPush = (byte) (pushMessage ? 1 : 0);
        String mActionDevName = "";//不用填
        int mActionDeviceId = 0;//不用填
        // Editing keeps the existing linkage's name, device, id, order and on/off state. A new
        // linkage uses the host's id as its device and an empty name.
        if (GlobalVariable.glNewLinkageInfo != null) {
            mActionDevName = GlobalVariable.glNewLinkageInfo.getLinkageName();
            mActionDeviceId = GlobalVariable.glNewLinkageInfo.getLinkageDevId();

            mLinkageId = (byte) GlobalVariable.glNewLinkageInfo.mLinkageId;

            mLinkageOrder = (byte) GlobalVariable.glNewLinkageInfo.mLinkageOrder;

            mLinkageOnOff = (byte) GlobalVariable.glNewLinkageInfo.mLinkageOnOff;
        } else {
            mActionDeviceId = GlobalVariable.mDeviceHost.getDevId();
        }

        // The device id and Week are narrowed to byte; Week fits because its highest value is
        // 0x7F. The 16-byte array is passed zero-filled.
        GlNewLinkageInfo newLinkageInfo = new GlNewLinkageInfo(mLinkageId, mLinkageOrder, (byte) mActionDeviceId, mTriggerType, mIsPush,
                mActionDevName, start, end, (byte) Week, mLinkageOnOff, new byte[16], (byte) GlDevType.GL_DEV_PM25.ordinal());

        GlobalVariable.mSingleHandle.singleNewLinkageSet(GlobalVariable.mDeviceHost.getDevId(), mAction, newLinkageInfo);
        SimpleHUD.showLoadingMessage(context, getResources().getString(R.string.text_requesting), true);
        // The timeout is armed after sending, and is cancelled by the receiver or by onDestroy.
        handler.postDelayed(runnable, 3 * 1000);
    }

}
