/*
 * Checks login by QR code. The settings row rl_scan_login opens CaptureActivity, and the test
 * types a code into the scanner's form. The scanner's result is passed back to MainActivity, which
 * answers with a toast. The cloud.CloudServer stub hands out tokens and reports which session each
 * token was logged in with. A token works once; an unknown or reused one is refused.
 */
package com.sylarex.thinkernewview.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.EditText;

import com.sylarex.mythinker.MD5Generator;
import com.sylarex.thinkernewview.AppRunner;
import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.videogo.scan.main.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Scanning a web page's QR code logs that page in with this phone's session. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanLoginTest {
    private final AppRunner app = new AppRunner();

    /** Scans {@code code} from the settings page and returns the toast the answer shows. */
    private String scan(MainActivity main, String code) {
        main.findViewById(R.id.rl_scan_login).performClick();
        CaptureActivity scanner = app.follow(CaptureActivity.class, 5000);
        // The content view's first child is the form. Its child 0 is the text field and child 1 is
        // the control that submits the typed code.
        ViewGroup form = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(code);
        form.getChildAt(1).performClick();
        // The result is delivered by hand. The intent MainActivity started for a result is paired
        // with the scanner's result code and result intent.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
                shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        app.current = main;
        app.run(1500);
        // The returned string is the latest toast's text: text_login_success or text_login_fail.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void scannedPagesAreLoggedInAndOtherCodesRefused() {
        MainActivity main = app.startLoggedIn();
        SettingsTest.settingsTab(app, main);
        // The phone's remote session bytes are turned into text with bytes2String, so they can be
        // compared with what qrSession returns for a token.
        String session = MD5Generator.bytes2String(GlobalVariable.mUserHandle.userGetRemoteSession());

        String page1 = cloud.CloudServer.qrToken();
        String page2 = cloud.CloudServer.qrToken();
        assertEquals(main.getString(R.string.text_login_success), scan(main, page1));
        assertEquals(session, cloud.CloudServer.qrSession(page1));
        // An empty string means page2 has no session yet, so logging in page1 did not touch page2.
        assertEquals("", cloud.CloudServer.qrSession(page2));
        assertEquals(main.getString(R.string.text_login_success), scan(main, page2));
        assertEquals(session, cloud.CloudServer.qrSession(page2));

        // A code no web page showed, or one already used, is refused.
        assertEquals(main.getString(R.string.text_login_fail), scan(main, "not-a-login-code"));
        // page1 was already used above, so a second scan of it fails.
        assertEquals(main.getString(R.string.text_login_fail), scan(main, page1));
    }
}
