/*
 * Shows the usage history of the current plug device as a pull-to-refresh list, newest first.
 * onCreateView registers a receiver for two broadcasts and asks the plug handle for records. The
 * onPlugGetActRecord broadcast copies the records from GlobalVariable.mPlugCtrResponsedata into
 * mPlugActRecordList, sorts them and redraws ScokAdapter; onPlugCtrlResponse just requests the
 * records again. A pull refresh sends the request again and posts a three-second timeout, which
 * ends the spinner and shows a toast unless a record broadcast cancels it first. Each row shows
 * the date, the time, an on/off icon, the control source and a name chosen by device type.
 */
package com.sylarex.thinkernewview.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.PlugActRecord;
import com.gl.PlugNoteName;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * <p> Description:插座使用历史<p>
 */
public class UsingHistoryFragment extends Fragment {

    // 插座使用记录数据源
    private ArrayList<PlugActRecord> mPlugActRecordList = new ArrayList<PlugActRecord>();
    // PullToRefreshListView控件
    private PullToRefreshListView refreshListView;
    // 实际的listview控件
    private ListView lv;
    // 适配器
    private ScokAdapter scokAdapter;
    /**
     * Id of the current host, narrowed to a byte. Set in onCreateView and used for every record
     * request and name lookup in this fragment.
     */
    private byte devId;

    //自定义获取插座使用记录超时处理
    Handler handler = new Handler();
    /**
     * Posted 3000 ms after a pull refresh. The record broadcast or onDestroy removes it, so it
     * runs only when no reply came within that time.
     */
    private Runnable timeOutRunnablw = new Runnable() {

        @Override
        public void run() {
            // Ends the refresh spinner so the user can pull again.
            refreshListView.onRefreshComplete();
            Toast.makeText(getActivity(), R.string.text_request_time_out, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // 获取控制命令广播当前控制结果
        IntentFilter mFilter = new IntentFilter();
        // Reply that carries the record list.
        mFilter.addAction("onPlugGetActRecord");
        // Sent after a control command. It is handled by fetching the records again, so the list
        // includes that action.
        mFilter.addAction("onPlugCtrlResponse");
        //注册广播,监听是否收到插座强制控制响应
        getActivity().registerReceiver(mBroadcastReceiver, mFilter);

        View view = inflater.inflate(R.layout.history_fragment, null);

        // Must be read before the first request below, since that request uses it.
        devId = (byte) GlobalVariable.mDeviceHost.getDevId();
        // 实例化控件
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.refreshable_view);
        // Rows go on the inner ListView; the wrapper only supplies the pull gesture.
        lv = refreshListView.getRefreshableView();

        // 适配器
        scokAdapter = new ScokAdapter(getActivity(), mPlugActRecordList);
        // listview设置适配器
        lv.setAdapter(scokAdapter);

        //发送获取 四孔插座面板历史记录
        GlobalVariable.mPlugHandle.plugGetActRecord(devId);

        //下拉刷新后重新调用获取历史记录
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Sends the same request as onCreateView; the result comes back through the
                // onPlugGetActRecord broadcast, not as a return value.
                GlobalVariable.mPlugHandle.plugGetActRecord(devId);

                //自定义获取插座使用记录超时处理
                handler.postDelayed(timeOutRunnablw, 3000);
            }
        });

        return view;
    }

    /**
     * Binds one PlugActRecord to a history_list_item row. Later steps overwrite earlier ones: on
     * four-socket devices the socket letter replaces the control-source text that the first switch
     * set.
     */
    class ScokAdapter extends CommonAdapter<PlugActRecord> {

        public ScokAdapter(Context mContext, ArrayList<PlugActRecord> mList) {
            super(mContext, mList, R.layout.history_list_item);
        }

        @Override
        public void convert(ViewHolder helper, PlugActRecord item, int position) {

            // getActTime is in seconds. The formatted string holds the date in characters 0 to 9,
            // a space at 10 and HH:mm:ss from 11 on, which the two substrings split apart.
            String time = TimeStamp2Date(Integer.toString(item.getActTime()), "yyyy-MM-dd HH:mm:ss");
            helper.setText(R.id.tv_datetime, time.substring(0, 10));
            helper.setText(R.id.tv_hour, time.substring(11));

            // 根据插座开关状态显示图标
            if (item.getPlugState() == 0) {
                helper.setImageResource(R.id.tv_lasted_time, R.drawable.poweroff_icon);
            } else {
                helper.setImageResource(R.id.tv_lasted_time, R.drawable.poweron_icon);
            }

            // 获取插座名称
            PlugNoteName PlugName = GlobalVariable.mPlugHandle.plugGetNoteNameById(devId);
            // 控制方式显示
            switch (item.getCtrlType()) {
                case 1: // 用户
                    helper.setText(R.id.tv_soket_abcd, item.getCtrlUser());
                    break;
                case 2: // 按键
                    helper.setText(R.id.tv_soket_abcd,
                            getResources().getString(R.string.text_control_btn));
                    break;
                case 3: // 延时
                    helper.setText(R.id.tv_soket_abcd,
                            getResources().getString(R.string.text_control_delay));
                    break;
                case 4: // 循环
                    helper.setText(R.id.tv_soket_abcd,
                            getResources().getString(R.string.text_control_recyle));
                    break;
                case 5: // 定时
                    helper.setText(R.id.tv_soket_abcd,
                            getResources().getString(R.string.text_control_timing));
                    break;
                case 6: // 主机
                    helper.setText(R.id.tv_soket_abcd,
                            getResources().getString(R.string.text_control_thinker));
                    break;
                default:
                    break;
            }

            // Single plugs show the device name. Four-socket panels show the name of socket
            // actNum, with 1 to 4 mapping to A to D. Other device types set no name.
            switch (GlobalVariable.mDeviceHost.getDevType()) {
                case GL_DEV_PLUG_POWER:
                case GL_DEV_PLUG:
                    helper.setText(R.id.tv_state_in_history, GlobalVariable.mDeviceHost.getDevName());
                    break;
                case GL_DEV_PLUG_FOUR:
                    switch (item.getActNum()) {
                        case 1:
                            // An empty stored name shows the not-set label instead of a blank.
                            if (PlugName.getOneName().equals("")) {
                                helper.setText(R.id.tv_state_in_history, getString(R.string.text_no_setting));
                            } else {
                                helper.setText(R.id.tv_state_in_history,
                                        PlugName.getOneName());
                            }
                            // Replaces the control-source text from the first switch with the
                            // socket letter.
                            helper.setText(R.id.tv_soket_abcd,
                                    getString(R.string.text_soket_a));
                            break;
                        case 2:
                            if (PlugName.getTwoName().equals("")) {
                                helper.setText(R.id.tv_state_in_history, getString(R.string.text_no_setting));
                            } else {
                                helper.setText(R.id.tv_state_in_history,
                                        PlugName.getTwoName());
                            }
                            helper.setText(R.id.tv_soket_abcd,
                                    getString(R.string.text_soket_b));
                            break;
                        case 3:
                            if (PlugName.getThreeName().equals("")) {
                                helper.setText(R.id.tv_state_in_history, getString(R.string.text_no_setting));
                            } else {
                                helper.setText(R.id.tv_state_in_history,
                                        PlugName.getThreeName());
                            }
                            helper.setText(R.id.tv_soket_abcd,
                                    getString(R.string.text_soket_c));
                            break;
                        case 4:
                            if (PlugName.getFourName().equals("")) {
                                helper.setText(R.id.tv_state_in_history, getString(R.string.text_no_setting));
                            } else {
                                helper.setText(R.id.tv_state_in_history,
                                        PlugName.getFourName());
                            }
                            helper.setText(R.id.tv_soket_abcd,
                                    getString(R.string.text_soket_d));
                            break;
                    }
                    break;
            }
        }

        /**
         * Multiplies by 1000 because Date takes milliseconds. SimpleDateFormat uses the device's
         * default time zone and locale. A non-numeric string makes parseLong throw
         * NumberFormatException.
         */
        public String TimeStamp2Date(String timestampString, String formats) {
            Long timestamp = Long.parseLong(timestampString) * 1000;
            String date = new SimpleDateFormat(formats).format(new Date(timestamp));
            return date;
        }
    }

    // 监听插座使用记录及控制响应广播
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // 获取插座使用记录响应
            if (action.equals("onPlugGetActRecord")) {
                // Cancels the timeout first, so no toast follows a reply that did arrive.
                handler.removeCallbacks(timeOutRunnablw);
                // Clears the list before copying, so repeated replies replace the list rather than
                // add to it.
                mPlugActRecordList.clear();
                refreshListView.onRefreshComplete();
                // 获取数据
                for (PlugActRecord plugActRecord : GlobalVariable.mPlugCtrResponsedata.mPlugActRecordList) {
                    mPlugActRecordList.add(plugActRecord);
                }
                // 必须为获取数据后再进行比较处理
                sortRecord();
                // Redraws the rows from the updated, sorted list.
                scokAdapter.notifyDataSetChanged();
            } else if (action.equals("onPlugCtrlResponse")) {
                GlobalVariable.mPlugHandle.plugGetActRecord(devId);
            }

        }

    };

    /**
     * 对插座使用记录时间的排序
     */
    private void sortRecord() {
        // Compares every pair (i, j) and swaps them when i is newer than j, which leaves the list
        // newest first. Example with times 1, 3, 2: at i=1, j=0, 3 > 1 gives [3, 1, 2]; at i=2,
        // j=1, 2 > 1 gives [3, 2, 1]. It takes n squared comparisons.
        for (int i = 0; i < mPlugActRecordList.size(); i++) {
            for (int j = 0; j < mPlugActRecordList.size(); j++) {
                if (mPlugActRecordList.get(i).getActTime() > mPlugActRecordList.get(j)
                        .getActTime()) {
                    PlugActRecord tempRecord = mPlugActRecordList.get(i);
                    PlugActRecord temp1 = mPlugActRecordList.get(j);
                    // Swaps by removing and re-inserting at the same index. The size is the same
                    // after each pair of steps, so both indexes stay valid.
                    mPlugActRecordList.remove(i);
                    mPlugActRecordList.add(i, temp1);
                    mPlugActRecordList.remove(j);
                    mPlugActRecordList.add(j, tempRecord);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onCreateView and drops any pending timeout, so neither can
        // reach this fragment after it is destroyed.
        getActivity().unregisterReceiver(mBroadcastReceiver);
        handler.removeCallbacks(timeOutRunnablw);
    }
}
