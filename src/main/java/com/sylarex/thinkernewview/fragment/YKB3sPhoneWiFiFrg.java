/*
 * Drives the middle guide page through GlobalVariable.guideViewPager. Back goes to page 0; next
 * starts the Esptouch activity with request code 100. onActivityResult moves to page 2 on result
 * 101 without checking the request code.
 */
package com.sylarex.thinkernewview.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sylarex.thinkernewview.Activity.EsptouchDemoActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.GlobalVariable;

/**
 * YKB-3s guide page 1: shows the phone's Wi-Fi and starts the Esptouch configuration; its
 * success (result 101) moves on to the last page.
 */
public class YKB3sPhoneWiFiFrg extends Fragment {
    private TextView wifiName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.screen_ykb_wifi, null);
        wifiName = (TextView) view.findViewById(R.id.ykb_wifi_name);
        view.findViewById(R.id.ykb_wifi_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalVariable.guideViewPager.setCurrentItem(0);
            }
        });
        view.findViewById(R.id.ykb_wifi_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getActivity(), EsptouchDemoActivity.class), 100);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        // Refreshed on every resume, so the name is current after the user returns from changing
        // Wi-Fi.
        super.onResume();
        // The WifiManager is taken from the application context.
        WifiManager wifi = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String ssid = wifi.getConnectionInfo() == null ? null : wifi.getConnectionInfo().getSSID();
        // Strips the double quotes that wrap the reported SSID, so "Home" shows as Home; a missing
        // connection info or SSID shows empty text.
        wifiName.setText(ssid == null ? "" : ssid.replace("\"", ""));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 101) {
            GlobalVariable.guideViewPager.setCurrentItem(2);
        }
    }
}
