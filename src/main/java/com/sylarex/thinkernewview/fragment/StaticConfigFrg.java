/*
 * Form for a static WAN setup with IP, mask, gateway and DNS fields. The host, which must be
 * OuterWorkSettingAty, can prefill it with loadOldData and later call staticSetting, which shows
 * its waiting dialog and sends the values to the router as a SettingWan command.
 */
package com.sylarex.thinkernewview.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sylarex.thinkernewview.Activity.OuterWorkSettingAty;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.GlobalVariable;

import org.json.JSONArray;
import org.json.JSONException;

public class StaticConfigFrg extends Fragment {

	public View view;
	public EditText ip;
	public EditText dns;
	public EditText mask;
	public EditText host;
	private final int TIP_TIMEOUT = 1000;
	private final int TIP_TIMEOUT2 = TIP_TIMEOUT + 600;
	/**
	 * 1000 + 600 + 7400 gives a 9000 ms wait for the dialog.
	 */
	private final int WAIT_TIMEOUT = TIP_TIMEOUT2 + 7400;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.static_config_frg, null);
		ip = (EditText) view.findViewById(R.id.ip);
		dns = (EditText) view.findViewById(R.id.dns);
		mask = (EditText) view.findViewById(R.id.mask);
		host = (EditText) view.findViewById(R.id.host);
		return view;
	}

	public void staticSetting() {
		String ips = ip.getText().toString();
		String masks = mask.getText().toString();
		String hosts = host.getText().toString();
		String dnss = dns.getText().toString();

		((OuterWorkSettingAty) getActivity())
				.showWaitingDialog(getResources().getString(R.string.text_change_setting), true, WAIT_TIMEOUT);
		// The object is wrapped in outer quotes with each inner quote backslash-escaped, so the
		// payload is a JSON string holding the object. The host field goes in as gateway, and
		// broadcast is fixed.
		String data = "\"{\\\"action\\\":\\\"SettingWan\\\",\\\"proto\\\":\\\"static\\\",\\\"ip\\\":\\\"" + ips
				+ "\\\",\\\"mask\\\":\\\"" + masks + "\\\",\\\"gateway\\\":\\\"" + hosts
				+ "\\\",\\\"broadcast\\\":\\\"255.255.255.255\\\",\\\"dns\\\":\\\"" + dnss + "\\\"}\"";
		GlobalVariable.mThinkerHandle.thinkerSetRouterInfo(GlobalVariable.mDeviceHost.getDevId(), data);
	}

	/**
	 * Null arguments leave their fields untouched, and only the first DNS entry is shown. An empty
	 * array makes get(0) throw JSONException, which is caught and leaves the DNS field as it was.
	 */
	public void loadOldData(String ips, String masks, String hosts, JSONArray dnss) {
		if (ips != null) {
			ip.setText(ips);
		}
		if (masks != null) {
			mask.setText(masks);
		}
		if (hosts != null) {
			host.setText(hosts);
		}
		if (dnss != null) {
			try {
				String dns1 = dnss.get(0).toString();
				if (dnss != null) {
					dns.setText(dns1);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
