/*
 * Shows the detail screen of a security remote: four macro-key slots, A to D, each with a text
 * label, plus a switch between safe-remote mode and a key panel. Each time the screen resumes it
 * asks the host for the remote's macro-key setup. The answer arrives as the broadcast
 * "onThinkerMacrokeyActResponse", and the receiver fills the labels and the switch from fields in
 * GlobalVariable.mDeviceData. Tapping a slot stores its index in clickPos and in
 * GlobalVariable.mDeviceData.macroKeyPos, then opens SetMacroKeyChooseAty; onActivityResult turns
 * the choice into a label and, for all-on, all-off and doorbell, sends a set command. Rename,
 * delete and mode changes go through dialogs, and their results come back as broadcasts on the
 * same receiver, which onCreate registers and onDestroy unregisters.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.camera.DialogItem;
import com.sylarex.thinkernewview.camera.Tools;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.OemUtils;
import com.gl.Fb1ControlInfo;
import com.gl.GlMacrokeyControlType;
import com.gl.GlMacrokeyCtrlSlInfo;
import com.gl.GlSetMacorkeyInfo;
import com.gl.GlSlaveFb1Des;
import com.gl.GlSlaveType;
import com.gl.MacroKeyWayDefine;
import com.gl.MacrokeyConfigData;
import com.gl.MacrokeyControlFb1ActionType;
import com.gl.MacrokeyCtrlSlAction;
import com.gl.MacrokeyOnekeyInfo;
import com.gl.ThinkerSlaveAct;
import com.gl.ThinkerSlaveActState;
import com.gl.ThinkerSlaveNameInfo;

import java.util.ArrayList;

public class SecurityRemoteAty extends AppCompatActivity implements View.OnClickListener {

    /**
     * Builder for the confirmation dialog, replaced on each deleteDialog call; initDialog uses its
     * own local final builder so that its listeners can read the typed name.
     */
    private CustomAlertDialog.Builder customBuilder;
    /**
     * Rename input dialog, kept as a field so the error dialog's button can show it again after a
     * rejected name.
     */
    private CustomAlertDialog dialogInput;
    /**
     * Error dialog for an empty or over-long name; its only button closes it and reopens
     * dialogInput.
     */
    private CustomAlertDialog dialogCancel;
    /**
     * Confirmation dialog shared by the delete flow and the safe-mode switch; deleteDialog's
     * isDelete flag tells them apart.
     */
    private CustomAlertDialog dialogDelete;
    private ViewBar topbar;
    /**
     * Key panel shown while safe mode is off; reSetView hides it when safe mode is on.
     */
    private LinearLayout llpannl;
    /**
     * Layout shown while safe mode is on and hidden otherwise, always the opposite of llpannl.
     */
    private RelativeLayout rllayout;
    /**
     * Labels for slots A to D; slot index 0, 1, 2 and 3 map to tv1, tv2, tv3 and tv4 throughout
     * the class.
     */
    private TextView tv1, tv2, tv3, tv4;
    /**
     * Index 0 to 3 of the last tapped slot; onActivityResult uses it to choose both the label and
     * the MacroKeyWayDefine sent to the device.
     */
    private int clickPos;
    /**
     * Labels from text_set_macrokey_list; index 0 is used for all-on and index 1 for all-off, so
     * the array needs at least two entries.
     */
    private String[] array;
    /**
     * Prefixes used when a label names a target device: the FB1 text for ordinary targets and the
     * IO text for IO-module targets.
     */
    private String controlFB1Name;
    private String controlIOName;
    /**
     * Per-channel suffixes, appended in A, B, C, D order after the device name, using the open or
     * the close text for each channel.
     */
    private String aOpenStr;
    private String aCloseStr;
    private String bOpenStr;
    private String bCloseStr;
    private String cOpenStr;
    private String cCloseStr;
    private String dOpenStr;
    private String dCloseStr;

    /**
     * Channel-use flags read from the result bundle in the resultCode 102 branch; only that branch
     * reads or writes them.
     */
    private boolean controlOne;
    private boolean controlTwo;
    private boolean controlThree;
    private boolean controlFour;
    /**
     * Entries of the title-bar popup menu (rename, delete, cancel), added in that order in
     * onCreate.
     */
    private ArrayList<DialogItem> mItems = new ArrayList<>();
    /**
     * Reflects safe-remote mode; the mode dialog flips it back, and the device's macro-key
     * response sets its final state.
     */
    private CheckBox switchBtn;

    /**
     * Unregisters the receiver that onCreate registered; the two calls must stay paired, because
     * unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Sets up the title bar, the menu items and the receiver, then builds the rest of the views in
     * initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is added, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.security_remote_detail);
        // Only the action strings are checked; every payload the receiver reads comes from
        // GlobalVariable.mDeviceData, not from intent extras.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("onThinkerSlaveActionResponse");
        mFilter.addAction("onThinkerChangeNameResponse");
        mFilter.addAction("onThinkerMacrokeyActResponse");
        registerReceiver(mBroadcastReceiver, mFilter);
        topbar = (ViewBar) findViewById(R.id.viewbar);
        // The title shows the slave's name only when a current slave is set; otherwise the
        // layout's own title stays.
        if (GlobalVariable.mDeviceData.mCurrentSlave != null) {
            topbar.setTitleText(GlobalVariable.mDeviceData.mCurrentSlave.getSlaveName());
        }

        topbar.setRightClick(new ViewBar.RightListener() {
            @Override
            public void rightClick() {
                // When isZhiHuiLimit is set, the right button goes straight to the rename dialog;
                // otherwise it opens the three-item menu built below.
                if (GlobalVariable.isZhiHuiLimit) {
                    initDialog(GlobalVariable.mDeviceData.mCurrentSlave.getSlaveName());
                } else {
                    Tools.createCustomDialog(SecurityRemoteAty.this, mItems, R.style.CustomDialogNewT);
                }
            }
        });
        topbar.setRightTextIsVisible(true);
        topbar.setRightImgIsVisible(true);
        // The list is emptied before the three entries are added, so it holds only rename, delete
        // and cancel.
        mItems.clear();
        mItems.add(new DialogItem(R.string.text_rechristen, R.layout.custom_dialog_flat_top_normal_no_linear) {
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
                // Delete passes isDelete true, so confirming sends SLAVE_ACT_DEL instead of a mode
                // change.
                deleteDialog(R.string.text_delete_this_device, true);
            }
        });
        // Cancel only runs the base item's onClick and sends nothing to the device.
        mItems.add(new DialogItem(R.string.text_cancel, R.layout.custom_dialog_flat_cancel) {
            @Override
            public void onClick() {
                super.onClick();
            }
        });
        // initView runs after setContentView, because every findViewById in it needs the inflated
        // layout.
        initView();
    }

    private void initView() {
        ImageView img = (ImageView) findViewById(R.id.remote_icon);
        // The icon resource comes from OemUtils.getSecurityRemote().
        img.setBackgroundResource(OemUtils.getSecurityRemote());
        llpannl = (LinearLayout) findViewById(R.id.ll_security_pannl);
        rllayout = (RelativeLayout) findViewById(R.id.rl_layout);
        switchBtn = (CheckBox) findViewById(R.id.pannl_swicht_btn);
        switchBtn.setOnClickListener(this);
        tv1 = (TextView) findViewById(R.id.item_macropanel_buttona_desc);
        tv2 = (TextView) findViewById(R.id.item_macropanel_buttonb_desc);
        tv3 = (TextView) findViewById(R.id.item_macropanel_buttonc_desc);
        tv4 = (TextView) findViewById(R.id.item_macropanel_buttond_desc);
        // Loaded once here and indexed both by the receiver and by onActivityResult.
        array = getResources().getStringArray(R.array.text_set_macrokey_list);

        controlFB1Name = getResources().getString(R.string.text_control_fb1);
        controlIOName = getResources().getString(R.string.text_io_control);
        aOpenStr = getResources().getString(R.string.text_fb1_a_open);
        aCloseStr = getResources().getString(R.string.text_fb1_a_close);
        bOpenStr = getResources().getString(R.string.text_fb1_b_open);
        bCloseStr = getResources().getString(R.string.text_fb1_b_close);
        cOpenStr = getResources().getString(R.string.text_fb1_c_open);
        cCloseStr = getResources().getString(R.string.text_fb1_c_close);
        dOpenStr = getResources().getString(R.string.text_fb1_d_open);
        dCloseStr = getResources().getString(R.string.text_fb1_d_close);

        // Sets the placeholders and the slot listeners only after all fields above are filled.
        initPannlView();
    }

    /**
     * Applies the safe-mode state to the screen: true shows the "on" switch image and rllayout and
     * hides llpannl; false does the reverse.
     */
    private void reSetView(boolean isO) {
        if (isO) {
            switchBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.scene_switchbutton_on));
            rllayout.setVisibility(View.VISIBLE);
            llpannl.setVisibility(View.GONE);
        } else {
            switchBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.scene_switchbutton_off));
            rllayout.setVisibility(View.GONE);
            llpannl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each label shows the "getting" text until the macro-key response replaces it; all four slot
     * layouts send clicks to this activity's onClick.
     */
    private void initPannlView() {
        tv1.setText(R.string.text_getting);
        tv2.setText(R.string.text_getting);
        tv3.setText(R.string.text_getting);
        tv4.setText(R.string.text_getting);
        findViewById(R.id.item_macropanel_buttona_layout).setOnClickListener(this);
        findViewById(R.id.item_macropanel_buttonb_layout).setOnClickListener(this);
        findViewById(R.id.item_macropanel_buttonc_layout).setOnClickListener(this);
        findViewById(R.id.item_macropanel_buttond_layout).setOnClickListener(this);
    }

    /**
     * Runs on every resume, including the return from SetMacroKeyChooseAty after onActivityResult,
     * so the device's reply may overwrite labels that were set locally.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //查询宏按键信息
        GlobalVariable.mSlaveHandle.thinkerGetMacorkeyInfo(GlobalVariable.mDeviceHost.getDevId(), GlobalVariable.mDeviceData.mCurrentSlave.mSlaveId);
    }

    /**
     * Handles the four slot layouts and the mode switch; any other id does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each slot case stores the same index in macroKeyPos and clickPos and opens the
            // chooser with request code 78; for example, tapping slot C sets both to 2.
            case R.id.item_macropanel_buttona_layout:
                GlobalVariable.mDeviceData.macroKeyPos = 0;
                clickPos = 0;
                Intent intenta = new Intent();
                intenta.setClass(this, SetMacroKeyChooseAty.class);
                startActivityForResult(intenta, 78);
                break;
            case R.id.item_macropanel_buttonb_layout:
                GlobalVariable.mDeviceData.macroKeyPos = 1;
                clickPos = 1;
                Intent intentb = new Intent();
                intentb.setClass(this, SetMacroKeyChooseAty.class);
                startActivityForResult(intentb, 78);
                break;
            case R.id.item_macropanel_buttonc_layout:
                GlobalVariable.mDeviceData.macroKeyPos = 2;
                clickPos = 2;
                Intent intent = new Intent();
                intent.setClass(this, SetMacroKeyChooseAty.class);
                startActivityForResult(intent, 78);
                break;
            case R.id.item_macropanel_buttond_layout:
                GlobalVariable.mDeviceData.macroKeyPos = 3;
                clickPos = 3;
                Intent intentd = new Intent();
                intentd.setClass(this, SetMacroKeyChooseAty.class);
                startActivityForResult(intentd, 78);
                break;
            // A CheckBox toggles before its click listener runs, so isChecked is already the new
            // state here; the message is chosen from it, and the dialog then confirms the change
            // or reverts it.
            case R.id.pannl_swicht_btn:
                if (switchBtn.isChecked()) {
                    deleteDialog(R.string.text_pannl_will_cancel, false);
                } else {
                    deleteDialog(R.string.text_remotet_security_cancel, false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles three host responses; each branch first checks that the response belongs to the
     * current host and slave and ignores it otherwise.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("onThinkerSlaveActionResponse")) {
                // Delete result: only the ack for this host and for slave mSlaveId counts;
                // SLAVE_ACT_OK shows a success toast and closes the screen, and any other state
                // shows a failure toast.
                if (GlobalVariable.mDeviceHost.getDevId() == GlobalVariable.mDeviceData.responseDeviceId
                        && GlobalVariable.mDeviceData.responseThinkerSalveActAckInfo.getSlaveId() == GlobalVariable.mDeviceData.mSlaveId) {
                    if (GlobalVariable.mDeviceData.responseThinkerSalveActAckInfo.getAckState() == ThinkerSlaveActState.SLAVE_ACT_OK) {
                        Toast.makeText(SecurityRemoteAty.this, getResources().getString(R.string.text_deleting_ok), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(SecurityRemoteAty.this, getResources().getString(R.string.text_deleting_notok), Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (intent.getAction().equals("onThinkerChangeNameResponse")) {
                // Rename result: no ack state is checked, so any matching response shows the
                // success toast and closes the screen.
                if (GlobalVariable.mDeviceHost.getDevId() == GlobalVariable.mDeviceData.responseDeviceId
                        && GlobalVariable.mDeviceData.thinkerSlaveNameInfo.getSlaveId() == GlobalVariable.mDeviceData.mSlaveId) {
                    Toast.makeText(SecurityRemoteAty.this, getResources().getString(R.string.text_slave_changename_success), Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else if (intent.getAction().equals("onThinkerMacrokeyActResponse")) {
                // Matched on callId against the host id and on the macro-key id against the
                // current slave's id.
                if (GlobalVariable.mDeviceHost.getDevId() == GlobalVariable.mDeviceData.callId
                        && GlobalVariable.mDeviceData.mCurrentSlave.mSlaveId == GlobalVariable.mDeviceData.responseGLGlMacrokeyAckInfo.getMacrokeyId()) {
                    // The device's safe-mode flag sets the switch, then reSetView swaps the
                    // visible layout to match.
                    switchBtn.setChecked(GlobalVariable.mDeviceData.responseGLGlMacrokeyAckInfo.getIsSafeRcInSafeMode());
                    reSetView(switchBtn.isChecked());
                    // Only the two success states show a toast; every other state falls through
                    // silently.
                    switch (GlobalVariable.mDeviceData.responseGLGlMacrokeyAckInfo.getStateAck()) {
                        case SUCCEED_BUT_NOT_SYNC:
                            Toast.makeText(SecurityRemoteAty.this,
                                    getResources().getString(R.string.text_sync_macropanel), Toast.LENGTH_LONG).show();
                            break;
                        case SUCCEED_AND_HAS_SYNC:
                            Toast.makeText(SecurityRemoteAty.this, R.string.text_synchronization_success, Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            break;
                    }
                    ArrayList<MacrokeyOnekeyInfo> macrokeyInfo = GlobalVariable.mDeviceData.responseGLGlMacrokeyAckInfo
                            .getMacrokeyInfo();
                    // Labels change only when macrokeyNum is 1 or 4; any other count leaves the
                    // current text. Entry i fills the label for slot i, and entries past index 3
                    // change nothing.
                    byte macrokeyNum = GlobalVariable.mDeviceData.responseGLGlMacrokeyAckInfo.getMacrokeyNum();
                    if (macrokeyNum == 1 || macrokeyNum == 4) {
                        for (int i = 0; i < macrokeyInfo.size(); i++) {
                            switch (macrokeyInfo.get(i).getKeyControlType()) {
                                case CONTROL_ALL_ON:
                                    // All-on uses array[0], and the all-off case below uses
                                    // array[1].
                                    String allon = array[0];
                                    if (i == 0) {
                                        tv1.setText(allon);
                                    } else if (i == 1) {
                                        tv2.setText(allon);
                                    } else if (i == 2) {
                                        tv3.setText(allon);
                                    } else if (i == 3) {
                                        tv4.setText(allon);
                                    }
                                    break;
                                case CONTROL_ALL_OFF:
                                    if (i == 0) {
                                        tv1.setText(array[1]);
                                    } else if (i == 1) {
                                        tv2.setText(array[1]);
                                    } else if (i == 2) {
                                        tv3.setText(array[1]);
                                    } else if (i == 3) {
                                        tv4.setText(array[1]);
                                    }
                                    break;
                                case CONTROL_ONE_FB1:
                                    // The checks run A to D and each later one overrides the
                                    // earlier, so the last flag set wins; for example, A and C
                                    // both set give "-c".
                                    String thisStr = null;
                                    Fb1ControlInfo controlInfo = macrokeyInfo.get(i).getMacrokeyConfigInfo().getControlInfo();
                                    if (controlInfo.getControlOne()) {
                                        thisStr = "-a";
                                    }
                                    if (controlInfo.getControlTwo()) {
                                        thisStr = "-b";
                                    }
                                    if (controlInfo.getControlThree()) {
                                        thisStr = "-c";
                                    }
                                    if (controlInfo.getControlFour()) {
                                        thisStr = "-d";
                                    }
                                    // Looks up the FB1 list for the host and keeps the last entry
                                    // whose slave id matches; without a match the name stays "FB1"
                                    // and fb1Des stays null.
                                    ArrayList<GlSlaveFb1Des> list = GlobalVariable.mSlaveHandle.thinkerGetFb1List(GlobalVariable.mDeviceHost.getDevId());
                                    String slaveName = "FB1";
                                    GlSlaveFb1Des fb1Des = null;
                                    for (int j = 0; j < list.size(); j++) {
                                        if (macrokeyInfo.get(i).getMacrokeyConfigInfo().getSlaveId() == list.get(j).getSlaveCommand().getSlaveId()) {
                                            slaveName = list.get(j).getSlaveCommand().getSlaveName();
                                            fb1Des = list.get(j);
                                        }
                                    }

                                    String remoteName = "";
                                    // An IO_MODULA target gets the IO prefix; any other type, or
                                    // no match at all, gets the FB1 prefix.
                                    if (fb1Des != null && fb1Des.getSlaveCommand().getSlaveType() == GlSlaveType.IO_MODULA) {
                                        remoteName = controlIOName;
                                    } else {
                                        remoteName = controlFB1Name;
                                    }

                                    // First form of the label: prefix, device name in brackets and
                                    // the single-channel suffix.
                                    if (i == 0) {
                                        tv1.setText(remoteName + "(" + slaveName + ")" + thisStr);
                                    } else if (i == 1) {
                                        tv2.setText(remoteName + "(" + slaveName + ")" + thisStr);
                                    } else if (i == 2) {
                                        tv3.setText(remoteName + "(" + slaveName + ")" + thisStr);
                                    } else if (i == 3) {
                                        tv4.setText(remoteName + "(" + slaveName + ")" + thisStr);
                                    }

                                    // For CONTROL_BY_TYPE the label is rebuilt from every used
                                    // channel: state 1 adds that channel's open text, and any
                                    // other state adds its close text. For example, A used with
                                    // state 1 and C used with state 0 give remoteName(slaveName)
                                    // followed by aOpenStr and cCloseStr.
                                    if (macrokeyInfo.get(i).getMacrokeyConfigInfo().getActionType() == MacrokeyControlFb1ActionType.CONTROL_BY_TYPE) {
                                        Boolean isfb4AUse = macrokeyInfo.get(i).getMacrokeyConfigInfo().getControlInfo().getControlOne();
                                        Boolean isfb4BUse = macrokeyInfo.get(i).getMacrokeyConfigInfo().getControlInfo().getControlTwo();
                                        Boolean isfb4CUse = macrokeyInfo.get(i).getMacrokeyConfigInfo().getControlInfo().getControlThree();
                                        Boolean isfb4DUse = macrokeyInfo.get(i).getMacrokeyConfigInfo().getControlInfo().getControlFour();
                                        byte fb4AState = macrokeyInfo.get(i).getMacrokeyConfigInfo().getControlInfo().getOneState();
                                        byte fb4BState = macrokeyInfo.get(i).getMacrokeyConfigInfo().getControlInfo().getTwoState();
                                        byte fb4CState = macrokeyInfo.get(i).getMacrokeyConfigInfo().getControlInfo().getThreeState();
                                        byte fb4DState = macrokeyInfo.get(i).getMacrokeyConfigInfo().getControlInfo().getFourState();
                                        String aStr = "", bStr = "", cStr = "", dStr = "";
                                        // An unused channel keeps its empty string, so it adds
                                        // nothing to the label.
                                        if (isfb4AUse) {
                                            if (fb4AState == 1) {
                                                aStr = aOpenStr;
                                            } else {
                                                aStr = aCloseStr;
                                            }

                                        }
                                        if (isfb4BUse) {
                                            if (fb4BState == 1) {
                                                bStr = bOpenStr;
                                            } else {
                                                bStr = bCloseStr;
                                            }
                                        }
                                        if (isfb4CUse) {
                                            if (fb4CState == 1) {
                                                cStr = cOpenStr;
                                            } else {
                                                cStr = cCloseStr;
                                            }
                                        }
                                        if (isfb4DUse) {
                                            if (fb4DState == 1) {
                                                dStr = dOpenStr;
                                            } else {
                                                dStr = dCloseStr;
                                            }
                                        }
                                        // This overwrites the single-suffix label set above for
                                        // the same slot.
                                        if (i == 0) {
                                            tv1.setText(remoteName + "(" + slaveName + ")" + aStr + bStr + cStr + dStr);
                                        } else if (i == 1) {
                                            tv2.setText(remoteName + "(" + slaveName + ")" + aStr + bStr + cStr + dStr);
                                        } else if (i == 2) {
                                            tv3.setText(remoteName + "(" + slaveName + ")" + aStr + bStr + cStr + dStr);

                                        } else if (i == 3) {
                                            tv4.setText(remoteName + "(" + slaveName + ")" + aStr + bStr + cStr + dStr);
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Confirmation for two flows. With isDelete true, confirm sends SLAVE_ACT_DEL for slave
     * mSlaveId on device mDeviceId and broadcasts "UpDataHost"; the result comes back as
     * onThinkerSlaveActionResponse. With isDelete false it handles the safe-mode switch, which the
     * click has already toggled.
     */
    private void deleteDialog(int stringId, final boolean isDelete) {
        customBuilder = new CustomAlertDialog.Builder(this);
        customBuilder.setTitle(getResources().getString(R.string.warm_prompt)).setMessage(stringId);
        customBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isDelete) {
                    GlobalVariable.mSlaveHandle.thinkerSlaveAction(GlobalVariable.mDeviceData.mDeviceId,
                            (byte) GlobalVariable.mDeviceData.mSlaveId, ThinkerSlaveAct.SLAVE_ACT_DEL);
                    Intent intent = new Intent();
                    intent.setAction("UpDataHost");
                    sendBroadcast(intent);
                } else {
                    // isOpen is the requested new state; the switch goes back to its old state and
                    // the request is sent. For example, off and tapped gives checked true, so
                    // confirm sends true and unchecks the box until the device's response sets it.
                    boolean isOpen = switchBtn.isChecked();
                    switchBtn.setChecked(!isOpen);
                    GlobalVariable.mSlaveHandle.thinkerSetSafeRcMode(GlobalVariable.mDeviceHost.getDevId(),
                            GlobalVariable.mDeviceData.mCurrentSlave.mSlaveId, isOpen);

                }
                dialog.dismiss();
            }
        });
        customBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling a mode change flips the switch back, undoing the toggle from the
                // click; cancelling a delete only closes the dialog.
                if (!isDelete) {
                    boolean isOpen = switchBtn.isChecked();
                    switchBtn.setChecked(!isOpen);
                }
                dialog.dismiss();
            }
        });
        dialogDelete = customBuilder.create(DialogType.Common);
        dialogDelete.show();
    }

    /**
     * Rename dialog prefilled with the current name. The button labelled cancel only dismisses it,
     * and the button labelled confirm validates the name and sends it.
     */
    private void initDialog(String content) {
        final CustomAlertDialog.Builder customBuilder = new CustomAlertDialog.Builder(this);
        customBuilder.setTitle(R.string.text_please_input_scene_name);
        customBuilder.setPositiveButton(R.string.cancel,
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        customBuilder.setNegativeButton(R.string.confirm, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CustomAlertDialog.Builder customBuilderCancel = new CustomAlertDialog.Builder(SecurityRemoteAty.this);
                dialogInput.dismiss();
                // Rejects a missing or empty name, or one whose default-charset bytes exceed 24;
                // under UTF-8, eight CJK characters (24 bytes) pass and nine (27 bytes) fail.
                if (customBuilder.getEditString() == null
                        || customBuilder.getEditString().equals("")
                        || customBuilder.getEditString().toString().getBytes().length > 24) {
                    // The error dialog's button closes it and shows dialogInput again so the user
                    // can edit the name.
                    customBuilderCancel.setTitle(R.string.text_scene_no_empty);
                    customBuilderCancel.setPositiveButton(R.string.cancel,
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialogCancel.dismiss();
                                    dialogInput.show();
                                }
                            });
                    dialogCancel = customBuilderCancel.create(DialogType.Common);
                    dialogCancel.show();
                } else {
                    // The slave id is cast to byte for the request; the reply comes as
                    // onThinkerChangeNameResponse, and the receiver then closes the screen.
                    ThinkerSlaveNameInfo nameInfo = new ThinkerSlaveNameInfo((byte) GlobalVariable.mDeviceData.mSlaveId,
                            customBuilder.getEditString().toString());

                    GlobalVariable.mSlaveHandle.thinkerChangeName(
                            GlobalVariable.mDeviceData.mDeviceId, nameInfo);
                }
            }
        });
        // The dialog is created first, then the current name is placed in the builder's edit
        // field, then it is shown.
        dialogInput = customBuilder.create(DialogType.InputDialog);
        customBuilder.setEditString(content);
        dialogInput.show();
    }

    /**
     * Dispatches on resultCode: 78 for a linkage choice, 101 (with request 78) for a doorbell, 102
     * for a per-channel state page; any other code only reaches super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 78) {// 联动按键
            // Without extras there is no choice to read, so nothing changes.
            if (data.getExtras() == null) {
                return;
            }
            // POS defaults to -1 when the key is missing, and -1 matches none of the branches
            // below.
            int pos = data.getExtras().getInt("POS", -1);
            if (pos == 0) {// 全开
                // The label is chosen by the global macroKeyPos and the key way by clickPos;
                // onClick sets both to the same index.
                if (GlobalVariable.mDeviceData.macroKeyPos == 0) {
                    tv1.setText(array[0]);
                } else if (GlobalVariable.mDeviceData.macroKeyPos == 1) {
                    tv2.setText(array[0]);
                } else if (GlobalVariable.mDeviceData.macroKeyPos == 2) {
                    tv3.setText(array[0]);
                } else if (GlobalVariable.mDeviceData.macroKeyPos == 3) {
                    tv4.setText(array[0]);
                }
                // Stays MACRO_KEY_WAY_RESERVE if clickPos is outside 0 to 3.
                MacroKeyWayDefine keyWay = MacroKeyWayDefine.MACRO_KEY_WAY_RESERVE;
                switch (clickPos) {
                    case 0:
                        keyWay = MacroKeyWayDefine.MACRO_KEY_WAY_A;
                        break;
                    case 1:
                        keyWay = MacroKeyWayDefine.MACRO_KEY_WAY_B;
                        break;
                    case 2:
                        keyWay = MacroKeyWayDefine.MACRO_KEY_WAY_C;
                        break;
                    case 3:
                        keyWay = MacroKeyWayDefine.MACRO_KEY_WAY_D;
                        break;
                    default:
                        break;
                }
                // All channel flags false and all states 0, so the config holds no per-channel
                // data; it targets the current slave with CONTROL_BY_TYPE and CLOSE_PLAY.
                Fb1ControlInfo fb1ControlInfo = new Fb1ControlInfo(false, false, false, false, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
                MacrokeyConfigData configData = new MacrokeyConfigData(GlobalVariable.mDeviceData.mCurrentSlave.mSlaveId,
                        MacrokeyControlFb1ActionType.CONTROL_BY_TYPE, fb1ControlInfo,
                        (byte) 0, MacrokeyCtrlSlAction.CLOSE_PLAY);
                GlSetMacorkeyInfo glSetMacorkeyInfo = new GlSetMacorkeyInfo((byte) 1, keyWay, GlMacrokeyControlType.CONTROL_ALL_ON, configData);
                GlobalVariable.mSlaveHandle.thinkerSetMacrokeyInfo(GlobalVariable.mDeviceData.mDeviceId,
                        (byte) GlobalVariable.mDeviceData.mSlaveId, glSetMacorkeyInfo);
            } else if (pos == 1) {// 全关
                // Same steps as all-on but with array[1] and CONTROL_ALL_OFF.
                MacroKeyWayDefine keyWay = MacroKeyWayDefine.MACRO_KEY_WAY_RESERVE;
                if (GlobalVariable.mDeviceData.macroKeyPos == 0) {
                    tv1.setText(array[1]);
                } else if (GlobalVariable.mDeviceData.macroKeyPos == 1) {
                    tv2.setText(array[1]);
                } else if (GlobalVariable.mDeviceData.macroKeyPos == 2) {
                    tv3.setText(array[1]);
                } else if (GlobalVariable.mDeviceData.macroKeyPos == 3) {
                    tv4.setText(array[1]);
                }
                switch (clickPos) {
                    case 0:
                        keyWay = MacroKeyWayDefine.MACRO_KEY_WAY_A;
                        break;
                    case 1:
                        keyWay = MacroKeyWayDefine.MACRO_KEY_WAY_B;
                        break;
                    case 2:
                        keyWay = MacroKeyWayDefine.MACRO_KEY_WAY_C;
                        break;
                    case 3:
                        keyWay = MacroKeyWayDefine.MACRO_KEY_WAY_D;
                        break;
                    default:
                        break;
                }
                Fb1ControlInfo fb1ControlInfo = new Fb1ControlInfo(false, false, false, false, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
                MacrokeyConfigData configData = new MacrokeyConfigData(GlobalVariable.mDeviceData.mCurrentSlave.mSlaveId,
                        MacrokeyControlFb1ActionType.CONTROL_BY_TYPE, fb1ControlInfo,
                        (byte) 0, MacrokeyCtrlSlAction.CLOSE_PLAY);
                GlSetMacorkeyInfo glSetMacorkeyInfo = new GlSetMacorkeyInfo((byte) 1, keyWay, GlMacrokeyControlType.CONTROL_ALL_OFF, configData);
                GlobalVariable.mSlaveHandle.thinkerSetMacrokeyInfo(GlobalVariable.mDeviceData.mDeviceId,
                        (byte) GlobalVariable.mDeviceData.mSlaveId, glSetMacorkeyInfo);
            } else if (pos == 2) {// 选灯
                // Label only: the FB1 prefix, the name from the extras and a suffix picked by
                // "abcd"; for example, abcd 1 and name "Hall" give the FB1 text, "(Hall)" and
                // "-b".
                Bundle bundle = data.getExtras();
                String fb1String = getResources().getString(R.string.text_control_fb1);
                String desp = data.getExtras().getString("name");
                String lastStr = null;
                if (bundle.getInt("abcd") == 0) {
                    lastStr = "-a";
                } else if (bundle.getInt("abcd") == 1) {
                    lastStr = "-b";
                } else if (bundle.getInt("abcd") == 2) {
                    lastStr = "-c";
                } else if (bundle.getInt("abcd") == 3) {
                    lastStr = "-d";
                }

                if (GlobalVariable.mDeviceData.macroKeyPos == 0) {
                    tv1.setText(fb1String + "(" + desp + ")" + lastStr);
                } else if (GlobalVariable.mDeviceData.macroKeyPos == 1) {
                    tv2.setText(fb1String + "(" + desp + ")" + lastStr);
                } else if (GlobalVariable.mDeviceData.macroKeyPos == 2) {
                    tv3.setText(fb1String + "(" + desp + ")" + lastStr);
                } else if (GlobalVariable.mDeviceData.macroKeyPos == 3) {
                    tv4.setText(fb1String + "(" + desp + ")" + lastStr);
                }
            }
        } else if (requestCode == 78 && resultCode == 101) {// 门铃
            // The doorbell slot is picked by clickPos, which sets both the label and the key way;
            // the key way stays null if clickPos is outside 0 to 3.
            String bellStr = getResources().getString(R.string.text_control_siren);
            MacroKeyWayDefine keyWay = null;
            switch (clickPos) {
                case 0:
                    keyWay = MacroKeyWayDefine.MACRO_KEY_WAY_A;
                    tv1.setText(bellStr + "(" + GlobalVariable.mDeviceData.doorbell.getSlaveCommand().mSlaveName + ")");
                    break;
                case 1:
                    keyWay = MacroKeyWayDefine.MACRO_KEY_WAY_B;
                    tv2.setText(bellStr + "(" + GlobalVariable.mDeviceData.doorbell.getSlaveCommand().mSlaveName + ")");
                    break;
                case 2:
                    keyWay = MacroKeyWayDefine.MACRO_KEY_WAY_C;
                    tv3.setText(bellStr + "(" + GlobalVariable.mDeviceData.doorbell.getSlaveCommand().mSlaveName + ")");
                    break;
                case 3:
                    keyWay = MacroKeyWayDefine.MACRO_KEY_WAY_D;
                    tv4.setText(bellStr + "(" + GlobalVariable.mDeviceData.doorbell.getSlaveCommand().mSlaveName + ")");
                    break;
                default:
                    break;
            }
            // Sends the doorbell's slave id with DOORBELL_PALY for the chosen key way on this
            // remote.
            GlMacrokeyCtrlSlInfo glMacrokeyCtrlSlInfo = new GlMacrokeyCtrlSlInfo(keyWay,
                    GlobalVariable.mDeviceData.doorbell.getSlaveCommand().getSlaveId(),
                    (byte) 1, MacrokeyCtrlSlAction.DOORBELL_PALY);
            GlobalVariable.mSlaveHandle.thinkerMacrokeyCtrlSounglightAct(GlobalVariable.mDeviceData.mDeviceId,
                    (byte) GlobalVariable.mDeviceData.mSlaveId, glMacrokeyCtrlSlInfo);
        } else if (resultCode == 102) {//跳到页面设置联动状态
            // "road" picks the channel layout of the chosen device (0 to 3, meaning one to four
            // channels), and the device name comes from chooseStateFB1.
            Bundle bundle = data.getExtras();
            String desp = GlobalVariable.mDeviceData.chooseStateFB1.mSlaveCommand.getSlaveName();
            int rode = bundle.getInt("road");
            String fb1Str = "";
            switch (rode) {
                case 0:
                    // One channel: the label is filled only when channel A is in use; otherwise
                    // the slot shows an empty string.
                    if (bundle.getBoolean("isfb1Use")) {
                        int fb1State = bundle.getInt("fb1State");
                        if (fb1State == 0) {
                            fb1Str = controlFB1Name + "(" + desp + ")" + aCloseStr;
                        } else {
                            fb1Str = controlFB1Name + "(" + desp + ")" + aOpenStr;
                        }
                    }
                    if (clickPos == 0) {
                        tv1.setText(fb1Str);
                    } else if (clickPos == 1) {
                        tv2.setText(fb1Str);
                    } else if (clickPos == 2) {
                        tv3.setText(fb1Str);
                    } else if (clickPos == 3) {
                        tv4.setText(fb1Str);
                    }
                    break;
                case 1:
                    // Two channels, A and B; each used channel adds its close text for state 0 and
                    // its open text for any other state.
                    controlOne = bundle.getBoolean("isfb2AUse");
                    controlTwo = bundle.getBoolean("isfb2BUse");
                    if (controlOne || controlTwo) {
                        String fb2AStr = "";
                        String fb2BStr = "";
                        int fb2AState = bundle.getInt("fb2AState");
                        int fb2BState = bundle.getInt("fb2BState");
                        if (controlOne) {
                            if (fb2AState == 0) {
                                fb2AStr = aCloseStr;
                            } else {
                                fb2AStr = aOpenStr;
                            }
                        }
                        if (controlTwo) {
                            if (fb2BState == 0) {
                                fb2BStr = bCloseStr;
                            } else {
                                fb2BStr = bOpenStr;
                            }
                        }
                        fb1Str = controlFB1Name + "(" + desp + ")" + fb2AStr + fb2BStr;
                    }
                    if (clickPos == 0) {
                        tv1.setText(fb1Str);
                    } else if (clickPos == 1) {
                        tv2.setText(fb1Str);
                    } else if (clickPos == 2) {
                        tv3.setText(fb1Str);
                    } else if (clickPos == 3) {
                        tv4.setText(fb1Str);
                    }
                    break;
                case 2:
                    // Three channels, A to C, built the same way as the two-channel case.
                    controlOne = bundle.getBoolean("isfb3AUse");
                    controlTwo = bundle.getBoolean("isfb3BUse");
                    controlThree = bundle.getBoolean("isfb3CUse");
                    if (controlOne || controlTwo || controlThree) {
                        String fb3AStr = "";
                        String fb3BStr = "";
                        String fb3CStr = "";
                        int fb3AState = bundle.getInt("fb3AState");
                        int fb3BState = bundle.getInt("fb3BState");
                        int fb3CState = bundle.getInt("fb3CState");
                        if (controlOne) {
                            if (fb3AState == 0) {
                                fb3AStr = aCloseStr;
                            } else {
                                fb3AStr = aOpenStr;
                            }
                        }
                        if (controlTwo) {
                            if (fb3BState == 0) {
                                fb3BStr = bCloseStr;
                            } else {
                                fb3BStr = bOpenStr;
                            }
                        }
                        if (controlThree) {
                            if (fb3CState == 0) {
                                fb3CStr = cCloseStr;
                            } else {
                                fb3CStr = cOpenStr;
                            }
                        }
                        fb1Str = controlFB1Name + "(" + desp + ")" + fb3AStr + fb3BStr + fb3CStr;
                    }
                    if (clickPos == 0) {
                        tv1.setText(fb1Str);
                    } else if (clickPos == 1) {
                        tv2.setText(fb1Str);
                    } else if (clickPos == 2) {
                        tv3.setText(fb1Str);
                    } else if (clickPos == 3) {
                        tv4.setText(fb1Str);
                    }
                    break;
                case 3:
                    // Four channels, built the same way but with the IO prefix; for example, A
                    // used with state 1 and D used with state 0 give controlIOName(desp) followed
                    // by aOpenStr and dCloseStr.
                    controlOne = bundle.getBoolean("isfb4AUse");
                    controlTwo = bundle.getBoolean("isfb4BUse");
                    controlThree = bundle.getBoolean("isfb4CUse");
                    controlFour = bundle.getBoolean("isfb4DUse");
                    String fb4Str = "";
                    if (controlOne || controlTwo || controlThree || controlFour) {
                        String fb4AStr = "";
                        String fb4BStr = "";
                        String fb4CStr = "";
                        String fb4DStr = "";
                        int fb4AState = bundle.getInt("fb4AState");
                        int fb4BState = bundle.getInt("fb4BState");
                        int fb4CState = bundle.getInt("fb4CState");
                        int fb4DState = bundle.getInt("fb4DState");
                        if (controlOne) {
                            if (fb4AState == 0) {
                                fb4AStr = aCloseStr;
                            } else {
                                fb4AStr = aOpenStr;
                            }
                        }
                        if (controlTwo) {
                            if (fb4BState == 0) {
                                fb4BStr = bCloseStr;
                            } else {
                                fb4BStr = bOpenStr;
                            }
                        }
                        if (controlThree) {
                            if (fb4CState == 0) {
                                fb4CStr = cCloseStr;
                            } else {
                                fb4CStr = cOpenStr;
                            }
                        }
                        if (controlFour) {
                            if (fb4DState == 0) {
                                fb4DStr = dCloseStr;
                            } else {
                                fb4DStr = dOpenStr;
                            }
                        }
                        fb4Str = controlIOName + "(" + desp + ")" + fb4AStr + fb4BStr + fb4CStr + fb4DStr;
                    }
                    if (clickPos == 0) {
                        tv1.setText(fb4Str);
                    } else if (clickPos == 1) {
                        tv2.setText(fb4Str);
                    } else if (clickPos == 2) {
                        tv3.setText(fb4Str);
                    } else if (clickPos == 3) {
                        tv4.setText(fb4Str);
                    }
                    break;
                default:
                    break;
            }
        }
        // The base handler runs after every branch above, including results this activity ignores.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
