/*
 * Drives a logged-in app through the more tab to the phone-alarm page, then to its account page.
 * There it checks the balance fragment's shown amount, moves to the records page, tries a recharge
 * with no host bound, and leaves. Each tap is followed by follow or run, so the activity or pager
 * change has happened before the next check.
 */
package com.sylarex.thinkernewview.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sylarex.thinkernewview.Activity.AccountManagementAty;
import com.sylarex.thinkernewview.Activity.PhoneAlarmAty;
import com.sylarex.thinkernewview.AppRunner;
import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.fragment.AccountBalancefrg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The account pages of the phone-alarm service: balance, records, recharge, leave. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {

    @Test
    public void accountPagesShowTheBalanceAndRefuseARechargeWithoutAHost() {
        AppRunner app = new AppRunner();
        MainActivity main = app.startLoggedIn();
        ((RadioButton) main.findViewById(R.id.tab_more)).setChecked(true);
        app.run(300);
        main.findViewById(R.id.phone_alarm).performClick();
        PhoneAlarmAty alarm = app.follow(PhoneAlarmAty.class, 5000);
        alarm.findViewById(R.id.ll_money_value).performClick();
        AccountManagementAty account = app.follow(AccountManagementAty.class, 5000);
        app.run(500);
        app.show(account);
        // The view of the AccountBalancefrg page, found through RegisterTest's helper.
        View balance = RegisterTest.page(account, AccountBalancefrg.class);
        assertEquals("nothing was paid", "\u00a50.0", ((TextView) balance.findViewById(R.id.text_money)).getText().toString());

        balance.findViewById(R.id.ll_recharge_history).performClick();
        app.run(500);
        // Page 1 of the pager is the recharge-records page.
        assertEquals(1, RegisterTest.pageNo(account));
        app.show(account);

        // No own host is bound yet, so there is nothing to recharge for.
        ((com.sylarex.thinkernewview.custom.ViewCommonViewPager) account.findViewById(R.id.viewpager)).setCurrentItem(0);
        // Because the pager is put back on page 0 first, a pager still at 0 afterwards shows that
        // the recharge moved nowhere.
        balance.findViewById(R.id.text_recharge).performClick();
        app.run(200);
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, RegisterTest.pageNo(account));

        // Leaving the account finishes the whole account activity, not just the page.
        balance.findViewById(R.id.rl_exit_account).performClick();
        assertTrue(account.isFinishing());
    }
}
