/*
 * Shows and controls one slave device of the current host, taken from shared GlobalVariable state,
 * by hiding eight type panels in onCreate and showing the one that matches the slave type.
 * Commands go out through GlobalVariable.mSlaveHandle or mSecurityHandle. Replies come back as
 * broadcasts, which the receiver checks against the current host and slave ids before it updates
 * views, shows a toast or closes the screen. onResume asks for the macro-key setup, and
 * onActivityResult turns choices made on child screens into key texts or macro-key requests;
 * clickPos links a key tap to that later result. If the main activity or the service is missing,
 * onCreate restarts the app instead.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.camera.DialogItem;
import com.sylarex.thinkernewview.camera.Tools;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.ByteUtil;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.gl.DevConnectState;
import com.gl.Fb1ControlInfo;
import com.gl.GlMacrokeyControlType;
import com.gl.GlMacrokeyCtrlSlInfo;
import com.gl.GlSetMacorkeyInfo;
import com.gl.GlSlaveDoorSensorDes;
import com.gl.GlSlaveDoorlockDes;
import com.gl.GlSlaveFb1Des;
import com.gl.GlSlavePirSensorDes;
import com.gl.GlSlaveRelayDes;
import com.gl.GlSlaveSecuritySoundDes;
import com.gl.GlSlaveType;
import com.gl.GlSoundAlarmActionInfo;
import com.gl.MacroKeyWayDefine;
import com.gl.MacrokeyConfigData;
import com.gl.MacrokeyControlFb1ActionType;
import com.gl.MacrokeyCtrlSlAction;
import com.gl.MacrokeyOnekeyInfo;
import com.gl.SoundAlarmAction;
import com.gl.ThinkerSlaveAct;
import com.gl.ThinkerSlaveActState;
import com.gl.ThinkerSlaveNameInfo;

import java.util.ArrayList;

/**
 * A single onClick serves every view that onCreate wires with this listener and dispatches on the
 * view id; the door-lock button, the title bar and the menu items use their own anonymous
 * listeners instead.
 */
public class GLSlaveDetail extends AppCompatActivity implements View.OnClickListener {

    /**
     * Title bar whose right side shows either the menu image or, for the sound-alarm case, a
     * clear-config text; onCreate sets its right-click action.
     */
    private ViewBar topbar;
    /**
     * These two lines hold the eight type panels; onCreate hides all of them, and the slave-type
     * switch makes at most one visible again.
     */
    private LinearLayout layoutBattery, layoutMacroPanel, layoutDoorSensor;
    private LinearLayout layoutIrSensor, layoutFb1, layoutSound, layoutIO, layoutLock;
    /**
     * Online labels, one per panel; onCreate fills every one from the current slave's online flag,
     * and later responses rewrite only onlineFb1 and onlineIO.
     */
    private TextView onlineBattery, onlineMacroPanel, onlineDoorSensor;
    private TextView onlineIrSensor, onlineFb1, onlineSound, onlineIO;
    /**
     * The A to C images show FB1 road states and the four IO images show IO road states; the state
     * is carried by the background drawable after onCreate clears the foreground image.
     */
    private ImageView fb1Icon, imgA, imgB, imgC, imgIOA, imgIOB, imgIOC, imgIOD;
    /**
     * Road name labels; the road-name broadcast fills them, and tapping one opens a rename for
     * road 1 to 4. Labels for roads that a type lacks are hidden in onCreate.
     */
    private TextView fb1Name1, fb1Name2, fb1Name3, fb1Name4;
    /**
     * Builder of the delete dialog; initDialog declares a local builder with the same name and
     * does not use this field.
     */
    private CustomAlertDialog.Builder customBuilder;
    /**
     * dialogInput is the rename dialog and dialogCancel the error shown over it; the error's
     * button reopens dialogInput, so both live in fields that the nested listeners can reach.
     */
    private CustomAlertDialog dialogInput, dialogCancel, dialogDelete;
    /**
     * Description texts of macro keys A to D. Index 0 to 3 here matches clickPos, the shared
     * macroKeyPos and the entry position in the macro-key reply list.
     */
    private TextView tv1, tv2, tv3, tv4;
    /**
     * Loaded from R.array.text_set_macrokey_list; entry 0 labels an all-on key and entry 1 an
     * all-off key, both in the receiver and in onActivityResult.
     */
    private String[] array;
    /**
     * Per-road open and close texts; they are appended after the bracketed device name when a key
     * text lists which roads it switches and to which state.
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
     * Name placed in brackets for siren keys; it starts as the generic sound-alarm text and then
     * keeps the last siren name the receiver matched.
     */
    private String soundName;
    /**
     * Prefixes for key texts: FB1 control, siren control and IO control; the receiver and
     * onActivityResult both build on them.
     */
    private String controlFB1Name;
    private String controlSoundAlarm;
    private String controlIOName;

    /**
     * Menu entries that the title bar's right click shows: rename, delete, and a cancel entry that
     * has no click override.
     */
    private ArrayList<DialogItem> mItems = new ArrayList<>();
    /**
     * Set in onCreate from the slave type. onControlFb1Response does nothing unless one of them is
     * true, and fb1Type is checked first when it picks which panel to redraw.
     */
    private boolean fb1Type = false;
    private boolean ioType = false;
    /**
     * Set when the user taps a road on this screen and cleared by the next control response, so
     * the success toast appears once per tap and not for responses that this screen did not
     * request.
     */
    private boolean isFb1Control = false;
    /**
     * Intent extra read in onCreate; when it is not null, the right click sends a sound-alarm
     * clear instead of opening the menu.
     */
    private String soundAlarm;

    /**
     * Unregisters the receiver that onCreate registers, so broadcasts no longer reach the views of
     * a screen that is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Handles the nine response actions registered in onCreate. Most cases first compare ids held
     * in GlobalVariable with the current host and slave, so replies for another device are
     * ignored. The data comes from shared GlobalVariable fields filled before the broadcast,
     * except in the road-name and switch-to-socket cases, which read intent extras.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        // Siren list, reloaded from the slave handle each time a macro-key reply contains a
        // sound-light key.
        private ArrayList<GlSlaveSecuritySoundDes> glSlaveSecuritySoundDes;

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action string picks the case; an unknown action falls to the empty default.
            switch (intent.getAction()) {
                // Reply to the delete request sent from deleteDialog. It counts only when both the
                // host id and the acknowledged slave id match the current ones.
                case "onThinkerSlaveActionResponse":
                    if (GlobalVariable.mDeviceHost.getDevId() == GlobalVariable.mDeviceData.responseDeviceId
                            && GlobalVariable.mDeviceData.responseThinkerSalveActAckInfo.getSlaveId() == GlobalVariable.mDeviceData.mSlaveId) {
                        // SLAVE_ACT_OK closes the screen, because the slave no longer exists; any
                        // other state keeps the screen open with a failure toast.
                        if (GlobalVariable.mDeviceData.responseThinkerSalveActAckInfo.getAckState() == ThinkerSlaveActState.SLAVE_ACT_OK) {
                            ToastUtils.show(GLSlaveDetail.this, getResources().getString(R.string.text_deleting_ok));
                            finish();
                        } else {
                            ToastUtils.show(GLSlaveDetail.this, getResources().getString(R.string.text_deleting_notok));
                        }
                    }
                    break;

                // Reply to a slave rename from initDialog. A match shows a success toast and
                // closes the screen; no other outcome is handled here.
                case "onThinkerChangeNameResponse":
                    if (GlobalVariable.mDeviceHost.getDevId() == GlobalVariable.mDeviceData.responseDeviceId
                            && GlobalVariable.mDeviceData.thinkerSlaveNameInfo.getSlaveId() == GlobalVariable.mDeviceData.mSlaveId) {
                        ToastUtils.show(GLSlaveDetail.this, getResources().getString(R.string.text_slave_changename_success));
                        finish();
                    }
                    break;
                // Control reply for FB1 and IO slaves. The road states are read again from the
                // slave handle's cache, not from the intent.
                case "onControlFb1Response":
                    if (fb1Type || ioType) {
                        GlSlaveFb1Des glSlaveFb11Des = GlobalVariable.mSlaveHandle.thinkerGetFb1ById(GlobalVariable.mDeviceData.mDeviceId, (byte) GlobalVariable.mDeviceData.mSlaveId);
                        // Toast only for a control that this screen sent; see isFb1Control.
                        if (isFb1Control) {
                            isFb1Control = false;
                            ToastUtils.show(GLSlaveDetail.this, R.string.text_control_success);
                        }
                        // FB1 types redraw the online text and roads A to C; the IO branch redraws
                        // four roads. Roads that a type hides are still redrawn, just not visible.
                        if (fb1Type) {
                            if (glSlaveFb11Des.getSlaveCommand().getSlaveOnline()) {
                                onlineFb1.setText(R.string.text_online);
                            } else {
                                onlineFb1.setText(R.string.text_offline);
                            }
                            // A cached state of 0 draws the normal image and any other value the
                            // open one; for example a two-state of 1 shows b_open.
                            if (glSlaveFb11Des.getSlaveFb1Info().getOneState() == 0) {
                                imgA.setBackgroundResource(R.drawable.a_normal);
                            } else {
                                imgA.setBackgroundResource(R.drawable.a_open);
                            }
                            if (glSlaveFb11Des.getSlaveFb1Info().getTwoState() == 0) {
                                imgB.setBackgroundResource(R.drawable.b_normal);
                            } else {
                                imgB.setBackgroundResource(R.drawable.b_open);
                            }
                            if (glSlaveFb11Des.getSlaveFb1Info().getThreeState() == 0) {
                                imgC.setBackgroundResource(R.drawable.c_normal);
                            } else {
                                imgC.setBackgroundResource(R.drawable.c_open);
                            }
                        } else {
                            // IO roads use four_io_selector for state 0 and io_switch_select for
                            // any other state, the same mapping that onCreate uses.
                            if (glSlaveFb11Des.getSlaveCommand().getSlaveOnline()) {
                                onlineIO.setText(R.string.text_online);
                            } else {
                                onlineIO.setText(R.string.text_offline);
                            }
                            if (glSlaveFb11Des.getSlaveFb1Info().getOneState() == 0) {
                                imgIOA.setBackgroundResource((R.drawable.four_io_selector));
                            } else {
                                imgIOA.setBackgroundResource(R.drawable.io_switch_select);
                            }
                            if (glSlaveFb11Des.getSlaveFb1Info().getTwoState() == 0) {
                                imgIOB.setBackgroundResource((R.drawable.four_io_selector));
                            } else {
                                imgIOB.setBackgroundResource(R.drawable.io_switch_select);
                            }
                            if (glSlaveFb11Des.getSlaveFb1Info().getThreeState() == 0) {
                                imgIOC.setBackgroundResource((R.drawable.four_io_selector));
                            } else {
                                imgIOC.setBackgroundResource(R.drawable.io_switch_select);
                            }
                            if (glSlaveFb11Des.getSlaveFb1Info().getFourState() == 0) {
                                imgIOD.setBackgroundResource((R.drawable.four_io_selector));
                            } else {
                                imgIOD.setBackgroundResource(R.drawable.io_switch_select);
                            }
                        }
                    }
                    break;
                // Macro-key reply. It matches the host id against callId and the reply's macro-key
                // id against the current slave id.
                case "onThinkerMacrokeyActResponse":
                    if (GlobalVariable.mDeviceHost.getDevId() == GlobalVariable.mDeviceData.callId
                            && GlobalVariable.mDeviceData.mCurrentSlave.mSlaveId == GlobalVariable.mDeviceData.responseGLGlMacrokeyAckInfo.getMacrokeyId()) {
                        // The sync state only chooses a toast; the key texts below are rebuilt
                        // whichever state arrives.
                        switch (GlobalVariable.mDeviceData.responseGLGlMacrokeyAckInfo.getStateAck()) {
                            case SUCCEED_BUT_NOT_SYNC:
                                ToastUtils.show(GLSlaveDetail.this, R.string.text_sync_macropanel);
                                break;
                            case SUCCEED_AND_HAS_SYNC:
                                ToastUtils.show(GLSlaveDetail.this, R.string.text_synchronization_success);
                                break;
                            default:
                                break;
                        }
                        // Keys are matched by their position in this list: entry 0 writes tv1 and
                        // entry 3 writes tv4, and entries past the fourth change nothing.
                        ArrayList<MacrokeyOnekeyInfo> info = GlobalVariable.mDeviceData.responseGLGlMacrokeyAckInfo.getMacrokeyInfo();
                        byte num = GlobalVariable.mDeviceData.responseGLGlMacrokeyAckInfo.getMacrokeyNum();

                        // Only one-key and four-key replies are drawn; any other key count leaves
                        // the texts as they were.
                        if (num == 1 || num == 4) {
                            for (int i = 0; i < info.size(); i++) {
                                switch (info.get(i).getKeyControlType()) {
                                    // An all-off key shows array entry 1, a reserve key the
                                    // no-setting text, and an all-on key array entry 0.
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
                                    case CONTROL_RESERVE:
                                        if (i == 0) {
                                            tv1.setText(getResources().getString(R.string.text_no_setting));
                                        } else if (i == 1) {
                                            tv2.setText(getResources().getString(R.string.text_no_setting));
                                        } else if (i == 2) {
                                            tv3.setText(getResources().getString(R.string.text_no_setting));
                                        } else if (i == 3) {
                                            tv4.setText(getResources().getString(R.string.text_no_setting));
                                        }
                                        break;
                                    case CONTROL_ALL_ON:
                                        String tv = array[0];
                                        if (i == 0) {
                                            tv1.setText(tv);
                                        } else if (i == 1) {
                                            tv2.setText(tv);
                                        } else if (i == 2) {
                                            tv3.setText(tv);
                                        } else if (i == 3) {
                                            tv4.setText(tv);
                                        }
                                        break;
                                    // Key that switches roads of one FB1 or IO slave. The suffix
                                    // follows the last enabled road, since each later check
                                    // overwrites the earlier one: with roads one and three enabled
                                    // it becomes "-c".
                                    case CONTROL_ONE_FB1:

                                        String controlStr = null;
                                        Fb1ControlInfo fb1ControlInfo = info.get(i).getMacrokeyConfigInfo().getControlInfo();
                                        if (fb1ControlInfo.getControlOne()) {
                                            controlStr = "-a";
                                        }
                                        if (fb1ControlInfo.getControlTwo()) {
                                            controlStr = "-b";
                                        }
                                        if (fb1ControlInfo.getControlThree()) {
                                            controlStr = "-c";
                                        }
                                        if (fb1ControlInfo.getControlFour()) {
                                            controlStr = "-d";
                                        }
                                        // The target's name comes from the host's FB1 list by
                                        // slave id and stays "FB1" when no entry matches; when
                                        // several match, the last one wins.
                                        String name = "FB1";
                                        ArrayList<GlSlaveFb1Des> glSlaveFb1Des = GlobalVariable.mSlaveHandle.thinkerGetFb1List(GlobalVariable.mDeviceHost.getDevId());
                                        GlSlaveFb1Des des = null;
                                        for (int j = 0; j < glSlaveFb1Des.size(); j++) {
                                            if (info.get(i).getMacrokeyConfigInfo().getSlaveId() == glSlaveFb1Des.get(j).getSlaveCommand().getSlaveId()) {
                                                name = glSlaveFb1Des.get(j).getSlaveCommand().getSlaveName();
                                                des = glSlaveFb1Des.get(j);
                                            }
                                        }
                                        String text;
                                        // A target that is an IO module gets the IO prefix; any
                                        // other target, or one not found, gets the FB1 prefix.
                                        if (des != null && (des.getSlaveCommand().getSlaveType() == GlSlaveType.IO_MODULA)) {
                                            text = controlIOName;
                                        } else {
                                            text = controlFB1Name;
                                        }
                                        // This first text is replaced below when the key's action
                                        // type is CONTROL_BY_TYPE.
                                        if (i == 0) {
                                            tv1.setText(text + "(" + name + ")" + controlStr);
                                        } else if (i == 1) {
                                            tv2.setText(text + "(" + name + ")" + controlStr);
                                        } else if (i == 2) {
                                            tv3.setText(text + "(" + name + ")" + controlStr);
                                        } else if (i == 3) {
                                            tv4.setText(text + "(" + name + ")" + controlStr);
                                        }
                                        String a = "";
                                        String b = "";
                                        String c = "";
                                        String d = "";
                                        // For CONTROL_BY_TYPE, each enabled road adds its open
                                        // text when its state is 0x01 and its close text for any
                                        // other state. Example: A enabled with state 1 and C
                                        // enabled with state 0 give prefix + "(name)" + aOpenStr +
                                        // cCloseStr; disabled roads add nothing.
                                        if (info.get(i).getMacrokeyConfigInfo().getActionType() == MacrokeyControlFb1ActionType.CONTROL_BY_TYPE) {
                                            Boolean controlA = info.get(i).getMacrokeyConfigInfo().getControlInfo().getControlOne();
                                            Boolean controlB = info.get(i).getMacrokeyConfigInfo().getControlInfo().getControlTwo();
                                            Boolean controlC = info.get(i).getMacrokeyConfigInfo().getControlInfo().getControlThree();
                                            Boolean controlD = info.get(i).getMacrokeyConfigInfo().getControlInfo().getControlFour();
                                            byte sa = info.get(i).getMacrokeyConfigInfo().getControlInfo().getOneState();
                                            byte sb = info.get(i).getMacrokeyConfigInfo().getControlInfo().getTwoState();
                                            byte sc = info.get(i).getMacrokeyConfigInfo().getControlInfo().getThreeState();
                                            byte sd = info.get(i).getMacrokeyConfigInfo().getControlInfo().getFourState();
                                            if (controlA) {
                                                if (sa == 0x01) {
                                                    a = aOpenStr;
                                                } else {
                                                    a = aCloseStr;
                                                }
                                            }
                                            if (controlB) {
                                                if (sb == 0x01) {
                                                    b = bOpenStr;
                                                } else {
                                                    b = bCloseStr;
                                                }
                                            }
                                            if (controlC) {
                                                if (sc == 0x01) {
                                                    c = cOpenStr;
                                                } else {
                                                    c = cCloseStr;
                                                }
                                            }
                                            if (controlD) {
                                                if (sd == 0x01) {
                                                    d = dOpenStr;
                                                } else {
                                                    d = dCloseStr;
                                                }
                                            }
                                            // The same key index as above decides which text view
                                            // gets the state list.
                                            if (i == 0) {
                                                tv1.setText(text + "(" + name + ")" + a + b + c + d);
                                            } else if (i == 1) {
                                                tv2.setText(text + "(" + name + ")" + a + b + c + d);
                                            } else if (i == 2) {
                                                tv3.setText(text + "(" + name + ")" + a + b + c + d);
                                            } else if (i == 3) {
                                                tv4.setText(text + "(" + name + ")" + a + b + c + d);
                                            }
                                        }
                                        break;
                                    // Sound-light key. The siren name is looked up by the key's
                                    // slave id in the host's siren list; with no match, the
                                    // previous soundName stays.
                                    case CONTROL_SOUNDLIGHT:
                                        glSlaveSecuritySoundDes = GlobalVariable.mSlaveHandle.thinkerGetSecuritySoundList(GlobalVariable.mDeviceHost.getDevId());
                                        for (int j = 0; j < glSlaveSecuritySoundDes.size(); j++) {
                                            if (glSlaveSecuritySoundDes.get(j).getSlaveCommand().getSlaveId() == info.get(i).getMacrokeyConfigInfo().getSlaveId()) {
                                                soundName = glSlaveSecuritySoundDes.get(j).getSlaveCommand().mSlaveName;
                                            }
                                        }
                                        if (i == 0) {
                                            tv1.setText(controlSoundAlarm + "(" + soundName + ")");
                                        } else if (i == 1) {
                                            tv2.setText(controlSoundAlarm + "(" + soundName + ")");
                                        } else if (i == 2) {
                                            tv3.setText(controlSoundAlarm + "(" + soundName + ")");
                                        } else if (i == 3) {
                                            tv4.setText(controlSoundAlarm + "(" + soundName + ")");
                                        }
                                        break;

                                }
                            }
                        }
                    }
                    break;
                // Reply to the clear request sent from the title bar's right click; it is handled
                // only when the calling device id equals the security device's id.
                case "onSoundAlarmSignalActionResponse":
                    if (GlobalVariable.mSecurityData.callDevId == GlobalVariable.mSecurityData.mDevInfo.getDevId()) {
                        // Each known action state maps to its own toast; an unlisted state shows
                        // nothing but still closes the screen below.
                        switch (GlobalVariable.mSecurityData.soundAlarmActionAck.getActionState()) {
                            case ACTION_STATE_OK:
                                ToastUtils.show(GLSlaveDetail.this, R.string.text_operate_success);
                                break;
                            case ACTION_STATE_ERR:
                                ToastUtils.show(GLSlaveDetail.this, R.string.text_control_err);
                                break;
                            case ACTION_STATE_EXIST:
                                ToastUtils.show(GLSlaveDetail.this, R.string.text_defend_exist);
                                break;
                            case ACTION_STATE_BUSY:
                                ToastUtils.show(GLSlaveDetail.this, R.string.text_control_busy);
                                break;
                            case ACTION_STATE_TIMEOUT:
                                ToastUtils.show(GLSlaveDetail.this, R.string.text_net_out_time);
                                break;
                            default:
                                break;
                        }
                        // The result is set before finish so that the calling screen receives 98,
                        // whatever state came back.
                        GLSlaveDetail.this.setResult(98);
                        finish();
                    }
                    break;

                // Live state push for the current slave, matched by callId and slave id. The
                // branch then follows the type carried in the message, not the type stored for the
                // slave.
                case "onThinkerSensorStateChangeResponse":
                    if (GlobalVariable.mDeviceData.callId == GlobalVariable.mDeviceHost.getDevId()
                            && GlobalVariable.mDeviceData.glSensorStateInfo.getSlaveId() == GlobalVariable.mDeviceData.mCurrentSlave.mSlaveId) {
                        Log.e("GLSlaveDetial", " ctr response!!!!!!!!!!!!!!!!!!!!!!!!");
                        switch (GlobalVariable.mDeviceData.glSensorStateInfo.getSlaveType()) {
                            // Door and IR sensors only rewrite their status text from the pushed
                            // flags.
                            case DOOR_SENSOR:
                                TextView doorOpen = (TextView) findViewById(R.id.item_doorsensor_status);
                                if (GlobalVariable.mDeviceData.glSensorStateInfo.getDoorState()) {
                                    doorOpen.setText(R.string.text_slave_status_open);
                                } else {
                                    doorOpen.setText(R.string.text_slave_status_close);
                                }
                                break;
                            case IR_SENSOR:
                                TextView irPerson = (TextView) findViewById(R.id.item_irsensor_status);
                                if (GlobalVariable.mDeviceData.glSensorStateInfo.getIrState()) {
                                    irPerson.setText(R.string.text_slave_status_has_person);
                                } else {
                                    irPerson.setText(R.string.text_slave_status_no_person);
                                }
                                break;
                            // One-road FB1 types take the online text from the cached descriptor
                            // and road A from the pushed one-state flag, where true means open.
                            case FB1_NEUTRAL_1:
                            case FB1_1:
                                if (GlobalVariable.mSlaveHandle.thinkerGetFb1ById(GlobalVariable.mDeviceData.mDeviceId,
                                        (byte) GlobalVariable.mDeviceData.mSlaveId).getSlaveCommand().getSlaveOnline()) {
                                    onlineFb1.setText(R.string.text_online);
                                } else {
                                    onlineFb1.setText(R.string.text_offline);
                                }
                                if (GlobalVariable.mDeviceData.glSensorStateInfo.getFb1OneState()) {
                                    imgA.setBackgroundResource((R.drawable.a_open));
                                } else {
                                    imgA.setBackgroundResource(R.drawable.a_normal);
                                }
                                break;
                            // Two-road types do the same for roads A and B.
                            case FB1_NEUTRAL_2:
                            case FB1_2:
                                if (GlobalVariable.mSlaveHandle.thinkerGetFb1ById(GlobalVariable.mDeviceData.mDeviceId,
                                        (byte) GlobalVariable.mDeviceData.mSlaveId).getSlaveCommand().getSlaveOnline()) {
                                    onlineFb1.setText(R.string.text_online);
                                } else {
                                    onlineFb1.setText(R.string.text_offline);
                                }
                                if (GlobalVariable.mDeviceData.glSensorStateInfo.getFb1OneState()) {
                                    imgA.setBackgroundResource((R.drawable.a_open));
                                } else {
                                    imgA.setBackgroundResource(R.drawable.a_normal);
                                }
                                if (GlobalVariable.mDeviceData.glSensorStateInfo.getFb1TwoState()) {
                                    imgB.setBackgroundResource((R.drawable.b_open));
                                } else {
                                    imgB.setBackgroundResource(R.drawable.b_normal);
                                }
                                break;
                            // Three-road types update roads A to C from the pushed flags but leave
                            // the online text unchanged.
                            case FB1_NEUTRAL_3:
                            case FB1_3:
                                if (GlobalVariable.mDeviceData.glSensorStateInfo.getFb1OneState()) {
                                    imgA.setBackgroundResource((R.drawable.a_open));
                                } else {
                                    imgA.setBackgroundResource(R.drawable.a_normal);
                                }
                                if (GlobalVariable.mDeviceData.glSensorStateInfo.getFb1TwoState()) {
                                    imgB.setBackgroundResource((R.drawable.b_open));
                                } else {
                                    imgB.setBackgroundResource(R.drawable.b_normal);
                                }
                                if (GlobalVariable.mDeviceData.glSensorStateInfo.getFb1ThreeState()) {
                                    imgC.setBackgroundResource((R.drawable.c_open));
                                } else {
                                    imgC.setBackgroundResource(R.drawable.c_normal);
                                }
                                break;
                            // On a macro panel a RESERVE push only confirms a sync with a toast;
                            // other slave types ignore it.
                            case RESERVE:
                                if (GlobalVariable.mDeviceData.mCurrentSlave.getSlaveType() == GlSlaveType.MACRO_KEY_1
                                        || GlobalVariable.mDeviceData.mCurrentSlave.getSlaveType() == GlSlaveType.MACRO_KEY_4) {
                                    ToastUtils.show(GLSlaveDetail.this, R.string.text_synchronization_success);
                                }
                                break;
                            // IO module pushes are drawn from the cached descriptor, as in
                            // onControlFb1Response, and not from the pushed flags.
                            case IO_MODULA:
                                GlSlaveFb1Des glSlaveFb1Des = GlobalVariable.mSlaveHandle.thinkerGetFb1ById(GlobalVariable.mDeviceData.mDeviceId,
                                        (byte) GlobalVariable.mDeviceData.mSlaveId);
                                if (glSlaveFb1Des.getSlaveCommand().getSlaveOnline()) {
                                    onlineIO.setText(R.string.text_online);
                                } else {
                                    onlineIO.setText(R.string.text_offline);
                                }
                                if (glSlaveFb1Des.getSlaveFb1Info().getOneState() == 0) {
                                    imgIOA.setBackgroundResource((R.drawable.four_io_selector));
                                } else {
                                    imgIOA.setBackgroundResource(R.drawable.io_switch_select);
                                }
                                if (glSlaveFb1Des.getSlaveFb1Info().getTwoState() == 0) {
                                    imgIOB.setBackgroundResource((R.drawable.four_io_selector));
                                } else {
                                    imgIOB.setBackgroundResource(R.drawable.io_switch_select);
                                }
                                if (glSlaveFb1Des.getSlaveFb1Info().getThreeState() == 0) {
                                    imgIOC.setBackgroundResource((R.drawable.four_io_selector));
                                } else {
                                    imgIOC.setBackgroundResource(R.drawable.io_switch_select);
                                }
                                if (glSlaveFb1Des.getSlaveFb1Info().getFourState() == 0) {
                                    imgIOD.setBackgroundResource((R.drawable.four_io_selector));
                                } else {
                                    imgIOD.setBackgroundResource(R.drawable.io_switch_select);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                // Only a lock state of 0 produces a toast; any other state is silent.
                case "onThinkerControlDoorlockResponse":
                    if (GlobalVariable.mDeviceData.glDoorlockInfo.mDoorlockState == 0) {
                        ToastUtils.show(GLSlaveDetail.this, R.string.text_door_lock_open);
                    }
                    break;
                // Road names arrive in the extras devId, slaveId and nameList and are shown only
                // for the current device and slave.
                case "onThinkerFb1RoadNameResponse":
                    int i = 0;
                    Bundle bundle = intent.getExtras();
                    int devId = bundle.getInt("devId");
                    byte slaveId = bundle.getByte("slaveId");
                    ArrayList<String> roadNameList = bundle.getStringArrayList("nameList");
                    if (devId == GlobalVariable.mDeviceData.mDeviceId
                            && slaveId == GlobalVariable.mDeviceData.mSlaveId) {
                        if (roadNameList != null) {
                            for (String name : roadNameList) {
                                // An empty name is replaced by its 1-based position, so an empty
                                // second name shows "2".
                                if (TextUtils.isEmpty(name)) {
                                    name = Integer.toString(i + 1);
                                }
                                // Names past the fourth still advance the counter but are not
                                // shown.
                                switch (i) {
                                    case 0:
                                        fb1Name1.setText(name);
                                        break;
                                    case 1:
                                        fb1Name2.setText(name);
                                        break;
                                    case 2:
                                        fb1Name3.setText(name);
                                        break;
                                    case 3:
                                        fb1Name4.setText(name);
                                        break;
                                    default:
                                        break;
                                }
                                i++;
                            }
                        }
                    }
                    break;
                // The success flag comes from the extras. Success closes the screen; failure keeps
                // it open with a failure toast.
                case "onThinkerChangeSwitchToSocketResponse":
                    boolean success = intent.getExtras().getBoolean("success");
                    if (success) {
                        ToastUtils.show(GLSlaveDetail.this, R.string.text_operate_success);
                        finish();
                    } else {
                        ToastUtils.show(GLSlaveDetail.this, R.string.text_delete_secene_fail);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before the content view is set, otherwise the
        // platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slave_item_info_aty);
        // Everything below reads shared GlobalVariable state and is used only while the main
        // activity is open and the service exists; otherwise the else branch restarts the app.
        if (MainActivity.mainIsOpen && GlobalVariable.mSmartService != null) {
            // The label texts are loaded before the receiver is registered, because the receiver
            // builds key texts from them.
            controlFB1Name = getResources().getString(R.string.text_control_fb1);
            controlIOName = getResources().getString(R.string.text_io_control);
            controlSoundAlarm = getResources().getString(R.string.text_control_siren);
            // Entries 0 and 1 of this array are the all-on and all-off labels for macro keys.
            array = getResources().getStringArray(R.array.text_set_macrokey_list);
            topbar = (ViewBar) findViewById(R.id.viewbar);
            imgA = (ImageView) findViewById(R.id.item_fb1_button_a_img);
            imgB = (ImageView) findViewById(R.id.item_fb1_button_b_img);
            imgC = (ImageView) findViewById(R.id.item_fb1_button_c_img);
            imgIOA = (ImageView) findViewById(R.id.io1_btn);
            imgIOB = (ImageView) findViewById(R.id.io2_btn);
            imgIOC = (ImageView) findViewById(R.id.io3_btn);
            imgIOD = (ImageView) findViewById(R.id.io4_btn);
            // Key description views for A to D; their order must match the positions 0 to 3 used
            // by clickPos and by the macro-key reply.
            tv1 = (TextView) findViewById(R.id.item_macropanel_buttona_desc);
            tv2 = (TextView) findViewById(R.id.item_macropanel_buttonb_desc);
            tv3 = (TextView) findViewById(R.id.item_macropanel_buttonc_desc);
            tv4 = (TextView) findViewById(R.id.item_macropanel_buttond_desc);
            fb1Name1 = (TextView) findViewById(R.id.text_fb1_name1);
            fb1Name2 = (TextView) findViewById(R.id.text_fb1_name2);
            fb1Name3 = (TextView) findViewById(R.id.text_fb1_name3);
            fb1Name4 = (TextView) findViewById(R.id.text_fb1_name4);
            // Tapping a road name opens the rename dialog for that road; onClick maps the four
            // labels to roads 1 to 4.
            fb1Name1.setOnClickListener(this);
            fb1Name2.setOnClickListener(this);
            fb1Name3.setOnClickListener(this);
            fb1Name4.setOnClickListener(this);
            aOpenStr = getResources().getString(R.string.text_fb1_a_open);
            aCloseStr = getResources().getString(R.string.text_fb1_a_close);
            bOpenStr = getResources().getString(R.string.text_fb1_b_open);
            bCloseStr = getResources().getString(R.string.text_fb1_b_close);
            cOpenStr = getResources().getString(R.string.text_fb1_c_open);
            cCloseStr = getResources().getString(R.string.text_fb1_c_close);
            dOpenStr = getResources().getString(R.string.text_fb1_d_open);
            dCloseStr = getResources().getString(R.string.text_fb1_d_close);

            // Each action here must match a case string in the receiver exactly; registration
            // comes only after the views and texts above are ready.
            IntentFilter filter = new IntentFilter();
            filter.addAction("onThinkerSlaveActionResponse");
            filter.addAction("onThinkerChangeNameResponse");
            filter.addAction("onControlFb1Response");
            filter.addAction("onThinkerMacrokeyActResponse");
            filter.addAction("onSoundAlarmSignalActionResponse");
            filter.addAction("onThinkerSensorStateChangeResponse");
            filter.addAction("onThinkerControlDoorlockResponse");
            filter.addAction("onThinkerFb1RoadNameResponse");
            filter.addAction("onThinkerChangeSwitchToSocketResponse");
            registerReceiver(mBroadcastReceiver, filter);
            // The title shows the current slave's name when a slave is set.
            if (GlobalVariable.mDeviceData.mCurrentSlave != null) {
                topbar.setTitleText(GlobalVariable.mDeviceData.mCurrentSlave.getSlaveName());
            }
            // Default siren name, used until a macro-key reply matches a real siren.
            soundName = getResources().getString(R.string.text_sound_alarm);
            topbar.setRightImgIsVisible(true);
            // Only the exact value "soundAlarm" turns the right control into the clear-config
            // text; the right click itself tests only whether the extra is not null.
            soundAlarm = getIntent().getStringExtra("soundAlarm");
            if (soundAlarm != null) {
                if (soundAlarm.equals("soundAlarm")) {
                    topbar.setRightTextIsVisible(true);
                    topbar.setRightImgIsVisible(false);
                    topbar.setRightText(R.string.text_clear_config);
                }
            }
            // A true isSeurity extra hides both right controls and overrides the sound-alarm setup
            // above.
            boolean isSeurity = getIntent().getBooleanExtra("isSeurity", false);
            if (isSeurity) {
                topbar.setRightTextIsVisible(false);
                topbar.setRightImgIsVisible(false);
            }
            // With the sound-alarm extra, the right click sends SOUND_ALARM_CLEAR for the current
            // slave to the security device, and that reply closes the screen with result 98.
            // Without the extra it pops up mItems, anchored at the right view.
            topbar.setRightClick(new ViewBar.RightListener() {

                @Override
                public void rightClick() {
                    if (soundAlarm != null) {
                        GlSoundAlarmActionInfo stActionInfo = new GlSoundAlarmActionInfo(SoundAlarmAction.SOUND_ALARM_CLEAR, GlobalVariable.mDeviceData.mCurrentSlave.getSlaveId());
                        GlobalVariable.mSecurityHandle.glSoundAlarmAction(GlobalVariable.mSecurityData.mDevInfo.getDevId(), stActionInfo);

                    } else {
                        Tools.createCustomDialog(GLSlaveDetail.this, mItems, topbar.getRightShowingView());
                    }

                }
            });

            // The list is emptied before the three entries are added, so it holds rename, delete
            // and cancel in that order.
            mItems.clear();
            mItems.add(new DialogItem(R.string.text_rechristen, R.layout.custom_dialog_flat_top_normal) {

                @Override
                public void onClick() {
                    super.onClick();
                    // Renaming the slave itself passes false and road 0, which makes initDialog
                    // call thinkerChangeName instead of the road rename.
                    initDialog(GlobalVariable.mDeviceData.mCurrentSlave.getSlaveName(), false, (byte) 0);
                }
            });

            mItems.add(new DialogItem(R.string.text_delete, R.layout.custom_dialog_flat_bottom_normal) {

                @Override
                public void onClick() {
                    super.onClick();
                    // Deleting needs a local link to the host. On any other link state the dialog
                    // is only a notice, and its confirm button just closes it.
                    if (GlobalVariable.mDeviceHost.getDevLinkState() != DevConnectState.DEV_CONNECT_LOCAL) {
                        deleteDialog(R.string.text_no_del_salave, false);
                    } else {
                        deleteDialog(R.string.text_delete_this_device, true);
                    }

                }
            });

            // The cancel entry overrides nothing; tapping it runs DialogItem's own onClick.
            mItems.add(new DialogItem(R.string.text_cancel,
                    R.layout.custom_dialog_flat_cancel));
            layoutBattery = (LinearLayout) findViewById(R.id.item_battery);
            layoutMacroPanel = (LinearLayout) findViewById(R.id.item_macropanel);
            layoutDoorSensor = (LinearLayout) findViewById(R.id.item_doorsensor);
            layoutIrSensor = (LinearLayout) findViewById(R.id.item_irsensor);
            layoutFb1 = (LinearLayout) findViewById(R.id.item_fb1);
            layoutSound = (LinearLayout) findViewById(R.id.item_sound);
            layoutIO = (LinearLayout) findViewById(R.id.item_io);
            layoutLock = (LinearLayout) findViewById(R.id.item_lock);

            // Every panel starts hidden; the switch below shows the one for this slave type, and
            // an unknown type leaves all eight hidden.
            layoutBattery.setVisibility(View.GONE);
            layoutMacroPanel.setVisibility(View.GONE);
            layoutDoorSensor.setVisibility(View.GONE);
            layoutIrSensor.setVisibility(View.GONE);
            layoutFb1.setVisibility(View.GONE);
            layoutSound.setVisibility(View.GONE);
            layoutIO.setVisibility(View.GONE);
            layoutLock.setVisibility(View.GONE);
            fb1Icon = (ImageView) findViewById(R.id.fb1_icon);
            TextView battery_type = (TextView) findViewById(R.id.item_battery_type);
            TextView macroPanel_type = (TextView) findViewById(R.id.item_macropanel_type);
            TextView doorSensor_type = (TextView) findViewById(R.id.item_doorsensor_type);
            TextView irSensor_type = (TextView) findViewById(R.id.item_irsensor_type);
            TextView fb1_type = (TextView) findViewById(R.id.item_fb1_type);
            TextView sound_type = (TextView) findViewById(R.id.item_sound_type);
            TextView io_type = (TextView) findViewById(R.id.item_io_type);

            onlineBattery = (TextView) findViewById(R.id.item_battery_online);
            onlineMacroPanel = (TextView) findViewById(R.id.item_macropanel_online);
            onlineDoorSensor = (TextView) findViewById(R.id.item_doorsensor_online);
            onlineIrSensor = (TextView) findViewById(R.id.item_irsensor_online);
            onlineFb1 = (TextView) findViewById(R.id.item_fb1_online);
            onlineSound = (TextView) findViewById(R.id.item_sound_online);
            onlineIO = (TextView) findViewById(R.id.item_io_online);

            // The current slave's single online flag fills every online label, since at most one
            // panel will be visible.
            if (GlobalVariable.mDeviceData.mCurrentSlave.getSlaveOnline()) {
                onlineBattery.setText(getResources().getString(R.string.text_online));
                onlineMacroPanel.setText(getResources().getString(R.string.text_online));
                onlineDoorSensor.setText(getResources().getString(R.string.text_online));
                onlineIrSensor.setText(getResources().getString(R.string.text_online));
                onlineFb1.setText(getResources().getString(R.string.text_online));
                onlineSound.setText(getResources().getString(R.string.text_online));
                onlineIO.setText(getResources().getString(R.string.text_online));
            } else {
                onlineBattery.setText(getResources().getString(R.string.text_offline));
                onlineMacroPanel.setText(getResources().getString(R.string.text_offline));
                onlineDoorSensor.setText(getResources().getString(R.string.text_offline));
                onlineIrSensor.setText(getResources().getString(R.string.text_offline));
                onlineFb1.setText(getResources().getString(R.string.text_offline));
                onlineSound.setText(getResources().getString(R.string.text_offline));
                onlineIO.setText(getResources().getString(R.string.text_offline));
            }
            // The calibration rows get listeners whatever the slave type.
            findViewById(R.id.humidity_rl).setOnClickListener(this);
            findViewById(R.id.temperature_rl).setOnClickListener(this);
            // Per type: show the panel, hide the roads and name labels the type lacks, ask for
            // road names, and draw the first states from the cached descriptor. FB1 and IO types
            // wire only the road buttons they keep, so a hidden button never sends a control.
            switch (GlobalVariable.mDeviceData.mCurrentSlave.getSlaveType()) {
                case FB1_2:
                    fb1Type = true;
                    layoutFb1.setVisibility(View.VISIBLE);
                    fb1_type.setText(getResources().getString(R.string.text_slave_type_fb1_2));
                    // FB1_2 keeps roads A and B; it hides the third and fourth name labels, their
                    // separators and button C.
                    findViewById(R.id.fb1_name_line2).setVisibility(View.GONE);
                    findViewById(R.id.fb1_name_line3).setVisibility(View.GONE);
                    findViewById(R.id.ll_fb1_name).setVisibility(View.VISIBLE);
                    findViewById(R.id.line_fb1_name).setVisibility(View.VISIBLE);
                    fb1Name3.setVisibility(View.GONE);
                    fb1Name4.setVisibility(View.GONE);
                    LinearLayout a2 = (LinearLayout) findViewById(R.id.item_fb1_button_a);
                    LinearLayout b2 = (LinearLayout) findViewById(R.id.item_fb1_button_b);
                    LinearLayout c2 = (LinearLayout) findViewById(R.id.item_fb1_button_c);
                    c2.setVisibility(View.GONE);
                    // Asks for the road names with true and road 0; the labels fill when the
                    // road-name broadcast arrives. initDialog uses the same call with false, a
                    // road number and a new name to rename a road.
                    GlobalVariable.mSlaveHandle.thinkerFb1RoadName(GlobalVariable.mDeviceData.mDeviceId, (byte) GlobalVariable.mDeviceData.mSlaveId, true, (byte) 0, "fjk");
                    GlSlaveFb1Des des2 = GlobalVariable.mSlaveHandle.thinkerGetFb1ById(GlobalVariable.mDeviceData.mDeviceId, (byte) GlobalVariable.mDeviceData.mSlaveId);
                    fb1Icon.setBackgroundResource(R.drawable.facility_icon_fb1_2);
                    // The foreground image is cleared so that the background drawable, which
                    // carries the state, is what shows.
                    imgA.setImageDrawable(null);
                    imgB.setImageDrawable(null);
                    // Cached state 0 draws the normal image and any other value the open one; for
                    // example a one-state of 1 and a two-state of 0 give a_open and b_normal.
                    if (des2.getSlaveFb1Info().getOneState() == 0) {
                        imgA.setBackgroundResource(R.drawable.a_normal);
                    } else {
                        imgA.setBackgroundResource(R.drawable.a_open);
                    }
                    if (des2.getSlaveFb1Info().getTwoState() == 0) {
                        imgB.setBackgroundResource(R.drawable.b_normal);
                    } else {
                        imgB.setBackgroundResource(R.drawable.b_open);
                    }
                    a2.setOnClickListener(this);
                    b2.setOnClickListener(this);
                    break;
                // The neutral one-road and socket types share this one-road layout: only road A
                // and its name stay visible.
                case FB_SOCKET_NEUTRAL:
                case FB1_NEUTRAL_1:
                    fb1Type = true;
                    layoutFb1.setVisibility(View.VISIBLE);
                    fb1Name2.setVisibility(View.GONE);
                    fb1Name3.setVisibility(View.GONE);
                    fb1Name4.setVisibility(View.GONE);
                    findViewById(R.id.ll_fb1_name).setVisibility(View.VISIBLE);
                    findViewById(R.id.line_fb1_name).setVisibility(View.VISIBLE);
                    fb1Icon.setBackgroundResource(R.drawable.facility_icon_fb1_1);
                    fb1_type.setText(getResources().getString(R.string.text_slave_type_fb1_n1));
                    LinearLayout a3 = (LinearLayout) findViewById(R.id.item_fb1_button_a);
                    LinearLayout b3 = (LinearLayout) findViewById(R.id.item_fb1_button_b);
                    LinearLayout c3 = (LinearLayout) findViewById(R.id.item_fb1_button_c);
                    b3.setVisibility(View.GONE);
                    c3.setVisibility(View.GONE);
                    GlobalVariable.mSlaveHandle.thinkerFb1RoadName(GlobalVariable.mDeviceData.mDeviceId, (byte) GlobalVariable.mDeviceData.mSlaveId, true, (byte) 0, "fjk");
                    GlSlaveFb1Des des3 = GlobalVariable.mSlaveHandle.thinkerGetFb1ById(GlobalVariable.mDeviceData.mDeviceId, (byte) GlobalVariable.mDeviceData.mSlaveId);
                    imgA.setImageDrawable(null);
                    if (des3.getSlaveFb1Info().getOneState() == 0) {
                        imgA.setBackgroundResource(R.drawable.a_normal);
                    } else {
                        imgA.setBackgroundResource(R.drawable.a_open);
                    }
                    a3.setOnClickListener(this);
                    break;
                // FB1_1 uses the same one-road layout but also hides all three name separators.
                case FB1_1:
                    fb1Type = true;
                    layoutFb1.setVisibility(View.VISIBLE);
                    fb1_type.setText(getResources().getString(R.string.text_slave_type_fb1_1));
                    fb1Name2.setVisibility(View.GONE);
                    fb1Name3.setVisibility(View.GONE);
                    fb1Name4.setVisibility(View.GONE);
                    findViewById(R.id.fb1_name_line1).setVisibility(View.GONE);
                    findViewById(R.id.fb1_name_line2).setVisibility(View.GONE);
                    findViewById(R.id.fb1_name_line3).setVisibility(View.GONE);
                    findViewById(R.id.ll_fb1_name).setVisibility(View.VISIBLE);
                    findViewById(R.id.line_fb1_name).setVisibility(View.VISIBLE);
                    LinearLayout a4 = (LinearLayout) findViewById(R.id.item_fb1_button_a);
                    LinearLayout b4 = (LinearLayout) findViewById(R.id.item_fb1_button_b);
                    LinearLayout c4 = (LinearLayout) findViewById(R.id.item_fb1_button_c);
                    b4.setVisibility(View.GONE);
                    c4.setVisibility(View.GONE);
                    GlobalVariable.mSlaveHandle.thinkerFb1RoadName(GlobalVariable.mDeviceData.mDeviceId, (byte) GlobalVariable.mDeviceData.mSlaveId, true, (byte) 0, "fjk");
                    GlSlaveFb1Des des4 = GlobalVariable.mSlaveHandle.thinkerGetFb1ById(GlobalVariable.mDeviceData.mDeviceId, (byte) GlobalVariable.mDeviceData.mSlaveId);
                    fb1Icon.setBackgroundResource(R.drawable.facility_icon_fb1_1);
                    imgA.setImageDrawable(null);
                    if (des4.getSlaveFb1Info().getOneState() == 0) {
                        imgA.setBackgroundResource(R.drawable.a_normal);
                    } else {
                        imgA.setBackgroundResource(R.drawable.a_open);
                    }
                    a4.setOnClickListener(this);
                    break;
                // For an IO module, the road rows are wired only when the cached descriptor also
                // reports IO_MODULA; otherwise the four rows stay without listeners and keep their
                // layout images.
                case IO_MODULA:
                    layoutIO.setVisibility(View.VISIBLE);
                    io_type.setText(R.string.text_io_control);
                    findViewById(R.id.ll_fb1_name).setVisibility(View.VISIBLE);
                    findViewById(R.id.line_fb1_name).setVisibility(View.VISIBLE);
                    ioType = true;
                    GlobalVariable.mSlaveHandle.thinkerFb1RoadName(GlobalVariable.mDeviceData.mDeviceId, (byte) GlobalVariable.mDeviceData.mSlaveId, true, (byte) 0, "fjk");
                    GlSlaveFb1Des des5 = GlobalVariable.mSlaveHandle.thinkerGetFb1ById(GlobalVariable.mDeviceData.mDeviceId, (byte) GlobalVariable.mDeviceData.mSlaveId);
                    // The four IO images are cleared and drawn from the cached states with the
                    // same mapping that the receiver uses.
                    if (des5.getSlaveCommand().getSlaveType() == GlSlaveType.IO_MODULA) {
                        imgIOA.setImageDrawable(null);
                        imgIOB.setImageDrawable(null);
                        imgIOC.setImageDrawable(null);
                        imgIOD.setImageDrawable(null);
                        findViewById(R.id.io1_ry_1).setOnClickListener(this);
                        findViewById(R.id.io1_ry_2).setOnClickListener(this);
                        findViewById(R.id.io1_ry_3).setOnClickListener(this);
                        findViewById(R.id.io1_ry_4).setOnClickListener(this);
                        if (des5.getSlaveFb1Info().getOneState() == 0) {
                            imgIOA.setBackgroundResource(R.drawable.four_io_selector);
                        } else {
                            imgIOA.setBackgroundResource(R.drawable.io_switch_select);
                        }
                        if (des5.getSlaveFb1Info().getTwoState() == 0) {
                            imgIOB.setBackgroundResource(R.drawable.four_io_selector);
                        } else {
                            imgIOB.setBackgroundResource(R.drawable.io_switch_select);
                        }
                        if (des5.getSlaveFb1Info().getThreeState() == 0) {
                            imgIOC.setBackgroundResource(R.drawable.four_io_selector);
                        } else {
                            imgIOC.setBackgroundResource(R.drawable.io_switch_select);
                        }
                        if (des5.getSlaveFb1Info().getFourState() == 0) {
                            imgIOD.setBackgroundResource(R.drawable.four_io_selector);
                        } else {
                            imgIOD.setBackgroundResource(R.drawable.io_switch_select);
                        }
                    }
                    break;
                // Neutral two-road: roads A and B, with C hidden, the same layout as FB1_2 apart
                // from the separators.
                case FB1_NEUTRAL_2:
                    fb1Type = true;
                    layoutFb1.setVisibility(View.VISIBLE);
                    fb1Name3.setVisibility(View.GONE);
                    fb1Name4.setVisibility(View.GONE);
                    fb1Icon.setBackgroundResource(R.drawable.facility_icon_fb1_2);
                    fb1_type.setText(getResources().getString(R.string.text_slave_type_fb1_n2));
                    findViewById(R.id.ll_fb1_name).setVisibility(View.VISIBLE);
                    findViewById(R.id.line_fb1_name).setVisibility(View.VISIBLE);
                    LinearLayout a5 = (LinearLayout) findViewById(R.id.item_fb1_button_a);
                    LinearLayout b5 = (LinearLayout) findViewById(R.id.item_fb1_button_b);
                    LinearLayout c5 = (LinearLayout) findViewById(R.id.item_fb1_button_c);
                    c5.setVisibility(View.GONE);
                    GlobalVariable.mSlaveHandle.thinkerFb1RoadName(GlobalVariable.mDeviceData.mDeviceId, (byte) GlobalVariable.mDeviceData.mSlaveId, true, (byte) 0, "fjk");
                    GlSlaveFb1Des des6 = GlobalVariable.mSlaveHandle.thinkerGetFb1ById(GlobalVariable.mDeviceData.mDeviceId, (byte) GlobalVariable.mDeviceData.mSlaveId);
                    imgA.setImageDrawable(null);
                    imgB.setImageDrawable(null);
                    if (des6.getSlaveFb1Info().getOneState() == 0) {
                        imgA.setBackgroundResource(R.drawable.a_normal);
                    } else {
                        imgA.setBackgroundResource(R.drawable.a_open);
                    }
                    if (des6.getSlaveFb1Info().getTwoState() == 0) {
                        imgB.setBackgroundResource(R.drawable.b_normal);
                    } else {
                        imgB.setBackgroundResource(R.drawable.b_open);
                    }
                    a5.setOnClickListener(this);
                    b5.setOnClickListener(this);
                    break;
                // The three-road types show and wire roads A, B and C and hide only the fourth
                // name label.
                case FB1_NEUTRAL_3:
                    fb1Type = true;
                    layoutFb1.setVisibility(View.VISIBLE);
                    fb1Name4.setVisibility(View.GONE);
                    fb1Icon.setBackgroundResource(R.drawable.facility_icon_fb1_3);
                    fb1_type.setText(getResources().getString(R.string.text_slave_type_fb1_n3));
                    findViewById(R.id.ll_fb1_name).setVisibility(View.VISIBLE);
                    findViewById(R.id.line_fb1_name).setVisibility(View.VISIBLE);
                    LinearLayout a6 = (LinearLayout) findViewById(R.id.item_fb1_button_a);
                    LinearLayout b6 = (LinearLayout) findViewById(R.id.item_fb1_button_b);
                    LinearLayout c6 = (LinearLayout) findViewById(R.id.item_fb1_button_c);
                    GlobalVariable.mSlaveHandle.thinkerFb1RoadName(GlobalVariable.mDeviceData.mDeviceId, (byte) GlobalVariable.mDeviceData.mSlaveId, true, (byte) 0, "fjk");
                    GlSlaveFb1Des des7 = GlobalVariable.mSlaveHandle.thinkerGetFb1ById(GlobalVariable.mDeviceData.mDeviceId, (byte) GlobalVariable.mDeviceData.mSlaveId);
                    imgA.setImageDrawable(null);
                    imgB.setImageDrawable(null);
                    imgC.setImageDrawable(null);
                    if (des7.getSlaveFb1Info().getOneState() == 0) {
                        imgA.setBackgroundResource(R.drawable.a_normal);
                    } else {
                        imgA.setBackgroundResource(R.drawable.a_open);
                    }
                    if (des7.getSlaveFb1Info().getTwoState() == 0) {
                        imgB.setBackgroundResource(R.drawable.b_normal);
                    } else {
                        imgB.setBackgroundResource(R.drawable.b_open);
                    }
                    if (des7.getSlaveFb1Info().getThreeState() == 0) {
                        imgC.setBackgroundResource(R.drawable.c_normal);
                    } else {
                        imgC.setBackgroundResource(R.drawable.c_open);
                    }
                    a6.setOnClickListener(this);
                    b6.setOnClickListener(this);
                    c6.setOnClickListener(this);
                    break;
                case FB1_3:
                    fb1Type = true;
                    layoutFb1.setVisibility(View.VISIBLE);
                    fb1Name4.setVisibility(View.GONE);
                    // FB1_3 also hides the third separator, which the neutral three-road type
                    // keeps.
                    findViewById(R.id.fb1_name_line3).setVisibility(View.GONE);
                    fb1Icon.setBackgroundResource(R.drawable.facility_icon_fb1_3);
                    fb1_type.setText(getResources().getString(R.string.text_slave_type_fb1_3));
                    findViewById(R.id.ll_fb1_name).setVisibility(View.VISIBLE);
                    findViewById(R.id.line_fb1_name).setVisibility(View.VISIBLE);
                    LinearLayout a7 = (LinearLayout) findViewById(R.id.item_fb1_button_a);
                    LinearLayout b7 = (LinearLayout) findViewById(R.id.item_fb1_button_b);
                    LinearLayout c7 = (LinearLayout) findViewById(R.id.item_fb1_button_c);
                    GlobalVariable.mSlaveHandle.thinkerFb1RoadName(GlobalVariable.mDeviceData.mDeviceId, (byte) GlobalVariable.mDeviceData.mSlaveId, true, (byte) 0, "fjk");
                    GlSlaveFb1Des des8 = GlobalVariable.mSlaveHandle.thinkerGetFb1ById(GlobalVariable.mDeviceData.mDeviceId, (byte) GlobalVariable.mDeviceData.mSlaveId);
                    imgA.setImageDrawable(null);
                    imgB.setImageDrawable(null);
                    imgC.setImageDrawable(null);
                    if (des8.getSlaveFb1Info().getOneState() == 0) {
                        imgA.setBackgroundResource(R.drawable.a_normal);
                    } else {
                        imgA.setBackgroundResource(R.drawable.a_open);
                    }
                    if (des8.getSlaveFb1Info().getTwoState() == 0) {
                        imgB.setBackgroundResource(R.drawable.b_normal);
                    } else {
                        imgB.setBackgroundResource(R.drawable.b_open);
                    }
                    if (des8.getSlaveFb1Info().getThreeState() == 0) {
                        imgC.setBackgroundResource(R.drawable.c_normal);
                    } else {
                        imgC.setBackgroundResource(R.drawable.c_open);
                    }
                    a7.setOnClickListener(this);
                    b7.setOnClickListener(this);
                    c7.setOnClickListener(this);
                    break;
                // Door sensor: the status comes from the cached open flag and the battery is state
                // times 20, capped at 100. A state of 3 shows "60%", and a state of 6 would give
                // 120, shown as "100%".
                case DOOR_SENSOR:
                    layoutDoorSensor.setVisibility(View.VISIBLE);
                    doorSensor_type.setText(getResources().getString(R.string.text_slave_type_door_sensor));
                    GlSlaveDoorSensorDes doorSensorDes = GlobalVariable.mSlaveHandle.thinkerGetDoorSensorById(GlobalVariable.mDeviceData.mDeviceId, (byte) GlobalVariable.mDeviceData.mSlaveId);
                    TextView doorOpen = (TextView) findViewById(R.id.item_doorsensor_status);
                    if (doorSensorDes.getSlaveDoorSensorIsOpen()) {
                        doorOpen.setText(getResources().getString(R.string.text_slave_status_open));
                    } else {
                        doorOpen.setText(getResources().getString(R.string.text_slave_status_close));
                    }
                    TextView doorSensorPower = (TextView) findViewById(R.id.item_doorsensor_power);
                    int doorCount = doorSensorDes.getSlaveDoorSensorBettryState() * 20;
                    doorSensorPower.setText(String.format("%d%%", doorCount > 100 ? 100 : doorCount));
                    break;
                case IR_SENSOR:
                    layoutIrSensor.setVisibility(View.VISIBLE);
                    irSensor_type.setText(getResources().getString(R.string.text_slave_type_ir_sensor));
                    // The IR sensor values also come from the cache; later sensor pushes update
                    // only the status label.
                    GlSlavePirSensorDes pirSensorDes = GlobalVariable.mSlaveHandle.thinkerGetPirSensorById(GlobalVariable.mDeviceData.mDeviceId, (byte) GlobalVariable.mDeviceData.mSlaveId);
                    TextView irPerson = (TextView) findViewById(R.id.item_irsensor_status);
                    if (pirSensorDes.getSlavePirDetectedPeople()) {
                        irPerson.setText(getResources().getString(R.string.text_slave_status_has_person));
                    } else {
                        irPerson.setText(getResources().getString(R.string.text_slave_status_no_person));
                    }
                    TextView irSensorPower = (TextView) findViewById(R.id.item_irsensor_power);
                    // The PIR battery state is scaled by 20 and capped at 100, as the door sensor's.
                    // A state of 4 shows "80%".
                    int pir = pirSensorDes.getSlavePirSensorBettryState() * 20;
                    irSensorPower.setText(String.format("%d%%", pir > 100 ? 100 : pir));
                    break;
                // One-key panel: only key A is shown and tappable; its text reads "getting" until
                // the macro-key reply rewrites it.
                case MACRO_KEY_1:
                    layoutMacroPanel.setVisibility(View.VISIBLE);
                    macroPanel_type.setText(getResources().getString(R.string.text_slave_type_macro_panel_1));
                    findViewById(R.id.item_macropanel_buttonb_layout).setVisibility(View.GONE);
                    findViewById(R.id.item_macropanel_buttonc_layout).setVisibility(View.GONE);
                    findViewById(R.id.item_macropanel_buttond_layout).setVisibility(View.GONE);
                    tv1.setText(R.string.text_getting);
                    findViewById(R.id.item_macropanel_buttona_layout).setOnClickListener(this);
                    break;
                // Four-key panel: all four keys start as "getting" and open the key chooser with
                // positions 0 to 3.
                case MACRO_KEY_4:
                    tv1.setText(R.string.text_getting);
                    tv2.setText(R.string.text_getting);
                    tv3.setText(R.string.text_getting);
                    tv4.setText(R.string.text_getting);
                    layoutMacroPanel.setVisibility(View.VISIBLE);
                    macroPanel_type.setText(getResources().getString(R.string.text_slave_type_macro_panel_4));
                    findViewById(R.id.item_macropanel_buttona_layout).setOnClickListener(this);
                    findViewById(R.id.item_macropanel_buttonb_layout).setOnClickListener(this);
                    findViewById(R.id.item_macropanel_buttonc_layout).setOnClickListener(this);
                    findViewById(R.id.item_macropanel_buttond_layout).setOnClickListener(this);
                    // The macro panel's online label is set again here from the same flag used
                    // above.
                    TextView onlineText = (TextView) findViewById(R.id.item_macropanel_online);
                    if (GlobalVariable.mDeviceData.mCurrentSlave.getSlaveOnline()) {
                        onlineText.setText(getResources().getString(R.string.text_online));
                    } else {
                        onlineText.setText(getResources().getString(R.string.text_offline));
                    }
                    break;
                // A plain relay shows only its type label.
                case RELAY:
                    layoutBattery.setVisibility(View.VISIBLE);
                    battery_type.setText(getResources().getString(R.string.text_slave_type_normal));
                    break;
                // Battery relay: the battery is state times 10, capped at 100, so state 7 shows
                // "70%" and state 12 shows "100%". Temperature goes through %s, so any value
                // prints; humidity uses %d and so needs an integral value, or formatting throws.
                case RELAY_BETTER:
                    layoutBattery.setVisibility(View.VISIBLE);
                    battery_type.setText(getResources().getString(R.string.text_slave_type_battery));
                    GlSlaveRelayDes relayDes = GlobalVariable.mSlaveHandle.thinkerGetRelayById(GlobalVariable.mDeviceData.mDeviceId, (byte) GlobalVariable.mDeviceData.mSlaveId);
                    TextView batteryPower = (TextView) findViewById(R.id.item_battery_power);
                    TextView batteryTemperature = (TextView) findViewById(R.id.item_battery_temperature);
                    TextView batteryHumidity = (TextView) findViewById(R.id.item_battery_humidity);

                    int battery = relayDes.getSlaveRelayBettryState() * 10;
                    batteryPower.setText(String.format("%d%%", battery > 100 ? 100 : battery));
                    batteryTemperature.setText(String.format("%s\u00b0C", relayDes.getSlaveRelayTemp()));
                    batteryHumidity.setText(String.format("%d%%", relayDes.getSlaveRelayHumidity()));
                    break;
                // Siren: the bell and siren rows open the song chooser.
                case SECURITY_SOUND:
                    layoutSound.setVisibility(View.VISIBLE);
                    sound_type.setText(getResources().getString(R.string.text_slave_type_sound));
                    findViewById(R.id.item_bell_layout).setOnClickListener(this);
                    findViewById(R.id.item_siren_layout).setOnClickListener(this);
                    break;
                // Door lock: the button sends thinkerControlDoorlock with true, and the door-lock
                // broadcast answers it. Online text comes from the cached descriptor.
                case DOORLOCK:
                    layoutLock.setVisibility(View.VISIBLE);
                    findViewById(R.id.item_lock_button_a).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            GlobalVariable.mSlaveHandle.thinkerControlDoorlock(GlobalVariable.mDeviceData.mDeviceId, (byte) GlobalVariable.mDeviceData.mSlaveId, true);
                        }
                    });
                    GlSlaveDoorlockDes lockDes = GlobalVariable.mSlaveHandle.thinkerGetDoorlockById(GlobalVariable.mDeviceData.mDeviceId, (byte) GlobalVariable.mDeviceData.mSlaveId);
                    TextView lockOnline = (TextView) findViewById(R.id.item_lock_online);
                    lockOnline.setText(lockDes.getSlaveCommand().getSlaveOnline() ? getResources().getString(R.string.text_online) : getResources().getString(R.string.text_offline));
                    TextView doorlockPower = (TextView) findViewById(R.id.item_lock_power);
                    // A battery state of 0 reads normal and any other value reads low.
                    doorlockPower.setText(lockDes.getSlaveDoorlockBettryState() == 0 ? getResources().getString(R.string.text_power_normal) : getResources().getString(R.string.text_power_low));
                    break;
                default:
                    break;
            }
        } else {
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            Process.killProcess(Process.myPid());
            System.exit(0);
        }
    }

    /**
     * Asks the host for the macro-key setup each time the screen resumes, including on return from
     * the key chooser, and only for one-key and four-key panels.
     */
    @Override
    protected void onResume() {
        super.onResume();
        switch (GlobalVariable.mDeviceData.mCurrentSlave.getSlaveType()) {
            case MACRO_KEY_1:
            case MACRO_KEY_4:
                GlobalVariable.mSlaveHandle.thinkerGetMacorkeyInfo(GlobalVariable.mDeviceHost.getDevId(), GlobalVariable.mDeviceData.mCurrentSlave.mSlaveId);
                break;
            default:
                break;
        }
    }

    /**
     * Index 0 to 3 of the macro key tapped last; onActivityResult reads it to pick the key's way
     * and its text view.
     */
    private int clickPos;
    /**
     * Road-use flags copied from a 102 result bundle; only that branch reads them.
     */
    private boolean controlOne;
    private boolean controlTwo;
    private boolean controlThree;
    private boolean controlFour;

    /**
     * Results are dispatched by result code first: 78 comes from the key chooser, 82 from
     * calibration, 101 counts only with request 78, and 102 from any request. Only the all-on,
     * all-off and siren choices send a request; the others only update a text.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String str = null;
        if (resultCode == 78) {

            if (data.getExtras() == null) {
                return;
            }
            // POS defaults to -1, so a result without it matches no branch.
            int position = data.getExtras().getInt("POS", -1);
            // POS 0 means all on. The text view is chosen by the shared macroKeyPos and the way by
            // clickPos; when clickPos matches no case, the way stays MACRO_KEY_WAY_RESERVE.
            if (position == 0) {
                if (GlobalVariable.mDeviceData.macroKeyPos == 0) {
                    tv1.setText(array[0]);
                } else if (GlobalVariable.mDeviceData.macroKeyPos == 1) {
                    tv2.setText(array[0]);
                } else if (GlobalVariable.mDeviceData.macroKeyPos == 2) {
                    tv3.setText(array[0]);
                } else if (GlobalVariable.mDeviceData.macroKeyPos == 3) {
                    tv4.setText(array[0]);
                }
                MacroKeyWayDefine macroKeyWayDefine = MacroKeyWayDefine.MACRO_KEY_WAY_RESERVE;
                switch (clickPos) {
                    case 0:
                        macroKeyWayDefine = MacroKeyWayDefine.MACRO_KEY_WAY_A;
                        break;
                    case 1:
                        macroKeyWayDefine = MacroKeyWayDefine.MACRO_KEY_WAY_B;
                        break;
                    case 2:
                        macroKeyWayDefine = MacroKeyWayDefine.MACRO_KEY_WAY_C;
                        break;
                    case 3:
                        macroKeyWayDefine = MacroKeyWayDefine.MACRO_KEY_WAY_D;
                        break;
                }
                // All roads disabled with zero states, since an all-on key carries no per-road
                // data; the config names the current slave, CONTROL_BY_TYPE and CLOSE_PLAY.
                Fb1ControlInfo fb1ControlInfo = new Fb1ControlInfo(false, false, false, false, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
                MacrokeyConfigData macrokeyConfigData = new MacrokeyConfigData(GlobalVariable.mDeviceData.mCurrentSlave.mSlaveId, MacrokeyControlFb1ActionType.CONTROL_BY_TYPE, fb1ControlInfo, (byte) 0, MacrokeyCtrlSlAction.CLOSE_PLAY);
                GlSetMacorkeyInfo info = new GlSetMacorkeyInfo((byte) 1, macroKeyWayDefine, GlMacrokeyControlType.CONTROL_ALL_ON, macrokeyConfigData);
                GlobalVariable.mSlaveHandle.thinkerSetMacrokeyInfo(GlobalVariable.mDeviceData.mDeviceId, (byte) GlobalVariable.mDeviceData.mSlaveId, info);
            } else if (position == 1) {
                MacroKeyWayDefine macroKeyWayDefine = MacroKeyWayDefine.MACRO_KEY_WAY_RESERVE;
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
                        macroKeyWayDefine = MacroKeyWayDefine.MACRO_KEY_WAY_A;
                        break;
                    case 1:
                        macroKeyWayDefine = MacroKeyWayDefine.MACRO_KEY_WAY_B;
                        break;
                    case 2:
                        macroKeyWayDefine = MacroKeyWayDefine.MACRO_KEY_WAY_C;
                        break;
                    case 3:
                        macroKeyWayDefine = MacroKeyWayDefine.MACRO_KEY_WAY_D;
                        break;
                }
                Fb1ControlInfo fb1ControlInfo = new Fb1ControlInfo(false, false, false, false, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
                MacrokeyConfigData macrokeyConfigData = new MacrokeyConfigData(GlobalVariable.mDeviceData.mCurrentSlave.mSlaveId, MacrokeyControlFb1ActionType.CONTROL_BY_TYPE, fb1ControlInfo, (byte) 0, MacrokeyCtrlSlAction.CLOSE_PLAY);
                GlSetMacorkeyInfo info = new GlSetMacorkeyInfo((byte) 1, macroKeyWayDefine, GlMacrokeyControlType.CONTROL_ALL_OFF, macrokeyConfigData);
                GlobalVariable.mSlaveHandle.thinkerSetMacrokeyInfo(GlobalVariable.mDeviceData.mDeviceId, (byte) GlobalVariable.mDeviceData.mSlaveId, info);
            } else if (position == 2) {
                Bundle bundle = data.getExtras();
                String typeName = getResources().getString(R.string.text_control_fb1);
                String name = data.getExtras().getString("name");
                if (bundle.getInt("abcd") == 0) {
                    str = "-a";
                } else if (bundle.getInt("abcd") == 1) {
                    str = "-b";
                } else if (bundle.getInt("abcd") == 2) {
                    str = "-c";
                } else if (bundle.getInt("abcd") == 3) {
                    str = "-d";
                }
                if (GlobalVariable.mDeviceData.macroKeyPos == 0) {
                    tv1.setText(typeName + "(" + name + ")" + str);
                } else if (GlobalVariable.mDeviceData.macroKeyPos == 1) {
                    tv2.setText(typeName + "(" + name + ")" + str);
                } else if (GlobalVariable.mDeviceData.macroKeyPos == 2) {
                    tv3.setText(typeName + "(" + name + ")" + str);
                } else if (GlobalVariable.mDeviceData.macroKeyPos == 3) {
                    tv4.setText(typeName + "(" + name + ")" + str);
                }
            }
        } else if (resultCode == 82) {
            if (data != null && data.getExtras() != null) {
                if (data.getExtras().getBoolean("humidity")) {
                    TextView batteryHumidity = (TextView) findViewById(R.id.item_battery_humidity);
                    batteryHumidity.setText(data.getExtras().getString("values") + "%");
                } else {
                    TextView temperature = (TextView) findViewById(R.id.item_battery_temperature);
                    temperature.setText(data.getExtras().getString("values") + "\u00b0C");
                }
            }
        } else if (requestCode == 78 && resultCode == 101) {
            String name = getResources().getString(R.string.text_control_siren);
            GlMacrokeyCtrlSlInfo info;
            MacroKeyWayDefine macroKeyWayDefine = null;
            switch (clickPos) {
                case 0:
                    macroKeyWayDefine = MacroKeyWayDefine.MACRO_KEY_WAY_A;
                    tv1.setText(name + "(" + GlobalVariable.mDeviceData.doorbell.getSlaveCommand().mSlaveName + ")");
                    break;
                case 1:
                    macroKeyWayDefine = MacroKeyWayDefine.MACRO_KEY_WAY_B;
                    tv2.setText(name + "(" + GlobalVariable.mDeviceData.doorbell.getSlaveCommand().mSlaveName + ")");
                    break;
                case 2:
                    macroKeyWayDefine = MacroKeyWayDefine.MACRO_KEY_WAY_C;
                    tv3.setText(name + "(" + GlobalVariable.mDeviceData.doorbell.getSlaveCommand().mSlaveName + ")");
                    break;
                case 3:
                    macroKeyWayDefine = MacroKeyWayDefine.MACRO_KEY_WAY_D;
                    tv4.setText(name + "(" + GlobalVariable.mDeviceData.doorbell.getSlaveCommand().mSlaveName + ")");
                    break;
            }
            info = new GlMacrokeyCtrlSlInfo(
                    macroKeyWayDefine,
                    GlobalVariable.mDeviceData.doorbell.getSlaveCommand().getSlaveId(),
                    (byte) 0x01, MacrokeyCtrlSlAction.DOORBELL_PALY);
            GlobalVariable.mSlaveHandle.thinkerMacrokeyCtrlSounglightAct(GlobalVariable.mDeviceData.mDeviceId, (byte) GlobalVariable.mDeviceData.mSlaveId, info);
        } else if (resultCode == 102) {
            Bundle bundle = data.getExtras();
            // The bracketed name is the FB1 chosen on the child screen, held in shared data.
            String name = GlobalVariable.mDeviceData.chooseStateFB1.mSlaveCommand.getSlaveName();
            String fb1Name = "";
            switch (bundle.getInt("road")) {
                case 0:
                    // For one road, an unused switch leaves the text empty, so the key shows
                    // nothing; state 0 appends aCloseStr and any other value aOpenStr.
                    boolean isSwitch1Use = bundle.getBoolean("isfb1Use");
                    if (isSwitch1Use) {
                        int switch1State = bundle.getInt("fb1State");
                        if (switch1State == 0) {
                            fb1Name = controlFB1Name + "(" + name + ")" + aCloseStr;
                        } else {
                            fb1Name = controlFB1Name + "(" + name + ")" + aOpenStr;
                        }
                    }
                    switch (clickPos) {
                        case 0:
                            tv1.setText(fb1Name);
                            break;
                        case 1:
                            tv2.setText(fb1Name);
                            break;
                        case 2:
                            tv3.setText(fb1Name);
                            break;
                        case 3:
                            tv4.setText(fb1Name);
                            break;
                    }
                    break;
                // Two roads: each used road adds its open or close text. For example A used with
                // state 1 and B used with state 0 give prefix + "(name)" + aOpenStr + bCloseStr;
                // with neither used the text is empty.
                case 1:
                    controlOne = bundle.getBoolean("isfb2AUse");
                    controlTwo = bundle.getBoolean("isfb2BUse");
                    fb1Name = "";
                    if (controlOne || controlTwo) {
                        int two_A = bundle.getInt("fb2AState");
                        int two_B = bundle.getInt("fb2BState");
                        String fb2_A = "";
                        if (controlOne) {
                            if (two_A == 0) {
                                fb2_A = aCloseStr;
                            } else {
                                fb2_A = aOpenStr;
                            }
                        }
                        String fb2_B = "";
                        if (controlTwo) {
                            if (two_B == 0) {
                                fb2_B = bCloseStr;
                            } else {
                                fb2_B = bOpenStr;
                            }
                        }
                        fb1Name = controlFB1Name + "(" + name + ")" + fb2_A + fb2_B;
                    }
                    switch (clickPos) {
                        case 0:
                            tv1.setText(fb1Name);
                            break;
                        case 1:
                            tv2.setText(fb1Name);
                            break;
                        case 2:
                            tv3.setText(fb1Name);
                            break;
                        case 3:
                            tv4.setText(fb1Name);
                            break;
                    }
                    break;
                // Three roads follow the same rule for A to C.
                case 2:
                    controlOne = bundle.getBoolean("isfb3AUse");
                    controlTwo = bundle.getBoolean("isfb3BUse");
                    controlThree = bundle.getBoolean("isfb3CUse");
                    fb1Name = "";
                    if (controlOne || controlTwo || controlThree) {
                        int threeA = bundle.getInt("fb3AState");
                        int threeB = bundle.getInt("fb3BState");
                        int threeC = bundle.getInt("fb3CState");
                        String fb3_A = "";
                        if (controlOne) {
                            if (threeA == 0) {
                                fb3_A = aCloseStr;
                            } else {
                                fb3_A = aOpenStr;
                            }
                        }
                        String fb3_B = "";
                        if (controlTwo) {
                            if (threeB == 0) {
                                fb3_B = bCloseStr;
                            } else {
                                fb3_B = bOpenStr;
                            }
                        }
                        String fb3_C = "";
                        if (controlThree) {
                            if (threeC == 0) {
                                fb3_C = cCloseStr;
                            } else {
                                fb3_C = cOpenStr;
                            }
                        }
                        fb1Name = controlFB1Name + "(" + name + ")" + fb3_A + fb3_B + fb3_C;
                    }
                    switch (clickPos) {
                        case 0:
                            tv1.setText(fb1Name);
                            break;
                        case 1:
                            tv2.setText(fb1Name);
                            break;
                        case 2:
                            tv3.setText(fb1Name);
                            break;
                        case 3:
                            tv4.setText(fb1Name);
                            break;
                    }
                    break;
                // Four roads follow the same rule for A to D but use the IO prefix instead of the
                // FB1 one.
                case 3:
                    controlOne = bundle.getBoolean("isfb4AUse");
                    controlTwo = bundle.getBoolean("isfb4BUse");
                    controlThree = bundle.getBoolean("isfb4CUse");
                    controlFour = bundle.getBoolean("isfb4DUse");
                    fb1Name = "";
                    if (controlOne || controlTwo || controlThree || controlFour) {
                        int fourA = bundle.getInt("fb4AState");
                        int fourB = bundle.getInt("fb4BState");
                        int fourC = bundle.getInt("fb4CState");
                        int fourD = bundle.getInt("fb4DState");
                        String fb4_A = "";
                        if (controlOne) {
                            if (fourA == 0) {
                                fb4_A = aCloseStr;
                            } else {
                                fb4_A = aOpenStr;
                            }
                        }
                        String fb4_B = "";
                        if (controlTwo) {
                            if (fourB == 0) {
                                fb4_B = bCloseStr;
                            } else {
                                fb4_B = bOpenStr;
                            }
                        }
                        String fb4_C = "";
                        if (controlThree) {
                            if (fourC == 0) {
                                fb4_C = cCloseStr;
                            } else {
                                fb4_C = cOpenStr;
                            }
                        }
                        String fb4_D = "";
                        if (controlFour) {
                            if (fourD == 0) {
                                fb4_D = dCloseStr;
                            } else {
                                fb4_D = dOpenStr;
                            }
                        }
                        fb1Name = controlIOName + "(" + name + ")" + fb4_A + fb4_B + fb4_C + fb4_D;
                    }
                    switch (clickPos) {
                        case 0:
                            tv1.setText(fb1Name);
                            break;
                        case 1:
                            tv2.setText(fb1Name);
                            break;
                        case 2:
                            tv3.setText(fb1Name);
                            break;
                        case 3:
                            tv4.setText(fb1Name);
                            break;
                    }
                    break;
            }

        }
        // The result is passed on after the handling above.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 删除设备
     */
    private void deleteDialog(int title, final boolean idDelete) {
        // Builds the warning dialog. title is the message resource, and idDelete decides whether
        // confirm sends the delete request.
        customBuilder = new CustomAlertDialog.Builder(this);
        customBuilder
                .setTitle(R.string.warm_prompt)
                .setMessage(title);
        customBuilder.setPositiveButton(R.string.confirm,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Sends SLAVE_ACT_DEL for the current slave and broadcasts "UpDataHost";
                        // the delete reply closes this screen when it reports SLAVE_ACT_OK.
                        if (idDelete) {
                            GlobalVariable.mSlaveHandle.thinkerSlaveAction(GlobalVariable.mDeviceData.mDeviceId, (byte) GlobalVariable.mDeviceData.mSlaveId, ThinkerSlaveAct.SLAVE_ACT_DEL);
                            Intent intent = new Intent();
                            intent.setAction("UpDataHost");
                            sendBroadcast(intent);
                        }
                        dialog.dismiss();
                    }
                });
        // Only a real delete prompt gets a cancel button; the notice has a confirm button alone.
        if (idDelete) {
            customBuilder.setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
        // Kept in a field and shown right away as a Common dialog.
        dialogDelete = customBuilder.create(DialogType.Common);
        dialogDelete.show();
    }


    /**
     * 修改名字弹框
     * @param isFb1Road
     * @param road
     */
    private void initDialog(String name, boolean isFb1Road, byte road) {
        // Copied into final locals for use inside the listeners. isFb1Road picks a road rename or
        // a slave rename; road is 1 to 4 for a road and 0 for the slave.
        final boolean fb1 = isFb1Road;
        final byte fb1Road = road;
        // A local builder, separate from the customBuilder field; the listeners read the typed
        // text from this one.
        final CustomAlertDialog.Builder customBuilder = new CustomAlertDialog.Builder(GLSlaveDetail.this);
        customBuilder.setTitle(R.string.text_input_new_name);
        // The positive button carries the cancel text and only closes; the negative button carries
        // the confirm text and submits.
        customBuilder.setPositiveButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        customBuilder.setNegativeButton(R.string.confirm,
                new DialogInterface.OnClickListener() {
                    private CustomAlertDialog.Builder customBuilderCancel;

                    public void onClick(DialogInterface dialog, int which) {
                        // A fresh builder for the error dialog on every confirm.
                        customBuilderCancel = new CustomAlertDialog.Builder(GLSlaveDetail.this);
                        // The input dialog closes before validation; the error dialogs below
                        // reopen it.
                        dialogInput.dismiss();
                        if (customBuilder.getEditString() != null && !customBuilder.getEditString().equals("")) {
                            // A name whose ByteUtil.Stringlength exceeds 24 is refused with the
                            // length notice.
                            if (ByteUtil.Stringlength(customBuilder.getEditString()) > 24) {
                                customBuilderCancel.setMessage(R.string.text_number_limit);
                                customBuilderCancel.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialogCancel.dismiss();
                                        dialogInput.show();
                                    }
                                });
                                dialogCancel = customBuilderCancel.create(DialogType.Common);
                                dialogCancel.show();
                            } else {
                                // A road rename sends thinkerFb1RoadName with false, the road and
                                // the new name. A slave rename sends thinkerChangeName, and the
                                // rename broadcast for this slave then closes the screen.
                                if (fb1) {
                                    GlobalVariable.mSlaveHandle.thinkerFb1RoadName(GlobalVariable.mDeviceData.mDeviceId, (byte) GlobalVariable.mDeviceData.mSlaveId, false, fb1Road, customBuilder.getEditString().toString());
                                } else {
                                    ThinkerSlaveNameInfo info = new ThinkerSlaveNameInfo((byte) GlobalVariable.mDeviceData.mSlaveId, customBuilder.getEditString().toString());
                                    GlobalVariable.mSlaveHandle.thinkerChangeName(GlobalVariable.mDeviceData.mDeviceId, info);
                                }
                            }
                        } else {
                            // An empty entry shows a notice whose button reopens the input dialog.
                            customBuilderCancel.setTitle(R.string.text_scene_no_empty);
                            customBuilderCancel.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialogCancel.dismiss();
                                    dialogInput.show();
                                }
                            });
                            dialogCancel = customBuilderCancel.create(DialogType.Common);
                            dialogCancel.show();
                        }
                    }
                });
        // When the input dialog shows, the soft keyboard is requested for its edit field.
        dialogInput = customBuilder.create(DialogType.InputDialog);
        dialogInput.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(customBuilder.getEdit(), InputMethodManager.SHOW_IMPLICIT);
            }
        });
        // Pre-fills the edit field with the current name before showing.
        customBuilder.setEditString(name);
        dialogInput.show();
    }

    /**
     * Road buttons send a toggle, name labels open a rename, and the other rows open child
     * screens; macro keys also record their position for onActivityResult.
     */
    @Override
    public void onClick(View view) {
        Intent intent;

        switch (view.getId()) {
            // Toggles road A from the cached state: state 0 sends road one enabled with state
            // 0x01, any other state sends 0x00. The reply redraws the road via
            // onControlFb1Response.
            case R.id.item_fb1_button_a:  //button A
                isFb1Control = true;
                Log.e("GLSlaveDetail", " a control");
                GlSlaveFb1Des glSlaveFb1Des = GlobalVariable.mSlaveHandle.thinkerGetFb1ById(GlobalVariable.mDeviceData.mDeviceId, (byte) GlobalVariable.mDeviceData.mSlaveId);
                if (glSlaveFb1Des.getSlaveFb1Info().getOneState() == 0) {
                    Fb1ControlInfo fb1ControlInfo = new Fb1ControlInfo(true, false, false, false, (byte) 0x01, (byte) 0, (byte) 0, (byte) 0);
                    GlobalVariable.mSlaveHandle.thinkerControlFb1InDev(GlobalVariable.mDeviceData.mDeviceId, (byte) GlobalVariable.mDeviceData.mSlaveId, fb1ControlInfo);
                } else {
                    Fb1ControlInfo fb1ControlInfo = new Fb1ControlInfo(true, false, false, false, (byte) 0x00, (byte) 0, (byte) 0, (byte) 0);
                    GlobalVariable.mSlaveHandle.thinkerControlFb1InDev(GlobalVariable.mDeviceData.mDeviceId, (byte) GlobalVariable.mDeviceData.mSlaveId, fb1ControlInfo);
                }
                break;
            // Road B toggles the same way, with only road two enabled.
            case R.id.item_fb1_button_b: //button B
                isFb1Control = true;
                glSlaveFb1Des = GlobalVariable.mSlaveHandle.thinkerGetFb1ById(GlobalVariable.mDeviceData.mDeviceId, (byte) GlobalVariable.mDeviceData.mSlaveId);
                if (glSlaveFb1Des.getSlaveFb1Info().getTwoState() == 0) {
                    Fb1ControlInfo fb1ControlInfo = new Fb1ControlInfo(false, true, false, false, (byte) 0x00, (byte) 0x01, (byte) 0, (byte) 0);
                    GlobalVariable.mSlaveHandle.thinkerControlFb1InDev(GlobalVariable.mDeviceData.mDeviceId, (byte) GlobalVariable.mDeviceData.mSlaveId, fb1ControlInfo);
                } else {
                    Fb1ControlInfo fb1ControlInfo = new Fb1ControlInfo(false, true, false, false, (byte) 0x00, (byte) 0x00, (byte) 0, (byte) 0);
                    GlobalVariable.mSlaveHandle.thinkerControlFb1InDev(GlobalVariable.mDeviceData.mDeviceId, (byte) GlobalVariable.mDeviceData.mSlaveId, fb1ControlInfo);
                }
                break;
            // Road C toggles the same way, with only road three enabled.
            case R.id.item_fb1_button_c: //button C
                isFb1Control = true;
                glSlaveFb1Des = GlobalVariable.mSlaveHandle.thinkerGetFb1ById(GlobalVariable.mDeviceData.mDeviceId, (byte) GlobalVariable.mDeviceData.mSlaveId);
                if (glSlaveFb1Des.getSlaveFb1Info().getThreeState() == 0) {
                    Fb1ControlInfo fb1ControlInfo = new Fb1ControlInfo(false, false, true, false, (byte) 0, (byte) 0x00, (byte) 0x01, (byte) 0);
                    GlobalVariable.mSlaveHandle.thinkerControlFb1InDev(GlobalVariable.mDeviceData.mDeviceId, (byte) GlobalVariable.mDeviceData.mSlaveId, fb1ControlInfo);
                } else {
                    Fb1ControlInfo fb1ControlInfo = new Fb1ControlInfo(false, false, true, false, (byte) 0, (byte) 0x00, (byte) 0x00, (byte) 0);
                    GlobalVariable.mSlaveHandle.thinkerControlFb1InDev(GlobalVariable.mDeviceData.mDeviceId, (byte) GlobalVariable.mDeviceData.mSlaveId, fb1ControlInfo);
                }
                break;
            // The four IO roads toggle exactly like the FB1 roads, each enabling only its own road
            // and flipping its cached state.
            case R.id.io1_ry_1:
                isFb1Control = true;
                Log.e("GLSlaveDetail", " a control");
                glSlaveFb1Des = GlobalVariable.mSlaveHandle.thinkerGetFb1ById(GlobalVariable.mDeviceData.mDeviceId, (byte) GlobalVariable.mDeviceData.mSlaveId);
                if (glSlaveFb1Des.getSlaveFb1Info().getOneState() == 0) {
                    Fb1ControlInfo fb1ControlInfo = new Fb1ControlInfo(true, false, false, false, (byte) 0x01, (byte) 0x00, (byte) 0, (byte) 0);
                    GlobalVariable.mSlaveHandle.thinkerControlFb1InDev(GlobalVariable.mDeviceData.mDeviceId, (byte) GlobalVariable.mDeviceData.mSlaveId, fb1ControlInfo);
                } else {
                    Fb1ControlInfo fb1ControlInfo = new Fb1ControlInfo(true, false, false, false, (byte) 0x0, (byte) 0x00, (byte) 0, (byte) 0);
                    GlobalVariable.mSlaveHandle.thinkerControlFb1InDev(GlobalVariable.mDeviceData.mDeviceId, (byte) GlobalVariable.mDeviceData.mSlaveId, fb1ControlInfo);
                }
                break;
            case R.id.io1_ry_2:
                isFb1Control = true;
                glSlaveFb1Des = GlobalVariable.mSlaveHandle.thinkerGetFb1ById(GlobalVariable.mDeviceData.mDeviceId, (byte) GlobalVariable.mDeviceData.mSlaveId);
                if (glSlaveFb1Des.getSlaveFb1Info().getTwoState() == 0) {
                    Fb1ControlInfo fb1ControlInfo = new Fb1ControlInfo(false, true, false, false, (byte) 0x00, (byte) 0x01, (byte) 0, (byte) 0);
                    GlobalVariable.mSlaveHandle.thinkerControlFb1InDev(GlobalVariable.mDeviceData.mDeviceId, (byte) GlobalVariable.mDeviceData.mSlaveId, fb1ControlInfo);
                } else {
                    Fb1ControlInfo fb1ControlInfo = new Fb1ControlInfo(false, true, false, false, (byte) 0x00, (byte) 0x00, (byte) 0, (byte) 0);
                    GlobalVariable.mSlaveHandle.thinkerControlFb1InDev(GlobalVariable.mDeviceData.mDeviceId, (byte) GlobalVariable.mDeviceData.mSlaveId, fb1ControlInfo);
                }
                break;
            case R.id.io1_ry_3:
                isFb1Control = true;
                glSlaveFb1Des = GlobalVariable.mSlaveHandle.thinkerGetFb1ById(GlobalVariable.mDeviceData.mDeviceId, (byte) GlobalVariable.mDeviceData.mSlaveId);
                if (glSlaveFb1Des.getSlaveFb1Info().getThreeState() == 0) {
                    Fb1ControlInfo fb1ControlInfo = new Fb1ControlInfo(false, false, true, false, (byte) 0, (byte) 0x00, (byte) 0x01, (byte) 0);
                    GlobalVariable.mSlaveHandle.thinkerControlFb1InDev(GlobalVariable.mDeviceData.mDeviceId, (byte) GlobalVariable.mDeviceData.mSlaveId, fb1ControlInfo);
                } else {
                    Fb1ControlInfo fb1ControlInfo = new Fb1ControlInfo(false, false, true, false, (byte) 0, (byte) 0x00, (byte) 0x00, (byte) 0);
                    GlobalVariable.mSlaveHandle.thinkerControlFb1InDev(GlobalVariable.mDeviceData.mDeviceId, (byte) GlobalVariable.mDeviceData.mSlaveId, fb1ControlInfo);
                }
                break;
            case R.id.io1_ry_4:
                isFb1Control = true;
                glSlaveFb1Des = GlobalVariable.mSlaveHandle.thinkerGetFb1ById(GlobalVariable.mDeviceData.mDeviceId, (byte) GlobalVariable.mDeviceData.mSlaveId);
                if (glSlaveFb1Des.getSlaveFb1Info().getFourState() == 0) {
                    Fb1ControlInfo fb1ControlInfo = new Fb1ControlInfo(false, false, false, true, (byte) 0, (byte) 0x00, (byte) 0, (byte) 0x01);
                    GlobalVariable.mSlaveHandle.thinkerControlFb1InDev(GlobalVariable.mDeviceData.mDeviceId, (byte) GlobalVariable.mDeviceData.mSlaveId, fb1ControlInfo);
                } else {
                    Fb1ControlInfo fb1ControlInfo = new Fb1ControlInfo(false, false, false, true, (byte) 0, (byte) 0x00, (byte) 0, (byte) 0x00);
                    GlobalVariable.mSlaveHandle.thinkerControlFb1InDev(GlobalVariable.mDeviceData.mDeviceId, (byte) GlobalVariable.mDeviceData.mSlaveId, fb1ControlInfo);
                }
                break;
            // Renames road 1, pre-filled with its current label; labels 2 to 4 pass roads 2 to 4.
            case R.id.text_fb1_name1:
                initDialog(fb1Name1.getText().toString(), true, (byte) 1);
                break;
            case R.id.text_fb1_name2:
                initDialog(fb1Name2.getText().toString(), true, (byte) 2);
                break;
            case R.id.text_fb1_name3:
                initDialog(fb1Name3.getText().toString(), true, (byte) 3);
                break;
            case R.id.text_fb1_name4:
                initDialog(fb1Name4.getText().toString(), true, (byte) 4);
                break;
            // Stores the current host for the calibration screen, then opens it with humiture
            // false for temperature; its result arrives in onActivityResult with code 82.
            case R.id.temperature_rl:  //室内温度 校准
                GlobalVariable.TemAndHumJudgeHost = GlobalVariable.mDeviceHost;
                Bundle bundleWindSpeedTemperature = new Bundle();
                bundleWindSpeedTemperature.putBoolean("slaveType", true);
                bundleWindSpeedTemperature.putString("slave", "slave");
                bundleWindSpeedTemperature.putBoolean("humiture", false);
                intent = new Intent();
                intent.putExtras(bundleWindSpeedTemperature);
                intent.setClass(GLSlaveDetail.this, HumitureCalibrationAty.class);
                startActivityForResult(intent, 83);
                break;
            // Same as temperature, with humiture true.
            case R.id.humidity_rl: //室内湿度校准
                GlobalVariable.TemAndHumJudgeHost = GlobalVariable.mDeviceHost;
                Bundle bundleWindSpeedHumidity = new Bundle();
                bundleWindSpeedHumidity.putBoolean("slaveType", true);
                bundleWindSpeedHumidity.putString("slave", "slave");
                bundleWindSpeedHumidity.putBoolean("humiture", true);
                intent = new Intent();
                intent.putExtras(bundleWindSpeedHumidity);
                intent.setClass(GLSlaveDetail.this, HumitureCalibrationAty.class);
                startActivityForResult(intent, 83);
                break;
            // Opens the song chooser for the siren with bellType false; no result is expected.
            case R.id.item_siren_layout:  //警报
                Bundle bundle2 = new Bundle();
                bundle2.putBoolean("bellType", false);
                intent = new Intent();
                intent.putExtras(bundle2);
                intent.setClass(GLSlaveDetail.this, ChooseSongAty.class);
                startActivity(intent);
                break;
            // Opens the song chooser for doorbell songs, with bellType true.
            case R.id.item_bell_layout:  //门铃
                Bundle bundle = new Bundle();
                bundle.putBoolean("bellType", true);
                intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(GLSlaveDetail.this, ChooseSongAty.class);
                startActivity(intent);
                break;
            // Key A: both the shared macroKeyPos and clickPos are set to 0 before the key chooser
            // opens with request 78, since onActivityResult reads both.
            case R.id.item_macropanel_buttona_layout:  //macropanen Button a
                GlobalVariable.mDeviceData.macroKeyPos = 0;
                clickPos = 0;
                intent = new Intent();
                intent.setClass(GLSlaveDetail.this, SetMacroKeyChooseAty.class);
                startActivityForResult(intent, 78);
                break;
            // Key B, position 1, same flow as key A.
            case R.id.item_macropanel_buttonb_layout: //marcopanen Button b
                GlobalVariable.mDeviceData.macroKeyPos = 1;
                clickPos = 1;
                intent = new Intent();
                intent.setClass(GLSlaveDetail.this, SetMacroKeyChooseAty.class);
                startActivityForResult(intent, 78);
                break;
            // Key C, position 2, same flow as key A.
            case R.id.item_macropanel_buttonc_layout: //macropanen Button c
                GlobalVariable.mDeviceData.macroKeyPos = 2;
                clickPos = 2;
                intent = new Intent();
                intent.setClass(GLSlaveDetail.this, SetMacroKeyChooseAty.class);
                startActivityForResult(intent, 78);
                break;
            // Key D, position 3, same flow as key A.
            case R.id.item_macropanel_buttond_layout: //macropanen Button d
                GlobalVariable.mDeviceData.macroKeyPos = 3;
                clickPos = 3;
                intent = new Intent();
                intent.setClass(GLSlaveDetail.this, SetMacroKeyChooseAty.class);
                startActivityForResult(intent, 78);
                break;
        }
    }

}
