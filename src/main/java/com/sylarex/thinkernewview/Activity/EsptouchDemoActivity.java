/*
 * Sends the phone's current Wi-Fi credentials to a device and then binds that device. The confirm
 * button passes the network's SSID, BSSID and the typed password to EsptouchTask on a background
 * thread, and a successful result gives the device's IP, to which a discover message is sent. The
 * onThinkerAirKissConfigDone broadcast then starts a bind request, and onBindDevActionResponse
 * reports its outcome: success uploads a change notice and returns result 101, while a bind error
 * or time-out hands over to BindUserAty. One Handler carries the config time-out, the delayed bind
 * step and the bind time-out, and all of them are cleared in onDestroy.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.mythinker.MD5Generator;
import com.sylarex.thinkernewview.Interface.IEsptouchResult;
import com.sylarex.thinkernewview.Interface.IEsptouchTask;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.custom.SimpleHUD;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.DevChangeUpLoadUtil;
import com.sylarex.thinkernewview.util.EspWifiAdminSimple;
import com.sylarex.thinkernewview.util.EsptouchTask;
import com.sylarex.thinkernewview.util.NetWortUtil;
import com.gl.BindDevAction;
import com.gl.BindDevInfo;
import com.gl.DevInfo;

import java.util.List;

public class EsptouchDemoActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set on the first config-done broadcast, so repeated broadcasts do not start a second bind.
     */
    private boolean isBinding;
    private EspWifiAdminSimple mWifiAdmin;
    private Button mBtnConfirm;

    private EditText mEdtApPassword;
    private Handler handler = new Handler();
    private EditText mTvApSsid;
    /**
     * Dotted IPv4 address of the configured device, built in onPostExecute and matched against the
     * device list in notificationPhp; it stays null until a successful result arrives.
     */
    private String socketConfigIp;
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("onThinkerAirKissConfigDone")) {
                // The device has answered, so the config time-out must not fire and show the
                // failure dialog.
                handler.removeCallbacks(timeout);
                if (isBinding) {
                    return;
                }
                isBinding = true;
                configDevId = intent.getIntExtra("devId", 0);
                // Waits 3000 ms before binding, then allows another 3000 ms for the bind reply
                // before bindTimeout hands over to BindUserAty.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SimpleHUD.dismiss();
                        // The id is cast to byte and keeps only its low 8 bits, so 300 would
                        // become 44 and 200 would become -56.
                        BindDevInfo info = new BindDevInfo((byte) configDevId, BindDevAction.BIND);
                        GlobalVariable.mDeviceHandle.bindDevAction(info);
                        SimpleHUD.showLoadingMessage(EsptouchDemoActivity.this.context, getResources().getString(R.string.text_config_bind_tip), true);
                        handler.postDelayed(bindTimeout, 3000);
                    }
                }, 3000);
            } else if (action.equals("onBindDevActionResponse")) {
                SimpleHUD.dismiss();
                handler.removeCallbacks(bindTimeout);
                // Only BIND responses are acted on; any other bind action has just dismissed the
                // HUD and cancelled the bind time-out.
                switch (GlobalVariable.deviceData.bindAction) {
                    case BIND:
                        switch (GlobalVariable.deviceData.bindDevState) {
                            case BIND_DEV_STATE_ERR:
                                Log.e("EsptouchDemoActivity", "BIND_DEV_STATE_ERR:");
                                startBindActivity();
                                break;
                            default:
                                // Any state other than BIND_DEV_STATE_ERR counts as bound: the
                                // change is uploaded and result 101 goes back to the caller.
                                notificationPhp(true);
                                EsptouchDemoActivity.this.context.setResult(101);
                                EsptouchDemoActivity.this.finish();
                                break;
                        }
                        break;
                    default:
                        break;
                }
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                Parcelable parcelableExtra = intent
                        .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (null != parcelableExtra) {
                    NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                    NetworkInfo.State state = networkInfo.getState();
                    boolean isConnected = state == NetworkInfo.State.CONNECTED;
                    if (isConnected) {
                        String ssid = mWifiAdmin.getWifiConnectedSsid();
                        if (TextUtils.isEmpty(ssid)) {
                            mTvApSsid.setText("");
                            mBtnConfirm.setEnabled(false);
                        } else {
                            mTvApSsid.setText(ssid);
                            mBtnConfirm.setEnabled(true);
                        }
                    }
                }
            }
        }
    };

    /**
     * Set to this in onCreate; used as the Context for dialogs and the HUD, and for the
     * isFinishing checks.
     */
    private AppCompatActivity context;
    /**
     * Set by the config time-out, so a failed result that arrives later shows no second failure
     * dialog.
     */
    private boolean isTimeOut;
    private ViewBar viewbar;
    private int configDevId;
    private Runnable bindTimeout = new Runnable() {

        @Override
        public void run() {
            SimpleHUD.dismiss();
            startBindActivity();
        }
    };
    /**
     * Fires unless a config-done broadcast or a failed result cancels it first; the isFinishing
     * check keeps the dialog from opening on a closing activity.
     */
    private Runnable timeout = new Runnable() {
        @Override
        public void run() {
            isTimeOut = true;
            if (!context.isFinishing()) {
                SimpleHUD.dismiss();
                showFialDialog();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.esptouch_main_activity);
        context = this;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("onThinkerAirKissConfigDone");
        intentFilter.addAction("onBindDevActionResponse");
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(mBroadcastReceiver, intentFilter);
        mWifiAdmin = new EspWifiAdminSimple(this);
        mTvApSsid = findViewById(R.id.current_net);
        mEdtApPassword = findViewById(R.id.pwd);
        mBtnConfirm = findViewById(R.id.confirm);
        viewbar = findViewById(R.id.viewbar);
        mBtnConfirm.setOnClickListener(this);
        viewbar.setTitleText(R.string.text_smart_config);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String ssid = mWifiAdmin.getWifiConnectedSsid();
        // Confirm is enabled only while an SSID is known, since the task is built from it.
        if (TextUtils.isEmpty(ssid)) {
            mTvApSsid.setText("");
            mBtnConfirm.setEnabled(false);
        } else {
            mTvApSsid.setText(ssid);
            mBtnConfirm.setEnabled(true);
        }
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        // A 5 GHz connection brings up a prompt to change networks; cancelling that prompt closes
        // this screen.
        if (NetWortUtil.isWifi5G(wifiManager)) {
            showdialog();
        }
    }

    private void notificationPhp(boolean isSuc) {
        Log.e("EsptouchDemoActivity","socketConfigIp:"+socketConfigIp);
        // Looks for the device whose IP string equals socketConfigIp, and does nothing if none
        // matches. On success that device's MD5 bytes, turned into a string, are uploaded; on
        // failure the device becomes mDeviceHost for the bind screen.
        for (DevInfo devInfo : GlobalVariable.mDeviceHandle.getBindAndTempDevList()) {
            if(!devInfo.getDevIp().equals(socketConfigIp)) {
                continue;
            }
            if(isSuc) {
                new DevChangeUpLoadUtil(MD5Generator.bytes2String(devInfo.mDevMd5)).execute("");
            }else {
                GlobalVariable.mDeviceHost = devInfo;
            }
            break;
        }
    }

    private void startBindActivity() {
        // Sets mDeviceHost to the configured device before BindUserAty starts, and result 101 is
        // returned here just as on success.
        notificationPhp(false);
        Intent intent = new Intent(context, BindUserAty.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("SEARCH", true);
        bundle.putInt("id", configDevId);
        bundle.putString("name", getString(R.string.text_bing_dev));
        intent.putExtras(bundle);
        startActivity(intent);
        setResult(101);
        finish();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();

        if (i == R.id.confirm) {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
            if (NetWortUtil.isWifi5G(wifiManager)) {
                showdialog();
                return;
            }
            // Cleared for each new attempt, so a time-out from an earlier attempt does not block
            // this attempt's failure dialog.
            isTimeOut = false;
            String apSsid = mTvApSsid.getText().toString();
            Log.e("EspActivity", " apSsid:" + apSsid);
            String apPassword = mEdtApPassword.getText().toString();
            String apBssid = mWifiAdmin.getWifiConnectedBssid();
            Log.e("EspActivity", " apSsid:" + apSsid + " apBssid:" + apBssid);
            // doInBackground reads positions 0, 1, 2 and 4 of these arguments, and the last one,
            // "1", asks the task for a single result.
            new EsptouchAsyncTask3().execute(apSsid, apBssid, apPassword, "NO", "1");
            SimpleHUD.showLoadingMessage(context, getResources().getString(R.string.text_requesting), true, false);
            // 15 * 10000 gives 150000 ms, so the failure dialog appears after 150 seconds without
            // an answer.
            handler.postDelayed(timeout, 15 * 10000);
        }
    }

    private void showdialog() {
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(context);
        builder.setTitle(getResources().getString(R.string.warm_prompt)).setMessage(R.string.text_wifi_tip);
        builder.setPositiveButton(getResources().getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent i = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        startActivity(i);
                    }
                });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.create(DialogType.Common).show();
    }

    private void showFialDialog() {
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(context);
        builder.setTitle(getResources().getString(R.string.warm_prompt)).setMessage(R.string.text_socket_config_fial_guide);
        builder.setPositiveButton(getResources().getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
			            finish();
                    }
                });
        builder.create(DialogType.Common).show();
    }


    @Override
    protected void onDestroy() {
        // Drops the pending time-outs and the delayed bind step, so none of them runs against a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * Runs the blocking EsptouchTask off the main thread, then turns its results into
     * socketConfigIp and a discover message on the main thread.
     */
    private class EsptouchAsyncTask3 extends AsyncTask<String, Void, List<IEsptouchResult>> {

        private IEsptouchTask mEsptouchTask;
        private final Object mLock = new Object();
        private int intIp = 0;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected List<IEsptouchResult> doInBackground(String... params) {
            int taskResultCount;
            synchronized (mLock) {
                String apSsid = params[0];
                String apBssid = params[1];
                String apPassword = params[2];
                taskResultCount = Integer.parseInt(params[4]);
                Log.e("thinkersocketconfig", " apSsid:" + apSsid + " apBssid:" + apBssid);
                mEsptouchTask = new EsptouchTask(apSsid, apBssid, apPassword, null, context);

            }
            List<IEsptouchResult> resultList = mEsptouchTask.executeForResults(taskResultCount);
            return resultList;
        }

        @Override
        protected void onPostExecute(List<IEsptouchResult> result) {
            // Only the first result decides between cancelled, success and failure; a cancelled
            // result does nothing and leaves the time-out pending.
            final IEsptouchResult firstResult = result.get(0);
            if (!firstResult.isCancelled()) {
                Log.e("EsptouchDemoActivity", " success:" + firstResult.isSuc());
                if (firstResult.isSuc()) {
                    int count = 0;
                    // Each pass overwrites intIp, so the address kept is that of the last result
                    // read, at most the fifth.
                    for (IEsptouchResult resultInList : result) {
                        count++;

                        // pack the address bytes with the first octet in the lowest byte
                        byte[] addressBytes = resultInList.getInetAddress().getAddress();
                        intIp = (addressBytes[0] & 0xFF)
                                | (addressBytes[1] & 0xFF) << 8
                                | (addressBytes[2] & 0xFF) << 16
                                | (addressBytes[3] & 0xFF) << 24;

                        if (count >= 5) {
                            break;
                        }
                    }
                    final int ip = intIp;
                    int ipInt0 = (ip) & 0xff;
                    int ipInt1 = (ip >> 8) & 0xff;
                    int ipInt2 = (ip >> 16) & 0xff;
                    int ipInt3 = (ip >> 24) & 0xff;
                    socketConfigIp = ipInt0 + "." + ipInt1 + "." + ipInt2 + "." + ipInt3;
                    // This path does not cancel the config time-out; only the config-done
                    // broadcast does.
                    GlobalVariable.mDeviceHandle.glSentDiscoverToIp(ip);
                } else if (!context.isFinishing() && !isTimeOut) {
                    handler.removeCallbacks(timeout);
                    SimpleHUD.dismiss();
                    showFialDialog();
                }
            }
        }
    }
}
