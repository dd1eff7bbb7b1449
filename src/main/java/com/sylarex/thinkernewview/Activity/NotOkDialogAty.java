/*
 * Shows a one-button alert with an update hint for the device in
 * GlobalVariable.deviceData.updateDevInfo, titled with that device's name. It does so only when
 * launched with action "UPDATE_HINT_DEV_NET_NOT_OK"; a null or other action, or missing device
 * info, just finishes. If the main screen is not open or the service is missing, it relaunches the
 * app and kills its own process. Confirming cancels the dialog and closes the activity.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.data.GlobalVariable;

public class NotOkDialogAty extends AppCompatActivity
{

    // DIALOGS
    private CustomAlertDialog.Builder customBuilder;
    private CustomAlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_aty);
        // The instance is published globally before any check, so it is set even when the activity
        // finishes at once.
        GlobalVariable.mNotOkDialogAty = NotOkDialogAty.this;
        // Without a live main screen or service, the app's launch intent is started in a new task
        // and the process is killed, so the app starts again from scratch.
        if (!MainActivity.mainIsOpen || GlobalVariable.mSmartService == null)
        {
            Intent intent = this.getPackageManager().getLaunchIntentForPackage(this.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            this.finish();
            Process.killProcess(Process.myPid());
            System.exit(0);
            return;
        }
        String action = getIntent().getAction();
        customBuilder = new CustomAlertDialog.Builder(this);
        Log.i("test", "xxxx diloag action = " + action);
        if (action == null) {
            this.finish();
            return;
        }
        if (action.equals("UPDATE_HINT_DEV_NET_NOT_OK")) {
            // The flag is cleared before the device-info check, so it is reset even when no dialog
            // is shown.
            GlobalVariable.NET_NOT_OK = false;
            if (GlobalVariable.deviceData.updateDevInfo == null) {
                this.finish();
                return;
            }
            customBuilder.setTitle(GlobalVariable.deviceData.updateDevInfo.getDevName()).setMessage(R.string.text_firmware_hint_1);
            customBuilder.setPositiveButton(getResources().getString(R.string.text_confirm), new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    NotOkDialogAty.this.finish();
                }
            });
            dialog = customBuilder.create(DialogType.Common);
            dialog.show();
        } else {
            this.finish();
        }
    }
}
