/*
 * Shows and changes a device's Wi-Fi settings through commands sent with
 * GlobalVariable.mThinkerHandle.thinkerSetRouterInfo, each a JSON object wrapped as a quoted,
 * escaped string. Replies arrive as "onThinkerSetRouterInfoResponse" broadcasts, and
 * mBroadcastReceiver reads them from GlobalVariable.mDeviceData to update the checkbox, the
 * settings panel and the confirm button. On start the activity asks for the current settings. The
 * checkbox sends enable or disable commands, and the confirm button checks the form and sends a
 * new SSID and key. A single dialog reference, a Handler and two Runnables show and dismiss the
 * waiting and error dialogs.
 */
package com.sylarex.thinkernewview.Activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CustomDialog;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.custom.ViewBar.LeftListener;
import com.sylarex.thinkernewview.data.GlobalVariable;

import org.json.JSONException;
import org.json.JSONObject;

public class WiFiManagerAty extends AppCompatActivity {

    private ViewBar topbar;
    private CheckBox wifiAbleBox;
    private LinearLayout wifiSetting;
    private EditText ssidEt, key1Et, key2Et;
    private Button confrimBtn;
    /**
     * Set to true once a SettingWifi command has been sent; tipTask then finishes the activity
     * when it runs, and clears the flag first.
     */
    private boolean isFinish;
    /**
     * The one dialog on screen; each show method dismisses the previous one before replacing this
     * reference.
     */
    private Dialog waiting;
    private final int TIP_TIMEOUT = 1000;
    /**
     * Milliseconds an error dialog stays up before tipTask dismisses it, so 1600 ms for every form
     * error.
     */
    private final int TIP_TIMEOUT2 = 1600;
    private final int WAIT_TIMEOUT = 9000;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops replies from reaching mBroadcastReceiver after its views are gone; it pairs with
        // the registration in onCreate.
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_manager);
        // When the main screen is not open or the service is null, the app relaunches from its
        // launch intent in a new task and ends this process, so no command is sent with null
        // globals.
        if (!MainActivity.mainIsOpen || GlobalVariable.mSmartService == null) {
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            WiFiManagerAty.this.finish();
            Process.killProcess(Process.myPid());
            System.exit(0);
        } else {
            // Asks the device for its current settings; mBroadcastReceiver handles the
            // GetWifiSetting reply and fills the form.
            GlobalVariable.mThinkerHandle.thinkerSetRouterInfo(GlobalVariable.mDeviceHost.getDevId(),
                    "\"{\\\"action\\\":\\\"GetWifiSetting\\\"}\"");
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("onThinkerSetRouterInfoResponse");
            registerReceiver(mBroadcastReceiver, intentFilter);
            wifiAbleBox = (CheckBox) findViewById(R.id.item_wifi_disable);
            wifiSetting = (LinearLayout) findViewById(R.id.wifiSetting);
            confrimBtn = (Button) findViewById(R.id.confrimBtn);
            ssidEt = (EditText) findViewById(R.id.item_et_ssid);
            key1Et = (EditText) findViewById(R.id.item_et_password);
            key2Et = (EditText) findViewById(R.id.item_et_confirm);
            isFinish = false;
            // ===================TopBar
            topbar = (ViewBar) findViewById(R.id.topbar);
            topbar.setLeftClick(new LeftListener() {

                @Override
                public void leftClick() {
                    WiFiManagerAty.this.finish();
                }
            });
            wifiAbleBox.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
            wifiAbleBox.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    String cmd;
                    // A CheckBox has already toggled when onClick runs, so isChecked gives the new
                    // state. The panel and button change only when the device's EnableWifi or
                    // DisableWifi reply arrives.
                    if (wifiAbleBox.isChecked()) {
                        cmd = "\"{\\\"action\\\":\\\"EnableWifi\\\"}\"";
                    } else {
                        cmd = "\"{\\\"action\\\":\\\"DisableWifi\\\"}\"";
                    }
                    Log.i("test", "wifiAbleBox.isChecked() = " + wifiAbleBox.isChecked());
                    GlobalVariable.mThinkerHandle.thinkerSetRouterInfo(GlobalVariable.mDeviceHost.getDevId(), cmd);
                }
            });
            confrimBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String ssid = ssidEt.getText().toString();
                    String key1 = key1Et.getText().toString();
                    String key2 = key2Et.getText().toString();
                    // The checks run in order and stop at the first failure. For example, "abc"
                    // typed twice passes the match check but fails the length check, and an empty
                    // SSID is reported only when the keys are valid.
                    if (!key1.equals(key2)) {
                        showFailureDialog(getResources().getString(R.string.text_wifi_passwd_notsame), TIP_TIMEOUT2);
                        return;
                    }
                    if (key1.length() < 8 || key2.length() < 8) {
                        showFailureDialog(getResources().getString(R.string.text_wifi_passwd_tooshort), TIP_TIMEOUT2);
                        return;
                    }
                    if (ssid.equals("")) {
                        showFailureDialog(getResources().getString(R.string.text_wifi_ssid_blank), TIP_TIMEOUT2);
                        return;
                    }
                    // The cancelable waiting dialog stays up until a SettingWifi reply with result
                    // 1 posts task, or until the user cancels it.
                    showWaitingDialog(getResources().getString(R.string.text_change_setting), true, WAIT_TIMEOUT);
                    // The outer quotes and the escaped inner quotes make the command a quoted
                    // string holding JSON; for example, ssid "home" becomes
                    // "{\"action\":\"SettingWifi\",\"ssid\":\"home\",\"key\":\"...\"}".
                    String cmd = "\"{\\\"action\\\":\\\"SettingWifi\\\",\\\"ssid\\\":\\\"" + escapeValue(ssid) + "\\\",\\\"key\\\":\\\""
                            + escapeValue(key1) + "\\\"}\"";
                    GlobalVariable.mThinkerHandle.thinkerSetRouterInfo(GlobalVariable.mDeviceHost.getDevId(), cmd);
                    isFinish = true;
                }
            });
        }
    }

    /**
     * Escapes backslashes and quotes of a value for the inner JSON text and again for the quoted
     * outer string, so other characters are sent as typed.
     */
    private static String escapeValue(String s) {
        // Escapes twice, once for the inner JSON and once for the outer quoted string. For
        // example, a"b becomes a\"b and then a\\\"b, and a\b becomes a\\b and then a\\\\b.
        String inner = s.replace("\\", "\\\\").replace("\"", "\\\"");
        return inner.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * Dismisses any earlier dialog first so only one dialog is on screen.
     */
    private void showWaitingDialog(String msg, boolean cancelable, int delay) {
        hideWaitingDialog();
        waiting = CustomDialog.createLoadingDialog(this, msg, true, false, cancelable);
        waiting.show();
    }

    private void showFailureDialog(String errorMsg, int delay) {
        hideWaitingDialog();
        // Removes a pending dismiss so it cannot close the new error dialog early; the error
        // dialog cannot be cancelled and stays until tipTask runs after the delay.
        handler.removeCallbacks(task);
        waiting = CustomDialog.createLoadingDialog(this, errorMsg, true, false, false);
        waiting.show();
        handler.postDelayed(tipTask, delay);
    }

    /**
     * Dismisses the error dialog, and finishes the activity if a SettingWifi command has been sent
     * since the flag was last cleared.
     */
    private Runnable tipTask = new Runnable() {

        @Override
        public void run() {
            hideWaitingDialog();
            if (isFinish) {
                isFinish = false;
                finish();
            }
        }
    };

    private void hideWaitingDialog() {
        if (waiting != null) {
            waiting.dismiss();
        }
    }

    /**
     * Created with the activity, so it posts to the thread the activity is built on.
     */
    private Handler handler = new Handler();

    /**
     * Only dismisses the dialog; it is posted when a setting succeeds and removed before an error
     * dialog is shown.
     */
    private Runnable task = new Runnable() {

        @Override
        public void run() {
            hideWaitingDialog();
        }
    };

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("onThinkerSetRouterInfoResponse")) {
                // Handles only replies whose stored call id matches the current device's id;
                // replies for other devices are ignored.
                if (GlobalVariable.mDeviceData.callId == GlobalVariable.mDeviceHost.getDevId()) {
                    try {
                        String routerInfo = GlobalVariable.mDeviceData.routerInfo;
                        JSONObject routerInfoJson = new JSONObject(routerInfo);
                        String action = routerInfoJson.getString("action");
                        if (action.equals("GetWifiSetting")) {
                            String disable = routerInfoJson.getString("disabled");
                            String ssid = routerInfoJson.getString("ssid");
                            ssidEt.setText(ssid);
                            // "1" means Wi-Fi is off, which hides the panel and confirm button;
                            // any other value shows them. The SSID field is filled in both cases.
                            if (disable.equals("1")) {
                                wifiAbleBox.setChecked(false);
                                wifiSetting.setVisibility(View.GONE);
                                confrimBtn.setVisibility(View.GONE);
                            } else {
                                wifiSetting.setVisibility(View.VISIBLE);
                                confrimBtn.setVisibility(View.VISIBLE);
                                wifiAbleBox.setChecked(true);
                            }
                        } else if (action.equals("SettingWifi")) {
                            int result = routerInfoJson.getInt("result");
                            // On failure the waiting dialog stays open, so the user can retry
                            // after cancelling it.
                            if (result == 1) {
                                Toast.makeText(WiFiManagerAty.this, R.string.text_config_success, Toast.LENGTH_SHORT).show();
                                handler.post(task);
                                finish();
                            } else {
                                Toast.makeText(WiFiManagerAty.this, R.string.text_config_fail, Toast.LENGTH_SHORT).show();
                            }
                        } else if (action.equals("DisableWifi")) {
                            wifiAbleBox.setChecked(false);
                            wifiSetting.setVisibility(View.GONE);
                            confrimBtn.setVisibility(View.GONE);
                        } else if (action.equals("EnableWifi")) {
                            wifiSetting.setVisibility(View.VISIBLE);
                            confrimBtn.setVisibility(View.VISIBLE);
                            wifiAbleBox.setChecked(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };
}
