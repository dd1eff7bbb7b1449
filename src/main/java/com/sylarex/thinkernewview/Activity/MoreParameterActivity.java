/*
 * Shows the current room's temperature and humidity and lets the user choose which bound host
 * serves the room and which slave relays handle IR/RF control and temperature/humidity sensing.
 * onCreate registers a receiver and builds the views. initData then finds the host whose MD5
 * matches the room's stored one, fills the labels, sets GlobalVariable.mCurrentHost and calls
 * loadData, which reads values from the host itself or from the slave named by the room's temp/hum
 * id. Chooser screens report back through onActivityResult, which updates HostId, the slave ids
 * and the slaveIRRF/slaveENV markers. saveModify copies these into the shared room info in
 * GlobalVariable and persists it.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.mythinker.MD5Generator;
import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.gl.DevConnectState;
import com.gl.DevInfo;
import com.gl.GlSlaveRelayDes;
import com.gl.GlThinkerTempAndHumInfo;
import com.gl.RoomButtonInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MoreParameterActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView pm_value;
    private TextView co2_value;
    private TextView tempertureValue;
    private TextView humidityValue;
    private ImageView status_img;
    private TextView tv;
    private TextView control;
    private TextView gain;
    private TextView pm25;
    private TextView ags;

    private TextView pm25Value;
    private TextView pm01Value;
    private TextView pm10Value;
    private TextView fireValue;
    private TextView coValue;
    private ViewBar paramenter_topbar;
    private LinearLayout llPm25,llAGS;


    /**
     * Relay last fetched by setSlaveTemAndHumidity, overwritten on each reading.
     */
    private GlSlaveRelayDes glSlaveRelayDes;
    /**
     * Host candidates from getThinker; hostPos and the POS returned by the host chooser both index
     * into this list.
     */
    private ArrayList<DevInfo> hostList = new ArrayList<>();
    /**
     * Rebuilt, together with agsList, on every getThinker call.
     */
    private ArrayList<DevInfo> pm25List = new ArrayList<>();
    private ArrayList<DevInfo> agsList = new ArrayList<>();

    /**
     * Host id that saveModify writes to the room's IR and RF ids whenever slaveIRRF is not "IRRF";
     * reset to 0 when a new host is picked.
     */
    private byte HostId = 0;
    int irSlaveId;
    int rfSlaveId;
    int envSlaveId;
    /**
     * Markers read by saveModify: "IRRF"/"ENV" select the slave ids, "HOST" selects the host;
     * while null, saveModify leaves that room field as it is.
     */
    String slaveIRRF;
    String slaveENV;
    /**
     * Position of the current host in hostList, passed to the IR/RF chooser.
     */
    private int hostPos;
    /**
     * Relays of the current host; searched for slave names and, before calibration, for the env
     * slave's online state.
     */
    private ArrayList<GlSlaveRelayDes> slaveRelayList;
    /**
     * Set by saveModify; when true, the back button broadcasts "HostChange" so other screens
     * reload.
     */
    private boolean idHostchange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // The screen relies on static state in GlobalVariable, which exists only while the main
        // screen is open and the service is bound.
        if (MainActivity.mainIsOpen && GlobalVariable.mSmartService != null) {
            setContentView(R.layout.more_parameter_layout);
            IntentFilter filter = new IntentFilter();
            filter.addAction("onGetMasterStateResponse");
            filter.addAction("onSingleCheckPm25Response");
            filter.addAction("onSingleCheckCogasResponse");
            filter.addAction("onDeviceInfoChange");
            registerReceiver(broadcastReceiver, filter);
            initview();
        } else {
            // The app was restarted without its main screen: relaunch it from scratch
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(launchIntent);
            this.finish();
            // Killing the process after the relaunch intent is sent discards all static state, so
            // the relaunched app rebuilds it from its entry screen.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    /**
     * Returns without touching the views when no host is selected; a temp/hum id of 0 means the
     * host's own sensor is used. The int cast drops any fractional humidity, so 45.8 shows as 45%,
     * while temperature is printed unrounded.
     */
    private void loadData() {
        if (GlobalVariable.mCurrentHost == null) {
            return;
        }
        if (GlobalVariable.mCurrentRoomInfo.roomInfo.getTempHumDevId() == 0) {
            GlThinkerTempAndHumInfo temInfo = GlobalVariable.mThinkerHandle.thinkerGetTempAndHum(GlobalVariable.mCurrentHost.getDevId());
            if (temInfo != null) {
                humidityValue.setText((int) temInfo.getThinkerHumidity() + "%");
                tempertureValue.setText(temInfo.getThinkerTemperature() + "\u00B0C");
            }
        } else {
            setSlaveTemAndHumidity();
        }
    }

    /**
     * Looks up the relay by the current host id and the room's temp/hum slave id, and shows that
     * relay's readings in the same formats loadData uses.
     */
    private void setSlaveTemAndHumidity() {
        if (GlobalVariable.mCurrentHost != null) {

            glSlaveRelayDes = GlobalVariable.mSlaveHandle
                    .thinkerGetRelayById(GlobalVariable.mCurrentHost.getDevId(),
                            GlobalVariable.mCurrentRoomInfo.roomInfo.getTempHumDevId());
            humidityValue.setText((int) (glSlaveRelayDes.getSlaveRelayHumidity()) + "%");
            tempertureValue.setText(glSlaveRelayDes.getSlaveRelayTemp() + "\u00B0C");
        }
    }

    /**
     * onGetMasterStateResponse refreshes the readings from mDeviceData.masterInfo, or from the
     * slave when the room uses one. onDeviceInfoChange reruns initData so the host list, labels
     * and readings follow device changes.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("onGetMasterStateResponse")) {
                if (GlobalVariable.mCurrentRoomInfo.roomInfo.getTempHumDevId() == 0) {
                    humidityValue.setText((int) GlobalVariable.mDeviceData.masterInfo.getHumidity() + "%");
                    tempertureValue.setText(GlobalVariable.mDeviceData.masterInfo.getTemperature() + "\u00B0C");
                } else {
                    setSlaveTemAndHumidity();
                }
            }
            if(action.equals("onDeviceInfoChange")){
                initData();
            }
        }
    };

    /**
     * Wires the click targets and views, then calls initData, which needs the label and status
     * views already bound.
     */
    private void initview() {
        findViewById(R.id.temperature_calibration).setOnClickListener(this);
        findViewById(R.id.humidity_calibration).setOnClickListener(this);
        findViewById(R.id.pm_calibration).setOnClickListener(this);
        findViewById(R.id.co2_calibration).setOnClickListener(this);
        findViewById(R.id.item_host).setOnClickListener(this);
        findViewById(R.id.item_irdevice).setOnClickListener(this);
        findViewById(R.id.item_envdevice).setOnClickListener(this);
        findViewById(R.id.item_pm25).setOnClickListener(this);
        findViewById(R.id.item_ags).setOnClickListener(this);
        llPm25 = (LinearLayout) findViewById(R.id.ll_pm25);
        llAGS = (LinearLayout) findViewById(R.id.ll_ags);
        pm_value = (TextView) findViewById(R.id.pm2_5_value);
        co2_value = (TextView) findViewById(R.id.co2_value);
        tempertureValue = (TextView) findViewById(R.id.temperture_value);
        humidityValue = (TextView) findViewById(R.id.humidity_value);
        status_img = (ImageView) findViewById(R.id.status_img);
        tv = (TextView) findViewById(R.id.item_tv_host);
        control = (TextView) findViewById(R.id.item_tv_irdev);
        gain = (TextView) findViewById(R.id.item_tv_envdev);
        pm25 = (TextView) findViewById(R.id.item_tv_pm25);
        ags = (TextView) findViewById(R.id.item_tv_ags);
        pm25Value = (TextView) findViewById(R.id.pm25_potency);
        pm01Value = (TextView) findViewById(R.id.value_pm01);
        pm10Value = (TextView) findViewById(R.id.pm10_potency);
        fireValue = (TextView) findViewById(R.id.fire_potency);
        coValue = (TextView) findViewById(R.id.co_potency);
        paramenter_topbar = (ViewBar) findViewById(R.id.paramenter_topbar);
        paramenter_topbar.setLeftClick(new ViewBar.LeftListener() {

            @Override
            public void leftClick() {
                // The broadcast goes out only if saveModify ran during this visit.
                if(idHostchange) sendBroadcast(new Intent().setAction("HostChange"));
                MoreParameterActivity.this.finish();
            }
        });
        initData();
    }

    /**
     * Compares MD5s as strings, and the first host that matches wins because of the break. If none
     * matches, the labels, mCurrentHost and slaveRelayList keep their earlier values, but loadData
     * still runs.
     */
    private void initData() {
        hostList = getThinker();
        if (GlobalVariable.mCurrentRoomInfo.roomInfo != null) {
            String roomMD5Str = MD5Generator.bytes2String(GlobalVariable.mCurrentRoomInfo.roomInfo.getHostDevMd5());
            for (int i = 0; i < hostList.size(); i++) {
                DevInfo temp = hostList.get(i);
                String hostMD5Str = MD5Generator.bytes2String(temp.getDevMd5());
                if (hostMD5Str.equals(roomMD5Str)) {
                    tv.setText(temp.getDevName());
                    GlobalVariable.mCurrentHost = temp;
                    setHostststus(temp);
                    // roomDeviceID must be set before the relay list is fetched, because the list
                    // is requested for that id.
                    GlobalVariable.mCurrentRoomInfo.roomDeviceID = temp.getDevId();
                    slaveRelayList = GlobalVariable.mSlaveHandle
                            .thinkerGetRelayList(
                                    GlobalVariable.mCurrentRoomInfo.roomDeviceID);
                    // An IR id of 0 means the host does IR itself. Otherwise the label shows the
                    // matching slave's name, and stays unchanged if no relay has that id.
                    if (GlobalVariable.mCurrentRoomInfo.roomInfo.getIrDevId() == 0) {
                        control.setText(temp.getDevName());
                        HostId = (byte) temp.getDevId();
                    } else {
                        for (GlSlaveRelayDes slave : slaveRelayList) {
                            if (GlobalVariable.mCurrentRoomInfo.roomInfo.getIrDevId() == slave
                                    .getSlaveCommand().getSlaveId()) {
                                control.setText(slave.getSlaveCommand()
                                        .getSlaveName());
                            }
                        }
                    }
                    // Same rule for the temp/hum sensor. envSlaveId is set only when a matching
                    // relay is found, and startToAdject uses it to pick the slave.
                    if (GlobalVariable.mCurrentRoomInfo.roomInfo.getTempHumDevId() == 0) {
                        gain.setText(temp.getDevName());
                    } else {
                        for (GlSlaveRelayDes slave : slaveRelayList) {
                            if (GlobalVariable.mCurrentRoomInfo.roomInfo
                                    .getTempHumDevId() == slave.getSlaveCommand()
                                    .getSlaveId()) {
                                gain.setText(slave.getSlaveCommand().getSlaveName());
                                envSlaveId  = GlobalVariable.mCurrentRoomInfo.roomInfo.getTempHumDevId();
                            }
                        }
                    }
                    hostPos = i;
                    break;
                }

            }
        }
        loadData();
    }

    /**
     * Sorts the bound and temporary devices. Host types, the IR controller and PM2.5 devices
     * become host candidates, PM2.5 devices are also kept in pm25List, COGAS devices go only to
     * agsList, and other types are dropped. A null device list gives an empty result.
     */
    private ArrayList<DevInfo> getThinker() {
        ArrayList<DevInfo> res = new ArrayList<>();
        ArrayList<DevInfo> devices = GlobalVariable.mDeviceHandle.getBindAndTempDevList();
        pm25List.clear();
        agsList.clear();
        if (devices != null) {
            for (DevInfo device : devices) {
                switch (device.getDevType()) {
                    case GL_DEV_THINKER:
                    case GL_DEV_THINKER_MINI:
                    case GL_DEV_THINKER_PRO:
                    case GL_DEV_IR_CTRL:
                        res.add(device);
                        break;
                    case GL_DEV_PM25:
                        res.add(device);
                        pm25List.add(device);
                        break;
                    case GL_DEV_COGAS:
                        agsList.add(device);
                        break;
                }
            }
        }
        return res;
    }

    /**
     * Request codes 66, 92, 93 and 83 identify the chooser or calibration screen whose result
     * onActivityResult handles.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_host:
                Intent mIntent = new Intent();
                mIntent.setClass(this, GLHostChooseAty.class);
                startActivityForResult(mIntent, 66);
                break;
            case R.id.item_irdevice:
                if (GlobalVariable.mCurrentHost == null) {
                    ToastUtils.show(this, getResources().getString(R.string.text_choose_host_first));
                    return;
                }
                // Unlike the env chooser, the IR/RF chooser is also given the current host's
                // position.
                Intent intent = new Intent();
                intent.putExtra("TYPE", "IRRF");
                intent.putExtra("hostPos", hostPos);
                intent.setClass(this, GLSlaveChooseAty.class);
                startActivityForResult(intent, 92);
                break;
            case R.id.item_envdevice:
                if (GlobalVariable.mCurrentHost == null) {
                    ToastUtils.show(this, getResources().getString(R.string.text_choose_host_first));
                    return;
                }
                Intent intent1 = new Intent();
                intent1.putExtra("TYPE", "ENV");
                intent1.setClass(this, GLSlaveChooseAty.class);
                startActivityForResult(intent1, 93);
                break;
            case R.id.temperature_calibration:
                startToAdject(false);
                break;
            case R.id.humidity_calibration:
                startToAdject(true);
                break;
        }
    }

    /**
     * Returns silently without a host and shows a toast when the host is not connected. If an env
     * slave is chosen, calibration targets that slave through mDeviceData.mSlaveId and slaveType,
     * unless the slave is offline in slaveRelayList. The "humiture" flag tells the calibration
     * screen whether humidity (true) or temperature is adjusted.
     */
    private void startToAdject(boolean isHumidity) {
        if (GlobalVariable.mCurrentHost == null) {
            return;
        }
        if (GlobalVariable.mCurrentHost.getDevLinkState() == DevConnectState.DEV_CONNECT_NOT_YET) {
            ToastUtils.show(this, R.string.text_dev_not_connect);
            return;
        }
        // Hands the host to the calibration screen through shared state rather than the intent.
        GlobalVariable.TemAndHumJudgeHost = GlobalVariable.mCurrentHost;
        Bundle bundle = new Bundle();
        if (envSlaveId != 0) {
            for (GlSlaveRelayDes slave : slaveRelayList) {
                if (envSlaveId == slave.getSlaveCommand()
                        .getSlaveId() && !slave.getSlaveCommand().getSlaveOnline()) {
                    ToastUtils.show(this, R.string.text_evn_dev_offine);
                    return;
                }
            }

            GlobalVariable.mDeviceData.mSlaveId = envSlaveId;
            bundle.putBoolean("slaveType", true);
        }
        bundle.putBoolean("humiture", isHumidity);
        Intent toAdject = new Intent();
        toAdject.putExtras(bundle);
        toAdject.setClass(this, HumitureCalibrationAty.class);
        startActivityForResult(toAdject, 83);
    }

    /**
     * Picks the status icon from the link state; any other state leaves the previous icon in
     * place.
     */
    private void setHostststus(DevInfo gldevInfo) {
        DevConnectState hostConnect = gldevInfo.getDevLinkState();
        switch (hostConnect) {
            case DEV_CONNECT_LOCAL:
                status_img.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.facility_icon_thinker_local));
                break;
            case DEV_CONNECT_REMOTE:
                status_img.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.facility_icon_thinker_remote));
                break;
            case DEV_CONNECT_NOT_YET:
                status_img.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.facility_icon_thinker_offline));
                break;
        }
    }

    /**
     * The branches are separate ifs, so one result can reach more than one of them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for the calibration request, or for any result coded 82. The "humidity" extra picks
        // the label, and the "values" string is shown as returned, with the unit appended.
        if (requestCode == 83
                || resultCode == 82) {
            if (data != null) {
                GlobalVariable.mThinkerHandle.thinkerGetTempAndHum(GlobalVariable.mCurrentHost.getDevId());
                if (data.getExtras() != null) {
                    if (data.getExtras()
                            .getBoolean("humidity")) {
                        humidityValue.setText(data
                                .getExtras().getString("values")
                                + "%");
                    } else {
                        tempertureValue.setText(data
                                .getExtras().getString("values")
                                + "\u00B0C");
                    }
                }
            }
        }
        // Host-chooser result, matched on result code 66. The check rejects an empty list or a
        // position past its end before the list is read.
        if (resultCode == 66) {
            hostPos = data.getExtras().getInt("POS", -1);
            if (hostList == null || hostList.size() <= 0 || hostPos >= hostList.size()) {
                return;
            }
            DevInfo gldevInfo = hostList.get(hostPos);
            tv.setText(gldevInfo.getDevName());
            setHostststus(gldevInfo);
            // A new host takes over both roles, so HostId and envSlaveId become 0 and both markers
            // become "HOST". saveModify then writes 0 to the IR, RF and temp/hum ids, which
            // loadData and initData treat as the host itself.
            control.setText(gldevInfo.getDevName());
            gain.setText(gldevInfo.getDevName());
            GlobalVariable.mCurrentRoomInfo.roomDeviceID = gldevInfo.getDevId();
            // Storing the new MD5 lets later initData calls match this host.
            GlobalVariable.mCurrentRoomInfo.roomInfo.mHostDevMd5 = gldevInfo.getDevMd5();
            GlobalVariable.mCurrentHost = gldevInfo;
            HostId = 0;
            envSlaveId = 0;
            slaveRelayList = GlobalVariable.mSlaveHandle
                    .thinkerGetRelayList(GlobalVariable.mCurrentRoomInfo.roomDeviceID);
            slaveENV = "HOST";
            slaveIRRF = "HOST";
            saveModify();
            Log.e("MoreParamter", " true: mRoomInfo:"
                    + GlobalVariable.mCurrentRoomInfo.roomInfo + " roomMD5Str:"
                    + MD5Generator.bytes2String(gldevInfo.getDevMd5()));
            // Buttons bound to the previous host are removed together with their custom pictures
            List<RoomButtonInfo> roomButtoList = GlobalVariable.mCurrentRoomInfo.roomButtonInfoList;
            for (RoomButtonInfo button : roomButtoList) {
                switch (button.getRoomButtonType()) {
                    case FEEDBACK_SWITCH:
                    case ONE_KEY_MACRO:
                    case FEEDBACK_CURTAIN:
                        int result = GlobalVariable.mRoomsHandle.deletRoomButton(GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId(), button.getRoomButtonId());
                        // A result of 0 is taken as a successful delete, and only then is the
                        // button's custom picture file removed.
                        if (result == 0) {
                            if (button != null) {
                                if (button.getRoomButtonHasCustomPicture()) {
                                    String mPath = button.getRoomButtonPicturePath();
                                    File file = new File(mPath);
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                }
                            }
                        }
                        break;
                    default:
                        break;

                }
            }
            // Renumber the remaining buttons
            List<RoomButtonInfo> buttonList = GlobalVariable.mRoomsHandle.getRoomButtonList(GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId());
            // Orders become 0..n-1 and each button is saved back. The byte cast wraps past 127, so
            // order 128 would be stored as -128.
            for (int i = 0; i < buttonList.size(); i++) {
                RoomButtonInfo info = buttonList.get(i);
                info.mRoomButtonOrder = (byte) i;
                GlobalVariable.mRoomsHandle.changeRoomButton(GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId(), buttonList.get(i));
            }
            // Replaces the cached list, which still held the deleted buttons.
            GlobalVariable.mCurrentRoomInfo.roomButtonInfoList = buttonList;
            loadData();
        }
        // IR/RF chooser result. A position of -1 leaves the fields unchanged, yet saveModify still
        // runs. A HOST_ID extra means the host was chosen. A SLAVE_ID of -1 leaves the marker
        // alone but still replaces the label with SLAVE_NAME.
        if (requestCode == 92 && resultCode == 81) {
            TextView irIcon = (TextView) findViewById(R.id.item_tv_irdev);
            int position = data.getIntExtra("position", -1);
            if (position != -1) {
                if (data.hasExtra("HOST_ID")) {
                    byte hostId = data.getByteExtra("HOST_ID", (byte) -1);
                    if (hostId != -1) {
                        HostId = data.getByteExtra("HOST_ID", (byte) -1);
                        irIcon.setText(data.getStringExtra("HOST_NAME"));
                        slaveIRRF = "HOST";
                        irSlaveId = 0;
                        rfSlaveId = 0;
                    }
                } else {
                    byte slaveId = data.getByteExtra("SLAVE_ID", (byte) -1);
                    if (slaveId != -1) {
                        // The chosen slave serves both IR and RF.
                        irSlaveId = slaveId;
                        rfSlaveId = slaveId;
                        slaveIRRF = "IRRF";
                    }
                    irIcon.setText(data.getStringExtra("SLAVE_NAME"));
                }
            }
            saveModify();
            loadData();
        }
        // Env chooser result, following the same rules as the IR/RF branch. A host choice here
        // also overwrites HostId, which saveModify writes to the IR and RF ids whenever slaveIRRF
        // is not "IRRF".
        if (requestCode == 93 && resultCode == 81) {
            TextView irIcon = (TextView) findViewById(R.id.item_tv_envdev);
            int position = data.getIntExtra("position", -1);
            if (position != -1) {
                if (data.hasExtra("HOST_ID")) {
                    byte hostId = data.getByteExtra("HOST_ID", (byte) -1);
                    if (hostId != -1) {
                        HostId = data.getByteExtra("HOST_ID", (byte) -1);
                        irIcon.setText(data.getStringExtra("HOST_NAME"));
                        envSlaveId = 0;
                        slaveENV = "HOST";
                    }
                } else {
                    byte slaveId = data.getByteExtra("SLAVE_ID", (byte) -1);
                    if (slaveId != -1) {
                        envSlaveId = slaveId;
                        slaveENV = "ENV";
                    }
                    irIcon.setText(data.getStringExtra("SLAVE_NAME"));
                }
            }
            saveModify();
            loadData();
        }

    }

    /**
     * Example: after slave 5 is chosen for IR, slaveIRRF is "IRRF" and irSlaveId is 5, so mIrDevId
     * and mRfDevId both become 5. A temp/hum choice of the host gives mTempHumDevId 0. The room is
     * persisted on every call, even when both markers are null.
     */
    private void saveModify() {
        if (slaveIRRF != null) {
            if (slaveIRRF.equals("IRRF")) {
                GlobalVariable.mCurrentRoomInfo.roomInfo.mIrDevId = (byte) irSlaveId;
                GlobalVariable.mCurrentRoomInfo.roomInfo.mRfDevId = (byte) rfSlaveId;
            } else {
                GlobalVariable.mCurrentRoomInfo.roomInfo.mIrDevId = HostId;
                GlobalVariable.mCurrentRoomInfo.roomInfo.mRfDevId = HostId;
            }
        }
        if (slaveENV != null) {
            if (slaveENV.equals("ENV")) {
                GlobalVariable.mCurrentRoomInfo.roomInfo.mTempHumDevId = (byte) envSlaveId;
            } else {
                GlobalVariable.mCurrentRoomInfo.roomInfo.mTempHumDevId = 0;
            }
        }
        idHostchange = true;
        GlobalVariable.mRoomsHandle.changeRoomAttr(GlobalVariable.mCurrentRoomInfo.roomInfo);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }
}
