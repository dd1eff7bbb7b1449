/*
 * Shows the per-outlet delays of the current device host and keeps their countdowns live.
 * onCreateView fills delays and ends with idle rows for outlets 1 to roads, asks the plug for its
 * delay state, and starts a one-second tick that redraws the list. For replies whose plugId is
 * this host, the receiver replaces both lists from the first roads entries of the reply and turns
 * each remaining delay into an elapsed-realtime end. convert works out the seconds left from that
 * end on each redraw. Setting and cancelling both go through plugDelayAct with PLUG_DELAY_SET, and
 * the dialog calls back onStart for the outlet held in chooseRoad.
 */
package com.sylarex.thinkernewview.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.gl.GlDevType;
import com.gl.PlugDelayAction;
import com.gl.PlugDelayInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylarex.thinkernewview.Activity.DoubleClickStartDelayAty;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.PlugDelayTimeChooseDialog;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;

import java.util.ArrayList;
import java.util.List;

/**
 * Delay tab of the plug settings: one row per outlet with its running countdown, set through the
 * delay dialog and cancelled with the row's button. The plug's "onPlugDelayResponse" redraws it.
 */
public class TimeDelayOneFragment extends Fragment implements PlugDelayTimeChooseDialog.OnStartListener {
    /** Outlets shown; the four-way plug page sets 4. */
    protected int roads = 1;
    /**
     * Kept parallel to ends: index i refers to outlet i+1 in both lists.
     */
    private final List<PlugDelayInfo> delays = new ArrayList<PlugDelayInfo>();
    /** Elapsed-realtime end of each outlet's countdown, counted from the last reply. */
    private final List<Long> ends = new ArrayList<Long>();
    private CommonAdapter<PlugDelayInfo> adapter;
    private PullToRefreshListView refreshView;
    /**
     * The 1-based outlet the open dialog applies to, set by the row's add button just before the
     * dialog shows.
     */
    private int chooseRoad = 1;
    private final Handler handler = new Handler();
    /**
     * Redraws every second so the remaining time counts down without new replies; it is removed in
     * onDestroyView.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            adapter.notifyDataSetChanged();
            handler.postDelayed(this, 1000);
        }
    };

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Replies for any other device are ignored.
            if (intent.getExtras().getInt("plugId") != GlobalVariable.mDeviceHost.getDevId()) {
                return;
            }
            refreshView.onRefreshComplete();
            // The state is read from the shared response data, not from the intent; an empty list
            // keeps the current rows.
            ArrayList<PlugDelayInfo> all = GlobalVariable.mPlugCtrResponsedata.mPlugDelayActAckInfo.getPlugAllState();
            if (all.size() > 0) {
                delays.clear();
                ends.clear();
                // Takes at most roads entries, so a reply with fewer entries shrinks the list to
                // that count.
                for (int i = 0; i < roads && i < all.size(); i++) {
                    delays.add(all.get(i));
                    // For example, mPlugDelay 90 received at elapsed time 5,000,000 ms gives an
                    // end of 5,090,000 ms. The long multiplier keeps the seconds-to-ms product in
                    // long arithmetic.
                    ends.add(SystemClock.elapsedRealtime() + all.get(i).mPlugDelay * 1000L);
                }
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.plug_time_delay_layout, null);
        delays.clear();
        ends.clear();
        // Placeholder rows for outlets 1 to roads, with the delay off and an end of 0, so the list
        // appears before the first reply.
        for (int i = 1; i <= roads; i++) {
            delays.add(new PlugDelayInfo((byte) i, false, 0, false));
            ends.add(0L);
        }
        refreshView = (PullToRefreshListView) view.findViewById(R.id.refreshable_view);
        ListView lv = refreshView.getRefreshableView();
        adapter = new CommonAdapter<PlugDelayInfo>(getActivity(), delays, R.layout.plug_time_delay_item) {
            @Override
            public void convert(ViewHolder helper, PlugDelayInfo item, final int position) {
                // The names cover four outlets; with roads 1 the device name is shown instead.
                int[] names = {R.string.text_soket_a, R.string.text_soket_b, R.string.text_soket_c, R.string.text_soket_d};
                helper.setText(R.id.plug_name, roads == 1 ? GlobalVariable.mDeviceHost.mDevName : getString(names[position]));
                // Whole seconds left. For example, an end of 5,090,000 and a current time of
                // 5,000,500 give 89; an end already passed gives 0 or less.
                long left = (ends.get(position) - SystemClock.elapsedRealtime()) / 1000;
                // A row counts as running only when the plug reports the delay on and time
                // remains, so an expired countdown shows the add button again before any new
                // reply.
                boolean running = item.mPlugDelayOnOff && left > 0;
                helper.getView(R.id.add_delay_btn).setVisibility(running ? View.GONE : View.VISIBLE);
                helper.getView(R.id.btn_cancel).setVisibility(running ? View.VISIBLE : View.GONE);
                if (running) {
                    // For example, 3725 seconds shows 01:02:05.
                    helper.setText(R.id.delay_time, String.format("%02d:%02d:%02d", left / 3600, left % 3600 / 60, left % 60));
                    helper.setText(R.id.exe_state, getString(item.mPlugStateAfterDelay ? R.string.action_on : R.string.action_off));
                } else {
                    helper.setText(R.id.delay_time, getString(R.string.text_no_delay));
                    helper.setText(R.id.exe_state, "");
                }
                helper.getView(R.id.add_delay_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chooseRoad = position + 1;
                        new PlugDelayTimeChooseDialog(getActivity(), TimeDelayOneFragment.this).showDialog();
                    }
                });
                helper.getView(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling sends SET for the 1-based outlet with the delay off and 0
                        // seconds.
                        GlobalVariable.mPlugHandle.plugDelayAct(GlobalVariable.mDeviceHost.mDevId, PlugDelayAction.PLUG_DELAY_SET,
                                new PlugDelayInfo((byte) (position + 1), false, 0, false));
                    }
                });
            }
        };
        lv.setAdapter(adapter);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> v) {
                check();
            }
        });
        // The start-delay entry is shown only for GL_DEV_PLUG_POWER hosts.
        if (GlobalVariable.mDeviceHost.getDevType() == GlDevType.GL_DEV_PLUG_POWER) {
            View start = view.findViewById(R.id.start_delay);
            start.setVisibility(View.VISIBLE);
            start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), DoubleClickStartDelayAty.class));
                }
            });
        }
        getActivity().registerReceiver(receiver, new IntentFilter("onPlugDelayResponse"));
        // The first check is sent after the receiver is registered, so its reply is received.
        check();
        handler.postDelayed(tick, 1000);
        return view;
    }

    private void check() {
        // The request names only outlet 1, and the receiver reads every outlet's state from the
        // reply.
        GlobalVariable.mPlugHandle.plugDelayAct(GlobalVariable.mDeviceHost.getDevId(), PlugDelayAction.PLUG_DELAY_CHECK,
                new PlugDelayInfo((byte) 1, false, 0, false));
    }

    /**
     * The duration is sent in seconds: 1 h 2 min 5 s gives 3725.
     */
    @Override
    public void onStart(int hour, int minute, int second, int itemPos) {
        // itemPos 0 switches the outlet off when the delay ends, any other value on.
        GlobalVariable.mPlugHandle.plugDelayAct(GlobalVariable.mDeviceHost.mDevId, PlugDelayAction.PLUG_DELAY_SET,
                new PlugDelayInfo((byte) chooseRoad, true, hour * 3600 + minute * 60 + second, itemPos != 0));
    }

    @Override
    public void onDestroyView() {
        // Stops the tick before the list's views go away.
        handler.removeCallbacks(tick);
        getActivity().unregisterReceiver(receiver);
        super.onDestroyView();
    }
}
