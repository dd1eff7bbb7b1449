/*
 * Drives a smart thermostat panel, showing room temperature, target temperature, mode and fan
 * speed. Each button press edits a local copy of the panel state and sends the whole state back.
 * refreshView reads the state for the current host and room button from mSlaveHandle into
 * stateInfo; onClick then changes stateInfo and passes it to thinkerAcPanelCtrl. The screen is
 * redrawn at start and whenever the onThinkerAcPanelResponse broadcast arrives, not directly after
 * a press. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.sylarex.thinkernewview.rc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.sylarex.thinkernewview.Activity.ShortcutAty;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.AcPanelStateInfo;

/**
 * 智能温控器
 */
public class TemRemoteControlAty extends FragmentActivity implements View.OnClickListener {
    private ViewBar viewBar;
    private TextView toomTem, ctrTem;
    private ImageView modeIcon, speedIcon;
    /**
     * Cached panel state. refreshView fills it first from init and replaces it on each refresh;
     * onClick edits it in place.
     */
    private AcPanelStateInfo stateInfo;

    /**
     * Any intent with the action onThinkerAcPanelResponse reloads the state and redraws the
     * screen.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("onThinkerAcPanelResponse")) {
                TemRemoteControlAty.this.refreshView();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A recreated activity, or a start without GlobalVariable.isNormalStart, relaunches the
        // app's launcher activity in a new task and kills this process instead of building the
        // screen.
        if (GlobalVariable.isNormalStart && savedInstanceState == null) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.tem_control_aty);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("onThinkerAcPanelResponse");
            registerReceiver(mBroadcastReceiver, intentFilter);
            init();
        } else {
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            Process.killProcess(Process.myPid());    //获取PID
            System.exit(0);   //常规java、c#的标准退出法，返回值为0代表正常退出
        }
    }

    private void init() {
        viewBar = findViewById(R.id.topbar);
        toomTem = findViewById(R.id.text_tem);
        ctrTem = findViewById(R.id.ctr_tem);
        modeIcon = findViewById(R.id.icon_mode);
        speedIcon = findViewById(R.id.icon_speed);
        viewBar.setRightImgIsVisible(true);
        findViewById(R.id.btn_switch).setOnClickListener(this);
        findViewById(R.id.btn_mode).setOnClickListener(this);
        findViewById(R.id.btn_speed).setOnClickListener(this);
        findViewById(R.id.btn_up).setOnClickListener(this);
        findViewById(R.id.btn_down).setOnClickListener(this);
        // The top-bar image opens ShortcutAty with request code 8.
        viewBar.setRightClick(new ViewBar.RightListener() {

            @Override
            public void rightClick() {
                Intent intent = new Intent();
                intent.setClass(TemRemoteControlAty.this, ShortcutAty.class);
                startActivityForResult(intent, 8);
            }
        });
        // Loads stateInfo before any button can be pressed, since onClick reads it.
        refreshView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Both temperatures are shown after an int cast. Mode 0 shows the cold icon and any other mode
     * the heat icon. Speeds 1 to 3 each pick an icon; any other speed leaves the previous one.
     * When power is off, both texts show -- and the icons keep whatever they last showed.
     */
    private void refreshView() {
        stateInfo = GlobalVariable.mSlaveHandle.thinkerGetAcPanelState(GlobalVariable.mCurrentHost.mDevId,
                GlobalVariable.mCurrentRoomInfo.roomButtonInfo.mRoomButtonSlaveId);
        if (stateInfo.mPower) {
            toomTem.setText((int) stateInfo.mRoomTemperature + "");
            ctrTem.setText((int) stateInfo.mTemperature + "");
            if (stateInfo.mMode == 0) {
                modeIcon.setBackgroundResource(R.drawable.irlib_ac_model_cold);
            } else {
                modeIcon.setBackgroundResource(R.drawable.irlib_ac_model_heat);
            }
            switch (stateInfo.mSpeed) {
                case 1:
                    speedIcon.setBackgroundResource(R.drawable.irlib_ac_wind_speed1);
                    break;
                case 2:
                    speedIcon.setBackgroundResource(R.drawable.irlib_ac_wind_speed2);
                    break;
                case 3:
                    speedIcon.setBackgroundResource(R.drawable.irlib_ac_wind_speed3);
                    break;
                default:
                    break;
            }
        } else {
            toomTem.setText("--");
            ctrTem.setText("--");
        }
    }

    /**
     * Every branch that does not return early edits stateInfo, then falls through to one send of
     * the full state. The display is not redrawn here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_switch:
                stateInfo.mPower = !stateInfo.mPower;
                break;
            case R.id.btn_mode:
                // Mode toggles between 0 and 1; any other value becomes 0.
                if (stateInfo.mMode == 0) {
                    stateInfo.mMode = 1;
                } else {
                    stateInfo.mMode = 0;
                }
                break;
            case R.id.btn_speed:
                // Speed cycles 1 to 2 to 3 and back to 1. Any other speed is left as it is, but
                // the state is still sent.
                switch (stateInfo.mSpeed) {
                    case 1:
                        stateInfo.mSpeed = 2;
                        break;
                    case 2:
                        stateInfo.mSpeed = 3;
                        break;
                    case 3:
                        stateInfo.mSpeed = 1;
                        break;
                    default:
                        break;
                }
                break;
            case R.id.btn_up:
                // Keeps the target temperature within 16 to 30. At 30 a press up returns before
                // sending anything; at 29 it becomes 30 and is sent.
                if (stateInfo.mTemperature >= 30) {
                    return;
                }
                stateInfo.mTemperature += 1;
                break;
            case R.id.btn_down:
                // At 16 a press down returns without sending.
                if (stateInfo.mTemperature <= 16) {
                    return;
                }
                stateInfo.mTemperature -= 1;
                break;
            default:
                break;
        }
        // Sends the whole edited state, not just the changed field, addressed to the current host
        // and the room button's slave id.
        GlobalVariable.mSlaveHandle.thinkerAcPanelCtrl(GlobalVariable.mCurrentHost.mDevId,
                GlobalVariable.mCurrentRoomInfo.roomButtonInfo.mRoomButtonSlaveId, stateInfo);
    }
}
