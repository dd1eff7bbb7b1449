/*
 * Drives the login page through an AppRunner, which runs the app for a given time and draws a
 * page. Each test checks the result in the global state held by GlobalVariable. A shared helper
 * types the credentials, clicks login, runs the app and draws the page, so every assertion after
 * it sees the answer already handled. The first test logs in with "remember" ticked, checks that
 * the saved password is encrypted and can be decrypted, reads the user on the settings tab, logs
 * out and unticks "remember". The second test checks each refusal, then checks that the right
 * password alone fails after repeated wrong ones until the picture code is filled in.
 */
package com.sylarex.thinkernewview.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sylarex.thinkernewview.Activity.MoreLoginAty;
import com.sylarex.thinkernewview.AppRunner;
import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.AesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Log in (remembering the password), see the user on the settings page, log out. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest {

    /**
     * Works on the page instance it is given, so a test can retry several logins without reopening
     * the page. It runs the app for 500 before drawing the page, so the toast, the finishing flag
     * and the views shown already reflect the answer when the caller asserts.
     */
    private static void login(AppRunner app, MoreLoginAty page, String user, String password) {
        ((EditText) page.findViewById(R.id.et_username)).setText(user);
        ((EditText) page.findViewById(R.id.et_password)).setText(password);
        page.findViewById(R.id.btn_login).performClick();
        app.run(500);
        app.show(page);
    }

    @Test
    public void loginRemembersPasswordAndLogoutShowsTheForm() {
        AppRunner app = new AppRunner();
        MainActivity main = app.startMain();
        // With no one logged in, starting the main page leads to the login page by itself; follow
        // waits up to 5000 for it to open.
        MoreLoginAty page = app.follow(MoreLoginAty.class, 5000);
        ((CheckBox) page.findViewById(R.id.checkBox_remember_pass)).setChecked(true);
        login(app, page, "13800138000", "secret1");
        assertTrue("a successful login closes the page", page.isFinishing());
        assertTrue(GlobalVariable.mSmartService.mApi.hasLogin());
        // The password is stored under the user name followed by "password". The empty default
        // makes a missing entry read as "", so the next assertion catches it.
        String saved = GlobalVariable.settings.getString("13800138000password", "");
        assertNotEquals("", saved);
        assertNotEquals("the saved password is encrypted", "secret1", saved);
        // Decrypting the saved value back to "secret1" shows that it is stored reversibly. The
        // form needs this, because it fills the saved password back in after logout.
        assertEquals("secret1", AesUtils.decryptPassword(saved));

        ((RadioButton) main.findViewById(R.id.tab_more)).setChecked(true);
        // Checking the tab alone does not draw it; the run and show let the settings page bind the
        // logged-in user before its name is read.
        app.run(300);
        app.show(main);
        assertEquals("13800138000", ((TextView) main.findViewById(R.id.tv_username)).getText().toString());

        // The first login page has already finished, so main is set as the runner's current page
        // before the click that opens the account page from it.
        app.current = main;
        main.findViewById(R.id.login).performClick();
        MoreLoginAty account = app.follow(MoreLoginAty.class, 5000);
        account.findViewById(R.id.btn_logout).performClick();
        app.run(300);
        app.show(account);
        assertFalse(GlobalVariable.mSmartService.mApi.hasLogin());
        // Logout keeps the same page open and turns it back into the login form. The password
        // field is refilled from the saved entry because "remember" is still ticked.
        assertTrue(account.findViewById(R.id.btn_login).isShown());
        assertEquals("the saved password is filled in", "secret1",
                ((EditText) account.findViewById(R.id.et_password)).getText().toString());
        assertEquals("", ((TextView) main.findViewById(R.id.tv_username)).getText().toString());

        // Unticking "remember" drops the saved password.
        ((CheckBox) account.findViewById(R.id.checkBox_remember_pass)).setChecked(false);
        // No run happens before this read, so the saved entry is removed inside setChecked itself.
        assertEquals("", GlobalVariable.settings.getString("13800138000password", ""));
    }

    @Test
    public void wrongPasswordUnknownUserAndBadNameAreRefusedAndRepeatedFailuresNeedThePictureCode() {
        AppRunner app = new AppRunner();
        app.startMain();
        MoreLoginAty page = app.follow(MoreLoginAty.class, 5000);
        login(app, page, "13800138000", "wrong99");
        assertEquals(page.getString(R.string.text_user_login_err), ShadowToast.getTextOfLatestToast());
        // A refused login leaves the page open, which lets the next login calls reuse the same
        // page.
        assertFalse(page.isFinishing());
        login(app, page, "13800138001", "secret1");
        // For an unknown number, only the login state is checked, not a toast.
        assertFalse(GlobalVariable.mSmartService.mApi.hasLogin());
        login(app, page, "someone", "secret1");
        // "someone" is neither a phone number nor a mail address, so it is refused with its own
        // message. Again no login takes place.
        assertEquals(page.getString(R.string.text_no_phonemail_desc), ShadowToast.getTextOfLatestToast());
        assertFalse(GlobalVariable.mSmartService.mApi.hasLogin());
        assertFalse(page.isFinishing());

        // After three wrong passwords the right one alone is not enough: the picture code is asked.
        login(app, page, "13800138000", "wrong98");
        login(app, page, "13800138000", "wrong97");
        // This counts as the third wrong password for the same user (wrong99, wrong98, wrong97);
        // the other user and the bad name come in between. So this right password is still
        // refused.
        login(app, page, "13800138000", "secret1");
        assertEquals(page.getString(R.string.text_user_login_needcode), ShadowToast.getTextOfLatestToast());
        assertFalse(GlobalVariable.mSmartService.mApi.hasLogin());
        assertTrue(page.findViewById(R.id.ll_imgcode).isShown());
        ImageView picture = page.findViewById(R.id.iv_imgcode);
        // Polls at most 50 times with a run of 100 each, about 5000 in all, until the picture
        // loads as a BitmapDrawable. If it never loads, the cast in the assertion fails the test.
        for (int i = 0; i < 50 && !(picture.getDrawable() instanceof BitmapDrawable); i++) {
            app.run(100);
        }
        app.show(page);
        assertNotNull("the picture is shown", ((BitmapDrawable) picture.getDrawable()).getBitmap());
        // The tester reads the picture's digits where the cloud stand-in keeps them.
        ((EditText) page.findViewById(R.id.et_imgcode)).setText(cloud.CloudServer.imgCode("13800138000"));
        // The same login helper is called again, this time with the picture code field filled.
        login(app, page, "13800138000", "secret1");
        assertTrue(GlobalVariable.mSmartService.mApi.hasLogin());
    }
}
