// Stand-in for a cloud-camera SDK demo's device settings screen: shows the device passed in the
// "Bundle" extra (name, serial, type, cameras); nothing can be changed without the cloud service.
package com.videogo.devicemgt;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.videogo.openapi.bean.EZDeviceInfo;

public class EZDeviceSettingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getBundleExtra("Bundle");
        EZDeviceInfo device = extras == null ? null : (EZDeviceInfo) extras.getParcelable("com.videogo.EXTRA_DEVICE_INFO");
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        if (device != null) {
            text.setText(device.getDeviceName() + "\n" + device.getDeviceSerial() + "\n" + device.getDeviceType()
                    + "\n" + device.getCameraNum() + " camera(s)");
        }
        setContentView(text);
    }
}
