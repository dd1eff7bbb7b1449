// Stand-in for a cloud-camera SDK demo's store of the verify codes the user typed for encrypted
// devices, by device serial.
package com.videogo.ui.util;

import java.util.HashMap;
import java.util.Map;

public class DataManager {
    private static final DataManager instance = new DataManager();
    private final Map<String, String> verifyCodes = new HashMap<String, String>();

    public static DataManager getInstance() {
        return instance;
    }

    public synchronized void setDeviceSerialVerifyCode(String deviceSerial, String verifyCode) {
        if (verifyCode == null) {
            verifyCodes.remove(deviceSerial);
        } else {
            verifyCodes.put(deviceSerial, verifyCode);
        }
    }

    public synchronized String getDeviceSerialVerifyCode(String deviceSerial) {
        return verifyCodes.get(deviceSerial);
    }
}
