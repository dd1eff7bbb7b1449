/*
 * Shows the user's plug, PM25 and COGAS devices in a pull-to-refresh list, with an add-device
 * panel in place of the list when there are none. getDevList filters the device handle's bound and
 * temporary devices into mDevInfos, which the adapter and
 * GlobalVariable.deviceSylarexFragmentDevInfos share, and ReSetLayout then chooses between the
 * list and the empty panel. A broadcast receiver is registered on the global context in
 * onCreateView and unregistered in onDestroy. It reloads the list on device-info, user-list and
 * rename events, and shows bind and unbind messages. Row clicks store the chosen device in
 * GlobalVariable.mDeviceHost before starting a detail or settings activity.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.sylarex.thinkernewview.Activity.ConfigGuideAty;
import com.sylarex.thinkernewview.Activity.PM25AndAGSActivity;
import com.sylarex.thinkernewview.Activity.PlugSettingMainActivity;
import com.sylarex.thinkernewview.Activity.Pm25AndAgsParameterAty;
import com.sylarex.thinkernewview.Activity.Pm25ParamAndLinkSceneAty;
import com.sylarex.thinkernewview.Activity.PropertySocket;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.SimpleHUD;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.BindDevAction;
import com.gl.DevInfo;
import com.gl.GlDevType;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

public class LandDeviceSocketFragment extends Fragment {

    private View view;
    /**
     * Created with no Looper argument, so it posts to the thread that constructs the fragment; it
     * is used only to delay the pull-to-refresh reload.
     */
    private Handler mHandler = new Handler();
    /**
     * The single list instance filled by getDevList; it is never reassigned, because the adapter
     * and the global alias keep references to this exact object.
     */
    private ArrayList<DevInfo> mDevInfos = new ArrayList<DevInfo>();
    private PullToRefreshScrollView Scrollrefresh;
    private ListView mListview;
    private SocketAdapter socketadapter;
    private RelativeLayout rlsocketadd;

    @Override
    public void onDestroy() {
        // Must use the same Context object that registerReceiver used in onCreateView;
        // unregistering a receiver that context does not hold throws IllegalArgumentException.
        GlobalVariable.context.unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The first if/else pair handles device-info and user-list changes; rename and bind
            // responses are checked by separate ifs, but a given action string matches at most one
            // branch.
            String action = intent.getAction();
            //设备信息变化的广播处理

            if (action.equals("onDeviceInfoChange")) {
                getDevList();
                //发一条状态改变的广播

                Intent intent2 = new Intent();
                intent2.setAction("IsChangeStatus");
                // Sent only after getDevList has run, so by then the shared list already holds the
                // reloaded devices.
                getActivity().sendBroadcast(intent2);

            } else if (action.equals("updateUserDevlist")) {
                getDevList();
            }

            //设备改名回复
            if (action.equals("onDevnameActionResponse")) {
                // The rename result is read from global deviceData, not from the intent; only a
                // name change reloads the list, and other name actions do nothing.
                switch (GlobalVariable.deviceData.nameActionInfo.getAction()) {
                    case GL_NAME_ACTION_CHANGE:// 修改名字
                        getDevList();
                        break;

                    default:
                        break;
                }
            }
            //绑定/解绑设备回复
            if (action.equals("onBindDevActionResponse")) {

                // The bind kind is also read from global deviceData; a value that is neither BIND
                // nor UNBIND shows no message.
                if (GlobalVariable.deviceData.bindAction == BindDevAction.BIND) {
                    SimpleHUD.showInfoMessage(getActivity(), GlobalVariable.context.getResources().getString(R.string.text_bind_success), false);
                }
                if (GlobalVariable.deviceData.bindAction == BindDevAction.UNBIND) {
                    SimpleHUD.showInfoMessage(getActivity(), GlobalVariable.context.getResources().getString(R.string.text_unbind_success), false);
                }
            }

        }
    };

    /**
     * Publishes the list alias first, then registers the receiver, looks up the views and runs the
     * first load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GlobalVariable.deviceSylarexFragmentDevInfos = mDevInfos;
        // Inflated with a null parent, so the root's layout params are not resolved against the
        // container; the fragment manager attaches the returned view.
        view = inflater.inflate(R.layout.frament_device_socket, null);
        IntentFilter filter = new IntentFilter();

        filter.addAction("onFindNewDevice");
        filter.addAction("onDeviceInfoChange");
        filter.addAction("onBindDevActionResponse");
        filter.addAction("updateUserDevlist");
        filter.addAction("onDevnameActionResponse");
        // Registered without a Handler, so onReceive runs on the main thread and cannot run until
        // this method has finished assigning the views that getDevList needs.
        GlobalVariable.context.registerReceiver(mBroadcastReceiver, filter);

        Scrollrefresh = (PullToRefreshScrollView) view.findViewById(R.id.Refresh_socketview);
        rlsocketadd = (RelativeLayout) view.findViewById(R.id.rl_socketadd);
        mListview = (ListView) view.findViewById(R.id.socket_list);
        mListview.setDivider(null);
        socketadapter = new SocketAdapter(mDevInfos);
        mListview.setAdapter(socketadapter);


        // Must come after mListview, rlsocketadd and socketadapter are assigned, because
        // ReSetLayout uses all three.
        getDevList();

        //下拉刷新
        Scrollrefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The spinner is dismissed at once, and the list is reloaded 250 ms later through
                // mHandler, so the refresh gesture ends before the rows change.
                Scrollrefresh.onRefreshComplete();
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        getDevList();
                    }
                }, 250);

            }
        });
        //进入配置引导界面
        view.findViewById(R.id.no_socket_show).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GlobalVariable.context, ConfigGuideAty.class);
                // Launched from GlobalVariable.context with request code 20, so that activity, not
                // this fragment, receives the result in its onActivityResult.
                GlobalVariable.context.startActivityForResult(intent, 20);
            }
        });

        return view;
    }

    //socketlistview适配器
    class SocketAdapter extends CommonAdapter<DevInfo> {
        /**
         * Passes mDevInfos itself as the data list, with the global context used for inflation and
         * land_device_sylarex_listview as the row layout.
         */
        public SocketAdapter(List<DevInfo> firmDevInfo) {
            super(GlobalVariable.context, firmDevInfo, R.layout.land_device_sylarex_listview);
        }

        /**
         * Binds one row: the name, two click handlers, the admin label, and the status text, icon
         * and colours chosen from the bind and link state.
         */
        @Override
        public void convert(ViewHolder holder, final DevInfo devinfo, final int position) {
            holder.setText(R.id.name, devinfo.getDevName());

            holder.getView(R.id.come_from).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured when the row was bound to read the device from
                    // mDatas, and stores it globally as the current device before launching.
                    GlobalVariable.mDeviceHost = mDatas.get(position);

                    // GL_DEV_PM25 opens PM25AndAGSActivity with pm25 true, GL_DEV_COGAS opens it
                    // with pm25 false, and every other type opens PropertySocket.
                    if (GlobalVariable.mDeviceHost.getDevType() == GlDevType.GL_DEV_PM25) {
                        startPm25AndAgsDetialAty(true);
                    } else if (GlobalVariable.mDeviceHost.getDevType() == GlDevType.GL_DEV_COGAS) {
                        startPm25AndAgsDetialAty(false);
                    } else {
                        startActivity(new Intent(GlobalVariable.context, PropertySocket.class));
                    }
                }
            });

            holder.getView(R.id.rl_setting).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //位置超出列表范围时不做处理

                    if (position >= mDevInfos.size()) {
                        return;
                    }
                    DevInfo devinfo = mDevInfos.get(position);
                    // Sets both the global device id and the global host device before choosing
                    // the settings screen.
                    GlobalVariable.mDeviceData.mDeviceId = devinfo.getDevId();
                    GlobalVariable.mDeviceHost = devinfo;
                    Intent intent = new Intent();
                    // The three plug types open PlugSettingMainActivity. PM25 opens
                    // Pm25ParamAndLinkSceneAty with pm25 true, and COGAS opens
                    // Pm25AndAgsParameterAty with pm25 false.
                    switch (devinfo.mDevType) {
                        case GL_DEV_PLUG:
                        case GL_DEV_PLUG_FOUR:
                        case GL_DEV_PLUG_POWER:
                            intent.setClass(GlobalVariable.context, PlugSettingMainActivity.class);
                            break;
                        case GL_DEV_PM25:
                            intent.setClass(GlobalVariable.context, Pm25ParamAndLinkSceneAty.class);
                            intent.putExtra("pm25", true);
                            break;
                        case GL_DEV_COGAS:
                            intent.setClass(GlobalVariable.context, Pm25AndAgsParameterAty.class);
                            intent.putExtra("pm25", false);
                            break;
                        default:
                            break;
                    }
                    startActivity(intent);
                }
            });

            // IS_ME shows the super-user label, while NO_ADMIN and IS_OTHERS both show the
            // normal-user label; any other flag leaves the label text unchanged.
            switch (devinfo.mDevAdminFlag) {
                case IS_ME:
                    holder.setText(R.id.text_ip_value, getString(R.string.text_super_user));
                    break;
                case NO_ADMIN:
                case IS_OTHERS:
                    holder.setText(R.id.text_ip_value, getString(R.string.text_normal_user));
                default:
                    break;
            }

            //若该设备已被服务器邦定
            if (devinfo.getDevHasBindToServer()) {
                switch (devinfo.getDevLinkState()) {
                    case DEV_CONNECT_LOCAL:// 本地连接
                        holder.setText(R.id.text_status, GlobalVariable.context.getResources().getString(R.string.text_local));
                        if (devinfo.getDevType() == GlDevType.GL_DEV_PM25) {
                            holder.setImageResource(R.id.imageView1, R.drawable.pm25_local);
                        } else if (devinfo.getDevType() == GlDevType.GL_DEV_COGAS) {
                            holder.setImageResource(R.id.imageView1, R.drawable.gas_local);
                        } else {
                            holder.setImageResource(R.id.imageView1, R.drawable.socket_local150);
                        }
                        holder.setTextColor(R.id.name, GlobalVariable.context.getResources().getColor(R.color.black));
                        holder.setTextColor(R.id.text_status, GlobalVariable.context.getResources().getColor(R.color.black));
                        holder.getView(R.id.text_ip_value).setVisibility(View.VISIBLE);
                        break;
                    // Offline rows turn the name and status red and hide the admin label; the
                    // local and remote cases set black text and show the label again.
                    case DEV_CONNECT_NOT_YET:// 不在线
                        holder.setText(R.id.text_status, GlobalVariable.context.getResources().getString(R.string.text_offline));
                        if (devinfo.getDevType() == GlDevType.GL_DEV_PM25) {
                            holder.setImageResource(R.id.imageView1, R.drawable.pm25_offline);
                        } else if (devinfo.getDevType() == GlDevType.GL_DEV_COGAS) {
                            holder.setImageResource(R.id.imageView1, R.drawable.gas_offline);
                        } else {
                            holder.setImageResource(R.id.imageView1, R.drawable.socket_offline150);
                        }
                        holder.setTextColor(R.id.name, GlobalVariable.context.getResources().getColor(R.color.ios7_red));
                        holder.setTextColor(R.id.text_status, GlobalVariable.context.getResources().getColor(R.color.ios7_red));
                        holder.getView(R.id.text_ip_value).setVisibility(View.GONE);
                        break;
                    case DEV_CONNECT_REMOTE: // 远程连接
                        holder.setText(R.id.text_status, GlobalVariable.context.getResources().getString(R.string.text_remote));
                        if (devinfo.getDevType() == GlDevType.GL_DEV_PM25) {
                            holder.setImageResource(R.id.imageView1, R.drawable.pm25_remote);
                        } else if (devinfo.getDevType() == GlDevType.GL_DEV_COGAS) {
                            holder.setImageResource(R.id.imageView1, R.drawable.gas_remote);
                        } else {
                            holder.setImageResource(R.id.imageView1, R.drawable.socket_remote150);
                        }
                        holder.setTextColor(R.id.name, GlobalVariable.context.getResources().getColor(R.color.black));
                        holder.setTextColor(R.id.text_status, GlobalVariable.context.getResources().getColor(R.color.black));
                        holder.getView(R.id.text_ip_value).setVisibility(View.VISIBLE);
                        break;
                    // Needs-rebind rows reuse the remote icons and set only the status text and
                    // icon, leaving colours and label visibility untouched.
                    case DEV_NEED_BIND_AGAIN: // 设备需要重新绑定
                        holder.setText(R.id.text_status, "???");
                        if (devinfo.getDevType() == GlDevType.GL_DEV_PM25) {
                            holder.setImageResource(R.id.imageView1, R.drawable.pm25_remote);
                        } else if (devinfo.getDevType() == GlDevType.GL_DEV_COGAS) {
                            holder.setImageResource(R.id.imageView1, R.drawable.gas_remote);
                        } else {
                            holder.setImageResource(R.id.imageView1, R.drawable.socket_remote150);
                        }
                        break;
                    default:
                        break;
                }
            } else { //未被服务器绑定
                // Uses the same icon per type as a local connection, but the status reads
                // temporary rather than local.
                if (devinfo.getDevType() == GlDevType.GL_DEV_PM25) {
                    holder.setImageResource(R.id.imageView1, R.drawable.pm25_local);
                } else if (devinfo.getDevType() == GlDevType.GL_DEV_COGAS) {
                    holder.setImageResource(R.id.imageView1, R.drawable.gas_local);
                } else {
                    holder.setImageResource(R.id.imageView1, R.drawable.socket_local150);
                }
                holder.setTextColor(R.id.name, GlobalVariable.context.getResources().getColor(R.color.black));
                holder.setTextColor(R.id.text_status, GlobalVariable.context.getResources().getColor(R.color.black));
                holder.setText(R.id.text_status, GlobalVariable.context.getResources().getString(R.string.text_temporary));
                holder.getView(R.id.text_ip_value).setVisibility(View.VISIBLE);
            }

        }
    }

    //获取插座及空气检测类设备列表
    private void getDevList() {
        // The list is cleared in place rather than replaced, because the adapter and
        // GlobalVariable.deviceSylarexFragmentDevInfos both hold this same list.
        mDevInfos.clear();
        // Keeps only GL_DEV_PLUG, GL_DEV_PLUG_FOUR, GL_DEV_PLUG_POWER, GL_DEV_PM25 and
        // GL_DEV_COGAS, in source order. For example, a source list of [PLUG, another type, PM25]
        // leaves mDevInfos as [PLUG, PM25], size 2.
        for (DevInfo devInfo : GlobalVariable.mDeviceHandle.getBindAndTempDevList()) {
            switch (devInfo.mDevType) {
                case GL_DEV_PLUG:
                case GL_DEV_PLUG_FOUR:
                case GL_DEV_PM25:
                case GL_DEV_COGAS:
                case GL_DEV_PLUG_POWER:
                    mDevInfos.add(devInfo);
                    break;
                default:
                    break;
            }
        }

        // The filtered count decides whether the list or the add-device panel is shown.
        ReSetLayout(mDevInfos.size());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    //根据设备数量判断是否显示添加插座的按钮
    private void ReSetLayout(int renum) {
        // The list and panel visibilities are swapped only when the list's current state differs.
        // For example, a count of 0 with the list visible hides the list and shows the panel, and
        // a second count of 0 changes nothing. Because the two views are toggled together, they
        // stay opposite only if the layout starts them opposite. A non-zero count always notifies
        // the adapter so rows redraw; a zero count does not.
        if (renum == 0) {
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

    //进入pm25与cogas详情界面
    private void startPm25AndAgsDetialAty(boolean ispm25) {
        // A single activity serves both sensor types, and the boolean "pm25" extra tells it which
        // one to show: true for PM25, false for COGAS.
        Intent intent = new Intent(GlobalVariable.context, PM25AndAGSActivity.class);
        intent.putExtra("pm25", ispm25);
        startActivity(intent);
    }
}
