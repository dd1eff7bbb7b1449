/*
 * Covers password recovery from the login page. A phone account is reset by SMS code, after which
 * only the new password logs in. Short numbers, unregistered accounts and e-mail resets each get
 * their own notice. open starts the recovery page from a login page and picks the phone or e-mail
 * route, and login fills the login page and presses its button. RegisterTest's static helpers fill
 * fields, find fragments, give the current page number and return the sent code.
 */
package com.sylarex.thinkernewview.jobs;

import static com.sylarex.thinkernewview.jobs.RegisterTest.page;
import static com.sylarex.thinkernewview.jobs.RegisterTest.pageNo;
import static com.sylarex.thinkernewview.jobs.RegisterTest.sentCode;
import static com.sylarex.thinkernewview.jobs.RegisterTest.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.sylarex.thinkernewview.Activity.ForgetPWDAty;
import com.sylarex.thinkernewview.Activity.MoreLoginAty;
import com.sylarex.thinkernewview.AppRunner;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.fragment.ConfirmPwdFrg;
import com.sylarex.thinkernewview.fragment.FindEmailPWDFrg;
import com.sylarex.thinkernewview.fragment.FindPWDChooseFrg;
import com.sylarex.thinkernewview.fragment.FindPhonePWDFrg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** A forgotten password: a new one by SMS code, or the reset mail by e-mail. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ForgotPasswordTest {

    /**
     * The outcome is not returned; callers read it afterwards through mApi.hasLogin.
     */
    private static void login(AppRunner app, MoreLoginAty page, String user, String password) {
        set(page.getWindow().getDecorView(), R.id.et_username, user);
        set(page.getWindow().getDecorView(), R.id.et_password, password);
        page.findViewById(R.id.btn_login).performClick();
        app.run(500);
    }

    private static ForgetPWDAty open(AppRunner app, MoreLoginAty login, int choice) {
        login.findViewById(R.id.forget_passwd).performClick();
        ForgetPWDAty f = app.follow(ForgetPWDAty.class, 5000);
        // choice is the id of a route in the choose fragment, either text_phone_user or
        // text_email_user.
        page(f, FindPWDChooseFrg.class).findViewById(choice).performClick();
        app.run(200);
        app.show(f);
        return f;
    }

    @Test
    public void newPasswordBySmsWorksAtTheNextLogin() {
        AppRunner app = new AppRunner();
        app.startMain();
        MoreLoginAty login = app.follow(MoreLoginAty.class, 5000);
        ForgetPWDAty f = open(app, login, R.id.text_phone_user);
        View phone = page(f, FindPhonePWDFrg.class);
        set(phone, R.id.telephone_number, "13800138000");
        phone.findViewById(R.id.getcode).performClick();
        app.run(300);
        set(phone, R.id.code, "7");
        // The one-digit code "7" is sent and refused with text_code_err.
        phone.findViewById(R.id.next).performClick();
        app.run(300);
        assertEquals("a wrong code is refused", f.getString(R.string.text_code_err), ShadowToast.getTextOfLatestToast());
        set(phone, R.id.code, "12 34");
        // A code containing a space is stopped before sending, so the page stays at number 1.
        phone.findViewById(R.id.next).performClick();
        app.run(300);
        assertEquals("a mistyped code is not sent", 1, pageNo(f));
        set(phone, R.id.code, sentCode("13800138000"));
        // sentCode returns the code sent to this number, which moves the flow on to page 3, the
        // new-password fragment.
        phone.findViewById(R.id.next).performClick();
        app.run(300);
        assertEquals(3, pageNo(f));
        View confirm = page(f, ConfirmPwdFrg.class);
        set(confirm, R.id.confirm_pwd1, "secret2");
        set(confirm, R.id.confirm_pwd2, "secret2");
        confirm.findViewById(R.id.confirm_ok).performClick();
        app.run(300);
        assertEquals(f.getString(R.string.text_change_psw_success), ShadowToast.getTextOfLatestToast());
        assertTrue(f.isFinishing());

        // secret1 is the old password, which stops working once the reset is done.
        login(app, login, "13800138000", "secret1");
        assertFalse("the old password no longer works", GlobalVariable.mSmartService.mApi.hasLogin());
        login(app, login, "13800138000", "secret2");
        assertTrue(GlobalVariable.mSmartService.mApi.hasLogin());
    }

    @Test
    public void unknownOrBadAccountsAreRefusedAndAKnownMailGetsTheResetPage() {
        AppRunner app = new AppRunner();
        app.startMain();
        MoreLoginAty login = app.follow(MoreLoginAty.class, 5000);
        ForgetPWDAty f = open(app, login, R.id.text_phone_user);
        View phone = page(f, FindPhonePWDFrg.class);
        set(phone, R.id.telephone_number, "1380013");
        // The seven-digit number fails the phone check at once, so the toast is read without
        // running the app.
        phone.findViewById(R.id.getcode).performClick();
        assertEquals(f.getString(R.string.text_input_phone_error), ShadowToast.getTextOfLatestToast());
        set(phone, R.id.telephone_number, "13700137000");
        // A well-formed number with no account is refused after the lookup.
        phone.findViewById(R.id.getcode).performClick();
        app.run(300);
        assertEquals(f.getString(R.string.text_this_user_no_register), ShadowToast.getTextOfLatestToast());
        // The recovery page is closed so that registration starts from the login page.
        f.finish();

        // Register an e-mail account, then ask for its reset mail.
        login.findViewById(R.id.user_protocol_rl).performClick();
        // Here the user_protocol_rl row opens the registration page.
        com.sylarex.thinkernewview.Activity.MoreRegisterAty reg =
                app.follow(com.sylarex.thinkernewview.Activity.MoreRegisterAty.class, 5000);
        View first = page(reg, com.sylarex.thinkernewview.fragment.InputPhoneNumber.class);
        set(first, R.id.user, "bo@example.com");
        // An e-mail in the user field leads straight to the password fragment, with no code step.
        first.findViewById(R.id.next).performClick();
        View pwd = page(reg, ConfirmPwdFrg.class);
        set(pwd, R.id.confirm_pwd1, "mailpass1");
        set(pwd, R.id.confirm_pwd2, "mailpass1");
        pwd.findViewById(R.id.confirm_ok).performClick();
        app.run(300);
        assertTrue(reg.isFinishing());

        // The e-mail route is opened on a fresh recovery page.
        f = open(app, login, R.id.text_email_user);
        View mail = page(f, FindEmailPWDFrg.class);
        set(mail, R.id.user, "nobody@example.com");
        // An unknown address gets the same no-register notice as an unknown phone number.
        mail.findViewById(R.id.next).performClick();
        app.run(300);
        assertEquals(f.getString(R.string.text_this_user_no_register), ShadowToast.getTextOfLatestToast());
        set(mail, R.id.user, "bo@example.com");
        mail.findViewById(R.id.next).performClick();
        app.run(300);
        app.show(f);
        assertEquals(f.getString(R.string.text_email_reset_pwd), ShadowToast.getTextOfLatestToast());
        // Page 4 is the notice that the reset mail was sent.
        assertEquals("the mail-sent page", 4, pageNo(f));
    }
}
