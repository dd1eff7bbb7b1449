/*
 * Shows one linkage trigger's conditions and either a scene to run or an ordered list of actions.
 * The caller first passes the trigger to setConditionData, then calls setActionScene or
 * setActions. All of these need onCreateView to have run, because they use views bound in
 * initView. Some condition texts can't be built at once: setConditionData sends a request on a
 * global handle, and mBroadcastReceiver fills firstCondition or secondCondition when the matching
 * response arrives, reading the result from GlobalVariable data. Dragging an action sends a move
 * request, reorders the local list, shows a loading HUD and posts a timeout that the move-response
 * branch cancels.
 */
package com.sylarex.thinkernewview.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sylarex.mythinker.MD5Generator;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.SimpleHUD;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.GatherUtil;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.gl.DevInfo;
import com.gl.GlDevType;
import com.gl.GlGlobalMacroInfo;
import com.gl.GlLinkageTriggerType;
import com.gl.GlMacroActionInfo;
import com.gl.GlMacroInfo;
import com.gl.GlNewLinkageTriggerInfo;
import com.gl.GlSecurityDevInfo;
import com.gl.GlSlaveBaseDes;
import com.gl.GlSlaveFb1Des;
import com.gl.GlSlaveType;
import com.gl.LocalLinkAlarmDevInfo;
import com.gl.SecurityThirdDevInfo;
import com.mobeta.android.dslv.DragSortListView;
import com.mobeta.android.dslv.DragSortListView1;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressLint("ValidFragment")
public class LinkSceneConditionAndActionDetailFrg extends Fragment {

    /**
     * The hosting activity, captured in onCreateView; used for the toasts and the HUD messages.
     */
    private Context context;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment. It only carries rankLinkScenerunnable.
     */
    private Handler handler = new Handler();

    /**
     * Set only by the one-argument constructor, so it stays 0 when the no-argument constructor is
     * used.
     */
    private int type;

    private View view;

    private TextView firstCondition;

    private TextView secondCondition;

    private RelativeLayout rlSceneAction;

    private DragSortListView1 mListview;

    private TextView antionName;

    private TextView camparValue;

    private TextView delayTime;
    /**
     * Names from GatherUtil, read by position in setActionScene. Entry i must belong to the i-th
     * macro returned by globalMacroListGet().
     */
    private String[] globlaNames;

    /**
     * The trigger being shown. It stays null until setConditionData runs, and two receiver
     * branches return early while it is null. The drop listener, setPannalCondition and
     * setfb1condition read it without a check.
     */
    private GlNewLinkageTriggerInfo glNewLinkageTriggerInfo;

    private CommonAdapter<GlMacroActionInfo> mAdapter;
    private TextView allCondition;
    private LinearLayout llCompareValue;
    /**
     * Backing list for mAdapter. setActions clears and refills this same object instead of
     * assigning a new one, and convert checks this list's size to find the last row.
     */
    private ArrayList<GlMacroActionInfo> actionList = new ArrayList<>();
    /**
     * Written by setUserVisibleHint and false by default. While false, move responses are ignored,
     * so a page that never received the hint never closes its ranking HUD early.
     */
    private boolean isVisible;
    /**
     * FB1 devices of the current scene host, loaded in initView; setfb1condition searches it by
     * slave id.
     */
    private ArrayList<GlSlaveFb1Des> fb1Devs = new ArrayList<>();
    public LinkSceneConditionAndActionDetailFrg() {
    }

    /**
     * The system recreates fragments through the no-argument constructor, so a recreated instance
     * has type 0.
     */
    @SuppressLint("ValidFragment")
    public LinkSceneConditionAndActionDetailFrg(int type) {
        super();
        this.type = type;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.link_condition_detial_frg, null);
        context = getActivity();
        initView();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in initView, so the receiver stops when the view is
        // destroyed.
        getActivity().unregisterReceiver(mBroadcastReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(rankLinkScenerunnable);
        super.onDestroy();
    }

    /**
     * Filled by the local-alarm-check branch of the receiver when a matching entry is found. It is
     * never set back to null, so an earlier match stays if a later response finds none.
     */
    private LocalLinkAlarmDevInfo mAlarmDevInfo;

    /**
     * Walks the global device list for a location-parts device whose MD5, turned into a string
     * with bytes2String, equals newMD5, and copies that device's name into
     * mAlarmDevInfo.mBaseName. It stops at the first match. With no match, mBaseName keeps its
     * previous value. mAlarmDevInfo must already be non-null.
     */
    private void getPartName(String newMD5) {
        List<DevInfo> mListDev = GlobalVariable.mDeviceHandle.getGlDevList();// 设备list
        for (DevInfo info : mListDev) {
            switch (info.getDevType()) {
                case GL_DEV_LOCATION_PARTS:
                    String s = MD5Generator.bytes2String(info.getDevMd5());
                    if (newMD5.equals(s)) {
                        mAlarmDevInfo.mBaseName = info.mDevName;
                        return;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        isVisible = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 初始化布局
     */
    private void initView() {
        // 初始化获取情景模式名称
        globlaNames = GatherUtil.getGlabalNames();

        // The four actions match the four branches of mBroadcastReceiver one to one; adding a
        // branch there also needs its action added here.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("onSecurityGetThirdDevListResponse");
        intentFilter.addAction("onSecurityGetGlDevListResponse");
        intentFilter.addAction("onMacroNewLinkageActionMoveResponse");
        intentFilter.addAction("onThinkerLocalLinkAlarmCheckResponse");
        // Registered each time the view is created. It is unregistered in onDestroyView.
        getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
        camparValue = view.findViewById(R.id.text_campare_vlue);
        firstCondition = view.findViewById(R.id.text_first_condition);
        secondCondition = view.findViewById(R.id.text_second_condition);
        allCondition = view.findViewById(R.id.text_all_content);
        antionName = view.findViewById(R.id.name);
        delayTime = view.findViewById(R.id.Showdelay);
        rlSceneAction = view.findViewById(R.id.scene_action);
        llCompareValue = view.findViewById(R.id.ll_compare_value);
        mListview = view.findViewById(R.id.action_list);
        mListview.setDivider(null);
        // Connects drag-and-drop reordering to onDrop, which sends the move to the device.
        mListview.setDropListener(onDrop);
        // Loaded once per created view, so FB1 devices added later are not seen until the view is
        // rebuilt.
        fb1Devs = GlobalVariable.mSlaveHandle.thinkerGetFb1List(GlobalVariable.mSceneHost.getDevId());
        mAdapter = new CommonAdapter<GlMacroActionInfo>(getActivity(),
                actionList, R.layout.scene_action_item) {
            @Override
            public void convert(ViewHolder holder, GlMacroActionInfo t, int index) {
                String time = t.getActionDelay() + "";
                holder.setText(R.id.name, t.getActionName())
                        .setText(R.id.time, time);
                holder.getView(R.id.linear).setVisibility(View.VISIBLE);
                if (index == LinkSceneConditionAndActionDetailFrg.this.actionList.size() - 1) {
                    holder.getView(R.id.linear).setVisibility(View.INVISIBLE);
                }
            }
        };
        mListview.setAdapter(mAdapter);
    }

    /**
     * 设置触发数据
     */
    public void setConditionData(GlNewLinkageTriggerInfo info) {
        // Kept in the field because the receiver and the helper methods read it later, often after
        // an asynchronous response.
        this.glNewLinkageTriggerInfo = info;
        // The first trigger fills firstCondition and camparValue; the second trigger is handled
        // after this switch.
        switch (info.getTriggerType1()) {
            case TEMPERATURE:
                // Appends the unit to the raw trigger value: a value of 26 shows as "26℃".
                // Humidity below does the same with "%".
                camparValue.setText(info.getTriggerCommandInfo1().mTriggerValue + "℃");
                camparValue.setVisibility(View.VISIBLE);
                firstCondition.setText(R.string.text_value_compare);
                firstCondition.setGravity(Gravity.CENTER);
                break;
            case HUMIDITY:
                camparValue.setText(info.getTriggerCommandInfo1().mTriggerValue + "%");
                firstCondition.setText(R.string.text_value_compare);
                camparValue.setVisibility(View.VISIBLE);
                firstCondition.setGravity(Gravity.CENTER);
                break;
            case SLAVE:
                // Reads the device from GlobalVariable.mLinkSceneData.linkGLDevChoose, not from
                // info. When it or its base device is null, nothing is written for the first
                // condition.
                if (GlobalVariable.mLinkSceneData.linkGLDevChoose != null) {
                    if (GlobalVariable.mLinkSceneData.linkGLDevChoose.glSlaveBasedev != null) {
                        GlSlaveType type = GlobalVariable.mLinkSceneData.linkGLDevChoose.glSlaveBasedev.getSlaveType();
                        switch (type) {
                            case IR_SENSOR:
                            case DOOR_SENSOR:
                                llCompareValue.setVisibility(View.GONE);
                                //该界面不需要设置任何信息
                                break;
                            case IO_MODULA:
                            case FB1_NEUTRAL_1:
                            case FB1_NEUTRAL_2:
                            case FB1_NEUTRAL_3:
                                // The high nibble selects the road. 0x81 gives 8 and 'D', 0x41
                                // gives 4 and 'C', and 0x21 gives 2 and 'B'. Any other high
                                // nibble, including 0 and 1, keeps 'A'.
                                int fb1Road = (info.getTriggerCommandInfo1().getTriggerValue() & 0xf0) >> 4;
                                char road = 'A';
                                if (fb1Road == 8) {
                                    road = 'D';
                                } else if (fb1Road == 4) {
                                    road = 'C';
                                } else if (fb1Road == 2) {
                                    road = 'B';
                                }
                                // Text is the slave name, the road letter, then the key string.
                                firstCondition.setText(GlobalVariable.mLinkSceneData.linkGLDevChoose.glSlaveBasedev.mSlaveName + road + getResources().getString(R.string.text_key));
                                firstCondition.setGravity(Gravity.CENTER_VERTICAL);
                                break;
                            case SECURITY_RC:
                            case MACRO_KEY_1:
                            case MACRO_KEY_4:
                                // Remote controls and macro key panels build their text from the
                                // first trigger value in setPannalCondition.
                                setPannalCondition(type);
                                break;
                        }
                    }
                }
                break;
            case THIRD_SIGNAL:
                // The text arrives later through the onSecurityGetThirdDevListResponse branch of
                // the receiver.
                camparValue.setVisibility(View.GONE);
                GlobalVariable.mSecurityHandle.securityGetThirdDevList(GlobalVariable.mLinkSceneData.mDeviceId);//获取第三方设备列表
                break;
            case GL_DEVICE:
                // For location parts, mLinkageDevId picks the text. Values 0, 1 and 3 set it
                // directly. Value 2 asks for a local parts check, which the
                // onThinkerLocalLinkAlarmCheckResponse branch answers. Any other value leaves
                // firstCondition unchanged.
                if (GlobalVariable.glNewLinkageInfo.getLinkageDevType() == GlDevType.GL_DEV_LOCATION_PARTS.ordinal()) {
                    switch (GlobalVariable.glNewLinkageInfo.mLinkageDevId) {
                        case 0:
                            firstCondition.setText(getString(R.string.text_all_part));
                            break;
                        case 1:
                            firstCondition.setText(getString(R.string.text_some_and_or_part));
                            break;
                        case 2:
                            GlobalVariable.mThinkerHandle.thinkerLocalPartsCheck(GlobalVariable.mSceneHost.getDevId());
                            break;
                        case 3:
                            firstCondition.setText(getString(R.string.text_some_part));
                            break;
                    }
                } else {
                    //pm25 agz
                    if (GlobalVariable.mLinkSceneData.pm25AndAGSDev != null) {
                        // The prefix names the CO gas or PM2.5 device. Any other device type gets
                        // no prefix, only the danger text.
                        StringBuffer sb = new StringBuffer();
                        switch (GlobalVariable.mLinkSceneData.pm25AndAGSDev.getDevType()) {
                            case GL_DEV_COGAS:
                                sb.append(getResources().getString(R.string.text_when_AGS));
                                break;
                            case GL_DEV_PM25:
                                sb.append(getResources().getString(R.string.text_when_pm25));
                                break;
                        }
                        sb.append(getResources().getString(R.string.text_check_danger));
                        firstCondition.setText(sb.toString());
                        firstCondition.setGravity(Gravity.CENTER_VERTICAL);
                    }
                }
                break;
            default:
                break;
        }
        // A second condition is shown when its device id is non-zero, or when its type is
        // humidity, temperature or GL device, even with device id 0. Otherwise the else branch
        // hides allCondition and shows the none text.
        GlLinkageTriggerType info2 = info.getTriggerType2();
        if (info.getTriggerCommandInfo2().getDevId() != 0 || info2 == GlLinkageTriggerType.HUMIDITY || info2 == GlLinkageTriggerType.TEMPERATURE
                || info2 == GlLinkageTriggerType.GL_DEVICE) {
            StringBuffer sb = new StringBuffer();
            allCondition.setVisibility(View.VISIBLE);
            switch (info2) {
                case HUMIDITY:
                    sb.append(getResources().getString(R.string.text_and_humidity));
                    // Compare type 1 appends the bigger-than text and 3 the smaller-than text;
                    // other types add nothing. For example, compare type 1 with value 60 gives the
                    // humidity text, the bigger-than text, then "60%".
                    switch (info.getTriggerCommandInfo2().getCompareType()) {
                        case 1:
                            sb.append(getResources().getString(R.string.text_big));
                            break;
                        case 3:
                            sb.append(getResources().getString(R.string.text_small));
                            break;
                    }
                    sb.append(info.getTriggerCommandInfo2().getTriggerValue()).append("%");
                    secondCondition.setText(sb.toString());
                    break;
                case GL_DEVICE:
                    // Trigger value 0 with compare type 0 means everyone left home, and with
                    // compare type 1 everyone is at home. Value 1 means somebody is at home. Any
                    // other combination leaves secondCondition unchanged.
                    switch (info.getTriggerCommandInfo2().getTriggerValue()) {
                        case 0:
                            switch (info.getTriggerCommandInfo2().getCompareType()) {
                                case 0:
                                    secondCondition.setText(getResources().getString(R.string.text_all_leave_home));
                                    break;
                                case 1:
                                    secondCondition.setText(getResources().getString(R.string.text_all_at_home));
                                    break;
                            }
                            break;
                        case 1:
                            secondCondition.setText(getResources().getString(R.string.text_somebody_at));
                            break;
                    }
                    break;
                case SLAVE:
                    // The not-found text stays unless a slave with the trigger's device id exists.
                    // IO modules and FB1 devices get their text built here. Other slave types
                    // request the security device list and get their text from the
                    // onSecurityGetGlDevListResponse branch. The break below stops at the first
                    // matching slave.
                    secondCondition.setText(R.string.text_no_find_sylarex_device);
                    List<GlSlaveBaseDes> devList = GlobalVariable.mSlaveHandle.thinkerGetAllSlaveList(GlobalVariable.mSceneHost.mDevId);
                    for (GlSlaveBaseDes securityInfo : devList) {
                        if (securityInfo.mSlaveId == info.getTriggerCommandInfo2().mDevId) {
                            switch (securityInfo.mSlaveType) {
                                case IO_MODULA:
                                setfb1condition(getResources().getString(R.string.text_four_io));
                                    break;
                                case FB1_NEUTRAL_1:
                                case FB1_NEUTRAL_2:
                                case FB1_NEUTRAL_3:
                                case FB1_1:
                                case FB1_2:
                                case FB1_3:
                                    setfb1condition(getResources().getString(R.string.text_fb1));
                                    break;
                                default:
                                    GlobalVariable.mSecurityHandle.glSecurityDevListGet(GlobalVariable.mLinkSceneData.mDeviceId);
                                    break;
                            }
                            break;
                        }
                    }
                    break;
                case THIRD_SIGNAL:
                    secondCondition.setText(R.string.text_third);
                    break;
                case TEMPERATURE:
                    sb.append(getResources().getString(R.string.text_and_temperature));
                    switch (info.getTriggerCommandInfo2().getCompareType()) {
                        case 1:
                            sb.append(getResources().getString(R.string.text_big));
                            break;
                        case 3:
                            sb.append(getResources().getString(R.string.text_small));
                            break;
                    }
                    sb.append(info.getTriggerCommandInfo2().getTriggerValue()).append("°C");
                    secondCondition.setText(sb.toString());
                    break;
                default:
                    // Any other second-trigger type also waits for the security device list.
                    // allCondition is already visible at this point.
                    GlobalVariable.mSecurityHandle.glSecurityDevListGet(GlobalVariable.mLinkSceneData.mDeviceId);
                    break;

            }
        } else {
            allCondition.setVisibility(View.GONE);
            secondCondition.setText(R.string.text_none);
        }

    }

    /**
     * Builds the first-condition text for a remote control or a macro key panel. A remote gets "_"
     * plus its slave id after the prefix. Trigger values 1 to 4 add arm, disarm, link or SOS for a
     * remote, and keys A to D for a panel. Other values add nothing. For example, remote 5 with
     * value 2 gives the remote text, "_5", then the disarm text.
     */
    private void setPannalCondition(GlSlaveType type) {
        camparValue.setVisibility(View.GONE);
        StringBuffer sk = new StringBuffer();
        if(type==GlSlaveType.SECURITY_RC){
            sk.append(getResources().getString(R.string.text_when_remote_click));
            sk.append("_");
            sk.append(GlobalVariable.mLinkSceneData.linkGLDevChoose.glSlaveBasedev.getSlaveId());
        }else {
            sk.append(getResources().getString(R.string.text_when_borad));
        }

        switch (glNewLinkageTriggerInfo.getTriggerCommandInfo1().getTriggerValue()) {
            case 1:
                if(type==GlSlaveType.SECURITY_RC){
                    sk.append(getResources().getString(R.string.text_security_arm));
                }else {
                    sk.append(getResources().getString(R.string.text_a_key_click));
                }
                break;
            case 2:
                if(type==GlSlaveType.SECURITY_RC){
                    sk.append(getResources().getString(R.string.text_security_disarm));
                }else {
                    sk.append(getResources().getString(R.string.text_b_key_click));
                }
                break;
            case 3:
                if(type==GlSlaveType.SECURITY_RC){
                    sk.append(getResources().getString(R.string.text_security_link));
                }else {
                    sk.append(getResources().getString(R.string.text_c_key_click));
                }
                break;
            case 4:
                if(type==GlSlaveType.SECURITY_RC){
                    sk.append(getResources().getString(R.string.text_security_sos));
                }else {
                    sk.append(getResources().getString(R.string.text_d_key_click));
                }
                break;
        }
        firstCondition.setText(sk.toString());
        firstCondition.setGravity(Gravity.CENTER_VERTICAL);
    }


    /**
     * Searches fb1Devs for the slave whose id equals the second trigger's device id and writes
     * "key(name) road:ON" or "...:OFF". The road comes from the high nibble as in
     * setConditionData, and a low nibble of 0 means OFF. For example, 0x21 gives road B and ON,
     * and 0x80 gives road D and OFF. A null or empty list, or no match, leaves secondCondition
     * unchanged.
     */
    private void setfb1condition(String key) {
        StringBuffer sb = new StringBuffer();
        if (fb1Devs != null) {
            if (fb1Devs.size() > 0) {
                for (GlSlaveFb1Des info : fb1Devs) {
                    //属于这个控制
                    if (info.mSlaveCommand.mSlaveId == glNewLinkageTriggerInfo.getTriggerCommandInfo2().getDevId()) {
                        int fb1Road = (glNewLinkageTriggerInfo.getTriggerCommandInfo2().getTriggerValue() & 0xf0) >> 4;
                        char road = 'A';
                        if (fb1Road == 8) {
                            road = 'D';
                        } else if (fb1Road == 4) {
                            road = 'C';
                        } else if (fb1Road == 2) {
                            road = 'B';
                        }
                        sb.append(key).append("(").append(info.getSlaveCommand().getSlaveName()).append(") ").append(road).append(":");
                        int onOff = glNewLinkageTriggerInfo.getTriggerCommandInfo2().getTriggerValue() & 0x0f;
                        Log.e("detail", " fb1Road:" + fb1Road + "onOFF:" + onOff);
                        if (onOff == 0) {
                            sb.append("OFF");
                        } else {
                            sb.append("ON");
                        }
                        secondCondition.setText(sb.toString());
                    }

                }
            }
        }
    }

    /**
     * 设置执行数据
     */
    public void setActionScene(int sceneId, int deviceType) {
        // Scene id 0 means no scene to run, so the method returns without switching views.
        // deviceType 1 looks the name up in the macro callback's list. Any other value looks it up
        // in the global macro list, with names taken from globlaNames at the same position.
        // Neither loop breaks, so the last match wins. With no match, antionName keeps its old
        // text.
        if (sceneId == 0) {
            return;
        }
        rlSceneAction.setVisibility(View.VISIBLE);
        mListview.setVisibility(View.GONE);
        if (deviceType == 1) {
            if (GlobalVariable.mMacroCallBack.glMacroInfoList != null) {
                Iterator it = GlobalVariable.mMacroCallBack.glMacroInfoList.iterator();
                while (it.hasNext()) {
                    GlMacroInfo macroInfo = (GlMacroInfo) it.next();
                    if (sceneId == macroInfo.getMacroId()) {
                        antionName.setText(getResources().getString(R.string.text_carray_on_scene) + macroInfo.getMacroName());
                    }
                }
            }
        } else {
            int i = 0;
            Iterator it = GlobalVariable.mMacroHandle.globalMacroListGet().iterator();
            while (it.hasNext()) {
                GlGlobalMacroInfo macroInfo = (GlGlobalMacroInfo) it.next();
                if (sceneId == macroInfo.getGlobalMacroId()) {
                    antionName.setText(getResources().getString(R.string.text_carray_on_scene) + globlaNames[i]);
                }
                i++;
            }
        }

    }

    /**
     * Switches from the single-scene row to the list and copies the given actions into actionList,
     * so later changes to the caller's list do not reach the adapter.
     */
    public void setActions(ArrayList<GlMacroActionInfo> actionList1) {
        rlSceneAction.setVisibility(View.GONE);
        mListview.setVisibility(View.VISIBLE); //显示动作列表
        actionList.clear();
        for (GlMacroActionInfo info : actionList1) {
            actionList.add(info);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 广播监听
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Finds the third-party device whose id equals the first trigger's device id and
            // writes the type text, "(name)" and the when-clicked text. It stops at the first
            // match. A type not listed adds no prefix.
            if (action.equals("onSecurityGetThirdDevListResponse")) {
                StringBuffer sb = new StringBuffer();
                if(glNewLinkageTriggerInfo==null){
                    return;
                }
                for (SecurityThirdDevInfo info : GlobalVariable.mSecurityData.m3thPartyDevInfoList) {
                    if (glNewLinkageTriggerInfo.getTriggerCommandInfo1().getDevId() == info.getThirdDevId()) {
                        switch (info.getThirdDevType()) {
                            case SECURITY_THIRD_DEV_TYPE_DOOR:
                                sb.append(getResources().getString(R.string.text_SECURITY_THIRD_DEV_TYPE_DOOR));
                                break;
                            case SECURITY_THIRD_DEV_TYPE_GAS:
                                sb.append(getResources().getString(R.string.text_SECURITY_THIRD_DEV_TYPE_GAS));
                                break;
                            case SECURITY_THIRD_DEV_TYPE_PIR:
                                sb.append(getResources().getString(R.string.text_SECURITY_THIRD_DEV_TYPE_PIR));
                                break;
                            case SECURITY_THIRD_DEV_TYPE_SHAKE:
                                sb.append(getResources().getString(R.string.text_SECURITY_THIRD_DEV_TYPE_SHAKE));
                                break;
                            case SECURITY_THIRD_DEV_TYPE_SMOKE:
                                sb.append(getResources().getString(R.string.text_SECURITY_THIRD_DEV_TYPE_SMOKE));
                                break;
                            case SECURITY_THIRD_DEV_TYPE_URGENCY:
                                sb.append(getResources().getString(R.string.text_SECURITY_THIRD_DEV_TYPE_URGENCY));
                                break;
                            case SECURITY_THIRD_DEV_TYPE_OTHERS:
                            case RESERVE:
                                sb.append(getResources().getString(R.string.text_SECURITY_THIRD_DEV_TYPE_OTHERS));
                                break;
                        }
                        sb.append("(").append(info.getThirdDevName()).append(")").append(getResources().getString(R.string.text_when_click));
                        firstCondition.setText(sb.toString());
                        firstCondition.setGravity(Gravity.CENTER_VERTICAL);
                        break;
                    }
                }
            } else if (action.equals("onSecurityGetGlDevListResponse")) {
                StringBuffer sb = new StringBuffer();
                // Matches the second trigger's device id. For a door sensor, value 1 means opened
                // and anything else closed. For an IR sensor, value 1 means someone is present and
                // anything else means no one is. Any other type produces an empty string, which
                // still replaces secondCondition.
                for (GlSecurityDevInfo info : GlobalVariable.mSecurityData.mGLPartyDevInfoList) {
                    if(glNewLinkageTriggerInfo==null){
                        return;
                    }
                    if (glNewLinkageTriggerInfo.getTriggerCommandInfo2().getDevId() == info.getGlSecurityDevId()) {
                        switch (info.getGlDevType()) {
                            case DOOR_SENSOR:
                                sb.append(getResources().getString(R.string.text_and_door));
                                sb.append("(");
                                sb.append(info.getGlSecurityDevName());
                                sb.append(")");
                                sb.append(getResources().getString(R.string.text_check));
                                if (glNewLinkageTriggerInfo.getTriggerCommandInfo2().getTriggerValue() == 1) {
                                    sb.append(getResources().getString(R.string.text_open_click));
                                } else {
                                    sb.append(getResources().getString(R.string.text_close_click));
                                }
                                break;
                            case IR_SENSOR:
                                sb.append(getResources().getString(R.string.text_and_ir));
                                sb.append("(");
                                sb.append(info.getGlSecurityDevName());
                                sb.append(")");
                                sb.append(getResources().getString(R.string.text_check));
                                if (glNewLinkageTriggerInfo.getTriggerCommandInfo2().getTriggerValue() == 1) {
                                    sb.append(getResources().getString(R.string.text_people));
                                } else {
                                    sb.append(getResources().getString(R.string.text_no_people));
                                }
                                break;
                            default:
                                break;
                        }
                        secondCondition.setText(sb.toString());
                    }
                }
            } else if (action.equals("onMacroNewLinkageActionMoveResponse")) {
                // Hidden pages ignore the response entirely. A visible page cancels the timeout
                // and closes the HUD before checking whether the ids match, so a response for
                // another trigger also ends the wait.
                if (!isVisible) {
                    return;
                }
                handler.removeCallbacks(rankLinkScenerunnable);
                SimpleHUD.dismiss();
                Bundle b = intent.getExtras();
                int sceneHostId = b.getInt("sceneHostId");
                byte linkID = b.getByte("linkId");
                byte triggerId = b.getByte("triggerId");
                boolean isSuccess = b.getBoolean("settriggerSuccess");// 是否成功
                if (sceneHostId == GlobalVariable.mSceneHost.getDevId() && linkID == GlobalVariable.glNewLinkageInfo.getLinkageId()
                        && triggerId == glNewLinkageTriggerInfo.getTriggerId()) {
                    if (isSuccess) {
                        // After a confirmed move, asks the device for this trigger's action list
                        // again.
                        GlobalVariable.mMacroHandle.macroNewLinkageActionGet(GlobalVariable.mSceneHost.getDevId(), GlobalVariable.glNewLinkageInfo
                                .getLinkageId(), glNewLinkageTriggerInfo.getTriggerId());
                        ToastUtils.show(LinkSceneConditionAndActionDetailFrg.this.context, R.string.text_rank_succ);
                    } else {
                        ToastUtils.show(LinkSceneConditionAndActionDetailFrg.this.context, R.string.text_rank_fail);
                    }

                }
            } else if (action.equals("onThinkerLocalLinkAlarmCheckResponse")) {
                // Compares the MD5 of the current linkage with each local alarm entry and keeps
                // the first match. getPartName may then replace the base name with a part's name,
                // and an empty name becomes the unbind text.
                String newMD5 = MD5Generator.getBytesMD5(GlobalVariable.glNewLinkageInfo.getLinkageMD5());
                for (LocalLinkAlarmDevInfo info : GlobalVariable.localLinkAlarmDevInfos) {
                    if (newMD5.equals(MD5Generator.getBytesMD5(info.getDeviceMD5()))) {
                        mAlarmDevInfo = info;
                        break;
                    }
                }
                if (mAlarmDevInfo != null) {
                    getPartName(newMD5);
                    if(TextUtils.isEmpty(mAlarmDevInfo.getBaseName())) {
                        mAlarmDevInfo.mBaseName = getString(R.string.text_unbind_part);
                    }
                    Log.e("CheckResponse", "naem:"+mAlarmDevInfo.mBaseName);
                    firstCondition.setText(mAlarmDevInfo.getBaseName());
                }
                else{
                    firstCondition.setText(getString(R.string.text_unbind_part));
                }

            }
        }

    };

    /**
     * Timeout posted 3000 ms after a drop; it replaces the loading HUD with an out-of-time
     * message.
     */
    Runnable rankLinkScenerunnable = new Runnable() {
        @Override
        public void run() {
            SimpleHUD.dismiss();
            SimpleHUD.showInfoMessage(context, getResources().getString(R.string.text_control_out_time), false);
        }
    };

    /**
     * Drop handler for the action list. A drop at the same position does nothing. Otherwise it
     * sends the move with the device-side anchor, reorders the local list, and waits for the
     * device's answer.
     */
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            if (from == to) {
                return;
            } else {
                GlMacroActionInfo macroInfo = mAdapter.getItem(from);
                // A drop at or past the last index sends 0 instead of an anchor action id; with 4
                // actions, a drop to index 3 takes this path.
                if (to >= actionList.size() - 1) {
                    GlobalVariable.mMacroHandle.macroNewLinkageActionMove(GlobalVariable.mSceneHost.getDevId(),
                            GlobalVariable.glNewLinkageInfo.getLinkageId(), glNewLinkageTriggerInfo.getTriggerId(), macroInfo.mActionId, (byte) 0);
                } else {

                    // When moving down, the anchor is the item one further on. For example, from 1
                    // to 2 gives to = 3, and the anchor is the item at index 3 in the list before
                    // the move. The local insert below uses the unadjusted index.
                    int anchor = to;
                    if (to > from) {
                        anchor = to + 1;
                    }
                    GlMacroActionInfo macroInfo2 = mAdapter.getItem(anchor);

                    GlobalVariable.mMacroHandle.macroNewLinkageActionMove(GlobalVariable.mSceneHost.getDevId(),
                            GlobalVariable.glNewLinkageInfo.getLinkageId(), glNewLinkageTriggerInfo.getTriggerId(), macroInfo.mActionId,
                            macroInfo2.mActionId);
                }
                // The local list is reordered before the device confirms: remove at the old spot,
                // then insert at the drop index, so the rows match what was dragged right away.
                mAdapter.remove(macroInfo);
                mAdapter.notifyDataSetChanged();
                mAdapter.insert(macroInfo, to);
                mAdapter.notifyDataSetChanged();
                SimpleHUD.showLoadingMessage(context, getResources().getString(R.string.text_ranking), true);
                // Cancelled in the move-response branch of the receiver. If that response never
                // arrives, or is dropped because the page is hidden, this fires after 3000 ms
                // unless the fragment is destroyed first.
                handler.postDelayed(rankLinkScenerunnable, 3000);
            }
        }
    };

}
