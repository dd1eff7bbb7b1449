/*
 * Scans the network interfaces in doInBackground and returns the first non-loopback IPv4 address,
 * in the order the system lists them. onPostExecute then hands that text to the listener on the UI
 * thread, or "" when nothing matches or the scan throws.
 */
package com.sylarex.thinkernewview.util;

import android.os.AsyncTask;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Finds the phone's IPv4 address off the UI thread and hands it to the listener ("" when none).
 */
public class GetNetWorkIpUtil extends AsyncTask<String, Void, String> {

    public interface GetNetWorkIpLlister {
        void getGetNetWorkIpCallback(String s);
    }

    private final GetNetWorkIpLlister listener;

    public GetNetWorkIpUtil(GetNetWorkIpLlister listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // IPv6 addresses are skipped, so a phone with only IPv6 addresses gets "".
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    protected void onPostExecute(String s) {
        if (listener != null) {
            listener.getGetNetWorkIpCallback(s);
        }
    }
}
