/*
 * Shows and edits one scene linkage, the one held in GlobalVariable.glNewLinkageInfo, with two
 * swipeable pages, one for each trigger. onCreate registers a broadcast receiver and then calls
 * initView, which builds the pages and calls setBaseData. setBaseData fills in the header fields
 * and asks the host for the triggers. The receiver then matches each reply to this host and
 * linkage id, updates the pages and re-requests data after each change. Most state lives in
 * GlobalVariable statics that other screens also read and write, and the clicks here open those
 * screens with edit flags or send change and delete requests through macroNewLinkageSet.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;

import com.sylarex.mythinker.MD5Generator;
import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.custom.ViewCommonViewPager;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.data.LinkGLDevChoose;
import com.sylarex.thinkernewview.fragment.LinkSceneConditionAndActionDetailFrg;
import com.sylarex.thinkernewview.indicator.TangleViewPagerIndicator;
import com.gl.DevInfo;
import com.gl.GlDevType;
import com.gl.GlLinkageTriggerType;
import com.gl.GlNewLinkageInfo;
import com.gl.GlNewLinkageTriggerInfo;
import com.gl.GlNormalAction;
import com.gl.GlSlaveBaseDes;
import com.gl.GlSlaveType;
import com.gl.SecurityThirdDevInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Nearly every value shown comes from GlobalVariable statics rather than from intent extras, so
 * those statics must be filled before this screen starts. The checks at the top of onCreate guard
 * against that not being so.
 */
public class NewLinkScnenItemAty extends FragmentActivity implements View.OnClickListener {

    private ViewBar topbar;
    private Button onOFFBtn;
    /**
     * The on value written into state when the user switches a linkage on; off is written as a
     * literal 0.
     */
    private final int ON = 1;
    /**
     * Holds the last on/off value read in setBaseData or computed in onClick, and the rename
     * dialog sends it back unchanged.
     */
    private byte state;
    /**
     * Day labels from R.array.week, indexed by bit position in the week mask; setBaseData reloads
     * them on each call.
     */
    private String weekStr[];
    /**
     * Seven-bit day mask copied from the linkage; 0 and 127 are given whole-phrase labels in
     * setBaseData.
     */
    private byte week;
    /**
     * Set by setBaseData or setSlaveType from the trigger device type, sent as the conditionType
     * extra, and used in startEditActivity to pick the edit screen (2, 3 and 9 go to the door/IR
     * screen, other values to the panel screen).
     */
    private int sceneType;
    /**
     * Set to 1 or 4 only for the two macro-key slave types; otherwise it keeps its default of 0
     * and is still sent as the pannelRoad extra.
     */
    private int pannelRoad;
    private StringBuffer weekBuffer;
    private IntentFilter filter;
    private RelativeLayout baseConditon, triggerCondition, onOffRl;
    private CustomAlertDialog.Builder customBuilder, customBuilderCancel;
    private CustomAlertDialog dialogInput, dialogCancel;
    /**
     * Ids of the first and second entries in the trigger list, copied on each trigger reply.
     */
    private int triggerId1, triggerId2;
    private TextView actionType, actionDev, actionMessage, actiontime;
    /**
     * Makes the slave device lookup in the trigger reply run once per activity instance, even
     * though trigger replies arrive again after each edit.
     */
    private boolean isFirst = true;
    private TangleViewPagerIndicator indicator;
    private ViewCommonViewPager viewPager;
    private ArrayList<String> tabs = new ArrayList<String>();
    /**
     * Page i shows trigger id i + 1, so trigger 1 is page 0 and trigger 2 is page 1; the receiver
     * indexes this list with triggerId - 1.
     */
    private ArrayList<LinkSceneConditionAndActionDetailFrg> actionFrgs = new ArrayList<>();
    private FragmentPagerAdapter mAdapter;

    /**
     * Runs on the main thread for each action in the filter built in onCreate. Most branches first
     * check that the reply's sceneHostId and linkId match the open linkage, so replies meant for
     * other linkages are ignored.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals("onMacroNewLinkageTriggerGetResponse")) {
                Bundle bundle = intent.getExtras();
                // A trigger reply for another host or linkage falls through with no effect.
                if (bundle.getInt("sceneHostId") == GlobalVariable.mSceneHost.getDevId()
                        && bundle.getByte("linkId") == GlobalVariable.glNewLinkageInfo.getLinkageId()) {
                    if (GlobalVariable.mLinkSceneData.glNewLinkageTriggerList != null && GlobalVariable.mLinkSceneData.glNewLinkageTriggerList.size() > 0) {
                        // This assigns the same list object, not a copy, so both fields see the
                        // same entries.
                        GlobalVariable.mLinkSceneData.editglNewLinkageTriggerList = GlobalVariable.mLinkSceneData.glNewLinkageTriggerList;
                        triggerId1 = GlobalVariable.mLinkSceneData.glNewLinkageTriggerList.get(0).mTriggerId;
                        triggerId2 = GlobalVariable.mLinkSceneData.glNewLinkageTriggerList.get(1).mTriggerId;
                        // Only the first trigger reply resolves the slave device and calls
                        // setSlaveType. Later replies just refresh the pages.
                        if(isFirst) {
                            isFirst = false;
                            if (GlobalVariable.glNewLinkageInfo.mLinkageType == GlLinkageTriggerType.SLAVE) {
                                GlobalVariable.mLinkSceneData.linkGLDevChoose = new LinkGLDevChoose();
                                // Finds the trigger slave by comparing each slave id on the scene
                                // host with the linkage's device id; the first match wins.
                                List<GlSlaveBaseDes> slave = GlobalVariable.mSlaveHandle.thinkerGetAllSlaveList(GlobalVariable.mSceneHost.getDevId());
                                for (GlSlaveBaseDes item : slave) {
                                    if (item.getSlaveId() == GlobalVariable.glNewLinkageInfo.mLinkageDevId) {
                                        GlobalVariable.mLinkSceneData.linkGLDevChoose.glSlaveBasedev = item;
                                        break;
                                    }
                                }
                                // If no slave matched, linkGLDevChoose stays with a null
                                // glSlaveBasedev. startEditActivity turns that case into a prompt
                                // to delete the linkage.
                                if (GlobalVariable.mLinkSceneData.linkGLDevChoose.glSlaveBasedev != null) {
                                    setSlaveType(GlobalVariable.mLinkSceneData.linkGLDevChoose.glSlaveBasedev.getSlaveType());
                                } else {
                                    actionDev.setText(getResources().getString(R.string.text_action_device) + getResources().getString(R.string.text_unknow_slave));
                                }
                            }
                        }
                        // Each trigger is routed to its page. Its condition is set right away, and
                        // its actions are set now or fetched, depending on the main action type.
                        for (GlNewLinkageTriggerInfo triggerInfo : GlobalVariable.mLinkSceneData.glNewLinkageTriggerList) {
                            byte triggerId = triggerInfo.getTriggerId();
                            // An id of 0 is skipped. Any other id selects page id - 1, so only ids
                            // 1 and 2 fit the two pages.
                            if (triggerId == 0) {
                                continue;
                            }
                            actionFrgs.get(triggerId - 1).setConditionData(triggerInfo);
                            // For NORMAL_ACT the action list is requested from the host, and the
                            // onMacroNewLinkageActionGetResponse branch fills it in later. Both
                            // macro-call types instead hand the page the macro id directly.
                            switch (triggerInfo.getTriggerActionMainType()) {
                                case NORMAL_ACT:
                                    GlobalVariable.mMacroHandle.macroNewLinkageActionGet(GlobalVariable.mSceneHost.getDevId(),
                                            GlobalVariable.glNewLinkageInfo.getLinkageId(), triggerId);
                                    break;
                                case CALL_GLOBAL_MACRO:
                                    actionFrgs.get(triggerId - 1).setActionScene(triggerInfo.mTriggerActionMacroId, 1);
                                    break;
                                case CALL_MACRO:
                                    actionFrgs.get(triggerId - 1).setActionScene(triggerInfo.mTriggerActionMacroId, 1);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            } else if (action.equals("onMacroNewLinkageActionGetResponse")) {
                Bundle bundle = intent.getExtras();
                if (bundle.getInt("sceneHostId") == GlobalVariable.mSceneHost.getDevId()
                        && bundle.getByte("linkId") == GlobalVariable.glNewLinkageInfo.getLinkageId()) {
                    // The trigger id in the reply picks both the page and the entry in
                    // newLinkActionInfos, using the same id - 1 index; for example, triggerId 2
                    // reads entry 1 into page 1.
                    int index = bundle.getByte("triggerId") - 1;
                    actionFrgs.get(index).setActions(GlobalVariable.mMacroCallBack.newLinkActionInfos.get(index));
                }
            } else if (action.equals("onMacroNewLinkageChangeSetResponse")) {//修改
                Bundle bundle = intent.getExtras();
                if (bundle.getInt("sceneHostId") == GlobalVariable.mSceneHost.getDevId()
                        && bundle.getByte("linkId") == GlobalVariable.glNewLinkageInfo.getLinkageId()) {
                    // After a change is confirmed, the whole linkage list is fetched again. Its
                    // reply reaches the onMacroNewLinkageGetResponse branch, which re-renders the
                    // screen.
                    GlobalVariable.mMacroHandle.macroNewLinkageGet(GlobalVariable.mSceneHost.getDevId());
                }
            } else if (action.equals("onMacroNewLinkageDelSetResponse")) {// 删除
                // Unlike the other replies, a delete reply closes the screen without checking host
                // or linkage id.
                finish();
            } else if (action.equals("onMacroNewLinkageGetResponse")) {//新场景改变
                if (GlobalVariable.mMacroCallBack.newlinageList == null) {
                    return;
                }
                // The fresh copy with the same linkage id replaces the global one, and setBaseData
                // then redraws the header and requests the triggers again.
                for (GlNewLinkageInfo glNewLinkageInfo : GlobalVariable.mMacroCallBack.newlinageList) {
                    if (glNewLinkageInfo.getLinkageId() == GlobalVariable.glNewLinkageInfo.mLinkageId) {
                        GlobalVariable.glNewLinkageInfo = glNewLinkageInfo;
                        setBaseData();
                    }
                }
            } else if (action.equals("onMacroNewLinkageTriggerSetResponse")) {
                // Setting a trigger, deleting an action and adding an action each end the same
                // way, by re-fetching this linkage's triggers so both pages refresh.
                GlobalVariable.mMacroHandle.macroNewLinkageTriggerGet(GlobalVariable.mSceneHost.getDevId(), GlobalVariable.glNewLinkageInfo.getLinkageId());
            } else if (action.equals("onMacroNewLinkageActionDelResponse")) {//触发action删除
                GlobalVariable.mMacroHandle.macroNewLinkageTriggerGet(GlobalVariable.mSceneHost.getDevId(), GlobalVariable.glNewLinkageInfo.getLinkageId());
            } else if (action.equals("addActionIdOk")) {
                GlobalVariable.mMacroHandle.macroNewLinkageTriggerGet(GlobalVariable.mSceneHost.getDevId(), GlobalVariable.glNewLinkageInfo.getLinkageId());
            } else if (action.equals("onSecurityGetThirdDevListResponse")) {
                // A new choice is built each time, and the third-party device is matched on
                // linkage device id. If none matches, securityThirdDevInfo stays null and the
                // THIRD_SIGNAL clicks in onClick return early.
                GlobalVariable.mLinkSceneData.linkGLDevChoose = new LinkGLDevChoose();
                for (SecurityThirdDevInfo securityThirdDevInfo : GlobalVariable.mSecurityData.m3thPartyDevInfoList) {
                    if (securityThirdDevInfo.getThirdDevId() == GlobalVariable.glNewLinkageInfo.mLinkageDevId) {
                        GlobalVariable.mLinkSceneData.linkGLDevChoose.securityThirdDevInfo = securityThirdDevInfo;
                        break;
                    }
                }
            }
        }
    };

    /**
     * Builds the device label as the action-device prefix, the type name, "_" and the linkage
     * device id, and sets sceneType for the edit screens; for example, a DOOR_SENSOR with device
     * id 5 gives the prefix plus the door label plus "_5", sceneType 2 and open/close tabs.
     */
    private void setSlaveType(GlSlaveType type) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getResources().getString(R.string.text_action_device));
        Log.e("NewLinkScnenItemAty", " type:" + type);
        // SECURITY_RC and the two macro-key types don't call setIndicatorVisible, so the pager
        // keeps the swiping that initView turned off.
        switch (type) {
            case DOOR_SENSOR:
                buffer.append(getResources().getString(R.string.text_slave_dev_door_sensor)).append("_").append(GlobalVariable.glNewLinkageInfo.getLinkageDevId());
                actionDev.setText(buffer.toString());
                sceneType = 2;
                setIndicatorVisible(R.string.text_door_open, R.string.text_door_close);
                break;
            case IR_SENSOR:
                buffer.append(getResources().getString(R.string.text_slave_dev_ir_sensor)).append("_").append(GlobalVariable.glNewLinkageInfo.getLinkageDevId());
                actionDev.setText(buffer.toString());
                sceneType = 3;
                setIndicatorVisible(R.string.text_people, R.string.text_no_people);
                break;
            case FB1_NEUTRAL_1:
            case FB1_NEUTRAL_2:
            case FB1_NEUTRAL_3:
            // IO_MODULA and the three FB1 neutral types share one label, sceneType 9 and the
            // open/close tabs; for these, startEditActivity reads a part value from the trigger
            // data.
            case IO_MODULA:
                buffer.append(getResources().getString(R.string.room_device_choose_fb1)).append("_").append(GlobalVariable.glNewLinkageInfo.getLinkageDevId());
                actionDev.setText(buffer.toString());
                sceneType = 9;
                setIndicatorVisible(R.string.text_door_open, R.string.text_door_close);
                break;
            case SECURITY_RC:
                sceneType = 20;
                buffer.append(getResources().getString(R.string.text_scene_security_rc)).append("_").append(GlobalVariable.glNewLinkageInfo.getLinkageDevId());
                actionDev.setText(buffer.toString());
                break;
            case MACRO_KEY_1:
                pannelRoad = 1;
                buffer.append(getResources().getString(R.string.text_scene_borad)).append("_").append(GlobalVariable.glNewLinkageInfo.getLinkageDevId());
                actionDev.setText(buffer.toString());
                break;
            case MACRO_KEY_4:
                pannelRoad = 4;
                buffer.append(getResources().getString(R.string.text_scene_borad)).append("_").append(GlobalVariable.glNewLinkageInfo.getLinkageDevId());
                actionDev.setText(buffer.toString());
                break;
            // Any other slave type leaves sceneType as it was, so startEditActivity sends it to
            // the panel screen.
            default:
                buffer.append(getResources().getString(R.string.text_unknow_slave));
                actionDev.setText(buffer.toString());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is added, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_link_scene_item_aty);
        // If the main screen isn't open or the service is gone, the globals this screen reads
        // can't be relied on. The app is relaunched from its launcher intent and this process
        // ends, and the return keeps the setup below from running.
        if (!MainActivity.mainIsOpen || GlobalVariable.mSmartService == null) {
            Intent mStartActivity = getPackageManager().getLaunchIntentForPackage(getPackageName());
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mStartActivity);
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
            return;
        }
        // Holds every reply action the receiver above can react to; registering with
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from within the app.
        filter = new IntentFilter();
        filter.addAction("addActionIdOk");
        filter.addAction("onMacroNewLinkageActionGetResponse");
        filter.addAction("onMacroNewLinkageSetResponse");
        filter.addAction("onMacroNewLinkageChangeSetResponse");
        filter.addAction("onMacroNewLinkageDelSetResponse");
        filter.addAction("onMacroNewLinkageGetResponse");
        filter.addAction("onMacroNewLinkageTriggerGetResponse");
        filter.addAction("onMacroNewLinkageTriggerSetResponse");
        filter.addAction("onMacroNewLinkageActionDelResponse");
        filter.addAction("onSecurityGetThirdDevListResponse");
        ContextCompat.registerReceiver(this, mBroadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        // Drops any device choice left by an earlier screen, so edit clicks wait for this
        // linkage's own trigger or third-device reply to fill it.
        GlobalVariable.mLinkSceneData.linkGLDevChoose = null;
        // initView ends by calling setBaseData, which sends the first trigger request; the
        // receiver is already registered by then, ready for the reply.
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 72 from a child screen is passed up unchanged and also closes this screen.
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

    @Override
    public void onClick(View v) {
        Intent intent;
        int id = v.getId();
        if (id == R.id.on_off) {//开启 关闭场景联动
            // Any non-zero state becomes 0, and 0 becomes ON. The button isn't redrawn here; the
            // display follows only when the change reply triggers a re-fetch and setBaseData runs.
            state = GlobalVariable.glNewLinkageInfo.getLinkageOnOff();
            if (state == 0) {
                state = ON;
            } else {
                state = 0;
            }
            // Rebuilds the linkage with every field copied except the on/off value, so the CHANGE
            // request alters only that field.
            GlNewLinkageInfo glNewLinkageInfo = new GlNewLinkageInfo(
                    GlobalVariable.glNewLinkageInfo.getLinkageId(),
                    GlobalVariable.glNewLinkageInfo.getLinkageOrder(),
                    GlobalVariable.glNewLinkageInfo.getLinkageDevId(),
                    GlobalVariable.glNewLinkageInfo.getLinkageType(),
                    GlobalVariable.glNewLinkageInfo.getLinkagePush(),
                    GlobalVariable.glNewLinkageInfo.getLinkageName(),
                    GlobalVariable.glNewLinkageInfo.getLinkageTimeStart(),
                    GlobalVariable.glNewLinkageInfo.getLinkageTimeEnd(),
                    GlobalVariable.glNewLinkageInfo.getLinkageWeek(),
                    state,
                    GlobalVariable.glNewLinkageInfo.getLinkageMD5(),
                    GlobalVariable.glNewLinkageInfo.getLinkageDevType()
            );

            GlobalVariable.mMacroHandle.macroNewLinkageSet(GlobalVariable.mSceneHost.getDevId(),
                    GlNormalAction.CHANGE, glNewLinkageInfo);
        } else if (id == R.id.rl_base_condition) {//基础设置
            // The linkage type decides which edit screen opens; BaseEdit marks that the basic
            // settings are being edited.
            switch (GlobalVariable.glNewLinkageInfo.mLinkageType) {
                case THIRD_SIGNAL:
                    // A third-signal linkage can't be edited until the third-device list reply has
                    // found its device.
                    if (GlobalVariable.mLinkSceneData.linkGLDevChoose == null || GlobalVariable.mLinkSceneData.linkGLDevChoose.securityThirdDevInfo == null) {
                        return;
                    }
                    intent = new Intent(NewLinkScnenItemAty.this, LinkThirtSecuritySceneAty.class);
                    intent.putExtra("BaseEdit", true);
                    startActivity(intent);
                    break;
                case TEMPERATURE:
                case HUMIDITY:
                    intent = new Intent(NewLinkScnenItemAty.this, LinkTemAndTumSceneAty.class);
                    intent.putExtra("BaseEdit", true);
                    intent.putExtra("conditionType", sceneType);
                    startActivity(intent);
                    break;
                case SLAVE:
                    startEditActivity(true, false, false);
                    break;
                case GL_DEVICE:
                    // Location-part devices are picked by comparing the stored device type number
                    // with the enum's ordinal.
                    if (GlobalVariable.glNewLinkageInfo.getLinkageDevType() == GlDevType.GL_DEV_LOCATION_PARTS.ordinal()) {
                        startEditActivity(true, false, true);
                    } else {
                        // pm25AndAGSDev is found by MD5 in setBaseData. If no bound device
                        // matched, the click does nothing.
                        if (GlobalVariable.mLinkSceneData.pm25AndAGSDev != null) {
                            intent = new Intent(NewLinkScnenItemAty.this, LinkPannelSceneAty.class);
                            intent.putExtra("BaseEdit", true);
                            intent.putExtra("conditionType", sceneType);
                            startActivity(intent);
                        }
                    }
                    break;
                default:
                    break;
            }
        } else if (id == R.id.rl_trigger_condition) {//触发设置
            // Same routing as the base-condition click, but with the triggerEdit flag set instead.
            switch (GlobalVariable.glNewLinkageInfo.mLinkageType) {
                case THIRD_SIGNAL:
                    if (GlobalVariable.mLinkSceneData.linkGLDevChoose == null || GlobalVariable.mLinkSceneData.linkGLDevChoose.securityThirdDevInfo == null) {
                        return;
                    }
                    intent = new Intent(NewLinkScnenItemAty.this, LinkThirtSecuritySceneAty.class);
                    intent.putExtra("triggerEdit", true);
                    startActivity(intent);
                    break;
                case TEMPERATURE:
                case HUMIDITY:
                    intent = new Intent(NewLinkScnenItemAty.this, LinkTemAndTumSceneAty.class);
                    intent.putExtra("triggerEdit", true);
                    intent.putExtra("conditionType", sceneType);
                    startActivity(intent);
                    break;
                case SLAVE:
                    startEditActivity(false, true, false);
                    break;
                case GL_DEVICE:
                    if (GlobalVariable.glNewLinkageInfo.getLinkageDevType() == GlDevType.GL_DEV_LOCATION_PARTS.ordinal()) {
                        startEditActivity(false, true, true);
                    } else {
                        if (GlobalVariable.mLinkSceneData.pm25AndAGSDev != null) {
                            intent = new Intent(NewLinkScnenItemAty.this, LinkPannelSceneAty.class);
                            intent.putExtra("triggerEdit", true);
                            intent.putExtra("conditionType", sceneType);
                            startActivity(intent);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Labels the trigger device for temperature and humidity linkages. Device id 0 shows the scene
     * host's name and any other id shows the slave label and id; for example, id 3 gives the
     * prefix plus the slave label plus "_3".
     */
    private void setSceneDev() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getResources().getString(R.string.text_action_device));
        if (GlobalVariable.glNewLinkageInfo.mLinkageDevId == 0) {
            buffer.append(getResources().getString(R.string.text_scene_host));
            buffer.append("_");
            buffer.append(GlobalVariable.mSceneHost.mDevName);
        } else {
            buffer.append(getResources().getString(R.string.text_slave));
            buffer.append("_");
            buffer.append(GlobalVariable.glNewLinkageInfo.getLinkageDevId());
        }
        actionDev.setText(buffer.toString());
    }

    /**
     * Re-renders the header from GlobalVariable.glNewLinkageInfo. It runs from initView and again
     * after each linkage-list refresh.
     */
    private void setBaseData() {
        // Requests the triggers first; the pages fill in later when the trigger reply arrives.
        GlobalVariable.mMacroHandle.macroNewLinkageTriggerGet(GlobalVariable.mSceneHost.getDevId(), GlobalVariable.glNewLinkageInfo.getLinkageId());
        state = GlobalVariable.glNewLinkageInfo.getLinkageOnOff();
        // Only 1 counts as on; every other value gets the off button and background.
        if (state == 1) {
            onOFFBtn.setBackgroundResource(R.drawable.scene_button_on);
            onOffRl.setBackgroundResource(R.drawable.scene_backgr_on);
        } else {
            onOFFBtn.setBackgroundResource(R.drawable.scene_button_off);
            onOffRl.setBackgroundResource(R.drawable.scene_backgr_off);
        }
        // A push value of 1 picks text_NO for the message line and any other value picks text_OFF.
        if (GlobalVariable.glNewLinkageInfo.getLinkagePush() == 1) {
            actionMessage.setText(getResources().getString(R.string.text_message_to_me) + getResources().getString(R.string.text_NO));
        } else {
            actionMessage.setText(getResources().getString(R.string.text_message_to_me) + getResources().getString(R.string.text_OFF));
        }
        switch (GlobalVariable.glNewLinkageInfo.mLinkageType) {
            case TEMPERATURE:
                sceneType = 1;
                actionType.setText(R.string.text_main_trigger_tem);
                setIndicatorVisible(R.string.text_big, R.string.text_small);
                setSceneDev();
                break;
            case HUMIDITY:
                sceneType = 0;
                actionType.setText(R.string.text_main_trigger_hum);
                setIndicatorVisible(R.string.text_big, R.string.text_small);
                setSceneDev();
                break;
            // For SLAVE only the type text is set here; the device label, sceneType and tabs come
            // from setSlaveType once the first trigger reply arrives.
            case SLAVE:
                actionType.setText(R.string.text_main_trigger_geeklingdev);
                break;
            case GL_DEVICE:
                actionType.setText(R.string.text_main_trigger_geeklingdev);
                if (GlobalVariable.glNewLinkageInfo.getLinkageDevType() == GlDevType.GL_DEV_LOCATION_PARTS.ordinal()) {
                    sceneType = 8;
                    setIndicatorVisible(R.string.text_at_home, R.string.text_leave_home);
                    actionDev.setText(getResources().getString(R.string.text_main_trigger_part));
                } else {
                    // Finds the trigger device by comparing its MD5 string with each bound and
                    // temporary device; the field is cleared first so a device from an earlier
                    // pass doesn't linger.
                    String md5Str = MD5Generator.bytes2String(GlobalVariable.glNewLinkageInfo.getLinkageMD5());
                    GlobalVariable.mLinkSceneData.pm25AndAGSDev = null;
                    for (DevInfo devInfo : GlobalVariable.mDeviceHandle.getBindAndTempDevList()) {
                        if (md5Str.equals(MD5Generator.bytes2String(devInfo.getDevMd5()))) {
                            GlobalVariable.mLinkSceneData.pm25AndAGSDev = devInfo;
                            break;
                        }
                    }
                    if (GlobalVariable.mLinkSceneData.pm25AndAGSDev != null) {
                        StringBuffer buffer = new StringBuffer();
                        // Only GL_DEV_COGAS sets a label and sceneType 7. Any other type shows
                        // just "_" and the device id.
                        switch (GlobalVariable.mLinkSceneData.pm25AndAGSDev.getDevType()) {
                            case GL_DEV_COGAS:
                                sceneType = 7;
                                buffer.append(getResources().getString(R.string.text_scene_ags));
                                break;
                        }
                        buffer.append("_").append(GlobalVariable.mLinkSceneData.pm25AndAGSDev.mDevId);
                        actionDev.setText(buffer.toString());
                    }
                }
                break;
            case THIRD_SIGNAL:
                // The device itself is resolved by the onSecurityGetThirdDevListResponse branch of
                // the receiver.
                GlobalVariable.mSecurityHandle.securityGetThirdDevList(GlobalVariable.mSceneHost.getDevId());
                actionType.setText(R.string.text_main_trigger_third);
                actionDev.setText(getResources().getString(R.string.text_action_device)
                        + getResources().getString(R.string.text_third_security));
                break;
            default:
                actionDev.setText(getResources().getString(R.string.text_action_device)
                        + getResources().getString(R.string.text_unknow_slave));
                break;
        }
        topbar.setTitleText(GlobalVariable.glNewLinkageInfo.getLinkageName());
        weekStr = getResources().getStringArray(R.array.week);
        String endTime, startTime;
        // Both times are read as minutes of the day and shown as zero-padded HH:MM; for example,
        // 545 gives 9 and 5, shown as "09:05", and 1230 gives "20:30".
        short handle = GlobalVariable.glNewLinkageInfo.getLinkageTimeEnd();
        short startTimeShort = GlobalVariable.glNewLinkageInfo.getLinkageTimeStart();
        if (handle / 60 < 10) {
            if (handle % 60 < 10) {
                endTime = "0" + handle / 60 + ":" + "0" + handle % 60;
            } else {
                endTime = "0" + handle / 60 + ":" + handle % 60;
            }
        } else {
            if (handle % 60 < 10) {
                endTime = handle / 60 + ":" + "0" + handle % 60;
            } else {
                endTime = handle / 60 + ":" + handle % 60;
            }
        }
        if (startTimeShort / 60 < 10) {
            if (startTimeShort % 60 < 10) {
                startTime = "0" + startTimeShort / 60 + ":" + "0" + startTimeShort % 60;
            } else {
                startTime = "0" + startTimeShort / 60 + ":" + startTimeShort % 60;
            }
        } else {
            if (startTimeShort % 60 < 10) {
                startTime = startTimeShort / 60 + ":" + "0" + startTimeShort % 60;
            } else {
                startTime = startTimeShort / 60 + ":" + startTimeShort % 60;
            }
        }
        week = GlobalVariable.glNewLinkageInfo.getLinkageWeek();
        weekBuffer = new StringBuffer();
        // The line reads start-end, then " : ", then the days, for example "09:05-20:30 : "
        // followed by the day part.
        weekBuffer.append(startTime).append("-").append(endTime).append(" ").append(":").append(" ");
        // Bit n of the mask adds weekStr[n]. For example, 21 (0x15) has bits 0, 2 and 4 set and
        // lists weekStr[0], weekStr[2] and weekStr[4]. The values 0 and 127, all seven bits set,
        // get single labels instead.
        if (week == 0) {
            weekBuffer.append(getResources().getString(R.string.text_once));
        } else if (week == 127) {
            weekBuffer.append(getResources().getString(R.string.text_all_week));
        } else {
            if ((week & 0x01) == 1) {
                weekBuffer.append(weekStr[0] + " ");
            }
            if ((week & 0x02) == 2) {
                weekBuffer.append(weekStr[1] + " ");
            }
            if ((week & 0x04) == 4) {
                weekBuffer.append(weekStr[2] + " ");
            }
            if ((week & 0x08) == 8) {
                weekBuffer.append(weekStr[3] + " ");
            }
            if ((week & 0x10) == 16) {
                weekBuffer.append(weekStr[4] + " ");
            }
            if ((week & 0x20) == 32) {
                weekBuffer.append(weekStr[5] + " ");
            }
            if ((week & 0x40) == 64) {
                weekBuffer.append(weekStr[6] + " ");
            }
        }
        actiontime.setText(weekBuffer.toString());
    }

    /**
     * Shows the two tab titles for the trigger pages and turns on swiping between them; the titles
     * are given as resource ids.
     */
    private void setIndicatorVisible(int one, int two) {
        indicator.setVisibility(View.VISIBLE);
        // setBaseData runs again on every linkage refresh, so start from an empty tab list
        tabs.clear();
        tabs.add(getResources().getString(one));
        tabs.add(getResources().getString(two));
        indicator.setTabItemTitles(tabs);
        indicator.postInvalidate();
        // Undoes the scrolling lock that initView sets, so only types with tab titles can be
        // swiped.
        viewPager.setScanScroll(true);
    }

    /**
     * 界面初始化
     */
    private void initView() {
        // Creates the two pages and wires the clicks, then renders the data; setBaseData must come
        // last because it writes to the views found here.
        topbar = (ViewBar) findViewById(R.id.topbar);
        topbar.setRightImgIsVisible(true);
        indicator = (TangleViewPagerIndicator) findViewById(R.id.link_detail_indicator);
        viewPager = (ViewCommonViewPager) findViewById(R.id.link_detail_viewpager);
        indicator.setSaveEnabled(true);
        indicator.setViewPager(viewPager, 0);
        // The numbers passed match trigger ids 1 and 2, in the same order the receiver uses with
        // triggerId - 1.
        actionFrgs.add(new LinkSceneConditionAndActionDetailFrg(1));
        actionFrgs.add(new LinkSceneConditionAndActionDetailFrg(2));
        // The adapter returns the instances held in actionFrgs, so updates the receiver makes
        // through that list reach the pages being shown.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return actionFrgs.size();
            }

            @Override
            public Fragment getItem(int position) {
                return actionFrgs.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);
            }
        };
        viewPager.setAdapter(mAdapter);
        // A limit equal to the page count keeps both pages in place, so an update to the page not
        // in view still has a live fragment to go to.
        viewPager.setOffscreenPageLimit(actionFrgs.size());
        // Swiping starts off and is enabled only by setIndicatorVisible.
        viewPager.setScanScroll(false);
        onOFFBtn = (Button) findViewById(R.id.on_off);
        onOFFBtn.setOnClickListener(this);
        onOffRl = (RelativeLayout) findViewById(R.id.on_off_rl);
        topbar.setLeftClick(new ViewBar.LeftListener() {
            @Override
            public void leftClick() {
                NewLinkScnenItemAty.this.finish();
            }
        });

        topbar.setRightClick(new ViewBar.RightListener() {
            @Override
            public void rightClick() {
                showRightPopupMenu(topbar.getRightImg());
            }
        });
        baseConditon = (RelativeLayout) findViewById(R.id.rl_base_condition);
        triggerCondition = (RelativeLayout) findViewById(R.id.rl_trigger_condition);
        baseConditon.setOnClickListener(this);
        triggerCondition.setOnClickListener(this);
        actionDev = (TextView) findViewById(R.id.text_action_dev);
        actionType = (TextView) findViewById(R.id.text_action_type);
        actionMessage = (TextView) findViewById(R.id.text_action_message);
        actiontime = (TextView) findViewById(R.id.text_action_time);
        setBaseData();
    }

    /**
     * 输入弹窗
     */
    private void initDialog() {
        // Builds the rename dialog. The button labelled text_no closes the screen with result 100,
        // and the one labelled text_yes checks the name and sends it.
        customBuilder = new CustomAlertDialog.Builder(this);
        customBuilder.setTitle(R.string.text_please_input_scene_name);
        customBuilder.setPositiveButton(R.string.text_no, new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                setResult(100);
                NewLinkScnenItemAty.this.finish();
            }
        });
        customBuilder.setNegativeButton(R.string.text_yes, new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                customBuilderCancel = new CustomAlertDialog.Builder(NewLinkScnenItemAty.this);
                dialogInput.dismiss();
                // An empty or null name opens a warning whose button closes it and shows the input
                // dialog again.
                if (customBuilder.getEditString() == null || customBuilder.getEditString().equals("")) {
                    customBuilderCancel.setTitle(R.string.text_scene_no_empty);
                    customBuilderCancel.setPositiveButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialogCancel.dismiss();
                            dialogInput.show();
                        }
                    });
                    dialogCancel = customBuilderCancel.create(DialogType.Common);
                    dialogCancel.show();
                } else {
                    // Copies the current linkage with only the name replaced, taking the on/off
                    // value from the state field rather than from the global linkage.
                    GlNewLinkageInfo glNewLinkageInfo = new GlNewLinkageInfo(
                            GlobalVariable.glNewLinkageInfo.getLinkageId(),
                            GlobalVariable.glNewLinkageInfo.getLinkageOrder(),
                            GlobalVariable.glNewLinkageInfo.getLinkageDevId(),
                            GlobalVariable.glNewLinkageInfo.getLinkageType(),
                            GlobalVariable.glNewLinkageInfo.getLinkagePush(),
                            customBuilder.getEditString(),
                            GlobalVariable.glNewLinkageInfo.getLinkageTimeStart(),
                            GlobalVariable.glNewLinkageInfo.getLinkageTimeEnd(),
                            GlobalVariable.glNewLinkageInfo.getLinkageWeek(),
                            state,
                            GlobalVariable.glNewLinkageInfo.getLinkageMD5(),
                            GlobalVariable.glNewLinkageInfo.getLinkageDevType()
                    );

                    GlobalVariable.mMacroHandle.macroNewLinkageSet(GlobalVariable.mSceneHost.getDevId(),
                            GlNormalAction.CHANGE, glNewLinkageInfo);
                }

            }
        });
        dialogInput = customBuilder.create(DialogType.InputDialog);
        // The keyboard is requested in the show callback because the edit field needs to be on
        // screen first.
        dialogInput.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is asked for once the dialog is on screen.
                inputManager.showSoftInput(customBuilder.getEdit(), InputMethodManager.SHOW_IMPLICIT);
            }
        });
        // The field is filled with the current name before the dialog is shown.
        customBuilder.setEditString(GlobalVariable.glNewLinkageInfo.getLinkageName());
        dialogInput.show();
    }


    /**
     * Opens the door/IR or panel edit screen for slave and location-part linkages; the two
     * booleans become the BaseEdit and triggerEdit extras.
     */
    private void startEditActivity(boolean isbaseEdit, boolean isTrigerEdit, boolean isPart) {
        Intent intent;
        if (isPart) {
            intent = new Intent(NewLinkScnenItemAty.this, LinkDoorAndIRSceneAty.class);
            intent.putExtra("conditionType", sceneType);
            // Device ids 0 to 3 map to partTrigger 1, 4, 3 and 2; any other id sends no
            // partTrigger extra.
            switch (GlobalVariable.glNewLinkageInfo.mLinkageDevId) {
                case 0:
                    intent.putExtra("partTrigger", 1);
                    break;
                case 1:
                    intent.putExtra("partTrigger", 4);
                    break;
                case 2:
                    intent.putExtra("partTrigger", 3);
                    break;
                case 3:
                    intent.putExtra("partTrigger", 2);
                    break;
            }
        } else {
            // Until the first trigger reply has built the device choice, the click does nothing.
            if (GlobalVariable.mLinkSceneData.linkGLDevChoose == null) {
                return;
            }
            // A choice without a slave means the trigger slave wasn't found on the host. The user
            // is offered deletion of the whole linkage, and the delete reply then closes the
            // screen.
            if (GlobalVariable.mLinkSceneData.linkGLDevChoose.glSlaveBasedev == null) {
                customBuilder = new CustomAlertDialog.Builder(this);
                customBuilder.setTitle(R.string.warm_prompt).setMessage(R.string.text_trigger_slave_del);
                customBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        GlobalVariable.mMacroHandle.macroNewLinkageSet(GlobalVariable.mSceneHost.getDevId(),
                                GlNormalAction.DELETE, GlobalVariable.glNewLinkageInfo);
                        dialog.dismiss();
                    }
                });
                customBuilder.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                customBuilder.create(DialogType.Common).show();
                return;
            }
            if (sceneType == 2 || (sceneType == 3)) {
                intent = new Intent(NewLinkScnenItemAty.this, LinkDoorAndIRSceneAty.class);
            } else if (sceneType == 9) {
                intent = new Intent(NewLinkScnenItemAty.this, LinkDoorAndIRSceneAty.class);
                int partValue;
                for (GlNewLinkageTriggerInfo glNewLinkageTriggerInfo : GlobalVariable.mLinkSceneData.glNewLinkageTriggerList) {
                    // The part number is the high four bits of the first command value; for
                    // example, 0x35 gives 3. The first trigger with a non-zero value wins, and if
                    // none has one, no extra is added.
                    partValue = (glNewLinkageTriggerInfo.getTriggerCommandInfo1().getTriggerValue() & 0xf0) >> 4;
                    if (partValue != 0) {
                        intent.putExtra("partTrigger", partValue);
                        break;
                    }
                }
            } else {
                // Any other sceneType, including the macro-key slaves, goes to the panel screen
                // with the road count from setSlaveType.
                intent = new Intent(NewLinkScnenItemAty.this, LinkPannelSceneAty.class);
                intent.putExtra("pannelRoad", pannelRoad);
            }
        }
        // These extras go on every intent built above. conditionType is set again here, so it
        // overwrites the earlier entry with the same value.
        intent.putExtra("BaseEdit", isbaseEdit);
        intent.putExtra("triggerEdit", isTrigerEdit);
        intent.putExtra("conditionType", sceneType);
        startActivity(intent);
    }

    /**
     * Anchors the rename/delete menu to the top bar's right image. Rename opens the input dialog,
     * and delete sends a DELETE request whose reply closes this screen through the receiver.
     */
    private void showRightPopupMenu(View v) {
        PopupMenu menu = new PopupMenu(this, v);
        MenuInflater inflater = menu.getMenuInflater();
        inflater.inflate(R.menu.detail_link_scene, menu.getMenu());

        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == R.id.rename) {
                    initDialog();
                } else if (itemId == R.id.delete) {
                    GlobalVariable.mMacroHandle.macroNewLinkageSet(GlobalVariable.mSceneHost.getDevId(),
                            GlNormalAction.DELETE, GlobalVariable.glNewLinkageInfo);
                }
                return true;
            }
        });
        menu.show();
    }
}
