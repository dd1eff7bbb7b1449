/*
 * Lists the bound and temporary devices that are plugs, PM2.5 or gas sensors, IR controllers or
 * location bases, and opens a type-specific screen when a connected one is tapped. One list
 * instance, mDevInfos, is shared by the adapter and a global field, and getDevList refills it in
 * place, so every view sees the same data. Reloads come from broadcasts on the global context,
 * from pull-to-refresh and from view creation. The receiver is registered in onCreateView and
 * unregistered in onDestroy, so those two must stay paired.
 */
package com.sylarex.thinkernewview.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.sylarex.thinkernewview.Activity.ConfigGuideAty;
import com.sylarex.thinkernewview.Activity.SylarexItemAty;
import com.sylarex.thinkernewview.Activity.LocationBaseDevInfo;
import com.sylarex.thinkernewview.Activity.PlugCtrmainActivity;
import com.sylarex.thinkernewview.Activity.Pm25AndAgsParameterAty;
import com.sylarex.thinkernewview.Activity.Pm25ParamAndLinkSceneAty;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.adapter.SocketAdapter;
import com.sylarex.thinkernewview.custom.SimpleHUD;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.BindDevAction;
import com.gl.DevConnectState;
import com.gl.DevInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;

/**
 * Description：显示插座、PM2.5、燃气、红外控制和定位基站设备的列表
 */

public class DeviceSocketFragment extends Fragment {

    private View view;
    private ListView mListview;
    private PullToRefreshScrollView Scrollrefresh;
    /**
     * Created on the thread that builds the fragment, so delayed refreshes posted here run on that
     * thread's looper.
     */
    private Handler mHandler = new Handler();
    private SocketAdapter socketadapter;
    private RelativeLayout rlsocketadd;
    /**
     * Filled only by getDevList, which clears and refills this instance rather than replacing it,
     * keeping the adapter and the global reference attached.
     */
    private ArrayList<DevInfo> mDevInfos = new ArrayList<>();

    /**
     * Dispatches on the broadcast action string; each action that reloads the list goes through
     * getDevList, so visibility and adapter refresh stay in one place.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("onDeviceInfoChange")) {
                getDevList();
                // After reloading, relays the change through the host activity as "IsChangeStatus"
                // so other listeners can update too.
                Intent mintent = new Intent();
                mintent.setAction("IsChangeStatus");
                getActivity().sendBroadcast(mintent);
            } else if (action.equals("updateUserDevlist")) {
                getDevList();
            } else if (action.equals("onDevnameActionResponse")) {
                // Reads the last name action from global device data; only a rename reloads the
                // list, and other actions are ignored.
                switch (GlobalVariable.deviceData.nameActionInfo.getAction()) {
                    case GL_NAME_ACTION_CHANGE:
                        getDevList();
                        break;
                    default:
                        break;
                }
            } else if (action.equals("onBindDevActionResponse")) {
                // The bind result is read from global state rather than the intent; a value other
                // than BIND or UNBIND shows no message.
                if (GlobalVariable.deviceData.bindAction == BindDevAction.BIND) {
                    SimpleHUD.showInfoMessage(
                            getActivity(),
                            GlobalVariable.context.getResources().getString(R.string.text_bind_success),
                            false);
                }
                if (GlobalVariable.deviceData.bindAction == BindDevAction.UNBIND) {
                    SimpleHUD.showInfoMessage(
                            getActivity(),
                            GlobalVariable.context.getResources().getString(R.string.text_unbind_success),
                            false);
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        GlobalVariable.context.unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Publishes the same list object globally, so later clears and refills are visible through
        // that field without reassigning it.
        GlobalVariable.deviceSylarexFragmentDevInfos = mDevInfos;
        view = inflater.inflate(R.layout.frament_device_socket, null);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("onFindNewDevice");
        mFilter.addAction("onDeviceInfoChange");
        mFilter.addAction("onBindDevActionResponse");
        mFilter.addAction("updateUserDevlist");
        mFilter.addAction("onDevnameActionResponse");
        // Registered on the global context, not the fragment's activity, which is why onDestroy
        // unregisters it from that same context.
        GlobalVariable.context.registerReceiver(mBroadcastReceiver, mFilter);
        Scrollrefresh = (PullToRefreshScrollView) view
                .findViewById(R.id.Refresh_socketview);
        rlsocketadd = (RelativeLayout) view.findViewById(R.id.rl_socketadd);
        mListview = (ListView) view.findViewById(R.id.socket_list);
        mListview.setDivider(null);
        socketadapter = new SocketAdapter(mDevInfos, GlobalVariable.context);
        mListview.setAdapter(socketadapter);
        // Fills the list immediately so the first frame already shows either the devices or the
        // empty-state panel.
        getDevList();
        Scrollrefresh
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        // Closes the pull indicator at once; the actual reload runs 250 ms later
                        // through mHandler rather than inside this callback.
                        Scrollrefresh.onRefreshComplete();
                        mHandler.postDelayed(new Runnable() {
                            public void run() {
                                getDevList();
                            }
                        }, 250);
                    }
                });
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position > mDevInfos.size()) {
                    return;
                }
                // Stores the tapped device both as its id and as the whole host object in global
                // state, so the opened screen can read it from there.
                DevInfo devInfo = mDevInfos.get(position);
                GlobalVariable.mDeviceData.mDeviceId = devInfo.getDevId();
                GlobalVariable.mDeviceHost = devInfo;
                Intent intent = new Intent();
                // A device that has not yet connected opens nothing; the tap is simply dropped.
                if (GlobalVariable.mDeviceHost.getDevLinkState() == DevConnectState.DEV_CONNECT_NOT_YET) {
                    return;
                } else {
                    switch (devInfo.mDevType) {
                        case GL_DEV_PLUG:
                        case GL_DEV_PLUG_FOUR:
                        case GL_DEV_PLUG_POWER:
                            intent.setClass(GlobalVariable.context, PlugCtrmainActivity.class);
                            break;
                        case GL_DEV_PM25:
                            intent.setClass(GlobalVariable.context, Pm25ParamAndLinkSceneAty.class);
                            // The same "pm25" extra is used by both sensor screens: true for PM2.5
                            // here, false for the gas sensor below.
                            intent.putExtra("pm25", true);
                            break;
                        case GL_DEV_COGAS:
                            intent.setClass(GlobalVariable.context, Pm25AndAgsParameterAty.class);
                            intent.putExtra("pm25", false);
                            break;
                        case GL_DEV_IR_CTRL:
                            intent.setClass(GlobalVariable.context, SylarexItemAty.class);
                            break;
                        case GL_DEV_LOCATION_BASE:
                            intent.setClass(GlobalVariable.context, LocationBaseDevInfo.class);
                            break;
                        default:
                            break;
                    }
                }
                startActivity(intent);
            }
        });
        // 跳转到配插座界面

        view.findViewById(R.id.no_socket_show).setOnClickListener(
                new View.OnClickListener() {


                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(GlobalVariable.context , ConfigGuideAty.class);
                        // Started from the global context with request code 20, so any result goes
                        // to that context, not to this fragment.
                        GlobalVariable.context.startActivityForResult(intent,20);
                    }
                });

        return view;
    }

    /**
     * 从全局变量区获取要显示的多功能插座的设备
     */
    private void getDevList() {
        // Rebuilds the list from scratch each time, so removed devices disappear and a device
        // reported twice by the source list appears twice.
        mDevInfos.clear();
        ArrayList<DevInfo> devList = GlobalVariable.mDeviceHandle.getBindAndTempDevList();
        for (DevInfo devInfo : devList) {
            // Whitelist of device types shown on this page; any other type, including unknown
            // ones, is skipped.
            switch (devInfo.mDevType) {
                case GL_DEV_PLUG:
                case GL_DEV_PLUG_FOUR:
                case GL_DEV_PLUG_POWER:
                case GL_DEV_PM25:
                case GL_DEV_COGAS:
                case GL_DEV_IR_CTRL:
                case GL_DEV_LOCATION_BASE:
                    mDevInfos.add(devInfo);
                    break;
                default:
                    break;
            }
        }
        ReSetLayout(mDevInfos.size());
    }

    /**
     * Swaps between the list and the add-device panel by item count; for example count 3 while the
     * list is GONE shows the list, hides the panel and notifies the adapter, while count 0 hides
     * the list and skips the adapter refresh. The visibility checks avoid resetting views that are
     * already in the right state.
     */
    private void ReSetLayout(int count) {
        if (count == 0) {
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

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
