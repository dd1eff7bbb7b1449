/*
 * Shows the security devices attached to the current host, as either a third-party list or a
 * Sylarex list, depending on the type given at construction. Each list is requested through
 * GlobalVariable.mSecurityHandle. The answer comes back later as a broadcast, and
 * mBroadcastReceiver then copies the matching global list from GlobalVariable.mSecurityData into a
 * local list and refreshes that list's adapter. A tap on a row's checkbox sends a change request
 * to the host. A tap on a row stores the chosen device in shared global state and opens its detail
 * screen. Pull-to-refresh sends the list request again, and a 3 second timeout stops the
 * indicator.
 */
package com.sylarex.thinkernewview.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.sylarex.thinkernewview.Activity.AddSylaRexSecurityAty;
import com.sylarex.thinkernewview.Activity.AddSecurityAty;
import com.sylarex.thinkernewview.Activity.SecurityItemInfo;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.sylarex.thinkernewview.view.MyListView;
import com.gl.GlSecurityDevInfo;
import com.gl.SecurityThirdDevInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SylarexThirdSecurityFrg extends Fragment implements View.OnClickListener {
    /**
     * Fixed at construction and compared with SECURITY_TYPE_3THPARTY and SECURITY_TYPE_SYLAREX in
     * each branch below. A value matching neither gets no adapter and sends no list request.
     */
    private int securityType;
    private MyListView mListView;
    private SecurityAdapter mAdapter;
    private GLSecurityAdapter mGLAdapter;
    /**
     * Local copies of the two global device lists. Each adapter is built with one of these list
     * objects, and updateListView refills them in place.
     */
    private List<SecurityThirdDevInfo> mDatas = new ArrayList<SecurityThirdDevInfo>();
    private List<GlSecurityDevInfo> mGLDatas = new ArrayList<GlSecurityDevInfo>();
    private RelativeLayout rlSecurityadd;
    private TextView no_device_show;
    private Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();
    private RelativeLayout add;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the fragment.
     */
    private Handler mHandler = new Handler();
    private PullToRefreshScrollView Scrollrefresh;
    /**
     * Set by a pull-to-refresh and cleared only by the 3 second timeout task. While it is set, a
     * list response also stops the refresh indicator.
     */
    private boolean isRefresh;
    /**
     * Starts false and is set true by any checkbox click in either adapter. It is never set back
     * to false here. The Sylarex change response is acted on only once this is true.
     */
    private Boolean able = false;
    private View view;

    /**
     * Leaves securityType at its int default of 0.
     */
    public SylarexThirdSecurityFrg(){
    }

    public SylarexThirdSecurityFrg(int securityType){
        this.securityType = securityType;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver call in onCreateView, on the same host activity.
        getActivity().unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.one_listview_common, null);

        Scrollrefresh = (PullToRefreshScrollView)view.findViewById(R.id.Refresh_Securitydev);
        rlSecurityadd = ((RelativeLayout) view.findViewById(R.id.rl_addSecurityDev));
        mListView = (MyListView) view.findViewById(R.id.Security_list);
        mListView.setDivider(null);

        // Inflated separately and added as a footer, so the add button scrolls after the last
        // device row and takes one extra list position.
        add = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.common_listview_add_btn, null);
        add.findViewById(R.id.add).setOnClickListener(this);
        mListView.addFooterView(add);

        // Both the empty-state view and the footer button lead to onClick, which opens the add
        // screen for the current type.
        view.findViewById(R.id.no_Security_show).setOnClickListener(this);
        no_device_show = (TextView) view.findViewById(R.id.no_device_show);
        // The type picks the adapter, the empty-state text and which list request is sent. The
        // list is filled only when the matching response broadcast arrives.
        if (securityType == GlobalVariable.SECURITY_TYPE_3THPARTY) {
            mAdapter = new SecurityAdapter(getActivity(), mDatas);
            mListView.setAdapter(mAdapter);
            no_device_show.setText(getResources().getString(R.string.text_no_third_Security));
            GlobalVariable.mSecurityHandle.securityGetThirdDevList(GlobalVariable.mSecurityData.mDevInfo.getDevId());
        } else if (securityType == GlobalVariable.SECURITY_TYPE_SYLAREX) {
            mGLAdapter = new GLSecurityAdapter(getActivity(), mGLDatas);
            mListView.setAdapter(mGLAdapter);
            no_device_show.setText(R.string.text_no_device);
            GlobalVariable.mSecurityHandle.glSecurityDevListGet(GlobalVariable.mSecurityData.mDevInfo.getDevId());
        }

        // These six action strings must match the ones the response side broadcasts. The intents
        // carry no payload, and every result is read from GlobalVariable.
        IntentFilter filter = new IntentFilter();
        filter.addAction("onSecurityThirdDevActResponse");
        filter.addAction("onGlSecurityDevChangeResponse");
        filter.addAction("onThinkerChangeNameResponse");
        filter.addAction("onThinkerSlaveActionResponse");
        filter.addAction("onSecurityGetThirdDevListResponse");
        filter.addAction("onSecurityGetGlDevListResponse");
        getActivity().registerReceiver(mBroadcastReceiver, filter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The detail screen gets only the type through the intent. The device itself
                // travels through GlobalVariable.mSecurityData.
                intent.putExtra("TYPE", securityType);
                if (securityType == GlobalVariable.SECURITY_TYPE_3THPARTY) {
                    // The footer row sits at the position equal to the list size. For example,
                    // with 3 devices the footer is position 3, and 3 <= 3 returns, so tapping that
                    // row opens nothing.
                    if (mDatas.size() <= position) {
                        return;
                    }
                    // thinkerType is false for third-party devices and true for Sylarex devices.
                    // The id and the device object are stored before startActivity, so they are in
                    // place when the next screen starts.
                    GlobalVariable.mSecurityData.thinkerType = false;
                    GlobalVariable.mSecurityData.mThirdId = mDatas.get(position).getThirdDevId();
                    GlobalVariable.mSecurityData.securityThirdDevInfoEle = mDatas.get(position);
                    intent.setClass(getActivity(), SecurityItemInfo.class);
                    startActivity(intent);
                } else if (securityType == GlobalVariable.SECURITY_TYPE_SYLAREX) {
                    if (mGLDatas.size() <= position) {
                        return;
                    }
                    GlobalVariable.mSecurityData.thinkerType = true;
                    GlobalVariable.mSecurityData.mThirdId = mGLDatas.get(position).getGlSecurityDevId();
                    GlobalVariable.mSecurityData.glSecurityDevInfoEle = mGLDatas.get(position);
                    intent.setClass(getActivity(), SecurityItemInfo.class);
                    startActivity(intent);
                }
            }
        });
        mListView.setEnabled(true);

        Scrollrefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A list is requested only when a host is known. The flag and the timeout are set
                // in either case, so the indicator still stops after 3 seconds.
                if(GlobalVariable.mSecurityData.mDevInfo != null){
                    if(securityType == GlobalVariable.SECURITY_TYPE_3THPARTY){
                        GlobalVariable.mSecurityHandle.securityGetThirdDevList(GlobalVariable.mSecurityData.mDevInfo.getDevId());
                    } else if(securityType == GlobalVariable.SECURITY_TYPE_SYLAREX){
                        GlobalVariable.mSecurityHandle.glSecurityDevListGet(GlobalVariable.mSecurityData.mDevInfo.getDevId());
                    }
                }
                isRefresh = true;
                /** 3秒后取消刷新 */
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isRefresh = false;
                        Scrollrefresh.onRefreshComplete();
                    }
                },3000);
            }
        });
        return view;
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("onSecurityThirdDevActResponse")) {
                // The third-party list is asked for again after every action response, before the
                // outcome is checked. A toast is shown only for a CHANGE acknowledgement, and it
                // reflects its action state.
                GlobalVariable.mSecurityHandle.securityGetThirdDevList(GlobalVariable.mSecurityData.mDevInfo.getDevId());
                switch (GlobalVariable.mSecurityData.securityThirdDevActionAck.getThirdDevAction()) {
                    case CHANGE:
                        switch (GlobalVariable.mSecurityData.securityThirdDevActionAck.getActionState()) {
                            case ACTION_STATE_ERR:
                                ToastUtils.show(SylarexThirdSecurityFrg.this.getActivity(), R.string.text_operate_fail);
                                break;
                            case ACTION_STATE_OK:
                                ToastUtils.show(SylarexThirdSecurityFrg.this.getActivity(), R.string.text_setting_success);
                                break;
                            case ACTION_STATE_TIMEOUT:
                                ToastUtils.show(SylarexThirdSecurityFrg.this.getActivity(), R.string.text_control_out_time);
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
            } else if (action.equals("onGlSecurityDevChangeResponse")) {
                // Acts only when the response is for the current host and a checkbox in this
                // fragment has been clicked. Otherwise there is neither a reload nor a toast.
                if(GlobalVariable.mSecurityData.mDevInfo.getDevId() == GlobalVariable.mSecurityData.callDevId && able) {
                    GlobalVariable.mSecurityHandle.glSecurityDevListGet(GlobalVariable.mSecurityData.mDevInfo.getDevId());
                    switch (GlobalVariable.mSecurityData.securityGlDevActionAck.getActionState()) {
                        case ACTION_STATE_ERR:
                            ToastUtils.show(SylarexThirdSecurityFrg.this.getActivity(), R.string.text_operate_fail);
                            break;
                        case ACTION_STATE_OK:
                            ToastUtils.show(SylarexThirdSecurityFrg.this.getActivity(), R.string.text_setting_success);
                            break;
                        case ACTION_STATE_TIMEOUT:
                            ToastUtils.show(SylarexThirdSecurityFrg.this.getActivity(), R.string.text_control_out_time);
                            break;
                        default:
                            break;
                    }
                }
            } else if(action.equals("onThinkerChangeNameResponse")){
                // Reloads and confirms the rename only when the responding device id equals the
                // current host's id.
                if(GlobalVariable.mSecurityData.mDevInfo.getDevId() == GlobalVariable.mDeviceData.responseDeviceId){
                    GlobalVariable.mSecurityHandle.glSecurityDevListGet(GlobalVariable.mSecurityData.mDevInfo.getDevId());
                    Toast.makeText(getActivity(), R.string.text_change_name_success, Toast.LENGTH_SHORT).show();
                }
            }else if(action.equals("onThinkerSlaveActionResponse")){
                // Reloads the Sylarex list after every slave action response, whichever device it
                // was for.
                GlobalVariable.mSecurityHandle.glSecurityDevListGet(GlobalVariable.mSecurityData.mDevInfo.getDevId());
            } else if(action.equals("onSecurityGetThirdDevListResponse")){
                // A pending pull-to-refresh stops as soon as the list arrives instead of waiting
                // for the timeout. The list is rebuilt whether or not a refresh was pending.
                if(isRefresh){
                    Scrollrefresh.onRefreshComplete();
                }
                updateListView();
            } else if(action.equals("onSecurityGetGlDevListResponse")){
                if(isRefresh){
                    Scrollrefresh.onRefreshComplete();
                }
                updateListView();
            }
        }
    };

    /**
     * Rebuilds the local list for the current type from the last global list, then lets
     * ResetLayout choose between the list and the empty prompt. A null global list counts as
     * empty, for example null gives size 0, which hides the list and shows the add prompt.
     */
    private void updateListView() {
        if (securityType == GlobalVariable.SECURITY_TYPE_3THPARTY) {
            // Cleared and refilled rather than replaced, so the object handed to mAdapter in
            // onCreateView stays the same.
            mDatas.clear();
            if(GlobalVariable.mSecurityData.m3thPartyDevInfoList != null) {
                for (int i = 0; i < GlobalVariable.mSecurityData.m3thPartyDevInfoList.size(); i++) {
                    SecurityThirdDevInfo infoSave = GlobalVariable.mSecurityData.m3thPartyDevInfoList.get(i);
                    mDatas.add(infoSave);
                }
            }
            ResetLayout(mDatas.size(),true);
        } else if (securityType == GlobalVariable.SECURITY_TYPE_SYLAREX) {
            mGLDatas.clear();
            if(GlobalVariable.mSecurityData.mGLPartyDevInfoList != null) {
                for (int i = 0; i < GlobalVariable.mSecurityData.mGLPartyDevInfoList.size(); i++) {
                    GlSecurityDevInfo infoSave = GlobalVariable.mSecurityData.mGLPartyDevInfoList.get(i);
                    mGLDatas.add(infoSave);
                }
            }
            ResetLayout(mGLDatas.size(),false);
        }
    }

    /**
     * isThirdParty is true only when called from the third-party branch of updateListView. That
     * means the adapter notified is always the one created for this fragment's type.
     */
    private void ResetLayout(int size,boolean isThirdParty) {
        if (size > 0) {
            mListView.setVisibility(View.VISIBLE);
            rlSecurityadd.setVisibility(View.GONE);
            if(isThirdParty) {
                mAdapter.notifyDataSetChanged();
            }else {
                mGLAdapter.notifyDataSetChanged();
            }
        } else {
            mListView.setVisibility(View.GONE);
            rlSecurityadd.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // All three ids share one branch that opens the add screen for the current type.
            case R.id.no_Security_show:
            case R.id.add:
            case R.id.add_Rl:
                // Adding a device needs a host. Without mDevInfo a toast is shown and no screen
                // opens.
                if (GlobalVariable.mSecurityData.mDevInfo == null) {
                    Toast.makeText(getActivity(), R.string.text_no_find_host, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent();
                // Any type other than Sylarex falls through to the third-party add screen.
                if(securityType == GlobalVariable.SECURITY_TYPE_SYLAREX){
                    intent.setClass(getActivity(), AddSylaRexSecurityAty.class);
                }else {
                    intent.setClass(getActivity(), AddSecurityAty.class);
                }
                startActivity(intent);
                break;
        }
    }

    /**
     * Binds Sylarex devices into item_security_listview rows. Each row's checkbox shows the
     * device's on/off state and, when clicked, asks the host to change it.
     */
    class GLSecurityAdapter extends CommonAdapter<GlSecurityDevInfo> {
        List<Integer> mPList = new ArrayList<Integer>();
        public GLSecurityAdapter(Context context, List<GlSecurityDevInfo> list) {
            super(context, list, R.layout.item_security_listview);
        }

        @Override
        public void convert(ViewHolder helper, final GlSecurityDevInfo item, final int position) {
            // The shared row layout holds both btn and checkBox. This adapter hides btn and shows
            // only the checkbox.
            helper.getView(R.id.btn).setVisibility(View.GONE);
            helper.getView(R.id.checkBox).setVisibility(View.VISIBLE);
            final CheckBox checkBox = (CheckBox) helper.getView(R.id.checkBox);

            // Picks the row icon from the device type. SECURITY_SOUND sets no icon.
            switch (item.getGlDevType()) {
                case DOOR_SENSOR:
                    helper.setBackground(R.id.icon, R.drawable.doorsencor_close);
                    break;
                case RESERVE:
                    helper.setBackground(R.id.icon, R.drawable.security_icon_security);
                    break;
                case DOORLOCK:
                    helper.setBackground(R.id.icon, R.drawable.security_icon_lock);
                    break;
                case IR_SENSOR:
                    helper.setBackground(R.id.icon, R.drawable.tianjiacongshu_bodysencor);
                    break;
                case SECURITY_SOUND:
                    break;
                default:
                    helper.setBackground(R.id.icon, R.drawable.security_icon_security);
                    break;
            }

            checkBox.setChecked(false);
            if (mPList.contains(position)) {
                checkBox.setChecked(true);
            }

            TextView name = (TextView) helper.getView(R.id.name);
            name.setText(item.getGlSecurityDevName());

            // Whatever mPList set above, the checkbox ends up showing getOnOff() from the last
            // list response.
            if (item.getOnOff()) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }

            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkBox.isChecked()) {
                        mPList.add(position);
                        isCheckMap.put(position, true);
                    } else {
                        mPList.remove((Integer) position);
                        isCheckMap.put(position, false);
                    }
                }
            });

            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Lets the onGlSecurityDevChangeResponse handler reload the list and show the
                    // outcome toast.
                    able = true;
                    // Copies every field of the row's device into a new GlSecurityDevInfo except
                    // on/off, which takes checkBox.isChecked(). CompoundButton toggles itself
                    // before calling the click listener, so this is the newly requested state.
                    // mGLDatas itself is left unchanged until the change response triggers a
                    // reload.
                    GlSecurityDevInfo temp = mGLDatas.get(position);
                    GlSecurityDevInfo info = new GlSecurityDevInfo(temp.getGlSecurityDevId(),
                            temp.getGlSecurityDevUid(), temp.getGlDevType(), temp.getGlSecurityDevName(),
                            checkBox.isChecked(), temp.getAppPush(),temp.getAlarmSoundeffect(),temp.getWechatPush(),
                            temp.getOneKeyAlarmRelate(),temp.getSelfSoundSwitch(),temp.getGlobalSoundSwitch(),
                            temp.getSecuritySoundTime(),temp.getVoiceAlarmSwitch());
                    GlobalVariable.mSecurityHandle.glSecurityDevChange(GlobalVariable.mSecurityData.mDevInfo.getDevId(), info);
                }
            });
        }
    }

    /**
     * Binds third-party devices into the same row layout. Its checkbox sends
     * securityThirdDevChange, and the resulting onSecurityThirdDevActResponse reloads the list.
     */
    class SecurityAdapter extends CommonAdapter<SecurityThirdDevInfo> {
        List<Integer> mPList = new ArrayList<Integer>();

        public SecurityAdapter(Context context, List<SecurityThirdDevInfo> list) {
            super(context, list, R.layout.item_security_listview);
        }

        @Override
        public void convert(ViewHolder helper, final SecurityThirdDevInfo item, final int position) {
            helper.getView(R.id.btn).setVisibility(View.GONE);
            helper.getView(R.id.checkBox).setVisibility(View.VISIBLE);
            final CheckBox checkBox = (CheckBox) helper.getView(R.id.checkBox);
            // The checkbox state set here is overwritten further down by item.getOnOff().
            checkBox.setChecked(false);
            if (mPList.contains(position)) {
                checkBox.setChecked(true);
            }
            // Picks the icon for each third-party type. Unlisted types take the default branch,
            // which sets no icon.
            switch (item.getThirdDevType()) {
                case SECURITY_THIRD_DEV_TYPE_PIR:
                    helper.setBackground(R.id.icon, R.drawable.security_icon_infrard);
                    break;
                case SECURITY_THIRD_DEV_TYPE_DOOR:
                    helper.setBackground(R.id.icon, R.drawable.security_icon_door);
                    break;
                case RESERVE:
                    helper.setBackground(R.id.icon, R.drawable.security_icon_security);
                    break;
                case SECURITY_THIRD_DEV_TYPE_SMOKE:
                    helper.setBackground(R.id.icon, R.drawable.security_icon_smoke);
                    break;
                case SECURITY_THIRD_DEV_TYPE_GAS:
                    helper.setBackground(R.id.icon, R.drawable.security_icon_gas);
                    break;
                case SECURITY_THIRD_DEV_TYPE_SHAKE:
                    helper.setBackground(R.id.icon, R.drawable.security_icon_shake);
                    break;
                case SECURITY_THIRD_DEV_TYPE_URGENCY:
                    helper.setBackground(R.id.icon, R.drawable.security_icon_sos);
                    break;
                case SECURITY_THIRD_DEV_TYPE_OTHERS:
                    helper.setBackground(R.id.icon, R.drawable.security_icon_other);
                    break;
                default:
                    break;
            }

            TextView name = (TextView) helper.getView(R.id.name);
            name.setText(item.getThirdDevName());

            if (item.getOnOff()) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }

            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    able = true;
                    // Reads the fields straight from the item captured at bind time, not from
                    // mDatas by position. Only on/off changes, to the checkbox's already toggled
                    // state.
                    SecurityThirdDevInfo info = new SecurityThirdDevInfo(item.mThirdDevId, item.mThirdDevUid,
                            item.mThirdDevType, item.mThirdDevName,checkBox.isChecked(), item.mAppPush,
                            item.mAlarmSoundeffect, item.mWechatPush, item.mOneKeyAlarmRelate,
                            item.mSelfSoundSwitch, item.mGlobalSoundSwitch, item.mSecuritySoundTime,
                            item.getVoiceAlarmSwitch());
                    GlobalVariable.mSecurityHandle.securityThirdDevChange(GlobalVariable.mSecurityData.mDevInfo.getDevId(), info);
                }
            });
        }
    }
}
