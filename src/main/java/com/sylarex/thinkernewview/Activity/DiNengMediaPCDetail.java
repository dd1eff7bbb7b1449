/*
 * Detail screen for the slave in GlobalVariable.mDeviceData.mCurrentSlave. It shows the slave's
 * online flag and a power state read from GlobalVariable.mSlaveHandle for the host and slave id.
 * The top bar's right image opens a menu of rename, delete and cancel built by setDialogItem.
 * Rename opens an input dialog whose checked name is sent through thinkerChangeName. Delete is
 * allowed only over a local host connection and asks for confirmation before sending
 * SLAVE_ACT_DEL. After the restart guard, onCreate registers a receiver for
 * onThinkerCurtainCtrlResponse, which onDestroy unregisters.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.camera.DialogItem;
import com.sylarex.thinkernewview.camera.Tools;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.custom.ViewBar.RightListener;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.ByteUtil;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.gl.DINENGMediaState;
import com.gl.DevConnectState;
import com.gl.ThinkerSlaveAct;
import com.gl.ThinkerSlaveNameInfo;

import java.util.ArrayList;

public class DiNengMediaPCDetail extends AppCompatActivity {

    private ViewBar topbar;
    /**
     * Shared by the action dialog and the rename dialog; each one that opens replaces the
     * reference.
     */
    private CustomAlertDialog dialog;
    private ArrayList<DialogItem> mItems;
    private CustomAlertDialog.Builder customBuilder;
    private Context context;
    private TextView devStatus;
    /**
     * Holds the last state read by refreshView.
     */
    private DINENGMediaState stateInfo;
    private TextView onlineState;

    private int changeProgress;
    private int curtainProgress;

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("onThinkerCurtainCtrlResponse")) {
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Stored for the dialog builders and Tools.createCustomDialog, which need a Context from
        // inside listeners.
        context = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.di_neng_media_pc_info_aty);
        if (!MainActivity.mainIsOpen || GlobalVariable.mSmartService == null) {
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            Process.killProcess(Process.myPid());
            System.exit(0);
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("onThinkerCurtainCtrlResponse");
        // Registered only after the guard passes; the unregister in onDestroy pairs with it.
        registerReceiver(mBroadcastReceiver, filter);
        initView();
    }

    private void initView() {

        devStatus = (TextView) findViewById(R.id.item_status);
        topbar = (ViewBar) findViewById(R.id.viewbar);
        onlineState = (TextView) findViewById(R.id.item_io_online);

        topbar.setRightImgIsVisible(true);
        // Without a current slave, the bar keeps its existing title.
        if (GlobalVariable.mDeviceData.mCurrentSlave != null) {
            topbar.setTitleText(GlobalVariable.mDeviceData.mCurrentSlave.getSlaveName());
        }


        topbar.setRightClick(new RightListener() {
            @Override
            public void rightClick() {
                // The menu is anchored to the right image and built from mItems, which
                // setDialogItem fills just below, before any tap can occur.
                Tools.createCustomDialog(context, mItems, topbar.getRightImg());
            }
        });

        setDialogItem();
        // The online text is set once here, from the flag the slave had when the screen opened.
        if (GlobalVariable.mDeviceData.mCurrentSlave.getSlaveOnline()) {
            onlineState.setText(getResources().getString(R.string.text_online));
        } else {
            onlineState.setText(getResources().getString(R.string.text_offline));
        }
        refreshView();
    }

    private void refreshView() {
        // Synchronous query that uses the host id from mDeviceHost. It is called only from
        // initView, so the label shows the state at the moment the screen opened.
        stateInfo = GlobalVariable.mSlaveHandle.DINENGMediaPCState(GlobalVariable.mDeviceHost.getDevId(), GlobalVariable.mDeviceData.mCurrentSlave.mSlaveId);
        switch (stateInfo) {
            case SYSTEM_BOOTING:
                devStatus.setText(R.string.system_booting);
                break;
            case SYSTEM_POWERED_ON:
                devStatus.setText(R.string.system_powered_on);
                break;
            case SYSTEM_SHUTTING_DOWN:
                devStatus.setText(R.string.system_shuting_down);
                break;
            case SYSTEM_SHUT_DOWN:
                devStatus.setText(R.string.system_shut_down);
                break;
            case BOOT_EXCEPTION:
                devStatus.setText(R.string.system_boot_exception);
                break;
            case SHUTDOWN_EXCEPTION:
                devStatus.setText(R.string.system_shut_down_exception);
                break;
            // Any state not listed above shows the powered-off text.
            default:
                devStatus.setText(R.string.system_powered_off);
        }

    }

    //设置弹出框内容
    private void setDialogItem() {
        // The layouts give rename the top style, delete the bottom style and cancel its own style;
        // cancel has no onClick override.
        mItems = new ArrayList<>();
        mItems.add(new DialogItem(R.string.text_rechristen, R.layout.custom_dialog_flat_top_normal) {
            @Override
            public void onClick() {
                super.onClick();
                initDialog(GlobalVariable.mDeviceData.mCurrentSlave.getSlaveName());
            }
        });

        mItems.add(new DialogItem(R.string.text_delete, R.layout.custom_dialog_flat_bottom_normal) {
            @Override
            public void onClick() {
                super.onClick();
                // Deleting needs a local link to the host; on any other link state a type 1 notice
                // explains why, and nothing is sent.
                if (GlobalVariable.mDeviceHost.getDevLinkState() != DevConnectState.DEV_CONNECT_LOCAL) {
                    showOerateDialog(R.string.text_no_del_salave, 1);
                    return;
                }
                showOerateDialog(R.string.text_delete_this_device,2);
            }
        });

        mItems.add(new DialogItem(R.string.text_cancel, R.layout.custom_dialog_flat_cancel));
    }

// 操作提示框
    private void showOerateDialog(final int msg, final int type) {
        // Type 1 gives a notice with only a confirm button, which just closes it. Type 2 adds a
        // cancel button, and its confirm sends SLAVE_ACT_DEL for the current slave to
        // mDeviceData.mDeviceId.
        customBuilder = new CustomAlertDialog.Builder(context);
        customBuilder.setTitle(R.string.warm_prompt).setMessage(msg);

        customBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(type == 2){
                    GlobalVariable.mSlaveHandle.thinkerSlaveAction(GlobalVariable.mDeviceData.mDeviceId, GlobalVariable.mDeviceData.mCurrentSlave.mSlaveId, ThinkerSlaveAct.SLAVE_ACT_DEL);
                }
                // dialog here is the listener's parameter, not the field.
                dialog.dismiss();
            }
        });
        // Notices (type 1) have nothing to cancel, so only confirm is offered.
        if(type != 1){
            customBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            });
        }
        dialog = customBuilder.create(DialogType.Common);
        dialog.show();

    }

    /**
     * 重命名弹框
     *
     * @param oldName
     */
    private void initDialog(String oldName) {
        // A final local builder that shadows the field, so the confirm listener reads the edit
        // text of this dialog.
        final CustomAlertDialog.Builder customBuilder = new CustomAlertDialog.Builder(context);
        customBuilder.setTitle(R.string.text_input_new_name);
        //设置取消按钮
        customBuilder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        //设置正确提交按钮
        customBuilder.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog closes before validation, so a rejected name only shows a toast, and
                // the user must reopen the dialog to retry.
                dialog.dismiss();
                // Trimmed first, so a name of only spaces becomes empty and is rejected below.
                String newString = customBuilder.getEditString().trim();
                //判断是否为空
                if (TextUtils.isEmpty(newString)) {
                    ToastUtils.show(context, R.string.text_scene_no_empty);
                    return;
                }
                //判断是否大于24
                if (ByteUtil.Stringlength(newString) > 24) {
                    ToastUtils.show(context,R.string.text_number_limit);
                    return;
                }
                ThinkerSlaveNameInfo info = new ThinkerSlaveNameInfo(GlobalVariable.mDeviceData.mCurrentSlave.mSlaveId, newString);
                GlobalVariable.mSlaveHandle.thinkerChangeName(GlobalVariable.mDeviceData.mDeviceId, info);
                // The title changes right away, without waiting for any reply to the rename
                // request.
                topbar.setTitleText(newString);
            }
        });

        dialog = customBuilder.create(DialogType.InputDialog);
        // Requests the soft keyboard for the edit box when the dialog appears, so the user can
        // type straight away.
        dialog.setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(customBuilder.getEdit(), InputMethodManager.SHOW_IMPLICIT);
            }
        });
        // Prefilled with the current name before showing, so confirming without edits resends the
        // same name.
        customBuilder.setEditString(oldName);
        dialog.show();
    }


    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }
}
