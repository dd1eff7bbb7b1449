/*
 * Shows and edits the actions that one PM2.5 linkage trigger runs on the current device host, and
 * keeps them in step with the host through broadcast responses. When the view is created it
 * registers for get, set and delete responses and asks the host for the stored actions. The get
 * response rebuilds the list, and the list's length then marks the line between actions stored on
 * the host and ones added locally. Local additions come in through onresult from chooser screens.
 * Saving sends the local additions one add request at a time, and each set response starts the
 * next request. A stored action is deleted only after the delete response arrives, while a local
 * entry is dropped at once.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.sylarex.thinkernewview.Activity.CommonChooseSignalActionAty;
import com.sylarex.thinkernewview.Activity.Pm25LinkActionEditAty;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.adapter.LinkSceneActionAdapter;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.custom.SimpleHUD;
import com.sylarex.thinkernewview.data.ExecuteItem;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.ByteUtil;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.sylarex.thinkernewview.view.MyListView;
import com.sylarex.thinkernewview.views.BaseView;
import com.gl.GlMacroActionInfo;
import com.gl.GlMacroActionRoomInfo;
import com.gl.GlNormalAction;
import com.gl.KeyCtlType;
import com.gl.PlugCtrlState;

import java.util.ArrayList;

/**
 * Edit and add screens are started through getParentFragment(), so this fragment needs a parent
 * fragment, and their results reach it only through onresult.
 */
public class Pm25SceneActionFrg extends Fragment implements View.OnClickListener {
    private View view;

    private Context context;
    private LinkSceneActionAdapter actionAdapter;

    private RelativeLayout add;
    private MyListView mListview;
    private String[] airName;
    private byte triggerId;
    /**
     * Count of leading entries in mExecuteItems that came from the host's get response. Indexes
     * below it are stored actions, and indexes at or above it are local additions. It starts at 0,
     * so before the first response every entry counts as local.
     */
    private int oldDataSize = 0;
    /**
     * Set when a delete request for a stored action is sent; nothing in this class clears or reads
     * it.
     */
    public boolean hasDelAction;
    /**
     * True while a save sequence runs. Get responses are ignored meanwhile, so the list is not
     * rebuilt under addPosition. It is cleared when the last add succeeds or when any add fails.
     */
    private boolean isAddingAction;
    private boolean isEditAction;
    /**
     * Target index shared by the delete response and by add results. Deleting sets it to the
     * removed row. Pressing add sets it to size + 1, a value past the end that tells onresult a
     * new entry must still be appended.
     */
    private int CurrentOpsition = -1;
    /**
     * Bound to the thread that constructs the fragment; it runs the request timeout.
     */
    private Handler handler = new Handler();
    /**
     * Index of the entry whose add request is in flight during a save.
     */
    private int addPosition;
    private CustomAlertDialog.Builder customBuilder;
    private CustomAlertDialog dialog;
    /**
     * Entries shown by the adapter: stored actions first, then local additions in the order they
     * were chosen.
     */
    private ArrayList<ExecuteItem> mExecuteItems = new ArrayList<>();
    private int editPosition;
    /**
     * Actions from the last accepted get response for this trigger, index-aligned with the stored
     * part of mExecuteItems. The action id used for a delete and the details used after an edit
     * are read from here.
     */
    private ArrayList<GlMacroActionInfo> glMacroActionInfoList;
    /**
     * Mirrors setUserVisibleHint. Set and delete responses and onresult are ignored while false,
     * but get responses are still handled.
     */
    private boolean isVisible;

    /**
     * A no-argument constructor lets the system recreate the fragment; onCreateView then fills
     * context from the activity and triggerId from the saved state.
     */
    public Pm25SceneActionFrg() {
    }


    public Pm25SceneActionFrg(Context context, byte triggerId) {
        this.context = context;
        this.triggerId = triggerId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (context == null) {
            context = getActivity();
        }
        // On recreation the saved trigger id replaces the default 0 from the no-argument
        // constructor; the current value is the fallback if the key is missing.
        if (savedInstanceState != null) {
            triggerId = savedInstanceState.getByte("triggerId", triggerId);
        }
        view = inflater.inflate(R.layout.condition_pm25_second_frg, null);
        initView();
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putByte("triggerId", triggerId);
    }

    /**
     * Opens the edit screen for a stored action. The entry is handed over through
     * GlobalVariable.actionInfo, and the activity is started from the parent fragment with request
     * code 102. onresult treats result code 102 as a finished edit of editPosition.
     */
    private void startEditActionAty(int editPosition) {
        byte linkageId = GlobalVariable.glNewLinkageInfo.mLinkageId;
        ExecuteItem item = mExecuteItems.get(editPosition);
        GlobalVariable.actionInfo = item;
        Bundle bundle = new Bundle();
        bundle.putInt("triggerId", triggerId);
        bundle.putInt("position", editPosition);
        bundle.putByte("linkageId", linkageId);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(context, Pm25LinkActionEditAty.class);
        getParentFragment().startActivityForResult(intent, 102);
    }

    /**
     * Sets up the receiver, the list with its add footer, and the remove and click handlers, then
     * requests the stored actions. The request is skipped when GlobalVariable.glNewLinkageInfo is
     * null, which leaves the list empty and oldDataSize at 0.
     */
    private void initView() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("nSingleNewLinkageActionSetResponse");
        intentFilter.addAction("nSingleNewLinkageActionDelResponse");
        intentFilter.addAction("onSingleNewLinkageActionGetResponse");
        // Registered against the context field, which must be the same one used in onDestroy.
        context.registerReceiver(mBroadcastReceiver, intentFilter);
        airName = getResources().getStringArray(R.array.air_scene_name);
        add = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.common_listview_add_btn, null);
        mListview = (MyListView) view.findViewById(R.id.action_list);
        mListview.setDivider(null);
        add.setOnClickListener(this);
        mListview.addFooterView(add);
        actionAdapter = new LinkSceneActionAdapter(context, mExecuteItems, 0);

        actionAdapter.setOnRemoveClickListener(new LinkSceneActionAdapter.OnRemoveClickListener() {
            @Override
            public void removeAction(int position) {
                // Rows below oldDataSize exist on the host, so they are removed only when the
                // delete response arrives. The index is kept in CurrentOpsition for that response,
                // and the 3 second timeout shows an error if no response comes. Example: with 2
                // stored entries and 1 local entry, position 2 is removed at once and position 0
                // sends a delete.
                if (oldDataSize > 0 && position < oldDataSize) {
                    CurrentOpsition = position;
                    hasDelAction = true;
                    byte linkageId = GlobalVariable.glNewLinkageInfo.mLinkageId;
                    GlobalVariable.mSingleHandle.singleNewLinkageActionDel(GlobalVariable.mDeviceHost.getDevId(), linkageId, triggerId, glMacroActionInfoList.get(position).getActionId());
                    SimpleHUD.showLoadingMessage(context, getString(R.string.text_handle), false);
                    handler.postDelayed(runnable, 3000L);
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
                // Only stored rows open the editor; clicking a local row just records editPosition
                // and isEditAction.
                editPosition = position;
                isEditAction = true;
                if (oldDataSize > 0 && position < oldDataSize) {
                    startEditActionAty(position);
                }
            }
        });

        if (GlobalVariable.glNewLinkageInfo != null) {
            GlobalVariable.mSingleHandle.singleNewLinkageActionGet(GlobalVariable.mDeviceHost.getDevId(), GlobalVariable.glNewLinkageInfo.getLinkageId(), triggerId);
        }

        view.findViewById(R.id.btn_save_linkscene).setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_linkscene:
                // When the list length equals oldDataSize there is nothing local to send, so
                // success is reported without any request.
                if (oldDataSize == mExecuteItems.size()) {
                    SimpleHUD.showInfoMessage(context, getString(R.string.text_operate_success), false);
                    return;
                }
                // Saving sends only the local entries, one request at a time, starting at the
                // first local entry not yet confirmed. Each set response sends the next request.
                addPosition = oldDataSize;
                while (addPosition < mExecuteItems.size() && mExecuteItems.get(addPosition).successIconFlag) {
                    addPosition++;
                }
                // This is reached when no unconfirmed local entry remains.
                if (addPosition >= mExecuteItems.size()) {
                    showdialog();
                    return;
                }
                // isAddingAction blocks get responses until the sequence ends; the loading message
                // is shown before the first request.
                isAddingAction = true;
                SimpleHUD.showLoadingMessage(context, getResources().getString(R.string.text_add_act), true);
                setAction();
                break;
            case R.id.add:
                // CurrentOpsition is set past the end so that onresult appends the chosen action
                // as a new entry. The host is copied into mSceneHost for the chooser screen, which
                // the parent fragment starts with request code 68.
                isEditAction = false;
                CurrentOpsition = mExecuteItems.size() + 1;
                Intent i = new Intent();
                i.putExtra("ispm25", true);
                GlobalVariable.mSceneHost = GlobalVariable.mDeviceHost;
                i.setClass(context, CommonChooseSignalActionAty.class);
                getParentFragment().startActivityForResult(i, 68);
                break;
        }
    }


    /**
     * A response is matched to this fragment by device host id and linkage id, and for get and set
     * also by trigger id. A matching get response rebuilds the list even while the fragment is
     * hidden.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("onSingleNewLinkageActionGetResponse")) {
                if (isAddingAction) {
                    return;
                }
                byte linkageId = GlobalVariable.glNewLinkageInfo.getLinkageId();
                Bundle bundle = intent.getExtras();
                int sceneHostId = bundle.getInt("sceneHostId");
                byte linkId = bundle.getByte("linkId");
                byte triId = bundle.getByte("triggerId");
                if (sceneHostId == GlobalVariable.mDeviceHost.getDevId() &&
                        linkId == linkageId &&
                        triId == triggerId) {
                    // Actions are kept per trigger at index trigger id minus one, so trigger 1
                    // reads index 0.
                    glMacroActionInfoList = GlobalVariable.mMacroCallBack.newLinkActionInfos.get(triggerId - 1);

                    int index = 0;
                    // The whole list is rebuilt, so each accepted get response discards any
                    // unsaved local entries.
                    mExecuteItems.clear();
                    //放入值
                    for (GlMacroActionInfo info : glMacroActionInfoList) {
                        index++;
                        ExecuteItem item = new ExecuteItem();
                        item.glMacroActionInfo = info;
                        item.oldDataFlag = true;
                        item.isOk = true;
                        item.delatTime = info.getActionDelay();
                        item.setmActionName(info.mActionName);
                        mExecuteItems.add(item);
                        // index runs from 1 to n, so index - 1 gives keys 0 to n-1: one new
                        // BaseView per stored entry in the shared baseViewMap.
                        GlobalVariable.mCurrentExecuteData.baseViewMap.put(index - 1, new BaseView(Pm25SceneActionFrg.this.context));
                    }
                    // From here on every listed entry counts as stored, and later additions start
                    // at this index.
                    oldDataSize = glMacroActionInfoList.size();
                    actionAdapter.notifyDataSetChanged();
                }
            }

            // Get responses were handled above; the checks below apply only to set and delete
            // responses, which are dropped while hidden.
            if (!isVisible) {
                return;
            }
            if (action.equals("nSingleNewLinkageActionSetResponse")) {
                Bundle bundle = intent.getExtras();
                // Any set response cancels the pending timeout, including a failed one.
                handler.removeCallbacks(runnable);
                if (bundle.getBoolean("settriggerSuccess")) {
                    int sceneHostId = bundle.getInt("sceneHostId");

                    byte linkageId = GlobalVariable.glNewLinkageInfo.getLinkageId();
                    byte linkId = bundle.getByte("linkId");
                    if (sceneHostId == GlobalVariable.mDeviceHost.getDevId() &&
                            linkId == linkageId && triggerId == bundle.getByte("triggerId")) {
                        // Marks the sent entry done and moves on; the next entry is flagged as in
                        // progress and sent, so each request waits for the previous response.
                        // Example: oldDataSize 2 with 4 entries sends adds for index 2 and then 3,
                        // and then the sequence ends.
                        mExecuteItems.get(addPosition).successIconFlag = true;
                        addPosition++;
                        if (addPosition < mExecuteItems.size()) {
                            mExecuteItems.get(addPosition).carryOutIconFlag = true;
                            actionAdapter.notifyDataSetChanged();
                            setAction();
                        } else {
                            // After the last add, the addActionIdOk broadcast is sent, the dialog
                            // is shown and the actions are fetched again. isAddingAction is
                            // cleared first, so that get response rebuilds the list with the new
                            // entries and resets oldDataSize.
                            SimpleHUD.dismiss();
                            actionAdapter.notifyDataSetChanged();
                            isAddingAction = false;
                            Pm25SceneActionFrg.this.context.sendBroadcast(new Intent().setAction("addActionIdOk"));
                            showdialog();
                            GlobalVariable.mSingleHandle.singleNewLinkageActionGet(GlobalVariable.mDeviceHost.getDevId(), GlobalVariable.glNewLinkageInfo.getLinkageId(), triggerId);
                        }
                    }
                } else {
                    // A failed add stops the sequence. Entries already confirmed keep
                    // successIconFlag, so the search loop of the next save skips them.
                    isAddingAction = false;
                    actionAdapter.notifyDataSetChanged();
                    SimpleHUD.showErrorMessage(Pm25SceneActionFrg.this.context, getResources().getString(R.string.text_add_action_fail), false);
                }

            } else if (action.equals("nSingleNewLinkageActionDelResponse")) {
                // The delete response removes CurrentOpsition from both lists together, keeping
                // them index-aligned, and lowers the stored count by one. Only the host and
                // linkage ids are compared here, not the trigger id.
                SimpleHUD.dismiss();
                handler.removeCallbacks(runnable);
                Bundle bundle = intent.getExtras();
                boolean result = bundle.getBoolean("settriggerSuccess");
                byte linkageId = GlobalVariable.glNewLinkageInfo.mLinkageId;
                if (result) {
                    int hostId = bundle.getInt("sceneHostId");
                    byte linkId = bundle.getByte("linkId");
                    if (hostId == GlobalVariable.mDeviceHost.getDevId() &&
                            linkId == linkageId) {
                        glMacroActionInfoList.remove(CurrentOpsition);
                        mExecuteItems.remove(CurrentOpsition);
                        oldDataSize = oldDataSize - 1;
                        actionAdapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtils.show(Pm25SceneActionFrg.this.context, getString(R.string.text_delete_secene_fail));
                }
            }
        }
    };

    /**
     * Timeout for set and delete requests. It only shows the error and changes no state; a
     * response cancels it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            SimpleHUD.showErrorMessage(context, getString(R.string.text_request_time_out), false);
        }
    };


    /**
     * Sends one add request for the entry at addPosition. For direction-type keys, the current
     * state of the entry's view is copied into the key first. The delay is narrowed to a short,
     * and a 4 second timeout is posted that the set response clears.
     */
    private void setAction() {
        byte linkageId = GlobalVariable.glNewLinkageInfo.getLinkageId();
        ExecuteItem item = mExecuteItems.get(addPosition);
        if (item.keyInfo.getKeyType() == KeyCtlType.CTL_DIR) {
            item.keyInfo.mKeyState = item.baseView.viewRealState;
        }
        GlMacroActionRoomInfo glMacroActionRoomInfo = new GlMacroActionRoomInfo(GlNormalAction.ADD, (byte) 1, item.getRoomInfo(), item.getmButtonInfo(), item.getKeyInfo(), item.getFb1CtlInfo(), item.mFb1Rollback, item.getPlugState(), (short) item.delatTime, item.getmActionName(), item.getData(), item.curtainProgress, item.mAcPanelState);
        GlobalVariable.mSingleHandle.singleNewLinkageActionAdd(GlobalVariable.mDeviceHost.getDevId(), linkageId, triggerId, glMacroActionRoomInfo);
        handler.postDelayed(runnable, 4000);
    }


    /**
     * Asks whether to go on or leave. Leaving sets result code 201 on the host activity and
     * finishes it; going on only closes the dialog.
     */
    private void showdialog() {
        customBuilder = new CustomAlertDialog.Builder(getActivity());
        customBuilder.setTitle(R.string.text_operate_success)
                .setMessage(R.string.text_exit_or_goon);
        customBuilder.setPositiveButton(R.string.text_go_on, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        customBuilder.setNegativeButton(R.string.text_leave, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                getActivity().setResult(201);
                getActivity().finish();
            }
        });
        dialog = customBuilder.create(DialogType.Common);
        dialog.show();
    }

    /**
     * Cancelling the timeout first keeps it from showing an error after the fragment is gone;
     * unregistering matches the registration in initView.
     */
    @Override
    public void onDestroy() {
        handler.removeCallbacks(runnable);
        context.unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        isVisible = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Handles results for the screens this fragment starts, switching on the result code rather
     * than the request code, and does nothing while hidden. Codes 6, 59, 16, 64 and 105 come from
     * choosing or setting up an action, and 102 from editing a stored one. Each handled case ends
     * with the single adapter refresh at the bottom.
     */
    public void onresult(int requestCode, int resultCode, Intent data) {
        if (!isVisible) {
            return;
        }

        String ShowActionName = "";
        // After an edit the entry is refreshed from glMacroActionInfoList at the same index,
        // taking the delay and name from the stored action.
        if (102 == resultCode) {
            GlMacroActionInfo info = glMacroActionInfoList.get(editPosition);
            ExecuteItem e = mExecuteItems.get(editPosition);
            e.oldDataFlag = true;
            e.isOk = true;
            e.delatTime = info.getActionDelay();
            e.setmActionName(info.mActionName);
            actionAdapter.notifyDataSetChanged();
        }
        if (resultCode == 6) {
            // After pressing add, CurrentOpsition is size + 1. It is lowered to size and
            // setActionlList then appends, so it points at the new entry. Example: 3 entries give
            // 4, then 3, and the new entry is index 3.
            if (CurrentOpsition > mExecuteItems.size()) {
                CurrentOpsition--;
            }
            setActionlList();

            StringBuffer name = new StringBuffer();
            // The chosen view is stored under the entry's index, and its key info becomes the
            // entry's key.
            GlobalVariable.mCurrentExecuteData.getBaseViewMap().put(CurrentOpsition, GlobalVariable.mCurrentExecuteData.base);
            mExecuteItems.get(CurrentOpsition).keyInfo = mExecuteItems.get(CurrentOpsition).baseView.rcKeyInfo;
            if (GlobalVariable.mCurrentExecuteData.getBaseViewMap().size() > 0) {
                // The action name is the button name, a space and the key name. If
                // ByteUtil.Stringlength of that is over 24, only the key name is kept. A null or
                // empty key name is replaced by the localized key text in both the view and the
                // names.
                if (GlobalVariable.mCurrentExecuteData.getBaseViewMap().get(CurrentOpsition).rcKeyInfo.mKeyName != null
                        && !GlobalVariable.mCurrentExecuteData.getBaseViewMap().get(CurrentOpsition).rcKeyInfo.mKeyName.equals("")) {
                    mExecuteItems.get(CurrentOpsition).mActionName = name.append(mExecuteItems.get(CurrentOpsition).getmButtonInfo().getRoomButtonName()).append(" ").append(GlobalVariable.mCurrentExecuteData.getBaseViewMap().get(CurrentOpsition).rcKeyInfo.mKeyName).toString();
                    if (ByteUtil.Stringlength(mExecuteItems.get(CurrentOpsition).mActionName) > 24) {
                        mExecuteItems.get(CurrentOpsition).mActionName = GlobalVariable.mCurrentExecuteData.getBaseViewMap().get(CurrentOpsition).rcKeyInfo.mKeyName;
                    }
                    mExecuteItems.get(CurrentOpsition).ShowName = GlobalVariable.mCurrentExecuteData.getBaseViewMap().get(CurrentOpsition).rcKeyInfo.mKeyName;
                } else {
                    String strKay = getResources().getString(R.string.text_key);
                    GlobalVariable.mCurrentExecuteData.getBaseViewMap().get(CurrentOpsition).rcKeyInfo.mKeyName = strKay;
                    mExecuteItems.get(CurrentOpsition).mActionName = name.append(mExecuteItems.get(CurrentOpsition).getmButtonInfo().getRoomButtonName()).append(" ").append(strKay).toString();
                    mExecuteItems.get(CurrentOpsition).ShowName = strKay;
                }
                mExecuteItems.get(CurrentOpsition).isOk = true;
            }

        }
        // Code 59 appends the chosen entry and stores null for its index in baseViewMap.
        if (resultCode == 59) {
            setActionlList();
            GlobalVariable.mCurrentExecuteData.getBaseViewMap().put(mExecuteItems.size() - 1, null);
        }

        // The entry is appended only while CurrentOpsition is still past the end, and
        // CurrentOpsition is then lowered to its index. A repeated result for the same entry
        // updates it instead of adding another.
        if (resultCode == 16) {
            if (CurrentOpsition > mExecuteItems.size()) {
                setActionlList();
                CurrentOpsition--;
            }
            mExecuteItems.get(CurrentOpsition).mRoomInfo = GlobalVariable.mCurrentRoomInfo.roomInfo;
            mExecuteItems.get(CurrentOpsition).mButtonInfo = GlobalVariable.mCurrentRoomInfo.roomButtonInfo;
            mExecuteItems.get(CurrentOpsition).isOk = true;
            mExecuteItems.get(CurrentOpsition).data = GlobalVariable.ItemExecuteData.data;
            // Static remotes and buttons whose subtype is not 1 show the view name. For subtype 1
            // the key type picks the text: 0 to 5 and 55 give airName[1], the temperature and its
            // unit letter, and 56 gives airName[0]. Example: key type 2 with temperature 26 gives
            // airName[1] + 26 + the letter. Any other key type leaves ShowName unchanged and
            // ShowActionName empty.
            switch (mExecuteItems.get(CurrentOpsition).mButtonInfo.mRoomButtonType) {
                case STATIC_RC:
                    ShowActionName = GlobalVariable.ItemExecuteData.base.viewName;
                    mExecuteItems.get(CurrentOpsition).ShowName = ShowActionName;
                    break;
                default:
                    if (mExecuteItems.get(CurrentOpsition).mButtonInfo.getRoomButtonSubtype() == 1) {
                        int Modelvar = GlobalVariable.ItemExecuteData.keyType;
                        int TempVar = GlobalVariable.ItemExecuteData.tempValue;
                        switch (Modelvar) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 55:
                                ShowActionName = airName[1] + TempVar + getResources().getString(R.string.text_irlib_temperature_letter);
                                mExecuteItems.get(CurrentOpsition).ShowName = ShowActionName;
                                break;
                            case 56:
                                ShowActionName = airName[0];
                                mExecuteItems.get(CurrentOpsition).ShowName = ShowActionName;
                                break;
                        }

                    } else {
                        ShowActionName = GlobalVariable.ItemExecuteData.base.viewName;
                        mExecuteItems.get(CurrentOpsition).ShowName = ShowActionName;
                    }
                    break;
            }
            // The stored name is the button name, a dash and the shown text; with an unmatched key
            // type it ends in a bare dash.
            mExecuteItems.get(CurrentOpsition).mActionName = mExecuteItems.get(CurrentOpsition).mButtonInfo.getRoomButtonName() + "-" + ShowActionName;
        }

        if (resultCode == 64) {
            // The text defaults to the off string. Only road 1 builds a plug state, with its first
            // flag set and its fifth flag set when SwitchNoOff is ON. Other roads keep the entry's
            // previous plug state but still get the off text.
            Bundle b = data.getExtras();
            ShowActionName = getResources().getString(R.string.text_switch_off);
            if (CurrentOpsition > mExecuteItems.size()) {
                setActionlList();
                CurrentOpsition--;
            }
            if (b.getInt("socketRoad") == 1) {
                boolean swState = false;
                if (b.getString("SwitchNoOff").equals("ON")) {
                    swState = true;
                    ShowActionName = getResources().getString(R.string.text_lock_status_open);
                }
                mExecuteItems.get(CurrentOpsition).plugState = new PlugCtrlState(true, false, false, false, swState, false, false, false);
            }

            mExecuteItems.get(CurrentOpsition).mActionName = mExecuteItems.get(CurrentOpsition).mButtonInfo.getRoomButtonName() + "-" + ShowActionName;
            // A name over 24 by ByteUtil.Stringlength falls back to the button name alone.
            if (ByteUtil.Stringlength(mExecuteItems.get(CurrentOpsition).mActionName) > 24) {
                mExecuteItems.get(CurrentOpsition).mActionName = mExecuteItems.get(CurrentOpsition).mButtonInfo.getRoomButtonName();
            }
            mExecuteItems.get(CurrentOpsition).ShowName = ShowActionName;
        } else if (resultCode == 105) {
            if (CurrentOpsition > mExecuteItems.size()) {
                setActionlList();
                CurrentOpsition--;
            }
            // Progress defaults to 0 when the extra is missing.
            mExecuteItems.get(CurrentOpsition).curtainProgress = data.getByteExtra("progress", (byte) 0);

        }
        actionAdapter.notifyDataSetChanged();

    }

    /**
     * Builds a new entry from the chosen room and button in GlobalVariable and appends it.
     * Feedback switch and curtain entries get the button name but stay not ok; key entries get the
     * name and are ok; Wi-Fi plugs are ok without a name; other types get neither. Each entry
     * takes the current base view and remote key list.
     */
    private void setActionlList() {
        ExecuteItem item = new ExecuteItem();
        item.mRoomInfo = GlobalVariable.ItemExecuteData.mRoomInfo;
        item.mButtonInfo = GlobalVariable.ItemExecuteData.mButtonInfo;
        switch (GlobalVariable.ItemExecuteData.mButtonInfo.getRoomButtonType()) {
            case FEEDBACK_SWITCH:
            case FEEDBACK_CURTAIN:
                item.mActionName = item.mButtonInfo.getRoomButtonName();
                break;
            case KEY:
                item.isOk = true;
                item.mActionName = item.mButtonInfo.getRoomButtonName();
                break;
            case WIFI_PLUG:
                item.isOk = true;
                break;
        }
        item.baseView = GlobalVariable.mCurrentExecuteData.base;
        item.rckeyArrayList = GlobalVariable.mCurrentRoomInfo.rcKeyInfoList;
        mExecuteItems.add(item);
    }

}
