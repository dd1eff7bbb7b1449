/*
 * Runs a chain of network diagnostics, one after another, and shows each result before starting
 * the next. A tap on Start pings a fixed host on a background thread. NetWorkCheckUtil callbacks
 * then run a config fetch, which starts the device-list test. After that, each broadcast from
 * GlobalVariable.mDebugHandle starts the next test: local discovery, then remote connect, then
 * keep-alive. The keep-alive response ends the chain, clears isTexting and dismisses the loading
 * HUD. Two adapters show the global remote and keep-alive lists, which are cleared at setup, and
 * onDestroy stops any test still running.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.HostListDialog;
import com.sylarex.thinkernewview.custom.HostListDialog.Builder;
import com.sylarex.thinkernewview.custom.SimpleHUD;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.DeviceUuidFactory;
import com.sylarex.thinkernewview.util.GatherUtil;
import com.sylarex.thinkernewview.util.GetNetWorkIpUtil;
import com.sylarex.thinkernewview.util.NetWorkCheckUtil;
import com.sylarex.thinkernewview.util.NetWortUtil;
import com.sylarex.thinkernewview.view.MyListView;
import com.gl.DebugDevInfo;

import java.util.List;

public class NetWorkCheckAty extends AppCompatActivity implements OnClickListener {

    // VIEWS
    private TextView serverConnectAnalyze, serverConnectDelayed;
    private TextView localDevFoundNum;
    private TextView hTextDelay;
    private TextView realmNameAnalyze;
    private TextView realmNameAnalyzeDelayed;
    private TextView configurationFileAnalyze;
    private TextView configurationFileAnalyzeDelayed;
    private TextView localIp, serverIp,phoneUid;
    private Button startBtn;
    private NetWorkCheckUtil netWorkCheckUtil;
    private MyListView remoteTestList;
    private MyListView keepAliveTestList;

    /**
     * True from a successful Start tap until the keep-alive broadcast arrives; onDestroy uses it
     * to decide whether the running tests must be stopped.
     */
    private boolean isTexting;
    private TestHostAdapter remoteAdapter;
    private TestHostAdapter keepAliveAdapter;

    private Builder builder;
    private HostListDialog hostListDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_network_check);
        initView();
    }

    // 初始化组件
    private void initView() {
        // Clearing the global lists first stops rows from an earlier run from showing, since these
        // same lists are handed to the adapters below.
        GlobalVariable.remoteConnectDevs.clear();
        GlobalVariable.keepAliveDevs.clear();
        IntentFilter filter = new IntentFilter();
        filter.addAction("onNetworkDeviceListResponse");
        filter.addAction("onNetworkLocalDiscoverResponse");
        filter.addAction("onNetworkRemoteConnectResponse");
        filter.addAction("onNetworkKeepAliveResponse");
        // The receiver is registered before any test can start, and each action matches one step
        // of the chain.
        registerReceiver(mBroadcastReceiver, filter);

        startBtn = (Button) findViewById(R.id.text_start_btn);
        realmNameAnalyze = (TextView) findViewById(R.id.realm_name_success_rate);
        realmNameAnalyzeDelayed = (TextView) findViewById(R.id.realm_name_dalay);
        configurationFileAnalyze = (TextView) findViewById(R.id.configuration_file_success_rate);
        configurationFileAnalyzeDelayed = (TextView) findViewById(R.id.configuration_file_dalay);
        serverConnectAnalyze = (TextView) findViewById(R.id.text_server_connect_rate);
        serverConnectDelayed = (TextView) findViewById(R.id.text_server_connect_dalay);
        localDevFoundNum = (TextView) findViewById(R.id.local_dev_found_count);
        hTextDelay = (TextView) findViewById(R.id.text_dalay);
        localIp = (TextView) findViewById(R.id.text_local_ip);
        serverIp = (TextView) findViewById(R.id.text_server_ip);
        phoneUid = (TextView)findViewById(R.id.text_uid);

        remoteTestList = (MyListView) findViewById(R.id.remote_test_list);
        keepAliveTestList = (MyListView) findViewById(R.id.keep_alive_test_list);
        remoteAdapter = new TestHostAdapter(GlobalVariable.remoteConnectDevs);
        keepAliveAdapter = new TestHostAdapter(GlobalVariable.keepAliveDevs);
        remoteTestList.setAdapter(remoteAdapter);
        keepAliveTestList.setAdapter(keepAliveAdapter);

        String[] ip = GlobalVariable.settings.getString("IP", "203.0.113.1").split("\\.");
        String lastIp = "xxx.xxx." + ip[2] + "." + ip[3];
        serverIp.setText("Server IP:" + lastIp);
        String phoneid = "Phone Id:" + new DeviceUuidFactory(this).getUuid();
        phoneUid.setText(phoneid);
        // The phone's IP is looked up by a task that reports back through this callback, which
        // fills the label when the lookup returns.
        new GetNetWorkIpUtil(new GetNetWorkIpUtil.GetNetWorkIpLlister() {
            @Override
            public void getGetNetWorkIpCallback(String s) {
                localIp.setText("Phone IP:" + s);
            }
        }).execute("");
        startBtn.setOnClickListener(this);
        findViewById(R.id.btn_detial).setOnClickListener(this);
    }

    /**
     * Each branch shows its step's result and then asks mDebugHandle for the next test, so the
     * order is device list, local discovery, remote connect, keep-alive.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("onNetworkDeviceListResponse")) {
                Bundle bundle = intent.getExtras();
                byte successCount = bundle.getByte("successCount");
                byte totalCount = bundle.getByte("totalCount");
                int successDelay = bundle.getInt("successDelay");
                // Despite its name this is the success percentage: 8 of 10 gives 80, which uses
                // the safe colour, while anything below 50 uses the danger colour; a totalCount of
                // 0 would throw ArithmeticException.
                int lossRate = (successCount * 100 / totalCount);
                if (lossRate < 50) {
                    serverConnectAnalyze.setTextColor(getResources().getColor(R.color.danger_level_color));
                    serverConnectDelayed.setTextColor(getResources().getColor(R.color.danger_level_color));
                } else {
                    serverConnectAnalyze.setTextColor(getResources().getColor(R.color.safe_level_color));
                    serverConnectDelayed.setTextColor(getResources().getColor(R.color.safe_level_color));
                }
                serverConnectAnalyze.setText((lossRate) + "%");
                // The summed delay is divided by the total count, not the success count, so 450
                // over 10 tries shows "45ms".
                serverConnectDelayed.setText((successDelay / totalCount) + "ms");
                GlobalVariable.mDebugHandle.networkStartLocalDiscoverTest();
            }
            if (action.equals("onNetworkLocalDiscoverResponse")) {
                // If no host list exists the count label keeps its old text, but the remote test
                // still starts so the chain continues.
                if (null != GlobalVariable.debugHostLists) {
                    localDevFoundNum.setText(GlobalVariable.debugHostLists.size() + "");
                }
                GlobalVariable.mDebugHandle.networkStartRemoteConnectTest();
            }
            if (action.equals("onNetworkRemoteConnectResponse")) {
                remoteAdapter.notifyDataSetChanged();
                GatherUtil.setListViewHeight(remoteTestList);
                GlobalVariable.mDebugHandle.networkStartKeepAliveTest();
            }
            if (action.equals("onNetworkKeepAliveResponse")) {
                keepAliveAdapter.notifyDataSetChanged();
                GatherUtil.setListViewHeight(keepAliveTestList);
                // Last step of the chain, so the running flag is cleared and the loading HUD
                // closed here.
                isTexting = false;
                SimpleHUD.dismiss();
            }
        }
    };

    @Override
    protected void onDestroy() {
        unregisterReceiver(mBroadcastReceiver);
        // Tests are stopped only when the chain is still running; a finished run needs no stop
        // call.
        if (isTexting) {
            GlobalVariable.mDebugHandle.networkStopAllTest();
        }
        super.onDestroy();
    }

    // 按键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_start_btn:
                // With no usable network nothing starts and no message is shown.
                if (NetWortUtil.checkNetworkIsOK(this)) {
                    netWorkCheckUtil = new NetWorkCheckUtil(NetWorkCheckAty.this);
                    netWorkCheckUtil.setOnPingCallBackListener(new OnPingCallBack());
                    netWorkCheckUtil.setOnGetPhpCallListenner(new OnGetPhpCallBack());
                    // The ping runs off the UI thread with a count of 10, and its outcome comes
                    // back through OnPingCallBack.
                    Thread pingThread = new Thread() {

                        public void run() {
                            netWorkCheckUtil.ping("service.alibaba.com", 10);
                        }

                    };
                    pingThread.start();
                    isTexting = true;
                    SimpleHUD.showLoadingMessage(this, getResources().getString(R.string.text_network_checking), false);
                }
                break;
            case R.id.btn_detial:
                // The detail dialog opens only when at least one discovered host exists.
                if (GlobalVariable.debugHostLists != null && GlobalVariable.debugHostLists.size() > 0) {
                    builder = new Builder(this);
                    hostListDialog = builder.create(2);
                    hostListDialog.show();
                }
                break;
        }
    }

    class OnPingCallBack implements NetWorkCheckUtil.OnPingCallBackListener {
        @Override
        public void onPingSuccess(String pingRate, long pingTime) {
            // With a null rate nothing is shown, but the config test still starts so the chain
            // goes on.
            if (null != pingRate) {
                // The received rate is subtracted from 100, so "90" gives 10%, which is under 30
                // and uses the danger colour; a non-numeric string would throw
                // NumberFormatException.
                final int lossRate = 100 - Integer.valueOf(pingRate);
                if (lossRate < 30) {
                    realmNameAnalyze.setTextColor(getResources().getColor(R.color.danger_level_color));
                    realmNameAnalyzeDelayed.setTextColor(getResources().getColor(R.color.danger_level_color));
                } else {
                    realmNameAnalyze.setTextColor(getResources().getColor(R.color.safe_level_color));
                    realmNameAnalyzeDelayed.setTextColor(getResources().getColor(R.color.safe_level_color));
                }
                realmNameAnalyzeDelayed.setVisibility(View.VISIBLE);
                hTextDelay.setVisibility(View.VISIBLE);
                realmNameAnalyze.setText(lossRate + "%");
                // The ping time is divided by 10, so 320 is shown as "32ms".
                realmNameAnalyzeDelayed.setText((pingTime / 10) + "ms");
            }
            netWorkCheckUtil.getPhpTest();
        }

        @Override
        public void onPingFial(String rate, String errorDetial) {
            realmNameAnalyze.setTextColor(getResources().getColor(R.color.danger_level_color));
            realmNameAnalyzeDelayed.setVisibility(View.GONE);
            hTextDelay.setVisibility(View.GONE);
            realmNameAnalyze.setText(R.string.connstus_connection_failed);
            netWorkCheckUtil.getPhpTest();
        }
    }

    class OnGetPhpCallBack implements NetWorkCheckUtil.OnGetPhpCallListenner {
        @Override
        public void onResuylt(int rate, long avgTime) {
            // Rates under 30 use the danger colour, e.g. 20 shows "20%" in it, while 30 and above
            // use the safe colour.
            if (rate < 30) {
                configurationFileAnalyze.setTextColor(getResources().getColor(R.color.danger_level_color));
                configurationFileAnalyzeDelayed.setTextColor(getResources().getColor(R.color.danger_level_color));
            } else {
                configurationFileAnalyze.setTextColor(getResources().getColor(R.color.safe_level_color));
                configurationFileAnalyzeDelayed.setTextColor(getResources().getColor(R.color.safe_level_color));
            }
            configurationFileAnalyze.setText(rate + "%");
            configurationFileAnalyzeDelayed.setText((avgTime / 10) + "ms");
            // Starts the device-list test, the first step whose result comes back as a broadcast.
            GlobalVariable.mDebugHandle.networkStartDeviceListTest();
        }
    }

    class TestHostAdapter extends CommonAdapter<DebugDevInfo> {

        public TestHostAdapter(List<DebugDevInfo> mDatas) {
            super(NetWorkCheckAty.this, mDatas, R.layout.test_list_item);
        }

        @Override
        public void convert(ViewHolder helper, DebugDevInfo item, int position) {
            helper.setText(R.id.host_name, item.getDebugDev().getDevName());
            // The success rate is computed per row as successCount*100/totalCount, e.g. 7 of 10
            // shows 70%; a total of 0 would throw ArithmeticException.
            helper.setText(R.id.success_rate, getResources().getString(R.string.text_success_rate) + (item.getDebugSuccessCount() * 100 / item.getDebugTotalCount()) + "%");
            helper.setText(R.id.delay_time, getResources().getString(R.string.text_delayed) + item.getDebugDelay());
        }
    }

}
