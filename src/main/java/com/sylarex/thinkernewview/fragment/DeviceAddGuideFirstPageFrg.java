/*
 * Runs the first page of a device-adding guide inside a ConfigGuideAty host, which owns the
 * devInfos list and the addHostType value that this page writes. When the view is created it
 * starts device discovery, shows a grid of add-type icons and a list of discovered hosts, and
 * refreshes that list whenever an "onFindNewDevice" broadcast arrives. Tapping a grid tile either
 * records context.addHostType and moves the shared GlobalVariable.guideViewPager, or launches
 * another configuration activity and finishes the host. Tapping a discovered host adds it,
 * broadcasts "updateUserDevlist" and may open user binding. onDestroy unregisters the receiver and
 * stops the discovery started in onCreateView.
 */
package com.sylarex.thinkernewview.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.sylarex.thinkernewview.Activity.AddCameraGuideAty;
import com.sylarex.thinkernewview.Activity.BindUserAty;
import com.sylarex.thinkernewview.Activity.BleConfigAty;
import com.sylarex.thinkernewview.Activity.ConfigGuideAty;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.adapter.HostListAdapter;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.DianXinOemUtils;
import com.sylarex.thinkernewview.util.GatherUtil;
import com.sylarex.thinkernewview.util.OemUtils;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.gl.DevInfo;

import java.util.ArrayList;
import java.util.List;

public class DeviceAddGuideFirstPageFrg extends Fragment {

    /**
     * Grid labels indexed by grid position, read in parallel with mIconList, so the string array
     * must have at least as many entries as the icon array or convert throws for the extra
     * positions.
     */
    private String[] hostTypes;

    /**
     * Cast from getActivity in onCreateView, so this fragment can only be hosted by a
     * ConfigGuideAty; any other host fails with a ClassCastException there.
     */
    private ConfigGuideAty context;
    private View view;
    private GridView gridView;
    private ListView listView;
    private HostListAdapter hostapapter;
    private List<Integer> mIconList;
    private CommonAdapter<Integer> mAdapter;
    private View header;
    private RelativeLayout rlHostList;
    private CustomAlertDialog.Builder customBuilder;
    private CustomAlertDialog dialog;
    private DianXinOemUtils dianXinOemUtils;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = (ConfigGuideAty) getActivity();
        view = inflater.inflate(R.layout.dev_add_guid_firstpagefrg, null);
        // Discovery starts before initview so the hostListDeal call at the end of initview can
        // already read any devices the handle has found.
        GlobalVariable.mDeviceHandle.startDiscoverDevice();
        initview();
        return view;
    }

    private void initview() {
        hostTypes = context.getResources().getStringArray(R.array.text_host_array);
        gridView = view.findViewById(R.id.dev_gridview);
        listView = view.findViewById(R.id.host_list);
        // The header takes list position 0, which is why the list click handler ignores position 0
        // and subtracts one before indexing devInfos.
        header = View.inflate(context, R.layout.common_listview_head_view, null);
        listView.addHeaderView(header);
        // The adapter wraps the host's devInfos list itself, and hostListDeal changes that same
        // list in place, so a notifyDataSetChanged call is enough to refresh the rows.
        hostapapter = new HostListAdapter(context, context.devInfos, false);
        listView.setAdapter(hostapapter);

        IntentFilter filter = new IntentFilter();
        // This action string must match the one checked in mBroadcastReceiver, or new discoveries
        // never reach hostListDeal.
        filter.addAction("onFindNewDevice");

        mIconList = new ArrayList<Integer>();
        // The icon array decides how many tiles the grid shows and so which pos values the grid
        // click handler can receive.
        int[] icons = OemUtils.getAddDevIcon();
        for (int i = 0; i < icons.length; i++) {
            mIconList.add(icons[i]);
        }
        mAdapter = new CommonAdapter<Integer>(context, mIconList, R.layout.gridview_choose_item) {
            @Override
            public void convert(ViewHolder holder, Integer hostTypePic, int pos) {
                holder.setBackground(R.id.icon, hostTypePic);
                holder.setText(R.id.name, hostTypes[pos]);
            }
        };
        gridView.setAdapter(mAdapter);
        // Registered only after both adapters and listView exist, because an incoming broadcast
        // calls hostListDeal, which uses them; onDestroy removes this registration.
        context.registerReceiver(mBroadcastReceiver, filter);

        /**
         *  新发现主机监听器
         */
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // A tap on the header row does nothing.
                if (pos == 0) {
                    return;
                }
                // Shifts past the header: tapping list position 1 reads devInfos.get(0), position
                // 2 reads devInfos.get(1).
                DevInfo info = context.devInfos.get(pos - 1);
                // The device is added for every tapped host, whether or not the binding page
                // follows.
                GlobalVariable.mDeviceHandle.addDev(info.getDevId());

                Intent intent = new Intent();
                // The same Intent object is reused below for the binding page only after this
                // broadcast has been sent with it.
                intent.setAction("updateUserDevlist");
                context.sendBroadcast(intent);
                // 跳转到绑定设备页面
                if (info.getDevIsBindOpen()) {
                    if (GlobalVariable.mSmartService.mApi.hasLogin()) {
                        intent = new Intent();
                        // The chosen DevInfo is also stored globally before BindUserAty starts,
                        // alongside the id and name passed in the bundle with SEARCH set to true.
                        GlobalVariable.mDeviceHost = info;
                        intent.setClass(context, BindUserAty.class);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("SEARCH", true);
                        bundle.putInt("id", info.getDevId());
                        bundle.putString("name", info.getDevName());
                        intent.putExtras(bundle);
                        startActivity(intent);
                        // Finishing the host after starting BindUserAty closes the whole guide.
                        context.finish();
                    } else {
                        ToastUtils.show(context, R.string.text_please_login);
                    }
                } else {
                    // Hosts without binding need no further step, so the guide closes right after
                    // the add and broadcast.
                    context.finish();
                }
            }
        });

        // Fills the host list once at startup; later updates come from the broadcast receiver.
        hostListDeal();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // The selector is fixed at 0, so only the first group applies
                switch (0) {
                    case 0:
                    case 3:
                    case 5:
                    case 9:
                    case 12:
                    case 17:
                    case 18:
                    case 21:
                    case 23:
                    case 27:
                    case 28:
                    case 29:
                    case 35:
                    case 36:
                    case 38:
                    case 39:
                    case 40:
                    case 44:
                    case 46:
                    case 47:
                    case 49:
                    case 50:
                    case 51:
                    case 53:
                    case 54:
                    case 55:
                    case 56:
                        // Inside the group that applies, pos is the tapped tile, and each branch
                        // either sets addHostType and moves the pager or leaves the guide through
                        // another activity.
                        switch (pos) {
                            case 0:
                                context.addHostType = 0;
                                // Page 8 is selected without smooth scrolling, while the pos 1
                                // branch selects page 1 with the pager's default scrolling.
                                GlobalVariable.guideViewPager.setCurrentItem(8, false);
                                break;
                            case 1:
                                context.addHostType = 1;
                                GlobalVariable.guideViewPager.setCurrentItem(1);
                                break;
                            case 2:
                                context.addHostType = 2;
                                GlobalVariable.guideViewPager.setCurrentItem(8, false);
                                break;
                            case 3:
                                // The camera tile skips the pager and leaves for
                                // AddCameraGuideAty, finishing the guide.
                                startConfigAty(AddCameraGuideAty.class, null);
                                break;
                            case 4:
                                // When OemUtils.needBox() is false, this tile only breaks out, so
                                // tapping it changes nothing.
                                if (OemUtils.needBox()) {
                                    // The current username must pass GatherUtil.isMobileNO;
                                    // otherwise the prompt dialog is shown and the method returns
                                    // before addHostType is set, leaving its previous value.
                                    if (!GatherUtil.isMobileNO(GlobalVariable.mSmartService.mApi.getCurUsername())) {
                                        showdialog();
                                        return;
                                    }
                                    context.addHostType = 3;
                                    GlobalVariable.guideViewPager.setCurrentItem(8, false);
                                }
                                break;
                            case 5:
                            case 6:
                            case 7:
                                // Tiles 5 to 7 map to type pos minus one: pos 5 gives 4, pos 6
                                // gives 5, pos 7 gives 6, all on page 8.
                                context.addHostType = pos - 1;
                                GlobalVariable.guideViewPager.setCurrentItem(8, false);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 1:
                    case 15:
                    case 19:
                    case 24:
                    case 26:
                        switch (pos) {
                            case 0:
                                context.addHostType = 1;
                                GlobalVariable.guideViewPager.setCurrentItem(1);
                                break;
                            case 1:
                                context.addHostType = 2;
                                GlobalVariable.guideViewPager.setCurrentItem(8, false);
                                break;
                            case 2:
                                startConfigAty(AddCameraGuideAty.class, null);
                                break;
                            case 3:
                                startConfigSmallZhi();
                                break;
                            case 4:
                                context.addHostType = 4;
                                GlobalVariable.guideViewPager.setCurrentItem(8, false);
                                break;
                            case 5:
                                context.addHostType = 5;
                                GlobalVariable.guideViewPager.setCurrentItem(8, false);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 2:
                    case 7:
                    case 8:
                    case 13:
                        switch (pos) {
                            case 0:
                                context.addHostType = pos;
                                GlobalVariable.guideViewPager.setCurrentItem(1);
                                break;
                            case 1:
                                context.addHostType = 2;
                                GlobalVariable.guideViewPager.setCurrentItem(8, false);
                                break;
                            case 2:
                                startConfigAty(AddCameraGuideAty.class, null);
                                break;
                            case 3:
                                context.addHostType = 5;
                                GlobalVariable.guideViewPager.setCurrentItem(8, false);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 4:
                    case 6:
                    case 11:
                    case 43:
                    case 52:
                        switch (pos) {
                            case 0:
                                context.addHostType = 0;
                                GlobalVariable.guideViewPager.setCurrentItem(8, false);
                                break;
                            case 1:
                                context.addHostType = 1;
                                GlobalVariable.guideViewPager.setCurrentItem(1);
                                break;
                            case 2:
                                context.addHostType = 2;
                                GlobalVariable.guideViewPager.setCurrentItem(8, false);
                                break;
                            case 3:
                                startConfigAty(AddCameraGuideAty.class, null);
                                break;
                            case 4:
                                context.addHostType = pos;
                                GlobalVariable.guideViewPager.setCurrentItem(8, false);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 14:
                    case 33:
                    case 41:
                        switch (pos) {
                            case 0:
                                context.addHostType = pos;
                                GlobalVariable.guideViewPager.setCurrentItem(1);
                                break;
                            case 1:
                                startConfigAty(AddCameraGuideAty.class, null);
                                break;
                            case 2:
                                context.addHostType = 3;
                                if (!GatherUtil.isMobileNO(GlobalVariable.mSmartService.mApi.getCurUsername())) {
                                    showdialog();
                                    return;
                                }
                                GlobalVariable.guideViewPager.setCurrentItem(8, false);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 30:
                    case 37:
                    case 42:
                    case 45:
                        switch (pos) {
                            case 0:
                                context.addHostType = 0;
                                GlobalVariable.guideViewPager.setCurrentItem(8, false);
                                break;
                            case 1:
                                context.addHostType = 1;
                                GlobalVariable.guideViewPager.setCurrentItem(1);
                                break;
                            case 2:
                                startConfigAty(AddCameraGuideAty.class, null);
                                break;
                            case 3:
                                if (!GatherUtil.isMobileNO(GlobalVariable.mSmartService.mApi.getCurUsername())) {
                                    showdialog();
                                    return;
                                }
                                context.addHostType = 3;
                                GlobalVariable.guideViewPager.setCurrentItem(8, false);
                                break;
                            case 4:
                                context.addHostType = pos;
                                GlobalVariable.guideViewPager.setCurrentItem(8, false);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 31:
                        switch (pos) {
                            case 0:
                                startBledConfig(2);
                                break;
                            case 1:
                                context.addHostType = 2;
                                GlobalVariable.guideViewPager.setCurrentItem(8, false);
                                break;
                            case 2:
                                startConfigAty(AddCameraGuideAty.class, null);
                                break;
                            case 3:
                                if (OemUtils.needBox()) {
                                    if (!GatherUtil.isMobileNO(GlobalVariable.mSmartService.mApi.getCurUsername())) {
                                        showdialog();
                                        return;
                                    }
                                    context.addHostType = 3;
                                    GlobalVariable.guideViewPager.setCurrentItem(8, false);
                                }
                                break;
                            case 4:
                                startBledConfig(8);
                                break;
                            case 5:
                                context.addHostType = 5;
                                GlobalVariable.guideViewPager.setCurrentItem(8, false);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 32:
                    case 34:
                        switch (pos) {
                            case 0:
                                context.addHostType = pos;
                                GlobalVariable.guideViewPager.setCurrentItem(1);
                                break;
                            case 1:
                                startConfigAty(AddCameraGuideAty.class, null);
                                break;
                            case 2:
                                context.addHostType = 5;
                                GlobalVariable.guideViewPager.setCurrentItem(8, false);
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }


    /**
     * Copies the optional bundle into the intent, with null meaning no extras, then starts the
     * given activity and finishes the host, so every caller leaves the guide.
     */
    private void startConfigAty(Class<?> configAty, Bundle bundle) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setClass(context, configAty);
        context.startActivity(intent);
        context.finish();
    }

    /**
     * 启动蓝牙配置
     */
    public void startBledConfig(int addHostType) {
        // Devices without Bluetooth LE get a toast and stay on this page, and no activity starts.
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            ToastUtils.show(context, R.string.ble_not_supported);
            return;
        }
        Bundle bundle = new Bundle();
        // The caller's type value travels to BleConfigAty as the "devType" extra instead of going
        // into context.addHostType.
        bundle.putInt("devType", addHostType);
        startConfigAty(BleConfigAty.class, bundle);
    }

    /**
     * Applies the same mobile-number check on the current username as the grid branches; on
     * success it sets type 3 and jumps to page 8 without smooth scrolling.
     */
    private void startConfigSmallZhi() {
        if (!GatherUtil.isMobileNO(GlobalVariable.mSmartService.mApi.getCurUsername())) {
            showdialog();
            return;
        }
        context.addHostType = 3;
        GlobalVariable.guideViewPager.setCurrentItem(8, false);
    }

    /**
     * Each call builds a fresh builder and dialog and overwrites both fields; the single confirm
     * button only dismisses the dialog, and the page stays where it was.
     */
    private void showdialog() {
        customBuilder = new CustomAlertDialog.Builder(context);
        customBuilder.setTitle(getString(R.string.warm_prompt)).setMessage(getString(R.string.text_use_mobile_please));
        customBuilder.setPositiveButton(getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog = customBuilder.create(DialogType.Common);
        dialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Replaces the contents of the shared devInfos list with the handle's current discovery list
     * and refreshes the adapter. An empty discovery list changes nothing, so earlier entries and
     * the list's visibility stay as they were.
     */
    private void hostListDeal() {
        ArrayList<DevInfo> discoverDevList = GlobalVariable.mDeviceHandle.getDiscoverDevList();
        if (discoverDevList.size() > 0) {
            context.devInfos.clear();
            for (DevInfo info : discoverDevList) {
                context.devInfos.add(info);
            }
            // Shows the list when it is hidden with GONE; a list already visible or INVISIBLE
            // keeps its visibility.
            if (listView.getVisibility() == View.GONE) {
                listView.setVisibility(View.VISIBLE);
            }
            hostapapter.notifyDataSetChanged();
        }
    }

    /**
     * Calls hostListDeal only for the "onFindNewDevice" action registered in initview, so each
     * discovery broadcast rebuilds the whole list from the handle's discovery list.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context c, Intent i) {
            String action = i.getAction();
            if (action.equals("onFindNewDevice")) {
                hostListDeal();
            }
        }
    };

    @Override
    public void onDestroy() {
        // Undoes the registration made in initview and then stops the discovery started in
        // onCreateView, before the fragment itself is destroyed.
        context.unregisterReceiver(mBroadcastReceiver);
        GlobalVariable.mDeviceHandle.stopDiscoverDevice();
        super.onDestroy();
    }

}
