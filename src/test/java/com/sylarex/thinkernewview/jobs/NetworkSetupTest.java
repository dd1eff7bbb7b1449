/*
 * Walks the add-device guide for a new host, whose pages sit in a global view pager. A helper
 * finds each page's view by fragment type in the guide's fragment manager. Another helper logs in,
 * picks a host kind and passes the power page, stopping at the wired-or-wireless choice. The wired
 * test confirms the host that discovery found and binds it from the bind page. The wireless tests
 * type a network name and key on the AirKiss page: a named network ends with the host bound and
 * the guide closed, an empty name binds nothing, and a 5 GHz connection brings up a Wi-Fi tip
 * instead of sending.
 */
package com.sylarex.thinkernewview.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.gl.DevInfo;
import com.sylarex.thinkernewview.Activity.BindUserAty;
import com.sylarex.thinkernewview.Activity.ConfigGuideAty;
import com.sylarex.thinkernewview.AppRunner;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.fragment.AirkissFrg;
import com.sylarex.thinkernewview.fragment.ConnectIsOKFrg;
import com.sylarex.thinkernewview.fragment.GuidePowerFrg;
import com.sylarex.thinkernewview.fragment.HostWifiConfigFrg;
import com.sylarex.thinkernewview.fragment.WiredWirelessChooseFrg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The add-device guide's network setup of a new host: the host kind, the power page, wired or
 * wireless; wired ends on the page that confirms the host found on the LAN, wireless sends the
 * network name and key by AirKiss to the device SDK's stand-in; both end on the bind page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetworkSetupTest {
    private final AppRunner app = new AppRunner();

    /** The view of the guide's page of type {@code type}. */
    private static View page(ConfigGuideAty guide, Class<? extends Fragment> type) {
        // Returns the view of the first attached fragment of that type. If there is none, it
        // throws an AssertionError named after the type, so a missing page fails the test with its
        // name.
        for (Fragment f : guide.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    /** Logs in, picks the host kind on the guide's first page and goes past the power page. */
    private ConfigGuideAty toConnectionChoice() {
        // A logged-in user with no host is taken straight to the guide, which follow waits for.
        app.startLoggedIn();
        ConfigGuideAty guide = app.follow(ConfigGuideAty.class, 5000);
        app.run(500);
        GridView kinds = guide.findViewById(R.id.dev_gridview);
        // Position 1 of the kinds grid is the host kind whose next page is the power guide, as the
        // assertion after it checks.
        kinds.performItemClick(null, 1, 1);
        app.run(300);
        // The guide's pager is kept in GlobalVariable, so the current page is read from there
        // rather than from the guide.
        assertEquals(GlobalVariable.FRG_POWER_GUIDE, GlobalVariable.guideViewPager.getCurrentItem());
        page(guide, GuidePowerFrg.class).findViewById(R.id.next_btn).performClick();
        app.run(300);
        assertEquals(GlobalVariable.FRG_WIRED_WIRELESS, GlobalVariable.guideViewPager.getCurrentItem());
        return guide;
    }

    @Test
    public void reconfiguringAThinkerHostOpensTheThinkerGuide() {
        // Reconfiguring from the host's details skips the kind grid: the guide opens on the power
        // page with addHostType already set to 1.
        ConfigGuideAty guide = app.click(app.hostDetails(), R.id.text_config_btn, ConfigGuideAty.class);
        app.run(300);
        assertEquals(GlobalVariable.FRG_POWER_GUIDE, GlobalVariable.guideViewPager.getCurrentItem());
        assertEquals(1, guide.addHostType);
    }

    @Test
    public void wiredSetupConfirmsTheFoundHostAndBindsIt() {
        ConfigGuideAty guide = toConnectionChoice();
        page(guide, WiredWirelessChooseFrg.class).findViewById(R.id.wired_img).performClick();
        app.run(300);
        assertEquals(GlobalVariable.FRG_WIRED_GUIDE, GlobalVariable.guideViewPager.getCurrentItem());
        guide.findViewById(R.id.config_tip_next).performClick();
        // The 800 run lets LAN discovery find the host and set mDeviceHost before the confirm page
        // is used.
        app.run(800);
        app.show(guide);
        assertEquals(GlobalVariable.FRG_WIRED_VIEW, GlobalVariable.guideViewPager.getCurrentItem());
        assertNotNull("discovery found the host", GlobalVariable.mDeviceHost);
        page(guide, ConnectIsOKFrg.class).findViewById(R.id.confrim).performClick();
        BindUserAty bind = app.follow(BindUserAty.class, 5000);
        bind.findViewById(R.id.bindBtn).performClick();
        app.run(1000);
        app.show(bind);
        // The first entry of the bind-and-temp list is the host just bound. Its name and bind flag
        // show that the bind reached the server.
        DevInfo host = GlobalVariable.mDeviceHandle.getBindAndTempDevList().get(0);
        assertEquals("Living room host", host.getDevName());
        assertTrue(host.getDevHasBindToServer());
    }

    /** Goes the wireless way to the AirKiss page and sends network {@code net} with a key. */
    private ConfigGuideAty airKiss(String net) {
        ConfigGuideAty guide = toConnectionChoice();
        page(guide, WiredWirelessChooseFrg.class).findViewById(R.id.wifi).performClick();
        app.run(300);
        assertEquals(GlobalVariable.FRG_WIRELESS, GlobalVariable.guideViewPager.getCurrentItem());
        page(guide, HostWifiConfigFrg.class).findViewById(R.id.next_btn).performClick();
        app.run(300);
        assertEquals(GlobalVariable.FRG_WIRELESS_AIRKISS, GlobalVariable.guideViewPager.getCurrentItem());
        View airkiss = page(guide, AirkissFrg.class);
        ((EditText) airkiss.findViewById(R.id.current_net)).setText(net);
        ((EditText) airkiss.findViewById(R.id.pwd)).setText("secret123");
        airkiss.findViewById(R.id.confirm).performClick();
        // The 6000 run covers sending by AirKiss and what follows it. show(app.current) draws
        // whichever page the runner ended on.
        app.run(6000);
        app.show(app.current);
        return guide;
    }

    @Test
    public void wirelessSetupSendsTheNetworkByAirKiss() {
        ConfigGuideAty guide = airKiss("HomeNet");
        // Unlike the wired way, nothing is clicked after confirm: the host ends up bound and the
        // guide closes within the run.
        assertTrue("the guide closes", guide.isFinishing());
        DevInfo host = GlobalVariable.mDeviceHandle.getBindAndTempDevList().get(0);
        assertEquals("Living room host", host.getDevName());
        assertTrue(host.getDevHasBindToServer());
    }

    @Test
    public void aNetworkWithNoNameIsJoinedByNoHost() {
        ConfigGuideAty guide = airKiss("");
        // With an empty network name, the guide stays open and the host list stays empty.
        assertTrue("the guide waits", !guide.isFinishing());
        assertTrue("no host joined", GlobalVariable.mDeviceHandle.getBindAndTempDevList().isEmpty());
    }

    @Test
    public void onA5GHzWifiAirKissAsksForAnother() {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // Android's WifiInfo reports an SSID wrapped in double quotes, so the name is set in that
        // form. A frequency of 5180 MHz lies in the 5 GHz band.
        shadowOf(wifi).setSSID("\"HomeNet5G\"");
        shadowOf(wifi).setFrequency(5180);
        // The connection info is set on the WifiManager before the guide starts, so the AirKiss
        // page sees the 5 GHz network when it reads it.
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        ConfigGuideAty guide = toConnectionChoice();
        page(guide, WiredWirelessChooseFrg.class).findViewById(R.id.wifi).performClick();
        app.run(300);
        page(guide, HostWifiConfigFrg.class).findViewById(R.id.next_btn).performClick();
        app.run(300);
        // Only the key is typed; the network name field is left as the page fills it.
        View airkiss = page(guide, AirkissFrg.class);
        ((EditText) airkiss.findViewById(R.id.pwd)).setText("secret123");
        airkiss.findViewById(R.id.confirm).performClick();
        app.run(3000);
        assertTrue(AppRunner.dialogTexts().contains(guide.getString(R.string.text_wifi_tip)));
        assertTrue("nothing was sent", GlobalVariable.mDeviceHandle.getBindAndTempDevList().isEmpty());
    }
}
