/*
 * Shows and controls the countdown delay of the plug's first channel. On create and on
 * pull-to-refresh the screen asks the device for the delay with PLUG_DELAY_CHECK. The
 * "onPlugDelayResponse" broadcast then copies the first entry from
 * GlobalVariable.mPlugCtrResponsedata into delayInfos, and the adapter draws it with a local
 * CountDownTimer. A delay is started through PlugDelayTimeChooseDialog, which calls back onStart,
 * and is cancelled by sending PLUG_DELAY_SET with a disabled entry. Replies to both arrive through
 * the same broadcast, and onDestroy stops the adapter's timers.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.PlugDelayTimeChooseDialog;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.GlDevType;
import com.gl.PlugDelayAction;
import com.gl.PlugDelayInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class PlugTimeDelayActivity extends AppCompatActivity implements View.OnClickListener,
        PlugDelayTimeChooseDialog.OnStartListener {

    private PullToRefreshListView refreshListView;
    private ListView lv;
    private TimeDelayAdapter adapter;
    /**
     * Holds at most one entry, for the first channel; the receiver clears and refills this same
     * list object rather than replacing it.
     */
    private List<PlugDelayInfo> delayInfos;
    private PlugTimeDelayActivity context;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate and setContentView, because window features cannot be
        // requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.plug_time_delay_layout);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("onPlugDelayResponse");
        // Unregistered in onDestroy.
        registerReceiver(broadcastReceiver, mFilter);
        refreshListView = (PullToRefreshListView) findViewById(R.id.refreshable_view);
        lv = refreshListView.getRefreshableView();

        delayInfos = new ArrayList<PlugDelayInfo>();
        // The loop runs once and adds a single placeholder built with 1, false, 0, false, so the
        // row shows the no-delay look until the first reply.
        for (int i = 1; i < 2; i++) {
            PlugDelayInfo delayInfo = new PlugDelayInfo((byte) i, false, 0, false);
            delayInfos.add(delayInfo);
        }
        adapter = new TimeDelayAdapter(this, delayInfos);
        lv.setAdapter(adapter);
        // 电源插座显示启动延时按钮
        if (GlobalVariable.mDeviceHost.getDevType() == GlDevType.GL_DEV_PLUG_POWER) {
            // Only power-plug devices get the start-delay button, which opens
            // DoubleClickStartDelayAty through onClick.
            View startBtn = findViewById(R.id.start_delay);
            startBtn.setVisibility(View.VISIBLE);
            startBtn.setOnClickListener(this);
        }
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Refresh sends a CHECK for channel 1. The spinner is closed after 2000 ms whether
                // or not a reply arrives, because the receiver never closes it.
                PlugDelayInfo delayInfo = new PlugDelayInfo((byte) 1, false, 0, false);
                GlobalVariable.mPlugHandle.plugDelayAct(GlobalVariable.mDeviceHost.getDevId(),
                        PlugDelayAction.PLUG_DELAY_CHECK, delayInfo);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshListView.onRefreshComplete();
                    }
                }, 2000);
            }
        });

        // Initial query; the current delay reaches the list only through broadcastReceiver.
        PlugDelayInfo delayInfo = new PlugDelayInfo((byte) 1, false, 0, false);
        GlobalVariable.mPlugHandle.plugDelayAct(GlobalVariable.mDeviceHost.getDevId(),
                PlugDelayAction.PLUG_DELAY_CHECK, delayInfo);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.start_delay) {
            Intent intent = new Intent(context, DoubleClickStartDelayAty.class);
            startActivity(intent);
        }
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("onPlugDelayResponse")) {
                // The payload is read from the shared global reply data, not from the intent.
                PlugDelayAction mDelayAction = GlobalVariable.mPlugCtrResponsedata.mPlugDelayActAckInfo
                        .getPlugAction();
                ArrayList<PlugDelayInfo> delayInfo = GlobalVariable.mPlugCtrResponsedata.mPlugDelayActAckInfo
                        .getPlugAllState();
                switch (mDelayAction) {
                    // SET and CHECK fall through to the same branch, so a start or cancel reply
                    // redraws the row just like a query reply.
                    case PLUG_DELAY_SET:
                    case PLUG_DELAY_CHECK: {
                        // An empty state list leaves the current row untouched; otherwise only the
                        // first entry is kept.
                        if (delayInfo.size() > 0) {
                            delayInfos.clear();
                            // 第一路的延时
                            delayInfos.add(delayInfo.get(0));
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;

                    default:
                        break;
                }
            }
        }
    };

    class TimeDelayAdapter extends CommonAdapter<PlugDelayInfo> {

        /**
         * One CountDownTimer per row position, created lazily; each bind cancels and removes the
         * timer stored at its position before drawing.
         */
        private List<CountDownTimer> timers;

        public TimeDelayAdapter(Context context, List<PlugDelayInfo> mdatas) {
            super(context, mdatas, R.layout.plug_time_delay_item);
        }

        @Override
        public void convert(final ViewHolder helper, final PlugDelayInfo item, final int position) {
            // 名称
            helper.setText(R.id.plug_name, GlobalVariable.mDeviceHost.mDevName);
            // 判断开关关闭倒计时
            if (item.mPlugDelayOnOff) {
                // 关闭之前的定时器
                if (timers == null) {
                    // The first active delay creates the list; later binds stop and remove the
                    // ticker already at this position so it does not keep running beside the new
                    // one.
                    timers = new ArrayList<CountDownTimer>();
                } else if (position < timers.size()) {
                    timers.get(position).cancel();
                    timers.remove(position);
                }
                // While a delay runs, the cancel button replaces the add button.
                helper.getView(R.id.add_delay_btn).setVisibility(View.GONE);
                helper.getView(R.id.btn_cancel).setVisibility(View.VISIBLE);
                // 并更改状态显示
                int hour = item.mPlugDelay / 3600;
                // Splits mPlugDelay seconds: 3725 gives 1, 2 and 5, shown as "01:02:05" until the
                // first tick.
                int minute = (item.mPlugDelay - 3600 * hour) / 60;
                int second = item.mPlugDelay - 3600 * hour - minute * 60;
                // 转为string
                String showHour = String.format("%02d", hour);
                String showMinute = String.format("%02d", minute);
                String showSecond = String.format("%02d", second);
                TextView delayText = (TextView) helper.getView(R.id.delay_time);
                delayText.setText(showHour + ":" + showMinute + ":" + showSecond);
                delayText.setTextColor(getResources().getColor(R.color.plug_add_delay_noraml_color));
                TextView stateText = (TextView) helper.getView(R.id.exe_state);
                // Shows action_on or action_off according to mPlugStateAfterDelay.
                if (item.mPlugStateAfterDelay) {
                    stateText.setText(R.string.action_on);
                } else {
                    stateText.setText(R.string.action_off);
                }
                // Counts down locally from the delay in milliseconds, ticking every second; the
                // device is not queried again while it runs.
                CountDownTimer timer = new CountDownTimer((item.mPlugDelay * 1000), 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Same split from milliseconds: 3,725,000 ms gives 01:02:05.
                        long hour = millisUntilFinished / (1000 * 60 * 60);
                        long remainder = millisUntilFinished - hour * (1000 * 60 * 60);
                        long minute = remainder / (1000 * 60);
                        remainder = remainder - minute * (60 * 1000);
                        long second = remainder / 1000;
                        // 转为string
                        String showHour = String.format("%02d", hour);
                        String showMinute = String.format("%02d", minute);
                        String showSecond = String.format("%02d", second);
                        helper.setText(R.id.delay_time, showHour + ":" + showMinute + ":"
                                + showSecond);
                    }

                    @Override
                    public void onFinish() {
                        // At zero the row returns to the idle look, the same one the inactive
                        // branch draws.
                        helper.getView(R.id.add_delay_btn).setVisibility(View.VISIBLE);
                        helper.getView(R.id.btn_cancel).setVisibility(View.GONE);
                        TextView delayText = (TextView) helper.getView(R.id.delay_time);
                        delayText.setText(R.string.text_no_delay);
                        delayText.setTextColor(getResources().getColor(R.color.item_line_color));
                        helper.setText(R.id.exe_state, "");
                    }
                };
                timer.start();
                // Stored at this position so that the next bind or onDestroy can cancel it.
                timers.add(position, timer);

            } else {
                // 关闭之前的定时器
                if (timers != null && position < timers.size()) {
                    // Inactive delay: any ticker left for this row is stopped before the idle look
                    // is drawn.
                    timers.get(position).cancel();
                    timers.remove(position);
                }
                helper.getView(R.id.add_delay_btn).setVisibility(View.VISIBLE);
                helper.getView(R.id.btn_cancel).setVisibility(View.GONE);
                TextView delayText = (TextView) helper.getView(R.id.delay_time);
                delayText.setText(R.string.text_no_delay);
                delayText.setTextColor(getResources().getColor(R.color.item_line_color));
                helper.setText(R.id.exe_state, "");
            }
            // The add button always targets channel 1; the dialog reports the chosen time back
            // through onStart.
            helper.getView(R.id.add_delay_btn).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 这里默认是第一路
                    new PlugDelayTimeChooseDialog(PlugTimeDelayActivity.this.context,
                            PlugTimeDelayActivity.this.context).showDialog();
                }
            });
            // Cancelling sends SET with a disabled, zero-second entry; the row changes only when
            // the reply arrives.
            helper.getView(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 取消倒计时
                    // 发送取消定时器
                    PlugDelayInfo delayInfo = new PlugDelayInfo((byte) 1, false, 0, false);
                    GlobalVariable.mPlugHandle.plugDelayAct(GlobalVariable.mDeviceHost.mDevId,
                            PlugDelayAction.PLUG_DELAY_SET, delayInfo);
                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
        // Cancels every running ticker so that none keeps updating row views after the activity is
        // gone.
        if (adapter != null && adapter.timers != null) {
            for (CountDownTimer timer : adapter.timers) {
                timer.cancel();
            }
            adapter.timers.clear();
        }
    }

    @Override
    public void onStart(int hour, int minute, int second, int itemPos) {
        // 设置给主机
        int delayTime = hour * 3600 + minute * 60 + second;
        // Converts the chosen time to seconds (1 h 2 min 5 s gives 3725) and sends it as an
        // enabled delay for channel 1. The last flag is true for any itemPos except 0.
        PlugDelayInfo delayInfo = new PlugDelayInfo((byte) 1, true, delayTime, itemPos != 0);
        GlobalVariable.mPlugHandle.plugDelayAct(GlobalVariable.mDeviceHost.mDevId,
                PlugDelayAction.PLUG_DELAY_SET, delayInfo);
    }

}
