/*
 * Robolectric test of the settings tab on a logged-in main screen. settingsTab selects the tab's
 * radio button, lets the app runner work for a while and then draws the screen. The test clicks
 * each settings row and checks which activity opens, finishing that page and pointing app.current
 * back at main before the next click. It then goes from the about page into help, the guide (also
 * rebuilt through a recreate), and the protocol page. Last, it checks that the feedback row leaves
 * the app with a browser view intent.
 */
package com.sylarex.thinkernewview.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sylarex.thinkernewview.Activity.AboutUsAty;
import com.sylarex.thinkernewview.Activity.AccreditAty;
import com.sylarex.thinkernewview.Activity.BackUpAty;
import com.sylarex.thinkernewview.Activity.DataShareActivity;
import com.sylarex.thinkernewview.Activity.FeedbackAty;
import com.sylarex.thinkernewview.Activity.FirmwareUpdataActivity;
import com.sylarex.thinkernewview.Activity.HistoryActivity;
import com.sylarex.thinkernewview.Activity.MoreHelpAty;
import com.sylarex.thinkernewview.Activity.MoreLoginAty;
import com.sylarex.thinkernewview.Activity.NetWorkCheckAty;
import com.sylarex.thinkernewview.Activity.PhoneAlarmAty;
import com.sylarex.thinkernewview.Activity.RoomManagerAty;
import com.sylarex.thinkernewview.Activity.UserProtocoAty;
import com.sylarex.thinkernewview.AppRunner;
import com.sylarex.thinkernewview.BuildConfig;
import com.sylarex.thinkernewview.GuideViewAty;
import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.videogo.scan.main.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The settings tab, each row's page, about, help and FAQ, feedback. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
    /**
     * JUnit builds a new instance for every test method, so each test gets its own runner and
     * shares no runner state with another test.
     */
    private final AppRunner app = new AppRunner();

    /** Opens the settings tab of the main screen (used by the push, backup, scan-login and sensor tests too). */
    static MainActivity settingsTab(AppRunner app, MainActivity main) {
        ((RadioButton) main.findViewById(R.id.tab_more)).setChecked(true);
        // The pause lets the tab switch finish before the screen is drawn. Callers in other test
        // classes then click rows on the returned activity.
        app.run(1000);
        app.show(main);
        return main;
    }

    @Test
    public void everyRowOpensItsPageAndAboutLeadsToHelpAndFaq() {
        // The username shown on the tab is the account that startLoggedIn logs in with.
        MainActivity main = settingsTab(app, app.startLoggedIn());
        assertEquals("13800138000", ((TextView) main.findViewById(R.id.tv_username)).getText().toString());
        // Each entry pairs a row id with the page class that clicking the row must open. Because
        // the array is Object[][], the loop has to cast both halves back.
        Object[][] rows = {{R.id.room_manager, RoomManagerAty.class}, {R.id.data_save, BackUpAty.class},
                {R.id.data_share, DataShareActivity.class}, {R.id.data_history, HistoryActivity.class},
                {R.id.firmware_updata, FirmwareUpdataActivity.class}, {R.id.phone_alarm, PhoneAlarmAty.class},
                {R.id.network_check, NetWorkCheckAty.class}, {R.id.security_rl, AccreditAty.class},
                {R.id.tianmao_help, FeedbackAty.class}, {R.id.rl_scan_login, CaptureActivity.class},
                {R.id.login, MoreLoginAty.class}};
        // Every page is finished and app.current is set back to main, so the next row's click is
        // made on the settings tab and not on the page just opened.
        for (Object[] row : rows) {
            @SuppressWarnings("unchecked")
            Activity page = app.click(main, (Integer) row[0], (Class<? extends Activity>) row[1]);
            page.finish();
            app.current = main;
        }

        // The version label only has to end with the build's version name, so any prefix text
        // before it is allowed.
        AboutUsAty about = app.click(main, R.id.aboutUs, AboutUsAty.class);
        assertTrue(((TextView) about.findViewById(R.id.about_version)).getText().toString().endsWith(BuildConfig.VERSION_NAME));
        MoreHelpAty help = app.click(about, R.id.about_help, MoreHelpAty.class);
        // The help pager must hold exactly two pages.
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) help.findViewById(R.id.help_viewpager)).getAdapter().getCount());
        help.finish();
        app.current = about;
        // Turned, the setting guide is made again: its first page's button still turns the page.
        GuideViewAty guide = app.click(about, R.id.about_guide, GuideViewAty.class);
        guide.finish();
        guide = Robolectric.buildActivity(GuideViewAty.class).setup().recreate().get();
        guide.findViewById(R.id.first_next).performClick();
        // One click on the first page's button moves the recreated guide from page 0 to page 1.
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) guide.findViewById(R.id.guide_viewpager)).getCurrentItem());
        guide.finish();
        app.current = about;
        // The protocol page is only checked to open; the returned activity is not used.
        app.click(about, R.id.about_protocol, UserProtocoAty.class);

        // Feedback is the vendor's web form, opened in the browser.
        main.findViewById(R.id.feedback).performClick();
        // Feedback is clicked directly and not through app.click, because it starts an outside
        // view intent. The shadow application records that intent, and getNextStartedActivity
        // returns it.
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.vendor.example/found/feedbak/android/", web.getDataString());
    }
}
