// Stand-in for a cloud-camera SDK demo's helpers: cameras of a device, the listed device with a
// serial, and writing a captured picture.
package com.videogo.ui.util;

import android.graphics.Bitmap;

import com.sylarex.thinkernewview.data.GlobalVariable;
import com.videogo.exception.InnerException;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class EZUtils {
    /** Error code of a picture that could not be written. */
    public static final int ERROR_SAVE_PICTURE = 1;

    /** The camera at index in the device's camera list, or null. */
    public static EZCameraInfo getCameraInfoFromDevice(EZDeviceInfo device, int index) {
        if (device == null || device.getCameraInfoList() == null
                || index < 0 || index >= device.getCameraInfoList().size()) {
            return null;
        }
        return device.getCameraInfoList().get(index);
    }

    /** The device of the fetched cloud device list named "model-serial" (as a room keeps it), or null. */
    public static EZDeviceInfo getDevInfo(String cameraUid) {
        for (EZDeviceInfo device : GlobalVariable.mDeviceCameraData.ezDeviceInfos) {
            if ((device.getDeviceType() + "-" + device.getDeviceSerial()).equalsIgnoreCase(cameraUid)) {
                return device;
            }
        }
        return null;
    }

    public static void saveCapturePictrue(String path, Bitmap bmp) throws InnerException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new InnerException(e.toString(), ERROR_SAVE_PICTURE);
        }
    }
}
