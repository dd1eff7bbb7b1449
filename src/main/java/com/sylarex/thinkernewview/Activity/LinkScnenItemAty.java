/*
 * Shows one linkage (its action, up to two trigger conditions, active hours and weekdays) read
 * from GlobalVariable.glLinkageSimpleInfo, and lets the user switch it on or off or delete it.
 * initView fills every label it can from local data. For security-sensor and third-party triggers
 * it sends list requests, and the broadcast receiver completes those labels when the replies
 * arrive. Toggle and delete go to the host as commands that share one ack broadcast, which is read
 * through the Delete and Change flags. A linkage list reply rebuilds the screen through the
 * handler; when the main screen or service is missing, onCreate restarts the app instead.
 */
package com.sylarex.thinkernewview.Activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.GatherUtil;
import com.gl.AcPanelStateInfo;
import com.gl.Fb1ControlInfo;
import com.gl.GlGlobalMacroInfo;
import com.gl.GlLinkageActionInfo;
import com.gl.GlLinkageInfo;
import com.gl.GlLinkageTriggerType;
import com.gl.GlSlaveFb1Des;
import com.gl.GlSlaveMacrokeyDes;
import com.gl.GlSlaveType;
import com.gl.PlugCtrlState;
import com.gl.RoomInfo;

import java.util.ArrayList;

/**
 * 类描述：联动细节（展示父联动所有信息）
 */
public class LinkScnenItemAty extends AppCompatActivity {
    private ViewBar topbar;
    private RelativeLayout onOffRl;
    private Button onOFFBtn;
    /**
     * Delete and Change tell the receiver what the next ack answers. Confirming a delete sets
     * Delete and a toggle tap clears both. When neither is set, an OK ack is taken as the result
     * of an on/off toggle.
     */
    private Boolean Delete = false, Change = false;
    /**
     * globlaNames is indexed in step with the global macro list, so entry i names the macro at
     * position i of globalMacroListGet(). weekStr supplies one label per weekday bit.
     */
    private String[] globlaNames, weekStr;
    private TextView startTime, endTime, weekTV, compare, compare2, operation, operation2,
            function, function2, Showdelay;
    private GlLinkageActionInfo mLinkageActionInfo;
    private GlLinkageInfo linkageAttrInfo;
    private StringBuffer weekBuffer;
    /**
     * state holds the on/off value the next tap would request, the opposite of what the button
     * currently shows. week is the trigger's weekday bitmask.
     */
    private byte state, week;
    /**
     * Byte values written into linkage on/off fields and compared against getLinkageOnOff().
     */
    final int ON = 1, OFF = 0;
    private IntentFilter filter;
    private ArrayList<GlSlaveMacrokeyDes> glSlaveMacrokeyDes;
    /**
     * Replaced in initView by the host's FB1 list before setfb1condition reads it; setfb1condition
     * also accepts null here.
     */
    private ArrayList<GlSlaveFb1Des> fb1Devs = new ArrayList<>();
    /**
     * When an OK ack arrives with Change set, this builder's edit text becomes the linkage name.
     */
    private CustomAlertDialog.Builder customBuilder;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate, so broadcasts stop reaching this finished
        // activity.
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before setContentView installs the layout, hence
        // this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.link_scene_item_aty);
        // Everything below reads GlobalVariable state, so it runs only when the main screen is
        // open and the smart service exists; otherwise the else branch restarts the app.
        if (MainActivity.mainIsOpen && GlobalVariable.mSmartService != null) {
            // The security list requests sent from initView use mLinkSceneData.mDeviceId as their
            // target, so it is set to the scene host first.
            GlobalVariable.mLinkSceneData.mDeviceId = GlobalVariable.mSceneHost.getDevId();
            globlaNames = GatherUtil.getGlabalNames();
            // The receiver listens for the ack of toggle, delete and rename commands, for the GL
            // and third-party security device lists and for the linkage list. It is registered
            // without a handler, so it runs on the main thread and may touch views directly.
            filter = new IntentFilter();
            filter.addAction("GL_NORMAL_ACTION_START");
            filter.addAction("GL_NORMAL_ACTION_DELETE");
            filter.addAction("GL_NORMAL_ACTION_CHANGE");
            filter.addAction("onMacroActionListGetResponse");
            filter.addAction("onSecurityGetThirdDevListResponse");
            filter.addAction("onSecurityGetGlDevListResponse");
            filter.addAction("onMacroLinkageActResponse");
            filter.addAction("onMacroGetLinkageListResponse");
            registerReceiver(mBroadcastReceiver, filter);
            initView();

            // Assigned after initView, but broadcasts are delivered on the main thread only after
            // onCreate returns, so this field is set by the time the receiver posts to it.
            handler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // The receiver sends message 1 on a linkage list reply. Rerunning initView
                    // re-reads glLinkageSimpleInfo and overwrites every label with the refreshed
                    // data.
                    if (msg.what == 1) {
                        initView();
                    }
                }
            };
        } else {
            // Without the main screen or service the shared state cannot be used. This starts the
            // app's launch activity in a new task and then ends the current process outright.
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 72 from a screen started from here is passed on as this activity's own
        // result, and this screen closes too, so the code travels up the chain of screens.
        if (resultCode == 72) {
            setResult(72);
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Called from onCreate and again on every linkage list reply, so each step sets values rather
     * than appending. Labels for security-sensor and third-party triggers start with a fallback
     * text, and the receiver replaces it once the requested list arrives.
     */
    private void initView() {
        topbar = (ViewBar) findViewById(R.id.topbar);
        topbar.setRightImgIsVisible(true);
        onOFFBtn = (Button) findViewById(R.id.on_off);
        onOffRl = (RelativeLayout) findViewById(R.id.on_off_rl);

        // The stored on/off is inverted into state. A linkage that is on (1) leaves state = OFF
        // and shows the "on" drawables, so state is the value a tap would request.
        state = GlobalVariable.glLinkageSimpleInfo.getLinkageOnOff();
        if (state == ON) {
            state = OFF;
            onOFFBtn.setBackgroundResource(R.drawable.scene_button_on);
            onOffRl.setBackgroundResource(R.drawable.scene_backgr_on);
        } else {
            state = ON;
            onOFFBtn.setBackgroundResource(R.drawable.scene_button_off);
            onOffRl.setBackgroundResource(R.drawable.scene_backgr_off);
        }
        // A push flag of 1 selects text_NO; any other value selects text_OFF.
        if (GlobalVariable.glLinkageSimpleInfo.getLinkagePush() == 1) {
            ((TextView) findViewById(R.id.message)).setText(R.string.text_NO);
        } else {
            ((TextView) findViewById(R.id.message)).setText(R.string.text_OFF);
        }
        TextView name = (TextView) findViewById(R.id.name);
        // By default the scene row is shown and the delay row hidden; only the NORMAL_ACT branch
        // reveals the delay row and fills in the action delay.
        findViewById(R.id.scene).setVisibility(View.VISIBLE);
        findViewById(R.id.showTime).setVisibility(View.GONE);
        // Action main types not listed here leave the name view with its layout text.
        switch (GlobalVariable.glLinkageSimpleInfo.getLinkageActionSimpleInfo().getLinkageActionMainType()) {
            case NORMAL_ACT:
                name.setText(getResources().getString(R.string.text_carray_on_action)
                        + GlobalVariable.glLinkageSimpleInfo.getLinkageActionSimpleInfo().getLinkageActionName());
                findViewById(R.id.icon).setBackgroundResource(R.drawable.scene_icon_action);
                findViewById(R.id.scene).setVisibility(View.VISIBLE);
                findViewById(R.id.showTime).setVisibility(View.VISIBLE);
                Showdelay = (TextView) findViewById(R.id.Showdelay);
                Showdelay.setText(
                        "" + GlobalVariable.glLinkageSimpleInfo.getLinkageActionSimpleInfo().getLinkageActionDelay());
                break;
            case CALL_GLOBAL_MACRO:
                // Finds the global macro whose id equals the linkage's called macro id and takes
                // its name from globlaNames at the same index. If ids repeat, the last match wins;
                // with no match the name stays unset.
                for (int i = 0; i < GlobalVariable.mMacroHandle.globalMacroListGet().size(); i++) {
                    if (GlobalVariable.glLinkageSimpleInfo.getLinkageActionSimpleInfo()
                            .getLinkageCallMacroId() == ((GlGlobalMacroInfo) GlobalVariable.mMacroHandle
                            .globalMacroListGet().get(i)).getGlobalMacroId()) {
                        name.setText(getResources().getString(R.string.text_carray_on_scene) + globlaNames[i]);
                    }
                }

                break;

            case CALL_MACRO:
                // A null macro list leaves the name unset. Otherwise the macro with the matching
                // id supplies its name, and the last match wins.
                if (GlobalVariable.mMacroCallBack.glMacroInfoList != null) {
                    for (int i = 0; i < GlobalVariable.mMacroCallBack.glMacroInfoList.size(); i++) {

                        if (GlobalVariable.glLinkageSimpleInfo.getLinkageActionSimpleInfo()
                                .getLinkageCallMacroId() == GlobalVariable.mMacroCallBack.glMacroInfoList.get(i)
                                .getMacroId()) {
                            name.setText(getResources().getString(R.string.text_carray_on_scene)
                                    + GlobalVariable.mMacroCallBack.glMacroInfoList.get(i).getMacroName());
                        }
                    }
                }

                break;
        }
        topbar.setLeftClick(new ViewBar.LeftListener() {

            @Override
            public void leftClick() {
                // Asks the host for a fresh linkage list before closing, so the shared list data
                // reflects any change made on this screen.
                GlobalVariable.mMacroHandle.macroGetLinkageList(GlobalVariable.mSceneHost.getDevId());
                finish();
            }
        });
        topbar.setRightClick(new ViewBar.RightListener() {

            @Override
            public void rightClick() {
                showDeletaDialog();
            }
        });

        topbar.setTitleText(GlobalVariable.glLinkageSimpleInfo.getLinkageName());

        onOFFBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing both flags makes the receiver treat the next OK ack as this toggle's
                // result. The new value comes from the stored on/off, not from state: stored 0
                // requests ON (1), any other value requests OFF (0).
                Delete = false;
                Change = false;
                state = GlobalVariable.glLinkageSimpleInfo.getLinkageOnOff();
                if (state == 0) {
                    state = ON;
                } else {
                    state = OFF;
                }

                // Only the action's main type, macro id, action type, delay and name are copied
                // from the stored summary. The room, FB1, plug, byte buffer and AC panel arguments
                // are the constant values written here.
                RoomInfo room = new RoomInfo(0, 0, (byte) 0, new byte[15], (byte) 0, (byte) 0, (byte) 0, false, 0, "",
                        "", (byte) 0, " ");
                Fb1ControlInfo fb1 = new Fb1ControlInfo(false, false, false, false, (byte) 0, (byte) 0, (byte) 0,
                        (byte) 0);
                mLinkageActionInfo = new GlLinkageActionInfo(
                        GlobalVariable.glLinkageSimpleInfo.getLinkageActionSimpleInfo().getLinkageActionMainType(),
                        GlobalVariable.glLinkageSimpleInfo.getLinkageActionSimpleInfo().getLinkageCallMacroId(),
                        GlobalVariable.glLinkageSimpleInfo.getLinkageActionSimpleInfo().getLinkageActionType(),
                        GlobalVariable.glLinkageSimpleInfo.getLinkageActionSimpleInfo().getLinkageActionDelay(),
                        GlobalVariable.glLinkageSimpleInfo.getLinkageActionSimpleInfo().getLinkageActionName(), room,
                        (byte) 0, (byte) 0, fb1, false,
                        new PlugCtrlState(false, false, false, false, false, false, false, false), new byte[256],
                        (byte) 0, new AcPanelStateInfo(false, (byte) 0, (byte) 1, (byte) 16, (byte) 30));
                // The request carries the linkage's id, order, push flag, name and trigger info
                // unchanged, and replaces only the on/off with the requested state. The stored
                // summary changes only when the OK ack arrives.
                linkageAttrInfo = new GlLinkageInfo(GlobalVariable.glLinkageSimpleInfo.getLinkageId(),
                        GlobalVariable.glLinkageSimpleInfo.getLinkageOrder(),
                        GlobalVariable.glLinkageSimpleInfo.getLinkagePush(), state,
                        GlobalVariable.glLinkageSimpleInfo.getLinkageName(),
                        GlobalVariable.glLinkageSimpleInfo.getLinkageTriggerInfo(), mLinkageActionInfo);
                GlobalVariable.mMacroHandle.macroLinkageChangeAttr(GlobalVariable.mSceneHost.getDevId(),
                        linkageAttrInfo);
            }
        });

        compare = (TextView) findViewById(R.id.compare);
        compare2 = (TextView) findViewById(R.id.compare2);
        operation = (TextView) findViewById(R.id.operation);
        operation2 = (TextView) findViewById(R.id.operation2);
        function = (TextView) findViewById(R.id.function);
        function2 = (TextView) findViewById(R.id.function2);
        weekTV = (TextView) findViewById(R.id.week);
        endTime = (TextView) findViewById(R.id.endTime);
        startTime = (TextView) findViewById(R.id.startTime);

        weekStr = getResources().getStringArray(R.array.week);

        // Compare type codes: 0 gives blank, 1 text_big, 2 text_equal, 3 text_small. Any other
        // value leaves the view's previous text.
        byte compare1 = GlobalVariable.glLinkageSimpleInfo.getLinkageTriggerInfo().getTriggerCommandInfo1()
                .getCompareType();
        switch (compare1) {
            case 0:
                compare.setText("");
                break;
            case 1:
                compare.setText(R.string.text_big);
                break;
            case 2:
                compare.setText(R.string.text_equal);
                break;
            case 3:
                compare.setText(R.string.text_small);
                break;
        }

        // The same code table, applied to the second trigger condition.
        byte compare22 = GlobalVariable.glLinkageSimpleInfo.getLinkageTriggerInfo().getTriggerCommandInfo2()
                .getCompareType();
        switch (compare22) {
            case 0:
                compare2.setText("");
                break;
            case 1:
                compare2.setText(R.string.text_big);
                break;
            case 2:
                compare2.setText(R.string.text_equal);
                break;
            case 3:
                compare2.setText(R.string.text_small);
                break;
        }

        // Both lists are fetched for the scene host on each initView call. The macro-key list
        // labels trigger 1, and the FB1 list feeds setfb1condition for trigger 2.
        glSlaveMacrokeyDes = GlobalVariable.mSlaveHandle
                .thinkerGetMacrokeyList(GlobalVariable.mSceneHost.getDevId());
        fb1Devs = GlobalVariable.mSlaveHandle.thinkerGetFb1List(GlobalVariable.mSceneHost.getDevId());
        switch (GlobalVariable.glLinkageSimpleInfo.getLinkageTriggerInfo().getTriggerType1()) {
            case SLAVE:
                // This fallback stays unless a matching device below replaces it, or a later
                // security list reply does.
                function.setText(R.string.text_no_find_sylarex_device);
                operation.setText("");

                // The device type byte is used as an ordinal into GlSlaveType.values(), so it must
                // lie between 0 and the enum's size minus one. Any other value throws
                // ArrayIndexOutOfBoundsException.
                switch (GlSlaveType.values()[GlobalVariable.glLinkageSimpleInfo.getLinkageTriggerInfo()
                        .getTriggerCommandInfo1().getDevType()]) {
                    case MACRO_KEY_1:
                    case MACRO_KEY_4:
                        // The key's name is looked up by slave id. If no key matches, the fallback
                        // function text stays while the key operation below is still set.
                        for (int i = 0; i < glSlaveMacrokeyDes.size(); i++) {
                            if (GlobalVariable.glLinkageSimpleInfo.getLinkageTriggerInfo().getTriggerCommandInfo1()
                                    .getDevId() == glSlaveMacrokeyDes.get(i).getSlaveCommand().getSlaveId()) {
                                function.setText(getResources().getString(R.string.text_when_borad) + "("
                                        + glSlaveMacrokeyDes.get(i).getSlaveCommand().getSlaveName() + ")");
                            }
                        }
                        // Trigger values 1 to 4 select the A to D key texts, and other values
                        // leave the operation blank. An empty key list puts both views back to the
                        // not-found state.
                        byte value = GlobalVariable.glLinkageSimpleInfo.getLinkageTriggerInfo()
                                .getTriggerCommandInfo1().getTriggerValue();
                        if (glSlaveMacrokeyDes.size() > 0) {
                            if (value == 1) {
                                operation.setText(R.string.text_a_key_click);
                            } else if (value == 2) {
                                operation.setText(R.string.text_b_key_click);
                            } else if (value == 3) {
                                operation.setText(R.string.text_c_key_click);
                            } else if (value == 4) {
                                operation.setText(R.string.text_d_key_click);
                            }
                        } else {
                            function.setText(R.string.text_no_find_sylarex_device);
                            operation.setText("");
                        }
                        break;
                    case SECURITY_RC:
                        // For a remote, the raw device id is shown in the parentheses rather than
                        // a name. Trigger value 1 to 4 picks arm, disarm, link or SOS, and
                        // anything else stays blank.
                        function.setText(getResources().getString(R.string.text_when_remote_click) + "("
                                + GlobalVariable.glLinkageSimpleInfo.getLinkageTriggerInfo().getTriggerCommandInfo1().mDevId
                                + ")");
                        byte value2 = GlobalVariable.glLinkageSimpleInfo.getLinkageTriggerInfo().getTriggerCommandInfo1().getTriggerValue();
                        switch (value2) {
                            case 1:
                                operation.setText(R.string.text_security_arm);
                                break;
                            case 2:
                                operation.setText(R.string.text_security_disarm);
                                break;
                            case 3:
                                operation.setText(R.string.text_security_link);
                                break;
                            case 4:
                                operation.setText(R.string.text_security_sos);
                                break;
                        }
                        break;
                    default:
                        // Any other slave type is labelled from the GL security device list. This
                        // requests the list, and the receiver fills function and operation when it
                        // arrives.
                        GlobalVariable.mSecurityHandle.glSecurityDevListGet(GlobalVariable.mLinkSceneData.mDeviceId);
                        break;
                }
                break;
            case THIRD_SIGNAL:
                // The third-party device name is filled in by the receiver when the requested list
                // arrives; until then the not-found text shows.
                function.setText(R.string.text_no_third_device);
                GlobalVariable.mSecurityHandle.securityGetThirdDevList(GlobalVariable.mLinkSceneData.mDeviceId);
                operation.setText("");

                break;
            case HUMIDITY:
                function.setText(R.string.text_humidity);
                // The trigger byte is concatenated as a signed decimal: a value of 45 shows "45%",
                // and 23 shows "23°C" in the temperature case.
                operation.setText(GlobalVariable.glLinkageSimpleInfo.getLinkageTriggerInfo().getTriggerCommandInfo1()
                        .getTriggerValue() + "%");
                break;
            case TEMPERATURE:
                function.setText(R.string.text_temperature);
                operation.setText(GlobalVariable.glLinkageSimpleInfo.getLinkageTriggerInfo().getTriggerCommandInfo1()
                        .getTriggerValue() + "\u00b0C");
                break;
        }
        switch (GlobalVariable.glLinkageSimpleInfo.getLinkageTriggerInfo().getTriggerType2()) {
            case SLAVE:
                // Same fallback as for trigger 1. FB1 variants and the IO module are resolved
                // locally through setfb1condition with different labels; other slave types wait
                // for the security list reply.
                function2.setText(R.string.text_no_find_sylarex_device);
                operation2.setText("");
                switch (GlSlaveType.values()[GlobalVariable.glLinkageSimpleInfo.getLinkageTriggerInfo()
                        .getTriggerCommandInfo2().getDevType()]) {
                    case FB1_NEUTRAL_1:
                    case FB1_NEUTRAL_2:
                    case FB1_NEUTRAL_3:
                    case FB1_1:
                    case FB1_2:
                    case FB1_3:
                        setfb1condition(getResources().getString(R.string.text_fb1));
                        break;
                    case IO_MODULA:
                        setfb1condition(getResources().getString(R.string.text_four_io));
                        break;
                    default:
                        GlobalVariable.mSecurityHandle.glSecurityDevListGet(GlobalVariable.mLinkSceneData.mDeviceId);
                        break;
                }
                break;
            case THIRD_SIGNAL:
                // 更新第二个触发条件的第三方信号控制标题
                function2.setText(R.string.text_third);
                operation2.setText("");
                break;
            case HUMIDITY:
                function2.setText(R.string.text_humidity);
                operation2.setText(GlobalVariable.glLinkageSimpleInfo.getLinkageTriggerInfo().getTriggerCommandInfo2()
                        .getTriggerValue() + "%");
                break;
            case TEMPERATURE:
                function2.setText(R.string.text_temperature);
                operation2.setText(GlobalVariable.glLinkageSimpleInfo.getLinkageTriggerInfo().getTriggerCommandInfo2()
                        .getTriggerValue() + "\u00b0C");
                break;

            // Trigger types not listed above also request the security device list, whose reply
            // can fill the second row.
            default:
                GlobalVariable.mSecurityHandle.glSecurityDevListGet(GlobalVariable.mLinkSceneData.mDeviceId);
                break;
        }
        // A second condition with device id 0 counts as absent unless its type is humidity or
        // temperature. The row then shows text_none and the compare badge loses its background,
        // overriding whatever the switch above set.
        GlLinkageTriggerType TriggerType2 = GlobalVariable.glLinkageSimpleInfo.getLinkageTriggerInfo().getTriggerType2();
        if (GlobalVariable.glLinkageSimpleInfo.getLinkageTriggerInfo().getTriggerCommandInfo2().getDevId() == 0&&(TriggerType2!=GlLinkageTriggerType.HUMIDITY&&TriggerType2!=GlLinkageTriggerType.TEMPERATURE) ) {
            function2.setText(R.string.text_none);
            operation2.setText("");
            compare2.setText("");
            compare2.setBackgroundDrawable(null);
        }

        // Times are minutes from midnight, split into hours (/60) and minutes (%60) and each
        // padded to two digits: 545 becomes "09:05" and 1230 becomes "20:30". actionDelay holds
        // the end time and actionDelay1 the start time.
        int actionDelay = GlobalVariable.glLinkageSimpleInfo.getLinkageTriggerInfo().getTimeEnd();
        int actionDelay1 = GlobalVariable.glLinkageSimpleInfo.getLinkageTriggerInfo().getTimeStart();
        // 结束时间，格式 HH:mm
        String timein, timeOut;
        if (actionDelay / 60 < 10) {

            if (actionDelay % 60 < 10) {
                timein = 0 + "" + actionDelay / 60 + ":" + 0 + "" + actionDelay % 60;
            } else {
                timein = 0 + "" + actionDelay / 60 + ":" + actionDelay % 60;
            }

        } else {
            if (actionDelay % 60 < 10) {
                timein = actionDelay / 60 + ":" + 0 + "" + actionDelay % 60;
            } else {
                timein = actionDelay / 60 + ":" + actionDelay % 60;
            }
        }
        // 开始时间，格式 HH:mm
        if (actionDelay1 / 60 < 10) {

            if (actionDelay1 % 60 < 10) {
                timeOut = 0 + "" + actionDelay1 / 60 + ":" + 0 + "" + actionDelay1 % 60;
            } else {
                timeOut = 0 + "" + actionDelay1 / 60 + ":" + actionDelay1 % 60;
            }

        } else {
            if (actionDelay1 % 60 < 10) {
                timeOut = actionDelay1 / 60 + ":" + 0 + "" + actionDelay1 % 60;
            } else {
                timeOut = actionDelay1 / 60 + ":" + actionDelay1 % 60;
            }
        }
        // timeOut was built from getTimeStart() and timein from getTimeEnd(), which is why they go
        // to startTime and endTime in this order.
        startTime.setText(timeOut);
        endTime.setText(timein);

        // Bits 0 to 6 select weekStr[0] to weekStr[6], each followed by a space: week 0x05 yields
        // weekStr[0] + " " + weekStr[2] + " ". Bit 7 is never tested.
        week = GlobalVariable.glLinkageSimpleInfo.getLinkageTriggerInfo().getWeek();
        weekBuffer = new StringBuffer();
        if ((week & (1 << 0)) == (1 << 0)) {
            weekBuffer.append(weekStr[0] + " ");
        }
        if ((week & (1 << 1)) == (1 << 1)) {
            weekBuffer.append(weekStr[1] + " ");
        }
        if ((week & (1 << 2)) == (1 << 2)) {
            weekBuffer.append(weekStr[2] + " ");
        }
        if ((week & (1 << 3)) == (1 << 3)) {
            weekBuffer.append(weekStr[3] + " ");
        }
        if ((week & (1 << 4)) == (1 << 4)) {
            weekBuffer.append(weekStr[4] + " ");
        }
        if ((week & (1 << 5)) == (1 << 5)) {
            weekBuffer.append(weekStr[5] + " ");
        }
        if ((week & (1 << 6)) == (1 << 6)) {
            weekBuffer.append(weekStr[6] + " ");
        }
        weekTV.setText(weekBuffer);
        // Two cases replace the built list: no bits set shows text_once, and all seven day bits
        // (0x7f) show text_all_week.
        if (week == 0)
            weekTV.setText(R.string.text_once);
        if (week == 0x7f)
            weekTV.setText(R.string.text_all_week);
    }

    /**
     * Fills the second condition for an FB1 switch or IO module whose slave id equals trigger 2's
     * device id. With a null or empty list, or no match, the not-found fallback set before the
     * call remains.
     */
    private void setfb1condition(String s) {
        if (fb1Devs != null && fb1Devs.size() > 0) {
            for (GlSlaveFb1Des fb1 : fb1Devs) {
                if (fb1.mSlaveCommand.mSlaveId == GlobalVariable.glLinkageSimpleInfo.getLinkageTriggerInfo()
                        .getTriggerCommandInfo2()
                        .getDevId()) {
                    function2.setText(s + "(" + fb1.getSlaveCommand().getSlaveName() + ")");
                    int value = GlobalVariable.glLinkageSimpleInfo.getLinkageTriggerInfo().getTriggerCommandInfo2()
                            .getTriggerValue();
                    // Bits 5 to 7 form a key number that is added to 64 to print as a letter: 0x21
                    // gives (0x20 >> 5) + 64 = 65, 'A', and 0x41 gives 'B'. Bit 4 is shifted out,
                    // and a value with none of bits 5 to 7 set gives '@'.
                    char keyA = (char) (((value & 0xf0) >> 5) + 64);
                    int switchAction = GlobalVariable.glLinkageSimpleInfo.getLinkageTriggerInfo()
                            .getTriggerCommandInfo2().getTriggerValue() & 0xf;
                    // A low nibble of 1 means ON and any other low nibble OFF, so 0x21 shows
                    // "(A)ON" and 0x20 shows "(A)OFF".
                    String onOff = (switchAction == 1) ? "ON" : "OFF";
                    operation2.setText("(" + keyA + ")" + onOff);
                }
            }
        }
    }

    /**
     * Assigned only in onCreate's main branch; its only job is rerunning initView on message 1.
     */
    @SuppressLint("HandlerLeak")
    Handler handler;

    /**
     * One ack object serves toggle, delete and rename, so the Delete and Change flags decide what
     * an OK means. The list replies complete labels that initView could not fill from local data.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("GL_NORMAL_ACTION_START") || action.equals("GL_NORMAL_ACTION_CHANGE")
                    || action.equals("GL_NORMAL_ACTION_DELETE")) {
                // Both ERR branches show the same failure toast; only the Delete flag is reset, so
                // a later ack is not read as a delete.
                switch (GlobalVariable.mMacroCallBack.glLinkageActAckInfo.getAckState()) {
                    case ERR:
                        if (Delete) {
                            Delete = false;
                            Toast.makeText(LinkScnenItemAty.this, R.string.text_send_data_fail, Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            Toast.makeText(LinkScnenItemAty.this, R.string.text_send_data_fail, Toast.LENGTH_SHORT)
                                    .show();
                        }
                        break;
                    // OK with Delete requests a fresh list and closes the screen, and OK with
                    // Change applies the edited name. Otherwise the requested state is saved and
                    // inverted for the next tap. The branch then falls through to default, which
                    // only breaks.
                    case OK:
                        if (Delete) {
                            Delete = false;
                            Toast.makeText(LinkScnenItemAty.this, R.string.text_delete_scene_success, Toast.LENGTH_SHORT)
                                    .show();
                            GlobalVariable.mMacroHandle.macroGetLinkageList(GlobalVariable.mSceneHost.getDevId());
                            finish();
                        } else if (Change) {
                            GlobalVariable.glLinkageSimpleInfo.mLinkageName = customBuilder.getEditString();
                            topbar.setTitleText(GlobalVariable.glLinkageSimpleInfo.mLinkageName);
                            Change = false;
                        } else if (!Delete && !Change) {


                            // The stored on/off changes only here, after the host confirms, so an
                            // ERR ack leaves both the stored value and the button as they were.
                            GlobalVariable.glLinkageSimpleInfo.mLinkageOnOff = state;
                            if (state == ON) {
                                Toast.makeText(LinkScnenItemAty.this, R.string.text_scene_isopen_success,
                                        Toast.LENGTH_SHORT)
                                        .show();
                                state = OFF;
                                onOFFBtn.setBackgroundResource(R.drawable.scene_button_on);
                                onOffRl.setBackgroundResource(R.drawable.scene_backgr_on);
                            } else {
                                Toast.makeText(LinkScnenItemAty.this, R.string.text_scene_isclose_success,
                                        Toast.LENGTH_SHORT)
                                        .show();
                                state = ON;
                                onOffRl.setBackgroundResource(R.drawable.scene_backgr_off);
                                onOFFBtn.setBackgroundResource(R.drawable.scene_button_off);

                            }
                        }
                    default:
                        break;
                }
            } // 获取三方信号
            // Sets trigger 1's label from the matching third-party device's type and name. Every
            // listed type except OTHERS appends text_when_click, and RESERVE uses the OTHERS
            // label; unmatched ids and unlisted types leave the text as is.
            if (action.equals("onSecurityGetThirdDevListResponse")) {

                // 判断指令是否为触发条件1，如是则更新
                for (int i = 0; i < GlobalVariable.mSecurityData.m3thPartyDevInfoList.size(); i++) {
                    if (GlobalVariable.glLinkageSimpleInfo.getLinkageTriggerInfo()
                            .getTriggerCommandInfo1()
                            .getDevId() == GlobalVariable.mSecurityData.m3thPartyDevInfoList.get(i)
                                    .getThirdDevId()) {

                        switch (GlobalVariable.mSecurityData.m3thPartyDevInfoList.get(i).getThirdDevType()) {
                            case RESERVE:
                                function.setText(getResources().getString(R.string.text_SECURITY_THIRD_DEV_TYPE_OTHERS)
                                        + "(" + GlobalVariable.mSecurityData.m3thPartyDevInfoList.get(i)
                                                .getThirdDevName()
                                        + ")" + getResources().getString(R.string.text_when_click));
                                break;
                            case SECURITY_THIRD_DEV_TYPE_DOOR:
                                function.setText(getResources().getString(R.string.text_SECURITY_THIRD_DEV_TYPE_DOOR)
                                        + "(" + GlobalVariable.mSecurityData.m3thPartyDevInfoList.get(i)
                                                .getThirdDevName()
                                        + ")" + getResources().getString(R.string.text_when_click));
                                break;
                            case SECURITY_THIRD_DEV_TYPE_GAS:
                                function.setText(getResources().getString(R.string.text_SECURITY_THIRD_DEV_TYPE_GAS)
                                        + "(" + GlobalVariable.mSecurityData.m3thPartyDevInfoList.get(i)
                                                .getThirdDevName()
                                        + ")" + getResources().getString(R.string.text_when_click));
                                break;
                            case SECURITY_THIRD_DEV_TYPE_OTHERS:
                                function.setText(getResources().getString(R.string.text_SECURITY_THIRD_DEV_TYPE_OTHERS)
                                        + "(" + GlobalVariable.mSecurityData.m3thPartyDevInfoList.get(i)
                                                .getThirdDevName()
                                        + ")");
                                break;
                            case SECURITY_THIRD_DEV_TYPE_PIR:
                                function.setText(getResources().getString(R.string.text_SECURITY_THIRD_DEV_TYPE_PIR)
                                        + "(" + GlobalVariable.mSecurityData.m3thPartyDevInfoList.get(i)
                                                .getThirdDevName()
                                        + ")" + getResources().getString(R.string.text_when_click));
                                break;
                            case SECURITY_THIRD_DEV_TYPE_SHAKE:
                                function.setText(getResources().getString(R.string.text_SECURITY_THIRD_DEV_TYPE_SHAKE)
                                        + "(" + GlobalVariable.mSecurityData.m3thPartyDevInfoList.get(i)
                                                .getThirdDevName()
                                        + ")" + getResources().getString(R.string.text_when_click));
                                break;
                            case SECURITY_THIRD_DEV_TYPE_SMOKE:
                                function.setText(getResources().getString(R.string.text_SECURITY_THIRD_DEV_TYPE_SMOKE)
                                        + "(" + GlobalVariable.mSecurityData.m3thPartyDevInfoList.get(i)
                                                .getThirdDevName()
                                        + ")" + getResources().getString(R.string.text_when_click));
                                break;
                            case SECURITY_THIRD_DEV_TYPE_URGENCY:
                                function.setText(getResources().getString(R.string.text_SECURITY_THIRD_DEV_TYPE_URGENCY)
                                        + "(" + GlobalVariable.mSecurityData.m3thPartyDevInfoList.get(i)
                                                .getThirdDevName()
                                        + ")" + getResources().getString(R.string.text_when_click));
                                break;

                        }

                    }

                }
            }

            // Each GL security device is checked against both triggers independently, so one
            // device can label both rows. Door sensors map value 0x01 to open and anything else to
            // close; IR sensors map 0x01 to people and anything else to no people.
            if (action.equals("onSecurityGetGlDevListResponse")) {
                for (int i = 0; i < GlobalVariable.mSecurityData.mGLPartyDevInfoList.size(); i++) {
                    if (GlobalVariable.glLinkageSimpleInfo.getLinkageTriggerInfo()
                            .getTriggerCommandInfo1()
                            .getDevId() == GlobalVariable.mSecurityData.mGLPartyDevInfoList.get(i)
                                    .getGlSecurityDevId()) {
                        switch (GlobalVariable.mSecurityData.mGLPartyDevInfoList.get(i).getGlDevType()) {
                            case DOOR_SENSOR:
                                function.setText(getResources().getString(R.string.text_when_door) + "(" +
                                        GlobalVariable.mSecurityData.mGLPartyDevInfoList.get(i).getGlSecurityDevName() +
                                        ")" + getResources().getString(R.string.text_check));
                                if (GlobalVariable.glLinkageSimpleInfo.getLinkageTriggerInfo().getTriggerCommandInfo1()
                                        .getTriggerValue() == 0x01) {
                                    operation.setText(R.string.text_open_click);
                                } else {
                                    operation.setText(R.string.text_close_click);
                                }
                                break;
                            case IR_SENSOR:
                                function.setText(getResources().getString(R.string.text_when_ir) + "(" +
                                        GlobalVariable.mSecurityData.mGLPartyDevInfoList.get(i).getGlSecurityDevName() +
                                        ")" + getResources().getString(R.string.text_check));
                                if (GlobalVariable.glLinkageSimpleInfo.getLinkageTriggerInfo().getTriggerCommandInfo1()
                                        .getTriggerValue() == 0x01) {
                                    operation.setText(R.string.text_people);
                                } else {
                                    operation.setText(R.string.text_no_people);
                                }
                                break;
                        }

                    }
                    if (GlobalVariable.glLinkageSimpleInfo.getLinkageTriggerInfo()
                            .getTriggerCommandInfo2()
                            .getDevId() == GlobalVariable.mSecurityData.mGLPartyDevInfoList.get(i)
                                    .getGlSecurityDevId()) {
                        switch (GlobalVariable.mSecurityData.mGLPartyDevInfoList.get(i).getGlDevType()) {
                            case DOOR_SENSOR:
                                function2.setText(getResources().getString(R.string.text_and_door) + "(" +
                                        GlobalVariable.mSecurityData.mGLPartyDevInfoList.get(i).getGlSecurityDevName() +
                                        ")" + getResources().getString(R.string.text_check));
                                if (GlobalVariable.glLinkageSimpleInfo.getLinkageTriggerInfo().getTriggerCommandInfo2()
                                        .getTriggerValue() == 0x01) {
                                    operation2.setText(R.string.text_open_click);
                                } else {
                                    operation2.setText(R.string.text_close_click);
                                }
                                break;
                            case IR_SENSOR:
                                function2.setText(getResources().getString(R.string.text_and_ir) + "(" +
                                        GlobalVariable.mSecurityData.mGLPartyDevInfoList.get(i).getGlSecurityDevName() +
                                        ")" + getResources().getString(R.string.text_check));
                                if (GlobalVariable.glLinkageSimpleInfo.getLinkageTriggerInfo().getTriggerCommandInfo2()
                                        .getTriggerValue() == 0x01) {
                                    operation2.setText(R.string.text_people);
                                } else {
                                    operation2.setText(R.string.text_no_people);
                                }
                                break;
                        }

                    }

                }
            }
            // Message 1 makes the handler call initView, which redraws the screen from the
            // refreshed linkage summary.
            if (action.equals("onMacroGetLinkageListResponse")) {
                handler.sendEmptyMessage(1);
            }
        }

    };

    /**
     * Confirming sets Delete, so the receiver reads the next OK ack as a deletion and closes this
     * screen; cancelling only dismisses the dialog.
     */
    private void showDeletaDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.warm_prompt)
                .setMessage(R.string.text_delete_scene)
                .setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flags are set before the request is sent, because the ack broadcast
                        // is read against them.
                        Delete = true;
                        Change = false;
                        GlobalVariable.mMacroHandle.macroLinkageDel(GlobalVariable.mSceneHost.getDevId(),
                                GlobalVariable.glLinkageSimpleInfo.getLinkageId());
                    }
                }).create().show();
    }

}
