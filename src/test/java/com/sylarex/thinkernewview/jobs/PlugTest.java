/*
 * Robolectric tests drive the Wi-Fi plug screens through AppRunner, against the com.gl home that
 * answers each request. Each test checks the screens and also the state held in GlobalVariable:
 * outlet states and names in mPlugHandle, timer and cycle lists in mPlugCtrResponsedata, and
 * devices in mDeviceHandle. openPlug and landPager reach a plug's page or the settings pager from
 * the Devices tab. addTimer, setDelay, setCycle and rename fill the forms and dialogs, while page,
 * row, text and views locate views, building list rows fresh from the adapter.
 * BuildConfig.LANDSPACE is a static flag that two tests set, so shippedValue resets it after every
 * test.
 */
package com.sylarex.thinkernewview.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.gl.DevInfo;
import com.gl.PlugTimerInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylarex.thinkernewview.Activity.AddTimerFourActivity;
import com.sylarex.thinkernewview.Activity.BindUserAty;
import com.sylarex.thinkernewview.Activity.ConfigGuideAty;
import com.sylarex.thinkernewview.Activity.EditCycFourActivity;
import com.sylarex.thinkernewview.Activity.EditTimerFourActivity;
import com.sylarex.thinkernewview.Activity.EsptouchDemoActivity;
import com.sylarex.thinkernewview.Activity.PlugCtrmainActivity;
import com.sylarex.thinkernewview.Activity.PlugSettingMainActivity;
import com.sylarex.thinkernewview.Activity.PlugSettingTimeActivity;
import com.sylarex.thinkernewview.Activity.PowerStatisticsAty;
import com.sylarex.thinkernewview.Activity.PropertySocket;
import com.sylarex.thinkernewview.Activity.PropertySocket_TimezoneAty;
import com.sylarex.thinkernewview.Activity.RoomDeviceChooseAty;
import com.sylarex.thinkernewview.AppRunner;
import com.sylarex.thinkernewview.BuildConfig;
import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.data.TopGetSocketTimeZoneTypeEnum;
import com.sylarex.thinkernewview.fragment.BoxAndSocketGuideFrg;
import com.sylarex.thinkernewview.fragment.CycleArmFourFragment;
import com.sylarex.thinkernewview.fragment.SettingTimeFragment;
import com.sylarex.thinkernewview.fragment.TimeDelayFourFragment;
import com.sylarex.thinkernewview.fragment.UsingHistoryFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Wi-Fi plugs: from the main screen's Devices tab to a plug's page, its switches, timers,
 * delay, cycle, usage history, power statistics and properties, each answered by the plug in the
 * com.gl home.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlugTest {

    /** Two tests switch the landscape variant on, where the plug rows open the settings pager; it ships off. */
    @After
    public void shippedValue() {
        // Runs after every test, whatever it set, so the next test starts in the default layout.
        BuildConfig.LANDSPACE = false;
    }

    @Test
    public void plugFromTheDevicesTab() {
        AppRunner app = new AppRunner();
        // openPlug also asserts that the first plug row is named "Power strip".
        PlugCtrmainActivity plug = openPlug(app, app.bindHost("Power strip"), "Power strip");

        // Switch outlets B and then A on from the plug's page, and B off again.
        int id = GlobalVariable.mDeviceHost.getDevId();
        // plug_switch2 is outlet B and plug_switch1 is outlet A. After B and then A are switched
        // on, the label reads "Socket B On" and outlet one's state is true.
        plug.findViewById(R.id.plug_switch2).performClick();
        app.run(300);
        plug.findViewById(R.id.plug_switch1).performClick();
        app.run(300);
        app.show(plug);
        assertEquals("Socket B On", AppRunner.text(plug, R.id.plug_switch2));
        assertTrue(GlobalVariable.mPlugHandle.getPlugState(id).getPlugOneState());
        // Clicking B again turns it off, which the label and getPlugTwoState both show.
        plug.findViewById(R.id.plug_switch2).performClick();
        app.run(300);
        app.show(plug);
        assertEquals("Socket B Off", AppRunner.text(plug, R.id.plug_switch2));
        assertFalse(GlobalVariable.mPlugHandle.getPlugState(id).getPlugTwoState());

        // Timers: add two, edit one, disable it, delete the other.
        PlugSettingTimeActivity timers = app.click(plug, R.id.plug_timer, PlugSettingTimeActivity.class);
        // Outlet is a 0-based index into the four outlet boxes. "Morning" is at 07:30, switching
        // outlet index 1 on; "Night" is at 22:00, switching outlet index 0 off.
        addTimer(app, timers, "Morning", 7, 30, 1, true);
        addTimer(app, timers, "Night", 22, 0, 0, false);
        ListView timerList = refreshable(timers);
        // The adapter has one row before the timers and the add footer after them, so a count of 4
        // minus 2 gives 2 timers.
        assertEquals(2, timerList.getAdapter().getCount() - 2);
        // Row 1 is the first timer, with its time and state shown together as "07:30On". Stored
        // timers sit at row minus 1, so Night, on row 2, is mPlugTimerInfoList index 1.
        assertEquals("07:30On", text(row(timerList, 1), R.id.text_timer));
        PlugTimerInfo night = GlobalVariable.mPlugCtrResponsedata.mPlugTimerInfoList.get(1);
        // Night controls outlet one, since index 0 checked timer_road1, and sets it off.
        assertTrue(night.getTimerState().getPlugCtrlOne());
        assertFalse(night.getTimerState().getPlugOneState());
        timerList.performItemClick(row(timerList, 1), 1, 1);
        EditTimerFourActivity edit = app.follow(EditTimerFourActivity.class, 5000);
        assertEquals("Morning", ((EditText) edit.findViewById(R.id.timer_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.timer_name)).setText("Wake up");
        // rightRL saves the edit; the renamed timer then shows "Wake up" on row 1.
        edit.findViewById(R.id.rightRL).performClick();
        app.run(500);
        app.show(timers);
        assertEquals("Wake up", text(row(timerList, 1), R.id.text_timer_name));
        // The row switch flips the first stored timer's on/off value from 1 to 0, and a second
        // click flips it back to 1.
        row(timerList, 1).findViewById(R.id.timer_switch).performClick();
        app.run(500);
        assertEquals(0, GlobalVariable.mPlugCtrResponsedata.mPlugTimerInfoList.get(0).getTimerOnoff());
        row(timerList, 1).findViewById(R.id.timer_switch).performClick();
        app.run(500);
        assertEquals(1, GlobalVariable.mPlugCtrResponsedata.mPlugTimerInfoList.get(0).getTimerOnoff());
        // The listener is called directly with row 2, which is Night; the dialog's top_btn deletes
        // it, leaving one timer.
        timerList.getOnItemLongClickListener().onItemLongClick(timerList, row(timerList, 2), 2, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.top_btn).performClick();
        app.run(500);
        app.show(timers);
        assertEquals(1, timerList.getAdapter().getCount() - 2);
        timers.finish();
        app.show(plug);

        // Countdown: switch outlet A off in 5 s, on the settings pager's four-outlet delay page.
        PlugSettingMainActivity delay = app.click(plug, R.id.plug_delay, PlugSettingMainActivity.class);
        ListView delayList = page(delay, TimeDelayFourFragment.class);
        assertEquals("Socket D", text(row(delayList, 4), R.id.plug_name));
        // A 5 s countdown on outlet A, choice 0, which is off; the row then shows "Off".
        setDelay(app, delayList, 5, 0);
        app.show(delay);
        assertEquals("Off", text(row(delayList, 1), R.id.exe_state));
        delay.finish();
        delay = app.click(plug, R.id.plug_delay, PlugSettingMainActivity.class);
        delayList = page(delay, TimeDelayFourFragment.class);
        // On reopening, the page reads the running countdown back from the plug and shows its
        // cancel button.
        assertEquals("the reopened page checks the plug's countdown", View.VISIBLE,
                row(delayList, 1).findViewById(R.id.btn_cancel).getVisibility());
        // Outlet A is still on from the switching above until the 5 s run out.
        assertTrue(GlobalVariable.mPlugHandle.getPlugState(id).getPlugOneState());
        app.run(5000);
        assertFalse("the delay ran out and switched A off", GlobalVariable.mPlugHandle.getPlugState(id).getPlugOneState());
        // A countdown to switch A on, cancelled before it runs out, leaves A off.
        setDelay(app, delayList, 2, 1);
        assertEquals("On", text(row(delayList, 1), R.id.exe_state));
        row(delayList, 1).findViewById(R.id.btn_cancel).performClick();
        app.run(2500);
        app.show(delay);
        assertEquals("No delay", text(row(delayList, 1), R.id.delay_time));
        assertFalse(GlobalVariable.mPlugHandle.getPlugState(id).getPlugOneState());
        delay.finish();
        app.show(plug);
        assertEquals("Socket A Off", AppRunner.text(plug, R.id.plug_switch1));

        // Cycles on outlets D and B: the cycle page lists A to D, each row with its own outlet's cycle.
        PlugSettingMainActivity cycles = app.click(plug, R.id.plug_cycle, PlugSettingMainActivity.class);
        // The cycle button opens the same pager on item 2.
        assertEquals(2, ((ViewPager) cycles.findViewById(R.id.id_vp)).getCurrentItem());
        ListView cycleList = page(cycles, CycleArmFourFragment.class);
        // Outlet 4 (D) gets a cycle from 08:00 and outlet 2 (B) one from 09:00. starts is indexed
        // by outlet minus 1, so A and C keep "00 : 00".
        setCycle(app, cycles, cycleList, 4, 8);
        setCycle(app, cycles, cycleList, 2, 9);
        String[] starts = {"00 : 00", "09 : 00", "00 : 00", "08 : 00"};
        for (int outlet = 1; outlet <= 4; outlet++) {
            assertEquals("Socket " + "ABCD".charAt(outlet - 1), text(row(cycleList, outlet), R.id.tv_socket_name));
            assertEquals(starts[outlet - 1], text(row(cycleList, outlet), R.id.start_time));
        }
        cycles.finish();
        app.show(plug);

        // Properties: outlet name, device name, push, MAC, IP, version; then the time zone.
        PropertySocket property = app.click(plug, R.id.plug_property, PropertySocket.class);
        // Runs the app so the plug's MAC, IP and version can reach the page before they are read.
        app.run(700);
        app.show(property);
        assertEquals("AC:CF:23:20:00:04", AppRunner.text(property, R.id.tv_mac));
        assertEquals("127.0.0.5", AppRunner.text(property, R.id.tv_ip));
        assertEquals("1.0", AppRunner.text(property, R.id.tv_version));
        // Renaming outlet A updates both the name kept in mPlugHandle and the row's text.
        rename(app, property, R.id.socket_name_a, "Lamp");
        assertEquals("Lamp", GlobalVariable.mPlugHandle.plugGetNoteNameById(id).getOneName());
        assertEquals("Lamp", AppRunner.text(property, R.id.text_socket_name_a));
        rename(app, property, R.id.socket_name_all, "Desk strip");
        assertEquals("Desk strip", AppRunner.text(property, R.id.text_socket_name_all));
        CheckBox push = property.findViewById(R.id.cb_switch);
        // Push starts checked, and one click turns it off.
        assertTrue(push.isChecked());
        push.performClick();
        app.run(500);
        assertFalse(push.isChecked());
        PropertySocket_TimezoneAty zones = app.click(property, R.id.rl_device_time, PropertySocket_TimezoneAty.class);
        ListView zoneList = zones.findViewById(R.id.listView);
        // The zone list is clicked at the position equal to JST's ordinal, which relies on the
        // rows following the enum's order.
        int jst = TopGetSocketTimeZoneTypeEnum.JST.ordinal();
        zoneList.performItemClick(row(zoneList, jst), jst, jst);
        app.run(1500);
        assertTrue(zones.isFinishing());
        app.show(property);
        SimpleDateFormat tokyo = new SimpleDateFormat("HH:mm");
        tokyo.setTimeZone(TimeZone.getTimeZone("GMT+9"));
        // Once JST is chosen, the device time starts with the current HH:mm in GMT+9.
        assertTrue(AppRunner.text(property, R.id.tv_device_time).startsWith(tokyo.format(new Date())));
    }

    /**
     * A power plug waiting for its network is added through the guide's socket setup (Esptouch);
     * in the landscape variant its row opens the settings pager: switch, power statistics, usage
     * history and cycle.
     */
    @Test
    public void powerPlugSetUpByWifiShowsItsStatisticsHistoryAndCycle() {
        AppRunner app = new AppRunner();
        // Landscape is needed here so that the plug row opens the settings pager; shippedValue
        // turns it off afterwards.
        BuildConfig.LANDSPACE = true;
        // The phone is on a 2.4 GHz Wi-Fi, which the setup page reads.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // The SSID is set here and asserted on the setup page below; the network info marks Wi-Fi
        // as connected.
        shadowOf(wifi).setSSID("HomeNet");
        shadowOf(wifi).setBSSID("aa:bb:cc:dd:ee:ff");
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        MainActivity main = app.startLoggedIn();
        ConfigGuideAty guide = app.follow(ConfigGuideAty.class, 5000);
        app.run(500);
        assertFalse("discovery does not find it yet", AppRunner.texts(guide.findViewById(R.id.host_list)).contains("Energy plug"));
        GridView kinds = guide.findViewById(R.id.dev_gridview);
        // Grid item 2 is the kind whose guide fragment leads to the Esptouch setup through its
        // next button.
        kinds.performItemClick(null, 2, 2);
        app.run(300);
        app.show(guide);
        for (Fragment f : guide.getSupportFragmentManager().getFragments()) {
            if (f instanceof BoxAndSocketGuideFrg) {
                f.getView().findViewById(R.id.next_btn).performClick();
            }
        }
        EsptouchDemoActivity setup = app.follow(EsptouchDemoActivity.class, 5000);
        assertEquals("HomeNet", AppRunner.text(setup, R.id.current_net));
        ((EditText) setup.findViewById(R.id.pwd)).setText("secret123");
        setup.findViewById(R.id.confirm).performClick();
        // Repeats app.run(100) at most 100 times and stops as soon as the setup page finishes.
        for (int i = 0; i < 100 && !setup.isFinishing(); i++) {
            app.run(100);
        }
        app.back(setup, guide);
        assertTrue("the guide closes", guide.isFinishing());
        // The configured plug is first in the bind-and-temp list, named "Energy plug" and marked
        // bound to the server.
        DevInfo energy = GlobalVariable.mDeviceHandle.getBindAndTempDevList().get(0);
        assertEquals("Energy plug", energy.getDevName());
        assertTrue(energy.getDevHasBindToServer());

        // Power: switch it on in the settings pager and read the statistics the plug reports.
        PlugSettingMainActivity settings = landPager(app, main);
        settings.findViewById(R.id.all_switch_one).performClick();
        app.run(300);
        PowerStatisticsAty power = app.click(settings, R.id.btn_look_power, PowerStatisticsAty.class);
        // The statistics page reports 60.0 W with one outlet on, at 220.0 V.
        assertEquals("one outlet on draws 60 W", "60.0", AppRunner.text(power, R.id.power_rate));
        assertEquals("220.0", AppRunner.text(power, R.id.voltage_rate));
        power.findViewById(R.id.btn_week_choose).performClick();
        app.run(300);
        app.show(power);
        // After the week view is chosen, the time scope ends with today's date in M.dd form.
        assertTrue(AppRunner.text(power, R.id.time_scope).endsWith(new SimpleDateFormat("M.dd").format(new Date())));
        settings.findViewById(R.id.all_switch_one).performClick();
        app.run(300);
        // The power page is still open while the switch in the pager turns the plug off, and its
        // rate drops to 0.0 without reopening.
        assertEquals("switched off, it draws nothing", "0.0", AppRunner.text(power, R.id.power_rate));
        power.finish();

        // Usage history: on, then off, today, by the user.
        ViewPager pages = settings.findViewById(R.id.id_vp);
        pages.setCurrentItem(3);
        app.run(500);
        app.show(settings);
        ListView history = page(settings, UsingHistoryFragment.class);
        // The history adapter has one row beyond the entries, so a count of 3 minus 1 gives the on
        // and off entries.
        assertEquals(2, history.getAdapter().getCount() - 1);
        assertEquals("Energy plug", text(row(history, 1), R.id.tv_state_in_history));
        // The outlet column of the entry shows the number of the user who switched it.
        assertEquals("switched by the user", "13800138000", text(row(history, 1), R.id.tv_soket_abcd));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(row(history, 1), R.id.tv_datetime));

        // The cycle of the single outlet.
        pages.setCurrentItem(2);
        app.run(500);
        ListView cycleList = page(settings, CycleArmFourFragment.class);
        // The single outlet has one cycle row, row 1, and its editor sets 08:00 to 18:00 with 30
        // on and 10 off.
        cycleList.performItemClick(row(cycleList, 1), 1, 1);
        EditCycFourActivity cycle = app.follow(EditCycFourActivity.class, 5000);
        ((TimePicker) cycle.findViewById(R.id.cyc_start)).setHour(8);
        ((TimePicker) cycle.findViewById(R.id.cyc_end)).setHour(18);
        ((EditText) cycle.findViewById(R.id.cyc_on_time)).setText("30");
        ((EditText) cycle.findViewById(R.id.cyc_off_time)).setText("10");
        ((CheckBox) cycle.findViewById(R.id.cyc_week1)).setChecked(true);
        cycle.findViewById(R.id.rightRL).performClick();
        app.back(cycle, settings);
        app.show(settings);
        assertEquals("08 : 00", text(row(cycleList, 1), R.id.start_time));
        assertEquals("18 : 00", text(row(cycleList, 1), R.id.end_time));
        // The row switch turns the first stored cycle off, so getOnOff reads 0.
        row(cycleList, 1).findViewById(R.id.cb_switch).performClick();
        app.run(500);
        assertEquals(0, GlobalVariable.mPlugCtrResponsedata.mPlugCycleArmInfoList.get(0).getOnOff());
    }

    /** The plug, added beside the host and put into its first room, switches from the room page. */
    @Test
    public void switchFromTheRoomPage() {
        AppRunner app = new AppRunner();
        MainActivity main = app.bindHost("Living room host");
        main.findViewById(R.id.tab_device).performClick();
        app.run(500);
        main.findViewById(R.id.no_mainframe_show).performClick();
        ConfigGuideAty guide = app.follow(ConfigGuideAty.class, 5000);
        app.run(1000);
        // The guide lists the discovered plug; clicking it opens the bind page.
        clickRow(guide.findViewById(R.id.host_list), "Power strip");
        BindUserAty bind = app.follow(BindUserAty.class, 5000);
        bind.findViewById(R.id.bindBtn).performClick();
        app.run(1000);
        bind.finish();
        // The bind page is finished directly rather than through back, so the runner is pointed at
        // the main screen by hand.
        app.current = main;
        main.findViewById(R.id.tab_room).performClick();
        app.run(1500);
        RecyclerView buttons = main.findViewById(R.id.btn_list);
        // The last button of the room bar opens the device chooser for that room.
        app.tap(buttons, buttons.getAdapter().getItemCount() - 1);
        RoomDeviceChooseAty choose = app.follow(RoomDeviceChooseAty.class, 3000);
        app.run(700);
        clickRow(choose.findViewById(R.id.room_device_choose_frg_listview), main.getString(R.string.text_wifi_socket));
        app.run(500);
        ((ListView) choose.findViewById(R.id.room_add_wifiscoket_listview)).performItemClick(null, 0, 0);
        app.back(choose, main);
        app.run(500);
        // Button 0 is the first room, the one the plug was just added to.
        app.tap(buttons, 0);
        app.run(500);
        main.findViewById(R.id.link1).performClick();
        app.run(500);
        app.show(main);
        // Index 1 is the plug, since the bound host comes first in the list.
        int id = GlobalVariable.mDeviceHandle.getBindAndTempDevList().get(1).getDevId();
        assertTrue(GlobalVariable.mPlugHandle.getPlugState(id).getPlugOneState());
        // link1 toggles outlet A, and the icon's drawable follows its state: green when on, normal
        // when off.
        assertEquals(R.drawable.io_swith_select_green, shadowOf(main.findViewById(R.id.img1).getBackground()).getCreatedFromResId());
        main.findViewById(R.id.link1).performClick();
        app.run(500);
        assertFalse(GlobalVariable.mPlugHandle.getPlugState(id).getPlugOneState());
        assertEquals(R.drawable.io_switch_normal, shadowOf(main.findViewById(R.id.img1).getBackground()).getCreatedFromResId());
    }

    /** The property page refuses an empty name and one over 24 bytes: nothing reaches the plug. */
    @Test
    public void renameRefusesAnEmptyOrOverlongName() {
        AppRunner app = new AppRunner();
        PlugCtrmainActivity plug = openPlug(app, app.bindHost("Power strip"), "Power strip");
        int id = GlobalVariable.mDeviceHost.getDevId();
        PropertySocket property = app.click(plug, R.id.plug_property, PropertySocket.class);
        // The empty name is refused with a dialog, whose positive button brings the input dialog
        // back.
        rename(app, property, R.id.socket_name_a, "");
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals("The name cannot be empty", text(refused, R.id.title));
        refused.findViewById(R.id.positiveButton).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        assertTrue("the input comes back", input.isShowing());
        ((EditText) input.findViewById(R.id.edit)).setText("A name far longer than the plug keeps");
        input.findViewById(R.id.negativeButton).performClick();
        app.run(300);
        assertEquals("Limit reached", text(ShadowDialog.getLatestDialog(), R.id.message));
        // The plug keeps an empty name, and the row shows "Not set".
        assertEquals("", GlobalVariable.mPlugHandle.plugGetNoteNameById(id).getOneName());
        assertEquals("Not set", AppRunner.text(property, R.id.text_socket_name_a));
    }

    /** A timer added in the settings pager's timing tab switches the outlet it names to the state chosen. */
    @Test
    public void pagerTimerKeepsTheChosenOutletAndState() {
        AppRunner app = new AppRunner();
        BuildConfig.LANDSPACE = true;
        PlugSettingMainActivity settings = landPager(app, app.bindHost("Power strip"));
        // The cycle page has a row for each outlet, named after it.
        ((ViewPager) settings.findViewById(R.id.id_vp)).setCurrentItem(2);
        app.run(300);
        assertEquals("Socket D", text(row(page(settings, CycleArmFourFragment.class), 4), R.id.tv_socket_name));
        ((ViewPager) settings.findViewById(R.id.id_vp)).setCurrentItem(1);
        app.run(300);
        ListView timing = page(settings, SettingTimeFragment.class);
        // The add control sits in the timing list's last adapter row.
        timing.getAdapter().getView(timing.getAdapter().getCount() - 1, null, timing)
                .findViewById(R.id.rv_add_timing).performClick();
        // The form is opened for the fragment's result, as the system does.
        Intent asked = shadowOf(settings).getNextStartedActivityForResult().intent;
        ActivityController<AddTimerFourActivity> form = Robolectric.buildActivity(AddTimerFourActivity.class, asked);
        shadowOf(form.get()).setCallingActivity(settings.getComponentName());
        AddTimerFourActivity add = form.setup().get();
        app.show(add);
        ((EditText) add.findViewById(R.id.timer_name)).setText("Fan");
        ((CheckBox) add.findViewById(R.id.timer_road1)).setChecked(false);
        ((CheckBox) add.findViewById(R.id.timer_road2)).setChecked(true);
        ((RadioButton) add.findViewById(R.id.timer_on)).setChecked(true);
        add.findViewById(R.id.rightRL).performClick();
        app.back(add, settings);
        app.show(settings);
        // The new timer is the first stored one, named "Fan", controlling outlet two and switching
        // it on.
        PlugTimerInfo fan = GlobalVariable.mPlugCtrResponsedata.mPlugTimerInfoList.get(0);
        assertEquals("Fan", fan.getTimerName());
        assertTrue(fan.getTimerState().getPlugCtrlTwo());
        assertTrue("outlet B is switched on, as chosen", fan.getTimerState().getPlugTwoState());
    }

    /** Adds a timer through the timer list's footer and the add form. */
    private void addTimer(AppRunner app, PlugSettingTimeActivity timers, String name, int hour, int minute,
                          int outlet, boolean on) {
        ListView list = refreshable(timers);
        // The footer, the last adapter row, opens the add form.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        EditTimerFourActivity add = app.follow(EditTimerFourActivity.class, 5000);
        ((EditText) add.findViewById(R.id.timer_name)).setText(name);
        ((TimePicker) add.findViewById(R.id.timer_time)).setHour(hour);
        ((TimePicker) add.findViewById(R.id.timer_time)).setMinute(minute);
        int[] roads = {R.id.timer_road1, R.id.timer_road2, R.id.timer_road3, R.id.timer_road4};
        // Exactly one outlet box ends up checked, the one at index outlet; for example, outlet 1
        // checks only timer_road2.
        for (int i = 0; i < 4; i++) {
            ((CheckBox) add.findViewById(roads[i])).setChecked(i == outlet);
        }
        ((RadioButton) add.findViewById(on ? R.id.timer_on : R.id.timer_off)).setChecked(true);
        ((CheckBox) add.findViewById(R.id.timer_week1)).setChecked(true);
        add.findViewById(R.id.rightRL).performClick();
        app.run(500);
        app.show(timers);
    }

    /** Sets a cycle from {@code startHour} to 18:00 on {@code outlet}'s row, whose editor is that outlet's. */
    private static void setCycle(AppRunner app, PlugSettingMainActivity settings, ListView cycleList, int outlet, int startHour) {
        // Row positions 1 to 4 match outlets A to D, so the same number serves as position and id.
        cycleList.performItemClick(row(cycleList, outlet), outlet, outlet);
        EditCycFourActivity cycle = app.follow(EditCycFourActivity.class, 5000);
        // The editor receives the row's outlet as SwitchId; for example, row 4 gives 4.
        assertEquals(outlet, cycle.getIntent().getIntExtra("SwitchId", 0));
        ((TimePicker) cycle.findViewById(R.id.cyc_start)).setHour(startHour);
        ((TimePicker) cycle.findViewById(R.id.cyc_end)).setHour(18);
        ((CheckBox) cycle.findViewById(R.id.cyc_week1)).setChecked(true);
        cycle.findViewById(R.id.rightRL).performClick();
        app.back(cycle, settings);
        app.show(settings);
    }

    /** Renames through the property page's input dialog. */
    private void rename(AppRunner app, PropertySocket property, int rowId, String name) {
        property.findViewById(rowId).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edit)).setText(name);
        // In this dialog, negativeButton is the button that submits the typed name.
        input.findViewById(R.id.negativeButton).performClick();
        app.run(500);
        app.show(property);
    }

    /** The list of the settings pager's page {@code type}. */
    private static ListView page(PlugSettingMainActivity settings, Class<? extends Fragment> type) {
        // Returns the list of the first attached fragment of type, and fails the test if none is
        // attached.
        for (Fragment f : settings.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return ((PullToRefreshListView) f.getView().findViewById(R.id.refreshable_view)).getRefreshableView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    /** Clicks the row of {@code list} that shows {@code text}. */
    private static void clickRow(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The name must appear framed as " name |" in the text dump, so a longer name that
            // merely starts with text does not match.
            if (AppRunner.texts(row(list, i)).contains(" " + text + " |")) {
                // Clicks by position with a null view; the adapter position is enough for the
                // list's click listener.
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(text + " is not listed");
    }

    private static ListView refreshable(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.refreshable_view)).getRefreshableView();
    }

    /**
     * Builds the row fresh from the adapter with no view to reuse, so it works whether or not the
     * list has laid that row out.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Walks the tree depth first, taking the view itself before its children in child order;
     * setDelay relies on this order to pick pickers and buttons by index.
     */
    private static <T extends View> List<T> views(View v, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(v)) {
            found.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) v).getChildAt(i), type));
            }
        }
        return found;
    }

    /** Sets a countdown of {@code seconds} on the delay list's first outlet; the choice {@code after} 0 is off, 1 on. */
    private static void setDelay(AppRunner app, ListView delayList, int seconds, int after) {
        // The add button on row 1 (outlet A) opens the countdown dialog.
        row(delayList, 1).findViewById(R.id.add_delay_btn).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's third NumberPicker in tree order takes the seconds.
        views(ask.getWindow().getDecorView(), NumberPicker.class).get(2).setValue(seconds);
        // The RadioButtons are picked by index: 0 is off and 1 is on.
        views(ask.getWindow().getDecorView(), RadioButton.class).get(after).setChecked(true);
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.run(300);
    }

    /** In the landscape variant, opens the settings pager from the Devices tab's row of the one plug. */
    private static PlugSettingMainActivity landPager(AppRunner app, MainActivity main) {
        main.findViewById(R.id.tab_device).performClick();
        app.run(500);
        ListView list = main.findViewById(R.id.socket_list);
        app.show(main);
        // The rl_setting control of row 0 opens the settings pager rather than the plug's own
        // page.
        row(list, 0).findViewById(R.id.rl_setting).performClick();
        PlugSettingMainActivity settings = app.follow(PlugSettingMainActivity.class, 5000);
        app.run(500);
        return settings;
    }

    /** Opens the Devices tab's plug list and the page of its one plug, {@code name}. */
    private static PlugCtrmainActivity openPlug(AppRunner app, MainActivity main, String name) {
        main.findViewById(R.id.tab_device).performClick();
        app.run(300);
        ((ViewPager) main.findViewById(R.id.device_viewpager)).setCurrentItem(1);
        app.run(300);
        app.show(main);
        ListView list = main.findViewById(R.id.socket_list);
        // Fails the test early if the first plug is not the one expected.
        assertEquals(name, ((DevInfo) list.getAdapter().getItem(0)).getDevName());
        list.performItemClick(row(list, 0), 0, 0);
        return app.follow(PlugCtrmainActivity.class, 5000);
    }
}
