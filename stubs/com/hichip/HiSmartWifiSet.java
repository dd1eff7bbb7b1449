// Stand-in for a camera vendor's Wi-Fi provisioning SDK, which broadcasts the network name and
// password for a camera to pick up. No radio is used here: the stand-in only keeps the running
// broadcast's settings until it is stopped.
package com.hichip;

import android.util.Log;

public class HiSmartWifiSet {
    private static String sSsid;

    public static void HiStartSmartConnection(String ssid, String password, byte authMode) {
        sSsid = ssid;
        Log.i("HiSmartWifiSet", "provisioning started for " + ssid + " (auth mode " + authMode + ")");
    }

    public static void HiStopSmartConnection() {
        if (sSsid != null) {
            Log.i("HiSmartWifiSet", "provisioning stopped for " + sSsid);
        }
        sSsid = null;
    }
}
