/*
 * Shows the slaves of the current Thinker device in a pull-to-refresh list, and opens a detail
 * screen for a tapped slave based on its type. It reads the device and slave handles from
 * GlobalVariable and asks for data through mSlaveHandle. The answers come back as broadcasts, and
 * mBroadcastReceiver turns them into list reloads, change uploads or new state requests. A pull
 * sends a state request and starts a five-second timeout, which the name response cancels. The
 * footer button adds a slave only over a local link, and a reserve slave opens a delete prompt
 * instead of a screen.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.mythinker.MD5Generator;
import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.adapter.SylaRexSlaveAdapter;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.DevChangeUpLoadUtil;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.gl.DevConnectState;
import com.gl.GlSlaveBaseDes;
import com.gl.ThinkerSlaveAct;
import com.gl.ThinkerSlaveActState;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SylarexSlaveAty extends AppCompatActivity implements View.OnClickListener {
    private SylaRexSlaveAdapter mAdapter;
    private CustomAlertDialog dialog;
    private CustomAlertDialog.Builder customBuilder;
    private ViewBar topbar;
    private PullToRefreshListView mPullRefreshListView;
    private ListView mListview;
    private PullToRefreshGridView refreshGridView;
    private GridView gridView;
    private RelativeLayout add;
    /**
     * Counts name responses and works with firstCome so the receiver skips the first two of them.
     */
    private int num = 0;
    private boolean firstCome = true;
    private Handler mHandler = new Handler();

    /**
     * Replaced by a new list on every reload and passed to mAdapter through setmDatas, so row taps
     * index the same list the adapter shows.
     */
    private List<GlSlaveBaseDes> mDatas = new ArrayList<>();//数据源

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            //更新所有数据
            if (action.equals("onGetThinkerAllNameResponse")) {
                // The first two name responses leave the list alone. Trace: response 1 sees
                // firstCome true and num becomes 1; response 2 also skips, num becomes 2 and
                // firstCome turns false; response 3 and later cancel the pull timeout, end the
                // refresh and reload mDatas.
                if (!firstCome) {
                    mHandler.removeCallbacks(timeOutRunnable);
                    mPullRefreshListView.onRefreshComplete();
                    // The adapter gets this new list object, so mDatas and the adapter stay on the
                    // same list.
                    mDatas = GlobalVariable.mSlaveHandle.thinkerGetAllSlaveList(GlobalVariable.mDeviceData.mDeviceId);
                    mAdapter.setmDatas(mDatas);
                    mAdapter.notifyDataSetChanged();
                }
                num++;
                if (num == 2) {
                    firstCome = false;
                }
            } else if (action.equals("onThinkerSlaveActionResponse")) {
                // A change is uploaded, with the host's MD5 as text, only when the device
                // acknowledged the action with SLAVE_ACT_OK; the states are requested again in
                // every case.
                if (GlobalVariable.mDeviceData.responseThinkerSalveActAckInfo.mAckState == ThinkerSlaveActState.SLAVE_ACT_OK) {
                    new DevChangeUpLoadUtil(MD5Generator.bytes2String(GlobalVariable.mDeviceHost.mDevMd5)).execute("");
                }
                GlobalVariable.mSlaveHandle.thinkerGetAllState(GlobalVariable.mDeviceData.mDeviceId);
            } else if (action.equals("onThinkerChangeNameResponse")) {
                // A rename is uploaded without checking any ack state, then the states are
                // requested again.
                new DevChangeUpLoadUtil(MD5Generator.bytes2String(GlobalVariable.mDeviceHost.mDevMd5)).execute("");
                GlobalVariable.mSlaveHandle.thinkerGetAllState(GlobalVariable.mDeviceData.mDeviceId);
            } else if (action.equals("onThinkerSensorStateChangeResponse")) {//传感器改变
                // Sensor and control feedback only redraw the rows from the data already held;
                // mDatas is not read again.
                mAdapter.notifyDataSetChanged();
            } else if (action.equals("onControlFb1Response")) {
                mAdapter.notifyDataSetChanged();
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
        // Must run before super.onCreate and setContentView, because a window feature can only be
        // requested before content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sylarex_slave_aty);
        // The screen is built only when the main activity is open and the service exists;
        // otherwise the else branch starts the launch activity in a new task, finishes this one
        // and kills the process.
        if (MainActivity.mainIsOpen && GlobalVariable.mSmartService != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("onGetThinkerAllStateResponse");
            intentFilter.addAction("onThinkerSlaveActionResponse");
            intentFilter.addAction("onThinkerChangeNameResponse");
            intentFilter.addAction("onGetThinkerAllNameResponse");
            intentFilter.addAction("onControlFb1Response");
            intentFilter.addAction("onThinkerSensorStateChangeResponse");
            registerReceiver(mBroadcastReceiver, intentFilter);
            topbar = (ViewBar) findViewById(R.id.topbar);
            topbar.setRightTextIsVisible(true);
            topbar.setRightText(R.string.text_double_ctrl);
            topbar.setRightClick(new ViewBar.RightListener() {
                @Override
                public void rightClick() {
                    Intent intent = new Intent(SylarexSlaveAty.this, SwitchDoubleSlaveAty.class);
                    startActivity(intent);
                }
            });
            // The list is taken as it is held now and the states are requested; the adapter is
            // built on this list before initView attaches it.
            mDatas = GlobalVariable.mSlaveHandle.thinkerGetAllSlaveList(GlobalVariable.mDeviceData.mDeviceId);
            GlobalVariable.mSlaveHandle.thinkerGetAllState(GlobalVariable.mDeviceData.mDeviceId);
            mAdapter = new SylaRexSlaveAdapter(this, mDatas, R.layout.device_sylarex_listview);
            initView();
        } else {
            Intent intent = getPackageManager().getLaunchIntentForPackage(
                    getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            this.finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    private void initView() {
        //下拉刷新
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.refreshable_view);
        //取得拉目标
        mListview = mPullRefreshListView.getRefreshableView();
        mListview.setDivider(null);
        // The add button is a list footer, so it sits one row past the last slave and its click
        // reaches onClick.
        add = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.common_listview_add_btn, null);
        mListview.addFooterView(add);
        add.findViewById(R.id.add).setOnClickListener(this);
        //下拉时重新获取所有从设备状态，超时则提示
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Update the LastUpdatedLabel
                String label = DateUtils.formatDateTime(SylarexSlaveAty.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // A zero delay still posts the request to the handler queue, so it runs after
                // onRefresh returns.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GlobalVariable.mSlaveHandle.thinkerGetAllState(GlobalVariable.mDeviceData.mDeviceId);
                    }
                }, 0);
                // Cancelled by the name-response branch of the receiver; if no such response comes
                // within 5000 ms, the timeout toast shows and the pull ends.
                mHandler.postDelayed(timeOutRunnable, 5000);
            }
        });
        mListview.setAdapter(mAdapter);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions are shifted by one, so position p opens mDatas index p - 1. With 3
                // slaves, positions 1 to 3 open indexes 0 to 2, and a position above 3, such as
                // the footer, returns.
                if (position > mDatas.size()) {
                    return;
                }
                startSalveDetial(position - 1);
            }
        });

    }

    private void initLandView() {
        refreshGridView = (PullToRefreshGridView) findViewById(R.id.refreshgridview);
        gridView = refreshGridView.getRefreshableView();
        gridView.setNumColumns(5);
        gridView.setHorizontalSpacing(20);
        gridView.setVerticalSpacing(20);
        gridView.setGravity(Gravity.CENTER);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mAdapter.setListener(new SylaRexSlaveAdapter.OnAddSlaveClickListener() {
            @Override
            public void addSlave() {
                addSlve();
            }
        });
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < mDatas.size()) {
                    startSalveDetial(position);
                } else {
                    addSlve();
                }
            }
        });
    }

    /**
     * Stores the chosen slave's id and object in GlobalVariable.mDeviceData before picking a
     * screen by mSlaveType; any type not listed opens GLSlaveDetail.
     */
    private void startSalveDetial(int position) {
        GlobalVariable.mDeviceData.mSlaveId = mDatas.get(position).getSlaveId();
        GlobalVariable.mDeviceData.mCurrentSlave = mDatas.get(position);
        switch (GlobalVariable.mDeviceData.mCurrentSlave.mSlaveType) {
            case SECURITY_RC:
                startActivity(new Intent(this, SecurityRemoteAty.class));
                break;
            // A reserve slave opens no screen; confirming the prompt deletes the slave whose id
            // was just stored.
            case RESERVE:
                showdialog(true, R.string.text_dele_reserve);
                break;

            case CURTAIN:
                startActivity(new Intent(this, GLAutoCurtainDetail.class));
                break;
            case AC_PANEL:
                startActivity(new Intent(this, TemControlDetialAty.class));
                break;

            case DI_NENG_MEDIA_PC:
                startActivity(new Intent(this, DiNengMediaPCDetail.class));
                break;
            default:
                startActivity(new Intent(this, GLSlaveDetail.class));
                break;
        }
    }

    /**
     * Runs only if no name response cancels it within 5000 ms of a pull; it ends the refresh so
     * the pull indicator does not stay up.
     */
    Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            ToastUtils.show(SylarexSlaveAty.this, R.string.text_net_out_time);
            mPullRefreshListView.onRefreshComplete();
        }
    };


    /**
     * When delereserve is true, confirm sends SLAVE_ACT_DEL for mDeviceData.mSlaveId; when false,
     * the dialog is a plain notice that only dismisses. title is a string resource id used as the
     * message.
     */
    private void showdialog(final boolean delereserve, int title) {
        customBuilder = new CustomAlertDialog.Builder(this);
        customBuilder
                .setTitle(getResources().getString(R.string.warm_prompt))
                .setMessage(getResources().getString(title));
        customBuilder.setPositiveButton(getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (delereserve) {
                            // The slave id is narrowed to a byte, so only its low 8 bits are sent.
                            GlobalVariable.mSlaveHandle.thinkerSlaveAction(GlobalVariable.mDeviceData.mDeviceId, (byte) GlobalVariable.mDeviceData.mSlaveId, ThinkerSlaveAct.SLAVE_ACT_DEL);
                        }
                        dialog.dismiss();
                    }
                });
        dialog = customBuilder.create(DialogType.Common);
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void addSlve() {
        // Adding is allowed only over a local connection; any other link state shows the
        // cannot-add notice instead.
        if (GlobalVariable.mDeviceHost.getDevLinkState() != DevConnectState.DEV_CONNECT_LOCAL) {
            showdialog(false, R.string.text_canont_add);
        } else {
            // Request code 0x30 marks the result as coming from the add screen.
            startActivityForResult(new Intent(this, AddOtherDevAty.class), 0x30);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add:
                addSlve();
                break;
        }
    }
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            ArrayList<GlSlaveBaseDes> list = GlobalVariable.mSlaveHandle.thinkerGetAllSlaveList(GlobalVariable.mDeviceData.mDeviceId);
            mDatas.clear();
            for (GlSlaveBaseDes slave : list) {
                mDatas.add(slave);
            }
            mAdapter.notifyDataSetChanged();
        }
    };
}
