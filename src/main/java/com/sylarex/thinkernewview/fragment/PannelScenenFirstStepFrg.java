/*
 * Drives the first page of a linkage setup. The user picks a start and end time, stored as minutes
 * of the day, a weekday bitmask and a push flag, then names a new linkage or saves an edited one
 * through GlobalVariable.mMacroHandle.macroNewLinkageSet. When isBaseEdit is set, the fields are
 * loaded from GlobalVariable.glNewLinkageInfo and the button saves at once; otherwise defaults are
 * filled in and the button first opens a name dialog. Each request shows a loading HUD and posts a
 * three-second timeout. The receiver registered in initview cancels that timeout on a reply, then
 * moves the view pager to page 1 or finishes the activity.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.gl.GlDevType;
import com.gl.GlLinkageTriggerType;
import com.gl.GlNewLinkageInfo;
import com.gl.GlNormalAction;
import com.gl.GlSlaveType;

import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * Acts as its own click listener for the time fields and the next/save button, and as the
 * checked-change listener for the seven day boxes. Most state is shared through GlobalVariable
 * rather than passed between methods.
 */
public class PannelScenenFirstStepFrg extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private View view;
    private Context context;
    private CheckBox message;
    private boolean pushMessage;
    private TextView startTime;
    private TextView endTime;
    private Button nextOrSave;
    /**
     * Both are minutes since midnight (0..1439). For a new linkage, start keeps its default 0
     * unless the time dialog changes it.
     */
    private short start;
    private short end;
    private int pannelRoad = 0x4;//开关的路数
    /**
     * Filled from the edited linkage only inside newLinkSet's change branch. A new linkage sends
     * them as they stand, which starts as 0, 0 and 1.
     */
    private byte mLinkageId;
    private byte mLinkageOrder;
    private byte mLinkageOnOff = 0x01;
    /**
     * Raw mask read from the edited linkage. Week below is the value actually sent, rebuilt from
     * the checkboxes.
     */
    private byte week;//星期
    /**
     * Each holds its day's bit or 0, set by onCheckedChanged, so their sum is the mask.
     */
    private int MondayByte;
    private int TuesdayByte;
    private int WendyByte;
    private int ThursdayByte;
    private int FridayByte;
    private int SaturdayByte;
    private int SundayByte;
    private int Week;
    private CheckBox Monday;
    private CheckBox Tuesday;
    private CheckBox Wendy;
    private CheckBox Thursday;
    private CheckBox Friday;
    private CheckBox Saturday;
    private CheckBox Sunday;
    /**
     * Only timeEnd is written, by the time dialog's OK button, with whichever time was last
     * picked.
     */
    public AlarmData alarmData = new AlarmData();
    private Dialog dialogInput;
    private CustomAlertDialog dialogCancel;
    private CustomAlertDialog.Builder customBuilderCancel;
    /**
     * True while the open time dialog is editing the start time, false for the end time.
     */
    private boolean TimeFlag;
    private String timeStr;
    private int currentHour;
    private int currentMinute;
    private int devType;
    private boolean isBaseEdit;
    private boolean isTriggerEdit;
    private ViewCommonViewPager viewPager;
    private PannelSceneSecondStepFrg pannelSceneSecondStepFrg;
    public PannelScenenFirstStepFrg() {
        super();
    }
    /**
     * viewPager is moved to page 1 after a successful add. baseEdit picks edit mode, and trigger
     * suppresses the new-linkage defaults. type selects the device source: 7 and 8 use
     * pm25AndAGSDev for the default name, 7 also for the trigger.
     */
    public PannelScenenFirstStepFrg(ViewCommonViewPager view, PannelSceneSecondStepFrg pannelSceneSecondStepFrg, boolean baseEdit, boolean trigger, int type) {
        super();
        viewPager = view;
        this.pannelSceneSecondStepFrg = pannelSceneSecondStepFrg;
        isBaseEdit = baseEdit;
        isTriggerEdit = trigger;
        devType = type;
    }
    /**
     * Created with the fragment's thread looper; used only to post and cancel the request timeout.
     */
    private Handler handler = new Handler();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.condition_pannel_first_frg, null);
        // The host activity serves as context for the receiver registration, the dialogs and the
        // HUD. onDestroy unregisters against this same context.
        context = getActivity();
        initview();
        return view;
    }

    private void initview() {
        // Both actions must be registered before any request is sent, or a fast reply would be
        // missed and the timeout would fire.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("onMacroNewLinkageSetResponse");
        mFilter.addAction("onMacroNewLinkageChangeSetResponse");
        context.registerReceiver(mBroadcastReceiver, mFilter);
        message = (CheckBox) view.findViewById(R.id.message);
        message.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Mirrored into pushMessage, which newLinkSet turns into 1 or 0.
                pushMessage = isChecked;
            }
        });
//      startAndstopTime
        startTime = (TextView) view.findViewById(R.id.startTime);
        endTime = (TextView) view.findViewById(R.id.endTime);
        startTime.setOnClickListener(this);
        endTime.setOnClickListener(this);
//		next or save
        nextOrSave = (Button) view.findViewById(R.id.text_tem_hum_next);
        nextOrSave.setOnClickListener(this);
        //星期
        Monday = (CheckBox) view.findViewById(R.id.Monday);
        Tuesday = (CheckBox) view.findViewById(R.id.Tuesday);
        Wendy = (CheckBox) view.findViewById(R.id.Wendy);
        Thursday = (CheckBox) view.findViewById(R.id.Thursday);
        Friday = (CheckBox) view.findViewById(R.id.Friday);
        Saturday = (CheckBox) view.findViewById(R.id.Saturday);
        Sunday = (CheckBox) view.findViewById(R.id.Sunday);
        // Every day box routes to onCheckedChanged, which recomputes Week on each toggle.
        Monday.setOnCheckedChangeListener(this);
        Wendy.setOnCheckedChangeListener(this);
        Tuesday.setOnCheckedChangeListener(this);
        Thursday.setOnCheckedChangeListener(this);
        Friday.setOnCheckedChangeListener(this);
        Saturday.setOnCheckedChangeListener(this);
        Sunday.setOnCheckedChangeListener(this);
        // Runs only after all listeners are attached, so the setChecked calls inside it also
        // update the day bits and Week.
        initData();
    }

    private void initData() {
        // Edit mode hides the room chooser, relabels the button as save and fills every field from
        // GlobalVariable.glNewLinkageInfo.
        if (isBaseEdit) {
            view.findViewById(R.id.text_choose_room).setVisibility(View.GONE);
            nextOrSave.setText(R.string.save);
            // Push flag 1 means checked; any other value leaves it unchecked.
            if (GlobalVariable.glNewLinkageInfo.getLinkagePush() == 1) {
                message.setChecked(true);
            } else {
                message.setChecked(false);
            }
            start = GlobalVariable.glNewLinkageInfo.getLinkageTimeStart();
            end = GlobalVariable.glNewLinkageInfo.getLinkageTimeEnd();

            // Builds HH:MM by zero-padding hours and minutes separately. For example, end = 545
            // gives 545/60 = 9 and 545%60 = 5, both below 10, so "09:05".
            StringBuffer sb = new StringBuffer();
            if (end / 60 < 10) {
                if (end % 60 < 10) {
                    sb.append("0");
                    sb.append(end / 60);
                    sb.append(":");
                    sb.append("0");
                    sb.append(end % 60);
                } else {
                    sb.append("0");
                    sb.append(end / 60);
                    sb.append(":");
                    sb.append(end % 60);
                }
            } else {
                if (end % 60 < 10) {
                    sb.append(end / 60);
                    sb.append(":");
                    sb.append("0");
                    sb.append(end % 60);
                } else {
                    sb.append(end / 60);
                    sb.append(":");
                    sb.append(end % 60);
                }
            }
            // Same padding for the start time. For example, start = 600 gives 10 and 0, so the
            // last branch but one yields "10:00".
            StringBuffer sbStart = new StringBuffer();
            if (start / 60 < 10) {
                if (start % 60 < 10) {
                    sbStart.append("0");
                    sbStart.append(start / 60);
                    sbStart.append(":");
                    sbStart.append("0");
                    sbStart.append(start % 60);
                } else {
                    sbStart.append("0");
                    sbStart.append(start / 60);
                    sbStart.append(":");
                    sbStart.append(start % 60);
                }
            } else {
                if (start % 60 < 10) {
                    sbStart.append(start / 60);
                    sbStart.append(":");
                    sbStart.append("0");
                    sbStart.append(start % 60);
                } else {
                    sbStart.append(start / 60);
                    sbStart.append(":");
                    sbStart.append(start % 60);
                }
            }
            startTime.setText(sbStart.toString());
            endTime.setText(sb.toString());

            // Bits 1, 2, 4, 8, 16, 32 and 64 map in order to the Monday..Sunday boxes. setChecked
            // notifies onCheckedChanged on a state change, so Week is rebuilt from these boxes
            // rather than copied from week.
            week = GlobalVariable.glNewLinkageInfo.getLinkageWeek();
            if ((week & 1) == 1) {
                Monday.setChecked(true);
            }
            if ((week & 2) == 2) {
                Tuesday.setChecked(true);
            }
            if ((week & 4) == 4) {
                Wendy.setChecked(true);
            }
            if ((week & 8) == 8) {
                Thursday.setChecked(true);
            }
            if ((week & 16) == 16) {
                Friday.setChecked(true);
            }
            if ((week & 32) == 32) {
                Saturday.setChecked(true);
            }
            if ((week & 64) == 64) {
                Sunday.setChecked(true);
            }
        } else {
            // Defaults for a fresh linkage: all day and every day. If isTriggerEdit is set without
            // isBaseEdit, nothing is filled here.
            if (!isTriggerEdit) {
                // A MACRO_KEY_1 slave below device type 7 narrows pannelRoad to 1.
                if ((devType < 7) && (GlobalVariable.mLinkSceneData.linkGLDevChoose.glSlaveBasedev.mSlaveType == GlSlaveType.MACRO_KEY_1)) {
                    pannelRoad = 1;
                }
                endTime.setText(String.format("%02d:%02d", 23, 59));
                startTime.setText("00:00");
                // 23 * 60 + 59 = 1439, matching the "23:59" label. With all seven boxes checked,
                // Week becomes 127.
                end = 59 + 60 * 23;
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

    @Override
    public void onClick(View v) {
        // TimeFlag is set before the dialog is built, because createCustomDialog reads it to
        // choose the initial wheel position and the target field.
        switch (v.getId()) {
            case R.id.startTime:
                TimeFlag = true;
                createCustomDialog(getActivity(), R.style.CustomDialogNewEx);
                break;
            case R.id.endTime:
                TimeFlag = false;
                createCustomDialog(getActivity(), R.style.CustomDialogNewEx);
                break;
//			next or save
            case R.id.text_tem_hum_next:
                // A new linkage needs a name first. An edit saves straight away, keeping the
                // existing name.
                if (!isBaseEdit) {
                    initDialog();
                } else {
                    this.newLinkSet(false, GlobalVariable.glNewLinkageInfo.getLinkageName());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds and shows the name prompt. The positive button carries the text_no label and only
     * dismisses. The negative button carries text_yes and validates the text before calling
     * newLinkSet(true, name).
     */
    private void initDialog() {
        final CustomAlertDialog.Builder customBuilder = new CustomAlertDialog.Builder(context);
        customBuilder.setTitle(R.string.text_please_input_scene_name);
        customBuilder.setPositiveButton(R.string.text_no,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        customBuilder.setNegativeButton(R.string.text_yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The input dialog is dismissed before validation. Each error dialog
                        // re-shows that same dialog on cancel, so the typed text can be corrected.
                        customBuilderCancel = new CustomAlertDialog.Builder(context);
                        dialogInput.dismiss();
                        if ((customBuilder.getEditString() == null)
                                || customBuilder.getEditString().equals("")) {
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
                            PannelScenenFirstStepFrg.this.newLinkSet(true, customBuilder.getEditString());
                        }
                    }
                });
        dialogInput = customBuilder.create(DialogType.InputDialog);
        // Asks for the soft keyboard once the dialog is visible, because the edit field cannot
        // take focus input before that.
        dialogInput.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(customBuilder.getEdit(), InputMethodManager.SHOW_IMPLICIT);
            }
        });

        StringBuffer sBuffer = new StringBuffer();
        // Prefills the name with the device name, a space and the text_link string. Types 7 and 8
        // take the name from pm25AndAGSDev, and all others from the chosen slave.
        if (devType == 7 || devType == 8) {
            customBuilder.setEditString(sBuffer.append(GlobalVariable.mLinkSceneData
                    .pm25AndAGSDev.getDevName()).append(" ")
                    .append(this.getResources().getString(R.string.text_link)).toString());
        } else {
            customBuilder.setEditString(sBuffer.append(GlobalVariable.mLinkSceneData
                    .linkGLDevChoose.getglSlavebaseDev().getSlaveName()).append(" ")
                    .append(this.getResources().getString(R.string.text_link)).toString());
        }
        dialogInput.show();
    }

    /**
     * isNew sends ADD with the device from GlobalVariable.mLinkSceneData. Otherwise it sends
     * CHANGE, copying id, order, on/off, trigger type and MD5 from the edited linkage. The result
     * arrives later through mBroadcastReceiver.
     */
    private void newLinkSet(boolean isNew, String name) {
        GlLinkageTriggerType triggerType = GlLinkageTriggerType.SLAVE;
        GlNormalAction type = GlNormalAction.CHANGE;
        int pushInt = pushMessage ? 1 : 0;
        byte[] md5 = new byte[16];
        if (isNew) {
            type = GlNormalAction.ADD;
            // Type 7 uses GL_DEVICE as the trigger, the device's own MD5 and the GL_DEV_COGAS
            // ordinal as the type byte. Other types keep the SLAVE trigger and take id and type
            // from the chosen slave.
            if (devType == 7) {//为空气质量机
                GlobalVariable.mLinkSceneData.devId1 = GlobalVariable.mLinkSceneData.pm25AndAGSDev.getDevId();
                md5 = GlobalVariable.mLinkSceneData.pm25AndAGSDev.getDevMd5();
                triggerType = GlLinkageTriggerType.GL_DEVICE;
                GlobalVariable.mLinkSceneData.glAlarmSlaveType1 = (byte) GlDevType.GL_DEV_COGAS.ordinal();
            } else {
                GlobalVariable.mLinkSceneData.glAlarmSlaveType1 = (byte) GlobalVariable.mLinkSceneData.linkGLDevChoose.glSlaveBasedev.mSlaveType.ordinal();
                GlobalVariable.mLinkSceneData.devId1 = GlobalVariable.mLinkSceneData.linkGLDevChoose.glSlaveBasedev.getSlaveId();
            }
        } else {
            // In the change branch glAlarmSlaveType1 is not touched, so whatever mLinkSceneData
            // already holds is sent.
            GlobalVariable.mLinkSceneData.devId1 = GlobalVariable.glNewLinkageInfo.getLinkageDevId();
            mLinkageId = GlobalVariable.glNewLinkageInfo.mLinkageId;
            mLinkageOrder = GlobalVariable.glNewLinkageInfo.mLinkageOrder;
            mLinkageOnOff = GlobalVariable.glNewLinkageInfo.mLinkageOnOff;
            triggerType = GlobalVariable.glNewLinkageInfo.getLinkageType();
            md5 = GlobalVariable.glNewLinkageInfo.getLinkageMD5();
        }
        // devId1 and Week are narrowed to bytes. Week is at most 127 (all seven bits), so it fits.
        GlNewLinkageInfo newLinkageInfo = new GlNewLinkageInfo(mLinkageId, mLinkageOrder, (byte) GlobalVariable.mLinkSceneData.devId1, triggerType, (byte) pushInt, name, start, end, (byte) Week, mLinkageOnOff, md5, GlobalVariable.mLinkSceneData.glAlarmSlaveType1);
        GlobalVariable.mMacroHandle.macroNewLinkageSet(GlobalVariable.mSceneHost.getDevId(), type, newLinkageInfo);
        // The HUD stays up until a reply or the timeout. The receiver removes the runnable so the
        // timeout message does not follow a real reply.
        SimpleHUD.showLoadingMessage(context, this.getResources().getString(R.string.text_requesting), true);
        handler.postDelayed(runnable, 3000);
    }

    @Override
    public void onDestroy() {
        // Unregistering and cancelling the timeout here keeps the receiver and the runnable from
        // running against a destroyed fragment.
        context.unregisterReceiver(mBroadcastReceiver);
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("onMacroNewLinkageSetResponse")) {
                SimpleHUD.dismiss();
                handler.removeCallbacks(runnable);
                // The result code is read from GlobalVariable.ackState, not from the intent.
                switch (GlobalVariable.ackState) {
                    case OK:
                        int sceneId = intent.getIntExtra("sceneHostId", 0);
                        // Only a reply for the current scene host advances. A new linkage moves to
                        // the second page, and an edit closes the activity.
                        if (sceneId == GlobalVariable.mSceneHost.getDevId()) {
                            if (!isBaseEdit) {
                                viewPager.setCurrentItem(1);
                            } else {
                                getActivity().finish();
                            }
                        }
                        break;
                    case ERR:
                        SimpleHUD.showErrorMessage(PannelScenenFirstStepFrg.this.context, getResources().getString(R.string.text_add_alarm_fail), false);
                        break;
                    case RUNNING_OR_FULL:
                        SimpleHUD.showErrorMessage(PannelScenenFirstStepFrg.this.context, getResources().getString(R.string.text_scene_full), false);
                        break;
                    default:
                        break;
                }
            } else if (action.equals("onMacroNewLinkageChangeSetResponse")) {
                // Change replies are matched on both the scene host id and the edited linkage id
                // before the ack state is checked. Any non-OK state shows the change-failed
                // message.
                Bundle bundle = intent.getExtras();//得到传过来的bundle
                handler.removeCallbacks(runnable);
                if ((bundle.getInt("sceneHostId") == GlobalVariable.mSceneHost.getDevId()) && (bundle.getByte("linkId") == GlobalVariable.glNewLinkageInfo.getLinkageId())) {
                    switch (GlobalVariable.ackState) {
                        case OK:
                            getActivity().finish();
                            break;
                        default:
                            SimpleHUD.showErrorMessage(PannelScenenFirstStepFrg.this.context, getResources().getString(R.string.text_change_setting_notok), false);
                            break;
                    }
                }
            }
        }
    };
    /**
     * Fires 3000 ms after a request if no reply removed it first, replacing the loading HUD with a
     * timeout error.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            SimpleHUD.showErrorMessage(context,
                    getResources().getString(R.string.text_request_time_out), false);
        }
    };

    /**
     * Shows a bottom time picker built from two cyclic wheels. Since both adapters start at 0, a
     * wheel index equals its hour or minute value. OK writes the picked time into the field chosen
     * by TimeFlag and returns the dialog.
     */
    public Dialog createCustomDialog(Context context, int r) {
        // 首先得到整个View
        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.custom_dialogex_layout, null);
        // 创建自定义样式dialog
        final Dialog dialog = new Dialog(context, r);

        LinearLayout mmLayout = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.custom_timing_layout, null);
        view.addView(mmLayout);
        final WheelView hours = (WheelView) mmLayout.findViewById(R.id.hour);
        hours.setViewAdapter(new NumericWheelAdapter(getActivity(), 0, 23));
        hours.setCyclic(true);

        final WheelView mins = (WheelView) mmLayout.findViewById(R.id.minute);
        mins.setViewAdapter(new NumericWheelAdapter(getActivity(), 0, 59, "%02d"));
        mins.setCyclic(true);

        // The start picker opens at 00:00 and the end picker at 23:59, whatever the field
        // currently shows.
        if (TimeFlag) {
            hours.setCurrentItem(0);
            mins.setCurrentItem(0);
        } else {
            hours.setCurrentItem(23);
            mins.setCurrentItem(59);
        }

        // 添加点击监听
        OnWheelClickedListener click = new OnWheelClickedListener() {
            @Override
            public void onItemClicked(WheelView wheel, int itemIndex) {
                // Tapping an item scrolls the wheel to it with animation, so a tap selects as well
                // as a drag.
                wheel.setCurrentItem(itemIndex, true);
            }
        };
        hours.addClickingListener(click);
        mins.addClickingListener(click);
        TextView okBtn = (TextView) mmLayout.findViewById(R.id.settime_ok);
        TextView cancleBtn = (TextView) mmLayout.findViewById(R.id.settime_cancle);

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int hourIndex = hours.getCurrentItem();
                int minIndex = mins.getCurrentItem();
                // Example: 9 and 5 give 9 * 60 + 5 = 545 minutes, shown as "09:05".
                int timeMin = hourIndex * 60 + minIndex;

                timeStr = String.format("%02d:%02d", hourIndex, minIndex);
                // TimeFlag flips after each pick. onClick sets it again before the next dialog, so
                // the flip only matters if this dialog is reused.
                if (TimeFlag) {
                    startTime.setText(timeStr);
                    start = (short) timeMin;
                    TimeFlag = false;//选择结束时间
                } else {
                    endTime.setText(timeStr);
                    end = (short) timeMin;
                    TimeFlag = true;//选择开始时间
                }

                currentHour = hourIndex;
                currentMinute = minIndex;
                alarmData.timeEnd = (short) (currentHour * 60 + currentMinute);
                dialog.dismiss();
            }
        });
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Anchors the window to the bottom edge. The oversized minimum width makes the content
        // fill the dialog's full width.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = -1000;
        wl.gravity = Gravity.BOTTOM;
        view.setMinimumWidth(10000);
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(view);
        // Shown only when the context is an AppCompatActivity that is not finishing. Otherwise the
        // dialog is returned unshown.
        if (context instanceof AppCompatActivity) {
            if (!((AppCompatActivity) context).isFinishing()) {
                dialog.show();
            }
        }
        return dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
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
                    TuesdayByte = 0x2;
                } else {
                    TuesdayByte = 0;
                }
                break;
            case R.id.Wendy:
                if (isChecked) {
                    WendyByte = 0x4;
                } else {
                    WendyByte = 0;
                }
                break;
            case R.id.Thursday:
                if (isChecked) {
                    ThursdayByte = 0x8;
                } else {
                    ThursdayByte = 0;
                }
                break;
            case R.id.Friday:
                if (isChecked) {
                    FridayByte = 0x10;
                } else {
                    FridayByte = 0;
                }
                break;
            case R.id.Saturday:
                if (isChecked) {
                    SaturdayByte = 0x20;
                } else {
                    SaturdayByte = 0;
                }
                break;
            case R.id.Sunday:
                if (isChecked) {
                    SundayByte = 0x40;
                } else {
                    SundayByte = 0;
                }
                break;
            default:
                break;
        }
        Week = MondayByte + TuesdayByte + WendyByte + ThursdayByte + FridayByte + SaturdayByte + SundayByte;
    }
}
