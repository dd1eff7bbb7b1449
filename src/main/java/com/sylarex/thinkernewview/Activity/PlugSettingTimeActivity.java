/*
 * Lists the timers stored on the current plug and lets the user add, edit, delete and enable or
 * disable them. Each request goes out through GlobalVariable.mPlugHandle and is answered later by
 * the broadcasts "onGetPlugTimerListResponse" and "onPlugTimerActionResponse". The receiver reads
 * the answer from GlobalVariable.mPlugCtrResponsedata, not from the intent. A list reply replaces
 * settingtimelist and the adapter's data. An action reply either triggers a fresh list request or,
 * for deletes, edits the list in place. Adding and editing both open EditTimerFourActivity, and
 * only an edit passes a filled Bundle.
 */
package com.sylarex.thinkernewview.Activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.gl.PlugTimerAction;
import com.gl.PlugTimerActionInfo;
import com.gl.PlugTimerActionStateAck;
import com.gl.PlugTimerInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class PlugSettingTimeActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private PullToRefreshListView refreshListView;
    private ListView lv;
    private PlugTimeAdapter adapter;
    private Context mcontext;
    /**
     * Holds the rows shown by the adapter; after the first list reply this field points at the
     * same list object as GlobalVariable.mPlugCtrResponsedata.mPlugTimerInfoList, so removals on
     * delete change that shared list too.
     */
    private List<PlugTimerInfo> settingtimelist;
    private Button top_btn, cancel_btn;
    /**
     * Built anew on each long press by showDelDialog; onClick dismisses whichever dialog was built
     * last.
     */
    private Dialog dialog;
    /**
     * Created while the activity is constructed and used only to end the refresh spinner after a
     * fixed delay.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate and setContentView, because window features cannot be
        // requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plug_timer_list_layout);
        mcontext = this;
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("onGetPlugTimerListResponse");
        mFilter.addAction("onPlugTimerActionResponse");
        // Both actions share one receiver, which branches on the action string; the matching
        // unregisterReceiver is in onDestroy.
        registerReceiver(mBroadcastReceiver, mFilter);
        refreshListView = (PullToRefreshListView) findViewById(R.id.refreshable_view);
        lv = refreshListView.getRefreshableView();
        lv.setDivider(null);
        // Starts empty, so nothing but the add footer shows until the first list reply arrives.
        settingtimelist = new ArrayList<>();
        adapter = new PlugTimeAdapter(this, settingtimelist);
        lv.setAdapter(adapter);
        LayoutInflater inflaterNext = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View footview = inflaterNext.inflate(R.layout.plug_timer_add_footer, null, false);
        // The footer row is the add-timer entry; its click reaches onClick, which opens the editor
        // with no extras.
        lv.addFooterView(footview);
        footview.setOnClickListener(this);
        lv.setOnItemClickListener(this);
        // Initial request; the result reaches the list only through mBroadcastReceiver.
        GlobalVariable.mPlugHandle.getPlugTimerList(GlobalVariable.mDeviceHost.mDevId);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Only IllegalAccessError is caught here; any other exception from the request
                // propagates.
                try {
                    GlobalVariable.mPlugHandle.getPlugTimerList(GlobalVariable.mDeviceHost.mDevId);
                } catch (IllegalAccessError e) {
                    e.printStackTrace();
                }
                // Closes the spinner after 3000 ms even when no reply comes; a list reply closes
                // it earlier in the receiver.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshListView.onRefreshComplete();
                    }
                }, 3000);
            }
        });
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count one leading row before the data, so the timer at index 0 is
                // reported as position 1; onItemClick applies the same shift.
                position = position - 1;
                byte timerid = settingtimelist.get(position).getTimerId();
                // Stored in shared GlobalVariable state; the delete request the dialog sends uses
                // the whole PlugTimerInfo at this position instead.
                GlobalVariable.deleteId = timerid;
                showDelDialog(position);
                // Returning true consumes the long press, so no item click is delivered for it.
                return true;
            }
        });
    }

    /*显示删除对话框*/
    private void showDelDialog(final int position) {
        // Builds a bottom sheet whose confirm button sends a delete action and whose cancel button
        // is routed to this activity's onClick.
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.common_choose_dialog, null);
        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        top_btn = (Button) layout.findViewById(R.id.top_btn);
        cancel_btn = (Button) layout.findViewById(R.id.cancel_btn);
        top_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is read when the button is pressed. Only the request is sent; the row
                // disappears when the OK acknowledgement for PLUG_TIMER_ACTION_DEL reaches the
                // receiver.
                PlugTimerInfo info = settingtimelist.get(position);
                PlugTimerActionInfo actionInfo = new PlugTimerActionInfo(PlugTimerAction.PLUG_TIMER_ACTION_DEL, info);
                GlobalVariable.mPlugHandle.plugTimerAction(GlobalVariable.mDeviceHost.mDevId, actionInfo);
                dialog.dismiss();
            }
        });
        // Handled by the cancel_btn branch of onClick, which dismisses this dialog.
        cancel_btn.setOnClickListener(this);
        dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        // A y offset of the full display height pushes the window toward the bottom edge, so the
        // sheet slides in there with main_menu_animstyle.
        lp.y = getWindowManager().getDefaultDisplay().getHeight();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Applies the edited attributes to the dialog window before it is shown.
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Same one-row shift as the long-press handler.
        PlugTimerInfo item = settingtimelist.get(position - 1);

        Intent intent = new Intent(PlugSettingTimeActivity.this, EditTimerFourActivity.class);
        Bundle bundle = new Bundle();
        // The editor receives the timer's id, name, time, delay, weekday mask and all four outlet
        // control flags.
        bundle.putInt("timerid", item.mTimerId);
        bundle.putString("NAME", item.getTimerName());
        bundle.putInt("TimerTime", item.getTimerTime());
        bundle.putInt("DELAYEDTIME", item.getTimerDelayTime());
        bundle.putByte("DAY_OF_WEEK", item.getTimerWeek());
        bundle.putBoolean("CtrlOne", item.getTimerState().getPlugCtrlOne());
        bundle.putBoolean("CtrlTwo", item.getTimerState().getPlugCtrlTwo());
        bundle.putBoolean("CtrlThree", item.getTimerState().getPlugCtrlThree());
        bundle.putBoolean("CtrlFour", item.getTimerState().getPlugCtrlFour());
        // CHOOSESTATE carries the state of the first controlled outlet, checked in order One to
        // Four, and is left out when no outlet is controlled. Example: CtrlOne false and CtrlTwo
        // true sends PlugTwoState.
        if (item.getTimerState().getPlugCtrlOne()) {
            bundle.putBoolean("CHOOSESTATE", item.getTimerState().getPlugOneState());
        } else if (item.getTimerState().getPlugCtrlTwo()) {
            bundle.putBoolean("CHOOSESTATE", item.getTimerState().getPlugTwoState());
        } else if (item.getTimerState().getPlugCtrlThree()) {
            bundle.putBoolean("CHOOSESTATE", item.getTimerState().getPlugThreeState());
        } else if (item.getTimerState().getPlugCtrlFour()) {
            bundle.putBoolean("CHOOSESTATE", item.getTimerState().getPlugFourState());
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Two click sources share this method: the dialog's cancel button and the list footer, and
        // any view other than cancel_btn is treated as the footer.
        if (v.getId() == R.id.cancel_btn) {
            dialog.dismiss();
        } else {
            // Unlike onItemClick, no extras are attached here.
            Intent intent = new Intent(PlugSettingTimeActivity.this, EditTimerFourActivity.class);
            startActivity(intent);
        }
    }

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // List reply: stop the spinner and use the freshly filled global list as the data
            // source.
            if (action.equals("onGetPlugTimerListResponse")) {
                refreshListView.onRefreshComplete();
                // From here on the field refers to the shared global list, not to the ArrayList
                // made in onCreate.
                settingtimelist = GlobalVariable.mPlugCtrResponsedata.mPlugTimerInfoList;
                adapter.setmDatas(settingtimelist);
                adapter.notifyDataSetChanged();
            }
            if (action.equals("onPlugTimerActionResponse")) {
                // Action reply: the acknowledgement state, action type and timer id all come from
                // the shared mPlugTimerActInfo.
                PlugTimerActionStateAck mPlugStateAck = GlobalVariable.mPlugCtrResponsedata.mPlugTimerActInfo.getStateAck();
                int deleteid = GlobalVariable.mPlugCtrResponsedata.mPlugTimerActInfo.getTimerId();
                switch (mPlugStateAck) {
                    case TIMER_STATE_OK: {
                        PlugTimerAction mPlugTimerAction = GlobalVariable.mPlugCtrResponsedata.mPlugTimerActInfo.getAction();
                        switch (mPlugTimerAction) {
                            // Add and change replies cause a full list reload, so the rows show
                            // what the device holds.
                            case PLUG_TIMER_ACTION_ADD: {
                                GlobalVariable.mPlugHandle.getPlugTimerList(GlobalVariable.mDeviceHost.mDevId);
                            }
                            break;
                            case PLUG_TIMER_ACTION_CHANGE: {
                                GlobalVariable.mPlugHandle.getPlugTimerList(GlobalVariable.mDeviceHost.mDevId);
                            }
                            break;
                            case PLUG_TIMER_ACTION_DEL: {
                                // Delete replies are applied locally by removing entries whose id
                                // equals the acknowledged id, with no reload.
                                for (int i = 0; i < settingtimelist.size(); i++) {
                                    if (settingtimelist.get(i).getTimerId() == deleteid) {
                                        settingtimelist.remove(i);
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            }
                            break;
                            default:
                                break;
                        }
                    }
                    break;
                    // The device has no room for another timer, so a toast is shown and the list
                    // is left as is.
                    case TIMER_STATE_FULL:
                        ToastUtils.show(mcontext, R.string.text_timer_full);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Binds each PlugTimerInfo to plug_timer_list_item: repeat days, time with target state,
     * optional hold duration and the enable switch.
     */
    class PlugTimeAdapter extends CommonAdapter<PlugTimerInfo> {
        public PlugTimeAdapter(Context context, List<PlugTimerInfo> mdatas) {
            super(context, mdatas, R.layout.plug_timer_list_item);
        }

        @Override
        public void convert(ViewHolder helper, final PlugTimerInfo item, int position) {
            // An empty weekday string means no day bit is set, and such timers show the
            // today/tomorrow text instead of a day list.
            byte onceOff = item.getTimerWeek();
            String fristWeek = formatWeek(onceOff);
            if ((fristWeek).equals("")) {
                helper.setText(R.id.text_repeat, getString(R.string.timer_today_tomorrow));
            } else {
                // Drops the trailing comma that formatWeek leaves after every day: a string ending
                // in a comma loses that last character and gets the text_zhou prefix.
                fristWeek = getString(R.string.text_zhou) + fristWeek.substring(0, fristWeek.length() - 1);
                helper.setText(R.id.text_repeat, fristWeek);
            }
            // Takes the target state of the first controlled outlet, in the same One-to-Four order
            // as onItemClick; it stays false when no outlet is controlled.
            Boolean onoff = false;
            if (item.getTimerState().getPlugCtrlOne()) {
                onoff = item.getTimerState().getPlugOneState();
            } else if (item.getTimerState().getPlugCtrlTwo()) {
                onoff = item.getTimerState().getPlugTwoState();
            } else if (item.getTimerState().getPlugCtrlThree()) {
                onoff = item.getTimerState().getPlugThreeState();
            } else if (item.getTimerState().getPlugCtrlFour()) {
                onoff = item.getTimerState().getPlugFourState();
            }

            String state = formatTimerState(onoff);
            // Timer time is split as minutes: 510 gives Hour 8 and Minute 30, shown as "08:30"
            // followed by the on/off text.
            int Hour = (int) Math.floor(item.getTimerTime() / 60);
            int Minute = item.getTimerTime() - Hour * 60;
            String sTimerHour = String.format("%02d", Hour);
            String sTimerminu = String.format("%02d", Minute);
            int delaytime = item.getTimerDelayTime();
            helper.setText(R.id.text_timer_name, item.getTimerName());
            helper.setText(R.id.text_timer, sTimerHour + ":" + sTimerminu + state);

            // A zero delay leaves the hold-time line blank; otherwise the seconds are split and
            // only the non-zero parts are appended.
            if (delaytime == 0) {
                helper.setText(R.id.text_keep_state_time, "");
            } else {
                int hour, minute, second;
                // Example: 3725 seconds gives hour 1, minute 2 and second 5, shown as the state
                // text and then each number with its unit string.
                hour = delaytime / 3600;
                minute = (delaytime % 3600) / 60;
                second = delaytime % 60;
                StringBuffer duration = new StringBuffer();
                duration.append(state);
                if (hour != 0) {
                    duration.append(hour);
                    duration.append(getResources().getString(R.string.text_hour));
                }
                if (minute != 0) {
                    duration.append(minute);
                    duration.append(getResources().getString(R.string.text_minute));
                }
                if (second != 0) {
                    duration.append(second);
                    duration.append(getResources().getString(R.string.text_second));
                }
                TextView text = (TextView) helper.getView(R.id.text_keep_state_time);
                text.setText(duration.toString());

                // Rows with an hour part get 30 pixels of left padding; the padding is set back to
                // 0 otherwise.
                if (hour > 0) {
                    text.setPadding(30, 0, 0, 0);
                } else {
                    text.setPadding(0, 0, 0, 0);
                }
            }
            // Enable flag values 0 and 1 select the two switch drawables; any other value leaves
            // the background unchanged.
            byte onDayOnce = item.getTimerOnoff();
            switch (onDayOnce) {
                case 0:
                    helper.getView(R.id.timer_switch).setBackgroundResource(R.drawable.socket_manage16);
                    break;
                case 1:
                    helper.getView(R.id.timer_switch).setBackgroundResource(R.drawable.acount_setkey_ios7);
                    break;
                default:
                    break;
            }
            helper.getView(R.id.timer_switch).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the enable flag: 1 becomes 0, and any other value becomes 1.
                    int onOff;
                    if (item.getTimerOnoff() == 1) {
                        onOff = 0;
                    } else {
                        onOff = 1;
                    }
                    // Copies every field of the row except the enable flag and sends it as a
                    // CHANGE action; the switch redraws only after the OK reply triggers a list
                    // reload.
                    PlugTimerInfo info = new PlugTimerInfo(item.getTimerId(), item.getTimerOrder(), (byte) onOff, item.getTimerState(), item.getTimerWeek(),
                            item.getTimerDelayOnoff(), item.getTimerName(), item.getTimerTime(), item.getTimerDelayTime());
                    PlugTimerActionInfo actionInfo = new PlugTimerActionInfo(PlugTimerAction.PLUG_TIMER_ACTION_CHANGE, info);
                    GlobalVariable.mPlugHandle.plugTimerAction(GlobalVariable.mDeviceHost.mDevId, actionInfo);

                }
            });
        }
    }

    /*转换输出状态*/
    private String formatTimerState(Boolean onoff) {
        String cmdString;
        // Maps the target state to the action_on or action_off string; onoff is unboxed here, so
        // it must not be null.
        if (onoff) {
            cmdString = getResources().getString(R.string.action_on);
        } else {
            cmdString = getResources().getString(R.string.action_off);
        }
        return cmdString;
    }

    /*转化输出周期*/
    private String formatWeek(byte mDay) {
        // Bits 0x01 through 0x40 stand for Monday through Sunday, and each set bit appends its
        // label and a comma. Example: 0x05 gives the Monday label and then the Wednesday label,
        // each followed by a comma. Bit 0x80 is not read.
        String weekTime = "";
        byte mon = (byte) (mDay & 0x01);
        if (mon == 1) {
            weekTime += getString(R.string.text_dot_mon) + ",";
        }
        byte tues = (byte) (mDay & 0x02);
        if (tues == 2) {
            weekTime += getString(R.string.text_dot_tues) + ",";
        }
        byte wed = (byte) (mDay & 0x04);
        if (wed == 4) {
            weekTime += getResources().getString(R.string.text_dot_wed) + ",";
        }
        byte thur = (byte) (mDay & 0x08);
        if (thur == 8) {
            weekTime += getString(R.string.text_dot_thur) + ",";
        }
        byte fri = (byte) (mDay & 0x10);
        if (fri == 16) {
            weekTime += getString(R.string.text_dot_fri) + ",";
        }
        byte sat = (byte) (mDay & 0x20);
        if (sat == 32) {
            weekTime += getString(R.string.text_dot_sat) + ",";
        }
        byte sun = (byte) (mDay & 0x40);
        if (sun == 64) {
            weekTime += getString(R.string.text_dot_sun) + ",";
        }
        return weekTime;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(mBroadcastReceiver);
    }
}
