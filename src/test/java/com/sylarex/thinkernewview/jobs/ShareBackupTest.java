/*
 * Robolectric tests of backing up, restoring, sharing and importing the home's rooms.
 * homeWithTwoRooms builds the known five-room list MINE. renameAttic changes one room, so each
 * restore has a visible change to undo. restarted follows the restart that a restore or import
 * starts and returns the new main screen. The first test takes a local and a cloud backup, undoes
 * a rename with each in turn, and checks that sending a share with an empty user field is refused.
 * The second test shares to another number, logs in as that account after a fresh start, imports
 * the share, then deletes it from the list.
 */
package com.sylarex.thinkernewview.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sylarex.thinkernewview.Activity.BackUpAty;
import com.sylarex.thinkernewview.Activity.DataShareActivity;
import com.sylarex.thinkernewview.Activity.MoreLoginAty;
import com.sylarex.thinkernewview.Activity.RoomAddAty;
import com.sylarex.thinkernewview.Activity.RoomManagerAty;
import com.sylarex.thinkernewview.AppRunner;
import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.SplansAty;
import com.sylarex.thinkernewview.data.GlobalVariable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Back up and restore the home data, locally and through the cloud; share it and import it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareBackupTest {
    /**
     * The rooms in List.toString form after homeWithTwoRooms. The first three already exist on the
     * room page, and the last two are added there.
     */
    private static final String MINE = "[Bedroom, Living room, Kitchen, Attic, Wine cellar]";
    private final AppRunner app = new AppRunner();

    /**
     * The helper always switches to the settings tab first, because main may be showing another
     * tab. It then clicks the row and waits up to 5000 for the page to open.
     */
    private <T extends android.app.Activity> T fromSettings(MainActivity main, int row, Class<T> page) {
        SettingsTest.settingsTab(app, main);
        main.findViewById(row).performClick();
        return app.follow(page, 5000);
    }

    /**
     * The 2000 pause lets the backup, restore or share work finish before the test reads its
     * toast.
     */
    private void click(android.app.Activity a, int id) {
        a.findViewById(id).performClick();
        app.run(2000);
    }

    /** Binds the first host and adds two rooms of the user's own on the room manager. */
    private MainActivity homeWithTwoRooms() {
        MainActivity main = RoomsTest.roomPage(app);
        RoomManagerAty manager = fromSettings(main, R.id.room_manager, RoomManagerAty.class);
        RoomsTest.addRoom(app, manager, "Attic", 6);
        RoomsTest.addRoom(app, manager, "Wine cellar", 7);
        manager.finish();
        // This assertion proves the start state that every later restore is compared against.
        assertEquals(MINE, RoomsTest.names().toString());
        return main;
    }

    /** Renames the fourth room on the room manager. */
    private void renameAttic(MainActivity main, String name) {
        RoomManagerAty manager = fromSettings(main, R.id.room_manager, RoomManagerAty.class);
        ((GridView) manager.findViewById(R.id.grid_view)).performItemClick(null, 3, 0);
        RoomAddAty edit = app.follow(RoomAddAty.class, 3000);
        edit.findViewById(R.id.item_name).performClick();
        RoomsTest.confirmName(app, name);
        // The page is left through its own top bar back button, and app.back moves the runner to
        // the manager again.
        edit.findViewById(R.id.topbar).findViewById(R.id.backRY).performClick();
        app.back(edit, manager);
        manager.finish();
        // Example: the name "Loft" gives [Bedroom, Living room, Kitchen, Loft, Wine cellar].
        assertEquals(MINE.replace("Attic", name), RoomsTest.names().toString());
    }

    /** The restart a restore asks for: the launcher activity, then the main screen again. */
    private MainActivity restarted() {
        // A restore starts the launcher activity. The test takes that recorded intent, opens it
        // and waits up to 20000 for MainActivity.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplansAty.class.getName(), next.getComponent().getClassName());
        app.open(next);
        MainActivity main = app.follow(MainActivity.class, 20000);
        app.run(1500);
        app.show(main);
        return main;
    }

    @Test
    public void roomsComeBackFromThePhoneAndFromTheCloud() {
        MainActivity main = homeWithTwoRooms();
        BackUpAty backup = fromSettings(main, R.id.data_save, BackUpAty.class);
        // Both backups are taken before any rename, so each one holds MINE.
        click(backup, R.id.backup_local);
        assertEquals(backup.getString(R.string.scr_backup_success), ShadowToast.getTextOfLatestToast());
        click(backup, R.id.backup_remote);
        assertEquals(backup.getString(R.string.text_remote_backup_success), ShadowToast.getTextOfLatestToast());
        backup.finish();

        renameAttic(main, "Loft");
        backup = fromSettings(main, R.id.data_save, BackUpAty.class);
        click(backup, R.id.restore_local);
        assertEquals(backup.getString(R.string.scr_restore_success), ShadowToast.getTextOfLatestToast());
        // main is replaced by the new instance from after the restart, and the old one is not used
        // again.
        main = restarted();
        assertEquals(MINE, RoomsTest.names().toString());

        // A second rename with a new name is needed because the local restore has already put
        // Attic back. Only the cloud restore can bring it back this time.
        renameAttic(main, "Store room");
        backup = fromSettings(main, R.id.data_save, BackUpAty.class);
        click(backup, R.id.restore_remote);
        assertEquals(backup.getString(R.string.text_remote_restore_success), ShadowToast.getTextOfLatestToast());
        main = restarted();
        assertEquals(MINE, RoomsTest.names().toString());

        DataShareActivity share = fromSettings(main, R.id.data_share, DataShareActivity.class);
        // The share user field is still empty here, so sending is refused.
        click(share, R.id.share_send);
        assertEquals(share.getString(R.string.text_input_blank), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharedRoomsReachAnotherAccount() {
        MainActivity main = homeWithTwoRooms();
        DataShareActivity share = fromSettings(main, R.id.data_share, DataShareActivity.class);
        // A number no account has is refused.
        ((EditText) share.findViewById(R.id.share_user)).setText("13712345678");
        click(share, R.id.share_send);
        assertEquals(share.getString(R.string.text_share_fail), ShadowToast.getTextOfLatestToast());
        ((EditText) share.findViewById(R.id.share_user)).setText("13900139001");
        // The same send goes through for a number that has an account.
        click(share, R.id.share_send);
        assertEquals(share.getString(R.string.text_share_succ), ShadowToast.getTextOfLatestToast());
        share.finish();

        // The other account logs in on this phone; on the next start its settings list the share.
        MoreLoginAty login = fromSettings(main, R.id.login, MoreLoginAty.class);
        ((EditText) login.findViewById(R.id.et_username)).setText("13900139001");
        ((EditText) login.findViewById(R.id.et_password)).setText("secret2");
        login.findViewById(R.id.btn_login).performClick();
        app.run(1500);
        // The process is ended after the login, and the app then starts again from the launcher
        // through to the main screen.
        android.os.Process.killProcess(android.os.Process.myPid());
        main = app.start(SplansAty.class, MainActivity.class, 20000);
        app.run(1500);
        share = fromSettings(main, R.id.data_share, DataShareActivity.class);
        app.show(share);
        // The share count shown on the main settings tab is 1 for the single share received.
        assertEquals("1", ((TextView) main.findViewById(R.id.share_num)).getText().toString());
        ListView list = share.findViewById(R.id.share_list);
        // Each share row is the sending account's number.
        assertEquals("13800138000", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        app.run(300);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        app.run(2000);
        main = restarted();
        assertEquals(MINE, RoomsTest.names().toString());
        // After the import, the account logged in is still the receiving one.
        assertEquals("13900139001", GlobalVariable.mSmartService.mApi.getCurUsername());

        share = fromSettings(main, R.id.data_share, DataShareActivity.class);
        list = share.findViewById(R.id.share_list);
        list.performItemClick(null, 0, 0);
        app.run(300);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        app.run(2000);
        assertEquals(share.getString(R.string.text_deleting_ok), ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getCount());
    }
}
