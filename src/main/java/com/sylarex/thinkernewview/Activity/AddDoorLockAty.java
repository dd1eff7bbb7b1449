/*
 * Lets the user ask the current device to add a door lock slave and waits for the answer. onCreate
 * registers a receiver for "onThinkerSlaveActionResponse". The scan button sends
 * SLAVE_ACT_ADD_DOORLOCK through GlobalVariable.mSlaveHandle, shows a loading dialog and posts a
 * 6-second timeout that only hides that dialog. The receiver reads the acknowledgement state held
 * in GlobalVariable.mDeviceData: OK cancels the timeout, closes the dialog and the screen, while
 * reserve and not-OK only show a toast. If the main screen is not open or the service is missing,
 * the app relaunches itself and kills its process.
 */
package com.sylarex.thinkernewview.Activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CustomDialog;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.gl.ThinkerSlaveAct;

public class AddDoorLockAty extends AppCompatActivity {

    private Dialog waiting;
    private ViewBar topbar;

    /**
     * Inspects only the acknowledgement state, not the slave type, so any OK answer counts as a
     * successful door lock add.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("onThinkerSlaveActionResponse")) {
                switch (GlobalVariable.mDeviceData.responseThinkerSalveActAckInfo.mAckState) {
                    case SLAVE_ACT_OK:
                        ToastUtils.show(AddDoorLockAty.this, getResources().getString(R.string.text_add_slave_success));
                        // The timeout is removed before finishing so the runnable does not run
                        // against a dismissed dialog later.
                        handler.removeCallbacks(runnable);
                        waiting.dismiss();
                        finish();
                        break;
                    // Reserve and not-OK leave the dialog and screen open; the 6-second timeout
                    // hides the dialog and the user can press scan again.
                    case SLAVE_ACT_RESERVE:
                        ToastUtils.show(AddDoorLockAty.this, getResources().getString(R.string.text_add_slave_unknown));
                        break;
                    case SLAVE_ACT_NOT_OK:
                        ToastUtils.show(AddDoorLockAty.this, getResources().getString(R.string.text_add_slave_fail));
                        break;
                    default:
                        break;

                }
            }
        }
    };

    /**
     * Matches the registration in onCreate, which happens before the service check, so a receiver
     * is registered on both paths.
     */
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }

    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call has to stay
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("onThinkerSlaveActionResponse");
        this.registerReceiver(this.mBroadcastReceiver, filter);
        this.setContentView(R.layout.add_doorlock_aty);
        if (MainActivity.mainIsOpen && GlobalVariable.mSmartService != null) {
            topbar = findViewById(R.id.topbar);
            topbar.setTitleText(R.string.text_add_door_lock);
            topbar.setRightTextIsVisible(false);
            // The dialog exists only on this path, which is why the timeout checks it for null.
            waiting = CustomDialog.createLoadingDialog(AddDoorLockAty.this, getString(R.string.text_scanf_device), true, false, true);
            findViewById(R.id.scanf_btn).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The command goes to the device whose id is in mDeviceData, with 0 as
                            // the byte argument.
                            GlobalVariable.mSlaveHandle.thinkerSlaveAction(GlobalVariable.mDeviceData.mDeviceId,
                                    (byte) 0,
                                    ThinkerSlaveAct.SLAVE_ACT_ADD_DOORLOCK);
                            waiting.show();
                            handler.postDelayed(runnable, 6000);
                        }
                    });
        } else {
            // Relaunches the app's launcher screen and then ends the current process, so nothing
            // after this branch runs.
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            this.finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    /**
     * Created while the activity is being constructed, so it posts to the main thread's looper,
     * where the dialog can be touched.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            if (waiting != null && waiting.isShowing()) {
                waiting.dismiss();
            }
        }
    };
}
