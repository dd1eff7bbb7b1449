/*
 * Reaches the account page from the security tab, through the more tab, the phone-alarm page and
 * the balance. It then tests that recharges through both payment methods stay unpaid and that the
 * records page then lists nothing. The pager positions checked are 3 for choosing an amount and
 * method, 4 for the result, and 1 for records.
 */
package com.sylarex.thinkernewview.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.sylarex.thinkernewview.Activity.AccountManagementAty;
import com.sylarex.thinkernewview.Activity.PhoneAlarmAty;
import com.sylarex.thinkernewview.AppRunner;
import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Voice-alarm balance, recharge (payment stand-ins answer unpaid) and records. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlarmBalanceTest {
    /**
     * JUnit makes a new test-class instance for each test method, so each test gets its own
     * runner, with statics reset and the cloud server started by the constructor.
     */
    private final AppRunner app = new AppRunner();

    /** Settings tab, phone alarm, the balance: the account page with its balance, records and recharge. */
    private AccountManagementAty accountPage() {
        // Starts from the main screen that SecurityTest.securityTab returns.
        MainActivity main = SecurityTest.securityTab(app);
        main.findViewById(R.id.tab_more).performClick();
        app.run(500);
        main.findViewById(R.id.phone_alarm).performClick();
        PhoneAlarmAty alarm = app.follow(PhoneAlarmAty.class, 5000);
        app.run(1000);
        app.show(alarm);
        alarm.findViewById(R.id.ll_money_value).performClick();
        AccountManagementAty account = app.follow(AccountManagementAty.class, 5000);
        // The longer run gives the account page time to load its balance before the test reads it.
        app.run(1500);
        return account;
    }

    @Test
    public void weChatAndAlipayRechargesReachThePaymentStandInsAndStayUnpaid() {
        AccountManagementAty account = accountPage();
        app.show(account);
        assertTrue(AppRunner.texts(account.findViewById(R.id.text_money)).contains("\u00a50.0"));
        account.findViewById(R.id.text_recharge).performClick();
        // Confirming the dialog is what moves the pager to page 3, the amount and method page.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        app.run(500);
        ViewPager pages = account.findViewById(R.id.viewpager);
        assertEquals(3, pages.getCurrentItem());
        account.findViewById(R.id.rl_choose_50).performClick();
        // WeChat, the method chosen first: the payment server takes the order and answers it unpaid.
        account.findViewById(R.id.btn_pay).performClick();
        app.run(1500);
        // The toast text doubles as the failure message, so a failing run shows what the app said.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("unpaid"));
        assertEquals(3, pages.getCurrentItem());
        account.findViewById(R.id.rl_payment_type_2).performClick();
        app.show(account);
        account.findViewById(R.id.btn_pay).performClick();
        // Polls for up to 20 × 300 ms, about 6 s, for the pager to reach the result page, since
        // the second payment is answered in the background.
        for (int i = 0; i < 20 && pages.getCurrentItem() != 4; i++) {
            app.run(300);
        }
        app.show(account);
        assertEquals(4, pages.getCurrentItem());
        assertTrue(AppRunner.texts(account.getWindow().getDecorView()).contains(account.getString(R.string.text_expenses_fail)));

        // The unpaid order is no top-up: the top-up history the cloud keeps stays empty.
        account.findViewById(R.id.ll_recharge_history).performClick();
        app.run(1500);
        app.show(account);
        assertEquals(1, pages.getCurrentItem());
        // The records list is looked up from the window's root view, reached through a page child,
        // because it lives on another pager page.
        ListView records = (ListView) pages.getChildAt(0).getRootView().findViewById(R.id.msg_xlist);
        // Adapter count minus header and footer views gives the data rows alone, which must be 0.
        assertEquals(0, records.getAdapter().getCount() - records.getHeaderViewsCount() - records.getFooterViewsCount());
    }
}
