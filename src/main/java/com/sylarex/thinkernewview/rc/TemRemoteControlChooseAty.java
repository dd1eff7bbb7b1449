/*
 * Loads the panel state of the current room's slave device into stateInfo once, lets the five
 * buttons change that copy in place, and redraws the texts and icons through refreshView after
 * each change. Nothing is sent when a button is pressed. Only the confirm action on the top bar
 * packs the edited fields into a Bundle and hands them back to the caller before finishing. The
 * left action finishes without setting a result.
 */
package com.sylarex.thinkernewview.rc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.gl.AcPanelStateInfo;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;

/**
 * Chooses a thermostat (AC panel) state as a scene action without sending it: power, mode, speed
 * and set temperature, returned with result 107.
 */
public class TemRemoteControlChooseAty extends FragmentActivity implements View.OnClickListener {
    private TextView roomTem, ctrTem;
    private AcPanelStateInfo stateInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tem_control_aty);
        roomTem = (TextView) findViewById(R.id.text_tem);
        ctrTem = (TextView) findViewById(R.id.ctr_tem);
        // The state is read once here, using the global host's device id and the current room's
        // slave id. Every later edit changes this same object, so refreshView and the confirm
        // handler both see the edited values. The host and the room must already be set in
        // GlobalVariable, since both are dereferenced here.
        stateInfo = GlobalVariable.mSlaveHandle.thinkerGetAcPanelState(GlobalVariable.mCurrentHost.mDevId,
                GlobalVariable.mCurrentRoomInfo.roomButtonInfo.mRoomButtonSlaveId);
        for (int id : new int[]{R.id.btn_switch, R.id.btn_mode, R.id.btn_speed, R.id.btn_up, R.id.btn_down}) {
            findViewById(id).setOnClickListener(this);
        }
        ViewBar bar = (ViewBar) findViewById(R.id.topbar);
        bar.setRightText(R.string.confirm);
        bar.setRightTextIsVisible(true);
        bar.setLeftClick(new ViewBar.LeftListener() {
            @Override
            public void leftClick() {
                finish();
            }
        });
        bar.setRightClick(new ViewBar.RightListener() {
            @Override
            public void rightClick() {
                // The caller reads these keys. No button changes the room temperature, so it is
                // passed back as it was read.
                Bundle b = new Bundle();
                b.putByte("mMode", stateInfo.mMode);
                b.putBoolean("power", stateInfo.mPower);
                b.putByte("mSpeed", stateInfo.mSpeed);
                b.putByte("mTemperature", stateInfo.mTemperature);
                b.putByte("mRoomTemperature", stateInfo.mRoomTemperature);
                setResult(107, new Intent().putExtras(b));
                finish();
            }
        });
        refreshView();
    }

    private void refreshView() {
        // Casting the byte to int makes it print as a number, so 25 shows as "25".
        roomTem.setText(String.valueOf((int) stateInfo.mRoomTemperature));
        // While the power is off, the close text replaces the set temperature. The temperature is
        // still kept and still returned.
        ctrTem.setText(stateInfo.mPower ? String.valueOf((int) stateInfo.mTemperature) : getString(R.string.text_close));
        findViewById(R.id.icon_mode).setBackgroundResource(stateInfo.mMode == 0 ? R.drawable.irlib_ac_model_cold
                : R.drawable.irlib_ac_model_heat);
        int[] speeds = {R.drawable.irlib_ac_wind_speed1, R.drawable.irlib_ac_wind_speed2, R.drawable.irlib_ac_wind_speed3};
        // mSpeed 1..3 maps to indices 0..2. The clamp keeps any other value in range: 0 gives
        // index 0 and 5 gives index 2.
        findViewById(R.id.icon_speed).setBackgroundResource(speeds[Math.max(0, Math.min(2, stateInfo.mSpeed - 1))]);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_switch) {
            stateInfo.mPower = !stateInfo.mPower;
        } else if (id == R.id.btn_mode) {
            stateInfo.mMode = (byte) (stateInfo.mMode == 0 ? 1 : 0);
        } else if (id == R.id.btn_speed) {
            // Cycles 1→2→3→1, since 3 % 3 + 1 = 1. A speed of 0 also becomes 1.
            stateInfo.mSpeed = (byte) (stateInfo.mSpeed % 3 + 1);
        } else if (id == R.id.btn_up && stateInfo.mTemperature < 30) {
            stateInfo.mTemperature++;
        } else if (id == R.id.btn_down && stateInfo.mTemperature > 16) {
            stateInfo.mTemperature--;
        }
        refreshView();
    }
}
