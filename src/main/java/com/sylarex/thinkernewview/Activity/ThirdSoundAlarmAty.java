/*
 * Drives learning of the open and close signals of a sound alarm on the device held in
 * GlobalVariable.mSecurityData. On creation it registers for two broadcast actions and asks the
 * security handle for the alarm info. It also wires the open, close and clear controls to
 * thirdSoundAlarmSignalAction requests. The open, close and clear flags record which request is
 * pending, so the action-response broadcast knows which button to restyle and which dialog to
 * dismiss. The alarm-info response sets the exist flags, which decide whether tapping a button
 * starts a new study or, for open, offers to clear the configuration.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.camera.DialogItem;
import com.sylarex.thinkernewview.camera.Tools;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.custom.DottedProgressBar;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.SoundAlarmAction;
import com.gl.SoundAlarmType;
import com.gl.ThirdSoundSignalInfo;
import com.gl.ThirdSoundSignalType;

import java.util.ArrayList;

public class ThirdSoundAlarmAty extends AppCompatActivity {

    private View viewLayout;
    /**
     * Dialog parts are rebuilt by initDialog on every study request; progress is the one the
     * response handling and runnable dismiss.
     */
    private CustomAlertDialog.Builder customBuilder;
    private CustomAlertDialog progress;
    private DottedProgressBar bar;
    /**
     * Pending study request: a button tap sets one and clears the other. The flag is cleared when
     * a response for it arrives or when runnable closes a showing dialog.
     */
    private boolean open = false, close = false;
    private ArrayList<DialogItem> mItems = new ArrayList<>();
    //判断是不是什么操作 true代表清空操作
    private boolean clear = false;
    /**
     * These become true only in the alarm-info response and go back to false only after a
     * successful clear. They are boxed Booleans, unboxed in the click checks.
     */
    private Boolean openExist = false, closeExist = false;
    int currentPosition = -1;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before the content view is set, so it comes
        // first here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.third_sound_alarm_aty);

        // Work continues only when the main activity is open and the smart service exists.
        // Otherwise the app's launch activity is started in a new task, this screen finishes and
        // the process ends; the return keeps the rest of onCreate from running.
        if (MainActivity.mainIsOpen
                && GlobalVariable.mSmartService != null) {
            // The receiver is registered on this path before the info request below, so the
            // onAlarmInfoGetResponse broadcast it triggers can be caught.
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction("onSoundAlarmSignalActionResponse");
            mFilter.addAction("onAlarmInfoGetResponse");
            registerReceiver(mBroadcastReceiver, mFilter);
        } else {
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
            return;
        }

        ViewBar bar = (ViewBar) findViewById(R.id.viewbar);
        bar.setRightImgIsVisible(false);
        bar.setRightTextIsVisible(true);
        bar.setRightClick(new ViewBar.RightListener() {
            @Override
            public void rightClick() {
                // Marks the request as a clear, so a later ACTION_STATE_OK resets both buttons and
                // the exist flags. No progress dialog is shown for clearing.
                clear = true;
                ThirdSoundSignalInfo soundAlarmsignalInfo = new ThirdSoundSignalInfo(ThirdSoundSignalType.RESERVE, SoundAlarmAction.SOUND_ALARM_CLEAR);
                GlobalVariable.mSecurityHandle.thirdSoundAlarmSignalAction(GlobalVariable.mSecurityData.mDevInfo.getDevId(), soundAlarmsignalInfo);
            }
        });
        bar.setRightText(R.string.text_clear_config);
        // The answer arrives as the onAlarmInfoGetResponse broadcast, read from the shared
        // security data.
        GlobalVariable.mSecurityHandle.soundAlarmInfoGet(GlobalVariable.mSecurityData.mDevInfo.getDevId());

        bar.setLeftClick(new ViewBar.LeftListener() {
            @Override
            public void leftClick() {
                // Hands result code 99 to the starting activity before finishing.
                ThirdSoundAlarmAty.this.setResult(99);
                finish();
            }
        });
        findViewById(R.id.record_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If a close signal is already learned, the tap does nothing. Otherwise the flag
                // pair is set before the request, so the response is attributed to close.
                if (!closeExist) {
                    close = true;
                    open = false;
                    initDialog();
                    ThirdSoundSignalInfo soundAlarmsignalInfo = new ThirdSoundSignalInfo(ThirdSoundSignalType.THIRD_SOUND_SIGNAL_CLOSE, SoundAlarmAction.SOUND_ALARM_SET);
                    GlobalVariable.mSecurityHandle.thirdSoundAlarmSignalAction(GlobalVariable.mSecurityData.mDevInfo.getDevId(), soundAlarmsignalInfo);
                }
            }
        });
        findViewById(R.id.record_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If an open signal is already learned, the tap opens the clear/cancel menu built
                // from mItems instead of learning again.
                if (!openExist) {
                    open = true;
                    close = false;
                    initDialog();
                    ThirdSoundSignalInfo soundAlarmsignalInfo = new ThirdSoundSignalInfo(ThirdSoundSignalType.THIRD_SOUND_SIGNAL_OPEN, SoundAlarmAction.SOUND_ALARM_SET);
                    GlobalVariable.mSecurityHandle.thirdSoundAlarmSignalAction(GlobalVariable.mSecurityData.mDevInfo.getDevId(), soundAlarmsignalInfo);

                } else {
                    Tools.createCustomDialog(ThirdSoundAlarmAty.this, mItems, v);
                }
            }
        });
        // The menu list is emptied and refilled so it holds exactly these two entries. Clearing
        // sends the same SOUND_ALARM_CLEAR request as the bar's right control, and cancel only
        // calls the inherited onClick.
        mItems.clear();
        mItems.add(new DialogItem(R.string.text_clear_config, R.layout.custom_dialog_flat_top_normal) {
            @Override
            public void onClick() {
                clear = true;
                ThirdSoundSignalInfo soundAlarmsignalInfo = new ThirdSoundSignalInfo(ThirdSoundSignalType.RESERVE, SoundAlarmAction.SOUND_ALARM_CLEAR);
                GlobalVariable.mSecurityHandle.thirdSoundAlarmSignalAction(GlobalVariable.mSecurityData.mDevInfo.getDevId(), soundAlarmsignalInfo);
                super.onClick();
            }
        });
        mItems.add(new DialogItem(R.string.text_cancel,
                R.layout.custom_dialog_flat_cancel) {
            @Override
            public void onClick() {
                super.onClick();
            }
        });
    }


    /**
     * The response data is read from GlobalVariable.mSecurityData, not from the intent extras.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("onSoundAlarmSignalActionResponse")) {
                // An ack is acted on only when callDevId equals the id of the device this screen
                // manages.
                if (GlobalVariable.mSecurityData.callDevId == GlobalVariable.mSecurityData.mDevInfo.getDevId()) {
                    Log.i("test", "学习的 码是 " + GlobalVariable.mSecurityData.soundAlarmActionAck.getActionState());
                    switch (GlobalVariable.mSecurityData.soundAlarmActionAck.getActionState()) {
                        // Each failure state posts runnable, which closes a showing progress
                        // dialog and resets open/close. The toast shows at once, while the
                        // dismissal runs on a later pass of the main looper.
                        case ACTION_STATE_ERR:
                            handler.post(runnable);
                            Toast.makeText(ThirdSoundAlarmAty.this, R.string.text_study_control_err,
                                    Toast.LENGTH_SHORT).show();
                            break;
                        case ACTION_STATE_TIMEOUT:
                            handler.post(runnable);
                            Toast.makeText(ThirdSoundAlarmAty.this, R.string.text_study_time_out,
                                    Toast.LENGTH_SHORT).show();
                            break;
                        case ACTION_STATE_FULL:
                            handler.post(runnable);
                            Toast.makeText(ThirdSoundAlarmAty.this, R.string.text_study_code_fill,
                                    Toast.LENGTH_SHORT).show();
                            break;
                        // On success the dialog is dismissed directly and the button of the
                        // pending study is drawn as pressed. A pending clear instead restores both
                        // buttons to the default selector and resets the exist flags, so later
                        // taps learn again.
                        case ACTION_STATE_OK:
                            Toast.makeText(ThirdSoundAlarmAty.this, R.string.text_operate_success,
                                    Toast.LENGTH_SHORT).show();
                            if (close) {
                                close = false;
                                findViewById(R.id.record_close).setBackgroundResource(R.drawable.security_button_signal_pressed);
                                if (progress != null) {
                                    progress.dismiss();
                                }
                            }
                            if (open) {
                                findViewById(R.id.record_open).setBackgroundResource(R.drawable.security_button_signal_pressed);
                                open = false;
                                if (progress != null) {
                                    progress.dismiss();
                                }
                            }
                            if (clear) {
                                findViewById(R.id.record_open).setBackgroundResource(R.drawable.tuhao_gold_btn_selector);
                                findViewById(R.id.record_close).setBackgroundResource(R.drawable.tuhao_gold_btn_selector);
                                clear = false;
                                closeExist = false;
                                openExist = false;
                            }
                            break;
                        // BUSY reuses the timeout message.
                        case ACTION_STATE_BUSY:
                            handler.post(runnable);
                            Toast.makeText(ThirdSoundAlarmAty.this, R.string.text_study_time_out,
                                    Toast.LENGTH_SHORT).show();
                            break;
                        // The device already holds this code. The pending button is still drawn as
                        // pressed and its flag cleared, and runnable closes the dialog.
                        case ACTION_STATE_EXIST:
                            handler.post(runnable);
                            if (close) {
                                close = false;
                                findViewById(R.id.record_close).setBackgroundResource(R.drawable.security_button_signal_pressed);
                            }
                            if (open) {
                                findViewById(R.id.record_open).setBackgroundResource(R.drawable.security_button_signal_pressed);
                                open = false;
                            }
                            Toast.makeText(ThirdSoundAlarmAty.this, R.string.text_study_code_exist,
                                    Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            break;

                    }
                }
            }

            // Only info whose alarm type is SOUND_ALARM_TYPE_THIRD updates the buttons. Any other
            // type leaves the buttons and the exist flags untouched.
            if (action.equals("onAlarmInfoGetResponse")) {
                if (GlobalVariable.mSecurityData.alarmInfo.getSoundInfo().getAlarmType() == (SoundAlarmType.SOUND_ALARM_TYPE_THIRD)) {
                    if (GlobalVariable.mSecurityData.alarmInfo.getSoundInfo().getHasThirdSoundCloseStudy()) {
                        findViewById(R.id.record_close).setBackgroundResource(R.drawable.security_button_signal_pressed);
                        closeExist = true;
                    }
                    if (GlobalVariable.mSecurityData.alarmInfo.getSoundInfo().getHasThirdSoundOpenStudy()) {
                        findViewById(R.id.record_open).setBackgroundResource(R.drawable.security_button_signal_pressed);
                        openExist = true;
                    }
                }
            }
        }
    };

    /**
     * Each call builds and shows a new dialog and replaces the reference in progress. Its negative
     * button only dismisses it and leaves open/close set.
     */
    private void initDialog() {
        customBuilder = new CustomAlertDialog.Builder(ThirdSoundAlarmAty.this);
        customBuilder.setCustomLayout(R.layout.third_scanf_code);
        progress = customBuilder.create(DialogType.CustomDialog);
        viewLayout = customBuilder.getLayoutView();
        ((TextView) viewLayout.findViewById(R.id.message)).setText(getResources().getString(R.string.text_record_physics_key_ag));
        viewLayout.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("test", "progress.OnClickListener");
                progress.dismiss();
            }
        });
        bar = (DottedProgressBar) viewLayout.findViewById(R.id.progress);
        bar.startProgress();
        progress.show();
    }

    // Closes a still-showing progress dialog and resets the pending study flags
    Handler handler = new Handler();
    /**
     * The isShowing check makes repeated posts harmless. The flags are reset only when a dialog
     * was actually showing.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
                open = false;
                close = false;
            }
        }
    };

}
