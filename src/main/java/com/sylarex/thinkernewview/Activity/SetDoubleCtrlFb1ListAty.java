/*
 * Shows the current device's room-button switches (the FB1 kinds and the I/O module) so the user
 * can pick one switch and one road for side A or side B of the double-control pair held in
 * GlobalVariable.editCtrlInfo. getDev fills the list once, before the adapter is built. Each row
 * marks the device that already holds the opposite side, and tapping any other row opens a dialog
 * with one entry per road. Each entry's label and grey colour come from isAdd, which scans
 * GlobalVariable.doubleCtrlInfos for other pairs already using that device and road. The results
 * are kept in isAdds so the click handler can refuse those roads later, and a free road returns
 * result code 11 with the slave id, name, type ordinal, road and side.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.camera.DialogItem;
import com.sylarex.thinkernewview.camera.Tools;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.GlSlaveBaseDes;
import com.gl.SwitchDoubleCtrlInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Function:双控选择FB1房间按键页面
 */
public class SetDoubleCtrlFb1ListAty extends AppCompatActivity {

    private CommonAdapter<GlSlaveBaseDes> adapter;
    private ListView mListview;
    /**
     * Filled only by getDev during initView. The adapter reads this same list, so its order is the
     * order the slave handle returned.
     */
    private List<GlSlaveBaseDes> fb1List = new ArrayList<>();
    /**
     * Which side of the pair is being picked, read from the isSwitchA extra and false when absent.
     * It decides which of editCtrlInfo's ids marks the opposite side.
     */
    private boolean isSwitchA;
    /**
     * One flag per road, indexed by road minus one, for up to four roads (the I/O module).
     * getDialogItem writes a flag as each dialog entry is built and that entry's click reads it
     * back, so the flags describe the most recently opened dialog.
     */
    private boolean[] isAdds = {false, false, false, false};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sylarex_slave_aty);
        // Proceeds only when the main activity is open and the smart service exists, since the
        // list and the pair being edited come from GlobalVariable. Otherwise the app's launch
        // activity is started in a new task and this process is ended.
        if (MainActivity.mainIsOpen && GlobalVariable.mSmartService != null) {
            isSwitchA = getIntent().getBooleanExtra("isSwitchA", false);
            initView();
        } else {
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }


    private void initView() {
        PullToRefreshListView refreshableView = findViewById(R.id.refreshable_view);
        mListview = refreshableView.getRefreshableView();
        mListview.setDivider(null);
        // Pull-to-refresh is turned off, so the view works only as a plain list here.
        refreshableView.setPullToRefreshEnabled(false);
        // Must run before the adapter is built, because the adapter is handed fb1List and nothing
        // in this page refills it afterwards.
        getDev();
        adapter = new CommonAdapter<GlSlaveBaseDes>(SetDoubleCtrlFb1ListAty.this, fb1List, R.layout.item_security_listview) {
            @Override
            public void convert(ViewHolder holder, final GlSlaveBaseDes item, int position) {
                // The icon shows the road count: one, two or three gangs for the FB1 types, with
                // or without neutral, and the four-road picture for the I/O module.
                switch (item.mSlaveType) {
                    case FB1_1:
                    case FB1_NEUTRAL_1:
                        holder.setBackground(R.id.icon, R.drawable.fb1_a_button_on);
                        break;
                    case FB1_2:
                    case FB1_NEUTRAL_2:
                        holder.setBackground(R.id.icon, R.drawable.fb1_ab_button_all_on);
                        break;
                    case FB1_3:
                    case FB1_NEUTRAL_3:
                        holder.setBackground(R.id.icon, R.drawable.fb1_abc_abc_on);
                        break;
                    case IO_MODULA:
                        holder.setBackground(R.id.icon, R.drawable.io_1234);
                        break;
                    default:
                        break;
                }
                holder.setText(R.id.name, item.mSlaveName);
                holder.getView(R.id.rl).setVisibility(View.GONE);
                // The badge marks the device already holding the other side. When picking A it is
                // the row whose id equals mSwitchBId, and when picking B the row equal to
                // mSwitchAId; e.g. with mSwitchBId 5 and isSwitchA true, only slave 5 shows it.
                if (isSwitchA) {
                    //A位置
                    if (item.mSlaveId == GlobalVariable.editCtrlInfo.mSwitchBId) {
                        holder.getView(R.id.button_already_add).setVisibility(View.VISIBLE);
                    } else {
                        holder.getView(R.id.button_already_add).setVisibility(View.GONE);
                    }
                } else {
                    if (item.mSlaveId == GlobalVariable.editCtrlInfo.mSwitchAId) {
                        holder.getView(R.id.button_already_add).setVisibility(View.VISIBLE);
                    } else {
                        holder.getView(R.id.button_already_add).setVisibility(View.GONE);
                    }
                }
            }
        };
        mListview.setAdapter(adapter);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("SetDoubleCtrlFb1ListAty", " position:" + position);
                // The click position is one ahead of the list index, as with one row placed before
                // the adapter's items, so position 1 maps to fb1List.get(0).
                GlSlaveBaseDes fb1 = fb1List.get(position - 1);
                // 当前设备 已经是 B 设备，则点击无效
                if (isSwitchA) {
                    if (fb1.mSlaveId == GlobalVariable.editCtrlInfo.mSwitchBId) {
                        return;
                    }
                } else {
                    // 当前设备 是 A 设备，则点击无效
                    if (fb1.mSlaveId == GlobalVariable.editCtrlInfo.mSwitchAId) {
                        return;
                    }
                }
                // Only a device other than the one holding the opposite side reaches the road
                // dialog, so one device cannot fill both sides through this page.
                showItemDialog(fb1, view);
            }
        });
    }


    private void showItemDialog(GlSlaveBaseDes item, View anchor) {
        ArrayList<DialogItem> items = new ArrayList<>();
        // The entries follow the road count of the type: one, two or three for the FB1 kinds and
        // four for the I/O module. Each entry is tagged with its road and the total, which
        // getDialogItem uses to pick its shape.
        switch (item.mSlaveType) {
            case FB1_1:
            case FB1_NEUTRAL_1:
                items.add(getDialogItem(item, 1, 1));
                break;
            case FB1_2:
            case FB1_NEUTRAL_2:
                items.add(getDialogItem(item, 1, 2));
                items.add(getDialogItem(item, 2, 2));
                break;
            case FB1_3:
            case FB1_NEUTRAL_3:
                items.add(getDialogItem(item, 1, 3));
                items.add(getDialogItem(item, 2, 3));
                items.add(getDialogItem(item, 3, 3));
                break;
            case IO_MODULA:
                items.add(getDialogItem(item, 1, 4));
                items.add(getDialogItem(item, 2, 4));
                items.add(getDialogItem(item, 3, 4));
                items.add(getDialogItem(item, 4, 4));
                break;
            default:
                break;
        }
        // The cancel entry is appended last, after the road entries.
        items.add(new DialogItem(R.string.text_cancel, R.layout.custom_dialog_flat_cancel));
        Tools.createCustomDialog(this, items, anchor);
    }

    /**
     * @param item     设备信息
     * @param road     选中的路
     * @param roadType 要显示的路数
     */
    private DialogItem getDialogItem(final GlSlaveBaseDes item, final int road, int roadType) {
        // The label starts with the road letter: 65 is the code of 'A', so road 1 gives 'A' and
        // road 4 gives 'D'.
        StringBuffer buffer = new StringBuffer();
        buffer.append((char) (road + 65 - 1));
        // Stored before the entry is created because its onClick, run later, reads this slot
        // instead of calling isAdd again. A taken road gets the text_roombutton_exist string
        // appended in brackets.
        isAdds[road - 1] = isAdd(item, road);
        if (isAdds[road - 1]) {
            buffer.append("(").append(getResources().getString(R.string.text_roombutton_exist)).append(")");
        }
        int resource;
        // The layout gives each entry its place in the stacked dialog: a lone road uses the single
        // shape, the first road the top shape, the last road the bottom shape, and roads in
        // between the middle shape. For example, with roadType 4, roads 2 and 3 take the middle
        // shape.
        switch (roadType) {
            case 1:
                resource = R.layout.custom_dialog_flat_one_normal;
                break;
            case 2:
                if (road == 1) {
                    resource = R.layout.custom_dialog_flat_top_normal;
                } else {
                    resource = R.layout.custom_dialog_flat_bottom_normal;
                }
                break;
            case 3:
                if (road == 1) {
                    resource = R.layout.custom_dialog_flat_top_normal;
                } else if (road == 2) {
                    resource = R.layout.custom_dialog_flat_mid_normal;
                } else {
                    resource = R.layout.custom_dialog_flat_bottom_normal;
                }
                break;
            default:
                if (road == 1) {
                    resource = R.layout.custom_dialog_flat_top_normal;
                } else if (road == 2 || road == 3) {
                    resource = R.layout.custom_dialog_flat_mid_normal;
                } else {
                    resource = R.layout.custom_dialog_flat_bottom_normal;
                }
                break;
        }
        // The click hands the choice back through setResult(11) and finish, and a taken road does
        // nothing. The slave type is sent as its enum ordinal, so the reader must use the same
        // enum order to turn it back.
        DialogItem dialogItem = new DialogItem(buffer.toString(), resource) {
            @Override
            public void onClick() {
                // 获取点击下的房间按键已添加，则返回
                if (isAdds[road - 1]) {
                    return;
                }
                Log.e("SetDoubleCtrlFb1ListAty", "road:" + road);
                Bundle bundle = new Bundle();
                bundle.putInt("slaveId", item.mSlaveId);
                bundle.putString("slaveName", item.mSlaveName);
                bundle.putInt("road", road);
                bundle.putBoolean("isSwitchA", isSwitchA);
                bundle.putInt("slaveType", item.mSlaveType.ordinal());
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(11, intent);
                finish();
            }
        };
        // 已添加的路显示为灰色
        if (isAdds[road - 1]) {
            dialogItem.setColor(getResources().getColor(R.color.hint_font));
        } else {
            // Free roads are set to black only in the one-road case; in the other cases no
            // setColor call is made.
            if (roadType == 1) {
                dialogItem.setColor(getResources().getColor(R.color.black));
            }
        }
        return dialogItem;
    }

    // 房间按键是否已添加
    private boolean isAdd(GlSlaveBaseDes item, int road) {
        boolean isAdd = false;
        // Scans every saved pair but skips the one whose mCtrlId matches the pair being edited, so
        // that pair's own current roads are not reported as taken. A match on either side counts:
        // slave 7 road 2 is taken if any other pair has A = (7, 2) or B = (7, 2). An empty list
        // gives false.
        for (SwitchDoubleCtrlInfo info : GlobalVariable.doubleCtrlInfos) {
            if (info.mCtrlId == GlobalVariable.editCtrlInfo.mCtrlId) {
                continue;
            }
            if ((info.mSwitchAId == item.mSlaveId && info.mSwitchARoad == road) ||
                    (info.mSwitchBId == item.mSlaveId && info.mSwitchBRoad == road)) {
                isAdd = true;
                break;
            }
        }
        return isAdd;
    }

    private void getDev() {
        // Keeps only the FB1 kinds and the I/O module from all slaves of the current device, in
        // the order returned. Any other type falls through the switch and is dropped.
        for (GlSlaveBaseDes fb1 : GlobalVariable.mSlaveHandle.thinkerGetAllSlaveList(GlobalVariable.mDeviceData.mDeviceId)) {
            switch (fb1.mSlaveType) {
                case FB1_1:
                case FB1_NEUTRAL_1:
                case FB1_2:
                case FB1_NEUTRAL_2:
                case FB1_3:
                case FB1_NEUTRAL_3:
                case IO_MODULA:
                    fb1List.add(fb1);
                    break;
            }
        }
    }
}
