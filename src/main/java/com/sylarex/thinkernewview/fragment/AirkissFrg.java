/*
 * Runs a Wi-Fi setup page inside ConfigGuideAty. It reads the phone's current SSID, takes a
 * password and, depending on the host's addHostType, either passes them to
 * GlobalVariable.mThinkerHandle.thinkerAirKiss (types 0 and 1) or broadcasts them with Cooee (type
 * 3). For type 3 the user is first logged in, or registered and then logged in. A listener thread
 * on port 8300 then waits for the device's reply while a sender thread repeats Cooee.send; the
 * reply's IP and port receive the user's id and phone, and the device is then bound by serial
 * number. The volatile isContinue flag and the shared serverSocket tie these threads together, and
 * clockSocket stops both. For the AirKiss path, the onThinkerAirKissConfigDone broadcast picks the
 * last discovered device and binds it.
 */
package com.sylarex.thinkernewview.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.broadcom.cooee.Cooee;
import com.sylarex.thinkernewview.Activity.BindUserAty;
import com.sylarex.thinkernewview.Activity.ConfigGuideAty;
import com.sylarex.thinkernewview.Interface.UserEntity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.custom.SimpleHUD;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.data.UnbindBoxParameter;
import com.sylarex.thinkernewview.data.User;
import com.sylarex.thinkernewview.exception.AccountNotExistsException;
import com.sylarex.thinkernewview.exception.BaseException;
import com.sylarex.thinkernewview.exception.MobileAreadyExistsException;
import com.sylarex.thinkernewview.exception.MobileFormException;
import com.sylarex.thinkernewview.exception.PasswordNotOKException;
import com.sylarex.thinkernewview.util.GatherUtil;
import com.sylarex.thinkernewview.util.NetWortUtil;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.gl.BindDevAction;
import com.gl.BindDevInfo;
import com.gl.DevInfo;
import com.gl.LanguageType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

public class AirkissFrg extends Fragment {
    private EditText pwd, currentNet;
    private String wifiName;
    private ConfigGuideAty context;
    /**
     * Phone's IPv4 address as returned by WifiInfo.getIpAddress. It stays -1 until getWifi runs,
     * and each Cooee.send in the sender loop passes it along.
     */
    private int mLocalIp = -1;
    private UserEntity mUserEntity;
    private SharedPreferences settings;
    private ServerSocket serverSocket = null;
    /**
     * Listener thread for the device's reply. startSmartLink checks whether it is alive so that a
     * second listener is not started while one still holds port 8300.
     */
    private MyThread mSocketThread = null;
    /**
     * Sender loop thread. It keeps calling Cooee.send for as long as isContinue stays true.
     */
    private Thread mThread = null;
    /**
     * Counts wrong-password results in login. It starts at 0, so the first failure prompts for the
     * password and the second shows the forgot-password notice.
     */
    private int errorTime;
    /**
     * Shared by passWordDialog and showdialog. The password dialog's confirm handler reads its
     * text from whichever builder is stored here at click time.
     */
    private CustomAlertDialog.Builder customBuilder;
    private CustomAlertDialog dialogInput;
    /**
     * Volatile because the UI thread and the listener thread write it while the sender thread
     * reads it. It is true only while a Cooee round is sending.
     */
    private volatile boolean isContinue = false;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment. The
     * two-minute timeout and the delayed bind run on it.
     */
    Handler handler = new Handler();

    private boolean hasFound;
    private byte[] devMd5;

    View view;
    /**
     * Set by setUserVisibleHint. The receiver ignores both configuration broadcasts while this is
     * false, so a page of the pager that is not shown does not finish the activity.
     */
    private boolean isFrgVisible;

    public AirkissFrg() {
        super();
        // Singleton account entity used by login, regist and bindBoxBySN for their server calls
        // and callbacks.
        mUserEntity = UserEntity.getInstance();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The host must be a ConfigGuideAty, otherwise this cast throws. Its addHostType field
        // chooses the configuration mode in the confirm handler.
        context = (ConfigGuideAty) getActivity();
        /**
         * 局部布局
         */
        view = inflater.inflate(R.layout.airkiss_frg, null);
        // 布局元素
        pwd = (EditText) view.findViewById(R.id.pwd);
        currentNet = (EditText) view.findViewById(R.id.current_net);
        // 偏好,数据共享获取
        settings = getActivity().getSharedPreferences("SylaRexXML",
                Context.MODE_PRIVATE);
        // 注册广播
        IntentFilter mBroadcastFilter = new IntentFilter();
        mBroadcastFilter.addAction("onThinkerAirKissConfigDone");
        mBroadcastFilter.addAction("onBindDevActionResponse");
        mBroadcastFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // Registered on the host activity here and unregistered in onDestroy. One receiver handles
        // AirKiss completion, the bind response and Wi-Fi state changes.
        getActivity().registerReceiver(mBroadcastReceiver, mBroadcastFilter);
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                // Checked before any configuration starts. On a 5 GHz network only the dialog with
                // a shortcut to Wi-Fi settings is shown, and nothing is sent.
                if (NetWortUtil.isWifi5G(wifiManager)) {
                    showdialog(R.string.text_wifi_tip, 2);
                } else {
                    // The SSID comes from the editable field that getWifi fills, trimmed of
                    // spaces. The password below is used untrimmed.
                    wifiName = currentNet.getText().toString().trim();
                    Log.e("AirkissFrg", " wifiName:" + wifiName);
                    // 按addHostType选择配网方式
                    switch (context.addHostType) {
                        case 0:
                        case 1:
                            Log.e("AirKIss", "configThinker");
                            String inputPwd = pwd.getText().toString();
                            GlobalVariable.mThinkerHandle.thinkerAirKiss(wifiName, inputPwd);
                            SimpleHUD.showLoadingMessage(getActivity(), getString(R.string.text_requesting), true, false);
                            // 2分钟未搜到，回调连接超时
                            handler.postDelayed(runnable, 2 * 60 * 1000);
                            break;
                        case 3:
                            Log.e("AirKIss", "config弱智");
                            // Clears a round that is still sending, so the startSmartLink call
                            // below starts a new sender with the current SSID and password.
                            if (isContinue) {
                                clockSocket();
                            }
                            String regPhone = settings.getString("phone", null);
                            String mUserName = GlobalVariable.mSmartService.mApi
                                    .getCurUsername();
                            // Login is skipped once a previous login has stored a phone equal to
                            // the current username. A successful login writes that phone, so later
                            // attempts go straight to sending.
                            if (regPhone != null && mUserName.equals(regPhone)) {
                                startSmartLink();
                            } else {
                                login();
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        // 加载框关闭时取消配网并停止定时器
        SimpleHUD.dialogDismissListener = new SimpleHUD.DialogDismissListener() {
            @Override
            public void dialogDismissListener(DialogInterface dialog) {
                GlobalVariable.mThinkerHandle.thinkerAirKissCancel();
                timer.cancel();
                handler.removeCallbacks(runnable);
            }
        };
        ViewBar bar = (ViewBar) view.findViewById(R.id.viewbar);
        bar.setLeftClick(new ViewBar.LeftListener() {
            @Override
            public void leftClick() {
                // Going back returns the guide pager to its first page without animation.
                GlobalVariable.guideViewPager.setCurrentItem(0, false);
            }
        });
        bar.setTitleText(R.string.text_smart_config);
        return view;
    }

    // 获取wifi信息
    public void getWifi(boolean is5G) {
        String wifiSsid;
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // Refreshed each time so the Cooee loop sends the address of the current connection.
        mLocalIp = wifiInfo.getIpAddress();
        wifiSsid = wifiInfo.getSSID();
        Log.e("AirKissFrag", "getWifi:" + wifiSsid);
        if (wifiSsid.substring(0, 1).equals("\"")
                && wifiSsid.substring(wifiSsid.length() - 1, wifiSsid.length())
                .equals("\"")) {
            wifiName = wifiSsid.substring(1, wifiSsid.length() - 1);
        } else {
            wifiName = wifiSsid;
        }
        currentNet.setText(wifiName);
        if (is5G) {
            if (NetWortUtil.isWifi5G(wifiManager)) {
                showdialog(R.string.text_wifi_tip, 2);
            }
        }
    }


    // 登录
    private void login() {
        // The password comes from preference boxlp and defaults to the username plus the same
        // fixed suffix that regist sets. That way a freshly registered account logs in without a
        // prompt.
        String loginName = GlobalVariable.mSmartService.mApi.getCurUsername();
        String boxLoginPass = settings.getString("boxlp", loginName + "sylarex");
        mUserEntity.login(loginName, boxLoginPass,
                new UserEntity.IEntityNotifyCallbk() {
                    @Override
                    public void onEvent(int what, Object obj) {
                        switch (what) {
                            // Event 5 means success. The user's mobile, id and login name are
                            // stored, and sending starts.
                            case 5:
                                User loginUser = (User) obj;
                                // 本地存储
                                SharedPreferences.Editor editor = settings.edit();
                                editor.putString("phone", loginUser.getMobile());
                                editor.putInt("uid", loginUser.getId());
                                editor.putString("username", loginUser.getOfLoginName());
                                // commit writes synchronously. The stored phone and uid are read
                                // later by sendSocket and bindBoxBySN, and they let the next
                                // confirm skip login.
                                editor.commit();
                                startSmartLink();
                                break;

                            case 6:
                                Exception error = (Exception) obj;
                                // A missing account triggers regist, whose success calls login
                                // again.
                                if (error instanceof AccountNotExistsException) {
                                    regist();
                                } else if (error instanceof PasswordNotOKException) {
                                    // Trace: errorTime 0 leads to 1 and a prompt, and the next
                                    // failure sets it to -10 and shows the forgot-password notice.
                                    // From -10 it takes eleven further failures to climb back to 1
                                    // before that notice returns.
                                    if (errorTime < 1) {
                                        errorTime++;
                                        passWordDialog();
                                    } else {
                                        errorTime = -10;
                                        showdialog(R.string.text_forget_pass, 0);
                                    }
                                } else if (error instanceof MobileFormException) {
                                    ToastUtils.show(getActivity(), error.getMessage());
                                } else if (error instanceof BaseException) {
                                    // Any other BaseException only shows its message, and no retry
                                    // follows.
                                    ToastUtils.show(getActivity(), error.getMessage());
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * Asks for the device login password. The positive button, labelled cancel, finishes the host
     * activity. The negative button, labelled confirm, validates the entry, saves it as boxlp and
     * retries login.
     */
    private void passWordDialog() {
        customBuilder = new CustomAlertDialog.Builder(getActivity());
        customBuilder.setTitle(R.string.text_box_pass);
        customBuilder.setPositiveButton(R.string.text_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                        getActivity().finish();
                    }
                });

        customBuilder.setNegativeButton(R.string.text_confirm,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialogInput.dismiss();
                        // An empty entry gets the too-short toast. More than 20 characters,
                        // counted before trimming, gets the too-long toast. Otherwise the trimmed
                        // text is saved, for example "  abc " becomes "abc". In both error cases
                        // the input is cleared and login is not retried.
                        if (customBuilder.getEditString() != null && !customBuilder.getEditString().equals("")) {
                            if (customBuilder.getEditString().length() > 20) {
                                ToastUtils.show(getActivity(), getResources().getString(R.string.text_pass_too_long));
                                customBuilder.setEditString("");
                            } else {
                                String boxlp = customBuilder.getEditString().trim();
                                SharedPreferences.Editor editor = settings.edit();
                                editor.putString("boxlp", boxlp);
                                editor.commit();
                                login();
                            }
                        } else {
                            ToastUtils.show(getActivity(), getResources().getString(R.string.text_pass_too_short));
                            customBuilder.setEditString("");
                        }
                    }
                });
        dialogInput = customBuilder.create(DialogType.InputDialog);
        // Raises the soft keyboard once the dialog is shown, so the password field is ready for
        // typing.
        dialogInput.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                // 显示软键盘
                InputMethodManager m = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                m.showSoftInput(customBuilder.getEdit(), InputMethodManager.SHOW_IMPLICIT);
            }
        });
        dialogInput.show();
    }

    /**
     * toPage chooses what confirm does: 0 opens the password prompt, 1 finishes the activity, 2
     * opens the system Wi-Fi settings. Any other value only closes the dialog.
     */
    private void showdialog(int id, final int toPage) {
        customBuilder = new CustomAlertDialog.Builder(getActivity());
        customBuilder.setTitle(getResources().getString(R.string.warm_prompt)).setMessage(id);
        customBuilder.setPositiveButton(getResources().getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                        switch (toPage) {
                            case 0:
                                passWordDialog();
                                break;
                            case 1:
                                getActivity().finish();
                                break;
                            case 2:
                                // 跳转到系统设置
                                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                startActivity(intent);
                                break;
                            default:
                                break;
                        }
                    }
                });
        // Only the Wi-Fi settings prompt gets a cancel button, which returns the pager to its
        // first page.
        if (toPage == 2) {
            customBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    GlobalVariable.guideViewPager.setCurrentItem(0, false);
                }
            });
        }
        dialogInput = customBuilder.create(DialogType.Common);
        dialogInput.show();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        isFrgVisible = isVisibleToUser;
        // Leaving the page while Cooee is sending stops the sender and closes the listening
        // socket.
        if (isVisibleToUser == false && isContinue) {
            clockSocket();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    // 注册
    private void regist() {
        String username = GlobalVariable.mSmartService.mApi.getCurUsername();
        User user = new User();
        user.setMobile(username);
        user.setPassword(username + "sylarex");
        user.setOrigin("思想者");
        user.setType("1");
        // Both timestamps are taken from separate calls and can differ by a millisecond.
        user.setCreateTime(System.currentTimeMillis());
        user.setUpdateTime(System.currentTimeMillis());
        user.setOfLoginName(username);
        user.setStatus("0");
        mUserEntity.registAccount(user,
                new UserEntity.IEntityNotifyCallbk() {
                    @Override
                    public void onEvent(int what, Object obj) {
                        switch (what) {
                            // Event 1 means the account was created, and the login that follows
                            // starts the Cooee round on success.
                            case 1://注册成功
                                login();
                                break;
                            // Every failure shows its message. The empty branches below add
                            // nothing further for any exception type.
                            case 2://注册失败
                                Exception error = (Exception) obj;
                                ToastUtils.show(getActivity(), error.getMessage());
                                if (error instanceof MobileAreadyExistsException) {

                                } else if (error instanceof MobileFormException) {

                                } else if (error instanceof BaseException) {

                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    // 开始弱智联板功能
    private void startSmartLink() {
        // 与Cooee建立socket开始监听; a listener that timed out has ended, so a retry starts a new one
        if (mSocketThread == null || !mSocketThread.isAlive()) {
            mSocketThread = new MyThread();
            mSocketThread.start();
        }
        Log.e("AirKisss", " isContinue:" + isContinue);
        // The isContinue guard keeps a second confirm press from starting a second sender while
        // one is running.
        if (isContinue == false) {
            isContinue = true;
            SimpleHUD.showLoadingMessage(getActivity(), getResources().getString(R.string.text_requesting),
                    true);
            // SSID and password are captured once, so editing the fields later does not change
            // what this round sends.
            final String ssid = wifiName;
            final String pwdss = pwd.getText().toString();
            Cooee.SetPacketInterval(8);
            mThread = null;
            mThread = new Thread() {
                public void run() {
                    // Each pass sends one round and sleeps 500 ms. The loop ends at the first
                    // check after clockSocket sets isContinue to false.
                    while (isContinue) {
                        // 发送ssid,pwsd
                        Cooee.send(ssid, pwdss, mLocalIp);
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            mThread.start();
        }
    }

    // 关闭socket不再监听
    private void clockSocket() {
        isContinue = false;
        if (serverSocket != null) {
            try {
                serverSocket.close();
                serverSocket = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void acceptAndSendSocket(String msg) {
        if (msg != null && !msg.equals("")) {
            String parts[] = msg.split("#_@#!");
            if (parts.length < 4) {
                return;
            }
            String status = parts[0];
            final String deviceSn = parts[1];
            String socketIp = parts[2];
            String socketPort = parts[3];
            if (socketIp != null && socketPort != null) {
                if (status.equals("connect wifi success")) {
                    // Binding starts only after the user data has been written to the device.
                    // runOnUiThread is needed because this runs on the listener thread and binding
                    // shows dialogs.
                    if (startSocket(socketIp, Integer.parseInt(socketPort))) {
                        if (context != null && !context.isFinishing()) {
                            context.runOnUiThread(new Runnable() {
                                public void run() {
                                    bindBoxBySN(deviceSn);
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns sendSocket's result unchanged.
     */
    private boolean startSocket(final String ip, final int port) {
        if (sendSocket(ip, port)) {
            return true;
        }
        return false;
    }

    /**
     * Runs on the listener thread. It opens a TCP connection to the device and writes one line,
     * uid#_@#!phone#_@#!phone. isOk becomes true only when connecting, writing and flushing
     * finished without an exception.
     */
    private boolean sendSocket(String ip, int port) {
        Socket mSocket = null;
        BufferedReader br = null;
        PrintWriter pw = null;
        boolean isOk = false;
        try {
            mSocket = new Socket(ip, port);
            br = new BufferedReader(new InputStreamReader(
                    mSocket.getInputStream()));
            pw = new PrintWriter(mSocket.getOutputStream());
            String phone, userID;
            // 向设备发送用户信息
            userID = "" + settings.getInt("uid", 71776);
            phone = settings.getString("phone", "10000000000");
            Log.e("sendSocket", " userID:" + userID + " userPhone:" + phone);
            pw.println(userID + "#_@#!" + phone + "#_@#!" + phone);
            pw.flush();
            isOk = true;
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the loading dialog is replaced by the timeout error, posted to the UI
            // thread.
            if (context != null && !context.isFinishing()) {
                context.runOnUiThread(new Runnable() {
                    public void run() {
                        SimpleHUD.dismiss();
                        SimpleHUD.showErrorMessage(context, getResources().getString(R.string.text_net_out_time), false);
                    }
                });
            }
        } finally {
            // Closes the reader, the writer and the socket in that order, whether or not the write
            // succeeded.
            try {
                if (br != null) {
                    br.close();
                }
                if (pw != null) {
                    pw.close();
                }
                if (mSocket != null) {
                    mSocket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                SimpleHUD.dismiss();
            }

        }
        return isOk;
    }

    /**
     * 开启socket，监听Cooee返回应答
     */
    class MyThread extends Thread {
        @Override
        public void run() {
            Socket s = null;
            try {
                // Stored in the field so clockSocket can close it from another thread. A new
                // socket is bound on every run.
                serverSocket = new ServerSocket(8300);
                // accept gives up after 90 s, which leads to the SocketTimeoutException branch and
                // the timeout message.
                serverSocket.setSoTimeout(90 * 1000);
                s = serverSocket.accept();
                InputStream inputStream = s.getInputStream();
                int tmp;
                byte[] buffer = new byte[128];
                String sBuffer = new String();
                StringBuffer data = new StringBuffer();
                // Each chunk of up to 128 bytes is decoded as UTF-8, trimmed and appended. After
                // every chunk clockSocket stops the sender and closes the listening socket while
                // the accepted socket s stays open. The whole text collected so far is then parsed
                // again.
                while ((tmp = inputStream.read(buffer, 0, 128)) != -1) {
                    sBuffer = new String(buffer, 0, tmp, "UTF-8");
                    data.append(sBuffer.trim());
                    String dataStr = data.toString();
                    String parts[] = dataStr.split("#_@#!");
                    clockSocket();
                    acceptAndSendSocket(data.toString());
                }
            } catch (SocketTimeoutException e) {
                clockSocket();
                if (context != null && !context.isFinishing()) {
                    context.runOnUiThread(new Runnable() {
                        public void run() {
                            SimpleHUD.dismiss();
                            SimpleHUD.showErrorMessage(context, getResources().getString(R.string.text_net_out_time), false);
                        }
                    });
                }
            } catch (IOException e) {
                // Also reached when clockSocket closes the listening socket during accept. Here
                // only the loading dialog is dismissed.
                if (context != null && !context.isFinishing()) {
                    context.runOnUiThread(new Runnable() {
                        public void run() {
                            SimpleHUD.dismiss();
                        }
                    });
                }
                e.printStackTrace();
            } finally {
                // The accepted connection is closed here after the read loop or an error.
                if (s != null) {
                    try {
                        s.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    // 通过序列号绑定box
    private void bindBoxBySN(String canSn) {
        // 绑定box
        UnbindBoxParameter unbind = new UnbindBoxParameter();
        // 绑定命令
        unbind.setCommandType("assistantBindCmd");
        UnbindBoxParameter.Data data = new UnbindBoxParameter.Data();
        //序列号
        data.setDeviceSN(canSn);
        // 此判断是否连接wifi
        if (GatherUtil.isWificonnected(context)) {
            data.setPhoneIP(GatherUtil.getwifiLocalIpAddress(context));
        } else {
            data.setPhoneIP(GatherUtil.getLocalIpAddress());
        }
        // Fallbacks if no login has stored data: the text "null" for the phone, a fixed uid, and
        // the phone as the user name.
        String phone = settings.getString("phone", "null");
        // 手机号码
        data.setPhoneNumber(phone);
        // uid
        data.setUserID(""+settings.getInt("uid",7218));
        // 用户名
        data.setUserName(settings.getString("username", phone));
        unbind.setUserInfo(data);
        mUserEntity.unbindBoxes(unbind,
                new UserEntity.IEntityNotifyCallbk() {
                    @Override
                    public void onEvent(int what, Object obj) {
                        switch (what) {
                            // 绑定成功
                            case 39:
                                SimpleHUD.dismiss();
                                Intent intent = new Intent();
                                intent.setAction("SBBoxConfigOk");
                                context.sendBroadcast(intent);
                                showdialog(R.string.text_box_tip, 1);
                                break;
                            // Event 40 only shows a toast; the loading dialog is left as it is.
                            case 40:
                                ToastUtils.show(context, getResources().getString(R.string.text_delete_secene_fail));
                                break;
                            default:
                                break;
                        }
                    }
                });

    }

    // 定时器
    private CountDownTimer timer = new CountDownTimer(90 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            SimpleHUD.showErrorMessage(getActivity(), getResources().getString(R.string.text_net_out_time), false);
            GlobalVariable.mThinkerHandle.thinkerAirKissCancel();
        }
    };


    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // 配网完成的广播
            if (action.equals("onThinkerAirKissConfigDone")) {
                // Acts only while this page is shown. The result code 6 is set on the host before
                // any other step.
                if (isFrgVisible) {
                    getActivity().setResult(6);
                    // AirKiss has finished, so the two-minute timeout must not fire afterwards.
                    handler.removeCallbacks(runnable);//关闭超时定时器
                    SimpleHUD.dismiss();//关闭加载框
                    //通知更新设备列表
                    Intent intent1 = new Intent();
                    intent1.setAction("updateUserDevlist");
                    getActivity().sendBroadcast(intent1);
                    //绑定
                    if (GlobalVariable.mSmartService.mApi.hasLogin()) {
                        ArrayList<DevInfo> tempList = GlobalVariable.mDeviceHandle
                                .getTempDevList();// 获取可控设备信息
                        int size = tempList.size();
                        if (size > 0) {
                            // The last entry of the temporary device list becomes the host: with 3
                            // entries, index 2.
                            GlobalVariable.mDeviceHost = tempList.get(size - 1);
                            //处理时区
                            if (GlobalVariable.languageType == LanguageType.ENGLISH) {
                                //需要设置时区
                                GlobalVariable.needTimeZoneSet = true;
                                //设置时区的设备
                                GlobalVariable.timeZoneSetHost = GlobalVariable.mDeviceHost;
                            }
                            GlobalVariable.mDeviceHandle.stopDiscoverDevice();
                            // 延时绑定最后发现的主机
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (AirkissFrg.this.isAdded() && getActivity() != null) {
                                        SimpleHUD.dismiss();
                                        BindDevInfo info = new BindDevInfo(GlobalVariable.mDeviceHost.getDevId(),
                                                BindDevAction.BIND);
                                        GlobalVariable.mDeviceHandle.bindDevAction(info);
                                        // 提示配网成功
                                        ToastUtils.show(GlobalVariable.context, getResources().getString(R.string.text_config_success));
                                        getActivity().finish();
                                    }
                                }
                            }, 3000);

                        } else {
                            // 没有发现可控主机，退出添加
                            getActivity().finish();
                        }
                    } else {
                        ToastUtils.show(AirkissFrg.this.context, R.string.text_please_login);
                    }
                }
            } else if (action.equals("onBindDevActionResponse")) {
                if (isFrgVisible) {
                    // 关闭绑定对话框
                    SimpleHUD.dismiss();
                    // OK and EXIST finish the activity. ERR opens BindUserAty with SEARCH set to
                    // true and the host's id, then finishes. SESSION_ERR shows a notice and
                    // finishes. Any other state only dismisses the loading dialog.
                    switch (GlobalVariable.deviceData.bindDevState) {
                        case BIND_DEV_STATE_OK:
                            // 绑定成功，退出
                            getActivity().finish();
                            break;
                        case BIND_DEV_STATE_ERR:
                            Intent bindIntent = new Intent();
                            bindIntent.setClass(AirkissFrg.this.context, BindUserAty.class);
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("SEARCH", true);
                            bundle.putInt("id", GlobalVariable.mDeviceHost.getDevId());
                            bindIntent.putExtras(bundle);
                            // Request code 90. The host activity is finished right after the
                            // launch.
                            startActivityForResult(bindIntent, 90);
                            getActivity().finish();
                            break;
                        case BIND_DEV_STATE_EXIST:
                            // 已经绑定当前用户
                            getActivity().finish();
                            break;

                        case BIND_DEV_STATE_SESSION_ERR:
                            // 不能操作此主机
                            SimpleHUD.showInfoMessage(getActivity()
                                    , getResources().getString(R.string.text_session_error), true);
                            getActivity().finish();
                            break;
                        default:
                            break;
                    }
                }
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                // Wi-Fi state changes only refresh the SSID and IP. Nothing here depends on page
                // visibility.
                Parcelable parcelableExtra = intent
                        .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                boolean isConnected = false;
                if (null != parcelableExtra) {
                    // 获取联网状态的NetWorkInfo对象
                    NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                    // 获取的State对象则代表着连接成功与否等状态
                    NetworkInfo.State state = networkInfo.getState();
                    // 判断网络是否已经连接
                    isConnected = state == NetworkInfo.State.CONNECTED;
                    Log.e("AirKissfRG", "STATECHANGE");
                    // Refreshes the field with false so no 5 GHz dialog appears on every
                    // reconnect.
                    if (isConnected) {
                        // 获取当前WIFI信息
                        getWifi(false);
                    }
                }
            }
        }
    };

    /**
     * Two-minute AirKiss timeout. It is skipped once the fragment is detached, because both the
     * error message and the resource lookup need the activity.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (getActivity() != null) {
                SimpleHUD.showErrorMessage(getActivity(), getResources().getString(R.string.text_net_out_time), false);
                // 取消配网
                GlobalVariable.mThinkerHandle.thinkerAirKissCancel();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Unregisters from the same activity the receiver was registered on in onCreateView. It
        // then stops any Cooee round and removes the timeout before the fragment goes away.
        context.unregisterReceiver(mBroadcastReceiver);
        clockSocket();
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }
}
