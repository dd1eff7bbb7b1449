package com.sylarex.thinkernewview.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.gl.DevInfo;
import com.gl.PlugTimerInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylarex.thinkernewview.Activity.AddTimerFourActivity;
import com.sylarex.thinkernewview.Activity.BindUserAty;
import com.sylarex.thinkernewview.Activity.EditCycFourActivity;
import com.sylarex.thinkernewview.Activity.EditTimerFourActivity;
import com.sylarex.thinkernewview.Activity.PlugCtrmainActivity;
import com.sylarex.thinkernewview.Activity.PlugCycleAlarmActivity;
import com.sylarex.thinkernewview.Activity.PlugSettingMainActivity;
import com.sylarex.thinkernewview.Activity.PlugSettingTimeActivity;
import com.sylarex.thinkernewview.Activity.PlugTimeDelayActivity;
import com.sylarex.thinkernewview.Activity.PropertySocket;
import com.sylarex.thinkernewview.Activity.PropertySocket_TimezoneAty;
import com.sylarex.thinkernewview.Activity.SearchHostAty;
import com.sylarex.thinkernewview.AppRunner;
import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.data.TopGetSocketTimeZoneTypeEnum;
import com.sylarex.thinkernewview.fragment.SettingTimeFragment;
import com.sylarex.thinkernewview.fragment.UsingHistoryFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * J41 Wi-Fi plugs: from the main screen's Devices tab to a plug's page, its switches, timers,
 * delay, cycle, usage history and properties, each answered by the plug in the com.gl home.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class J41PlugTest {

    /** Each test starts the app anew: the service and login flag a run before left are dropped. */
    @Before
    public void freshStart() {
        GlobalVariable.mSmartService = null;
        GlobalVariable.isOpenLoginAty = false;
        MainActivity.mainIsOpen = false;
    }

    @Test
    public void plugFromTheDevicesTab() {
        AppRunner app = new AppRunner();
        MainActivity main = app.startLoggedIn();
        addPlug(app, "Desk plug");
        addPlug(app, "Power strip");

        // Switch outlets B and then A on from the plug's page, and B off again.
        PlugCtrmainActivity plug = openPlug(app, main, "Power strip");
        StringBuilder listed = new StringBuilder();
        AppRunner.collect(main.findViewById(R.id.socket_list), listed);
        assertTrue("both plugs show: " + listed, listed.toString().contains("Desk plug")
                && listed.toString().contains("Power strip"));
        int id = GlobalVariable.mDeviceHost.getDevId();
        plug.findViewById(R.id.plug_switch2).performClick();
        app.run(300);
        plug.findViewById(R.id.plug_switch1).performClick();
        app.run(300);
        app.show(plug);
        assertEquals("Socket B On", text(plug, R.id.plug_switch2));
        assertTrue(GlobalVariable.mPlugHandle.getPlugState(id).getPlugOneState());
        plug.findViewById(R.id.plug_switch2).performClick();
        app.run(300);
        app.show(plug);
        assertEquals("Socket B Off", text(plug, R.id.plug_switch2));
        assertFalse(GlobalVariable.mPlugHandle.getPlugState(id).getPlugTwoState());

        // Timers: add two, edit one, disable it, delete the other.
        plug.findViewById(R.id.plug_timer).performClick();
        PlugSettingTimeActivity timers = app.follow(PlugSettingTimeActivity.class, 5000);
        addTimer(app, timers, "Morning", 7, 30, 1, true);
        addTimer(app, timers, "Night", 22, 0, 0, false);
        ListView timerList = refreshable(timers);
        assertEquals(2, timerList.getAdapter().getCount() - 2);
        assertEquals("07:30On", text(row(timerList, 1), R.id.text_timer));
        PlugTimerInfo night = GlobalVariable.mPlugCtrResponsedata.mPlugTimerInfoList.get(1);
        assertTrue(night.getTimerState().getPlugCtrlOne());
        assertFalse(night.getTimerState().getPlugOneState());
        timerList.performItemClick(row(timerList, 1), 1, 1);
        EditTimerFourActivity edit = app.follow(EditTimerFourActivity.class, 5000);
        assertEquals("Morning", ((EditText) edit.findViewById(R.id.timer_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.timer_name)).setText("Wake up");
        edit.findViewById(R.id.rightRL).performClick();
        app.run(500);
        app.show(timers);
        assertEquals("Wake up", text(row(timerList, 1), R.id.text_timer_name));
        row(timerList, 1).findViewById(R.id.timer_switch).performClick();
        app.run(500);
        assertEquals(0, GlobalVariable.mPlugCtrResponsedata.mPlugTimerInfoList.get(0).getTimerOnoff());
        row(timerList, 1).findViewById(R.id.timer_switch).performClick();
        app.run(500);
        assertEquals(1, GlobalVariable.mPlugCtrResponsedata.mPlugTimerInfoList.get(0).getTimerOnoff());
        timerList.getOnItemLongClickListener().onItemLongClick(timerList, row(timerList, 2), 2, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.top_btn).performClick();
        app.run(500);
        app.show(timers);
        assertEquals(1, timerList.getAdapter().getCount() - 2);
        timers.finish();
        app.show(plug);

        // Countdown: switch outlet A off in 3 s.
        plug.findViewById(R.id.plug_delay).performClick();
        PlugTimeDelayActivity delay = app.follow(PlugTimeDelayActivity.class, 5000);
        ListView delayList = refreshable(delay);
        row(delayList, 1).findViewById(R.id.add_delay_btn).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        List<NumberPicker> pickers = views(ask.getWindow().getDecorView(), NumberPicker.class);
        pickers.get(2).setValue(3);
        views(ask.getWindow().getDecorView(), RadioButton.class).get(0).setChecked(true);
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.run(300);
        app.show(delay);
        assertEquals("Off", text(row(delayList, 1), R.id.exe_state));
        delay.finish();
        plug.findViewById(R.id.plug_delay).performClick();
        delay = app.follow(PlugTimeDelayActivity.class, 5000);
        app.run(300);
        app.show(delay);
        assertEquals("the reopened page checks the plug's countdown", View.VISIBLE,
                row(refreshable(delay), 1).findViewById(R.id.btn_cancel).getVisibility());
        assertTrue(GlobalVariable.mPlugHandle.getPlugState(id).getPlugOneState());
        app.run(3000);
        assertFalse("the delay ran out and switched A off", GlobalVariable.mPlugHandle.getPlugState(id).getPlugOneState());
        delay.finish();
        app.show(plug);
        assertEquals("Socket A Off", text(plug, R.id.plug_switch1));

        // Usage history in the settings pager, and a switch from there.
        plug.findViewById(R.id.plug_history).performClick();
        PlugSettingMainActivity settings = app.follow(PlugSettingMainActivity.class, 5000);
        ((ViewPager) settings.findViewById(R.id.id_vp)).setCurrentItem(3);
        app.run(500);
        app.show(settings);
        ListView history = page(settings, UsingHistoryFragment.class);
        assertEquals("B on, A on, B off, A off by the delay", 4, history.getAdapter().getCount() - 1);
        assertEquals("newest first: A off by the delay", "Socket A", text(row(history, 1), R.id.tv_soket_abcd));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(row(history, 1), R.id.tv_datetime));
        settings.findViewById(R.id.iv_plug_switch_three).performClick();
        app.run(500);
        assertTrue(GlobalVariable.mPlugHandle.getPlugState(id).getPlugThreeState());
        settings.finish();
        app.show(plug);

        // Properties: outlet name, device name, push, MAC, IP, version; then the time zone.
        plug.findViewById(R.id.plug_property).performClick();
        PropertySocket property = app.follow(PropertySocket.class, 5000);
        app.run(1500);
        app.show(property);
        assertEquals("AC:CF:23:20:00:04", text(property, R.id.tv_mac));
        assertEquals("127.0.0.5", text(property, R.id.tv_ip));
        assertEquals("1.0", text(property, R.id.tv_version));
        rename(app, property, R.id.socket_name_a, "Lamp");
        assertEquals("Lamp", GlobalVariable.mPlugHandle.plugGetNoteNameById(id).getOneName());
        assertEquals("Lamp", text(property, R.id.text_socket_name_a));
        rename(app, property, R.id.socket_name_all, "Desk strip");
        assertEquals("Desk strip", text(property, R.id.text_socket_name_all));
        CheckBox push = property.findViewById(R.id.cb_switch);
        assertTrue(push.isChecked());
        push.performClick();
        app.run(500);
        assertFalse(push.isChecked());
        property.findViewById(R.id.rl_device_time).performClick();
        PropertySocket_TimezoneAty zones = app.follow(PropertySocket_TimezoneAty.class, 5000);
        ListView zoneList = zones.findViewById(R.id.listView);
        int jst = TopGetSocketTimeZoneTypeEnum.JST.ordinal();
        zoneList.performItemClick(row(zoneList, jst), jst, jst);
        app.run(1500);
        assertTrue(zones.isFinishing());
        app.show(property);
        SimpleDateFormat tokyo = new SimpleDateFormat("HH:mm");
        tokyo.setTimeZone(TimeZone.getTimeZone("GMT+9"));
        assertTrue(text(property, R.id.tv_device_time).startsWith(tokyo.format(new Date())));
        property.finish();
        plug.finish();

        // The cycle of the single plug.
        app.show(main);
        plug = openPlug(app, main, "Desk plug");
        plug.findViewById(R.id.plug_cycle).performClick();
        PlugCycleAlarmActivity cycles = app.follow(PlugCycleAlarmActivity.class, 5000);
        ListView cycleList = refreshable(cycles);
        app.run(300);
        cycleList.performItemClick(row(cycleList, 1), 1, 1);
        EditCycFourActivity cycle = app.follow(EditCycFourActivity.class, 5000);
        ((TimePicker) cycle.findViewById(R.id.cyc_start)).setHour(8);
        ((TimePicker) cycle.findViewById(R.id.cyc_end)).setHour(18);
        ((EditText) cycle.findViewById(R.id.cyc_on_time)).setText("30");
        ((EditText) cycle.findViewById(R.id.cyc_off_time)).setText("10");
        ((CheckBox) cycle.findViewById(R.id.cyc_week1)).setChecked(true);
        cycle.findViewById(R.id.rightRL).performClick();
        app.run(500);
        app.show(cycles);
        assertEquals("08 : 00", text(row(cycleList, 1), R.id.start_time));
        assertEquals("18 : 00", text(row(cycleList, 1), R.id.stop_time));
        row(cycleList, 1).findViewById(R.id.cb_switch).performClick();
        app.run(500);
        assertEquals(0, GlobalVariable.mPlugCtrResponsedata.mPlugCycleArmInfoList.get(0).getOnOff());
    }

    /** The property page refuses an empty name and one over 24 bytes: nothing reaches the plug. */
    @Test
    public void renameRefusesAnEmptyOrOverlongName() {
        AppRunner app = new AppRunner();
        MainActivity main = app.startLoggedIn();
        addPlug(app, "Power strip");
        PlugCtrmainActivity plug = openPlug(app, main, "Power strip");
        int id = GlobalVariable.mDeviceHost.getDevId();
        plug.findViewById(R.id.plug_property).performClick();
        PropertySocket property = app.follow(PropertySocket.class, 5000);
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
        assertEquals("", GlobalVariable.mPlugHandle.plugGetNoteNameById(id).getOneName());
        assertEquals("Not set", text(property, R.id.text_socket_name_a));
    }

    /**
     * A timer added in the settings pager's timing tab switches the outlet it names to the state
     * chosen; a countdown cancelled before it runs out leaves the outlet as it is.
     */
    @Test
    public void pagerTimerAndCancelledDelayKeepTheChosenState() {
        AppRunner app = new AppRunner();
        MainActivity main = app.startLoggedIn();
        addPlug(app, "Power strip");
        PlugCtrmainActivity plug = openPlug(app, main, "Power strip");
        int id = GlobalVariable.mDeviceHost.getDevId();
        plug.findViewById(R.id.plug_history).performClick();
        PlugSettingMainActivity settings = app.follow(PlugSettingMainActivity.class, 5000);
        ((ViewPager) settings.findViewById(R.id.id_vp)).setCurrentItem(1);
        app.run(300);
        ListView timing = page(settings, SettingTimeFragment.class);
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
        shadowOf(settings).receiveResult(asked, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        app.run(500);
        app.show(settings);
        PlugTimerInfo fan = GlobalVariable.mPlugCtrResponsedata.mPlugTimerInfoList.get(0);
        assertEquals("Fan", fan.getTimerName());
        assertTrue(fan.getTimerState().getPlugCtrlTwo());
        assertTrue("outlet B is switched on, as chosen", fan.getTimerState().getPlugTwoState());
        settings.finish();

        plug.findViewById(R.id.plug_delay).performClick();
        PlugTimeDelayActivity delay = app.follow(PlugTimeDelayActivity.class, 5000);
        ListView delayList = refreshable(delay);
        row(delayList, 1).findViewById(R.id.add_delay_btn).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        views(ask.getWindow().getDecorView(), NumberPicker.class).get(2).setValue(2);
        views(ask.getWindow().getDecorView(), RadioButton.class).get(1).setChecked(true);
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.run(300);
        assertEquals("On", text(row(delayList, 1), R.id.exe_state));
        row(delayList, 1).findViewById(R.id.btn_cancel).performClick();
        app.run(2500);
        app.show(delay);
        assertEquals("No delay", text(row(delayList, 1), R.id.delay_time));
        assertFalse(GlobalVariable.mPlugHandle.getPlugState(id).getPlugOneState());
    }

    /** Adds a timer through the timer list's footer and the add form. */
    private void addTimer(AppRunner app, PlugSettingTimeActivity timers, String name, int hour, int minute,
                          int outlet, boolean on) {
        ListView list = refreshable(timers);
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        EditTimerFourActivity add = app.follow(EditTimerFourActivity.class, 5000);
        ((EditText) add.findViewById(R.id.timer_name)).setText(name);
        ((TimePicker) add.findViewById(R.id.timer_time)).setHour(hour);
        ((TimePicker) add.findViewById(R.id.timer_time)).setMinute(minute);
        int[] roads = {R.id.timer_road1, R.id.timer_road2, R.id.timer_road3, R.id.timer_road4};
        for (int i = 0; i < 4; i++) {
            ((CheckBox) add.findViewById(roads[i])).setChecked(i == outlet);
        }
        ((RadioButton) add.findViewById(on ? R.id.timer_on : R.id.timer_off)).setChecked(true);
        ((CheckBox) add.findViewById(R.id.timer_week1)).setChecked(true);
        add.findViewById(R.id.rightRL).performClick();
        app.run(500);
        app.show(timers);
    }

    /** Renames through the property page's input dialog. */
    private void rename(AppRunner app, PropertySocket property, int rowId, String name) {
        property.findViewById(rowId).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edit)).setText(name);
        input.findViewById(R.id.negativeButton).performClick();
        app.run(500);
        app.show(property);
    }

    /** The list of the settings pager's page {@code type}. */
    private static ListView page(PlugSettingMainActivity settings, Class<? extends Fragment> type) {
        for (Fragment f : settings.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return ((PullToRefreshListView) f.getView().findViewById(R.id.refreshable_view)).getRefreshableView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    private static ListView refreshable(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.refreshable_view)).getRefreshableView();
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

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

    /** Finds the plug {@code name} by local discovery, adds it and binds it to the user. */
    private void addPlug(AppRunner app, String name) {
        Activity search = app.open(new Intent(RuntimeEnvironment.getApplication(), SearchHostAty.class)
                .putExtra("Socket", true));
        app.run(1500);
        app.show(search);
        clickRow(search.findViewById(R.id.mlistview), name);
        BindUserAty bind = app.follow(BindUserAty.class, 5000);
        bind.findViewById(R.id.bindBtn).performClick();
        app.run(1000);
        app.show(bind);
        bind.finish();
        search.finish();
        app.run(300);
    }

    /** Opens the Devices tab's plug list and the plug page of {@code name}. */
    private PlugCtrmainActivity openPlug(AppRunner app, MainActivity main, String name) {
        main.findViewById(R.id.tab_device).performClick();
        app.run(300);
        ((ViewPager) main.findViewById(R.id.device_viewpager)).setCurrentItem(1);
        app.run(300);
        app.show(main);
        clickRow(main.findViewById(R.id.socket_list), name);
        return app.follow(PlugCtrmainActivity.class, 5000);
    }

    /** Clicks the row of {@code list} whose item is the device {@code name}. */
    private static void clickRow(ListView list, String name) {
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof DevInfo && name.equals(((DevInfo) item).getDevName())) {
                View row = adapter.getView(i, null, list);
                list.performItemClick(row, i, adapter.getItemId(i));
                return;
            }
        }
        throw new AssertionError(name + " is not listed");
    }
}
