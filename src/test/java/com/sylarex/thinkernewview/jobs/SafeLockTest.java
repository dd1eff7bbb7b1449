/*
 * Checks the PIN lock from end to end. It is turned on from the settings switch by entering a code
 * twice, which sets the isopen flag and a safekey in GlobalVariable.settings. Then a restart from
 * SplansAty asks for the code. The type helper taps the on-screen digit keys, fromSwitch opens the
 * lock page from the switch, and back hands the lock page's result code to MainActivity by hand.
 * Each test builds its own AppRunner and logs in first.
 */
package com.sylarex.thinkernewview.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.RadioButton;
import android.widget.TextView;

import com.sylarex.thinkernewview.Activity.SafeLockActivity;
import com.sylarex.thinkernewview.AppRunner;
import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.SplansAty;
import com.sylarex.thinkernewview.data.GlobalVariable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The safe lock: set on the settings page, asked for at the next start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SafeLockTest {

    /**
     * Indexed by digit value: KEYS[3] is keyboard_three. So a character c maps to KEYS[c - '0'].
     */
    private static final int[] KEYS = {R.id.keyboard_zero, R.id.keyboard_one, R.id.keyboard_two,
            R.id.keyboard_three, R.id.keyboard_four, R.id.keyboard_five, R.id.keyboard_six,
            R.id.keyboard_seven, R.id.keyboard_eight, R.id.keyboard_nine};

    private static void type(AppRunner app, SafeLockActivity lock, String code) {
        for (char c : code.toCharArray()) {
            // Only the characters 0 to 9 are valid. Any other character gives an index outside
            // 0..9 and throws; for example 'a' - '0' is 49.
            lock.findViewById(KEYS[c - '0']).performClick();
        }
        app.run(100);
        app.show(lock);
    }

    /** Opens the lock page from the settings switch and hands its result back as the system would. */
    private static SafeLockActivity fromSwitch(AppRunner app, MainActivity main) {
        // The switch sits on MainActivity, so the runner's current screen is set there before the
        // click, whatever page was on top.
        app.current = main;
        main.findViewById(R.id.switch_safelock).performClick();
        return app.follow(SafeLockActivity.class, 5000);
    }

    private static void back(MainActivity main, SafeLockActivity lock) {
        // MainActivity's result handler is given the lock page's own intent and its result code,
        // with no data Intent. This is how the switch learns the outcome.
        shadowOf(main).receiveResult(lock.getIntent(), shadowOf(lock).getResultCode(), null);
    }

    @Test
    public void setLockThenRestartAsksForIt() {
        AppRunner app = new AppRunner();
        MainActivity main = app.startLoggedIn();
        ((RadioButton) main.findViewById(R.id.tab_more)).setChecked(true);
        app.run(300);
        SafeLockActivity set = fromSwitch(app, main);
        // This is the first entry of 2580. The key_text prompt then changes to
        // text_register_hint_passwd2 and asks for it again.
        type(app, set, "2580");
        assertEquals(set.getString(R.string.text_register_hint_passwd2),
                ((TextView) set.findViewById(R.id.key_text)).getText().toString());
        type(app, set, "2580");
        assertTrue("the lock page closes once the code is repeated", set.isFinishing());
        back(main, set);
        assertTrue(GlobalVariable.settings.getBoolean("isopen", false));
        // The stored safekey must not contain the typed digits as they are.
        assertFalse("the code is kept hashed", GlobalVariable.settings.getString("safekey", "").contains("2580"));

        // A restart from the splash screen must reach the lock page within 20000.
        SafeLockActivity lock = app.start(SplansAty.class, SafeLockActivity.class, 20000);
        assertNotNull("the next start asks for the code", lock);
        type(app, lock, "1234");
        assertFalse("a wrong code is refused", lock.isFinishing());
        assertEquals(lock.getString(R.string.tips_wifi_wrongpassword),
                ((TextView) lock.findViewById(R.id.key_text)).getText().toString());
        type(app, lock, "2580");
        // A digit tapped while the page is finishing must not keep MainActivity from opening.
        lock.findViewById(R.id.keyboard_one).performClick(); // a tap while the page closes
        MainActivity again = app.follow(MainActivity.class, 5000);
        // A new MainActivity instance, rather than the first one, shows that the start got past
        // the lock.
        assertNotSame("the right code opens the main screen", main, again);
    }

    @Test
    public void differentRepeatOrWrongCodeKeepsTheLockAsItWas() {
        AppRunner app = new AppRunner();
        MainActivity main = app.startLoggedIn();
        ((RadioButton) main.findViewById(R.id.tab_more)).setChecked(true);
        app.run(300);
        SafeLockActivity set = fromSwitch(app, main);
        type(app, set, "1111");
        // 1111 then 2222: the repeat differs, so the page stays open and key_text shows
        // text_input_psw_no_difference.
        type(app, set, "2222");
        assertFalse("a repeat that differs is refused", set.isFinishing());
        assertEquals(set.getString(R.string.text_input_psw_no_difference),
                ((TextView) set.findViewById(R.id.key_text)).getText().toString());
        // After the mismatch, entering 3333 twice sets the code and closes the page.
        type(app, set, "3333");
        type(app, set, "3333");
        back(main, set);

        // Switching it off asks for the code; a wrong one leaves the lock on.
        SafeLockActivity close = fromSwitch(app, main);
        // 4444 is not the stored 3333, so switching the lock off is refused and the page stays
        // open.
        type(app, close, "4444");
        assertFalse(close.isFinishing());
        type(app, close, "3333");
        assertTrue(close.isFinishing());
        back(main, close);
        // The default is true, so this fails if isopen is missing as well as when it is still
        // true.
        assertFalse(GlobalVariable.settings.getBoolean("isopen", true));
        // With the lock off, the next start goes straight to MainActivity.
        assertNotNull(app.start(SplansAty.class, MainActivity.class, 20000));
    }
}
