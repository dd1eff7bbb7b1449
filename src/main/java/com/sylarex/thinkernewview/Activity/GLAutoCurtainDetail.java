/*
 * Shows one curtain device's position on a SeekBar and sends position, open, close and stop
 * commands to it through GlobalVariable.mSlaveHandle, with a rename, settings and delete menu
 * behind the top bar's right image. Positions read from the device or dragged on the bar pass
 * through 100 minus, so a device value of 30 shows as 70, while the buttons send fixed values
 * unchanged. Each command posts a 5 s timeout and shows a loading HUD; replies arrive as
 * broadcasts to mBroadcastReceiver, which cancels the timeout and updates curtainProgress. The
 * receiver is registered in onCreate before initView and unregistered in onDestroy.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.camera.DialogItem;
import com.sylarex.thinkernewview.camera.Tools;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.custom.SimpleHUD;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.ByteUtil;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.gl.DevConnectState;
import com.gl.ThinkerSlaveAct;
import com.gl.ThinkerSlaveActState;
import com.gl.ThinkerSlaveNameInfo;

import java.util.ArrayList;

public class GLAutoCurtainDetail extends AppCompatActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, View.OnTouchListener {

    private Context context;
    private TextView devStatus;
    private CustomAlertDialog.Builder customBuilder;
    private CustomAlertDialog dialog;
    private ArrayList<DialogItem> mItems;
    private ViewBar topbar;
    private SeekBar seekBar;

    /**
     * Last position confirmed by the device, already inverted to the bar's scale; the timeout
     * restores the bar to it and onTouch compares against it.
     */
    private int curtainProgress;
    /**
     * Latest bar value from onProgressChanged, which also fires for programmatic setProgress
     * calls, so it follows device replies and timeouts as well as drags.
     */
    private int changeProgress;

    Handler handler = new Handler();

    /**
     * Runs 5 s after a command that got no reply: snaps the bar back to the last confirmed
     * position, undoing an unanswered drag, and shows the timeout message.
     */
    Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            seekBar.setProgress(curtainProgress);
            SimpleHUD
                    .showInfoMessage(context, getString(R.string.text_net_out_time), false);
        }
    };

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A curtain reply cancels the timeout; removeCallbacks drops every pending post of
            // this Runnable, so several quick commands are all settled by one reply.
            if (action.equals("onThinkerCurtainCtrlResponse")) {
                handler.removeCallbacks(timeOutRunnable);
                SimpleHUD.dismiss();
                Bundle extras = intent.getExtras();
                byte action_res = extras.getByte("action");
                // -16 and -6 are error replies, anything else is the curtain position
                if ((action_res != -16) && (action_res != -6)) {
                    //当前进度
                    Log.e("GLAutoCurtainDetail", " action_res:" + action_res);
                    // Inverts to the bar's scale: a reply of 25 puts the bar at 75.
                    curtainProgress = 100 - action_res;
                    seekBar.setProgress(curtainProgress);
                }
            } else if (action.equals("onThinkerSlaveActionResponse")) {
                if (GlobalVariable.mDeviceData.responseThinkerSalveActAckInfo.getAckState() == ThinkerSlaveActState.SLAVE_ACT_OK) {
                    ToastUtils.show(context,
                            getResources().getString(R.string.text_deleting_ok));
                    finish();
                } else {
                    ToastUtils.show(context, getResources().getString(R.string.text_deleting_notok));
                }
            } else if (action.equals("onThinkerChangeNameResponse")) {
                // The new title is taken from the name stored in shared device data rather than
                // from the intent.
                ToastUtils.show(context,
                        getResources().getString(R.string.text_slave_changename_success));
                topbar.setTitleText(GlobalVariable.mDeviceData.thinkerSlaveNameInfo
                        .getSlaveName());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auto_curtain_info_aty);
        if (MainActivity.mainIsOpen && (GlobalVariable.mSmartService != null)) {
            // Registered before initView, so replies to commands sent from this screen are caught;
            // onDestroy unregisters it.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("onThinkerCurtainCtrlResponse");
            intentFilter.addAction("onThinkerChangeNameResponse");
            intentFilter.addAction("onThinkerSlaveActionResponse");
            registerReceiver(mBroadcastReceiver, intentFilter);
            initView();
        } else {
            Intent mIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mIntent);
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    private void initView() {
        seekBar = findViewById(R.id.curtain_progress);
        topbar = findViewById(R.id.viewbar);
        devStatus = findViewById(R.id.item_io_online);

        topbar.setRightImgIsVisible(true);
        if (GlobalVariable.mDeviceData.mCurrentSlave != null) {
            topbar.setTitleText(GlobalVariable.mDeviceData.mCurrentSlave.getSlaveName());
        }
        // mItems is filled by setDialogItem further down in initView; the click can only arrive
        // after initView returns, when the list exists.
        topbar.setRightClick(new ViewBar.RightListener() {
            @Override
            public void rightClick() {
                Tools.createCustomDialog(context, mItems,
                        topbar.getRightShowingView());
            }
        });

        seekBar.setOnSeekBarChangeListener(GLAutoCurtainDetail.this);
        seekBar.setOnTouchListener(this);

        findViewById(R.id.btn_open).setOnClickListener(this);
        findViewById(R.id.btn_stop).setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);

        setDialogItem();

        // Online text is set once here from the current slave and is not refreshed by any
        // broadcast this screen handles.
        if (GlobalVariable.mDeviceData.mCurrentSlave.getSlaveOnline()) {
            devStatus.setText(getResources().getString(R.string.text_online));
        } else {
            devStatus.setText(getResources().getString(R.string.text_offline));
        }
        //获取当前进度
        curtainProgress = 100 - GlobalVariable.mSlaveHandle.thinkerGetCurtainStateById(
                GlobalVariable.mDeviceHost.getDevId(), GlobalVariable.mDeviceData.mCurrentSlave.mSlaveId
        );
        // curtainProgress was set just above from thinkerGetCurtainStateById, inverted like a
        // reply: a state of 100 gives a bar position of 0.
        seekBar.setProgress(curtainProgress);
    }

    /**
     * Builds the four menu entries in display order; the cancel entry has no onClick override, so
     * it only does what the base DialogItem does.
     */
    private void setDialogItem() {
        mItems = new ArrayList<>();
        mItems.add(new DialogItem(R.string.text_rechristen,
                R.layout.custom_dialog_flat_top_normal) {
            @Override
            public void onClick() {
                super.onClick();
                initDialog(GlobalVariable.mDeviceData.mCurrentSlave.getSlaveName());
            }
        });
        mItems.add(new DialogItem(R.string.action_settings,
                R.layout.custom_dialog_flat_mid_normal) {
            @Override
            public void onClick() {
                super.onClick();
                startActivity(new Intent(context, AutoCurtainSetAty.class));
            }
        });
        mItems.add(new DialogItem(R.string.text_delete,
                R.layout.custom_dialog_flat_bottom_normal) {
            @Override
            public void onClick() {
                super.onClick();
                // Deleting is offered only over a local link; any other link state shows the type
                // 1 notice, which sends nothing.
                if (GlobalVariable.mDeviceHost.getDevLinkState() != DevConnectState.DEV_CONNECT_LOCAL) {
                    showOerateDialog(R.string.text_no_del_salave, 1);
                } else {
                    showOerateDialog(R.string.text_delete_this_device, 2);
                }
            }
        });
        mItems.add(new DialogItem(R.string.text_cancel,
                R.layout.custom_dialog_flat_cancel));
    }

    /**
     * type 1 shows a notice whose single confirm button only closes it; type 2 adds cancel and
     * makes confirm send SLAVE_ACT_DEL, whose outcome comes back as onThinkerSlaveActionResponse.
     * Any type other than 1 gets the cancel button.
     */
    private void showOerateDialog(int msg, final int type) {
        customBuilder = new CustomAlertDialog.Builder(context);
        customBuilder.setTitle(R.string.warm_prompt).setMessage(msg);
        customBuilder.setPositiveButton(R.string.confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (type == 2) {
                            GlobalVariable.mSlaveHandle.thinkerSlaveAction(
                                    GlobalVariable.mDeviceData.mDeviceId,
                                    GlobalVariable.mDeviceData.mCurrentSlave.mSlaveId,
                                    ThinkerSlaveAct.SLAVE_ACT_DEL);
                        }
                        dialog.dismiss();
                    }
                });
        if (type != 1) {
            customBuilder.setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    });
        }
        dialog = customBuilder.create(DialogType.Common);
        dialog.show();
    }

    /**
     * Rename prompt prefilled with notifyName. The confirm label sits on the negative button,
     * which carries the rename handler, while the positive button, labelled cancel, only closes.
     */
    private void initDialog(String notifyName) {
        final CustomAlertDialog.Builder customBuilder = new CustomAlertDialog.Builder(context);
        customBuilder.setTitle(R.string.text_input_new_name);
        customBuilder.setPositiveButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        customBuilder.setNegativeButton(R.string.confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog closes before the checks run, so an empty or too-long name
                        // shows a toast and the user has to reopen the menu to try again.
                        dialog.dismiss();
                        String newName = customBuilder.getEditString().trim();
                        if (TextUtils.isEmpty(newName)) {
                            ToastUtils.show(context, R.string.text_scene_no_empty);
                        } else if (ByteUtil.Stringlength(newName) > 24) {
                            ToastUtils.show(context, R.string.text_number_limit);
                        } else {
                            ThinkerSlaveNameInfo slaveNameInfo = new ThinkerSlaveNameInfo(
                                    GlobalVariable.mDeviceData.mCurrentSlave.mSlaveId, newName);
                            // The reply arrives as onThinkerChangeNameResponse, where the title is
                            // updated.
                            GlobalVariable.mSlaveHandle.thinkerChangeName(
                                    GlobalVariable.mDeviceData.mDeviceId,
                                    slaveNameInfo);
                        }
                    }
                });
        dialog = customBuilder.create(DialogType.InputDialog);
        // Requests the keyboard for the edit field once the dialog is on screen.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(customBuilder.getEdit(), InputMethodManager.SHOW_IMPLICIT);
            }
        });
        customBuilder.setEditString(notifyName);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Buttons send fixed device values with no 100-minus inversion: 100 for open, 0 for close.
        int id = v.getId();
        if (id == R.id.btn_open) {
            setCurtainProgress(100);
        } else if (id == R.id.btn_stop) {
            //发暂停指令，值为240(0xF0)
            setCurtainProgress(240);
        } else if (id == R.id.btn_close) {
            setCurtainProgress(0);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Records every change, including setProgress from replies and timeouts; commands are sent
        // only from onTouch.
        changeProgress = progress;
        Log.e("GLAutoCurtainDetail", " progress:" + progress);
    }

    /**
     * Left empty, as are the stop callback below: dragging sends its command from onTouch on
     * ACTION_UP.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 手指抬起
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Skips the command when the bar ends where the device last reported. Example: bar
            // dragged to 70 with curtainProgress 40 sends 100 - 70 = 30.
            if (changeProgress != curtainProgress) {
                Log.e("GLAutoCurtainDetail", " 最终进度:" + changeProgress + " 原来:" + curtainProgress);
                setCurtainProgress(100 - changeProgress);
            }
        }
        // Returning false lets the SeekBar handle the touch itself, so dragging still moves the
        // thumb.
        return false;
    }


    /**
     * The byte cast keeps the low 8 bits: 0 and 100 pass unchanged, while 240 becomes -16. Each
     * call posts its own timeout and shows the loading HUD until a reply or the timeout.
     */
    private void setCurtainProgress(int progress) {
        GlobalVariable.mSlaveHandle.thinkerCurtainCtrl(
                GlobalVariable.mDeviceHost.getDevId(),
                GlobalVariable.mDeviceData.mCurrentSlave.mSlaveId,
                (byte) progress);

        handler.postDelayed(timeOutRunnable, 5000);
        SimpleHUD.showLoadingMessage(context, getString(R.string.text_requesting), false);
    }

    @Override
    protected void onDestroy() {
        // Drops any pending timeout so it cannot touch the bar after destroy, then unregisters the
        // receiver registered in onCreate.
        handler.removeCallbacks(timeOutRunnable);
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

}
