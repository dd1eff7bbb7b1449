/*
 * Lists devices found by discovery on the shared device handle and lets the user pick one to add
 * and bind. onCreate starts discovery, registers a receiver for "onFindNewDevice" and attaches an
 * adapter over hostDevInfos. Each broadcast runs hostListDeal, which rebuilds that list from
 * getDiscoverDevList. If the "Socket" extra is true it keeps plug devices; otherwise it keeps
 * GL_DEV_THINKER devices. Tapping a row adds the device, then either opens BindUserAty with
 * request code 90 when logged in or shows a login toast. A result code of 90 or 49 from that
 * screen makes this activity return 103 and finish.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.DevInfo;
import com.gl.GlDevType;

import java.util.ArrayList;

public class SearchHostAty extends AppCompatActivity {

    /**
     * hostListDeal clears and refills this same list object in place, then calls
     * notifyDataSetChanged on the adapter built over it.
     */
    private ArrayList<DevInfo> hostDevInfos = new ArrayList<DevInfo>();
    private CommonAdapter<DevInfo> mDevInfosAdapter;
    /**
     * Read once in onCreate from the "Socket" extra, defaulting to false; true selects GL_DEV_PLUG
     * and GL_DEV_PLUG_FOUR devices, false selects GL_DEV_THINKER devices.
     */
    private boolean isSocket = false;
    private ImageView gif1;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so this comes first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_host_aty);
        isSocket = getIntent().getBooleanExtra("Socket", false);
        gif1 = (ImageView) findViewById(R.id.gif);
        Glide.with(this).asGif().load(R.drawable.search_720_an).into(gif1);
        // Discovery starts here, starts again in onRestart and is stopped in onStop.
        GlobalVariable.mDeviceHandle.startDiscoverDevice();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("onFindNewDevice");
        // The receiver is registered on the global context rather than the activity, so onDestroy
        // must unregister it from that same context.
        GlobalVariable.context.registerReceiver(mBroadcastReceiver, mFilter);
        ListView mListView = (ListView) findViewById(R.id.mlistview);
        hostDevInfos.clear();
        mDevInfosAdapter = new CommonAdapter<DevInfo>(GlobalVariable.context, hostDevInfos,
                R.layout.device_sylarex_listview) {
            @Override
            public void convert(ViewHolder holder, DevInfo devInfo, int pos) {
                holder.getView(R.id.come_from).setVisibility(View.VISIBLE);
                holder.getView(R.id.jiantou).setBackgroundResource(R.drawable.facility_icon_arow);
                holder.getView(R.id.linear).setVisibility(View.GONE);
                // A device whose name is empty is shown with the text_disconnect string instead.
                String devname = devInfo.getDevName().equals("") || devInfo == null ? GlobalVariable.context.getResources().getString(R.string.text_disconnect) : devInfo.getDevName();
                holder.setText(R.id.name, devname);
                // Each link state sets the icon and status text. DEV_NEED_BIND_AGAIN sets only the
                // status text, and any other state changes neither.
                switch (devInfo.getDevLinkState()) {
                    case DEV_CONNECT_LOCAL:
                        holder.setBackground(R.id.imageView1, R.drawable.facility_icon_thinker_local);
                        holder.setText(R.id.text_status, getResources().getString(R.string.text_local));
                        break;
                    case DEV_CONNECT_NOT_YET:
                        holder.setBackground(R.id.imageView1, R.drawable.facility_icon_thinker_offline);
                        holder.setText(R.id.text_status, getResources().getString(R.string.text_offline));
                        break;
                    case DEV_CONNECT_REMOTE:
                        holder.setBackground(R.id.imageView1, R.drawable.facility_icon_thinker_remote);
                        holder.setText(R.id.text_status, getResources().getString(R.string.text_remote));
                        break;
                    case DEV_NEED_BIND_AGAIN:
                        holder.setText(R.id.text_status, "???");
                        break;
                }
                holder.setText(R.id.text_ip_value, devInfo.getDevIp());
            }
        };
        mListView.setAdapter(mDevInfosAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int poser, long id) {
                if (poser > hostDevInfos.size()) {
                    return;
                }
                // The device is added before the login check, so it is added even when the user
                // only gets the login toast.
                GlobalVariable.mDeviceHandle.addDev(hostDevInfos.get(poser).getDevId());
                if (GlobalVariable.mSmartService.mApi.hasLogin()) {
                    Intent it = new Intent();
                    it.setClass(GlobalVariable.context, BindUserAty.class);
                    it.putExtra("SEARCH", true);
                    it.putExtra("id", hostDevInfos.get(poser).getDevId());
                    it.putExtra("name", hostDevInfos.get(poser).getDevName());
                    // onActivityResult tests the result code, not this request code.
                    startActivityForResult(it, 90);
                    // One Intent is reused: it is sent with "UpDataHost", then its action is
                    // changed and it is sent again as "updateUserDevlist". Neither broadcast
                    // carries extras.
                    Intent upd_intent = new Intent();
                    upd_intent.setAction("UpDataHost");
                    sendBroadcast(upd_intent);
                    upd_intent.setAction("updateUserDevlist");
                    sendBroadcast(upd_intent);
                } else {
                    Toast.makeText(GlobalVariable.context, getResources().getString(R.string.text_please_login), Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    /**
     * As a field initializer, the receiver already exists when onCreate registers it.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("onFindNewDevice".equals(intent.getAction())) {
                hostListDeal();
            }
        }
    };

    private void hostListDeal() {
        // An empty discovery list leaves hostDevInfos unchanged. For example, if two devices were
        // shown and discovery now reports none, both stay listed.
        if (GlobalVariable.mDeviceHandle.getDiscoverDevList().size() > 0) {
            hostDevInfos.clear();
            if (isSocket) {
                // getDiscoverDevList is called again for each index; only the type test decides
                // what is kept.
                for (int i = 0; i < GlobalVariable.mDeviceHandle.getDiscoverDevList().size(); i++) {
                    DevInfo info = GlobalVariable.mDeviceHandle.getDiscoverDevList().get(i);
                    if (info.getDevType() == GlDevType.GL_DEV_PLUG || info.getDevType() == GlDevType.GL_DEV_PLUG_FOUR) {
                        hostDevInfos.add(info);
                    }
                }
            } else {
                for (int i = 0; i < GlobalVariable.mDeviceHandle.getDiscoverDevList().size(); i++) {
                    DevInfo info = GlobalVariable.mDeviceHandle.getDiscoverDevList().get(i);
                    if (info.getDevType() == GlDevType.GL_DEV_THINKER) {
                        hostDevInfos.add(info);
                    }
                }
            }

            mDevInfosAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GlobalVariable.mDeviceHandle.startDiscoverDevice();
    }

    @Override
    protected void onStop() {
        // Discovery is stopped while the activity is not visible and is started again in
        // onRestart.
        GlobalVariable.mDeviceHandle.stopDiscoverDevice();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registerReceiver call in onCreate; without it, the global context
        // would keep delivering to this finished activity.
        GlobalVariable.context.unregisterReceiver(mBroadcastReceiver);
        if (null != gif1) {
            gif1.destroyDrawingCache();
            gif1 = null;
            System.gc();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code counts. A result code of 90 or 49 passes 103 back to this activity's
        // caller and closes it, so the user does not return to the search list.
        if (resultCode == 90 || resultCode == 49) {
            setResult(103);
            finish();
        }
    }

}
