/*
 * Checks device discovery and binding. After the first login the app opens ConfigGuideAty, whose
 * host_list shows a header row and then the devices found on the LAN. Tapping a row leads to
 * BindUserAty, whose bind button binds that device to the user. The pick helper waits, taps a row
 * and follows to the bind page. One test binds a host and a plug, then reads them back from the
 * devices tab and from GlobalVariable.mDeviceHandle. The other checks that tapping bind again asks
 * before unbinding, and that cancelling keeps the device.
 */
package com.sylarex.thinkernewview.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.RadioButton;

import com.gl.BindDevAction;
import com.gl.BindDevState;
import com.gl.DevInfo;
import com.gl.DeviceAdminFlagType;
import com.sylarex.thinkernewview.Activity.BindUserAty;
import com.sylarex.thinkernewview.Activity.ConfigGuideAty;
import com.sylarex.thinkernewview.AppRunner;
import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.GlobalVariable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The add-device guide (opened after the first login and from the devices tab) lists the hosts
 * and plugs that local discovery finds; a tap adds one and the bind page binds it to the user; it
 * then shows on the main screen's devices tab.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchBindTest {
    private final AppRunner app = new AppRunner();

    /** Taps row {@code row} of the guide's found-device list and returns the bind page it opens. */
    private BindUserAty pick(ConfigGuideAty guide, int row) {
        app.run(500);
        ListView found = guide.findViewById(R.id.host_list);
        // The row is passed as both the position and the id. Row 0 is the header, so device rows
        // start at 1.
        found.performItemClick(null, row, row);
        return app.follow(BindUserAty.class, 5000);
    }

    @Test
    public void findAddAndBindAHostAndAPlug() {
        MainActivity main = app.startLoggedIn();
        ConfigGuideAty guide = app.follow(ConfigGuideAty.class, 5000);
        app.run(500);
        app.show(guide);
        ListView found = guide.findViewById(R.id.host_list);
        // The header at position 0 is counted too, so seven devices give 8.
        assertEquals("the header and the seven devices on the LAN", 8, found.getAdapter().getCount());
        assertEquals("Living room host", ((DevInfo) found.getAdapter().getItem(1)).getDevName());
        assertEquals("Desk plug", ((DevInfo) found.getAdapter().getItem(3)).getDevName());

        // Row 1 is Living room host.
        BindUserAty bind = pick(guide, 1);
        bind.findViewById(R.id.bindBtn).performClick();
        app.run(1000);
        app.show(bind);
        // bindDevState holds the outcome of the latest bind request.
        assertEquals(BindDevState.BIND_DEV_STATE_OK, GlobalVariable.deviceData.bindDevState);
        // The bind page is closed directly with finish() before moving on to the devices tab.
        bind.finish();

        ((RadioButton) main.findViewById(R.id.tab_device)).setChecked(true);
        app.run(500);
        // On the devices tab, no_socket_show opens the add-device guide again.
        main.findViewById(R.id.no_socket_show).performClick();
        // Row 3 is Desk plug.
        bind = pick(app.follow(ConfigGuideAty.class, 5000), 3);
        bind.findViewById(R.id.bindBtn).performClick();
        app.run(1000);
        bind.finish();
        app.run(500);
        app.show(main);

        String shown = AppRunner.texts(main.findViewById(R.id.main_content));
        assertTrue(shown, shown.contains("Living room host") && shown.contains("Desk plug"));
        // Exactly the two devices bound here are in the bind-and-temporary list. Each is bound to
        // the server with this user as admin.
        assertEquals(2, GlobalVariable.mDeviceHandle.getBindAndTempDevList().size());
        for (DevInfo d : GlobalVariable.mDeviceHandle.getBindAndTempDevList()) {
            assertTrue(d.getDevHasBindToServer());
            assertEquals(DeviceAdminFlagType.IS_ME, d.getDevAdminFlag());
        }
    }

    @Test
    public void aSecondTapAsksBeforeUnbindingAndCancelKeepsTheHost() {
        app.startLoggedIn();
        BindUserAty bind = pick(app.follow(ConfigGuideAty.class, 5000), 2);
        bind.findViewById(R.id.bindBtn).performClick();
        app.run(1000);
        // The same device is already bound, so this second tap asks first with text_unbind_tip
        // instead of unbinding.
        bind.findViewById(R.id.bindBtn).performClick();
        app.run(300);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(AppRunner.texts(ask.getWindow().getDecorView()).contains(bind.getString(R.string.text_unbind_tip)));
        // negativeButton cancels. The bind action stays BIND and the single device stays bound.
        ask.findViewById(R.id.negativeButton).performClick();
        app.run(1000);
        assertEquals(BindDevAction.BIND, GlobalVariable.deviceData.bindAction);
        assertEquals(1, GlobalVariable.mDeviceHandle.getBindAndTempDevList().size());
        assertTrue(GlobalVariable.mDeviceHandle.getBindAndTempDevList().get(0).getDevHasBindToServer());
    }
}
