/*
 * Guides the user through scanning for a feedback slave, such as an FB1 switch, socket, IO module
 * or curtain, chosen by the "devType" extra. onCreate reads the "roomChooseFb1" and "devType"
 * extras, registers a receiver for "onThinkerSlaveActionResponse" and fills the guide text, title
 * and picture. The scan button shows a loading dialog, posts a 6-second dismiss and sends
 * SLAVE_ACT_SCAN to the current device. When "roomChooseFb1" is true, the receiver shows a toast
 * for a reserve or not-OK answer, or on OK broadcasts "updataFb1" and shows a toast for the
 * reported slave type. Whatever the answer, it then cancels the timeout, hides the dialog and
 * closes the screen.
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
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CustomDialog;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.gl.ThinkerSlaveAct;

public class AddFB1ScanfAty extends AppCompatActivity {

    private ViewBar topbar;
    private Button scanfbtn;
    private Dialog waiting;
    /**
     * Boxed flag taken from the intent in onCreate with a default of false; it is set before the
     * receiver is registered, so it is never null when the receiver unboxes it.
     */
    private Boolean roomChooseFb1;

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("onThinkerSlaveActionResponse")) {
                if (action.equals("onThinkerSlaveActionResponse")) {
                    // With the flag false, no toast and no "updataFb1" broadcast are produced, but
                    // the screen still closes below.
                    if (roomChooseFb1) {
                        // Set only by the OK case, so the slave-type toast below is tied to a
                        // successful answer.
                        boolean ackOk = false;
                        switch (GlobalVariable.mDeviceData.responseThinkerSalveActAckInfo.mAckState) {
                            case SLAVE_ACT_OK:
                                ackOk = true;
                                //终端状态返回成功后，发广播到房间界面，刷新房间数据
                                if (roomChooseFb1) {
                                    Intent intent2 = new Intent();
                                    intent2.setAction("updataFb1");
                                    sendBroadcast(intent2);
                                }
                                break;
                            case SLAVE_ACT_RESERVE:
                                ToastUtils.show(AddFB1ScanfAty.this, getResources().getString(R.string.text_add_slave_unknown));
                                break;
                            case SLAVE_ACT_NOT_OK:
                                ToastUtils.show(AddFB1ScanfAty.this, getResources().getString(R.string.text_add_slave_fail));
                                break;
                            default:
                                break;

                        }
                        // This runs only for an OK acknowledgement. A
                        // one-, two- or three-gang FB1 and its neutral variant share a message.
                        if (ackOk) {
                        switch (GlobalVariable.mDeviceData.responseThinkerSalveActAckInfo.getSlaveType()) {
                            case IO_MODULA:
                                ToastUtils.show(AddFB1ScanfAty.this, R.string.text_add_io_ok);
                                break;
                            case FB1_1:
                            case FB1_NEUTRAL_1:
                                ToastUtils.show(AddFB1ScanfAty.this, R.string.text_add_fb1_one_ok);
                                break;
                            case FB1_2:
                            case FB1_NEUTRAL_2:
                                ToastUtils.show(AddFB1ScanfAty.this, R.string.text_add_fb1_two_ok);
                                break;
                            case FB1_3:
                            case FB1_NEUTRAL_3:
                                ToastUtils.show(AddFB1ScanfAty.this, R.string.text_add_fb1_neutral_3);
                                break;
                            // Any slave type not listed above, including feedback sockets and
                            // curtains, gets the generic extension-added message.
                            default:
                                ToastUtils.show(AddFB1ScanfAty.this, R.string.text_adding_extension_ok);
                                break;
                        }
                        }
                    }
                    // Runs for every acknowledgement state, reserve and not-OK included, so one
                    // response always ends the scan and closes the screen.
                    handler.removeCallbacks(runnable);
                    waiting.dismiss();
                    finish();
                }
            }
        }
    };

    /**
     * Unregistered before the superclass teardown so no broadcast reaches the receiver while the
     * activity is being destroyed.
     */
    protected void onDestroy() {
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Read before registerReceiver so the field holds its value before any response can be
        // delivered.
        roomChooseFb1 = this.getIntent().getBooleanExtra("roomChooseFb1", false);
        IntentFilter filter = new IntentFilter();
        filter.addAction("onThinkerSlaveActionResponse");
        this.registerReceiver(this.mBroadcastReceiver, filter);
        setContentView(R.layout.aty_fb1_scanf);
        if (MainActivity.mainIsOpen && GlobalVariable.mSmartService != null) {
            topbar = (ViewBar) this.findViewById(R.id.topbar);
            // The default of 1 matches no case, so the layout's own guide text, picture and title
            // stay; for example, devType 3 switches to the IO module guide, title and picture.
            int devType = this.getIntent().getIntExtra("devType", 1);
            TextView text = (TextView) this.findViewById(R.id.textView1);
            switch (devType) {
                case 2:
                    text.setText(this.getResources().getString(R.string.feedback_socket_tip));
                    topbar.setTitleText(this.getResources().getString(R.string.text_feedback_socket));
                    this.findViewById(R.id.imageView1).setBackgroundResource(R.drawable.socket_add_guide);
                    break;
                case 3:
                    text.setText(this.getResources().getString(R.string.text_add_io_guide));
                    topbar.setTitleText(this.getResources().getString(R.string.text_add_IO));
                    this.findViewById(R.id.imageView1).setBackgroundResource(R.drawable.addiotips_m);
                    break;
                case 4:
                    text.setText(this.getResources().getString(R.string.text_add_curtian_guide));
                    topbar.setTitleText(this.getResources().getString(R.string.text_slave_curtain));
                    this.findViewById(R.id.imageView1).setBackgroundResource(R.drawable.add_feekback_curtain_guide);
                    break;
            }
            topbar.setRightTextIsVisible(false);
            scanfbtn = (Button) this.findViewById(R.id.fb1_scanf_btn);
            waiting = CustomDialog.createLoadingDialog(AddFB1ScanfAty.this, getString(R.string.text_scanf_device), true, false, true);
            scanfbtn.setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The dialog and timeout are set up before the command is sent, so a
                            // fast response still finds a showing dialog to dismiss.
                            waiting.show();
                            handler.postDelayed(runnable, 6000);
                            GlobalVariable.mSlaveHandle.thinkerSlaveAction(GlobalVariable.mDeviceData.mDeviceId,
                                    (byte) 0,
                                    ThinkerSlaveAct.SLAVE_ACT_SCAN);
                        }
                    });
        } else {
            // Relaunches the app's launcher screen and ends the process when the main screen or
            // service is not available.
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
            // The dialog is created only when the service check passes, hence the null check, and
            // an already dismissed dialog is left alone.
            if (waiting != null && waiting.isShowing()) {
                waiting.dismiss();
            }
        }
    };
}
