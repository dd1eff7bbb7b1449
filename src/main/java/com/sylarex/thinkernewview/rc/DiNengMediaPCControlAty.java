/*
 * Remote panel for a media PC slave device. Sixteen image buttons each send one DINENGMediaKey
 * through GlobalVariable.mSlaveHandle, addressed by the current host's mDevId and the current room
 * button's slave id. refreshView reads the device state from the same handle, shows it as text and
 * sets isStartintUpOrShuttingDown, which blocks the computer and power switch keys while the
 * system boots or shuts down. The state is read once in init and again on each
 * "onThinkerCurtainCtrlResponse" broadcast; the receiver is registered in onCreate and
 * unregistered in onDestroy. A launch without the normal start flag, or with saved state, restarts
 * the app instead.
 */
package com.sylarex.thinkernewview.rc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.sylarex.thinkernewview.Activity.ShortcutAty;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.gl.DINENGMediaKey;
import com.gl.DINENGMediaState;

public class DiNengMediaPCControlAty extends FragmentActivity implements View.OnClickListener {

    private ViewBar viewBar;
    private TextView stateTv;
    private ImageView computerSwitchImgv;
    private ImageView trebleImgv;
    private ImageView volUpImgv;
    private ImageView systemSwitchImgv;
    private ImageView computerResetImgv;
    private ImageView bassImgv;
    private ImageView volDownImgv;
    private ImageView vgaImgv;
    private ImageView oneKeyBlackImgv;
    private ImageView projectorImgv;
    private ImageView muteImgv;
    private ImageView hdmiImgv;
    private ImageView centerModeImgv;
    private ImageView setAlarmImgv;
    private ImageView shotImgv;
    private ImageView oneKeyBoothImgv;

    private DINENGMediaState stateInfo;
    /**
     * True only while the last state read was booting or shutting down.
     */
    private boolean isStartintUpOrShuttingDown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Normal setup needs both the global start flag and a fresh launch; any restore from saved
        // state takes the restart path.
        if (GlobalVariable.isNormalStart && savedInstanceState == null) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.media_pc_control_aty);
            IntentFilter filter = new IntentFilter();
            filter.addAction("onThinkerCurtainCtrlResponse");
            // Registered before init runs its first read, so a state broadcast arriving after that
            // read is not missed.
            registerReceiver(mBroadcastReceiver, filter);

            init();
        } else {
            // Restart path: launches the app's entry activity in a new task, finishes this one and
            // ends the process, so the app starts over from its launcher.
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    private void init() {
        viewBar = findViewById(R.id.topbar);
        stateTv = findViewById(R.id.media_pc_state);
        computerSwitchImgv = findViewById(R.id.btn_computer_switch);
        trebleImgv = findViewById(R.id.btn_treble);
        volUpImgv = findViewById(R.id.btn_vol_up);
        systemSwitchImgv = findViewById(R.id.btn_system_switch);
        computerResetImgv = findViewById(R.id.btn_computer_reset);
        bassImgv = findViewById(R.id.btn_bass);
        volDownImgv = findViewById(R.id.btn_vol_down);
        vgaImgv = findViewById(R.id.btn_vga);
        oneKeyBlackImgv = findViewById(R.id.btn_one_key_black);
        projectorImgv = findViewById(R.id.btn_projector);
        muteImgv = findViewById(R.id.btn_mute);
        hdmiImgv = findViewById(R.id.btn_hdmi);
        centerModeImgv = findViewById(R.id.btn_center_mode);
        setAlarmImgv = findViewById(R.id.btn_set_alarm);
        shotImgv = findViewById(R.id.btn_shot);
        oneKeyBoothImgv = findViewById(R.id.btn_one_key_booth);

        computerSwitchImgv.setOnClickListener(this);
        trebleImgv.setOnClickListener(this);
        volUpImgv.setOnClickListener(this);
        systemSwitchImgv.setOnClickListener(this);
        computerResetImgv.setOnClickListener(this);
        bassImgv.setOnClickListener(this);
        volDownImgv.setOnClickListener(this);
        vgaImgv.setOnClickListener(this);
        oneKeyBlackImgv.setOnClickListener(this);
        projectorImgv.setOnClickListener(this);
        muteImgv.setOnClickListener(this);
        hdmiImgv.setOnClickListener(this);
        centerModeImgv.setOnClickListener(this);
        setAlarmImgv.setOnClickListener(this);
        shotImgv.setOnClickListener(this);
        oneKeyBoothImgv.setOnClickListener(this);

        // The right title bar action opens ShortcutAty with request code 8.
        viewBar.setRightClick(new ViewBar.RightListener() {
            public void rightClick() {
                Intent intent = new Intent();
                intent.setClass(DiNengMediaPCControlAty.this, ShortcutAty.class);
                startActivityForResult(intent, 8);
            }
        });
        // First state read; later reads come only from the broadcast receiver.
        refreshView();
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only this action, so each delivery from it triggers a refresh.
            if (intent.getAction().equals("onThinkerCurtainCtrlResponse")) {
                refreshView();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in the normal branch of onCreate.
        unregisterReceiver(mBroadcastReceiver);
    }

    private void refreshView() {
        // The query uses the same host and slave ids that onClick uses to send keys.
        stateInfo = GlobalVariable.mSlaveHandle.DINENGMediaPCState(GlobalVariable.mCurrentHost.mDevId,
                GlobalVariable.mCurrentRoomInfo.roomButtonInfo.mRoomButtonSlaveId);
        if (stateInfo == DINENGMediaState.SYSTEM_SHUTTING_DOWN) {
            stateTv.setText(R.string.system_shuting_down);
            isStartintUpOrShuttingDown = true;
        } else if (stateInfo == DINENGMediaState.SYSTEM_BOOTING) {
            stateTv.setText(R.string.system_booting);
            isStartintUpOrShuttingDown = true;
        } else if (stateInfo == DINENGMediaState.SYSTEM_SHUT_DOWN) {
            stateTv.setText(R.string.system_shut_down);
            isStartintUpOrShuttingDown = false;
        } else if (stateInfo == DINENGMediaState.BOOT_EXCEPTION) {
            stateTv.setText(R.string.system_boot_exception);
            isStartintUpOrShuttingDown = false;
        } else if (stateInfo == DINENGMediaState.SHUTDOWN_EXCEPTION) {
            stateTv.setText(R.string.system_shut_down_exception);
            isStartintUpOrShuttingDown = false;
        } else if (stateInfo == DINENGMediaState.SYSTEM_POWERED_ON) {
            stateTv.setText(R.string.system_powered_on);
            isStartintUpOrShuttingDown = false;
        } else {//SYSTEM_POWERED_OFF
            stateTv.setText(R.string.system_powered_off);
            isStartintUpOrShuttingDown = false;
        }
    }

    @Override
    public void onClick(View view) {
        // POWER_SWITCH is what gets sent for a view id that none of the cases match.
        DINENGMediaKey key = DINENGMediaKey.POWER_SWITCH;
        switch (view.getId()){
            case R.id.btn_computer_switch:
                // The computer and power switch buttons are refused with a toast while the system
                // boots or shuts down; every other key is sent in any state.
                if (!isStartintUpOrShuttingDown) {
                    key = DINENGMediaKey.COMPUTER_SWITCH;
                } else {
                    ToastUtils.show(DiNengMediaPCControlAty.this, R.string.text_system_starting_up_or_shutting_down);
                    return;
                }
                break;
            case R.id.btn_system_switch:
                if (!isStartintUpOrShuttingDown) {
                    key = DINENGMediaKey.POWER_SWITCH;
                } else {
                    ToastUtils.show(DiNengMediaPCControlAty.this, R.string.text_system_starting_up_or_shutting_down);
                    return;
                }
                break;
            case R.id.btn_vga:
                key = DINENGMediaKey.VGA_SWITCH;
                break;
            case R.id.btn_hdmi:
                key = DINENGMediaKey.HDMI_SWITCH;
                break;
            case R.id.btn_set_alarm:
                key = DINENGMediaKey.ALARM_SWITCH;
                break;
            case R.id.btn_projector:
                key = DINENGMediaKey.PROJECTOR_SWITCH;
                break;
            case R.id.btn_one_key_booth:
                key = DINENGMediaKey.ONE_KEY_BOOTH;
                break;
            case R.id.btn_one_key_black:
                key = DINENGMediaKey.ONE_KEY_BLACK_SCREEN;
                break;
            case R.id.btn_vol_up:
                key = DINENGMediaKey.VOLUME_UP;
                break;
            case R.id.btn_computer_reset:
                key = DINENGMediaKey.SYSTEM_RESET;
                break;
            case R.id.btn_vol_down:
                key = DINENGMediaKey.VOLUME_DOWN;
                break;
            case R.id.btn_treble:
                key = DINENGMediaKey.TREBLE_UP;
                break;
            case R.id.btn_center_mode:
                key = DINENGMediaKey.CENTER_CONTROL_MODE;
                break;
            case R.id.btn_shot:
                key = DINENGMediaKey.PHOTO;
                break;
            case R.id.btn_mute:
                key = DINENGMediaKey.MUTE_SETTING;
                break;
            case R.id.btn_bass:
                key = DINENGMediaKey.BASS_UP;
                break;
        }

        // Sends the key without changing the screen; the state text updates only when the next
        // broadcast triggers refreshView.
        GlobalVariable.mSlaveHandle.DINENGMediaPCCtrl(GlobalVariable.mCurrentHost.mDevId, GlobalVariable.mCurrentRoomInfo.roomButtonInfo.mRoomButtonSlaveId, key);

    }
}
