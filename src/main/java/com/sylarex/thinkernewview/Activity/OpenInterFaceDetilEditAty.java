/*
 * Screen for creating or editing an open-interface device record (floor, room, device name, device
 * type key, operation text and a numeric value), optionally paired with a macro action taken from
 * a room button. In add mode the form is prefilled from the selection held in GlobalVariable
 * (ItemExecuteData, mCurrentExecuteData, mCurrentRoomInfo) and from intent extras chosen by
 * "buttonType". In edit mode it is filled from GlobalVariable.mOpenDevInfo. The title bar's right
 * text builds an OpenDevInfo, plus a GlMacroActionRoomInfo when an action is attached, sends it
 * through mThinkerHandle, and starts a loading HUD with a 3-second timeout that the response
 * broadcast cancels. Two bottom wheel dialogs set selectDevItem and selectOperateItme, which
 * decide whether tapping the parameter opens a numeric input dialog; choosing a new action through
 * CommonChooseSignalActionAty rebuilds executeItem in onActivityResult.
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
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.custom.SimpleHUD;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.ExecuteItem;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.GatherUtil;
import com.sylarex.thinkernewview.util.SceneUtils;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.gl.DINENGMediaKey;
import com.gl.Fb1ControlInfo;
import com.gl.GlMacroActionRoomInfo;
import com.gl.GlNormalAction;
import com.gl.KeyCtlType;
import com.gl.OpenDevInfo;
import com.gl.PlugCtrlState;
import com.gl.RcSubtype;

import kankan.wheel.widget.socket.widget.OnWheelChangedListener;
import kankan.wheel.widget.socket.widget.OnWheelScrollListener;
import kankan.wheel.widget.socket.widget.WheelView;
import kankan.wheel.widget.socket.widget.adapter.ArrayWheelAdapter;

public class OpenInterFaceDetilEditAty extends AppCompatActivity implements View.OnClickListener {

    private ViewBar topbar;
    private TextView btnName;
    private EditText floor;
    private EditText devName;
    private TextView roomName;
    private TextView devType;
    private TextView operate;
    private TextView param;
    /**
     * Localized device type labels from a resource array, indexed by selectDevItem in step with
     * devTypeEns.
     */
    private String[] devTypes;
    /**
     * Air scene labels: index 0 is shown for air key type 56, and index 1 is used as the prefix
     * before a temperature value.
     */
    private String[] airName;
    /**
     * Operation labels for the current selectDevItem from GatherUtil.getOperateType; reloaded
     * whenever the device type index changes.
     */
    private String[] operateTypes;
    /**
     * Index into both devTypes and devTypeEns. It is set by the edit-mode key match, by
     * setDefaultDevType or by the device type wheel.
     */
    private int selectDevItem;
    /**
     * Index of the chosen operation. It starts at 0, is changed only by the operation wheel, and
     * is reset to 0 when the device type changes.
     */
    private int selectOperateItme;
    /**
     * The numeric input dialog currently shown; the confirm listener dismisses it through this
     * field once the value is in range.
     */
    private CustomAlertDialog dialogInput;
    /**
     * The action gathered for this device from globals, intent extras and picker results; its
     * parts are passed to GlMacroActionRoomInfo on save.
     */
    private ExecuteItem executeItem = new ExecuteItem();
    /**
     * Read from the "isEdit" extra before intitView runs. It selects prefill from mOpenDevInfo and
     * a save that keeps the stored id, instead of id 0.
     */
    private boolean isEdit;
    /**
     * Set to true only by setActionlList. In edit mode it decides whether the save also sends the
     * action code or only the device record.
     */
    private boolean isActionEdit;
    /**
     * Taken from the "buttonType" extra. Value 5 also makes the button label include ShowName;
     * opening the action picker resets it to 0.
     */
    private int btntype;
    /**
     * Per-channel use flags for the feedback switch action, read from the fb1/fb2/fb3/fb4 extras
     * in fb1ActionDetial.
     */
    private boolean controlOne = false;
    private boolean controlTwo = false;
    private boolean controlThree = false;
    private boolean controlFour = false;
    /**
     * Device type keys sent in OpenDevInfo, in the same order as devTypes. For example,
     * setDefaultDevType picks index 8 ("aircondition") for air remotes, and edit mode finds the
     * index by matching the stored key.
     */
    private String[] devTypeEns = {
            "light",
            "dimmer",
            "curtain",
            "socket",
            "thermostat",
            "fresh_air_system",
            "floor_warm",
            "tv",
            "aircondition",
            "audio",
            "dvb",
            "closestool"
    };
    /**
     * Value sent in OpenDevInfo after a byte cast. The input dialogs accept only 1..50 or 1..100,
     * and both ranges fit in a byte.
     */
    private int mOpenDevValue;
    /**
     * Main-thread handler that carries only the 3-second request timeout.
     */
    private Handler mHandler = new Handler();
    /**
     * Each handled response first cancels the timeout and dismisses the HUD, then checks hostId. A
     * response for another host stops the spinner but leaves the screen open.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("onThinkerOpenDevAddResponse")) {
                mHandler.removeCallbacks(timeOutRunnable);
                SimpleHUD.dismiss();
                int hostId = intent.getIntExtra("hostId", 0);
                // A missing hostId reads as 0. Only a response for the current host shows a result
                // toast.
                if (hostId == GlobalVariable.mDeviceHost.getDevId()) {
                    // Success closes the screen. Failure shows a toast and keeps the form so the
                    // user can retry.
                    if (intent.getBooleanExtra("isSuccess", false)) {
                        ToastUtils.show(OpenInterFaceDetilEditAty.this, R.string.text_adding_extension_ok);
                        finish();
                    } else {
                        ToastUtils.show(OpenInterFaceDetilEditAty.this, R.string.text_adding_extension_notok);
                    }
                }
            }
            // Edit response, with the same timeout, HUD and host handling as the add response;
            // success finishes the screen.
            if (action.equals("onThinkerOpenDevEditResponse")) {
                mHandler.removeCallbacks(timeOutRunnable);
                SimpleHUD.dismiss();
                int hostId = intent.getIntExtra("hostId", 0);
                if (hostId == GlobalVariable.mDeviceHost.getDevId()) {
                    if (intent.getBooleanExtra("isSuccess", false)) {
                        ToastUtils.show(OpenInterFaceDetilEditAty.this, R.string.text_operate_success);
                        finish();
                    } else {
                        ToastUtils.show(OpenInterFaceDetilEditAty.this, R.string.text_delete_secene_fail);
                    }
                }

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, so it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // If the main activity is not open or the service global is null, the globals this screen
        // reads are unusable. The app is relaunched through its launcher intent and the process is
        // killed, and the return keeps the rest of onCreate from running.
        if (!MainActivity.mainIsOpen || GlobalVariable.mSmartService == null) {
            Intent mStartActivity = getPackageManager().getLaunchIntentForPackage(getPackageName());
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mStartActivity);

            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
            return;
        }
        // The receiver is registered before any request can be sent and is unregistered in
        // onDestroy.
        setContentView(R.layout.open_interface_detial_edit_lay);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("onThinkerOpenDevAddResponse");
        mFilter.addAction("onThinkerOpenDevEditResponse");
        mFilter.addAction("onThinkerOpenDevDelResponse");
        registerReceiver(mBroadcastReceiver, mFilter);
        // isEdit must be read before intitView, which branches on it.
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        intitView();
    }

    /**
     * Binds the views, fills the form for the current mode, computes operateTypes for the
     * resulting device type and installs the save handler.
     */
    private void intitView() {
        topbar = (ViewBar) findViewById(R.id.topbar);
        topbar.setRightTextIsVisible(true);
        topbar.setRightText(R.string.crop__done);
        btnName = (TextView) findViewById(R.id.rc_btn_name);
        floor = (EditText) findViewById(R.id.ed_floor);
        devName = (EditText) findViewById(R.id.ed_dev_name);
        roomName = (TextView) findViewById(R.id.text_room_neme);
        devType = (TextView) findViewById(R.id.text_dev_type_name);
        operate = (TextView) findViewById(R.id.text_operate_type_name);
        param = (TextView) findViewById(R.id.text_param_detial);
        findViewById(R.id.rl_dev_type).setOnClickListener(this);
        findViewById(R.id.rl_operat_type).setOnClickListener(this);
        findViewById(R.id.rl_action_name).setOnClickListener(this);
        param.setOnClickListener(this);

        devTypes = getResources().getStringArray(R.array.text_open_interface_dev_type);
        airName = getResources().getStringArray(R.array.air_scene_name);
        if (isEdit) {
            floor.setText(GlobalVariable.mOpenDevInfo.getOpenDevFloor());
            devName.setText(GlobalVariable.mOpenDevInfo.getOpenDevName());
            roomName.setText(GlobalVariable.mOpenDevInfo.getOpenDevRoom());
            operate.setText(GlobalVariable.mOpenDevInfo.getOpenDevOperation());
            // The stored value is shown as decimal digits, which is the form the save handler
            // parses back.
            param.setText("" + (int) GlobalVariable.mOpenDevInfo.getOpenDevValue());
            btnName.setText(R.string.text_had_save);
            // Finds the index whose key equals the stored type. If none matches, selectDevItem
            // stays 0 and devType keeps its layout text.
            for (int i = 0; i < devTypeEns.length; i++) {
                if (GlobalVariable.mOpenDevInfo.getOpenDevType().equals(devTypeEns[i])) {
                    selectDevItem=i;
                    devType.setText(devTypes[i]);
                    break;
                }
            }
        } else {
            // Add mode: copy the current room, button, base view and key list from the globals
            // into executeItem.
            executeItem.mRoomInfo = GlobalVariable.ItemExecuteData.mRoomInfo;
            executeItem.mButtonInfo = GlobalVariable.ItemExecuteData.mButtonInfo;
            executeItem.baseView = GlobalVariable.mCurrentExecuteData.base;
            executeItem.rckeyArrayList = GlobalVariable.mCurrentRoomInfo.rcKeyInfoList;

            // Defaults to 1, which has no case below, so only the common prefill after the switch
            // applies.
            btntype = getIntent().getIntExtra("buttonType", 1);
            switch (btntype) {
                // Plug action: ShowName defaults to the off text and plugState is set only for
                // socketRoad 1, where "SwitchNoOff" equal to "ON" switches the text to open and
                // passes open as true.
                case 2:
                    Intent mIntent1 = getIntent();
                    Bundle mb = mIntent1.getExtras();
                    String name = getResources().getString(R.string.text_switch_off);
                    if (mb.getInt("socketRoad") == 1) {
                        boolean open = false;
                        if (mb.getString("SwitchNoOff").equals("ON")) {
                            name = getResources().getString(R.string.text_lock_status_open);
                            open = true;
                        }
                        executeItem.plugState = new PlugCtrlState(true, false, false, false, open, false, false, false);
                    }
                    executeItem.ShowName = name;
                    break;
                // Feedback switch action: fb1ActionDetial reads the channel extras and also sets
                // isActionEdit through setActionlList.
                case 3:
                    Intent mIntent = getIntent();
                    fb1ActionDetial(mIntent);
                    break;
                // Remote key action. Subtype 1 with key type 56 shows airName[0]. Any other key
                // type shows airName[1] plus the temperature and unit, and prefills the parameter
                // with the temperature. Subtypes 3 and 5 use the base view's name, and the rest
                // take the key from baseView when one exists.
                case 4:
                    byte subtype = executeItem.mButtonInfo.getRoomButtonSubtype();
                    if (subtype == 1) {
                        if (GlobalVariable.ItemExecuteData.keyType == 56) {
                            executeItem.ShowName = airName[0];
                        } else {
                            String showName = airName[1] + GlobalVariable.ItemExecuteData.tempValue
                                    + this.getResources().getString(R.string.text_irlib_temperature_letter);
                            executeItem.ShowName = showName;
                            param.setText("" + GlobalVariable.ItemExecuteData.tempValue);
                        }

                    } else if (subtype == 3 || subtype == 5) {
                        executeItem.ShowName = GlobalVariable.ItemExecuteData.base.viewName;
                    } else {
                        if (executeItem.baseView != null) {
                            executeItem.keyInfo = executeItem.baseView.rcKeyInfo;
                            executeItem.ShowName = executeItem.baseView.rcKeyInfo.mKeyName;
                        }
                    }
                    break;
                // Curtain action: the stored progress is the complement of the extra. For example,
                // progress 30 stores curtainProgress 70 and ShowName "-" + close text + "30%".
                case 5:
                    byte curtainVaule = getIntent().getByteExtra("progress", (byte) 0);
                    executeItem.curtainProgress = (byte) (100 - curtainVaule);
                    String showName = "-" + getString(R.string.text_door_close) + (int) curtainVaule + "%";
                    executeItem.ShowName = showName;
                    break;
                // Air panel action copied from the extras. With power on, temperature 26 shows
                // "26" followed by the unit letter; with power off it shows the close text.
                case 6:
                    Intent intent = getIntent();
                    Bundle mb1 = intent.getExtras();
                    executeItem.mAcPanelState.mMode = mb1.getByte("mMode");
                    executeItem.mAcPanelState.mPower = mb1.getBoolean("power");
                    executeItem.mAcPanelState.mSpeed = mb1.getByte("mSpeed");
                    executeItem.mAcPanelState.mTemperature = mb1.getByte("mTemperature");
                    executeItem.mAcPanelState.mRoomTemperature = mb1.getByte("mRoomTemperature");
                    if (executeItem.mAcPanelState.mPower) {
                        String mTemperature = (int) executeItem.mAcPanelState.mTemperature
                                + getResources().getString(R.string.text_irlib_temperature_letter);
                        executeItem.ShowName = mTemperature;
                    } else {
                        executeItem.ShowName = getResources().getString(R.string.text_close);
                    }
                    break;
                // The "mediaKey" extra is used as an ordinal into DINENGMediaKey.values(), so it
                // must be a valid index.
                case 7:

                    Bundle controlLeft = getIntent().getExtras();
                    DINENGMediaKey mediaKey = DINENGMediaKey.values()[controlLeft.getInt("mediaKey")];
                    executeItem.ShowName = SceneUtils.getDiNengMediaPCKeyName(this, mediaKey);
                    break;
            }

            // The label is "room_button". ShowName is appended only when a base view exists or the
            // action is a curtain, for example "Hall_Curtain" + "-" + close text + "30%".
            String name = executeItem.mRoomInfo.getRoomName() + "_" + executeItem.mButtonInfo.getRoomButtonName();
            if (this.executeItem.baseView != null || btntype == 5) {
                name += executeItem.ShowName;
            }
            btnName.setText(name);
            // Add mode defaults: device name is the button name, the floor is the one-floor text
            // and the operation is the open text.
            devName.setText(executeItem.mButtonInfo.getRoomButtonName());
            floor.setText(R.string.text_one_floor);
            roomName.setText(executeItem.mRoomInfo.getRoomName());
            // setDefaultDevType reads mButtonInfo, so it must run after the button info has been
            // copied above.
            setDefaultDevType();
            operate.setText(R.string.text_door_open);
            // Air-code buttons carry raw code data and a temperature. The temperature becomes both
            // the default value and the parameter text.
            if (executeItem.mButtonInfo.getRoomButtonSubtype() == RcSubtype.RC_SUBTYPE_AIR_CODE.ordinal()) {
                executeItem.data = GlobalVariable.ItemExecuteData.data;
                mOpenDevValue = GlobalVariable.ItemExecuteData.tempValue;
                param.setText("" + GlobalVariable.ItemExecuteData.tempValue);
            }
        }
        // Computed after selectDevItem has been settled by either mode, so the operation wheel
        // lists that type's operations.
        operateTypes = GatherUtil.getOperateType(this, selectDevItem);
        topbar.setRightClick(new ViewBar.RightListener() {

            @Override
            public void rightClick() {
                // Add: direction-type keys take the base view's current state before the action is
                // built. Then the device is sent with id 0, active 1 and operation byte 0,
                // together with the action.
                if (!isEdit) {
                    if (executeItem.keyInfo.getKeyType() == KeyCtlType.CTL_DIR) {
                        executeItem.keyInfo.mKeyState = executeItem.baseView.viewRealState;
                    }
                    GlMacroActionRoomInfo rcInfo = new GlMacroActionRoomInfo(GlNormalAction.ADD, (byte) 1,
                            executeItem.getRoomInfo(),
                            executeItem.getmButtonInfo(),
                            executeItem.getKeyInfo(),
                            executeItem.getFb1CtlInfo(),
                            executeItem.mFb1Rollback,
                            executeItem.getPlugState(),
                            (short) (executeItem.delatTime),
                            executeItem.getmActionName(),
                            executeItem.getData(),
                            executeItem.curtainProgress,
                            executeItem.mAcPanelState);
                    // In add mode an empty parameter keeps the earlier mOpenDevValue, which is 0
                    // or the air temperature set during prefill.
                    if (!TextUtils.isEmpty(param.getText().toString())) {
                        mOpenDevValue = Integer.valueOf(param.getText().toString());
                    }
                    OpenDevInfo info = new OpenDevInfo((short) 0, (byte) 1, (byte) mOpenDevValue
                            , floor.getText().toString(), executeItem.mRoomInfo.getRoomName(),
                            devName.getText().toString(), devTypeEns[selectDevItem],
                            operate.getText().toString(), "null");
                    // The second argument is 0 for this add path and 1 for the edit path that
                    // carries an action.
                    GlobalVariable.mThinkerHandle.thinkerOpenDevActWithCode(GlobalVariable.mDeviceHost.getDevId(), (byte) 0, info, rcInfo);
                } else {
                    // An empty parameter field is sent as 0. The field only holds digits, set
                    // from the stored value, by the numeric dialog or as "0" or "1" by the wheel.
                    if (!TextUtils.isEmpty(param.getText().toString())) {
                        mOpenDevValue = Integer.valueOf(param.getText().toString());
                    } else {
                        mOpenDevValue = 0;
                    }
                    // Edit keeps the stored id, active flag and parameter string, but takes the
                    // room from the room text view rather than from executeItem.
                    OpenDevInfo info = new OpenDevInfo(GlobalVariable.mOpenDevInfo.getOpenDevId(),
                            GlobalVariable.mOpenDevInfo.getOpenDevActive(), (byte) mOpenDevValue
                            , floor.getText().toString(), roomName.getText().toString(),
                            devName.getText().toString(), devTypeEns[selectDevItem],
                            operate.getText().toString(), GlobalVariable.mOpenDevInfo.getOpenDevParameter());
                    // The action code is sent only when a new action was picked in this screen
                    // (setActionlList ran); otherwise only the device record is sent.
                    if (isActionEdit) {
                        GlMacroActionRoomInfo rcInfo = new GlMacroActionRoomInfo(GlNormalAction.ADD, (byte) 1,
                                executeItem.getRoomInfo(),
                                executeItem.getmButtonInfo(),
                                executeItem.getKeyInfo(),
                                executeItem.getFb1CtlInfo(),
                                executeItem.mFb1Rollback,
                                executeItem.getPlugState(),
                                (short) (executeItem.delatTime),
                                executeItem.getmActionName(),
                                executeItem.getData(),
                                executeItem.curtainProgress,
                                executeItem.mAcPanelState);
                        GlobalVariable.mThinkerHandle.thinkerOpenDevActWithCode(GlobalVariable.mDeviceHost.getDevId(), (byte) 1
                                , info, rcInfo);
                    } else {
                        GlobalVariable.mThinkerHandle.thinkerOpenDevActWithoutCode(GlobalVariable.mDeviceHost.getDevId(), info);
                    }
                }
                // The HUD cannot be cancelled by the user. It is dismissed by the response
                // broadcast or, after 3000 ms, by timeOutRunnable, whichever comes first.
                SimpleHUD.showLoadingMessage(OpenInterFaceDetilEditAty.this, getResources().getString(R.string.text_requesting), false);
                mHandler.postDelayed(timeOutRunnable, 3000);
            }
        });
    }

    /**
     * Maps the current button to a default device type index. FEEDBACK_SWITCH gives 0 ("light")
     * and WIFI_PLUG gives 3 ("socket"). Other button types are mapped by remote subtype, for
     * example TV to 7 and STB to 10, with 0 as the fallback.
     */
    private void setDefaultDevType() {
        switch (executeItem.mButtonInfo.getRoomButtonType()) {
            default:
                // The subtype byte is used as an ordinal into RcSubtype.values().
                switch (RcSubtype.values()[executeItem.mButtonInfo.getRoomButtonSubtype()]) {
                    case RC_SUBTYPE_TV:
                    case RC_SUBTYPE_TV_CODE:
                        selectDevItem = 7;
                        break;
                    case RC_SUBTYPE_AIR:
                    case RC_SUBTYPE_AIR_CODE:
                        selectDevItem = 8;
                        break;
                    case RC_SUBTYPE_DVD:
                    case RC_SUBTYPE_DVD_CODE:
                        selectDevItem = 9;
                        break;
                    case RC_SUBTYPE_CURTAIN:
                        selectDevItem = 2;
                        break;
                    case RC_SUBTYPE_STB:
                    case RC_SUBTYPE_STB_CODE:
                        selectDevItem = 10;
                        break;
                    default:
                        selectDevItem = 0;
                        break;
                }
                break;
            case FEEDBACK_SWITCH:
                selectDevItem = 0;
                break;
            case WIFI_PLUG:
                selectDevItem = 3;
                break;
        }
        // Updating the label from the same index keeps the displayed type in step with the key
        // that will be sent.
        devType.setText(devTypes[selectDevItem]);
    }

    /**
     * Timeout feedback only: it dismisses the HUD and shows a toast, and the broadcast receiver
     * stays registered for a late response.
     */
    Runnable timeOutRunnable = new Runnable() {

        @Override
        public void run() {
            SimpleHUD.dismiss();
            ToastUtils.show(OpenInterFaceDetilEditAty.this, R.string.text_request_time_out);
        }
    };

    @Override
    public void onClick(View view) {
        Intent intent;
        // The parameter tap opens an input dialog only for four type/operation index pairs.
        // "dimmer" (1) with operation 2 accepts 1..100. "thermostat" (4) with 12, "floor_warm" (6)
        // with 4 and "aircondition" (8) with 13 accept 1..50. Any other pair does nothing.
        switch (view.getId()) {
            case R.id.rl_dev_type:
                createCustomDialog(devTypes,devType,1);
                break;
            case R.id.rl_operat_type:
                createCustomDialog(operateTypes,operate,2);
                break;
            case R.id.text_param_detial:
                if (selectDevItem == 1 && selectOperateItme == 2) {
                    setParma(R.string.text_please_input_num2, 2);
                } else if ((selectDevItem == 4 && selectOperateItme == 12) || (selectDevItem == 6 && selectOperateItme == 4)
                        || (selectDevItem == 8 && selectOperateItme == 13)) {
                    setParma(R.string.text_please_input_num1, 1);
                }
                break;
            case R.id.rl_action_name:
                // btntype is cleared so the label suffix depends on baseView, unless a curtain
                // result sets it back to 5. Results are dispatched on resultCode, not on request
                // code 68.
                btntype = 0;
                intent = new Intent();
                intent.setClass(this, CommonChooseSignalActionAty.class);
                startActivityForResult(intent, 68);
                break;
        }
    }

    /**
     * Reads feedback switch extras into fb1CtlInfo, mFb1Rollback, isOk and ShowName.
     * setActionlList runs first so the room, button and isActionEdit are set as for a picked
     * action.
     */
    private void fb1ActionDetial(Intent intent) {
        Bundle fb1DetailData = intent.getExtras();
        StringBuffer actionName = new StringBuffer();
        setActionlList();
        boolean ifRollBack = fb1DetailData.getBoolean("negation");
        executeItem.mFb1Rollback = ifRollBack;
        // Negation mode: channel flags come from fb1a..fb1d with all states 0. The name is the
        // letters of the chosen channels followed by the on/off text, so channels A and C give
        // "ac" + text.
        if (ifRollBack) {
            Log.e("OpenInterFace", " isNegation:" + ifRollBack);
            executeItem.isOk = true;
            boolean A = fb1DetailData.getBoolean("fb1a");
            boolean B = fb1DetailData.getBoolean("fb1b");
            boolean C = fb1DetailData.getBoolean("fb1c");
            boolean D = fb1DetailData.getBoolean("fb1d");

            executeItem.fb1CtlInfo = new Fb1ControlInfo(A, B, C, D, (byte) 0, (byte) 0,
                    (byte) 0, (byte) 0);
            if (A) {
                actionName.append("a");
            }
            if (B) {
                actionName.append("b");
            }
            if (C) {
                actionName.append("c");
            }
            if (D) {
                actionName.append("d");
            }
            actionName.append(this.getResources().getString(R.string.text_state_onoff));
        } else {
            // "road" selects how many channels are read, from 1 to 4. An unknown road leaves
            // fb1CtlInfo unchanged and the name empty.
            switch (fb1DetailData.getInt("road")) {
                case 1:
                    // One channel: nothing is set unless "isfb1Use" is true, and then the name is
                    // "fb1StateStr".
                    boolean isfb1Use = fb1DetailData.getBoolean("isfb1Use");
                    if (isfb1Use) {
                        int stateA = fb1DetailData.getInt("fb1State");
                        controlOne = fb1DetailData.getBoolean("isfb1Use");
                        executeItem.fb1CtlInfo = new Fb1ControlInfo(controlOne, false, false, false, (byte) stateA, (byte) 0, (byte) 0, (byte) 0);
                        if (controlOne) {
                            actionName.append(fb1DetailData.getString("fb1StateStr"));
                        } else {
                            actionName.append(this.getResources().getString(R.string.text_no_setting));
                        }
                    }
                    break;
                // Two channels: fb1CtlInfo is built only when at least one is used, and the name
                // joins the used channels' state strings in A, B order.
                case 2:
                    controlOne = fb1DetailData.getBoolean("isfb2AUse");
                    controlTwo = fb1DetailData.getBoolean("isfb2BUse");
                    if (controlOne || controlTwo) {
                        int stateA = fb1DetailData.getInt("fb2AState");
                        int stateB = fb1DetailData.getInt("fb2BState");
                        executeItem.fb1CtlInfo = new Fb1ControlInfo(controlOne, controlTwo, false, false, (byte) stateA, (byte) stateB, (byte) 0, (byte) 0);
                        if (controlOne) {
                            actionName.append(fb1DetailData.getString("fb2AStateStr"));
                        }
                        if (controlTwo) {
                            actionName.append(fb1DetailData.getString("fb2BStateStr"));
                        }
                        if (!controlOne && !controlTwo) {
                            actionName.append(this.getResources().getString(R.string.text_no_setting));
                        }
                    }
                    break;
                // Three channels: isOk is true when any channel is used. With none used, the name
                // is the no-setting text and isOk is false.
                case 3:
                    controlOne = fb1DetailData.getBoolean("isfb3AUse");
                    controlTwo = fb1DetailData.getBoolean("isfb3BUse");
                    controlThree = fb1DetailData.getBoolean("isfb3CUse");
                    if (controlOne || controlTwo || controlThree) {
                        int stateA = fb1DetailData.getInt("fb3AState");
                        int stateB = fb1DetailData.getInt("fb3BState");
                        int stateC = fb1DetailData.getInt("fb3CState");
                        executeItem.fb1CtlInfo = new Fb1ControlInfo(controlOne, controlTwo, controlThree, false, (byte) stateA, (byte) stateB, (byte) stateC, (byte) 0);
                    }
                    if (controlOne) {
                        actionName.append(fb1DetailData.getString("fb3AStateStr"));
                    }
                    if (controlTwo) {
                        actionName.append(fb1DetailData.getString("fb3BStateStr"));
                    }
                    if (controlThree) {
                        actionName.append(fb1DetailData.getString("fb3CStateStr"));
                    }
                    executeItem.isOk = true;
                    if (!controlOne && !controlTwo && !controlThree) {
                        actionName.append(this.getResources().getString(R.string.text_no_setting));
                        executeItem.isOk = false;
                    }
                    break;
                // Four channels: isOk is set to true even when no channel is used, and in that
                // case the name is the no-setting text.
                case 4:
                    controlOne = fb1DetailData.getBoolean("isfb4AUse");
                    controlTwo = fb1DetailData.getBoolean("isfb4BUse");
                    controlThree = fb1DetailData.getBoolean("isfb4CUse");
                    controlFour = fb1DetailData.getBoolean("isfb4DUse");
                    if (controlOne || controlTwo || controlThree || controlFour) {
                        int stateA = fb1DetailData.getInt("fb4AState");
                        int stateB = fb1DetailData.getInt("fb4BState");
                        int stateC = fb1DetailData.getInt("fb4CState");
                        int stateD = fb1DetailData.getInt("fb4DState");
                        executeItem.fb1CtlInfo = new Fb1ControlInfo(controlOne, controlTwo, controlThree, controlFour, (byte) stateA, (byte) stateB, (byte) stateC, (byte) stateD);
                    }
                    if (controlOne) {
                        actionName.append(fb1DetailData.getString("fb4AStateStr"));
                    }
                    if (controlTwo) {
                        actionName.append(fb1DetailData.getString("fb4BStateStr"));
                    }
                    if (controlThree) {
                        actionName.append(fb1DetailData.getString("fb4CStateStr"));
                    }
                    if (controlFour) {
                        actionName.append(fb1DetailData.getString("fb4DStateStr"));
                    }
                    executeItem.isOk = true;
                    if (!controlOne && !controlTwo && !controlThree && !controlFour) {
                        actionName.append(this.getResources().getString(R.string.text_no_setting));
                    }
                    break;
                default:
                    break;
            }
        }
        executeItem.ShowName = actionName.toString();
    }

    /**
     * Numeric input dialog. paramTyep 1 accepts 1..50 and any other value accepts 1..100. The
     * positive button carries the cancel label and only dismisses; the negative button carries the
     * confirm label and validates.
     */
    private void setParma(int strId, final int paramTyep) {
        final CustomAlertDialog.Builder customBuilder = new CustomAlertDialog.Builder(this);
        customBuilder.setTitle(strId);
        customBuilder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        customBuilder.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Empty or out-of-range input shows a toast and leaves the dialog open. For
                // example, "75" is rejected for type 1 and accepted for type 2.
                if (customBuilder.getEditString() != null && !customBuilder.getEditString().equals("")) {
                    if (paramTyep == 1) {
                        int s = parseParamInput(customBuilder.getEditString());
                        if (s >= 1 && s <= 50) {
                            param.setText(s + "");
                            dialogInput.dismiss();
                        } else {
                            Toast.makeText(OpenInterFaceDetilEditAty.this, R.string.text_please_input_right_num, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        int s = parseParamInput(customBuilder.getEditString());
                        if (s >= 1 && s <= 100) {
                            param.setText(s + "");
                            dialogInput.dismiss();
                        } else {
                            Toast.makeText(OpenInterFaceDetilEditAty.this, R.string.text_please_input_right_num, Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    Toast.makeText(OpenInterFaceDetilEditAty.this, R.string.text_please_input_right_num, Toast.LENGTH_LONG).show();
                }
            }
        });
        // dialogInput is assigned here, before the dialog is shown, so the confirm listener can
        // dismiss it.
        dialogInput = customBuilder.create(DialogType.InputDialog);

        EditText editText = customBuilder.getEdit();
        // Number input type limits entry to digits. A digit string too long for an int fails to
        // parse, becomes 0 and is rejected by the range check.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setMaxLines(4);

        // The soft keyboard is requested once the dialog is on screen, so the user can type
        // without first tapping the field.
        dialogInput.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(customBuilder.getEdit(), InputMethodManager.SHOW_IMPLICIT);
            }
        });
        dialogInput.show();
    }

    /**
     * Trims and parses the input, returning 0 for anything Integer.valueOf rejects. Because 0 is
     * outside both accepted ranges, such input is treated as invalid.
     */
    private int parseParamInput(String text) {
        try {
            return Integer.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 创建底部滚轮选择对话框
     */
    public void createCustomDialog(final String[] chooseType, final TextView tip, final int tag) {
        // tag 1 drives the device type wheel (selectDevItem) and any other tag drives the
        // operation wheel (selectOperateItme); tip is the label updated when scrolling stops.
        final LinearLayout ll = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.custom_dialog_bank_layout, null);
        final Dialog dialog = new Dialog(this, R.style.AlertDialog);
        final LinearLayout ll2 = (LinearLayout) LayoutInflater.from(OpenInterFaceDetilEditAty.this).inflate(R.layout.dev_operate_type_layout, null);
        ll.addView(ll2);
        final WheelView wv = (WheelView) ll2.findViewById(R.id.dev_operate_type);
        wv.setViewAdapter(new ArrayWheelAdapter<String>(OpenInterFaceDetilEditAty.this, chooseType));
        // The wheel wraps around only when there are more than 5 entries.
        if (chooseType.length > 5) {
            wv.setCyclic(true);
        }
        // The index is updated on every change while scrolling, but the labels and parameter
        // change only when scrolling finishes.
        wv.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (tag == 1) {
                    selectDevItem = newValue;
                } else {
                    selectOperateItme = newValue;
                }
            }
        });
        wv.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                if (tag == 1) {
                    tip.setText(chooseType[selectDevItem]);
                    // Changing the device type reloads its operations, shows the first one and
                    // resets selectOperateItme to it.
                    operateTypes = GatherUtil.getOperateType(OpenInterFaceDetilEditAty.this, selectDevItem);
                    operate.setText(operateTypes[0]);
                    selectOperateItme = 0;
                } else {
                    tip.setText(chooseType[selectOperateItme]);
                }
                // After either wheel stops, the parameter is reset: "1" (valid in both input
                // ranges) for the four pairs that take a number, "0" otherwise. Any earlier typed
                // value is discarded.
                if ((selectDevItem == 1 && selectOperateItme == 2) || (selectDevItem == 4 && selectOperateItme == 12)
                        || (selectDevItem == 6 && selectOperateItme == 4) || (selectDevItem == 8 && selectOperateItme == 13)) {
                    param.setText("1");
                } else {
                    param.setText("0");
                }
            }
        });
        // The dialog is placed at the bottom of the screen. A minimum width far larger than any
        // screen makes the content take the full available width.
        Window window = dialog.getWindow();

        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = -1000;
        wl.gravity = Gravity.BOTTOM;

        ll.setMinimumWidth(10000);

        // 设置显示位置
        dialog.onWindowAttributesChanged(wl);

        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true); // 可以用“返回键”取消
        dialog.setContentView(ll);
        // The dialog is shown only while the activity is not finishing.
        if (!OpenInterFaceDetilEditAty.this.isFinishing()) {
            dialog.show();
        }
        // The wheel opens on its first entry, not on the current selection.
        wv.setCurrentItem(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 6 takes the key and its name from the selected base view.
        if (resultCode == 6) {
            setActionlList();
            executeItem.keyInfo = executeItem.baseView.rcKeyInfo;
            executeItem.ShowName = executeItem.baseView.rcKeyInfo.mKeyName;
        }

        if (resultCode == 59) {
            setActionlList();
        }

        // Result 16 overwrites the room and button that setActionlList copied with the ones in
        // mCurrentRoomInfo, so it must come after that call.
        if (resultCode == 16) {
            setActionlList();
            executeItem.mRoomInfo = GlobalVariable.mCurrentRoomInfo.roomInfo;
            executeItem.mButtonInfo = GlobalVariable.mCurrentRoomInfo.roomButtonInfo;
            executeItem.data = GlobalVariable.ItemExecuteData.data;
            if (executeItem.mButtonInfo.getRoomButtonSubtype() == RcSubtype.RC_SUBTYPE_AIR_CODE.ordinal()) {
                String showName = "";
                // Key types 0-5 and 55 show the temperature name and prefill the parameter; 56
                // shows airName[0]. Any other key type leaves ShowName unchanged.
                switch (GlobalVariable.ItemExecuteData.keyType) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 55:
                        showName = airName[1] + GlobalVariable.ItemExecuteData.tempValue
                                + this.getResources().getString(R.string.text_irlib_temperature_letter);
                        executeItem.ShowName = showName;
                        param.setText("" + GlobalVariable.ItemExecuteData.tempValue);
                        break;
                    case 56:
                        showName = airName[0];
                        executeItem.ShowName = showName;
                        break;
                }
            } else if (executeItem.mButtonInfo.getRoomButtonSubtype() == RcSubtype.RC_SUBTYPE_TV_CODE.ordinal()) {
                executeItem.ShowName = GlobalVariable.ItemExecuteData.base.viewName;
            } else {
                executeItem.ShowName = GlobalVariable.ItemExecuteData.base.viewName;
            }
        }

        // Result 64 fills the plug action from the result data, following the same rules as
        // add-mode button type 2.
        if (resultCode == 64) {
            Bundle mb = data.getExtras();
            String name = this.getResources().getString(R.string.text_switch_off);
            setActionlList();
            if (mb.getInt("socketRoad") == 1) {
                boolean open = false;
                if (mb.getString("SwitchNoOff").equals("ON")) {
                    name = this.getResources().getString(R.string.text_lock_status_open);
                    open = true;
                }
                executeItem.plugState = new PlugCtrlState(true, false, false, false, open, false, false, false);
            }
            executeItem.ShowName = name;
        }

        // Result 61 goes through fb1ActionDetial, which calls setActionlList itself.
        if (resultCode == 61) {
            fb1ActionDetial(data);
        } else if (resultCode == 105) {
            setActionlList();
            // btntype 5 makes the label include the curtain suffix, and the progress is stored as
            // its complement (for example, 40 stores 60).
            btntype = 5;
            byte curtainVaule = data.getByteExtra("progress", (byte) 0);
            executeItem.curtainProgress = (byte) (100 - curtainVaule);
            String showName = "-" + getString(R.string.text_door_close) + (int) curtainVaule + "%";
            executeItem.ShowName = showName;
        } else if (resultCode == 107) {
            setActionlList();
            Intent intent = data;
            Bundle mb = intent.getExtras();
            executeItem.mAcPanelState.mMode = mb.getByte("mMode");
            executeItem.mAcPanelState.mPower = mb.getBoolean("power");
            executeItem.mAcPanelState.mSpeed = mb.getByte("mSpeed");
            executeItem.mAcPanelState.mTemperature = mb.getByte("mTemperature");
            executeItem.mAcPanelState.mRoomTemperature = mb.getByte("mRoomTemperature");
            if (executeItem.mAcPanelState.mPower) {
                String mTemperature = (int) executeItem.mAcPanelState.mTemperature
                        + this.getResources().getString(R.string.text_irlib_temperature_letter);
                executeItem.ShowName = mTemperature;
            } else {
                executeItem.ShowName = getResources().getString(R.string.text_close);
            }
        } else if (resultCode == 108) {
            setActionlList();
            Bundle controlLeft = data.getExtras();
            int mediaKeyInt = controlLeft.getInt("mediaKey");
            DINENGMediaKey mediaKey = DINENGMediaKey.values()[mediaKeyInt];
            executeItem.ShowName = SceneUtils.getDiNengMediaPCKeyName(this, mediaKey);
            // The media key ordinal is also stored in curtainProgress, which is passed to
            // GlMacroActionRoomInfo on save.
            executeItem.curtainProgress = (byte) mediaKeyInt;
        }
        // Result code 0 leaves the form as it was. Any other code, including unlisted ones,
        // rebuilds the label and resets the device type to the button's default. It also reloads
        // operateTypes, which discards the user's earlier type choice.
        if (resultCode != 0) {
            String name = executeItem.mRoomInfo.getRoomName() + "_" + executeItem.mButtonInfo.getRoomButtonName();
            if (this.executeItem.baseView != null || btntype == 5) {
                name += executeItem.ShowName;
            }
            btnName.setText(name);
            setDefaultDevType();
            operateTypes = GatherUtil.getOperateType(this, selectDevItem);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Marks that an action was picked, so an edit-mode save sends the action code. Room and button
     * come from ItemExecuteData; the action name is the button name for KEY and FEEDBACK_SWITCH
     * buttons, and other types keep the earlier mActionName.
     */
    private void setActionlList() {
        isActionEdit = true;
        executeItem.mRoomInfo = GlobalVariable.ItemExecuteData.mRoomInfo;
        executeItem.mButtonInfo = GlobalVariable.ItemExecuteData.mButtonInfo;
        switch (GlobalVariable.ItemExecuteData.mButtonInfo.getRoomButtonType()) {
            case KEY:
                executeItem.mActionName = executeItem.mButtonInfo.getRoomButtonName();
                break;
            case FEEDBACK_SWITCH:
                executeItem.mActionName = executeItem.mButtonInfo.getRoomButtonName();
                break;
            default:
                break;
        }
        executeItem.baseView = GlobalVariable.mCurrentExecuteData.base;
        executeItem.rckeyArrayList = GlobalVariable.mCurrentRoomInfo.rcKeyInfoList;
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate. Removing the timeout keeps its toast from
        // firing after the screen is gone.
        unregisterReceiver(mBroadcastReceiver);
        mHandler.removeCallbacks(timeOutRunnable);
        super.onDestroy();
    }
}
