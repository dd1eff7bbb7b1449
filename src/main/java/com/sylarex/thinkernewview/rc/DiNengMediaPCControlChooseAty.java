/*
 * Shows sixteen media PC control buttons, turns a tap into one DINENGMediaKey, then closes. When
 * launched with the boolean extra isAddAction set, it also shows the PC's current state and a
 * confirm button. In that mode a tap records the key in GlobalVariable.ItemExecuteData and returns
 * it to the caller with result code 108. Without the extra, a tap adds the key as a quick key to
 * the current room button and returns result code 6. Both paths read the current host, room and
 * button from GlobalVariable, so those must be set before this activity starts.
 */
package com.sylarex.thinkernewview.rc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.DINENGMediaKey;
import com.gl.DINENGMediaState;
import com.gl.QuickKeyInfo;

/**
 * Acts as its own click listener for every button, so onClick dispatches on the view id alone.
 */
public class DiNengMediaPCControlChooseAty extends FragmentActivity implements View.OnClickListener {
    private ViewBar viewBar;
    private TextView stateTv;
    private ImageView computerSwitchImgv, trebleImgv, volUpImgv, systemSwitchImgv, computerResetImgv,
            bassImgv, volDownImgv, vgaImgv, oneKeyBlackImgv, projectorImgv, muteImgv, hdmiImgv,
            centerModeImgv, setAlarmImgv, shotImgv, oneKeyBoothImgv;
    /**
     * Key picked in add-action mode; it stays null until a button is tapped, which is why
     * saveAction checks it.
     */
    private DINENGMediaKey mediaKey;
    /**
     * Read once from the launch intent in onCreate and false when the extra is absent. It decides
     * both the extra setup in init and which branch each click takes.
     */
    private boolean isAddAction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before either branch, as a window feature must be requested before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The screen is built only when GlobalVariable.isNormalStart is set and there is no saved
        // state. A recreated activity, or a start without that flag, goes to the else branch
        // instead.
        if (GlobalVariable.isNormalStart && savedInstanceState == null) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.media_pc_control_aty);
            isAddAction = getIntent().getBooleanExtra("isAddAction", false);
            init();
        } else {
            // Relaunches the app's launcher activity in a new task, then ends this process, so
            // this screen does not run on GlobalVariable fields the normal start did not fill in.
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            Process.killProcess(Process.myPid());    //获取PID
            System.exit(0);   //常规java、c#的标准退出法，返回值为0代表正常退出
        }
    }

    /**
     * Binds every button to this listener. Only in add-action mode does it also fill in the PC
     * state and add the confirm button to the top bar.
     */
    private void init() {
        // layout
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
        // listener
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
        //是否新建按钮动作
        //此处表示 新建按钮动作
        if (isAddAction) {
            refreshView();
            viewBar.setRightText(R.string.text_confirm);
            viewBar.setRightTextIsVisible(true);
            // The confirm button on the top bar routes to saveAction.
            viewBar.setRightClick(new ViewBar.RightListener() {

                @Override
                public void rightClick() {
                    saveAction();
                }
            });
        }
    }

    /**
     * Publishes the chosen key in two places: the shared GlobalVariable.ItemExecuteData.keyType
     * and the result bundle under the key mediaKey. For example, picking MUTE_SETTING stores
     * MUTE_SETTING.ordinal() in both places before finishing with result 108.
     */
    private void saveAction() {
        // Confirm before any key is chosen has nothing to save.
        if (mediaKey == null) {
            return;
        }
        // Ordinal values follow the declaration order of DINENGMediaKey, so reordering that enum
        // changes what every stored action means.
        GlobalVariable.ItemExecuteData.keyType = mediaKey.ordinal();
        Bundle bundle = new Bundle();
        bundle.putInt("mediaKey", mediaKey.ordinal());
        Intent intent = new Intent();
        intent.putExtras(bundle);
        // Callers must check for 108 to know a key was chosen; quick-key adds report 6 instead.
        setResult(108, intent);
        finish();
    }

    /**
     * Asks the slave handle for the PC state, using the current host's device id and the room
     * button's slave id. Each known state maps to one string; any other value gets the powered-off
     * text.
     */
    private void refreshView() {
        DINENGMediaState state = GlobalVariable.mSlaveHandle.DINENGMediaPCState(GlobalVariable.mCurrentHost.mDevId,
                GlobalVariable.mCurrentRoomInfo.roomButtonInfo.mRoomButtonSlaveId);
        switch (state) {
            case SYSTEM_BOOTING://系统启动状态
                stateTv.setText(R.string.system_booting);
                break;
            case SYSTEM_POWERED_ON://系统已开
                stateTv.setText(R.string.system_powered_on);
                break;
            case SYSTEM_SHUTTING_DOWN://系统关闭状态
                stateTv.setText(R.string.system_shuting_down);
                break;
            case SYSTEM_SHUT_DOWN://关闭状态下
                stateTv.setText(R.string.system_shut_down);
                break;
            case BOOT_EXCEPTION://开启过程中异常
                stateTv.setText(R.string.system_boot_exception);
                break;
            case SHUTDOWN_EXCEPTION://关闭过程中异常
                stateTv.setText(R.string.system_shut_down_exception);
                break;
            default://系统关闭

                stateTv.setText(R.string.system_powered_off);
                break;
        }
    }

    /**
     * Adds keyType as a quick key labelled keyName to the current room and room button, then
     * finishes with result code 6. The caller gets only the code, no extra data.
     */
    private void addQuickBtn(int keyType, String keyName) {
        // The remaining constructor arguments are fixed constants, so quick keys made here differ
        // only in label and key type.
        QuickKeyInfo keyInfo = new QuickKeyInfo(0, (byte) 1, keyName, keyType, (byte) 0);
        GlobalVariable.mRoomsHandle.addQuickKeyToRoomButton(GlobalVariable.mCurrentRoomInfo.roomInfo.mRoomId, GlobalVariable.mCurrentRoomInfo.roomButtonInfo.mRoomButtonId, keyInfo);
        setResult(6);
        finish();
    }



    /**
     * Each case maps one button id to one DINENGMediaKey. In add-action mode it stores the key and
     * calls saveAction; otherwise it adds a quick key with a localized label. For example, tapping
     * btn_treble yields TREBLE_UP, which is either returned with code 108 or added as a quick key
     * labelled text_treble with code 6. Both branches finish the activity, so each visit chooses
     * at most one key.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bass:
                if (isAddAction) {
                    mediaKey = DINENGMediaKey.BASS_UP;
                    saveAction();
                } else {
                    addQuickBtn(DINENGMediaKey.BASS_UP.ordinal(), getResources().getString(R.string.text_bass));
                }
                break;
            case R.id.btn_center_mode:
                if (isAddAction) {
                    mediaKey = DINENGMediaKey.CENTER_CONTROL_MODE;
                    saveAction();
                } else {
                    addQuickBtn(DINENGMediaKey.CENTER_CONTROL_MODE.ordinal(), getResources().getString(R.string.text_center_mode));
                }

                break;
            case R.id.btn_computer_reset:
                if (isAddAction) {
                    mediaKey = DINENGMediaKey.SYSTEM_RESET;
                    saveAction();
                } else {
                    addQuickBtn(DINENGMediaKey.SYSTEM_RESET.ordinal(), getResources().getString(R.string.text_computer_reset));
                }

                break;
            case R.id.btn_computer_switch:
                if (isAddAction) {
                    mediaKey = DINENGMediaKey.COMPUTER_SWITCH;
                    saveAction();
                } else {
                    addQuickBtn(DINENGMediaKey.COMPUTER_SWITCH.ordinal(), getResources().getString(R.string.text_compter_switch));
                }

                break;
            case R.id.btn_hdmi:
                if (isAddAction) {
                    mediaKey = DINENGMediaKey.HDMI_SWITCH;
                    saveAction();
                } else {
                    addQuickBtn(DINENGMediaKey.HDMI_SWITCH.ordinal(), getResources().getString(R.string.text_hdmi));
                }

                break;
            case R.id.btn_mute:
                if (isAddAction) {
                    mediaKey = DINENGMediaKey.MUTE_SETTING;
                    saveAction();
                } else {
                    addQuickBtn(DINENGMediaKey.MUTE_SETTING.ordinal(), getResources().getString(R.string.text_mute));
                }

                break;
            case R.id.btn_one_key_black:
                if (isAddAction) {
                    mediaKey = DINENGMediaKey.ONE_KEY_BLACK_SCREEN;
                    saveAction();
                } else {
                    addQuickBtn(DINENGMediaKey.ONE_KEY_BLACK_SCREEN.ordinal(), getResources().getString(R.string.text_one_key_black));
                }

                break;
            case R.id.btn_one_key_booth:
                if (isAddAction) {
                    mediaKey = DINENGMediaKey.ONE_KEY_BOOTH;
                    saveAction();
                } else {
                    addQuickBtn(DINENGMediaKey.ONE_KEY_BOOTH.ordinal(), getResources().getString(R.string.text_one_key_booth));
                }

                break;
            case R.id.btn_projector:
                if (isAddAction) {
                    mediaKey = DINENGMediaKey.PROJECTOR_SWITCH;
                    saveAction();
                } else {
                    addQuickBtn(DINENGMediaKey.PROJECTOR_SWITCH.ordinal(), getResources().getString(R.string.text_projector));
                }

                break;
            case R.id.btn_set_alarm:
                if (isAddAction) {
                    mediaKey = DINENGMediaKey.ALARM_SWITCH;
                    saveAction();
                } else {
                    addQuickBtn(DINENGMediaKey.ALARM_SWITCH.ordinal(), getResources().getString(R.string.text_set_alarm));
                }

                break;
            case R.id.btn_shot:
                if (isAddAction) {
                    mediaKey = DINENGMediaKey.PHOTO;
                    saveAction();
                } else {
                    addQuickBtn(DINENGMediaKey.PHOTO.ordinal(), getResources().getString(R.string.text_shot));
                }

                break;
            case R.id.btn_system_switch:
                if (isAddAction) {
                    mediaKey = DINENGMediaKey.POWER_SWITCH;
                    saveAction();
                } else {
                    addQuickBtn(DINENGMediaKey.POWER_SWITCH.ordinal(), getResources().getString(R.string.text_system_switch));
                }

                break;
            case R.id.btn_treble:
                if (isAddAction) {
                    mediaKey = DINENGMediaKey.TREBLE_UP;
                    saveAction();
                } else {
                    addQuickBtn(DINENGMediaKey.TREBLE_UP.ordinal(), getResources().getString(R.string.text_treble));
                }

                break;
            case R.id.btn_vga:
                if (isAddAction) {
                    mediaKey = DINENGMediaKey.VGA_SWITCH;
                    saveAction();
                } else {
                    addQuickBtn(DINENGMediaKey.VGA_SWITCH.ordinal(), getResources().getString(R.string.text_vga));
                }

                break;
            // The two volume buttons take their quick-key labels from the
            // text_default_tv_vol_minus and text_default_tv_vol_plus strings.
            case R.id.btn_vol_down:
                if (isAddAction) {
                    mediaKey = DINENGMediaKey.VOLUME_DOWN;
                    saveAction();
                } else {
                    addQuickBtn(DINENGMediaKey.VOLUME_DOWN.ordinal(), getResources().getString(R.string.text_default_tv_vol_minus));
                }

                break;
            case R.id.btn_vol_up:
                if (isAddAction) {
                    mediaKey = DINENGMediaKey.VOLUME_UP;
                    saveAction();
                } else {
                    addQuickBtn(DINENGMediaKey.VOLUME_UP.ordinal(), getResources().getString(R.string.text_default_tv_vol_plus));
                }

                break;
            // Taps from any other view id do nothing and leave the activity open.
            default:
                break;
        }
    }

}
