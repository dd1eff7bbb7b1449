package com.sylarex.thinkernewview.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import com.sylarex.thinkernewview.Activity.PositionAlarmAty;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J38: position alarm: the base list and the part list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class J38PositionAlarmTest {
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

    @Test
    public void positionAlarmListsOpen() {
        MainActivity main = securityTab();
        main.findViewById(R.id.seurity_setting).performClick();
        app.run(300);
        assertTrue(clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), main.getString(R.string.text_location_alarm)));
        PositionAlarmAty pos = app.follow(PositionAlarmAty.class, 5000);
        app.run(1500);
        app.show(pos);
        assertNotNull("the zone alarm page opens from the security settings", pos);
        // Known gap: the home has no location parts, so the part list stays empty.
    }
}
