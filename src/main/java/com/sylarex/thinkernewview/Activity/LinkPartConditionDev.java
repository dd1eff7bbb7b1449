/*
 * Lists the alarm parts linked to the scene host, lets the user refresh that list, and opens the
 * scene editor either for one part or for an all, one-of or either trigger. onCreate collects the
 * location parts from the device list into partInfos, then asks the host for its linked parts. The
 * reply arrives as the onThinkerLocalLinkAlarmCheckResponse broadcast; its receiver copies
 * matching part names onto the shared GlobalVariable.localLinkAlarmDevInfos entries and redraws.
 * Each way into the editor starts LinkDoorAndIRSceneAty with conditionType 8 and a partTrigger
 * code under request 108, and a 201 result is passed back up and closes this screen.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.mythinker.MD5Generator;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.view.MyListView;
import com.gl.DevInfo;
import com.gl.LocalLinkAlarmDevInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 联动指定设备列表
 *
 */
public class LinkPartConditionDev extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Adapter over GlobalVariable.localLinkAlarmDevInfos. ReSetLayout hands it that list again on
     * every non-empty redraw, so row positions stay indices into the list that onItemClick reads.
     */
    private LinkSlaveAdapter mAdapter;
    private PullToRefreshScrollView refreshScrollView;
    private MyListView mListview;
    private ImageView slaveImg;
    private TextView textAddSlave;
    /**
     * addPart is the empty-state panel and llShowPart holds the list; ReSetLayout switches between
     * the two.
     */
    private LinearLayout addPart, llShowPart;
    private RelativeLayout allPart, oneOfPart;

    /**
     * Devices of type GL_DEV_LOCATION_PARTS from the device list, used to look up display names by
     * MD5 when the linked-part reply arrives.
     */
    public List<DevInfo> partInfos;

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The check reply names the entries of GlobalVariable.localLinkAlarmDevInfos from
            // partInfos, then redraws from that list's size.
            if (intent.getAction().equals("onThinkerLocalLinkAlarmCheckResponse")) {
                for (LocalLinkAlarmDevInfo localLinkAlarmDevInfo : GlobalVariable.localLinkAlarmDevInfos) {
                    for (DevInfo devInfo : partInfos) {
                        // Both MD5s are turned into strings with MD5Generator.bytes2String and
                        // compared as text. Every pair is checked, so if several parts share an
                        // MD5 the last one in partInfos sets the name. An entry with no match
                        // keeps whatever mBaseName it already had.
                        if (MD5Generator.bytes2String(devInfo.getDevMd5()).equals(MD5Generator.bytes2String(localLinkAlarmDevInfo.getDeviceMD5()))) {
                            localLinkAlarmDevInfo.mBaseName = devInfo.mDevName;
                        }
                    }
                }
                // The list size picks the view: 0 shows the empty-state panel, and any larger size
                // shows and refreshes the list.
                ReSetLayout(GlobalVariable.localLinkAlarmDevInfos.size());
            }

        }
    };

    int size = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.link_part_condition_dev);
        IntentFilter localLinkAlarmFilter = new IntentFilter();
        localLinkAlarmFilter.addAction("onThinkerLocalLinkAlarmCheckResponse");
        // The receiver is registered here and unregistered in onDestroy, so replies are handled
        // only while this screen exists.
        registerReceiver(mBroadcastReceiver, localLinkAlarmFilter);
        slaveImg = (ImageView) findViewById(R.id.slave_img);
        textAddSlave = (TextView) findViewById(R.id.tip);
        addPart = (LinearLayout) findViewById(R.id.rl_add_slave);
        llShowPart = (LinearLayout) findViewById(R.id.ll_show_part_list);
        refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.Refresh_link_dev);
        allPart = (RelativeLayout) findViewById(R.id.rl_all_part);
        oneOfPart = (RelativeLayout) findViewById(R.id.rl_one_of_part);
        mListview = (MyListView) findViewById(R.id.part_lisr);
        textAddSlave.setText(R.string.text_add_part);
        slaveImg.setBackgroundResource(R.drawable.sence_local_parts_none);
        mAdapter = new LinkSlaveAdapter(GlobalVariable.localLinkAlarmDevInfos);
        mListview.setAdapter(mAdapter);
        mListview.setOnItemClickListener(this);
        allPart.setOnClickListener(this);
        oneOfPart.setOnClickListener(this);

        this.findViewById(R.id.no_slave_show).setOnClickListener(this);
        this.findViewById(R.id.rl_one_or_all_part).setOnClickListener(this);
        // Pulling down sends the parts check for the scene host again. The spinner stops after a
        // fixed 3000 ms whether or not a reply came; the list itself changes only through the
        // broadcast receiver.
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(final PullToRefreshBase<ScrollView> refreshView) {
                GlobalVariable.mThinkerHandle.thinkerLocalPartsCheck(GlobalVariable.mSceneHost.getDevId());

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        refreshView.onRefreshComplete();
                    }
                }, 3000);
            }

        });
        // partInfos is filled before the check is sent, so the receiver has names to match
        // against.
        partInfos = new ArrayList<>();
        getDevInfoList();
        GlobalVariable.mThinkerHandle.thinkerLocalPartsCheck(GlobalVariable.mSceneHost.getDevId());
    }

    /**
     * Panels are swapped only when the wanted one is currently GONE, so repeated calls with the
     * same kind of size leave visibility as it is. The adapter is refreshed only in the non-empty
     * case.
     */
    private void ReSetLayout(int size) {
        if (size > 0) {
            if (llShowPart.getVisibility() == View.GONE) {
                llShowPart.setVisibility(View.VISIBLE);
                addPart.setVisibility(View.GONE);
            }
            mAdapter.setmDatas(GlobalVariable.localLinkAlarmDevInfos);
            mAdapter.notifyDataSetChanged();
        } else {
            if (addPart.getVisibility() == View.GONE) {
                addPart.setVisibility(View.VISIBLE);
                llShowPart.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A 201 result from a launched screen is passed on to this screen's caller with setResult
        // and this screen closes. LinkSceneMainConditionAty also finishes on 201, so the chain of
        // condition screens unwinds.
        if (resultCode == 201) {
            setResult(201);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The chosen entry is stored globally before the editor starts; row i indexes the same
        // list the adapter shows. A tapped row sends partTrigger 3, while the rows handled in
        // onClick send 1, 2 and 4.
        GlobalVariable.localLinkAlarmDevInfo = GlobalVariable.localLinkAlarmDevInfos.get(i);
        Intent intent = new Intent(LinkPartConditionDev.this, LinkDoorAndIRSceneAty.class);
        intent.putExtra("conditionType", 8);
        intent.putExtra("partTrigger", 3);
        startActivityForResult(intent, 108);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.no_slave_show:
                // The empty-state panel opens PositionAlarmAty for the scene host, which is passed
                // through GlobalVariable.mSecurityData and not through the intent. The screen is
                // not started for a result, so onActivityResult sees nothing from it.
                GlobalVariable.mSecurityData.mDevInfo = GlobalVariable.mSceneHost;
                startActivity(new Intent(this, PositionAlarmAty.class));
                break;
            case R.id.rl_all_part:
                addLinkScene(1);
                break;
            case R.id.rl_one_of_part:
                addLinkScene(2);
                break;
            case R.id.rl_one_or_all_part:
                addLinkScene(4);
                break;
        }

    }

    /**
     * Shared launch for the three trigger rows: 1 for rl_all_part, 2 for rl_one_of_part, 4 for
     * rl_one_or_all_part. Unlike onItemClick, it leaves GlobalVariable.localLinkAlarmDevInfo as it
     * was.
     */
    private void addLinkScene(int trigger) {
        Intent intent = new Intent(LinkPartConditionDev.this, LinkDoorAndIRSceneAty.class);
        intent.putExtra("conditionType", 8);
        intent.putExtra("partTrigger", trigger);
        startActivityForResult(intent, 108);
    }

    class LinkSlaveAdapter extends CommonAdapter<LocalLinkAlarmDevInfo> {

        public LinkSlaveAdapter(List<LocalLinkAlarmDevInfo> mDatas) {
            super(LinkPartConditionDev.this, mDatas, R.layout.room_device_choose_item);
        }

        @Override
        public void convert(ViewHolder holder, LocalLinkAlarmDevInfo item, int position) {
            // TextUtils.isEmpty treats both a null name and an empty name as missing; either way
            // the fixed unbound-part label is shown.
            if (TextUtils.isEmpty(item.getBaseName())) {
                holder.setText(R.id.devName, getString(R.string.text_unbind_part));
            } else {
                holder.setText(R.id.devName, item.getBaseName());
            }
            // Every row gets the same arrow and part icon, and the R.id.linear block of the shared
            // item layout is hidden.
            holder.getView(R.id.img_remote_chose).setBackgroundResource(R.drawable.arrow_next);
            holder.getView(R.id.img_remote_chose).setVisibility(View.VISIBLE);
            holder.setImageResource(R.id.icon, R.drawable.part_dev_icon);
            holder.getView(R.id.linear).setVisibility(View.GONE);
        }
    }

    //获取设备列表
    private void getDevInfoList() {
        // Only GL_DEV_LOCATION_PARTS devices are kept. The list is appended to and never cleared,
        // so it is built once, from onCreate.
        for (DevInfo mDevInfo : GlobalVariable.mDeviceHandle.getGlDevList()) {
            switch (mDevInfo.getDevType()) {
                case GL_DEV_LOCATION_PARTS:
                    partInfos.add(mDevInfo);
                    break;
                default:
                    break;
            }
        }
    }


}
