/*
 * Shows the detail page of the host device held in GlobalVariable.mDeviceHost and routes taps on
 * its rows to other setting screens. The page shows the name, firmware version, IP and MAC, Wi-Fi
 * SSID, WAN mode, clock, temperature, humidity and bind state. onCreate first checks that the main
 * screen and the service exist, and relaunches the app if not. It then wires the views, registers
 * a receiver for five response actions and calls loadData. loadData sends asynchronous requests
 * through the global handles and fills views from cached host fields. Replies arrive as broadcasts
 * whose data is read from GlobalVariable.deviceData and mDeviceData, not from the intent.
 * Pull-to-refresh reruns loadData, and onActivityResult refetches the timezone or shows
 * calibration values using request codes 84, 83 and 90.
 */
package com.sylarex.thinkernewview.Activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.ByteUtil;
import com.sylarex.thinkernewview.util.OemUtils;
import com.sylarex.thinkernewview.util.SocketAndTinkerTimer;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.gl.BindDevAction;
import com.gl.BindDevState;
import com.gl.DevConnectState;
import com.gl.DeviceAdminFlagType;
import com.gl.GlDevType;
import com.gl.GlNameAction;
import com.gl.GlNameActionInfo;
import com.gl.GlThinkerTempAndHumInfo;
import com.gl.TimezoneAction;
import com.gl.TimezoneActionInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.json.JSONException;
import org.json.JSONObject;

public class SylarexItemAty extends AppCompatActivity implements OnClickListener {

    private ImageView hostIcon;
    /**
     * Filled by loadData and later overwritten by broadcastReceiver as device replies arrive.
     */
    private TextView hostName, humidityValue, tempertureValue, version, ip_addr, mac_addr,
            netWorkSettingTv, wifiName, time, managerAdmin;
    /**
     * Timezone GET request, rebuilt each time one is sent from loadData or onActivityResult.
     */
    private TimezoneActionInfo actInfo;
    /**
     * Name input dialog built by initDialog; the error dialogs re-show this same instance so the
     * user can retry with the typed text kept.
     */
    private CustomAlertDialog dialogInput;
    /**
     * Builder for the error dialog, created anew on every confirm tap.
     */
    private CustomAlertDialog.Builder customBuilderCancel;
    /**
     * Main-thread handler that schedules the clock runnable and the delayed end of a
     * pull-to-refresh.
     */
    Handler handler = new Handler();
    /**
     * Created only once in loadData because of the null checks there, so later refreshes reuse the
     * same instance; onDestroy removes its pending posts.
     */
    private SocketAndTinkerTimer timeRunnable;
    private PullToRefreshScrollView mPullRefreshScrollView;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops later broadcasts from writing to views of a destroyed screen.
        unregisterReceiver(broadcastReceiver);
        // Removes any pending clock post so it does not run after the screen is gone.
        handler.removeCallbacks(timeRunnable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sylarex_item_aty);
        // If the main screen was never opened or the service is null, this page cannot work, for
        // example when the process is recreated directly into it. The app is then relaunched from
        // its launcher intent and this process is killed.
        if (!MainActivity.mainIsOpen || GlobalVariable.mSmartService == null) {
            Intent mIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mIntent);

            finish();
            // Killing the process makes the new launch rebuild all global state from scratch; the
            // return skips all view setup below.
            Process.killProcess(Process.myPid());
            System.exit(0);
            return;
        }

        ip_addr = findViewById(R.id.ip_show);
        mac_addr = findViewById(R.id.mac_show);
        wifiName = findViewById(R.id.wifiName);
        time = findViewById(R.id.time);
        hostIcon = findViewById(R.id.host_icon);
        hostName = findViewById(R.id.text_host_name);
        netWorkSettingTv = findViewById(R.id.network_setting_tv);
        mPullRefreshScrollView = findViewById(R.id.pull_refresh);

        // A pull reloads data at once, then after a fixed 2 seconds stamps the last-updated label
        // and closes the spinner. This delay does not wait for device replies, which update the
        // views through the receiver whenever they arrive.
        mPullRefreshScrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(final PullToRefreshBase<ScrollView> refreshView) {
                loadData();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Formats the current time with an abbreviated date and time, and the
                        // result becomes the last-updated label.
                        String label = DateUtils.formatDateTime(SylarexItemAty.this,
                                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils
                                        .FORMAT_ABBREV_ALL);
                        // Update the LastUpdatedLabel
                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                        mPullRefreshScrollView.onRefreshComplete();
                    }
                }, 2000);
            }
        });
        // Only pulling down from the top of the scroll view starts a refresh.
        mPullRefreshScrollView.setMode(Mode.PULL_FROM_START);

        // All of these rows share onClick, which dispatches on the view id; the bind row gets its
        // listener conditionally in loadData.
        findViewById(R.id.temperature).setOnClickListener(this);
        findViewById(R.id.humidity).setOnClickListener(this);
        findViewById(R.id.outside_net_setting).setOnClickListener(this);
        findViewById(R.id.wifi_manager).setOnClickListener(this);
        findViewById(R.id.hostTime).setOnClickListener(this);
        findViewById(R.id.check_update).setOnClickListener(this);
        findViewById(R.id.set_language).setOnClickListener(this);
        findViewById(R.id.host_name_all).setOnClickListener(this);
        findViewById(R.id.text_config_btn).setOnClickListener(this);
        findViewById(R.id.open_interface).setOnClickListener(this);
        findViewById(R.id.GSM_Model).setOnClickListener(this);
        findViewById(R.id.rl_network_test).setOnClickListener(this);
        findViewById(R.id.rl_code_air).setOnClickListener(this);

        IntentFilter intentFilter = new IntentFilter();
        // Each action added here is handled by a matching equals check in broadcastReceiver.
        intentFilter.addAction("onDevnameActionResponse");
        intentFilter.addAction("onThinkerSetRouterInfoResponse");
        intentFilter.addAction("onDevTimezoneAction");
        intentFilter.addAction("onBindDevActionResponse");
        intentFilter.addAction("onGetMasterStateResponse");
        // Registered before loadData so that replies to the requests sent there are received.
        registerReceiver(broadcastReceiver, intentFilter);
        loadData();
    }

    @SuppressLint("SetTextI18n")
    private void loadData() {
        // The bind row is clickable only while binding is open or the device is already bound to
        // the server; otherwise it is hidden.
        if (GlobalVariable.mDeviceHost.getDevIsBindOpen() || GlobalVariable.mDeviceHost
                .mDevHasBindToServer) {
            findViewById(R.id.bind_user).setOnClickListener(this);
        } else {
            findViewById(R.id.bind_user).setVisibility(View.GONE);
        }

        hostName.setText(GlobalVariable.mDeviceHost.getDevName());
        // Each router command is a JSON object sent as a quoted, escaped string. The reply comes
        // back as onThinkerSetRouterInfoResponse, with an "action" field that names the request it
        // answers.
        GlobalVariable.mThinkerHandle.thinkerSetRouterInfo(GlobalVariable.mDeviceHost.getDevId(),
                "\"{\\\"action\\\":\\\"GetWifiSetting\\\"}\"");
        GlobalVariable.mThinkerHandle.thinkerSetRouterInfo(GlobalVariable.mDeviceHost.getDevId(),
                "\"{\\\"action\\\":\\\"GetWanSetting\\\"}\"");
        // A GET request with both short arguments set to zero; the reply arrives as
        // onDevTimezoneAction.
        actInfo = new TimezoneActionInfo(GlobalVariable.mDeviceHost.getDevId(),
                TimezoneAction.TIMEZONE_ACTION_GET, (short) 0, (short) 0);
        GlobalVariable.mDeviceHandle.devTimezoneAction(actInfo);
        // Looked up here before any reply can be handled, because broadcasts are delivered on the
        // main thread only after this synchronous call returns.
        humidityValue = findViewById(R.id.humidityValue);
        tempertureValue = findViewById(R.id.tempertureValue);
        version = findViewById(R.id.version);

        //首页的语言设置
        findViewById(R.id.set_language).setVisibility(OemUtils.pushLanguageSetVisible());

        //对接的管家界面可以进行第三方配置的设置
        findViewById(R.id.open_interface).setVisibility(OemUtils.openInterfaceVisible());


        // OEM settings decide these rows first, and the device-type checks further down can still
        // hide them.
        if (OemUtils.needGsmModel()) {
            findViewById(R.id.GSM_Model).setVisibility(View.VISIBLE);
        }

        if (!OemUtils.needCodeAir()) {
            findViewById(R.id.rl_code_air).setVisibility(View.GONE);
        }

        // The reply, onGetMasterStateResponse, replaces the version with a three-part form and
        // refreshes temperature and humidity.
        GlobalVariable.mThinkerHandle.thinkerGetMasterState(GlobalVariable.mDeviceHost.getDevId());
        // IR control devices always show a minor version of 0, for example main 3 shows "3.0";
        // other types show main and sub, such as "3.7".
        if (GlobalVariable.mDeviceHost.mDevType == GlDevType.GL_DEV_IR_CTRL) {
            version.setText(String.format("%d.%d", GlobalVariable.mDeviceHost.getDevMainVersion(), 0));
        } else {
            version.setText( String.format("%d.%d",GlobalVariable.mDeviceHost.getDevMainVersion(), GlobalVariable.mDeviceHost.getDevSubVersion()));
        }

        // IP and MAC are shown only on a local link, and those rows are hidden otherwise.
        if (GlobalVariable.mDeviceHost.getDevLinkState() == DevConnectState.DEV_CONNECT_LOCAL) {
            ip_addr.setText(GlobalVariable.mDeviceHost.mDevIp);
            byte[] macByte = GlobalVariable.mDeviceHost.getDevMac();
            // Formatting a Byte with %02X adds 256 to negative values, so byte -85 prints as "AB".
            // At least six bytes must be present.
            mac_addr.setText(String.format("%02X:%02X:%02X:%02X:%02X:%02X", macByte[0], macByte[1], macByte[2], macByte[3], macByte[4], macByte[5]));
        } else {
            findViewById(R.id.host_ip).setVisibility(View.GONE);
            findViewById(R.id.host_mac).setVisibility(View.GONE);
        }

        // Mini and IR devices hide the Wi-Fi, WAN and open-interface rows, overriding the OEM
        // visibility set above.
        if (GlobalVariable.mDeviceHost.getDevType() == GlDevType.GL_DEV_THINKER_MINI || GlobalVariable.mDeviceHost.getDevType() == GlDevType.GL_DEV_IR_CTRL) {
            findViewById(R.id.wifi_manager).setVisibility(View.GONE);
            findViewById(R.id.outside_net_setting).setVisibility(View.GONE);
            findViewById(R.id.open_interface).setVisibility(View.GONE);
        }
        // IR devices also hide the sensor, GSM and network-test rows, and their clock runnable is
        // created with true instead of false.
        if (GlobalVariable.mDeviceHost.getDevType() == GlDevType.GL_DEV_IR_CTRL) {
            findViewById(R.id.rl_tem_data).setVisibility(View.GONE);
            findViewById(R.id.rl_hum_data).setVisibility(View.GONE);
            findViewById(R.id.GSM_Model).setVisibility(View.GONE);
            findViewById(R.id.rl_network_test).setVisibility(View.GONE);

            if (timeRunnable == null) {
                timeRunnable = new SocketAndTinkerTimer(true, time, handler);
            }
        } else {
            if (timeRunnable == null) {
                timeRunnable = new SocketAndTinkerTimer(false, time, handler);
            }
        }
        // The clock first runs one second from now.
        handler.postDelayed(timeRunnable, 1000);

        // The icon depends on link state and device type. Pro and classic share one icon, IR has
        // its own, and every other type falls to the default mini icon.
        switch (GlobalVariable.mDeviceHost.getDevLinkState()) {
            case DEV_CONNECT_REMOTE:
                switch (GlobalVariable.mDeviceHost.getDevType()) {
                    case GL_DEV_THINKER_PRO:
                    case GL_DEV_THINKER:
                        hostIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.facility_icon_thinker_remote));
                        break;
                    case GL_DEV_IR_CTRL:
                        hostIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.ir_ykb_mini_remote));
                        break;
                    default:
                        hostIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.thinker_mini_remote));
                        break;
                }
                break;
            case DEV_CONNECT_LOCAL:
                switch (GlobalVariable.mDeviceHost.getDevType()) {
                    case GL_DEV_THINKER_PRO:
                    case GL_DEV_THINKER:
                        hostIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.facility_icon_thinker_local));
                        break;
                    case GL_DEV_IR_CTRL:
                        hostIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.ir_ykb_mini_local));
                        break;
                    default:
                        hostIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.thinker_mini_local));
                        break;
                }
                break;
            // When the device is offline, rows that need a reachable device are hidden and the
            // reconfigure panel slides in.
            case DEV_CONNECT_NOT_YET:
                switch (GlobalVariable.mDeviceHost.getDevType()) {
                    case GL_DEV_THINKER_PRO:
                    case GL_DEV_THINKER:
                        hostIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.facility_icon_thinker_offline));
                        break;
                    case GL_DEV_IR_CTRL:
                        hostIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.ir_ykb_mini_offline));
                        break;
                    default:
                        hostIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.thinker_mini_offline));
                        break;
                }
                findViewById(R.id.hostTime).setVisibility(View.GONE);
                findViewById(R.id.check_update).setVisibility(View.GONE);
                findViewById(R.id.set_language).setVisibility(View.GONE);
                findViewById(R.id.rl_tem_data).setVisibility(View.GONE);
                findViewById(R.id.rl_hum_data).setVisibility(View.GONE);
                final RelativeLayout relativeLayout = findViewById(R.id.rl_re_config);
                // After 500 ms the panel starts one full height below its place (fromY 1.0 of
                // itself) and slides up over 500 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TranslateAnimation animation = new TranslateAnimation(Animation
                                .RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
                                0.0f);
                        animation.setDuration(500);
                        relativeLayout.startAnimation(animation);
                        relativeLayout.setVisibility(View.VISIBLE);
                    }
                }, 500);
                break;
            default:
                break;
        }

        //update temperture and humidity
        GlThinkerTempAndHumInfo inf = GlobalVariable.mThinkerHandle.thinkerGetTempAndHum(GlobalVariable.mDeviceHost.getDevId());
        // If there is no cached reading, the views keep their current text until the master-state
        // reply arrives.
        if (inf != null) {
            // The int cast drops any fraction, so a humidity of 55.8 would show as "55%".
            humidityValue.setText((int) inf.getThinkerHumidity() + "%");
            tempertureValue.setText(inf.getThinkerTemperature() + "\u00b0C");
        }

        TextView tv = findViewById(R.id.tv_bind_to_server);
        // The same label logic is repeated in the bind-response handler after the flag changes.
        if (GlobalVariable.mDeviceHost.mDevHasBindToServer) {
            tv.setText(getResources().getString(R.string.text_bind_to_server));
        } else {
            tv.setText(getResources().getString(R.string.text_not_bind_to_server));
        }

        // The admin row is hidden first and shown again only when this user is the device admin
        // (IS_ME).
        findViewById(R.id.manager_admin_setting).setVisibility(View.GONE);

        if (GlobalVariable.mDeviceHost.getDevAdminFlag() == DeviceAdminFlagType.IS_ME) {
            ((RelativeLayout) findViewById(R.id.manager_admin_setting)).setVisibility(View.VISIBLE);
        }

        managerAdmin = findViewById(R.id.manager_admin);
        managerAdmin.setText(R.string.text_super_user);
        findViewById(R.id.manager_admin_setting).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SylarexItemAty.this, PermissionManagerAty.class));
            }
        });
    }

    /**
     * BroadcastReceiver
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("onDevnameActionResponse")) {
                // The returned name is shown whatever the action was, but the success toast
                // appears only for a change.
                hostName.setText(GlobalVariable.deviceData.nameActionInfo.getName());
                switch (GlobalVariable.deviceData.nameActionInfo.getAction()) {
                    case GL_NAME_ACTION_CHANGE:
                        ToastUtils.show(SylarexItemAty.this, R.string.text_change_name_success);
                        break;
                    default:
                        break;
                }
            }

            if (action.equals("onThinkerSetRouterInfoResponse")) {
                // A reply is applied only when its callId equals the shown device's id.
                if (GlobalVariable.mDeviceData.callId == GlobalVariable.mDeviceHost.getDevId()) {
                    String routInfo = GlobalVariable.mDeviceData.routerInfo;
                    try {
                        JSONObject jsonObject = new JSONObject(routInfo);
                        // Example: {"action":"GetWanSetting","roto":"dhcp"} shows the dynamic-IP
                        // text. An unknown roto value leaves the old text, and a missing key
                        // throws JSONException, which is logged while the views stay unchanged.
                        String actioString = jsonObject.getString("action");
                        if (actioString.equals("GetWifiSetting")) {
                            String ssid = jsonObject.getString("ssid");
                            wifiName.setText(ssid);
                        }
                        if (actioString.equals("GetWanSetting")) {
                            String roto = jsonObject.getString("roto");
                            if (roto.equals("dhcp")) {
                                netWorkSettingTv.setText(R.string.text_dyn_ip);
                            } else if (roto.equals("static")) {
                                netWorkSettingTv.setText(R.string.text_static_ip);
                            } else if (roto.equals("sta")) {
                                netWorkSettingTv.setText(R.string.text_sta);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            if(action.equals("onDevTimezoneAction")) {
                // Only GET replies feed the clock. The timezone is passed to the runnable and its
                // call flag is set; loadData has already created the runnable by then.
                if(GlobalVariable.deviceData.timezoneActionInfo.getAction() == TimezoneAction.TIMEZONE_ACTION_GET) {
                    timeRunnable.setTimezone(GlobalVariable.deviceData.timezoneActionInfo.getTimezone());
                    timeRunnable.setCallFlag(true);
                }
            }
            if (action.equals("onBindDevActionResponse")) {
                // Only a successful bind or unbind changes the cached flag, after which the label
                // is redrawn from it.
                if (GlobalVariable.deviceData.bindDevState == BindDevState.BIND_DEV_STATE_OK) {
                    if (GlobalVariable.deviceData.bindAction == BindDevAction.BIND) {
                        GlobalVariable.mDeviceHost.mDevHasBindToServer = true;
                    } else if (GlobalVariable.deviceData.bindAction == BindDevAction.UNBIND) {
                        GlobalVariable.mDeviceHost.mDevHasBindToServer = false;
                    }
                    TextView tv = findViewById(R.id.tv_bind_to_server);
                    if (GlobalVariable.mDeviceHost.mDevHasBindToServer) {
                        tv.setText(getResources().getString(R.string.text_bind_to_server));
                    } else {
                        tv.setText(getResources().getString(R.string.text_not_bind_to_server));
                    }
                }
            }
            if (action.equals("onGetMasterStateResponse")) {
                // Non-IR devices add the MCU version as a third part, for example "2.5.13".
                // Temperature and humidity are written for every type, even where their rows are
                // hidden.
                if (GlobalVariable.mDeviceHost.mDevType != GlDevType.GL_DEV_IR_CTRL) {
                    version.setText(String.format("%d.%d.%d", GlobalVariable.mDeviceHost.getDevMainVersion(), GlobalVariable.mDeviceHost.getDevSubVersion(), GlobalVariable.mDeviceData.masterInfo.getMcuVersion()));
                }
                humidityValue.setText((int) GlobalVariable.mDeviceData.masterInfo.getHumidity() + "%");
                tempertureValue.setText(GlobalVariable.mDeviceData.masterInfo.getTemperature() + "\u00b0C");
            }
        }
    };


    /**
     * UI OnClickListener
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Dispatches on the clicked view's id; the request codes used here are checked in
        // onActivityResult.
        switch (v.getId()) {
            // 修改设备名称
            case R.id.host_name_all:
                initDialog();
                break;
            case R.id.bind_user:
                // Binding needs a logged-in user. Request 90 ending with result code 30 closes
                // this screen.
                if (GlobalVariable.mSmartService.mApi.hasLogin()) {
                    startActivityForResult(new Intent(this, BindUserAty.class), 90);
                } else {
                    ToastUtils.show(this, R.string.text_please_login);
                }
                break;
            // 时区设置
            case R.id.hostTime:
                // The timezone screen depends on device type. Either way, request 84 makes
                // onActivityResult fetch the timezone again.
                if (GlobalVariable.mDeviceHost.getDevType() == GlDevType.GL_DEV_IR_CTRL) {
                    startActivityForResult(new Intent(SylarexItemAty.this, PropertySocket_TimezoneAty.class), 84);
                } else {
                    startActivityForResult(new Intent(SylarexItemAty.this, TimezoneAty.class), 84);
                }
                break;
            case R.id.humidity:
                // The calibration screen reads the host from this global. The "humiture" flag
                // selects the sensor (true for humidity, false for temperature), and request 83
                // brings the calibrated value back.
                GlobalVariable.TemAndHumJudgeHost = GlobalVariable.mDeviceHost;
                Bundle bundle = new Bundle();
                bundle.putBoolean("humiture", true);
                intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(SylarexItemAty.this, HumitureCalibrationAty.class);
                startActivityForResult(intent, 83);
                break;
            case R.id.temperature:
                GlobalVariable.TemAndHumJudgeHost = GlobalVariable.mDeviceHost;
                Bundle bundle2 = new Bundle();
                bundle2.putBoolean("humiture", false);
                intent = new Intent();
                intent.putExtras(bundle2);
                intent.setClass(SylarexItemAty.this, HumitureCalibrationAty.class);
                startActivityForResult(intent, 83);
                break;
            case R.id.outside_net_setting:
                startActivity(new Intent(SylarexItemAty.this, OuterWorkSettingAty.class));
                break;
            case R.id.wifi_manager:
                setWifiManager();
                break;
            case R.id.check_update:
                startActivity(new Intent(SylarexItemAty.this, FirmwareUpdataActivity.class));
                break;
            case R.id.text_config_btn:
                Intent config = new Intent(this, ConfigGuideAty.class);
                switch (GlobalVariable.mDeviceHost.getDevType()) {
                    case GL_DEV_THINKER_PRO:
                        // A Pro device is configured over BLE with devType 2 when the phone
                        // supports it. Otherwise a toast is shown, and this break leaves only the
                        // inner switch without starting anything.
                        if (!getPackageManager().hasSystemFeature(
                                PackageManager.FEATURE_BLUETOOTH_LE)) {
                            ToastUtils.show(this, R.string.ble_not_supported);
                            break;
                        }
                        config.setClass(this, BleConfigAty.class);
                        Bundle bleBundle = new Bundle();
                        bleBundle.putInt("devType", 2);
                        config.putExtras(bleBundle);
                        startActivity(config);
                        break;
                    case GL_DEV_THINKER:
                        // Classic devices pass configThinker 1 and mini devices pass 2; other
                        // types open the guide with no extra.
                        config.putExtra("configThinker", 1);
                        startActivity(config);
                        break;
                    case GL_DEV_THINKER_MINI:
                        config.putExtra("configThinker", 2);
                        startActivity(config);
                        break;
                    default:
                        startActivity(config);
                        break;
                }
                break;
            case R.id.set_language:
                startActivity(new Intent(SylarexItemAty.this, LanguageSetAty.class));
                break;
            case R.id.open_interface:
                startActivity(new Intent(SylarexItemAty.this, OpenInterfaceAty.class));
                break;
            // Gsm模块配置
            case R.id.GSM_Model:
                startActivity(new Intent(SylarexItemAty.this, GsmModelAty.class));
                break;
            // 其他设备
            case R.id.other_device:
                startActivity(new Intent(this, OtherDeviceListAty.class));
                break;
            case R.id.rl_network_test:
                startActivity(new Intent(SylarexItemAty.this, NetWorkTestAty.class));
                break;
            case R.id.rl_code_air:
                startActivity(new Intent(SylarexItemAty.this, SylarexCodeAirListAty.class));
                break;
            default:
                break;
        }
    }

    /**
     * Opens the WiFi manager page
     **/
    private void setWifiManager() {
        Bundle bundle = new Bundle();
        bundle.putInt("SETTING", 1);
        startActivity(new Intent(this, WiFiManagerAty.class));
        // Applied right after startActivity so the new page slides up while this one fades.
        this.overridePendingTransition(R.anim.activity_up, R.anim.fade_out);
    }

    /***
     * 设备名称编辑框
     ***/
    private void initDialog() {
        // The button labelled cancel (positive) only dismisses. The one labelled confirm
        // (negative) validates the name and sends the rename.
        final CustomAlertDialog.Builder customBuilder = new CustomAlertDialog.Builder(this);
        customBuilder.setTitle(R.string.text_change_name);
        // The current name is captured and later prefilled into the input box.
        final String currentName = hostName.getText().toString();

        customBuilder.setPositiveButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        customBuilder.setNegativeButton(R.string.text_confirm, new DialogInterface.OnClickListener() {

            GlNameActionInfo nameActionInfo;
            private CustomAlertDialog dialogCancel;

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The input dialog closes first. An empty or too-long name opens an error dialog
                // whose button brings the input dialog back. An unchanged name just closes, and
                // any other name is sent as a change request.
                customBuilderCancel = new CustomAlertDialog.Builder(SylarexItemAty.this);
                dialogInput.dismiss();
                String name = customBuilder.getEditString();
                if (TextUtils.isEmpty(name)) {
                    customBuilderCancel.setTitle(R.string.text_name_no_empty);
                    customBuilderCancel.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialogCancel.dismiss();
                            dialogInput.show();
                        }
                    });
                    dialogCancel = customBuilderCancel.create(DialogType.Common);
                    dialogCancel.show();
                } else if (ByteUtil.Stringlength(name) > 24) {
                    customBuilderCancel.setMessage(R.string.text_number_limit);
                    customBuilderCancel.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialogCancel.dismiss();
                            dialogInput.show();
                        }
                    });
                    dialogCancel = customBuilderCancel.create(DialogType.Common);
                    dialogCancel.show();
                } else if (name.equals(GlobalVariable.mDeviceHost.getDevName())) {
                    dialog.dismiss();
                } else {
                    // The result arrives as onDevnameActionResponse, which updates the title and
                    // shows the toast.
                    nameActionInfo = new GlNameActionInfo(GlobalVariable.mDeviceHost.getDevId(), GlNameAction.GL_NAME_ACTION_CHANGE, name);
                    GlobalVariable.mDeviceHandle.devnameAction(nameActionInfo);
                }
            }
        });
        // Assigned here, before any button can be tapped, because the confirm listener reads this
        // field.
        dialogInput = customBuilder.create(DialogType.InputDialog);
        // The soft keyboard is requested each time the dialog appears, so the user can type
        // straight away.
        dialogInput.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(customBuilder.getEdit(), InputMethodManager.SHOW_IMPLICIT);
            }

        });
        customBuilder.setEditString(currentName);
        dialogInput.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either code 84 refetches the timezone, and the receiver passes the reply on to the
        // clock.
        if (84 == resultCode || 84 == requestCode) {
            actInfo = new TimezoneActionInfo(GlobalVariable.mDeviceHost.getDevId(),
                    TimezoneAction.TIMEZONE_ACTION_GET, (short) 0, (short) 0);
            GlobalVariable.mDeviceHandle.devTimezoneAction(actInfo);
        }
        // 湿度模块返回校准数据
        if ((requestCode == 83 || resultCode == 82) && data != null) {
            GlobalVariable.mThinkerHandle.thinkerGetTempAndHum(GlobalVariable.mDeviceHost.getDevId());
            if (data.getExtras() != null) {
                // 湿度
                if (data.getExtras().getBoolean("humidity")) {
                    humidityValue.setText(data.getExtras().getString("values") + "%");
                } else {
                    tempertureValue.setText(data.getExtras().getString("values") + "\u00b0C");
                }

            }
        }
        // The bind screen returning 30 for request 90 closes this page.
        if (90 == requestCode && 30 == resultCode) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
