/*
 * Fills a cycle form from the starting intent's extras. On save it packs the form either into a
 * result bundle or into a PlugCycleArmInfo sent through the plug handle. Times travel as minutes
 * since midnight and are split into hour and minute for the pickers. Weekdays travel as a
 * seven-bit mask, with bit i for the i-th checkbox. The result bundle uses HOUR/MINUTE and
 * chooseHourE/chooseMinuteE keys rather than the StartTime/EndTime minutes read in, so a caller
 * reads those keys back.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import com.gl.PlugCycleArmInfo;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;

/**
 * Edits one outlet's cycle: active window, on and off spans (minutes), weekdays and the state left
 * at the end. Opened for a result it returns the form with code 4; opened plainly it sets the
 * cycle on the plug itself.
 */
public class EditCycFourActivity extends AppCompatActivity {
    private TimePicker start, end;
    private EditText onTime, offTime;
    private CheckBox finalOn;
    private final CheckBox[] week = new CheckBox[7];
    private int switchId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_cyc_four);
        // Missing extras become an empty bundle, so every getter below returns its default (0, or
        // 1 for SwitchId) instead of failing on null.
        Bundle b = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        start = (TimePicker) findViewById(R.id.cyc_start);
        end = (TimePicker) findViewById(R.id.cyc_end);
        start.setIs24HourView(true);
        end.setIs24HourView(true);
        onTime = (EditText) findViewById(R.id.cyc_on_time);
        offTime = (EditText) findViewById(R.id.cyc_off_time);
        finalOn = (CheckBox) findViewById(R.id.cyc_final_on);
        int[] weekIds = {R.id.cyc_week1, R.id.cyc_week2, R.id.cyc_week3, R.id.cyc_week4, R.id.cyc_week5,
                R.id.cyc_week6, R.id.cyc_week7};
        for (int i = 0; i < 7; i++) {
            week[i] = (CheckBox) findViewById(weekIds[i]);
            // Bit i of the mask checks box i, so mask 0x05 checks boxes 0 and 2.
            week[i].setChecked((b.getByte("DAY_OF_WEEK") & (1 << i)) != 0);
        }
        // Minutes are split with / and %, so StartTime 485 gives 8:05.
        start.setHour(b.getInt("StartTime") / 60);
        start.setMinute(b.getInt("StartTime") % 60);
        end.setHour(b.getInt("EndTime") / 60);
        end.setMinute(b.getInt("EndTime") % 60);
        onTime.setText(String.valueOf(b.getInt("mTimeO")));
        offTime.setText(String.valueOf(b.getInt("mTimef")));
        finalOn.setChecked(b.getByte("finalState") != 0);
        // The outlet number defaults to 1 when the extra is absent.
        switchId = b.getInt("SwitchId", 1);
        ViewBar bar = (ViewBar) findViewById(R.id.cyc_topbar);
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

    /**
     * An empty field counts as 0. Non-numeric text makes Integer.parseInt throw
     * NumberFormatException.
     */
    private static int number(EditText text) {
        String s = text.getText().toString().trim();
        return s.length() == 0 ? 0 : Integer.parseInt(s);
    }

    private void save() {
        byte weekMask = 0;
        for (int i = 0; i < 7; i++) {
            if (week[i].isChecked()) {
                // The compound assignment narrows back to byte. Seven bits top out at 127, so the
                // mask fits.
                weekMask |= 1 << i;
            }
        }
        byte state = (byte) (finalOn.isChecked() ? 1 : 0);
        // getCallingActivity is non-null only when this screen was started for a result, which
        // decides between returning the form and sending it to the plug.
        if (getCallingActivity() != null) {
            Bundle b = new Bundle();
            b.putByte("DAY_OF_WEEK", weekMask);
            b.putByte("HOUR", (byte) start.getHour());
            b.putByte("MINUTE", (byte) start.getMinute());
            b.putByte("chooseHourE", (byte) end.getHour());
            b.putByte("chooseMinuteE", (byte) end.getMinute());
            b.putInt("mTimeO", number(onTime));
            b.putInt("mTimef", number(offTime));
            b.putByte("finalState", state);
            b.putInt("SwitchId", switchId);
            setResult(4, new Intent().putExtras(b));
        } else {
            // Picker times are joined back into minutes (8:05 becomes 485), and the on and off
            // spans are cast to short.
            GlobalVariable.mPlugHandle.plugCycleArmSet(GlobalVariable.mDeviceHost.mDevId, new PlugCycleArmInfo((byte) switchId,
                    (byte) 1, (short) number(onTime), (short) number(offTime), state, weekMask,
                    start.getHour() * 60 + start.getMinute(), end.getHour() * 60 + end.getMinute(), ""));
        }
        // The screen closes after either branch.
        finish();
    }
}
