/*
 * Parses one Wi-Fi scan entry from JSON into its network name, signal percent and a readable
 * encryption label. The label is built from the WEP and WPA numbers, with the SU string added
 * after a dash when it is non-empty.
 */
package com.sylarex.thinkernewview.adapter;

import org.json.JSONException;
import org.json.JSONObject;

public class WifiElement {
    public String ssid, encrypt;
    public int percent;

    /**
     * All five keys are read before the label is built, so a missing key throws JSONException,
     * which is caught and printed; fields assigned before the failing key keep their new values,
     * and encrypt stays unchanged.
     */
    public void setData(String jsonStr) {
        int whichENC = 0;
        int su = 0;
        String result = "";
        try {
            JSONObject json = new JSONObject(jsonStr);
            ssid = json.getString("S");
            percent = json.getInt("P");
            whichENC = json.getInt("WEP");
            su = json.getInt("WPA");
            result = json.getString("SU");

            // Only WEP values 1 and 0 set encrypt; any other value leaves it as it was.
            if (whichENC == 1) {//WEP
                if (result != null && !result.equals("")) {
                    encrypt = "WEP - " + result;
                } else {
                    encrypt = "WEP";
                }
            } else if (whichENC == 0) {//WPA family
                // For WPA, 2 gives WPA2, 3 gives mixed WPA/WPA2 and any other number gives plain
                // WPA; for example, WPA 3 with SU "AES" gives "mixed WPA/WPA2 - AES".
                switch (su) {
                    case 2:
                        if (result != null && !result.equals("")) {
                            encrypt = "WPA2 - " + result;
                        } else {
                            encrypt = "WPA2";
                        }
                        break;
                    case 3:
                        if (result != null && !result.equals("")) {
                            encrypt = "mixed WPA/WPA2 - " + result;
                        } else {
                            encrypt = "mixed WPA/WPA2";
                        }
                        break;
                    default:
                        if (result != null && !result.equals("")) {
                            encrypt = "WPA - " + result;
                        } else {
                            encrypt = "WPA";
                        }
                        break;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
