/*
 * Robolectric tests drive the phone alarm screens through AppRunner and check the static
 * GlobalVariable.phoneList alongside what the screens show. numbersPage walks from the security
 * tab through the More tab and the phone alarm entry to the numbers page of the first listed host.
 * addNumber fills the add form and takes the verification code from the log lines tagged GlHome.
 * The tests cover two adds and a delete, a rejected number and a rejected code, switching the
 * alarm on through its confirm dialog, and the voice alarm switch, which turns checked only after
 * the agreement page's agree button.
 */
package com.sylarex.thinkernewview.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.sylarex.thinkernewview.Activity.PhoneAlarmAty;
import com.sylarex.thinkernewview.Activity.PhoneAlarmManagementAty;
import com.sylarex.thinkernewview.Activity.UserProtocoAty;
import com.sylarex.thinkernewview.AppRunner;
import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.GlobalVariable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Phone alarm: alarm numbers, on/off, agreement. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneAlarmTest {
    /**
     * JUnit 4 builds a new test instance for each test method, so every test gets its own runner.
     */
    private final AppRunner app = new AppRunner();

    /** Settings tab, phone alarm, the bound host: the alarm numbers page. */
    private PhoneAlarmManagementAty numbersPage() {
        // phoneList is static, so it is reset first; the later asserts compare it to exactly the
        // numbers a test added, or to null or empty.
        GlobalVariable.phoneList = null;
        MainActivity main = SecurityTest.securityTab(app);
        main.findViewById(R.id.tab_more).performClick();
        app.run(500);
        main.findViewById(R.id.phone_alarm).performClick();
        PhoneAlarmAty alarm = app.follow(PhoneAlarmAty.class, 5000);
        app.run(1000);
        app.show(alarm);
        ListView hosts = alarm.findViewById(R.id.alarm_hosts);
        // Row 0 is the first host; the first test expects its page to show "Living room host".
        hosts.performItemClick(null, 0, 0);
        PhoneAlarmManagementAty manage = app.follow(PhoneAlarmManagementAty.class, 5000);
        app.run(1000);
        return manage;
    }

    /** Asks for a code for {@code phone}, types the code the SMS (the device SDK's log) brings, adds. */
    private void addNumber(PhoneAlarmManagementAty manage, String phone) {
        manage.findViewById(R.id.add).performClick();
        app.run(300);
        ((TextView) manage.findViewById(R.id.phone_num)).setText(phone);
        manage.findViewById(R.id.code).performClick();
        app.run(500);
        // If no log line matches, the code stays empty and an empty code is typed. The loop keeps
        // the last match, so the most recent code for that phone wins.
        String sms = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GlHome")) {
            if (item.msg.startsWith("verification code for " + phone + ": ")) {
                // The code is whatever follows the last space, e.g. "verification code for
                // 13900000001: 482913" gives "482913".
                sms = item.msg.substring(item.msg.lastIndexOf(' ') + 1);
            }
        }
        ((TextView) manage.findViewById(R.id.code_text)).setText(sms);
        manage.findViewById(R.id.next).performClick();
        app.run(1000);
    }

    @Test
    public void twoNumbersAreAddedOneDeletedAndTheAlarmSwitchedOn() {
        PhoneAlarmManagementAty manage = numbersPage();
        assertTrue(AppRunner.texts(manage.getWindow().getDecorView()).contains("Living room host"));
        addNumber(manage, "13900000001");
        addNumber(manage, "13900000002");
        app.show(manage);
        // Both numbers are in the list, in the order they were added.
        assertEquals(Arrays.asList("13900000001", "13900000002"), GlobalVariable.phoneList);
        ListView rows = ((PullToRefreshListView) manage.findViewById(R.id.refresh_listView)).getRefreshableView();
        assertTrue(AppRunner.texts(rows).contains("13900000002"));

        // Data rows follow the list's header views, so index getHeaderViewsCount() is the row for
        // 13900000001. Its control opens a confirm dialog whose positive button removes that
        // number.
        rows.getChildAt(rows.getHeaderViewsCount()).findViewById(R.id.img_remote_chose).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        app.run(1000);
        assertEquals(Arrays.asList("13900000002"), GlobalVariable.phoneList);

        // The switch opens a confirm dialog; the checked state and the success text are asserted
        // only after it is confirmed and the app has run.
        manage.findViewById(R.id.open_alarm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        app.run(1000);
        app.show(manage);
        assertTrue(((CheckBox) manage.findViewById(R.id.open_alarm)).isChecked());
        assertTrue(AppRunner.dialogTexts().contains(manage.getString(R.string.text_open_phone_alarm_success)));
    }

    @Test
    public void aWrongNumberGetsNoCodeAndAWrongCodeAddsNothing() {
        PhoneAlarmManagementAty manage = numbersPage();
        // Turned, the page is built again: add still turns to the number page.
        manage.finish();
        // The page is built again from the same intent and recreated, so the add button is tested
        // on a rebuilt page.
        manage = Robolectric.buildActivity(PhoneAlarmManagementAty.class, manage.getIntent()).setup().recreate().get();
        app.run(1000);
        manage.findViewById(R.id.add).performClick();
        // Pager item 1 is the number entry page.
        assertEquals(1, ((ViewPager) manage.findViewById(R.id.viewpager)).getCurrentItem());
        ((TextView) manage.findViewById(R.id.phone_num)).setText("12345");
        manage.findViewById(R.id.code).performClick();
        app.run(300);
        assertEquals(manage.getString(R.string.text_input_phone_error), ShadowToast.getTextOfLatestToast());
        ((TextView) manage.findViewById(R.id.phone_num)).setText("13900000003");
        manage.findViewById(R.id.code).performClick();
        app.run(300);
        ((TextView) manage.findViewById(R.id.code_text)).setText("1");
        manage.findViewById(R.id.next).performClick();
        app.run(500);
        assertEquals(manage.getString(R.string.text_code_err), ShadowToast.getTextOfLatestToast());
        assertTrue(GlobalVariable.phoneList == null || GlobalVariable.phoneList.isEmpty());
    }

    @Test
    public void agreeingToTheAgreementSwitchesTheVoiceAlarmOnAndTheSwitchTurnsItOff() {
        MainActivity main = SecurityTest.securityTab(app);
        main.findViewById(R.id.tab_more).performClick();
        app.run(500);
        CheckBox voice = main.findViewById(R.id.switch_phone_alarm);
        // The click does not check the switch; it opens the agreement page instead.
        voice.performClick();
        assertTrue("stays off until the host answers", !voice.isChecked());
        UserProtocoAty agreement = app.follow(UserProtocoAty.class, 5000);
        app.run(300);
        agreement.findViewById(R.id.btn_agree).performClick();
        app.run(1000);
        // Agreeing closes the agreement page, and only then is the switch checked.
        assertTrue(agreement.isFinishing());
        assertTrue(voice.isChecked());
        // A second click turns the voice alarm off, confirmed by the text_operate_success toast.
        voice.performClick();
        app.run(1000);
        app.show(main);
        assertTrue(!voice.isChecked());
        assertEquals(main.getString(R.string.text_operate_success), ShadowToast.getTextOfLatestToast());
    }
}
