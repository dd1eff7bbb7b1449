package com.sylarex.thinkernewview.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.sylarex.thinkernewview.Activity.AddCameraGuideAty;
import com.sylarex.thinkernewview.AppRunner;
import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.camera.CamerasListActivity;
import com.sylarex.thinkernewview.data.GlobalVariable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Cloud cameras: a pull on the camera page lists the cloud account's cameras (the cloudcam
 * entries of stubs/gl-home.properties); one is chosen for a room page and played there; the
 * camera that encrypts its picture asks for its verify code, refuses a wrong one and plays with
 * the right one. Adding a cloud camera needs the SDK's app key, which is not configured.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudCameraTest {

    /** The fetched cloud list is process-wide: later tests start without it, as a new process would. */
    @After
    public void forgetCloudList() {
        GlobalVariable.mDeviceCameraData.ezDeviceInfos.clear();
    }

    @Test
    public void listChooseForRoomAndPlayWithVerifyCode() {
        AppRunner app = new AppRunner();
        MainActivity main = listCloudCameras(app);
        assertEquals(2, GlobalVariable.mDeviceCameraData.ezDeviceInfos.size());

        // The bedroom's camera: the list of cameras opens, the encrypting cloud camera is chosen.
        main.findViewById(R.id.tab_room).performClick();
        app.run(300);
        main.findViewById(R.id.camera).performClick();
        CamerasListActivity list = app.follow(CamerasListActivity.class, 5000);
        String rows = AppRunner.texts(list.getWindow().getDecorView());
        assertTrue(rows, rows.contains("Hall cloud camera") && rows.contains("Yard cloud camera"));
        ListView cameras = list.findViewById(R.id.lstCameraList);
        cameras.performItemClick(cameras.getChildAt(0), 0, 0);
        app.back(list, main);
        assertEquals("CS-C6-C61234567", GlobalVariable.mRoomsHandle.getRoomList().get(0).getCameraUID());

        // Play: the code is asked; a wrong one is refused and asked again; the right one plays.
        main.findViewById(R.id.camera).performClick();
        app.run(500);
        assertTrue(AppRunner.dialogTexts().contains(main.getString(R.string.input_device_verify_code)));
        enterCode(app, "WRONG1");
        Dialog asked = ShadowDialog.getLatestDialog();
        assertTrue("the code is asked again", asked.isShowing());
        enterCode(app, "ABCDEF");
        app.show(main);
        assertFalse(asked.isShowing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ying_shi_moniter).getVisibility());
        assertEquals("the picture is up", View.GONE, main.findViewById(R.id.progressBar1).getVisibility());
        main.findViewById(R.id.close).performClick();
        app.run(300);
    }

    @Test
    public void addNeedsTheAppKey() {
        AppRunner app = new AppRunner();
        MainActivity main = CameraTest.cameraPage(app);
        // Add a cloud camera: the camera permission is asked first, then the missing app key shows.
        AddCameraGuideAty add = CameraTest.addCameraGuide(app, main);
        View cloud = add.findViewById(R.id.rl_add_ying_shi);
        assertEquals(View.VISIBLE, cloud.getVisibility());
        cloud.performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(add).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        add.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(add.getString(R.string.text_inspect_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(GlobalVariable.isFromAddPage);
    }

    /** Logs in and pulls the camera page down: the cloud list is fetched and the refresh closes. */
    static MainActivity listCloudCameras(AppRunner app) {
        MainActivity main = CameraTest.cameraPage(app);
        PullToRefreshScrollView pull = main.findViewById(R.id.Refresh_cameraview);
        drag(pull, MotionEvent.ACTION_DOWN, 5);
        drag(pull, MotionEvent.ACTION_MOVE, 600);
        drag(pull, MotionEvent.ACTION_UP, 600);
        assertTrue(pull.isRefreshing());
        app.run(1500);
        app.show(main);
        assertFalse(pull.isRefreshing());
        return main;
    }

    /** Types the code into the verify-code dialog and confirms it. */
    private static void enterCode(AppRunner app, String code) {
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.edit)).setText(code);
        AppRunner.clickText(dialog, RuntimeEnvironment.getApplication().getString(R.string.confirm));
        app.run(500);
    }

    private static void drag(View v, int action, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, y, 0));
    }
}
