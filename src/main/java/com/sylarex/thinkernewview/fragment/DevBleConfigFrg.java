/*
 * Second step of a Bluetooth-assisted Wi-Fi setup. It shows the phone's current Wi-Fi name and
 * sends that name with the typed password to the device through the activity's BLE service, then
 * listens for app broadcasts that drive the bind. "BlueToothConfigOk" starts network discovery,
 * and "getMD5CallBack" stores the device's MD5. Each "onFindNewDevice" compares the discovered
 * devices with that MD5 and binds the first match. "onBindDevActionResponse" cancels the 90-second
 * timeout, then finishes the activity or opens the user-binding screen, depending on the global
 * bind state.
 */
package com.sylarex.thinkernewview.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.sylarex.mythinker.MD5Generator;
import com.sylarex.thinkernewview.Activity.BindUserAty;
import com.sylarex.thinkernewview.Activity.BleConfigAty;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.SimpleHUD;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.BluetoothUtils;
import com.gl.BindDevAction;
import com.gl.BindDevInfo;
import com.gl.DevInfo;

public class DevBleConfigFrg extends Fragment {

    private View rootView;
    private String wifiName;
    private EditText pwd;
    private BleConfigAty context;
    private String strMd5;
    /**
     * Holds the IP address as the int WifiInfo returns; stays -1 until getWifi runs.
     */
    private int mLocalIp = -1;
    /**
     * Set once a discovered device matches strMd5, so later discovery broadcasts are ignored and
     * the bind is requested only once.
     */
    private boolean hasFound;
    private TextView textWifiName;
    /**
     * Raw MD5 from the "getMD5CallBack" broadcast; strMd5 is its string form, used for matching
     * discovered devices.
     */
    private byte devMd5[];
    Handler handler = new Handler();
    /**
     * Timeout message shown if no bind response arrives after confirm; the null check covers the
     * runnable firing after onDestroy has cleared context.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (context != null) {
                SimpleHUD.showErrorMessage(context, getString(R.string.text_net_out_time), true);
            }
        }
    };

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = (BleConfigAty) getActivity();
        View root = inflater.inflate(R.layout.airkiss_frg, null);
        rootView = root;
        pwd = (EditText) root.findViewById(R.id.pwd);
        textWifiName = (TextView) root.findViewById(R.id.current_net);
        IntentFilter filter = new IntentFilter();
        filter.addAction("onBindDevActionResponse");//结束当前
        filter.addAction("BlueToothConfigOk");//连接上发送wifi
        filter.addAction("getMD5CallBack");//获取md5
        filter.addAction("onFindNewDevice");//发现设备
        // Registered on the activity and not exported, so only broadcasts sent from within the app
        // reach it; onDestroy unregisters it through the same activity.
        ContextCompat.registerReceiver(context, mBroadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        root.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // wifiName comes from getWifi, which the scan fragment calls just before switching
                // the pager to this page.
                String jsonStr = BluetoothUtils.getWifiJson(wifiName, pwd.getText().toString().trim());
                context.bluetoothLeService.sendWifiConfiData(jsonStr);
                SimpleHUD.showLoadingMessage(context, getString(R.string.text_requesting), true);
                // 90000 ms is 90 seconds; each tap posts the same runnable again, and
                // removeCallbacks in the receiver removes every pending copy.
                handler.postDelayed(runnable, 90000);
            }
        });

        return root;
    }

    public void getWifi() {
        WifiManager wifiManger = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManger.getConnectionInfo();
        mLocalIp = wifiInfo.getIpAddress();
        String name = wifiInfo.getSSID();
        // getSSID returns the name in double quotes when it decodes as UTF-8, so a value like
        // "Home" with quotes (6 chars) becomes Home via substring(1, 5).
        if (name.substring(0, 1).equals("\"") && name.substring(name.length() - 1, name.length()).equals("\"")) {
            wifiName = name.substring(1, name.length() - 1);
        } else {
            wifiName = name;
        }
        textWifiName.setText(wifiName);
    }

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The result is not carried in the intent; it is read from the shared
            // GlobalVariable.deviceData.
            if (action.equals("onBindDevActionResponse")) {
                handler.removeCallbacks(runnable);
                SimpleHUD.dismiss();
                switch (GlobalVariable.deviceData.bindDevState) {
                    case BIND_DEV_STATE_OK: {
                        DevBleConfigFrg.this.context.finish();
                        break;
                    }
                    case BIND_DEV_STATE_EXIST:
                        DevBleConfigFrg.this.context.finish();
                        break;
                    // On error, opens BindUserAty in search mode for the host's id with request
                    // code 90, then finishes the hosting activity.
                    case BIND_DEV_STATE_ERR: {
                        Intent intent2 = new Intent();
                        intent2.setClass(DevBleConfigFrg.this.context, BindUserAty.class);
                        Bundle b = new Bundle();
                        b.putBoolean("SEARCH", true);
                        b.putInt("id", GlobalVariable.mDeviceHost.getDevId());
                        intent2.putExtras(b);
                        startActivityForResult(intent2, 90);
                        DevBleConfigFrg.this.context.finish();
                        break;
                    }
                    case BIND_DEV_STATE_SESSION_ERR:
                        SimpleHUD.showInfoMessage(DevBleConfigFrg.this.context, getString(R.string.text_session_error), true);
                        DevBleConfigFrg.this.context.finish();
                        break;
                    default:
                        break;
                }
            } else if (action.equals("BlueToothConfigOk")) {
                Log.e("DevBleConfigFrg", "BlueToothConfigOk");
                // The device has received the Wi-Fi data, so discovery starts so that it can show
                // up in the discover list.
                GlobalVariable.mDeviceHandle.startDiscoverDevice();
            } else if (action.equals("getMD5CallBack")) {
                devMd5 = intent.getExtras().getByteArray("devmd5");
                // Stored as a string so it can be compared with the same bytes2String conversion
                // of each discovered device's MD5.
                strMd5 = MD5Generator.bytes2String(devMd5);
            } else if (action.equals("onFindNewDevice")) {
                // Relies on strMd5 having been set by an earlier "getMD5CallBack" broadcast.
                if (hasFound) {
                    return;
                }
                for (DevInfo info : GlobalVariable.mDeviceHandle.getDiscoverDevList()) {
                    // On the first match, the device is added and bound, and discovery stops;
                    // break skips the remaining entries.
                    if (strMd5.equals(MD5Generator.bytes2String(info.getDevMd5()))) {
                        hasFound = true;
                        Log.e("DevBleConfigFrg", "bind");
                        GlobalVariable.mDeviceHandle.addDev(info.getDevId());
                        BindDevInfo bindDevInfo = new BindDevInfo(info.getDevId(), BindDevAction.BIND);
                        GlobalVariable.mDeviceHandle.bindDevAction(bindDevInfo);
                        GlobalVariable.mDeviceHandle.stopDiscoverDevice();
                        break;
                    }
                }
            }
        }
    };

    @SuppressWarnings("deprecation")
    @Override
    public void onDestroy() {
        // Unregister before clearing context, because the receiver and the timeout runnable use
        // it.
        context.unregisterReceiver(mBroadcastReceiver);
        context = null;
        super.onDestroy();
    }
}
