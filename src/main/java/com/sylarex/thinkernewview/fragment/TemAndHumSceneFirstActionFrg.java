/*
 * Android fragment page that edits one trigger of a linkage on the scene host. It covers a first
 * condition built from the constructor's type and part value and the compare field, an optional
 * second condition, and either a list of device actions or one scene to call. Choices come from
 * child activities started through the parent fragment, and onresult handles them by request code;
 * pending rows live in mExecuteItems, which actionAdapter shows. Saving sends the trigger, and the
 * broadcast receiver then runs the upload: after a successful trigger reply, rows from oldDataSize
 * onward are added one at a time, each action-set reply starting the next, and the finished list
 * is fetched back from the host. The trigger-set, action-set and action-delete replies all remove
 * the shared timeout runnable. isAddingAction blocks list reloads mid-upload, and isVisible keeps
 * a hidden page from acting on most replies and on results.
 */
package com.sylarex.thinkernewview.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;

import com.sylarex.thinkernewview.Activity.CommonChooseSignalActionAty;
import com.sylarex.thinkernewview.Activity.LinkConditionChooseMore;
import com.sylarex.thinkernewview.Activity.NewLinkActionEditAty;
import com.sylarex.thinkernewview.Activity.SceneLinkAty;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.adapter.LinkSceneActionAdapter;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.custom.SimpleHUD;
import com.sylarex.thinkernewview.data.ExecuteItem;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.ByteUtil;
import com.sylarex.thinkernewview.util.GatherUtil;
import com.sylarex.thinkernewview.util.SceneUtils;
import com.sylarex.thinkernewview.view.MyListView;
import com.sylarex.thinkernewview.views.BaseView;
import com.gl.AcPanelStateInfo;
import com.gl.DINENGMediaKey;
import com.gl.Fb1ControlInfo;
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

import java.util.ArrayList;

/**
 * Acts as the click listener for the save button, the second-condition row, add and delete
 * controls, and the list's footer add button; onClick dispatches on the view id.
 */
public class TemAndHumSceneFirstActionFrg extends Fragment implements View.OnClickListener {

    /**
     * Selects the first condition: 0 humidity, 1 temperature, 8 location (GL_DEVICE), and 9 a
     * SLAVE trigger whose value packs a road bit and an on/off bit. Any other value keeps SLAVE,
     * with value 0 for trigger 2 and 1 otherwise. initView also uses it to show the % unit or hide
     * the compare field.
     */
    private int type = 0;
    /**
     * One more than the road index from an FB1 or IO module condition result; the request 73
     * handler uses it to shift the packed second-condition value.
     */
    private int road = 0;
    private Context context;
    /**
     * The trigger of the linkage this page edits. It is sent with every request, compared with the
     * triggerId of get and set replies, and, minus one, indexes the per-trigger lists
     * newLinkActionInfos and editglNewLinkageTriggerList.
     */
    private byte triggerId;

    /**
     * True when an existing linkage is edited. Linkage ids then come from
     * GlobalVariable.glNewLinkageInfo instead of mLinkSceneData.mGlNewLinkageInfo, initView loads
     * the saved trigger, and stored actions can be opened in the editor.
     */
    private boolean isTriggerEdit;
    /**
     * Sub-choice used by types 8 and 9 to pick the trigger value; values 1 to 4 are handled, and
     * any other leaves mTriggerValue as it was. For type 8 it also decides whether the
     * second-condition chooser receives needPart false.
     */
    private int partTrigger;

    /**
     * First-condition value sent in triggerCommandInfo1. It is held as a byte, so a typed number
     * keeps only its low 8 bits.
     */
    private byte mTriggerValue = 0;
    /**
     * Rows below this index are already stored on the host; rows from it onward are local and are
     * the ones uploaded after a trigger set succeeds. A list reload sets it to the list size, and
     * each confirmed delete lowers it by one.
     */
    private int oldDataSize = 0;//已存在的动作条目数量
    /**
     * The add flows set it to the list size plus one as a marker for a new row. Result handlers
     * see it exceed the size, append a row and step it back to that row's index. removeAction sets
     * it to the stored row whose delete reply is pending.
     */
    private int CurrentOpsition = -1;//当前编辑的条目
    /**
     * Whether the FB1 or IO module condition picked in the last request 73 result was ON.
     */
    private boolean OnOff;
    private MyListView mListview;

    /**
     * Channel flags for an FB switch action, read from the request 61 result according to the road
     * count.
     */
    private boolean controlOne = false;
    private boolean controlTwo = false;
    private boolean controlThree = false;
    private boolean controlFour = false;
    /**
     * Second-condition value, device, type and compare type. They are filled from a chooser result
     * (73 or 106) or from the saved trigger, and zeroed by the delete button. onClick packs them
     * into triggerCommandInfo2 whether or not a second condition is shown.
     */
    private byte mTriggerValue2;
    /**
     * For request 73 this is the ordinal of the chosen GlCompareType; for location conditions it
     * is 1 or 0.
     */
    private byte mCompareType2 = 0;
    private String conditionName2;
    /**
     * Suffix appended after a temperature or humidity comparison. Only those two cases set it, so
     * other condition types keep whatever value it had before.
     */
    private String unit;
    private View view;
    private EditText campareValue;
    private TextView showCondition, allCondition;
    private Button delCondition;
    private ImageView addCondition;
    private CustomAlertDialog.Builder customBuilder;
    private CustomAlertDialog dialog;
    /**
     * The host's stored actions for this trigger, taken from newLinkActionInfos on a get reply.
     * Rows below oldDataSize map to it by index; it supplies the action id for a delete and the
     * delay and name shown after editing.
     */
    private ArrayList<GlMacroActionInfo> glMacroActionInfoList;
    /**
     * Set when initView asks for the security device list to label a saved second condition. The
     * reply handler acts once and clears it.
     */
    private boolean isGetsecurityCondition;
    private byte slaveId2;
    private byte slaveType2;
    /**
     * True when the trigger calls a scene rather than running actions. The add button is then
     * hidden, the list holds the scene row, and saving sends CALL_MACRO or CALL_GLOBAL_MACRO with
     * sceneId.
     */
    private boolean isSceneAction;
    /**
     * Footer row of the action list. It is hidden while a scene is chosen, because a scene trigger
     * holds no other actions.
     */
    private RelativeLayout add;//添加动作按钮
    private LinkSceneActionAdapter actionAdapter;
    /**
     * 是否有任务在执行
     */
    private boolean isAddingAction;
    /**
     * Picks CALL_GLOBAL_MACRO over CALL_MACRO when a scene is saved.
     */
    private boolean isGlobleScene;
    /**
     * Id of the chosen or saved scene. It is cast to byte in the trigger, so only its low 8 bits
     * reach the host.
     */
    private int sceneId;
    /**
     * Mirror of setUserVisibleHint. While it is false, trigger-set, action-set and delete replies
     * are ignored, and onresult returns at once.
     */
    private boolean isVisible;
    /**
     * Global scene names, read at the same index as globalMacroListGet when a saved global scene
     * is labelled.
     */
    private String[] globlaNames;
    /**
     * Scene-name strings used in air-conditioner action labels for request 16.
     */
    private String[] airName;
    /**
     * Read only by the request 55 handler, which relabels the row at editPosition instead of
     * appending one.
     */
    private boolean isEditAction; //是动作编辑还是直接添加
    /**
     * Row last tapped. The request 102 and scene-edit results write back to this index.
     */
    private int editPosition;

    /**
     * Posts the timeout runnable on the looper of the thread that created the fragment.
     */
    private Handler handler = new Handler();
    /**
     * RESERVE means no second condition.
     */
    private GlLinkageTriggerType mTriggerType2 = GlLinkageTriggerType.RESERVE;
    /**
     * Saved trigger loaded by initView in edit mode, otherwise null. The save path builds a local
     * of the same name, so saving does not replace this field.
     */
    private GlNewLinkageTriggerInfo glNewLinkageTriggerInfo;
    /**
     * Index of the row being uploaded. It starts at oldDataSize and advances on each matching OK
     * action-set reply.
     */
    private int addPosition;

    /**
     * FB1 slaves of the scene host, loaded in edit mode and searched by setfb1condition to name an
     * FB1 second condition.
     */
    private ArrayList<GlSlaveFb1Des> fb1Devs = new ArrayList<>();
    /**
     * Rows shown by actionAdapter; every change here is followed by notifyDataSetChanged so the
     * list matches.
     */
    private ArrayList<ExecuteItem> mExecuteItems = new ArrayList<>();


    /**
     * Handles host replies that arrive as broadcasts. Action-list and security-list replies are
     * processed whatever the visibility; the remaining replies are dropped while the page is
     * hidden.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            String action = intent.getAction();
            if (action.equals("onMacroNewLinkageActionGetResponse")) {
                // A reload during an upload would replace rows that are still being sent and move
                // the row addPosition points at, so it is skipped until the upload ends or
                // stopAddingAction clears the flag.
                if (isAddingAction) {
                    return;
                }
                byte linkId;
                // The linkage id comes from the saved linkage in edit mode and from the
                // new-linkage data otherwise; the other reply handlers use the same choice.
                if (!isTriggerEdit) {
                    linkId = GlobalVariable.mLinkSceneData.mGlNewLinkageInfo.getLinkageId();
                } else {
                    linkId = GlobalVariable.glNewLinkageInfo.getLinkageId();
                }
                Bundle bundle = intent.getExtras();
                int sceneHostId = bundle.getInt("sceneHostId");
                byte sceneId = bundle.getByte("linkId");
                byte triggerId2 = bundle.getByte("triggerId");
                // Replies for another host, linkage or trigger are left alone.
                if (sceneHostId == GlobalVariable.mSceneHost.getDevId() && sceneId == linkId && triggerId2 == triggerId) {
                    // Trigger 1 maps to index 0 of newLinkActionInfos.
                    int position = triggerId - 1;
                    glMacroActionInfoList = GlobalVariable.mMacroCallBack.newLinkActionInfos.get(position);
                    // Rebuilds the rows from the host's copy, marking each as stored and ready
                    // with its delay and name, and gives each index a fresh BaseView in
                    // baseViewMap.
                    mExecuteItems.clear();
                    int i = -1;
                    for (GlMacroActionInfo glMacroActionInfo : glMacroActionInfoList) {
                        i++;
                        GlMacroActionInfo macroActionInfo = glMacroActionInfo;
                        ExecuteItem item = new ExecuteItem();
                        item.glMacroActionInfo = macroActionInfo;
                        item.oldDataFlag = true;
                        item.isOk = true;
                        item.delatTime = macroActionInfo.getActionDelay();
                        item.setmActionName(glMacroActionInfo.mActionName);
                        mExecuteItems.add(item);
                        GlobalVariable.mCurrentExecuteData.baseViewMap.put(i, new BaseView(context));
                    }
                    // Every row now counts as stored, so a later save uploads nothing unless rows
                    // are added.
                    oldDataSize = glMacroActionInfoList.size();
                    actionAdapter.notifyDataSetChanged();
                }
            } else if (action.equals("onSecurityGetGlDevListResponse")) {
                // Labels a saved security-device second condition. It acts only in edit mode, only
                // after initView asked for the list, and once per request because the flag is
                // cleared.
                if (isTriggerEdit) {
                    if (!isGetsecurityCondition) {
                        return;
                    }
                    if (glNewLinkageTriggerInfo == null) {
                        return;
                    }
                    isGetsecurityCondition = false;
                    StringBuffer stringBuffer = new StringBuffer();
                    // Finds the device whose id matches the second command. Trigger value 1 reads
                    // as people present for an IR sensor and as open for a door sensor; any other
                    // value reads as the opposite.
                    for (GlSecurityDevInfo devInfo : GlobalVariable.mSecurityData.mGLPartyDevInfoList) {
                        if (glNewLinkageTriggerInfo.getTriggerCommandInfo2().getDevId() == devInfo.getGlSecurityDevId()) {
                            switch (devInfo.getGlDevType()) {
                                case IR_SENSOR:
                                    stringBuffer.append(getResources().getString(R.string.text_and_ir));
                                    stringBuffer.append("(");
                                    stringBuffer.append(devInfo.getGlSecurityDevName());
                                    stringBuffer.append(")");
                                    stringBuffer.append(getResources().getString(R.string.text_check));
                                    if (glNewLinkageTriggerInfo.getTriggerCommandInfo2().getTriggerValue() == 1) {
                                        stringBuffer.append(getResources().getString(R.string.text_people));
                                    } else {
                                        stringBuffer.append(getResources().getString(R.string.text_no_people));
                                    }
                                    break;
                                case DOOR_SENSOR:
                                    stringBuffer.append(getResources().getString(R.string.text_and_door));
                                    stringBuffer.append("(");
                                    stringBuffer.append(devInfo.getGlSecurityDevName());
                                    stringBuffer.append(")");
                                    stringBuffer.append(getResources().getString(R.string.text_check));
                                    if (glNewLinkageTriggerInfo.getTriggerCommandInfo2().getTriggerValue() == 1) {
                                        stringBuffer.append(getResources().getString(R.string.text_open_click));
                                    } else {
                                        stringBuffer.append(getResources().getString(R.string.text_close_click));
                                    }
                                    break;
                            }
                            showCondition.setText(stringBuffer.toString());
                        }
                    }
                }
            }
            // Below this point replies only act on the visible page.
            if (!isVisible) {
                return;
            }
            if (action.equals("onMacroNewLinkageTriggerSetResponse")) {
                Bundle extras = intent.getExtras();
                // The reply ends the 3 second trigger-set timeout and its loading HUD whether or
                // not it matches this page.
                handler.removeCallbacks(runnable);
                SimpleHUD.dismiss();
                boolean success = extras.getBoolean("settriggerSuccess");
                if (success) {
                    int sceneHostId = extras.getInt("sceneHostId");
                    byte linkId = GlobalVariable.mLinkSceneData.mGlNewLinkageInfo.getLinkageId();
                    if (isTriggerEdit) {
                        linkId = GlobalVariable.glNewLinkageInfo.getLinkageId();
                    }
                    byte sceneId = extras.getByte("linkId");
                    byte EtriggerId = extras.getByte("triggerId");
                    if (sceneHostId == GlobalVariable.mSceneHost.getDevId() && sceneId == linkId && triggerId == EtriggerId) {
                        // A scene trigger carries the scene in the trigger itself, so there is
                        // nothing more to upload.
                        if (isSceneAction) {
                            showDialog();
                        } else {
                            // In edit mode with no rows beyond the stored ones, only the trigger
                            // changed, so success is shown without the dialog.
                            if (isTriggerEdit && oldDataSize == mExecuteItems.size()) {
                                SimpleHUD.showInfoMessage(context, getResources().getString(R.string.text_operate_success), false);
                            } else {
                                // The upload starts at the first local row. For example,
                                // oldDataSize 2 with 4 rows uploads rows 2 and 3; when addPosition
                                // already equals the size, there are no local rows and the dialog
                                // appears at once.
                                addPosition = oldDataSize;
                                if (addPosition >= mExecuteItems.size()) {
                                    showDialog();
                                } else {
                                    // This flag keeps list refreshes out until the last action-set
                                    // response arrives or the upload fails.
                                    isAddingAction = true;
                                    SimpleHUD.showLoadingMessage(context, getResources().getString(R.string.text_add_act), true);
                                    setAction();
                                }
                            }
                        }
                    }
                } else {
                    SimpleHUD.showErrorMessage(context, getResources().getString(R.string.text_add_alarm_fail), false);
                }
            } else if (action.equals("onMacroNewLinkageActionSetResponse")) {
                Bundle extras = intent.getExtras();
                handler.removeCallbacks(runnable);
                // The result is read from GlobalVariable.ackState, which this class does not set.
                switch (GlobalVariable.ackState) {
                    case ERR:
                        // On ERR the upload stops and the list is fetched again, so rows the host
                        // did accept replace the local state.
                        stopAddingAction();
                        actionAdapter.notifyDataSetChanged();
                        SimpleHUD.showErrorMessage(context, getResources().getString(R.string.text_add_action_fail), false);
                        break;
                    // The host reports that it is busy or has no room for more actions; the list
                    // is reloaded the same way.
                    case RUNNING_OR_FULL:
                        stopAddingAction();
                        SimpleHUD.showErrorMessage(context, getResources().getString(R.string.text_action_full), true);
                        break;
                    case OK:
                        int sceneHostId = extras.getInt("sceneHostId");
                        byte linkId = GlobalVariable.mLinkSceneData.mGlNewLinkageInfo.getLinkageId();
                        if (isTriggerEdit) {
                            linkId = GlobalVariable.glNewLinkageInfo.getLinkageId();
                        }
                        byte sceneId = extras.getByte("linkId");
                        byte EtriggerId = extras.getByte("triggerId");
                        // Replies that arrive outside an upload, or belong to another host,
                        // linkage or trigger, are ignored.
                        if (isAddingAction && sceneHostId == GlobalVariable.mSceneHost.getDevId() && sceneId == linkId && triggerId == EtriggerId) {
                            // Marks the confirmed row and moves on. With 4 rows starting at index
                            // 2, the reply for 2 sets addPosition to 3 and uploads row 3; the
                            // reply for 3 sets it to 4, which ends the upload.
                            mExecuteItems.get(addPosition).successIconFlag = true;
                            addPosition++;
                            if (addPosition < mExecuteItems.size()) {
                                // Flags the next row as in progress for the adapter before it is
                                // sent.
                                mExecuteItems.get(addPosition).carryOutIconFlag = true;
                                actionAdapter.notifyDataSetChanged();
                                setAction();
                            } else {
                                SimpleHUD.dismiss();
                                actionAdapter.notifyDataSetChanged();
                                // The flag is cleared before the fetch below so the get reply
                                // passes the guard at the top of onReceive. The addActionIdOk
                                // broadcast announces completion to other receivers.
                                isAddingAction = false;
                                context.sendBroadcast(new Intent().setAction("addActionIdOk"));
                                showDialog();
                                GlobalVariable.mMacroHandle.macroNewLinkageActionGet(GlobalVariable.mSceneHost.getDevId(), linkId, triggerId);
                            }
                        }
                        break;
                }
            } else if (action.equals("onMacroNewLinkageActionDelResponse")) {
                // The delete reply is matched on host and linkage only. The row to remove is
                // CurrentOpsition, set by removeAction, and it is dropped from both the local rows
                // and the host's list.
                handler.removeCallbacks(runnable);
                Bundle extras = intent.getExtras();
                byte linkId;
                if (!isTriggerEdit) {
                    linkId = GlobalVariable.mLinkSceneData.mGlNewLinkageInfo.getLinkageId();
                } else {
                    linkId = GlobalVariable.glNewLinkageInfo.getLinkageId();
                }
                int sceneHostId = extras.getInt("sceneHostId");
                byte sceneId = extras.getByte("linkId");
                if (sceneHostId == GlobalVariable.mSceneHost.getDevId() && sceneId == linkId) {
                    mExecuteItems.remove(CurrentOpsition);
                    glMacroActionInfoList.remove(CurrentOpsition);
                    // A stored row is gone, so the boundary between stored and local rows moves
                    // down by one.
                    oldDataSize = oldDataSize - 1;
                    actionAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Timeout for trigger set (3 s), action delete (3 s) and each action add (4 s). It ends an
     * upload in progress, which also reloads the list, and reports a timeout; after a timed-out
     * delete the row simply stays.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            stopAddingAction();
            SimpleHUD.showErrorMessage(context, getResources().getString(R.string.text_request_time_out), false);
        }
    };

    /**
     * Leaves context null and every other field at its default; initView, the receiver
     * registration and the HUD calls use context, which only the other constructor assigns.
     */
    public TemAndHumSceneFirstActionFrg() {
    }

    /**
     * id becomes type, edit becomes isTriggerEdit and temAndHumSceneType becomes partTrigger;
     * together with triggerId they shape every request this page sends.
     */
    public TemAndHumSceneFirstActionFrg(int id, Context context, byte triggerId, boolean edit, int temAndHumSceneType) {
        this.type = id;
        this.context = context;
        this.triggerId = triggerId;
        isTriggerEdit = edit;
        partTrigger = temAndHumSceneType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without a parent. initView then wires the views, registers the receiver and, in
        // edit mode, loads the saved trigger, so all of that repeats each time the view is
        // created.
        view = inflater.inflate(R.layout.condition_temandhum_second_frg, null);
        initView();
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_linkscene:
                // A typed value is required only for humidity and temperature; other types derive
                // their value from partTrigger and the trigger number.
                if ((type == 0 || type == 1) && campareValue.getText().toString().isEmpty()) {
                    break;
                }
                GlLinkageTriggerType triggerType = GlLinkageTriggerType.SLAVE;
                byte compareType = 0;
                switch (type) {
                    case 0:
                        triggerType = GlLinkageTriggerType.HUMIDITY;
                        // Throws NumberFormatException when the text is not a whole number.
                        // byteValue keeps only the low 8 bits, so 200 becomes -56.
                        mTriggerValue = Integer.valueOf(campareValue.getText().toString()).byteValue();
                        // Trigger 1 uses compare type 1 and any other trigger uses 3; initView
                        // shows 1 with the bigger text and 3 with the smaller text.
                        compareType = (byte) (triggerId == 1 ? 1 : 3);
                        break;
                    case 1:
                        triggerType = GlLinkageTriggerType.TEMPERATURE;
                        compareType = (byte) (triggerId == 1 ? 1 : 3);
                        mTriggerValue = Integer.valueOf(campareValue.getText().toString()).byteValue();
                        break;
                    // Location trigger. partTrigger 1 to 4 gives values 0, 3, 2 and 1 for either
                    // trigger; the compare type is 1 for trigger 1 and 0 otherwise.
                    case 8:
                        if (partTrigger == 1) {
                            mTriggerValue = (byte) (triggerId == 1 ? 0 : 0);
                        } else if (partTrigger == 2) {
                            mTriggerValue = (byte) (triggerId == 1 ? 0x03 : 0x03);
                        } else if (partTrigger == 3) {
                            mTriggerValue = (byte) (triggerId == 1 ? 0x02 : 0x02);
                        } else if (partTrigger == 4) {
                            mTriggerValue = (byte) (triggerId == 1 ? 0x01 : 0x01);
                        }
                        triggerType = GlLinkageTriggerType.GL_DEVICE;
                        compareType = (byte) (triggerId == 1 ? 1 : 0);
                        break;
                    case 9:
                        // The high nibble selects the road (A 0x1, B 0x2, C 0x4, D 0x8), and the
                        // low nibble is set for trigger 1 and clear otherwise, matching
                        // setfb1condition's decoding. For example, partTrigger 3 with trigger 1
                        // gives 0x44, which reads back as C:ON. The trigger type stays SLAVE.
                        if (partTrigger == 1) {
                            mTriggerValue = (byte) (triggerId == 1 ? 0x11 : 0x10);
                        } else if (partTrigger == 2) {
                            mTriggerValue = (byte) (triggerId == 1 ? 0x22 : 0x20);
                        } else if (partTrigger == 3) {
                            mTriggerValue = (byte) (triggerId == 1 ? 0x44 : 0x40);
                        } else if (partTrigger == 4) {
                            mTriggerValue = (byte) (triggerId == 1 ? (0x80 + 0x08) : 0x80);
                        }
                        break;
                    default:
                        // Any other type sends value 1 for trigger 1 and 0 for trigger 2.
                        mTriggerValue = (byte) (triggerId == 2 ? 0 : 1);
                        break;
                }
                //联动动作主类型
                GlLinkageActionType mainType = GlLinkageActionType.NORMAL_ACT;
                if (isSceneAction) { //选择的是场景
                    if (isGlobleScene) {
                        mainType = GlLinkageActionType.CALL_GLOBAL_MACRO;
                    } else {
                        mainType = GlLinkageActionType.CALL_MACRO;
                    }
                } else {//选择的是动作
                    mainType = GlLinkageActionType.NORMAL_ACT;
                }
                // Starts from the new-linkage id and is replaced in edit mode.
                byte linkId = GlobalVariable.mLinkSceneData.mGlNewLinkageInfo.getLinkageId();
                if (isTriggerEdit) {  //编辑
                    linkId = GlobalVariable.glNewLinkageInfo.getLinkageId();
                    // In edit mode the first command's device is set again here; outside edit mode
                    // devId1 and glAlarmSlaveType1 are whatever mLinkSceneData already holds.
                    switch (triggerType) {
                        case SLAVE:  //设备
                            // Without a saved trigger, the device comes from the current device
                            // choice; otherwise it comes from the saved first command.
                            if (glNewLinkageTriggerInfo == null || glNewLinkageTriggerInfo.mTriggerId == 0) { //判断该条件是否存在
                                GlobalVariable.mLinkSceneData.devId1 = GlobalVariable.mLinkSceneData.linkGLDevChoose
                                        .glSlaveBasedev.getSlaveId();
                                GlobalVariable.mLinkSceneData.glAlarmSlaveType1 = (byte) GlobalVariable.mLinkSceneData.linkGLDevChoose
                                        .glSlaveBasedev.getSlaveType().ordinal();
                            } else {
                                GlobalVariable.mLinkSceneData.devId1 = glNewLinkageTriggerInfo.getTriggerCommandInfo1().getDevId();
                                GlobalVariable.mLinkSceneData.glAlarmSlaveType1 = glNewLinkageTriggerInfo
                                        .getTriggerCommandInfo1().getDevType();
                            }
                            break;
                        case GL_DEVICE:   //定位
                            // Location triggers use the linkage's own device with the
                            // location-parts device type ordinal.
                            GlobalVariable.mLinkSceneData.devId1 = GlobalVariable.glNewLinkageInfo.getLinkageDevId();
                            GlobalVariable.mLinkSceneData.glAlarmSlaveType1 = (byte) GlDevType.GL_DEV_LOCATION_PARTS.ordinal();
                            break;
                        default:
                            // Other types only refresh the device id; the stored device type is
                            // kept.
                            GlobalVariable.mLinkSceneData.devId1 = GlobalVariable.glNewLinkageInfo.getLinkageDevId();
                            break;
                    }
                }
                // devId1 is narrowed to a byte for the command.
                GlLinkageTriggerCommandInfo triggerCommandInfo1 = new GlLinkageTriggerCommandInfo((byte) GlobalVariable
                        .mLinkSceneData.devId1, GlobalVariable.mLinkSceneData.glAlarmSlaveType1, mTriggerValue, compareType);
                // The second command carries zeros and the RESERVE type when no second condition
                // is set.
                GlLinkageTriggerCommandInfo triggerCommandInfo2 = new GlLinkageTriggerCommandInfo(slaveId2, slaveType2, mTriggerValue2, mCompareType2);
                // This local shadows the field, so the field keeps the trigger loaded by initView.
                GlNewLinkageTriggerInfo glNewLinkageTriggerInfo = new GlNewLinkageTriggerInfo(triggerId, triggerType, mTriggerType2,
                        triggerCommandInfo1, triggerCommandInfo2, mainType, (byte) sceneId);
                // ADD is sent in both new and edit mode. The reply arrives as
                // onMacroNewLinkageTriggerSetResponse and starts the action upload.
                GlobalVariable.mMacroHandle.macroNewLinkageTriggerSet(GlobalVariable.mSceneHost.getDevId(), linkId,
                        GlNormalAction.ADD, glNewLinkageTriggerInfo);
                SimpleHUD.showLoadingMessage(context, getResources().getString(R.string.text_requesting), true);
                // The receiver removes this timeout when the trigger-set reply arrives.
                handler.postDelayed(runnable, 3000);
                break;
            case R.id.rl_second_condition:
            case R.id.add_second_condition:
                // Opens the chooser with request code 73. needPart false is added on a Thinker
                // Mini host, or on other hosts when the trigger is type 8 with partTrigger other
                // than 3; otherwise the extra is absent.
                Intent intent = new Intent();
                if (GlobalVariable.mSceneHost.mDevType != GlDevType.GL_DEV_THINKER_MINI) {
                    if (type == 8 && partTrigger != 3) {
                        intent.putExtra("needPart", false);
                    }
                } else {
                    intent.putExtra("needPart", false);
                }
                intent.setClass(getActivity(), LinkConditionChooseMore.class);
                // Android delivers the result to the parent fragment; onresult holds the handling
                // for these request codes.
                getParentFragment().startActivityForResult(intent, 73);
                break;
            case R.id.del_second_dondition:
                // Hides the condition text and shows the add icon again.
                showCondition.setVisibility(View.GONE);
                delCondition.setVisibility(View.GONE);
                allCondition.setVisibility(View.GONE);
                addCondition.setVisibility(View.VISIBLE);
                // The zeroed values make the next save send an empty second command.
                slaveId2 = 0;
                slaveType2 = 0;
                mTriggerValue2 = 0;
                mCompareType2 = 0;
                mTriggerType2 = GlLinkageTriggerType.RESERVE;
                break;
            case R.id.add:
                // Once rows exist, or a scene is set, the add button goes straight to the action
                // chooser with the new-row marker. Only an empty list offers the choice between
                // actions and a scene.
                if (isSceneAction || mExecuteItems.size() != 0) {
                    CurrentOpsition = mExecuteItems.size() + 1;
                    isEditAction = false;
                    Intent intentAdd = new Intent();
                    intentAdd.setClass(context, CommonChooseSignalActionAty.class);
                    getParentFragment().startActivityForResult(intentAdd, 68);
                } else {
                    showRightPopupMenu(v);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in initView; the timeout is removed so it cannot fire after
        // the page is gone.
        context.unregisterReceiver(mBroadcastReceiver);
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    /**
     * The result code comes first and the request code second; the result code is not checked.
     * Codes 73 and 106 only update the second-condition views and return, while the other codes
     * change mExecuteItems and end with a list refresh.
     */
    public void onresult(int resultCode, int requestCode, Intent data) {
        // While the page is not visible the result is dropped, including the refresh.
        if (!isVisible) {
            return;
        }
        //设置动作成功，刷新list
        if (102 == requestCode) {
            // Refreshes the edited row from the stored action at the same index, taking its delay
            // and name.
            GlMacroActionInfo macroActionInfo = glMacroActionInfoList.get(editPosition);
            ExecuteItem executeItem = mExecuteItems.get(editPosition);
            executeItem.oldDataFlag = true;
            executeItem.isOk = true;
            executeItem.delatTime = macroActionInfo.getActionDelay();
            executeItem.setmActionName(macroActionInfo.mActionName);
            actionAdapter.notifyDataSetChanged();
        }
        if (73 == requestCode) {
            // Shows the condition text and delete button and hides the add icon.
            showCondition.setVisibility(View.VISIBLE);
            delCondition.setVisibility(View.VISIBLE);
            allCondition.setVisibility(View.VISIBLE);
            addCondition.setVisibility(View.GONE);
            Bundle bundle = data.getExtras();
            // When the result has no extras, a bundle is built from the globally selected security
            // device and devId2 is taken from it, so the steps below describe that device.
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
            StringBuffer stringBuffer = new StringBuffer();
            // The second-condition fields are copied from mLinkSceneData; the compare type is
            // stored as its ordinal.
            mTriggerType2 = GlobalVariable.mLinkSceneData.triggerType2;
            slaveId2 = (byte) GlobalVariable.mLinkSceneData.devId2;
            slaveType2 = GlobalVariable.mLinkSceneData.glAlarmSlaveType2;
            mTriggerValue2 = GlobalVariable.mLinkSceneData.mTriggerValue2;
            mCompareType2 = (byte) GlobalVariable.mLinkSceneData.mCompareType2.ordinal();
            switch (GlobalVariable.mLinkSceneData.triggerType2) {
                case TEMPERATURE:
                    unit = "°C";
                    conditionName2 = getResources().getString(R.string.text_and_temperature);
                    break;
                case HUMIDITY:
                    conditionName2 = getResources().getString(R.string.text_and_humidity);
                    unit = "%";
                    break;
                case SLAVE:
                    // Clearing the shared compare type only stops a comparison from being appended
                    // below; mCompareType2 already holds the ordinal read above.
                    GlobalVariable.mLinkSceneData.mCompareType2 = GlCompareType.GL_COMPARE_RESERVE;
                    StringBuffer sb = new StringBuffer();
                    if (bundle.getBoolean("isFb1")) {
                        String plugName;
                        int onoff = bundle.getInt("Onoff");
                        // roadIcon turns roads 0 to 3 into the letters A to D, and road is kept
                        // one higher.
                        int roadIcon = bundle.getInt("road") + 65;
                        road = bundle.getInt("road") + 1;
                        if (GlobalVariable.mDeviceData.mCurrentSlave.mSlaveType != GlSlaveType.IO_MODULA) {
                            plugName = getResources().getString(R.string.text_fb1);
                        } else {
                            plugName = getResources().getString(R.string.text_four_io);
                        }
                        if (onoff == 1) {
                            OnOff = true;
                            conditionName2 = sb.append(plugName)
                                    .append("(")
                                    .append(GlobalVariable.mDeviceData.mCurrentSlave.mSlaveName)
                                    .append(")")
                                    .append("(")
                                    .append((char) roadIcon)
                                    .append(")")
                                    .append("ON")
                                    .toString();
                        } else {
                            OnOff = false;
                            conditionName2 = sb.append(plugName)
                                    .append("(")
                                    .append(GlobalVariable.mDeviceData.mCurrentSlave.mSlaveName)
                                    .append(")")
                                    .append("(")
                                    .append((char) roadIcon)
                                    .append(")")
                                    .append("OFF")
                                    .toString();
                        }
                        // The shift binds after the subtraction, so the value is (0x10 | onoff)
                        // shifted by the chosen road index. For example, road index 2 with onoff 1
                        // gives 0x11 << 2 = 0x44, which setfb1condition reads as C:ON; road index
                        // 3 gives 0x88, stored as byte -120.
                        mTriggerValue2 = (byte) ((0x10 | onoff) << road - 1);
                        break;
                    }
                    // For a security device, a door sensor with value 1 reads as open and an IR
                    // sensor with value 1 as people present; other values read as the opposite.
                    if (GlobalVariable.mSecurityData.mGLPartyDevInfoList != null) {
                        for (GlSecurityDevInfo devInfo : GlobalVariable.mSecurityData.mGLPartyDevInfoList) {
                            if (GlobalVariable.mLinkSceneData.devId2 == devInfo.getGlSecurityDevId()) {
                                switch (devInfo.getGlDevType()) {
                                    case DOOR_SENSOR: //门磁
                                        sb.append(getResources().getString(R.string.text_and_door));
                                        sb.append("(");
                                        sb.append(devInfo.getGlSecurityDevName());
                                        sb.append(")");
                                        sb.append(getResources().getString(R.string.text_check));
                                        if (GlobalVariable.mLinkSceneData.mTriggerValue2 == 1) {
                                            sb.append(getResources().getString(R.string.text_open_click));
                                        } else {
                                            sb.append(getResources().getString(R.string.text_close_click));
                                        }
                                        conditionName2 = sb.toString();
                                        break;
                                    case IR_SENSOR: //红外
                                        sb.append(getResources().getString(R.string.text_and_ir));
                                        sb.append("(");
                                        sb.append(devInfo.getGlSecurityDevName());
                                        sb.append(")");
                                        sb.append(getResources().getString(R.string.text_check));
                                        if (GlobalVariable.mLinkSceneData.mTriggerValue2 == 1) {
                                            sb.append(getResources().getString(R.string.text_people));
                                        } else {
                                            sb.append(getResources().getString(R.string.text_no_people));
                                        }
                                        conditionName2 = sb.toString();
                                        break;
                                }
                            }
                        }
                    }
                    break;
            }
            stringBuffer.append(conditionName2);
            // Compare types other than bigger, smaller and equal, such as the RESERVE set for
            // SLAVE, add no comparison text.
            switch (GlobalVariable.mLinkSceneData.mCompareType2) {
                case GL_COMPARE_BIGER:
                    stringBuffer.append(getResources().getString(R.string.text_big));
                    stringBuffer.append(GlobalVariable.mLinkSceneData.mTriggerValue2);
                    stringBuffer.append(unit);
                    break;
                case GL_COMPARE_SAMALLER:
                    stringBuffer.append(getResources().getString(R.string.text_small));
                    stringBuffer.append(GlobalVariable.mLinkSceneData.mTriggerValue2);
                    stringBuffer.append(unit);
                    break;
                case GL_COMPARE_EQUAL:
                    stringBuffer.append(getResources().getString(R.string.text_equal));
                    stringBuffer.append(GlobalVariable.mLinkSceneData.mTriggerValue2);
                    stringBuffer.append(unit);
                    break;
            }
            showCondition.setText(stringBuffer.toString());
            return;
        } else if (requestCode == 106) {
            // Location condition: the second command uses device id 0 and the location-parts
            // device type ordinal.
            showCondition.setVisibility(View.VISIBLE);
            delCondition.setVisibility(View.VISIBLE);
            allCondition.setVisibility(View.VISIBLE);
            addCondition.setVisibility(View.GONE);
            slaveId2 = 0;
            mTriggerType2 = GlLinkageTriggerType.GL_DEVICE;
            slaveType2 = (byte) GlDevType.GL_DEV_LOCATION_PARTS.ordinal();
            // Part type 1 (the default when the extra is missing) gives value 0 with compare 1, 2
            // gives value 0 with compare 0, and 3 gives value 1 with compare 1. initView decodes
            // the same pairs into the same texts.
            switch (data.getIntExtra("partTriggerType", 1)) {
                case 1://全部
                    mTriggerValue2 = 0;
                    mCompareType2 = 1;
                    showCondition.setText(getResources().getString(R.string.text_all_at_home));
                    break;
                case 2://全部都不
                    mTriggerValue2 = 0;
                    mCompareType2 = 0;
                    showCondition.setText(getResources().getString(R.string.text_all_leave_home));
                    break;
                case 3: //有人在家
                    mTriggerValue2 = 1;
                    mCompareType2 = 1;
                    showCondition.setText(getResources().getString(R.string.text_somebody_at));
                    break;
            }
            return;
        } else if (requestCode == 6) { //红外按键返回
            // The add marker is one past the size; stepping it back before setActionList appends
            // leaves it on the new row. For example, 2 rows and marker 3 give index 2, the
            // appended row.
            if (CurrentOpsition > mExecuteItems.size()) {
                CurrentOpsition = CurrentOpsition - 1;
            }
            setActionList();
            StringBuffer sbMbk = new StringBuffer();
            // The current base view is stored under the row index, and the row's key info is taken
            // from the base view that setActionList attached.
            GlobalVariable.mCurrentExecuteData.getBaseViewMap().put(CurrentOpsition, GlobalVariable.mCurrentExecuteData.base);
            mExecuteItems.get(CurrentOpsition).keyInfo = mExecuteItems.get(CurrentOpsition).baseView.rcKeyInfo;
            if (GlobalVariable.mCurrentExecuteData.getBaseViewMap().size() > 0) {
                // A key with no name gets the generic key text, and the row name becomes the room
                // button name, a space, then the key name.
                if (((GlobalVariable.mCurrentExecuteData.getBaseViewMap().get(CurrentOpsition).rcKeyInfo.mKeyName == null)
                        || (GlobalVariable.mCurrentExecuteData.getBaseViewMap().get(CurrentOpsition).rcKeyInfo.mKeyName.equals("")))) {
                    String Name = getResources().getString(R.string.text_key);
                    GlobalVariable.mCurrentExecuteData.getBaseViewMap().get(CurrentOpsition).rcKeyInfo.mKeyName = Name;
                    mExecuteItems.get(CurrentOpsition).mActionName = sbMbk
                            .append(mExecuteItems.get(CurrentOpsition).getmButtonInfo().getRoomButtonName())
                            .append(" ")
                            .append(Name).toString();
                    mExecuteItems.get(CurrentOpsition).ShowName = Name;
                } else {//如果按键的名字不为空，就显示
                    mExecuteItems.get(CurrentOpsition).mActionName = sbMbk
                            .append(mExecuteItems.get(CurrentOpsition).getmButtonInfo().getRoomButtonName())
                            .append(" ")
                            .append(GlobalVariable.mCurrentExecuteData.getBaseViewMap().get(CurrentOpsition).rcKeyInfo.mKeyName)
                            .toString();
                    // When the combined name is longer than 24 by ByteUtil.Stringlength, the room
                    // button name is dropped and only the key name is kept.
                    if (ByteUtil.Stringlength(mExecuteItems.get(CurrentOpsition).mActionName) > 24) {
                        mExecuteItems.get(CurrentOpsition).mActionName = GlobalVariable.mCurrentExecuteData.getBaseViewMap().get(CurrentOpsition).rcKeyInfo.mKeyName;//如果名字太长就不显示房间按键名称
                    }
                    mExecuteItems.get(CurrentOpsition).ShowName = GlobalVariable.mCurrentExecuteData.getBaseViewMap().get(CurrentOpsition).rcKeyInfo.mKeyName;
                }
                mExecuteItems.get(CurrentOpsition).isOk = true;
            }
        }
        if (59 == requestCode) {
            // Appends a row and stores null under its index in baseViewMap, so the row has no base
            // view entry.
            setActionList();
            GlobalVariable.mCurrentExecuteData.getBaseViewMap().put(mExecuteItems.size() - 1, null);
        }
        if (16 == requestCode) {
            // Same marker step as request 6, done before the row is appended.
            if (CurrentOpsition > mExecuteItems.size()) {
                CurrentOpsition = CurrentOpsition - 1;
            }
            setActionList();
            mExecuteItems.get(CurrentOpsition).mRoomInfo = GlobalVariable.mCurrentRoomInfo.roomInfo;
            mExecuteItems.get(CurrentOpsition).mButtonInfo = GlobalVariable.mCurrentRoomInfo.roomButtonInfo;
            mExecuteItems.get(CurrentOpsition).isOk = true;
            String Name = "";
            String keyName = "";
            // The row takes the raw data, room and button from the shared execute data.
            mExecuteItems.get(CurrentOpsition).data = GlobalVariable.ItemExecuteData.data;
            switch (mExecuteItems.get(CurrentOpsition).mButtonInfo.mRoomButtonType) {
                default:
                    // Button subtype 1 is named from airName with the key type. Types 0 to 5 and
                    // 55 use airName[1] followed by the temperature and its letter, 56 uses
                    // airName[0], and any other key type leaves the name parts empty.
                    if (mExecuteItems.get(CurrentOpsition).mButtonInfo.getRoomButtonSubtype() == 1) {
                        switch (GlobalVariable.ItemExecuteData.keyType) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 55:
                                keyName = airName[1] + GlobalVariable.ItemExecuteData.tempValue + getResources().getString(R.string.text_irlib_temperature_letter);
                                mExecuteItems.get(CurrentOpsition).ShowName = keyName;
                                break;
                            case 56:
                                keyName = airName[0];
                                mExecuteItems.get(CurrentOpsition).ShowName = keyName;
                                break;
                        }
                    } else {
                        Name = GlobalVariable.ItemExecuteData.base.viewName;
                        mExecuteItems.get(CurrentOpsition).ShowName = Name;
                    }
                    break;
                case STATIC_RC:
                    Name = GlobalVariable.ItemExecuteData.base.viewName;
                    mExecuteItems.get(CurrentOpsition).ShowName = Name;
                    break;
            }
            // Each path sets only one of keyName and Name, so the action name is the button name,
            // a dash and that one part.
            mExecuteItems.get(CurrentOpsition).mActionName = mExecuteItems.get(CurrentOpsition).mButtonInfo.getRoomButtonName() + "-" + keyName + Name;
        }
        if (64 == requestCode) {
            // The name defaults to the switch-off text; new rows are appended before the marker
            // steps back.
            String keyName = getResources().getString(R.string.text_switch_off);
            if (CurrentOpsition > mExecuteItems.size()) {
                setActionList();
                CurrentOpsition = CurrentOpsition - 1;
            }
            Bundle bundle = data.getExtras();
            int switchRoad = bundle.getInt("socketRoad");
            // Only socket road 1 builds a plug state: the first channel enabled, and on when the
            // result's SwitchNoOff is ON. Other roads keep the off text and any plug state the row
            // already had.
            if (switchRoad == 1) {
                boolean mSwitchonff = false;
                if (bundle.getString("SwitchNoOff").equals("ON")) {
                    mSwitchonff = true;
                    keyName = getResources().getString(R.string.text_lock_status_open);
                } else {
                    mSwitchonff = false;
                }
                mExecuteItems.get(CurrentOpsition).plugState = new PlugCtrlState(true, false, false, false,
                        mSwitchonff, false, false, false);
            }
            mExecuteItems.get(CurrentOpsition).mActionName = mExecuteItems.get(CurrentOpsition)
                    .mButtonInfo.getRoomButtonName() + "-" + keyName;
            // Names longer than 24 by ByteUtil.Stringlength fall back to the button name alone.
            if (ByteUtil.Stringlength(mExecuteItems.get(CurrentOpsition).mActionName) > 24) {
                mExecuteItems.get(CurrentOpsition).mActionName = mExecuteItems.get(CurrentOpsition).mButtonInfo.getRoomButtonName();
            }
            mExecuteItems.get(CurrentOpsition).ShowName = keyName;
        }
        if (61 == requestCode) {  //FB开关
            Bundle bundle = data.getExtras();
            StringBuffer stringBuffer = new StringBuffer();
            // position comes from the result for an existing row and becomes the new row's index
            // when one is appended.
            int position = bundle.getInt("position");
            if (CurrentOpsition > mExecuteItems.size()) {
                setActionList();
                CurrentOpsition = CurrentOpsition - 1;
                position = CurrentOpsition;
            }
            //FB开关继电器
            boolean negation = bundle.getBoolean("negation");
            mExecuteItems.get(position).mFb1Rollback = negation;
            // With negation, every chosen channel gets state 0 and the name lists the channel
            // letters; for example, channels a and c give ac followed by the on/off text.
            if (negation) {
                mExecuteItems.get(position).isOk = true;
                boolean isfb1aUse = bundle.getBoolean("fb1a");
                boolean isfb1bUse = bundle.getBoolean("fb1b");
                boolean isfb1cUse = bundle.getBoolean("fb1c");
                boolean isfb1dUse = bundle.getBoolean("fb1d");
                mExecuteItems.get(position).fb1CtlInfo = new Fb1ControlInfo(isfb1aUse, isfb1bUse, isfb1cUse, isfb1dUse,
                        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00);
                if (isfb1aUse) {
                    stringBuffer.append("a");
                }
                if (isfb1bUse) {
                    stringBuffer.append("b");
                }
                if (isfb1cUse) {
                    stringBuffer.append("c");
                }
                if (isfb1dUse) {
                    stringBuffer.append("d");
                }
                stringBuffer.append(getResources().getString(R.string.text_state_onoff));
            } else {
                // The road count from the result selects which channel flags and states are read.
                int road = bundle.getInt("road");
                switch (road) {
                    case 1:
                        boolean isfb1Use = bundle.getBoolean("isfb1Use");
                        // With one road, nothing changes unless the channel is in use.
                        if (isfb1Use) {//一路
                            int fb1State = bundle.getInt("fb1State");
                            controlOne = bundle.getBoolean("isfb1Use");
                            mExecuteItems.get(position).fb1CtlInfo = new Fb1ControlInfo(controlOne, false, false, false,
                                    (byte) fb1State, (byte) 0x00, (byte) 0x00, (byte) 0x00);
                            mExecuteItems.get(position).isOk = true;
                            if (controlOne) {
                                stringBuffer.append(bundle.getString("fb1StateStr"));
                            } else {
                                stringBuffer.append(getResources().getString(R.string.text_no_setting));
                                mExecuteItems.get(position).isOk = false;
                            }
                        }
                        break;
                    case 2:
                        boolean isfb2AUse = bundle.getBoolean("isfb2AUse");
                        boolean isfb2BUse = bundle.getBoolean("isfb2BUse");
                        // With two roads, the row is ready if either channel is used.
                        if (isfb2AUse || isfb2BUse) {//两路
                            int fb2AState = bundle.getInt("fb2AState");
                            int fb2BState = bundle.getInt("fb2BState");
                            controlOne = bundle.getBoolean("isfb2AUse");
                            controlTwo = bundle.getBoolean("isfb2BUse");
                            mExecuteItems.get(position).fb1CtlInfo = new Fb1ControlInfo(controlOne, controlTwo, false, false,
                                    (byte) fb2AState, (byte) fb2BState, (byte) 0x00, (byte) 0x00);
                            if (controlOne) {
                                stringBuffer.append(bundle.getString("fb2AStateStr"));
                            }
                            if (controlTwo) {
                                stringBuffer.append(bundle.getString("fb2BStateStr"));
                            }
                            mExecuteItems.get(position).isOk = true;
                            if (!(controlOne || controlTwo)) {
                                stringBuffer.append(getResources().getString(R.string.text_no_setting));
                                mExecuteItems.get(position).isOk = false;
                            }
                        }
                        break;
                    // For three and four roads, the control flags are stored and isOk is set
                    // before the check; with no channel in use the control info is left as it was,
                    // and isOk is cleared with the no-setting text.
                    case 3:
                        controlOne = bundle.getBoolean("isfb3AUse");
                        controlTwo = bundle.getBoolean("isfb3BUse");
                        controlThree = bundle.getBoolean("isfb3CUse");
                        if (controlOne || controlTwo || controlThree) {//三路
                            int fb3AState = bundle.getInt("fb3AState");
                            int fb3BState = bundle.getInt("fb3BState");
                            int fb3CState = bundle.getInt("fb3CState");
                            mExecuteItems.get(position).fb1CtlInfo = new Fb1ControlInfo(controlOne, controlTwo, controlThree, false,
                                    (byte) fb3AState, (byte) fb3BState, (byte) fb3CState, (byte) 0x00);
                        }
                        if (controlOne) {
                            stringBuffer.append(bundle.getString("fb3AStateStr"));
                        }
                        if (controlTwo) {
                            stringBuffer.append(bundle.getString("fb3BStateStr"));
                        }
                        if (controlThree) {
                            stringBuffer.append(bundle.getString("fb3CStateStr"));
                        }
                        mExecuteItems.get(position).isOk = true;
                        if (!(controlOne || controlTwo || controlThree)) {
                            stringBuffer.append(getResources().getString(R.string.text_no_setting));
                            mExecuteItems.get(position).isOk = false;
                        }
                        break;
                    case 4:
                        controlOne = bundle.getBoolean("isfb4AUse");
                        controlTwo = bundle.getBoolean("isfb4BUse");
                        controlThree = bundle.getBoolean("isfb4CUse");
                        controlFour = bundle.getBoolean("isfb4DUse");
                        if (controlOne || controlTwo || controlThree || controlFour) {//四路
                            int fb4AState = bundle.getInt("fb4AState");
                            int fb4BState = bundle.getInt("fb4BState");
                            int fb4CState = bundle.getInt("fb4CState");
                            int fb4DState = bundle.getInt("fb4DState");
                            mExecuteItems.get(position).fb1CtlInfo = new Fb1ControlInfo(controlOne, controlTwo, controlThree, controlFour,
                                    (byte) fb4AState, (byte) fb4BState, (byte) fb4CState, (byte) fb4DState);
                        }
                        if (controlOne) {
                            stringBuffer.append(bundle.getString("fb4AStateStr"));
                        }
                        if (controlTwo) {
                            stringBuffer.append(bundle.getString("fb4BStateStr"));
                        }
                        if (controlThree) {
                            stringBuffer.append(bundle.getString("fb4CStateStr"));
                        }
                        if (controlFour) {
                            stringBuffer.append(bundle.getString("fb4DStateStr"));
                        }
                        mExecuteItems.get(position).isOk = true;
                        if (!(controlOne || controlTwo || controlThree || controlFour)) {
                            stringBuffer.append(getResources().getString(R.string.text_no_setting));
                            mExecuteItems.get(position).isOk = false;
                        }
                        break;
                }
            }
            // The action name is written at CurrentOpsition, while the flags and ShowName use
            // position; both are the appended row when one was just added.
            mExecuteItems.get(CurrentOpsition).mActionName = mExecuteItems.get(CurrentOpsition)
                    .mButtonInfo.getRoomButtonName() + "-" + stringBuffer.toString();
            // The 24 length cap applies only without negation; names built in negation mode are
            // kept whole.
            if (!negation) {
                if (ByteUtil.Stringlength(mExecuteItems.get(CurrentOpsition).mActionName) > 24) {
                    mExecuteItems.get(CurrentOpsition).mActionName = mExecuteItems.get(CurrentOpsition)
                            .mButtonInfo.getRoomButtonName();
                }
            }

            mExecuteItems.get(position).ShowName = stringBuffer.toString();
        } else if (requestCode == 105) {
            // Curtain result. The stored progress is shown inverted in the name: progress 30 is
            // labelled with the close text and 70%.
            if (CurrentOpsition > mExecuteItems.size()) {
                setActionList();
                CurrentOpsition = CurrentOpsition - 1;
            }
            byte progress = data.getByteExtra("progress", ((byte) 0));
            mExecuteItems.get(CurrentOpsition).curtainProgress = progress;
            mExecuteItems.get(CurrentOpsition).isOk = true;
            mExecuteItems.get(CurrentOpsition).mActionName = GlobalVariable.ItemExecuteData.mButtonInfo.getRoomButtonName() +
                    "-" + getString(R.string.text_door_close) + (100 - progress) + "%";
        } else if (requestCode == 108) {
            // Media result. mediaKey is an ordinal of DINENGMediaKey and is also stored in
            // curtainProgress as a byte, which setAction sends in that field.
            if (CurrentOpsition > mExecuteItems.size()) {
                setActionList();
                CurrentOpsition = CurrentOpsition - 1;
            }
            Bundle bundle = data.getExtras();
            int mediaKey = bundle.getInt("mediaKey");
            DINENGMediaKey key = DINENGMediaKey.values()[mediaKey];
            mExecuteItems.get(CurrentOpsition).ShowName = SceneUtils.getDiNengMediaPCKeyName(context, key);
            String actionName =
                    mExecuteItems.get(CurrentOpsition).mButtonInfo.getRoomButtonName() + "-" +
                            SceneUtils.getDiNengMediaPCKeyName(context, key);
            mExecuteItems.get(CurrentOpsition).mActionName = actionName;
            mExecuteItems.get(CurrentOpsition).isOk = true;
            mExecuteItems.get(CurrentOpsition).curtainProgress = (byte) mediaKey;

        } else if (requestCode == 107) { //空调面板返回
            // AC panel result. The row's existing mAcPanelState object is updated in place.
            if (CurrentOpsition > mExecuteItems.size()) {
                setActionList();
                CurrentOpsition = CurrentOpsition - 1;
            }
            Bundle bundle = data.getExtras();
            AcPanelStateInfo acPanelState = mExecuteItems.get(CurrentOpsition).mAcPanelState;
            acPanelState.mMode = bundle.getByte("mMode");
            acPanelState.mPower = bundle.getBoolean("power");
            acPanelState.mSpeed = bundle.getByte("mSpeed");
            acPanelState.mTemperature = bundle.getByte("mTemperature");
            acPanelState.mRoomTemperature = bundle.getByte("mRoomTemperature");
            StringBuilder stringBuilder = new StringBuilder();
            // With power on, the row shows the set temperature; with power off, it shows the close
            // text.
            if (acPanelState.mPower) {
                mExecuteItems.get(CurrentOpsition).ShowName = "" + acPanelState.mTemperature + getResources().getString(R.string.text_irlib_temperature_letter);
                String mActionName = stringBuilder.append(mExecuteItems.get(CurrentOpsition).mButtonInfo.mRoomButtonName)
                        .append(" ")
                        .append(acPanelState.mTemperature)
                        .append(getResources().getString(R.string.text_irlib_temperature_letter)).toString();
                mExecuteItems.get(CurrentOpsition).mActionName = mActionName;
            } else {
                mExecuteItems.get(CurrentOpsition).ShowName = getResources().getString(R.string.text_close);
                String mActionName = stringBuilder.append(mExecuteItems.get(CurrentOpsition).mButtonInfo.mRoomButtonName)
                        .append(" ")
                        .append(getResources().getString(R.string.text_close)).toString();
                mExecuteItems.get(CurrentOpsition).mActionName = mActionName;
            }
            mExecuteItems.get(CurrentOpsition).isOk = true;
        }

        if (requestCode == 55) { // 选择了场景
            // A scene choice turns the trigger into a scene call: the add button is hidden and
            // threeCondition is set. A new pick is appended as a row, and an edit relabels the row
            // at editPosition.
            ExecuteItem item = null;
            if (!isEditAction) { //新添加
                item = new ExecuteItem();
            } else {
                item = mExecuteItems.get(editPosition);
            }
            isSceneAction = true;
            item.isSceneAction = true;
            add.setVisibility(View.GONE);
            GlobalVariable.mLinkSceneData.threeCondition = true;
            Bundle bundle = data.getExtras();
            boolean isGlobe = bundle.getBoolean("GLOBAL");
            // A global scene takes its name from the result and its id from glGlobalMacroInfos; a
            // local one takes both from glMacroInfo.
            if (isGlobe) {
                isGlobleScene = true;
                item.setmActionName(data.getExtras().getString("name"));
                sceneId = GlobalVariable.ItemExecuteData.glGlobalMacroInfos.getGlobalMacroId();
            } else {
                isGlobleScene = false;
                item.setmActionName(GlobalVariable.ItemExecuteData.glMacroInfo.getMacroName());
                sceneId = GlobalVariable.ItemExecuteData.glMacroInfo.getMacroId();
            }
            if (!isEditAction) { //新添加
                mExecuteItems.add(item);
            }
        }
        // Every result code that did not return above ends here.
        actionAdapter.notifyDataSetChanged();
    }

    /**
     * Passes the row through GlobalVariable.actionInfo, and the trigger, row and linkage ids
     * through extras; the editor's result returns as request 102.
     */
    private void startEditActionAty(int i) {
        byte linkId;
        if (isTriggerEdit) {
            linkId = GlobalVariable.glNewLinkageInfo.getLinkageId();
        } else {
            linkId = GlobalVariable.mLinkSceneData.mGlNewLinkageInfo.getLinkageId();
        }
        GlobalVariable.actionInfo = mExecuteItems.get(i);
        Bundle bundle = new Bundle();
        bundle.putInt("triggerId", triggerId);
        bundle.putInt("position", i);
        bundle.putByte("linkageId", linkId);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(context, NewLinkActionEditAty.class);
        getParentFragment().startActivityForResult(intent, 102);
    }

    /**
     * Registers the receiver for the five reply actions, builds the list with a footer add button,
     * wires the clicks and adapts the compare field to the type. In edit mode it then fills in the
     * saved trigger, its actions and its second condition.
     */
    private void initView() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("onMacroNewLinkageTriggerSetResponse");
        filter.addAction("onMacroNewLinkageActionSetResponse");
        filter.addAction("onMacroNewLinkageActionDelResponse");
        filter.addAction("onMacroNewLinkageActionGetResponse");
        filter.addAction("onSecurityGetGlDevListResponse");
        // Registered with context and unregistered in onDestroy.
        context.registerReceiver(mBroadcastReceiver, filter);
        airName = getResources().getStringArray(R.array.air_scene_name);
        campareValue = (EditText) view.findViewById(R.id.tem_hum_action_time);

        // The add button is the list's footer, so it stays below the last action row.
        add = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.common_listview_add_btn, null);
        mListview = (MyListView) view.findViewById(R.id.action_list);
        mListview.setDivider(null);
        add.setOnClickListener(this);
        mListview.addFooterView(add);
        actionAdapter = new LinkSceneActionAdapter(context, mExecuteItems, 0);
        // A stored row is deleted on the host first and removed locally when the matching delete
        // reply arrives; a local row goes at once. Removing the scene row clears the whole list
        // and brings the add button back.
        actionAdapter.setOnRemoveClickListener(new LinkSceneActionAdapter.OnRemoveClickListener() {
            @Override
            public void removeAction(int position) {
                if (!isSceneAction) {
                    if ((oldDataSize > 0) && (position < oldDataSize)) { //这个条件是触发器已经存在的前提下,对已有的动作项的处理
                        CurrentOpsition = position;
                        byte linkId;
                        if (isTriggerEdit) {
                            linkId = GlobalVariable.glNewLinkageInfo.getLinkageId();
                        } else {
                            linkId = GlobalVariable.mLinkSceneData.mGlNewLinkageInfo.getLinkageId();
                        }
                        GlobalVariable.mMacroHandle.macroNewLinkageActionDel(GlobalVariable.mSceneHost.getDevId(),
                                linkId, triggerId, glMacroActionInfoList.get(position).getActionId());
                        // The delete reply removes this timeout; if it fires instead, the row
                        // stays.
                        handler.postDelayed(runnable, 3000);
                    } else {
                        mExecuteItems.remove(position);
                        actionAdapter.notifyDataSetChanged();
                    }
                } else {
                    isSceneAction = false;
                    mExecuteItems.clear();
                    add.setVisibility(View.VISIBLE);
                    // In edit mode the stored boundary resets to zero, so rows added afterwards
                    // count as local and are uploaded on save.
                    if (isTriggerEdit) {
                        oldDataSize = 0;
                    }
                }
            }
        });
        mListview.setAdapter(actionAdapter);
        // Focusable children inside a row get focus first; the list takes it only when none of
        // them wants it.
        mListview.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                editPosition = position;
                isEditAction = true;
                // Only stored actions of a saved normal trigger open the editor. A scene row
                // reopens the scene picker with isEditAction set, so its result relabels that row;
                // other rows do not react.
                if (isTriggerEdit && !isSceneAction && (oldDataSize > 0) && (editPosition < oldDataSize)) {
                    startEditActionAty(position);
                } else if (isSceneAction) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SceneLinkAty.class);
                    getParentFragment().startActivityForResult(intent, 65);
                }
            }
        });

        view.findViewById(R.id.rl_second_condition).setOnClickListener(this);
        view.findViewById(R.id.btn_save_linkscene).setOnClickListener(this);
        showCondition = (TextView) view.findViewById(R.id.text_second_condition);
        allCondition = (TextView) view.findViewById(R.id.text_all_content);
        delCondition = (Button) view.findViewById(R.id.del_second_dondition);
        addCondition = (ImageView) view.findViewById(R.id.add_second_condition);
        delCondition.setOnClickListener(this);
        addCondition.setOnClickListener(this);

        // Humidity shows the % unit, temperature keeps the layout's default, and every other type
        // hides the compare value.
        switch (type) {
            case 0://湿度
                TextView campareUnit = (TextView) view.findViewById(R.id.text_unit);
                campareUnit.setText("%");
                break;
            case 1://温度
                break;
            default:
                view.findViewById(R.id.l_compare_value).setVisibility(View.GONE);
                break;
        }
        if (isTriggerEdit) {  //如果是编辑状态，填写之前设置的参数
            // Nothing is filled in when there is no saved trigger list, or when this trigger's
            // slot has id 0.
            if (GlobalVariable.mLinkSceneData.editglNewLinkageTriggerList == null) {
                return;
            }
            glNewLinkageTriggerInfo = GlobalVariable.mLinkSceneData.editglNewLinkageTriggerList.get(triggerId - 1);
            if (glNewLinkageTriggerInfo.getTriggerId() == 0) {
                return;
            }
            globlaNames = GatherUtil.getGlabalNames();
            // Loaded here because setfb1condition reads it for FB1 second conditions.
            fb1Devs = GlobalVariable.mSlaveHandle.thinkerGetFb1List(GlobalVariable.mSceneHost.getDevId());
            sceneId = glNewLinkageTriggerInfo.mTriggerActionMacroId;
            // Restores the actions according to the saved main type.
            switch (glNewLinkageTriggerInfo.getTriggerActionMainType()) {
                case CALL_GLOBAL_MACRO: // 联动动作主类型（联动动作）全局一键执行（情景模式）
                    if (sceneId != 0) {
                        isGlobleScene = true;
                        isSceneAction = true;
                        add.setVisibility(View.GONE);
                        // i counts the global scenes before the match, so the label uses
                        // globlaNames at the same position; a match at the third entry, for
                        // example, uses globlaNames[2]. With no match the add button returns and
                        // the trigger is treated as a normal one.
                        int i = 0;
                        for (GlGlobalMacroInfo glGlobalMacroInfo : GlobalVariable.mMacroHandle.globalMacroListGet()) {
                            if (sceneId == glGlobalMacroInfo.getGlobalMacroId()) {
                                ExecuteItem item = new ExecuteItem();
                                item.oldDataFlag = true;
                                item.isOk = true;
                                item.isSceneAction = isSceneAction;
                                item.setmActionName(getResources().getString(R.string.text_carray_on_scene) + globlaNames[i]);
                                mExecuteItems.add(item);
                                actionAdapter.notifyDataSetChanged();
                                break;
                            } else {
                                i++;
                            }
                        }
                        if (mExecuteItems.size() == 0) {
                            add.setVisibility(View.VISIBLE);
                            isSceneAction = false;
                        }
                    }
                    break;
                case CALL_MACRO: // 联动动作主类型（联动动作）一键执行（情景模式）
                    if (sceneId != 0) {
                        isSceneAction = true;
                        add.setVisibility(View.GONE);
                        // The saved scene is looked up by id among the loaded macros; when none
                        // matches, the add button returns.
                        if (GlobalVariable.mMacroCallBack.glMacroInfoList != null) {
                            for (GlMacroInfo glMacroInfo : GlobalVariable.mMacroCallBack.glMacroInfoList) {
                                //根据编辑ID对比
                                if (sceneId == glMacroInfo.getMacroId()) {
                                    ExecuteItem item = new ExecuteItem();
                                    item.oldDataFlag = true;
                                    item.isOk = true;
                                    item.isSceneAction = isSceneAction;
                                    item.setmActionName(getResources().getString(R.string.text_carray_on_scene) + glMacroInfo.getMacroName());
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
                    }
                    break;
                case NORMAL_ACT: // 联动动作主类型（联动动作）普通动作，获取已有动作列表
                    // Normal actions are fetched from the host; the get reply rebuilds the rows
                    // and sets oldDataSize.
                    GlobalVariable.mMacroHandle.macroNewLinkageActionGet(GlobalVariable.mSceneHost.getDevId(),
                            GlobalVariable.glNewLinkageInfo.getLinkageId(), triggerId);
                    break;
                default:
                    break;
            }
            // The first command's byte value is shown as a signed number.
            campareValue.setText(String.valueOf(glNewLinkageTriggerInfo.mTriggerCommandInfo1.mTriggerValue));
            // Copying the saved second command means a save without changes sends it back
            // unchanged.
            mTriggerType2 = glNewLinkageTriggerInfo.getTriggerType2();
            mCompareType2 = glNewLinkageTriggerInfo.getTriggerCommandInfo2().mCompareType;
            slaveId2 = glNewLinkageTriggerInfo.getTriggerCommandInfo2().getDevId();
            slaveType2 = glNewLinkageTriggerInfo.getTriggerCommandInfo2().getDevType();
            mTriggerValue2 = glNewLinkageTriggerInfo.getTriggerCommandInfo2().getTriggerValue();
            // 没有设置第二个条件时不显示
            if (glNewLinkageTriggerInfo.getTriggerCommandInfo2().getDevId() == 0
                    && mTriggerType2 != GlLinkageTriggerType.HUMIDITY
                    && mTriggerType2 != GlLinkageTriggerType.TEMPERATURE
                    && slaveType2 != (byte) GlDevType.GL_DEV_LOCATION_PARTS.ordinal()) {
                return;
            }
            // Reached when the second command has a device id, a temperature or humidity type, or
            // the location device type.
            showCondition.setVisibility(View.VISIBLE);
            delCondition.setVisibility(View.VISIBLE);
            allCondition.setVisibility(View.VISIBLE);
            addCondition.setVisibility(View.GONE);
            StringBuffer stringBuffer = new StringBuffer();
            switch (mTriggerType2) {
                case THIRD_SIGNAL:
                    showCondition.setText(R.string.text_third);
                    break;
                case HUMIDITY:
                    stringBuffer.append(getResources().getString(R.string.text_and_humidity));
                    // Compare type 3 reads as smaller and 1 as bigger, the same pair onClick uses
                    // for the first condition.
                    switch (glNewLinkageTriggerInfo.getTriggerCommandInfo2().getCompareType()) {
                        case 3:
                            stringBuffer.append(getResources().getString(R.string.text_small));
                            break;
                        case 1:
                            stringBuffer.append(getResources().getString(R.string.text_big));
                            break;
                    }
                    stringBuffer.append(glNewLinkageTriggerInfo.getTriggerCommandInfo2().getTriggerValue()).append("%");
                    showCondition.setText(stringBuffer.toString());
                    break;
                case TEMPERATURE:
                    stringBuffer.append(getResources().getString(R.string.text_and_temperature));
                    switch (glNewLinkageTriggerInfo.getTriggerCommandInfo2().getCompareType()) {
                        case 3:
                            stringBuffer.append(getResources().getString(R.string.text_small));
                            break;
                        case 1:
                            stringBuffer.append(getResources().getString(R.string.text_big));
                            break;
                    }
                    stringBuffer.append(glNewLinkageTriggerInfo.getTriggerCommandInfo2().getTriggerValue()).append("°C");
                    showCondition.setText(stringBuffer.toString());
                    break;
                case SLAVE:
                    // The placeholder stays if no slave of the host has the second command's
                    // device id. The first match decides the label: FB1 variants and the IO module
                    // are decoded locally, and other types through the security device list reply.
                    showCondition.setText(R.string.text_no_find_sylarex_device);
                    for (GlSlaveBaseDes glSlaveBaseDes : GlobalVariable.mSlaveHandle.thinkerGetAllSlaveList(GlobalVariable.mSceneHost.mDevId)) {
                        if (glSlaveBaseDes.mSlaveId == glNewLinkageTriggerInfo.getTriggerCommandInfo2().mDevId) {
                            switch (glSlaveBaseDes.mSlaveType) {
                                case FB1_1:
                                case FB1_2:
                                case FB1_3:
                                case FB1_NEUTRAL_1:
                                case FB1_NEUTRAL_2:
                                case FB1_NEUTRAL_3:
                                    setfb1condition(getResources().getString(R.string.text_fb1));
                                    return;
                                case IO_MODULA:
                                    setfb1condition(getResources().getString(R.string.text_four_io));
                                    return;
                                default:
                                    isGetsecurityCondition = true;
                                    GlobalVariable.mSecurityHandle.glSecurityDevListGet(GlobalVariable.mLinkSceneData.mDeviceId);
                                    return;
                            }
                        }
                    }
                    break;
                case GL_DEVICE:    //地理位置
                    // Same value and compare pairs as the request 106 handler.
                    switch (mTriggerValue2) { //判断是不是位置信号
                        case 0:
                            switch (mCompareType2) {
                                case 1:
                                    showCondition.setText(getResources().getString(R.string.text_all_at_home));
                                    break;
                                case 0:
                                    showCondition.setText(getResources().getString(R.string.text_all_leave_home));
                                    break;
                            }
                            break;
                        case 1:
                            showCondition.setText(getResources().getString(R.string.text_somebody_at));
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Decodes the saved second command's value into a label. The high nibble picks the road letter
     * (2 B, 4 C, 8 D, anything else A), and a nonzero low nibble means ON. For example, 0x44 gives
     * the condition name, the slave name in brackets, then C:ON. Nothing is shown when fb1Devs is
     * empty or has no matching slave.
     */
    private void setfb1condition(String conditionName) {
        StringBuffer stringBuffer = new StringBuffer();
        if (fb1Devs == null || fb1Devs.size() <= 0) {
            return;
        }
        for (GlSlaveFb1Des glSlaveFb1Des : fb1Devs) { //判断是FB1拓展的哪一路
            if (glSlaveFb1Des.mSlaveCommand.mSlaveId == glNewLinkageTriggerInfo.getTriggerCommandInfo2().getDevId()) {
                // The byte is sign-extended to int before masking, and & 0xf0 keeps only the high
                // nibble, so 0x88 (stored as -120) still yields 8 and the letter D.
                int onoff = (glNewLinkageTriggerInfo.getTriggerCommandInfo2().getTriggerValue() & 0xf0) >> 4;
                int road = 65;// 65为A的ASCII码
                switch (onoff) {
                    case 0x02://B
                        road = 66;
                        break;
                    case 0x04://C
                        road = 67;
                        break;
                    case 0x08://D
                        road = 68;
                        break;
                }
                stringBuffer.append(conditionName)
                        .append("(")
                        .append(glSlaveFb1Des.getSlaveCommand().getSlaveName())
                        .append(") ")
                        .append((char) road)
                        .append(":");
                int onOff = glNewLinkageTriggerInfo.getTriggerCommandInfo2().getTriggerValue() & 0x0f;
                if (onOff != 0) {
                    stringBuffer.append("ON");
                } else {
                    stringBuffer.append("OFF");
                }
                showCondition.setText(stringBuffer.toString());
            }
        }
    }

    /**
     * Uploads the row at addPosition as an ADD action for this linkage and trigger and starts a 4
     * second timeout; the OK action-set reply calls it again for the next row.
     */
    private void setAction() {
        byte linkID = GlobalVariable.mLinkSceneData.mGlNewLinkageInfo.getLinkageId();
        if (isTriggerEdit) {
            linkID = GlobalVariable.glNewLinkageInfo.getLinkageId();
        }
        ExecuteItem item = mExecuteItems.get(addPosition);
        //按键需要对应不同的类型，有关位置
        if (item.keyInfo.getKeyType() == KeyCtlType.CTL_DIR) {
            item.keyInfo.mKeyState = item.baseView.viewRealState;
        }
        // The delay is narrowed to short, and curtainProgress carries either a curtain position
        // or, for media rows, the key ordinal.
        GlMacroActionRoomInfo actionInfo = new GlMacroActionRoomInfo
                (GlNormalAction.ADD, (byte) 0x01, item.getRoomInfo(), item.getmButtonInfo(), item.getKeyInfo(), item.getFb1CtlInfo(),
                        item.mFb1Rollback, item.getPlugState(), (short) item.delatTime, item.getmActionName(), item.getData(), item.curtainProgress,
                        item.mAcPanelState);
        GlobalVariable.mMacroHandle.macroNewLinkageActionAdd(GlobalVariable.mSceneHost.getDevId(),
                linkID, triggerId,
                actionInfo);
        handler.postDelayed(runnable, 4000);
    }

    /**
     * Does nothing outside an upload. Otherwise it ends the upload and reloads the host's list, so
     * the page shows what was actually stored, including rows accepted before the failure;
     * clearing the flag first lets that reply through.
     */
    private void stopAddingAction() {
        if (!isAddingAction) {
            return;
        }
        isAddingAction = false;
        byte linkId = isTriggerEdit ? GlobalVariable.glNewLinkageInfo.getLinkageId()
                : GlobalVariable.mLinkSceneData.mGlNewLinkageInfo.getLinkageId();
        GlobalVariable.mMacroHandle.macroNewLinkageActionGet(GlobalVariable.mSceneHost.getDevId(), linkId, triggerId);
    }

    /**
     * Continue keeps the page open for more edits; leave sets result 201 on the host activity and
     * finishes it.
     */
    private void showDialog() {
        customBuilder = new CustomAlertDialog.Builder(getActivity());
        customBuilder.setTitle(R.string.text_operate_success)
                .setMessage(R.string.text_exit_or_goon);
        customBuilder.setPositiveButton(R.string.text_go_on, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        customBuilder.setNegativeButton(R.string.text_leave, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                getActivity().setResult(201);
                getActivity().finish();
            }
        });
        dialog = customBuilder.create(DialogType.Common);
        dialog.show();
    }

    /**
     * Feeds isVisible, which gates the set and delete replies and every onresult call.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        isVisible = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Appends a row built from the shared ItemExecuteData, base view and room key list. Callers
     * rely on it landing at the last index, which the CurrentOpsition marker then points to.
     */
    private void setActionList() {
        ExecuteItem item = new ExecuteItem();
        item.mRoomInfo = GlobalVariable.ItemExecuteData.mRoomInfo;
        item.mButtonInfo = GlobalVariable.ItemExecuteData.mButtonInfo;
        //选择需要对动作列表进行的操作
        switch (GlobalVariable.ItemExecuteData.mButtonInfo.getRoomButtonType()) {
            case FEEDBACK_SWITCH:
                item.mActionName = item.mButtonInfo.getRoomButtonName();
                break;
            case WIFI_PLUG:
                item.isOk = true;
                break;
            case KEY:
                item.isOk = true;
                item.mActionName = item.mButtonInfo.getRoomButtonName();
                break;
        }
        item.baseView = GlobalVariable.mCurrentExecuteData.base;
        item.rckeyArrayList = GlobalVariable.mCurrentRoomInfo.rcKeyInfoList;
        mExecuteItems.add(item);//添加动作到listview
    }


    /**
     * Shown only for an empty list. It offers an action (request 68, with the new-row marker) or a
     * scene (request 65); both clear isEditAction so the result adds a row.
     */
    private void showRightPopupMenu(View view) {
        PopupMenu popupMenu = new PopupMenu(getActivity(), view);
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        menuInflater.inflate(R.menu.add_link_scene_action, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action: // 添加动作
                        isEditAction = false;
                        CurrentOpsition = mExecuteItems.size() + 1;
                        Intent intent = new Intent();
                        intent.setClass(context, CommonChooseSignalActionAty.class);
                        getParentFragment().startActivityForResult(intent, 68);
                        break;
                    case R.id.scene: // 选择场景
                        isEditAction = false;
                        Intent intent1 = new Intent();
                        intent1.setClass(getActivity(), SceneLinkAty.class);
                        getParentFragment().startActivityForResult(intent1, 65);
                        break;
                }
                return true;
            }
        });
        popupMenu.show();
    }

}
