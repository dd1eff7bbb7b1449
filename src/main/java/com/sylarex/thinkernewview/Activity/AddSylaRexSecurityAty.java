/*
 * Shows a grid of security slave types and opens the matching add screen. Picking a cell copies
 * the security device id into GlobalVariable.mDeviceData.mDeviceId and starts the add screen with
 * request code 48. It also listens for "onThinkerSlaveActionResponse" while a child screen is
 * open. An OK answer closes this menu and shows a toast for the reported slave type, a not-OK
 * answer only closes it, and a reserve answer is ignored. A child result code of 57 also closes
 * the menu, and without the main screen or service the app relaunches itself.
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
import android.widget.GridView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;

import java.util.ArrayList;
import java.util.List;

public class AddSylaRexSecurityAty extends AppCompatActivity {

    /**
     * One grid cell per entry of the security device name array, in the same order.
     */
    private List<String> mDatas;
    private GridView mGridView;
    CommonAdapter<String> mAdapter;
    private ViewBar topBar;
    /**
     * Loaded from R.array.text_security_device; entry i is shown with icon[i], so the two must
     * stay in step.
     */
    String securityName[];
    /**
     * Order matches the click switch: 0 sound alarm, 1 door sensor, 2 infrared sensor, 3 door
     * lock. The name array can have at most four entries, since convert indexes this array by
     * position.
     */
    int[] icon = {R.drawable.alertaplily_alerting, R.drawable.doorsencor_close,
            R.drawable.bodysencor_somebody, R.drawable.security_icon_lock_big};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gridview_choose);
        if (MainActivity.mainIsOpen && GlobalVariable.mSmartService != null) {
            // The receiver is registered only on this path, so responses are heard only when the
            // main screen and service are available.
            IntentFilter filter = new IntentFilter();
            filter.addAction("onThinkerSlaveActionResponse");
            this.registerReceiver(this.mBroadcastReceiver, filter);
            mGridView = (GridView) findViewById(R.id.gridview);
            securityName = getResources().getStringArray(R.array.text_security_device);
            topBar = (ViewBar) this.findViewById(R.id.topbar);
            topBar.setLeftClick(new ViewBar.LeftListener() {
                @Override
                public void leftClick() {
                    finish();
                }
            });
            topBar.setRightTextIsVisible(false);
            topBar.setTitleText(R.string.text_add_security);

            mDatas = new ArrayList<String>();
            for (int i = 0; i < securityName.length; i++) {
                mDatas.add(securityName[i]);
            }

            // The shared grid layout has two text views that this screen does not use.
            this.findViewById(R.id.tv1).setVisibility(View.GONE);
            this.findViewById(R.id.tv2).setVisibility(View.GONE);

            mAdapter = new CommonAdapter<String>(this, mDatas, R.layout.gridview_choose_item) {
                @Override
                public void convert(ViewHolder helper, String item, int position) {
                    // Position 2, for example, shows the body sensor icon next to the third name
                    // in the array.
                    helper.setImageBitmap(R.id.icon, icon[position]);
                    helper.setText(R.id.name, item);
                }
            };

            mGridView.setAdapter(mAdapter);

            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // Reused by cases 0 and 2, which both open AddIRSoundAlarmAty and differ only in
                // the "slaveType" extra.
                private Intent intent;

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The add screens send their commands with mDeviceData.mDeviceId, so the
                    // security device id is set before any of them starts. This also happens on a
                    // tap of cell 3 when the door lock flag is off.
                    GlobalVariable.mDeviceData.mDeviceId = GlobalVariable.mSecurityData.mDevInfo.mDevId;
                    switch (position) {
                        case 0:
                            intent = new Intent();
                            intent.putExtra("slaveType", "Sound");
                            intent.setClass(AddSylaRexSecurityAty.this, AddIRSoundAlarmAty.class);
                            // All children use request code 48, while onActivityResult checks only
                            // the result code.
                            startActivityForResult(intent, 48);
                            break;
                        case 1:
                            Intent intent1 = new Intent(AddSylaRexSecurityAty.this, AddCallBackDoorAty.class);
                            startActivityForResult(intent1, 48);
                            break;
                        case 2:
                            intent = new Intent();
                            intent.putExtra("slaveType", "IR");
                            intent.setClass(AddSylaRexSecurityAty.this, AddIRSoundAlarmAty.class);
                            startActivityForResult(intent, 48);
                            break;
                        //只有版本标识开关打开才进入门锁添加界面
                        case 3:
                            // With the flag off, tapping this cell opens nothing.
                            if (GlobalVariable.IS_RELEASE_DOOR_LOCK) {
                                Intent intent2 = new Intent(AddSylaRexSecurityAty.this, AddDoorLockAty.class);
                                startActivityForResult(intent2, 48);
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        } else {
            Intent intent = getPackageManager().getLaunchIntentForPackage(this.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(intent);
            this.finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    /**
     * Runs alongside the open child's own receiver, since both are registered for the same action
     * while the child is in front.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("onThinkerSlaveActionResponse")) {
                switch (GlobalVariable.mDeviceData.responseThinkerSalveActAckInfo.mAckState) {
                    case SLAVE_ACT_OK:
                        // finish does not stop this method, so after the break the slave-type
                        // toast below is still shown.
                        AddSylaRexSecurityAty.this.finish();
                        break;
                    case SLAVE_ACT_RESERVE:
                        // A reserve answer keeps the menu open and shows no toast.
                        return;
                    case SLAVE_ACT_NOT_OK:
                        AddSylaRexSecurityAty.this.finish();
                        return;
                    // States outside the three listed ones do not close the menu, but still reach
                    // the slave-type toast.
                    default:
                        break;

                }
                // The slave type toast is skipped for the reserve and not-OK acknowledgement
                // states.
                switch (GlobalVariable.mDeviceData.responseThinkerSalveActAckInfo.getSlaveType()) {
                    case SECURITY_RC:
                        Toast.makeText(AddSylaRexSecurityAty.this, R.string.text_add_sremote_ok, Toast.LENGTH_SHORT).show();
                        break;
                    case IO_MODULA:
                        Toast.makeText(AddSylaRexSecurityAty.this, R.string.text_add_io_ok, Toast.LENGTH_SHORT).show();
                        break;
                    //中继，暂时为加入该从设备
                    case RELAY_BETTER:
                        Toast.makeText(AddSylaRexSecurityAty.this, R.string.text_add_bettery_ok, Toast.LENGTH_SHORT).show();
                        break;
                    case DOOR_SENSOR:
                        Toast.makeText(AddSylaRexSecurityAty.this, R.string.text_add_door_ok, Toast.LENGTH_SHORT).show();
                        break;
                    case DOORLOCK:
                        Toast.makeText(AddSylaRexSecurityAty.this, R.string.text_add_door_lock_ok, Toast.LENGTH_SHORT).show();
                        break;
                    case FB1_1:
                        Toast.makeText(AddSylaRexSecurityAty.this, R.string.text_add_fb1_one_ok, Toast.LENGTH_SHORT).show();
                        break;
                    case FB1_2:
                        Toast.makeText(AddSylaRexSecurityAty.this, R.string.text_add_fb1_two_ok, Toast.LENGTH_SHORT).show();
                        break;
                    case FB1_3:
                        Toast.makeText(AddSylaRexSecurityAty.this, R.string.text_add_fb1_three_ok, Toast.LENGTH_SHORT).show();
                        break;
                    case FB1_NEUTRAL_1:
                        Toast.makeText(AddSylaRexSecurityAty.this, R.string.text_add_fb1_neutral_1, Toast.LENGTH_SHORT).show();
                        break;
                    case FB1_NEUTRAL_2:
                        Toast.makeText(AddSylaRexSecurityAty.this, R.string.text_add_fb1_neutral_2, Toast.LENGTH_SHORT).show();
                        break;
                    case FB1_NEUTRAL_3:
                        Toast.makeText(AddSylaRexSecurityAty.this, R.string.text_add_fb1_neutral_3, Toast.LENGTH_SHORT).show();
                        break;
                    case IR_SENSOR:
                        Toast.makeText(AddSylaRexSecurityAty.this, R.string.text_add_ir_ok, Toast.LENGTH_SHORT).show();
                        break;
                    case MACRO_KEY_1:
                        Toast.makeText(AddSylaRexSecurityAty.this, R.string.text_add_borad_one_ok, Toast.LENGTH_SHORT).show();
                        break;
                    case MACRO_KEY_4:
                        Toast.makeText(AddSylaRexSecurityAty.this, R.string.text_add_borad_four_ok, Toast.LENGTH_SHORT).show();
                        break;
                    case RELAY:
                        Toast.makeText(AddSylaRexSecurityAty.this, R.string.text_add_no_bettery_ok, Toast.LENGTH_SHORT).show();
                        break;
                    case SECURITY_SOUND:
                        Toast.makeText(AddSylaRexSecurityAty.this, R.string.text_add_sound_ok, Toast.LENGTH_SHORT).show();
                        break;
                    // Slave types not listed get no toast, though an OK answer has already closed
                    // the menu.
                    default:
                        break;
                }
            }
        }
    };

    protected void onDestroy() {
        unregisterReceiver(this.mBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * A child ending with result code 57 closes this menu too, whatever request code it was
     * started with.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 57)
            finish();
        super.onActivityResult(requestCode, resultCode, data);
    }
}
