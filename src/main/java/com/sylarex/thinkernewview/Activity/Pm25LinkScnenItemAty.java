/*
 * Shows one PM2.5 linkage read from the current device host, lets the user switch it on or off,
 * and opens the edit screens for its base settings and trigger. onCreate registers a receiver and
 * then initView sends a linkage read request, shows a loading HUD and arms a 4-second timeout.
 * When the read reply arrives, the receiver cancels the timeout and setBaseData fills the views
 * from the shared GlobalVariable.glNewLinkageInfo. A switch tap sends a changed copy of that
 * record, and its reply leads to a fresh read, so the screen only changes after the device
 * answers.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.SimpleHUD;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.custom.ViewCommonViewPager;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.fragment.Pm25LinkActionDetailFrg;
import com.sylarex.thinkernewview.indicator.TangleViewPagerIndicator;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.gl.DevConnectState;
import com.gl.GlNewLinkageInfo;
import com.gl.GlNormalAction;

import java.util.ArrayList;

/**
 * PM2.5综合气象链动场景响应设置界面
 */
public class Pm25LinkScnenItemAty extends FragmentActivity implements View.OnClickListener {

    private RelativeLayout baseConditon;
    private TextView actionMessage;
    private TextView startTime, endTime, actiontime;
    private byte state;
    private TangleViewPagerIndicator indicator;
    private ViewCommonViewPager viewPager;
    private FragmentPagerAdapter mAdapter;
    private ArrayList<String> tabs = new ArrayList<>();
    private Button onOFFBtn;
    private RelativeLayout onOffRl;
    private RelativeLayout triggerCondition;
    private ArrayList<Pm25LinkActionDetailFrg> actionFrgs = new ArrayList<>();
    private IntentFilter filter;
    private String[] weekStr;
    private ViewBar topbar;
    private StringBuffer weekBuffer;
    private byte week;
    final int ON = 1;

    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature is requested before super.onCreate and setContentView, because a
        // window feature can no longer be requested once content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The action pages take their trigger through their constructors, so they are built again
        // in initView, never restored from a saved state.
        super.onCreate(null);
        setContentView(R.layout.pm25_link_scene_item_aty);

        // 被异常杀死
        if (!MainActivity.mainIsOpen || GlobalVariable.mSmartService == null) {
            // When the main screen is not open or the shared service is gone, the app's launch
            // activity is started in a new task and this process is killed; the return keeps the
            // rest of onCreate from touching the missing shared state.
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            Process.killProcess(Process.myPid());
            System.exit(0);
            return;
        }
        // The receiver is registered before initView sends the read request, so the reply
        // broadcast has somewhere to land.
        filter = new IntentFilter();
        filter.addAction("addActionIdOk");
        filter.addAction("onSingleNewLinkageSetResponse");
        filter.addAction("onSingleNewLinkageGetResponse");
        registerReceiver(mBroadcastReceiver, filter);
        // Clears the shared device choice in GlobalVariable before this screen loads its data.
        GlobalVariable.mLinkSceneData.linkGLDevChoose = null;
        initView();
    }

    @Override
    protected void onDestroy() {
        // Drops a pending timeout so it cannot show an error over a destroyed activity.
        handler.removeCallbacks(runnable);
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }

    private void initView() {
        topbar = (ViewBar) findViewById(R.id.topbar);
        topbar.setRightImgIsVisible(true);

        startTime = (TextView) findViewById(R.id.text_start_time);
        endTime = (TextView) findViewById(R.id.text_end_time);

        indicator = (TangleViewPagerIndicator) findViewById(R.id.link_detail_indicator);
        viewPager = (ViewCommonViewPager) findViewById(R.id.link_detail_viewpager);
        indicator.setSaveEnabled(true);
        // Binds the indicator to the pager and starts on page 0.
        indicator.setViewPager(viewPager, 0);
        // Page order must match the tab titles added below: the page built with 1 sits under the
        // alarm title and the page built with 2 under the recover title.
        actionFrgs.add(new Pm25LinkActionDetailFrg(1));
        actionFrgs.add(new Pm25LinkActionDetailFrg(2));

        // getItem hands back the fragments held in actionFrgs, so each position gets the same
        // instance every time the pager asks.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return actionFrgs.size();
            }

            @Override
            public Fragment getItem(int position) {
                return actionFrgs.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);
            }
        };
        viewPager.setAdapter(mAdapter);
        // A limit equal to the page count (2) keeps both action pages alive while the user swipes
        // between them.
        viewPager.setOffscreenPageLimit(actionFrgs.size());

        tabs.add((String) getText(R.string.text_pm25_alarm));
        tabs.add((String) getText(R.string.text_recover));

        indicator.setTabItemTitles(tabs);
        indicator.postInvalidate();
        viewPager.setScanScroll(true);
        onOFFBtn = (Button) findViewById(R.id.on_off);

        onOFFBtn.setOnClickListener(this);

        onOffRl = (RelativeLayout) findViewById(R.id.on_off_rl);

        baseConditon = (RelativeLayout) findViewById(R.id.rl_base_condition);
        triggerCondition = (RelativeLayout) findViewById(R.id.rl_trigger_condition);
        baseConditon.setOnClickListener(this);
        triggerCondition.setOnClickListener(this);
        actionMessage = (TextView) findViewById(R.id.text_action_message);
        actiontime = (TextView) findViewById(R.id.text_action_time);

        // Asks for the linkage of the current host; the reply comes back as the
        // onSingleNewLinkageGetResponse broadcast handled below.
        GlobalVariable.mSingleHandle.singleNewLinkageGet(
                GlobalVariable.mDeviceHost.getDevId());

        SimpleHUD.showLoadingMessage(Pm25LinkScnenItemAty.this,
                getString(R.string.text_get_scene), true);
        // If no reply comes within 4000 ms, the runnable replaces the loading HUD with a timeout
        // error; the receiver removes it when the reply arrives.
        handler.postDelayed(runnable, 4000);

    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            SimpleHUD.showErrorMessage(Pm25LinkScnenItemAty.this,
                    getString(R.string.text_request_time_out), false);
        }
    };

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A read reply ends the wait; the views are filled only when the shared linkage record
            // is present, otherwise they keep their layout text.
            if (action.equals("onSingleNewLinkageGetResponse")) {
                handler.removeCallbacks(runnable);
                SimpleHUD.dismiss();
                if (GlobalVariable.glNewLinkageInfo != null) {
                    setBaseData();
                }
            } else if (action.equals("onSingleNewLinkageSetResponse")) {
                // After a write is answered, the record is read again, so the switch shows the
                // value the device holds rather than the value that was sent.
                GlobalVariable.mSingleHandle.singleNewLinkageGet(
                        GlobalVariable.mDeviceHost.getDevId());

            }
        }
    };

    private void setBaseData() {
        // Also requests the trigger of this linkage, keyed by host id and linkage id.
        GlobalVariable.mMacroHandle.macroNewLinkageTriggerGet(
                GlobalVariable.mDeviceHost.getDevId(),
                GlobalVariable.glNewLinkageInfo.getLinkageId());
        state = GlobalVariable.glNewLinkageInfo.getLinkageOnOff();
        // Only the value 1 shows the on drawables; any other value shows the off ones.
        if (state == ON) {
            onOFFBtn.setBackgroundResource(R.drawable.scene_button_on);
            onOffRl.setBackgroundResource(R.drawable.scene_backgr_on);
        } else {
            onOFFBtn.setBackgroundResource(R.drawable.scene_button_off);
            onOffRl.setBackgroundResource(R.drawable.scene_backgr_off);
        }
        // 是否消息推送
        if (GlobalVariable.glNewLinkageInfo.getLinkagePush() == 1) {
            // A push flag of 1 appends text_NO to the message label; any other value appends
            // text_OFF.
            actionMessage
                    .setText(getResources().getString(R.string.text_message_to_me)
                            + getResources().getString(R.string.text_NO));
        } else {
            actionMessage
                    .setText(getResources().getString(R.string.text_message_to_me)
                            + getResources().getString(R.string.text_OFF));
        }
        topbar.setTitleText(GlobalVariable.mDeviceHost.getDevName());
        weekStr = getResources().getStringArray(R.array.week);
        // Start and end are minute counts turned into zero-padded HH:MM text.
        short timeEnd = GlobalVariable.glNewLinkageInfo
                .getLinkageTimeEnd();
        short timeStart = GlobalVariable.glNewLinkageInfo
                .getLinkageTimeStart();
        String endStr;
        // Example: 545 gives hour 9 and minute 5, so both pads apply and the text is "09:05"; 1230
        // gives "20:30" with no padding.
        int hour = timeEnd / 60;
        if (hour < 10) {
            int min = timeEnd % 60;
            if (min < 10) {
                endStr = "0" + hour + ":" + "0" + min;
            } else {
                endStr = "0" + hour + ":" + min;
            }
        } else {
            int min = timeEnd % 60;
            if (min < 10) {
                endStr = hour + ":" + "0" + min;
            } else {
                endStr = hour + ":" + min;
            }
        }
        endTime.setText(getString(R.string.text_end_time)
                + endStr);

        String startStr;
        // Formats the start time the same way, e.g. 60 becomes "01:00".
        int startHour = timeStart / 60;
        if (startHour < 10) {
            int startHourMin = timeStart % 60;
            if (startHourMin < 10) {
                startStr = "0" + startHour + ":" + "0"
                        + startHourMin;
            } else {
                startStr = "0" + startHour + ":" + startHourMin;
            }
        } else {
            int startHourMin = timeStart % 60;
            if (startHourMin < 10) {
                startStr = startHour + ":" + "0" + startHourMin;
            } else {
                startStr = startHour + ":" + startHourMin;
            }
        }
        startTime.setText(getResources().getString(R.string.text_start_time)
                + startStr);

        // week is a day bitmask, with bit 0 mapped to weekStr[0] up to bit 6 mapped to weekStr[6].
        // 0 shows the once text and 127, all seven bits, shows the every-day text.
        week = GlobalVariable.glNewLinkageInfo.getLinkageWeek();
        weekBuffer = new StringBuffer();
        weekBuffer.append(getResources().getString(R.string.repeat));
        if (week == 0) {
            weekBuffer.append(getResources().getString(
                    R.string.text_once));
        } else if (week == 127) {
            weekBuffer.append(getResources().getString(
                    R.string.text_all_week));
        } else {
            // Each set bit appends its day name and a space; e.g. 0x15 (bits 0, 2 and 4) appends
            // weekStr[0], weekStr[2] and weekStr[4].
            if ((week & 0x01) == 0x01) {
                weekBuffer.append(weekStr[0] + " ");// 一
            }
            if ((week & 0x02) == 0x02) {
                weekBuffer.append(weekStr[1] + " ");// 二
            }
            if ((week & 0x04) == 0x04) {
                weekBuffer.append(weekStr[2] + " ");// 三
            }
            if ((week & 0x08) == 0x08) {
                weekBuffer.append(weekStr[3] + " ");// 四
            }
            if ((week & 0x10) == 0x10) {
                weekBuffer.append(weekStr[4] + " ");// 五
            }
            if ((week & 0x20) == 0x20) {
                weekBuffer.append(weekStr[5] + " ");// 六
            }
            if ((week & 0x40) == 0x40) {
                weekBuffer.append(weekStr[6] + " ");// 七
            }
        }
        actiontime.setText(weekBuffer.toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When a child screen returns result code 72, this screen passes the same code to its own
        // caller and closes.
        if (resultCode == 72) {
            setResult(72);
            finish();
        }
    }

    public void onResume() {
        super.onResume();
    }

    public void onPause() {
        super.onPause();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_base_condition:
                // Opens the scene editor in base-settings mode.
                Intent intent = new Intent(this, LinkPm25SceneAty.class);
                intent.putExtra("BaseEdit", true);
                startActivity(intent);
                break;
            /**
             * 修改关联的环境传感器
             */
            case R.id.rl_trigger_condition:
                // Changing the trigger requires a local connection to the host; otherwise a toast
                // is shown and nothing opens.
                if (GlobalVariable.mDeviceHost.getDevLinkState() != DevConnectState.DEV_CONNECT_LOCAL) {
                    ToastUtils.show(Pm25LinkScnenItemAty.this,
                            getText(R.string.text_need_local_connect));
                    break;
                }
                // The trigger editor opens only once a linkage record has been loaded.
                if (GlobalVariable.glNewLinkageInfo != null) {
                    Intent intent1 = new Intent(this, LinkPm25SceneAty.class);
                    intent1.putExtra("triggerEdit", true);
                    startActivity(intent1);
                } else {
                    ToastUtils.show(Pm25LinkScnenItemAty.this,
                            getText(R.string.text_no_link));
                }
                break;
            // 联动的开启与关闭
            case R.id.on_off:
                if (GlobalVariable.glNewLinkageInfo != null) {
                    // The new state is flipped from the last fetched record, not from the state
                    // field: 0 becomes 1 and any non-zero value becomes 0.
                    state = GlobalVariable.glNewLinkageInfo.getLinkageOnOff();
                    if (state == 0) {
                        state = ON;
                    } else {
                        state = 0;
                    }
                    // The copy keeps every field of the fetched record except the on/off value.
                    GlNewLinkageInfo info = new GlNewLinkageInfo(
                            GlobalVariable.glNewLinkageInfo.getLinkageId(),
                            GlobalVariable.glNewLinkageInfo.getLinkageOrder(),
                            GlobalVariable.glNewLinkageInfo.getLinkageDevId(),
                            GlobalVariable.glNewLinkageInfo.getLinkageType(),
                            GlobalVariable.glNewLinkageInfo.getLinkagePush(),
                            GlobalVariable.glNewLinkageInfo.getLinkageName(),
                            GlobalVariable.glNewLinkageInfo.getLinkageTimeStart(),
                            GlobalVariable.glNewLinkageInfo.getLinkageTimeEnd(),
                            GlobalVariable.glNewLinkageInfo.getLinkageWeek(),
                            state,
                            GlobalVariable.glNewLinkageInfo.getLinkageMD5(),
                            GlobalVariable.glNewLinkageInfo.getLinkageDevType());

                    // Sends the copy as a CHANGE; the button is redrawn only after the set reply
                    // triggers a new read.
                    GlobalVariable.mSingleHandle.singleNewLinkageSet(
                            GlobalVariable.mDeviceHost.getDevId(),
                            GlNormalAction.CHANGE, info);
                }
                break;
            default:
                break;
        }
    }

}
