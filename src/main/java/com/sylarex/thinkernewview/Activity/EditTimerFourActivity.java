/*
 * Builds a timer form and prefills it from the intent's extras when they carry a "timerid". On
 * save it either returns the form as a result or sends a PlugTimerActionInfo through the plug
 * handle. isAdd decides the title, the result code (2 or 3), whether the id is passed back, and
 * whether the plug receives an add or a change action. Weekdays are a seven-bit mask and the time
 * is minutes since midnight. The outlet row is shown only for four-outlet plugs.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import com.gl.GlDevType;
import com.gl.PlugCtrlState;
import com.gl.PlugTimerAction;
import com.gl.PlugTimerActionInfo;
import com.gl.PlugTimerInfo;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;

/**
 * Edits one plug timer: name, time, weekdays, outlets (four-way plug), on or off, and a delay in
 * seconds. Opened for a result it returns the form (code 3, with "timerid"); opened plainly it
 * sends the change to the plug itself, or an add when no timer was passed.
 */
public class EditTimerFourActivity extends AppCompatActivity {
    private EditText name, delay;
    private TimePicker time;
    private final CheckBox[] week = new CheckBox[7];
    private final CheckBox[] roads = new CheckBox[4];
    private RadioButton on;
    private Bundle extras;

    /** The add screen returns result 2 and never carries a timer id. */
    protected boolean isAdd() {
        // Null extras also count as add, so later code reads extras only when isAdd is false.
        return extras == null || !extras.containsKey("timerid");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_timer_four);
        extras = getIntent().getExtras();
        name = (EditText) findViewById(R.id.timer_name);
        delay = (EditText) findViewById(R.id.timer_delay);
        time = (TimePicker) findViewById(R.id.timer_time);
        time.setIs24HourView(true);
        on = (RadioButton) findViewById(R.id.timer_on);
        int[] weekIds = {R.id.timer_week1, R.id.timer_week2, R.id.timer_week3, R.id.timer_week4, R.id.timer_week5,
                R.id.timer_week6, R.id.timer_week7};
        for (int i = 0; i < 7; i++) {
            week[i] = (CheckBox) findViewById(weekIds[i]);
        }
        int[] roadIds = {R.id.timer_road1, R.id.timer_road2, R.id.timer_road3, R.id.timer_road4};
        for (int i = 0; i < 4; i++) {
            roads[i] = (CheckBox) findViewById(roadIds[i]);
        }
        // A new timer starts with outlet 1 selected. In edit mode the loop below overwrites this
        // from the extras.
        roads[0].setChecked(true);
        // The outlet row stays hidden for any device type other than the four-outlet plug.
        findViewById(R.id.timer_roads).setVisibility(
                GlobalVariable.mDeviceHost.getDevType() == GlDevType.GL_DEV_PLUG_FOUR ? View.VISIBLE : View.GONE);
        if (!isAdd()) {
            name.setText(extras.getString("NAME"));
            // TimerTime is minutes since midnight, so 1230 gives 20:30.
            time.setHour(extras.getInt("TimerTime") / 60);
            time.setMinute(extras.getInt("TimerTime") % 60);
            delay.setText(String.valueOf(extras.getInt("DELAYEDTIME")));
            for (int i = 0; i < 7; i++) {
                week[i].setChecked((extras.getByte("DAY_OF_WEEK") & (1 << i)) != 0);
            }
            String[] ctrl = {"CtrlOne", "CtrlTwo", "CtrlThree", "CtrlFour"};
            for (int i = 0; i < 4; i++) {
                // CtrlOne to CtrlFour hold one boolean per outlet, in checkbox order.
                roads[i].setChecked(extras.getBoolean(ctrl[i]));
            }
            on.setChecked(extras.getBoolean("CHOOSESTATE"));
        }
        ViewBar bar = (ViewBar) findViewById(R.id.timer_topbar);
        bar.setTitleText(isAdd() ? R.string.scr_add_timer : R.string.scr_edit_timer);
        bar.setRightText(R.string.save);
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
                save();
            }
        });
    }

    private void save() {
        byte weekMask = 0;
        for (int i = 0; i < 7; i++) {
            if (week[i].isChecked()) {
                weekMask |= 1 << i;
            }
        }
        boolean[] ctrl = new boolean[4];
        for (int i = 0; i < 4; i++) {
            // Outlet 1 counts whenever it is checked. Outlets 2 to 4 count only when their own
            // checkbox reports VISIBLE.
            ctrl[i] = roads[i].isChecked() && (i == 0 || roads[i].getVisibility() == View.VISIBLE);
        }
        String delayText = delay.getText().toString().trim();
        // An empty delay means 0 seconds. Non-numeric text makes parseInt throw.
        int delaySec = delayText.length() == 0 ? 0 : Integer.parseInt(delayText);
        if (getCallingActivity() != null) {
            Bundle b = new Bundle();
            b.putByte("DAY_OF_WEEK", weekMask);
            b.putByte("HOUR", (byte) time.getHour());
            b.putByte("MINUTE", (byte) time.getMinute());
            b.putString("NAME", name.getText().toString());
            // The delay goes back as text, the outlets as 0/1 ints under plugNum_a to plugNum_d,
            // and the on choice as a byte.
            b.putString("DELAYEDTIME", String.valueOf(delaySec));
            String[] keys = {"plugNum_a", "plugNum_b", "plugNum_c", "plugNum_d"};
            for (int i = 0; i < 4; i++) {
                b.putInt(keys[i], ctrl[i] ? 1 : 0);
            }
            b.putByte("CHOOSESTATE", (byte) (on.isChecked() ? 1 : 0));
            if (!isAdd()) {
                b.putInt("timerid", extras.getInt("timerid"));
            }
            // An edit also carries the original timerid, so the caller can tell which timer
            // changed.
            setResult(isAdd() ? 2 : 3, new Intent().putExtras(b));
        } else {
            boolean state = on.isChecked();
            // The first four flags are the selected outlets and the last four are those flags
            // ANDed with the on choice. For example, outlets 1 and 3 with On give
            // (t,f,t,f,t,f,t,f), and with Off give (t,f,t,f,f,f,f,f).
            PlugCtrlState ctrlState = new PlugCtrlState(ctrl[0], ctrl[1], ctrl[2], ctrl[3], ctrl[0] && state,
                    ctrl[1] && state, ctrl[2] && state, ctrl[3] && state);
            // An add sends id 0, and an edit sends the passed timer id. The delay flag byte is 1
            // only when the delay is above 0 seconds.
            PlugTimerInfo info = new PlugTimerInfo((byte) (isAdd() ? 0 : extras.getInt("timerid")), (byte) 0, (byte) 1,
                    ctrlState, weekMask, (byte) (delaySec > 0 ? 1 : 0), name.getText().toString(),
                    time.getHour() * 60 + time.getMinute(), delaySec);
            // The action type follows isAdd: add for a new timer, change for an existing one.
            GlobalVariable.mPlugHandle.plugTimerAction(GlobalVariable.mDeviceHost.mDevId, new PlugTimerActionInfo(
                    isAdd() ? PlugTimerAction.PLUG_TIMER_ACTION_ADD : PlugTimerAction.PLUG_TIMER_ACTION_CHANGE, info));
        }
        finish();
    }
}
