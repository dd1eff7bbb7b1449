/*
 * Drives the app's camera screens end to end under Robolectric with native graphics, checking
 * results both in the widgets and in the process-wide GlobalVariable camera lists and device
 * handle. Each test begins with openCameraPage, which sets the app and main fields that every
 * later helper reads, so it has to run first. Screens are reached by clicking a control and then
 * calling app.follow for the activity expected to open, and popup menus are read from the latest
 * popup window. Frames are checked by drawing a view into a bitmap and reading its centre pixel.
 */
package com.sylarex.thinkernewview.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.gl.CameraInfo;
import com.sylarex.thinkernewview.Activity.AddCameraGuideAty;
import com.sylarex.thinkernewview.Activity.ConfigGuideAty;
import com.sylarex.thinkernewview.Activity.SmartConfigCameraAndGuideAty;
import com.sylarex.thinkernewview.AppRunner;
import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.SplansAty;
import com.sylarex.thinkernewview.camera.AddDeviceActivity;
import com.sylarex.thinkernewview.camera.AdvancedSettingActivity;
import com.sylarex.thinkernewview.camera.CamerasListActivity;
import com.sylarex.thinkernewview.camera.EditDeviceActivity;
import com.sylarex.thinkernewview.camera.EventListActivity;
import com.sylarex.thinkernewview.camera.GridViewGalleryActivity;
import com.sylarex.thinkernewview.camera.LiveViewActivity;
import com.sylarex.thinkernewview.camera.MyCamera;
import com.sylarex.thinkernewview.data.GlobalVariable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/**
 * Cameras: added by UID and through the Wi-Fi guide, listed on the Devices tab, live view with
 * the camera stand-in's frames, pan/tilt by joystick, snapshot and gallery, events, edit, security
 * code change and removal.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTest {
    /**
     * Two different 20-character UIDs. The second test enters UID1 again in lower case to check
     * that a duplicate is caught whatever its case.
     */
    private static final String UID1 = "ABCD1234EFGH5678IJKL";
    private static final String UID2 = "WXYZ9876WXYZ5432QRST";
    /**
     * Both fields are set by openCameraPage at the start of each test and stay null until then.
     */
    private AppRunner app;
    private MainActivity main;

    /** The camera lists are process-wide: each test starts and leaves them empty, as a new process would. */
    @Before
    @After
    public void freshStart() {
        GlobalVariable.mDeviceCameraData.DeviceList.clear();
        GlobalVariable.mDeviceCameraData.CameraList.clear();
    }

    @Test
    public void addViewPanSnapEventsEditRecodeAndDelete() {
        openCameraPage();
        AddDeviceActivity add = openAddByUid();
        // The empty code makes the first save fail before any camera is stored. The toast is
        // compared with the string resource itself, so the check holds in any locale.
        fill(add, UID1, "", "Porch");
        add.findViewById(R.id.rightRL).performClick();
        assertEquals("an empty security code is refused", add.getString(R.string.text_input_blank),
                ShadowToast.getTextOfLatestToast());
        fill(add, UID1, "code1", "Porch");
        add.findViewById(R.id.rightRL).performClick();
        // Gives the add page time to store the camera and return before the guide is opened again.
        app.run(500);

        // The second camera through the Wi-Fi guide: the camera listens for 60 s, then its UID is asked.
        AddCameraGuideAty guide = guideToAddCamera();
        guide.findViewById(R.id.rl_add_config).performClick();
        SmartConfigCameraAndGuideAty wifi = app.follow(SmartConfigCameraAndGuideAty.class, 5000);
        // The phone's Wi-Fi as the system reports it: no networks scanned yet.
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
                .setScanResults(new ArrayList<ScanResult>());
        // Child 0 of the guide's pager holds its first page, and that page's next button leads on
        // to the network name and password fields.
        wifi.viewPager.getChildAt(0).findViewById(R.id.next_btn).performClick();
        app.run(200);
        ((EditText) wifi.findViewById(R.id.current_net)).setText("HomeNet");
        ((EditText) wifi.findViewById(R.id.pwd)).setText("wifipass");
        wifi.findViewById(R.id.confirm).performClick();
        // Moves the main looper 61 s, just past the 60 s listening period, so the page's own timer
        // reaches the UID step without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        add = app.follow(AddDeviceActivity.class, 5000);
        // The visible smart tip shows that this add page was reached through the Wi-Fi flow and
        // not through the UID entry.
        assertEquals(View.VISIBLE, add.findViewById(R.id.addcam_smart_tip).getVisibility());
        fill(add, UID2, "code2", "Garden");
        add.findViewById(R.id.rightRL).performClick();
        app.run(500);
        // The guide opened at the start of this section must be finished by the second save, not
        // by the test.
        assertTrue("the guide left open closes", guide.isFinishing());
        app.show(main);
        // Two cameras here means the refused first save stored nothing and neither valid save was
        // lost.
        assertEquals(2, GlobalVariable.mDeviceHandle.glCameraListGet().size());
        String shown = AppRunner.texts(main.getWindow().getDecorView());
        assertTrue(shown.contains("Porch") && shown.contains("Garden"));

        // Live view: the stand-in's frames reach the monitor; the joystick turns the camera.
        AdapterView<?> list = main.findViewById(R.id.camera_list);
        // Row 0 is Porch, the first camera added, with the code it was added with.
        list.performItemClick(list.getChildAt(0), 0, 0);
        LiveViewActivity live = app.follow(LiveViewActivity.class, 5000);
        app.run(1500);
        app.show(live);
        View monitor = live.findViewById(R.id.monitor);
        // picture waits until the monitor draws something, so before holds the centre colour of
        // the first frame.
        int before = picture(app, monitor);
        View joystick = live.findViewById(R.id.directionJoystick);
        assertEquals("the stand-in's picture shows", 0xFF000000, before);
        // Holds the joystick at (400, 75) in its own coordinates until the centre colour differs
        // from before or 3 s pass.
        hold(joystick, 400, 75, monitor, before);
        app.run(300);
        app.show(live);
        assertNotEquals("the picture moved with the pan", before, centre(monitor));
        // Holding talk with the microphone not yet allowed asks for it before any talk starts.
        View talk = live.findViewById(R.id.voiceButton);
        touch(talk, MotionEvent.ACTION_DOWN, 5, 5);
        // Idling the looper for the long-press timeout lets the button treat the touch as a long
        // press, and that long press asks for the microphone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout()));
        assertNotNull("asked on the press", shadowOf(live).getLastRequestedPermission());
        // Only the first requested permission is checked. The grant is never given here, and the
        // button is released straight after.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(live).getLastRequestedPermission().requestedPermissions[0]);
        touch(talk, MotionEvent.ACTION_UP, 5, 5);

        // The phone has a memory card and the user allows storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With the card mounted and storage granted, the snapshot can be written, so the gallery
        // below must hold exactly that one picture.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        live.findViewById(R.id.takePhotos).performClick();
        app.run(1000);
        live.findViewById(R.id.showPhotos).performClick();
        GridViewGalleryActivity gallery = app.follow(GridViewGalleryActivity.class, 5000);
        assertEquals(1, ((AdapterView<?>) gallery.findViewById(R.id.gallery_grid)).getAdapter().getCount());
        gallery.finish();

        live.findViewById(R.id.setting).performClick();
        // The settings button opens a popup menu, and its view-event entry is found by its
        // localised text.
        AppRunner.clickText(popup(), live.getString(R.string.ctxViewEvent));
        EventListActivity events = app.follow(EventListActivity.class, 5000);
        app.run(500);
        app.show(events);
        AdapterView<?> rows = events.findViewById(R.id.event_list);
        // The joystick move is expected to give exactly two rows, with row 0 labelled as motion
        // detection.
        assertEquals("the move was logged as motion and its end", 2, rows.getAdapter().getCount());
        assertTrue(rows.getAdapter().getItem(0).toString().contains(events.getString(R.string.evttype_motion_detection)));
        events.finish();
        // Both pages are finished and the looper runs so that main is back in front before its row
        // menu is used.
        live.finish();
        app.run(300);

        // Properties: rename and change the security code (a wrong old code is refused first).
        EditDeviceActivity edit = openEdit(0);
        // The DBID is read before the edits so the stored record can still be looked up after the
        // rename. Row 0 of DeviceList is the first camera added.
        int dbid = (int) GlobalVariable.mDeviceCameraData.DeviceList.get(0).DBID;
        ((EditText) edit.findViewById(R.id.edtNickName)).setText("");
        edit.findViewById(R.id.rightRL).performClick();
        app.run(300);
        // Saving with an empty nickname must leave the stored name as Porch.
        assertEquals("an empty name is not stored", "Porch", GlobalVariable.mDeviceHandle.glCameraInfoGet(dbid).getDevNickname());
        ((EditText) edit.findViewById(R.id.edtNickName)).setText("Front door");
        edit.findViewById(R.id.btnAdvanced).performClick();
        AdvancedSettingActivity adv = app.follow(AdvancedSettingActivity.class, 5000);
        ((EditText) adv.findViewById(R.id.advanced_old_pwd)).setText("wrong");
        ((EditText) adv.findViewById(R.id.advanced_new_pwd)).setText("code9");
        ((EditText) adv.findViewById(R.id.advanced_confirm_pwd)).setText("code9");
        // The wrong old code is refused first, before the new code is checked at all.
        adv.findViewById(R.id.rightRL).performClick();
        assertEquals(adv.getString(R.string.text_wrong_password), ShadowToast.getTextOfLatestToast());
        ((EditText) adv.findViewById(R.id.advanced_old_pwd)).setText("code1");
        // A code of 20 Chinese characters (60 bytes) does not fit the camera's 32-byte field: refused.
        String chinese = "\u5b89\u5168\u7801\u5b89\u5168\u7801\u5b89\u5168\u7801\u5b89"
                + "\u5168\u7801\u5b89\u5168\u7801\u5b89\u5168\u7801\u5b89\u5168";
        ((EditText) adv.findViewById(R.id.advanced_new_pwd)).setText(chinese);
        ((EditText) adv.findViewById(R.id.advanced_confirm_pwd)).setText(chinese);
        // The over-long code is refused with the not-same message even though both fields match,
        // so that message also covers the byte-length limit.
        adv.findViewById(R.id.rightRL).performClick();
        assertEquals(adv.getString(R.string.scr_pwd_not_same), ShadowToast.getTextOfLatestToast());
        ((EditText) adv.findViewById(R.id.advanced_new_pwd)).setText("code9");
        ((EditText) adv.findViewById(R.id.advanced_confirm_pwd)).setText("code9");
        adv.findViewById(R.id.rightRL).performClick();
        // app.back passes the advanced page's result to the edit page, so the new code shows in
        // its security-code field before anything is saved.
        app.back(adv, edit);
        assertEquals("code9", ((EditText) edit.findViewById(R.id.edtSecurityCode)).getText().toString());
        edit.findViewById(R.id.rightRL).performClick();
        app.run(300);
        app.back(edit, main);
        app.run(300);
        app.show(main);
        CameraInfo stored = GlobalVariable.mDeviceHandle.glCameraInfoGet(dbid);
        assertEquals("Front door", stored.getDevNickname());
        assertEquals("code9", stored.getViewPwd());
        assertTrue(AppRunner.texts(main.getWindow().getDecorView()).contains("Front door"));
        // Saved unchanged, the page keeps the session; once it is gone the camera no longer calls it.
        edit = openEdit(0);
        edit.findViewById(R.id.rightRL).performClick();
        app.run(300);
        ClickSceneTest.destroy(edit);
        for (MyCamera camera : GlobalVariable.mDeviceCameraData.CameraList) {
            // A false return from unregisterIOTCListener is taken to mean the camera no longer had
            // this page as a listener.
            assertTrue("the closed page no longer listens", !camera.unregisterIOTCListener(edit));
        }
        app.back(edit, main);

        // Remove the second camera.
        rowMenu(1);
        // Row 1 is Garden. After it is removed, only UID1 may remain in the handle's list, and
        // Garden's name must be gone from the screen.
        AppRunner.clickText(popup(), main.getString(R.string.text_RemoveCamera));
        app.run(300);
        app.show(main);
        assertEquals(1, GlobalVariable.mDeviceHandle.glCameraListGet().size());
        assertEquals(UID1, GlobalVariable.mDeviceHandle.glCameraListGet().get(0).getDevUid());
        assertTrue(!AppRunner.texts(main.getWindow().getDecorView()).contains("Garden"));
    }

    @Test
    public void addedOnceThenChosenForARoom() {
        openCameraPage();
        AddDeviceActivity add = openAddByUid();
        fill(add, UID1, "code1", "Porch");
        add.findViewById(R.id.rightRL).performClick();
        app.run(300);
        add = openAddByUid();
        // The same UID in lower case under a new name must be refused as already added, and the
        // camera list must still hold one entry.
        fill(add, UID1.toLowerCase(), "code1", "Again");
        add.findViewById(R.id.rightRL).performClick();
        assertEquals(add.getString(R.string.text_has_added), ShadowToast.getTextOfLatestToast());
        assertEquals(1, GlobalVariable.mDeviceHandle.glCameraListGet().size());
        add.finish();

        // A camera added with a code that is not its own does not play.
        add = openAddByUid();
        // UID2 is given UID1's code, which the connection then rejects.
        fill(add, UID2, "code1", "Garden");
        add.findViewById(R.id.rightRL).performClick();
        app.run(500);
        AdapterView<?> rows = main.findViewById(R.id.camera_list);
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        LiveViewActivity live = app.follow(LiveViewActivity.class, 5000);
        app.run(1500);
        app.show(live);
        // The wrong-password toast, together with a centre colour of 0 after picture's full wait,
        // shows that no frame was drawn.
        assertEquals(live.getString(R.string.connstus_wrong_password), ShadowToast.getTextOfLatestToast());
        assertEquals("no picture", 0, picture(app, live.findViewById(R.id.monitor)));
        live.finish();
        app.run(300);

        // The bedroom's camera button lists the cameras; the one chosen then shows on the room page.
        main.findViewById(R.id.tab_room).performClick();
        app.run(300);
        // With no camera set for the room yet, the room page's camera button opens the camera
        // chooser.
        main.findViewById(R.id.camera).performClick();
        CamerasListActivity list = app.follow(CamerasListActivity.class, 5000);
        ListView cameras = list.findViewById(R.id.lstCameraList);
        cameras.performItemClick(cameras.getChildAt(0), 0, 0);
        app.back(list, main);
        // Pressed again once a camera is chosen, the same button shows the picture in the room
        // page's landscape monitor along with its close button.
        main.findViewById(R.id.camera).performClick();
        app.run(1000);
        app.show(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.close).getVisibility());
        assertEquals("the stand-in's picture shows", 0xFF000000, picture(app, main.findViewById(R.id.landscape_monitor)));
        // Back leaves the app with the camera showing; started again, it reaches the main screen and its rooms.
        main.onBackPressed();
        app.run(300);
        // app.start runs the splash screen through to a new MainActivity, allowing up to 20 s.
        main = app.start(SplansAty.class, MainActivity.class, 20000);
        app.run(1000);
        app.show(main);
        assertTrue(AppRunner.texts(main.getWindow().getDecorView()).contains("Bedroom"));
    }

    private void openCameraPage() {
        app = new AppRunner();
        main = cameraPage(app);
    }

    /** Logs in and shows the camera page of the Devices tab (CloudCameraTest uses it too). */
    static MainActivity cameraPage(AppRunner app) {
        MainActivity main = app.startLoggedIn();
        main.findViewById(R.id.tab_device).performClick();
        app.run(300);
        ((ViewPager) main.findViewById(R.id.device_viewpager)).setCurrentItem(2);
        app.run(300);
        app.show(main);
        return main;
    }

    private AddCameraGuideAty guideToAddCamera() {
        return addCameraGuide(app, main);
    }

    /** From the camera page, the add-device guide's camera entry (CloudCameraTest uses it too). */
    static AddCameraGuideAty addCameraGuide(AppRunner app, MainActivity main) {
        main.findViewById(R.id.no_camera_show).performClick();
        ConfigGuideAty guide = app.follow(ConfigGuideAty.class, 5000);
        AdapterView<?> grid = guide.findViewById(R.id.dev_gridview);
        // Cell 3 of the guide's device grid is the camera entry.
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        return app.follow(AddCameraGuideAty.class, 5000);
    }

    private AddDeviceActivity openAddByUid() {
        // add_by_other opens the page where a UID is entered by hand.
        guideToAddCamera().findViewById(R.id.add_by_other).performClick();
        return app.follow(AddDeviceActivity.class, 5000);
    }

    /**
     * Fills the UID, security code and name fields of an add page. An empty string leaves that
     * field blank for the validation checks.
     */
    private static void fill(Activity a, String uid, String code, String name) {
        ((EditText) a.findViewById(R.id.addcam_uid)).setText(uid);
        ((EditText) a.findViewById(R.id.addcam_pwd)).setText(code);
        ((EditText) a.findViewById(R.id.addcam_name)).setText(name);
    }

    private void rowMenu(int row) {
        AdapterView<?> list = main.findViewById(R.id.camera_list);
        // Each row's rl2 area opens that row's popup menu, which popup() then reads.
        list.getChildAt(row).findViewById(R.id.rl2).performClick();
        app.run(100);
    }

    private EditDeviceActivity openEdit(int row) {
        rowMenu(row);
        // Picks the properties entry from the row's popup by its localised text.
        AppRunner.clickText(popup(), main.getString(R.string.text_change_attribute));
        return app.follow(EditDeviceActivity.class, 5000);
    }

    private static View popup() {
        // Only the most recent popup window is returned, so call this right after the click that
        // opens the menu.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Holds the joystick at x, y until the picture moves (at most 3 s), then lets go. */
    private void hold(View joystick, float x, float y, View monitor, int before) {
        touch(joystick, MotionEvent.ACTION_MOVE, x, y);
        // Thirty passes of 100 ms give the 3 s limit, and the loop ends early as soon as the
        // centre differs from before.
        for (int i = 0; i < 30 && centre(monitor) == before; i++) {
            app.run(100);
        }
        touch(joystick, MotionEvent.ACTION_UP, x, y);
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both now, for a single pointer at (x, y) with no meta
        // state.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** The centre colour of the first frame the monitor shows, waiting up to 5 s for it. */
    static int picture(AppRunner app, View monitor) {
        // Fifty passes of 100 ms give the 5 s limit. A centre of 0, a fully transparent pixel,
        // means nothing has been drawn yet, and if no frame ever arrives the 0 is returned.
        for (int i = 0; i < 50 && centre(monitor) == 0; i++) {
            app.run(100);
        }
        return centre(monitor);
    }

    /** The colour the view draws at its centre. */
    private static int centre(View v) {
        // createBitmap refuses a zero width or height, so the view must already be laid out, which
        // is why the tests call app.show before reading it.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        // Integer division picks the centre pixel: for a 600x400 view it is (300, 200).
        return b.getPixel(v.getWidth() / 2, v.getHeight() / 2);
    }
}
