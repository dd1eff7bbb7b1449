/*
 * Pairs an AC panel to the living-room host and drives it from its detail page and from a room's
 * full control. Each screen is checked against the panel's state, read back through
 * GlobalVariable.mSlaveHandle. The static helpers build on one another: openSlaves reaches a
 * host's slave list, slaveDetail scans from there until a slave of the wanted type appears and
 * opens it, panelDetail fixes host and type, and roomPanelControl puts the paired panel into a
 * room and opens its full control. JUnit makes a new test instance per test method, so each test
 * has its own AppRunner in the app field. state() reads the slave held in
 * GlobalVariable.mDeviceData and is only called after panelDetail has opened the panel.
 */
package com.sylarex.thinkernewview.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.gl.AcPanelStateInfo;
import com.gl.GlSlaveBaseDes;
import com.gl.GlSlaveType;
import com.sylarex.thinkernewview.Activity.AddFB1ScanfAty;
import com.sylarex.thinkernewview.Activity.AddOtherDevAty;
import com.sylarex.thinkernewview.Activity.SylarexSlaveAty;
import com.sylarex.thinkernewview.Activity.TemControlDetialAty;
import com.sylarex.thinkernewview.Activity.RoomDeviceChooseAty;
import com.sylarex.thinkernewview.fragment.RoomAddTemCtrFrg;
import com.sylarex.thinkernewview.rc.TemRemoteControlAty;
import com.sylarex.thinkernewview.AppRunner;
import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.GlobalVariable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** An AC panel (thermostat) paired to the host is controlled from its detail page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThermostatTest {
    private final AppRunner app = new AppRunner();

    /** The main screen the app runs on. */
    static MainActivity main(AppRunner app) {
        // findFirst().get() throws NoSuchElementException when no MainActivity is among
        // app.screens.
        return (MainActivity) app.screens.stream().filter(MainActivity.class::isInstance).findFirst().get();
    }

    /** Binds {@code host} and opens its slave list from the devices tab. */
    static SylarexSlaveAty openSlaves(AppRunner app, String host) {
        MainActivity main = app.bindHost(host);
        ((RadioButton) main.findViewById(R.id.tab_device)).setChecked(true);
        app.run(500);
        ListView devices = main.findViewById(R.id.device_list);
        // Row 0's view is built fresh from the adapter instead of taken from the laid-out list,
        // and a click on its setting control opens SylarexSlaveAty.
        devices.getAdapter().getView(0, null, devices).findViewById(R.id.rl_setting).performClick();
        SylarexSlaveAty slaves = app.follow(SylarexSlaveAty.class, 5000);
        app.run(300);
        return slaves;
    }

    /** Scans from the add screen until the AC panel waiting near the host is paired; opens its detail page. */
    static TemControlDetialAty panelDetail(AppRunner app) {
        return slaveDetail(app, "Living room host", GlSlaveType.AC_PANEL, TemControlDetialAty.class);
    }

    /** Scans from {@code host}'s add screen until a slave of {@code type} waiting near it is paired; opens its {@code detail} page. */
    static <T extends Activity> T slaveDetail(AppRunner app, String host, GlSlaveType type, Class<T> page) {
        SylarexSlaveAty slaves = openSlaves(app, host);
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                slaves.findViewById(R.id.refreshable_view)).getRefreshableView();
        // At most 12 rounds. Each round first searches the list for an item of the wanted type and
        // opens it, and adds one by scanning only when none is there, so a slave paired earlier is
        // reused without a new scan.
        for (int scans = 0; scans < 12; scans++) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object o = list.getAdapter().getItem(i);
                // Items that are not GlSlaveBaseDes are skipped, and the first match by position
                // is clicked.
                if (o instanceof GlSlaveBaseDes && ((GlSlaveBaseDes) o).mSlaveType == type) {
                    app.show(slaves);
                    list.performItemClick(null, i, i);
                    T detail = app.follow(page, 5000);
                    app.run(300);
                    return detail;
                }
            }
            // A scan round clicks the add button, then row 1 of the add list, then
            // AddFB1ScanfAty's scan button, with 1500 of run time before the list is checked
            // again.
            slaves.findViewById(R.id.add).performClick();
            AddOtherDevAty kinds = app.follow(AddOtherDevAty.class, 5000);
            ((AdapterView<?>) kinds.findViewById(R.id.add_type_list)).performItemClick(null, 1, 1);
            Activity scan = app.follow(AddFB1ScanfAty.class, 5000);
            scan.findViewById(R.id.fb1_scanf_btn).performClick();
            app.run(1500);
            // The slave list is made current again so that the next round's clicks and follow
            // calls start from it.
            app.current = slaves;
        }
        // After 12 rounds without a match the test fails, naming the type.
        throw new AssertionError("no " + type + " was paired");
    }

    private AcPanelStateInfo state() {
        // The state is asked for with the current device id and the id of
        // mDeviceData.mCurrentSlave, so it reflects whichever slave was opened last.
        return GlobalVariable.mSlaveHandle.thinkerGetAcPanelState(GlobalVariable.mDeviceData.mDeviceId,
                GlobalVariable.mDeviceData.mCurrentSlave.mSlaveId);
    }

    private void press(Activity a, int id) {
        // Each press is followed by 500 of run time before the next step or assert.
        a.findViewById(id).performClick();
        app.run(500);
    }

    @Test
    public void thePanelIsSwitchedOnAndSetAndTheDetailFollows() {
        TemControlDetialAty detail = panelDetail(app);
        app.show(detail);
        String deg = detail.getString(R.string.temperature);
        // A newly paired panel starts off, which the detail page shows as text_close.
        assertEquals(detail.getString(R.string.text_close), AppRunner.text(detail, R.id.text_power));
        // One switch press turns the panel on; two up presses, one mode press and one speed press
        // follow, after which the panel's mode reads 1.
        press(detail, R.id.rl_switch);
        press(detail, R.id.rl_tem_up);
        press(detail, R.id.rl_tem_up);
        press(detail, R.id.rl_model);
        press(detail, R.id.rl_speed);
        app.show(detail);
        assertEquals(detail.getString(R.string.text_control_success), ShadowToast.getTextOfLatestToast());
        assertEquals(detail.getString(R.string.text_open), AppRunner.text(detail, R.id.text_power));
        AcPanelStateInfo s = state();
        assertTrue(s.mPower);
        assertEquals(1, s.mMode);
        // The set point is shown as the state's number followed by R.string.temperature.
        assertEquals(s.mTemperature + deg, AppRunner.text(detail, R.id.ctr_tem));
        // Turning the panel off again shows text_close and empties the set-point text instead of
        // keeping the last value.
        press(detail, R.id.rl_switch);
        assertEquals(detail.getString(R.string.text_close), AppRunner.text(detail, R.id.text_power));
        assertEquals("", AppRunner.text(detail, R.id.ctr_tem));
    }

    /** Pressing up and down past the panel's range stops at its ends instead of counting on. */
    @Test
    public void theSetPointStopsAtTheEndsOfItsRange() {
        TemControlDetialAty detail = panelDetail(app);
        press(detail, R.id.rl_switch);
        // The clicks are queued with no run between them and then run together. 20 ups end at 30,
        // and 30 downs, which would pass 0 from 30, stop at 16.
        for (int i = 0; i < 20; i++) {
            detail.findViewById(R.id.rl_tem_up).performClick();
        }
        app.run(500);
        int top = state().mTemperature;
        assertEquals(30, top);
        for (int i = 0; i < 30; i++) {
            detail.findViewById(R.id.rl_tem_down).performClick();
        }
        app.run(500);
        int bottom = state().mTemperature;
        assertEquals(16, bottom);
        // The shown set point follows the clamped value of 16.
        assertEquals(bottom + detail.getString(R.string.temperature), AppRunner.text(detail, R.id.ctr_tem));
    }

    /** Pairs the panel, puts it into the first room as a thermostat button, taps it, sees its quick-key strip and opens its full control from More. */
    static TemRemoteControlAty roomPanelControl(AppRunner app) {
        // The panel's detail page is finished, then whatever screen app.current holds after it,
        // before the main screen is made current for the room tab.
        panelDetail(app).finish();
        app.current.finish();
        MainActivity main = main(app);
        app.current = main;
        main.findViewById(R.id.tab_room).performClick();
        app.run(1500);
        // RoomDevicesTest's helpers open the add screen from the room button grid and choose the
        // thermostat kind by its label text_tem_control.
        RoomDeviceChooseAty choose = RoomDevicesTest.openAdd(app, (RecyclerView) main.findViewById(R.id.btn_list));
        RoomDevicesTest.pick(app, choose, main.getString(R.string.text_tem_control));
        app.run(500);
        // The thermostat fragment is found among the chooser's fragments by type, and its first
        // panel row is clicked, where the panel paired above is expected.
        for (Fragment f : choose.getSupportFragmentManager().getFragments()) {
            if (f instanceof RoomAddTemCtrFrg) {
                ListView panels = f.getView().findViewById(R.id.room_add_device_fb_listview);
                app.show(choose);
                panels.performItemClick(null, 0, 0);
            }
        }
        app.run(500);
        app.back(choose, main);
        app.run(500);
        // The new room button is tapped at position 0 of the grid, and the strip it shows is
        // checked on the main screen.
        app.tap((RecyclerView) main.findViewById(R.id.btn_list), 0);
        app.run(500);
        app.show(main);
        // The tap shows the panel's quick-key strip with its readings; More opens the full control.
        assertEquals(View.VISIBLE, main.findViewById(R.id.link_layout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_show_air).getVisibility());
        main.findViewById(R.id.link5).performClick();
        TemRemoteControlAty control = app.follow(TemRemoteControlAty.class, 5000);
        app.run(300);
        return control;
    }

    @Test
    public void thePanelInARoomIsControlledFromItsFullControl() {
        TemRemoteControlAty control = roomPanelControl(app);
        app.show(control);
        // Before any press the full control shows "--" for the set point.
        assertEquals("--", AppRunner.text(control, R.id.ctr_tem));
        press(control, R.id.btn_switch);
        // After switching on, one down press leaves the set point at 25, and speed is pressed
        // once; text_tem shows the room temperature from the same state.
        press(control, R.id.btn_down);
        press(control, R.id.btn_speed);
        app.show(control);
        assertTrue(state().mPower);
        assertEquals(String.valueOf(state().mTemperature), AppRunner.text(control, R.id.ctr_tem));
        assertEquals(25, state().mTemperature);
        assertEquals(String.valueOf(state().mRoomTemperature), AppRunner.text(control, R.id.text_tem));
        // Up stops at the panel's top set point of 30.
        for (int i = 0; i < 6; i++) {
            control.findViewById(R.id.btn_up).performClick();
        }
        app.run(500);
        // Six ups from 25 would reach 31, but the panel stops at 30.
        assertEquals(30, state().mTemperature);
    }
}
