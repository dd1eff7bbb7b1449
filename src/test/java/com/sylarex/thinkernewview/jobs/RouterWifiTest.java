/*
 * Drives the host detail screen under Robolectric to check three things: the router's Wi-Fi name
 * and key, the outer network page's static address and wireless scan, and the network test page's
 * firmware gate. Each test starts from app.hostDetails(), opens a page with app.click, fills its
 * EditText fields and presses the page's confirm control. It then reopens the same page from the
 * item screen and reads back what the page loaded. Before each reopen, app.current is set back to
 * the item screen, since app.click is given that screen to tap from.
 */
package com.sylarex.thinkernewview.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.sylarex.thinkernewview.Activity.*;
import com.sylarex.thinkernewview.AppRunner;
import com.sylarex.thinkernewview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Router Wi-Fi settings and the outer network page of a host bound as in SearchBindTest. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RouterWifiTest {
    /**
     * JUnit 4 builds a new instance of the class for each test method, so every test gets its own
     * AppRunner.
     */
    private final AppRunner app = new AppRunner();

    @Test
    public void setTheHostsWifiNameAndKey() {
        SylarexItemAty item = app.hostDetails();
        WiFiManagerAty wifi = app.click(item, R.id.wifi_manager, WiFiManagerAty.class);
        ((EditText) wifi.findViewById(R.id.item_et_ssid)).setText("HomeNet");
        ((EditText) wifi.findViewById(R.id.item_et_password)).setText("secret123");
        ((EditText) wifi.findViewById(R.id.item_et_confirm)).setText("secret123");
        wifi.findViewById(R.id.confrimBtn).performClick();
        // Pending work runs before the page is shown and left, so the save has finished before the
        // page is reopened.
        app.run(1500);
        app.show(wifi);
        app.current = item;
        // A second WiFiManagerAty is opened rather than reading the first one. The SSID asserted
        // therefore comes from what the page loads, not from the text typed above.
        WiFiManagerAty again = app.click(item, R.id.wifi_manager, WiFiManagerAty.class);
        assertEquals("HomeNet", ((EditText) again.findViewById(R.id.item_et_ssid)).getText().toString());
    }

    @Test
    public void setAStaticOuterNetworkAddress() {
        SylarexItemAty item = app.hostDetails();
        OuterWorkSettingAty outer = app.click(item, R.id.outside_net_setting, OuterWorkSettingAty.class);
        // static_ly selects static addressing. The four address fields are filled only after the
        // 300 run that follows.
        outer.findViewById(R.id.static_ly).performClick();
        app.run(300);
        ((EditText) outer.findViewById(R.id.ip)).setText("192.168.1.50");
        ((EditText) outer.findViewById(R.id.mask)).setText("255.255.255.0");
        ((EditText) outer.findViewById(R.id.host)).setText("192.168.1.1");
        ((EditText) outer.findViewById(R.id.dns)).setText("192.168.1.1");
        // rightRL is the title bar's right control. It acts as Done here and saves the static
        // address.
        outer.findViewById(R.id.rightRL).performClick();
        app.run(1500);
        app.show(outer);
        app.current = item;
        OuterWorkSettingAty again = app.click(item, R.id.outside_net_setting, OuterWorkSettingAty.class);
        // The reopened page gets 1000 of run time before it is shown, so the loaded address has
        // reached its fields when they are read.
        app.run(1000);
        app.show(again);
        assertEquals("192.168.1.50", ((EditText) again.findViewById(R.id.ip)).getText().toString());
        assertEquals("192.168.1.1", ((EditText) again.findViewById(R.id.dns)).getText().toString());

        // The wireless tab's scan lists the networks around the host (stubs/gl-home.properties).
        again.findViewById(R.id.wifi_link_ly).performClick();
        // The scan button is pressed on the wireless tab that wifi_link_ly just opened.
        again.findViewById(R.id.scanf_btn).performClick();
        app.run(500);
        app.show(again);
        ListView networks = again.findViewById(R.id.listview);
        // Three networks come back from the scan, and the row at position 0 is expected to be
        // Neighbour 2F.
        assertEquals(3, networks.getAdapter().getCount());
        // Tapping a row only copies its name into wifiName. The check further down shows the host
        // does not join that network.
        networks.performItemClick(null, 0, 0);
        assertEquals("Neighbour 2F", ((EditText) again.findViewById(R.id.wifiName)).getText().toString());

        // Back on the wired tab, Done saves the wired address: the host does not join that network.
        again.findViewById(R.id.link_ly).performClick();
        // Done is pressed after returning to the wired tab, so the wired static address is what
        // gets saved.
        again.findViewById(R.id.rightRL).performClick();
        app.run(1500);
        app.current = item;
        OuterWorkSettingAty third = app.click(item, R.id.outside_net_setting, OuterWorkSettingAty.class);
        app.run(1000);
        app.show(third);
        assertEquals("the host stays wired", 0, ((ViewPager) third.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("192.168.1.50", ((EditText) third.findViewById(R.id.ip)).getText().toString());
    }

    @Test
    public void keysThatDifferOrAreShortAreRefused() {
        SylarexItemAty item = app.hostDetails();
        WiFiManagerAty wifi = app.click(item, R.id.wifi_manager, WiFiManagerAty.class);
        ((EditText) wifi.findViewById(R.id.item_et_ssid)).setText("HomeNet");
        ((EditText) wifi.findViewById(R.id.item_et_password)).setText("secret123");
        ((EditText) wifi.findViewById(R.id.item_et_confirm)).setText("secret124");
        wifi.findViewById(R.id.confrimBtn).performClick();
        app.run(300);
        // secret123 and secret124 differ only in the last character, and that alone is enough for
        // the text_wifi_passwd_notsame dialog.
        assertTrue(AppRunner.dialogTexts().contains(wifi.getString(R.string.text_wifi_passwd_notsame)));
        ((EditText) wifi.findViewById(R.id.item_et_password)).setText("short");
        ((EditText) wifi.findViewById(R.id.item_et_confirm)).setText("short");
        wifi.findViewById(R.id.confrimBtn).performClick();
        app.run(300);
        // "short" matches its confirm field, so this refusal comes from the length check, not from
        // the mismatch.
        assertTrue(AppRunner.dialogTexts().contains(wifi.getString(R.string.text_wifi_passwd_tooshort)));
    }

    @Test
    public void theNetworkTestPageNeedsFirmware64AndThenRunsEachStep() {
        SylarexItemAty item = app.hostDetails();
        NetWorkTestAty test = app.click(item, R.id.rl_network_test, NetWorkTestAty.class);
        // On the host's starting firmware, opening the page at once shows text_to_low_not_support.
        // Its positive button then closes the page.
        assertTrue(AppRunner.dialogTexts().contains(test.getString(R.string.text_to_low_not_support)));
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        app.run(300);
        assertTrue(test.isFinishing());

        // The settings tab's firmware page updates the host from 3.47 to 3.64.
        FirmwareUpdataActivity fw = FirmwareUpdateTest.settingsPage(app, R.id.firmware_updata, FirmwareUpdataActivity.class);
        ListView list = fw.findViewById(R.id.firmware_updata_list);
        // Row 0 is built directly with getView, so its img_remote_chose control can be clicked
        // without laying out the list.
        list.getAdapter().getView(0, null, list).findViewById(R.id.img_remote_chose).performClick();
        app.run(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // The update is followed for up to 5000 until DownLoadOkDialogAty appears.
        app.follow(DownLoadOkDialogAty.class, 5000);

        // After the update, the same page no longer refuses, and its start button runs the checks.
        test = app.click(item, R.id.rl_network_test, NetWorkTestAty.class);
        test.findViewById(R.id.text_start_btn).performClick();
        app.run(2000);
        app.show(test);
        String passed = test.getString(R.string.text_test_success);
        // All three results (internet, fire and download) must show text_test_success, and a
        // summary dialog with text_test_success_result must also appear.
        assertEquals(passed, AppRunner.text(test, R.id.internet_check_result));
        assertEquals(passed, AppRunner.text(test, R.id.fire_check_result));
        assertEquals(passed, AppRunner.text(test, R.id.down_load_result));
        assertTrue(AppRunner.dialogTexts().contains(test.getString(R.string.text_test_success_result)));
    }
}
