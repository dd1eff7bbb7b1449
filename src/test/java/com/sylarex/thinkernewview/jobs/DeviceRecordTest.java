/*
 * Drives the app end to end under Robolectric. One test pairs a door lock and presses its button
 * twice, then goes from the main screen's security tab through the device list and device item to
 * the record page, and expects two entries there. The other test adds five slaves and reads the
 * charge, temperature and humidity on the battery device's detail page. Each test builds its own
 * AppRunner and reaches the slave list through SlavesTest's static helpers.
 */
package com.sylarex.thinkernewview.jobs;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylarex.thinkernewview.Activity.AddBatteryDevAty;
import com.sylarex.thinkernewview.Activity.AddCallBackDoorAty;
import com.sylarex.thinkernewview.Activity.AddDoorLockAty;
import com.sylarex.thinkernewview.Activity.AddFB1ScanfAty;
import com.sylarex.thinkernewview.Activity.AddIRSoundAlarmAty;
import com.sylarex.thinkernewview.Activity.DeviceHistroyRecordAty;
import com.sylarex.thinkernewview.Activity.GLSlaveDetail;
import com.sylarex.thinkernewview.Activity.SecurityItemInfo;
import com.sylarex.thinkernewview.Activity.SeurityDeviceAty;
import com.sylarex.thinkernewview.Activity.SylarexSlaveAty;
import com.sylarex.thinkernewview.AppRunner;
import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A door lock's openings show in its record, reached from the security tab; a battery device shows its charge. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceRecordTest {

    @Test
    public void lockOpeningsAreRecorded() {
        AppRunner app = new AppRunner();
        MainActivity main = app.bindHost("Living room host");
        SylarexSlaveAty slaves = SlavesTest.slaveList(app, main);
        // The lock is added through its add page and the scanf_btn button; 11 is passed to
        // SlavesTest.add as it stands.
        SlavesTest.add(app, slaves, 11, AddDoorLockAty.class, R.id.scanf_btn);
        ListView rows = ((PullToRefreshListView) slaves.findViewById(R.id.refreshable_view)).getRefreshableView();
        // Position 1, not 0: the pull-to-refresh list holds its header at position 0, so position
        // 1 is the first slave, the lock just added.
        rows.performItemClick(null, 1, 1);
        GLSlaveDetail lock = app.follow(GLSlaveDetail.class, 5000);
        // Two presses, each followed by 200 ms of running, give the two record entries counted at
        // the end; another number of presses changes the expected count of 2.
        lock.findViewById(R.id.item_lock_button_a).performClick();
        app.run(200);
        lock.findViewById(R.id.item_lock_button_a).performClick();
        app.run(200);
        // Both pages are finished and main is made current again by hand, so the later follow
        // calls start from the main screen.
        lock.finish();
        slaves.finish();

        app.current = main;
        ((RadioButton) main.findViewById(R.id.tab_security)).setChecked(true);
        // The security tab gets 1500 ms before main is laid out and its look_device button is
        // clicked.
        app.run(1500);
        app.show(main);
        main.findViewById(R.id.look_device).performClick();
        SeurityDeviceAty devices = app.follow(SeurityDeviceAty.class, 5000);
        app.run(500);
        ListView list = devices.findViewById(R.id.Security_list);
        // Security_list is a plain ListView with no header, so position 0 is its first row, where
        // the lock is expected.
        list.performItemClick(null, 0, 0);
        SecurityItemInfo item = app.follow(SecurityItemInfo.class, 5000);
        app.run(300);
        item.findViewById(R.id.record).performClick();
        DeviceHistroyRecordAty record = app.follow(DeviceHistroyRecordAty.class, 5000);
        app.run(300);
        app.show(record);
        ListView entries = record.findViewById(R.id.listview);
        // Row 0's view is built straight from the adapter's getView, so the check needs no
        // scrolling or layout of the list.
        assertEquals(2, entries.getAdapter().getCount());
        TextView action = entries.getAdapter().getView(0, null, entries).findViewById(R.id.action);
        // The expected action text joins the lock's name and the text_no_locked_up string with a
        // dash.
        assertEquals("Front door lock-" + record.getString(R.string.text_no_locked_up), action.getText().toString());
    }

    @Test
    public void theBatteryDeviceShowsItsCharge() {
        AppRunner app = new AppRunner();
        SylarexSlaveAty slaves = SlavesTest.openSlaves(app);
        SlavesTest.add(app, slaves, 1, AddFB1ScanfAty.class, R.id.fb1_scanf_btn);
        SlavesTest.add(app, slaves, 9, AddCallBackDoorAty.class, R.id.scanf_btn);
        SlavesTest.add(app, slaves, 10, AddIRSoundAlarmAty.class, R.id.scanf_btn);
        SlavesTest.add(app, slaves, 6, AddFB1ScanfAty.class, R.id.fb1_scanf_btn);
        // The battery device is the fifth slave added, so with the pull header at position 0 its
        // row is position 5.
        SlavesTest.add(app, slaves, 0, AddBatteryDevAty.class, R.id.fb1_scanf_btn);
        ListView rows = ((PullToRefreshListView) slaves.findViewById(R.id.refreshable_view)).getRefreshableView();
        rows.performItemClick(null, 5, 5);
        GLSlaveDetail battery = app.follow(GLSlaveDetail.class, 5000);
        app.run(300);
        app.show(battery);
        assertEquals(battery.getString(R.string.text_slave_type_battery), AppRunner.text(battery, R.id.item_battery_type));
        // The charge reads as a percent, and temperature and humidity are joined with a space so
        // both are checked in one assertion.
        assertEquals("70%", AppRunner.text(battery, R.id.item_battery_power));
        assertEquals("24\u00b0C 48%", AppRunner.text(battery, R.id.item_battery_temperature) + " "
                + AppRunner.text(battery, R.id.item_battery_humidity));
    }
}
