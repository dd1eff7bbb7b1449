/*
 * Lists the security sound-alarm slaves of one device, in one of two modes chosen by the
 * issoundAlarm extra. The device id is the current device when the doorbell extra equals
 * "doorbell", and otherwise the security device's id. The list is read from mSlaveHandle, then
 * glSecurityDevListGet asks for a fresh one, and its response broadcast reloads the list. A
 * matching sound-alarm action response shows a toast and closes the screen with result 98. In
 * alarm mode a tap opens the slave's detail screen; in doorbell mode a tap hands the chosen entry
 * back through GlobalVariable and closes with result 0x4d.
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
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.GlSlaveSecuritySoundDes;
import com.gl.SoundAlarmType;

import java.util.ArrayList;

public class SylarexSoundAlarmAty extends AppCompatActivity implements AdapterView.OnItemClickListener{
    private CommonAdapter<GlSlaveSecuritySoundDes> commonAdapter;
    private ListView mListView;
    private ViewBar topbar;
    /**
     * Narrowed to a byte when it is set; the id compared in the receiver is narrowed the same way,
     * so both sides match on their low 8 bits.
     */
    private  byte devID;
    private boolean isSoundAlarm = false;//是否为声音报警，如果为true为报警模式，跳转到单个设备详情，否则为门铃模式，选择结果后结束此界面，并把所选门铃传递出去
    private GridView gridView;
    /**
     * Read again on each list response and passed to commonAdapter, so list row i is element i
     * here.
     */
    private ArrayList<GlSlaveSecuritySoundDes> glSlaveSecuritySoundDes;
    BroadcastReceiver mBroadcastReceiver = new  BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("onSecurityGetGlDevListResponse")) {
                // The answer to the list request sent in onCreate: the list is read again.
                glSlaveSecuritySoundDes = GlobalVariable.mSlaveHandle.thinkerGetSecuritySoundList(devID);
                commonAdapter.setmDatas(glSlaveSecuritySoundDes);
                commonAdapter.notifyDataSetChanged();
            } else if (action.equals("onSoundAlarmSignalActionResponse")) {
                // Reacts only when the response belongs to the device shown here and to a Sylarex
                // sound alarm. Responses for other devices are ignored.
                if (devID == (byte) GlobalVariable.mSecurityData.callDevId) {
                    if (GlobalVariable.mSecurityData.soundAlarmActionAck.getAlarmType() == SoundAlarmType.SOUND_ALARM_TYPE_SYLAREX) {
                        // Each listed state picks a toast, with BUSY reusing the timeout text; a
                        // state not listed shows nothing but still reaches the setResult and
                        // finish below.
                        switch (GlobalVariable.mSecurityData.soundAlarmActionAck.mActionState) { // 学习相关回复
                            case ACTION_STATE_ERR:
                                Toast.makeText(SylarexSoundAlarmAty.this, R.string.text_study_control_err, Toast.LENGTH_SHORT).show();
                                break;
                            case ACTION_STATE_TIMEOUT:
                                Toast.makeText(SylarexSoundAlarmAty.this, R.string.text_study_time_out, Toast.LENGTH_SHORT).show();
                                break;
                            case ACTION_STATE_EXIST:
                                Toast.makeText(SylarexSoundAlarmAty.this, R.string.text_study_code_exist, Toast.LENGTH_SHORT).show();
                                break;
                            case ACTION_STATE_BUSY:
                                Toast.makeText(SylarexSoundAlarmAty.this, R.string.text_study_time_out, Toast.LENGTH_SHORT).show();
                                break;
                            case ACTION_STATE_FULL:
                                Toast.makeText(SylarexSoundAlarmAty.this, R.string.text_study_code_fill, Toast.LENGTH_SHORT).show();
                                break;
                            case ACTION_STATE_OK:
                                Toast.makeText(SylarexSoundAlarmAty.this, R.string.text_operate_success, Toast.LENGTH_SHORT).show();
                                break;
                        }
                        // Result 98 is set whatever the action state was, as long as the device
                        // and type checks passed.
                        SylarexSoundAlarmAty.this.setResult(98);
                        finish();
                    }
                }
            }
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();//注销广播防止内存泄露
        unregisterReceiver(mBroadcastReceiver);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate and setContentView, because a window feature can only be
        // requested before content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sylarex_sound_alarm_aty);

        if (MainActivity.mainIsOpen && GlobalVariable.mSmartService != null) {

            Intent intent = getIntent();
            // Defaults to false, so without the extra the screen runs in doorbell mode.
            isSoundAlarm = intent.getBooleanExtra("issoundAlarm",false);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("onSecurityGetGlDevListResponse");
            intentFilter.addAction("onSoundAlarmSignalActionResponse");
            registerReceiver(mBroadcastReceiver, intentFilter);
            topbar = (ViewBar)findViewById(R.id.viewbar);
            // getExtras is checked for null first, and the doorbell string must equal "doorbell"
            // exactly; a missing or different value selects the security device.
            if (intent.getExtras() != null && intent.getExtras().getString("doorbell") != null && intent.getExtras().getString("doorbell").equals("doorbell")) {
                devID = (byte) GlobalVariable.mDeviceData.mDeviceId;
            } else {
                devID = (byte) GlobalVariable.mSecurityData.mDevInfo.getDevId();
            }
            // The list held now fills the adapter at once; the glSecurityDevListGet request below
            // brings the refreshed list through the receiver.
            glSlaveSecuritySoundDes =   GlobalVariable.mSlaveHandle.thinkerGetSecuritySoundList(devID) ;
            commonAdapter = new CommonAdapter<GlSlaveSecuritySoundDes>(this, glSlaveSecuritySoundDes, R.layout.device_sylarex_listview) {
                @Override
                public void convert(ViewHolder holder, GlSlaveSecuritySoundDes des, int position) {
                    holder.setText(R.id.name, des.getSlaveCommand().getSlaveName());
                    // INVISIBLE hides the source label but keeps its space; the slave's online
                    // flag picks the status text.
                    holder.getView(R.id.come_from).setVisibility(View.INVISIBLE);
                    holder.setBackground(R.id.imageView1, R.drawable.alertaplily_alerting);
                    if (des.getSlaveCommand().getSlaveOnline()) {
                        holder.setText(R.id.text_ip_value, getResources().getString(R.string.text_online));
                    } else {
                        holder.setText(R.id.text_ip_value, getResources().getString(R.string.text_offline));
                    }
                }
            };
            GlobalVariable.mSecurityHandle.glSecurityDevListGet(devID);
            mListView = (ListView) findViewById(R.id.listView);
            mListView.setAdapter(commonAdapter);
            mListView.setOnItemClickListener(this);
        }else {
            // Starts the launch activity in a new task, then finishes this screen and kills the
            // process.
            Intent intent = getPackageManager().getLaunchIntentForPackage(
                    getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            this.finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }



    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // i indexes glSlaveSecuritySoundDes directly, because no header is added to this list.
        GlSlaveSecuritySoundDes glSlaveSecuritySoundDes1 = glSlaveSecuritySoundDes.get(i);
        if(isSoundAlarm){
            // Alarm mode puts the slave, its id and the security device as host into
            // GlobalVariable before GLSlaveDetail opens with request code 0x62.
            GlobalVariable.mDeviceData.mCurrentSlave = glSlaveSecuritySoundDes1.mSlaveCommand;
            GlobalVariable.mDeviceHost  = GlobalVariable.mSecurityData.mDevInfo;
            GlobalVariable.mDeviceData.mSlaveId = glSlaveSecuritySoundDes1.mSlaveCommand.getSlaveId();
            Intent intent = new Intent();
            intent.setClass(SylarexSoundAlarmAty.this, GLSlaveDetail.class);
            intent.putExtra("soundAlarm","soundAlarm");
            intent.putExtra("isSeurity",true);
            startActivityForResult(intent, 0x62);
        }else{
            // Doorbell mode stores the chosen entry in mDeviceData.doorbell and sets result 0x4d
            // before finish.
            GlobalVariable.mDeviceData.doorbell = glSlaveSecuritySoundDes.get(i);
            setResult(0x4d);
            finish();
        }



    }
}
