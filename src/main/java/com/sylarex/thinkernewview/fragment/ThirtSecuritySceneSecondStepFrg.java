/*
 * Second step of creating or editing a linkage whose first trigger is a third-party security
 * device. It shows that trigger, lets the user add an optional second condition, and collects what
 * the linkage runs: either a list of device actions or a single scene call. Picker activities
 * report back through onActivityResult, keyed on the result code, and fill or append ExecuteItem
 * entries in mExecuteItems, which LinkSceneActionAdapter displays. Saving sends the trigger to the
 * scene host; the broadcast receiver then uploads new actions one at a time, each only after the
 * host confirms the previous one, while a shared Handler posts a timeout message that the set and
 * delete responses cancel. Most state is exchanged with the picker activities through
 * GlobalVariable fields.
 */
package com.sylarex.thinkernewview.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sylarex.thinkernewview.Activity.CommonChooseSignalActionAty;
import com.sylarex.thinkernewview.Activity.LinkConditionChooseMore;
import com.sylarex.thinkernewview.Activity.NewLinkActionEditAty;
import com.sylarex.thinkernewview.Activity.SceneLinkAty;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.adapter.LinkSceneActionAdapter;
import com.sylarex.thinkernewview.camera.DialogItem;
import com.sylarex.thinkernewview.camera.Tools;
import com.sylarex.thinkernewview.custom.SimpleHUD;
import com.sylarex.thinkernewview.data.ExecuteItem;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.ByteUtil;
import com.sylarex.thinkernewview.util.GatherUtil;
import com.sylarex.thinkernewview.util.SceneUtils;
import com.sylarex.thinkernewview.view.MyListView;
import com.gl.AcPanelStateInfo;
import com.gl.DINENGMediaKey;
import com.gl.Fb1ControlInfo;
import com.gl.GlActionType;
import com.gl.GlCompareType;
import com.gl.GlDevType;
import com.gl.GlGlobalMacroInfo;
import com.gl.GlLinkageActionType;
import com.gl.GlLinkageTriggerCommandInfo;
import com.gl.GlLinkageTriggerType;
import com.gl.GlMacroActionInfo;
import com.gl.GlMacroActionRoomInfo;
import com.gl.GlMacroInfo;
import com.gl.GlNewLinkageTriggerInfo;
import com.gl.GlNormalAction;
import com.gl.GlSecurityDevInfo;
import com.gl.GlSlaveBaseDes;
import com.gl.GlSlaveFb1Des;
import com.gl.GlSlaveType;
import com.gl.KeyCtlType;
import com.gl.PlugCtrlState;
import com.gl.SecurityThirdDevInfo;

import java.util.ArrayList;

public class ThirtSecuritySceneSecondStepFrg extends Fragment implements View.OnClickListener {

    /**
     * Display names for global scenes, in the same order as
     * GlobalVariable.mMacroHandle.globalMacroListGet(), so an index found in that list selects the
     * matching name here.
     */
    private String[] globlaNames;

    private Button delCondition;

    private ImageView addCondition;

    /**
     * Set when the chosen scene action is a global scene. On save it selects CALL_GLOBAL_MACRO
     * instead of CALL_MACRO as the action type.
     */
    private boolean isGlobleScene;

    /**
     * Unit suffix appended after the compared value in the second-condition text. Because it is a
     * field, a condition type that does not assign it keeps the value from an earlier result.
     */
    private String unit;

    private int sceneId;

    private RelativeLayout add;

    private String conditionName2;

    private TextView thirdTirgger;

    /**
     * Set only when a slave second condition must be named from the security device list. It lets
     * the onSecurityGetGlDevListResponse broadcast update the text instead of being ignored.
     */
    private boolean isGetsecurityCondition;

    /**
     * Number of leading items in mExecuteItems that are already stored on the host, in edit mode.
     * Items below this index are deleted or edited on the host directly; items at or after it are
     * only local until they are uploaded.
     */
    private int oldDataSize = 0;

    /**
     * Saved actions loaded from the host in edit mode. Its first oldDataSize entries line up index
     * for index with the first items of mExecuteItems, which delete and edit handling depend on.
     */
    private ArrayList<GlMacroActionInfo> glMacroActionInfoList;

    //编辑相关需要的数据：
    private int roomId;
    private int buttonId;

    private int editPosition;

    /**
     * Trigger slot this screen edits. It is sent with every request and compared with every
     * response, and triggerId - 1 is used as the zero-based index into the per-trigger lists.
     */
    private byte triggerId = 1;
    /**
     * Whether the next picker result replaces the item at editPosition (true) or appends a new
     * item (false).
     */
    private boolean isEditAction;

    /**
     * Index of the item currently being uploaded. setAction sends mExecuteItems.get(addPosition),
     * and each confirmed response moves it on by one until it reaches the list size.
     */
    private int addPosition;

    /**
     * True when an existing linkage is being edited. This switches the linkage id source to
     * GlobalVariable.glNewLinkageInfo and enables loading and deleting saved actions.
     */
    private boolean isTriggerEdit;

    /**
     * Holds the one-based FB1 channel number while a slave second condition is converted into its
     * trigger value.
     */
    private int road = 0;

    private boolean OnOff;

    /**
     * True while actions are being uploaded. An action-get response that arrives in that window is
     * ignored, so the list being sent is not rebuilt.
     */
    private boolean isAddingAction;

    private MyListView mListview;

    /**
     * True when the linkage calls one scene instead of running device actions. In that case the
     * add footer is hidden, the list holds only that scene item, and no per-action upload happens
     * after saving.
     */
    private boolean isSceneAction;
    /**
     * Names used for air-conditioner state text: index 1 prefixes a temperature, index 0 is shown
     * for key type 56.
     */
    private String[] airName;

    private LinkSceneActionAdapter actionAdapter;
    private TextView showCondition, allCondition;
    /**
     * Which FB1 channels the last FB1 result enabled. They are fields, so each channel-count
     * branch in onActivityResult overwrites only the flags it reads.
     */
    private boolean controlOne = false, controlTwo = false, controlThree = false,
            controlFour = false;
    /**
     * Position of the item a picker result applies to. New actions set it to size + 1; the result
     * branch appends the item and steps it back to size, the new item's index. Example: with 2
     * items it is 3, becomes 2, and the appended item sits at index 2. Before a host delete it
     * holds the row being deleted.
     */
    private int CurrentOpsition = -1;
    /**
     * Main-thread Handler that posts the request-timeout Runnable. Each response removes the
     * pending post so the timeout message does not appear after a reply.
     */
    private Handler handler = new Handler();
    /**
     * FB1 slaves of the scene host, loaded in edit mode and searched by setfb1condition to name a
     * saved FB1 second condition.
     */
    private ArrayList<GlSlaveFb1Des> fb1Devs = new ArrayList<>();

    //新联动要用
    private byte mCompareType2 = 0;
    /**
     * Second-condition fields: condition type, compare type, value, slave id and slave type. They
     * start empty (RESERVE and zeros), are filled from a saved trigger or a picker result, cleared
     * by the delete-condition button, and copied into the second trigger command on save.
     */
    private GlLinkageTriggerType mTriggerType2 = GlLinkageTriggerType.RESERVE;
    private byte mTriggerValue2;
    private byte slaveId2;
    private byte slaveType2;

    /**
     * When true outside edit mode, the third-party device name is not written into the trigger
     * text.
     */
    private boolean isBaseEdit;

    private View view;

    /**
     * Saved trigger being edited, taken from
     * GlobalVariable.mLinkSceneData.editglNewLinkageTriggerList. It stays null when that list is
     * missing, which the security-list branch and save both check.
     */
    private GlNewLinkageTriggerInfo glNewLinkageTriggerInfo;


    /**
     * Rows shown by the adapter, in upload order. Each picker result either appends an item here
     * or edits one in place, and the upload loop walks it by addPosition.
     */
    private ArrayList<ExecuteItem> mExecuteItems = new ArrayList<>();
    /**
     * Entries of the dialog shown by the add footer when no action exists yet; built once in
     * initDialog.
     */
    private ArrayList<DialogItem> mItems = new ArrayList<>();

    /**
     * Both flags are fixed for the fragment's lifetime and read in initView, the receiver and save
     * to choose between editing an existing linkage and creating a new one.
     */
    public ThirtSecuritySceneSecondStepFrg(boolean isTriggerEdit, boolean isBaseEdit) {
        this.isTriggerEdit = isTriggerEdit;
        this.isBaseEdit = isBaseEdit;
    }

    @Override
    public void onDestroy() {
        // Removes any pending timeout so its message is not shown on an activity that is going
        // away.
        handler.removeCallbacks(runnable);
        // Unregisters the receiver registered in initView; every broadcast handler below works
        // only between these two calls.
        getActivity().unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * Handles the host responses that drive this screen. Every branch that acts on a reply first
     * checks that the host id, linkage id and, where present, trigger id match this screen, so
     * replies for other linkages are ignored.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Reply to the trigger sent by the save button. A success starts the action upload, or
            // finishes at once for a scene call or an empty list.
            if (action.equals("onMacroNewLinkageTriggerSetResponse")) {
                Bundle bundle = intent.getExtras();
                handler.removeCallbacks(runnable);
                SimpleHUD.dismiss();
                if (bundle.getBoolean("settriggerSuccess")) {
                    //判断返回是否自己的按键：
                    int hostId = bundle.getInt("sceneHostId");
                    // New linkages take their id from mLinkSceneData; edited ones from
                    // glNewLinkageInfo. The same choice is repeated wherever a request or reply
                    // carries a linkage id.
                    byte linkageId = GlobalVariable.mLinkSceneData.mGlNewLinkageInfo.mLinkageId;
                    if (isTriggerEdit) {
                        linkageId = GlobalVariable.glNewLinkageInfo.getLinkageId();
                    }

                    if (hostId == GlobalVariable.mSceneHost.getDevId() && bundle.getByte("linkId") == linkageId
                            && triggerId == bundle.getByte("triggerId")) {
                        if (!isSceneAction) {
                            if (isTriggerEdit) {
                                // When editing, the first oldDataSize items are already stored on
                                // the host. If no item was appended after them, there is nothing
                                // to send. Otherwise sending starts at the first new one not yet
                                // confirmed. Example: 3 saved items and 5 shown gives addPosition
                                // 3, so items 3 and 4 are sent.
                                addPosition = oldDataSize;
                                while (addPosition < mExecuteItems.size() && mExecuteItems.get(addPosition).successIconFlag) {
                                    addPosition++;
                                }
                                if (addPosition == mExecuteItems.size()) {
                                    //之前位置没修改过不继续添加桥子
                                    SimpleHUD.showInfoMessage(getActivity(), getResources().getString(R.string.text_operate_success), true);
                                    return;
                                }
                            } else {
                                // In create mode addPosition still holds its default of 0, so
                                // every item is sent; an empty list finishes straight away with
                                // result code 201.
                                if (addPosition >= mExecuteItems.size()) {
                                    getActivity().setResult(201);
                                    SimpleHUD.showInfoMessage(getActivity(), getResources().getString(R.string.text_operate_success), true);
                                    return;
                                }
                            }

                            // Marks the upload as running before the first action request, so an
                            // action-get reply arriving during the upload cannot clear the list
                            // being sent.
                            isAddingAction = true;
                            SimpleHUD.showLoadingMessage(getActivity(), getResources().getString(R.string.text_add_act), true);
                            setAction();
                        } else {
                            // A scene call is part of the trigger itself, so a successful trigger
                            // reply finishes the whole save.
                            getActivity().setResult(201);
                            SimpleHUD.showInfoMessage(getActivity(), getResources().getString(R.string.text_operate_success), true);
                        }
                    }
                } else {
                    // A failed trigger set stops here; no action is sent and addPosition is left
                    // unchanged.
                    SimpleHUD.showErrorMessage(getActivity(), getResources().getString(R.string.text_add_alarm_fail), false);
                }

            }else if (action.equals("onMacroNewLinkageActionSetResponse")) {
                Log.e("ThirtSecurityScene", "onMacroNewLinkageActionSetResponse");
                Bundle bundle = intent.getExtras();
                handler.removeCallbacks(runnable);
                // The outcome comes from GlobalVariable.ackState, not from the broadcast extras,
                // so it reflects the last acknowledgement the shared handler recorded.
                switch (GlobalVariable.ackState) {
                    case OK:
                        int hostId = bundle.getInt("sceneHostId");
                        byte linkageId = GlobalVariable.mLinkSceneData.mGlNewLinkageInfo.mLinkageId;
                        if (isTriggerEdit) {
                            linkageId = GlobalVariable.glNewLinkageInfo.getLinkageId();
                        }

                        if (hostId == GlobalVariable.mSceneHost.getDevId() && bundle.getByte("linkId") == linkageId
                                && triggerId == bundle.getByte("triggerId")) {
                            // Confirms the item just sent, advances to the next, and either sends
                            // that one or ends the upload. Example: with 3 items, confirming index
                            // 2 makes addPosition 3, equal to the size, so the else branch runs.
                            mExecuteItems.get(addPosition).successIconFlag = true;
                            addPosition = addPosition + 1;
                            if (addPosition < mExecuteItems.size()) {
                                // Flags the next item as in progress so the adapter can show it
                                // before its request is sent.
                                mExecuteItems.get(addPosition).carryOutIconFlag = true;
                                actionAdapter.notifyDataSetChanged();
                                setAction();
                            } else {
                                isAddingAction = false;
                                if (isTriggerEdit) {
                                    // Reloads the saved actions so the saved/new boundary and the
                                    // host action ids include the items just sent.
                                    GlobalVariable.mMacroHandle.macroNewLinkageActionGet(
                                            GlobalVariable.mSceneHost.getDevId(), linkageId, triggerId);
                                }
                                // Upload finished: result code 201 tells the hosting activity
                                // something changed, and addActionIdOk tells other listeners the
                                // action ids are in place.
                                actionAdapter.notifyDataSetChanged();
                                getActivity().setResult(201);
                                getActivity().sendBroadcast(new Intent().setAction("addActionIdOk"));
                                SimpleHUD.showInfoMessage(getActivity(), getResources().getString(R.string.text_operate_success), true);
                            }
                        }
                        break;
                    // A rejected action stops the loop. addPosition still points at the rejected
                    // item, and items after it are not sent.
                    case ERR:
                        isAddingAction = false;
                        actionAdapter.notifyDataSetChanged();
                        SimpleHUD.showErrorMessage(getActivity(), getResources().getString(R.string.text_add_action_fail), false);
                        break;
                    // The host reported it is busy or full; the loop stops in the same way as for
                    // an error.
                    case RUNNING_OR_FULL:
                        isAddingAction = false;
                        SimpleHUD.showErrorMessage(getActivity(), getResources().getString(R.string.text_action_full), true);
                        break;
                    default:
                        break;
                }
            } else  if (action.equals("onMacroNewLinkageActionGetResponse")) {
                // Saved actions are loaded only when editing and only when no upload is running,
                // so the reply never overwrites items being sent.
                if (!isTriggerEdit) {
                    return;
                }
                if (isAddingAction) {
                    return;
                }
                Bundle bundle = intent.getExtras();
                int hostId = bundle.getInt("sceneHostId");
                //判断返回是否自己的按键：
                if (hostId == GlobalVariable.mSceneHost.getDevId() && bundle.getByte("linkId") == GlobalVariable.glNewLinkageInfo.getLinkageId()) {
                    // A local copy of the trigger slot, turned into a zero-based index into the
                    // per-trigger action lists of
                    // GlobalVariable.mMacroCallBack.newLinkActionInfos.
                    int triggerId = ThirtSecuritySceneSecondStepFrg.this.triggerId;
                    triggerId = triggerId - 1;
                    glMacroActionInfoList = GlobalVariable.mMacroCallBack.newLinkActionInfos.get(triggerId);
                    // Rebuilds the list from the host copy, so any unsaved local items are dropped
                    // and every row is marked as already saved.
                    mExecuteItems.clear();
                    ExecuteItem executeItems;
                    for (GlMacroActionInfo glMacroActionInfo : glMacroActionInfoList) {
                        executeItems = new ExecuteItem();
                        executeItems.glMacroActionInfo = glMacroActionInfo;
                        executeItems.oldDataFlag = true;
                        executeItems.isOk = true;
                        executeItems.delatTime = glMacroActionInfo.getActionDelay();
                        executeItems.setmActionName(glMacroActionInfo.mActionName);
                        mExecuteItems.add(executeItems);
                    }
                    // Everything just loaded is stored on the host, so the saved/new boundary
                    // moves to the end of the list.
                    oldDataSize = glMacroActionInfoList.size();
                    actionAdapter.notifyDataSetChanged();
                }

            } else  if (action.equals("onSecurityGetGlDevListResponse")) {
                // Answers the request made in initView when a saved second condition refers to a
                // security device; it is used only in edit mode and only after that request.
                if (!isTriggerEdit) {
                    return;
                }
                if (!isGetsecurityCondition) {
                    return;
                }
                if (glNewLinkageTriggerInfo == null) {
                    return;
                }
                StringBuffer sb = new StringBuffer();
                // Finds the device named by the second trigger command and builds door-sensor or
                // infrared-sensor text from it; a trigger value of 1 picks the open or
                // people-present wording, any other value the closed or no-people wording.
                for (GlSecurityDevInfo glSecurityDevInfo : GlobalVariable.mSecurityData.mGLPartyDevInfoList) {
                    if (glNewLinkageTriggerInfo.
                            getTriggerCommandInfo2().getDevId() == glSecurityDevInfo.getGlSecurityDevId()) {
                        switch (glSecurityDevInfo.getGlDevType()) {
                            case DOOR_SENSOR:
                                sb.append(getResources().getString(R.string.text_and_door));
                                sb.append("(").append(glSecurityDevInfo.getGlSecurityDevName()).append(")");
                                sb.append(getResources().getString(R.string.text_check));
                                if (glNewLinkageTriggerInfo.getTriggerCommandInfo2().getTriggerValue()
                                        == 1) {
                                    sb.append(getResources().getString(R.string.text_open_click));
                                } else {
                                    sb.append(getResources().getString(R.string.text_close_click));
                                }
                                break;
                            case IR_SENSOR:
                                sb.append(getResources().getString(R.string.text_and_ir));
                                sb.append("(").append(glSecurityDevInfo.getGlSecurityDevName()).append(")");
                                sb.append(getResources().getString(R.string.text_check));
                                if (glNewLinkageTriggerInfo.getTriggerCommandInfo2().getTriggerValue()
                                        == 1) {
                                    sb.append(getResources().getString(R.string.text_people));
                                } else {
                                    sb.append(getResources().getString(R.string.text_no_people));
                                }
                                break;
                            default:
                                break;
                        }
                        showCondition.setText(sb.toString());
                    }
                }


            } else  if (action.equals("onMacroNewLinkageActionDelResponse")) {
                // Reply to a delete started by the remove listener; CurrentOpsition still holds
                // the deleted row.
                handler.removeCallbacks(runnable);
                Bundle bundle = intent.getExtras();
                //判断返回是否自己的按键：
                int hostId = bundle.getInt("sceneHostId");
                if (hostId == GlobalVariable.mSceneHost.getDevId() && bundle.getByte("linkId") == GlobalVariable.glNewLinkageInfo.getLinkageId()) {
                    switch (GlobalVariable.ackState) {
                        case OK:
                            // Removes the row from both lists together so saved rows and saved
                            // action infos stay aligned, then shrinks the saved count by one.
                            mExecuteItems.remove(CurrentOpsition);
                            glMacroActionInfoList.remove(CurrentOpsition);
                            oldDataSize = oldDataSize - 1;
                            actionAdapter.notifyDataSetChanged();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is kept in a field because initView looks up every child through it.
        view = inflater.inflate(R.layout.condition_thirdsecurity_second_frg, null);
        initView();
        return view;
    }

    private void initView() {

        // The receiver is registered here, before any request is sent below, so replies to the
        // edit-mode requests made later in this method are not missed.
        IntentFilter filter = new IntentFilter();
        filter.addAction("onMacroNewLinkageTriggerSetResponse");
        filter.addAction("onMacroNewLinkageActionSetResponse");
        filter.addAction("onMacroNewLinkageActionDelResponse");
        filter.addAction("onMacroNewLinkageActionGetResponse");
        filter.addAction("onSecurityGetGlDevListResponse");
        getActivity().registerReceiver(mBroadcastReceiver, filter);

        thirdTirgger = (TextView) view.findViewById(R.id.text_thrid_trigger);

        airName = this.getResources().getStringArray(R.array.air_scene_name);

        // The add footer is inflated separately and attached below the list; hiding it is how a
        // scene call prevents further actions being added.
        add = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.common_listview_add_btn, null);

        mListview = (MyListView) view.findViewById(R.id.action_list);
        mListview.setDivider(null);
        add.setOnClickListener(this);
        mListview.addFooterView(add);

        // The adapter reads mExecuteItems directly, so every change to that list below is followed
        // by notifyDataSetChanged.
        actionAdapter = new LinkSceneActionAdapter(getActivity(), mExecuteItems, 0);
        actionAdapter.setOnRemoveClickListener(new LinkSceneActionAdapter.OnRemoveClickListener() {
            @Override
            public void removeAction(int position) {
                // Saved rows in edit mode are deleted on the host first and removed locally only
                // when the delete reply confirms, with a 3 second timeout; other rows are removed
                // locally at once.
                if (isTriggerEdit && !isSceneAction && oldDataSize > 0 && position < oldDataSize) {
                    CurrentOpsition = position;
                    GlobalVariable.mMacroHandle.macroNewLinkageActionDel(
                            GlobalVariable.mSceneHost.getDevId(),
                            GlobalVariable.glNewLinkageInfo.mLinkageId,
                            triggerId,
                            glMacroActionInfoList.get(position).getActionId());
                    handler.postDelayed(runnable, 3000);
                    return;
                }
                // Removing a scene call clears the whole list, shows the add footer again and, in
                // edit mode, resets the saved count because nothing saved remains.
                if (isSceneAction) {
                    isSceneAction = false;
                    mExecuteItems.clear();
                    actionAdapter.notifyDataSetChanged();
                    add.setVisibility(View.VISIBLE);
                    if (isTriggerEdit) {
                        oldDataSize = 0;
                    }
                } else {
                    mExecuteItems.remove(position);
                    actionAdapter.notifyDataSetChanged();
                }
            }
        });

        mListview.setAdapter(actionAdapter);
        mListview.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        // Tapping a saved device action opens the edit screen; tapping a scene row reopens the
        // scene picker with isEditAction set, so the result replaces that row; other rows only
        // record the position.
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                editPosition = position;
                isEditAction = true;
                if (isTriggerEdit && !isSceneAction && oldDataSize > 0 && position < oldDataSize) {
                    //编辑动作界面
                    startEditActionAty(position);
                } else if (isSceneAction) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SceneLinkAty.class);
                    startActivityForResult(intent, 65);
                }
            }
        });

        thirdTirgger = (TextView) view.findViewById(R.id.text_thrid_trigger);
        //双条件相关
        view.findViewById(R.id.rl_second_condition).setOnClickListener(this);
        view.findViewById(R.id.btn_save_linkscene).setOnClickListener(this);
        showCondition = (TextView) view.findViewById(R.id.text_second_condition);
        allCondition = (TextView) view.findViewById(R.id.text_all_content);
        delCondition = (Button) view.findViewById(R.id.del_second_dondition);
        addCondition = (ImageView) view.findViewById(R.id.add_second_condition);
        delCondition.setOnClickListener(this);
        addCondition.setOnClickListener(this);

        // Builds the add-footer dialog entries before any click can show them.
        initDialog();
        //编辑的显示名
        if (isTriggerEdit) {
            // Edit mode names the first trigger from the device chosen in mLinkSceneData; the
            // saved trigger is then loaded only if the edit trigger list exists.
            setThirdSecurityTriger(GlobalVariable.mLinkSceneData.linkGLDevChoose.securityThirdDevInfo);
            if (GlobalVariable.mLinkSceneData.editglNewLinkageTriggerList == null) {
                return;
            }
            glNewLinkageTriggerInfo = GlobalVariable.mLinkSceneData.editglNewLinkageTriggerList.get(triggerId - 1);
            // A trigger id of 0 marks an empty slot: the screen keeps only the trigger text and
            // shows no saved actions or second condition.
            if (glNewLinkageTriggerInfo.getTriggerId() == 0) {
                return;
            }
            globlaNames = GatherUtil.getGlabalNames();
            fb1Devs = GlobalVariable.mSlaveHandle.thinkerGetFb1List(GlobalVariable.mSceneHost.getDevId());
            sceneId = glNewLinkageTriggerInfo.mTriggerActionMacroId;
            //获取动作
            switch (glNewLinkageTriggerInfo.getTriggerActionMainType()) {
                // Device actions are fetched from the host and shown when the action-get reply
                // arrives; scene calls are resolved from lists already in memory.
                case NORMAL_ACT:
                    GlobalVariable.mMacroHandle.macroNewLinkageActionGet(
                            GlobalVariable.mSceneHost.getDevId(),
                            GlobalVariable.glNewLinkageInfo.getLinkageId(),
                            triggerId);
                    break;
                case CALL_MACRO:
                    // A macro id of 0 means no scene is attached, so the list stays empty and the
                    // add footer stays visible.
                    if (sceneId == 0) {
                        break;
                    }
                    isSceneAction = true;
                    add.setVisibility(View.GONE);
                    // Looks for the saved scene in the local macro list; if none matches, the
                    // screen falls back to an empty list with the add footer shown.
                    if (GlobalVariable.mMacroCallBack.glMacroInfoList != null) {
                        for (GlMacroInfo macroInfo : GlobalVariable.mMacroCallBack.glMacroInfoList) {
                            if (sceneId == macroInfo.getMacroId()) {
                                ExecuteItem item = new ExecuteItem();
                                item.oldDataFlag = true;
                                item.isOk = true;
                                item.isSceneAction = isSceneAction;
                                item.setmActionName(getResources().getString(R.string.text_carray_on_scene) + macroInfo.getMacroName());
                                mExecuteItems.add(item);
                                actionAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                        if (mExecuteItems.size() == 0) {
                            add.setVisibility(View.VISIBLE);
                            isSceneAction = false;
                        }
                    }
                    break;
                case CALL_GLOBAL_MACRO:
                    if (sceneId == 0) {
                        break;
                    }
                    isGlobleScene = true;
                    isSceneAction = true;
                    add.setVisibility(View.GONE);
                    // Counts entries of the global scene list until the saved id matches; that
                    // count is the index into globlaNames. Example: a match on the third entry
                    // gives position 2.
                    int position = 0;
                    for (GlGlobalMacroInfo globalMacroInfo : GlobalVariable.mMacroHandle.globalMacroListGet()) {
                        if (sceneId == globalMacroInfo.getGlobalMacroId()) {
                            ExecuteItem item = new ExecuteItem();
                            item.oldDataFlag = true;
                            item.isOk = true;
                            item.isSceneAction = isSceneAction;
                            item.setmActionName(getResources().getString(R.string.text_carray_on_scene) + globlaNames[position]);
                            mExecuteItems.add(item);
                            actionAdapter.notifyDataSetChanged();
                            break;
                        } else {
                            position++;
                        }
                    }
                    if (mExecuteItems.size() == 0) {
                        add.setVisibility(View.VISIBLE);
                        isSceneAction = false;
                    }
                    break;
                default:
                    break;
            }

            //双条件显示
            mTriggerType2 = glNewLinkageTriggerInfo.getTriggerType2();

            // Copies the saved second condition into the fields that save sends back, so saving
            // without touching it keeps the condition as it was.
            mCompareType2 = glNewLinkageTriggerInfo.getTriggerCommandInfo2().mCompareType;
            slaveId2 = glNewLinkageTriggerInfo.getTriggerCommandInfo2().getDevId();
            slaveType2 = glNewLinkageTriggerInfo.getTriggerCommandInfo2().getDevType();
            mTriggerValue2 = glNewLinkageTriggerInfo.getTriggerCommandInfo2().getTriggerValue();

            // A second condition is present when it names a device, is temperature or humidity, or
            // is a location condition whose device id is 0.
            if (glNewLinkageTriggerInfo.getTriggerCommandInfo2().getDevId() != 0
                    || mTriggerType2 == GlLinkageTriggerType.HUMIDITY || mTriggerType2 == GlLinkageTriggerType.TEMPERATURE || slaveType2 == (byte) GlDevType.GL_DEV_LOCATION_PARTS.ordinal()) {
                showCondition.setVisibility(View.VISIBLE);
                delCondition.setVisibility(View.VISIBLE);
                allCondition.setVisibility(View.VISIBLE);
                addCondition.setVisibility(View.GONE);
                StringBuffer aB = new StringBuffer();
                switch (mTriggerType2) {
                    case GL_DEVICE:
                        switch (mTriggerValue2) {
                            // Location conditions: value 0 with compare 0 means everyone has left,
                            // value 0 with compare 1 means everyone is home, value 1 means someone
                            // is home. These are the same pairs result code 106 writes.
                            case 0:
                                switch (mCompareType2) {
                                    case 0:
                                        showCondition.setText(getResources().getString(R.string.text_all_leave_home));
                                        break;
                                    case 1:
                                        showCondition.setText(getResources().getString(R.string.text_all_at_home));
                                        break;
                                }
                                break;
                            case 1:
                                showCondition.setText(getResources().getString(R.string.text_somebody_at));
                                break;
                        }
                        break;

                    case TEMPERATURE:
                        aB.append(getResources().getString(R.string.text_and_temperature));
                        // Compare type 1 is shown with the greater-than text and 3 with the
                        // less-than text; other values add no comparison word before the number.
                        switch (glNewLinkageTriggerInfo.getTriggerCommandInfo2().getCompareType()) {
                            case 1:
                                aB.append(getResources().getString(R.string.text_big));
                                break;
                            case 3:
                                aB.append(getResources().getString(R.string.text_small));
                                break;
                        }
                        aB.append(glNewLinkageTriggerInfo.getTriggerCommandInfo2().getTriggerValue()).append("°C");
                        showCondition.setText(aB.toString());
                        break;
                    case HUMIDITY:
                        aB.append(getResources().getString(R.string.text_and_humidity));
                        switch (glNewLinkageTriggerInfo.getTriggerCommandInfo2().getCompareType()) {
                            case 1:
                                aB.append(getResources().getString(R.string.text_big));
                                break;
                            case 3:
                                aB.append(getResources().getString(R.string.text_small));
                                break;
                        }
                        aB.append(glNewLinkageTriggerInfo.getTriggerCommandInfo2().getTriggerValue()).append("%");
                        showCondition.setText(aB.toString());
                        break;
                    case THIRD_SIGNAL:
                        showCondition.setText(R.string.text_third);
                        break;
                    case SLAVE:
                        // Placeholder text stays if no slave of the host has the saved id.
                        showCondition.setText(R.string.text_no_find_sylarex_device);
                        for (GlSlaveBaseDes slaveBaseDes : GlobalVariable.mSlaveHandle.thinkerGetAllSlaveList(GlobalVariable.mSceneHost.mDevId)) {
                            if (slaveBaseDes.mSlaveId == glNewLinkageTriggerInfo.getTriggerCommandInfo2().mDevId) {
                                switch (slaveBaseDes.mSlaveType) {
                                    case IO_MODULA:
                                        setfb1condition(getResources().getString(R.string.text_four_io));
                                        break;
                                    case FB1_3:
                                    case FB1_1:
                                    case FB1_2:
                                    case FB1_NEUTRAL_1:
                                    case FB1_NEUTRAL_2:
                                    case FB1_NEUTRAL_3:
                                        setfb1condition(getResources().getString(R.string.text_fb1));
                                        break;
                                    // Slave types other than FB1 and IO modules are named from the
                                    // security device list, which arrives later through
                                    // onSecurityGetGlDevListResponse.
                                    default:
                                        isGetsecurityCondition = true;
                                        GlobalVariable.mSecurityHandle.glSecurityDevListGet(GlobalVariable.mLinkSceneData.mDeviceId);
                                        break;
                                }
                                break;
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        } else {
                // In create mode only the chosen device name is shown, and not at all when
                // isBaseEdit is set.
                if (!isBaseEdit) {
                    thirdTirgger.setText(GlobalVariable.mLinkSceneData.linkGLDevChoose.securityThirdDevInfo.getThirdDevName());
                }
        }

    }

    /**
     * 编辑动作界面
     */
    private void startEditActionAty(int position) {

        // The item to edit is passed through the shared GlobalVariable.actionInfo field; the
        // extras carry only the trigger, position and linkage id. The reply is handled by result
        // code 102 in onActivityResult.
        byte linkageId = GlobalVariable.mLinkSceneData.mGlNewLinkageInfo.mLinkageId;
        if (isTriggerEdit) {
            linkageId = GlobalVariable.glNewLinkageInfo.mLinkageId;
        }
        ExecuteItem executeItem = mExecuteItems.get(position);
        GlobalVariable.actionInfo = executeItem;

        Bundle bundle = new Bundle();
        bundle.putInt("triggerId", triggerId);
        bundle.putInt("position", position);
        bundle.putByte("linkageId", linkageId);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(getActivity(), NewLinkActionEditAty.class);
        startActivityForResult(intent, 102);
    }

    /**
     * Rebuilds the text for a saved FB1 or IO-module second condition from fb1Devs. The high
     * nibble of the trigger value selects the channel and the low nibble the state.
     */
    private void setfb1condition(String name) {
        StringBuffer sb = new StringBuffer();
        if (fb1Devs != null && fb1Devs.size() > 0) {
            for (GlSlaveFb1Des fb1Des : fb1Devs) {
                if (fb1Des.mSlaveCommand.mSlaveId == glNewLinkageTriggerInfo.getTriggerCommandInfo2().getDevId()) {
                    // Channel letters start at 'A'; a high nibble of 2, 4 or 8 gives 'B', 'C' or
                    // 'D', and any other nibble keeps 'A'. Example: 0x44 has high nibble 4, so
                    // channel C, and low nibble 4, so ON.
                    char road = 65;
                    // Masking with 0xF0 after the byte is widened keeps only the eight value bits,
                    // so a value like 0x88, negative as a byte, still gives nibble 8.
                    switch ((glNewLinkageTriggerInfo.getTriggerCommandInfo2().getTriggerValue() & 0xF0) >> 4) {
                        case 2:
                            road = 66;
                            break;
                        case 4:
                            road = 67;
                            break;
                        case 8:
                            road = 68;
                            break;
                    }
                    sb.append(name).append("(").append(fb1Des.getSlaveCommand().getSlaveName()).append(") ");
                    sb.append(road).append(":");
                    if ((glNewLinkageTriggerInfo.getTriggerCommandInfo2().getTriggerValue() & 0x0F) != 0) {
                        sb.append("ON");
                    } else {
                        sb.append("OFF");
                    }
                    showCondition.setText(sb.toString());
                }
            }
        }
    }

    /**
     * 获取第三方触发方式
     */
    private void setThirdSecurityTriger(SecurityThirdDevInfo securityThirdDevInfo) {
        // Builds the first-trigger text from the device type label and name; RESERVE is labelled
        // the same as the other-devices type.
        StringBuffer sb = new StringBuffer();
        switch (securityThirdDevInfo.getThirdDevType()) {
            case SECURITY_THIRD_DEV_TYPE_DOOR:
                sb.append(getResources().getString(R.string.text_SECURITY_THIRD_DEV_TYPE_DOOR));
                break;
            case SECURITY_THIRD_DEV_TYPE_GAS:
                sb.append(getResources().getString(R.string.text_SECURITY_THIRD_DEV_TYPE_GAS));
                break;
            case SECURITY_THIRD_DEV_TYPE_PIR:
                sb.append(getResources().getString(R.string.text_SECURITY_THIRD_DEV_TYPE_PIR));
                break;
            case SECURITY_THIRD_DEV_TYPE_SHAKE:
                sb.append(getResources().getString(R.string.text_SECURITY_THIRD_DEV_TYPE_SHAKE));
                break;
            case SECURITY_THIRD_DEV_TYPE_SMOKE:
                sb.append(getResources().getString(R.string.text_SECURITY_THIRD_DEV_TYPE_SMOKE));
                break;
            case SECURITY_THIRD_DEV_TYPE_URGENCY:
                sb.append(getResources().getString(R.string.text_SECURITY_THIRD_DEV_TYPE_URGENCY));
                break;
            case SECURITY_THIRD_DEV_TYPE_OTHERS:
            case RESERVE:
                sb.append(getResources().getString(R.string.text_SECURITY_THIRD_DEV_TYPE_OTHERS));
                break;
        }
        sb.append("(").append(securityThirdDevInfo.getThirdDevName()).append(")").append(getResources().getString(R.string.text_when_click));
        thirdTirgger.setText(sb.toString());
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by id; the list footer and the second-condition row, button and
        // icon all share this listener.
        switch (v.getId()) {

            case R.id.add://添加动作
                // With an existing action or scene the footer goes straight to the action picker;
                // with an empty list it offers the choice between a device action and a scene
                // call.
                if (isSceneAction || mExecuteItems.size() != 0) {
                    CurrentOpsition = mExecuteItems.size() + 1;
                    isEditAction = false;
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), CommonChooseSignalActionAty.class);
                    startActivityForResult(intent, 68);
                } else {
                    Tools.createCustomDialog(getActivity(), mItems, v);
                }
                break;
            case R.id.rl_second_condition:
            case R.id.add_second_condition://双条件
                Intent intent = new Intent();
                intent.setClass(getActivity(), LinkConditionChooseMore.class);
                startActivityForResult(intent, 73);
                break;
            // Clears the second condition on screen and in the fields sent on save, and resets
            // isHaveTwoCondition in the shared linkage data.
            case R.id.del_second_dondition:
                //双条件判断
                showCondition.setVisibility(View.GONE);
                delCondition.setVisibility(View.GONE);
                allCondition.setVisibility(View.GONE);
                addCondition.setVisibility(View.VISIBLE);
                GlobalVariable.mLinkSceneData.isHaveTwoCondition = false;
                slaveId2 = 0;
                slaveType2 = 0;
                mTriggerValue2 = 0;
                mCompareType2 = 0;
                mTriggerType2 = GlLinkageTriggerType.RESERVE;
                break;
            case R.id.btn_save_linkscene://保存
                // The trigger is always sent as a third-party signal; the action type becomes a
                // scene call only when a scene row exists, with its id taken from
                // mLinkSceneData.glMacroId, as set by result code 55.
                GlLinkageTriggerType triggerTriggerType = GlLinkageTriggerType.THIRD_SIGNAL;
                GlLinkageActionType actionActionType = GlLinkageActionType.NORMAL_ACT;
                byte glMacroId = 0;
                if (isSceneAction) {
                    glMacroId = GlobalVariable.mLinkSceneData.glMacroId;
                    if (isGlobleScene) {
                        actionActionType = GlLinkageActionType.CALL_GLOBAL_MACRO;
                    } else {
                        actionActionType = GlLinkageActionType.CALL_MACRO;
                    }
                }
                byte linkageId = GlobalVariable.mLinkSceneData.mGlNewLinkageInfo.mLinkageId;
                if (isTriggerEdit) {
                    linkageId = GlobalVariable.glNewLinkageInfo.getLinkageId();
                    // When editing, the first trigger device comes from the saved trigger if one
                    // exists, otherwise from the chosen third-party device, whose type is sent as
                    // its enum ordinal.
                    if (glNewLinkageTriggerInfo != null && glNewLinkageTriggerInfo.getTriggerId() != 0) {
                        GlobalVariable.mLinkSceneData.devId1 = glNewLinkageTriggerInfo.getTriggerCommandInfo1().getDevId();
                        GlobalVariable.mLinkSceneData.glAlarmSlaveType1 = glNewLinkageTriggerInfo.getTriggerCommandInfo1().getDevType();
                    } else {
                        GlobalVariable.mLinkSceneData.devId1 = GlobalVariable.mLinkSceneData.linkGLDevChoose.securityThirdDevInfo.mThirdDevId;
                        GlobalVariable.mLinkSceneData.glAlarmSlaveType1 = (byte) GlobalVariable.mLinkSceneData.linkGLDevChoose.securityThirdDevInfo.getThirdDevType().ordinal();
                    }
                }
                // The first command carries only device id and type; its value and compare bytes
                // are 0.
                GlLinkageTriggerCommandInfo glLinkageTriggerCommandInfo1 = new GlLinkageTriggerCommandInfo((byte) GlobalVariable.mLinkSceneData.devId1,
                        GlobalVariable.mLinkSceneData.glAlarmSlaveType1, (byte) 0, (byte) 0);
                //设置双条件
                GlLinkageTriggerCommandInfo glLinkageTriggerCommandInfo2 = new GlLinkageTriggerCommandInfo(slaveId2, slaveType2,
                        mTriggerValue2, mCompareType2);
                GlNewLinkageTriggerInfo mLinkageTriggerInfo = new GlNewLinkageTriggerInfo(triggerId, triggerTriggerType, mTriggerType2,
                        glLinkageTriggerCommandInfo1, glLinkageTriggerCommandInfo2, actionActionType, glMacroId);
                // Sends the trigger as an ADD with a 3 second timeout; the reply is handled by
                // onMacroNewLinkageTriggerSetResponse, which starts the action upload.
                GlobalVariable.mMacroHandle.macroNewLinkageTriggerSet(GlobalVariable.mSceneHost.getDevId(), linkageId, GlNormalAction.ADD, mLinkageTriggerInfo);
                SimpleHUD.showLoadingMessage(getActivity(), getResources().getString(R.string.text_requesting), true);
                handler.postDelayed(runnable, 3000);
                break;
            default:
                break;
        }
    }

    //添加动作

    private void setAction() {

        // Sends the single item at addPosition; the next item is sent only from the action-set
        // reply, so at most one action request is outstanding at a time.
        byte linkageId = GlobalVariable.mLinkSceneData.mGlNewLinkageInfo.mLinkageId;
        if (isTriggerEdit) {
            linkageId = GlobalVariable.glNewLinkageInfo.getLinkageId();
        }
        // Direction-type keys take their state from the item's view before the request is built.
        if (mExecuteItems.get(addPosition).keyInfo.getKeyType() == KeyCtlType.CTL_DIR) {
            mExecuteItems.get(addPosition).keyInfo.mKeyState = mExecuteItems.get(addPosition).baseView.viewRealState;
        }

        // Packs the item's room, button, key, FB1, plug, curtain and air-conditioner data into one
        // ADD request; the delay is narrowed to a short.
        GlMacroActionRoomInfo info = new GlMacroActionRoomInfo(GlNormalAction.ADD, (byte) 1, mExecuteItems.get(addPosition).getRoomInfo(),
                mExecuteItems.get(addPosition).getmButtonInfo(), mExecuteItems.get(addPosition).getKeyInfo(), mExecuteItems.get(addPosition).getFb1CtlInfo(), mExecuteItems.get(addPosition).mFb1Rollback, mExecuteItems.get(addPosition).getPlugState(), (short) mExecuteItems.get(addPosition).delatTime, mExecuteItems.get(addPosition).getmActionName(), mExecuteItems.get(addPosition).getData(), mExecuteItems.get(addPosition).curtainProgress, mExecuteItems.get(addPosition).mAcPanelState);
        GlobalVariable.mMacroHandle.macroNewLinkageActionAdd(GlobalVariable.mSceneHost.getDevId(), linkageId, triggerId, info);
        // The action timeout is 4 seconds, one second longer than the trigger and delete timeouts.
        handler.postDelayed(runnable, 4000);
    }

    // 请求超时提示
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Runs only if no matching response removed it first; it shows an error message and
            // changes no other state.
            SimpleHUD.showErrorMessage(getActivity(), getResources().getString(R.string.text_request_time_out), false);
        }
    };

    private void initDialog() {
        mItems.clear();
        // Device action entry: it prepares an append in the same way as the footer path, with
        // CurrentOpsition set to one past the last index.
        mItems.add(new DialogItem(R.string.text_set_action, R.layout.custom_dialog_flat_top_normal_no_linear) {
            @Override
            public void onClick() {
                super.onClick();
                isEditAction = false;
                CurrentOpsition = mExecuteItems.size() + 1;
                Intent intent = new Intent();
                intent.setClass(getActivity(), CommonChooseSignalActionAty.class);
                startActivityForResult(intent, 68);
            }
        });

        // Scene entry: the scene picker result arrives as result code 55.
        mItems.add(new DialogItem(R.string.text_call_scene, R.layout.custom_dialog_flat_bottom_normal) {
            @Override
            public void onClick() {
                Intent intent = new Intent();
                isEditAction = false;
                intent.setClass(getActivity(), SceneLinkAty.class);
                startActivityForResult(intent, 65);
                super.onClick();
            }
        });

        mItems.add(new DialogItem(R.string.text_cancel, R.layout.custom_dialog_flat_cancel) {
            @Override
            public void onClick() {
                super.onClick();
            }
        });
    }

    /**
     * Branches are chosen by result code, not request code; each code belongs to one picker.
     * New-action branches append the item through setActionlList and then fill it at
     * CurrentOpsition.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Edit screen succeeded: the row takes its delay and name from the saved action at the
        // same index, so glMacroActionInfoList must cover editPosition.
        if (102 == resultCode) {
            //编辑界面成功的处理：
            GlMacroActionInfo glMacroActionInfo = glMacroActionInfoList.get(editPosition);
            ExecuteItem executeItems = mExecuteItems.get(editPosition);
            executeItems.oldDataFlag = true;
            executeItems.isOk = true;
            executeItems.delatTime = glMacroActionInfo.getActionDelay();
            executeItems.setmActionName(glMacroActionInfo.mActionName);
            actionAdapter.notifyDataSetChanged();
        }
        // Second condition chosen. An empty result bundle means a security device was picked, and
        // its details are read from GlobalVariable.glSecurityDevInfo.
        if (73 == resultCode) {
            //双条件
            GlobalVariable.mLinkSceneData.isHaveTwoCondition = true;
            showCondition.setVisibility(View.VISIBLE);
            delCondition.setVisibility(View.VISIBLE);
            allCondition.setVisibility(View.VISIBLE);
            addCondition.setVisibility(View.GONE);
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                bundle = new Bundle();
                bundle.putString("humiture", GlobalVariable.glSecurityDevInfo.getGlSecurityDevName());
                bundle.putBoolean("SYLAREX", true);
                if (GlobalVariable.glSecurityDevInfo.getOnOff()) {
                    bundle.putString("ONOFF", getString(R.string.text_NO));
                } else {
                    bundle.putString("ONOFF", getString(R.string.text_OFF));
                }
                GlobalVariable.mLinkSceneData.devId2 = GlobalVariable.glSecurityDevInfo.getGlSecurityDevId();
            }
            StringBuffer showString = new StringBuffer();
            // The condition values come from the shared linkage data filled by the picker; the
            // compare type is stored as its enum ordinal.
            mTriggerType2 = GlobalVariable.mLinkSceneData.triggerType2;
            slaveId2 = (byte) GlobalVariable.mLinkSceneData.devId2;
            slaveType2 = GlobalVariable.mLinkSceneData.glAlarmSlaveType2;
            mTriggerValue2 = GlobalVariable.mLinkSceneData.mTriggerValue2;
            mCompareType2 = (byte) GlobalVariable.mLinkSceneData.mCompareType2.ordinal();

            // Humidity and temperature set the label and unit; slave conditions build their own
            // text and reset the compare type so no comparison is appended below.
            switch (GlobalVariable.mLinkSceneData.triggerType2) {
                case HUMIDITY:
                    conditionName2 = getResources().getString(R.string.text_and_humidity);
                    unit = "%";
                    break;
                case TEMPERATURE:
                    unit = "°C";
                    conditionName2 = getResources().getString(R.string.text_and_temperature);
                    break;
                case RESERVE:
                    break;
                case SLAVE:
                    GlobalVariable.mLinkSceneData.mCompareType2 = GlCompareType.GL_COMPARE_RESERVE;
                    StringBuffer sb = new StringBuffer();
                    if (bundle.getBoolean("isFb1")) {
                        //选择的是FB1
                        road = bundle.getInt("road");
                        // The picker sends a zero-based channel index; adding 65 gives its letter,
                        // and road becomes one-based for the shift below.
                        char ch = (char) (road + 65);
                        road = road + 1;
                        int onOff = bundle.getInt("Onoff");
                        String FB1Name;
                        // IO modules get their own label; every other current slave type is
                        // labelled FB1.
                        if (GlobalVariable.mDeviceData.mCurrentSlave.mSlaveType != GlSlaveType.IO_MODULA) {
                            FB1Name = getResources().getString(R.string.text_fb1);
                        } else {
                            FB1Name = getResources().getString(R.string.text_four_io);
                        }
                        if (1 == onOff) {
                            OnOff = true;
                            conditionName2 = sb.append(FB1Name).append("(").append(GlobalVariable.mDeviceData.mCurrentSlave.mSlaveName).append(")").append("(")
                                    .append(ch).append(")").append("ON").toString();
                        } else {
                            OnOff = false;
                            conditionName2 = sb.append(FB1Name).append("(").append(GlobalVariable.mDeviceData.mCurrentSlave.mSlaveName).append(")").append("(")
                                    .append(ch).append(")").append("OFF").toString();
                        }

                        // Sets bit 4 plus the on/off bit, then shifts both by channel. Example:
                        // channel index 1 with on gives (0x10 | 1) << 1 = 0x22, which
                        // setfb1condition reads back as channel B, ON.
                        mTriggerValue2 = (byte) ((0x10 | onOff) << (road - 1));
                    } else if (GlobalVariable.mSecurityData.mGLPartyDevInfoList != null) {
                        // Non-FB1 slaves are looked up in the security device list; only infrared
                        // and door sensors produce text.
                        for (GlSecurityDevInfo glSecurityDevInfo : GlobalVariable.mSecurityData.mGLPartyDevInfoList) {
                            if (GlobalVariable.mLinkSceneData.devId2 == glSecurityDevInfo.getGlSecurityDevId()) {
                                switch (glSecurityDevInfo.getGlDevType()) {
                                    case IR_SENSOR:
                                        sb.append(getResources().getString(R.string.text_and_ir));
                                        sb.append("(").append(glSecurityDevInfo.getGlSecurityDevName()).append(")");
                                        sb.append(getResources().getString(R.string.text_check));
                                        if (GlobalVariable.mLinkSceneData.mTriggerValue2 == 1) {
                                            sb.append(getResources().getString(R.string.text_people));
                                        } else {
                                            sb.append(getResources().getString(R.string.text_no_people));
                                        }
                                        conditionName2 = sb.toString();
                                        break;
                                    case DOOR_SENSOR:
                                        sb.append(getResources().getString(R.string.text_and_door));
                                        sb.append("(").append(glSecurityDevInfo.getGlSecurityDevName()).append(")");
                                        sb.append(getResources().getString(R.string.text_check));
                                        if (GlobalVariable.mLinkSceneData.mTriggerValue2 == 1) {
                                            sb.append(getResources().getString(R.string.text_open_click));
                                        } else {
                                            sb.append(getResources().getString(R.string.text_close_click));
                                        }
                                        conditionName2 = sb.toString();
                                        break;
                                }

                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            // conditionName2 is a field, so a type that does not set it shows the name from the
            // previous result.
            showString.append(conditionName2);
            // Only the three comparison types append a value and unit. Example: a temperature
            // greater than 25 gives the temperature label, the greater-than text, 25 and °C.
            switch (GlobalVariable.mLinkSceneData.mCompareType2) {
                case GL_COMPARE_BIGER:
                    showString.append(getResources().getString(R.string.text_big));
                    showString.append(GlobalVariable.mLinkSceneData.mTriggerValue2);
                    showString.append(unit);
                    break;
                case GL_COMPARE_EQUAL:
                    showString.append(getResources().getString(R.string.text_equal));
                    showString.append(GlobalVariable.mLinkSceneData.mTriggerValue2);
                    showString.append(unit);
                    break;
                case GL_COMPARE_SAMALLER:
                    showString.append(getResources().getString(R.string.text_small));
                    showString.append(GlobalVariable.mLinkSceneData.mTriggerValue2);
                    showString.append(unit);
                    break;
                default:
                    break;
            }
            showCondition.setText(showString.toString());
            return;
        }
        /**
         * 位置触发器
         */
        if (106 == resultCode) {
            // Location condition: device id 0 and the location type, with value and compare set by
            // option. Option 1 (the default when the extra is missing) is everyone home, 2
            // everyone away, 3 someone home.
            showCondition.setVisibility(View.VISIBLE);
            delCondition.setVisibility(View.VISIBLE);
            allCondition.setVisibility(View.VISIBLE);
            addCondition.setVisibility(View.GONE);
            slaveId2 = 0;
            mTriggerType2 = GlLinkageTriggerType.GL_DEVICE;
            slaveType2 = (byte) GlDevType.GL_DEV_LOCATION_PARTS.ordinal();
            switch (data.getIntExtra("partTriggerType", 1)) {
                case 1:
                    mTriggerValue2 = 0;
                    mCompareType2 = 1;
                    showCondition.setText(getResources().getString(R.string.text_all_at_home));
                    break;
                case 2:
                    mTriggerValue2 = 0;
                    mCompareType2 = 0;
                    showCondition.setText(getResources().getString(R.string.text_all_leave_home));
                    break;
                case 3:
                    mTriggerValue2 = 1;
                    mCompareType2 = 1;
                    showCondition.setText(getResources().getString(R.string.text_somebody_at));
                    break;
            }
            return;
        }

        // Infrared remote key: a new item is appended and its key info is taken from the view the
        // picker left in mCurrentExecuteData.
        if (6 == resultCode) {
            //                    红外万能遥控器的状态
            if (CurrentOpsition > mExecuteItems.size()) {
                CurrentOpsition--;
            }

            setActionlList();

            StringBuffer build = new StringBuffer();

            // Stores the picked view under the item's index so the key name can be read back for
            // this row.
            GlobalVariable.mCurrentExecuteData.getBaseViewMap().put(CurrentOpsition, GlobalVariable.mCurrentExecuteData.base);
            mExecuteItems.get(CurrentOpsition).keyInfo = mExecuteItems.get(CurrentOpsition).baseView.rcKeyInfo;
            if (GlobalVariable.mCurrentExecuteData.getBaseViewMap().size() > 0) {
                // A non-empty key name is used in the action name; an empty one is replaced by the
                // default key text, which is also written back into the view.
                if (GlobalVariable.mCurrentExecuteData.getBaseViewMap().get(CurrentOpsition).rcKeyInfo.mKeyName != null &&
                        !GlobalVariable.mCurrentExecuteData.getBaseViewMap().get(CurrentOpsition).rcKeyInfo.mKeyName.equals("")) {
                    mExecuteItems.get(CurrentOpsition).mActionName = build.append(mExecuteItems.get(CurrentOpsition).getmButtonInfo().getRoomButtonName())
                            .append(" ").append(GlobalVariable.mCurrentExecuteData.getBaseViewMap().get(CurrentOpsition).rcKeyInfo.mKeyName).toString();
                    // If button name plus key name is longer than 24 by ByteUtil.Stringlength, the
                    // action name keeps only the key name.
                    if (ByteUtil.Stringlength(mExecuteItems.get(CurrentOpsition).mActionName) > 24) {
                        mExecuteItems.get(CurrentOpsition).mActionName = GlobalVariable.mCurrentExecuteData.getBaseViewMap().get(CurrentOpsition).rcKeyInfo.mKeyName;
                    }
                    mExecuteItems.get(CurrentOpsition).ShowName = GlobalVariable.mCurrentExecuteData.getBaseViewMap().get(CurrentOpsition).rcKeyInfo.mKeyName;
                } else {
                    String mKeyNameStr = getResources().getString(R.string.text_key);
                    GlobalVariable.mCurrentExecuteData.getBaseViewMap().get(CurrentOpsition).rcKeyInfo.mKeyName = mKeyNameStr;

                    mExecuteItems.get(CurrentOpsition).mActionName = build.append(mExecuteItems.get(CurrentOpsition).getmButtonInfo().getRoomButtonName())
                            .append(" ").append(mKeyNameStr).toString();
                    mExecuteItems.get(CurrentOpsition).ShowName = mKeyNameStr;

                }
                mExecuteItems.get(CurrentOpsition).isOk = true;
            }

        }
        // Generic result: appends a new item or, when editing, refreshes the item at editPosition.
        // Afterwards the map entry for the last index is set to null.
        if (59 == resultCode) {
            if (!isEditAction) {
                setActionlList();
            } else {
                CurrentOpsition = editPosition;
                setEditActionList();
            }
            GlobalVariable.mCurrentExecuteData.getBaseViewMap().put(mExecuteItems.size() - 1, null);
        }
        // Room action: the item takes room, button and data from the shared execute data, and its
        // state text depends on the button type.
        if (16 == resultCode) {
            if (CurrentOpsition > mExecuteItems.size()) {
                CurrentOpsition--;
            }
            //设置房间数据
            setActionlList();
            mExecuteItems.get(CurrentOpsition).mRoomInfo = GlobalVariable.mCurrentRoomInfo.roomInfo;
            mExecuteItems.get(CurrentOpsition).mButtonInfo = GlobalVariable.mCurrentRoomInfo.roomButtonInfo;
            mExecuteItems.get(CurrentOpsition).isOk = true;
            mExecuteItems.get(CurrentOpsition).data = GlobalVariable.ItemExecuteData.data;
            String stateString = "";
            // Static remote buttons show the view name; other buttons do too, except subtype 1,
            // which is shown as an air-conditioner state.
            switch (mExecuteItems.get(CurrentOpsition).mButtonInfo.getRoomButtonType()) {
                case STATIC_RC:
                    stateString = GlobalVariable.ItemExecuteData.base.viewName;
                    mExecuteItems.get(CurrentOpsition).ShowName = stateString;
                    break;
                default:
                    if (mExecuteItems.get(CurrentOpsition).mButtonInfo.getRoomButtonSubtype() == 1) {
                        //对空调的回控赋值
                        switch (GlobalVariable.ItemExecuteData.keyType) {
                            // Key types 0 to 5 and 55 show a temperature. Example: type 3 with
                            // temperature 26 gives airName[1] followed by 26 and the temperature
                            // letter. Type 56 shows airName[0]; any other type leaves the state
                            // text empty.
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 55:
                                stateString = airName[1] + GlobalVariable.ItemExecuteData.tempValue + getResources().getString(R.string.text_irlib_temperature_letter);
                                mExecuteItems.get(CurrentOpsition).ShowName = stateString;
                                break;
                            case 56:
                                stateString = airName[0];
                                mExecuteItems.get(CurrentOpsition).ShowName = stateString;
                                break;
                        }
                        // Leaves the outer switch, so subtype-1 buttons never fall through to the
                        // view-name text below.
                        break;
                    }
                    stateString = GlobalVariable.ItemExecuteData.base.viewName;
                    mExecuteItems.get(CurrentOpsition).ShowName = stateString;
                    break;
            }
            mExecuteItems.get(CurrentOpsition).mActionName = mExecuteItems.get(CurrentOpsition).mButtonInfo.getRoomButtonName() + "-" + stateString;

        }

        // Socket action: the state text defaults to off, and plug state is set only for road 1.
        if (64 == resultCode) {
            Bundle mBundle = data.getExtras();
            String mSwitchStr = getResources().getString(R.string.text_switch_off);
            if (CurrentOpsition > mExecuteItems.size()) {
                setActionlList();
                CurrentOpsition--;
            }
            if (mBundle.getInt("socketRoad") == 1) {
                boolean isOpen = false;
                // The extra must be present; calling equals on a missing string throws a
                // NullPointerException.
                if (mBundle.getString("SwitchNoOff").equals("ON")) {
                    isOpen = true;
                    mSwitchStr = getResources().getString(R.string.text_lock_status_open);
                }
                mExecuteItems.get(CurrentOpsition).plugState = new PlugCtrlState(true, false, false,
                        false, isOpen, false, false, false);
            }

            mExecuteItems.get(CurrentOpsition).mActionName = mExecuteItems.get(CurrentOpsition).mButtonInfo.getRoomButtonName() + "-" + mSwitchStr;
            // Names longer than 24 by ByteUtil.Stringlength fall back to the button name alone.
            if (ByteUtil.Stringlength(mExecuteItems.get(CurrentOpsition).mActionName) > 24) {
                mExecuteItems.get(CurrentOpsition).mActionName = mExecuteItems.get(CurrentOpsition).mButtonInfo.getRoomButtonName();
            }
            mExecuteItems.get(CurrentOpsition).ShowName = mSwitchStr;
        }

        // FB1 action: the target row comes from the extras, or is the new item's index when a new
        // action is being appended.
        if (61 == resultCode) {
            Bundle mBundle = data.getExtras();
            StringBuffer buffer = new StringBuffer();
            int mPostion = mBundle.getInt("position");

            if (CurrentOpsition > mExecuteItems.size()) {
                setActionlList();
                CurrentOpsition--;
                mPostion = CurrentOpsition;
            }
            // Negation mode: each selected channel is toggled with all states 0, and the name
            // lists the letters picked. Example: a and c give "ac" plus the toggle text.
            boolean rollBack = mBundle.getBoolean("negation");
            mExecuteItems.get(mPostion).mFb1Rollback = rollBack;

            if (rollBack) {
                mExecuteItems.get(mPostion).isOk = true;
                boolean mFb1a = mBundle.getBoolean("fb1a");
                boolean mFb1b = mBundle.getBoolean("fb1b");
                boolean mFb1c = mBundle.getBoolean("fb1c");
                boolean mFb1d = mBundle.getBoolean("fb1d");
                mExecuteItems.get(mPostion).fb1CtlInfo = new Fb1ControlInfo(mFb1a, mFb1b, mFb1c, mFb1d,
                        (byte) 0, (byte) 0, (byte) 0, (byte) 0);
                if (mFb1a) {
                    buffer.append("a");
                }
                if (mFb1b) {
                    buffer.append("b");
                }
                if (mFb1c) {
                    buffer.append("c");
                }
                if (mFb1d) {
                    buffer.append("d");
                }
                buffer.append(getResources().getString(R.string.text_state_onoff));
            } else {
                // Otherwise the road extra gives the channel count from 1 to 4, and each channel
                // that is used adds its state text.
                switch (mBundle.getInt("road")) {
                    case 1:
                        // With one channel, nothing is changed unless the channel is in use, so
                        // the row keeps its earlier control info.
                        if (mBundle.getBoolean("isfb1Use")) {
                            int mFb1ActionState = mBundle.getInt("fb1State");
                            controlOne = mBundle.getBoolean("isfb1Use");
                            mExecuteItems.get(mPostion).fb1CtlInfo = new Fb1ControlInfo(controlOne, false, false, false,
                                    (byte) mFb1ActionState, (byte) 0, (byte) 0, (byte) 0);
                            mExecuteItems.get(mPostion).isOk = true;
                            if (controlOne) {
                                String mFb1StateStr = mBundle.getString("fb1StateStr");
                                buffer.append(mFb1StateStr);
                            } else {
                                buffer.append(getResources().getString(R.string.text_no_setting));
                                mExecuteItems.get(mPostion).isOk = false;
                            }
                        }

                        break;
                    case 2:
                        controlOne = mBundle.getBoolean("isfb2AUse");
                        controlTwo = mBundle.getBoolean("isfb2BUse");

                        if (controlOne || controlTwo) {
                            int mFb2AState = mBundle.getInt("fb2AState");
                            int mFb2BState = mBundle.getInt("fb2BState");
                            mExecuteItems.get(mPostion).fb1CtlInfo = new Fb1ControlInfo(controlOne, controlTwo, false, false,
                                    (byte) mFb2AState, (byte) mFb2BState, (byte) 0, (byte) 0);
                            if (controlOne) {
                                String mFb2AStateStr = mBundle.getString("fb2AStateStr");
                                buffer.append(mFb2AStateStr);
                            }
                            if (controlTwo) {
                                String mFb2BStateStr = mBundle.getString("fb2BStateStr");
                                buffer.append(mFb2BStateStr);
                            }
                            mExecuteItems.get(mPostion).isOk = true;
                            if (!controlOne && !controlTwo) {
                                buffer.append(getResources().getString(R.string.text_no_setting));
                                mExecuteItems.get(mPostion).isOk = false;
                            }
                        }
                        break;
                    case 3:
                        controlOne = mBundle.getBoolean("isfb3AUse");
                        controlTwo = mBundle.getBoolean("isfb3BUse");
                        controlThree = mBundle.getBoolean("isfb3CUse");
                        // For three and four channels, control info is replaced only when at least
                        // one channel is used; with none, the row is marked not ready and named as
                        // not set.
                        if (controlOne || controlTwo || controlThree) {
                            int mFb3AState = mBundle.getInt("fb3AState");
                            int mFb3BState = mBundle.getInt("fb3BState");
                            int mFb3CState = mBundle.getInt("fb3CState");
                            mExecuteItems.get(mPostion).fb1CtlInfo = new Fb1ControlInfo(controlOne, controlTwo, controlThree, false,
                                    (byte) mFb3AState, (byte) mFb3BState, (byte) mFb3CState, (byte) 0);
                        }
                        if (controlOne) {
                            String mFb3AStateStr = mBundle.getString("fb3AStateStr");
                            buffer.append(mFb3AStateStr);
                        }
                        if (controlTwo) {
                            String mFb3BStateStr = mBundle.getString("fb3BStateStr");
                            buffer.append(mFb3BStateStr);
                        }
                        if (controlThree) {
                            String mFb3CStateStr = mBundle.getString("fb3CStateStr");
                            buffer.append(mFb3CStateStr);
                        }
                        mExecuteItems.get(mPostion).isOk = true;
                        if (!controlOne && !controlTwo && !controlThree) {
                            buffer.append(getResources().getString(R.string.text_no_setting));
                            mExecuteItems.get(mPostion).isOk = false;
                        }
                        break;
                    case 4:
                        controlOne = mBundle.getBoolean("isfb4AUse");
                        controlTwo = mBundle.getBoolean("isfb4BUse");
                        controlThree = mBundle.getBoolean("isfb4CUse");
                        controlFour = mBundle.getBoolean("isfb4DUse");

                        if (controlOne || controlTwo || controlThree || controlFour) {
                            int mFb4AState = mBundle.getInt("fb4AState");
                            int mFb4BState = mBundle.getInt("fb4BState");
                            int mFb4CState = mBundle.getInt("fb4CState");
                            int mFb4DState = mBundle.getInt("fb4DState");
                            mExecuteItems.get(mPostion).fb1CtlInfo = new Fb1ControlInfo(controlOne, controlTwo, controlThree, controlFour,
                                    (byte) mFb4AState, (byte) mFb4BState, (byte) mFb4CState, (byte) mFb4DState);
                        }

                        if (controlOne) {
                            String mFb4AStateStr = mBundle.getString("fb4AStateStr");
                            buffer.append(mFb4AStateStr);
                        }
                        if (controlTwo) {
                            String mFb4BStateStr = mBundle.getString("fb4BStateStr");
                            buffer.append(mFb4BStateStr);
                        }
                        if (controlThree) {
                            String mFb4CStateStr = mBundle.getString("fb4CStateStr");
                            buffer.append(mFb4CStateStr);
                        }
                        if (controlFour) {
                            String mFb4DStateStr = mBundle.getString("fb4DStateStr");
                            buffer.append(mFb4DStateStr);
                        }
                        mExecuteItems.get(mPostion).isOk = true;
                        if (!controlOne && !controlTwo && !controlThree && !controlFour) {
                            buffer.append(getResources().getString(R.string.text_no_setting));
                            mExecuteItems.get(mPostion).isOk = false;
                        }
                        break;
                }
            }
            // The row name is the button name plus the joined state texts, cut back to the button
            // name if longer than 24 by ByteUtil.Stringlength.
            mExecuteItems.get(mPostion).mActionName = mExecuteItems.get(mPostion).mButtonInfo.getRoomButtonName() + "-" + String.valueOf(buffer);
            if (ByteUtil.Stringlength(mExecuteItems.get(mPostion).mActionName) > 24) {
                mExecuteItems.get(mPostion).mActionName = mExecuteItems.get(mPostion).mButtonInfo.getRoomButtonName();
            }
            mExecuteItems.get(mPostion).ShowName = buffer.toString();
        }

        // Curtain action: the picked progress is stored as a byte.
        if (105 == resultCode) {
            if (CurrentOpsition > mExecuteItems.size()) {
                setActionlList();
                CurrentOpsition--;
            }
            byte progress = data.getByteExtra("progress", (byte) 0x00);

            mExecuteItems.get(CurrentOpsition).curtainProgress = progress;
            mExecuteItems.get(CurrentOpsition).isOk = true;
            // The name shows 100 minus the progress. Example: progress 30 gives 70%.
            mExecuteItems.get(CurrentOpsition).mActionName = GlobalVariable.ItemExecuteData.mButtonInfo.getRoomButtonName() + "-"
                    + getString(R.string.text_door_close) + (100 - progress) + "%";
        }

        if (107 == resultCode) {
            if (CurrentOpsition > mExecuteItems.size()) {
                setActionlList();
                CurrentOpsition--;
            }
            //这是空调状态
            Bundle mBundle = data.getExtras();
            // Air-conditioner panel: the item's existing state object is updated in place from the
            // extras, not replaced.
            AcPanelStateInfo mAcPanelState = mExecuteItems.get(CurrentOpsition).mAcPanelState;
            mAcPanelState.mMode = mBundle.getByte("mMode");
            mAcPanelState.mPower = mBundle.getBoolean("power");
            mAcPanelState.mSpeed = mBundle.getByte("mSpeed");
            mAcPanelState.mTemperature = mBundle.getByte("mTemperature");
            mAcPanelState.mRoomTemperature = mBundle.getByte("mRoomTemperature");

            StringBuilder mActionNameBuilder = new StringBuilder();
            // When powered on, the temperature is shown; otherwise the close text.
            if (mAcPanelState.mPower) {
                mExecuteItems.get(CurrentOpsition).ShowName = mAcPanelState.mTemperature + getResources().getString(R.string.text_irlib_temperature_letter);
                mActionNameBuilder.append(mExecuteItems.get(CurrentOpsition).mButtonInfo.mRoomButtonName).append(" ")
                        .append(mAcPanelState.mTemperature).append(getResources().getString(R.string.text_irlib_temperature_letter));
                mExecuteItems.get(CurrentOpsition).mActionName = mActionNameBuilder.toString();
            } else {
                mExecuteItems.get(CurrentOpsition).ShowName = getResources().getString(R.string.text_close);
                mActionNameBuilder.append(mExecuteItems.get(CurrentOpsition).mButtonInfo.mRoomButtonName).append(" ")
                        .append(getResources().getString(R.string.text_close));
                mExecuteItems.get(CurrentOpsition).mActionName = mActionNameBuilder.toString();
            }

            mExecuteItems.get(CurrentOpsition).isOk = true;
        }

        // Media key action: the int extra is used as an ordinal of DINENGMediaKey, so it must be
        // within that enum's range or values() indexing throws.
        if (108 == resultCode) {
            if (CurrentOpsition > mExecuteItems.size()) {
                setActionlList();
                CurrentOpsition--;
            }
            Bundle mBundle = data.getExtras();
            int mediaKey = mBundle.getInt("mediaKey");
            DINENGMediaKey mDiNengMediaKey = DINENGMediaKey.values()[mediaKey];
            mExecuteItems.get(CurrentOpsition).ShowName = SceneUtils.getDiNengMediaPCKeyName(getActivity(), mDiNengMediaKey);
            String roomButtonName = mExecuteItems.get(CurrentOpsition).mButtonInfo.mRoomButtonName;
            String NameStr = SceneUtils.getDiNengMediaPCKeyName(getActivity(), mDiNengMediaKey);
            mExecuteItems.get(CurrentOpsition).mActionName = roomButtonName + "-" + NameStr;
            mExecuteItems.get(CurrentOpsition).isOk = true;
            // The key ordinal is stored in the curtainProgress byte, which setAction sends with
            // the action.
            mExecuteItems.get(CurrentOpsition).curtainProgress = (byte) mediaKey;
        }

        // Scene call: it replaces the edited row or becomes a new one, hides the add footer, and
        // stores id, name and action type in mLinkSceneData, where save reads glMacroId.
        if (55 == resultCode) {
                ExecuteItem mExecutItem;
                if (!isEditAction) {
                    mExecutItem = new ExecuteItem();
                } else {
                    mExecutItem = mExecuteItems.get(editPosition);
                }
                mExecutItem.isSceneAction = true;
                isSceneAction = true;
                add.setVisibility(View.GONE);
                GlobalVariable.mLinkSceneData.threeCondition = true;
                //区分是否自建场景
                boolean isGlobal = data.getExtras().getBoolean("GLOBAL");
                // The GLOBAL extra decides whether the id comes from the global scene info or from
                // a user scene in GlobalVariable.ItemExecuteData.
                if (isGlobal) {
                    isGlobleScene = true;
                    String mSceneNamestr = data.getExtras().getString("name");
                    mExecutItem.setmActionName(mSceneNamestr);
                    GlobalVariable.mLinkSceneData.linkageActionName = mSceneNamestr;
                    GlobalVariable.mLinkSceneData.glMacroId = GlobalVariable.ItemExecuteData.glGlobalMacroInfos.getGlobalMacroId();
                    GlobalVariable.mLinkSceneData.glLinkageActionType = GlLinkageActionType.CALL_GLOBAL_MACRO;
                    GlobalVariable.mLinkSceneData.glActionType = GlActionType.RESERVE;
                } else {
                    isGlobleScene = false;
                    mExecutItem.setmActionName(GlobalVariable.ItemExecuteData.glMacroInfo.getMacroName());
                    GlobalVariable.mLinkSceneData.glMacroId = GlobalVariable.ItemExecuteData.glMacroInfo.getMacroId();
                    GlobalVariable.mLinkSceneData.linkageActionName = GlobalVariable.ItemExecuteData.glMacroInfo.getMacroName();
                    GlobalVariable.mLinkSceneData.glLinkageActionType = GlLinkageActionType.CALL_MACRO;
                    GlobalVariable.mLinkSceneData.glActionType = GlActionType.RESERVE;
                }
                // Editing changed the existing row in place, so only a new scene row is appended.
                if (!isEditAction) {
                    mExecuteItems.add(mExecutItem);
                }

            }

        // Runs after every result code, including ones no branch handled.
        actionAdapter.notifyDataSetChanged();
    }

    /**
     * 编辑成功
     */
    private void setEditActionList() {
        ExecuteItem mExectuItem = mExecuteItems.get(editPosition);
        mExectuItem.mRoomInfo = GlobalVariable.ItemExecuteData.mRoomInfo;
        mExectuItem.mButtonInfo = GlobalVariable.ItemExecuteData.mButtonInfo;
        switch (GlobalVariable.ItemExecuteData.mButtonInfo.getRoomButtonType()) {
            case KEY:
                mExectuItem.isOk = true;
                mExectuItem.mActionName = mExectuItem.mButtonInfo.getRoomButtonName();
                break;
            case FEEDBACK_SWITCH:
                mExectuItem.mActionName = mExectuItem.mButtonInfo.getRoomButtonName();
                break;
            case WIFI_PLUG:
                mExectuItem.isOk = true;
                break;
            default:
                break;
        }

        // The item keeps the picked view and the room's remote key list; roomId and buttonId
        // record the last picked button.
        mExectuItem.baseView = GlobalVariable.mCurrentExecuteData.base;
        roomId = GlobalVariable.ItemExecuteData.mRoomInfo.getRoomId();
        buttonId = GlobalVariable.ItemExecuteData.mButtonInfo.getRoomButtonId();
        mExectuItem.rckeyArrayList = GlobalVariable.mCurrentRoomInfo.rcKeyInfoList;
    }

    //添加动作
    private void setActionlList() {
        // Appends a new item built from the shared execute data, using the same button-type rules
        // as setEditActionList; callers then fill it through CurrentOpsition.
        ExecuteItem mExectuItem = new ExecuteItem();
        mExectuItem.mRoomInfo = GlobalVariable.ItemExecuteData.mRoomInfo;

        mExectuItem.mButtonInfo = GlobalVariable.ItemExecuteData.mButtonInfo;

        switch (GlobalVariable.ItemExecuteData.mButtonInfo.getRoomButtonType()) {
            case KEY:
                mExectuItem.isOk = true;
                mExectuItem.mActionName = mExectuItem.mButtonInfo.getRoomButtonName();
                break;
            case FEEDBACK_SWITCH:
                mExectuItem.mActionName = mExectuItem.mButtonInfo.getRoomButtonName();
                break;
            case WIFI_PLUG:
                mExectuItem.isOk = true;
                break;
            default:
                break;
        }

        mExectuItem.baseView = GlobalVariable.mCurrentExecuteData.base;
        roomId = GlobalVariable.ItemExecuteData.mRoomInfo.getRoomId();
        buttonId = GlobalVariable.ItemExecuteData.mButtonInfo.getRoomButtonId();
        mExectuItem.rckeyArrayList = GlobalVariable.mCurrentRoomInfo.rcKeyInfoList;
        // Appending here is what makes CurrentOpsition, stepped back from size + 1 to the old
        // size, point at this new item.
        mExecuteItems.add(mExectuItem);
    }
}
