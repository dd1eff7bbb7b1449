/*
 * Logs in, then sets up a box through the add-device guide's box page and waits for the result
 * dialog. It checks that the box login stored the account in preferences and logged the owner for
 * the box. The box then shows online on the camera list and opens with the network it joined. A
 * second test gives an empty network name and waits past the page's timeout. A third calls UserDao
 * directly to check that server errors turn into their exception types.
 */
package com.sylarex.thinkernewview.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;

import com.sylarex.thinkernewview.Activity.BoxInfoActivity;
import com.sylarex.thinkernewview.Activity.ConfigGuideAty;
import com.sylarex.thinkernewview.AppRunner;
import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.boxloginutil.UserDao;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.data.User;
import com.sylarex.thinkernewview.exception.AccountNotExistsException;
import com.sylarex.thinkernewview.exception.MobileAreadyExistsException;
import com.sylarex.thinkernewview.exception.PasswordNotOKException;
import com.sylarex.thinkernewview.fragment.AirkissFrg;
import com.sylarex.thinkernewview.fragment.BoxAndSocketGuideFrg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The devices tab's camera page logs in to the box server and lists the user's boxes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoxLoginTest {
    /**
     * Same texts AppRunner.texts would give for the activity's whole window.
     */
    private static String texts(MainActivity main) {
        StringBuilder b = new StringBuilder();
        AppRunner.collect(main.getWindow().getDecorView(), b);
        return b.toString();
    }

    /**
     * Returns the view of the first fragment of the given type that the guide's fragment manager
     * holds, or null when there is none.
     */
    private static View page(ConfigGuideAty guide, Class<? extends Fragment> type) {
        for (Fragment f : guide.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }

    /** Opens the guide's Smart box page and sets up the waiting box on {@code network}. */
    private static ConfigGuideAty setUpBox(AppRunner app, MainActivity main, String network) {
        ((RadioButton) main.findViewById(R.id.tab_device)).setChecked(true);
        app.run(1000);
        ConfigGuideAty guide = app.follow(ConfigGuideAty.class, 5000);
        app.run(500);
        ((GridView) guide.findViewById(R.id.dev_gridview)).performItemClick(null, 4, 4);
        // The grid item at position 4 opens the guide page whose next button is pressed below.
        app.run(300);
        page(guide, BoxAndSocketGuideFrg.class).findViewById(R.id.next_btn).performClick();
        app.run(300);
        // The guide's pager is read through a static on GlobalVariable rather than from the
        // activity.
        assertEquals(GlobalVariable.FRG_WIRELESS_AIRKISS, GlobalVariable.guideViewPager.getCurrentItem());
        View airkiss = page(guide, AirkissFrg.class);
        ((EditText) airkiss.findViewById(R.id.current_net)).setText(network);
        ((EditText) airkiss.findViewById(R.id.pwd)).setText("box pass 7");
        // Only starts the setup; callers poll for its outcome.
        airkiss.findViewById(R.id.confirm).performClick();
        return guide;
    }

    /** The guide's Smart box page sets up the waiting box, which the camera page then lists. */
    @Test
    public void cameraPageListsTheBoxSetUpOnTheGuide() {
        AppRunner app = new AppRunner();
        MainActivity main = app.startLoggedIn();
        ConfigGuideAty guide = setUpBox(app, main, "Attic-2.4");
        // The page registers and logs in to the box server, the box answers its Cooee rounds and
        // the page binds it by its serial.
        String added = guide.getString(R.string.text_box_tip);
        // Polls up to 100 × 100 ms for a dialog with the added-box text; the null check comes
        // first because dialogTexts reads the latest dialog.
        for (int i = 0; i < 100 && (ShadowDialog.getLatestDialog() == null || !AppRunner.dialogTexts().contains(added)); i++) {
            app.run(100);
        }
        app.show(guide);
        assertTrue("the box is added", AppRunner.dialogTexts().contains(added));
        // clickText climbs from the text to its nearest clickable parent, so a button whose label
        // is a child view is still clicked.
        assertTrue(AppRunner.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), guide.getString(R.string.confirm)));
        assertTrue("the guide closes", guide.isFinishing());
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences settings = main.getSharedPreferences("SylaRexXML", 0);
        assertEquals("the box login stored the account", "13800138000", settings.getString("phone", null));
        // The expected owner line uses the stored uid; with no uid stored it would read 0 and fail
        // to match the log.
        String owner = "belongs to user " + settings.getInt("uid", 0) + ", phone 13800138000";
        boolean told = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GlHome")) {
            // The |= makes any one matching line under the GlHome tag enough.
            told |= item.msg.equals("box SB-0001 " + owner);
        }
        assertTrue("the box got the user id and phone", told);

        app.run(1500);
        app.show(main);
        assertTrue("the box is listed", texts(main).contains("SB-0001"));
        assertTrue("online", texts(main).contains(main.getString(R.string.connstus_connected)));
        ListView boxes = main.findViewById(R.id.camera_list);
        // Clicks the adapter's last position, where the set-up box is expected.
        boxes.performItemClick(null, boxes.getAdapter().getCount() - 1, 0);
        BoxInfoActivity info = app.follow(BoxInfoActivity.class, 5000);
        assertEquals("the network it joined", "Attic-2.4", AppRunner.text(info, R.id.network_setting_tv));
    }

    /** A box can't join a network with no name: it never answers, and the page times out. */
    @Test
    public void boxGivenNoNetworkNameIsNeverBound() {
        AppRunner app = new AppRunner();
        // The network field is left empty.
        ConfigGuideAty guide = setUpBox(app, app.startLoggedIn(), "");
        String timeout = guide.getString(R.string.text_net_out_time);
        // The page waits 90 s (real time, on its socket) for the box to answer.
        for (int i = 0; i < 1200 && (ShadowDialog.getLatestDialog() == null || !AppRunner.dialogTexts().contains(timeout)); i++) {
            app.run(100);
        }
        app.show(guide);
        assertTrue("the page times out", AppRunner.dialogTexts().contains(timeout));
        // Every dialog shown during the test is checked, not just the latest, so a brief added-box
        // dialog would still be caught.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse("never bound", AppRunner.texts(d.getWindow().getDecorView()).contains(guide.getString(R.string.text_box_tip)));
        }
    }

    @Test
    public void serverErrorCodesBecomeTheirExceptions() throws Exception {
        // Built only for its constructor: it resets the statics and starts the cloud server that
        // UserDao talks to.
        new AppRunner();
        UserDao dao = new UserDao();
        try {
            dao.login("13600136000", "x", 0);
            fail();
        } catch (AccountNotExistsException e) {
            // 0006
        }
        // Registering a new number returns the user with its number and no password.
        User result = dao.addUser(new User("13600136000", "pw1"), 0);
        assertEquals("13600136000", result.getMobile());
        assertNull("the password is not sent back", result.getPassword());
        try {
            // A second registration of the same number fails even with another password.
            dao.addUser(new User("13600136000", "pw2"), 0);
            fail();
        } catch (MobileAreadyExistsException e) {
            // 0004
        }
        try {
            // The password of the failed second registration was not stored, so logging in with it
            // fails.
            dao.login("13600136000", "pw2", 0);
            fail();
        } catch (PasswordNotOKException e) {
            // 0007
        }
        // The first password, from the one registration that succeeded, still logs in.
        assertEquals("13600136000", dao.login("13600136000", "pw1", 0).getMobile());
    }
}
