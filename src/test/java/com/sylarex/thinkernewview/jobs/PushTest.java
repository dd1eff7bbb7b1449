/*
 * Robolectric tests for notifications and the message history. Pushes are sent either through the
 * cloud server helper or by starting the messaging service directly. The tests then read posted
 * notifications from the NotificationManager shadow and read rows from the history page's tabs.
 * One test arms the home and opens a paired door lock to raise an alarm. It then checks who gets
 * the push before and after a second account binds the host on the same phone.
 */
package com.sylarex.thinkernewview.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.push.MyFirebaseMessagingService;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylarex.thinkernewview.Activity.AddDoorLockAty;
import com.sylarex.thinkernewview.Activity.BindUserAty;
import com.sylarex.thinkernewview.Activity.GLSlaveDetail;
import com.sylarex.thinkernewview.Activity.HistoryActivity;
import com.sylarex.thinkernewview.Activity.SylarexItemAty;
import com.sylarex.thinkernewview.Activity.SylarexSlaveAty;
import com.sylarex.thinkernewview.AppRunner;
import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.SplansAty;
import com.sylarex.thinkernewview.data.HistoryData;
import com.sylarex.thinkernewview.fragment.PushHistryFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * Pushes from the cloud raise a notification that opens the app; the history lists them; the
 * home's alarm reaches its users as a push.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushTest {
    private final AppRunner app = new AppRunner();

    /**
     * Every notification posted so far, taken from Robolectric's NotificationManager shadow; the
     * tests index it in the order the pushes were sent.
     */
    private static List<Notification> notifications() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    /** The rows a history tab lists (without the list's header and footer). */
    private static int rows(Fragment tab) {
        ListView list = tab.getView().findViewById(R.id.msg_xlist);
        // The list's adapter is a HeaderViewListAdapter around the real one; counting the wrapped
        // adapter leaves out the header and footer.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private static String row(Fragment tab, int i) {
        ListView list = tab.getView().findViewById(R.id.msg_xlist);
        // Item i of the same wrapped adapter, read as HistoryData, gives its message text.
        return ((HistoryData) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getItem(i)).getMag();
    }

    private HistoryActivity openHistory(MainActivity main) {
        // The history entry lives under the settings tab; the page then gets a 1500 ms run before
        // its rows are read.
        SettingsTest.settingsTab(app, main);
        main.findViewById(R.id.data_history).performClick();
        HistoryActivity history = app.follow(HistoryActivity.class, 5000);
        app.run(1500);
        return history;
    }

    @Test
    public void cloudPushesShowAndOpenTheAppAndFillTheHistory() {
        app.startLoggedIn();
        // Two alert pushes and one system push go to the logged-in account, and each posts one
        // notification.
        cloud.CloudServer.push("13800138000", "alert", "Door sensor opened", "");
        cloud.CloudServer.push("13800138000", "alert", "Smoke alarm in kitchen", "");
        cloud.CloudServer.push("13800138000", "sys", "Service window tonight", "https://www.vendor.example/notice");
        app.run(300);

        List<Notification> shown = notifications();
        assertEquals(3, shown.size());
        // Index 1 is the second push sent, the smoke alarm.
        assertEquals("Smoke alarm in kitchen", shown.get(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        // The notification opens the splash page, not the main page.
        assertEquals(SplansAty.class.getName(), open.getComponent().getClassName());

        // Tapping the notification starts the app, whose main screen marks the unread messages.
        app.open(open);
        MainActivity main = app.follow(MainActivity.class, 20000);
        app.run(1500);
        app.show(main);
        // 0 is View.VISIBLE, so the unread mark is shown.
        assertEquals(0, main.findViewById(R.id.main_more_warn).getVisibility());

        HistoryActivity history = openHistory(main);
        app.show(history);
        List<Fragment> tabs = history.getSupportFragmentManager().getFragments();
        // The alert tab lists newest first, so the smoke alarm, sent second, is row 0.
        assertEquals("Smoke alarm in kitchen", row(tabs.get(0), 0));
        assertEquals("Door sensor opened", row(tabs.get(0), 1));
        // The system tab loads on a pull to refresh.
        ((PushHistryFragment) tabs.get(1)).onRefresh();
        app.run(1500);
        assertEquals(1, rows(tabs.get(1)));
        assertEquals("Service window tonight", row(tabs.get(1), 0));
    }

    @Test
    public void anotherAccountsPushNeitherShowsNorListsHere() {
        MainActivity main = app.startLoggedIn();
        cloud.CloudServer.push("13911112222", "alert", "Not for this phone", "");
        app.run(300);
        // A push for another account posts nothing here.
        assertTrue(notifications().isEmpty());
        HistoryActivity history = openHistory(main);
        Fragment tab = history.getSupportFragmentManager().getFragments().get(0);
        // Every row of the first tab is checked, so the message must be absent throughout; an
        // empty tab also passes.
        for (int i = 0; i < rows(tab); i++) {
            assertTrue(!row(tab, i).equals("Not for this phone"));
        }
    }

    /** Opens the first host's door lock (paired first when {@code pair}) from its slave list. */
    private void openLock(MainActivity main, boolean pair) {
        // The lock is paired as type 11 only when asked, and later calls reuse it; row position 1
        // of the slave list is the lock, and its A button opens it before both pages close and the
        // runner returns to main.
        SylarexSlaveAty slaves = SlavesTest.slaveList(app, main);
        if (pair) {
            SlavesTest.add(app, slaves, 11, AddDoorLockAty.class, R.id.scanf_btn);
        }
        ((PullToRefreshListView) slaves.findViewById(R.id.refreshable_view)).getRefreshableView()
                .performItemClick(null, 1, 1);
        GLSlaveDetail lock = app.follow(GLSlaveDetail.class, 5000);
        lock.findViewById(R.id.item_lock_button_a).performClick();
        app.run(1000);
        lock.finish();
        slaves.finish();
        app.current = main;
    }

    @Test
    public void theArmedHostsAlarmIsPushedToItsUsersAndNotToOneLoggedOut() {
        MainActivity main = SecurityTest.securityTab(app);
        main.findViewById(R.id.isClose).performClick();                                   // arm
        app.run(800);
        // Opening the paired lock while armed raises one alarm, posted as one notification naming
        // the host and the event.
        openLock(main, true);
        List<Notification> shown = notifications();
        assertEquals(1, shown.size());
        assertEquals("Living room host: Front door lock opened while armed",
                shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The second account logs in on this phone and binds the host too: the next alarm reaches
        // it once, and the first account's is no longer pushed here.
        PermissionsTest.switchUser(app, main, "13900139001", "secret2");
        SylarexItemAty item = PermissionsTest.hostPage(app, main);
        BindUserAty bind = app.click(item, R.id.bind_user, BindUserAty.class);
        bind.findViewById(R.id.bindBtn).performClick();
        app.run(1500);
        bind.finish();
        item.finish();
        app.current = main;
        // The lock is already paired, so it is only opened again.
        openLock(main, false);
        // The second alarm adds one notification, for the second account, so the count goes from 1
        // to 2 rather than 3.
        assertEquals(2, notifications().size());
    }

    @Test
    public void firebaseMessageWithBodyNotifiesAndOneWithoutDoesNot() {
        app.startLoggedIn();
        // The push system starts the service once for each message it hands over.
        Intent empty = new Intent(RuntimeEnvironment.getApplication(), MyFirebaseMessagingService.class);
        // This message carries only a tag and no body, and no notification follows.
        empty.putExtra("tag", "t0");
        // create() runs onCreate, and startCommand(0, 1) runs onStartCommand with no flags and
        // start id 1; the second message uses id 2.
        Robolectric.buildService(MyFirebaseMessagingService.class, empty).create().startCommand(0, 1);
        assertTrue(notifications().isEmpty());

        Intent msg = new Intent(RuntimeEnvironment.getApplication(), MyFirebaseMessagingService.class);
        msg.putExtra("body", "Window sensor opened");
        msg.putExtra("tag", "t1");
        msg.putExtra("sound", "alarm");
        Robolectric.buildService(MyFirebaseMessagingService.class, msg).create().startCommand(0, 2);
        List<Notification> shown = notifications();
        assertEquals(1, shown.size());
        // The message with a body posts on channel "Sylarex2" and opens the main page directly,
        // unlike a cloud push.
        assertEquals("Sylarex2", shown.get(0).getChannelId());
        assertEquals(MainActivity.class.getName(),
                shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
