/*
 * Lets the user view, add to, edit and save the ordered actions of a scene, either a room scene on
 * the scene host or a global scene selected by the "id" extra. Existing actions are loaded into
 * mExecuteItems and flagged as old; for global scenes this happens at once, for room scenes
 * through the onMacroActionListGetResponse broadcast. New actions are appended after the old ones
 * by chooser activities whose results come back through onActivityResult and land at index
 * CurrentOpsition. Saving sends only the new actions, one at a time, and each broadcast ack
 * triggers the next send while ActionFlag walks from oldDataSize up to ActionNum. Old actions are
 * deleted on the device and removed locally on an OK ack, while new ones are removed at once.
 * ExecuteAdapter renders each item and opens the editors, sharing state with the activity and
 * GlobalVariable.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.gl.GlGlobalMacroActionInfo;
import com.gl.GlGlobalMacroActionRoomInfo;
import com.gl.GlMacroAckState;
import com.gl.GlMacroActionInfo;
import com.gl.GlMacroActionRoomInfo;
import com.gl.GlNormalAction;
import com.gl.KeyCtlType;
import com.gl.PlugCtrlState;
import com.gl.RcSubtype;
import com.gl.RoomButtonTypeDefine;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finishes with result 75 on back or after a completed save, so the caller can refresh. It also
 * sets result 3 when a save starts sending. Chooser requests use codes 59, 87, 88 and 102; the
 * result codes handled in onActivityResult pick which kind of action was configured.
 */
public class SceneEditActionAty extends AppCompatActivity {
    private ViewBar viewTopbar;
    private RelativeLayout add;
    private DragSortListView mListView;
    /**
     * Room action list from the last list-get broadcast. Its first oldDataSize indexes line up
     * with mExecuteItems, which is how a delete finds the action id.
     */
    private ArrayList<GlMacroActionInfo> actionInfos;
    /**
     * Global action list read in loadData. It is indexed like the first oldDataSize entries of
     * mExecuteItems and is used to pick the action to delete.
     */
    private ArrayList<GlGlobalMacroActionInfo> glGlobalMacroActionInfos;
    private GlGlobalMacroActionRoomInfo globalMacroActionRoomInfo;
    /**
     * Global scene id from the "id" extra, narrowed to a byte. For example, 300 becomes 44 after
     * the cast.
     */
    private byte globalMacroId;
    int roomId;
    int buttonId;
    private GlMacroActionRoomInfo roomActionInfo;
    /**
     * Set in onCreate just before the receiver is registered. Only then is onMacroActResponse
     * turned into a toast.
     */
    private boolean receiverFlag = false;
    private ExecuteAdapter mAdapter;
    /**
     * Index of the last item to send during a save, which is mExecuteItems.size() - 1 at save
     * time.
     */
    int ActionNum = 0;
    /**
     * Index of the item whose add request is waiting for its ack. The receiver advances it by one
     * on each OK.
     */
    int ActionFlag = 0;
    /**
     * Background drawable of each row's icon, keyed by list position and refreshed on every bind.
     */
    private Map<Integer, Drawable> drawableMap = new HashMap<Integer, Drawable>();
    /**
     * Target index for the next chooser result. The footer button sets it to size() + 1 to mean
     * "append a new item", and handlers then append and decrement it.
     */
    int CurrentOpsition;
    private ArrayList<ExecuteItem> mExecuteItems = new ArrayList<ExecuteItem>();
    private ArrayList<DialogItem> editSwitchItems = new ArrayList<>();
    /**
     * Count of actions already stored on the device. They occupy indexes 0 to oldDataSize - 1, and
     * every item from this index onward is new and unsent.
     */
    private int oldDataSize = 0;
    /**
     * True while a device delete of an old action waits for SCENE_ACTION_DELETE. It is cleared,
     * and oldDataSize reduced, once the OK arrives.
     */
    boolean DETELE_ACTION = false;
    private GlMacroAckState state;
    /**
     * Chosen from the "GLOBAL" extra. It decides whether global-macro or room-macro calls, lists
     * and ack objects are used throughout.
     */
    private boolean GLOBAL = false;
    /**
     * Labels from the air_scene_name array. Index 1 prefixes a temperature label and index 0 is
     * used on its own, so the array needs at least two entries.
     */
    private String[] airName;
    /**
     * Scratch flags for which feedback-switch channels a result enables. They are overwritten by
     * each resultCode 61 handling.
     */
    private boolean controlFour, controlOne, controlTwo, controlThree;

    /**
     * Dispatches every registered broadcast by its action string. Each check is an independent if,
     * so one intent is tested against all of them, and the ack details are read from
     * GlobalVariable.mMacroCallBack rather than from the intent.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            String action = intent.getAction();
            if (receiverFlag && action.equals("onMacroActResponse")) {
                switch (GlobalVariable.mMacroCallBack.glMacroActAckInfo.getAckState()) {
                    case ERR:
                        ToastUtils.show(SceneEditActionAty.this, R.string.text_scene_add_fail);
                        break;
                    case OK:
                        ToastUtils.show(SceneEditActionAty.this, c.getResources().getString(R.string.text_scene_add_success));
                        break;
                    default:
                        break;
                }
            }

            // Ack for one add sent by the save sequence. On OK it sends the next new item, or
            // finishes once the last one is acknowledged; ERR and RUNNING_OR_FULL stop the chain.
            if (action.equals("SCENE_ACTION_ADD")) {
                switch (GlobalVariable.mMacroCallBack.glMacroActionActAckInfo.mStateAck) {
                    case ERR:
                        // A failed add marks that row's icon, removes the pending timeout and
                        // hides the HUD. Returning here leaves ActionFlag on the failed item, and
                        // no further items are sent.
                        mExecuteItems.get(ActionFlag).failIconFlag = true;
                        mAdapter.notifyDataSetChanged();
                        handler.removeCallbacks(runnable1);
                        SimpleHUD.dismiss();
                        ToastUtils.show(SceneEditActionAty.this, R.string.text_adding_extension_notok);
                        return;
                    case OK:
                        // Marks the row as done and moves on. For example, with oldDataSize 2,
                        // ActionFlag goes from 2 to 3.
                        mExecuteItems.get(ActionFlag).successIconFlag = true;
                        mAdapter.notifyDataSetChanged();
                        ActionFlag += 1;
                        break;
                    // The device reports it is busy or full. The error HUD is shown and the
                    // sequence stops without advancing ActionFlag.
                    case RUNNING_OR_FULL:
                        SimpleHUD.showErrorMessage(c, SceneEditActionAty.this.getResources().getString(R.string.text_action_full), true);
                        return;
                    default:
                        break;
                }
                // Cancels the 3000 ms timeout message for the ack just received.
                handler.removeCallbacks(runnable1);
                // Done once ActionFlag passes ActionNum. For example, with 2 old and 3 new items,
                // ActionNum is 4 and ActionFlag goes 2, 3, 4, 5; at 5 the activity finishes.
                if (ActionFlag > ActionNum) {
                    // For global scenes, a "GloadIsChange" broadcast is sent before finishing.
                    if (GLOBAL) {
                        Intent changeIntent = new Intent();
                        changeIntent.setAction("GloadIsChange");
                        sendBroadcast(changeIntent);
                    }
                    // Returns result 75 with the original intent and empties the shared
                    // baseViewMap before closing.
                    SceneEditActionAty.this.setResult(75, getIntent());
                    GlobalVariable.mCurrentExecuteData.baseViewMap.clear();
                    SimpleHUD.dismiss();
                    finish();
                } else {
                    // For CTL_DIR keys, the state chosen in the item's BaseView is copied into
                    // keyInfo before the action is built, so the request carries it.
                    if (mExecuteItems.get(ActionFlag).keyInfo.getKeyType() == KeyCtlType.CTL_DIR) {
                        mExecuteItems.get(ActionFlag).keyInfo.mKeyState = mExecuteItems.get(ActionFlag).baseView.viewRealState;
                    }
                    if (GLOBAL) {
                        // Reads the global scene id again from the extras and sends the next item
                        // as a global macro action.
                        globalMacroId = (byte) getIntent().getExtras().getInt("id");
                        globalMacroActionRoomInfo = new GlGlobalMacroActionRoomInfo(
                                globalMacroId,
                                (byte) 1,
                                mExecuteItems.get(ActionFlag).getmRoomInfo(),
                                mExecuteItems.get(ActionFlag).getmButtonInfo(),
                                mExecuteItems.get(ActionFlag).getKeyInfo(),
                                mExecuteItems.get(ActionFlag).getFb1CtlInfo(),
                                mExecuteItems.get(ActionFlag).mFb1Rollback, mExecuteItems.get(ActionFlag).getPlugState(),
                                (short) mExecuteItems.get(ActionFlag).getEdit(),
                                mExecuteItems.get(ActionFlag).getmActionName(), mExecuteItems.get(ActionFlag).getData(),
                                mExecuteItems.get(ActionFlag).curtainProgress, mExecuteItems.get(ActionFlag).mAcPanelState
                        );
                        GlobalVariable.mMacroHandle.globalMacroActionAdd(globalMacroActionRoomInfo);
                    } else {
                        // Builds a room macro ADD for the next item and sends it to the scene
                        // host's device under the current room's macro id.
                        roomActionInfo = new GlMacroActionRoomInfo(
                                GlNormalAction.ADD,
                                (byte) 1,
                                mExecuteItems.get(ActionFlag).getRoomInfo(),
                                mExecuteItems.get(ActionFlag).getmButtonInfo(),
                                mExecuteItems.get(ActionFlag).getKeyInfo(),
                                mExecuteItems.get(ActionFlag).getFb1CtlInfo(),
                                mExecuteItems.get(ActionFlag).mFb1Rollback, mExecuteItems.get(ActionFlag).getPlugState(),
                                (short) mExecuteItems.get(ActionFlag).getEdit(),
                                mExecuteItems.get(ActionFlag).getmActionName(), mExecuteItems.get(ActionFlag).getData(),
                                mExecuteItems.get(ActionFlag).curtainProgress, mExecuteItems.get(ActionFlag).mAcPanelState
                        );
                        GlobalVariable.mMacroHandle.macroActionAdd(GlobalVariable.mSceneHost.getDevId(), GlobalVariable.mCurrentRoomInfo.macroId, roomActionInfo);
                    }
                }
            }

            // Rebuilds the list from the room actions returned by the device. Responses for
            // another device id are ignored.
            if (action.equals("onMacroActionListGetResponse")) {
                if (GlobalVariable.mSceneHost.getDevId() == GlobalVariable.mMacroCallBack.devId) {
                    actionInfos = GlobalVariable.mMacroCallBack.glMacroActionInfoList;
                    // Any items added before this response arrives are dropped by this clear,
                    // because the list is rebuilt only from stored actions.
                    mExecuteItems.clear();
                    for (int i = 0; i < actionInfos.size(); i++) {
                        ExecuteItem item = new ExecuteItem();
                        item.glMacroActionInfo = actionInfos.get(i);
                        item.oldDataFlag = true;
                        item.isOk = true;
                        mExecuteItems.add(item);
                        // A placeholder BaseView is stored under each index, so map keys line up
                        // with the stored items.
                        GlobalVariable.mCurrentExecuteData.baseViewMap.put(i, new BaseView(SceneEditActionAty.this));
                    }
                    // Everything just loaded counts as old, so a save starts sending after these
                    // items.
                    oldDataSize = actionInfos.size();
                    mAdapter.notifyDataSetChanged();

                }
            }

            // Java groups this as (SCENE_ACTION_DELETE and DETELE_ACTION) or
            // GL_NORMAL_ACTION_DELETE. The first only counts while a delete is pending; the second
            // is handled whenever it arrives.
            if (action.equals("SCENE_ACTION_DELETE") && DETELE_ACTION || action.equals("GL_NORMAL_ACTION_DELETE")) {
                // Global and room deletes report their result in different ack objects, so GLOBAL
                // picks which one to read.
                if (GLOBAL) {
                    state = GlobalVariable.mMacroCallBack.glGlobalMacroActionAckInfo.getAckState();
                } else {
                    state = GlobalVariable.mMacroCallBack.glMacroActionActAckInfo.getStateAck();
                }
                switch (state) {
                    case ERR:
                        ToastUtils.show(SceneEditActionAty.this, c.getResources().getString(R.string.text_control_fail));
                        break;
                    case OK:
                        ToastUtils.show(SceneEditActionAty.this, c.getResources().getString(R.string.text_control_success));
                        // On OK, the item at CurrentOpsition is removed from the source list, from
                        // mExecuteItems and from baseViewMap, which keeps the three aligned by
                        // index.
                        if (!GLOBAL) {
                            GlobalVariable.mMacroCallBack.glMacroActionInfoList.remove(CurrentOpsition);
                        } else {
                            glGlobalMacroActionInfos.remove(CurrentOpsition);
                        }
                        mExecuteItems.remove(CurrentOpsition);
                        GlobalVariable.mCurrentExecuteData.baseViewMap.remove(Integer.valueOf(CurrentOpsition));
                        mAdapter.notifyDataSetChanged();
                        // Only device deletes of old actions shrink oldDataSize, so the old/new
                        // boundary moves down by one.
                        if (DETELE_ACTION) {
                            oldDataSize--;
                            DETELE_ACTION = false;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };
    /**
     * True only while the user drags the list by touch. afterTextChanged then ignores edits, so
     * delay text set during rebinding is not written into items.
     */
    private Boolean statusScoll = false;

    /**
     * Shows a network-timeout message if no add ack removes this runnable within the delay it was
     * posted with.
     */
    Runnable runnable1 = new Runnable() {
        @Override
        public void run() {
            SimpleHUD.showInfoMessage(SceneEditActionAty.this, SceneEditActionAty.this.getResources().getString(R.string.text_net_out_time), true);
        }
    };
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, which Android requires for window features, so it
        // precedes super.onCreate and the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_addclickscene_execute);
        // Proceeds only if the main activity is open and the smart service exists. Otherwise the
        // else branch relaunches the app.
        if (MainActivity.mainIsOpen && GlobalVariable.mSmartService != null) {
            GlobalVariable.mCurrentExecuteData.getBaseViewMap().clear();
            airName = this.getResources().getStringArray(R.array.air_scene_name);
            mListView = (DragSortListView) this.findViewById(R.id.execute_listview);
            // Enabled before registration so that onMacroActResponse broadcasts are shown from the
            // start.
            receiverFlag = true;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("onMacroActResponse");
            intentFilter.addAction("SCENE_ACTION_ADD");
            intentFilter.addAction("SCENE_ACTION_DELETE");
            intentFilter.addAction("GL_NORMAL_ACTION_DELETE");
            intentFilter.addAction("GL_NORMAL_ACTION_ADD");
            intentFilter.addAction("onMacroActionListGetResponse");
            // Registers for the six action strings handled by mBroadcastReceiver. onDestroy
            // unregisters it.
            this.registerReceiver(mBroadcastReceiver, intentFilter);
            add = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.common_listview_add_btn, null);
            // Tracks touch scrolling only. Any other scroll state, including fling and idle,
            // clears statusScoll.
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                        statusScoll = true;
                    } else {
                        statusScoll = false;
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
            // The "add" footer sits below the items and dragging is turned off, so the list keeps
            // the order in which actions are sent.
            mListView.addFooterView(add);
            mListView.setDragEnabled(false);
            add.findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // size() + 1 cannot be an existing index. Result handlers read it as "append a
                    // new item first" and then step back to the new last index.
                    CurrentOpsition = mExecuteItems.size() + 1;
                    Intent intent = new Intent();
                    Bundle bundle1 = new Bundle();
                    if (GLOBAL) {
                        bundle1.putBoolean("GLOBAL", GLOBAL);
                    } else {
                        bundle1.putBoolean("GLOBAL", false);
                    }
                    intent.putExtras(bundle1);
                    intent.setClass(SceneEditActionAty.this, CommonChooseSignalActionAty.class);
                    // Opens the signal chooser with request code 59, passing GLOBAL so it knows
                    // the scene kind.
                    startActivityForResult(intent, 59);
                }
            });
            // The adapter must exist before loadData, because the global branch calls
            // notifyDataSetChanged right away.
            mAdapter = new ExecuteAdapter(SceneEditActionAty.this, mExecuteItems);
            mListView.setAdapter(mAdapter);
            viewTopbar = (ViewBar) this.findViewById(R.id.topbar);
            viewTopbar.setLeftClick(new ViewBar.LeftListener() {
                @Override
                public void leftClick() {
                    // Back closes the editor with result 75 and sends nothing to the device.
                    setResult(75, getIntent());
                    finish();
                }
            });
            viewTopbar.setRightClick(new ViewBar.RightListener() {
                @Override
                public void rightClick() {
                    // Save: every item must be complete (isOk). If all items are old, it just
                    // closes; otherwise it starts sending the first new item.
                    if (mListView.getChildCount() != 0 && mExecuteItems.size() != 0) {
                        // Any item still lacking a chosen state blocks the save with a toast.
                        for (int i = 0; i < mExecuteItems.size(); i++) {
                            if (!mExecuteItems.get(i).isOk) {
                                ToastUtils.show(SceneEditActionAty.this, R.string.text_action_no_add);
                                return;
                            }
                        }

                        // Collects one entry per old item. When that count equals the list size,
                        // nothing is new.
                        final List<Boolean> isOldData = new ArrayList<>();
                        for (int k = 0; k < mExecuteItems.size(); k++) {
                            if (mExecuteItems.get(k).oldDataFlag) {
                                isOldData.add(mExecuteItems.get(k).oldDataFlag);
                            }
                        }
                        if (isOldData.size() == mExecuteItems.size()) {
                            setResult(75, getIntent());
                            finish();
                        } else {
                            // Shows a loading HUD and arms the 3000 ms timeout before the first
                            // request goes out.
                            SimpleHUD.showLoadingMessage(SceneEditActionAty.this, SceneEditActionAty.this.getResources().getString(R.string.text_handle), true);
                            handler.postDelayed(runnable1, 3000);
                            // Sending covers indexes oldDataSize through size() - 1. For example,
                            // with 5 items and 2 old, ActionNum is 4 and ActionFlag starts at 2.
                            ActionNum = mExecuteItems.size() - 1;
                            ActionFlag = oldDataSize;
                            // Records the index on the item and flags it so the next bind shows
                            // the waiting icon.
                            mExecuteItems.get(ActionFlag).ActionFlag = ActionFlag;
                            mExecuteItems.get(ActionFlag).carryOutIconFlag = true;
                            mAdapter.notifyDataSetChanged();
                            // Result 3 stands until a finished save replaces it with 75.
                            setResult(3);
                            // For CTL_DIR keys, the selected view state is copied into keyInfo
                            // before the first request is built.
                            if (mExecuteItems.get(ActionFlag).keyInfo.getKeyType() == KeyCtlType.CTL_DIR) {
                                mExecuteItems.get(ActionFlag).keyInfo.mKeyState = mExecuteItems.get(ActionFlag).baseView.viewRealState;
                            }
                            roomActionInfo = new GlMacroActionRoomInfo(
                                    GlNormalAction.ADD,
                                    (byte) 1,
                                    mExecuteItems.get(ActionFlag).getRoomInfo(),
                                    mExecuteItems.get(ActionFlag).getmButtonInfo(),
                                    mExecuteItems.get(ActionFlag).getKeyInfo(),
                                    mExecuteItems.get(ActionFlag).getFb1CtlInfo(),
                                    mExecuteItems.get(ActionFlag).mFb1Rollback,
                                    mExecuteItems.get(ActionFlag).getPlugState(),
                                    (short) mExecuteItems.get(ActionFlag).getEdit(),
                                    mExecuteItems.get(ActionFlag).mActionName,
                                    mExecuteItems.get(ActionFlag).getData(),
                                    mExecuteItems.get(ActionFlag).curtainProgress,
                                    mExecuteItems.get(ActionFlag).mAcPanelState
                            );
                            // Sends the first new item. Later items are sent from the
                            // SCENE_ACTION_ADD handler.
                            if (GLOBAL) {
                                globalMacroId = (byte) getIntent().getExtras().getInt("id");
                                globalMacroActionRoomInfo = new GlGlobalMacroActionRoomInfo(
                                        globalMacroId,
                                        (byte) 1,
                                        mExecuteItems.get(ActionFlag).getmRoomInfo(),
                                        mExecuteItems.get(ActionFlag).getmButtonInfo(),
                                        mExecuteItems.get(ActionFlag).getKeyInfo(),
                                        mExecuteItems.get(ActionFlag).getFb1CtlInfo(),
                                        mExecuteItems.get(ActionFlag).mFb1Rollback, mExecuteItems.get(ActionFlag).getPlugState(),
                                        (short) mExecuteItems.get(ActionFlag).getEdit(),
                                        mExecuteItems.get(ActionFlag).mActionName,
                                        mExecuteItems.get(ActionFlag).getData(),
                                        mExecuteItems.get(ActionFlag).curtainProgress,
                                        mExecuteItems.get(ActionFlag).mAcPanelState
                                );
                                GlobalVariable.mMacroHandle.globalMacroActionAdd(globalMacroActionRoomInfo);
                            } else {
                                GlobalVariable.mMacroHandle.macroActionAdd(GlobalVariable.mSceneHost.getDevId(), GlobalVariable.mCurrentRoomInfo.macroId, roomActionInfo);
                            }
                        }
                    } else {
                        // Shown when the list is empty or has no visible rows.
                        ToastUtils.show(SceneEditActionAty.this, R.string.text_none_add_remote);
                    }
                }
            });
            // The launching intent must carry extras with "GLOBAL" and "id"; both are read here.
            Bundle bundle = this.getIntent().getExtras();
            GLOBAL = bundle.getBoolean("GLOBAL");
            globalMacroId = (byte) getIntent().getExtras().getInt("id");
            // Clears shared views left by another screen before loading this scene's actions.
            GlobalVariable.mCurrentExecuteData.baseViewMap.clear();
            loadData();
        } else {
            // Without the main activity or the service, the app's launch intent is started as a
            // new task, and this process is killed and exits.
            Intent intent1 = this.getPackageManager().getLaunchIntentForPackage(this.getPackageName());
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent1);
            this.finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    /**
     * Global actions come back from globalMacroActionListGet straight away. Room actions are only
     * requested here and arrive through the onMacroActionListGetResponse broadcast.
     */
    private void loadData() {
        if (GLOBAL) {
            glGlobalMacroActionInfos = GlobalVariable.mMacroHandle.globalMacroActionListGet(globalMacroId);
            mExecuteItems.clear();
            // Each stored action becomes an old, complete item with a placeholder BaseView under
            // the same index.
            for (int i = 0; i < glGlobalMacroActionInfos.size(); i++) {
                ExecuteItem item = new ExecuteItem();
                item.glGlobalMacroActionInfo = glGlobalMacroActionInfos.get(i);
                item.oldDataFlag = true;
                item.isOk = true;
                mExecuteItems.add(item);
                GlobalVariable.mCurrentExecuteData.baseViewMap.put(i, new BaseView(SceneEditActionAty.this));
            }
            oldDataSize = glGlobalMacroActionInfos.size();
            mAdapter.notifyDataSetChanged();
        } else {
            // Asynchronous. The list stays empty until the device answers with the list-get
            // broadcast.
            GlobalVariable.mMacroHandle.macroActionListGet(GlobalVariable.mSceneHost.getDevId(), GlobalVariable.mCurrentRoomInfo.macroId);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in onCreate and resets the shared room selection
        // index to 0.
        unregisterReceiver(mBroadcastReceiver);
        GlobalVariable.SceneAddRoomSelectIndex = 0;
        super.onDestroy();
    }

    /**
     * Appends a new item for the room and button in GlobalVariable.ItemExecuteData. The type of
     * mCurrentRoomInfo.roomButtonInfo decides whether the item is already complete.
     */
    private void setActionlList() {
        ExecuteItem item = new ExecuteItem();
        item.mRoomInfo = GlobalVariable.ItemExecuteData.mRoomInfo;
        item.mButtonInfo = GlobalVariable.ItemExecuteData.mButtonInfo;
        // KEY items are complete and named after the button. WIFI_PLUG items are complete without
        // a name. FEEDBACK_SWITCH items get a name but stay incomplete until a state is chosen;
        // other types get neither.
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
            default:
                break;
        }
        mExecuteItems.add(item);
        // Records the new item's room and button ids and attaches the current room's remote key
        // list for later key choosers.
        roomId = mExecuteItems.get(mExecuteItems.size() - 1).getRoomInfo().getRoomId();
        buttonId = mExecuteItems.get(mExecuteItems.size() - 1).getmButtonInfo().getRoomButtonId();
        mExecuteItems.get(mExecuteItems.size() - 1).rckeyArrayList = GlobalVariable.mCurrentRoomInfo.rcKeyInfoList;
    }

    /**
     * Each result code stands for one kind of chooser result and updates the item at
     * CurrentOpsition. If CurrentOpsition is past the end, setActionlList appends the item first.
     * Codes 61, 105, 107 and 108 form one else-if chain.
     */
    @SuppressWarnings({"unchecked", "deprecation"})
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 6 carries a chosen remote key as GlobalVariable.mCurrentExecuteData.base.
        if (resultCode == 6) {
            // For example, with 3 items and CurrentOpsition 4, one item is appended (size 4) and
            // CurrentOpsition becomes 3, the new item's index.
            if (CurrentOpsition > mExecuteItems.size()) {
                setActionlList();
                CurrentOpsition--;
            }
            // The chosen view is stored under this index, and its rcKeyInfo becomes the item's
            // key.
            GlobalVariable.mCurrentExecuteData.getBaseViewMap().put(CurrentOpsition, GlobalVariable.mCurrentExecuteData.base);
            mExecuteItems.get(CurrentOpsition).baseView = GlobalVariable.mCurrentExecuteData.base;
            mExecuteItems.get(CurrentOpsition).keyInfo = mExecuteItems.get(CurrentOpsition).baseView.rcKeyInfo;
            if (GlobalVariable.mCurrentExecuteData.getBaseViewMap().size() > 0) {
                // An empty or null key name is replaced by "key", so the action name always has
                // text after the dash.
                if (GlobalVariable.mCurrentExecuteData.getBaseViewMap().get(CurrentOpsition).rcKeyInfo.mKeyName == null || GlobalVariable.mCurrentExecuteData.getBaseViewMap().get(CurrentOpsition).rcKeyInfo.mKeyName.equals("")) {
                    GlobalVariable.mCurrentExecuteData.getBaseViewMap().get(CurrentOpsition).rcKeyInfo.mKeyName = "key";
                }
                // Action name is room name, a dash, then the key name.
                mExecuteItems.get(CurrentOpsition).mActionName = mExecuteItems.get(CurrentOpsition).getmRoomInfo().getRoomName() + "-" + GlobalVariable.mCurrentExecuteData.getBaseViewMap().get(CurrentOpsition).rcKeyInfo.mKeyName;
                // If ByteUtil.Stringlength of the combined name exceeds 24, only the key name is
                // used.
                if (ByteUtil.Stringlength(mExecuteItems.get(CurrentOpsition).mActionName) > 24) {
                    mExecuteItems.get(CurrentOpsition).mActionName = GlobalVariable.mCurrentExecuteData.getBaseViewMap().get(CurrentOpsition).rcKeyInfo.mKeyName;
                }
                mExecuteItems.get(CurrentOpsition).ShowName = GlobalVariable.mCurrentExecuteData.getBaseViewMap().get(CurrentOpsition).rcKeyInfo.mKeyName;
                mExecuteItems.get(CurrentOpsition).isOk = true;
                mAdapter.notifyDataSetChanged();
            }
        }
        // Appends an item from the chooser's current selection and reserves a null view slot at
        // its index.
        if (requestCode == 59 && resultCode == 59) {
            setActionlList();
            GlobalVariable.mCurrentExecuteData.getBaseViewMap().put(mExecuteItems.size() - 1, null);
            mAdapter.notifyDataSetChanged();
        }
        // Result 16 from request 59 takes room and button from mCurrentRoomInfo and the payload
        // from ItemExecuteData.data. It marks the item complete.
        if (requestCode == 59 && resultCode == 16) {
            if (CurrentOpsition > mExecuteItems.size()) {
                setActionlList();
                CurrentOpsition--;
            }
            String eqName = "";
            mExecuteItems.get(CurrentOpsition).mRoomInfo = GlobalVariable.mCurrentRoomInfo.roomInfo;
            mExecuteItems.get(CurrentOpsition).mButtonInfo = GlobalVariable.mCurrentRoomInfo.roomButtonInfo;
            mExecuteItems.get(CurrentOpsition).isOk = true;
            mExecuteItems.get(CurrentOpsition).data = GlobalVariable.ItemExecuteData.data;
            switch (mExecuteItems.get(CurrentOpsition).mButtonInfo.mRoomButtonType) {
                case STATIC_RC:
                    eqName = GlobalVariable.ItemExecuteData.base.viewName;
                    mExecuteItems.get(CurrentOpsition).ShowName = eqName;
                    break;
                default:
                    // Subtype 1 labels by keyType. An index not listed in either check leaves
                    // eqName empty.
                    if (mExecuteItems.get(CurrentOpsition).mButtonInfo.getRoomButtonSubtype() == 1) {//空调
                        int index = GlobalVariable.ItemExecuteData.keyType;
                        // For example, keyType 3 with tempValue 26 gives airName[1] + "26" + the
                        // temperature letter. keyType 56 gives airName[0] alone.
                        if (index == 0 || index == 1 || index == 2 || index == 3 || index == 4 || index == 5 || index == 55) {
                            eqName = airName[1] + GlobalVariable.ItemExecuteData.tempValue + this.getResources().getString(R.string.text_irlib_temperature_letter);
                            mExecuteItems.get(CurrentOpsition).ShowName = eqName;
                        } else if (index == 56) {
                            eqName = airName[0];
                            mExecuteItems.get(CurrentOpsition).ShowName = eqName;
                        }
                    } else {
                        eqName = GlobalVariable.ItemExecuteData.base.viewName;
                        mExecuteItems.get(CurrentOpsition).ShowName = eqName;
                    }
                    break;
            }
            // Action name is button name, a dash, then the label, with no length cap in this
            // branch.
            mExecuteItems.get(CurrentOpsition).mActionName = mExecuteItems.get(CurrentOpsition).mButtonInfo.getRoomButtonName() + "-" + eqName;
            mAdapter.notifyDataSetChanged();
        }
        // Result 64 carries a plug state. The label defaults to the closed text.
        if (resultCode == 64) {
            Bundle extras = data.getExtras();
            String switchNoOff;
            switchNoOff = getResources().getString(R.string.text_fb1_d_close);
            if (CurrentOpsition > mExecuteItems.size()) {
                setActionlList();
                CurrentOpsition--;
            }
            // A plug state is built only when socketRoad is 1. Otherwise the item keeps its
            // plugState but is still marked complete.
            if (extras.getInt("socketRoad") == 1) {
                boolean isSwitchNoOn = false;
                if (extras.getString("SwitchNoOff").equals("ON")) {
                    isSwitchNoOn = true;
                    switchNoOff = this.getResources().getString(R.string.text_lock_status_open);
                }
                // Only the first channel is enabled, and its on/off value sits in the fifth
                // argument.
                mExecuteItems.get(CurrentOpsition).plugState = new PlugCtrlState(true, false, false, false, isSwitchNoOn, false, false, false);
            }
            mExecuteItems.get(CurrentOpsition).isOk = true;
            mExecuteItems.get(CurrentOpsition).mActionName = mExecuteItems.get(CurrentOpsition).mButtonInfo.getRoomButtonName() + "-" + switchNoOff;
            if (ByteUtil.Stringlength(mExecuteItems.get(CurrentOpsition).mActionName) > 24) {
                mExecuteItems.get(CurrentOpsition).mActionName = mExecuteItems.get(CurrentOpsition).mButtonInfo.getRoomButtonName();
            }
            mExecuteItems.get(CurrentOpsition).ShowName = switchNoOff;
            mAdapter.notifyDataSetChanged();
        }
        // Result 61 carries a feedback-switch choice: either a negation of selected channels or
        // explicit states for 1 to 4 channels, given by "road".
        if (resultCode == 61) {
            Bundle extras = data.getExtras();
            StringBuffer eqName = new StringBuffer();
            // Existing items are addressed by the returned "position". A newly appended item uses
            // its own index instead.
            int j = extras.getInt("position");
            if (CurrentOpsition > mExecuteItems.size()) {
                setActionlList();
                CurrentOpsition--;
                j = CurrentOpsition;
            }
            // Negation mode: the chosen channels are toggled, so no state bytes are sent, and the
            // label lists the channel letters.
            if (extras.getBoolean("negation")) {
                mExecuteItems.get(j).mFb1Rollback = true;
                mExecuteItems.get(j).isOk = true;
                boolean fb1a, fb1b, fb1c, fb1d;
                fb1a = extras.getBoolean("fb1a");
                fb1b = extras.getBoolean("fb1b");
                fb1c = extras.getBoolean("fb1c");
                fb1d = extras.getBoolean("fb1d");
                mExecuteItems.get(j).fb1CtlInfo = new Fb1ControlInfo(fb1a, fb1b, fb1c, fb1d, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
                // Letters are appended in a, b, c, d order. For example, fb1a and fb1c give "ac"
                // followed by the on/off text.
                if (fb1a) {
                    eqName.append("a");
                }
                if (fb1b) {
                    eqName.append("b");
                }
                if (fb1c) {
                    eqName.append("c");
                }
                if (fb1d) {
                    eqName.append("d");
                }
                eqName.append(getResources().getString(R.string.text_state_onoff));
            } else {
                // Explicit mode: each enabled channel contributes its state byte and state label,
                // and unused channels stay false with state 0.
                mExecuteItems.get(j).mFb1Rollback = false;
                switch (extras.getInt("road")) {
                    // One channel: it is configured only when "isfb1Use" is true, and its state
                    // string becomes the label.
                    case 1:
                        if (extras.getBoolean("isfb1Use")) {
                            int fb1AState;
                            fb1AState = extras.getInt("fb1State");
                            controlOne = extras.getBoolean("isfb1Use");
                            mExecuteItems.get(j).fb1CtlInfo = new Fb1ControlInfo(controlOne, false, false, false, (byte) fb1AState, (byte) 0, (byte) 0, (byte) 0);
                            mExecuteItems.get(j).isOk = true;
                            if (controlOne) {
                                eqName.append(extras.getString("fb1StateStr"));
                            } else {
                                eqName.append(getResources().getString(R.string.text_no_setting));
                                mExecuteItems.get(j).isOk = false;
                            }
                        }
                        break;
                    // Two channels: info is built if either is used, and the labels are joined in
                    // A, B order.
                    case 2:
                        controlOne = extras.getBoolean("isfb2AUse");
                        controlTwo = extras.getBoolean("isfb2BUse");
                        if (controlOne || controlTwo) {
                            int fb2AState, fb2BState;
                            fb2AState = extras.getInt("fb2AState");
                            fb2BState = extras.getInt("fb2BState");
                            mExecuteItems.get(j).fb1CtlInfo = new Fb1ControlInfo(controlOne, controlTwo, false, false, (byte) fb2AState, (byte) fb2BState, (byte) 0, (byte) 0);
                            if (controlOne) {
                                eqName.append(extras.getString("fb2AStateStr"));
                            }
                            if (controlTwo) {
                                eqName.append(extras.getString("fb2BStateStr"));
                            }
                            mExecuteItems.get(j).isOk = true;
                            if (!controlOne && !controlTwo) {
                                eqName.append(getResources().getString(R.string.text_no_setting));
                                mExecuteItems.get(j).isOk = false;
                            }

                        }
                        break;
                    // Three channels: when none is used, no new info is built, the label reads "no
                    // setting" and the item is incomplete.
                    case 3:
                        controlOne = extras.getBoolean("isfb3AUse");
                        controlTwo = extras.getBoolean("isfb3BUse");
                        controlThree = extras.getBoolean("isfb3CUse");
                        if (controlOne || controlTwo || controlThree) {
                            int fb3AState, fb3BState, fb3CState;
                            fb3AState = extras.getInt("fb3AState");
                            fb3BState = extras.getInt("fb3BState");
                            fb3CState = extras.getInt("fb3CState");
                            mExecuteItems.get(j).fb1CtlInfo = new Fb1ControlInfo(controlOne, controlTwo, controlThree, false, (byte) fb3AState, (byte) fb3BState, (byte) fb3CState, (byte) 0);
                        }
                        if (controlOne) {
                            eqName.append(extras.getString("fb3AStateStr"));
                        }
                        if (controlTwo) {
                            eqName.append(extras.getString("fb3BStateStr"));
                        }
                        if (controlThree) {
                            eqName.append(extras.getString("fb3CStateStr"));
                        }
                        mExecuteItems.get(j).isOk = true;
                        if (!controlOne && !controlTwo && !controlThree) {
                            eqName.append(getResources().getString(R.string.text_no_setting));
                            mExecuteItems.get(j).isOk = false;
                        }
                        break;
                    // Four channels: the same rule holds, with labels joined in A, B, C, D order.
                    case 4:
                        controlOne = extras.getBoolean("isfb4AUse");
                        controlTwo = extras.getBoolean("isfb4BUse");
                        controlThree = extras.getBoolean("isfb4CUse");
                        controlFour = extras.getBoolean("isfb4DUse");
                        if (controlOne || controlTwo || controlThree || controlFour) {
                            int fb4AState, fb4BState, fb4CState, fb4DState;
                            fb4AState = extras.getInt("fb4AState");
                            fb4BState = extras.getInt("fb4BState");
                            fb4CState = extras.getInt("fb4CState");
                            fb4DState = extras.getInt("fb4DState");
                            mExecuteItems.get(j).fb1CtlInfo = new Fb1ControlInfo(controlOne, controlTwo, controlThree, controlFour, (byte) fb4AState, (byte) fb4BState, (byte) fb4CState, (byte) fb4DState);
                        }
                        if (controlOne) {
                            eqName.append(extras.getString("fb4AStateStr"));
                        }
                        if (controlTwo) {
                            eqName.append(extras.getString("fb4BStateStr"));
                        }
                        if (controlThree) {
                            eqName.append(extras.getString("fb4CStateStr"));
                        }
                        if (controlFour) {
                            eqName.append(extras.getString("fb4DStateStr"));
                        }
                        mExecuteItems.get(j).isOk = true;
                        if (!controlOne && !controlTwo && !controlThree && !controlFour) {
                            eqName.append(getResources().getString(R.string.text_no_setting));
                            mExecuteItems.get(j).isOk = false;
                        }
                        break;
                    default:
                        break;
                }
            }
            // The action name goes to the item at CurrentOpsition, and ShowName goes to index j.
            // For a newly appended item these are the same index. Names longer than 24 fall back
            // to the button name.
            mExecuteItems.get(CurrentOpsition).mActionName = mExecuteItems.get(CurrentOpsition).mButtonInfo.getRoomButtonName() + "-" + eqName.toString();
            if (ByteUtil.Stringlength(mExecuteItems.get(CurrentOpsition).mActionName) > 24) {
                mExecuteItems.get(CurrentOpsition).mActionName = mExecuteItems.get(CurrentOpsition).mButtonInfo.getRoomButtonName();
            }
            mExecuteItems.get(j).ShowName = eqName.toString();
            mAdapter.notifyDataSetChanged();
        } else if (resultCode == 105) {
            if (CurrentOpsition > mExecuteItems.size()) {
                setActionlList();
                CurrentOpsition--;
            }
            byte curtainCtrlProgress = data.getByteExtra("progress", (byte) 0);
            mExecuteItems.get(CurrentOpsition).curtainProgress = curtainCtrlProgress;
            mExecuteItems.get(CurrentOpsition).isOk = true;
            // The label shows the closed share, which is 100 minus progress. For example, progress
            // 30 gives "70%".
            mExecuteItems.get(CurrentOpsition).mActionName = GlobalVariable.ItemExecuteData.mButtonInfo.getRoomButtonName() + "-" + this.getString(R.string.text_door_close) + (100 - curtainCtrlProgress) + "%";
            mAdapter.notifyDataSetChanged();
        } else if (resultCode == 107) {//空调
            if (CurrentOpsition > mExecuteItems.size()) {
                setActionlList();
                CurrentOpsition--;
            }
            Bundle bundle = data.getExtras();
            AcPanelStateInfo info = mExecuteItems.get(CurrentOpsition).mAcPanelState;
            info.mMode = bundle.getByte("mMode");
            info.mPower = bundle.getBoolean("power");
            info.mSpeed = bundle.getByte("mSpeed");
            info.mTemperature = bundle.getByte("mTemperature");
            info.mRoomTemperature = bundle.getByte("mRoomTemperature");
            StringBuilder sb = new StringBuilder();
            // Powered on, the label shows the set temperature, e.g. the button name, a space, 24
            // and the unit letter. Powered off, it shows the close text.
            if (info.mPower) {
                String tStr;
                byte temp = info.mTemperature;
                tStr = this.getResources().getString(R.string.text_irlib_temperature_letter);
                sb.append(mExecuteItems.get(CurrentOpsition).mButtonInfo.mRoomButtonName).append(" ").append(info.mTemperature).append(this.getResources().getString(R.string.text_irlib_temperature_letter));
                mExecuteItems.get(CurrentOpsition).ShowName = temp + tStr;
                mExecuteItems.get(CurrentOpsition).mActionName = sb.toString();
            } else {
                mExecuteItems.get(CurrentOpsition).ShowName = getResources().getString(R.string.text_close);
                sb.append(mExecuteItems.get(CurrentOpsition).mButtonInfo.mRoomButtonName).append(" ").append(getResources().getString(R.string.text_close));
                mExecuteItems.get(CurrentOpsition).mActionName = sb.toString();
            }
            mExecuteItems.get(CurrentOpsition).isOk = true;
            mAdapter.notifyDataSetChanged();
        } else if (resultCode == 108) { //迪能
            if (CurrentOpsition > mExecuteItems.size()) {
                setActionlList();
                CurrentOpsition--;
            }
            int mediaKeyOrdinal = data.getExtras().getInt("mediaKey");
            DINENGMediaKey mediaKey = DINENGMediaKey.values()[mediaKeyOrdinal];
            String btnName = mExecuteItems.get(CurrentOpsition).mButtonInfo.mRoomButtonName;
            String keyName = SceneUtils.getDiNengMediaPCKeyName(this, mediaKey);
            mExecuteItems.get(CurrentOpsition).ShowName = SceneUtils.getDiNengMediaPCKeyName(this, mediaKey);
            mExecuteItems.get(CurrentOpsition).mActionName = btnName + "-" + keyName;
            mExecuteItems.get(CurrentOpsition).isOk = true;
            // The key's ordinal is kept in curtainProgress as a byte, and that field is what gets
            // sent for this action.
            mExecuteItems.get(CurrentOpsition).curtainProgress = (byte) mediaKeyOrdinal;
            mAdapter.notifyDataSetChanged();
        }
        // Result 102 from ActionEditAty only updates the delay and name text of the row view at
        // "position". The item data is left unchanged.
        if (resultCode == 102) {
            Bundle bundle = data.getExtras();
            int j = bundle.getInt("position");
            Map<Integer, View> map = mAdapter.getmView();
            TextView txtShowTime = (TextView) map.get(j).findViewById(R.id.showTime);
            TextView txtDevName = (TextView) map.get(j).findViewById(R.id.devName);
            txtShowTime.setText(bundle.getString("delay"));
            txtDevName.setText(bundle.getString("name"));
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
     * Position of the delay field last touched, or -1. Binding refocuses that row's field after
     * rebinding.
     */
    private Integer index = -1;

    /**
     * Binds each ExecuteItem to the scene_execute_listview_item layout. Its listeners write back
     * into mExecuteItems and start the activity's chooser requests.
     */
    public class ExecuteAdapter extends CommonAdapter<ExecuteItem> {

        ImageView icon;

        public ExecuteAdapter(Context context,
                              List<ExecuteItem> datas) {
            super(context, datas, R.layout.scene_execute_listview_item);
        }

        /**
         * Each bind resets row visibility, picks the icon and labels from the button type,
         * overlays old-item data and status icons, and rewires all listeners for this position.
         */
        @SuppressWarnings("deprecation")
        @Override
        public void convert(final ViewHolder helper, final ExecuteItem item, final int position) {
            // The row starts from a neutral state so a recycled view does not keep settings from
            // another item.
            helper.getView(R.id.keyBtn).setVisibility(View.GONE); //选择按键
            helper.getView(R.id.key).setVisibility(View.GONE);
            helper.getView(R.id.delay).setVisibility(View.VISIBLE);
            helper.getView(R.id.showTime).setVisibility(View.GONE);
            icon = (ImageView) helper.getView(R.id.icon);
            helper.getView(R.id.click_remove).setId(position);
            icon.setBackgroundResource(R.drawable.scene_icon_action);
            helper.getView(R.id.delay).setTag(position);
            helper.setText(R.id.key, item.ShowName);
            // Only old items open ActionEditAty; new rows become unclickable instead.
            helper.getView(R.id.room_choose_rl).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mExecuteItems.get(position).oldDataFlag) {
                        View rl = helper.getView(R.id.room_choose_rl)
                                .findViewById(R.id.room_choose_rl);
                        rl.setBackgroundResource(R.drawable.listview_item_select);
                        // The selected background is swapped back to normal after 300 ms to give a
                        // short press flash.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                View rl = helper.getView(R.id.room_choose_rl)
                                        .findViewById(R.id.room_choose_rl);
                                rl.setBackgroundResource(R.drawable.listview_item_normal);
                            }
                        }, 300);
                        // The item is handed over through GlobalVariable.actionInfo, and the
                        // editor reports back with result 102.
                        GlobalVariable.actionInfo = mExecuteItems.get(position);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("GLOBAL", GLOBAL);
                        bundle.putInt("position", position);
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        intent.setClass(SceneEditActionAty.this, ActionEditAty.class);
                        startActivityForResult(intent, 102);
                    } else {
                        helper.getView(R.id.room_choose_rl).setClickable(false);
                    }
                }
            });
            // Items with a button show room and button names and an icon for the type. Whether the
            // chosen-state label or the choose button is shown depends on the type and whether
            // ShowName is set.
            if (item.getmButtonInfo() != null) {
                icon.setBackgroundDrawable(null);
                helper.getView(R.id.showTime).setVisibility(View.GONE);
                helper.setText(R.id.devName, item.getmButtonInfo().getRoomButtonName());
                helper.setText(R.id.roomName, item.getRoomInfo().getRoomName());
                helper.getView(R.id.keyBtn).setVisibility(View.VISIBLE);
                switch (item.getmButtonInfo().getRoomButtonType()) {
                    case FEEDBACK_SWITCH:
                        // Subtype is the channel count: 1 to 4 channels each get their own icon.
                        switch (item.getmButtonInfo().getRoomButtonSubtype()) {
                            case 1:
                                icon.setBackgroundResource(R.drawable.fb1_a_button_on);
                                break;
                            case 4:
                                icon.setBackgroundResource(R.drawable.io_1234);
                                break;
                            case 2:
                                icon.setBackgroundResource(R.drawable.fb1_ab_button_all_on);
                                break;
                            case 3:
                                icon.setBackgroundResource(R.drawable.fb1_abc_abc_on);
                                break;
                            default:
                                break;
                        }
                        if (item.ShowName != null && !item.ShowName.equals("")) {
                            helper.setText(R.id.key, item.ShowName);
                            helper.getView(R.id.key).setVisibility(View.VISIBLE);
                            helper.getView(R.id.keyBtn).setVisibility(View.GONE);
                        } else {
                            helper.getView(R.id.key).setVisibility(View.GONE);
                            helper.getView(R.id.keyBtn).setVisibility(View.VISIBLE);
                        }
                        break;
                    case KEY:
                        icon.setBackgroundResource(R.drawable.scene_icon_button);
                        helper.getView(R.id.key).setVisibility(View.GONE);
                        helper.getView(R.id.keyBtn).setVisibility(View.GONE);
                        break;
                    case WIFI_PLUG:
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
                    case FEEDBACK_CURTAIN:
                        icon.setBackgroundResource(R.drawable.motor_curtain_5);
                        helper.getView(R.id.keyBtn).setVisibility(View.GONE);
                        helper.getView(R.id.key).setVisibility(View.VISIBLE);
                        // Shown as 100 minus progress, matching the label built for result 105.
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
                        // Remote subtypes are read as RcSubtype ordinals, so the stored subtype
                        // must be a valid index.
                        RcSubtype subtype = RcSubtype.values()[item.getmButtonInfo().getRoomButtonSubtype()];
                        switch (subtype) {
                            case RC_SUBTYPE_AIR:
                                icon.setBackgroundResource(R.drawable.scene_icon_airconditioning);
                                break;
                            case RC_SUBTYPE_CUSTOM:
                                icon.setBackgroundResource(R.drawable.scene_icon_selfdefine);
                                break;
                            case RC_SUBTYPE_DVD:
                                icon.setBackgroundResource(R.drawable.scene_icon_stb);
                                break;
                            case RC_SUBTYPE_AIR_CODE:
                                icon.setBackgroundResource(R.drawable.scene_icon_airconditioning);
                                break;
                            case RC_SUBTYPE_DVD_CODE:
                                icon.setBackgroundResource(R.drawable.scene_icon_stb);
                                break;
                            case RC_SUBTYPE_FAN:
                                icon.setBackgroundResource(R.drawable.scene_icon_fan);
                                break;
                            case RC_SUBTYPE_FAN_CODE:
                                icon.setBackgroundResource(R.drawable.scene_icon_fan);
                                break;
                            case RC_SUBTYPE_RESERVE:
                                icon.setBackgroundResource(R.drawable.scene_icon_selfdefine);
                                break;
                            case RC_SUBTYPE_STB:
                                icon.setBackgroundResource(R.drawable.scene_icon_stb);
                                break;
                            case RC_SUBTYPE_STB_CODE:
                                icon.setBackgroundResource(R.drawable.scene_icon_stb);
                                break;
                            case RC_SUBTYPE_CURTAIN:
                                icon.setBackgroundResource(R.drawable.scene_icon_curtain);
                                break;
                            case RC_SUBTYPE_TV:
                                icon.setBackgroundResource(R.drawable.scene_icon_televition);
                                break;
                            case RC_SUBTYPE_TV_CODE:
                                icon.setBackgroundResource(R.drawable.scene_icon_televition);
                                break;
                            default:
                                icon.setBackgroundResource(R.drawable.scene_icon_action);
                                break;
                        }
                        // A non-empty ShowName shows the chosen key. Otherwise the button to
                        // choose one is offered.
                        if (item.ShowName != null && !item.ShowName.equals("")) {
                            helper.setText(R.id.key, item.ShowName);
                            helper.getView(R.id.key).setVisibility(View.VISIBLE);
                            helper.getView(R.id.keyBtn).setVisibility(View.GONE);
                        } else {
                            helper.getView(R.id.key).setVisibility(View.GONE);
                            helper.getView(R.id.keyBtn).setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
            // Old items show their stored name and delay as read-only text instead of the editable
            // delay field.
            if (GLOBAL) {
                if (item.oldDataFlag) {
                    helper.getView(R.id.showTime).setVisibility(View.VISIBLE);
                    helper.getView(R.id.delay).setVisibility(View.GONE);
                    helper.setText(R.id.devName, item.glGlobalMacroActionInfo.getGlobalMacroActionName());
                    helper.setText(R.id.showTime, (int) item.glGlobalMacroActionInfo.getGlobalMacroActionDelay() + "");
                }
            } else {
                if (item.oldDataFlag) {
                    helper.getView(R.id.showTime).setVisibility(View.VISIBLE);
                    helper.getView(R.id.delay).setVisibility(View.GONE);
                    helper.setText(R.id.devName, item.glMacroActionInfo.getActionName());
                    helper.setText(R.id.showTime, (int) item.glMacroActionInfo.getActionDelay() + "");
                }
            }
            GlobalVariable.mCurrentExecuteData.mActionNameList.add("");
            GlobalVariable.mCurrentExecuteData.mEditList.add(0);
            // One-shot status icons: each flag is cleared after it is drawn, so it affects only
            // the next bind.
            if (item.carryOutIconFlag) {
                icon.setBackgroundResource(R.drawable.carry_out_waiting);
                item.carryOutIconFlag = false;
            }
            if (item.failIconFlag) {
                // On failure, the icon is reset to the background saved under the current
                // ActionFlag.
                icon.setBackgroundDrawable(drawableMap.get(ActionFlag));
                item.failIconFlag = false;
            }
            if (item.successIconFlag) {
                icon.setBackgroundResource(R.drawable.rotate5);
                item.successIconFlag = false;
            }
            ((EditText) (helper.getView(R.id.delay))).setOnTouchListener(
                    new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Records which row's delay field was touched, so the next bind can
                            // restore its focus.
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                index = (Integer) v.getTag();
                            }
                            return false;
                        }
                    });
            // Shows the item's current delay value in the editable field.
            helper.setText(R.id.delay, item.edit + "");
            ((EditText) (helper.getView(R.id.delay))).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                }
            });

            ((EditText) (helper.getView(R.id.delay))).addTextChangedListener(
                    new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Edits that happen while scrolling or that leave the field empty are
                            // ignored.
                            if (statusScoll) {
                                return;
                            }
                            if (s == null || "".equals(s.toString())) {
                                return;
                            }
                            // The row index comes from the field's tag, and the text is parsed
                            // with Integer.valueOf into that item's delay.
                            int x = ((Integer) helper.getView(R.id.delay).getTag()).intValue();
                            mExecuteItems.get(x).edit = Integer.valueOf(s.toString());

                        }
                    }
            );
            ((EditText) (helper.getView(R.id.delay))).clearFocus();
            // Keeps the keyboard focus on the field the user touched across rebinds.
            if (index != -1 && index == position) {
                ((EditText) (helper.getView(R.id.delay))).requestFocus();
            }
            // Saves this row's final icon background for later restoration by the failure path.
            drawableMap.put(position, icon.getBackground());
            // Before opening a chooser, the item's key list, button and room are copied into
            // GlobalVariable.mCurrentRoomInfo, which the chooser and the later result handling
            // rely on.
            helper.getView(R.id.keyBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CurrentOpsition = position;
                    GlobalVariable.mCurrentRoomInfo.rcKeyInfoList = mExecuteItems.get(position).rckeyArrayList;
                    Intent intent = new Intent();
                    GlobalVariable.mCurrentRoomInfo.roomButtonInfo = mExecuteItems.get(position).mButtonInfo;
                    GlobalVariable.mCurrentRoomInfo.roomInfo = mExecuteItems.get(position).getmRoomInfo();
                    Bundle bundle = new Bundle();
                    // Feedback switches open the channel chooser (request 87). Code remotes open
                    // the remote chooser (request 59), and anything else opens it with request 88.
                    if (mExecuteItems.get(position).mButtonInfo.getRoomButtonType()
                            == RoomButtonTypeDefine.FEEDBACK_SWITCH) {//灯控
                        bundle.putInt("position", position);
                        intent.putExtras(bundle);
                        intent.setClass(SceneEditActionAty.this, ChooseFB1ExecuteAty.class);
                        startActivityForResult(intent, 87);
                    } else if (mExecuteItems.get(position).mButtonInfo.getRoomButtonType()
                            == RoomButtonTypeDefine.DB_CODE_RC) {//电视红外码
                        // STB and TV code subtypes add the TVSTB flag for the remote chooser.
                        if (mExecuteItems.get(position).getmButtonInfo().getRoomButtonSubtype()
                                == RcSubtype.RC_SUBTYPE_STB_CODE.ordinal()
                                || mExecuteItems.get(position).getmButtonInfo().getRoomButtonSubtype()
                                == RcSubtype.RC_SUBTYPE_TV_CODE.ordinal()) {
                            bundle.putBoolean("TVSTB", true);
                            intent.putExtras(bundle);
                        }
                        intent.setClass(SceneEditActionAty.this, ActivityRemoteControlChoose.class);
                        startActivityForResult(intent, 59);
                    } else {
                        intent.setClass(SceneEditActionAty.this, ActivityRemoteControlChoose.class);
                        startActivityForResult(intent, 88);
                    }
                }
            });
            // Re-edits the chosen state for this row. The chooser depends on the button type, and
            // the same shared room info is set first.
            helper.getView(R.id.key).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CurrentOpsition = position;
                    GlobalVariable.mCurrentRoomInfo.rcKeyInfoList = mExecuteItems.get(position).rckeyArrayList;
                    GlobalVariable.mCurrentRoomInfo.roomButtonInfo = mExecuteItems.get(position).mButtonInfo;
                    GlobalVariable.mCurrentRoomInfo.roomInfo = mExecuteItems.get(position).getmRoomInfo();
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    switch (mExecuteItems.get(position).mButtonInfo.getRoomButtonType()) {
                        case FEEDBACK_SWITCH:
                            bundle.putInt("position", position);
                            bundle.putBoolean("ischangeState", true);
                            intent.putExtras(bundle);
                            // Negation items reopen the negation chooser, and others reopen the
                            // state chooser. "ischangeState" marks an edit of an existing choice.
                            if (mExecuteItems.get(position).mFb1Rollback) {
                                intent.setClass(SceneEditActionAty.this, Fb1NegationStateChoose.class);
                            } else {
                                intent.setClass(SceneEditActionAty.this, ChooseFB1ExecuteAty.class);
                            }
                            startActivityForResult(intent, 87);
                            break;
                        case FEEDBACK_CURTAIN:
                            intent.setClass(SceneEditActionAty.this, ChooseCurtainExecuteAty.class);
                            intent.putExtra("curtainProgress", item.curtainProgress);
                            startActivityForResult(intent, 59);
                            break;
                        case DB_CODE_RC:
                            if (mExecuteItems.get(position).getmButtonInfo().getRoomButtonSubtype()
                                    == RcSubtype.RC_SUBTYPE_STB_CODE.ordinal()
                                    || mExecuteItems.get(position).getmButtonInfo().getRoomButtonSubtype()
                                    == RcSubtype.RC_SUBTYPE_TV_CODE.ordinal()) {
                                bundle.putBoolean("TVSTB", true);
                                intent.putExtras(bundle);
                            }
                            intent.setClass(SceneEditActionAty.this, ActivityRemoteControlChoose.class);
                            startActivityForResult(intent, 59);
                            break;
                        case WIFI_PLUG:
                            // Plugs are edited in a dialog anchored to the tapped view instead of
                            // a new activity.
                            SceneUtils.editSwitchCustom(editSwitchItems, position, SceneEditActionAty.this, mExecuteItems, mAdapter);
                            Tools.createCustomDialog(SceneEditActionAty.this, editSwitchItems, view);
                            break;
                        case DI_NENG_MEDIA_PC:
                            intent.setClass(SceneEditActionAty.this, DiNengMediaPCControlChooseAty.class);
                            intent.putExtra("isAddAction", true);
                            startActivityForResult(intent, 59);
                            break;
                        default:
                            intent.setClass(SceneEditActionAty.this, ActivityRemoteControlChoose.class);
                            startActivityForResult(intent, 88);
                            break;
                    }
                }
            });
            // Old items are deleted on the device and disappear only after the ack. New items are
            // removed from the list at once.
            helper.getView(R.id.click_remove).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CurrentOpsition = position;
                    // Indexes below oldDataSize are stored actions.
                    if (CurrentOpsition < oldDataSize) {
                        if (GLOBAL) {
                            // For global scenes, the pending flag is set only when the delete call
                            // returns 0.
                            int errCode = GlobalVariable.mMacroHandle.globalMacroActionDel(globalMacroId, glGlobalMacroActionInfos.get(position));
                            if (errCode == 0) {
                                DETELE_ACTION = true;
                            }
                        } else {
                            // The flag is set before the request so the delete broadcast is
                            // accepted.
                            DETELE_ACTION = true;
                            GlobalVariable.mMacroHandle.macroActionDel(GlobalVariable.mSceneHost.getDevId(), GlobalVariable.mCurrentRoomInfo.macroId, actionInfos.get(position).getActionId());
                        }
                    } else {
                        Log.i("test", "baseViewMap of the size is " + GlobalVariable.mCurrentExecuteData.baseViewMap.size());
                        // A local removal also drops the item's shared view entry.
                        mExecuteItems.remove(position);
                        GlobalVariable.mCurrentExecuteData.baseViewMap.remove(Integer.valueOf(position));
                        // The matching shared name and delay entries are removed when the lists
                        // are at least that long.
                        if (GlobalVariable.mCurrentExecuteData.mActionNameList.size() >= position) {
                            GlobalVariable.mCurrentExecuteData.mActionNameList.remove(position);
                            GlobalVariable.mCurrentExecuteData.mEditList.remove(position);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }
}
