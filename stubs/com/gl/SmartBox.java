// Stands in for a smart box that waits for its network (stubs/gl-home.properties: box.serial): it
// hears the network name and password from the phone's first Cooee round that names a network, joins
// the LAN, tells the phone on its port 8300 where it is, and logs the user the phone then sends it.
// The box server (cloud.CloudServer) lists a bound box online with the network it joined here.
package com.gl;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;

public final class SmartBox {
    static final int PHONE_PORT = 8300;
    private static String serial, ip;
    private static int port;
    private static String network;

    /** The home's waiting box: its serial number and the address and port it takes on joining. */
    static synchronized void waiting(Properties p) {
        serial = p.getProperty("box.serial");
        ip = p.getProperty("box.ip", "127.0.0.1");
        port = Integer.parseInt(p.getProperty("box.port", "8301"));
        network = null;
    }

    /** The network the box {@code sn} joined, or null while it waits (or is not this box). */
    public static synchronized String network(String sn) {
        return sn.equals(serial) ? network : null;
    }

    /**
     * A Cooee round the phone sends: the waiting box takes the first that names a network (one with
     * no name can't be joined; the box goes on waiting). The phone is at localIp (its Wi-Fi address,
     * lowest byte first); -Desptouch.host points the box at one machine instead.
     */
    public static synchronized void heard(String ssid, String password, int localIp) {
        if (serial == null || network != null || ssid == null || ssid.isEmpty()) {
            return;
        }
        network = ssid;
        String sn = serial, at = ip;
        int listen = port;
        String phone = System.getProperty("esptouch.host",
                (localIp & 0xFF) + "." + (localIp >> 8 & 0xFF) + "." + (localIp >> 16 & 0xFF) + "." + (localIp >>> 24));
        Thread t = new Thread(() -> serve(sn, at, listen, phone, ssid, password), "smart-box");
        t.setDaemon(true);
        t.start();
    }

    private static void serve(String sn, String at, int listen, String phone, String ssid, String password) {
        try (ServerSocket server = new ServerSocket(listen, 1, InetAddress.getByName(at))) {
            Log.i(Home.TAG, "box " + sn + " joined " + ssid + " with password " + password);
            // The phone may start listening just after its first round: try for a few seconds.
            for (int i = 0; ; i++) {
                try (Socket s = new Socket(phone, PHONE_PORT)) {
                    OutputStream out = s.getOutputStream();
                    out.write(("connect wifi success#_@#!" + sn + "#_@#!" + at + "#_@#!" + listen).getBytes("UTF-8"));
                    out.flush();
                    break;
                } catch (java.io.IOException e) {
                    if (i == 50) {
                        throw e;
                    }
                    Thread.sleep(100);
                }
            }
            server.setSoTimeout(90 * 1000);
            try (Socket s = server.accept()) {
                String user = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8")).readLine();
                String[] parts = user == null ? new String[0] : user.split("#_@#!");
                if (parts.length >= 2) {
                    Log.i(Home.TAG, "box " + sn + " belongs to user " + parts[0] + ", phone " + parts[1]);
                }
            }
        } catch (Exception e) {
            Log.w(Home.TAG, "smart box: " + e);
        }
    }
}
