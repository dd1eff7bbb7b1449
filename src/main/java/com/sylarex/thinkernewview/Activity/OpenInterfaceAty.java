/*
 * Lists the open-interface entries of the current device host in a pull-to-refresh list, followed
 * by an add footer and an empty-item footer. Data is requested with thinkerOpenDevGet, and the
 * matching get-response broadcast copies GlobalVariable.glOpenDevList into mDatas and redraws the
 * adapter. Edit, delete and add responses simply request the list again. Pull-to-refresh and each
 * row's active checkbox post a 3-second timeout runnable, which is removed when a get reply for
 * this host arrives or when the screen is destroyed. Tapping a row stores it in
 * GlobalVariable.mOpenDevInfo and opens the detail screen. mSceneHost is overwritten by the add
 * flow, so its value at creation is saved and written back in onDestroy.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.gl.DevInfo;
import com.gl.OpenDevInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 开放接口列表页面
 */
public class OpenInterfaceAty extends AppCompatActivity {

    private PullToRefreshListView mPullRefreshListView;
    private RelativeLayout add, emptyView;

    private CommonAdapter<OpenDevInfo> mAdapter;
    /**
     * Backing list of the adapter; replaced wholesale from GlobalVariable.glOpenDevList on each
     * get reply.
     */
    private List<OpenDevInfo> mDatas = new ArrayList<>();

    private ListView mListview;
    /**
     * Value of GlobalVariable.mSceneHost when the screen opened, restored in onDestroy because the
     * add button replaces it with mDeviceHost.
     */
    private DevInfo crashSceneHost;
    private ViewBar topbar;

    //自己写的dialog
    private CustomAlertDialog dialog;

    private CustomAlertDialog.Builder customBuilder;
    /**
     * True while a pull refresh is waiting, so the reply handler or the timeout knows to end the
     * refresh animation.
     */
    private boolean isRefresh;
    /**
     * Together with isEable and state, records the row and the new active flag of the last
     * checkbox tap.
     */
    private int mposition;

    /**
     * Created on the UI thread during construction, so timeoutRunnable runs on the UI thread.
     */
    private Handler mHandler = new Handler();
    private boolean isEable = false;
    private byte state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sylarex_slave_aty);
        if (MainActivity.mainIsOpen && GlobalVariable.mSmartService != null) {
            topbar = (ViewBar) findViewById(R.id.topbar);
            topbar.setRightTextIsVisible(true);
            topbar.setTitleText(R.string.text_open_interface);

            // 注册广播接收器
            IntentFilter filter = new IntentFilter();
            filter.addAction("onThinkerOpenDevGetResponse");
            filter.addAction("onThinkerOpenDevEditResponse");
            filter.addAction("onThinkerOpenDevDelResponse");
            filter.addAction("onThinkerOpenDevAddResponse");
            registerReceiver(mBroadcastReceiver, filter);

            mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.refreshable_view);
            mListview = mPullRefreshListView.getRefreshableView();
            //去掉分隔线
            mListview.setDivider(null);

            add = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.common_listview_add_btn, null);
            emptyView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.common_listview_empty_item, null);
            // Footers appear after the data rows, so list positions beyond the entries belong to
            // them.
            mListview.addFooterView(add);

            if (GlobalVariable.mSceneHost != null) {
                crashSceneHost = GlobalVariable.mSceneHost;
            }

            // Both the whole footer and its inner add button open the signal and action chooser in
            // open-interface mode, with mSceneHost set to the device host first.
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GlobalVariable.mSceneHost = GlobalVariable.mDeviceHost;
                    Intent intent = new Intent(OpenInterfaceAty.this, CommonChooseSignalActionAty.class);
                    intent.putExtra("isOpenInterFace", true);
                    startActivity(intent);
                }
            });

            add.findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GlobalVariable.mSceneHost = GlobalVariable.mDeviceHost;
                    Intent intent = new Intent(OpenInterfaceAty.this, CommonChooseSignalActionAty.class);
                    intent.putExtra("isOpenInterFace", true);
                    startActivity(intent);
                }
            });

            // The empty-item footer is added unconditionally, not only when the list is empty.
            mListview.addFooterView(emptyView);

            //PullToRefreshListView刷新监听
            mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    String label = DateUtils.formatDateTime(OpenInterfaceAty.this,
                            System.currentTimeMillis(),
                            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                    // 更新实际的时间
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                    // Marks the refresh as pending before sending the request, so the reply or the
                    // timeout can call onRefreshComplete.
                    isRefresh = true;
                    GlobalVariable.mThinkerHandle.thinkerOpenDevGet(GlobalVariable.mDeviceHost.getDevId());
                    // If no get reply for this host comes within 3000 ms, timeoutRunnable shows
                    // the time-out toast.
                    mHandler.postDelayed(timeOutRunnable, 3000);
                }
            });

            mAdapter = new CommonAdapter<OpenDevInfo>(this, mDatas, R.layout.open_interface_item_list) {
                @Override
                public void convert(final ViewHolder holder, final OpenDevInfo mDevBtn, final int position) {

                    holder.setBackground(R.id.imageView1, R.drawable.scene_icon_action);

                    CheckBox box = (CheckBox) holder.getView(R.id.open_interface_checkBox);
                    //动作名称显示
                    holder.setText(R.id.name, mDevBtn.getOpenDevName());

                    holder.setText(R.id.text_status, mDevBtn.getOpenDevOperation());

                    //可用状态显示
                    if (mDevBtn.getOpenDevActive() == 1) {
                        box.setChecked(true);
                    } else {
                        box.setChecked(false);
                    }

                    // Floor and room are joined with no separator.
                    holder.setText(R.id.text_ip_value, mDevBtn.getOpenDevFloor() + mDevBtn.getOpenDevRoom());

                    box.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            isEable = true;
                            mposition = position;
                            state = mDevBtn.getOpenDevActive();

                            // Toggles the flag: 0 becomes 1, and any other value, for example 1,
                            // becomes 0.
                            if (state == 0) {
                                state = 1;
                            } else {
                                state = 0;
                            }

                            // A copy of the row with only the active flag changed; mDevBtn itself
                            // keeps the old value until the list is reloaded.
                            OpenDevInfo temp = new OpenDevInfo(mDevBtn.getOpenDevId(), state,
                                    mDevBtn.getOpenDevValue(),
                                    mDevBtn.getOpenDevFloor(),
                                    mDevBtn.getOpenDevRoom(),
                                    mDevBtn.getOpenDevName(),
                                    mDevBtn.getOpenDevType(),
                                    mDevBtn.getOpenDevOperation(),
                                    mDevBtn.getOpenDevParameter());

                            GlobalVariable.mThinkerHandle.thinkerOpenDevActWithoutCode(GlobalVariable.mDeviceHost.getDevId(), temp);

                            // Starts the same 3-second timeout, which is removed only by a get
                            // reply for this host.
                            mHandler.postDelayed(timeOutRunnable, 3000);
                        }
                    });
                }
            };

            mListview.setAdapter(mAdapter);

            //条目点击监听
            mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Data index is taken as position - 1; with 3 entries, positions 1 to 3 map to
                    // mDatas indices 0 to 2, and position 4 (the add footer) returns here.
                    if (position > mDatas.size()) {
                        return;
                    }

                    GlobalVariable.mOpenDevInfo = mDatas.get(position - 1);
                    Intent intent = new Intent(OpenInterfaceAty.this, OpenInterFaceDetilAty.class);
                    startActivity(intent);
                }
            });

            // First load of the list; the result comes back as onThinkerOpenDevGetResponse.
            GlobalVariable.mThinkerHandle.thinkerOpenDevGet(GlobalVariable.mDeviceHost.getDevId());
        } else {
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            // 完全退出应用程序
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    /**
     * On timeout, a pending pull refresh is ended; otherwise the adapter is rebound so each
     * checkbox again shows the flag stored in mDatas rather than the state the tap gave it.
     */
    Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            ToastUtils.show(OpenInterfaceAty.this, R.string.text_net_out_time);
            if (isRefresh) {
                isRefresh = false;
                mPullRefreshListView.onRefreshComplete();
            } else {
                mAdapter.notifyDataSetChanged();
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

    /**
     * 关闭 AC
     */
    @Override
    protected void onDestroy() {
        // Gives mSceneHost back the value it had when this screen opened.
        if (crashSceneHost != null) {
            GlobalVariable.mSceneHost = crashSceneHost;
        }
        // Drops a pending timeout so it cannot fire after the screen is gone.
        mHandler.removeCallbacks(timeOutRunnable);
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }


    /**
     * 广播接收器
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            int hostId;
            // A missing hostId reads as 0; replies for other hosts leave the list untouched.
            if (action.equals("onThinkerOpenDevGetResponse")) {
                hostId = intent.getIntExtra("hostId", 0);
                if (hostId == GlobalVariable.mDeviceHost.getDevId()) {
                    // 已收到回复，取消超时提示
                    mHandler.removeCallbacks(timeOutRunnable);
                    if (isRefresh) {
                        isRefresh = false;
                        mPullRefreshListView.onRefreshComplete();
                    }
                    mDatas.clear();
                    for (OpenDevInfo temp : GlobalVariable.glOpenDevList) {
                        mDatas.add(temp);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
            // After an edit, delete or add reply, the list is requested again for the current
            // host, without checking the reply's hostId.
            if (action.equals("onThinkerOpenDevEditResponse")) {
                GlobalVariable.mThinkerHandle.thinkerOpenDevGet(GlobalVariable.mDeviceHost.getDevId());
            }
            if (action.equals("onThinkerOpenDevDelResponse")) {
                GlobalVariable.mThinkerHandle.thinkerOpenDevGet(GlobalVariable.mDeviceHost.getDevId());
            }
            if (action.equals("onThinkerOpenDevAddResponse")) {
                GlobalVariable.mThinkerHandle.thinkerOpenDevGet(GlobalVariable.mDeviceHost.getDevId());
            }
        }
    };
}
