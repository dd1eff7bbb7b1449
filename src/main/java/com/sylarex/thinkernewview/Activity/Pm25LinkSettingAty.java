/*
 * Reads and edits two PM2.5 parameters of the current device host: the alarm threshold and the
 * display interval. onCreate registers a receiver and then sends a read (action 0). Each row opens
 * a dialog: a wheel picker writes the interval (action 1, code = index + 1), and a number input
 * writes the threshold (action 2, 20 to 250). Every write shows a loading HUD and arms a 4-second
 * timeout. The receiver cancels the timeout, refreshes both text views from the reply, and reports
 * the outcome for writes only. The value field holds the last known threshold, which is used to
 * prefill the input dialog.
 */
package com.sylarex.thinkernewview.Activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.custom.SimpleHUD;
import com.sylarex.thinkernewview.data.GlobalVariable;

import kankan.wheel.widget.socket.widget.OnWheelChangedListener;
import kankan.wheel.widget.socket.widget.WheelView;
import kankan.wheel.widget.socket.widget.adapter.ArrayWheelAdapter;

/**
 * PM2.5综合气象链动界面
 */
public class Pm25LinkSettingAty extends AppCompatActivity implements View.OnClickListener {

    private CustomAlertDialog dialogInput;
    private int value;
    private TextView alarmValue, dispalyValue;
    private String[] chooseType;
    private int position;
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // The receiver is registered before the read is sent, so the first reply is caught.
        IntentFilter filter = new IntentFilter();
        filter.addAction("onSinglePm25ParameterResponse");
        registerReceiver(mBroadcastReceiver, filter);
        setContentView(R.layout.pm25_link_set_layout);
        alarmValue = (TextView) findViewById(R.id.text_value);
        dispalyValue = (TextView) findViewById(R.id.text_diapaly_value);
        findViewById(R.id.rl_threshold_alarm).setOnClickListener(this);
        findViewById(R.id.rl_dispaly_time).setOnClickListener(this);
        // Action 0 with zero arguments is a read; because action is 0, its reply updates the views
        // without a success message.
        GlobalVariable.mSingleHandle.singlePm25Parameter(
                GlobalVariable.mDeviceHost.getDevId(), (byte) 0, (byte) 0);

        // The index order matches the display codes 1 to 4 used by the device: code 1 is 15
        // seconds and code 4 is 15 minutes.
        chooseType = new String[]{getResources().getString(R.string.text_15_sec),
                getResources().getString(R.string.text_1_min),
                getResources().getString(R.string.text_5_min),
                getResources().getString(R.string.text_15_min)};

    }

    /**
     * Shown when a write gets no reply within the delay set by the dialogs.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            SimpleHUD.showErrorMessage(Pm25LinkSettingAty.this, getResources()
                    .getString(R.string.text_net_out_time), true);
        }
    };
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("onSinglePm25ParameterResponse")) {
                // Any reply, successful or not, cancels the pending timeout.
                handler.removeCallbacks(runnable);
                Bundle bundle = intent.getExtras();
                boolean isSuccess = bundle.getBoolean("isSuccess");
                byte action = bundle.getByte("action");
                if (isSuccess) {
                    // Only replies for the current host update the views.
                    if (bundle.getInt("sceneHostId") == GlobalVariable.mDeviceHost
                            .getDevId()) {
                        byte displayTime = bundle.getByte("displayTime");
                        byte alarmNum = bundle.getByte("alarmNum");
                        // Masking reads the byte as unsigned 0 to 255; e.g. a threshold of 250
                        // arrives as byte -6 and becomes 250 again.
                        value = alarmNum & 0xff;
                        alarmValue.setText(value + "ug/m3");
                        // The code is 1-based: displayTime 2 selects chooseType[1], the one-minute
                        // text.
                        dispalyValue.setText(chooseType[displayTime - 1]);
                        if (action != 0) {
                            SimpleHUD
                                    .showInfoMessage(
                                            Pm25LinkSettingAty.this,
                                            getString(R.string.text_operate_success),
                                            false);
                        }

                    }
                } else {
                    // The failure message is shown only for writes (non-zero action), not for the
                    // initial read.
                    if (action != 0) {
                        SimpleHUD
                                .showInfoMessage(
                                        Pm25LinkSettingAty.this,
                                        getString(R.string.text_delete_secene_fail),
                                        false);
                    }

                }
            }
        }
    };

    /**
     * Builds a bottom-anchored wheel dialog for the display interval; confirming sends the chosen
     * index + 1 and waits for the reply.
     */
    public void createCustomDialog() {

        // A one-element array lets the anonymous listener store the wheel index; it starts at 0,
        // so confirming without scrolling sends the 15-second choice.
        int[] mnewValue = {0};
        LinearLayout mainlayout = (LinearLayout) LayoutInflater.from(
                Pm25LinkSettingAty.this).inflate(
                R.layout.custom_dialog_bank_layout, null);
        final Dialog customDialog = new Dialog(Pm25LinkSettingAty.this,
                R.style.AlertDialog);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(
                Pm25LinkSettingAty.this).inflate(
                R.layout.pm5_link_set_wheel_layout, null);
        mainlayout.addView(layout);
        final WheelView typeWheelView = (WheelView) layout.findViewById(R.id.dev_operate_type);

        typeWheelView.setViewAdapter(new ArrayWheelAdapter<String>(
                Pm25LinkSettingAty.this, chooseType));
        OnWheelChangedListener listener1 = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue,
                                  int newValue) {
                mnewValue[0] = newValue;
            }
        };
        layout.findViewById(R.id.btn_cancal).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.dismiss();
                    }
                });

        layout.findViewById(R.id.btn_confirm).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        customDialog.dismiss();
                        // Example: picking the third entry (index 2, 5 minutes) sends code 3.
                        position = mnewValue[0];
                        dispalyValue.setText(chooseType[position]);
                        GlobalVariable.mSingleHandle.singlePm25Parameter(
                                GlobalVariable.mDeviceHost.getDevId(), (byte) 1,
                                (byte) (position + 1));
                        SimpleHUD.showLoadingMessage(
                                Pm25LinkSettingAty.this,
                                getResources()
                                        .getString(R.string.text_requesting), true);
                        // Arms the 4-second timeout that the receiver cancels when the write is
                        // answered.
                        handler.postDelayed(runnable, 4000);

                    }
                });

        typeWheelView.addChangingListener(listener1);
        WindowManager.LayoutParams mLayoutParams = customDialog.getWindow()
                .getAttributes();
        // Gravity bottom with a large minimum width makes the panel sit at the bottom and take the
        // widest size the window allows.
        mLayoutParams.x = 0;
        mLayoutParams.y = -1000;
        mLayoutParams.gravity = Gravity.BOTTOM;
        mainlayout.setMinimumWidth(10000);
        customDialog.onWindowAttributesChanged(mLayoutParams);
        customDialog.setCanceledOnTouchOutside(true);
        // Because setCancelable(false) comes last, neither back nor an outside touch cancels the
        // dialog; only the two buttons close it.
        customDialog.setCancelable(false);
        customDialog.setContentView(mainlayout);
        // A dialog is not shown for a finishing activity, since its window could not be attached.
        if (!this.isFinishing()) {
            customDialog.show();
        }
        typeWheelView.setCurrentItem(0);
    }

    /**
     * Builds a number-input dialog for the alarm threshold, prefilled with the last known value.
     */
    private void initDialog() {
        CustomAlertDialog.Builder customBuilder = new CustomAlertDialog.Builder(
                this);
        customBuilder.setTitle(R.string.text_change_name).setMessage(
                R.string.text_input_limit_num);
        customBuilder.setPositiveButton(R.string.text_cancel,
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        customBuilder.setNegativeButton(R.string.text_confirm,
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // Empty or non-numeric text becomes -1, so the range check below rejects
                        // it.
                        int num;
                        try {
                            num = Integer
                                    .valueOf(customBuilder.getEditString());
                        } catch (NumberFormatException e) {
                            // empty or unparsable input counts as out of range
                            num = -1;
                        }
                        // Accepts 20 to 250 inclusive; e.g. 15 shows the limit toast and resets
                        // the text to the last accepted value.
                        if (num < 20 || num > 250) {
                            Toast.makeText(Pm25LinkSettingAty.this,
                                    R.string.text_input_limit_num,
                                    Toast.LENGTH_LONG).show();
                            customBuilder.setEditString(value + "");
                        } else {
                            value = num;
                            // Action 2 writes the threshold; 250 is sent as byte -6 and read back
                            // as 250 by the receiver's mask.
                            GlobalVariable.mSingleHandle.singlePm25Parameter(
                                    GlobalVariable.mDeviceHost.getDevId(), (byte) 2,
                                    (byte) value);
                            SimpleHUD.showLoadingMessage(
                                    Pm25LinkSettingAty.this,
                                    getResources().getString(R.string.text_requesting),
                                    true);
                            handler.postDelayed(runnable, 4000);
                            // The dialog is dismissed here only when the value was accepted and
                            // sent.
                            dialogInput.dismiss();
                        }
                    }
                });
        dialogInput = customBuilder.create(DialogType.InputNumber);
        // Asks for the soft keyboard once the dialog is visible, so the number field can be typed
        // into at once.
        dialogInput.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(customBuilder.getEdit(),
                        InputMethodManager.SHOW_IMPLICIT);
            }
        });
        // Before any reply arrives, value is still 0, so the field shows 0.
        customBuilder.setEditString(value + "");
        dialogInput.show();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a pending timeout so it cannot fire after the activity is gone.
        handler.removeCallbacks(runnable);
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The threshold row opens the number input and the display-time row opens the wheel
            // picker.
            case R.id.rl_threshold_alarm:
                initDialog();
                break;
            case R.id.rl_dispaly_time:
                createCustomDialog();
                break;
            default:
                break;
        }
    }

}
