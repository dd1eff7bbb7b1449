package com.sylarex.thinkernewview.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.sylarex.thinkernewview.Activity.AddCameraGuideAty;
import com.sylarex.thinkernewview.Activity.ConfigGuideAty;
import com.sylarex.thinkernewview.AppRunner;
import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.GlobalVariable;

import android.widget.AdapterView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * J43 cloud cameras: the cloud-camera SDK stand-in has no app key and no devices. A pull on the
 * camera page asks it for the device list (empty: no cloud rows); adding a cloud camera asks for
 * the camera permission first, then reports that the check failed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class J43CloudCameraTest {

    @Before
    public void freshStart() {
        GlobalVariable.mSmartService = null;
        GlobalVariable.isOpenLoginAty = false;
        MainActivity.mainIsOpen = false;
    }

    @Test
    public void listRefreshAndAddReportNoCloudAccount() {
        AppRunner app = new AppRunner();
        MainActivity main = app.startLoggedIn();
        main.findViewById(R.id.tab_device).performClick();
        app.run(300);
        ((ViewPager) main.findViewById(R.id.device_viewpager)).setCurrentItem(2);
        app.run(300);

        // Pull the camera page down: the cloud list is fetched and the refresh closes.
        PullToRefreshScrollView pull = main.findViewById(R.id.Refresh_cameraview);
        drag(pull, MotionEvent.ACTION_DOWN, 5);
        drag(pull, MotionEvent.ACTION_MOVE, 600);
        drag(pull, MotionEvent.ACTION_UP, 600);
        assertTrue(pull.isRefreshing());
        app.run(1500);
        app.show(main);
        assertFalse(pull.isRefreshing());
        assertEquals("the account holds no cloud cameras", 0, GlobalVariable.mDeviceCameraData.ezDeviceInfos.size());

        // Add a cloud camera: the camera permission is asked first, then the missing app key shows.
        main.findViewById(R.id.no_camera_show).performClick();
        ConfigGuideAty guide = app.follow(ConfigGuideAty.class, 5000);
        AdapterView<?> grid = guide.findViewById(R.id.dev_gridview);
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        AddCameraGuideAty add = app.follow(AddCameraGuideAty.class, 5000);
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

    private static void drag(View v, int action, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, y, 0));
    }
}
