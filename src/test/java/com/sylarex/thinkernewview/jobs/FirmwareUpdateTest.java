/*
 * Checks device firmware updates and the app's own update offered at login. The firmware page is
 * reached either from the host details' check_update row or, through settingsPage, from the
 * settings tab. One test confirms the update dialog and one cancels it, and both then read the
 * bound host's sub-version from GlobalVariable.mDeviceHandle. The release test passes the offered
 * file and its text through JVM system properties, which it clears in finally.
 */
package com.sylarex.thinkernewview.jobs;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.sylarex.thinkernewview.Activity.*;
import com.sylarex.thinkernewview.AppRunner;
import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.GlobalVariable;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Firmware updates of the bound devices, from the settings tab, and the app's own update. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FirmwareUpdateTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own AppRunner.
     */
    private final AppRunner app = new AppRunner();

    /** Shows the main screen's settings tab and opens its row {@code row}, the page {@code page}. */
    static <T extends Activity> T settingsPage(AppRunner app, int row, Class<T> page) {
        // Uses the main activity held in GlobalVariable.context, so a main screen must already
        // exist when this is called.
        MainActivity main = GlobalVariable.context;
        ((RadioButton) main.findViewById(R.id.tab_more)).setChecked(true);
        app.run(500);
        return app.click(main, row, page);
    }

    /** The settings tab's firmware page, once the first host is bound. */
    private FirmwareUpdataActivity firmwarePage() {
        // Finishes the host details page that hostDetails opens, so the following clicks reach the
        // main screen's settings tab.
        app.hostDetails().finish();
        return settingsPage(app, R.id.firmware_updata, FirmwareUpdataActivity.class);
    }

    @Test
    public void updateTheHostsFirmware() {
        // Host details' "Firmware update" row opens the same page.
        FirmwareUpdataActivity fw = app.click(app.hostDetails(), R.id.check_update, FirmwareUpdataActivity.class);
        ListView list = fw.findViewById(R.id.firmware_updata_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The list shows one updatable device, the bound host.
        assertEquals(1, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).findViewById(R.id.img_remote_chose).performClick();
        app.run(300);
        // The confirmation dialog must name both the current and the offered version.
        assertTrue(AppRunner.dialogTexts().contains("3.47.5") && AppRunner.dialogTexts().contains("3.64.6"));
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        DownLoadOkDialogAty ok = app.follow(DownLoadOkDialogAty.class, 5000);
        assertNotNull("the success notice shows", ok);
        app.show(fw);
        assertEquals(View.VISIBLE, fw.findViewById(R.id.rl_newest_show).getVisibility());
        // After the update the sub-version is 64, the middle number of 3.64.6; the cancel test
        // expects 47, taken from 3.47.5.
        assertEquals(64, GlobalVariable.mDeviceHandle.getBindAndTempDevList().get(0).getDevSubVersion());
    }

    @Test
    public void cancellingTheConfirmationLeavesTheFirmware() {
        FirmwareUpdataActivity fw = firmwarePage();
        ListView list = fw.findViewById(R.id.firmware_updata_list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.img_remote_chose).performClick();
        app.run(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
        app.run(1000);
        // An unchanged 47 and a list that still has one row show that the negative button started
        // no update.
        assertEquals(47, GlobalVariable.mDeviceHandle.getBindAndTempDevList().get(0).getDevSubVersion());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void aReleaseTheCloudOffersIsNoticedDownloadedAndInstalled() throws Exception {
        // The temporary file holds known bytes, so the installed file can be compared with it at
        // the end.
        File apk = File.createTempFile("release", ".apk");
        byte[] release = "release 2".getBytes(UTF_8);
        Files.write(apk.toPath(), release);
        // The properties are set before startMain, because the first login page checks for a
        // release as it opens.
        System.setProperty("cloud.release.apk", apk.getPath());
        System.setProperty("cloud.release.info", "Version 2 adds plug timers.");
        try {
            // The login page the first start opens checks for a release.
            app.startMain();
            app.follow(MoreLoginAty.class, 5000);
            app.run(1500);
            assertTrue(AppRunner.dialogTexts(), AppRunner.dialogTexts().contains("Version 2 adds plug timers."));
            ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
            Intent install = null;
            // Polls up to 30 times with 300 ms of running each. getNextStartedActivity removes
            // each intent it returns, so intents that are not VIEW are passed over and only a VIEW
            // intent ends the loop.
            for (int i = 0; i < 30 && install == null; i++) {
                app.run(300);
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                install = next != null && Intent.ACTION_VIEW.equals(next.getAction()) ? next : null;
            }
            assertNotNull("the install starts", install);
            // The install intent carries the APK MIME type and points at a file whose bytes equal
            // the ones written, so the release was copied unchanged.
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertArrayEquals(release, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        } finally {
            // System properties are shared by the whole JVM, so they are cleared even when an
            // assertion fails.
            System.clearProperty("cloud.release.apk");
            System.clearProperty("cloud.release.info");
            apk.delete();
        }
    }
}
