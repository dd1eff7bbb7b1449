/*
 * Shows one security host's state and lets the user act on it: the one-key arm state, plus a day
 * and a night timed-arm schedule, each with start and end times, an on/off flag and a weekday
 * mask. reSetSeurityInfo picks the host from the shared selected index and sends the first
 * queries. Replies come back as broadcasts, which mBroadcastReceiver reads from the shared
 * GlobalVariable.mSecurityData and draws into the views. The day-schedule reply itself asks for
 * the night schedule, so the two always arrive in that order. Arm and disarm requests start a 5 s
 * timeout that the matching reply cancels. Other taps pass the host to other screens through
 * GlobalVariable.mSecurityData.mDevInfo.
 */
package com.sylarex.thinkernewview.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.sylarex.thinkernewview.Activity.KeySeuritySetting;
import com.sylarex.thinkernewview.Activity.PositionAlarmAty;
import com.sylarex.thinkernewview.Activity.SecuritySetTimeAty;
import com.sylarex.thinkernewview.Activity.SeurityDeviceAty;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.camera.DialogItem;
import com.sylarex.thinkernewview.camera.Tools;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.custom.SimpleHUD;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.GuideViewUtils;
import com.sylarex.thinkernewview.util.OemUtils;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.gl.DevConnectState;
import com.gl.DevInfo;
import com.gl.DevInfoExt;
import com.gl.GlDevType;
import com.gl.GlSlaveBaseDes;
import com.gl.GlSlaveType;
import com.gl.GlTimingArmTimeType;
import com.gl.OnekeyAlarmState;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;

/**
 * Keeps the last received schedule values in fields, so that either schedule button can pass both
 * schedules to the editor screen at once.
 */
public class SeurityFrg extends Fragment implements View.OnClickListener {

    private TextView dayTime,nightTime;
    private ImageView isClose,gif1;
    private CustomAlertDialog dialog;
    private CustomAlertDialog.Builder customBuilder;
    private Button defence;
    /**
     * Times are minutes since midnight, as time() formats them, and are filled from timing-arm
     * replies; setEmptyData sets them to zero.
     */
    private short nightStartTime,nightEndTime,dayEndTime,dayStartTime;
    /**
     * Weekday bitmasks, decoded by initWeek with 64 for Sunday down to 1 for Monday.
     */
    private byte weekDay,weekNight ;
    /**
     * The host on show, or null when the list is empty; the click handlers and most broadcast
     * branches check it before use.
     */
    private DevInfo currentSecurityHost;
    private boolean isNightEable,isDayEable ;
    private TextView isNightEableTv,isDayEableTv;
    private PullToRefreshScrollView mPullRefreshScrollView;
    /**
     * Set once the first alarm and schedule queries have gone out, so later reSetSeurityInfo calls
     * do not send them again; setEmptyData clears it.
     */
    public boolean hasGetData;
    private View view;
    private RelativeLayout rl1;
    /**
     * Scratch flags for one arm tap, filled while the sensors are scanned and cleared again before
     * the warning dialog opens.
     */
    private boolean doorsensor = false, irsensor = false;
    /**
     * Entries of the settings menu, rebuilt by setCreateItems each time the menu opens.
     */
    private ArrayList<DialogItem> mCreateItems = new ArrayList<DialogItem>();

    private CheckBox Monday, Tuesday, Wendy, Thursday, Friday, Saturday, Sunday;
    private CheckBox Monday2, Tuesday2, Wendy2, Thursday2, Friday2, Saturday2, Sunday2;
    /**
     * True while the last alarm reply said ON; decides whether the defence button offers a
     * temporary disarm or only an info message.
     */
    private boolean defenceIsStatus;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.security_padding_frg, null);
        // initView must run before initClick, because initClick sets listeners on the isClose,
        // defence and gif1 fields that initView assigns.
        initView(view);
        initClick(view);
        mPullRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pull_refresh);
        // Only pulling down from the top starts a refresh.
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(final PullToRefreshBase<ScrollView> refreshView) {

                // With no host there is nothing to query, so the spinner is closed at once after
                // the message.
                if (currentSecurityHost != null) {

                    byte devId = (byte) currentSecurityHost.getDevId();
                    GlobalVariable.mSecurityHandle.oneKeyAlarmGet(devId);
                    // Only the day schedule is requested here; the receiver asks for the night
                    // schedule when the day reply arrives.
                    GlobalVariable.mSecurityHandle.glTimingArmCheck(devId,
                            GlTimingArmTimeType.GL_TIME_DAY);
                    // The spinner closes after a fixed 2 s whether or not replies have come; the
                    // broadcasts update the views on their own.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String label = DateUtils.formatDateTime(getActivity(),
                                    System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                            | DateUtils.FORMAT_SHOW_DATE
                                            | DateUtils.FORMAT_ABBREV_ALL);
                            // Update the LastUpdatedLabel
                            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                            // Call onRefreshComplete when the list has been refreshed.
                            mPullRefreshScrollView.onRefreshComplete();
                        }

                    }, 2000);
                } else {
                    Toast.makeText(getActivity() ,R.string.text_no_find_host ,Toast.LENGTH_SHORT).show();
                    mPullRefreshScrollView.onRefreshComplete() ;
                }
            }
        });
        // The receiver matches these action strings literally, so they must stay the same as the
        // names the responses are broadcast under.
        IntentFilter filter = new IntentFilter();
        filter.addAction("onSecurityGetThirdDevListResponse");
        filter.addAction("onSecurityGetGlDevListResponse");
        filter.addAction("onOneKeyAlarmGetResponse");
        filter.addAction("onOneKeyAlarmSetResponse");
        filter.addAction("onGlTempDisarmResponse");
        filter.addAction("onGlTimingArmActResponse");
        // Registered on the application-wide context while the view exists, and unregistered in
        // onDestroyView. Each handler checks currentSecurityHost for null before using it.
        GlobalVariable.context.registerReceiver(mBroadcastReceiver, filter);
        return view;
    }

    /**
     * Sends taps on the lock icon, defence button, day and night rows, device and settings entries
     * and the animated image to onClick.
     */
    private void initClick(View view) {
        isClose.setOnClickListener(this);
        defence.setOnClickListener(this);

        view.findViewById(R.id.day).setOnClickListener(this);
        view.findViewById(R.id.night).setOnClickListener(this);
        view.findViewById(R.id.look_device).setOnClickListener(this);
        view.findViewById(R.id.seurity_setting).setOnClickListener(this);
        gif1.setOnClickListener(this);
    }

    /**
     * Finds the views and fills both time labels with placeholders until a schedule reply arrives.
     */
    private void initView(View view) {
        // The row for starting another app is always hidden on this screen.
        view.findViewById(R.id.rl_start_other_app).setVisibility(View.GONE);
        isClose=(ImageView) view.findViewById(R.id.isClose);
        defence=(Button) view.findViewById(R.id.defence);
        rl1=(RelativeLayout) view.findViewById(R.id.rl1);
        dayTime=(TextView) view.findViewById(R.id.dayTime);
        nightTime=(TextView) view.findViewById(R.id.nightTime);
        isNightEableTv=(TextView) view.findViewById(R.id.isNightEable);
        isDayEableTv=(TextView) view.findViewById(R.id.isDayEable);

        gif1=(ImageView) view.findViewById(R.id.gif);
        dayTime.setText("--:-- " + getString(R.string.text_to) + " --:--");
        nightTime.setText("--:-- " + getString(R.string.text_to) + " --:--");
        weekDay(view);
    }

    // 设置周的选择
    private void isEable(boolean ebale) {
        Monday.setEnabled(ebale);
        Wendy.setEnabled(ebale);
        Tuesday.setEnabled(ebale);
        Thursday.setEnabled(ebale);
        Friday.setEnabled(ebale);
        Saturday.setEnabled(ebale);
        Monday.setEnabled(ebale);
        Sunday.setEnabled(ebale);
        Monday2.setEnabled(ebale);
        Wendy2.setEnabled(ebale);
        Tuesday2.setEnabled(ebale);
        Thursday2.setEnabled(ebale);
        Friday2.setEnabled(ebale);
        Saturday2.setEnabled(ebale);
        Monday2.setEnabled(ebale);
        Sunday2.setEnabled(ebale);
    }

    /**
     * Binds fourteen checkboxes: the plain names show the day schedule and the names ending in 2
     * show the night schedule, which is how initWeek fills them.
     */
    private void weekDay(View view) {
        // 周次
        Monday2 = (CheckBox) view.findViewById(R.id.Monday2);
        Tuesday2 = (CheckBox) view.findViewById(R.id.Tuesday2);
        Wendy2 = (CheckBox) view.findViewById(R.id.Wendy2);
        Thursday2 = (CheckBox) view.findViewById(R.id.Thursday2);
        Friday2 = (CheckBox) view.findViewById(R.id.Friday2);
        Saturday2 = (CheckBox) view.findViewById(R.id.Saturday2);
        Sunday2 = (CheckBox) view.findViewById(R.id.Sunday2);
        Monday = (CheckBox) view.findViewById(R.id.Monday);
        Tuesday = (CheckBox) view.findViewById(R.id.Tuesday);
        Wendy = (CheckBox) view.findViewById(R.id.Wendy);
        Thursday = (CheckBox) view.findViewById(R.id.Thursday);
        Friday = (CheckBox) view.findViewById(R.id.Friday);
        Saturday = (CheckBox) view.findViewById(R.id.Saturday);
        Sunday = (CheckBox) view.findViewById(R.id.Sunday);
        isEable(false);
    }

    /**
     * Rebuilt on every opening, because whether the location entry appears depends on the current
     * host's type.
     */
    public void setCreateItems() {
        mCreateItems.clear();
        mCreateItems.add(new DialogItem(R.string.text_cloth_removal
                , R.layout.custom_dialog_flat_top_normal) {
            @Override
            public void onClick() {
                // Each entry stores the host in the shared mDevInfo before starting its screen;
                // that is how the target screen learns which host to act on.
                GlobalVariable.mSecurityData.mDevInfo = currentSecurityHost ;
                Intent intent = new Intent();
                // The action string is the only thing that tells this entry apart from the
                // sound-alarm entry, which opens the same KeySeuritySetting class.
                intent.setAction("IsSecurity");
                intent.setClass(GlobalVariable.context, KeySeuritySetting.class);
                startActivity(intent);
                super.onClick();
            }
        });
        // The location-alarm entry is added only when OemUtils.needloc() is true and the host is
        // not a GL_DEV_THINKER_MINI.
        if (OemUtils.needloc()) {
            if (currentSecurityHost.mDevType != GlDevType.GL_DEV_THINKER_MINI) {
                mCreateItems.add(new DialogItem(R.string.text_location_alarm, R.layout.custom_dialog_flat_mid_normal) {
                    @Override
                    public void onClick() {
                        GlobalVariable.mSecurityData.mDevInfo = currentSecurityHost ;
                        startActivity(new Intent(GlobalVariable.context, PositionAlarmAty.class));
                        super.onClick();
                    }
                });
            }
        }

        mCreateItems.add(new DialogItem(R.string.text_sound_alarm
                , R.layout.custom_dialog_flat_bottom_normal) {
            @Override
            public void onClick() {
                GlobalVariable.mSecurityData.mDevInfo = currentSecurityHost ;
                Intent intent = new Intent();
                intent.setAction("IsAlarm");
                intent.setClass(GlobalVariable.context, KeySeuritySetting.class);
                startActivity(intent);
                super.onClick();
            }
        });
        // The cancel entry does not override onClick, so it runs only the base DialogItem
        // behaviour.
        mCreateItems.add(new DialogItem(R.string.text_cancel, R.layout.custom_dialog_flat_cancel));
    }

    /**
     * Called with the current host list and a title view. It clamps the shared selected index into
     * range, picks that host and titles the view with it. For a connected host it sends the first
     * state queries, at most once until setEmptyData runs.
     */
    protected void reSetSeurityInfo(ArrayList<DevInfoExt> mSecurityDevInfoList, TextView seurityName) {

        String textSeuName = getResources().getString(R.string.seurity);

        if (mSecurityDevInfoList.size() > 0) {
            // Examples: an index of -1 becomes 0, and an index of 5 with three hosts becomes 2,
            // the last one.
            if (GlobalVariable.selectedDevIndex == -1) {
                //默认选择第一个
                GlobalVariable.selectedDevIndex = 0;
            } else if (GlobalVariable.selectedDevIndex >= mSecurityDevInfoList.size()) {
                GlobalVariable.selectedDevIndex = mSecurityDevInfoList.size() -1 ;
            }
            currentSecurityHost = mSecurityDevInfoList.get(GlobalVariable.selectedDevIndex).devInfo;

            textSeuName = textSeuName + "-" + currentSecurityHost.getDevName();

            // A host that has never connected gets blanked views instead of queries that it could
            // not answer.
            if (currentSecurityHost.getDevLinkState() != DevConnectState.DEV_CONNECT_NOT_YET ) {
                if (!hasGetData) {
                    hasGetData = true ;
                    GlobalVariable.mSecurityHandle.oneKeyAlarmGet(currentSecurityHost.getDevId());
                    GlobalVariable.mSecurityHandle.glTimingArmCheck(currentSecurityHost.getDevId(), GlTimingArmTimeType.GL_TIME_DAY);
                }
            } else {
                setEmptyData();
            }
        } else {
            // 当前没有安防主机可用
            currentSecurityHost = null;
            // Resetting to -1 makes the next non-empty list start at its first host.
            GlobalVariable.selectedDevIndex = -1;
            setEmptyData();
        }
        // The title is the plain security string, with "-" and the host name added when a host was
        // found.
        seurityName.setText(textSeuName);
    }

    /**
     * Puts the times, arm flag, image and button back to the no-data look, and clears hasGetData
     * so the next reSetSeurityInfo call sends its queries again.
     */
    private void setEmptyData() {
        nightStartTime = 0;
        nightEndTime = 0;
        dayEndTime = 0;
        dayStartTime=0;
        hasGetData = false;
        defenceIsStatus = false ;
        isCloseOpen(false);
        String temp = "--:-- " + getString(R.string.text_to) + " --:--" ;
        dayTime.setText(temp);
        nightTime.setText(temp);
        defence.setBackgroundResource(R.drawable.linshichefang_button_disable);
    }

    /**
     * Reads the arm state from the shared reply data and maps it to the button background, the
     * status flag and which image shows; any state other than ON or OFF leaves everything as it
     * was.
     */
    private void setDefenceStatus() {
        switch (GlobalVariable.mSecurityData.physicsOnekeyAlarmAck.getAlarmState()) {
            case ONEKEY_ALARM_STATE_OFF:
                // 停用
                defence.setBackgroundResource(R.drawable.linshichefang_button_disable);
                defenceIsStatus = false ;
                isCloseOpen(false);
                break;
            case ONEKEY_ALARM_STATE_ON:
                defence.setBackgroundResource(R.drawable.linshichefang_button_def);
                defenceIsStatus = true ;
                isCloseOpen(true);
                break;
            default:
                break;
        }
    }

    /**
     * true hides the static icon and plays the armed GIF on a white panel; false shows the icon
     * again, hides the GIF and greys the panel. Tapping the icon arms and tapping the GIF disarms.
     */
    protected void isCloseOpen(Boolean openOrClose) {
        if (openOrClose) {
            isClose.setVisibility(View.GONE);
            gif1.setVisibility(View.VISIBLE);
            Glide.with(this).asGif().load(R.drawable.bufang_h_03).into(gif1);
            rl1.setBackgroundColor(GlobalVariable.context.getResources().getColor(R.color.white));
        } else {
            isClose.setVisibility(View.VISIBLE);
            gif1.setVisibility(View.GONE);
            gif1.destroyDrawingCache();
            rl1.setBackgroundColor(GlobalVariable.context.getResources().getColor(R.color.whitesmoke));
        }
    }


    /**
     * Bound to the looper of the thread that creates the fragment; it runs the refresh delay and
     * the request timeout.
     */
    Handler handler = new Handler();


    /**
     * Posted 5 s after an arm, disarm or temporary-disarm request. The set and temp-disarm replies
     * remove it, so it shows the timeout message only when no reply came in time.
     */
    Runnable timeOutRunnable = new Runnable() {

        @Override
        public void run() {
            SimpleHUD.showInfoMessage(getActivity(), GlobalVariable.context.getResources().getString(R.string.text_request_time_out), false);
        }
    };


    /**
     * Confirmation dialog whose OK action depends on type: 1 sends a temporary disarm with a
     * timeout and a loading HUD, and any other value arms the host through setSeurity. Cancel only
     * closes the dialog.
     */
    private void showdialog(int messageId,final int type) {
        customBuilder = new CustomAlertDialog.Builder(getActivity());
        customBuilder.setTitle(R.string.warm_prompt).setMessage(messageId);

        customBuilder
                .setPositiveButton(R.string.confirm,new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(type==1){
                            GlobalVariable.mSecurityHandle.glTempDisarm(currentSecurityHost.getDevId());
                            handler.postDelayed(timeOutRunnable, 5000);
                            SimpleHUD.showLoadingMessage(getActivity(),GlobalVariable.context.getResources().getString(R.string.text_requesting), true);
                        }else{
                            setSeurity();
                        }
                        // The dialog is closed after the request is sent, so the loading HUD is
                        // left showing until the reply or the timeout.
                        dialog.dismiss();
                    }
                });

        customBuilder.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        dialog = customBuilder.create(DialogType.Common);
        dialog.show();
    }

    /**
     * Sends the one-key alarm ON request, starts the 5 s timeout and shows a loading HUD; the
     * onOneKeyAlarmSetResponse broadcast cancels the timeout and closes the HUD. Callers must have
     * checked currentSecurityHost for null.
     */
    private void setSeurity() {
        GlobalVariable.mSecurityHandle.oneKeyAlarmSet(currentSecurityHost.getDevId(),
                OnekeyAlarmState.ONEKEY_ALARM_STATE_ON);
        handler.postDelayed(timeOutRunnable, 5000);
        SimpleHUD.showLoadingMessage(getActivity(),
                GlobalVariable.context.getResources().getString(R.string.text_requesting), false);
    }

    /**
     * Formats minutes since midnight as HH:MM with zero padding. For example, 485 gives 8 hours
     * and 5 minutes, so "08:05", and 1230 gives "20:30". Hours are not wrapped, so 1440 gives
     * "24:00".
     */
    private String time(int intNm) {
        int a;
        String ntime = null;
        int temp = intNm / 60;
        if (temp < 10) {
            a = intNm % 60;
            if (a < 10) {
                ntime = "0" + temp + ":0" + a + "";
            } else {
                ntime = "0" + temp + ":" + a + "";
            }

        } else {
            a = intNm % 60;
            if (a < 10) {
                ntime = temp + ":0" + a + "";
            } else {
                ntime = "" + temp + ":" + a + "";
            }
        }
        return ntime;
    }

    // 初始化 周次
    private void initWeek(int day, int night) {
        int a = 64;
        isEable(false);
        if ((day & a) == a) {
            Sunday.setChecked(true);
        } else {
            Sunday.setChecked(false);
        }
        a = a >> 1;
        if ((day & a) == a) {
            Saturday.setChecked(true);
        } else {
            Saturday.setChecked(false);
        }
        a = a >> 1;
        if ((day & a) == a) {
            Friday.setChecked(true);
        } else {
            Friday.setChecked(false);
        }
        a = a >> 1;
        if ((day & a) == a) {
            Thursday.setChecked(true);
        } else {
            Thursday.setChecked(false);
        }
        a = a >> 1;
        if ((day & a) == a) {
            Wendy.setChecked(true);
        } else {
            Wendy.setChecked(false);
        }
        a = a >> 1;
        if ((day & a) == a) {
            Tuesday.setChecked(true);
        } else {
            Tuesday.setChecked(false);
        }
        a = a >> 1;
        if ((day & a) == a) {
            Monday.setChecked(true);
        } else {
            Monday.setChecked(false);
        }


        // The test bit starts at 64 again for the night row.
        a = 64;
        if ((night & a) == a) {
            Sunday2.setChecked(true);
        } else {
            Sunday2.setChecked(false);
        }
        a = a >> 1;
        if ((night & a) == a) {
            Saturday2.setChecked(true);
        } else {
            Saturday2.setChecked(false);
        }
        a = a >> 1;
        if ((night & a) == a) {
            Friday2.setChecked(true);
        } else {
            Friday2.setChecked(false);
        }
        a = a >> 1;
        if ((night & a) == a) {
            Thursday2.setChecked(true);
        } else {
            Thursday2.setChecked(false);
        }
        a = a >> 1;
        if ((night & a) == a) {
            Wendy2.setChecked(true);
        } else {
            Wendy2.setChecked(false);
        }
        a = a >> 1;
        if ((night & a) == a) {
            Tuesday2.setChecked(true);
        } else {
            Tuesday2.setChecked(false);
        }
        a = a >> 1;
        if ((night & a) == a) {
            Monday2.setChecked(true);
        } else {
            Monday2.setChecked(false);
        }
    }


    /**
     * Handles the response broadcasts. The alarm-get, alarm-set and timing branches drop replies
     * for any host other than the one on show, comparing either the shared callDevId or the DEV_ID
     * extra.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("onOneKeyAlarmGetResponse")) {
                if (currentSecurityHost == null || currentSecurityHost.getDevId() != GlobalVariable.mSecurityData.callDevId) {
                    return;
                }
                setDefenceStatus();
            } else if (action.equals("onOneKeyAlarmSetResponse")) {
                // The set reply carries its device id as an extra; when the extra is missing, 0 is
                // compared.
                if (currentSecurityHost == null || currentSecurityHost.getDevId() != intent.getIntExtra("DEV_ID", 0)) {
                    return;
                }
                // The timeout is removed first, so the timeout message cannot appear after the
                // success toast.
                handler.removeCallbacks(timeOutRunnable);
                SimpleHUD.dismiss();
                ToastUtils.show(GlobalVariable.context,
                        R.string.text_setting_success);
                setDefenceStatus();

            }
            // The temporary-disarm reply only clears the timeout and the HUD, with no host check,
            // and does not redraw the arm state.
            if (action.equals("onGlTempDisarmResponse")) {
                handler.removeCallbacks(timeOutRunnable);
                SimpleHUD.dismiss();
            }


            if (action.equals("onGlTimingArmActResponse")) {
                if (currentSecurityHost == null || currentSecurityHost.getDevId() != GlobalVariable.mSecurityData.callDevId) {
                    return;
                }
                // mGlTimingArmInfo holds whichever timing reply came most recently, and mTimeType
                // tells which schedule it describes.
                switch (GlobalVariable.mSecurityData.mGlTimingArmInfo.mTimeType) {
                    case GL_TIME_DAY:
                        dayEndTime = GlobalVariable.mSecurityData.mGlTimingArmInfo.mTimeEnd;
                        dayStartTime = GlobalVariable.mSecurityData.mGlTimingArmInfo.mTimeStart;
                        dayTime.setText(time(dayStartTime) + " " + getString(R.string.text_to) + " "
                                + time(dayEndTime));
                        // Asking for the night schedule from inside the day reply chains the two
                        // queries, so the night values arrive after the day values.
                        GlobalVariable.mSecurityHandle.glTimingArmCheck(
                                currentSecurityHost.getDevId(),
                                GlTimingArmTimeType.GL_TIME_NIGHT);
                        weekDay = GlobalVariable.mSecurityData.mGlTimingArmInfo.mWeek;
                        isDayEable = GlobalVariable.mSecurityData.mGlTimingArmInfo.mOnOff;
                        if (isDayEable) {
                            isDayEableTv.setText(R.string.text_scene_open);
                        } else {
                            isDayEableTv.setText(R.string.text_scene_close);
                        }
                        break;
                    case GL_TIME_NIGHT:
                        nightEndTime = GlobalVariable.mSecurityData.mGlTimingArmInfo.mTimeEnd;
                        nightStartTime = GlobalVariable.mSecurityData.mGlTimingArmInfo.mTimeStart;
                        nightTime.setText(time(nightStartTime) + " " + getString(R.string.text_to) + " "
                                + time(nightEndTime));
                        weekNight = GlobalVariable.mSecurityData.mGlTimingArmInfo.mWeek;
                        isNightEable = GlobalVariable.mSecurityData.mGlTimingArmInfo.mOnOff;
                        if (isNightEable) {
                            isNightEableTv.setText(R.string.text_scene_open);
                        } else {
                            isNightEableTv.setText(R.string.text_scene_close);
                        }
                        break;
                    default:
                        break;
                }
                // Runs after either branch, so both checkbox rows are redrawn. Until the night
                // reply arrives, weekNight keeps its earlier value.
                initWeek(weekDay, weekNight);
            }
        }
    };

    // 安防用户指引
    public void showSecurityTimeEditGuide() {
        // Shown at most once: the GoInSecurityFirst flag defaults to true and is cleared before
        // the guide appears, and only while GlobalVariable.isMainActivityShow and
        // GlobalVariable.securityFlagChoose are both set.
        if (GlobalVariable.settings.getBoolean("GoInSecurityFirst", true) && GlobalVariable.isMainActivityShow && GlobalVariable.securityFlagChoose) {
            SharedPreferences.Editor editor = GlobalVariable.settings.edit();
            editor.putBoolean("GoInSecurityFirst", false);
            // commit writes the flag synchronously, so the guide is not shown again even if the
            // app stops while it is on screen.
            editor.commit();
            //布防时间编辑
            GuideViewUtils.securityTimeEditGuide(getActivity(), view.findViewById(R.id.day));
        }
    }

    @Override
    public void onDestroyView() {
        // Matches the registration in onCreateView, so each view creation registers the receiver
        // once and each view teardown removes it.
        GlobalVariable.context.unregisterReceiver(mBroadcastReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the GIF view reference once the fragment itself is destroyed.
        if (gif1 != null) {
            gif1.destroyDrawingCache();
            gif1 = null;
            System.gc();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Before arming, scans the host's sensors for an open door sensor or a PIR sensor that
            // currently detects people. If it finds any, it asks for confirmation; otherwise it
            // arms at once.
            case R.id.isClose:
                if(currentSecurityHost!=null){

                    ArrayList<GlSlaveBaseDes> slaveList = GlobalVariable.mSlaveHandle
                            .thinkerGetAllSlaveList(currentSecurityHost.getDevId());

                    for (int i = 0; i < slaveList.size(); i++) {
                        GlSlaveBaseDes des = slaveList.get(i);
                        if (des.mSlaveType == GlSlaveType.DOOR_SENSOR) {
                            if (GlobalVariable.mSlaveHandle.thinkerGetDoorSensorById(currentSecurityHost.getDevId(),
                                    des.mSlaveId).mSlaveDoorSensorIsOpen) {
                                if (!doorsensor) {
                                    doorsensor = true;
                                }
                            }
                        } else if (des.mSlaveType == GlSlaveType.IR_SENSOR) {
                            if (GlobalVariable.mSlaveHandle.thinkerGetPirSensorById(currentSecurityHost.getDevId(),
                                    des.mSlaveId).getSlavePirDetectedPeople()) {
                                if (!irsensor) {
                                    irsensor = true;
                                }
                            }
                        }
                        // Once both kinds have been found, scanning further cannot change the
                        // message.
                        if (doorsensor && irsensor) {
                            break;
                        }
                    }
                    if (doorsensor || irsensor) {
                        // The message names what was found. For example, one open door sensor and
                        // no motion gives text_door_sensoropen.
                        int resId = 0;
                        if (doorsensor && irsensor) {
                            resId = R.string.text_iranddoor_open;
                        } else if (!doorsensor && irsensor) {
                            resId = R.string.text_ir_sensoropen;
                        } else if (doorsensor && !irsensor) {
                            resId = R.string.text_door_sensoropen;
                        }
                        // Cleared before the dialog so that the next tap scans from scratch.
                        doorsensor = false;
                        irsensor = false;
                        // Type 2 means that confirming goes on to arm through setSeurity.
                        showdialog(resId, 2);
                    } else {
                        setSeurity();
                    }
                }else{
                    ToastUtils.show(getActivity() ,R.string.text_no_find_host);
                }
                break;

            case R.id.defence:
                if (currentSecurityHost != null) {
                    // A temporary disarm is offered only while the host reports itself armed.
                    if (defenceIsStatus) {
                        showdialog(R.string.text_disarm_state,1);
                    } else {
                        SimpleHUD.showInfoMessage(getActivity(), GlobalVariable.context.getResources().getString(R.string.text_status_is_carry_out), false);
                    }
                } else {
                    ToastUtils.show(getActivity() ,R.string.text_no_find_host);
                }
                break;
            case R.id.night:
                if (currentSecurityHost == null) {
                    ToastUtils.show(getActivity() ,R.string.text_no_find_host);
                    return;
                }
                // The editor screen receives both schedules in the bundle and reads the host from
                // mDevInfo; the IsNight action marks which schedule it edits.
                GlobalVariable.mSecurityData.mDevInfo = currentSecurityHost ;
                Intent intents = new Intent();
                intents.setAction("IsNight");
                Bundle bundles = new Bundle();
                bundles.putInt("week", weekNight);
                bundles.putShort("nightStartTime", nightStartTime);
                bundles.putShort("nightEndTime", nightEndTime);
                bundles.putBoolean("eable", isNightEable);
                bundles.putInt("week", weekNight);
                bundles.putBoolean("isDayEable", isDayEable);
                bundles.putBoolean("isNightEable", isNightEable);
                bundles.putShort("dayStartTime", dayStartTime);
                bundles.putShort("dayEndTime", dayEndTime);
                intents.putExtras(bundles);
                intents.setClass(GlobalVariable.context,
                        SecuritySetTimeAty.class);
                startActivity(intents);
                break;
            case R.id.day:
                if (currentSecurityHost == null) {
                    ToastUtils.show(getActivity() ,R.string.text_no_find_host);
                    return;
                }
                GlobalVariable.mSecurityData.mDevInfo = currentSecurityHost ;
                Intent intent = new Intent();
                // Same bundle keys as the night button, but "eable" and "week" carry the day
                // values and the action is IsDay.
                intent.setAction("IsDay");
                Bundle bundle = new Bundle();
                bundle.putShort("dayStartTime", dayStartTime);
                bundle.putShort("dayEndTime", dayEndTime);
                bundle.putInt("week", weekDay);

                bundle.putBoolean("eable", isDayEable);

                bundle.putBoolean("isDayEable", isDayEable);
                bundle.putBoolean("isNightEable", isNightEable);
                bundle.putShort("nightStartTime", nightStartTime);
                bundle.putShort("nightEndTime", nightEndTime);

                intent.putExtras(bundle);
                intent.setClass(GlobalVariable.context, SecuritySetTimeAty.class);
                startActivity(intent);
                break;
            case R.id.gif:
                // A tap on the armed GIF sends the alarm OFF request, with the same 5 s timeout
                // and loading HUD as arming.
                if(currentSecurityHost!=null ){
                    GlobalVariable.mSecurityHandle.oneKeyAlarmSet(currentSecurityHost.getDevId(),
                            OnekeyAlarmState.ONEKEY_ALARM_STATE_OFF);
                    handler.postDelayed(timeOutRunnable, 5000);
                    SimpleHUD.showLoadingMessage(getActivity(),
                            GlobalVariable.context.getResources().getString(R.string.text_requesting), false);
                }else{
                    if(currentSecurityHost==null ){
                        Toast.makeText(getActivity() ,R.string.text_no_find_host ,Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.look_device:
                if(currentSecurityHost==null){
                    ToastUtils.show(getActivity(), R.string.text_no_find_host);
                    return;
                } else {
                    // The device list and the settings menu both need a host that has connected at
                    // least once.
                    if (currentSecurityHost.getDevLinkState() == DevConnectState.DEV_CONNECT_NOT_YET) {
                        ToastUtils.show(getActivity(),R.string.text_dev_not_connect);
                        return;
                    } else {
                        GlobalVariable.mSecurityData.mDevInfo = currentSecurityHost;
                        startActivity(new Intent(getActivity(), SeurityDeviceAty.class));
                    }
                }
                break;

            case R.id.seurity_setting:
                if (currentSecurityHost == null) {
                    ToastUtils.show(getActivity() ,R.string.text_no_find_host);
                    return;
                }  else {
                    if (currentSecurityHost.getDevLinkState() == DevConnectState.DEV_CONNECT_NOT_YET) {
                        ToastUtils.show(getActivity(),R.string.text_dev_not_connect);
                        return;
                    } else {
                        // The menu items are rebuilt right before the dialog is created, so they
                        // match the current host.
                        setCreateItems();
                        Tools.createCustomDialog(getActivity(), mCreateItems,v);
                    }
                }
                break;
            default:
                break;
        }
    }

}
