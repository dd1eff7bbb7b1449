/*
 * Changes a camera's security code. The camera and its list entry are found by the UID and UUID
 * extras. Save checks the old code against the stored View_Password, then checks the new code,
 * then sends both codes to the camera in one 64-byte request. The new code goes back to the caller
 * in the result, and the activity finishes without waiting for the camera's answer.
 */
package com.sylarex.thinkernewview.camera;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.ToastUtils;

/**
 * Camera security code change: the old code must match the stored one; the camera is told the new
 * code and the editor reconnects with it ("need_reconnect", "change_password", "new_password").
 */
public class AdvancedSettingActivity extends AppCompatActivity {
    /** IOTYPE_USER_IPCAM_SETPASSWORD_REQ: old and new code, 32 bytes each. */
    private static final int IOTYPE_SETPASSWORD_REQ = 0x033A;
    /**
     * Null when no camera matches both the UID and the UUID; save then reports a wrong password.
     */
    private MyCamera camera;
    private DeviceInfo device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_camera_advanced);
        Bundle b = getIntent().getExtras();
        // Both extras must be present; a missing one fails on the first comparison below.
        String uid = b.getString("dev_uid");
        String uuid = b.getString("dev_uuid");
        for (MyCamera c : GlobalVariable.mDeviceCameraData.CameraList) {
            // With several matches, the last one in the list wins.
            if (uid.equalsIgnoreCase(c.getUID()) && uuid.equalsIgnoreCase(c.getUUID())) {
                camera = c;
            }
        }
        for (DeviceInfo d : GlobalVariable.mDeviceCameraData.DeviceList) {
            if (uid.equalsIgnoreCase(d.UID) && uuid.equalsIgnoreCase(d.UUID)) {
                device = d;
            }
        }
        ViewBar bar = (ViewBar) findViewById(R.id.advanced_topbar);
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

    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString();
    }

    private void save() {
        String old = text(R.id.advanced_old_pwd);
        String pwd = text(R.id.advanced_new_pwd);
        // A missing camera or list entry gets the same wrong-password message as a mismatched old
        // code.
        if (camera == null || device == null || !old.equals(device.View_Password)) {
            ToastUtils.show(this, R.string.text_wrong_password);
        } else if (pwd.length() == 0 || pwd.getBytes().length > 31 || !pwd.equals(text(R.id.advanced_confirm_pwd))) {
            ToastUtils.show(this, R.string.scr_pwd_not_same);
        } else {
            // A new array is all zeros, so each code is followed by zero bytes up to the end of
            // its slot.
            byte[] data = new byte[64];
            System.arraycopy(old.getBytes(), 0, data, 0, old.getBytes().length);
            // The new code starts at offset 32, the second half of the buffer.
            System.arraycopy(pwd.getBytes(), 0, data, 32, pwd.getBytes().length);
            camera.sendIOCtrl(0, IOTYPE_SETPASSWORD_REQ, data);
            // The caller receives the new code so it can reconnect with it.
            Intent result = new Intent();
            result.putExtra("need_reconnect", true);
            result.putExtra("change_password", true);
            result.putExtra("new_password", pwd);
            setResult(RESULT_OK, result);
            finish();
        }
    }
}
