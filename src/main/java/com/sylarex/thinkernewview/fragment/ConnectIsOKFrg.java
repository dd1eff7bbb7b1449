/*
 * Runs one page of a device-adding guide in which the user confirms a discovered host device and
 * adds it. onCreateView clears the shared GlobalVariable.isAddOne flag and registers a receiver
 * for "onFindNewDevice". While that flag is true, each broadcast takes the first entry of the
 * discovery list as GlobalVariable.mDeviceHost. The confirm button adds that host, broadcasts
 * "updateUserDevlist" and finishes the activity, and if the user is logged in it opens BindUserAty
 * for the device. onDestroy unregisters the receiver and stops discovery.
 */
package com.sylarex.thinkernewview.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.sylarex.thinkernewview.Activity.BindUserAty;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.SimpleHUD;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.DevInfo;

import java.util.ArrayList;

public class ConnectIsOKFrg extends Fragment {
    private Context context;
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registers only this action, so this check matches every broadcast the
            // receiver gets.
            if (intent.getAction().equals("onFindNewDevice")) {
                if (GlobalVariable.isAddOne) {
                    //device found: take the first discovered device as host
                    ArrayList<DevInfo> arrayList = GlobalVariable.mDeviceHandle.getDiscoverDevList();
                    // An empty discovery list leaves the host unchanged and the flag set, so a
                    // later broadcast can still pick a device.
                    if (arrayList.size() > 0) {
                        GlobalVariable.mDeviceHost = arrayList.get(0);
                        // Clearing the flag keeps the first device found; later discovery
                        // broadcasts no longer replace the host.
                        GlobalVariable.isAddOne = false;
                    }
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View root = inflater.inflate(R.layout.connect_isok_guide_frg, null);
        // 左边返回图标点击
        ViewBar viewBar = (ViewBar) root.findViewById(R.id.viewbar);
        viewBar.setLeftClick(new ViewBar.LeftListener() {

            @Override
            public void leftClick() {
                GlobalVariable.guideViewPager.setCurrentItem(3);
            }
        });
        // 退出按钮点击
        root.findViewById(R.id.exit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 停止搜索设备
                GlobalVariable.mDeviceHandle.stopDiscoverDevice();
                // Discovery is stopped before finishing so it does not keep running once the guide
                // closes.
                getActivity().finish();
            }
        });
        // 请求确认按钮点击
        root.findViewById(R.id.confrim).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The host is null when no discovery broadcast was accepted; the error is shown
                // and the guide stays open.
                if (GlobalVariable.mDeviceHost == null) {
                    SimpleHUD.showErrorMessage(getActivity(), getResources().getString(R.string.text_no_find_host), false);
                    return;
                }
                GlobalVariable.mDeviceHandle.addDev(GlobalVariable.mDeviceHost.getDevId());
                //update all device...
                Intent intent = new Intent();
                intent.setAction("updateUserDevlist");
                // Other receivers of "updateUserDevlist" can refresh their device lists after the
                // add.
                context.sendBroadcast(intent);
                GlobalVariable.isAddOne = false;
                getActivity().finish();
                // checkUpdata returns false, so the flow always goes on to the login check.
                if (checkUpdata()) {
                    return;
                }
                if (GlobalVariable.mSmartService.mApi.hasLogin()) {
                    Intent intent1 = new Intent();
                    intent1.setClass(context, BindUserAty.class);
                    Bundle bundle_scene = new Bundle();
                    bundle_scene.putBoolean("SEARCH", true);
                    // The bind screen gets the host's id under "id" and the flag "SEARCH"; its
                    // result uses request code 90.
                    bundle_scene.putInt("id", GlobalVariable.mDeviceHost.getDevId());
                    intent1.putExtras(bundle_scene);
                    startActivityForResult(intent1, 90);
                    GlobalVariable.mDeviceHandle.stopDiscoverDevice();
                } else {
                    Toast.makeText(context, R.string.text_please_login, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // 重新嘗試點擊
        root.findViewById(R.id.reconfigure).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry clears the flag and stops discovery before the pager goes back to index 1.
                GlobalVariable.isAddOne = false;
                GlobalVariable.mDeviceHandle.stopDiscoverDevice();
                GlobalVariable.guideViewPager.setCurrentItem(1);
            }
        });

        // Resetting on each view creation means no device is accepted until the flag is set true
        // again.
        GlobalVariable.isAddOne = false;
        IntentFilter filter = new IntentFilter();
        filter.addAction("onFindNewDevice");
        context.registerReceiver(mBroadcastReceiver, filter);
        return root;
    }

    @Override
    public void onDestroy() {
        // Matches the registration made on the same activity context in onCreateView.
        context.unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
        GlobalVariable.mDeviceHandle.stopDiscoverDevice();
    }

    /**
     * Only starts discovery; incoming devices still need isAddOne set to be taken as host.
     */
    public void startDiscovery() {
        GlobalVariable.mDeviceHandle.startDiscoverDevice();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * check update
     */
    private boolean checkUpdata() {
        return false;
    }
}
