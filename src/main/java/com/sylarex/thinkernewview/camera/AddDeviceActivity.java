/*
 * Adds a camera entered by UID and security code to the camera handle's stored list, then tells
 * the camera list and the add guide through broadcasts. Checks run in order: blank input, then the
 * camera limit, then a UID already in the list. Each failure shows a toast and stores nothing.
 */
package com.sylarex.thinkernewview.camera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.gl.CameraInfo;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.fragment.DeviceCameraListFrg;
import com.sylarex.thinkernewview.util.ToastUtils;

/**
 * Adds a camera by its UID, security code and name, stored under a new id; "CameraAddOk" makes the
 * camera list reload, "SuccessAddDevice" closes the add-camera guide left open. "issmart" marks a
 * camera that has just joined Wi-Fi by smart config.
 */
public class AddDeviceActivity extends AppCompatActivity {
    private EditText uid, pwd, name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView; the window features are fixed once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_add_camera);
        uid = (EditText) findViewById(R.id.addcam_uid);
        pwd = (EditText) findViewById(R.id.addcam_pwd);
        name = (EditText) findViewById(R.id.addcam_name);
        // The tip shows only when the caller passed issmart as true.
        findViewById(R.id.addcam_smart_tip).setVisibility(
                getIntent().getBooleanExtra("issmart", false) ? View.VISIBLE : View.GONE);
        ViewBar bar = (ViewBar) findViewById(R.id.addcam_topbar);
        bar.setRightText(R.string.save);
        bar.setRightTextIsVisible(true);
        bar.setLeftClick(new ViewBar.LeftListener() {
            @Override
            public void leftClick() {
                finish();
            }
        });
        bar.setRightClick(new ViewBar.RightListener() {
            @Override
            public void rightClick() {
                save();
            }
        });
    }

    private void save() {
        // The UID is trimmed and upper-cased before it is checked and stored.
        String devUid = uid.getText().toString().trim().toUpperCase();
        String code = pwd.getText().toString().trim();
        String nick = name.getText().toString().trim();
        // The name is optional; an empty one is replaced by the UID when saving.
        if (devUid.length() == 0 || code.length() == 0) {
            ToastUtils.show(this, R.string.text_input_blank);
            return;
        }
        // For example, with CAMERA_MAX_LIMITS cameras already listed, the save stops here and
        // nothing is written.
        if (GlobalVariable.mDeviceCameraData.DeviceList.size() >= DeviceCameraListFrg.CAMERA_MAX_LIMITS) {
            ToastUtils.show(this, R.string.text_number_limit);
            return;
        }
        for (DeviceInfo info : GlobalVariable.mDeviceCameraData.DeviceList) {
            // Duplicates are checked against the list the camera page shows, ignoring case.
            if (devUid.equalsIgnoreCase(info.UID)) {
                ToastUtils.show(this, R.string.text_has_added);
                return;
            }
        }
        // A new id, one above the highest stored, makes the update an addition.
        int id = 1;
        // For example, stored ids 1 and 4 give 5, and an empty list gives 1.
        for (CameraInfo info : GlobalVariable.mDeviceHandle.glCameraListGet()) {
            id = Math.max(id, info.getId() + 1);
        }
        // The account is always "admin"; only the security code comes from the form.
        GlobalVariable.mDeviceHandle.glCameraUpdate(new CameraInfo(id, nick.length() == 0 ? devUid : nick, devUid, "admin", code));
        sendBroadcast(new Intent("CameraAddOk"));
        sendBroadcast(new Intent("SuccessAddDevice"));
        // Callers started for a result see RESULT_OK only after the camera was stored.
        setResult(RESULT_OK);
        finish();
    }
}
