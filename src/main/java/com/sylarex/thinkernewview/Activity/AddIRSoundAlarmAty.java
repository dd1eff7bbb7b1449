/*
 * Adds an infrared sensor or a sound alarm slave to the current device, chosen by the "slaveType"
 * extra ("Sound" or "IR"), which sets the title, hint and picture. The scan button sends
 * SLAVE_ACT_SCAN, shows a loading dialog and posts a 6-second dismiss. Any
 * "onThinkerSlaveActionResponse" broadcast cancels that timeout and closes the screen without
 * looking at the acknowledgement state. If the main screen is not open or the service is missing,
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CustomDialog;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.ThinkerSlaveAct;

public class AddIRSoundAlarmAty extends AppCompatActivity {

    private TextView hint;
    private Dialog waiting;
    private ViewBar topbar;

    /**
     * Any response ends the screen, whether the acknowledgement is OK, reserve or not-OK.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("onThinkerSlaveActionResponse")) {
                handler.removeCallbacks(runnable);
                waiting.dismiss();
                finish();
            }
        }
    };

    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }

    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.add_infrared_aty);
        if (MainActivity.mainIsOpen && GlobalVariable.mSmartService != null) {
            topbar = findViewById(R.id.topbar);
            topbar.setLeftClick(new ViewBar.LeftListener() {
                @Override
                public void leftClick() {
                    finish();
                }
            });
            topbar.setRightTextIsVisible(false);

            hint = (TextView) this.findViewById(R.id.hint);
            // The "slaveType" extra has to be present; a value other than "Sound" or "IR" leaves
            // the layout's default title, hint and pictures.
            if (getIntent().getStringExtra("slaveType").equals("Sound")) {
                findViewById(R.id.img_sound_alarm).setVisibility(View.VISIBLE);
                hint.setText(R.string.text_add_sound_alarm_warm_prompt);
                topbar.setTitleText(R.string.text_add_sound_alarm);
            } else if (getIntent().getStringExtra("slaveType").equals("IR")) {
                topbar.setTitleText(R.string.text_add_ir);
                findViewById(R.id.img_ir).setVisibility(View.VISIBLE);
                hint.setText(R.string.text_add_infrared_warm_prompt);
            }

            waiting = CustomDialog.createLoadingDialog(AddIRSoundAlarmAty.this, getString(R.string.text_scanf_device), true, false, true);
            findViewById(R.id.scanf_btn).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The command is sent first and the dialog shown after, with a
                            // 6-second timeout as a fallback if no response arrives.
                            GlobalVariable.mSlaveHandle.thinkerSlaveAction(GlobalVariable.mDeviceData.mDeviceId, (byte) 0,
                                    ThinkerSlaveAct.SLAVE_ACT_SCAN);
                            waiting.show();
                            handler.postDelayed(runnable, 6000);
                        }
                    });
            // Registered only after the dialog has been created, so the receiver's dismiss always
            // has a dialog to act on.
            IntentFilter filter = new IntentFilter();
            filter.addAction("onThinkerSlaveActionResponse");
            this.registerReceiver(this.mBroadcastReceiver, filter);
        } else {
            Intent intent = getPackageManager().getLaunchIntentForPackage(this.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(intent);
            this.finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    Handler handler = new Handler();
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // The dialog may already have been dismissed by a response, so it is only closed if
            // still showing.
            if (waiting != null && waiting.isShowing()) {
                waiting.dismiss();
            }
        }
    };
}
