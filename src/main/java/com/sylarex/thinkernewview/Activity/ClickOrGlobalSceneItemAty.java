/*
 * Shows one scene's ordered action list for the current scene host and lets the user run, reorder,
 * edit or delete that scene. Every device request goes through GlobalVariable.mMacroHandle, and
 * results come back later as broadcasts. The receiver reads those results from
 * GlobalVariable.mMacroCallBack, rebuilds the adapter and switches between the empty "add" panel
 * and the list. Pull-to-refresh and drag reordering each start a 3-second timeout runnable on the
 * shared handler, and the matching response broadcast cancels it. Which scene is meant comes from
 * GlobalVariable.mSceneHost and mCurrentRoomInfo.macroId, so these must already be set when the
 * activity opens.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.camera.DialogItem;
import com.sylarex.thinkernewview.camera.Tools;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.SimpleHUD;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.gl.GlMacroActionInfo;
import com.gl.GlMacroLinkAlarmType;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobeta.android.dslv.DragSortListView;
import com.mobeta.android.dslv.DragSortListView1;

import java.util.ArrayList;
import java.util.List;

public class ClickOrGlobalSceneItemAty extends AppCompatActivity {

    private ViewBar topbar;
    private LinearLayout addRl;
    private Button onOff;
    private PullToRefreshScrollView refreshscroll;
    private DragSortListView1 mlistview;
    //弹出框
    private ArrayList<DialogItem> mItems = new ArrayList<>();
    /**
     * Set only just before this screen sends macroDel, so GL_NORMAL_ACTION_DELETE broadcasts are
     * acted on only after a delete requested here; cleared again once the ack is handled.
     */
    private boolean deleteFlag = false;
    /**
     * Only ever false in this class, so a successful delete requests a fresh macro list whenever
     * mCurrentRoomInfo is non-null.
     */
    private boolean GLOBAL = false;
    private RelativeLayout RL;

    /**
     * Shows the scene's alarm link mode, as mapped by setlinkText.
     */
    private TextView linkaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.click_secene_item);
        topbar = (ViewBar) findViewById(R.id.topbar);
        // Without an open main activity and a running service, the globals read below may be
        // missing, so the app relaunches its launcher activity and ends this process instead of
        // building the screen.
        if (!MainActivity.mainIsOpen || GlobalVariable.mSmartService == null) {
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } else {
            topbar.setRightImgIsVisible(true);
            IntentFilter filter = new IntentFilter();
            onOff = (Button) findViewById(R.id.on_off);
            addRl = (LinearLayout) findViewById(R.id.add_Rl);
            // Extras must contain "name" for the title; getExtras returns null when the launch
            // intent has no extras, and this line would then throw.
            Bundle bundle = getIntent().getExtras();
            name = bundle.getString("name");
            topbar.setTitleText(name);
            topbar.setLeftClick(new ViewBar.LeftListener() {
                @Override
                public void leftClick() {
                    // Requests the scene list again before leaving, so the previous screen can
                    // pick up any changes made here.
                    if (GlobalVariable.mSceneHost != null) {
                        GlobalVariable.mMacroHandle.macroListGet(GlobalVariable.mSceneHost.getDevId());
                    }
                    finish();
                }
            });
            linkaction = (TextView) findViewById(R.id.link_action);
            setlinkText();
            refreshscroll = (PullToRefreshScrollView) findViewById(R.id.refresh_scrollView);
            mlistview = (DragSortListView1) findViewById(R.id.action_list);
            mlistview.setDivider(null);
            mlistview.setDropListener(onDrop);
            // The receiver stays registered for these five actions until onDestroy.
            filter.addAction("onMacroActionListGetResponse");
            filter.addAction("GL_NORMAL_ACTION_DELETE");
            filter.addAction("GL_NORMAL_ACTION_CHANGE");
            filter.addAction("GL_NORMAL_ACTION_START");
            filter.addAction("onMacroActionMoveResponse");
            registerReceiver(mBroadcastReceiver, filter);
            actionInfos = new ArrayList<GlMacroActionInfo>();
            RL = (RelativeLayout) findViewById(R.id.on_off_rl);
            // The list stays hidden until the first list response decides between the list and the
            // add panel.
            mlistview.setVisibility(View.GONE);
            // Initial load; the actions arrive later through the onMacroActionListGetResponse
            // broadcast.
            GlobalVariable.mMacroHandle.macroActionListGet(GlobalVariable.mSceneHost.getDevId(),
                    GlobalVariable.mCurrentRoomInfo.macroId);
            //弹出框
            topbar.setRightClick(new ViewBar.RightListener() {
                @Override
                public void rightClick() {
                    Tools.createCustomDialog(ClickOrGlobalSceneItemAty.this, mItems, topbar);
                }
            });
            addRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(ClickOrGlobalSceneItemAty.this, CommonAddExecuteAty.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("GLOBAL", false);
                    intent.putExtras(bundle);
                    // Request code 75; onActivityResult reloads the list when the child returns
                    // result 75, and again after any result.
                    startActivityForResult(intent, 75);
                }
            });
            onOff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Runs the scene on the device; success or failure is reported through
                    // GL_NORMAL_ACTION_START.
                    GlobalVariable.mMacroHandle.macroStart(GlobalVariable.mSceneHost.getDevId(),
                            GlobalVariable.mCurrentRoomInfo.macroId);
                }
            });
            mItems.clear();
            refreshscroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ScrollView> scrollViewPullToRefreshBase) {
                    String label = DateUtils.formatDateTime(ClickOrGlobalSceneItemAty.this,
                            System.currentTimeMillis(),
                            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE |
                                    DateUtils.FORMAT_ABBREV_ALL);
                    scrollViewPullToRefreshBase.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                    GlobalVariable.mMacroHandle.macroActionListGet(GlobalVariable.mSceneHost.getDevId(),
                            GlobalVariable.mCurrentRoomInfo.macroId);
                    // refreshFlag lets the list response end the pull animation. The 3-second
                    // runnable reports a timeout unless a matching list response removes it first.
                    refreshFlag = true;
                    handler.postDelayed(runnable, 3000);
                }
            });
            // Opens the attribute editor with request code ATTRIBUTE_CHANGE (0); a result of
            // ATTRIBUTE_CHANGE_OK (1) refreshes the title and link text.
            mItems.add(new DialogItem(R.string.text_change_attribute,
                    R.layout.custom_dialog_flat_top_normal) {
                public void onClick() {
                    super.onClick();
                    Intent intent =
                            new Intent(ClickOrGlobalSceneItemAty.this, ClickGlobalSceneAddActivity.class);
                    intent.putExtra("edit", true);
                    startActivityForResult(intent, ATTRIBUTE_CHANGE);
                }
            });
            mItems.add(new DialogItem(R.string.text_edit_action,
                    R.layout.custom_dialog_flat_mid_normal) {
                public void onClick() {
                    Intent intent = new Intent();
                    intent.setClass(ClickOrGlobalSceneItemAty.this, SceneEditActionAty.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("GLOBAL", false);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 75);
                    super.onClick();
                }
            });
            mItems.add(new DialogItem(R.string.text_delete_scene,
                    R.layout.custom_dialog_flat_bottom_normal) {
                public void onClick() {
                    // The flag must be set before the request so the delete ack that follows is
                    // recognised as this screen's.
                    deleteFlag = true;
                    GlobalVariable.mMacroHandle.macroDel(GlobalVariable.mSceneHost.getDevId(),
                            GlobalVariable.mCurrentRoomInfo.macroId);
                    super.onClick();
                }
            });
            // Has no onClick override, so tapping it only does what the base DialogItem does.
            mItems.add(new DialogItem(R.string.text_cancel, R.layout.custom_dialog_flat_cancel));
        }
    }

    /**
     * Maps the link alarm type to its label; any type other than these three leaves the previous
     * text in place.
     */
    private void setlinkText() {
        if (GlobalVariable.glmacroInfo.getMacroLinkAlarm() == GlMacroLinkAlarmType.UNLINK) {
            linkaction.setText(getResources().getString(R.string.text_not_relevancy));
        } else if (GlobalVariable.glmacroInfo.getMacroLinkAlarm() == GlMacroLinkAlarmType.ALARM) {
            linkaction.setText(getResources().getString(R.string.text_set_defend));
        } else if (GlobalVariable.glmacroInfo.getMacroLinkAlarm() == GlMacroLinkAlarmType.DISALARM) {
            linkaction.setText(getResources().getString(R.string.text_clear_defend));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child returning result code 75 triggers a reload, whatever the request code.
        if (resultCode == 75) {
            GlobalVariable.mMacroHandle.macroActionListGet(GlobalVariable.mSceneHost.getDevId(),
                    GlobalVariable.mCurrentRoomInfo.macroId);
        }
        // After an attribute edit, re-reads the name and link mode from
        // GlobalVariable.glmacroInfo.
        if (requestCode == ATTRIBUTE_CHANGE && resultCode == ATTRIBUTE_CHANGE_OK) {
            topbar.setTitleText(GlobalVariable.glmacroInfo.mMacroName);
            setlinkText();
        }

        // Runs after every returning child, whatever the request and result codes.
        GlobalVariable.mMacroHandle.macroActionListGet(GlobalVariable.mSceneHost.getDevId(),
                GlobalVariable.mCurrentRoomInfo.macroId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending timeout runnables so they cannot touch views or show a HUD after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
        this.unregisterReceiver(mBroadcastReceiver);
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
     * Rebuilt on each list response and read by onDrop to find items by position.
     */
    CommonAdapter<GlMacroActionInfo> mAdapter;
    /**
     * Replaced by the callback's list on each matching response, so drops and row binding use the
     * latest list.
     */
    List<GlMacroActionInfo> actionInfos;
    private String name;
    private boolean refreshFlag;
    CustomAlertDialog.Builder customBuilder;
    /**
     * Request code for the attribute editor; ATTRIBUTE_CHANGE_OK is the result code it must
     * return.
     */
    private int ATTRIBUTE_CHANGE = 0;
    private int ATTRIBUTE_CHANGE_OK = 1;
    
    /**
     * Created with the activity on the main thread, so the posted runnables run on the UI thread.
     */
    Handler handler = new Handler();
    private boolean isChangeName = false;

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("onMacroActionListGetResponse")) {
                // Accepts responses only for the current scene host's device id; the macro id is
                // not compared.
                if (GlobalVariable.mSceneHost.getDevId() == GlobalVariable.mMacroCallBack.devId) {
                    actionInfos = GlobalVariable.mMacroCallBack.glMacroActionInfoList;
                    handler.removeCallbacks(runnable);
                    mAdapter = new CommonAdapter<GlMacroActionInfo>(ClickOrGlobalSceneItemAty.this,
                            actionInfos, R.layout.scene_action_item) {
                        @Override
                        public void convert(ViewHolder helper, GlMacroActionInfo item, int position) {
                            // The (int) cast drops any fractional part before the delay is shown
                            // as text.
                            String time = Integer.toString((int) item.getActionDelay());
                            helper.setText(R.id.name, item.getActionName())
                                    .setText(R.id.time, time);
                            // Rows are recycled, so the separator is shown first and then hidden
                            // only on the last row. With 3 actions, positions 0 and 1 keep it and
                            // position 2 hides it.
                            helper.getView(R.id.linear).setVisibility(View.VISIBLE);
                            if (position == actionInfos.size() - 1) {
                                helper.getView(R.id.linear).setVisibility(View.INVISIBLE);
                            }
                        }
                    };
                    if (mAdapter.getCount() > 0) {
                        addRl.setVisibility(View.GONE);
                        mlistview.setVisibility(View.VISIBLE);
                    } else {
                        addRl.setVisibility(View.VISIBLE);
                        mlistview.setVisibility(View.GONE);
                    }
                    if (refreshFlag) {
                        refreshscroll.onRefreshComplete();
                    }
                    mlistview.setAdapter(mAdapter);
                    // The list size alone decides which of the list or the add panel is left
                    // visible, and this also ends any running pull refresh.
                    if (actionInfos.size() == 0) {
                        addRl.setVisibility(View.VISIBLE);
                        mlistview.setVisibility(View.GONE);
                        refreshscroll.onRefreshComplete();
                    } else {
                        addRl.setVisibility(View.GONE);
                        mlistview.setVisibility(View.VISIBLE);
                        refreshscroll.onRefreshComplete();
                    }
                }
            }
            if (action.equals("GL_NORMAL_ACTION_DELETE")) {
                // Delete acks are ignored unless this screen sent the delete.
                if (deleteFlag) {
                    // Only OK and ERR get a toast; the flag is cleared whatever the ack state was.
                    switch (GlobalVariable.mMacroCallBack.glMacroActAckInfo.getAckState()) {
                        case OK:
                            ToastUtils.show(ClickOrGlobalSceneItemAty.this,
                                    R.string.text_delete_scene_success);
                            if (!GLOBAL) {
                                if (GlobalVariable.mCurrentRoomInfo != null) {
                                    GlobalVariable.mMacroHandle.macroListGet(GlobalVariable.mSceneHost.getDevId());
                                }
                            }
                            // The scene no longer exists, so the screen closes.
                            finish();
                            break;
                        case ERR:
                            ToastUtils.show(ClickOrGlobalSceneItemAty.this,
                                    R.string.text_delete_secene_fail);
                            break;
                    }
                    deleteFlag = false;
                }
            } else if (action.equals("GL_NORMAL_ACTION_CHANGE")) {
                if (isChangeName) {
                    if (GlobalVariable.mMacroCallBack.devId == GlobalVariable.mSceneHost.getDevId()) {
                        ToastUtils.show(ClickOrGlobalSceneItemAty.this,
                                R.string.text_scene_change_success);
                        topbar.setTitleText(customBuilder.getEditString());
                    }
                }
            } else if (action.equals("GL_NORMAL_ACTION_START")) {
                // Start acks are not tied to a flag, so any start ack received while this screen
                // is open shows a toast.
                switch (GlobalVariable.mMacroCallBack.glMacroActAckInfo.getAckState()) {
                    case OK:
                        ToastUtils.show(ClickOrGlobalSceneItemAty.this,
                                R.string.text_send_data_success);
                        break;
                    case ERR:
                        ToastUtils.show(ClickOrGlobalSceneItemAty.this, R.string.text_send_data_fail);
                        break;
                }
            }
            // Cancels the reorder timeout, reports the result, then reloads so the device's order
            // replaces the order already applied on screen.
            if (action.equals("onMacroActionMoveResponse")) {
                handler.removeCallbacks(rankrunnable);
                SimpleHUD.dismiss();
                if (!intent.getBooleanExtra("isMoveSuccess", false)) {
                    ToastUtils.show(ClickOrGlobalSceneItemAty.this, R.string.text_rank_fail);
                } else {
                    ToastUtils.show(ClickOrGlobalSceneItemAty.this, R.string.text_rank_succ);
                }
                //刷新一遍
                GlobalVariable.mMacroHandle.macroActionListGet(GlobalVariable.mSceneHost.getDevId(), GlobalVariable.mCurrentRoomInfo.macroId);
            }
        }
    };

    /**
     * Pull-refresh timeout: shows a network timeout error and stops the pull animation; a matching
     * list response removes it first.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            SimpleHUD.showErrorMessage(ClickOrGlobalSceneItemAty.this,
                    getResources().getString(R.string.text_net_out_time), false);
            refreshscroll.onRefreshComplete();
        }
    };

    /**
     * 拖动排序结束后移动动作并等待设备响应
     */
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // from and to are positions in the current list; dropping a row where it started sends
            // nothing.
            if (from != to) {
                GlMacroActionInfo item = mAdapter.getItem(from);

                // The second id passed is the action that will follow the moved one. In
                // [A,B,C,D,E], dragging A from 0 to 2 sends D, taken from to+1, giving
                // [B,C,A,D,E]. Dragging D from 3 to 1 sends B, taken from to, giving [A,D,B,C,E].
                // A drop on the last position sends 0.
                if (to < actionInfos.size() - 1) {
                    if (to > from) {
                        GlMacroActionInfo item2 = mAdapter.getItem(to + 1);
                        GlobalVariable.mMacroHandle.macroActionMove(GlobalVariable.mSceneHost.getDevId(),
                                GlobalVariable.mCurrentRoomInfo.macroId,
                                item.getActionId(), item2.getActionId());
                    } else {
                        GlMacroActionInfo item2 = mAdapter.getItem(to);
                        GlobalVariable.mMacroHandle.macroActionMove(GlobalVariable.mSceneHost.getDevId(),
                                GlobalVariable.mCurrentRoomInfo.macroId,
                                item.getActionId(), item2.getActionId());
                    }
                } else {
                    GlobalVariable.mMacroHandle.macroActionMove(GlobalVariable.mSceneHost.getDevId(),
                            GlobalVariable.mCurrentRoomInfo.macroId,
                            item.getActionId(), (byte) 0);
                }
                // The new order is applied locally straight away, before the device answers.
                mAdapter.remove(item);
                mAdapter.notifyDataSetChanged();
                mAdapter.insert(item, to);
                mAdapter.notifyDataSetChanged();
                // The HUD stays up until onMacroActionMoveResponse dismisses it or rankrunnable
                // reports a timeout after 3 seconds.
                SimpleHUD.showLoadingMessage(ClickOrGlobalSceneItemAty.this,
                        getResources().getString(R.string.text_ranking), true);
                handler.postDelayed(rankrunnable, 3000);
            }
        }
    };

    /**
     * Reorder timeout: swaps the loading HUD for a timeout message without reloading, so the
     * locally applied order stays until the next list response.
     */
    Runnable rankrunnable = new Runnable() {

        @Override
        public void run() {
            SimpleHUD.dismiss();
            SimpleHUD.showInfoMessage(ClickOrGlobalSceneItemAty.this,
                    getResources().getString(R.string.text_control_out_time), false);
        }
    };

}
