// Stand-in for a cloud-camera SDK demo's camera picker: lists the cameras of a device and reports
// the one tapped.
package com.videogo.ui.cameralist;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.videogo.openapi.bean.EZDeviceInfo;

/**
 * Shows one row per camera, named by the device name plus a 1-based number, and passes the device
 * and the tapped 0-based index to the callback; with no device there are no rows.
 */
public class SelectCameraDialog extends DialogFragment {

    public interface CameraItemClick {
        void onCameraItemClick(EZDeviceInfo deviceInfo, int position);
    }

    private EZDeviceInfo deviceInfo;
    private CameraItemClick cameraItemClick;

    public void setEZDeviceInfo(EZDeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setCameraItemClick(CameraItemClick cameraItemClick) {
        this.cameraItemClick = cameraItemClick;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int count = deviceInfo == null ? 0 : deviceInfo.getCameraNum();
        String[] names = new String[count];
        for (int i = 0; i < count; i++) {
            names[i] = deviceInfo.getDeviceName() + " " + (i + 1);
        }
        return new AlertDialog.Builder(getActivity())
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (cameraItemClick != null) {
                            cameraItemClick.onCameraItemClick(deviceInfo, which);
                        }
                    }
                })
                .create();
    }
}
