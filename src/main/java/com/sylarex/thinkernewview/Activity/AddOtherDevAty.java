/*
 * Shows a grid of device kinds that can be paired to the current host and opens the pairing screen
 * for the tapped kind. onCreate builds one list of entries. The host-specific smart-home icons
 * from OemUtils come first, with names from a string array chosen by host type, followed by four
 * fixed security entries. Each group is tagged with its header text so the sticky-header adapter
 * can group it. A tap's grid position, raised by one on the mini host, picks the next activity and
 * the devType extra it receives. A receiver for slave-action results reads the ack from
 * GlobalVariable.mDeviceData, toasts the outcome and closes this screen on success or when the
 * host is full.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.AddSaveDevData;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.groupgridview.StickyGridHeadersGridView;
import com.sylarex.thinkernewview.groupgridview.StickyGridHeadersSimpleArrayAdapter;
import com.sylarex.thinkernewview.util.OemUtils;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.gl.GlDevType;

import java.util.ArrayList;
import java.util.List;

public class AddOtherDevAty extends AppCompatActivity {

    private ViewBar topBar;
    private StickyGridHeadersGridView headersGridView;
    private List<AddSaveDevData> devDatas;
    /**
     * Smart-home icons, filled in onCreate from the host type; their count sets how many names are
     * read from devNameList, so that array needs at least as many entries.
     */
    int[] icon1;
    /**
     * Icons of the security group; each index is paired with the same index of devNameList1, which
     * therefore needs at least four entries.
     */
    int[] icon2 = {R.drawable.alertaplily_alerting, R.drawable.doorsencor_close, R.drawable.bodysencor_somebody,R.drawable.security_icon_lock_big};
    private String[] devNameList;
    private String[] devNameList1;

    public int doorNum = 0;

    //监听添加从设备的结果
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The outcome is not carried in the intent: the ack state and slave type are read from
            // the shared GlobalVariable.mDeviceData, which must already hold the new ack when this
            // broadcast arrives.
            String action = intent.getAction();
            if (action.equals("onThinkerSlaveActionResponse")) {
                switch (GlobalVariable.mDeviceData.responseThinkerSalveActAckInfo.mAckState) {
                // A full host ends the flow by closing the grid, while an already existing slave
                // or a failed action only shows a toast and leaves the grid open for another try.
                case SLAVE_ADD_FULL:
                    ToastUtils.show(AddOtherDevAty.this, R.string.text_slave_full);
                    finish();
                    break;
                case SLAVE_ADD_EXIT:
                    ToastUtils.show(AddOtherDevAty.this, R.string.text_slave_exit);
                    break;
                case SLAVE_ACT_NOT_OK:
                    ToastUtils.show(AddOtherDevAty.this, R.string.text_adding_extension_notok);
                    break;
                case SLAVE_ACT_OK:
                    // Only on success is the slave type checked, to pick a type-specific toast; a
                    // type not listed here shows nothing but still reaches finish() below.
                    switch (GlobalVariable.mDeviceData.responseThinkerSalveActAckInfo.getSlaveType()) {
                    case DOOR_SENSOR:
                        ToastUtils.show(AddOtherDevAty.this, R.string.text_add_door_ok);
                        break;
                    case FB1_1:
                        ToastUtils.show(AddOtherDevAty.this, R.string.text_add_fb1_one_ok);
                        break;
                    case FB1_2:
                        ToastUtils.show(AddOtherDevAty.this, R.string.text_add_fb1_two_ok);
                        break;
                    case FB1_3:
                        ToastUtils.show(AddOtherDevAty.this, R.string.text_add_fb1_three_ok);
                        break;
                    case FB1_NEUTRAL_1:
                        ToastUtils.show(AddOtherDevAty.this, R.string.text_add_fb1_neutral_1);
                        break;
                    case FB1_NEUTRAL_2:
                        ToastUtils.show(AddOtherDevAty.this, R.string.text_add_fb1_neutral_2);
                        break;
                    case FB1_NEUTRAL_3:
                        ToastUtils.show(AddOtherDevAty.this, R.string.text_add_fb1_neutral_3);
                        break;
                    case IO_MODULA:
                        ToastUtils.show(AddOtherDevAty.this, R.string.text_add_io_ok);
                        break;
                    case IR_SENSOR:
                        ToastUtils.show(AddOtherDevAty.this, R.string.text_add_ir_ok);
                        break;
                    case MACRO_KEY_1:
                        ToastUtils.show(AddOtherDevAty.this, R.string.text_add_borad_one_ok);
                        break;
                    case MACRO_KEY_4:
                        ToastUtils.show(AddOtherDevAty.this, R.string.text_add_borad_four_ok);
                        break;
                    case RELAY:
                        ToastUtils.show(AddOtherDevAty.this, R.string.text_add_no_bettery_ok);
                        break;
                    case RELAY_BETTER:
                        ToastUtils.show(AddOtherDevAty.this, R.string.text_add_bettery_ok);
                        break;
                    case SECURITY_SOUND:
                        ToastUtils.show(AddOtherDevAty.this, R.string.text_add_sound_ok);
                        break;
                    case DOORLOCK:
                        ToastUtils.show(AddOtherDevAty.this, R.string.text_add_door_lock_ok);
                        break;
                    case SECURITY_RC:
                        ToastUtils.show(AddOtherDevAty.this, R.string.text_add_sremote_ok);
                        break;
                    default:
                        break;
                    }
                    // The grid closes after every successful add, whichever slave type was added.
                    finish();
                    break;
                default:
                    break;
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate, so result broadcasts stop reaching
        // this activity once it is destroyed.
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is set, so this call comes
        // before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_slave_gridview_layout);
        // The grid needs the main screen to be open and the service to be connected, because
        // GlobalVariable.mDeviceHost supplies the host type; otherwise the else branch restarts
        // the app.
        if (MainActivity.mainIsOpen && GlobalVariable.mSmartService != null) {
            icon1 = OemUtils.getAddSlaveIcon(GlobalVariable.mDeviceHost.getDevType());
            // Mini hosts read a separate name array, which is matched to the icon set OemUtils
            // returns for that host type.
            if(GlobalVariable.mDeviceHost.getDevType()== GlDevType.GL_DEV_THINKER_MINI){
                devNameList = this.getResources().getStringArray(R.array.text_add_mini_device);
            }else{
                devNameList = this.getResources().getStringArray(R.array.text_other_add_device);
            }
            devNameList1 = this.getResources().getStringArray(R.array.text_security_device);
            //init TopBar
            topBar = (ViewBar) findViewById(R.id.topbar);
            topBar.setRightTextIsVisible(false);
            //init data
            headersGridView = (StickyGridHeadersGridView) findViewById(R.id.add_type_list);
            devDatas = new ArrayList<AddSaveDevData>();


            // First group: entry i takes icon i, name i and the smart-home header text, and
            // entries that share a title appear under one sticky header.
            String text = getResources().getString(R.string.text_smart_home_device);
            for (int i = 0; i < icon1.length; i++) {
                AddSaveDevData bean = new AddSaveDevData();
                bean.icon = icon1[i];
                bean.name = devNameList[i];
                bean.title = text;
                devDatas.add(bean);
            }

            // The security group is appended after the smart-home entries, so its items follow
            // them in devDatas.
            String text2 = getResources().getString(R.string.text_security_device);
            for (int i = 0; i < icon2.length; i++) {
                AddSaveDevData bean = new AddSaveDevData();
                bean.icon = icon2[i];
                bean.name = devNameList1[i];
                bean.title = text2;
                devDatas.add(bean);
            }


            StickyGridHeadersSimpleArrayAdapter dapter = new StickyGridHeadersSimpleArrayAdapter(this,
                    devDatas);
            headersGridView.setAdapter(dapter);

            // The receiver is registered only in this branch, once the grid is built; it reports
            // results of the adds started from the screens opened below.
            IntentFilter filter = new IntentFilter();
            filter.addAction("onThinkerSlaveActionResponse");
            registerReceiver(mBroadcastReceiver, filter);
            headersGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                // Reused across clicks; every case that needs it assigns it first, while cases 0
                // and 3 build their own intents inline.
                private Intent intent;

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //thinkerMini 下标全体向后移一位
                    Log.e("AddOtherDevAty"," position:"+position);
                    // On a mini host every position is raised by one, so mini cell 0 opens what
                    // case 1 opens; for example, tapping the third cell gives position 2, which
                    // becomes 3 and opens the scene board screen.
                    if(GlobalVariable.mDeviceHost.getDevType()== GlDevType.GL_DEV_THINKER_MINI){
                        position++;
                    }
                    // Several kinds share a screen: the FB1 scan screen and the security remote
                    // screen learn which variant to add from the devType extra.
                    switch (position) {
                    case 0:
                        startActivity(new Intent(AddOtherDevAty.this, AddBatteryDevAty.class));
                        break;
                    case 1:
                        intent = new Intent(AddOtherDevAty.this, AddFB1ScanfAty.class);
                        intent.putExtra("devType", 1);
                        // Every screen started for a result from this grid uses request code 48.
                        startActivityForResult(intent, 48);
                        break;
                    case 2:
                        intent = new Intent(AddOtherDevAty.this, AddFB1ScanfAty.class);
                        intent.putExtra("devType", 2);
                        startActivityForResult(intent, 48);
                        break;
                    case 3://按键板场景面板
                        startActivity(new Intent(AddOtherDevAty.this, AddSceneBoardAty.class));
                        break;
                    case 4:
                        intent = new Intent(AddOtherDevAty.this, AddFB1ScanfAty.class);
                        intent.putExtra("devType", 3);
                        startActivityForResult(intent, 48);
                        break;
                    case 5:
                        intent = new Intent(AddOtherDevAty.this, AddSecurityRemoteAty.class);
                        intent.putExtra("devType", 1);
                        startActivity(intent);
                        break;
                    case 6:
                        intent = new Intent(AddOtherDevAty.this, AddFB1ScanfAty.class);
                        intent.putExtra("devType", 4);
                        startActivityForResult(intent, 48);
                        break;
                    case 7:
                        intent = new Intent(AddOtherDevAty.this, AddSecurityRemoteAty.class);
                        intent.putExtra("devType", 2);
                        startActivity(intent);
                        break;
                    case 8:  //声光报警
                        // Sound and IR alarms share one screen and are told apart by the slaveType
                        // string, "Sound" here and "IR" in case 10.
                        intent = new Intent();
                        intent.putExtra("slaveType", "Sound");
                        intent.setClass(AddOtherDevAty.this, AddIRSoundAlarmAty.class);
                        startActivityForResult(intent, 48);
                        break;
                    case 9:
                        intent = new Intent(AddOtherDevAty.this,AddCallBackDoorAty.class);
                        startActivityForResult(intent, 48);
                        break;
                    case 10: //红外报警
                        intent = new Intent();
                        intent.putExtra("slaveType", "IR");
                        intent.setClass(AddOtherDevAty.this, AddIRSoundAlarmAty.class);
                        startActivityForResult(intent, 48);
                        break;
                    case 11:
                        intent = new Intent(AddOtherDevAty.this,AddDoorLockAty.class);
                        startActivityForResult(intent, 48);
                        break;
                    case -1:
                        intent = new Intent(AddOtherDevAty.this, AddSecurityRemoteAty.class);
                        intent.putExtra("devType", 3);
                        startActivity(intent);
                        break;

                    }

                }
            });




        } else {
            // Without the main screen or the service, the app is relaunched from its launcher
            // intent in a new task. This activity then finishes and the process is killed, so the
            // new launch starts in a fresh process.
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

}
