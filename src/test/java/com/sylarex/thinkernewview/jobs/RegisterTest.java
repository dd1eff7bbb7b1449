/*
 * Robolectric tests for the registration pager opened from the login page, whose pages are account
 * (0), SMS code (1) and password (2). Static helpers find a page's fragment view, fill fields,
 * read the pager position and read the last sent code from the log. openRegister and confirm chain
 * these helpers into the first and last steps. Each test makes its own AppRunner, starts the app
 * and follows the login page. It then registers with a phone number, a mail address or a refused
 * account.
 */
package com.sylarex.thinkernewview.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.sylarex.thinkernewview.Activity.MoreLoginAty;
import com.sylarex.thinkernewview.Activity.MoreRegisterAty;
import com.sylarex.thinkernewview.AppRunner;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.ViewCommonViewPager;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.fragment.ConfirmPwdFrg;
import com.sylarex.thinkernewview.fragment.InputPhoneNumber;
import com.sylarex.thinkernewview.fragment.InputSMSFrg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Register with phone number, SMS code and password; the new user then logs in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterTest {

    /**
     * Returns the view of the first fragment of that type in the activity's fragment manager; with
     * none, it throws an AssertionError naming the type, which fails the test.
     */
    static View page(FragmentActivity a, Class<? extends Fragment> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** The last code the device SDK stand-in "sent" to {@code phone}, read from its log. */
    static String sentCode(String phone) {
        // Scans the "GlHome" log from newest to oldest and returns the text after the prefix, so
        // the latest code wins; for a message "verification code for P: 123456" and phone P it
        // returns "123456".
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GlHome");
        String prefix = "verification code for " + phone + ": ";
        for (int i = logs.size() - 1; i >= 0; i--) {
            if (logs.get(i).msg.startsWith(prefix)) {
                return logs.get(i).msg.substring(prefix.length());
            }
        }
        throw new AssertionError("no code sent to " + phone);
    }

    static void set(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /**
     * Positions 0, 1 and 2 are the account, SMS and password pages, in the order the tests step
     * through them.
     */
    static int pageNo(FragmentActivity a) {
        return ((ViewCommonViewPager) a.findViewById(R.id.viewpager)).getCurrentItem();
    }

    /**
     * The login page's user protocol row opens registration; after next and a 200 ms run, the
     * pager position shows how the account was taken: 1 for a phone, 2 for mail, 0 when refused.
     */
    static MoreRegisterAty openRegister(AppRunner app, MoreLoginAty login, String account) {
        login.findViewById(R.id.user_protocol_rl).performClick();
        MoreRegisterAty reg = app.follow(MoreRegisterAty.class, 5000);
        View first = page(reg, InputPhoneNumber.class);
        set(first, R.id.user, account);
        first.findViewById(R.id.next).performClick();
        app.run(200);
        return reg;
    }

    /**
     * Fills both password fields on the last page and confirms; the toast and whether the page
     * finishes show the result.
     */
    static void confirm(AppRunner app, MoreRegisterAty reg, String pwd1, String pwd2) {
        View last = page(reg, ConfirmPwdFrg.class);
        set(last, R.id.confirm_pwd1, pwd1);
        set(last, R.id.confirm_pwd2, pwd2);
        last.findViewById(R.id.confirm_ok).performClick();
        app.run(300);
        app.show(reg);
    }

    @Test
    public void registerByPhoneThenLogIn() {
        AppRunner app = new AppRunner();
        app.startMain();
        MoreLoginAty login = app.follow(MoreLoginAty.class, 5000);
        MoreRegisterAty reg = openRegister(app, login, "13900139000");
        // A phone account moves on to the SMS page.
        assertEquals(1, pageNo(reg));
        View sms = page(reg, InputSMSFrg.class);
        // Tapping the code row sends a code, which is read back from the log.
        sms.findViewById(R.id.rl_code).performClick();
        app.run(300);
        app.show(reg);
        String code = sentCode("13900139000");

        set(sms, R.id.code_text, "12");
        sms.findViewById(R.id.next).performClick();
        app.run(300);
        // A wrong code gives the code error toast and keeps the SMS page.
        assertEquals("a wrong code is refused", reg.getString(R.string.text_code_err), ShadowToast.getTextOfLatestToast());
        assertEquals(1, pageNo(reg));

        set(sms, R.id.code_text, code);
        sms.findViewById(R.id.next).performClick();
        app.run(300);
        // The correct code moves on to the password page.
        assertEquals(2, pageNo(reg));
        confirm(app, reg, "newpass1", "newpass1");
        assertTrue("registered: the page closes", reg.isFinishing());

        set(login.getWindow().getDecorView(), R.id.et_username, "13900139000");
        set(login.getWindow().getDecorView(), R.id.et_password, "newpass1");
        // The login fields are reached through the login window's decor view because set takes a
        // View; the login page stays open underneath registration.
        login.findViewById(R.id.btn_login).performClick();
        app.run(500);
        // Login with the new password succeeds, and the service reports the new account as
        // current.
        assertTrue(GlobalVariable.mSmartService.mApi.hasLogin());
        assertEquals("13900139000", GlobalVariable.mSmartService.mApi.getCurUsername());
    }

    @Test
    public void aOneLetterMailNameIsAccepted() {
        AppRunner app = new AppRunner();
        app.startMain();
        MoreLoginAty login = app.follow(MoreLoginAty.class, 5000);
        MoreRegisterAty reg = openRegister(app, login, "b@example.com");
        // The single-letter mail name skips the SMS step and goes straight to the password page.
        assertEquals("the e-mail password page", 2, pageNo(reg));

        // Turned, the page is built again from its first step, whose next still moves on.
        reg.finish();
        // A new activity is built from the same intent, set up and then recreated as on a
        // configuration change; its first page is found again, and a new mail address still moves
        // to page 2.
        reg = Robolectric.buildActivity(MoreRegisterAty.class, reg.getIntent()).setup().recreate().get();
        app.run(300);
        View first = page(reg, InputPhoneNumber.class);
        set(first, R.id.user, "c@example.com");
        first.findViewById(R.id.next).performClick();
        app.run(200);
        assertEquals(2, pageNo(reg));
    }

    @Test
    public void badAccountTakenNumberAndUnequalPasswordsAreRefused() {
        AppRunner app = new AppRunner();
        app.startMain();
        MoreLoginAty login = app.follow(MoreLoginAty.class, 5000);
        MoreRegisterAty reg = openRegister(app, login, "12ab");
        // An account that is neither a phone number nor a mail address is refused, and the pager
        // stays on page 0.
        assertEquals(reg.getString(R.string.text_input_account_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, pageNo(reg));

        View first = page(reg, InputPhoneNumber.class);
        set(first, R.id.user, "13800138000");
        first.findViewById(R.id.next).performClick();
        // Next and the code request follow each other with no run in between; the taken-number
        // toast appears after the code request.
        page(reg, InputSMSFrg.class).findViewById(R.id.rl_code).performClick();
        app.run(300);
        assertEquals(reg.getString(R.string.text_phone_already_exist), ShadowToast.getTextOfLatestToast());

        // An e-mail account skips the SMS page; its passwords must match.
        set(first, R.id.user, "anna@example.com");
        first.findViewById(R.id.next).performClick();
        app.run(200);
        assertEquals(2, pageNo(reg));
        confirm(app, reg, "mailpass1", "mailpass2");
        // Unequal passwords give the mismatch toast and leave the page open.
        assertEquals(reg.getString(R.string.scr_pwd_not_same), ShadowToast.getTextOfLatestToast());
        assertFalse(reg.isFinishing());
        confirm(app, reg, "mailpass1", "mailpass1");
        // Matching passwords for a mail account ask for mail verification and close the page.
        assertEquals(reg.getString(R.string.text_hint_email_verify), ShadowToast.getTextOfLatestToast());
        assertTrue(reg.isFinishing());
    }
}
