// Stands in for the Wi-Fi chip of a device that waits for its network (stubs/gl-home.properties:
// dev.N.joined=false): it reads the network name and password from the lengths of the phone's
// Esptouch datagrams, joins the LAN and answers the phone with its MAC and address.
package com.gl;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.HashMap;

final class Esptouch {
    static final int PORT = 7001, ANSWER_PORT = 18266;
    private static volatile Home home;
    private static Thread thread;

    /** Listens for the home's waiting devices (the latest home built, one listener a process). */
    static synchronized void listen(Home h) {
        home = h;
        if (thread == null) {
            thread = new Thread(Esptouch::run, "esptouch-device");
            thread.setDaemon(true);
            thread.start();
        }
    }

    /** A datagram of length 1280 + i gives the index of the next one, of length 40 + b: data byte i is b. */
    private static void run() {
        try (DatagramSocket socket = new DatagramSocket(PORT)) {
            byte[] buf = new byte[1500];
            HashMap<Integer, Integer> data = new HashMap<>();
            int index = -1;
            while (true) {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                socket.receive(p);
                int len = p.getLength();
                if (len >= 1280 && len < 1280 + 256) {
                    index = len - 1280;
                    continue;
                }
                if (index >= 0 && len >= 40 && len < 40 + 256) {
                    data.put(index, len - 40);
                }
                index = -1;
                // The data: password length, name length, password, name.
                int n = data.containsKey(0) && data.containsKey(1) ? 2 + data.get(0) + data.get(1) : -1;
                byte[] bytes = new byte[Math.max(n, 0)];
                for (int i = 0; i < n; i++) {
                    if (!data.containsKey(i)) {
                        n = -1;
                        break;
                    }
                    bytes[i] = (byte) (int) data.get(i);
                }
                if (n > 0) {
                    data.clear();
                    join(home, new String(bytes, 2 + bytes[0], bytes[1], "UTF-8"), new String(bytes, 2, bytes[0], "UTF-8"),
                            n, socket, p.getAddress());
                }
            }
        } catch (Exception e) {
            Log.w(Home.TAG, "esptouch device: " + e);
        }
        synchronized (Esptouch.class) {
            thread = null;
        }
    }

    /** The first waiting device takes the network and tells the phone where it is. */
    private static void join(Home h, String ssid, String password, int length, DatagramSocket socket, InetAddress phone)
            throws Exception {
        for (Home.Dev d : h.lan) {
            if (!d.joined && h.running) {
                d.wan.put("roto", "sta").put("ssid", ssid).put("key", password);
                d.joined = true;
                h.post(() -> h.esptouched = d);
                byte[] answer = new byte[11];
                answer[0] = (byte) length;
                System.arraycopy(d.info.mDevMac, 0, answer, 1, 6);
                System.arraycopy(InetAddress.getByName(d.info.mDevIp).getAddress(), 0, answer, 7, 4);
                socket.send(new DatagramPacket(answer, answer.length, phone, ANSWER_PORT));
                return;
            }
        }
    }
}
