// Stand-in for a cloud-camera SDK's account API. The cloud service is not reachable and no
// account is signed in, so the device list is empty and requests naming a device fail as the
// service answers for a device that is not in the account.
package com.videogo.openapi;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class EZOpenSDK {
    /** Error code of a request naming a device that is not in the account. */
    public static final int ERROR_NO_SUCH_DEVICE = 2;

    private final List<EZDeviceInfo> devices = new ArrayList<EZDeviceInfo>();

    public synchronized List<EZDeviceInfo> getDeviceList(int pageIndex, int pageSize) throws BaseException {
        int from = Math.min(devices.size(), pageIndex * pageSize);
        return new ArrayList<EZDeviceInfo>(devices.subList(from, Math.min(devices.size(), from + pageSize)));
    }

    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        return new EZPlayer();
    }

    public EZPlayer createPlayerWithUrl(String url) {
        return new EZPlayer();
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
