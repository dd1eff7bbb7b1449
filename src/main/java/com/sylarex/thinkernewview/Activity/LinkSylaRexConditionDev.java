/*
 * Lists the host's devices of one linkage-condition type so the user can pick one as a trigger.
 * For most types loadSlave filters the host's slave list at once; for type 5 the list comes from a
 * security request, and the broadcast receiver fills it when the response arrives. The receiver
 * also reloads the list after name or slave-action responses. ReSetLayout swaps between the list
 * and an add-device prompt whose click opens the matching add screen. A tapped row is stored in
 * GlobalVariable.mLinkSceneData.linkGLDevChoose before the next activity is started for result,
 * and a result code of 201 is passed back up while this screen closes.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.data.LinkGLDevChoose;
import com.sylarex.thinkernewview.view.MyGridView;
import com.gl.GlSlaveBaseDes;
import com.gl.GlSlaveType;
import com.gl.SecurityThirdDevInfo;
import com.gl.SecurityThirdDevType;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择联动条件设备（门磁、人体、面板、安防、遥控、FB1/IO）界面
 */
public class LinkSylaRexConditionDev extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private ImageView slaveImg;
    /**
     * Condition type from the intent, 2 when absent; it drives the title, the filter, the add
     * screen and the next activity.
     */
    private int slaveType;
    /**
     * Row layout for LinkSlaveAdapter; it must be set before the adapter is built because the
     * adapter constructor reads it.
     */
    private int adapterLayout;
    private PullToRefreshScrollView Scrollrefresh;
    /**
     * Written by convert for each bound row and then read by its icon switch; kept as a field, so
     * it also holds the value from the row bound before.
     */
    private GlSlaveType glSlaveType;
    /**
     * Set only for third-party security rows and read only in the RESERVE branch of the icon
     * switch.
     */
    private SecurityThirdDevType mThirdDevType;
    private ViewBar viewBar;
    private ListView mListview;
    private MyGridView gridView;
    /**
     * Scratch reference reused for each entry built in loadSlave and the receiver; mDatas keeps
     * each instance.
     */
    private LinkGLDevChoose mDev;
    private LinearLayout rlSlaveadd;
    private TextView textAddSlave;
    /**
     * Tip header used only for type 9; despite its name it goes in as a list header, not a footer.
     */
    private View footVIew;
    /**
     * Backing list of the adapter; it is cleared and refilled in place so the adapter keeps the
     * same list.
     */
    private List<LinkGLDevChoose> mDatas = new ArrayList<>();
    private LinkSlaveAdapter mAdapter;
    private ArrayList<GlSlaveBaseDes> baselists;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Set before the adapter is created further down, since the adapter constructor takes this
        // layout.
        adapterLayout = R.layout.room_device_choose_item;
        setContentView(R.layout.link_sylarex_condition_dev);

        if (MainActivity.mainIsOpen && GlobalVariable.mSmartService != null) {

            // Registered before any load request so no response sent afterwards is missed;
            // onDestroy unregisters it.
            IntentFilter filter = new IntentFilter();
            filter.addAction("onThinkerSlaveActionResponse");
            filter.addAction("onGetThinkerAllNameResponse");
            filter.addAction("onSecurityGetThirdDevListResponse");
            filter.addAction("onSecurityThirdDevActResponse");
            registerReceiver(mBroadcastReceiver, filter);
            slaveType = getIntent().getIntExtra("conditionType", 2);
            viewBar = (ViewBar) findViewById(R.id.viewbar);
            Scrollrefresh = (PullToRefreshScrollView) findViewById(R.id.Refresh_link_dev);
            rlSlaveadd = (LinearLayout) findViewById(R.id.rl_add_slave);
            slaveImg = (ImageView) findViewById(R.id.slave_img);
            textAddSlave = (TextView) findViewById(R.id.tip);
            mAdapter = new LinkSlaveAdapter(mDatas);
            switch (slaveType) {
                case 2:
                    viewBar.setTitleText(R.string.text_door_window_sensors);
                    textAddSlave.setText(R.string.text_door_sensor_empty);
                    slaveImg.setBackgroundResource(R.drawable.sence_relate_doorsencor_none);
                    break;
                case 3:
                    viewBar.setTitleText(R.string.text_slave_dev_ir_sensor);
                    textAddSlave.setText(R.string.text_motion_sensor_empty);
                    slaveImg.setBackgroundResource(R.drawable.sence_bodysencor_icon);
                    break;
                case 4:
                    viewBar.setTitleText(R.string.text_scene_borad);
                    textAddSlave.setText(R.string.text_scene_switch_empty);
                    slaveImg.setBackgroundResource(R.drawable.sence_relate_panel_none);
                    break;
                case 5:
                    viewBar.setTitleText(R.string.text_third_security);
                    textAddSlave.setText(R.string.text_other_dev_empty);
                    slaveImg.setBackgroundResource(R.drawable.sence_relate_315m_none);
                    break;
                case 6:
                    viewBar.setTitleText(R.string.text_scene_security_rc);
                    textAddSlave.setText(R.string.text_smart_rc_empty);
                    slaveImg.setBackgroundResource(R.drawable.sence_relate_remote_none);
                    break;
                case 9:
                    // The tip view is inflated with a null parent because the ListView becomes its
                    // parent when it is added as a header.
                    footVIew = LayoutInflater.from(this).inflate(R.layout.match_result_tip_layout, null);
                    TextView textView = footVIew.findViewById(R.id.text_tip);
                    textView.setTextSize(15);
                    textView.setTextColor(getResources().getColor(R.color.ios7_gray));
                    textView.setBackgroundColor(getResources().getColor(R.color.theme_bg));
                    textView.setText(R.string.text_fb1_condition_tip);
                    viewBar.setTitleText(R.string.text_choose_fb1);
                    textAddSlave.setText(R.string.text_no_neutral_fb1);
                    slaveImg.setBackgroundResource(R.drawable.no_fb1_swich);
                    break;
                default:
                    break;
            }


            mListview = (ListView) findViewById(R.id.link_dev_list);
            // The header is added before setAdapter, so for type 9 every list position is one more
            // than its mDatas index.
            if (slaveType == 9) {
                mListview.addHeaderView(footVIew);

            }
            mListview.setAdapter(mAdapter);
            mListview.setOnItemClickListener(this);
            // Type 5 devices are not in the slave list; they are asked for here and arrive through
            // onSecurityGetThirdDevListResponse.
            if (slaveType != 5) {
                loadSlave();
            } else {
                GlobalVariable.mSecurityHandle.securityGetThirdDevList(GlobalVariable.mSceneHost.getDevId());
            }
            findViewById(R.id.no_slave_show).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    // The add screens are pointed at the same host the scene uses before they
                    // open.
                    GlobalVariable.mDeviceData.mDeviceId = GlobalVariable.mSceneHost.mDevId;
                    switch (slaveType) {
                        case 2:
                            intent.setClass(LinkSylaRexConditionDev.this, AddCallBackDoorAty.class);
                            break;
                        case 3:
                            intent.putExtra("slaveType", "IR");
                            intent.setClass(LinkSylaRexConditionDev.this, AddIRSoundAlarmAty.class);
                            break;
                        case 4:
                            intent.setClass(LinkSylaRexConditionDev.this, AddSceneBoardAty.class);
                            break;
                        case 5:
                            intent.setClass(LinkSylaRexConditionDev.this, AddSecurityAty.class);
                            break;
                        case 6:
                            intent.setClass(LinkSylaRexConditionDev.this, AddSecurityRemoteAty.class);
                            break;
                        case 9:
                            intent.setClass(LinkSylaRexConditionDev.this, AddFB1ScanfAty.class);
                            intent.putExtra("devType", 1);
                            break;
                        default:
                            break;
                    }
                    // For types without a case the intent has no target class.
                    startActivity(intent);
                }
            });
        } else {
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(intent);
            finish();
            Process.killProcess(Process.myPid());
            System.exit(0);
        }
    }


    /**
     * 获取从控列表
     */
    private void loadSlave() {
        // 获取从控列表
        baselists = GlobalVariable.mSlaveHandle.thinkerGetAllSlaveList(GlobalVariable.mSceneHost.getDevId());
        // Rebuilt from scratch on each call, so repeated responses never leave duplicate rows.
        mDatas.clear();
        switch (slaveType) {
            case 2:
                for (GlSlaveBaseDes sl : baselists) {
                    if (sl.getSlaveType() == GlSlaveType.DOOR_SENSOR) {
                        mDev = new LinkGLDevChoose();
                        mDev.glSlaveBasedev = sl;
                        mDatas.add(mDev);
                    }
                }
                break;
            case 3:
                for (GlSlaveBaseDes sl : baselists) {
                    if (sl.getSlaveType() == GlSlaveType.IR_SENSOR) {
                        mDev = new LinkGLDevChoose();
                        mDev.glSlaveBasedev = sl;
                        mDatas.add(mDev);
                    }
                }
                break;
            // Scene panels include both the four-key and the one-key macro key types.
            case 4:
                for (GlSlaveBaseDes ms : baselists) {
                    if (ms.getSlaveType() == GlSlaveType.MACRO_KEY_4 || ms.getSlaveType() == GlSlaveType.MACRO_KEY_1) {
                        mDev = new LinkGLDevChoose();
                        mDev.glSlaveBasedev = ms;
                        mDatas.add(mDev);
                    }
                }
                break;
            case 6:
                for (GlSlaveBaseDes ms : baselists) {
                    if (ms.getSlaveType() == GlSlaveType.SECURITY_RC) {
                        mDev = new LinkGLDevChoose();
                        mDev.glSlaveBasedev = ms;
                        mDatas.add(mDev);
                    }
                }
                break;
            // Type 9 keeps the three FB1 neutral variants and the IO module; other FB1 types are
            // left out.
            case 9:
                for (GlSlaveBaseDes ms : baselists) {
                    switch (ms.getSlaveType()) {
                        case FB1_NEUTRAL_1:
                        case FB1_NEUTRAL_2:
                        case FB1_NEUTRAL_3:
                        case IO_MODULA:
                            mDev = new LinkGLDevChoose();
                            mDev.glSlaveBasedev = ms;
                            mDatas.add(mDev);
                            break;
                        default:
                            break;
                    }
                }
                break;
            // Types 5, 7, 8 and any other value add nothing here, so the list ends empty and the
            // add prompt shows.
            default:
                break;
        }

        ReSetLayout(mDatas.size());

    }

    /**
     * 刷新页面
     */
    private void ReSetLayout(int size) {
        // Visibility changes only when the current state differs, so repeated calls with the same
        // emptiness leave the views alone.
        if (size == 0) {
            if (mListview.getVisibility() != View.GONE) {
                mListview.setVisibility(View.GONE);
                rlSlaveadd.setVisibility(View.VISIBLE);
            }
        } else {
            if (mListview.getVisibility() != View.VISIBLE) {
                mListview.setVisibility(View.VISIBLE);
                rlSlaveadd.setVisibility(View.GONE);
            }
            // Notified only when rows exist; an empty list is hidden, so it is not refreshed.
            mAdapter.notifyDataSetChanged();

        }

    }

    /**
     * 广播
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Both name changes and slave actions can alter what the host reports, so each reloads
            // the list for the non-security types.
            if (action.equals("onGetThinkerAllNameResponse")) {
                if (slaveType != 5) {
                    loadSlave();
                }
            } else if (action.equals("onThinkerSlaveActionResponse")) {
                if (slaveType != 5) {
                    loadSlave();
                }
            } else if (action.equals("onSecurityGetThirdDevListResponse") && slaveType == 5) {
                // This branch runs only for type 5. It replaces mDatas with
                // GlobalVariable.mSecurityData's third-party devices whenever the response
                // arrives.
                mDatas.clear();
                for (SecurityThirdDevInfo th : GlobalVariable.mSecurityData.m3thPartyDevInfoList) {
                    mDev = new LinkGLDevChoose();
                    mDev.securityThirdDevInfo = th;
                    mDatas.add(mDev);
                }
                ReSetLayout(mDatas.size());
            } else if (action.equals("onSecurityThirdDevActResponse")) {
                GlobalVariable.mSecurityHandle.securityGetThirdDevList(GlobalVariable.mSceneHost.getDevId());
            }
        }
    };

    @Override
    protected void onDestroy() {
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result of 201 from the next step is handed back to this screen's caller and this
        // screen closes, so the chain unwinds in one pass.
        if (resultCode == 201) {
            setResult(201);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With the type 9 header, tapping position 3 gives mDatas index 2, and tapping the header
        // at 0 gives -1.
        position = slaveType == 9 ? position - 1 : position;
        // the tip header row has no device behind it
        if (position < 0) {
            return;
        }
        Intent intent = new Intent();
        // The choice goes through shared global data rather than the intent, so the next activity
        // reads it from there.
        GlobalVariable.mLinkSceneData.linkGLDevChoose = mDatas.get(position);
        // Types 2 and 3 go to the door and IR page; types 4 and 6 go to the panel page.
        if (slaveType < 4) {
            intent.putExtra("conditionType", slaveType);
            intent.setClass(LinkSylaRexConditionDev.this, LinkDoorAndIRSceneAty.class);
        } else if (slaveType == 4 || slaveType == 6) {
            intent.putExtra("conditionType", slaveType);
            intent.setClass(LinkSylaRexConditionDev.this, LinkPannelSceneAty.class);
        } else if (slaveType == 9) {
            // Only FB1_1 and FB1_NEUTRAL_1 skip the condition chooser: a fresh intent to the door
            // and IR page with type 9 and part trigger 1 replaces the one built above.
            switch (GlobalVariable.mLinkSceneData.linkGLDevChoose.getglSlavebaseDev().mSlaveType) {
                case FB1_1:
                case FB1_NEUTRAL_1:
                    intent = new Intent(this, LinkDoorAndIRSceneAty.class);
                    intent.putExtra("conditionType", 9);
                    intent.putExtra("partTrigger", 1);
                    break;
                default:
                    intent.putExtra("conditionType", slaveType);
                    intent.setClass(this, Fb1LinkConditionChoose.class);
                    break;
            }
        } else {
            // Any remaining type, including 5, opens the third-party security page.
            intent.setClass(LinkSylaRexConditionDev.this, LinkThirtSecuritySceneAty.class);
        }
        // Started for result with request code 108, so a returned 201 reaches onActivityResult.
        startActivityForResult(intent, 108);
    }

    /**
     * 联动条件设备适配器
     */
    class LinkSlaveAdapter extends CommonAdapter<LinkGLDevChoose> {
        /**
         * Passes the outer list itself, which loadSlave and the receiver change in place.
         */
        public LinkSlaveAdapter(List<LinkGLDevChoose> mDatas) {
            super(LinkSylaRexConditionDev.this, mDatas, adapterLayout);
        }

        @Override
        public void convert(final ViewHolder holder, LinkGLDevChoose mlinkDatas, int position) {
            String mName = "";

            // The sources are tried in order: macro key entry, base slave, then third-party
            // device; the first present one gives the name and type.
            if (mlinkDatas.getglSlaveMacrokeyDe() != null) {
                glSlaveType = mlinkDatas.getglSlaveMacrokeyDe().getSlaveCommand().getSlaveType();
                mName = mlinkDatas.getglSlaveMacrokeyDe().getSlaveCommand().getSlaveName();
            } else if (mlinkDatas.getglSlavebaseDev() != null) {
                glSlaveType = mlinkDatas.getglSlavebaseDev().getSlaveType();
                mName = mlinkDatas.getglSlavebaseDev().getSlaveName();
            } else if (mlinkDatas.getSecurityThirdDevInfo() != null) {
                // Third-party devices have no slave type, so RESERVE sends the icon switch into
                // the third-party branch, which reads mThirdDevType.
                glSlaveType = GlSlaveType.RESERVE;
                mThirdDevType = mlinkDatas.getSecurityThirdDevInfo().getThirdDevType();
                mName = mlinkDatas.securityThirdDevInfo.getThirdDevName();
            }
            // Every row shows the arrow image and hides the linear block, whatever its device
            // type.
            holder.getView(R.id.img_remote_chose).setVisibility(View.VISIBLE);
            holder.setBackground(R.id.img_remote_chose, R.drawable.facility_icon_arow);
            holder.getView(R.id.linear).setVisibility(View.GONE);
            holder.setText(R.id.devName, mName);

            switch (glSlaveType) {
                case MACRO_KEY_1:
                case MACRO_KEY_4:
                    holder.setImageResource(R.id.icon, R.drawable.qingjingmianban_online);
                    break;
                case DOOR_SENSOR:
                    holder.setImageResource(R.id.icon, R.drawable.doorsencor_close);
                    break;
                case IR_SENSOR:
                    holder.setImageResource(R.id.icon, R.drawable.bodysencor_somebody);
                    break;
                case IO_MODULA:
                    holder.setImageResource(R.id.icon, R.drawable.io_1234);
                    break;
                case FB1_NEUTRAL_1:
                case FB1_1:
                    holder.setImageResource(R.id.icon, R.drawable.fb1_a_button_on);
                    break;
                case FB1_NEUTRAL_2:
                case FB1_2:
                    holder.setImageResource(R.id.icon, R.drawable.fb1_ab_button_all_on);
                    break;
                case FB1_NEUTRAL_3:
                case FB1_3:
                    holder.setImageResource(R.id.icon, R.drawable.fb1_abc_abc_on);
                    break;
                // A third-party type with no case here leaves the icon the row view already had.
                case RESERVE:
                    switch (mThirdDevType) {
                        case SECURITY_THIRD_DEV_TYPE_PIR:
                            holder.setImageResource(R.id.icon, R.drawable.security_icon_infrard);
                            break;
                        case SECURITY_THIRD_DEV_TYPE_DOOR:
                            holder.setImageResource(R.id.icon, R.drawable.security_icon_door);
                            break;
                        case SECURITY_THIRD_DEV_TYPE_GAS:
                            holder.setImageResource(R.id.icon, R.drawable.security_icon_gas);
                            break;
                        case SECURITY_THIRD_DEV_TYPE_SHAKE:
                            holder.setImageResource(R.id.icon, R.drawable.security_icon_shake);
                            break;
                        case SECURITY_THIRD_DEV_TYPE_SMOKE:
                            holder.setImageResource(R.id.icon, R.drawable.security_icon_smoke);
                            break;
                        case SECURITY_THIRD_DEV_TYPE_URGENCY:
                            holder.setImageResource(R.id.icon, R.drawable.security_icon_sos);
                            break;
                        case SECURITY_THIRD_DEV_TYPE_OTHERS:
                            holder.setImageResource(R.id.icon, R.drawable.security_icon_other);
                            break;
                        default:
                            break;
                    }

                    break;
                case SECURITY_RC:
                    holder.setImageResource(R.id.icon, R.drawable.remote_control_checkup_icon);
                    break;
                default:
                    break;
            }
        }
    }
}
