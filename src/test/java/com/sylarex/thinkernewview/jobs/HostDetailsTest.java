/*
 * Exercises the host details page: rename, time zone, temperature calibration, the refusal of an
 * empty name and the choice of push language. Each test starts from app.hostDetails(), acts on
 * views by id and lets the app's clock run so that replies arrive. It then checks the result in
 * GlobalVariable's shared device data or settings, which the pages and the tests both read.
 */
package com.sylarex.thinkernewview.jobs;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sylarex.thinkernewview.Activity.HumitureCalibrationAty;
import com.sylarex.thinkernewview.Activity.LanguageSetAty;
import com.sylarex.thinkernewview.Activity.SylarexItemAty;
import com.sylarex.thinkernewview.Activity.TimezoneAty;
import com.sylarex.thinkernewview.AppRunner;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.GlobalVariable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Host details (rename, time zone, temperature/humidity calibration) on a host bound as in SearchBindTest. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostDetailsTest {
    private final AppRunner app = new AppRunner();

    /** A finger down and up on {@code v}, for buttons that act on touch. */
    private void tap(View v) {
        // The down is sent before the up, both at point (1,1) with time 0, so the view gets one
        // complete press.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // The 800 ms run lets the work started by the touch finish before the next step.
        app.run(800);
    }

    @Test
    public void renameSetTimeZoneAndCalibrate() {
        SylarexItemAty item = app.hostDetails();
        item.findViewById(R.id.host_name_all).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edit)).setText("Hall host");
        input.findViewById(R.id.negativeButton).performClick();
        app.run(800);
        app.show(item);
        // The new name is read back from the first entry of the shared bound-device list.
        assertEquals("Hall host", GlobalVariable.mDeviceHandle.getBindAndTempDevList().get(0).getDevName());

        TimezoneAty zones = app.click(item, R.id.hostTime, TimezoneAty.class);
        ((ListView) zones.findViewById(R.id.listView)).performItemClick(null, 2, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        app.run(800);
        app.show(item);
        // The details page asks the host again after the set: GMT-10:00 is 600 minutes west.
        assertEquals(-600, GlobalVariable.deviceData.timezoneActionInfo.getTimezone());

        HumitureCalibrationAty cal = app.click(item, R.id.temperature, HumitureCalibrationAty.class);
        app.run(800);
        // Between the two taps on cbtn, two clicks on add raise the value to 2. The shown text and
        // the stored calibration ack must both report 2 afterwards.
        tap(cal.findViewById(R.id.cbtn));
        cal.findViewById(R.id.add).performClick();
        cal.findViewById(R.id.add).performClick();
        tap(cal.findViewById(R.id.cbtn));
        app.show(cal);
        assertEquals("2\u00b0C", AppRunner.text(cal, R.id.valueShow));
        assertEquals(2, GlobalVariable.mDeviceData.glCalibrationAckInfo.getTemCalValue());
    }

    @Test
    public void anEmptyNameIsRefusedAndNothingIsSent() {
        SylarexItemAty item = app.hostDetails();
        item.findViewById(R.id.host_name_all).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edit)).setText("");
        input.findViewById(R.id.negativeButton).performClick();
        app.run(500);
        Dialog error = ShadowDialog.getLatestDialog();
        // An empty name brings up a dialog titled with the no-empty text instead of sending
        // anything.
        assertEquals(item.getString(R.string.text_name_no_empty), ((TextView) error.findViewById(R.id.title)).getText().toString());
        // The host keeps its starting name, so no rename reached the stored device list.
        assertEquals("Living room host", GlobalVariable.mDeviceHandle.getBindAndTempDevList().get(0).getDevName());
    }

    @Test
    public void chooseThePushLanguageTheCloudOffers() {
        SylarexItemAty item = app.hostDetails();
        LanguageSetAty lang = app.click(item, R.id.set_language, LanguageSetAty.class);
        // The 1500 ms run gives the cloud's language list time to fill the page; three entries are
        // expected.
        app.run(1500);
        app.show(lang);
        ListView list = lang.findViewById(R.id.language_list);
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(null, 2, 2);
        app.run(300);
        // The choice is stored per host under "pushLanguage" followed by the host's MD5 as a
        // string. The default -1 would mean nothing was saved, and position 2 is saved as 2.
        assertEquals(2, GlobalVariable.settings.getInt("pushLanguage"
                + com.sylarex.mythinker.MD5Generator.bytes2String(GlobalVariable.mDeviceHost.getDevMd5()), -1));
    }
}
