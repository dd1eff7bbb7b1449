package com.sylarex.thinkernewview.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sylarex.thinkernewview.Activity.*;
import com.sylarex.thinkernewview.AppRunner;
import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.GlobalVariable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** J11: router Wi-Fi settings and the outer network page of a host bound through J8. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class J11RouterWifiTest {
    private final AppRunner app = new AppRunner();

    /** Each test starts as a new process would: no service from an earlier test, no login page open. */
    @Before
    public void freshStart() {
        GlobalVariable.mSmartService = null;
        GlobalVariable.isOpenLoginAty = false;
        MainActivity.mainIsOpen = false;
    }

    /** Logs in, binds the first host the add-device guide finds (J8) and opens its details page. */
    private SylarexItemAty hostDetails() {
        MainActivity main = app.startLoggedIn();
        ConfigGuideAty guide = app.follow(ConfigGuideAty.class, 5000);
        app.run(500);
        ((ListView) guide.findViewById(R.id.host_list)).performItemClick(null, 1, 1);
        BindUserAty bind = app.follow(BindUserAty.class, 5000);
        bind.findViewById(R.id.bindBtn).performClick();
        app.run(1000);
        bind.finish();
        ((RadioButton) main.findViewById(R.id.tab_device)).setChecked(true);
        app.run(500);
        ListView list = main.findViewById(R.id.device_list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.come_from).performClick();
        SylarexItemAty item = app.follow(SylarexItemAty.class, 5000);
        app.run(1000);
        return item;
    }

    private <T extends Activity> T click(Activity from, int id, Class<T> next) {
        from.findViewById(id).performClick();
        T a = app.follow(next, 5000);
        app.run(800);
        app.show(a);
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The texts of the dialog shown last. */
    private static String dialogTexts() {
        StringBuilder b = new StringBuilder();
        AppRunner.collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), b);
        return b.toString();
    }

    @Test
    public void setTheHostsWifiNameAndKey() {
        SylarexItemAty item = hostDetails();
        WiFiManagerAty wifi = click(item, R.id.wifi_manager, WiFiManagerAty.class);
        ((EditText) wifi.findViewById(R.id.item_et_ssid)).setText("HomeNet");
        ((EditText) wifi.findViewById(R.id.item_et_password)).setText("secret123");
        ((EditText) wifi.findViewById(R.id.item_et_confirm)).setText("secret123");
        wifi.findViewById(R.id.confrimBtn).performClick();
        app.run(1500);
        app.show(wifi);
        WiFiManagerAty again = click(item, R.id.wifi_manager, WiFiManagerAty.class);
        assertEquals("HomeNet", ((EditText) again.findViewById(R.id.item_et_ssid)).getText().toString());
    }

    @Test
    public void setAStaticOuterNetworkAddress() {
        SylarexItemAty item = hostDetails();
        OuterWorkSettingAty outer = click(item, R.id.outside_net_setting, OuterWorkSettingAty.class);
        outer.findViewById(R.id.static_ly).performClick();
        app.run(300);
        ((EditText) outer.findViewById(R.id.ip)).setText("192.168.1.50");
        ((EditText) outer.findViewById(R.id.mask)).setText("255.255.255.0");
        ((EditText) outer.findViewById(R.id.host)).setText("192.168.1.1");
        ((EditText) outer.findViewById(R.id.dns)).setText("192.168.1.1");
        outer.findViewById(R.id.rightRL).performClick();
        app.run(1500);
        app.show(outer);
        outer.finish();
        OuterWorkSettingAty again = click(item, R.id.outside_net_setting, OuterWorkSettingAty.class);
        app.run(1000);
        app.show(again);
        assertEquals("192.168.1.50", ((EditText) again.findViewById(R.id.ip)).getText().toString());
    }

    @Test
    public void keysThatDifferOrAreShortAreRefused() {
        SylarexItemAty item = hostDetails();
        WiFiManagerAty wifi = click(item, R.id.wifi_manager, WiFiManagerAty.class);
        ((EditText) wifi.findViewById(R.id.item_et_ssid)).setText("HomeNet");
        ((EditText) wifi.findViewById(R.id.item_et_password)).setText("secret123");
        ((EditText) wifi.findViewById(R.id.item_et_confirm)).setText("secret124");
        wifi.findViewById(R.id.confrimBtn).performClick();
        app.run(300);
        assertTrue(dialogTexts().contains(wifi.getString(R.string.text_wifi_passwd_notsame)));
        ((EditText) wifi.findViewById(R.id.item_et_password)).setText("short");
        ((EditText) wifi.findViewById(R.id.item_et_confirm)).setText("short");
        wifi.findViewById(R.id.confrimBtn).performClick();
        app.run(300);
        assertTrue(dialogTexts().contains(wifi.getString(R.string.text_wifi_passwd_tooshort)));
    }

    @Test
    public void theNetworkTestPageRefusesFirmwareTooOldForIt() {
        SylarexItemAty item = hostDetails();
        NetWorkTestAty test = click(item, R.id.rl_network_test, NetWorkTestAty.class);
        assertTrue(dialogTexts().contains(test.getString(R.string.text_to_low_not_support)));
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        app.run(300);
        assertTrue(test.isFinishing());
    }
}
