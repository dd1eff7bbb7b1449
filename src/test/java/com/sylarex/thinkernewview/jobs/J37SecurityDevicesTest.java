package com.sylarex.thinkernewview.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import com.sylarex.thinkernewview.Activity.AddPhysicalSecurity;
import com.sylarex.thinkernewview.Activity.AddSecurityAty;
import com.sylarex.thinkernewview.Activity.SeurityDeviceAty;
import android.widget.ListView;
import android.widget.TextView;

import com.gl.DevInfo;
import com.gl.OnekeyAlarmState;
import com.sylarex.thinkernewview.Activity.BindUserAty;
import com.sylarex.thinkernewview.Activity.ConfigGuideAty;
import com.sylarex.thinkernewview.Activity.SecuritySetTimeAty;
import com.sylarex.thinkernewview.AppRunner;
import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.GlobalVariable;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import android.view.MenuItem;
import com.sylarex.thinkernewview.Activity.KeySeuritySetting;
import org.robolectric.RuntimeEnvironment;
import com.sylarex.thinkernewview.Activity.SecurityItemInfo;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J37: security devices: third-party sensors and the host's own, remotes, scene boards, rename, delete. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class J37SecurityDevicesTest {
    private final AppRunner app = new AppRunner();

    /** Logs in, binds the host "Living room host" on the guide that opens after the login, opens the security tab. */
    private MainActivity securityTab() {
        // The sandbox keeps the app's statics between tests: the last test's service and login page.
        GlobalVariable.mSmartService = null;
        GlobalVariable.isOpenLoginAty = false;
        GlobalVariable.selectedDevIndex = -1;
        MainActivity main = app.startLoggedIn();
        ConfigGuideAty guide = app.follow(ConfigGuideAty.class, 5000);
        app.run(1000);
        ListView hosts = guide.findViewById(R.id.host_list);
        for (int pos = 1; pos < hosts.getAdapter().getCount(); pos++) {
            if (((DevInfo) hosts.getAdapter().getItem(pos)).getDevName().equals("Living room host")) {
                hosts.performItemClick(null, pos, 0);
            }
        }
        BindUserAty bind = app.follow(BindUserAty.class, 5000);
        bind.findViewById(R.id.bindBtn).performClick();
        app.run(1000);
        bind.finish();
        app.run(300);
        main.findViewById(R.id.tab_security).performClick();
        // The page asks the host once it has built its views; a slow first start takes longer.
        for (int i = 0; i < 20 && (main.findViewById(R.id.dayTime) == null
                || !((TextView) main.findViewById(R.id.dayTime)).getText().toString().contains(":0")); i++) {
            app.run(500);
        }
        app.show(main);
        return main;
    }

    private static String text(android.app.Activity root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of the dialog on top (the HUD or an alert). */
    private static String dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        StringBuilder s = new StringBuilder();
        AppRunner.collect(d.getWindow().getDecorView(), s);
        return s.toString();
    }

    /** Clicks the first view under {@code v} that shows {@code text} (or its clickable parent). */
    private static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            View c = v;
            while (!c.isClickable() && c.getParent() instanceof View) {
                c = (View) c.getParent();
            }
            return c.performClick();
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (clickText(((android.view.ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The page of the device list that shows the host's own (0) or third-party (1) devices. */
    private static View page(SeurityDeviceAty devices, int index) {
        return devices.getSupportFragmentManager().getFragments().get(index).getView();
    }

    private void addThirdParty(SeurityDeviceAty devices, int kind, String name, boolean emptyFirst) {
        app.show(devices);
        page(devices, 1).findViewById(R.id.add).performClick();
        AddSecurityAty add = app.follow(AddSecurityAty.class, 5000);
        GridView kinds = add.findViewById(R.id.gridview);
        kinds.performItemClick(null, kind, 0);
        AddPhysicalSecurity learn = app.follow(AddPhysicalSecurity.class, 5000);
        if (emptyFirst) {
            // A sensor without a name is refused before the host learns anything.
            ((TextView) learn.findViewById(R.id.security_name)).setText("");
            learn.findViewById(R.id.record_code_btn).performClick();
            assertTrue(dialogTexts().contains(learn.getString(R.string.text_input_blank)));
        }
        ((TextView) learn.findViewById(R.id.security_name)).setText(name);
        learn.findViewById(R.id.record_code_btn).performClick();
        app.run(3000);
        app.show(learn);
    }

    @Test
    public void thirdPartySensorsAreLearntListedAndDeleted() {
        MainActivity main = securityTab();
        main.findViewById(R.id.look_device).performClick();
        SeurityDeviceAty devices = app.follow(SeurityDeviceAty.class, 5000);
        app.run(1000);
        addThirdParty(devices, 0, "Hall door", true);
        assertEquals(main.getString(R.string.text_add_success), ShadowToast.getTextOfLatestToast());
        addThirdParty(devices, 1, "Kitchen window", false);
        app.run(1000);
        app.show(devices);
        StringBuilder shown = new StringBuilder();
        AppRunner.collect(page(devices, 1), shown);
        assertTrue(shown.toString(), shown.toString().contains("Hall door") && shown.toString().contains("Kitchen window"));
        assertEquals(2, GlobalVariable.mSecurityData.m3thPartyDevInfoList.size());

        // Rename the first through its detail page's menu, then delete the second.
        SecurityItemInfo info = open(devices, 0, R.string.text_rechristen);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.edit)).setText("Front door");
        // In these two dialogs the "Yes" that goes ahead is the negative button.
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
        app.run(1000);
        assertTrue(info.isFinishing());
        info = open(devices, 1, R.string.text_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
        app.run(1000);
        app.show(devices);
        assertEquals(1, GlobalVariable.mSecurityData.m3thPartyDevInfoList.size());
        assertEquals("Front door", GlobalVariable.mSecurityData.m3thPartyDevInfoList.get(0).mThirdDevName);
        shown = new StringBuilder();
        AppRunner.collect(page(devices, 1), shown);
        assertTrue(shown.toString(), shown.toString().contains("Front door") && !shown.toString().contains("Kitchen window"));
    }

    /** Opens the third-party device in row {@code row} and picks {@code item} of its menu. */
    private SecurityItemInfo open(SeurityDeviceAty devices, int row, int item) {
        app.show(devices);
        ((ListView) page(devices, 1).findViewById(R.id.Security_list)).performItemClick(null, row, 0);
        SecurityItemInfo info = app.follow(SecurityItemInfo.class, 5000);
        app.run(500);
        info.findViewById(R.id.viewbar).findViewById(R.id.rightRL).performClick();
        assertTrue(clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                info.getString(item)));
        app.run(300);
        return info;
    }

    @Test
    public void aLearntSignalBecomesAnAlarmKey() {
        MainActivity main = securityTab();
        main.findViewById(R.id.seurity_setting).performClick();
        assertTrue(clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                main.getString(R.string.text_cloth_removal)));
        KeySeuritySetting keys = app.follow(KeySeuritySetting.class, 5000);
        app.run(1000);
        // The list's add row takes the tap, not its inner button.
        View add = keys.findViewById(R.id.add);
        while (!add.hasOnClickListeners()) {
            add = (View) add.getParent();
        }
        add.performClick();
        app.run(300);
        // The menu shows as a list in a popup window; pick its "alarm" item.
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView items = content instanceof ListView ? (ListView) content : (ListView) ((android.view.ViewGroup) content).getChildAt(0);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == R.id.alarm) {
                items.performItemClick(null, i, 0);
            }
        }
        AddPhysicalSecurity learn = app.follow(AddPhysicalSecurity.class, 5000);
        ((TextView) learn.findViewById(R.id.security_name)).setText("Panic button");
        learn.findViewById(R.id.record_code_btn).performClick();
        app.run(1000);
        assertEquals(learn.getString(R.string.text_record_signal_success), ShadowToast.getTextOfLatestToast());
        app.show(keys);
        app.run(1000);
        app.show(keys);
        assertEquals(1, GlobalVariable.mSecurityData.physicsKeyList.size());
        StringBuilder shown = new StringBuilder();
        AppRunner.collect(keys.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.toString().contains("Panic button"));
    }
}
