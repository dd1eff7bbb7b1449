// Stand-in for a cloud-camera SDK's account API. The account's cameras are the cloudcam.N
// entries of the home's settings (system property gl.home, else stubs/gl-home.properties);
// requests naming a device fail as the service answers for a device that is not in the account.
package com.videogo.openapi;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class EZOpenSDK {
    /** Error code of a request naming a device that is not in the account. */
    public static final int ERROR_NO_SUCH_DEVICE = 2;

    private final List<EZDeviceInfo> devices = new ArrayList<EZDeviceInfo>();
    /** The verify codes of the encrypting cameras, by serial. */
    private final Map<String, String> codes = new HashMap<String, String>();

    public EZOpenSDK() {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(System.getProperty("gl.home", "stubs/gl-home.properties"))) {
            p.load(in);
        } catch (Exception e) {
            // no settings: an empty account
        }
        for (int i = 1; p.getProperty("cloudcam." + i + ".serial") != null; i++) {
            String k = "cloudcam." + i + ".";
            String serial = p.getProperty(k + "serial");
            String code = p.getProperty(k + "code");
            devices.add(new EZDeviceInfo(serial, p.getProperty(k + "name", serial), p.getProperty(k + "type", ""),
                    code == null ? 0 : 1, Collections.singletonList(new EZCameraInfo(serial, 1))));
            if (code != null) {
                codes.put(serial, code);
            }
        }
    }

    public synchronized List<EZDeviceInfo> getDeviceList(int pageIndex, int pageSize) throws BaseException {
        int from = Math.min(devices.size(), pageIndex * pageSize);
        return new ArrayList<EZDeviceInfo>(devices.subList(from, Math.min(devices.size(), from + pageSize)));
    }

    /** A player of the camera; it plays only a camera of the account, with its verify code if it has one. */
    public synchronized EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        boolean known = false;
        for (EZDeviceInfo device : devices) {
            known |= device.getDeviceSerial().equals(deviceSerial);
        }
        return new EZPlayer(known, codes.get(deviceSerial));
    }

    public EZPlayer createPlayerWithUrl(String url) {
        return new EZPlayer(true, null);
    }

    public void setVideoLevel(String deviceSerial, int cameraNo, int videoLevel) throws BaseException {
        find(deviceSerial).getCameraInfoList().get(cameraNo - 1).setVideoLevel(videoLevel);
    }

    public void controlPTZ(String deviceSerial, int cameraNo, EZConstants.EZPTZCommand command,
                           EZConstants.EZPTZAction action, int speed) throws BaseException {
        find(deviceSerial);
    }

    private synchronized EZDeviceInfo find(String deviceSerial) throws BaseException {
        for (EZDeviceInfo device : devices) {
            if (device.getDeviceSerial().equals(deviceSerial)) {
                return device;
            }
        }
        throw new BaseException("no such device: " + deviceSerial, ERROR_NO_SUCH_DEVICE);
    }
}
