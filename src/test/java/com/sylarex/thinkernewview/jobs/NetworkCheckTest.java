/*
 * Opens the settings tab's network check page with the first host bound, and checks that each step
 * of the check shows its result and starts the next step: a ping, ten fetches of the config file,
 * the server list, the devices found on the LAN and a keep-alive list of the bound host. The
 * second test removes the active network and checks that pressing start opens no new dialog.
 */
package com.sylarex.thinkernewview.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.sylarex.thinkernewview.Activity.*;
import com.sylarex.thinkernewview.AppRunner;
import com.sylarex.thinkernewview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The network check page from the settings tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetworkCheckTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own runner.
     */
    private final AppRunner app = new AppRunner();

    /** The settings tab's network check page, once the first host is bound. */
    private NetWorkCheckAty checkPage() {
        // The host details page left open after binding is finished first, so the settings helper
        // starts from the main page.
        app.hostDetails().finish();
        return FirmwareUpdateTest.settingsPage(app, R.id.network_check, NetWorkCheckAty.class);
    }

    @Test
    public void eachStepsResultShowsAndStartsTheNext() {
        NetWorkCheckAty check = checkPage();
        // The texts shown before the start are kept, so the ping result can be checked as changed
        // without relying on a timing value.
        String pingBefore = AppRunner.text(check, R.id.realm_name_success_rate);
        String configBefore = AppRunner.text(check, R.id.configuration_file_success_rate);
        check.findViewById(R.id.text_start_btn).performClick();
        app.run(1500);
        app.show(check);
        assertNotEquals("the ping's result shows", pingBefore, AppRunner.text(check, R.id.realm_name_success_rate));
        // The further 4000 run, 5500 after the start in all, lets the later steps finish before
        // their results are read.
        app.run(4000);
        app.show(check);
        assertEquals("ten fetches of the config file, none late", "100%",
                AppRunner.text(check, R.id.configuration_file_success_rate));
        assertNotEquals(configBefore, AppRunner.text(check, R.id.configuration_file_dalay));
        assertEquals("the server list: 0 of 5", "0%", AppRunner.text(check, R.id.text_server_connect_rate));
        assertEquals("the seven devices on the LAN", "7", AppRunner.text(check, R.id.local_dev_found_count));
        ListView keepAlive = check.findViewById(R.id.keep_alive_test_list);
        assertEquals("the bound host", 1, keepAlive.getAdapter().getCount());
    }

    @Test
    public void withoutANetworkNothingStarts() {
        NetWorkCheckAty check = checkPage();
        Dialog before = ShadowDialog.getLatestDialog();
        ConnectivityManager cm = (ConnectivityManager) check.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        check.findViewById(R.id.text_start_btn).performClick();
        app.run(500);
        // assertSame compares with the dialog that was latest before the click, so any dialog
        // opened by pressing start fails the test.
        assertSame(before, ShadowDialog.getLatestDialog());
    }
}
