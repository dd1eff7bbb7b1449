package com.sylarex.thinkernewview.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sylarex.thinkernewview.Activity.BackUpAty;
import com.sylarex.thinkernewview.Activity.DataShareActivity;
import com.sylarex.thinkernewview.AppRunner;
import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.SplansAty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** J45: back up and restore the home data, locally and through the cloud; share it and import it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class J45ShareBackupTest {
    private final AppRunner app = new AppRunner();

    /** The home data file the device engine keeps in the app's files folder (the stand-in keeps its home in memory). */
    private static File data() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "gl_db_home");
    }

    private static void write(String s) throws Exception {
        Files.write(data().toPath(), s.getBytes());
    }

    private static String read() throws Exception {
        return new String(Files.readAllBytes(data().toPath()));
    }

    private <T extends android.app.Activity> T fromSettings(MainActivity main, int row, Class<T> page) {
        J46SettingsTest.settingsTab(app, main);
        main.findViewById(row).performClick();
        return app.follow(page, 5000);
    }

    private void click(android.app.Activity a, int id) {
        a.findViewById(id).performClick();
        app.run(2000);
    }

    /** The restart a restore asks for: the launcher activity, then the main screen again. */
    private MainActivity restarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplansAty.class.getName(), next.getComponent().getClassName());
        app.open(next);
        MainActivity main = app.follow(MainActivity.class, 20000);
        app.run(500);
        return main;
    }

    @Test
    public void shareBackUpRestoreAndImportThroughTheCloud() throws Exception {
        MainActivity main = app.startLoggedIn();
        write("rooms=Kitchen,Hall");
        DataShareActivity share = fromSettings(main, R.id.data_share, DataShareActivity.class);
        ((EditText) share.findViewById(R.id.share_user)).setText("13800138000");
        click(share, R.id.share_send);
        assertEquals(share.getString(R.string.text_share_succ), ShadowToast.getTextOfLatestToast());
        share.finish();

        BackUpAty backup = fromSettings(main, R.id.data_save, BackUpAty.class);
        click(backup, R.id.backup_remote);
        assertEquals(backup.getString(R.string.text_remote_backup_success), ShadowToast.getTextOfLatestToast());
        write("rooms=");
        click(backup, R.id.restore_remote);
        assertEquals(backup.getString(R.string.text_remote_restore_success), ShadowToast.getTextOfLatestToast());
        assertEquals("rooms=Kitchen,Hall", read());

        // The app starts again on the restored data; its settings page lists the share.
        main = restarted();
        share = fromSettings(main, R.id.data_share, DataShareActivity.class);
        app.show(share);
        assertEquals("1", ((TextView) main.findViewById(R.id.share_num)).getText().toString());
        ListView list = share.findViewById(R.id.share_list);
        assertEquals("13800138000", list.getAdapter().getItem(0));
        write("rooms=Garage");
        list.performItemClick(null, 0, 0);
        app.run(300);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        app.run(2000);
        assertEquals("rooms=Kitchen,Hall", read());

        share = fromSettings(restarted(), R.id.data_share, DataShareActivity.class);
        list = share.findViewById(R.id.share_list);
        list.performItemClick(null, 0, 0);
        app.run(300);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        app.run(2000);
        assertEquals(share.getString(R.string.text_deleting_ok), ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void localBackupRestoresAndAnEmptyShareTargetIsRefused() throws Exception {
        MainActivity main = app.startLoggedIn();
        write("rooms=Kitchen");
        BackUpAty backup = fromSettings(main, R.id.data_save, BackUpAty.class);
        click(backup, R.id.backup_local);
        assertEquals(backup.getString(R.string.scr_backup_success), ShadowToast.getTextOfLatestToast());
        write("rooms=");
        click(backup, R.id.restore_local);
        assertEquals(backup.getString(R.string.scr_restore_success), ShadowToast.getTextOfLatestToast());
        assertEquals("rooms=Kitchen", read());
        backup.finish();

        DataShareActivity share = fromSettings(main, R.id.data_share, DataShareActivity.class);
        click(share, R.id.share_send);
        assertEquals(share.getString(R.string.text_input_blank), ShadowToast.getTextOfLatestToast());
    }
}
