/*
 * Shows the bound and temporary devices of one sensor kind, either PM2.5 or CO/gas, and lets the
 * user pick one as the trigger device of a linkage scene. getDevList filters the device handle's
 * list into mDevInfos, which SocketAdapter renders, and ReSetLayout switches between the list and
 * an empty-state panel; pull-to-refresh and the two device broadcasts rerun that same path. A
 * tapped device is stored in the shared link-scene data and the condition type is passed on to
 * LinkPannelSceneAty, and a 201 result from there is passed back and closes this screen too.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.view.MyGridView;
import com.gl.DevInfo;
import com.gl.GlDevType;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class Pm25AndAGSLinkSceneDev extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private MyGridView gridView;
    /**
     * Backing list shared with socketadapter; it is cleared and refilled in place so the adapter
     * keeps the same reference.
     */
    private ArrayList<DevInfo> mDevInfos = new ArrayList<DevInfo>();
    private SocketAdapter socketadapter;
    private TextView textAddSlave;
    private LinearLayout rlsocketadd;
    private ImageView slaveImg;
    private ListView mListview;
    private PullToRefreshScrollView Scrollrefresh;
    private Handler mHandler = new Handler();
    /**
     * devType holds the conditionType extra: 8 selects PM2.5 devices, and any other value selects
     * CO/gas devices.
     */
    private int adapterLayout, devType;
    private ViewBar viewBar;

    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        adapterLayout = R.layout.room_device_choose_item;
        setContentView(R.layout.link_sylarex_condition_dev);
        // Without the extra the type defaults to 7, which falls into the CO/gas branch below and
        // in getDevList.
        devType = getIntent().getIntExtra("conditionType", 7);

        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("onDeviceInfoChange");
        mIntentFilter.addAction("updateUserDevlist");
        // Registered here and unregistered in onDestroy, so list updates arrive only while the
        // activity exists.
        registerReceiver(mBroadcastReceiver, mIntentFilter);

        Scrollrefresh = (PullToRefreshScrollView) findViewById(R.id.Refresh_link_dev);
        textAddSlave = (TextView) findViewById(R.id.tip);
        viewBar = (ViewBar) findViewById(R.id.viewbar);

        rlsocketadd = (LinearLayout) findViewById(R.id.rl_add_slave);
        slaveImg = (ImageView) findViewById(R.id.slave_img);
        slaveImg.setBackgroundResource(R.drawable.sence_relate_gas_none);
        if(devType == 8){
            textAddSlave.setText(R.string.text_air_monitor_empty);
            viewBar.setTitleText(getResources().getString(R.string.text_scene_pm25));
        }else{
            textAddSlave.setText(R.string.text_gas_sensor_empty);
            viewBar.setTitleText(getResources().getString(R.string.text_scene_ags));
        }

        // The adapter wraps mDevInfos itself, so later changes to that list show after
        // notifyDataSetChanged.
        socketadapter = new SocketAdapter(mDevInfos);
        mListview = (ListView) findViewById(R.id.link_dev_list);
        mListview.setDivider(null);
        mListview.setAdapter(socketadapter);
        mListview.setOnItemClickListener(this);
        // Must run after the adapter and list view are set, because ReSetLayout touches both.
        getDevList();

        Scrollrefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The refresh indicator is closed at once; the reload itself runs 250 ms later on
                // the main thread.
                Scrollrefresh.onRefreshComplete();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getDevList();
                    }
                }, 250);
            }
        });
        findViewById(R.id.no_slave_show).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started through the activity held in GlobalVariable.context with request code
                // 20, so that activity receives the result.
                Intent intent = new Intent(GlobalVariable.context, ConfigGuideAty.class);
                GlobalVariable.context.startActivityForResult(intent, 20);
            }
        });
    }

    private void getDevList() {
        mDevInfos.clear();
        ArrayList<DevInfo> tempDevList = GlobalVariable.mDeviceHandle.getBindAndTempDevList();
        GlDevType type = GlDevType.GL_DEV_COGAS;
        // Filters by exact device type: with devType 8 only GL_DEV_PM25 entries are kept, and with
        // 7 or any other value only GL_DEV_COGAS entries.
        if(devType == 8){
            type = GlDevType.GL_DEV_PM25;
        }
        for (DevInfo temp : tempDevList) {
            if (temp.getDevType() == type) {
                mDevInfos.add(temp);
            }
        }
        // Layout and adapter refresh are driven by the new count.
        ReSetLayout(mDevInfos.size());
    }

    /**
     * Toggles between the list and the empty-state panel; visibility is set only when it changes,
     * and the adapter is notified only when there is at least one device.
     */
    private void ReSetLayout(int num) {
        if (num == 0) {
            if (mListview.getVisibility() != View.GONE) {
                mListview.setVisibility(View.GONE);
                rlsocketadd.setVisibility(View.VISIBLE);
            }
        } else {
            if (mListview.getVisibility() != View.VISIBLE) {
                mListview.setVisibility(View.VISIBLE);
                rlsocketadd.setVisibility(View.GONE);
            }
            socketadapter.notifyDataSetChanged();
        }
    }

    /**
     * Both actions lead to a full rebuild of the list from the device handle, run on the main
     * thread.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("onDeviceInfoChange") || action.equals("updateUserDevlist")) {
                getDevList();
            }
        }

    };


    @Override
    protected void onDestroy() {
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * Any started activity returning 201 makes this screen forward 201 to its own caller and
     * close, so the scene flow unwinds; other results leave it open.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 201) {
            setResult(201);
            finish();
        }
    }

    /**
     * Renders each device row with adapterLayout, setting the name and choosing the icon by device
     * type.
     */
    class SocketAdapter extends CommonAdapter<DevInfo> {

        public SocketAdapter(List<DevInfo> mDatas) {
            super(Pm25AndAGSLinkSceneDev.this, mDatas, adapterLayout);
        }

        @Override
        public void convert(ViewHolder holder, DevInfo item, int position) {
            holder.setText(R.id.devName, item.getDevName());
            if (position == getCount() - 1) {
                holder.getView(R.id.linear).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.linear).setVisibility(View.GONE);
            }
            // Only the two sensor types set an icon, and getDevList never lets other types into
            // the list.
            if (item.getDevType() == GlDevType.GL_DEV_PM25) {
                holder.setImageResource(R.id.icon, R.drawable.pm25_local);
            } else if (item.getDevType() == GlDevType.GL_DEV_COGAS) {
                holder.setImageResource(R.id.icon, R.drawable.gas_local);
            }

        }

    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The chosen device goes into the shared link-scene data before the next screen starts, so
        // that screen can read it from GlobalVariable.
        GlobalVariable.mLinkSceneData.pm25AndAGSDev = mDevInfos.get(position);
        Intent intent = new Intent();
        intent.putExtra("conditionType", devType);
        intent.setClass(Pm25AndAGSLinkSceneDev.this, LinkPannelSceneAty.class);
        // Request code 108; a 201 result is handled in onActivityResult.
        startActivityForResult(intent, 108);
    }

}
