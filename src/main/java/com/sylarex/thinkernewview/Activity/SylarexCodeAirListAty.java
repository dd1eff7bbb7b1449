/*
 * Shows the ThinkerAirCodeInfo entries held in GlobalVariable.airCodeInfos for the current host
 * device, and lets the user add, rename, set channels for or delete them. Requests go out through
 * GlobalVariable.mThinkerHandle (thinkerDbDevGet for the list, thinkerDbDevAct for changes).
 * Answers come back as the "onThinkerAirCodeGetResponse" and "onThinkerAirCodeActResponse"
 * broadcasts, which refresh the adapter and close the loading HUD. One timeOutRunnable posted on
 * mHandler covers every request: it clears the HUD and the pull-to-refresh state when no answer
 * arrives in time, and the receiver removes it when one does. operateItem holds the entry the user
 * tapped, and the delete and rename dialogs read it later.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.mythinker.MD5Generator;
import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.adapter.SylaRexCodeAirListAdapter;
import com.sylarex.thinkernewview.camera.DialogItem;
import com.sylarex.thinkernewview.camera.Tools;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.custom.SimpleHUD;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.ByteUtil;
import com.sylarex.thinkernewview.util.OemUtils;
import com.sylarex.thinkernewview.util.TVATBChannelUtil;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.gl.DevConnectState;
import com.gl.ThinkerAirCodeInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class SylarexCodeAirListAty extends AppCompatActivity implements View.OnClickListener {
    private Context context;
    private PullToRefreshListView mPullRefreshListView;
    private SylaRexCodeAirListAdapter mAdapter;
    private ListView mListview;
    private RelativeLayout add;
    /**
     * Carries both the deferred list request and timeOutRunnable, so removeCallbacks on this same
     * handler is what cancels a pending timeout.
     */
    private Handler mHandler = new Handler();
    private CustomAlertDialog.Builder customBuilder;
    private CustomAlertDialog dialog;
    private ViewBar topbar;
    /**
     * The add menu (three ways to add plus cancel), built once by setItems and shown from the
     * footer button.
     */
    private ArrayList<DialogItem> mItems = new ArrayList<>();
    /**
     * Rebuilt by setOperateItems on every row tap, so its entries always match the entry just
     * tapped.
     */
    private ArrayList<DialogItem> operateItems = new ArrayList<>();
    /**
     * Set by the row listener before any delete or rename dialog opens; the confirm handlers and
     * the delete branch of the receiver read it afterwards.
     */
    private ThinkerAirCodeInfo operateItem;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, so this comes before
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.sylarex_slave_aty);
        // The screen only works while the main activity is open and the service exists; otherwise
        // the else branch restarts the whole app.
        if (MainActivity.mainIsOpen && GlobalVariable.mSmartService != null) {
            IntentFilter intent = new IntentFilter();
            intent.addAction("onThinkerAirCodeGetResponse");
            intent.addAction("onThinkerAirCodeActResponse");
            // The receiver is registered before the first list request, so the get response cannot
            // arrive unheard.
            this.registerReceiver(mBroadcastReceiver, intent);
            topbar = (ViewBar) findViewById(R.id.topbar);
            topbar.setTitleText(R.string.text_code_air);
            // The shared list is emptied and then re-requested; the adapter below is given this
            // same list object, and the receiver pushes it back in when the answer comes.
            GlobalVariable.airCodeInfos.clear();
            GlobalVariable.mThinkerHandle.thinkerDbDevGet(GlobalVariable.mDeviceHost.getDevId());
            mAdapter = new SylaRexCodeAirListAdapter(this, GlobalVariable.airCodeInfos, R.layout.code_air_listview);
            mAdapter.setDelListener(new SylaRexCodeAirListAdapter.OnDelClickListener() {
                @Override
                public void onDel(ThinkerAirCodeInfo info, View view) {
                    operateItem = info;
                    // An entry whose DbDeviceType is 0 goes straight to delete confirmation; any
                    // other type opens a menu with rename, an optional channel entry and delete.
                    if (info.getDbDeviceType() != 0) {
                        setOperateItems(info.mDbDeviceType, info);
                        Tools.createCustomDialog(context, operateItems, view);
                    } else {
                        showdialog(R.string.text_del_exe_action_tip, 1);
                    }
                }
            });
            initView();
            setItems();
        } else {
            // Relaunches the app through its launcher intent in a new task, then finishes and ends
            // this process, so the app starts again from a fresh state.
            Intent intent = this.getPackageManager().getLaunchIntentForPackage(this.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(intent);
            this.finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    private void initView() {
        mPullRefreshListView = (PullToRefreshListView) this.findViewById(R.id.refreshable_view);
        mListview = mPullRefreshListView.getRefreshableView();
        mListview.setDivider(null);
        // The add button is a list footer inflated without a parent; its click reaches
        // onClick(View) through the R.id.add id.
        add = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.common_listview_add_btn, null);
        mListview.addFooterView(add);
        add.findViewById(R.id.add).setOnClickListener(this);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(final PullToRefreshBase<ListView> refreshView) {

                String label = DateUtils.formatDateTime(context, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Request the list again; the timeout stops the refresh if no answer comes
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A delay of 0 still defers the request to a later pass of the message
                        // loop, after the refresh header has been updated.
                        GlobalVariable.mThinkerHandle.thinkerDbDevGet(GlobalVariable.mDeviceHost.getDevId());
                    }
                }, 0);
                // Five-second limit on a refresh; if the get response arrives while the list is
                // still refreshing, the receiver removes this callback.
                mHandler.postDelayed(timeOutRunnable, 5000);
            }
        });
        // The footer is added before the adapter is set, which older ListView versions require.
        mListview.setAdapter(mAdapter);
    }

    /**
     * Type 1 is the delete confirmation: it gets a cancel button, and confirm sends act code 2 for
     * operateItem with a 3-second timeout. Any other type, such as 0 from addSlve, is a notice
     * with only a confirm button that sends nothing.
     */
    private void showdialog(int resId, final int type) {
        customBuilder = new CustomAlertDialog.Builder(this);
        customBuilder.setTitle(this.getResources().getString(R.string.warm_prompt)).setMessage(this.getResources().getString(resId));
        customBuilder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (type == 1) {
                    // Act code 2 means delete here and 3 means rename in nameChangeDialog; the
                    // receiver reads the same codes back from the "action" extra.
                    GlobalVariable.mThinkerHandle.thinkerDbDevAct(GlobalVariable.mDeviceHost.getDevId(), operateItem,
                            (byte) 2);
                    SimpleHUD.showLoadingMessage(context, SylarexCodeAirListAty.this.getString(R.string.text_requesting), false);
                    mHandler.postDelayed(timeOutRunnable, 3000);
                }
            }
        });
        if (type == 1) {
            customBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                }
            });
        }
        // Replaces the dialog field, so it always refers to the most recent dialog.
        dialog = customBuilder.create(DialogType.Common);
        dialog.show();
    }


    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The list is asked for again on every act response, whatever the result, so the
            // screen reflects the device after any change.
            if (action.equals("onThinkerAirCodeActResponse")) {
                GlobalVariable.mThinkerHandle.thinkerDbDevGet(GlobalVariable.mDeviceHost.getDevId());
                // Both extras default to 1 when missing, so a response with no extras is handled
                // as a successful rename-or-other action.
                byte actionStatus = intent.getByteExtra("action", (byte) 1);
                byte resultType = intent.getByteExtra("state", (byte) 1);
                switch (resultType) {
                    case 0:
                        // This int extra is keyed by the action string itself; only the value 2
                        // ends the HUD with a failure toast, and any other value leaves the HUD up
                        // until the timeout fires.
                        int Status = intent.getIntExtra(action, 1);
                        if (Status == 2) {
                            SimpleHUD.dismiss();
                            mHandler.removeCallbacks(timeOutRunnable);
                            ToastUtils.show(context, R.string.text_deleting_notok);
                        }
                        break;
                    case 1:
                        // On success, action 2 (delete) also sends channel command 4 for the
                        // removed entry and action 3 (rename) needs nothing extra; any other
                        // action returns early, leaving the HUD up for the timeout.
                        switch (actionStatus) {
                            case 2:
                                // The mask reads the id as unsigned, so a byte id of -1 becomes
                                // "255".
                                String devId = "" + (operateItem.mAirId & 0xff);
                                new TVATBChannelUtil(null, 4, MD5Generator.bytes2String(
                                        GlobalVariable.mDeviceHost.mDevMd5), 0,
                                        devId, null)
                                        .execute("");
                                break;
                            case 3:
                                break;
                            default:
                                return;
                        }
                        SimpleHUD.dismiss();
                        mHandler.removeCallbacks(timeOutRunnable);
                        break;
                    case 2:
                        // State 2 only shows the full-storage toast; the HUD and the timeout are
                        // not touched in this branch.
                        ToastUtils.show(context, R.string.text_code_inner_full);
                        break;

                }
            }
            if (action.equals("onThinkerAirCodeGetResponse")) {
                // The refresh is stopped and its timeout cancelled only during a pull-to-refresh;
                // a get response that follows a delete or rename leaves that timeout to the act
                // branch.
                if (mPullRefreshListView.isRefreshing()) {
                    mPullRefreshListView.onRefreshComplete();
                    mHandler.removeCallbacks(timeOutRunnable);
                }
                mAdapter.setmDatas(GlobalVariable.airCodeInfos);
                mAdapter.notifyDataSetChanged();
            }

        }
    };

    /**
     * Shared by refreshes (5 s) and act requests (3 s): it closes the HUD, shows the
     * network-timeout toast and ends any running refresh.
     */
    Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            SimpleHUD.dismiss();
            ToastUtils.show(context, R.string.text_net_out_time);
            if (mPullRefreshListView.isRefreshing()) {
                mPullRefreshListView.onRefreshComplete();
            }
        }
    };

    /**
     * The three add choices map to addSlve 1, 2 and 3; the cancel item has no action of its own.
     */
    private void setItems() {
        mItems.clear();
        mItems.add(new DialogItem(R.string.text_choose_from_home, R.layout.custom_dialog_flat_top_normal) {
            @Override
            public void onClick() {
                addSlve(1);
                super.onClick();
            }
        });
        mItems.add(new DialogItem(R.string.text_choose_by_match, R.layout.custom_dialog_flat_mid_normal) {
            @Override
            public void onClick() {
                addSlve(2);
                super.onClick();
            }
        });
        mItems.add(new DialogItem(R.string.text_choose_by_own, R.layout.custom_dialog_flat_bottom_normal) {
            @Override
            public void onClick() {
                addSlve(3);
                super.onClick();
            }
        });
        mItems.add(new DialogItem(R.string.text_cancel, R.layout.custom_dialog_flat_cancel));
    }

    /**
     * The channel entry appears only when OemUtils.needChannel() is true and type is not 1; for
     * example, type 1 gives rename, delete and cancel, while type 2 with channels enabled gives
     * four items.
     */
    private void setOperateItems(final int type, final ThinkerAirCodeInfo item) {
        operateItems.clear();
        operateItems.add(new DialogItem(R.string.text_change_name, R.layout.custom_dialog_flat_top_normal) {
            @Override
            public void onClick() {
                nameChangeDialog();
                super.onClick();
            }
        });
        if (OemUtils.needChannel() && type != 1) {
            operateItems.add(new DialogItem(R.string.text_channel_set, R.layout.custom_dialog_flat_mid_normal) {
                @Override
                public void onClick() {
                    // Passes the host MD5 as a string, the unsigned slave id, the device type and
                    // the key file id of the tapped entry.
                    Intent intent = new Intent(context, ChannelListActivity.class);
                    String devId = "" + (item.mAirId & 0xff);
                    intent.putExtra("devMd5", MD5Generator.bytes2String(GlobalVariable.mDeviceHost.mDevMd5));
                    intent.putExtra("slaveId", devId);
                    intent.putExtra("devType", item.mDbDeviceType);
                    intent.putExtra("keyFile", item.mAirKeyFileId);
                    SylarexCodeAirListAty.this.startActivity(intent);
                    super.onClick();
                }
            });
        }
        operateItems.add(new DialogItem(R.string.delete, R.layout.custom_dialog_flat_bottom_normal) {
            @Override
            public void onClick() {
                showdialog(R.string.text_del_exe_action_tip, 1);
                super.onClick();
            }
        });
        operateItems.add(new DialogItem(R.string.text_cancel, R.layout.custom_dialog_flat_cancel));
    }

    private void nameChangeDialog() {
        // This local builder shadows the field; the confirm handler reads the typed text from this
        // one.
        CustomAlertDialog.Builder customBuilder = new CustomAlertDialog.Builder(this);
        customBuilder.setTitle(R.string.text_change_name);
        // The positive button is labelled cancel and the negative button confirm, so the confirm
        // logic sits in the negative listener.
        customBuilder.setPositiveButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        customBuilder.setNegativeButton(R.string.text_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String mName = customBuilder.getEditString().trim();
                if (TextUtils.isEmpty(mName)) {
                    ToastUtils.show(context, R.string.text_name_no_empty);
                } else if (ByteUtil.Stringlength(mName) > 24) {
                    ToastUtils.show(context, R.string.text_number_limit);
                } else if (mName.equals(operateItem.getDbDeviceName())) {
                    dialog.dismiss();
                } else {
                    // The new name is written into operateItem before the device confirms it; the
                    // list is requested again when the act response arrives.
                    operateItem.mDbDeviceName = mName;
                    GlobalVariable.mThinkerHandle.thinkerDbDevAct(GlobalVariable.mDeviceHost.getDevId(), operateItem,
                            (byte) 3);
                    SimpleHUD.showLoadingMessage(context, SylarexCodeAirListAty.this.getString(R.string.text_requesting), false);
                    mHandler.postDelayed(timeOutRunnable, 3000);
                }
                dialog.dismiss();
            }
        });
        dialog = customBuilder.create(DialogType.InputDialog);
        dialog.show();
    }

    private void addSlve(int typeId) {
        // Adding only runs while the host is connected locally (DEV_CONNECT_LOCAL); otherwise an
        // info dialog of type 0 explains why, and typeId values outside 1 to 3 do nothing.
        if (GlobalVariable.mDeviceHost.getDevLinkState() == DevConnectState.DEV_CONNECT_LOCAL) {
            switch (typeId) {
                case 1:
                    startActivity(new Intent(SylarexCodeAirListAty.this, AddCideAirFromRoomAty.class));
                    break;
                case 2:
                    startActivity(new Intent(SylarexCodeAirListAty.this, AddCideAirByMatchAty.class));
                    break;
                case 3:
                    startActivity(new Intent(SylarexCodeAirListAty.this, AddCideAirByOwnAty.class));
                    break;
                default:
                    break;
            }
        } else {
            showdialog(R.string.text_canont_add, 0);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.add) {
            // Opens the add menu built in setItems, anchored to the tapped footer button.
            Tools.createCustomDialog(this, mItems, v);

        }
    }
}
