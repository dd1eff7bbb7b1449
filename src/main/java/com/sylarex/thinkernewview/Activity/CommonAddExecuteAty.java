/*
 * Builds and uploads a scene's list of actions. Rows come from the buttons checked in
 * GlobalVariable.mCurrentExecuteData, and the footer add button appends more through
 * CommonChooseSignalActionAty. Tapping a row's key view opens a chooser activity picked by the
 * row's button type. onActivityResult then dispatches on the returned result code to fill in that
 * row's control fields, display name and ready flag (isOk). Once every row is ready, the top bar's
 * right button sends the rows one at a time through addAction, and the broadcast receiver waits
 * for each acknowledgement before sending the next row and finishes the activity after the last
 * one. Row indexes are shared through the fields CurrentOpsition, ActionFlag and ActionNum and
 * through GlobalVariable, so the chooser activities and this screen must agree on that global
 * state.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.camera.DialogItem;
import com.sylarex.thinkernewview.camera.Tools;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.SimpleHUD;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.ExecuteItem;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.rc.ActivityRemoteControlChoose;
import com.sylarex.thinkernewview.rc.DiNengMediaPCControlChooseAty;
import com.sylarex.thinkernewview.util.ByteUtil;
import com.sylarex.thinkernewview.util.SceneUtils;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.sylarex.thinkernewview.views.BaseView;
import com.gl.AcPanelStateInfo;
import com.gl.DINENGMediaKey;
import com.gl.Fb1ControlInfo;
import com.gl.GlGlobalMacroActionRoomInfo;
import com.gl.GlMacroActionRoomInfo;
import com.gl.GlNormalAction;
import com.gl.KeyCtlType;
import com.gl.PlugCtrlState;
import com.gl.RcSubtype;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Outer class of ExecuteAdapter, which is a non-static inner class, so row click handlers and the
 * delay TextWatcher write straight into this activity's mExecuteItems, CurrentOpsition and
 * ActionFlag instead of going through callbacks.
 */
public class CommonAddExecuteAty extends AppCompatActivity {

    /**
     * Drag sorting is turned off in onCreate, so the list order is the upload order: row i is sent
     * as the i-th action.
     */
    private DragSortListView mListView;
    private ExecuteAdapter mAdapter;
    private ViewBar viewTopbar;
    /**
     * Scratch item reused while onCreate turns each checked button into a row; after that loop it
     * only refers to the last row created.
     */
    private ExecuteItem executeItem;

    /**
     * Working values overwritten for each row while its remote keys are looked up; they carry no
     * meaning between calls.
     */
    private int roomId, buttonId;
    private GlMacroActionRoomInfo roomActionInfo;
    /**
     * Set to true just before the receiver is registered; it gates only the onMacroActResponse
     * branch, not the SCENE_ACTION_ADD upload branch.
     */
    private boolean receiverFlag = false;
    /**
     * Row currently being edited by a chooser activity. A row tap sets it to that row's index, and
     * the add button sets it to size + 1, which every appending result branch reads as "append a
     * new row first". Example: with 3 rows it becomes 4, setActionlList raises the size to 4, and
     * the decrement turns it into 3, the new row's index.
     */
    private int CurrentOpsition = -1;
    /**
     * Index of the last row to upload, size - 1, fixed when the upload starts; the upload is
     * complete once ActionFlag passes it.
     */
    private int ActionNum = 0;
    /**
     * Index of the row whose add request is in flight. It starts at 0 and rises by one on each OK
     * acknowledgement. The adapter also reads it to pick which saved icon to restore on failure.
     */
    private int ActionFlag = 0;
    /**
     * Maps a row position to the icon background captured the last time that row was bound, so a
     * failed row can get its device icon back after the waiting animation.
     */
    private Map<Integer, Drawable> drawableMap = new HashMap<Integer, Drawable>();
    private ArrayList<ExecuteItem> mExecuteItems = new ArrayList<ExecuteItem>();
    /**
     * Dialog entries that SceneUtils.editSwitchCustom fills for a plug row before
     * Tools.createCustomDialog shows them.
     */
    private ArrayList<DialogItem> editSwitchItems = new ArrayList<DialogItem>();
    /**
     * Loaded from R.array.air_scene_name in onCreate; only entries 0 and 1 are read, when naming
     * an air-conditioner action in the result 16 branch.
     */
    private String[] airName;
    /**
     * Footer view holding the add button; it sits after the last row and scrolls with the list.
     */
    private RelativeLayout add;
    //智能回路的控制信息
    private boolean controlOne = false;
    /**
     * Each flag is overwritten from the result bundle in the result 61 branch for the road being
     * configured, and then decides which per-loop state strings are appended to the row name; road
     * 1 only ever sets controlOne.
     */
    private boolean controlTwo = false;
    private boolean controlThree = false;
    private boolean controlFour = false;
    /**
     * Handles two broadcasts: the scene-add acknowledgement, which only shows a toast, and the
     * per-action acknowledgement that drives the upload loop started by the top bar.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The ack state is read from the shared GlobalVariable.mMacroCallBack rather than from
            // the intent, so it must already be stored there when the broadcast arrives.
            if (receiverFlag && action.equals("onMacroActResponse")) {
                switch (GlobalVariable.mMacroCallBack.glMacroActAckInfo.getAckState()) {
                    case OK:
                        ToastUtils.show(CommonAddExecuteAty.this, context.getResources().getString(R.string.text_scene_add_success));
                        break;
                    case ERR:
                        ToastUtils.show(CommonAddExecuteAty.this, context.getResources().getString(R.string.text_scene_add_fail));
                        break;
                    default:
                        break;
                }
            } else if (action.equals("SCENE_ACTION_ADD")) {
                // Reply to the single action sent by addAction. OK marks the row and moves to the
                // next index. ERR marks the row and stops the upload at that action.
                switch (GlobalVariable.mMacroCallBack.glMacroActionActAckInfo.mStateAck) {
                    // The host reports it is busy or has no room for more actions. The upload
                    // stops here without moving ActionFlag, and the 4 s timeout posted by
                    // addAction stays scheduled.
                    case RUNNING_OR_FULL:
                        SimpleHUD.showErrorMessage(context, getResources().getString(R.string.text_action_full), true);
                        return;
                    case OK:
                        // successIconFlag is consumed by the next convert call for this row, which
                        // swaps the waiting animation for the done icon.
                        mExecuteItems.get(ActionFlag).successIconFlag = true;
                        mAdapter.notifyDataSetChanged();
                        ActionFlag++;
                        break;
                    case ERR:
                        // failIconFlag makes convert restore the icon stored in drawableMap for
                        // ActionFlag; the timeout is cancelled so only the failure message is
                        // shown.
                        mExecuteItems.get(ActionFlag).failIconFlag = true;
                        mAdapter.notifyDataSetChanged();
                        handler.removeCallbacks(runnable);
                        SimpleHUD.showErrorMessage(context, getResources().getString(R.string.text_scene_add_fail), true);
                        return;
                    default:
                        break;
                }
                // Cancelling here, before deciding whether to finish or send the next row, gives
                // every request its own fresh 4 s window.
                handler.removeCallbacks(runnable);
                // The upload is finished once every row has been acknowledged. Example: three rows
                // give ActionNum 2; after the third OK, ActionFlag is 3, which is greater than 2,
                // so the loop ends instead of calling addAction again.
                if (ActionFlag > ActionNum) {
                    SimpleHUD.dismiss();
                    // Global scenes notify other screens through the GloadIsChange broadcast. Host
                    // scenes instead ask the scene host for a fresh macro list, and that request
                    // is skipped when the host is null.
                    if (GLOBAL) {
                        Intent intent1 = new Intent();
                        intent1.setAction("GloadIsChange");
                        sendBroadcast(intent1);
                    }
                    if (!GLOBAL && GlobalVariable.mSceneHost != null) {
                        GlobalVariable.mMacroHandle.macroListGet(GlobalVariable.mSceneHost.getDevId());
                    }
                    // Clearing the shared per-row BaseView map before finishing keeps these rows
                    // out of the next editing session.
                    GlobalVariable.mCurrentExecuteData.baseViewMap.clear();
                    finish();
                } else {
                    // Sends the row that ActionFlag now points to.
                    addAction();
                }
            }
        }
    };

    /**
     * Created on the thread running the activity's construction, the main thread, so the timeout
     * runnable runs there too.
     */
    Handler handler = new Handler();
    /**
     * Timeout action only. It shows a message but does not reset ActionFlag, stop the row
     * animation or prevent a late acknowledgement from continuing the upload.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            SimpleHUD.showInfoMessage(CommonAddExecuteAty.this, getResources().getString(R.string.text_net_out_time), true);
        }
    };

    /**
     * Read from the GLOBAL intent extra. True sends actions to the global macro list with
     * globalMacroActionAdd; false sends them to the current room's macro on the scene host.
     */
    private boolean GLOBAL = false;
    /**
     * Re-read from the id extra on every global send and narrowed to a byte, so only the low 8
     * bits are kept; for example, an id of 300 becomes 44.
     */
    private byte globalMacroId;

    /**
     * Sends the row at ActionFlag as one add request. It starts that row's waiting animation,
     * builds either a global or a host macro action from the row's fields, hands it to
     * GlobalVariable.mMacroHandle and arms the 4 s timeout. The acknowledgement arrives later as a
     * SCENE_ACTION_ADD broadcast, whose OK branch calls this method again for the next row.
     */
    private void addAction() {
        Log.e("actionexecute", " addAction");
        ImageView icon = (ImageView) mAdapter.getmView().get(ActionFlag).findViewById(R.id.icon);
        icon.setBackgroundResource(R.drawable.carry_out_waiting);
        // The cast needs carry_out_waiting to inflate to an AnimationDrawable; any other drawable
        // type makes it throw ClassCastException.
        AnimationDrawable anim = (AnimationDrawable) icon.getBackground();
        anim.start();

        if (GLOBAL) {
            globalMacroId = (byte) getIntent().getExtras().getInt("id");
            // The second argument is fixed at 0x01, the row's delay (edit) is narrowed to a short,
            // and the remaining arguments come straight from the row's fields in the same order as
            // the host branch.
            GlGlobalMacroActionRoomInfo globalRoomActionInfo = new GlGlobalMacroActionRoomInfo(globalMacroId,
                    (byte) 0x01, mExecuteItems.get(ActionFlag).getmRoomInfo(),
                    mExecuteItems.get(ActionFlag).getmButtonInfo(),
                    mExecuteItems.get(ActionFlag).getKeyInfo(), mExecuteItems.get(ActionFlag).getFb1CtlInfo(),
                    mExecuteItems.get(ActionFlag).mFb1Rollback, mExecuteItems.get(ActionFlag).getPlugState(),
                    (short) mExecuteItems.get(ActionFlag).getEdit(),
                    mExecuteItems.get(ActionFlag).mActionName, mExecuteItems.get(ActionFlag).getData(),
                    mExecuteItems.get(ActionFlag).curtainProgress,
                    mExecuteItems.get(ActionFlag).mAcPanelState);
            GlobalVariable.mMacroHandle.globalMacroActionAdd(globalRoomActionInfo);
        } else {
            // With no scene host the request cannot go out. The HUD is closed and the method
            // returns before the timeout is armed, leaving ActionFlag at the unsent row.
            if (GlobalVariable.mSceneHost == null) {
                SimpleHUD.dismiss();
                ToastUtils.show(this, R.string.text_host_offline);
                return;
            }
            // Direction-type keys carry their state in the row's BaseView. That state is copied
            // into the key info before sending, so rows with such keys need a non-null baseView.
            if (mExecuteItems.get(ActionFlag).keyInfo.getKeyType() == KeyCtlType.CTL_DIR) {
                mExecuteItems.get(ActionFlag).keyInfo.mKeyState = mExecuteItems.get(ActionFlag).baseView.viewRealState;
            }
            roomActionInfo = new GlMacroActionRoomInfo(GlNormalAction.ADD, (byte) 1,
                    mExecuteItems.get(ActionFlag).getRoomInfo(),
                    mExecuteItems.get(ActionFlag).getmButtonInfo(),
                    mExecuteItems.get(ActionFlag).getKeyInfo(), mExecuteItems.get(ActionFlag).getFb1CtlInfo(),
                    mExecuteItems.get(ActionFlag).mFb1Rollback, mExecuteItems.get(ActionFlag).getPlugState(),
                    (short) mExecuteItems.get(ActionFlag).getEdit(),
                    mExecuteItems.get(ActionFlag).getmActionName(), mExecuteItems.get(ActionFlag).getData(),
                    mExecuteItems.get(ActionFlag).curtainProgress, mExecuteItems.get(ActionFlag).mAcPanelState);

            // Addressed by the scene host's device id and the macro id in
            // GlobalVariable.mCurrentRoomInfo, which must describe the scene being edited.
            GlobalVariable.mMacroHandle.macroActionAdd(GlobalVariable.mSceneHost.getDevId(),
                    GlobalVariable.mCurrentRoomInfo.macroId, roomActionInfo);
        }

        // The timeout is 4000 ms. The receiver removes this callback on OK or ERR, so the timeout
        // message only appears when no such reply arrives in time.
        handler.postDelayed(runnable, 4000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView; window features cannot be requested once content has
        // been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_addclickscene_execute);

        // If the main activity is not open or the smart service is null, the app relaunches itself
        // from its launcher intent, finishes this screen and kills the current process, so nothing
        // below runs.
        if (!MainActivity.mainIsOpen || GlobalVariable.mSmartService == null) {
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
            return;
        }
        airName = getResources().getStringArray(R.array.air_scene_name);
        // Tapping empty space on the root layout hides a soft keyboard opened by a delay field;
        // returning true consumes every touch on that view.
        findViewById(R.id.main).setOnTouchListener(new View.OnTouchListener() {
            private InputMethodManager manager;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                        manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                return true;
            }
        });

        // Without extras GLOBAL stays false, so the screen works on a host scene.
        if (getIntent().getExtras() != null) {
            GLOBAL = getIntent().getExtras().getBoolean("GLOBAL");
        }

        mListView = (DragSortListView) findViewById(R.id.execute_listview);
        // The receiver is registered here and unregistered in onDestroy, so acknowledgements are
        // still handled while the screen is paused.
        receiverFlag = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction("onMacroActResponse");
        filter.addAction("SCENE_ACTION_ADD");
        filter.addAction("GL_NORMAL_ACTION_ADD");
        registerReceiver(mBroadcastReceiver, filter);

        add = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.common_listview_add_btn, null);
        mListView.addFooterView(add);
        mListView.setDragEnabled(false);
        add.findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // a position past the end marks a new action to be appended on result
                CurrentOpsition = mExecuteItems.size() + 1;
                // Request code 59 pairs with result codes 59 and 16 in onActivityResult; the other
                // result codes there are matched without checking the request code.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putBoolean("GLOBAL", GLOBAL);
                intent.setClass(CommonAddExecuteAty.this, CommonChooseSignalActionAty.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 59);
            }
        });

        // Rows are created only for buttons whose index is marked true in isCheckMap. Every index
        // below the button count needs an entry there, because an absent entry cannot be unboxed
        // to a boolean.
        if (GlobalVariable.mCurrentExecuteData.getmButtonInfos().size() > 0) {

            for (int i = 0; i < GlobalVariable.mCurrentExecuteData.getmButtonInfos().size(); i++) {
                if (GlobalVariable.mCurrentExecuteData.isCheckMap.get(i)) {
                    executeItem = new ExecuteItem();
                    executeItem.mButtonInfo = GlobalVariable.mCurrentExecuteData.getmButtonInfos().get(i);
                    executeItem.mRoomInfo = GlobalVariable.mCurrentExecuteData.getmRoomInfo();
                    executeItem.mRoomInfo = GlobalVariable.mCurrentExecuteData.getmRoomInfo();
                    mExecuteItems.add(executeItem);
                }
            }
        }
        // Created after the initial rows are added, so the adapter's mList starts with one index
        // per initial row.
        mAdapter = new ExecuteAdapter(this, mExecuteItems);
        mListView.setAdapter(mAdapter);
        viewTopbar = (ViewBar) findViewById(R.id.topbar);
        // Starts the upload. It refuses an empty list or any row not yet ready (isOk false), then
        // resets the loop counters and sends the first row.
        viewTopbar.setRightClick(new ViewBar.RightListener() {

            @Override
            public void rightClick() {
                if (mExecuteItems.size() == 0) {
                    ToastUtils.show(CommonAddExecuteAty.this, R.string.text_none_add_remote);
                    return;
                }
                for (ExecuteItem item : mExecuteItems) {
                    if (!item.isOk) {
                        ToastUtils.show(CommonAddExecuteAty.this, R.string.text_action_no_add);
                        return;
                    }
                }
                SimpleHUD.showLoadingMessage(CommonAddExecuteAty.this, getResources().getString(R.string.text_handle), true);
                ActionFlag = 0;
                // ActionNum is the last index, so a list of n rows is finished when ActionFlag
                // reaches n.
                ActionNum = mExecuteItems.size() - 1;
                // Result 3 is set before any row is sent, so the caller receives it whenever this
                // screen finishes after this point.
                setResult(3);
                addAction();
            }
        });
        // Prepares the initial rows: each gets the remote keys of its room button, and the button
        // type decides whether the row is ready at once. KEY, WIFI_PLUG and FEEDBACK_SWITCH rows
        // are ready, use the button name as action name and get a fresh BaseView at the same index
        // in baseViewMap. CUSTOM_RC and DB_CODE_RC rows get a null placeholder and stay not ready,
        // and other types get no map entry.
        for (int i = 0; i < mExecuteItems.size(); i++) {
            roomId = mExecuteItems.get(i).getRoomInfo().getRoomId();
            buttonId = mExecuteItems.get(i).getmButtonInfo().getRoomButtonId();
            mExecuteItems.get(i).rckeyArrayList = GlobalVariable.mRoomsHandle.getAllRcKeys(roomId, buttonId);
            switch (mExecuteItems.get(i).getmButtonInfo().getRoomButtonType()) {
                case KEY:
                case WIFI_PLUG:
                case FEEDBACK_SWITCH:
                    mExecuteItems.get(i).isOk = true;
                    mExecuteItems.get(i).mActionName = mExecuteItems.get(i).getmButtonInfo().getRoomButtonName();
                    GlobalVariable.mCurrentExecuteData.getBaseViewMap().put(i, new BaseView(CommonAddExecuteAty.this));
                    break;
                case CUSTOM_RC:
                    GlobalVariable.mCurrentExecuteData.getBaseViewMap().put(i, null);
                    break;
                case DB_CODE_RC:
                    GlobalVariable.mCurrentExecuteData.getBaseViewMap().put(i, null);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate; the shared room selection index is also put
        // back to 0 as the screen is destroyed.
        unregisterReceiver(mBroadcastReceiver);
        GlobalVariable.SceneAddRoomSelectIndex = 0;
        super.onDestroy();
    }

    /**
     * Appends one row for a newly chosen device. Room and button come from
     * GlobalVariable.ItemExecuteData, while the type switch and the remote key list come from
     * GlobalVariable.mCurrentRoomInfo, so the chooser must set both to the same button. KEY rows
     * are ready and named, WIFI_PLUG rows are ready but unnamed, FEEDBACK_SWITCH rows are named
     * but not ready, and other types are neither until a result branch fills them.
     */
    private void setActionlList() {
        ExecuteItem item = new ExecuteItem();
        item.mRoomInfo = GlobalVariable.ItemExecuteData.mRoomInfo;
        item.mButtonInfo = GlobalVariable.ItemExecuteData.mButtonInfo;
        switch (GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonType()) {
            case KEY:
                item.isOk = true;
                item.mActionName = item.mButtonInfo.getRoomButtonName();
                break;
            case WIFI_PLUG:
                item.isOk = true;
                break;
            case FEEDBACK_SWITCH:
                item.mActionName = item.mButtonInfo.getRoomButtonName();
                break;
        }
        mExecuteItems.add(item);
        roomId = mExecuteItems.get(mExecuteItems.size() - 1).getRoomInfo().getRoomId();
        buttonId = mExecuteItems.get(mExecuteItems.size() - 1).getmButtonInfo().getRoomButtonId();
        mExecuteItems.get(mExecuteItems.size() - 1).rckeyArrayList = GlobalVariable.mCurrentRoomInfo.rcKeyInfoList;
    }

    /**
     * Applies a chooser's answer to the row at CurrentOpsition, dispatching on the result code.
     * Most branches first append a row when CurrentOpsition is past the end (the add button case).
     * They then store the chosen control data, set isOk, build mActionName as the button name, a
     * dash and the choice, and set ShowName for the row's key view. Only results 59 and 16 are
     * tied to request code 59; result 6 and the codes from 64 on are matched whatever the request
     * code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 6) {
            // Add button case: with size + 1 stored, the new row is appended and the decrement
            // points CurrentOpsition at it.
            if (CurrentOpsition > mExecuteItems.size()) {
                setActionlList();
                CurrentOpsition--;
            }
            // The chosen BaseView from mCurrentExecuteData.base is stored both in the shared map
            // and on the row, and its rcKeyInfo becomes the key sent for this row.
            GlobalVariable.mCurrentExecuteData.getBaseViewMap().put(CurrentOpsition,
                    GlobalVariable.mCurrentExecuteData.base);
            mExecuteItems.get(CurrentOpsition).baseView = GlobalVariable.mCurrentExecuteData.base;
            mExecuteItems.get(CurrentOpsition).keyInfo = mExecuteItems.get(CurrentOpsition).baseView.rcKeyInfo;
            if (GlobalVariable.mCurrentExecuteData.getBaseViewMap().size() > 0) {
                // A named key gives "button-key" as the action name. An empty or null key name is
                // replaced by the text_key string, both in the shared BaseView and in the row's
                // names.
                if (GlobalVariable.mCurrentExecuteData.getBaseViewMap().get(CurrentOpsition).rcKeyInfo.mKeyName != null
                        && !GlobalVariable.mCurrentExecuteData.getBaseViewMap().get(CurrentOpsition).rcKeyInfo.mKeyName
                        .equals("")) {
                    mExecuteItems
                            .get(CurrentOpsition).mActionName = mExecuteItems
                            .get(CurrentOpsition)
                            .getmButtonInfo()
                            .getRoomButtonName()
                            + "-"
                            + GlobalVariable.mCurrentExecuteData.getBaseViewMap().get(CurrentOpsition).rcKeyInfo.mKeyName;
                    // Names whose ByteUtil.Stringlength is over 24 fall back to the key name
                    // alone; ShowName gets the key name either way.
                    if (ByteUtil.Stringlength(mExecuteItems.get(CurrentOpsition).mActionName) > 24) {
                        mExecuteItems
                                .get(CurrentOpsition).mActionName = GlobalVariable.mCurrentExecuteData.getBaseViewMap()
                                .get(CurrentOpsition).rcKeyInfo.mKeyName;
                    }
                    mExecuteItems.get(CurrentOpsition).ShowName = GlobalVariable.mCurrentExecuteData.getBaseViewMap()
                            .get(CurrentOpsition).rcKeyInfo.mKeyName;
                } else {
                    GlobalVariable.mCurrentExecuteData.getBaseViewMap().get(CurrentOpsition).rcKeyInfo.mKeyName = getResources()
                            .getString(R.string.text_key);
                    mExecuteItems
                            .get(CurrentOpsition).mActionName = mExecuteItems.get(CurrentOpsition).getmButtonInfo()
                            .getRoomButtonName()
                            + "-" + getResources().getString(R.string.text_key);
                    mExecuteItems.get(CurrentOpsition).ShowName = getResources().getString(R.string.text_key);
                }
                mExecuteItems.get(CurrentOpsition).isOk = true;

                mAdapter.notifyDataSetChanged();
            }
        }
        // A chooser answered 59 without control data. The new row gets a null BaseView entry at
        // its index and keeps whatever ready state setActionlList gave it.
        if (requestCode == 59 && resultCode == 59) {
            setActionlList();
            GlobalVariable.mCurrentExecuteData.getBaseViewMap().put(mExecuteItems.size() - 1, null);
            mAdapter.notifyDataSetChanged();
        }
        if (requestCode == 59 && resultCode == 16) {
            if (CurrentOpsition > mExecuteItems.size()) {
                setActionlList();
                CurrentOpsition--;
            }
            // Room and button are taken from GlobalVariable.mCurrentRoomInfo and the raw data from
            // ItemExecuteData, so this branch replaces the row's device as well as its command.
            mExecuteItems.get(CurrentOpsition).mRoomInfo = GlobalVariable.mCurrentRoomInfo.roomInfo;
            mExecuteItems.get(CurrentOpsition).mButtonInfo = GlobalVariable.mCurrentRoomInfo.roomButtonInfo;
            mExecuteItems.get(CurrentOpsition).isOk = true;
            mExecuteItems.get(CurrentOpsition).data = GlobalVariable.ItemExecuteData.data;
            String name = "";
            // STATIC_RC rows, and rows with a subtype other than 1, are named by the chosen view's
            // viewName. Subtype 1 is named by ItemExecuteData.keyType: 0 to 5 and 55 give
            // airName[1] followed by the temperature and the temperature letter, and 56 gives
            // airName[0]. Any other key type leaves name empty and ShowName unchanged.
            switch (mExecuteItems.get(CurrentOpsition).mButtonInfo.mRoomButtonType) {
                case STATIC_RC:
                    name = GlobalVariable.ItemExecuteData.base.viewName;
                    mExecuteItems.get(CurrentOpsition).ShowName = name;
                    break;
                default:
                    if (mExecuteItems.get(CurrentOpsition).mButtonInfo.getRoomButtonSubtype() == 1) {
                        switch (GlobalVariable.ItemExecuteData.keyType) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 55:
                                name = airName[1]
                                        + GlobalVariable.ItemExecuteData.tempValue
                                        + getResources().getString(
                                        R.string.text_irlib_temperature_letter);
                                mExecuteItems.get(CurrentOpsition).ShowName = name;
                                break;
                            case 56:
                                name = airName[0];
                                mExecuteItems.get(CurrentOpsition).ShowName = name;
                                break;
                        }
                    } else {
                        name = GlobalVariable.ItemExecuteData.base.viewName;
                        mExecuteItems.get(CurrentOpsition).ShowName = name;
                    }
                    break;
            }
            // Example: a button named Lamp and a chosen name Off give "Lamp-Off"; an empty name
            // gives "Lamp-".
            mExecuteItems
                    .get(CurrentOpsition).mActionName = mExecuteItems.get(CurrentOpsition).mButtonInfo.getRoomButtonName() + "-" + name;
            mAdapter.notifyDataSetChanged();
        } else if (resultCode == 64) {
            // Plug result. The bundle must contain socketRoad and, for road 1, a SwitchNoOff
            // string, because equals is called on that string directly.
            Bundle bundle = data.getExtras();
            // The name starts as the switch-off text and only becomes the open text when road 1
            // reports ON.
            String name = getResources().getString(R.string.text_switch_off);
            if (CurrentOpsition > mExecuteItems.size()) {
                setActionlList();
                CurrentOpsition--;
            }
            int socketRoad = bundle.getInt("socketRoad");
            boolean state = false;
            // Only road 1 builds a new PlugCtrlState, marking the first road as controlled and
            // putting its on/off state in the fifth argument. For any other road the row's
            // plugState is left as it was.
            if (socketRoad == 1) {

                if (bundle.getString("SwitchNoOff").equals("ON")) {
                    name = getResources().getString(R.string.text_lock_status_open);
                    state = true;
                } else {
                    state = false;
                }
                mExecuteItems.get(CurrentOpsition).plugState = new PlugCtrlState(true, false, false, false, state, false, false, false);
            }
            mExecuteItems.get(CurrentOpsition).mActionName = mExecuteItems.get(CurrentOpsition)
                    .mButtonInfo.getRoomButtonName()
                    + "-"
                    + name;

            // Example: if the button name, dash and state measure more than 24 by
            // ByteUtil.Stringlength, the action name drops back to the bare button name, while
            // ShowName still shows the state.
            if (ByteUtil.Stringlength(mExecuteItems.get(CurrentOpsition).mActionName) > 24) {
                mExecuteItems.get(CurrentOpsition).mActionName = mExecuteItems.get(CurrentOpsition)
                        .mButtonInfo.getRoomButtonName();
            }

            mExecuteItems.get(CurrentOpsition).ShowName = name;
            mAdapter.notifyDataSetChanged();
        } else if (resultCode == 61) {
            Bundle bundle = data.getExtras();
            StringBuffer buffer = new StringBuffer();
            boolean fb1a = false, fb1b = false, fb1c = false, fb1d = false;
            // Row index sent back by the chooser; a row tap passes its position and stores the
            // same value in CurrentOpsition. In the add case this local copy is replaced by the
            // new row's index.
            int currentOpsition = bundle.getInt("position");

            if (CurrentOpsition > mExecuteItems.size()) {
                setActionlList();
                CurrentOpsition--;
                currentOpsition = CurrentOpsition;
            }
            // Negation (rollback) results mark each selected loop a to d in Fb1ControlInfo, with
            // all four state bytes 0, and name the row by the selected letters. For example, a and
            // c give "ac" followed by the on/off text.
            boolean rollBack = bundle.getBoolean("negation");
            mExecuteItems.get(currentOpsition).mFb1Rollback = rollBack;
            if (rollBack) {
                mExecuteItems.get(currentOpsition).isOk = true;
                fb1a = bundle.getBoolean("fb1a");
                fb1b = bundle.getBoolean("fb1b");
                fb1c = bundle.getBoolean("fb1c");
                fb1d = bundle.getBoolean("fb1d");
                mExecuteItems.get(currentOpsition).fb1CtlInfo = new Fb1ControlInfo(fb1a, fb1b, fb1c, fb1d, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
                if (fb1a)
                    buffer.append("a");
                if (fb1b)
                    buffer.append("b");
                if (fb1c)
                    buffer.append("c");
                if (fb1d)
                    buffer.append("d");
                buffer.append(getResources().getString(R.string.text_state_onoff));
            } else {
                // Otherwise road selects which set of extras is read: road n reads n use flags, n
                // state bytes for Fb1ControlInfo and n state strings for the name.
                int selectRoad = bundle.getInt("road");
                switch (selectRoad) {
                    case 1:// 第一路
                        // Road 1 only changes the row when isfb1Use is true; otherwise fb1CtlInfo
                        // and isOk keep their previous values and the name suffix stays empty.
                        boolean fb1IsSelect = bundle.getBoolean("isfb1Use");
                        if (fb1IsSelect) {
                            int fb1State = bundle.getInt("fb1State");
                            controlOne = bundle.getBoolean("isfb1Use");
                            mExecuteItems.get(currentOpsition).fb1CtlInfo = new Fb1ControlInfo(controlOne,
                                    false, false, false, (byte) fb1State, (byte) 0, (byte) 0,
                                    (byte) 0);
                            mExecuteItems.get(currentOpsition).isOk = true;
                            if (controlOne)
                                buffer.append(bundle.getString("fb1StateStr"));
                            else {
                                buffer.append(getResources().getString(R.string.text_no_setting));
                                mExecuteItems.get(currentOpsition).isOk = false;
                            }
                        }
                        break;
                    case 2:// 第二路
                        controlOne = bundle.getBoolean("isfb2AUse");
                        controlTwo = bundle.getBoolean("isfb2BUse");
                        // When neither loop is used, road 2 leaves the row's control info and
                        // ready flag untouched and adds nothing to the name.
                        if (controlOne || controlTwo) {
                            int fb2AState = bundle.getInt("fb2AState");
                            int fb2BState = bundle.getInt("fb2BState");
                            mExecuteItems.get(currentOpsition).fb1CtlInfo = new Fb1ControlInfo(controlOne,
                                    controlTwo, false, false, (byte) fb2AState, (byte) fb2BState,
                                    (byte) 0, (byte) 0);
                            if (controlOne)
                                buffer.append(bundle.getString("fb2AStateStr"));
                            if (controlTwo)
                                buffer.append(bundle.getString("fb2BStateStr"));
                            mExecuteItems.get(currentOpsition).isOk = true;
                            if (!controlOne && !controlTwo) {
                                buffer.append(getResources().getString(R.string.text_no_setting));
                                mExecuteItems.get(currentOpsition).isOk = false;
                            }
                        }
                        break;
                    case 3:// 第三路
                        controlOne = bundle.getBoolean("isfb3AUse");
                        controlTwo = bundle.getBoolean("isfb3BUse");
                        controlThree = bundle.getBoolean("isfb3CUse");
                        // Roads 3 and 4 behave differently. The control info is rebuilt only when
                        // some loop is used, but isOk is set to true regardless and then cleared
                        // again, with the no-setting text appended, when no loop is used.
                        if (controlOne || controlTwo || controlThree) {
                            int fb3AState = bundle.getInt("fb3AState");
                            int fb3BState = bundle.getInt("fb3BState");
                            int fb3CState = bundle.getInt("fb3CState");
                            mExecuteItems.get(currentOpsition).fb1CtlInfo = new Fb1ControlInfo(controlOne,
                                    controlTwo, controlThree, false, (byte) fb3AState,
                                    (byte) fb3BState, (byte) fb3CState, (byte) 0);
                        }
                        if (controlOne)
                            buffer.append(bundle.getString("fb3AStateStr"));
                        if (controlTwo)
                            buffer.append(bundle.getString("fb3BStateStr"));
                        if (controlThree)
                            buffer.append(bundle.getString("fb3CStateStr"));
                        mExecuteItems.get(currentOpsition).isOk = true;
                        if (!controlOne && !controlTwo && !controlThree) {
                            buffer.append(getResources().getString(R.string.text_no_setting));
                            mExecuteItems.get(currentOpsition).isOk = false;
                        }
                        break;
                    case 4:// 第四路
                        controlOne = bundle.getBoolean("isfb4AUse");
                        controlTwo = bundle.getBoolean("isfb4BUse");
                        controlThree = bundle.getBoolean("isfb4CUse");
                        controlFour = bundle.getBoolean("isfb4DUse");
                        if (controlOne || controlTwo || controlThree || controlFour) {
                            int fb4AState = bundle.getInt("fb4AState");
                            int fb4BState = bundle.getInt("fb4BState");
                            int fb4CState = bundle.getInt("fb4CState");
                            int fb4DState = bundle.getInt("fb4DState");
                            mExecuteItems.get(currentOpsition).fb1CtlInfo = new Fb1ControlInfo(controlOne,
                                    controlTwo, controlThree,
                                    controlFour, (byte) fb4AState, (byte) fb4BState,
                                    (byte) fb4CState, (byte) fb4DState);
                        }
                        if (controlOne)
                            buffer.append(bundle.getString("fb4AStateStr"));
                        if (controlTwo)
                            buffer.append(bundle.getString("fb4BStateStr"));
                        if (controlThree)
                            buffer.append(bundle.getString("fb4CStateStr"));
                        if (controlFour)
                            buffer.append(bundle.getString("fb4DStateStr"));
                        mExecuteItems.get(currentOpsition).isOk = true;
                        if (!controlOne && !controlTwo && !controlThree && !controlFour) {
                            buffer.append(getResources().getString(R.string.text_no_setting));
                            mExecuteItems.get(currentOpsition).isOk = false;
                        }
                        break;
                }
            }

            // The action name is written at CurrentOpsition while the other fields use the local
            // currentOpsition; the two refer to the same row when the chooser returns the position
            // it was given.
            mExecuteItems
                    .get(CurrentOpsition).mActionName = mExecuteItems.get(CurrentOpsition).mButtonInfo.getRoomButtonName() + "-"
                    + buffer.toString();
            if (ByteUtil.Stringlength(mExecuteItems.get(CurrentOpsition).mActionName) > 24) {
                mExecuteItems
                        .get(CurrentOpsition).mActionName = mExecuteItems.get(CurrentOpsition).mButtonInfo.getRoomButtonName();
            }
            mExecuteItems.get(currentOpsition).ShowName = buffer.toString();
            mAdapter.notifyDataSetChanged();
        } else if (resultCode == 105) {
            if (CurrentOpsition > mExecuteItems.size()) {
                setActionlList();
                CurrentOpsition--;
            }
            // Curtain result. The progress is 0 when the extra is absent. The name shows 100 -
            // progress as the closed share; for example, progress 30 gives the text_door_close
            // string followed by 70%.
            byte progress = data.getByteExtra("progress", (byte) 0);
            mExecuteItems.get(CurrentOpsition).curtainProgress = progress;
            mExecuteItems.get(CurrentOpsition).isOk = true;
            // The name uses GlobalVariable.ItemExecuteData's button, not the row's own
            // mButtonInfo, so that global must describe this row.
            mExecuteItems
                    .get(CurrentOpsition).mActionName = GlobalVariable.ItemExecuteData.mButtonInfo.getRoomButtonName()
                    + "-"
                    + getString(R.string.text_door_close) + (100 - progress) + "%";
            mAdapter.notifyDataSetChanged();
        } else if (resultCode == 107) {
            if (CurrentOpsition > mExecuteItems.size()) {
                setActionlList();
                CurrentOpsition--;
            }
            Bundle bundle = data.getExtras();
            // The row's existing AcPanelStateInfo is updated in place, so mAcPanelState must
            // already be set on the item.
            AcPanelStateInfo stateInfo = mExecuteItems.get(CurrentOpsition).mAcPanelState;
            stateInfo.mMode = bundle.getByte("mMode");
            stateInfo.mPower = bundle.getBoolean("power");
            stateInfo.mSpeed = bundle.getByte("mSpeed");
            stateInfo.mTemperature = bundle.getByte("mTemperature");
            stateInfo.mRoomTemperature = bundle.getByte("mRoomTemperature");

            StringBuilder builder = new StringBuilder();
            // With power on, the row shows the set temperature (for example, 26 followed by the
            // temperature letter) and is named "button 26" plus the letter; the byte is widened to
            // int by StringBuilder.append. With power off, it shows and is named with the close
            // text.
            if (stateInfo.mPower) {
                mExecuteItems.get(CurrentOpsition).ShowName = ((int) stateInfo.mTemperature)
                        + getResources().getString(R.string.text_irlib_temperature_letter);
                builder.append(mExecuteItems.get(CurrentOpsition).mButtonInfo.mRoomButtonName)
                        .append(" ").append(stateInfo.mTemperature).append(getResources()
                        .getString(R.string.text_irlib_temperature_letter));
                mExecuteItems.get(CurrentOpsition).mActionName = builder.toString();
            } else {
                mExecuteItems.get(CurrentOpsition).ShowName = getResources()
                        .getString(R.string.text_close);
                builder.append(mExecuteItems.get(CurrentOpsition).mButtonInfo.mRoomButtonName)
                        .append(" ").append(getResources().getString(R.string.text_close));
                mExecuteItems.get(CurrentOpsition).mActionName = builder.toString();
            }
            mExecuteItems.get(CurrentOpsition).isOk = true;
            mAdapter.notifyDataSetChanged();
        } else if (resultCode == 108) {
            if (CurrentOpsition > mExecuteItems.size()) {
                setActionlList();
                CurrentOpsition--;
            }
            mExecuteItems.get(CurrentOpsition).mRoomInfo = GlobalVariable.mCurrentRoomInfo.roomInfo;
            mExecuteItems.get(CurrentOpsition).mButtonInfo = GlobalVariable.mCurrentRoomInfo.roomButtonInfo;
            mExecuteItems.get(CurrentOpsition).isOk = true;
            int keyValue = data.getExtras().getInt("mediaKey");
            // The mediaKey extra is an ordinal of DINENGMediaKey; a value outside values() throws
            // ArrayIndexOutOfBoundsException.
            DINENGMediaKey keyType = DINENGMediaKey.values()[keyValue];
            String roomName = mExecuteItems.get(CurrentOpsition).mButtonInfo.mRoomButtonName;
            String keyName = SceneUtils.getDiNengMediaPCKeyName(this, keyType);
            mExecuteItems.get(CurrentOpsition).ShowName = SceneUtils.getDiNengMediaPCKeyName(this, keyType);
            mExecuteItems.get(CurrentOpsition).mActionName = roomName + "-" + keyName;
            mExecuteItems.get(CurrentOpsition).isOk = true;
            // The key ordinal is stored in the curtainProgress byte, which addAction sends as the
            // progress field of the action.
            mExecuteItems.get(CurrentOpsition).curtainProgress = (byte) keyValue;
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Row adapter for mExecuteItems. Each convert call binds one row: its names, an icon, the
     * choice between key text and key button by button type, the delay field, the status icons set
     * by the upload, and the click handlers that edit or remove the row.
     */
    public class ExecuteAdapter extends CommonAdapter<ExecuteItem> {
        ImageView icon;
        /**
         * Position of the delay field last touched, used to give it focus back after the list is
         * redrawn; -1 means none has been touched yet.
         */
        private int index = -1;

        public ExecuteAdapter(Context context, List<ExecuteItem> datas) {
            super(context, datas, R.layout.scene_execute_listview_item);
            for (int i = 0; i < datas.size(); i++) {
                // mList is already an empty list here: field initializers run before the rest of
                // the constructor body, even though its declaration comes later.
                mList.add(i);
            }
        }

        List<Integer> mList = new ArrayList<Integer>();

        @Override
        public void convert(final ViewHolder helper, final ExecuteItem item,
                            final int position) {
            if (item.getmButtonInfo() != null) {
                helper.setText(R.id.devName, item.getmButtonInfo().getRoomButtonName());
            }
            helper.setText(R.id.roomName, item.getmRoomInfo().getRoomName());
            icon = helper.getView(R.id.icon);
            helper.getView(R.id.click_remove).setId(position);
            // The delay field's tag holds the current position. The touch listener and the
            // TextWatcher read it when they fire, so a recycled view writes to the row it now
            // shows.
            helper.getView(R.id.delay).setTag(position);
            helper.setText(R.id.key, item.ShowName);
            // The button type picks the icon and which of the key text and key button is shown;
            // only FEEDBACK_SWITCH rows with no ShowName show the key button.
            switch (item.getmButtonInfo().getRoomButtonType()) {
                case KEY:
                    helper.getView(R.id.key).setVisibility(View.GONE);
                    helper.getView(R.id.keyBtn).setVisibility(View.GONE);
                    icon.setBackgroundDrawable(null);
                    icon.setBackgroundResource(R.drawable.scene_icon_button);
                    break;
                case WIFI_PLUG:
                    icon.setBackgroundDrawable(null);
                    icon.setBackgroundResource(R.drawable.socket_local150);
                    helper.getView(R.id.keyBtn).setVisibility(View.GONE);
                    helper.getView(R.id.key).setVisibility(View.VISIBLE);
                    helper.setText(R.id.key, item.ShowName);
                    break;
                case STATIC_RC:
                    icon.setBackgroundResource(R.drawable.air_cleaner_remote);
                    helper.getView(R.id.key).setVisibility(View.VISIBLE);
                    helper.getView(R.id.keyBtn).setVisibility(View.GONE);
                    break;
                case FEEDBACK_SWITCH:
                    // Subtypes 1 to 4 each have their own icon; other subtypes keep whatever
                    // background the recycled view had.
                    switch (item.getmButtonInfo().getRoomButtonSubtype()) {
                        case 1:
                            icon.setBackgroundResource(R.drawable.fb1_a_button_on);
                            break;
                        case 2:
                            icon.setBackgroundResource(R.drawable.fb1_ab_button_all_on);
                            break;
                        case 3:
                            icon.setBackgroundResource(R.drawable.fb1_abc_abc_on);
                            break;
                        case 4:
                            icon.setBackgroundResource(R.drawable.io_1234);
                            break;
                    }
                    if (item.ShowName != null && !item.ShowName.equals("")) {
                        helper.getView(R.id.key).setVisibility(View.VISIBLE);
                        helper.setText(R.id.key, item.ShowName);
                        helper.getView(R.id.keyBtn).setVisibility(View.GONE);
                    } else {
                        helper.getView(R.id.key).setVisibility(View.GONE);
                        helper.getView(R.id.keyBtn).setVisibility(View.VISIBLE);
                    }
                    break;
                case FEEDBACK_CURTAIN:
                    icon.setBackgroundDrawable(null);
                    icon.setBackgroundResource(R.drawable.motor_curtain_5);
                    helper.getView(R.id.keyBtn).setVisibility(View.GONE);
                    helper.getView(R.id.key).setVisibility(View.VISIBLE);
                    // Shows the closed share, 100 - curtainProgress, matching the curtain result
                    // branch; progress 30 shows 70%.
                    helper.setText(R.id.key, (100 - item.curtainProgress) + "%");
                    break;
                case AC_PANEL:
                    helper.getView(R.id.keyBtn).setVisibility(View.GONE);
                    helper.getView(R.id.key).setVisibility(View.VISIBLE);
                    helper.setText(R.id.key, item.ShowName);
                    icon.setBackgroundResource(R.drawable.wenkong);
                    break;
                case DI_NENG_MEDIA_PC:
                    helper.getView(R.id.keyBtn).setVisibility(View.GONE);
                    helper.getView(R.id.key).setVisibility(View.VISIBLE);
                    helper.setText(R.id.key, item.ShowName);
                    icon.setBackgroundResource(R.drawable.dineng_media_pc_icon);
                    break;
                default:
                    icon.setBackgroundDrawable(null);
                    // The subtype is used as an RcSubtype ordinal, so it must be within values()
                    // or the lookup throws.
                    switch (RcSubtype.values()[item.getmButtonInfo().getRoomButtonSubtype()]) {
                        case RC_SUBTYPE_TV:
                            icon.setBackgroundResource(R.drawable.scene_icon_televition);
                            break;
                        case RC_SUBTYPE_STB:
                            icon.setBackgroundResource(R.drawable.scene_icon_stb);
                            break;
                        case RC_SUBTYPE_FAN:
                            icon.setBackgroundResource(R.drawable.scene_icon_fan);
                            break;
                        case RC_SUBTYPE_DVD:
                            icon.setBackgroundResource(R.drawable.scene_icon_stb);
                            break;
                        case RC_SUBTYPE_AIR:
                            icon.setBackgroundResource(R.drawable.scene_icon_airconditioning);
                            break;
                        case RC_SUBTYPE_CUSTOM:
                            icon.setBackgroundResource(R.drawable.scene_icon_selfdefine);
                            break;
                        case RC_SUBTYPE_CURTAIN:
                            icon.setBackgroundResource(R.drawable.scene_icon_curtain);
                            break;
                        case RC_SUBTYPE_RESERVE:
                            icon.setBackgroundResource(R.drawable.scene_icon_selfdefine);
                            break;
                        case RC_SUBTYPE_AIR_CODE:
                            icon.setBackgroundResource(R.drawable.scene_icon_airconditioning);
                            break;
                        case RC_SUBTYPE_FAN_CODE:
                            icon.setBackgroundResource(R.drawable.scene_icon_fan);
                            break;
                        case RC_SUBTYPE_TV_CODE:
                            icon.setBackgroundResource(R.drawable.scene_icon_televition);
                            break;
                        case RC_SUBTYPE_STB_CODE:
                            icon.setBackgroundResource(R.drawable.scene_icon_stb);
                            break;
                        case RC_SUBTYPE_DVD_CODE:
                            icon.setBackgroundResource(R.drawable.scene_icon_stb);
                            break;
                        default:
                            icon.setBackgroundResource(R.drawable.scene_icon_selfdefine);
                            break;
                    }
                    helper.getView(R.id.key).setVisibility(View.VISIBLE);
                    helper.getView(R.id.keyBtn).setVisibility(View.GONE);
                    break;
            }

            // One empty name and one zero delay are appended to the shared lists on every bind, so
            // their length follows the number of convert calls rather than the number of rows.
            GlobalVariable.mCurrentExecuteData.mActionNameList.add("");
            GlobalVariable.mCurrentExecuteData.mEditList.add(0);
            // Captured after the type switch, so it holds the device icon and not the status icon
            // applied below.
            drawableMap.put(position, icon.getBackground());
            ((EditText) helper.getView(R.id.delay)).setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only ACTION_UP records the row; returning false lets the EditText handle the
                    // touch and take focus as usual.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        index = (Integer) v.getTag();
                    }
                    return false;
                }
            });
            // When a watcher is already attached from an earlier bind, this setText triggers it
            // and writes the same value back to the row named by the tag.
            helper.setText(R.id.delay, item.edit + "");

            // 监听器的设置
            if (helper.getView(R.id.delay).getTag(R.id.delay) == null) {
            helper.getView(R.id.delay).setTag(R.id.delay, Boolean.TRUE);
            ((EditText) helper.getView(R.id.delay)).addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Empty text is ignored, so clearing the field keeps the last delay.
                    // Non-numeric text makes Integer.valueOf throw NumberFormatException, and the
                    // value is later narrowed to a short in addAction.
                    if (s != null && !"".equals(s.toString())) {
                        int position = (Integer) helper.getView(R.id.delay).getTag();
                        mExecuteItems.get(position).edit = Integer.valueOf(s.toString());
                    }
                }
            });
            }

            ((EditText) helper.getView(R.id.delay)).clearFocus();
            // Focus is cleared on each bound delay field and given back only to the one last
            // touched, so redraws from notifyDataSetChanged keep the user's field in focus.
            if (index != -1) {
                if (index == position) {
                    ((EditText) helper.getView(R.id.delay)).requestFocus();
                }
            }

            // Status flags are one-shot: each is cleared once applied, so the next redraw shows
            // the normal device icon again. When several are set, the later flag wins.
            if (item.carryOutIconFlag) {
                icon.setBackgroundResource(R.drawable.carry_out_waiting);
                item.carryOutIconFlag = false;
            }
            if (item.failIconFlag) {
                // Restores the device icon saved for the row at ActionFlag, which is the row whose
                // request failed.
                icon.setBackgroundDrawable(drawableMap.get(ActionFlag));
                item.failIconFlag = false;
            }
            if (item.successIconFlag) {
                icon.setBackgroundResource(R.drawable.rotate5);
                item.successIconFlag = false;
            }
            // Before opening a chooser, the tapped row's index, remote keys, button and room are
            // published through CurrentOpsition and GlobalVariable.mCurrentRoomInfo, which the
            // chooser and onActivityResult read.
            helper.getView(R.id.key).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CurrentOpsition = position;
                    GlobalVariable.mCurrentRoomInfo.rcKeyInfoList = mExecuteItems.get(position).rckeyArrayList;
                    GlobalVariable.mCurrentRoomInfo.roomButtonInfo = mExecuteItems.get(position).mButtonInfo;
                    GlobalVariable.mCurrentRoomInfo.roomInfo = mExecuteItems.get(position).getmRoomInfo();
                    Intent intent = new Intent();
                    Bundle b = new Bundle();
                    switch (mExecuteItems.get(position).mButtonInfo.getRoomButtonType()) {
                        // With no scene host only a toast is shown and no chooser opens. Rows
                        // marked for rollback open the negation chooser and others the normal loop
                        // chooser, both with request code 87.
                        case FEEDBACK_SWITCH://选择智能回路
                            b.putInt("position", position);
                            b.putBoolean("ischangeState", true);
                            if (GlobalVariable.mSceneHost == null) {
                                ToastUtils.show(CommonAddExecuteAty.this, R.string.text_host_offline);
                                break;
                            }
                            b.putInt("hostId", GlobalVariable.mSceneHost.getDevId());
                            intent.putExtras(b);
                            if (mExecuteItems.get(position).mFb1Rollback) {
                                intent.setClass(CommonAddExecuteAty.this, Fb1NegationStateChoose.class);
                            } else {
                                intent.setClass(CommonAddExecuteAty.this, ChooseFB1ExecuteAty.class);
                            }
                            startActivityForResult(intent, 87);
                            break;
                        // Plug rows are edited in place through a dialog anchored to the tapped
                        // view; no activity result follows.
                        case WIFI_PLUG://选择插座
                            SceneUtils.editSwitchCustom(editSwitchItems, position, CommonAddExecuteAty.this,
                                    mExecuteItems, mAdapter);
                            Tools.createCustomDialog(CommonAddExecuteAty.this, editSwitchItems, v);
                            break;
                        // The current progress is passed so the curtain chooser can start from it.
                        case FEEDBACK_CURTAIN:
                            intent.setClass(CommonAddExecuteAty.this, ChooseCurtainExecuteAty.class);
                            intent.putExtra("curtainProgress", item.curtainProgress);
                            Log.e("Common"," progrress:"+item.curtainProgress);
                            startActivityForResult(intent, 59);
                            break;
                        case DI_NENG_MEDIA_PC:
                            intent.setClass(CommonAddExecuteAty.this, DiNengMediaPCControlChooseAty.class);
                            intent.putExtra("isAddAction", true);
                            startActivityForResult(intent, 59);
                            break;
                        case DB_CODE_RC:
                            // STB and TV code remotes are recognised by comparing the subtype with
                            // their RcSubtype ordinals, and only these get the TVSTB flag.
                            if (mExecuteItems.get(position).getmButtonInfo().getRoomButtonSubtype() == RcSubtype.RC_SUBTYPE_STB_CODE.ordinal()
                                    || mExecuteItems.get(position).getmButtonInfo().getRoomButtonSubtype() == RcSubtype.RC_SUBTYPE_TV_CODE.ordinal()) {
                                b.putBoolean("TVSTB", true);
                                intent.putExtras(b);
                            }
                            intent.setClass(CommonAddExecuteAty.this, ActivityRemoteControlChoose.class);
                            startActivityForResult(intent, 59);
                            break;
                        // Other remotes open the remote chooser with request code 88; their result
                        // codes are matched in onActivityResult regardless of that code.
                        default://选择遥控器按钮
                            intent.setClass(CommonAddExecuteAty.this, ActivityRemoteControlChoose.class);
                            startActivityForResult(intent, 88);
                            break;
                    }
                }
            });
            // Removing a row drops the item and the baseViewMap entry at its position, and rows
            // after it move down one index in mExecuteItems. The shared name and delay lists lose
            // their entry only when the name list is at least that long.
            helper.getView(R.id.click_remove).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mExecuteItems.remove(position);
                    GlobalVariable.mCurrentExecuteData.baseViewMap.remove(position);
                    if (GlobalVariable.mCurrentExecuteData.mActionNameList.size() >= position) {
                        GlobalVariable.mCurrentExecuteData.mActionNameList.remove(position);
                        GlobalVariable.mCurrentExecuteData.mEditList.remove(position);
                    }
                    mAdapter.notifyDataSetChanged();

                }
            });


        }
    }

    /**
     * Adds nothing to the superclass; the receiver stays registered across pause and resume.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
