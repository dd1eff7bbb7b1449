/*
 * Runs a six-step network test on the current device and turns the results into a log that can be
 * uploaded. Pressing start sends step 1 to the device handle. Each device response arrives as a
 * broadcast, is shown in its result view, recorded as a text row and followed by a request for the
 * next step, while a pending timeout runnable covers any step that does not answer. After step 6 a
 * dialog reports overall success or failure; confirming the failure dialog, or pressing the upload
 * button, writes the rows to a file on a background thread, and the main-thread handler then
 * starts the upload. mOperate, textsuccess, resultlist and the file path fields are the state
 * these paths share.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.mythinker.MD5Generator;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.custom.SimpleHUD;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.FileUtils;
import com.sylarex.thinkernewview.util.UploadLogUtilsAsync;
import com.gl.DevConnectState;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NetWorkTestAty extends AppCompatActivity implements View.OnClickListener {

    private TextView currentVersion, serverVersion, mainVersion, subVersion;
    private TextView internetRe, dnsRe, configRe, connectRe, fireCheckRe, downLoadRe;
    private TextView configIp, connectIp;
    private Button updataBtn;
    /**
     * Step number now waiting for a device reply, from 1 to 6; the timeout runnable uses it to
     * record the row for the step that did not answer and to request the next one.
     */
    private byte mOperate;
    /**
     * Scratch buffer for one result row; setResultList replaces it on each call.
     */
    private StringBuffer buffer;
    private CustomAlertDialog.Builder customBuilder;
    private CustomAlertDialog dialog;
    /**
     * Stays true for a run until a failure response arrives, and decides between the success and
     * failure dialogs after step 6.
     */
    private boolean textsuccess = true;
    /**
     * Text rows written to the log file in order, one string per row; initView adds the device
     * header row first and setResultList adds one row for each answered or timed-out step.
     */
    private ArrayList<String> resultlist = new ArrayList<>();
    /**
     * Set by writeFileAndUpload and read again by upLoadLog, so a retried upload sends the same
     * file.
     */
    private String filePath, fileName;
    /**
     * True after a failed upload, so the upload button retries the upload of the existing file
     * instead of writing a new one.
     */
    private boolean hasNoUpload;

    /**
     * Only what == 0, which is sent once every result line has been written, starts the upload.
     * The 1 sent when a write fails shows the upload failure dialog. The handler is created
     * with the activity, so it runs on the main thread and may touch views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                upLoadLog();
            } else if (msg.what == 1) {
                showdialog(R.string.text_upload_fail, R.string.cancel, R.string.confirm, 6);
            }
        }
    };

    /**
     * Fires when the current step gets no response in time. It records a timeout row for mOperate,
     * then either moves to the next step with a fresh 10 second timer or, after step 6, ends the
     * run and offers the failure dialog. For example, a silent step 3 yields a step 3 timeout row,
     * mOperate 4 and a new request for step 4.
     */
    private Runnable timeOut = new Runnable() {
        @Override
        public void run() {
            setResultList(mOperate, false, 0, true);
            if (mOperate != 6) {
                mOperate++;
                GlobalVariable.mDeviceHandle.deviceNetworkTest(GlobalVariable.mDeviceHost.getDevId(), mOperate);
                handler.postDelayed(timeOut, 10000);
            } else {
                SimpleHUD.dismiss();
                updataBtn.setClickable(true);
                updataBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_button_selector));
                showdialog(R.string.text_test_fail_result, R.string.cancel, R.string.confirm, 4);
            }
        }
    };

    /**
     * Uploads the file named by filePath and fileName. The listener is set before execute so the
     * result has somewhere to go; the loading HUD and a 4 second timer follow, and the listener
     * cancels that timer once a result comes back.
     */
    private void upLoadLog() {
        Log.e("NetWorkTestAty", "fileName：" + fileName);
        UploadLogUtilsAsync up = new UploadLogUtilsAsync(NetWorkTestAty.this, filePath, fileName);
        up.setListiner(new UploadLogUtilsAsync.UpLoadListiner() {
            @Override
            public void onUpLoadRe(int result) {
                handler.removeCallbacks(upLoadTimeOut);
                SimpleHUD.dismiss();
                if (result == 0) {
                    hasNoUpload = false;
                    showdialog(R.string.text_upload_success, R.string.cancel, R.string.confirm, 5);
                    // A successful upload disables the button so the same log is not sent again
                    // until a later run ends and enables it.
                    updataBtn.setClickable(false);
                    updataBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_button_unclick));
                } else {
                    // Lets the next press of the upload button retry only the upload, skipping the
                    // file write.
                    hasNoUpload = true;
                    showdialog(R.string.text_upload_fail, R.string.cancel, R.string.confirm, 6);
                }

            }
        });
        up.execute("");
        SimpleHUD.showLoadingMessage(NetWorkTestAty.this, getString(R.string.text_up_loading), false);
        handler.postDelayed(upLoadTimeOut, 4000);
    }

    /**
     * Shows a timeout message if the uploader has not answered within 4 seconds; it does not
     * cancel the upload, and a later result still runs the listener.
     */
    private Runnable upLoadTimeOut = new Runnable() {
        @Override
        public void run() {
            SimpleHUD.showErrorMessage(NetWorkTestAty.this, getString(R.string.text_request_time_out), false);
        }
    };

    /**
     * Receives one broadcast per device test step. The extras carry the step number in action, an
     * IPv4 address packed into an int, three bytes each of the current and server firmware
     * versions, and two download flags; which of them are used depends on the step.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("onDeviceNetworkTestResponse")) {
                // Cancels the timer of the step that just answered, so it cannot record a timeout
                // row or send a second request for the next step.
                handler.removeCallbacks(timeOut);
                Bundle bundle = intent.getExtras();
                byte action = bundle.getByte("action");
                int ip = bundle.getInt("IP");
                byte curVer_1 = bundle.getByte("curVer1");
                byte curVer_2 = bundle.getByte("curVer2");
                byte curVer_3 = bundle.getByte("curVer3");
                byte serverVer_1 = bundle.getByte("serverVer1");
                byte serverVer_2 = bundle.getByte("serverVer2");
                byte serverVer_3 = bundle.getByte("serverVer3");
                boolean isSuccess = bundle.getBoolean("isSuccess");
                boolean downLoadAppOk = bundle.getBoolean("downloadAppOk");
                boolean downloadMcuOk = bundle.getBoolean("downloadMcuOk");
                // On success each of steps 1 to 5 updates its view, advances mOperate, arms a 10
                // second timer and requests the next step.
                if (isSuccess) {
                    switch (action) {
                        case 1:
                            internetRe.setText(R.string.text_test_success);
                            internetRe.setTextColor(getResources().getColor(R.color.safe_level_color));
                            mOperate = 2;
                            handler.postDelayed(timeOut, 10000);
                            GlobalVariable.mDeviceHandle.deviceNetworkTest(GlobalVariable.mDeviceHost.getDevId(),
                                    (byte) 2);
                            break;
                        case 2:
                            dnsRe.setText(R.string.text_test_success);
                            dnsRe.setTextColor(getResources().getColor(R.color.safe_level_color));
                            mOperate = 3;
                            handler.postDelayed(timeOut, 10000);
                            GlobalVariable.mDeviceHandle.deviceNetworkTest(GlobalVariable.mDeviceHost.getDevId(),
                                    (byte) 3);
                            break;
                        case 3:
                            configRe.setText(R.string.text_test_success);
                            showIp(configIp, ip);
                            configRe.setTextColor(getResources().getColor(R.color.safe_level_color));
                            mOperate = 4;
                            handler.postDelayed(timeOut, 10000);
                            GlobalVariable.mDeviceHandle.deviceNetworkTest(GlobalVariable.mDeviceHost.getDevId(),
                                    (byte) 4);
                            break;
                        case 4:
                            connectRe.setText(R.string.text_test_success);
                            showIp(connectIp, ip);
                            buffer = new StringBuffer();
                            connectRe.setTextColor(getResources().getColor(R.color.safe_level_color));
                            mOperate = 5;
                            handler.postDelayed(timeOut, 10000);
                            GlobalVariable.mDeviceHandle.deviceNetworkTest(GlobalVariable.mDeviceHost.getDevId(), (byte) 5);
                            break;
                        case 5:
                            fireCheckRe.setText(R.string.text_test_success);
                            // Versions are shown as dotted bytes, so bytes 1, 2 and 3 give
                            // "1.2.3".
                            currentVersion.setText(curVer_1 + "." + curVer_2 + "." + curVer_3);
                            serverVersion.setText(serverVer_1 + "." + serverVer_2 + "." + serverVer_3);
                            fireCheckRe.setTextColor(getResources().getColor(R.color.safe_level_color));
                            mOperate = 6;
                            handler.postDelayed(timeOut, 10000);
                            GlobalVariable.mDeviceHandle.deviceNetworkTest(GlobalVariable.mDeviceHost.getDevId(), (byte) 6);
                            break;
                        // Step 6 is the last and sends no further request; mainVersion and
                        // subVersion show the two download flags as text that setResultList later
                        // copies into the row.
                        case 6:
                            SimpleHUD.dismiss();
                            downLoadRe.setText(R.string.text_test_success);
                            if (downLoadAppOk) {
                                mainVersion.setText("OK");
                            } else {
                                mainVersion.setText("Fial");
                            }
                            if (downloadMcuOk) {
                                subVersion.setText("OK");
                            } else {
                                subVersion.setText("Fial");
                            }
                            downLoadRe.setTextColor(getResources().getColor(R.color.safe_level_color));
                            break;

                        default:
                            break;
                    }
                } else {
                    // Any failed step marks the whole run as failed. The flag is reset when a new
                    // run starts.
                    textsuccess = false;
                    // A failure at steps 2 to 5 still moves on to the next step, so one bad step
                    // does not hide the results of later ones.
                    switch (action) {
                        // A failed step 1 ends the run at once: it re-enables the upload button
                        // and returns before a row is recorded or the final outcome dialog is
                        // shown.
                        case 1:
                            SimpleHUD.dismiss();
                            internetRe.setText(R.string.text_test_fail);
                            internetRe.setTextColor(getResources().getColor(R.color.danger_level_color));
                            updataBtn.setClickable(true);
                            updataBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_button_selector));
                            showdialog(R.string.text_no_network, R.string.cancel, R.string.confirm, 7);
                            return;
                        case 2:
                            dnsRe.setText(R.string.text_test_fail);
                            dnsRe.setTextColor(getResources().getColor(R.color.danger_level_color));
                            mOperate = 3;
                            handler.postDelayed(timeOut, 10000);
                            GlobalVariable.mDeviceHandle.deviceNetworkTest(GlobalVariable.mDeviceHost.getDevId(), (byte) 3);
                            break;
                        case 3:
                            configRe.setText(R.string.text_test_fail);
                            showIp(configIp, ip);
                            configRe.setTextColor(getResources().getColor(R.color.danger_level_color));
                            mOperate = 4;
                            handler.postDelayed(timeOut, 10000);
                            GlobalVariable.mDeviceHandle.deviceNetworkTest(GlobalVariable.mDeviceHost.getDevId(), (byte) 4);
                            break;
                        case 4:
                            connectRe.setText(R.string.text_test_fail);
                            showIp(connectIp, ip);
                            connectRe.setTextColor(getResources().getColor(R.color.danger_level_color));
                            mOperate = 5;
                            handler.postDelayed(timeOut, 10000);
                            GlobalVariable.mDeviceHandle.deviceNetworkTest(GlobalVariable.mDeviceHost.getDevId(), (byte) 5);
                            break;
                        case 5:
                            fireCheckRe.setText(R.string.text_test_fail);
                            currentVersion.setText(curVer_1 + "." + curVer_2 + "." + curVer_3);
                            serverVersion.setText(serverVer_1 + "." + serverVer_2 + "." + serverVer_3);
                            fireCheckRe.setTextColor(getResources().getColor(R.color.danger_level_color));
                            mOperate = 6;
                            handler.postDelayed(timeOut, 10000);
                            GlobalVariable.mDeviceHandle.deviceNetworkTest(GlobalVariable.mDeviceHost.getDevId(), (byte) 6);
                            break;
                        case 6:
                            SimpleHUD.dismiss();
                            downLoadRe.setText(R.string.text_test_fail);
                            if (downLoadAppOk) {
                                mainVersion.setText("OK");
                            } else {
                                mainVersion.setText("Fial");
                            }
                            if (downloadMcuOk) {
                                subVersion.setText("OK");
                            } else {
                                subVersion.setText("Fial");
                            }
                            downLoadRe.setTextColor(getResources().getColor(R.color.danger_level_color));
                            break;

                        default:
                            break;
                    }
                }
                // Recorded after the switch so that the step 5 and 6 rows can read the version and
                // download texts just set on the views.
                setResultList(action, isSuccess, ip, false);
                // Only step 6 opens the outcome dialog; the failure one, type 4, offers to write
                // and upload the log.
                if (action == 6) {
                    if (textsuccess) {
                        showdialog(R.string.text_test_success_result, R.string.cancel, R.string.confirm, 3);
                    } else {
                        textsuccess = true;
                        showdialog(R.string.text_test_fail_result, R.string.cancel, R.string.confirm, 4);
                    }
                    updataBtn.setClickable(true);
                    updataBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_button_selector));
                }
            }
        }
    };

    // Shows only the last two octets; the first two are masked
    private void showIp(TextView configIp, int ip) {
        StringBuffer sb = new StringBuffer();
        // c and d are bits 8 to 15 and 0 to 7, so 0xC0A80105 is shown as X.X.1.5.
        int c = (ip >> 8) & 0xFF;
        int d = ip & 0xFF;
        configIp.setText(sb.append("X").append(".").append("X").append(".").append(c).append(".").append(d).toString());
    }

    private String getStringIp(int ip) {
        StringBuffer sb = new StringBuffer();
        int a = (ip >> 24) & 0xFF;
        int b = (ip >> 16) & 0xFF;
        int c = (ip >> 8) & 0xFF;
        int d = ip & 0xFF;
        sb.append(a).append(".").append(b).append(".").append(c).append(".").append(d);
        return sb.toString();
    }

    /**
     * Appends one log row for a step. isOut takes priority over isSuccess, choosing the timeout
     * wording and "--" for values the device never sent; otherwise the row carries the success or
     * failure wording. Rows for steps 1 to 5 end in two newlines to leave a blank line, while the
     * step 6 row, the last of a run, has none. Any other operate adds nothing.
     */
    private void setResultList(int operate, boolean isSuccess, int ip, boolean isOut) {
        buffer = new StringBuffer();
        switch (operate) {
            case 1:
                if (isOut) {
                    buffer.append("互联网连接测试       ").append("测试结果:").append("超时").append("\n").append("\n");
                } else if (isSuccess) {
                    buffer.append("互联网连接测试       ").append("测试结果:").append("成功").append("\n").append("\n");
                } else {
                    buffer.append("互联网连接测试       ").append("测试结果:").append("失败").append("\n").append("\n");
                }
                resultlist.add(buffer.toString());
                break;
            case 2:
                if (isOut) {
                    buffer.append("服务器域名解析测试       ").append("测试结果:").append("超时").append("\n").append("\n");
                } else if (isSuccess) {
                    buffer.append("服务器域名解析测试       ").append("测试结果:").append("成功").append("\n").append("\n");
                } else {
                    buffer.append("服务器域名解析测试       ").append("测试结果:").append("失败").append("\n").append("\n");
                }
                resultlist.add(buffer.toString());
                break;
            case 3:
                if (isOut) {
                    buffer.append("服务器配置文件测试      ").append("IP:").append("--").append("  测试结果:").append("超时").append("\n").append("\n");
                } else if (isSuccess) {
                    buffer.append("服务器配置文件测试      ").append("IP:").append(getStringIp(ip)).append("  测试结果:").append("成功").append("\n").append("\n");
                } else {
                    buffer.append("服务器配置文件测试      ").append("IP:").append(getStringIp(ip)).append("  测试结果:").append("失败").append("\n").append("\n");
                }
                resultlist.add(buffer.toString());
                break;
            case 4:
                if (isOut) {
                    buffer.append("服务器通讯测试      ").append("IP:").append("--").append("  测试结果:").append("超时").append("\n").append("\n");
                } else if (isSuccess) {
                    buffer.append("服务器通讯测试      ").append("IP:").append(getStringIp(ip)).append("  测试结果:").append("成功").append("\n").append("\n");
                } else {
                    buffer.append("服务器通讯测试      ").append("IP:").append(getStringIp(ip)).append("  测试结果:").append("失败").append("\n").append("\n");
                }
                resultlist.add(buffer.toString());
                break;
            case 5:
                if (isOut) {
                    buffer.append("固件版本查      ").append("当前固件版本:").append("--").append("  服务器固件版本:").append("--").append("  测试结果:").append("超时").append("\n").append("\n");
                } else if (isSuccess) {
                    // Step 5 rows copy the version texts from the views, so the receiver must set
                    // them before calling this.
                    buffer.append("固件版本查      ").append("当前固件版本:").append(currentVersion.getText()).append("  服务器固件版本:").append(serverVersion.getText()).append("  测试结果:").append("成功").append("\n").append("\n");
                } else {
                    buffer.append("固件版本查      ").append("当前固件版本:").append(currentVersion.getText()).append("  服务器固件版本:").append(serverVersion.getText()).append("  测试结果:").append("失败").append("\n").append("\n");
                }
                resultlist.add(buffer.toString());
                break;
            case 6:
                if (isOut) {
                    buffer.append("固件文件下载      ").append("Main:").append("--").append("  Sub:").append("--").append("  测试结果:").append("超时");
                } else if (isSuccess) {
                    buffer.append("固件文件下载      ").append("Main:").append(mainVersion.getText()).append("  Sub:").append(subVersion.getText()).append("  测试结果:").append("成功");
                } else {
                    buffer.append("固件文件下载     ").append("Main:").append(mainVersion.getText()).append("  Sub:").append(subVersion.getText()).append("  测试结果:").append("失败");
                }
                resultlist.add(buffer.toString());
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, since Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_network_test);
        initView();
    }

    private void initView() {
        GlobalVariable.remoteConnectDevs.clear();
        GlobalVariable.keepAliveDevs.clear();
        IntentFilter filter = new IntentFilter();
        filter.addAction("onDeviceNetworkTestResponse");
        // Registered here and unregistered in onDestroy, so responses reach this activity only
        // while it exists.
        registerReceiver(mBroadcastReceiver, filter);
        // Sub-versions below 0x40 cannot run the test, and the device must be on a local link;
        // both dialogs, types 1 and 2, close the activity when confirmed.
        if (GlobalVariable.mDeviceHost.getDevSubVersion() < 0X40) {
            showdialog(R.string.text_to_low_not_support, R.string.cancel, R.string.confirm, 1);
        } else {
            if (GlobalVariable.mDeviceHost.getDevLinkState() != DevConnectState.DEV_CONNECT_LOCAL) {
                showdialog(R.string.text_need_local_connect, R.string.cancel, R.string.confirm, 2);
            }
        }
        // The upload button stays disabled until a run ends, whether by a response or by
        // a timeout.
        updataBtn = (Button) findViewById(R.id.text_updte_btn);
        updataBtn.setClickable(false);
        updataBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_button_unclick));

        internetRe = (TextView) findViewById(R.id.internet_check_result);
        dnsRe = (TextView) findViewById(R.id.dns_text_result);
        configRe = (TextView) findViewById(R.id.file_config_resut);
        connectRe = (TextView) findViewById(R.id.connect_result);
        fireCheckRe = (TextView) findViewById(R.id.fire_check_result);
        downLoadRe = (TextView) findViewById(R.id.down_load_result);
        configIp = (TextView) findViewById(R.id.text_config_ip);
        connectIp = (TextView) findViewById(R.id.local_connect_ip);
        currentVersion = (TextView) findViewById(R.id.current_version);
        serverVersion = (TextView) findViewById(R.id.server_version);
        mainVersion = (TextView) findViewById(R.id.main_version);
        subVersion = (TextView) findViewById(R.id.sub_version);
        findViewById(R.id.text_start_btn).setOnClickListener(this);
        updataBtn.setOnClickListener(this);
        // Header row that starts every log: phone model, Android release and the stored server IP,
        // with a fixed default when none is saved.
        String phone = "手机: " + android.os.Build.MODEL + " 系统版本 : android " + android.os.Build.VERSION.RELEASE + " serverIP: " +
                GlobalVariable.settings.getString("IP", "203.0.113.1") + "\n" + "\n";
        resultlist.add(phone);
    }

    @Override
    protected void onDestroy() {
        // Stops a pending step timer from sending requests or touching views after the activity is
        // gone.
        handler.removeCallbacks(timeOut);
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * Shows a prompt whose behaviour depends on type: confirming type 1 or 2 closes the activity,
     * confirming type 4 writes and uploads the log, and other types only dismiss. Only type 4 gets
     * a cancel button. The two finishing checks keep the dialog off a window that is closing.
     */
    private void showdialog(int message, int negativeButtonRes, int positiveButtonRes, final int type) {
        if (NetWorkTestAty.this.isFinishing()) {
            return;
        }
        customBuilder = new CustomAlertDialog.Builder(this);
        customBuilder.setTitle(R.string.warm_prompt).setMessage(message);
        customBuilder.setPositiveButton(positiveButtonRes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (type == 1 || type == 2) {
                            finish();
                        } else if (type == 4) {
                            writeFileAndUpload();
                        }
                        dialog.dismiss();
                    }

                });
        if (type == 4) {
            customBuilder.setNegativeButton(negativeButtonRes,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
        dialog = customBuilder.create(DialogType.Common);
        if (!NetWorkTestAty.this.isFinishing()) {
            dialog.show();
        }

    }

    /**
     * Builds a log name from the current user name, the device MD5 as text and a timestamp, then
     * writes the rows off the main thread.
     */
    private void writeFileAndUpload() {
        StringBuffer sb = new StringBuffer();
        // The time pattern uses hyphens, not colons, between hour, minute and second, so the name
        // stays valid on file systems that reject colons.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
        String time = df.format(new Date());
        fileName = sb.append(GlobalVariable.mSmartService.mApi.getCurUsername()).append("_")
                .append(MD5Generator.bytes2String(GlobalVariable.mDeviceHost.getDevMd5()))
                .append("_").append(time).append("_").append("android.log").toString();
        filePath = Environment.getExternalStorageDirectory().getPath() + "/Thinker/NetWordTest/" + fileName;
        new Thread() {
            public void run() {
                boolean createSuccess = true;
                // Each row is passed to FileUtils with the same path; the first failed write stops
                // the loop and sends 1, otherwise 0 follows the last row, and the handler reacts
                // on the main thread.
                for (String content : resultlist) {
                    createSuccess = FileUtils.getFileFromBytes(content, null, filePath);
                    if (!createSuccess) {
                        Message msg = handler.obtainMessage(1);
                        handler.sendMessage(msg);
                        return;
                    }
                }
                Message msg = handler.obtainMessage(0);
                handler.sendMessage(msg);
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_start_btn:
                mOperate = 1;
                textsuccess = true;
                hasNoUpload = false;
                // The first step gets 30 seconds, longer than the 10 seconds given to each later
                // step.
                handler.postDelayed(timeOut, 30000);
                SimpleHUD.showLoadingMessage(NetWorkTestAty.this, getString(R.string.text_testing), true);
                GlobalVariable.mDeviceHandle.deviceNetworkTest(GlobalVariable.mDeviceHost.getDevId(),
                        (byte) 1);
                break;
            case R.id.text_updte_btn:
                // A failed upload reuses the file already written; otherwise a fresh file is built
                // from the current rows.
                if (hasNoUpload) {
                    upLoadLog();
                } else {
                    writeFileAndUpload();
                }
                break;

            default:
                break;
        }
    }
}
