/*
 * Checks the security tab of a bound host: one-key arm and disarm, stay arm, and the day and night
 * timed-arming schedules set on SecuritySetTimeAty. securityTab, also used by SecurityDevicesTest,
 * binds the host and waits until its day schedule has reached the tab. schedule opens the day or
 * night row and sets start and end times through pick's hour and minute wheels. It also brings the
 * on switch to the wanted state, flips the listed week days and saves. The assertions read both
 * the tab's texts and GlobalVariable.mSecurityData.
 */
package com.sylarex.thinkernewview.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gl.OnekeyAlarmState;
import com.sylarex.thinkernewview.Activity.SecuritySetTimeAty;
import com.sylarex.thinkernewview.AppRunner;
import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.GlobalVariable;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Arm, disarm and stay arm; the day and night timed-arming schedules of the security page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SecurityTest {
    private final AppRunner app = new AppRunner();

    /** Binds the host "Living room host" and opens the security tab once the host's schedule shows. */
    static MainActivity securityTab(AppRunner app) {
        // GlobalVariable fields are static, so the selected-host index is set here instead of
        // being left as whatever set it before.
        GlobalVariable.selectedDevIndex = -1;
        MainActivity main = app.bindHost("Living room host");
        main.findViewById(R.id.tab_security).performClick();
        // The page asks the host once it has built its views; a slow first start takes longer.
        for (int i = 0; i < 20 && (main.findViewById(R.id.dayTime) == null
                || !((TextView) main.findViewById(R.id.dayTime)).getText().toString().contains(":0")); i++) {
            // Waits up to 20 rounds of 500, 10000 in all, until dayTime exists and holds a time
            // with ":0", such as "08:00 to 18:00". After that it goes on whether or not the text
            // came.
            app.run(500);
        }
        app.show(main);
        return main;
    }

    /** Opens the day or night schedule, sets its times on the wheels and the week days, saves. */
    private SecuritySetTimeAty schedule(MainActivity main, int row, int from, int to, boolean on, int... toggleDays) {
        app.show(main);
        main.findViewById(row).performClick();
        SecuritySetTimeAty set = app.follow(SecuritySetTimeAty.class, 5000);
        app.run(300);
        pick(set, R.id.startTimeTV, from);
        pick(set, R.id.endTimeTV, to);
        // A click toggles the switch, so it is clicked only when its state differs from on.
        if (on != ((CheckBox) set.findViewById(R.id.swicht_btn)).isChecked()) {
            set.findViewById(R.id.swicht_btn).performClick();
        }
        // toggleDays are view ids, each clicked once, so each day flips from its current state.
        for (int day : toggleDays) {
            set.findViewById(day).performClick();
        }
        app.show(set);
        // Save is timing_topbar's right control. A valid schedule closes the page.
        set.findViewById(R.id.timing_topbar).findViewById(R.id.rightRL).performClick();
        app.run(800);
        return set;
    }

    /**
     * minutes counts from midnight. For example 9*60+30 = 570 gives hour 570/60 = 9 and minute
     * 570%60 = 30, that is 09:30.
     */
    private void pick(SecuritySetTimeAty set, int field, int minutes) {
        set.findViewById(field).performClick();
        Dialog wheels = ShadowDialog.getLatestDialog();
        ((WheelView) wheels.findViewById(R.id.hour)).setCurrentItem(minutes / 60);
        ((WheelView) wheels.findViewById(R.id.minute)).setCurrentItem(minutes % 60);
        wheels.findViewById(R.id.settime_ok).performClick();
    }

    @Test
    public void armStayArmAndDisarmFollowTheHost() {
        MainActivity main = securityTab(app);
        // Before any change, the day schedule is 08:00 to 18:00 and the isClose arm button is
        // visible.
        assertEquals("Security-Living room host", AppRunner.text(main, R.id.title));
        assertEquals("08:00 to 18:00", AppRunner.text(main, R.id.dayTime));
        assertEquals(View.VISIBLE, main.findViewById(R.id.isClose).getVisibility());

        // Stay arm (temporary disarm) is refused while the host is not armed.
        main.findViewById(R.id.defence).performClick();
        // Stay arm on a host that is not armed shows text_status_is_carry_out.
        assertTrue(AppRunner.dialogTexts().contains(main.getString(R.string.text_status_is_carry_out)));

        // isClose arms the host. The button then hides and gif shows in its place.
        main.findViewById(R.id.isClose).performClick();
        app.run(800);
        app.show(main);
        assertEquals(OnekeyAlarmState.ONEKEY_ALARM_STATE_ON,
                GlobalVariable.mSecurityData.physicsOnekeyAlarmAck.getAlarmState());
        assertEquals(main.getString(R.string.text_setting_success), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, main.findViewById(R.id.isClose).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.gif).getVisibility());

        // Armed: the stay-arm button asks first, then lifts the timed arming on the host.
        main.findViewById(R.id.defence).performClick();
        // positiveButton confirms the stay-arm question.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        app.run(800);

        // gif is the control that disarms. Afterwards isClose shows again.
        main.findViewById(R.id.gif).performClick();
        app.run(800);
        app.show(main);
        assertEquals(OnekeyAlarmState.ONEKEY_ALARM_STATE_OFF,
                GlobalVariable.mSecurityData.physicsOnekeyAlarmAck.getAlarmState());
        assertEquals(View.VISIBLE, main.findViewById(R.id.isClose).getVisibility());
    }

    @Test
    public void dayAndNightSchedulesAreSavedOnTheHost() {
        MainActivity main = securityTab(app);
        // Day 09:30 to 17:00, on, with Sunday flipped, which the tab later shows unchecked.
        SecuritySetTimeAty day = schedule(main, R.id.day, 9 * 60 + 30, 17 * 60, true, R.id.Sunday);
        assertTrue(day.isFinishing());
        // Night 22:00 to 06:30 crosses midnight and is accepted, unlike a day schedule whose end
        // comes before its start.
        SecuritySetTimeAty night = schedule(main, R.id.night, 22 * 60, 6 * 60 + 30, true);
        assertTrue(night.isFinishing());
        app.run(500);
        app.show(main);
        assertEquals("09:30 to 17:00", AppRunner.text(main, R.id.dayTime));
        assertEquals("22:00 to 06:30", AppRunner.text(main, R.id.nightTime));
        assertTrue(((CheckBox) main.findViewById(R.id.Monday)).isChecked());
        assertTrue(!((CheckBox) main.findViewById(R.id.Sunday)).isChecked());
        // isDayEable shows text_scene_open because the day schedule was saved with its switch on.
        assertEquals(main.getString(R.string.text_scene_open), AppRunner.text(main, R.id.isDayEable));
    }

    @Test
    public void aDayScheduleThatEndsBeforeItStartsOrHasNoDayIsRefused() {
        MainActivity main = securityTab(app);
        // 18:00 to 08:00 ends before it starts, so it is refused with text_security_time_e1 and
        // the page stays open.
        SecuritySetTimeAty day = schedule(main, R.id.day, 18 * 60, 8 * 60, true);
        assertTrue(!day.isFinishing());
        assertTrue(AppRunner.dialogTexts().contains(main.getString(R.string.text_security_time_e1)));
        // Clicks all seven day boxes, flipping each. The save that follows is expected to be
        // refused with text_week_is_not_zero.
        for (int d : new int[]{R.id.Monday, R.id.Tuesday, R.id.Wendy, R.id.Thursday, R.id.Friday, R.id.Saturday, R.id.Sunday}) {
            day.findViewById(d).performClick();
        }
        day.findViewById(R.id.timing_topbar).findViewById(R.id.rightRL).performClick();
        app.run(500);
        assertTrue(AppRunner.dialogTexts().contains(main.getString(R.string.text_week_is_not_zero)));
        assertTrue(!day.isFinishing());
        // Neither refused save reached the tab, which still shows the starting schedule.
        assertEquals("08:00 to 18:00", AppRunner.text(main, R.id.dayTime));
    }
}
