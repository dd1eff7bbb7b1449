/*
 * Lets the user pick a Wi-Fi network and enter its password so the host device can join it as a
 * station. The scan button sends a GetWifiList command through thinkerSetRouterInfo and shows a
 * waiting dialog. The results are handed in later through setWifiResultAdapter, which rebuilds the
 * list. Tapping a row fills the SSID and clears the password, setSsid can prefill both fields, and
 * settingSta sends the entered values as a SettingWan command to the device id from
 * GlobalVariable.mDeviceHost.
 */
package com.sylarex.thinkernewview.fragment;

import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sylarex.thinkernewview.Activity.OuterWorkSettingAty;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.adapter.WifiElement;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;

import java.util.List;

public class WirelessConnectionsFrg extends Fragment {

    private View view;
    private ListView listView;
    private CommonAdapter<WifiElement> mAdapter;
    private CommonAdapter<ScanResult> mScanAdapter;

    private IntentFilter filter;
    private OuterWorkSettingAty outerWorkSettingAty;

    /**
     * Latest scan results, set by setWifiResultAdapter and read by the row click handler to find
     * the tapped SSID.
     */
    List<WifiElement> resultsData;

    public EditText wifiName;
    public EditText wifiPaw;
    /**
     * Timeout passed to the waiting dialog, both for a scan and for settingSta.
     */
    private final int WAIT_TIMEOUT = 9000;

    public WirelessConnectionsFrg() {
    }

    public WirelessConnectionsFrg(OuterWorkSettingAty outerWorkSettingAty) {
        this.outerWorkSettingAty = outerWorkSettingAty;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.wireless_connections_frg, null);
        listView = (ListView) view.findViewById(R.id.listview);
        view.findViewById(R.id.scanf_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("test", ">>>>>>>>>>>====scanf_btn");
                Log.i("test", "GlobalVariable.mCurrenHostId ===>>>+" + GlobalVariable.mDeviceHost.getDevId());
                // The scan command is sent inside this log call, so removing the log line also
                // removes the request.
                Log.i(
                        "test",
                        "result ===>>>+"
                                + (int) GlobalVariable.mThinkerHandle.thinkerSetRouterInfo(GlobalVariable.mDeviceHost.getDevId(),
                                "\"{\\\"action\\\":\\\"GetWifiList\\\"}\""));
                ((OuterWorkSettingAty) getActivity()).showWaitingDialog(
                        getResources().getString(R.string.text_scanf_wifi),
                        true, WAIT_TIMEOUT);
            }
        });
        wifiName = (EditText) view.findViewById(R.id.wifiName);
        wifiPaw = (EditText) view.findViewById(R.id.wifiPaw);
        // Clears the password so the previous network's key is not sent with the newly chosen
        // SSID.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WifiElement info = resultsData.get(position);
                wifiName.setText(info.ssid);
                wifiPaw.setText("");
            }
        });
        return view;
    }

    /**
     * 设置WiFi扫描结果列表
     */
    public void setWifiResultAdapter(final List<WifiElement> list) {
        // Keeps the list for the row click handler before the adapter is built.
        resultsData = list;
        mAdapter = new CommonAdapter<WifiElement>(getActivity(), list, R.layout.network_list_row) {
            @Override
            public void convert(final ViewHolder helper, WifiElement mWifiElement, final int position) {
                TextView txtSSID = (TextView) helper.getView(R.id.txtSSID);
                TextView txtCapabilities = (TextView) helper.getView(R.id.txtCapabilities);
                TextView txtLevel = (TextView) helper.getView(R.id.txtLevel);
                // Guards against a position past the end of the list. The row's text views are
                // then left as they were.
                if (position < list.size()) {
                    WifiElement item = list.get(position);
                    // 设置控件显示的数据
                    txtSSID.setText(item.ssid);
                    txtCapabilities.setText(getResources().getString(R.string.capabilities_msg, item.encrypt));
                    txtLevel.setText(getResources().getString(R.string.signal_level_msg) + String.valueOf(item.percent)+"%");
                }

                // The divider is shown by default and hidden only for the last row below.
                helper.getView(R.id.linear).setVisibility(View.VISIBLE);

                // 设置最上 item
                if (position == 0) {
                    helper.getView(R.id.network).setBackgroundResource(R.drawable.listview_item_top_round_shape_selector);
                }// 设置底部item
                else if (position == getCount() - 1) {
                    helper.getView(R.id.linear).setVisibility(View.GONE);
                    helper.getView(R.id.network).setBackgroundResource(R.drawable.listview_item_buttom_round_shape_selector);
                } // 设置中间item
                else {
                    helper.getView(R.id.network).setBackgroundResource(R.drawable.listview_item_selector);
                }

            }
        };
        listView.setAdapter(mAdapter);
    }

    /**
     * A null argument leaves its field unchanged, while an empty string clears it.
     */
    public void setSsid(String ssid, String password) {
        if (ssid != null) {
            wifiName.setText(ssid);
        }
        if (password != null) {
            wifiPaw.setText(password);
        }
    }

    /**
     * 设置成sta连接，提交ssid和密码
     */
    public void settingSta() {
        // Read from the fields when the method is called, so whatever the user typed or a row tap
        // filled in is what gets sent.
        String setSsid = wifiName.getText().toString();
        String setKey = wifiPaw.getText().toString();
        ((OuterWorkSettingAty) getActivity()).showWaitingDialog(
                getResources().getString(R.string.text_change_setting),
                true, WAIT_TIMEOUT);

        // The SSID and key have backslashes and quotes escaped for the inner JSON and again for the
        // quoted outer string. For example, ssid home and key pw give
        // "{\"action\":\"SettingWan\",\"proto\":\"sta\",\"ssid\":\"home\",\"key\":\"pw\"}".
        final String cmd = "\"{\\\"action\\\":\\\"SettingWan\\\",\\\"proto\\\":\\\"sta\\\",\\\"ssid\\\":\\\"" + escapeValue(setSsid)
                + "\\\",\\\"key\\\":\\\"" + escapeValue(setKey) + "\\\"}\"";
        GlobalVariable.mThinkerHandle.thinkerSetRouterInfo(GlobalVariable.mDeviceHost.getDevId(),
                cmd);
    }

    /**
     * Escapes a value twice, once for the inner JSON and once for the quoted outer string. For
     * example, a"b becomes a\"b after the first pass and a\\\"b after the second.
     */
    private static String escapeValue(String s) {
        // Backslashes are doubled before quotes are escaped. In the other order, the backslash
        // added in front of a quote would itself be doubled.
        String inner = s.replace("\\", "\\\\").replace("\"", "\\\"");
        // The second pass applies the same rule to the result, so the value survives the outer
        // quoting.
        return inner.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
