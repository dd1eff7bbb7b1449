package com.sylarex.thinkernewview.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import com.sylarex.thinkernewview.Activity.AccountManagementAty;
import com.sylarex.thinkernewview.Activity.PhoneAlarmAty;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import androidx.viewpager.widget.ViewPager;
import org.robolectric.shadows.ShadowToast;

/** J40: voice-alarm balance, recharge (payment stand-ins answer unpaid) and records. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class J40AlarmBalanceTest {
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

    /** Settings tab, phone alarm, the balance: the account page with its balance, records and recharge. */
    private AccountManagementAty accountPage() {
        MainActivity main = securityTab();
        main.findViewById(R.id.tab_more).performClick();
        app.run(500);
        main.findViewById(R.id.phone_alarm).performClick();
        PhoneAlarmAty alarm = app.follow(PhoneAlarmAty.class, 5000);
        app.run(1000);
        app.show(alarm);
        alarm.findViewById(R.id.ll_money_value).performClick();
        AccountManagementAty account = app.follow(AccountManagementAty.class, 5000);
        app.run(1500);
        return account;
    }

    private static String texts(View v) {
        StringBuilder shown = new StringBuilder();
        AppRunner.collect(v, shown);
        return shown.toString();
    }

    @Test
    public void anAlipayRechargeReachesThePaymentStandInAndStaysUnpaid() {
        AccountManagementAty account = accountPage();
        app.show(account);
        assertTrue(texts(account.findViewById(R.id.text_money)).contains("\u00a50.0"));
        account.findViewById(R.id.text_recharge).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        app.run(500);
        ViewPager pages = account.findViewById(R.id.viewpager);
        assertEquals(3, pages.getCurrentItem());
        account.findViewById(R.id.rl_choose_50).performClick();
        account.findViewById(R.id.rl_payment_type_2).performClick();
        app.show(account);
        account.findViewById(R.id.btn_pay).performClick();
        for (int i = 0; i < 20 && pages.getCurrentItem() != 4; i++) {
            app.run(300);
        }
        app.show(account);
        assertEquals(4, pages.getCurrentItem());
        assertTrue(texts(account.getWindow().getDecorView()).contains(account.getString(R.string.text_expenses_fail)));

        // The unpaid order is no top-up: the top-up history the cloud keeps stays empty.
        account.findViewById(R.id.ll_recharge_history).performClick();
        app.run(1500);
        app.show(account);
        assertEquals(1, pages.getCurrentItem());
        ListView records = (ListView) pages.getChildAt(0).getRootView().findViewById(R.id.msg_xlist);
        assertEquals(0, records.getAdapter().getCount() - records.getHeaderViewsCount() - records.getFooterViewsCount());
    }
}
