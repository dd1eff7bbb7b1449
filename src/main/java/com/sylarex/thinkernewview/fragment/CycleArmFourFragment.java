/*
 * Lists the cycle timer entries of the current host plug and lets the user edit them or switch
 * them on and off. The plug id is read from GlobalVariable.mDeviceHost when the fragment is built.
 * onCreateView registers a receiver and requests the list; pull-to-refresh requests it again. The
 * "onPlugCycleArmListGet" broadcast rebuilds cycTimelist from GlobalVariable.mPlugCtrResponsedata
 * and rebinds the adapter. A tapped row opens EditCycFourActivity, and its result is sent back
 * with plugCycleArmSet. The "onPlugCycleArmSet" acknowledgement shows a toast and, on success,
 * fetches the list again so the rows show the stored values.
 */
package com.sylarex.thinkernewview.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.sylarex.thinkernewview.Activity.EditCycFourActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.gl.PlugCycleArmInfo;
import com.gl.PlugNoteName;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class CycleArmFourFragment extends Fragment {
    private PullToRefreshListView mPullRefreshListView;
    public List<PlugCycleArmInfo> cycTimelist = new ArrayList<PlugCycleArmInfo>();
    /**
     * This initializer runs at construction, so mDeviceHost must be non-null when the fragment is
     * created; the id then stays fixed for the fragment's life.
     */
    private int cyc_currentid = GlobalVariable.mDeviceHost.getDevId();
    ListView lv_cyc;
    CycAdapter cycAdapter;
    View view;
    /**
     * Request code for EditCycFourActivity, checked in onActivityResult.
     */
    public static final int REQUSET = 1;
    public Dialog dialog;
    /**
     * Used only to end the pull-to-refresh indicator after a delay.
     */
    Handler handler = new Handler();

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("onPlugCycleArmSet");
        filter.addAction("onPlugCycleArmListGet");
        // Paired with the unregister in onDestroyView, which uses the same activity.
        getActivity().registerReceiver(mBroadcastReceiver, filter);
        view = inflater.inflate(R.layout.cyc_fragment, null);
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.refreshable_view);
        init(view);
        // A list kept from an earlier view is shown at once; otherwise the rows appear only when
        // the list broadcast arrives.
        if (cycTimelist.size() == 0) {
            GlobalVariable.mPlugHandle.plugCycleArmListGet(cyc_currentid);
        } else {
            cycAdapter = new CycAdapter(getActivity(), cycTimelist);
            lv_cyc.setAdapter(cycAdapter);
        }
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Only IllegalAccessError is caught here; any other failure of the request
                // propagates.
                try {
                    GlobalVariable.mPlugHandle.plugCycleArmListGet(cyc_currentid);
                } catch (IllegalAccessError e) {
                    e.printStackTrace();
                }
                // The indicator closes after 3000 ms whether or not a list reply has arrived.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        mPullRefreshListView.onRefreshComplete();
                    }
                }, 3000);

            }
        });
        return view;
    }

    private void init(View view) {
        lv_cyc = mPullRefreshListView.getRefreshableView();
        lv_cyc.setSelector(R.color.transparent);
        lv_cyc.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one for the header row that the pull-to-refresh list places at
                // position 0.
                PlugCycleArmInfo plugCycleArmInfo = cycTimelist.get(position - 1);
                Intent mIntent = new Intent(getActivity(), EditCycFourActivity.class);
                Bundle b = new Bundle();
                b.putByte("DAY_OF_WEEK", plugCycleArmInfo.getWeek());
                b.putInt("StartTime", plugCycleArmInfo.getStartTime());
                b.putInt("EndTime", plugCycleArmInfo.getEndTime());
                b.putInt("mTimeO", plugCycleArmInfo.getOnTimer());
                b.putInt("mTimef", plugCycleArmInfo.getOffTimer());
                b.putByte("finalState", plugCycleArmInfo.getFinalState());
                // SwitchId carries the list position, header included, so the first row sends 1,
                // the second 2, and so on, matching the switch ids 1 to 4 given to placeholder
                // rows.
                b.putInt("SwitchId", (byte) position);
                mIntent.putExtras(b);
                startActivityForResult(mIntent, REQUSET);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 4 sends a set request; any other result code is ignored.
        if (requestCode == REQUSET && resultCode == 4) {
            Bundle bundle = data.getExtras();
            byte mWeek = bundle.getByte("DAY_OF_WEEK");
            byte mhour = bundle.getByte("HOUR");
            byte mminute = bundle.getByte("MINUTE");
            byte mhour1 = bundle.getByte("chooseHourE");
            byte mminute1 = bundle.getByte("chooseMinuteE");
            int mTimerOn = bundle.getInt("mTimeO");
            int mTimeOf = bundle.getInt("mTimef");
            byte state = bundle.getByte("finalState");
            int switchId = bundle.getInt("SwitchId");
            // Start and end are stored as minutes since midnight, e.g. 07:30 becomes 7*60+30 =
            // 450. The entry is sent with on/off set to 1 and an empty name.
            PlugCycleArmInfo plugCycleArmInfo = new PlugCycleArmInfo((byte) switchId, (byte) 1, (short) mTimerOn, (short) mTimeOf, state, mWeek, mhour * 60 + mminute,
                    mhour1 * 60 + mminute1, "");
            // The outcome arrives later as the "onPlugCycleArmSet" broadcast.
            GlobalVariable.mPlugHandle.plugCycleArmSet(cyc_currentid, plugCycleArmInfo);
        }
    }

    /**
     * Handles the list reply and the set acknowledgement; both read their data from
     * GlobalVariable.mPlugCtrResponsedata, not from the intent.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getExtras().getInt("plugId");
            String action = intent.getAction();
            if (action.equals("onPlugCycleArmListGet")) {
                // obtain cycleList info
                int index = 0;
                ArrayList<PlugCycleArmInfo> mPlugCycleArmInfoList = GlobalVariable.mPlugCtrResponsedata.mPlugCycleArmInfoList;
                // After clearing, a count the switch does not handle (e.g. five entries for a
                // four-outlet plug) leaves the list empty.
                cycTimelist.clear();
                switch (GlobalVariable.mDeviceHost.getDevType()) {
                    case GL_DEV_PLUG_FOUR:
                        // For each index 0 to 3, the entry whose switch id is index+1 is used,
                        // else a placeholder. E.g. stored ids {2,4} give rows [placeholder 1,
                        // entry 2, placeholder 3, entry 4]. With duplicate ids, the last match
                        // wins.
                        if (mPlugCycleArmInfoList.size() >= 1 && mPlugCycleArmInfoList.size() <= 3) {
                            // One row per outlet: its stored entry, else a placeholder for that switch id.
                            while (cycTimelist.size() < 4) {
                                PlugCycleArmInfo plugCycleArmInfo1 = new PlugCycleArmInfo((byte) (index + 1), (byte) 0, (short) 0, (short) 0, (byte) 0, (byte) 0, 0, 0,
                                        "未设置");
                                for (PlugCycleArmInfo plugCycleArmInfo : mPlugCycleArmInfoList) {
                                    if (index == plugCycleArmInfo.getSwitchId() - 1) {
                                        plugCycleArmInfo1 = plugCycleArmInfo;
                                    }
                                }
                                cycTimelist.add(plugCycleArmInfo1);
                                index++;
                            }
                        } else if (mPlugCycleArmInfoList.size() == 0) {
                            // The index is incremented before use, so the four placeholders get
                            // switch ids 1 to 4.
                            while (cycTimelist.size() < 4) {
                                index++;
                                PlugCycleArmInfo plugCycleArmInfo = new PlugCycleArmInfo((byte) index, (byte) 0, (short) 0, (short) 0, (byte) 0, (byte) 0, 0, 0, "未设置");
                                cycTimelist.add(plugCycleArmInfo);
                            }
                        } else if (mPlugCycleArmInfoList.size() == 4) {
                            // Exactly four entries are copied in the order received, without
                            // sorting by switch id.
                            for (PlugCycleArmInfo plugCycleArmInfo : mPlugCycleArmInfoList) {
                                cycTimelist.add(plugCycleArmInfo);
                            }
                        }
                        break;
                    case GL_DEV_PLUG_POWER:
                    case GL_DEV_PLUG:
                        // Single-outlet plugs show one row: a placeholder with switch id 1 when
                        // none is stored, or the single stored entry.
                        if (mPlugCycleArmInfoList.size() == 0) {
                            PlugCycleArmInfo plugCycleArmInfo = new PlugCycleArmInfo((byte) 0x01, (byte) 0x00, (short) 0x00, (short) 0x00, (byte) 0x00, (byte) 0x00, 0x00, 0x00, "未设置");
                            cycTimelist.add(0, plugCycleArmInfo);
                        }else if (mPlugCycleArmInfoList.size() == 1) {
                            for (PlugCycleArmInfo plugCycleArmInfo : mPlugCycleArmInfoList) {
                                cycTimelist.add(plugCycleArmInfo);
                            }
                        }
                        break;
                    default:
                        break;
                }
                // A new adapter is bound on every reply, so the rows always reflect cycTimelist.
                cycAdapter = new CycAdapter(getActivity(), cycTimelist);
                lv_cyc.setAdapter(cycAdapter);
            }
            if (action.equals("onPlugCycleArmSet")) {
                switch (GlobalVariable.mPlugCtrResponsedata.mPlugCycleArmSetAckInfo) {
                    // On success the list is fetched again so the rows show what the plug stored;
                    // failure or full only shows a toast.
                    case CYCLE_ARM_SET_SUCCEED:
                        ToastUtils.show(context, R.string.text_cyc_set_ok);
                        GlobalVariable.mPlugHandle.plugCycleArmListGet(cyc_currentid);
                        break;
                    case CYCLE_ARM_SET_FAIL:
                        ToastUtils.show(context, R.string.text_cyc_set_fial);
                        break;
                    case CYCLE_ARM_SET_FULL:
                        ToastUtils.show(context, R.string.text_cyc_set_full);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Binds one PlugCycleArmInfo per row of cycletime_list_item: repeat days, start and end times,
     * label and on/off switch.
     */
    class CycAdapter extends CommonAdapter<PlugCycleArmInfo> {

        public CycAdapter(Context context, List<PlugCycleArmInfo> list) {
            super(context, list, R.layout.cycletime_list_item);
        }

        @Override
        public void convert(final ViewHolder helper, final PlugCycleArmInfo item, int position) {
            byte week = item.getWeek();
            String weekStr = formatWeek(week);
            if (!weekStr.equals("")) {
                // Texts over 13 characters are split after 12 onto a second line, and in either
                // branch the trailing comma is dropped. No day bits gives an empty string and the
                // today/tomorrow text.
                if (weekStr.length() > 13) {
                    helper.setText(R.id.tv_repeat_datetime, weekStr.substring(0, 12) + "\n" + weekStr.substring(12, weekStr.length() - 1));
                } else {
                    helper.setText(R.id.tv_repeat_datetime, getString(R.string.text_zhou) + weekStr.substring(0, weekStr.length() - 1));
                }
            } else
                helper.setText(R.id.tv_repeat_datetime, getString(R.string.timer_today_tomorrow));

            // Minutes are split into hours and minutes, e.g. 450 gives 7 and 30, shown as "07 :
            // 30".
            int startHour = (int) Math.floor(item.getStartTime() / 60);
            int startMin = (int) item.getStartTime() - startHour * 60;
            final String startHourMinS = String.format("%02d", startHour) + " : " + String.format("%02d", startMin);

            int endHour = (int) Math.floor(item.getEndTime() / 60);
            int endMin = (int) item.getEndTime() - endHour * 60;
            final String endHourMinS = String.format("%02d", endHour) + " : " + String.format("%02d", endMin);

            byte onOff = item.getOnOff();
            PlugNoteName plugNoteName = GlobalVariable.mPlugHandle.plugGetNoteNameById(cyc_currentid);
            // 根据不同插座显示不同显示方式
            switch (GlobalVariable.mDeviceHost.mDevType) {
                case GL_DEV_PLUG_FOUR:
                    if (item.getSwitchId() == 1) {
                        if (plugNoteName.getOneName().equals("")) {
                            helper.setText(R.id.tv_repeattime_title, getString(R.string.text_no_setting));
                        } else {
                            helper.setText(R.id.tv_repeattime_title, plugNoteName.getOneName());
                        }
                        helper.setText(R.id.tv_socket_name, getString(R.string.text_soket_a));
                    } else if (item.getSwitchId() == 2) {
                        if (plugNoteName.getTwoName().equals("")) {

                            helper.setText(R.id.tv_repeattime_title, getString(R.string.text_no_setting));
                        } else {
                            helper.setText(R.id.tv_repeattime_title, plugNoteName.getTwoName());
                        }
                        helper.setText(R.id.tv_socket_name, getString(R.string.text_soket_b));
                    } else if (item.getSwitchId() == 3) {
                        if (plugNoteName.getThreeName().equals(""))
                            helper.setText(R.id.tv_repeattime_title, getString(R.string.text_no_setting));
                        else {
                            helper.setText(R.id.tv_repeattime_title, plugNoteName.getThreeName());
                        }
                        helper.setText(R.id.tv_socket_name, getString(R.string.text_soket_c));
                    } else if (item.getSwitchId() == 4) {
                        if (plugNoteName.getFourName().equals(""))
                            helper.setText(R.id.tv_repeattime_title, getString(R.string.text_no_setting));
                        else {
                            helper.setText(R.id.tv_repeattime_title, plugNoteName.getFourName());
                        }
                        helper.setText(R.id.tv_socket_name, getString(R.string.text_soket_d));
                    }
                    break;
                case GL_DEV_PLUG_POWER:
                case GL_DEV_PLUG:
                    if (item.getSwitchId() == 1) {
                        helper.setText(R.id.tv_repeattime_title, GlobalVariable.mDeviceHost.getDevName());
                        helper.setText(R.id.tv_socket_name, "");
                    }
                    break;
                default:
                    break;
            }
            helper.setText(R.id.start_time, startHourMinS);
            helper.setText(R.id.end_time, endHourMinS);
            // Values other than 0 or 1 leave the switch background as it was.
            switch (onOff) {
                case 0:
                    helper.getView(R.id.cb_switch).setBackgroundResource(R.drawable.ios7_switch_off);
                    break;
                case 1:
                    helper.getView(R.id.cb_switch).setBackgroundResource(R.drawable.ios7_switch_on);
                    break;
                default:
                    break;
            }
            helper.getView(R.id.cb_switch).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // toggle the switch state of this entry
                    int onOff;
                    if (item.getOnOff() == 0) {
                        onOff = 1;
                    } else {
                        onOff = 0;
                    }
                    // A copy with on/off flipped is sent; item itself is not changed, so the
                    // switch image updates only when the list is fetched again after a successful
                    // acknowledgement.
                    PlugCycleArmInfo plugCycleArmInfo = new PlugCycleArmInfo((byte) item.getSwitchId(), (byte) onOff, (short) item.getOnTimer(), (short) item.getOffTimer(),
                            (byte) item.getFinalState(), (byte) item.getWeek(), (int) item.getStartTime(), (int) item.getEndTime(), item.getName());
                    // On a return of 0 only the time texts are set again; the switch image is left
                    // for the list refresh.
                    if (GlobalVariable.mPlugHandle.plugCycleArmSet(cyc_currentid, plugCycleArmInfo) == 0) {
                        helper.setText(R.id.start_time, startHourMinS);
                        helper.setText(R.id.end_time, endHourMinS);
                    }
                }
            });
        }
    }

    /**
     * Bits 0x01 to 0x40 map to Monday through Sunday, each adding its name and a comma. E.g. 0x05
     * gives the Monday and Wednesday names, each followed by a comma. Bit 0x80 is not read.
     */
    private String formatWeek(byte week) {
        String weekStr = "";
        if ((byte) (week & 0x01) == 0x01) { // bit1
            weekStr = getString(R.string.text_mon) + ",";
        }
        if ((byte) (week & 0x02) == 0x02) { // bit2
            weekStr += getString(R.string.text_tues) + ",";
        }
        if ((byte) (week & 0x04) == 0x04) { // bit3
            weekStr += getResources().getString(R.string.text_wen) + ",";
        }
        if ((byte) (week & 0x08) == 0x08) { // bit4
            weekStr += getString(R.string.text_thur) + ",";
        }
        if ((byte) (week & 0x10) == 0x10) { // bit5
            weekStr += getString(R.string.text_fri) + ",";
        }
        if ((byte) (week & 0x20) == 0x20) { // bit6
            weekStr += getString(R.string.text_satur) + ",";
        }
        if ((byte) (week & 0x40) == 0x40) { // bit7
            weekStr += getString(R.string.text_sun) + ",";
        }
        return weekStr;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After the view is gone, broadcasts no longer reach the receiver, so it cannot rebind
        // lv_cyc.
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

}
