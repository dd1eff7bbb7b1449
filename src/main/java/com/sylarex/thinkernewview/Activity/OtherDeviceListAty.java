/*
 * Shows the third-party security devices attached to the current host device and lets the user
 * refresh, add, rename or delete them. onCreate registers a broadcast receiver for the security
 * service's response actions and then asks the shared security handle for the device list. The
 * list arrives later as a broadcast, and updateListView copies it from
 * GlobalVariable.mSecurityData into the adapter's list. Tapping a row stores that device in
 * GlobalVariable.mSecurityData, so the popup's history, rename and delete actions all read their
 * target from there. A pull-to-refresh re-requests the list and arms a 4-second timeout that any
 * list response cancels.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.camera.DialogItem;
import com.sylarex.thinkernewview.camera.Tools;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.SecurityThirdDevInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class OtherDeviceListAty extends AppCompatActivity {

    /**
     * Backing list handed to the adapter by reference, so updateListView clears and refills this
     * same instance instead of replacing it.
     */
    private List<SecurityThirdDevInfo> mDatas = new ArrayList<SecurityThirdDevInfo>();
    private ListView mListview;
    private SecurityAdapter mAdapter;
    private PullToRefreshListView mPullRefreshListView;
    private RelativeLayout add;
    /**
     * Entries of the popup shown when a row is tapped, built once in onCreate.
     */
    private ArrayList<DialogItem> mItems = new ArrayList<>();
    /**
     * Kept as a field because the error dialog's button re-shows it after a rejected name.
     */
    private CustomAlertDialog dialogInput;
    protected CustomAlertDialog dialogCancel;
    private CustomAlertDialog.Builder customBuilder;
    private CustomAlertDialog dialogDelete;
    /**
     * True only while a pull-to-refresh is waiting for its answer; the list response uses it to
     * decide whether to toast "refresh finished", and the timeout runnable clears it.
     */
    protected boolean refresh;
    /**
     * Created on the main thread in onCreate and used to post and cancel the refresh timeout.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sylarex_slave_aty);
        // Without the main screen open or the smart service set, the app relaunches its launcher
        // entry and ends its process; the return keeps the rest of onCreate from using the missing
        // service.
        if (!MainActivity.mainIsOpen || null == GlobalVariable.mSmartService) {
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            Process.killProcess(Process.myPid());
            System.exit(0);
            return;
        }
        ViewBar topBar = (ViewBar) this.findViewById(R.id.topbar);
        topBar.setTitleText(R.string.text_other_device);
        handler = new Handler();
        IntentFilter intentFilter = new IntentFilter();

        // Plain string actions; the receiver matches them with the same literals, so both places
        // must change together.
        intentFilter.addAction("onSecurityThirdDevActResponse");
        intentFilter.addAction("onGlSecurityDevChangeResponse");
        intentFilter.addAction("onThinkerChangeNameResponse");
        intentFilter.addAction("onSecurityGetThirdDevListResponse");
        // Registered before the list request below so its response can be received; unregistered
        // in onDestroy.
        registerReceiver(mBroadcastReceiver, intentFilter);

        //获取和主机通信的设备
        GlobalVariable.mSecurityData.mDevInfo = GlobalVariable.mDeviceHost;
        // The request is asynchronous and its result comes back as
        // onSecurityGetThirdDevListResponse. mDevInfo is set to the host just before, so rename
        // and action responses later use the host's id.
        GlobalVariable.mSecurityHandle.securityGetThirdDevList(GlobalVariable.mDeviceHost.getDevId());
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.refreshable_view);
        mListview = mPullRefreshListView.getRefreshableView();
        // Inflated without a parent and added as a footer, so the add button stays below the last
        // device row.
        add = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.common_listview_add_btn, null);
        mListview.addFooterView(add);
        add.findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                Intent intent = new Intent();
                intent.putExtras(bundle);
                // Started with startActivity rather than for a result, so onActivityResult here is
                // not reached by it.
                intent.setClass(OtherDeviceListAty.this, AddPhysicalSecurity.class);
                startActivity(intent);
            }
        });
        refresh = false;

        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                GlobalVariable.mSecurityHandle.securityGetThirdDevList(GlobalVariable.mDeviceHost.getDevId());
                // Timeout of 4000 ms; if the list response arrives first, the receiver removes
                // this runnable.
                handler.postDelayed(runnable, 4000);
                refresh = true;
            }
        });
        // The adapter shares mDatas, so it sees every refill after notifyDataSetChanged.
        mAdapter = new SecurityAdapter(OtherDeviceListAty.this, mDatas);
        mListview.setAdapter(mAdapter);
        mItems.clear();
        // The four item layouts go top, middle, bottom and cancel, matching their order in the
        // list. Each item runs its own action and then super.onClick; the cancel item only calls
        // super.
        mItems.add(new DialogItem(R.string.text_histroy_record, R.layout.custom_dialog_flat_top_normal) {
            @Override
            public void onClick() {
                Intent intent = new Intent(OtherDeviceListAty.this,
                    DeviceHistroyRecordAty.class);
                startActivity(intent);
                super.onClick();
            }
        });
        mItems.add(new DialogItem(R.string.text_rename, R.layout.custom_dialog_flat_mid_normal) {
            @Override
            public void onClick() {
                rename();
                super.onClick();
            }
        });
        mItems.add(new DialogItem(R.string.text_delete_device, R.layout.custom_dialog_flat_bottom_normal) {
            @Override
            public void onClick() {
                deleteDialog();
                super.onClick();
            }
        });
        mItems.add(new DialogItem(R.string.text_cancel, R.layout.custom_dialog_flat_cancel) {
            @Override
            public void onClick() {
                super.onClick();
            }
        });
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position - 1 maps the list position to mDatas, treating position 0 as a row
                // ahead of the data; for example position 1 selects mDatas.get(0). The selection
                // is stored globally before the popup opens so its actions can read it.
                GlobalVariable.mSecurityData.mThirdId = mDatas.get(position - 1).getThirdDevUid();
                GlobalVariable.mSecurityData.securityThirdDevInfoEle = mDatas.get(position - 1);
                Tools.createCustomDialog(OtherDeviceListAty.this, mItems, R.style.CustomDialogNewT);
            }
        });

    }
    /**
     * Opens a text-input dialog for a new name of the selected device. The builder is final and
     * local so the confirm handler can read its edit text. The positive button carries the "no"
     * label and only dismisses; the negative button carries "yes" and applies the name.
     */
    private void rename() {
        final CustomAlertDialog.Builder customBuilder = new CustomAlertDialog.Builder(this);
        customBuilder.setTitle(R.string.tip);
        customBuilder.setMessage(R.string.text_change_device_name);
        customBuilder.setPositiveButton(R.string.text_no,
            new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        customBuilder.setNegativeButton(R.string.text_yes,
            new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CustomAlertDialog.Builder customBuilderCancel = new CustomAlertDialog.Builder(
                        OtherDeviceListAty.this);
                    // The input dialog is closed first; on a rejected name the error dialog's
                    // button shows it again so the user can retry.
                    dialogInput.dismiss();
                    // A name is rejected when null, empty or longer than 24 bytes in the default
                    // charset, which is UTF-8 on Android; for example eight CJK characters take 24
                    // bytes and pass, nine take 27 and fail.
                    if (customBuilder.getEditString() == null
                        || customBuilder.getEditString().equals("")
                        || customBuilder.getEditString().toString().getBytes().length > 24) {
                        customBuilderCancel.setTitle(R.string.text_name_no_empty);
                        customBuilderCancel.setPositiveButton(R.string.cancel,
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialogCancel.dismiss();
                                    dialogInput.show();
                                }
                            });
                        dialogCancel = customBuilderCancel.create(DialogType.Common);
                        dialogCancel.show();
                    }
                    else {
                        // Copies every field of the selected device, replacing the name with the
                        // entered text and passing false for the two boolean arguments.
                        SecurityThirdDevInfo tempEle = new SecurityThirdDevInfo(
                            GlobalVariable.mSecurityData.securityThirdDevInfoEle.mThirdDevId,
                            GlobalVariable.mSecurityData.securityThirdDevInfoEle.mThirdDevUid,
                            GlobalVariable.mSecurityData.securityThirdDevInfoEle.mThirdDevType,
                            customBuilder.getEditString().toString(),
                            GlobalVariable.mSecurityData.securityThirdDevInfoEle.mOnOff,
                            GlobalVariable.mSecurityData.securityThirdDevInfoEle.mAppPush,
                            false,
                            GlobalVariable.mSecurityData.securityThirdDevInfoEle.mWechatPush,
                            GlobalVariable.mSecurityData.securityThirdDevInfoEle.mOneKeyAlarmRelate,
                            GlobalVariable.mSecurityData.securityThirdDevInfoEle.mSelfSoundSwitch,
                            GlobalVariable.mSecurityData.securityThirdDevInfoEle.mGlobalSoundSwitch,
                            GlobalVariable.mSecurityData.securityThirdDevInfoEle.mSecuritySoundTime,
                            false);
                        // Only a return of 1 is reported here, as a timeout toast; any other value
                        // shows nothing at this point.
                        int result = GlobalVariable.mSecurityHandle.securityThirdDevChange(GlobalVariable.mSecurityData.mDevInfo.getDevId(), tempEle);
                        if (result == 1) {
                            Toast.makeText(OtherDeviceListAty.this, R.string.text_net_out_time, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        dialogInput = customBuilder.create(DialogType.InputDialog);
        dialogInput.show();
    }
    /**
     * Asks for confirmation and then deletes the selected device. Unlike rename, the builder is
     * stored in a field. The "yes" button sends the delete with the host's id and the selected
     * device's mThirdDevId and closes the dialog; this method requests no list refresh.
     */
    private void deleteDialog() {
        customBuilder = new CustomAlertDialog.Builder(this);
        customBuilder.setTitle(R.string.text_tip);
        customBuilder.setMessage(R.string.text_delete_this_device);
        customBuilder.setPositiveButton(R.string.text_no,
            new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        customBuilder.setNegativeButton(R.string.text_yes,
            new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    GlobalVariable.mSecurityHandle.securityThirdDevDel(GlobalVariable.mDeviceHost.getDevId(), GlobalVariable.mSecurityData.securityThirdDevInfoEle.mThirdDevId);
                    dialog.dismiss();
                }
            });
        dialogDelete = customBuilder.create(DialogType.Common);
        dialogDelete.show();
    }

    /**
     * Registered without a handler, so onReceive runs on the main thread and may touch views and
     * the adapter.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("onSecurityThirdDevActResponse")){
                Log.i("test", "recieve broadcast : onSecurityThirdDevActResponse");
                // Any action response first triggers a fresh list request; only the error and
                // timeout states then get a toast, others stay silent.
                GlobalVariable.mSecurityHandle.securityGetThirdDevList(GlobalVariable.mSecurityData.mDevInfo.getDevId());
                switch (GlobalVariable.mSecurityData.securityThirdDevActionAck.getActionState()) {
                    case ACTION_STATE_ERR:
                        Toast.makeText(OtherDeviceListAty.this, R.string.text_operate_fail, Toast.LENGTH_SHORT).show();
                        break;
                    case ACTION_STATE_TIMEOUT:
                        Toast.makeText(OtherDeviceListAty.this, R.string.text_control_out_time, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }else if (action.equals("onThinkerChangeNameResponse")){
                // The success toast and list reload happen only when the response's device id
                // matches the current host's id.
                if (GlobalVariable.mSecurityData.mDevInfo.getDevId() == GlobalVariable.mDeviceData.responseDeviceId) {
                    GlobalVariable.mSecurityHandle.securityGetThirdDevList(GlobalVariable.mDeviceHost.getDevId());
                    Toast.makeText(OtherDeviceListAty.this, R.string.text_change_name_success, Toast.LENGTH_SHORT).show();
                }
            }
            // A separate if rather than else-if; the action strings differ, so at most one branch
            // runs per broadcast.
            if (action.equals("onSecurityGetThirdDevListResponse")){
                // Any list response, including the first one and those triggered by other
                // responses, ends the pull animation and cancels a pending timeout before the list
                // is rebuilt.
                mPullRefreshListView.onRefreshComplete();
                handler.removeCallbacks(runnable);
                updateListView();
                if (refresh) {
                    refresh = false;
                    Toast.makeText(OtherDeviceListAty.this, R.string.text_refresh_finish, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    /**
     * Fires 4 s after a pull with no list response: shows a timeout toast, ends the spinner and
     * clears refresh so a late response still updates the list but skips the "refresh finished"
     * toast.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Toast.makeText(OtherDeviceListAty.this, R.string.text_net_out_time, Toast.LENGTH_SHORT).show();
            mPullRefreshListView.onRefreshComplete();
            refresh = false;
        }
    };

    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver in onCreate.
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    //加载listView，显示其上的设备
    public void updateListView() {
        // Copies each element from the shared list, so later changes to that list reach the
        // adapter only on the next call.
        mDatas.clear();
        for (int i = 0; i < GlobalVariable.mSecurityData.m3thPartyDevInfoList.size(); i++) {
            SecurityThirdDevInfo tempEle = GlobalVariable.mSecurityData.m3thPartyDevInfoList.get(i);
                mDatas.add(tempEle);
        }
        // Called from the receiver on the main thread, as ListView adapters require.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * ListView的适配器
     */
    class SecurityAdapter extends CommonAdapter<SecurityThirdDevInfo> {

        /**
         * Every row uses the icon-and-text item layout.
         */
        public SecurityAdapter(Context context, List<SecurityThirdDevInfo> datas) {
            super(context, datas, R.layout.common_listview_item_icon_text);
        }

        @Override
        public void convert(ViewHolder holder, SecurityThirdDevInfo device, int position) {
            // All rows get the same icon; only the name text differs between devices.
            holder.setBackground(R.id.icon, R.drawable.security_icon_other);
            TextView nameText = (TextView) holder.getView(R.id.name);


            nameText.setText(device.getThirdDevName());
        }
    }

}
