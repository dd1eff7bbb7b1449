/*
 * Shows a one-button alert for a bound or temporary device, found by the devId extra, with a
 * message picked by the state extra, and closes the activity when the button is pressed. Every
 * exit goes through the overridden finish, which clears GlobalVariable.devErrorDialogShow.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.DevInfo;

public class DevStateErrorDialogAty extends AppCompatActivity {

    private CustomAlertDialog.Builder customBuilder;
    private CustomAlertDialog dialog;
    private DevInfo device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_aty);
        customBuilder = new CustomAlertDialog.Builder(this);
        Bundle extras = getIntent().getExtras();
        // -1 marks a missing devId, and the activity then closes without showing anything.
        int devId = extras.getInt("devId", -1);
        byte state = extras.getByte("state", (byte) 0);
        if (devId == -1) {
            finish();
            return;
        }
        int id = R.string.text_dev_state_error_tip;
        // State 1 selects the network tip; any other value, including the default 0, keeps the
        // general state-error tip.
        if (state == 1) {
            id = R.string.text_not_dianxin_net_tip;
        }
        // The first device with a matching id wins; if none matches, device stays null and the
        // activity closes below.
        for (DevInfo info : GlobalVariable.mDeviceHandle.getBindAndTempDevList()) {
            if (info.getDevId() == devId) {
                this.device = info;
                break;
            }
        }
        if (device == null) {
            finish();
            return;
        }
        customBuilder.setTitle(device.mDevName).setMessage(id);
        customBuilder.setPositiveButton(getResources().getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        finish();
                    }
                });

        dialog = customBuilder.create(DialogType.Common);
        dialog.show();
    }

    /**
     * Clearing the flag here covers all three exit paths: missing id, unknown device and the
     * confirm button.
     */
    @Override
    public void finish() {
        super.finish();
        GlobalVariable.devErrorDialogShow = false;
    }
}
