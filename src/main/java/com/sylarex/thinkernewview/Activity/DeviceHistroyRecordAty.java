/*
 * Lists the trigger records of the security device selected in GlobalVariable.mSecurityData.
 * onCreate requests the records once, and the top bar's right button requests them again. Each
 * answer comes back as the onGetSecurityTrigRecordResponse broadcast, whose receiver copies
 * GlobalVariable.mSecurityData.recordInfo into the adapter's list and shows a sync toast. Each row
 * shows the trigger time and an action label whose wording depends on the record's trigger type,
 * the selected sensor's device type and the trigger value. The receiver is registered in onCreate
 * and unregistered in onDestroy.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Process;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.GlSecurityTrigInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DeviceHistroyRecordAty extends AppCompatActivity {

    private ViewBar topbar;
    private ListView mListview;
    /**
     * Passed to the adapter in onCreate; the receiver refills this same list object before
     * notifyDataSetChanged rather than assigning a new one.
     */
    List<GlSecurityTrigInfo> mDatas = new ArrayList<GlSecurityTrigInfo>();
    CommonAdapter<GlSecurityTrigInfo> mAdapter;
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The action must match the one added to the filter in onCreate.
            if (intent.getAction().equals("onGetSecurityTrigRecordResponse")) {
                // Clearing first makes each response replace the rows instead of appending to
                // them, so a second sync of 5 records still shows 5 rows.
                mDatas.clear();
                for (int i = 0; i < GlobalVariable.mSecurityData.recordInfo.size(); i++) {
                    mDatas.add(GlobalVariable.mSecurityData.recordInfo.get(i));
                }
                // The toast appears on every response, even one that carries no records.
                mAdapter.notifyDataSetChanged();
                Toast.makeText(DeviceHistroyRecordAty.this, R.string.text_synchronization_success, Toast.LENGTH_SHORT).show();

            }
        }
    };
    private CustomAlertDialog.Builder customBuilder;
    private CustomAlertDialog dialogDelete;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_histroy_record_aty);
        // The rest of onCreate reads GlobalVariable state, so when the main screen is not open or
        // mSmartService is null it does not continue. Instead it relaunches the app's launch
        // activity in a new task and ends this process; the return matters only if the process
        // survives.
        if (!MainActivity.mainIsOpen || GlobalVariable.mSmartService == null) {
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            Process.killProcess(Process.myPid());
            System.exit(0);
            return;
        }

        topbar = (ViewBar) findViewById(R.id.viewbar);
        // The right button is the manual sync, and its result arrives through the same broadcast
        // as the initial request.
        topbar.setRightClick(new ViewBar.RightListener() {
            @Override
            public void rightClick() {
                getHistroyRecord();
            }
        });
        topbar.setLeftClick(new ViewBar.LeftListener() {
            @Override
            public void leftClick() {
                finish();
            }
        });
        // Registering before the first request at the end of onCreate means no response can arrive
        // while nothing is listening.
        IntentFilter filter = new IntentFilter();
        filter.addAction("onGetSecurityTrigRecordResponse");
        registerReceiver(mBroadcastReceiver, filter);

        mListview = (ListView) findViewById(R.id.listview);
        mAdapter = new CommonAdapter<GlSecurityTrigInfo>(this, mDatas, R.layout.histroy_record_listview_item) {

            @Override
            public void convert(ViewHolder helper, GlSecurityTrigInfo item, int position) {
                // getTrigTime is in seconds. Casting to long before multiplying by 1000 avoids int
                // overflow: for example, 1700000000 s becomes 1700000000000 ms, far beyond
                // Integer.MAX_VALUE. The formatter uses the device's default time zone.
                helper.setText(R.id.Time, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        .format(new Date(((long) item.getTrigTime()) * 1000)));

                // Only TRIG_RESERVE and SYLAREX_TRIG are labelled by the type of the selected
                // sensor; the trigger value picks the wording.
                helper.setText(R.id.action, "");
                switch (item.getTrigType()) {
                    case TRIG_RESERVE:
                    case SYLAREX_TRIG:
                        // With no selected sensor the action text is left empty.
                        if (GlobalVariable.mSecurityData.glSecurityDevInfoEle == null) {
                            return;
                        }
                        // A device type other than the four below leaves the action text empty.
                        switch (GlobalVariable.mSecurityData.glSecurityDevInfoEle.getGlDevType()) {
                            case IR_SENSOR://人体传感器
                                // Value 1 gets the people label, and every other value, not only
                                // 0, gets the no-people label; the door and sound cases below
                                // split the same way.
                                if (item.getTrigVal() == 1) {
                                    helper.setText(R.id.action, item.getTrigName() + "-" + getResources().getString(R.string.text_people));
                                } else {
                                    helper.setText(R.id.action, item.getTrigName() + "-" + getResources().getString(R.string.text_no_people));
                                }
                                break;
                            case DOOR_SENSOR: //门磁
                                if (item.getTrigVal() == 1) {
                                    helper.setText(R.id.action, item.getTrigName() + "-" + getResources().getString(R.string.text_open_door));
                                } else {
                                    helper.setText(R.id.action, item.getTrigName() + "-" + getResources().getString(R.string.text_close_door));
                                }
                                break;
                            case DOORLOCK: //门锁
                                // Door lock values 0 to 4 each have a label; any other value
                                // leaves the action text empty.
                                switch (item.getTrigVal()) {
                                    case 0:
                                        helper.setText(R.id.action, item.getTrigName() + "-" + getString(R.string.text_locked_up));
                                        break;
                                    case 1:
                                        helper.setText(R.id.action, item.getTrigName() + "-" + getString(R.string.text_no_locked_up));
                                        break;
                                    case 2:
                                        helper.setText(R.id.action, item.getTrigName() + "-" + getString(R.string.text_be_pried));
                                        break;
                                    case 3:
                                        helper.setText(R.id.action, item.getTrigName() + "-" + getString(R.string.text_doorbell_rang));
                                        break;
                                    case 4:
                                        helper.setText(R.id.action, item.getTrigName() + "-" + getString(R.string.text_user_list_is_cleared));
                                        break;
                                }
                                break;
                            case SECURITY_SOUND://分贝传感器
                                if (item.getTrigVal() == 1) {
                                    helper.setText(R.id.action, item.getTrigName() + "-" + getResources().getString(R.string.text_start));
                                } else {
                                    helper.setText(R.id.action, item.getTrigName() + "-" + getResources().getString(R.string.text_close));
                                }

                                break;
                        }
                        break;
                    // Third-party triggers get one fixed label whatever their value, and they need
                    // no selected sensor.
                    case THIRD_TRIG:
                        helper.setText(R.id.action, item.getTrigName() + "-" + getResources().getString(R.string.text_trigger_le));
                        break;
                    // Other trigger types keep the empty action text set before the switch.
                    default:
                        break;
                }

            }

        };
        mListview.setAdapter(mAdapter);
        // Initial load; the list stays empty until the broadcast arrives.
        getHistroyRecord();
    }

    /**
     * thinkerType picks the Sylarex sensor's id and uid, otherwise the third-party device's. Both
     * requests go through the host in mDevInfo, and the result comes back as the
     * "onGetSecurityTrigRecordResponse" broadcast.
     */
    private void getHistroyRecord() {
        // Both branches dereference the chosen element, so glSecurityDevInfoEle or
        // securityThirdDevInfoEle must already be set to match thinkerType before this screen
        // opens.
        if (GlobalVariable.mSecurityData.thinkerType) {
            GlobalVariable.mSecurityHandle.glGetSecurityTrigRecordInfo(GlobalVariable.mSecurityData.mDevInfo.getDevId(),
                    GlobalVariable.mSecurityData.glSecurityDevInfoEle.getGlSecurityDevId(),
                    GlobalVariable.mSecurityData.glSecurityDevInfoEle.getGlSecurityDevUid());
        } else {
            GlobalVariable.mSecurityHandle
                    .glGetSecurityTrigRecordInfo(GlobalVariable.mSecurityData.mDevInfo.getDevId(),
                            GlobalVariable.mSecurityData.securityThirdDevInfoEle.getThirdDevId(),
                            GlobalVariable.mSecurityData.securityThirdDevInfoEle.getThirdDevUid());
        }
    }

}
