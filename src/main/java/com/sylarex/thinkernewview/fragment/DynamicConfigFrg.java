/*
 * Inflates a layout with one button and, when dynamicSetting is called, shows the host activity's
 * waiting dialog and then asks the router, through the shared thinker handle, to set its WAN
 * protocol to DHCP for the current device host.
 */
package com.sylarex.thinkernewview.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.sylarex.thinkernewview.Activity.OuterWorkSettingAty;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.GlobalVariable;

public class DynamicConfigFrg extends Fragment {

    View view;
    public Button button;
    /**
     * Passed to the host's waiting dialog as its timeout value.
     */
    private final int WAIT_TIMEOUT = 9000;// 超时时间

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        view = inflater.inflate(R.layout.activit_aty,null);
        button = view.findViewById(R.id.btn);

        return view;
    }

    /**
     * The host activity must be an OuterWorkSettingAty, because getActivity() is cast to it before
     * the dialog is shown.
     */
    public void dynamicSetting(){

        ((OuterWorkSettingAty) getActivity()).showWaitingDialog
                (getResources().getString(R.string.text_change_setting), true, WAIT_TIMEOUT);
        GlobalVariable.mThinkerHandle.thinkerSetRouterInfo(GlobalVariable.mDeviceHost.getDevId(),"\"{\\\"action\\\":\\\"SettingWan\\\",\\\"proto\\\":\\\"dhcp\\\"}\"");
    }
}
