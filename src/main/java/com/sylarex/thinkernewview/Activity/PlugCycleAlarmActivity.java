/*
 * Shows a device's cycle timer as a pull-to-refresh list and lets the user toggle it or open it
 * for editing. Requests go out through GlobalVariable.mPlugHandle, and replies arrive as the
 * broadcasts "onPlugCycleArmListGet" and "onPlugCycleArmSet". The reply data is read from
 * GlobalVariable.mPlugCtrResponsedata. The receiver rebuilds timelist from that data and tells the
 * adapter, whose rows render each entry. A toggle sends a set request, and a successful set
 * triggers a fresh list request, so the UI changes only after the device answers.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.gl.PlugCycleArmInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class PlugCycleAlarmActivity extends AppCompatActivity implements AdapterView.OnItemClickListener{

    /**
     * Filled only by the receiver and given to the adapter in onCreate, so the receiver must call
     * notifyDataSetChanged after each change.
     */
    private List<PlugCycleArmInfo> timelist;
    private PullToRefreshListView refreshExListView;
    private ListView listView;
    private Context mcontext;
    private PlugCycAdapter adapterEntry;
    /**
     * Created with the activity on the main thread, so its delayed runnables also run there.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The window feature must be requested before content is set, which setContentView below
        // does.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.plug_cycle_list_layout);
        mcontext = this;
        //获取广播
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("onPlugCycleArmSet");
        mFilter.addAction("onPlugCycleArmListGet");
        // Registered here and unregistered in onDestroy, so replies reach this screen only while
        // it exists.
        this.registerReceiver(mBroadcastReceiver, mFilter);
        refreshExListView = findViewById(R.id.refreshable_view);
        listView = refreshExListView.getRefreshableView();
        listView.setDivider(null);//去掉分隔线
        timelist = new ArrayList<PlugCycleArmInfo>();
        adapterEntry = new PlugCycAdapter(mcontext, timelist);
        listView.setAdapter(adapterEntry);//把适配器赋值
        //设置下拉刷新监听
        refreshExListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                try{
                    // Only IllegalAccessError is caught; the reply, if any, comes later through
                    // the broadcast receiver.
                    GlobalVariable.mPlugHandle.plugCycleArmListGet(GlobalVariable.mDeviceHost.mDevId);
                }catch(IllegalAccessError error){
                    error.printStackTrace();
                }
                //UI更新要放在主线程
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //告诉it刷新完成
                        refreshExListView.onRefreshComplete();
                    }
                }, 3000);
            }
        });
        // Initial load; the list stays empty until the "onPlugCycleArmListGet" broadcast fills it.
        GlobalVariable.mPlugHandle.plugCycleArmListGet(GlobalVariable.mDeviceHost.mDevId);
        listView.setOnItemClickListener(this);
    }

    //listview的点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // One is subtracted from position to index timelist, so a tap on row position 1 reads
        // timelist index 0.
        PlugCycleArmInfo info = timelist.get(position - 1);
        Intent intent = new Intent(PlugCycleAlarmActivity.this, EditCycFourActivity.class);
        Bundle bundle = new Bundle();
        bundle.putByte("DAY_OF_WEEK", info.getWeek());
        bundle.putInt("StartTime", info.getStartTime());
        bundle.putInt("EndTime", info.getEndTime());
        bundle.putInt("mTimeO", info.getOnTimer());
        bundle.putInt("mTimef", info.getOffTimer());
        bundle.putByte("finalState", info.getFinalState());
        // The raw row position, not the entry's own switch id, goes in as "SwitchId"; position 1
        // gives 1.
        bundle.putInt("SwitchId", (byte)position);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    class PlugCycAdapter extends CommonAdapter<PlugCycleArmInfo> {

        public PlugCycAdapter(Context context, List<PlugCycleArmInfo> mDatas) {
            super(context, mDatas, R.layout.plug_cycle_list_item);
        }

        @Override
        public void convert(ViewHolder helper, final PlugCycleArmInfo item, int position) {
            // Bit 0 through bit 6 of week mean Monday through Sunday, as decoded by formatWeek.
            byte week = item.getWeek();
            String weekStr = formatWeek(week);
            if (!weekStr.equals("")) {
                // formatWeek ends every name with a comma, so the last character is dropped; week
                // 5 (Monday and Wednesday bits) gives the Monday and Wednesday names joined by one
                // comma, without a trailing one. No bits set shows the today/tomorrow text.
                helper.setText(R.id.text_repeat, getString(R.string.text_zhou) + weekStr.substring(0, weekStr.length() - 1));
            } else {
                helper.setText(R.id.text_repeat, getString(R.string.timer_today_tomorrow));
            }
            // Start time is minutes since midnight; 605 gives hour 10 and minute 5, shown as "10 :
            // 05".
            int startHour = (int) Math.floor(item.getStartTime() / 60);
            int startMin = item.getStartTime() - startHour * 60;
            String startTimeString =
                    String.format("%02d", startHour) + " : " + String.format("%02d", startMin);
            helper.setText(R.id.start_time, startTimeString);
            int endHour = (int) Math.floor(item.getEndTime() / 60);
            int endMin = item.getEndTime() - endHour * 60;
            String endTimeString = String.format("%02d", endHour) + " : " + String.format("%02d", endMin);
            helper.setText(R.id.stop_time, endTimeString);
            byte onOff = item.getOnOff();

            switch (GlobalVariable.mDeviceHost.mDevType) {
                case GL_DEV_PLUG_POWER:
                case GL_DEV_PLUG:
                    // For plug types, the device name is shown only on the entry with switch id 1,
                    // which includes the placeholder the receiver creates.
                    if(item.getSwitchId() == 1){
                        helper.setText(R.id.text_plug_name, GlobalVariable.mDeviceHost.getDevName());
                    }
                    break;
                default:
                    break;
            }

            // Only 0 and 1 choose a background; any other value leaves the view as it is.
            switch (onOff) {
                case 0:
                    helper.getView(R.id.cb_switch).setBackgroundResource(R.drawable.socket_manage16);
                    break;
                case 1:
                    helper.getView(R.id.cb_switch).setBackgroundResource(R.drawable.acount_setkey_ios7);
                    break;
                default:
                    break;
            }
            helper.getView(R.id.cb_switch).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every nonzero state counts as on and flips to 0; only 0 flips to 1.
                    int switchAction = item.getOnOff();
                    if (switchAction == 0) {
                        switchAction = 1;
                    } else {
                        switchAction = 0;
                    }
                    // A copy with just the on/off state changed is sent, and item itself is not
                    // modified. The row keeps its old look until the set acknowledgement triggers
                    // a new list request.
                    PlugCycleArmInfo info
                            = new PlugCycleArmInfo(
                            item.getSwitchId(),
                            (byte) switchAction,
                            item.getOnTimer(),
                            item.getOffTimer(),
                            item.getFinalState(),
                            item.getWeek(),
                            item.getStartTime(),
                            item.getEndTime(),
                            item.getName()
                    );
                    GlobalVariable.mPlugHandle.plugCycleArmSet(GlobalVariable.mDeviceHost.mDevId, info);
                }
            });
        }
    }

    /**
     * Tests each of the seven low bits in order and appends that day's name and a comma. It
     * returns an empty string when none of them is set.
     */
    private String formatWeek(byte week) {
        String result = "";
        // The masked value is cast to byte before comparing; for the bits 0 to 6 tested here, the
        // cast does not change the value.
        if ((byte) (week & (1 << 0)) == (1 << 0)) {
            result += getString(R.string.text_mon) + ",";
        }
        if ((byte) (week & (1 << 1)) == (1 << 1)) {
            result += getString(R.string.text_tues) + ",";
        }
        if ((byte) (week & (1 << 2)) == (1 << 2)) {
            result += getResources().getString(R.string.text_wen) + ",";
        }
        if ((byte) (week & (1 << 3)) == (1 << 3)) {
            result += getString(R.string.text_thur) + ",";
        }
        if ((byte) (week & (1 << 4)) == (1 << 4)) {
            result += getString(R.string.text_fri) + ",";
        }
        if ((byte) (week & (1 << 5)) == (1 << 5)) {
            result += getString(R.string.text_satur) + ",";
        }
        if ((byte) (week & (1 << 6)) == (1 << 6)) {
            result += getString(R.string.text_sun) + ",";
        }
        return result;
    }

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context mContext, Intent intent) {
            String mAction = intent.getAction();
            if (mAction.equals("onPlugCycleArmListGet")) {
                // Cleared first so that repeated replies replace the list rather than append to
                // it.
                timelist.clear();
                switch (GlobalVariable.mDeviceHost.getDevType()) {
                    case GL_DEV_PLUG_POWER:
                    case GL_DEV_PLUG:
                        // Only the first entry of the response list is shown. An empty response
                        // gets a placeholder with switch id 1, everything off, and the "no
                        // setting" name, so there is still a row to tap. Other device types leave
                        // the list empty.
                        if(GlobalVariable.mPlugCtrResponsedata.mPlugCycleArmInfoList.size() == 0){
                            PlugCycleArmInfo info
                                    = new PlugCycleArmInfo((byte)1, (byte)0, (short)0,
                                    (short)0, (byte)0, (byte)0,
                                    0, 0, getString(R.string.text_no_setting));
                            timelist.add(info);
                        }else{
                            timelist.add(GlobalVariable.mPlugCtrResponsedata.mPlugCycleArmInfoList.get(0));
                        }
                        break;
                    default:
                        break;
                }
                adapterEntry.notifyDataSetChanged();
            }else if(mAction.equals("onPlugCycleArmSet")){
                switch(GlobalVariable.mPlugCtrResponsedata.mPlugCycleArmSetAckInfo){
                    case CYCLE_ARM_SET_SUCCEED:
                        ToastUtils.show(mContext, R.string.text_cyc_set_ok);
                        // A successful set re-requests the list, and that reply refreshes the
                        // rows.
                        GlobalVariable.mPlugHandle.plugCycleArmListGet(GlobalVariable.mDeviceHost.mDevId);
                        break;
                    case CYCLE_ARM_SET_FAIL:
                        ToastUtils.show(mContext, R.string.text_cyc_set_fial);
                        break;
                    case CYCLE_ARM_SET_FULL:
                        ToastUtils.show(mContext, R.string.text_cyc_set_full);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        unregisterReceiver(mBroadcastReceiver);
    }

}
