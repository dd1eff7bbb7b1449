/*
 * Shows the users bound to the current host device and lets the signed-in user switch the host's
 * bind and discover settings and unbind other users. Each request goes out through
 * GlobalVariable.mDeviceHandle, and its reply comes back as a broadcast that mBroadcastReceiver
 * turns into list and button changes, so the receiver is registered before onCreate sends
 * anything. The cached bind and discover flags on GlobalVariable.mDeviceHost decide which way a
 * tap switches, and they change only when a reply arrives. An unbind is confirmed in a dialog, and
 * the row recorded in currentPosition is removed only after the device reports success.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.gl.AdminAction;
import com.gl.AdminActionInfo;
import com.gl.DiscoverBindInfo;
import com.gl.OnOffState;
import com.gl.SetDiscoverBindAction;
import com.gl.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class PermissionManagerAty extends AppCompatActivity {

    private ViewBar topbar;
    private Button allowBind,discover;
    /**
     * Backing list of the adapter. The user-list reply clears and refills it, and a successful
     * unbind removes one entry; each change is followed by notifyDataSetChanged.
     */
    private List<UserInfo> mUserInfo = new ArrayList<>();
    private CommonAdapter<UserInfo> mAdapter;
    private ListView listview;
    /**
     * Index of the row whose unbind is awaiting a reply. It is set when that row's button is
     * tapped and read only when an OK admin reply arrives, so a second tap before the reply
     * replaces it.
     */
    private int currentPosition;
    /**
     * Last switch request sent. Each tap builds a new one, while the reply handling reads
     * GlobalVariable.deviceData.actionInfo rather than this field.
     */
    private DiscoverBindInfo actionInfo;
    private String TAG = "PermissionManagerAty";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate; a receiver left registered would keep pointing
        // at this finished activity.
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_manager_aty);
        // Everything below reads shared state set up elsewhere. When the main screen or the
        // service is missing, the else branch restarts the app instead.
        if (MainActivity.mainIsOpen && GlobalVariable.mSmartService != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("onGetDevUserlistResponse");
            intentFilter.addAction("onDiscoverBindSwitchAction");
            intentFilter.addAction("onAdminActionResponse");
            // Registered before the requests below go out, so their replies are caught.
            this.registerReceiver(mBroadcastReceiver, intentFilter);
            allowBind = (Button)findViewById(R.id.allow_bind);
            discover = (Button)findViewById(R.id.discover);
            // Sent with SET_RESERVE and both states off. The receiver answers this action by
            // setting both buttons from the reported states without a toast, so the switches show
            // the device's settings when the screen opens.
            actionInfo = new DiscoverBindInfo(GlobalVariable.mDeviceHost.getDevId(),SetDiscoverBindAction.SET_RESERVE,  OnOffState.STATE_OFF, OnOffState.STATE_OFF);
            GlobalVariable.mDeviceHandle.discoverBindSwitchAction(actionInfo);
            Log.e(TAG, "name:" + GlobalVariable.mDeviceHost.mDevName + " id:" + GlobalVariable.mDeviceHost.mDevId + " type:" + GlobalVariable.mDeviceHost.getDevType());
            topbar = (ViewBar)findViewById(R.id.topbar);
            topbar.setTitleText(GlobalVariable.mSmartService.mApi.getCurUsername());
            allowBind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the opposite of the cached flag, with both state fields set alike. The
                    // flag only flips when the reply arrives, so taps made before then send the
                    // same request again.
                    if(GlobalVariable.mDeviceHost.getDevIsBindOpen()) {
                        actionInfo = new DiscoverBindInfo(GlobalVariable.mDeviceHost.getDevId(),SetDiscoverBindAction.SET_BIND_ACTION,  OnOffState.STATE_OFF, OnOffState.STATE_OFF);
                    } else {
                        actionInfo = new DiscoverBindInfo(GlobalVariable.mDeviceHost.getDevId(),SetDiscoverBindAction.SET_BIND_ACTION,  OnOffState.STATE_ON, OnOffState.STATE_ON);
                    }
                    GlobalVariable.mDeviceHandle.discoverBindSwitchAction(actionInfo);
                }
            });
            discover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same toggle as the bind button, but with SET_DISCOVER_ACTION and the cached
                    // discover flag.
                    if(GlobalVariable.mDeviceHost.getDevIsDiscoverOpen()) {
                        actionInfo = new DiscoverBindInfo(GlobalVariable.mDeviceHost.getDevId(),SetDiscoverBindAction.SET_DISCOVER_ACTION,  OnOffState.STATE_OFF, OnOffState.STATE_OFF);
                    } else {
                        actionInfo = new DiscoverBindInfo(GlobalVariable.mDeviceHost.getDevId(),SetDiscoverBindAction.SET_DISCOVER_ACTION,  OnOffState.STATE_ON, OnOffState.STATE_ON);
                    }
                    GlobalVariable.mDeviceHandle.discoverBindSwitchAction(actionInfo);
                }
            });
            // The reply arrives as onGetDevUserlistResponse and fills mUserInfo, so the list stays
            // empty until then.
            GlobalVariable.mDeviceHandle.getDevUserlist(GlobalVariable.mDeviceHost.getDevId());
            listview = (ListView)findViewById(R.id.listview);
            mAdapter = new CommonAdapter<UserInfo>(PermissionManagerAty.this, mUserInfo, R.layout.item_scene_listview) {
                private Button button;
                @Override
                public void convert(final ViewHolder holder, final UserInfo item, final int position) {
                    String  mStr = "";
                    // The signed-in user's row gets the manager icon and has the liner view
                    // hidden. Every other row shows the unbind label and the normal user icon.
                    if(item.getUsername().equals(GlobalVariable.mSmartService.mApi.getCurUsername())) {
                        mStr = getResources().getString(R.string.text_super_user);
                        holder.getView(R.id.icon).setBackgroundResource(R.drawable.manager2x);
                        holder.getView(R.id.liner).setVisibility(View.GONE);
                    } else {
                        holder.getView(R.id.liner).setVisibility(View.VISIBLE);
                        mStr = getResources().getString(R.string.text_unbind);
                        holder.getView(R.id.icon).setBackgroundResource(R.drawable.normal_user2x);
                    }
                    holder.setText(R.id.name,item.getUsername());
                    button = (Button) holder.getView(R.id.btn);
                    button.setText(mStr);
                    holder.getView(R.id.btn).setOnClickListener(new View.OnClickListener() {
                        private AdminActionInfo actInfo;
                        @Override
                        public void onClick(View v) {
                            // Tapping the signed-in user's own button does nothing; only other
                            // users can be unbound.
                            if(!item.getUsername().equals(GlobalVariable.mSmartService.mApi.getCurUsername())) {
                                // Recorded before the dialog opens, because the OK reply handler
                                // removes this index from mUserInfo.
                                currentPosition = position;
                                CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(PermissionManagerAty.this);
                                builder.setTitle(getResources().getString(R.string.text_tip));
                                builder.setMessage(getResources().getString(R.string.text_delete_desc));
                                builder.setPositiveButton(getResources().getString(R.string.text_yes), new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        // Sends UNBIND_USER for this row's username on the current
                                        // host; the result arrives as onAdminActionResponse.
                                        AdminActionInfo tmp = new AdminActionInfo(AdminAction.UNBIND_USER, item.getUsername(), GlobalVariable.mDeviceHost.getDevId(), (byte) 0);
                                        actInfo = tmp;
                                        GlobalVariable.mDeviceHandle.adminAction(actInfo);
                                    }
                                });
                                builder.setNegativeButton(getResources().getString(R.string.text_no), new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                                builder.create(DialogType.Common).show();
                            }
                        }
                    });
                }

            };
            listview.setAdapter(mAdapter);
        } else {
            // Relaunches the app's start activity in a new task, closes this screen and ends the
            // process, so none of the code above runs without the shared state.
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            Process.killProcess(Process.myPid());
            System.exit(0);
        }
    }

    /**
     * Receives the replies to this screen's requests. Every branch reads its result from
     * GlobalVariable.deviceData rather than from the intent extras.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Matches this action with endsWith but the other two with equals. The list is taken
            // only when GlobalVariable.deviceData.devId equals the current host's id, so a reply
            // for another device leaves the list untouched.
            if (action.endsWith("onGetDevUserlistResponse")&& GlobalVariable.mDeviceHost.getDevId()==GlobalVariable.deviceData.devId) {
                mUserInfo.clear();
                Log.e(TAG, " SIZE:" + GlobalVariable.deviceData.userlist.size());
                // Copies entry by entry into the adapter's own list, so the adapter keeps working
                // on the same list object.
                for(int i = 0; i< GlobalVariable.deviceData.userlist.size(); i++)
                    mUserInfo.add(GlobalVariable.deviceData.userlist.get(i));
                mAdapter.notifyDataSetChanged();
            } else if (action.equals("onDiscoverBindSwitchAction")) {
                Log.e("PermissionManagerAty", GlobalVariable.deviceData.actionInfo.getAction() +" state:"+ GlobalVariable.deviceData.actionInfo.getBindState());
                // The reply names which switch was set. Bind and discover each update their button
                // and cached flag and show a success toast; SET_NOT_ADMIN shows a failure toast;
                // SET_RESERVE sets both switches silently. A state other than on or off leaves the
                // button and flag as they were.
                switch(GlobalVariable.deviceData.actionInfo.getAction()) {
                    case SET_BIND_ACTION:
                        switch(GlobalVariable.deviceData.actionInfo.getBindState()) {
                            case STATE_ON:
                                allowBind.setBackgroundResource(R.drawable.scene_switchbutton_on);
                                GlobalVariable.mDeviceHost.mDevIsBindOpen = true;
                                break;
                            case STATE_OFF:
                                GlobalVariable.mDeviceHost.mDevIsBindOpen = false;
                                allowBind.setBackgroundResource(R.drawable.scene_switchbutton_off);
                                break;
                        }
                        ToastUtils.show(PermissionManagerAty.this, R.string.text_setting_success);
                        break;
                    case SET_DISCOVER_ACTION:
                        switch(GlobalVariable.deviceData.actionInfo.getDiscoverState()) {
                            case STATE_ON:
                                GlobalVariable.mDeviceHost.mDevIsDiscoverOpen = true;
                                discover.setBackgroundResource(R.drawable.scene_switchbutton_on);
                                break;
                            case STATE_OFF:
                                GlobalVariable.mDeviceHost.mDevIsDiscoverOpen = false;
                                discover.setBackgroundResource(R.drawable.scene_switchbutton_off);
                                break;
                        }
                        ToastUtils.show(PermissionManagerAty.this, R.string.text_setting_success);
                        break;
                    // Logs and reports a failure without touching either switch or its cached
                    // flag.
                    case SET_NOT_ADMIN:
                        Log.e("PermissionManagerAty", "SET_NOT_ADMIN state:" + GlobalVariable.deviceData.actionInfo.getBindState());
                        ToastUtils.show(PermissionManagerAty.this, R.string.text_setting_fail);
                        break;
                    case SET_RESERVE:
                        switch(GlobalVariable.deviceData.actionInfo.getDiscoverState()) {
                            case STATE_ON:
                                GlobalVariable.mDeviceHost.mDevIsDiscoverOpen = true;
                                discover.setBackgroundResource(R.drawable.scene_switchbutton_on);
                                break;
                            case STATE_OFF:
                                GlobalVariable.mDeviceHost.mDevIsDiscoverOpen = false;
                                discover.setBackgroundResource(R.drawable.scene_switchbutton_off);
                                break;
                        }
                        switch(GlobalVariable.deviceData.actionInfo.getBindState()) {
                            case STATE_ON:
                                allowBind.setBackgroundResource(R.drawable.scene_switchbutton_on);
                                GlobalVariable.mDeviceHost.mDevIsBindOpen = true;
                                break;
                            case STATE_OFF:
                                GlobalVariable.mDeviceHost.mDevIsBindOpen = false;
                                allowBind.setBackgroundResource(R.drawable.scene_switchbutton_off);
                                break;
                        }
                        break;
                }
            }else if(action.equals("onAdminActionResponse")) {
                // Only OK and ERR are handled; any other state shows nothing and keeps the row.
                switch(GlobalVariable.deviceData.userOperateCommonState) {
                    case USERCMD_STATE_ERR:
                        ToastUtils.show(PermissionManagerAty.this, R.string.text_unbind_fail);
                        break;
                    case USERCMD_STATE_OK:
                        ToastUtils.show(PermissionManagerAty.this, R.string.text_unbind_success);
                        // Removes the row chosen in the last confirmed dialog, then redraws the
                        // list.
                        mUserInfo.remove(currentPosition);
                        mAdapter.notifyDataSetChanged();
                        break;
                }
            }

        }
    };
}
