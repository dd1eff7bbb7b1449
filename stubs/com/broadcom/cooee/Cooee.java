// Stand-in for a Wi-Fi chip maker's provisioning library, which encodes the network name and
// password into broadcast packets for a device to pick up. Here the waiting smart box
// (com.gl.SmartBox) hears each round; the stand-in counts the rounds it was asked to send.
package com.broadcom.cooee;

import android.util.Log;

import com.gl.SmartBox;

public class Cooee {
    private static int sPacketInterval;
    private static int sRounds;

    public static void SetPacketInterval(int milliseconds) {
        sPacketInterval = milliseconds;
    }

    public static void send(String ssid, String password, int localIp) {
        sRounds++;
        SmartBox.heard(ssid, password, localIp);
        if (sRounds == 1 || sRounds % 20 == 0) {
            Log.i("Cooee", "round " + sRounds + " for " + ssid + " every " + sPacketInterval + " ms");
        }
    }
}
