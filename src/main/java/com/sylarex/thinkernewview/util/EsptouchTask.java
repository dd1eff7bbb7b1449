package com.sylarex.thinkernewview.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.sylarex.thinkernewview.Interface.IEsptouchResult;
import com.sylarex.thinkernewview.Interface.IEsptouchTask;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;

/**
 * Esptouch configuration: a device that is not yet on any network listens to the broadcast
 * traffic of the Wi-Fi it can hear, so the phone encodes the password and the network name in the
 * lengths of UDP broadcast datagrams (port 7001). A guide of lengths 515..512 announces the data;
 * each data byte b at index i follows as a datagram of length 1280 + i and one of length 40 + b.
 * The data is: password length, name length, password, name. A device that joined the network
 * answers on UDP port 18266 with 11 bytes: the data length, its BSSID (6 bytes) and its IPv4
 * address (4 bytes).
 */
public class EsptouchTask implements IEsptouchTask {
    private static final int TARGET_PORT = 7001;
    private static final int LISTEN_PORT = 18266;
    private static final long TIMEOUT = 58000;

    private final byte[] data;
    private final Context context;

    /**
     * apBssid is only reported in the log; encryptor, when given, encrypts the password before
     * it is sent.
     */
    public EsptouchTask(String apSsid, String apBssid, String apPassword, Cipher encryptor, Context context) {
        this.context = context;
        Log.e("EsptouchTask", " ssid:" + apSsid + " bssid:" + apBssid);
        byte[] ssid = apSsid.getBytes();
        byte[] pwd = apPassword.getBytes();
        try {
            if (encryptor != null) {
                pwd = encryptor.doFinal(pwd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(pwd.length);
        out.write(ssid.length);
        out.write(pwd, 0, pwd.length);
        out.write(ssid, 0, ssid.length);
        data = out.toByteArray();
    }

    @Override
    public List<IEsptouchResult> executeForResults(int expectTaskResultCount) {
        List<IEsptouchResult> results = new ArrayList<IEsptouchResult>();
        List<String> bssids = new ArrayList<String>();
        WifiManager.MulticastLock lock = null;
        DatagramSocket sender = null;
        DatagramSocket listener = null;
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wm != null) {
                lock = wm.createMulticastLock("esptouch");
                lock.acquire();
            }
            sender = new DatagramSocket();
            sender.setBroadcast(true);
            listener = new DatagramSocket(LISTEN_PORT);
            listener.setSoTimeout(10);
            // The system property "esptouch.host" points the datagrams at one machine instead.
            InetAddress target = InetAddress.getByName(System.getProperty("esptouch.host", "255.255.255.255"));
            byte[] buf = new byte[1500];
            long end = System.currentTimeMillis() + TIMEOUT;
            int round = 0;
            while (System.currentTimeMillis() < end && results.size() < expectTaskResultCount) {
                // The guide is sent alone for the first rounds, then the data follows each guide.
                for (int len = 515; len >= 512; len--) {
                    send(sender, buf, len, target);
                }
                if (round++ >= 10) {
                    for (int i = 0; i < data.length; i++) {
                        send(sender, buf, 1280 + i, target);
                        send(sender, buf, 40 + (data[i] & 0xFF), target);
                    }
                }
                receive(listener, results, bssids);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sender != null) {
                sender.close();
            }
            if (listener != null) {
                listener.close();
            }
            if (lock != null && lock.isHeld()) {
                lock.release();
            }
        }
        if (results.isEmpty()) {
            results.add(new Result(false, null));
        }
        return results;
    }

    /**
     * One datagram of the given length, then a pause of 5 ms so the air is not flooded.
     */
    private static void send(DatagramSocket sender, byte[] buf, int len, InetAddress target) throws Exception {
        sender.send(new DatagramPacket(buf, len, target, TARGET_PORT));
        Thread.sleep(5);
    }

    private void receive(DatagramSocket listener, List<IEsptouchResult> results, List<String> bssids) throws Exception {
        byte[] in = new byte[64];
        DatagramPacket packet = new DatagramPacket(in, in.length);
        try {
            listener.receive(packet);
        } catch (SocketTimeoutException e) {
            return;
        }
        if (packet.getLength() < 11 || (in[0] & 0xFF) != data.length) {
            return;
        }
        String bssid = new String(in, 1, 6, "ISO-8859-1");
        if (!bssids.contains(bssid)) {
            bssids.add(bssid);
            results.add(new Result(true, InetAddress.getByAddress(new byte[]{in[7], in[8], in[9], in[10]})));
        }
    }

    private static class Result implements IEsptouchResult {
        private final boolean suc;
        private final InetAddress address;

        Result(boolean suc, InetAddress address) {
            this.suc = suc;
            this.address = address;
        }

        @Override
        public boolean isSuc() {
            return suc;
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public InetAddress getInetAddress() {
            return address;
        }
    }
}
