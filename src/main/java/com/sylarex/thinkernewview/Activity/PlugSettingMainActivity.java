/*
 * Shows the control screen for the device held in GlobalVariable.mDeviceHost: a connection-state
 * icon, outlet switch buttons and a ViewPager of setting pages whose first page depends on the
 * device type. onCreate asks GlobalVariable.mPlugHandle for the current plug state, registers a
 * receiver for the "onPlugCtrlResponse" broadcast, then builds the views and pages. A switch click
 * builds a PlugCtrlState that flips one outlet and sends it through plugCtrl. The screen does not
 * repaint locally; the response broadcast copies the shared reply into mPlugCtrlBackInfo, and
 * initSwitch then redraws the switch backgrounds. Until the first reply arrives, mPlugCtrlBackInfo
 * is null and switch clicks do nothing.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.fragment.CycleArmFourFragment;
import com.sylarex.thinkernewview.fragment.SettingTimeFragment;
import com.sylarex.thinkernewview.fragment.TimeDelayFourFragment;
import com.sylarex.thinkernewview.fragment.TimeDelayOneFragment;
import com.sylarex.thinkernewview.fragment.UsingHistoryFragment;
import com.sylarex.thinkernewview.indicator.SocketViewPagerIndicator;
import com.gl.DevConnectState;
import com.gl.GlDevType;
import com.gl.PlugCtrlBackInfo;
import com.gl.PlugCtrlState;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener itself, so every clickable view registers this activity and onClick
 * tells them apart by view id.
 */
public class PlugSettingMainActivity extends FragmentActivity implements View.OnClickListener {
    private ViewPager mViewPager;
    /**
     * Page order in this list is the pager order, and it must line up with the title order in
     * textviews: delay, timing, cycle, history.
     */
    private List<Fragment> mTabContents = new ArrayList<>();
    private FragmentPagerAdapter mAdapter;//适配器
    private SocketViewPagerIndicator mIndicator;//viewpager的标题
    private ImageView hostImg;//插线盒图标
    private List<TextView> textviews;//viewpager的标题list
    private RelativeLayout all_switch;//四路排插所有开关
    private Button iv_plug_switch_one, iv_plug_switch_two, iv_plug_switch_three, iv_plug_switch_four;//开关1,2,3,4
    /**
     * Latest outlet states reported by the device; stays null until the first matching
     * "onPlugCtrlResponse" broadcast, and each later broadcast replaces it.
     */
    private PlugCtrlBackInfo mPlugCtrlBackInfo;
    private TextView tv_delaed_time_text; //名字
    /**
     * Single switch shown only for the one-outlet and power models; all_switch is its counterpart
     * for the four-outlet model.
     */
    private ImageView all_switch_one; //一路开关；

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.plug_setting_four_main);

        // Requests the current outlet states; the answer comes back through the broadcast
        // registered just below, which fills mPlugCtrlBackInfo.
        GlobalVariable.mPlugHandle.checkPlugState(GlobalVariable.mDeviceHost.getDevId());

        IntentFilter inFilter = new IntentFilter();
        inFilter.addAction("onPlugCtrlResponse");
        // The receiver stays registered for the whole activity lifetime and is removed in
        // onDestroy.
        this.registerReceiver(broadcastReceiver, inFilter);

        // Titles are added in the same order as the fragments in initDatas, so the title at index
        // i names page i.
        textviews = new ArrayList<>();
        TextView title1 = (TextView) findViewById(R.id.text_delay);
        TextView title2 = (TextView) findViewById(R.id.text_timing);
        TextView title3 = (TextView) findViewById(R.id.text_recyle);
        TextView title4 = (TextView) findViewById(R.id.text_history);
        textviews.add(title1);
        textviews.add(title2);
        textviews.add(title3);
        textviews.add(title4);

        //读取布局数据
        initView();
        // Must follow initView, which is where tv_delaed_time_text is looked up; before that the
        // field is null.
        tv_delaed_time_text.setText(GlobalVariable.mDeviceHost.mDevName);
        // Runs after initView because it changes the visibility of all_switch_one or all_switch,
        // which initView finds.
        initDatas();
        mIndicator.setTextviews(textviews);

        mViewPager.setAdapter(mAdapter);
        // The pager opens on the page the caller names, else the first page, the delay tab.
        mIndicator.setViewPager(mViewPager, getIntent().getIntExtra("page", 0));
    }
    /**
     * 初始化viewpager的Fragment
     */
    private void initDatas() {
        //初始化viewpager的Fragment
        switch (GlobalVariable.mDeviceHost.mDevType) {
            // The one-outlet and power models share a single-outlet delay page and the single
            // switch.
            case GL_DEV_PLUG:
            case GL_DEV_PLUG_POWER:
                mTabContents.add(new TimeDelayOneFragment());
                all_switch_one.setVisibility(View.VISIBLE);
                break;
            // The four-outlet model gets its own delay page and the grouped switch instead.
            case GL_DEV_PLUG_FOUR:
                mTabContents.add(new TimeDelayFourFragment());
                all_switch.setVisibility(View.VISIBLE);
                break;
        }
        // These three pages are added for every device type; a type matched by neither case above
        // adds no delay page, leaving three pages: timing, cycle and history.
        mTabContents.add(new SettingTimeFragment());
        mTabContents.add(new CycleArmFourFragment());
        mTabContents.add(new UsingHistoryFragment());

        // The adapter hands out the same fragment instances built above rather than creating new
        // ones, so getCount and getItem both read mTabContents.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return mTabContents.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mTabContents.get(position);
            }
        };
    }

    private void initView() {
        //插线盒logo
        hostImg = (ImageView) findViewById(R.id.iv_plug_type);
        // The icon follows the link state: local, remote, or any other state shown as offline.
        if (GlobalVariable.mDeviceHost.getDevLinkState() == DevConnectState.DEV_CONNECT_LOCAL) {
            //根据设备连接类型展示图标
            hostImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.socket_local150));
        } else if (GlobalVariable.mDeviceHost.getDevLinkState() == DevConnectState.DEV_CONNECT_REMOTE) {
            //根据设备连接类型展示图标
            hostImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.socket_remote150));
        } else {
            hostImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.socket_offline150));
        }

        mViewPager = (ViewPager) findViewById(R.id.id_vp);
        mIndicator = (SocketViewPagerIndicator) findViewById(R.id.id_indicator);
        all_switch = (RelativeLayout) findViewById(R.id.all_switch);
        tv_delaed_time_text = (TextView) findViewById(R.id.tv_delaed_time_text); //名字

        // Looked up for every model; initDatas decides whether it is visible.
        all_switch_one = (ImageView) findViewById(R.id.all_switch_one); //一路总开关
        //插线盒一路四路 都有
        iv_plug_switch_one = (Button) findViewById(R.id.iv_plug_switch_one);
        iv_plug_switch_two = (Button) findViewById(R.id.iv_plug_switch_two);
        iv_plug_switch_three = (Button) findViewById(R.id.iv_plug_switch_three);
        iv_plug_switch_four = (Button) findViewById(R.id.iv_plug_switch_four);

        // All five controls share this activity as listener, so onClick must handle each id.
        all_switch_one.setOnClickListener(this);
        iv_plug_switch_one.setOnClickListener(this);
        iv_plug_switch_two.setOnClickListener(this);
        iv_plug_switch_three.setOnClickListener(this);
        iv_plug_switch_four.setOnClickListener(this);

        // Only the power model shows the power button, so the btn_look_power case in onClick can
        // only fire for that model.
        if (GlobalVariable.mDeviceHost.getDevType() == GlDevType.GL_DEV_PLUG_POWER) {
            ImageButton btnLookPower = (ImageButton) findViewById(R.id.btn_look_power);
            btnLookPower.setVisibility(View.VISIBLE);
            btnLookPower.setOnClickListener(this);
        }
    }

    /**
     * Repaints the switch backgrounds from mPlugCtrlBackInfo, so it must only run after that field
     * is set; the receiver calls it right after assigning it. Device types other than the three
     * listed leave the views unchanged.
     */
    private void initSwitch() {
        switch (GlobalVariable.mDeviceHost.mDevType) {
            // One or power model: only outlet one matters, giving an on or off background.
            case GL_DEV_PLUG:
            case GL_DEV_PLUG_POWER:
                if (mPlugCtrlBackInfo.getPlugOneState()) {
                    all_switch_one.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_button_on));
                } else {
                    all_switch_one.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_button_off_able));
                }
                break;
            // Four-outlet model: the branches below cover all 16 on/off combinations, one drawable
            // each, named after the letters a–d of the outlets that are on. For example, one on,
            // two off, three on, four on matches the acd branch. The b-and-c case uses the
            // drawable named cb.
            case GL_DEV_PLUG_FOUR:
                if (mPlugCtrlBackInfo.getPlugOneState() && mPlugCtrlBackInfo.getPlugTwoState() &&
                        mPlugCtrlBackInfo.getPlugThreeState() && mPlugCtrlBackInfo.getPlugFourState()) {
                    all_switch.setBackgroundDrawable(getResources().getDrawable(R.drawable.socket_control_abcd_on));
                } else if ((!mPlugCtrlBackInfo.getPlugOneState() && !mPlugCtrlBackInfo.getPlugTwoState() && !mPlugCtrlBackInfo.getPlugThreeState() && !mPlugCtrlBackInfo.getPlugFourState())) {
                    all_switch.setBackgroundDrawable(getResources().getDrawable(R.drawable.socket_control_all_off));
                } else if (mPlugCtrlBackInfo.getPlugOneState() && (!mPlugCtrlBackInfo.getPlugTwoState() && !mPlugCtrlBackInfo.getPlugThreeState() && !mPlugCtrlBackInfo.getPlugFourState())) {
                    all_switch.setBackgroundDrawable(getResources().getDrawable(R.drawable.socket_control_a_on));
                } else if ((!mPlugCtrlBackInfo.getPlugOneState() && mPlugCtrlBackInfo.getPlugTwoState() && (!mPlugCtrlBackInfo.getPlugThreeState() && !mPlugCtrlBackInfo.getPlugFourState()))) {
                    all_switch.setBackgroundDrawable(getResources().getDrawable(R.drawable.socket_control_b_on));
                } else if (!mPlugCtrlBackInfo.getPlugOneState() && !mPlugCtrlBackInfo.getPlugTwoState() && mPlugCtrlBackInfo.getPlugThreeState() && !mPlugCtrlBackInfo.getPlugFourState()) {
                    all_switch.setBackgroundDrawable(getResources().getDrawable(R.drawable.socket_control_c_on));
                } else if (!mPlugCtrlBackInfo.getPlugOneState() && !mPlugCtrlBackInfo.getPlugTwoState() && !mPlugCtrlBackInfo.getPlugThreeState() && mPlugCtrlBackInfo.getPlugFourState()) {
                    all_switch.setBackgroundDrawable(getResources().getDrawable(R.drawable.socket_control_d_on));
                } else if (!mPlugCtrlBackInfo.getPlugOneState() && mPlugCtrlBackInfo.getPlugTwoState() && mPlugCtrlBackInfo.getPlugThreeState() && mPlugCtrlBackInfo.getPlugFourState()) {
                    all_switch.setBackgroundDrawable(getResources().getDrawable(R.drawable.socket_control_bcd_on));
                } else if (mPlugCtrlBackInfo.getPlugOneState() && !mPlugCtrlBackInfo.getPlugTwoState() && mPlugCtrlBackInfo.getPlugThreeState() && mPlugCtrlBackInfo.getPlugFourState()) {
                    all_switch.setBackgroundDrawable(getResources().getDrawable(R.drawable.socket_control_acd_on));
                } else if (mPlugCtrlBackInfo.getPlugOneState() && mPlugCtrlBackInfo.getPlugTwoState() && !mPlugCtrlBackInfo.getPlugThreeState() && mPlugCtrlBackInfo.getPlugFourState()) {
                    all_switch.setBackgroundDrawable(getResources().getDrawable(R.drawable.socket_control_abd_on));
                } else if (mPlugCtrlBackInfo.getPlugOneState() && mPlugCtrlBackInfo.getPlugTwoState() && mPlugCtrlBackInfo.getPlugThreeState() && !mPlugCtrlBackInfo.getPlugFourState()) {
                    all_switch.setBackgroundDrawable(getResources().getDrawable(R.drawable.socket_control_abc_on));
                } else if (mPlugCtrlBackInfo.getPlugOneState() && mPlugCtrlBackInfo.getPlugTwoState() && !mPlugCtrlBackInfo.getPlugThreeState() && !mPlugCtrlBackInfo.getPlugFourState()) {
                    all_switch.setBackgroundDrawable(getResources().getDrawable(R.drawable.socket_control_ab_on));
                } else if (!mPlugCtrlBackInfo.getPlugOneState() && mPlugCtrlBackInfo.getPlugTwoState() && !mPlugCtrlBackInfo.getPlugThreeState() && mPlugCtrlBackInfo.getPlugFourState()) {
                    all_switch.setBackgroundDrawable(getResources().getDrawable(R.drawable.socket_control_bd_on));
                } else if (mPlugCtrlBackInfo.getPlugOneState() && !mPlugCtrlBackInfo.getPlugTwoState() && mPlugCtrlBackInfo.getPlugThreeState() && !mPlugCtrlBackInfo.getPlugFourState()) {
                    all_switch.setBackgroundDrawable(getResources().getDrawable(R.drawable.socket_control_ac_on));
                } else if (mPlugCtrlBackInfo.getPlugOneState() && !mPlugCtrlBackInfo.getPlugTwoState() && !mPlugCtrlBackInfo.getPlugThreeState() && mPlugCtrlBackInfo.getPlugFourState()) {
                    all_switch.setBackgroundDrawable(getResources().getDrawable(R.drawable.socket_control_ad_on));
                } else if (!mPlugCtrlBackInfo.getPlugOneState() && mPlugCtrlBackInfo.getPlugTwoState() && mPlugCtrlBackInfo.getPlugThreeState() && !mPlugCtrlBackInfo.getPlugFourState()) {
                    all_switch.setBackgroundDrawable(getResources().getDrawable(R.drawable.socket_control_cb_on));
                } else if (!mPlugCtrlBackInfo.getPlugOneState() && !mPlugCtrlBackInfo.getPlugTwoState() && mPlugCtrlBackInfo.getPlugThreeState() && mPlugCtrlBackInfo.getPlugFourState()) {
                    all_switch.setBackgroundDrawable(getResources().getDrawable(R.drawable.socket_control_cd_on));
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // For each outlet button, the first four PlugCtrlState flags are true only at that
            // outlet's position, and the last four carry the inverted current state at the same
            // position. For example, if outlet two reports on, clicking it sends false in the
            // sixth slot to turn it off.
            case R.id.iv_plug_switch_one:
                // Before the first state reply there is nothing to invert, so the click is
                // dropped.
                if (mPlugCtrlBackInfo != null) {
                    PlugCtrlState state = new PlugCtrlState(true, false, false, false, !mPlugCtrlBackInfo.getPlugOneState(),
                            false, false, false);
                    GlobalVariable.mPlugHandle.plugCtrl(GlobalVariable.mDeviceHost.mDevId, state);
                }
                break;
            case R.id.iv_plug_switch_two:
                if (mPlugCtrlBackInfo != null) {
                    PlugCtrlState state = new PlugCtrlState(false, true, false, false, false,
                            !mPlugCtrlBackInfo.getPlugTwoState(), false, false);
                    GlobalVariable.mPlugHandle.plugCtrl(GlobalVariable.mDeviceHost.mDevId, state);
                }
                break;
            case R.id.iv_plug_switch_three:
                if (mPlugCtrlBackInfo != null) {
                    PlugCtrlState state = new PlugCtrlState(false, false, true, false, false,
                            false, !mPlugCtrlBackInfo.getPlugThreeState(), false);
                    GlobalVariable.mPlugHandle.plugCtrl(GlobalVariable.mDeviceHost.mDevId, state);
                }
                break;
            case R.id.iv_plug_switch_four:
                if (mPlugCtrlBackInfo != null) {
                    PlugCtrlState state = new PlugCtrlState(false, false, false, true, false,
                            false, false, !mPlugCtrlBackInfo.getPlugFourState());
                    GlobalVariable.mPlugHandle.plugCtrl(GlobalVariable.mDeviceHost.mDevId, state);
                }
                break;
            // The single switch of the one-outlet and power models sends exactly the same command
            // as outlet button one.
            case R.id.all_switch_one:
                if (mPlugCtrlBackInfo != null) {
                    PlugCtrlState state = new PlugCtrlState(true, false, false, false, !mPlugCtrlBackInfo.getPlugOneState(),
                            false, false, false);
                    GlobalVariable.mPlugHandle.plugCtrl(GlobalVariable.mDeviceHost.mDevId, state);
                }
                break;
            // Opens the power statistics screen; this button is only visible for the power model.
            case R.id.btn_look_power:
                startActivity(new Intent(PlugSettingMainActivity.this, PowerStatisticsAty.class));
                break;
            default:
                break;
        }
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The device id the reply belongs to; getInt gives 0 when the extras bundle lacks the
            // key.
            int plugId = intent.getExtras().getInt("plugId");
            String action = intent.getAction();

            if (action.equals("onPlugCtrlResponse")) {
                // Replies are matched against GlobalVariable.mDeviceData.mDeviceId, and replies
                // for any other device are ignored.
                if (GlobalVariable.mDeviceData.mDeviceId == plugId) {
                    // Takes the reply object from the shared GlobalVariable.mPlugCtrResponsedata,
                    // which the broadcast sender is expected to have filled before sending.
                    mPlugCtrlBackInfo = GlobalVariable.mPlugCtrResponsedata.mPlugCtrlBackInfo;
                    initSwitch();
                }
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate, so the receiver stops getting broadcasts
        // once the activity is gone.
        unregisterReceiver(broadcastReceiver);
    }
}
