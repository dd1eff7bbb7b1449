package com.sylarex.thinkernewview.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.sylarex.thinkernewview.data.GlobalVariable;

import java.io.Closeable;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Network state of the phone and whether the app's server can be reached.
 */
public class NetWortUtil {

    /**
     * True when the phone has a connected network.
     */
    public static boolean checkNetworkIsOK(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when the connected Wi-Fi is on the 5 GHz band, which the hosts cannot join.
     */
    public static boolean isWifi5G(WifiManager wifiManager) {
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        return info != null && info.getFrequency() > 4900 && info.getFrequency() < 5900;
    }

    /**
     * One ping to the server (GlobalVariable.IP); true when it answered within 3 seconds.
     */
    public static boolean ping() {
        if (GlobalVariable.IP == null) {
            return false;
        }
        Process p = null;
        try {
            p = Runtime.getRuntime().exec(new String[]{"ping", "-c", "1", "-w", "3", GlobalVariable.IP});
            return p.waitFor() == 0;
        } catch (Exception e) {
            return false;
        } finally {
            if (p != null) {
                closeQuietly(p.getOutputStream());
                closeQuietly(p.getInputStream());
                closeQuietly(p.getErrorStream());
                p.destroy();
            }
        }
    }

    private static void closeQuietly(Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * True when a TCP connection to the server's port opens within 3 seconds.
     */
    public static boolean isNetworkReachable() {
        if (GlobalVariable.IP == null) {
            return false;
        }
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(GlobalVariable.IP, GlobalVariable.serverPort & 0xFFFF), 3000);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                socket.close();
            } catch (Exception e) {
            }
        }
    }
}
