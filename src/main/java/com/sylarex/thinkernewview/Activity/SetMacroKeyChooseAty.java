/*
 * Offers the actions a macro-key way can be given and returns the choice to the activity that
 * started it for a result. The way letter A to D and the road come from
 * GlobalVariable.mDeviceData. List rows 0 and 1 return result 78 with their index in POS, row 2
 * opens Fb1ListAty (request 79) to pick a room button, and row 3 opens SylarexSoundAlarmAty in
 * doorbell mode (request 98). onActivityResult turns those child results into this page's own
 * result codes before closing, while the top bar's right button sends a clean command for the way
 * and returns 78 without a POS extra.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.Fb1ControlInfo;
import com.gl.GlMacrokeyControlType;
import com.gl.GlSetMacorkeyInfo;
import com.gl.GlSlaveType;
import com.gl.MacroKeyWayDefine;
import com.gl.MacrokeyConfigData;
import com.gl.MacrokeyControlFb1ActionType;
import com.gl.MacrokeyCtrlSlAction;

import java.util.ArrayList;
import java.util.List;

public class SetMacroKeyChooseAty extends AppCompatActivity {

    List<String> mDatas = new ArrayList<>();
    private ListView mListview;
    ViewBar topbar;
    CommonAdapter<String> mAdapter;
    /**
     * Set from macroKeyPos in onCreate: values 0 to 3 map to ways A to D, and any other value
     * leaves it null.
     */
    private MacroKeyWayDefine macroKeyWayDefine;
    /**
     * Road count sent in the clean command: 1 for a one-key macro key, 4 for any other current
     * slave type.
     */
    private int road;

    /**
     * Its onReceive is empty, so the onThinkerSlaveActionResponse broadcasts it receives have no
     * effect on this page.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is registered in onCreate before the service check, so every path through
        // onCreate leaves a registration for this call to undo.
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // 注册广播
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("onThinkerSlaveActionResponse");
        registerReceiver(mBroadcastReceiver, mFilter);
        setContentView(R.layout.aty_setmacrokey_choose);
        if (MainActivity.mainIsOpen && GlobalVariable.mSmartService != null) {
            topbar = (ViewBar) findViewById(R.id.fb1_scanf_topbar);
            topbar.setLeftClick(new ViewBar.LeftListener() {

                @Override
                public void leftClick() {
                    finish();
                }
            });
            String words = null;
            if (GlobalVariable.mDeviceData.macroKeyPos == 0) {
                words = "A";
                macroKeyWayDefine = MacroKeyWayDefine.MACRO_KEY_WAY_A;
            }
            if (GlobalVariable.mDeviceData.macroKeyPos == 1) {
                words = "B";
                macroKeyWayDefine = MacroKeyWayDefine.MACRO_KEY_WAY_B;
            }
            if (GlobalVariable.mDeviceData.macroKeyPos == 2) {
                words = "C";
                macroKeyWayDefine = MacroKeyWayDefine.MACRO_KEY_WAY_C;
            }
            if (GlobalVariable.mDeviceData.macroKeyPos == 3) {
                words = "D";
                macroKeyWayDefine = MacroKeyWayDefine.MACRO_KEY_WAY_D;
            }
            if (GlobalVariable.mDeviceData.mCurrentSlave
                    .getSlaveType() == GlSlaveType.MACRO_KEY_1) {
                road = 1;
            } else {
                road = 4;
            }
            topbar.setTitleText(getResources().getString(R.string.text_set_macrokey) + words);
            topbar.setRightImg(R.drawable.button_clear);
            topbar.setRightTextIsVisible(true);
            topbar.setRightClick(new ViewBar.RightListener() {
                @Override
                public void rightClick() {
                    // The clean request still needs a full MacrokeyConfigData, so it is filled
                    // with neutral values: all relay flags false, zero bytes and CLOSE_PLAY. The
                    // request itself carries CONTROL_CLEAN together with the way and road chosen
                    // in onCreate.
                    boolean[] openGateRoad = new boolean[]{false, false, false, false};
                    Fb1ControlInfo fb1ControlInfo = new Fb1ControlInfo(false, openGateRoad[0],
                            openGateRoad[1], openGateRoad[2],
                            (byte) 0, (byte) 0, (byte) 0, (byte) 0);
                    MacrokeyConfigData macrokeyConfigData = new MacrokeyConfigData(GlobalVariable.mDeviceData.mCurrentSlave.mSlaveId,
                            MacrokeyControlFb1ActionType.CONTROL_BY_TYPE, fb1ControlInfo, (byte) 0, MacrokeyCtrlSlAction.CLOSE_PLAY);
                    GlSetMacorkeyInfo setMacorkeyInfo = new GlSetMacorkeyInfo((byte) road, macroKeyWayDefine,
                            GlMacrokeyControlType.CONTROL_CLEAN, macrokeyConfigData);
                    // The request is addressed by device id and mDeviceData.mSlaveId, while the
                    // config data inside it carries the current slave's id.
                    GlobalVariable.mSlaveHandle.thinkerSetMacrokeyInfo(GlobalVariable.mDeviceData.mDeviceId,
                            (byte) GlobalVariable.mDeviceData.mSlaveId, setMacorkeyInfo);
                    Intent i = new Intent();
                    // Returns 78 with an empty intent, so unlike the list rows it carries no POS
                    // extra.
                    setResult(78, i);
                    finish();
                }
            });
            mListview = (ListView) findViewById(R.id.listview);
            // Rows come from the text_set_macrokey_list array. Only rows 0 to 3 are given an icon
            // and the click handler treats indexes 2 and 3 specially, so the array order decides
            // which action each label stands for.
            String items[] = getResources().getStringArray(R.array.text_set_macrokey_list);
            for (int i = 0; i < items.length; i++) {
                mDatas.add(items[i]);
            }
            mAdapter = new CommonAdapter<String>(SetMacroKeyChooseAty.this, mDatas,
                    R.layout.common_listview_item_icon_text) {
                @Override
                public void convert(ViewHolder helper, String item, int position) {
                    helper.setText(R.id.name, item);
                    if (position == 0) {
                        helper.setBackground(R.id.icon, R.drawable.icon_on);
                    }
                    if (position == 1) {
                        helper.setBackground(R.id.icon, R.drawable.icon_off);
                    }
                    if (position == 2) {
                        helper.setBackground(R.id.icon, R.drawable.icon_single);
                    }
                    if (position == 3) {
                        helper.setBackground(R.id.icon, R.drawable.icon_set_doorbell2x);
                    }
                }
            };
            mListview.setAdapter(mAdapter);
            mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Rows 0 and 1, and any row past 3, end the page at once with their index in
                    // POS. Rows 2 and 3 wait for a child page whose result arrives in
                    // onActivityResult.
                    if (position == 3) {
                        Bundle bundle = new Bundle();
                        bundle.putString("doorbell", "doorbell");
                        Intent intent = new Intent();
                        intent.setClass(SetMacroKeyChooseAty.this, SylarexSoundAlarmAty.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 98);
                    } else if (position == 2) {
                        // 选择房间按键，跳转至房间按键页面选择对应的房间按键
                        Intent i = new Intent();
                        i.setClass(SetMacroKeyChooseAty.this, Fb1ListAty.class);
                        startActivityForResult(i, 79);
                    } else {
                        Intent i = new Intent();
                        i.putExtra("POS", position);
                        setResult(78, i);
                        finish();
                    }
                }
            });
        } else {
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes are matched on resultCode only, not requestCode. A 79 from the room-button list is
        // passed up as 78, with POS 2 added to the child's own intent so its extras reach the
        // caller; 77 becomes 101 with no data, 102 is passed through with its data, and any other
        // code leaves this page open.
        if (resultCode == 79) {
            data.putExtra("POS", 2);
            setResult(78, data);
            finish();
        }
        if (resultCode == 77) {
            setResult(101);
            finish();
        }
        if (resultCode == 102) {
            setResult(102, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
