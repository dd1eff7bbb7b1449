/*
 * Drives the second page of a linkage setup for a panel-type trigger device. The user picks which
 * of up to four rows (A–D) fires the linkage, may add a second condition, and builds either a list
 * of device actions or one scene call, then saves. Save sends the trigger to the scene host, and
 * the broadcast receiver then uploads the actions one at a time from addPosition, each
 * confirmation moving on to the next row. Chooser activities report back through onActivityResult,
 * which keys on resultCode and appends or fills rows in mExecuteItems through setActionlList and
 * CurrentOpsition. In edit mode initView reloads the stored trigger and requests the existing
 * actions, whose count oldDataSize separates host rows from new ones. Trigger, action-add and
 * action-delete requests arm a timeout runnable that the matching response cancels.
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
 * Implements View.OnClickListener so that one onClick switch handles the panel rows, the
 * second-condition controls, the add footer and the save button registered in initView.
 */
public class PannelSceneSecondStepFrg extends Fragment implements View.OnClickListener {

  /**
   * Row containers for trigger choices A–D. reSetNormal highlights the chosen row, and initView
   * hides or locks rows depending on sceneSlaveType and pannelRoad.
   */
  private RelativeLayout pannelA;
  private RelativeLayout pannelB;
  private RelativeLayout pannelC;
  private RelativeLayout pannelD;

  private TextView textA;
  private TextView textB;
  private TextView textC;
  private TextView textD;
  /**
   * The second-condition controls switch as a group: showCondition, allCondition and delCondition
   * are shown while addCondition is hidden, and the reverse when the condition is removed.
   */
  private ImageView addCondition;
  private TextView showCondition;
  private TextView allCondition;
  private Button delCondition;

  /**
   * Host copy of the existing actions, filled by the action-get response. Its indices match the
   * first oldDataSize rows of mExecuteItems, and the delete and edit paths rely on that.
   */
  private ArrayList<GlMacroActionInfo> glMacroActionInfoList;

  /**
   * Stored trigger being edited, taken from editglNewLinkageTriggerList in initView. It stays null
   * outside edit mode or when that list is missing.
   */
  private GlNewLinkageTriggerInfo glNewLinkageTriggerInfo;

  private View view;
  /**
   * mTriggerValue2, together with slaveId2, slaveType2, mCompareType2 and mTriggerType2, is copied
   * straight into the second trigger command on save. Zero and RESERVE throughout mean there is no
   * second condition.
   */
  private byte mTriggerValue2 = 0;
  private MyListView mListview;
  private RelativeLayout add;
  private LinkSceneActionAdapter actionAdapter;
  /**
   * Trigger slot within the linkage. It is never reassigned here, so triggerId - 1 always selects
   * the first entry of the per-trigger lists.
   */
  private byte triggerId = 1;
  /**
   * Set to the one-based road number when a feedback-switch second condition is chosen in result
   * 73.
   */
  private int road = 0;
  /**
   * Number of rows loaded from the host in edit mode. Rows below this index exist on the host, so
   * removing or clicking them goes through host requests instead of local edits.
   */
  private int oldDataSize = 0;
  /**
   * Row being added or deleted. Before an action chooser opens, this is set to
   * mExecuteItems.size() + 1, which the result handlers read as "append a row"; they then step it
   * back to the new row's index.
   */
  private int CurrentOpsition = -1;
  /**
   * Names from R.array.air_scene_name. Result 16 uses entries 0 and 1 for subtype-1 buttons.
   */
  private String[] airName;
  /**
   * Selected row, 1 to 4 for A to D. reSetNormal writes it, and it is sent as the first trigger
   * command's value.
   */
  private int mTriggerValue = 1;
  private boolean isTriggerEdit = false;
  private boolean controlOne = false, controlTwo = false, controlThree = false, controlFour = false;
  private Context context;
  /**
   * isSceneAction means the list holds a single scene call instead of device actions, which hides
   * the add footer. isEditAction tells result 55 to rename the clicked row instead of appending
   * one.
   */
  private boolean isSceneAction, isEditAction;
  /**
   * On save, this chooses CALL_GLOBAL_MACRO over CALL_MACRO when isSceneAction is set.
   */
  private boolean isGlobleScene;
  private int editPosition;
  /**
   * Posts the timeout runnable. Each response handler removes the runnable before acting.
   */
  private Handler handler = new Handler();
  private byte mCompareType2 = 0;
  private GlLinkageTriggerType mTriggerType2 = GlLinkageTriggerType.RESERVE;
  /**
   * Feedback-switch devices of the scene host, loaded in edit mode so that setfb1condition can
   * name the device of the second condition.
   */
  private ArrayList<GlSlaveFb1Des> fb1Devs = new ArrayList<>();
  /**
   * Rows of the action list. setAction uploads them in order, and successIconFlag and
   * carryOutIconFlag on each row mark upload progress.
   */
  private ArrayList<ExecuteItem> mExecuteItems = new ArrayList<>();
  private ArrayList<DialogItem> mItems = new ArrayList<>();
  /**
   * Device kind that decides the row layout. 6 relabels and locks the four rows, 7 and 8 show only
   * row A, and any other value shows rows according to pannelRoad.
   */
  private int sceneSlaveType = -1;
  private int pannelRoad = 1;
  /**
   * Index of the next row to upload. It advances only on a confirmed add, so outside edit mode a
   * later save resumes from the first unconfirmed row.
   */
  private int addPosition;
  /**
   * Id of the called scene, taken from the stored trigger or from result 55. It is sent as a byte
   * in the trigger and is zero when no scene is set.
   */
  private int sceneId;
  private byte slaveId2;
  private byte slaveType2;
  private ImageView triggerImg;
  private String conditionName2;
  private String unit;
  private boolean OnOff;
  /**
   * True while actions upload, so an action-get response cannot rebuild the list in the middle of
   * an upload.
   */
  private boolean isAddingAction;
  /**
   * Set only when the stored second condition points at a security device. Only then does the
   * device-list response update the label.
   */
  private boolean isGetsecurityCondition;
  /**
   * Global scene names, indexed in step with GlobalVariable.mMacroHandle.globalMacroListGet() in
   * initView.
   */
  private String[] globlaNames;

  /**
   * isTriggerEdit makes the page load the stored trigger and actions of
   * GlobalVariable.glNewLinkageInfo instead of building a new linkage. A pannelRoad of 1 hides
   * rows B–D, and sceneSlaveType picks the special layouts in initView.
   */
  public PannelSceneSecondStepFrg(boolean isTriggerEdit, int pannelRoad, int sceneSlaveType) {
    this.isTriggerEdit = isTriggerEdit;
    this.pannelRoad = pannelRoad;
    this.sceneSlaveType = sceneSlaveType;
  }


  /**
   * Opens the editor for a row that is already on the host. The row is handed over through
   * GlobalVariable.actionInfo, with extras for trigger, position and linkage id. The editor's
   * result code 102 makes onActivityResult refresh the row from glMacroActionInfoList.
   */
  private void startEditActionAty(int position) {
    // The linkage id comes from the edited linkage in edit mode and from the linkage being created
    // otherwise. The same choice is made before every host request in this class.
    byte linkageIdTmp = isTriggerEdit ? GlobalVariable.glNewLinkageInfo.mLinkageId :
            GlobalVariable.mLinkSceneData.mGlNewLinkageInfo.mLinkageId;
    GlobalVariable.actionInfo = mExecuteItems.get(position);
    Bundle mBundle = new Bundle();
    mBundle.putInt("triggerId", triggerId);
    mBundle.putInt("position", position);
    mBundle.putByte("linkageId", linkageIdTmp);
    Intent mIntent = new Intent();
    mIntent.putExtras(mBundle);
    mIntent.setClass(getActivity(), NewLinkActionEditAty.class);
    startActivityForResult(mIntent, 102);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    view = inflater.inflate(R.layout.condition_pannel_second_frg, null);
    // The context is kept here for initView, the receiver and the HUD calls. The receiver that
    // initView registers is unregistered in onDestroy.
    context = getActivity();
    initView();
    return view;
  }

  private void initView() {
    // Registers for the host responses this page handles. The receiver stays registered until
    // onDestroy.
    IntentFilter mFilter = new IntentFilter();
    mFilter.addAction("onMacroNewLinkageTriggerSetResponse");
    mFilter.addAction("onMacroNewLinkageActionSetResponse");
    mFilter.addAction("onMacroNewLinkageActionDelResponse");
    mFilter.addAction("onMacroNewLinkageActionGetResponse");
    mFilter.addAction("onSecurityGetGlDevListResponse");
    mFilter.addAction("onThinkerMacrokeyActResponse");
    context.registerReceiver(mBroadcastReceiver, mFilter);
    airName = getResources().getStringArray(R.array.air_scene_name);
    // The add row is a list footer. It is hidden while a scene call fills the list.
    add = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(
        R.layout.common_listview_add_btn, null);
    mListview = ((MyListView) view.findViewById(R.id.action_list));
    mListview.setDivider(null);
    add.setOnClickListener(this);
    mListview.addFooterView(add);
    actionAdapter = new LinkSceneActionAdapter(getActivity(), mExecuteItems, 0);
    actionAdapter.setOnRemoveClickListener(new LinkSceneActionAdapter.OnRemoveClickListener() {

      @Override
      public void removeAction(int position) {
        // There are three cases. A host row in edit mode sends a delete request, and the row
        // leaves the list only when the delete response arrives, with CurrentOpsition remembering
        // which row. A scene call clears the whole list and brings back the add row. Any other row
        // is local and unsent, so it is dropped at once.
        if (isTriggerEdit && !isSceneAction && oldDataSize > 0 && position < oldDataSize) {
          CurrentOpsition = position;
          GlobalVariable.mMacroHandle.macroNewLinkageActionDel(
              GlobalVariable.mSceneHost.getDevId(),
              GlobalVariable.glNewLinkageInfo.mLinkageId, triggerId,
              glMacroActionInfoList.get(position).getActionId());
          // 3 s timeout, cancelled by the delete response.
          handler.postDelayed(runnable, 3000);
        } else if (isSceneAction) {
          isSceneAction = false;
          mExecuteItems.clear();
          add.setVisibility(View.VISIBLE);
          if (isTriggerEdit) {
            // With the list now empty, resetting oldDataSize keeps new rows from being treated as
            // host rows.
            oldDataSize = 0;
          }
          actionAdapter.notifyDataSetChanged();
        } else {
          mExecuteItems.remove(position);
          actionAdapter.notifyDataSetChanged();
        }
      }
    });

    mListview.setAdapter(actionAdapter);
    mListview.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In edit mode, host rows open the action editor. A scene row reopens the scene chooser,
        // whose result 55 renames the row at editPosition because isEditAction is set. Clicks on
        // new local rows only set these two fields.
        editPosition = position;
        isEditAction = true;
        if (isTriggerEdit && !isSceneAction && oldDataSize > 0 && position < oldDataSize) {
          startEditActionAty(position);
        } else if (isSceneAction) {
          Intent intent = new Intent();
          intent.setClass(getActivity(), SceneLinkAty.class);
          startActivityForResult(intent, 65);
        }
      }
    });


    pannelA = (RelativeLayout) view.findViewById(R.id.rl_pannel_A);
    pannelB = (RelativeLayout) view.findViewById(R.id.rl_pannel_B);
    pannelC = (RelativeLayout) view.findViewById(R.id.rl_pannel_C);
    pannelD = (RelativeLayout) view.findViewById(R.id.rl_pannel_D);
    textA = (TextView) view.findViewById(R.id.text_pannel_A);
    textB = (TextView) view.findViewById(R.id.text_pannel_B);
    textC = (TextView) view.findViewById(R.id.text_pannel_C);
    textD = (TextView) view.findViewById(R.id.text_pannel_D);
    showCondition = (TextView) view.findViewById(R.id.text_second_condition);
    allCondition = (TextView) view.findViewById(R.id.text_all_content);
    delCondition = (Button) view.findViewById(R.id.del_second_dondition);
    addCondition = (ImageView) view.findViewById(R.id.add_second_condition);

    pannelA.setOnClickListener(this);
    pannelB.setOnClickListener(this);
    pannelC.setOnClickListener(this);
    pannelD.setOnClickListener(this);
    delCondition.setOnClickListener(this);
    addCondition.setOnClickListener(this);
    view.findViewById(R.id.rl_second_condition).setOnClickListener(this);
    view.findViewById(R.id.btn_save_linkscene).setOnClickListener(this);


    // Type 6 preselects row C. All rows then stay unclickable until the macrokey response enables
    // them, which it does only when the device does not report safe mode.
    if (sceneSlaveType == 6) {
      // 四联动的情景向导中四行按钮对应文字修改成布放撤防等
      reSetNormal(3);
      pannelA.setClickable(false);
      pannelB.setClickable(false);
      pannelC.setClickable(false);
      pannelD.setClickable(false);
      // The device id comes from the edited linkage, or from the device picked earlier in the
      // wizard.
      byte slaveId = isTriggerEdit ? (byte) GlobalVariable.glNewLinkageInfo.getLinkageDevId() :
              GlobalVariable.mLinkSceneData.linkGLDevChoose.glSlaveBasedev.getSlaveId();
      GlobalVariable.mSlaveHandle.thinkerGetMacorkeyInfo(GlobalVariable.mSceneHost.getDevId(), slaveId);
    } else if (sceneSlaveType == 7) {
      // Type 7 has a single danger trigger on row A that cannot be reselected. Save sends it as
      // GL_DEVICE with compare type 1.
      pannelA.setClickable(false);
      pannelB.setVisibility(View.GONE);
      pannelC.setVisibility(View.GONE);
      pannelD.setVisibility(View.GONE);
      triggerImg = (ImageView) view.findViewById(R.id.trigger_img);
      triggerImg.setVisibility(View.VISIBLE);
      textA.setBackgroundDrawable(null);
      textA.setText(R.string.text_danger);
      TextView text = view.findViewById(R.id.text_tigger_term);
      text.setText(R.string.text_main_condition);
    } else if (sceneSlaveType == 8) {
      // Type 8 is laid out like type 7, but row A keeps its own text, and save sends it as a SLAVE
      // trigger.
      pannelA.setClickable(false);
      pannelB.setVisibility(View.GONE);
      pannelC.setVisibility(View.GONE);
      pannelD.setVisibility(View.GONE);

      triggerImg = (ImageView) view.findViewById(R.id.trigger_img);
      triggerImg.setVisibility(View.VISIBLE);
      textA.setBackgroundDrawable(null);
      ((TextView) view.findViewById(R.id.text_tigger_term)).setText(R.string.text_main_condition);
    } else if (pannelRoad == 1) {
      // Single-road panels offer only row A.
      pannelB.setVisibility(View.GONE);
      pannelC.setVisibility(View.GONE);
      pannelD.setVisibility(View.GONE);
    }

    // The add-row dialog entries are built before the edit branch, because that branch may return
    // early.
    initDialog();

    // Edit mode restores the stored trigger: its action, its row selection and its second
    // condition. A missing list, or a trigger id of 0, means nothing is stored, and the page stays
    // as a blank form.
    if (isTriggerEdit) {
      if (GlobalVariable.mLinkSceneData.editglNewLinkageTriggerList == null) {
        return;
      }
      glNewLinkageTriggerInfo = GlobalVariable.mLinkSceneData.editglNewLinkageTriggerList.get(
              triggerId - 1);
      if (glNewLinkageTriggerInfo.getTriggerId() == 0) {
        return;
      }
      // Names and feedback-switch devices are loaded up front for the scene-name lookup and for
      // setfb1condition.
      globlaNames = GatherUtil.getGlabalNames();
      fb1Devs = GlobalVariable.mSlaveHandle.thinkerGetFb1List(GlobalVariable.mSceneHost.getDevId());
      sceneId = glNewLinkageTriggerInfo.mTriggerActionMacroId;
      // The stored action type decides how the list is rebuilt. A scene call becomes one confirmed
      // row built locally. Normal actions are requested from the host and arrive in the action-get
      // response.
      switch (glNewLinkageTriggerInfo.getTriggerActionMainType()) {
        case CALL_MACRO:
          // A macro id of 0 means no scene was stored, so the list stays empty and the add row
          // stays visible.
          if (sceneId == 0) {
            break;
          }
          isSceneAction = true;
          add.setVisibility(View.GONE);
          if (GlobalVariable.mMacroCallBack.glMacroInfoList != null) {
            // Only the macro with the stored id becomes a row. If none matches, the size check
            // below turns scene mode back off so that device actions can be added.
            for (GlMacroInfo macroInfo : GlobalVariable.mMacroCallBack.glMacroInfoList) {
              if (sceneId != macroInfo.getMacroId()) {
                continue;
              }
              ExecuteItem item = new ExecuteItem();
              item.oldDataFlag = true;
              item.isOk = true;
              item.isSceneAction = isSceneAction;
              item.setmActionName(getResources().getString(R.string.text_carray_on_scene) + macroInfo.getMacroName());
              mExecuteItems.add(item);
              actionAdapter.notifyDataSetChanged();
              break;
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
          // index counts the entries before the match, so globlaNames[index] is the match's name.
          // This relies on getGlabalNames listing names in the same order as globalMacroListGet.
          int index = 0;
          for (GlGlobalMacroInfo globalMacroInfo : GlobalVariable.mMacroHandle.globalMacroListGet()) {
            if (sceneId != globalMacroInfo.getGlobalMacroId()) {
              index++;
              continue;
            }
            ExecuteItem item = new ExecuteItem();
            item.oldDataFlag = true;
            item.isOk = true;
            item.isSceneAction = true;
            item.setmActionName(
                getResources().getString(R.string.text_carray_on_scene) + globlaNames[index]);
            mExecuteItems.add(item);
            actionAdapter.notifyDataSetChanged();
            break;
          }
          if (mExecuteItems.size() == 0) {
            add.setVisibility(View.VISIBLE);
            isSceneAction = false;
          }
          break;
        case NORMAL_ACT:
          // The reply arrives in the onMacroNewLinkageActionGetResponse branch, which fills
          // mExecuteItems and oldDataSize.
          GlobalVariable.mMacroHandle.macroNewLinkageActionGet(GlobalVariable.mSceneHost.getDevId(),
                  GlobalVariable.glNewLinkageInfo.getLinkageId(), triggerId);
          break;
        default:
          break;
      }

      // Restores the selected row from the stored first trigger value. Types 7 and 8 leave their
      // single row A untouched.
      GlobalVariable.mLinkSceneData.mTriggerValue1 =
              glNewLinkageTriggerInfo.mTriggerCommandInfo1.mTriggerValue;
      if (sceneSlaveType != 8
              && sceneSlaveType != 7) {
        reSetNormal(GlobalVariable.mLinkSceneData.mTriggerValue1);
      }
      mTriggerType2 = glNewLinkageTriggerInfo.getTriggerType2();
      mCompareType2 = glNewLinkageTriggerInfo.getTriggerCommandInfo2().mCompareType;
      slaveId2 = glNewLinkageTriggerInfo.getTriggerCommandInfo2().getDevId();
      slaveType2 = glNewLinkageTriggerInfo.getTriggerCommandInfo2().getDevType();
      mTriggerValue2 = glNewLinkageTriggerInfo.getTriggerCommandInfo2().getTriggerValue();
      // The second condition is shown when the stored one names a device, or is a humidity,
      // temperature or location-parts condition. Otherwise only the add control stays visible.
      if (glNewLinkageTriggerInfo.getTriggerCommandInfo2().getDevId() != 0
              || mTriggerType2 == GlLinkageTriggerType.HUMIDITY ||
              mTriggerType2 == GlLinkageTriggerType.TEMPERATURE
              || slaveType2 == (byte) GlDevType.GL_DEV_LOCATION_PARTS.ordinal()) {
        showCondition.setVisibility(View.VISIBLE);
        delCondition.setVisibility(View.VISIBLE);
        allCondition.setVisibility(View.VISIBLE);
        addCondition.setVisibility(View.GONE);
        StringBuffer mBuffer = new StringBuffer();
        switch (mTriggerType2) {
          case HUMIDITY:
            mBuffer.append(getResources().getString(R.string.text_and_humidity));
            byte compareType = glNewLinkageTriggerInfo.getTriggerCommandInfo2().getCompareType();
            // Compare type 1 shows the "bigger" text and 3 the "smaller" text; any other value
            // shows no comparison word. For example, humidity with type 3 and value 40 reads as
            // the humidity text, the "smaller" text, then "40%".
            switch (compareType) {
              case 1:
                mBuffer.append(getResources().getString(R.string.text_big));
                break;
              case 3:
                mBuffer.append(getResources().getString(R.string.text_small));
                break;
              default:
                break;
            }
            mBuffer.append(glNewLinkageTriggerInfo.getTriggerCommandInfo2().getTriggerValue())
                    .append("%");
            showCondition.setText(mBuffer.toString());
            break;
          case TEMPERATURE:
            mBuffer.append(getResources().getString(R.string.text_and_temperature));
            byte compareType1 = glNewLinkageTriggerInfo.getTriggerCommandInfo2().getCompareType();
            switch (compareType1) {
              case 1:
                mBuffer.append(getResources().getString(R.string.text_big));
                break;
              case 3:
                mBuffer.append(getResources().getString(R.string.text_small));
                break;
              default:
                break;
            }
            mBuffer.append(glNewLinkageTriggerInfo.getTriggerCommandInfo2().getTriggerValue())
                    .append("°C");
            showCondition.setText(mBuffer.toString());
            break;
          case SLAVE:
            // The "not found" text stays unless a slave with the condition's device id is found.
            // Feedback-switch and IO-module slaves are labelled at once from fb1Devs. Any other
            // slave type sends a security device list request, and its response fills in the
            // label.
            showCondition.setText(R.string.text_no_find_sylarex_device);
            for (GlSlaveBaseDes baseDev : GlobalVariable.mSlaveHandle.thinkerGetAllSlaveList(
                    GlobalVariable.mSceneHost.mDevId)) {
              if (baseDev.mSlaveId == glNewLinkageTriggerInfo.getTriggerCommandInfo2().mDevId) {
                switch (baseDev.mSlaveType) {
                  case FB1_1:
                  case FB1_2:
                  case FB1_3:
                  case FB1_NEUTRAL_1:
                  case FB1_NEUTRAL_2:
                  case FB1_NEUTRAL_3:
                    setfb1condition(getResources().getString(R.string.text_fb1));
                    break;
                  case IO_MODULA:
                    setfb1condition(getResources().getString(R.string.text_four_io));
                    break;
                  default:
                    // This field lets the security-list response know the request came from here.
                    isGetsecurityCondition = true;
                    GlobalVariable.mSecurityHandle.glSecurityDevListGet(GlobalVariable.mLinkSceneData.mDeviceId);
                    break;
                }
                break;
              }
            }
            break;
          case THIRD_SIGNAL:
            showCondition.setText(R.string.text_third);
            break;
          case GL_DEVICE:
            // Location-parts condition: value 0 with compare 0 is "all left home", value 0 with
            // compare 1 is "all at home", and value 1 is "somebody at home". Result 106 in
            // onActivityResult writes the same pairs.
            switch (mTriggerValue2) {
              case 0:
                switch (mCompareType2) {
                  case 0:
                    showCondition.setText(getResources().getString(R.string.text_all_leave_home));
                    break;
                  case 1:
                    showCondition.setText(getResources().getString(R.string.text_all_at_home));
                    break;
                  default:
                    break;
                }
                break;
              case 1:
                showCondition.setText(getResources().getString(R.string.text_somebody_at));
                break;
              default:
                break;
            }
            break;
          default:
            break;
        }
      }
    }
  }

  /**
   * Labels a second condition that points at a feedback-switch or IO device. It finds the device
   * in fb1Devs by slave id and writes the given type text, the device name, the road letter and ON
   * or OFF. If fb1Devs is empty or holds no match, the label keeps its previous text.
   */
  private void setfb1condition(String string) {
    StringBuffer mBuffer = new StringBuffer();
    if (fb1Devs != null && fb1Devs.size() > 0) {
      for (GlSlaveFb1Des dev : fb1Devs) {
        if (dev.mSlaveCommand.mSlaveId == glNewLinkageTriggerInfo.getTriggerCommandInfo2()
                .getDevId()) {
          // high nibble of the trigger value selects the road, low nibble holds the on/off state
          int number = 'A';
          // Example: value 0x21 has high nibble 2, giving 'B', and low nibble 1, giving ON; 0x40
          // gives 'C' and OFF. Because of the mask, the negative byte 0x88 still yields 8 and 'D'.
          // High nibbles other than 2, 4 and 8 fall back to 'A'.
          switch ((glNewLinkageTriggerInfo.getTriggerCommandInfo2().getTriggerValue() & 0xF0) >> 4) {
            case 2:
              number = 'B';
              break;
            case 4:
              number = 'C';
              break;
            case 8:
              number = 'D';
              break;
          }
          mBuffer.append(string).append("(").append(dev.getSlaveCommand().getSlaveName())
                  .append(") ").append((char) number).append(":");
          if ((glNewLinkageTriggerInfo.getTriggerCommandInfo2().getTriggerValue() & 0x0F) != 0) {
            mBuffer.append("ON");
          } else {
            mBuffer.append("OFF");
          }
          showCondition.setText(mBuffer.toString());
        }
      }
    }
  }

  /**
   * Handles every host response this page asked for. Linkage responses are acted on only when
   * their scene host and linkage id, plus the trigger id for set responses, match this page, so
   * responses for other linkages are ignored.
   */
  BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context receiverContext, Intent intent) {
      String action = intent.getAction();
      if (action.equals("onMacroNewLinkageTriggerSetResponse")) {
        Bundle mResult = intent.getExtras();
        // The response cancels the 3 s timeout and the loading HUD before the result is examined.
        handler.removeCallbacks(runnable);
        SimpleHUD.dismiss();
        if (mResult.getBoolean("settriggerSuccess")) {
          int sceneHostId = mResult.getInt("sceneHostId");
          byte linkageIdTmp = GlobalVariable.mLinkSceneData.mGlNewLinkageInfo.mLinkageId;
          if (isTriggerEdit) {
            linkageIdTmp = GlobalVariable.glNewLinkageInfo.getLinkageId();
          }
          if (sceneHostId == GlobalVariable.mSceneHost.getDevId()
                  && mResult.getByte("linkId") == linkageIdTmp) {
            if (mResult.getByte("triggerId") == triggerId) {
              // Once the trigger is stored, a device-action list still has to be uploaded row by
              // row. A scene call travels inside the trigger itself, so the else branch finishes
              // at once with result 201.
              if (!isSceneAction) {

                if (isTriggerEdit) {
                  //编辑的时候允许增加的情况下 addPosition 位置应该是oldDataSize
                  addPosition = oldDataSize;
                  // Skips new rows already confirmed by an earlier save, so a repeated save sends
                  // only the rows still missing. Example: with five rows and oldDataSize 2, where
                  // rows 2 and 3 are confirmed and row 4 is not, addPosition ends at 4.
                  while (addPosition < mExecuteItems.size() && mExecuteItems.get(addPosition).successIconFlag) {
                    addPosition++;
                  }
                  // Nothing was added beyond the rows already on the host, or all of them were
                  // confirmed, so there is nothing to upload.
                  if (addPosition == mExecuteItems.size()) {
                    SimpleHUD.showInfoMessage(context, getResources().getString(R.string.text_operate_success), true);
                    return;
                  }

                } else if (addPosition >= mExecuteItems.size()) {
                  getActivity().setResult(201);
                  SimpleHUD.showInfoMessage(context, getResources().getString(R.string.text_operate_success), true);
                  return;
                }
                // isAddingAction keeps the action-get handler from rebuilding the list while rows
                // upload. setAction sends the row at addPosition.
                isAddingAction = true;
                SimpleHUD.showLoadingMessage(context, getResources().getString(R.string.text_add_act), true);
                setAction();
              } else {
                getActivity().setResult(201);
                SimpleHUD.showInfoMessage(context, getResources().getString(R.string.text_operate_success), true);
              }
            }
          }
        } else {
          SimpleHUD.showErrorMessage(context, getResources().getString(R.string.text_add_alarm_fail), true);
        }
      } else if (action.equals("onMacroNewLinkageActionSetResponse")) {
        Bundle bundle = intent.getExtras();
        handler.removeCallbacks(runnable);
        // The outcome is read from GlobalVariable.ackState, not from the intent.
        switch (GlobalVariable.ackState) {
          case OK:
            int sceneHostId = bundle.getInt("sceneHostId");
            byte linkageIdTmp = GlobalVariable.mLinkSceneData.mGlNewLinkageInfo.mLinkageId;
            if (isTriggerEdit) {
              linkageIdTmp = GlobalVariable.glNewLinkageInfo.getLinkageId();
            }
            if (sceneHostId == GlobalVariable.mSceneHost.getDevId()
                    && bundle.getByte("linkId") == linkageIdTmp) {
              if (bundle.getByte("triggerId") == triggerId) {
                // Confirms the row just sent and moves to the next one, flagging it as in progress
                // for the adapter. When addPosition reaches the list size the upload is complete:
                // the activity gets result 201 and an addActionIdOk broadcast goes out.
                mExecuteItems.get(addPosition).successIconFlag = true;
                addPosition++;
                if (addPosition < mExecuteItems.size()) {
                  mExecuteItems.get(addPosition).carryOutIconFlag = true;
                } else {
                  actionAdapter.notifyDataSetChanged();
                  isAddingAction = false;
                  getActivity().setResult(201);
                  getActivity().sendBroadcast(new Intent().setAction("addActionIdOk"));
                  SimpleHUD.showInfoMessage(context, getResources().getString(R.string.text_operate_success), true);
                  return;
                }
                actionAdapter.notifyDataSetChanged();
                setAction();
              }
            }
            break;
          // On an error or a full action table, the upload stops at addPosition and that row stays
          // unconfirmed, so a later save resumes from it.
          case ERR:
            isAddingAction = false;
            actionAdapter.notifyDataSetChanged();
            SimpleHUD.showErrorMessage(context, getResources().getString(R.string.text_add_action_fail), true);
            break;
          case RUNNING_OR_FULL:
            isAddingAction = false;
            SimpleHUD.showErrorMessage(context, getResources().getString(R.string.text_action_full), true);
            break;
        }
      }

      // This chain starts a new if, but each action string matches only one branch, so at most one
      // handler runs per broadcast.
      if (action.equals("onMacroNewLinkageActionGetResponse")) {
        // Only edit mode loads host actions, and never during an upload, because rebuilding would
        // replace the rows being uploaded with host copies.
        if (!isTriggerEdit) {
          return;
        }
        if (isAddingAction) {
          return;
        }
        Log.e("pannelAction", "here");
        Bundle bundle = intent.getExtras();
        if (bundle.getInt("sceneHostId") == GlobalVariable.mSceneHost.getDevId()
                && bundle.getByte("linkId") == GlobalVariable.glNewLinkageInfo.getLinkageId()) {
          // triggerId - 1 selects this trigger's action list. Each host action becomes a confirmed
          // row with a fresh BaseView placeholder under its index in baseViewMap, and oldDataSize
          // marks where the host rows end.
          int index = triggerId - 1;
          glMacroActionInfoList = GlobalVariable.mMacroCallBack.newLinkActionInfos.get(index);
          mExecuteItems.clear();
          int num = -1;
          for (GlMacroActionInfo info : glMacroActionInfoList) {
            num++;
            ExecuteItem item = new ExecuteItem();
            item.glMacroActionInfo = info;
            item.oldDataFlag = true;
            item.isOk = true;
            item.delatTime = info.getActionDelay();
            item.setmActionName(info.mActionName);
            mExecuteItems.add(item);
            GlobalVariable.mCurrentExecuteData.baseViewMap.put(num, new BaseView(context));
          }
          oldDataSize = glMacroActionInfoList.size();
          actionAdapter.notifyDataSetChanged();
        }
      } else if (action.equals("onSecurityGetGlDevListResponse")) {
        // Answers only the request made from initView for a security-device second condition. A
        // door sensor shows "open" for trigger value 1 and "closed" otherwise; an IR sensor shows
        // "people" for 1 and "no people" otherwise.
        if (!isTriggerEdit) {
          return;
        }
        if (!isGetsecurityCondition) {
          return;
        }
        if (glNewLinkageTriggerInfo == null) {
          return;
        }
        StringBuffer mBuffer = new StringBuffer();
        for (GlSecurityDevInfo devInfo : GlobalVariable.mSecurityData.mGLPartyDevInfoList) {
          if (glNewLinkageTriggerInfo.getTriggerCommandInfo2().getDevId() == devInfo
                  .getGlSecurityDevId()) {
            switch (devInfo.getGlDevType()) {
              case DOOR_SENSOR:
                mBuffer.append(getResources().getString(R.string.text_and_door));
                mBuffer.append("(");
                mBuffer.append(devInfo.getGlSecurityDevName());
                mBuffer.append(")");
                mBuffer.append(getResources().getString(R.string.text_check));
                if (glNewLinkageTriggerInfo.getTriggerCommandInfo2().getTriggerValue() == 1) {
                  mBuffer.append(getResources().getString(R.string.text_open_click));
                } else {
                  mBuffer.append(getResources().getString(R.string.text_close_click));
                }
                break;
              case IR_SENSOR:
                mBuffer.append(getResources().getString(R.string.text_and_ir));
                mBuffer.append("(");
                mBuffer.append(devInfo.getGlSecurityDevName());
                mBuffer.append(")");
                mBuffer.append(getResources().getString(R.string.text_check));
                if (glNewLinkageTriggerInfo.getTriggerCommandInfo2().getTriggerValue() == 1) {
                  mBuffer.append(getResources().getString(R.string.text_people));
                } else {
                  mBuffer.append(getResources().getString(R.string.text_no_people));
                }
                break;
              default:
                break;
            }
            showCondition.setText(mBuffer.toString());
          }
        }
      } else if (action.equals("onMacroNewLinkageActionDelResponse")) {
        // Removes the row chosen in removeAction from both mExecuteItems and
        // glMacroActionInfoList, keeping their indices aligned. oldDataSize shrinks so that the
        // boundary between host rows and new rows stays correct.
        handler.removeCallbacks(runnable);
        Bundle bundle = intent.getExtras();
        if (bundle.getInt("sceneHostId") == GlobalVariable.mSceneHost.getDevId()
                && bundle.getByte("linkId") == GlobalVariable.glNewLinkageInfo.getLinkageId()) {
          mExecuteItems.remove(CurrentOpsition);
          glMacroActionInfoList.remove(CurrentOpsition);
          oldDataSize = oldDataSize - 1;
          actionAdapter.notifyDataSetChanged();
        }
      } else if (action.equals("onThinkerMacrokeyActResponse")) {
        // When the macrokey device reports safe mode, all four rows stay locked; otherwise they
        // become clickable.
        if (GlobalVariable.mDeviceData.responseGLGlMacrokeyAckInfo == null) {
          return;
        }
        boolean isSafeRcInSafeMode = GlobalVariable.mDeviceData.responseGLGlMacrokeyAckInfo.getIsSafeRcInSafeMode();
        pannelA.setClickable(!isSafeRcInSafeMode);
        pannelB.setClickable(!isSafeRcInSafeMode);
        pannelC.setClickable(!isSafeRcInSafeMode);
        pannelD.setClickable(!isSafeRcInSafeMode);

      }
    }
  };

  /**
   * Timeout shown when a host response does not arrive in time. It only shows an error and leaves
   * the list state as it was.
   */
  Runnable runnable = new Runnable() {
    public void run() {
      SimpleHUD.showErrorMessage(context, context.getResources()
              .getString(R.string.text_request_time_out), false);
    }
  };


  @Override
  public void onDestroy() {
    // Cancels any pending timeout and unregisters the receiver that initView registered, so no
    // broadcast reaches this fragment after destruction.
    handler.removeCallbacks(runnable);
    context.unregisterReceiver(mBroadcastReceiver);
    super.onDestroy();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      // Rows A–D store trigger values 1–4 through reSetNormal.
      case R.id.rl_pannel_A:
        reSetNormal(1);
        break;
      case R.id.rl_pannel_B:
        reSetNormal(2);
        break;
      case R.id.rl_pannel_C:
        reSetNormal(3);
        break;
      case R.id.rl_pannel_D:
        reSetNormal(4);
        break;
      // Removing the second condition resets its fields to zero and RESERVE, which save sends as
      // an empty second command.
      case R.id.del_second_dondition:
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
      // Opens the second-condition chooser. Its result code 73 or 106 fills in the condition in
      // onActivityResult.
      case R.id.rl_second_condition:
      case R.id.add_second_condition:
        Intent mIntent = new Intent();
        mIntent.setClass(getActivity(), LinkConditionChooseMore.class);
        startActivityForResult(mIntent, 73);
        break;
      case R.id.add:
        // With an empty list, the dialog lets the user pick a device action or a scene call. Once
        // rows exist, only more device actions can be added, because a scene call hides the add
        // row. CurrentOpsition = size + 1 tells the result handlers to append.
        if (!isSceneAction && mExecuteItems.size() == 0) {
          Tools.createCustomDialog(getActivity(), mItems, v);
        } else {
          CurrentOpsition = mExecuteItems.size() + 1;
          isEditAction = false;
          Intent intent = new Intent();
          intent.setClass(getActivity(), CommonChooseSignalActionAty.class);
          startActivityForResult(intent, 68);
        }
        break;
      case R.id.btn_save_linkscene:
        // Row triggers are sent as SLAVE with compare type 0; type 7 is sent as GL_DEVICE with
        // compare type 1.
        GlLinkageTriggerType mTriggerType = GlLinkageTriggerType.SLAVE;
        int type = 0;
        if (sceneSlaveType == 7) {
          mTriggerType = GlLinkageTriggerType.GL_DEVICE;
          type = 1;
        }
        GlLinkageActionType mActionType = GlLinkageActionType.NORMAL_ACT;
        if (isSceneAction) {
          if (isGlobleScene) {
            mActionType = GlLinkageActionType.CALL_GLOBAL_MACRO;
          } else {
            mActionType = GlLinkageActionType.CALL_MACRO;
          }
        }

        // In edit mode, the first trigger's device id and type are refreshed. Types 7 and 8 send
        // RESERVE. Other types reuse the stored trigger's device type, or the chosen device's type
        // when no trigger is stored. Outside edit mode, the values set earlier in the wizard are
        // used unchanged.
        byte linkageIdTmp = GlobalVariable.mLinkSceneData.mGlNewLinkageInfo.mLinkageId;
        if (isTriggerEdit) {
          linkageIdTmp = GlobalVariable.glNewLinkageInfo.getLinkageId();
          GlobalVariable.mLinkSceneData.devId1 = GlobalVariable.glNewLinkageInfo.getLinkageDevId();
          if (sceneSlaveType == 7
                  || sceneSlaveType == 8) {
            GlobalVariable.mLinkSceneData.glAlarmSlaveType1 = (byte) GlSlaveType.RESERVE.ordinal();
          } else {
            if (glNewLinkageTriggerInfo != null && glNewLinkageTriggerInfo.getTriggerId() != 0) {
              GlobalVariable.mLinkSceneData.glAlarmSlaveType1 =
                  glNewLinkageTriggerInfo.getTriggerCommandInfo1().getDevType();
            } else {
              GlobalVariable.mLinkSceneData.glAlarmSlaveType1 =
                  (byte) GlobalVariable.mLinkSceneData.linkGLDevChoose.glSlaveBasedev.getSlaveType().ordinal();
            }
          }
        }

        // The first command carries the selected row in mTriggerValue. The second carries the
        // optional second condition exactly as its fields stand.
        GlLinkageTriggerCommandInfo mLinkTrigger1 =
            new GlLinkageTriggerCommandInfo((byte) GlobalVariable.mLinkSceneData.devId1,
                GlobalVariable.mLinkSceneData.glAlarmSlaveType1, (byte) mTriggerValue,
                (byte) type);

        GlLinkageTriggerCommandInfo mLinkTrigger2 =
            new GlLinkageTriggerCommandInfo(slaveId2,
                slaveType2, mTriggerValue2,
                mCompareType2);
        GlNewLinkageTriggerInfo mTriggerInfo =
            new GlNewLinkageTriggerInfo(triggerId,
                mTriggerType, mTriggerType2, mLinkTrigger1, mLinkTrigger2, mActionType,
                (byte) sceneId);
        // The ADD request stores the trigger, and the trigger-set response then starts the action
        // upload. sceneId is narrowed to a byte for this call.
        GlobalVariable.mMacroHandle.macroNewLinkageTriggerSet(GlobalVariable.mSceneHost.getDevId(),
            linkageIdTmp, GlNormalAction.ADD, mTriggerInfo);
        SimpleHUD.showLoadingMessage(context,
            getResources().getString(R.string.text_requesting), true);
        handler.postDelayed(runnable, 3000);
        break;
    }
  }

  /**
   * Entries of the dialog the add row shows for an empty list: a device action (request 68, as the
   * add button uses), a scene call (request 65, answered by result 55), or cancel.
   */
  private void initDialog() {
    mItems.clear();
    mItems.add(new DialogItem(R.string.text_set_action, R.layout.custom_dialog_flat_top_normal_no_linear) {
      @Override
      public void onClick() {
        super.onClick();
        isEditAction = false;
        CurrentOpsition = mExecuteItems.size() + 1;
        Intent intent = new Intent();
        intent.setClass(context, CommonChooseSignalActionAty.class);
        startActivityForResult(intent, 68);
      }
    });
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
   * Highlights one row. It clears every row background, restores the default drawables (the type 6
   * set or the A–D set), then gives the chosen row the highlight colour and its selected drawable.
   * The index is stored in mTriggerValue even outside 1–4, in which case no row is highlighted.
   */
  private void reSetNormal(int index) {
    pannelA.setBackgroundDrawable(null);
    pannelB.setBackgroundDrawable(null);
    pannelC.setBackgroundDrawable(null);
    pannelD.setBackgroundDrawable(null);

    if (sceneSlaveType == 6) {
      textA.setBackgroundDrawable(getResources().getDrawable(R.drawable.yaokongqi_button_bufang_sel));
      textB.setBackgroundDrawable(getResources().getDrawable(R.drawable.yaokongqi_button_chefang_sel));
      textC.setBackgroundDrawable(getResources().getDrawable(R.drawable.yaokongqi_button_liandong_sel));
      textD.setBackgroundDrawable(getResources().getDrawable(R.drawable.yaokongqi_button_sos_sel));
    } else {
      textA.setBackgroundDrawable(getResources().getDrawable(R.drawable.qingjingmianban_a_def));
      textB.setBackgroundDrawable(getResources().getDrawable(R.drawable.qingjingmianban_b_def));
      textC.setBackgroundDrawable(getResources().getDrawable(R.drawable.qingjingmianban_c_def));
      textD.setBackgroundDrawable(getResources().getDrawable(R.drawable.qingjingmianban_d_def));
    }
    mTriggerValue = index;
    switch (mTriggerValue) {
      case 1:
        pannelA.setBackgroundColor(getResources().getColor(R.color.qian_lv));
        if (sceneSlaveType == 6) {
          textA.setBackgroundDrawable(getResources().getDrawable(R.drawable.yaokongqi_button_bufang));
        } else {
          textA.setBackgroundDrawable(getResources().getDrawable(R.drawable.qingjingmianban_a_sel));
        }
        break;
      case 2:
        pannelB.setBackgroundColor(getResources().getColor(R.color.qian_lv));
        if (sceneSlaveType == 6) {
          textB.setBackgroundDrawable(getResources().getDrawable(R.drawable.yaokongqi_button_chefang));
        } else {
          textB.setBackgroundDrawable(getResources().getDrawable(R.drawable.qingjingmianban_b_sel));
        }
        break;
      case 3:
        pannelC.setBackgroundColor(getResources().getColor(R.color.qian_lv));
        if (sceneSlaveType == 6) {
          textC.setBackgroundDrawable(getResources().getDrawable(R.drawable.yaokongqi_button_liandong));
        } else {
          textC.setBackgroundDrawable(getResources().getDrawable(R.drawable.qingjingmianban_c_sel));
        }
        break;
      case 4:
        pannelD.setBackgroundColor(getResources().getColor(R.color.qian_lv));
        if (sceneSlaveType == 6) {
          textD.setBackgroundDrawable(getResources().getDrawable(R.drawable.yaokongqi_button_sos));
        } else {
          textD.setBackgroundDrawable(getResources().getDrawable(R.drawable.qingjingmianban_d_sel));
        }
        break;
    }
  }

  /**
   * Sends the row at addPosition to the host as one ADD action, so callers must keep addPosition
   * below the list size. The action-set response advances addPosition and calls this method again,
   * so rows go out strictly one at a time.
   */
  private void setAction() {
    byte linkageIdTmp = GlobalVariable.mLinkSceneData.mGlNewLinkageInfo.mLinkageId;
    if (isTriggerEdit) {
      linkageIdTmp = GlobalVariable.glNewLinkageInfo.getLinkageId();
    }
    // Direction-type keys take their state from the row's view at send time.
    if (mExecuteItems.get(addPosition).keyInfo.getKeyType() == KeyCtlType.CTL_DIR) {
      mExecuteItems.get(addPosition).keyInfo.mKeyState =
          mExecuteItems.get(addPosition).baseView.viewRealState;
    }
    // The action is packed from the row's room, button, key, switch, plug, data, curtain and AC
    // fields, with the delay narrowed to a short.
    GlMacroActionRoomInfo info = new GlMacroActionRoomInfo(GlNormalAction.ADD, (byte) 1,
        mExecuteItems.get(addPosition).getRoomInfo(), mExecuteItems.get(addPosition).getmButtonInfo(),
        mExecuteItems.get(addPosition).getKeyInfo(), mExecuteItems.get(addPosition).getFb1CtlInfo(),
        mExecuteItems.get(addPosition).mFb1Rollback, mExecuteItems.get(addPosition).getPlugState(),
        (short) mExecuteItems.get(addPosition).delatTime,
        mExecuteItems.get(addPosition).getmActionName(), mExecuteItems.get(addPosition).getData(),
        mExecuteItems.get(addPosition).curtainProgress, mExecuteItems.get(addPosition).mAcPanelState);
    GlobalVariable.mMacroHandle.macroNewLinkageActionAdd(GlobalVariable.mSceneHost.getDevId(),
        linkageIdTmp, triggerId, info);
    // 4 s timeout per action, cancelled by the action-set response.
    handler.postDelayed(runnable, 4000);
  }

  /**
   * Dispatches on resultCode alone; requestCode is not checked. Codes 73 and 106 set the second
   * condition and return early. Codes 6, 59, 16, 64, 61, 105, 107 and 108 add or fill an action
   * row, 102 refreshes an edited host row, and 55 sets a scene call. The adapter is refreshed at
   * the end.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The editor of a host row reports 102. The row then takes its delay and name again from
    // glMacroActionInfoList at editPosition.
    if (102 == resultCode) {
      GlMacroActionInfo info = glMacroActionInfoList.get(editPosition);
      ExecuteItem item = mExecuteItems.get(editPosition);
      item.oldDataFlag = true;
      item.isOk = true;
      item.delatTime = info.getActionDelay();
      item.setmActionName(info.mActionName);
      actionAdapter.notifyDataSetChanged();
    }
    if (73 == resultCode) {
      GlobalVariable.mLinkSceneData.isHaveTwoCondition = true;
      showCondition.setVisibility(View.VISIBLE);
      delCondition.setVisibility(View.VISIBLE);
      addCondition.setVisibility(View.GONE);
      allCondition.setVisibility(View.VISIBLE);
      Bundle mBundle = data.getExtras();
      // Without extras, the chosen security device in GlobalVariable.glSecurityDevInfo supplies
      // the data, and its id becomes the second device id.
      if (mBundle == null) {
        mBundle = new Bundle();
        mBundle.putString("humiture", GlobalVariable.glSecurityDevInfo.getGlSecurityDevName());
        mBundle.putBoolean("SYLAREX", true);
        if (GlobalVariable.glSecurityDevInfo.getOnOff()) {
          mBundle.putString("ONOFF", getString(R.string.text_NO));
        } else {
          mBundle.putString("ONOFF", getString(R.string.text_OFF));
        }
        GlobalVariable.mLinkSceneData.devId2 = GlobalVariable.glSecurityDevInfo.getGlSecurityDevId();
      }
      StringBuffer mBuffer = new StringBuffer();

      // The second-condition fields are copied from mLinkSceneData before the switch, so later
      // changes to mLinkSceneData.mCompareType2 do not reach mCompareType2.
      mTriggerType2 = GlobalVariable.mLinkSceneData.triggerType2;
      slaveId2 = (byte) GlobalVariable.mLinkSceneData.devId2;
      slaveType2 = GlobalVariable.mLinkSceneData.glAlarmSlaveType2;
      mTriggerValue2 = GlobalVariable.mLinkSceneData.mTriggerValue2;
      mCompareType2 = (byte) GlobalVariable.mLinkSceneData.mCompareType2.ordinal();
      switch (GlobalVariable.mLinkSceneData.triggerType2) {

        case HUMIDITY:
          conditionName2 = getResources().getString(R.string.text_and_humidity);
          unit = "%";
          break;
        case TEMPERATURE:
          unit = "°C";
          conditionName2 = getResources().getString(R.string.text_and_temperature);
          break;
        case SLAVE:

          // Slave conditions have no comparison. mCompareType2 was already copied above, so this
          // reset only stops comparison text being appended below.
          GlobalVariable.mLinkSceneData.mCompareType2 = GlCompareType.GL_COMPARE_RESERVE;
          StringBuffer mBuffer1 = new StringBuffer();
          // Feedback-switch condition. road arrives zero-based, so road 0 becomes 'A' and road 2
          // becomes 'C', and the label takes the IO-module text or the feedback-switch text from
          // the current slave's type.
          if (mBundle.getBoolean("isFb1")) {
            int onoff = mBundle.getInt("Onoff");
            int road = mBundle.getInt("road");
            String roadStr = (char) (road + 65) + "";
            this.road = road + 1;
            String stringB = "";
            if (GlobalVariable.mDeviceData.mCurrentSlave.mSlaveType == GlSlaveType.IO_MODULA) {
              stringB = getResources().getString(R.string.text_four_io);
            } else {
              stringB = getResources().getString(R.string.text_fb1);
            }
            if (onoff == 1) {
              OnOff = true;
              conditionName2 = mBuffer1.append(stringB).append("(")
                      .append(GlobalVariable.mDeviceData.mCurrentSlave.mSlaveName).append(")")
                      .append("(").append(roadStr).append(")").append("ON").toString();
            } else {
              OnOff = false;
              conditionName2 = mBuffer1.append(stringB).append("(")
                      .append(GlobalVariable.mDeviceData.mCurrentSlave.mSlaveName).append(")")
                      .append("(").append(roadStr).append(")").append("OFF").toString();
            }
            // Packs 0x10 | onoff shifted by the road index. Road 1 with ON gives 0x11 << 1 = 0x22,
            // which setfb1condition reads back as 'B' and ON. Road 1 with OFF gives 0x20, read
            // back as 'B' and OFF.
            mTriggerValue2 = (byte) ((0x10 | onoff) << (this.road - 1));
            break;
          }
          // Other slaves are looked up among the security devices by devId2. Door and IR sensors
          // get a label for trigger value 1 or otherwise. An unmatched device or another type
          // leaves conditionName2 as it was.
          if (GlobalVariable.mSecurityData.mGLPartyDevInfoList != null) {
            for (GlSecurityDevInfo devInfo : GlobalVariable.mSecurityData.mGLPartyDevInfoList) {
              if (GlobalVariable.mLinkSceneData.devId2 == devInfo.getGlSecurityDevId()) {
                switch (devInfo.getGlDevType()) {
                  case DOOR_SENSOR:
                    mBuffer1.append(getResources().getString(R.string.text_and_door));
                    mBuffer1.append("(");
                    mBuffer1.append(devInfo.getGlSecurityDevName());
                    mBuffer1.append(")");
                    mBuffer1.append(getResources().getString(R.string.text_check));
                    if (GlobalVariable.mLinkSceneData.mTriggerValue2 == 1) {
                      mBuffer1.append(getResources().getString(R.string.text_open_click));
                    } else {
                      mBuffer1.append(getResources().getString(R.string.text_close_click));
                    }
                    conditionName2 = mBuffer1.toString();
                    break;
                  case IR_SENSOR:
                    mBuffer1.append(getResources().getString(R.string.text_and_ir));
                    mBuffer1.append("(");
                    mBuffer1.append(devInfo.getGlSecurityDevName());
                    mBuffer1.append(")");
                    mBuffer1.append(getResources().getString(R.string.text_check));
                    if (GlobalVariable.mLinkSceneData.mTriggerValue2 == 1) {
                      mBuffer1.append(getResources().getString(R.string.text_people));
                    } else {
                      mBuffer1.append(getResources().getString(R.string.text_no_people));
                    }
                    conditionName2 = mBuffer1.toString();
                    break;
                  default:
                    break;
                }
              }
            }
          }
          break;
        default:
          break;
      }
      mBuffer.append(conditionName2);

      // Humidity and temperature add the comparison word, the value and the unit. Example:
      // GL_COMPARE_BIGER with value 30 for temperature shows the temperature text, the "bigger"
      // text, "30" and "°C".
      switch (GlobalVariable.mLinkSceneData.mCompareType2) {
        case GL_COMPARE_BIGER:
          mBuffer.append(getResources().getString(R.string.text_big));
          mBuffer.append(GlobalVariable.mLinkSceneData.mTriggerValue2);
          mBuffer.append(unit);
          break;
        case GL_COMPARE_EQUAL:
          mBuffer.append(getResources().getString(R.string.text_equal));
          mBuffer.append(GlobalVariable.mLinkSceneData.mTriggerValue2);
          mBuffer.append(unit);
          break;
        case GL_COMPARE_SAMALLER:
          mBuffer.append(getResources().getString(R.string.text_small));
          mBuffer.append(GlobalVariable.mLinkSceneData.mTriggerValue2);
          mBuffer.append(unit);
          break;
        default:
          break;
      }
      showCondition.setText(mBuffer.toString());
      return;
    }

    // Location-parts condition from the chooser. partTriggerType 1, 2 and 3 (default 1) map to the
    // value and compare pairs that initView decodes for GL_DEVICE. Any other value keeps the
    // earlier pair while the condition controls are still shown.
    if (resultCode == 106) {
      showCondition.setVisibility(View.VISIBLE);
      delCondition.setVisibility(View.VISIBLE);
      allCondition.setVisibility(View.VISIBLE);
      addCondition.setVisibility(View.GONE);
      slaveId2 = 0;
      mTriggerType2 = GlLinkageTriggerType.GL_DEVICE;
      slaveType2 = (byte) (GlDevType.GL_DEV_LOCATION_PARTS.ordinal());
      int triggerType = data.getIntExtra("partTriggerType", 1);
      switch (triggerType) {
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
        default:
          break;
      }
      return;
    }
    // Remote-key action. Example: with two rows, CurrentOpsition 3 drops to 2, then setActionlList
    // appends the third row at index 2 for the code below to fill. The view in
    // mCurrentExecuteData.base is recorded under that index.
    if (resultCode == 6) {
      if (CurrentOpsition > mExecuteItems.size()) {
        CurrentOpsition--;
      }
      setActionlList();
      StringBuffer buffer = new StringBuffer();
      GlobalVariable.mCurrentExecuteData.getBaseViewMap().put(CurrentOpsition,
          GlobalVariable.mCurrentExecuteData.base);
      mExecuteItems.get(CurrentOpsition).keyInfo = mExecuteItems.get(CurrentOpsition).baseView.rcKeyInfo;
      if (GlobalVariable.mCurrentExecuteData.getBaseViewMap().size() > 0) {
        // A missing key name becomes the generic key text. Otherwise the label is the button name
        // plus the key name, cut back to the key name alone when ByteUtil.Stringlength exceeds 24.
        if (GlobalVariable.mCurrentExecuteData.getBaseViewMap().get(CurrentOpsition).rcKeyInfo.mKeyName == null
                || GlobalVariable.mCurrentExecuteData.getBaseViewMap().get(CurrentOpsition).rcKeyInfo.mKeyName
                .equals("")) {
          String s = getResources().getString(R.string.text_key);
          GlobalVariable.mCurrentExecuteData.getBaseViewMap().get(CurrentOpsition).rcKeyInfo.mKeyName = s;
          mExecuteItems.get(CurrentOpsition).mActionName = buffer.append(mExecuteItems.get(CurrentOpsition).getmButtonInfo().getRoomButtonName()).append(" ").append(s).toString();
          mExecuteItems.get(CurrentOpsition).ShowName = s;
        } else {
          mExecuteItems.get(CurrentOpsition).mActionName =
              buffer.append(mExecuteItems.get(CurrentOpsition).getmButtonInfo().getRoomButtonName())
                  .append(" ")
                  .append(GlobalVariable.mCurrentExecuteData.getBaseViewMap().get(CurrentOpsition).rcKeyInfo.mKeyName)
                  .toString();
          if (ByteUtil.Stringlength(mExecuteItems.get(CurrentOpsition).mActionName) > 24) {
            mExecuteItems.get(CurrentOpsition).mActionName =
                GlobalVariable.mCurrentExecuteData.getBaseViewMap().get(CurrentOpsition).rcKeyInfo.mKeyName;
          }
          mExecuteItems.get(CurrentOpsition).ShowName =
              GlobalVariable.mCurrentExecuteData.getBaseViewMap().get(CurrentOpsition).rcKeyInfo.mKeyName;
        }
        mExecuteItems.get(CurrentOpsition).isOk = true;
      }
    }

    // Appends a row without a key view, leaving null in baseViewMap at its index.
    if (resultCode == 59) {
      setActionlList();
      GlobalVariable.mCurrentExecuteData.getBaseViewMap().put(mExecuteItems.size() - 1, null);

    }

    // Room-button action. Static remote buttons and buttons that are not subtype 1 are named after
    // their view. Subtype-1 buttons name key type 56 with airName[0], and key types 0–5 and 55
    // with airName[1] plus the temperature and its letter. Any other key type leaves s empty, so
    // the label ends in "-".
    if (resultCode == 16) {
      if (CurrentOpsition > mExecuteItems.size()) {
        CurrentOpsition--;
      }
      setActionlList();
      mExecuteItems.get(CurrentOpsition).mRoomInfo = GlobalVariable.mCurrentRoomInfo.roomInfo;
      mExecuteItems.get(CurrentOpsition).mButtonInfo = GlobalVariable.mCurrentRoomInfo.roomButtonInfo;
      mExecuteItems.get(CurrentOpsition).isOk = true;
      mExecuteItems.get(CurrentOpsition).data = GlobalVariable.ItemExecuteData.data;
      String s = "";
      switch (mExecuteItems.get(CurrentOpsition).mButtonInfo.mRoomButtonType) {
        case STATIC_RC:
          s = GlobalVariable.ItemExecuteData.base.viewName;
          mExecuteItems.get(CurrentOpsition).ShowName = s;
          break;
        default:
          if (mExecuteItems.get(CurrentOpsition).mButtonInfo.getRoomButtonSubtype() == 1) {
            switch (GlobalVariable.ItemExecuteData.keyType) {
              case 56:
                s = airName[0];
                mExecuteItems.get(CurrentOpsition).ShowName = s;
                break;
              case 0:
              case 1:
              case 2:
              case 3:
              case 4:
              case 5:
              case 55:
                s = airName[1] + GlobalVariable.ItemExecuteData.tempValue
                    + getResources().getString(R.string.text_irlib_temperature_letter);
                mExecuteItems.get(CurrentOpsition).ShowName = s;
                break;
            }
          } else {
            s = GlobalVariable.ItemExecuteData.base.viewName;
            mExecuteItems.get(CurrentOpsition).ShowName = s;
          }
          break;
      }
      mExecuteItems.get(CurrentOpsition).mActionName =
          mExecuteItems.get(CurrentOpsition).mButtonInfo.getRoomButtonName() + "-"
              + s;
    }


    // Plug action. The text defaults to "switched off", and a row is appended only when
    // CurrentOpsition signals a new one. Road 1 sets a PlugCtrlState carrying isPowerOn, with the
    // open text when it is ON; other roads leave plugState alone. Labels longer than 24 shrink to
    // the button name.
    if (resultCode == 64) {
      Bundle bundle = data.getExtras();
      String s = getResources().getString(R.string.text_switch_off);
      if (CurrentOpsition > mExecuteItems.size()) {
        setActionlList();
        CurrentOpsition--;
      }
      if (bundle.getInt("socketRoad") == 1) {
        boolean isPowerOn = false;
        if (bundle.getString("SwitchNoOff").equals("ON")) {
          isPowerOn = true;
          s = getResources().getString(R.string.text_lock_status_open);
        }
        mExecuteItems.get(CurrentOpsition).plugState =
            new PlugCtrlState(true, false, false, false, isPowerOn, false, false, false);
      }
      mExecuteItems.get(CurrentOpsition).mActionName =
          mExecuteItems.get(CurrentOpsition).mButtonInfo.getRoomButtonName() + "-"
              + s;
      if (ByteUtil.Stringlength(mExecuteItems.get(CurrentOpsition).mActionName) > 24) {
        mExecuteItems.get(CurrentOpsition).mActionName =
            mExecuteItems.get(CurrentOpsition).mButtonInfo.getRoomButtonName();
      }
      mExecuteItems.get(CurrentOpsition).ShowName = s;
    }

    // Feedback-switch action. posi comes from the chooser, but for a new row it is replaced by the
    // appended row's index. With negation, every channel is set with state 0 and the label lists
    // the channel letters. Otherwise road gives the channel count, and only the used channels take
    // states and labels.
    if (resultCode == 61) {
      Bundle mBundle = data.getExtras();
      StringBuffer mBuffer = new StringBuffer();
      int posi = mBundle.getInt("position");
      if (CurrentOpsition > mExecuteItems.size()) {
        setActionlList();
        CurrentOpsition--;
        posi = CurrentOpsition;
      }
      boolean isUseDef = mBundle.getBoolean("negation");
      mExecuteItems.get(posi).mFb1Rollback = isUseDef;
      if (isUseDef) {
        mExecuteItems.get(posi).isOk = true;
        boolean fb1a = mBundle.getBoolean("fb1a");
        boolean fb1b = mBundle.getBoolean("fb1b");
        boolean fb1c = mBundle.getBoolean("fb1c");
        boolean fb1d = mBundle.getBoolean("fb1d");
        mExecuteItems.get(posi).fb1CtlInfo =
            new Fb1ControlInfo(fb1a, fb1b, fb1c, fb1d, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
        Log.e("TemAndHum", "here fb1a:" + fb1a + " fb1b:" + fb1b);
        if (fb1a) {
          mBuffer.append("a");
        }
        if (fb1b) {
          mBuffer.append("b");
        }
        if (fb1c) {
          mBuffer.append("c");
        }
        if (fb1d) {
          mBuffer.append("d");
        }
        mBuffer.append(getResources().getString(R.string.text_state_onoff));
      } else {
        int roadSize = mBundle.getInt("road");
        switch (roadSize) {
          case 1:
            boolean fb1Use = mBundle.getBoolean("isfb1Use");
            if (fb1Use) {
              int fb1State = mBundle.getInt("fb1State");
              controlOne = mBundle.getBoolean("isfb1Use");
              mExecuteItems.get(posi).fb1CtlInfo =
                  new Fb1ControlInfo(controlOne, false, false, false, (byte) fb1State, (byte) 0,
                      (byte) 0, (byte) 0);
              mExecuteItems.get(posi).isOk = true;
              if (controlOne) {
                mBuffer.append(mBundle.getString("fb1StateStr"));
              } else {
                mBuffer.append(getResources().getString(R.string.text_no_setting));
                mExecuteItems.get(posi).isOk = false;
              }
            }
            break;
          // Example: two channels with only A used builds Fb1ControlInfo(true, false, false,
          // false, fb2AState, fb2BState, 0, 0) and labels the row with fb2AStateStr alone. With
          // neither used, nothing is built and isOk is left as it was.
          case 2:
            controlOne = mBundle.getBoolean("isfb2AUse");
            controlTwo = mBundle.getBoolean("isfb2BUse");
            if (controlOne || controlTwo) {
              int fb2AState = mBundle.getInt("fb2AState");
              int fb2BState = mBundle.getInt("fb2BState");
              mExecuteItems.get(posi).fb1CtlInfo =
                  new Fb1ControlInfo(controlOne, controlTwo, false, false, (byte) fb2AState,
                      (byte) fb2BState, (byte) 0, (byte) 0);

              if (controlOne) {
                mBuffer.append(mBundle.getString("fb2AStateStr"));
              }
              if (controlTwo) {
                mBuffer.append(mBundle.getString("fb2BStateStr"));
              }
              mExecuteItems.get(posi).isOk = true;
              if (!controlOne && !controlTwo) {
                mBuffer.append(getResources().getString(R.string.text_no_setting));
                mExecuteItems.get(posi).isOk = false;
              }
            }
            break;
          // For three- and four-channel switches, the control info is rebuilt only when at least
          // one channel is used. With none used, the no-setting text is appended and isOk is
          // cleared.
          case 3:
            controlOne = mBundle.getBoolean("isfb3AUse");
            controlTwo = mBundle.getBoolean("isfb3BUse");
            controlThree = mBundle.getBoolean("isfb3CUse");
            if (controlOne || controlTwo || controlThree) {
              int fb3AState = mBundle.getInt("fb3AState");
              int fb3BState = mBundle.getInt("fb3BState");
              int fb3CState = mBundle.getInt("fb3CState");
              mExecuteItems.get(posi).fb1CtlInfo =
                  new Fb1ControlInfo(controlOne, controlTwo, controlThree, false, (byte) fb3AState,
                      (byte) fb3BState, (byte) fb3CState, (byte) 0);
            }
            if (controlOne) {
              mBuffer.append(mBundle.getString("fb3AStateStr"));
            }
            if (controlTwo) {
              mBuffer.append(mBundle.getString("fb3BStateStr"));
            }
            if (controlThree) {
              mBuffer.append(mBundle.getString("fb3CStateStr"));
            }
            mExecuteItems.get(posi).isOk = true;
            if (!controlOne && !controlTwo && !controlThree) {
              mBuffer.append(getResources().getString(R.string.text_no_setting));
              mExecuteItems.get(posi).isOk = false;
            }
            break;
          case 4:
            controlOne = mBundle.getBoolean("isfb4AUse");
            controlTwo = mBundle.getBoolean("isfb4BUse");
            controlThree = mBundle.getBoolean("isfb4CUse");
            controlFour = mBundle.getBoolean("isfb4DUse");
            if (controlOne || controlTwo || controlThree || controlFour) {
              int fb4AState = mBundle.getInt("fb4AState");
              int fb4BState = mBundle.getInt("fb4BState");
              int fb4CState = mBundle.getInt("fb4CState");
              int fb4DState = mBundle.getInt("fb4DState");
              mExecuteItems.get(posi).fb1CtlInfo =
                  new Fb1ControlInfo(controlOne, controlTwo, controlThree, controlFour,
                      (byte) fb4AState, (byte) fb4BState, (byte) fb4CState, (byte) fb4DState);
            }

            if (controlOne) {
              mBuffer.append(mBundle.getString("fb4AStateStr"));
            }
            if (controlTwo) {
              mBuffer.append(mBundle.getString("fb4BStateStr"));
            }
            if (controlThree) {
              mBuffer.append(mBundle.getString("fb4CStateStr"));
            }
            if (controlFour) {
              mBuffer.append(mBundle.getString("fb4DStateStr"));
            }
            mExecuteItems.get(posi).isOk = true;
            if (!controlOne && !controlTwo && !controlThree && !controlFour) {
              mBuffer.append(getResources().getString(R.string.text_no_setting));
              mExecuteItems.get(posi).isOk = false;
            }
            break;
        }
      }
      // The label goes to CurrentOpsition while the control data goes to posi. For a new row, both
      // point at the appended row.
      mExecuteItems.get(CurrentOpsition).mActionName =
          mExecuteItems.get(CurrentOpsition).mButtonInfo.getRoomButtonName() + "-"
              + mBuffer.toString();
      if (ByteUtil.Stringlength(mExecuteItems.get(CurrentOpsition).mActionName) > 24) {
        mExecuteItems.get(CurrentOpsition).mActionName =
            mExecuteItems.get(CurrentOpsition).mButtonInfo.getRoomButtonName();
      }
      mExecuteItems.get(posi).ShowName = mBuffer.toString();
    } else if (resultCode == 105) {
      if (CurrentOpsition > mExecuteItems.size()) {
        setActionlList();
        CurrentOpsition--;
      }
      // Curtain action. The progress is stored as given but shown inverted, so progress 30 reads
      // as the close text plus "70%".
      byte progress = data.getByteExtra("progress", (byte) 0);
      mExecuteItems.get(CurrentOpsition).curtainProgress = progress;
      mExecuteItems.get(CurrentOpsition).isOk = true;
      mExecuteItems.get(CurrentOpsition).mActionName =
          GlobalVariable.ItemExecuteData.mButtonInfo.getRoomButtonName() + "-"
              + getString(R.string.text_door_close) + (100 - progress) + "%";
    } else if (resultCode == 107) {
      if (CurrentOpsition > mExecuteItems.size()) {
        setActionlList();
        CurrentOpsition--;
      }
      Bundle mBundle = data.getExtras();

      // AC panel action. Mode, power, speed and temperatures are written into the row's existing
      // AcPanelStateInfo. Power on labels the row with the button name, the temperature and its
      // letter; power off uses the close text.
      AcPanelStateInfo panelInfo = mExecuteItems.get(CurrentOpsition).mAcPanelState;
      panelInfo.mMode = mBundle.getByte("mMode");
      panelInfo.mPower = mBundle.getBoolean("power");
      panelInfo.mSpeed = mBundle.getByte("mSpeed");
      panelInfo.mTemperature = mBundle.getByte("mTemperature");
      panelInfo.mRoomTemperature = mBundle.getByte("mRoomTemperature");

      StringBuilder mBuilder = new StringBuilder();
      if (panelInfo.mPower) {
        byte i = panelInfo.mTemperature;
        String s = getResources().getString(R.string.text_irlib_temperature_letter);
        StringBuilder mBuilder1 = mBuilder.append(
            mExecuteItems.get(CurrentOpsition).mButtonInfo.mRoomButtonName)
            .append(" ").append(panelInfo.mTemperature)
            .append(getResources().getString(R.string.text_irlib_temperature_letter));
        mExecuteItems.get(CurrentOpsition).ShowName = i + s;
        mExecuteItems.get(CurrentOpsition).mActionName = mBuilder1.toString();
      } else {
        mExecuteItems.get(CurrentOpsition).ShowName =
            getResources().getString(R.string.text_close);
        StringBuilder mBuilder1 =
            mBuilder.append(
                mExecuteItems.get(CurrentOpsition).mButtonInfo.mRoomButtonName).append(" ").
                append(getResources().getString(R.string.text_close));
        mExecuteItems.get(CurrentOpsition).mActionName = mBuilder1.toString();
      }
      mExecuteItems.get(CurrentOpsition).isOk = true;
    } else if (resultCode == 108) {
      if (CurrentOpsition > mExecuteItems.size()) {
        setActionlList();
        CurrentOpsition--;
      }
      Bundle mBundle = data.getExtras();
      int mediaKey = mBundle.getInt("mediaKey");
      // The media key arrives as an ordinal of DINENGMediaKey. The same ordinal is kept in
      // curtainProgress, which setAction sends with the action.
      DINENGMediaKey mpcType = DINENGMediaKey.values()[mediaKey];
      mExecuteItems.get(CurrentOpsition).ShowName = SceneUtils.getDiNengMediaPCKeyName(context, mpcType);
      String button = mExecuteItems.get(CurrentOpsition).mButtonInfo.mRoomButtonName;
      String state = SceneUtils.getDiNengMediaPCKeyName(context, mpcType);
      mExecuteItems.get(CurrentOpsition).mActionName = button + "-" + state;
      mExecuteItems.get(CurrentOpsition).isOk = true;
      mExecuteItems.get(CurrentOpsition).curtainProgress = (byte) mediaKey;
    }

    // Scene chosen: a new row is appended, or the clicked row is renamed when the chooser was
    // opened from the list. The list switches to scene mode and hides the add row. Global scenes
    // take their name from the extras and their id from glGlobalMacroInfos; ordinary scenes take
    // both from glMacroInfo.
    if (resultCode == 55) {

      ExecuteItem item = null;
      if (!isEditAction) {
        item = new ExecuteItem();
      } else {
        item = mExecuteItems.get(editPosition);
      }
      isSceneAction = true;
      item.isSceneAction = true;
      add.setVisibility(View.GONE);
      GlobalVariable.mLinkSceneData.threeCondition = true;
      if (data.getExtras().getBoolean("GLOBAL")) {
        isGlobleScene = true;
        String name = data.getExtras().getString("name");
        item.setmActionName(name);
        GlobalVariable.mLinkSceneData.linkageActionName = name;
        sceneId = GlobalVariable.ItemExecuteData.glGlobalMacroInfos.getGlobalMacroId();
      } else {
        isGlobleScene = false;
        item.setmActionName(GlobalVariable.ItemExecuteData.glMacroInfo.getMacroName());
        sceneId = GlobalVariable.ItemExecuteData.glMacroInfo.getMacroId();
      }
      if (!isEditAction) {
        mExecuteItems.add(item);
      }

    }
    actionAdapter.notifyDataSetChanged();
  }

  /**
   * Appends a row for the room button picked in the chooser, taken from
   * GlobalVariable.ItemExecuteData, with the current key view and remote-key list. Plug and key
   * rows are marked ready at once, and switch and key rows start with the button name. The result
   * handlers fill in the rest.
   */
  private void setActionlList() {
    ExecuteItem item = new ExecuteItem();
    item.mRoomInfo = GlobalVariable.ItemExecuteData.mRoomInfo;
    item.mButtonInfo = GlobalVariable.ItemExecuteData.mButtonInfo;
    switch (GlobalVariable.ItemExecuteData.mButtonInfo.getRoomButtonType()) {

      case WIFI_PLUG:
        item.isOk = true;
        break;
      case FEEDBACK_SWITCH:
        item.mActionName = item.mButtonInfo.getRoomButtonName();
        break;
      case KEY:
        item.isOk = true;
        item.mActionName = item.mButtonInfo.getRoomButtonName();
        break;
      default:
        break;
    }
    item.baseView = GlobalVariable.mCurrentExecuteData.base;
    item.rckeyArrayList = GlobalVariable.mCurrentRoomInfo.rcKeyInfoList;
    mExecuteItems.add(item);
  }
}
