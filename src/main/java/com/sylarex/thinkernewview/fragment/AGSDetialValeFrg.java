/*
 * Shows a device's gas, CO and battery readings in one of three layouts chosen by pageNum.
 * onCreateView registers a broadcast receiver, asks GlobalVariable.mSingleHandle to check the
 * state of the current host device, configures the Pm25AndAgsView gauges for the page, then fills
 * them at once from the cached state. When an "onSingleCheckCogasResponse" broadcast for the
 * current device arrives, setParameter runs again with the fresh cache. pageNum survives
 * recreation through the saved instance state, and the receiver is removed in onDestroy.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.Pm25AndAgsView;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.GlSingleCogasStateInfo;

public class AGSDetialValeFrg extends Fragment {
    /**
     * Layout selector read by both onCreateView and setParameter: 1 shows gas only, 2 shows gas
     * and CO, 3 shows CO only; other values leave the gauges unconfigured and unfilled.
     */
    private int pageNum;
    private View view;
    private Pm25AndAgsView pm25AndAgsView1, pm25AndAgsView2;
    private LinearLayout llAlertorValue;//参数背景
    private TextView batteryValue;

    /**
     * The framework uses this constructor when it recreates the fragment, and pageNum is then
     * restored from the saved instance state.
     */
    public AGSDetialValeFrg() {

    }

    public AGSDetialValeFrg(int pageNum) {
        this.pageNum = pageNum;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A restored value wins over the constructor argument; the current pageNum is the fallback
        // when the key is absent.
        if (savedInstanceState != null) {
            pageNum = savedInstanceState.getInt("pageNum", pageNum);
        }
        view = inflater.inflate(R.layout.aty_pm25_and_ags_parameter, null);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("onSingleCheckPm25Response");
        intentFilter.addAction("onSingleCheckCogasResponse");
        intentFilter.addAction("onDevnameActionResponse");
        // Registered on the hosting activity, so it must be paired with the unregister call in
        // onDestroy. Without a handler, delivery happens on the main thread, so no broadcast can
        // reach setParameter before the views below are assigned.
        getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
        // The reply arrives asynchronously through mBroadcastReceiver; the setParameter call at
        // the end of this method shows whatever the cache holds meanwhile.
        GlobalVariable.mSingleHandle.checkSingleCogasStateInfo(GlobalVariable.mDeviceHost.getDevId());
        pm25AndAgsView1 = (Pm25AndAgsView) view.findViewById(R.id.pm25AndAgsView1);
        pm25AndAgsView2 = (Pm25AndAgsView) view.findViewById(R.id.pm25AndAgsView2);
        llAlertorValue = (LinearLayout) view.findViewById(R.id.ll_alertor_value);
        batteryValue = (TextView) view.findViewById(R.id.text_battery);
        // Pages 1 and 3 hide the second gauge and use only pm25AndAgsView1 with its third argument
        // set to 2; page 2 uses both gauges with 1 and a white parameter background.
        switch (pageNum) {
            case 1:
                view.findViewById(R.id.rl_co_view).setVisibility(View.GONE);
                pm25AndAgsView1.initView("LEL", "GAS", 2);
                batteryValue.setTextColor(getResources().getColor(R.color.white));
                break;
            case 2:
                pm25AndAgsView1.initView("LEL", "GAS", 1);
                pm25AndAgsView2.initView("PPM", "CO", 1);
                llAlertorValue.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case 3:
                pm25AndAgsView1.initView("PPM", "CO", 2);
                view.findViewById(R.id.rl_co_view).setVisibility(View.GONE);
                batteryValue.setTextColor(getResources().getColor(R.color.white));
                break;
            default:
                break;
        }
        setParameter();
        return view;
    }

    /**
     * Re-reads the cached state on every call and maps values to levels. Gas: up to 3 is safe, 4
     * to 8 warns, above 8 is danger, so gasValue 5 gives the warn colour. CO: up to 24 safe, 25 to
     * 80 warn, above 80 danger, so coValue 30 gives the orange image. Pages 1 and 3 colour the
     * background; page 2 swaps gauge images instead.
     */
    private void setParameter() {
        GlSingleCogasStateInfo getData = GlobalVariable.mSingleHandle.getSingleCogasStateInfo(GlobalVariable.mDeviceHost.getDevId());
        batteryValue.setText(getResources().getString(R.string.text_current_battery) + getData.getBatteryValue() + "%");
        short coValue = getData.getCoValue();
        // gasValue is a byte, so it ranges from -128 to 127, and any negative value lands in the
        // safe branch.
        byte gasValue = getData.getGasValue();
        switch (pageNum) {
            case 1:
                pm25AndAgsView1.refreshPm25AndAgsValue(gasValue + "%");
                if (gasValue <= 3) {
                    llAlertorValue.setBackgroundColor(getResources().getColor(R.color.safe_level_color));
                } else if (gasValue > 3 && gasValue <= 8) {
                    llAlertorValue.setBackgroundColor(getResources().getColor(R.color.warn_level_color));
                } else {
                    llAlertorValue.setBackgroundColor(getResources().getColor(R.color.danger_level_color));
                }
                break;
            case 2:
                if (coValue <= 24) {
                    pm25AndAgsView2.refreshImgStateAndValue(coValue + "", R.drawable.liandong_ranqi_green);
                } else if (coValue > 24 && coValue <= 80) {
                    pm25AndAgsView2.refreshImgStateAndValue(coValue + "", R.drawable.liandong_ranqi_oringe);
                } else {
                    pm25AndAgsView2.refreshImgStateAndValue(coValue + "", R.drawable.liandong_ranqi_red);
                }
                if (gasValue <= 3) {
                    pm25AndAgsView1.refreshImgStateAndValue(gasValue + "%", R.drawable.liandong_ranqi_green);
                } else if (gasValue > 3 && gasValue <= 8) {
                    pm25AndAgsView1.refreshImgStateAndValue(gasValue + "%", R.drawable.liandong_ranqi_oringe);
                } else {
                    pm25AndAgsView1.refreshImgStateAndValue(gasValue + "%", R.drawable.liandong_ranqi_red);
                }
                break;
            case 3:
                pm25AndAgsView1.refreshPm25AndAgsValue(coValue + "");
                if (coValue <= 24) {
                    llAlertorValue.setBackgroundColor(getResources().getColor(R.color.safe_level_color));
                } else if (coValue > 24 && coValue <= 80) {
                    llAlertorValue.setBackgroundColor(getResources().getColor(R.color.warn_level_color));
                } else {
                    llAlertorValue.setBackgroundColor(getResources().getColor(R.color.danger_level_color));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only the CO/gas response triggers a refresh; the PM2.5 and device-name actions are
     * registered but do nothing here.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent response) {
            String action = response.getAction();
            if (action.equals("onSingleCheckPm25Response")) {
            } else if (action.equals("onSingleCheckCogasResponse")) {
                // getIntExtra defaults to 0, so a broadcast without "devId" refreshes only if the
                // stored device id is 0.
                if (response.getIntExtra("devId", 0) == GlobalVariable.mDeviceData.mDeviceId) {
                    setParameter();
                }
            }
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreateView when the framework rebuilds the fragment through the no-arg
        // constructor.
        outState.putInt("pageNum", pageNum);
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }
}
