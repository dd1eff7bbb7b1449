package com.sylarex.thinkernewview.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers of the Bluetooth network set-up.
 */
public class BluetoothUtils {

    /**
     * The advertising record as lower-case hex, in which the set-up service marker is searched.
     */
    public static String getRecordInfo(byte[] scanRecord) {
        StringBuilder sb = new StringBuilder();
        if (scanRecord != null) {
            for (byte b : scanRecord) {
                sb.append(String.format("%02x", b & 0xFF));
            }
        }
        return sb.toString();
    }

    /**
     * The Wi-Fi name and password the device is to join, as the JSON written to it.
     */
    public static String getWifiJson(String ssid, String pwd) {
        JSONObject json = new JSONObject();
        try {
            json.put("ssid", ssid);
            json.put("password", pwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
