/*
 * With the landscape build flag on, one long test walks the main screen's landscape pages. It
 * covers room remote pages with their camera pane, adding a TV remote and deleting one of its
 * keys, adding a camera by UID and playing it, and the host's open interface with its direction
 * pad. The flag is a static field shared by the whole process, so the @After method resets it and
 * clears the camera lists. The helpers find a child fragment by type (child), search a view tree
 * for a view type (has) and touch a tile at its centre (tap).
 */
package com.sylarex.thinkernewview.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.gl.RoomButtonInfo;
import com.sylarex.thinkernewview.camera.AddDeviceActivity;
import com.sylarex.thinkernewview.camera.CamerasListActivity;
import com.sylarex.thinkernewview.camera.LandControlCamera;
import com.sylarex.thinkernewview.Activity.CommonChooseSignalActionAty;
import com.sylarex.thinkernewview.Activity.OpenInterfaceAty;
import com.sylarex.thinkernewview.Activity.RoomDeviceChooseAty;
import com.sylarex.thinkernewview.Activity.SylarexItemAty;
import com.sylarex.thinkernewview.AppRunner;
import com.sylarex.thinkernewview.BuildConfig;
import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.adapter.LandBoxAndCameraAdapter;
import com.sylarex.thinkernewview.camera.LandLiveViewFragment;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.fragment.LandDeviceSocketFragment;
import com.sylarex.thinkernewview.fragment.LandRCFragment;
import com.sylarex.thinkernewview.fragment.LandRoomChooseFragment;
import com.sylarex.thinkernewview.fragment.SortListViewFrg;
import com.sylarex.thinkernewview.rc.ActivityRemoteControl;
import com.sylarex.thinkernewview.rc.ActivityRemoteControlChoose;
import com.sylarex.thinkernewview.views.BaseView;
import com.sylarex.thinkernewview.views.LandGYDirController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** With BuildConfig.LANDSPACE set, the main screen hosts the Land* pages, and they open. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LandscapeTest {
    private final AppRunner app = new AppRunner();

    /** The shipped orientation, and no camera left in the process-wide lists (one is added here). */
    @After
    public void shippedValue() {
        // Without this reset, later tests in the same process would still build their screens in
        // landscape.
        BuildConfig.LANDSPACE = false;
        new CameraTest().freshStart();
    }

    /**
     * Returns the first child fragment of the given type. If none is open it fails with that
     * type's name, so a missing page fails here rather than at a later null.
     */
    private static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not open");
    }

    @Test
    public void theLandscapePagesOpenAndARemoteAddedThereIsLaidOutForThem() {
        // The flag is set before bindHost so that the main screen is built in landscape from the
        // start.
        BuildConfig.LANDSPACE = true;
        MainActivity main = app.bindHost(null);
        app.run(1000);
        app.show(main);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());

        // Rooms tab: one landscape remote page per room, each with its camera pane.
        LandRoomChooseFragment rooms = (LandRoomChooseFragment) main.getSupportFragmentManager().getFragments().get(0);
        LandRCFragment room = child(rooms, LandRCFragment.class);
        // There is one child fragment for each room in the shared rooms handle.
        assertEquals(GlobalVariable.mRoomsHandle.getRoomList().size(), rooms.getChildFragmentManager().getFragments().size());
        child(room, LandLiveViewFragment.class);

        // The add tile opens the device choice; a study TV remote is put in the room (its keys: the landscape layout).
        ViewGroup tiles = room.getView().findViewById(R.id.vgv);
        // The last tile is the add tile; the checks below expect the tiles to number the room's
        // buttons plus one.
        tiles.getChildAt(tiles.getChildCount() - 1).performClick();
        RoomDeviceChooseAty choose = app.follow(RoomDeviceChooseAty.class, 3000);
        app.run(700);
        RoomDevicesTest.pick(app, choose, main.getString(R.string.room_device_choose_remote));
        ((GridView) choose.findViewById(R.id.gridview)).performItemClick(null, 1, 0);
        app.run(1000);
        // The brand page is found by type among the choose page's fragments. Its top bar's right
        // button puts the remote in the room without stepping through its codes.
        for (Fragment f : choose.getSupportFragmentManager().getFragments()) {
            if (f instanceof SortListViewFrg) {
                f.getView().findViewById(R.id.brand_topbar).findViewById(R.id.rightRL).performClick();
            }
        }
        app.back(choose, main);
        app.show(main);
        int roomId = GlobalVariable.mRoomsHandle.getRoomList().get(0).getRoomId();
        List<RoomButtonInfo> buttons = GlobalVariable.mRoomsHandle.getRoomButtonList(roomId);
        assertEquals(1, buttons.size());
        // One remote plus the add tile gives 2 tiles.
        assertEquals(buttons.size() + 1, tiles.getChildCount());

        // A tap on the remote's tile shows its quick keys in the camera pane; "more" opens the whole remote.
        tap(tiles, 0);
        // room.fragment is the pane that shows the tapped remote's quick keys; link5 opens the
        // whole remote.
        room.fragment.getView().findViewById(R.id.link5).performClick();
        ActivityRemoteControl remote = app.follow(ActivityRemoteControl.class, 3000);
        app.run(300);
        // The key behind the first quick key is deleted there: the slot keeps no icon, and a tap on it flashes its name.
        int first = GlobalVariable.mRoomsHandle.getButtonQuickKeyList(roomId, buttons.get(0).getRoomButtonId()).get(0).getQuickKeyButtonId();
        View title = remote.findViewById(R.id.title_bar);
        assertTrue(AppRunner.clickText(title, remote.getString(R.string.text_edit)));
        ViewGroup board = remote.findViewById(R.id.rc_keys);
        for (int j = 0; j < board.getChildCount(); j++) {
            // Only the key whose id equals the first quick key's button id gets a down event.
            // rc_delete_key then deletes that key while editing.
            if (board.getChildAt(j) instanceof BaseView && ((BaseView) board.getChildAt(j)).rcKeyInfo.mKeyId == first) {
                long t = SystemClock.uptimeMillis();
                board.getChildAt(j).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
            }
        }
        remote.findViewById(R.id.rc_delete_key).performClick();
        assertTrue(AppRunner.clickText(title, remote.getString(R.string.text_done)));
        remote.finish();
        // The remote is finished directly rather than through back, so the runner's current screen
        // is set back to main.
        app.current = main;
        tap(tiles, 0);
        tap(tiles, 0);
        View slots = room.fragment.getView();
        // A null background means the slot no longer shows an icon for its deleted key.
        assertNull(((ImageView) slots.findViewById(R.id.img1)).getBackground());
        slots.findViewById(R.id.link1).performClick();
        // The click on the empty slot turns its name text green.
        assertEquals(Color.GREEN, ((TextView) slots.findViewById(R.id.iv1)).getCurrentTextColor());

        // Devices tab: the plugs' landscape page; a camera added by its UID is listed by the landscape camera rows.
        main.findViewById(R.id.tab_device).performClick();
        app.run(500);
        // Index 1 of the main screen's fragments is the devices page, as index 0 was the rooms
        // page.
        Fragment devices = main.getSupportFragmentManager().getFragments().get(1);
        child(devices, LandDeviceSocketFragment.class);
        ((ViewPager) main.findViewById(R.id.device_viewpager)).setCurrentItem(2);
        app.run(300);
        CameraTest.addCameraGuide(app, main).findViewById(R.id.add_by_other).performClick();
        AddDeviceActivity add = app.follow(AddDeviceActivity.class, 5000);
        ((EditText) add.findViewById(R.id.addcam_uid)).setText("ABCD1234EFGH5678IJKL");
        ((EditText) add.findViewById(R.id.addcam_pwd)).setText("code1");
        ((EditText) add.findViewById(R.id.addcam_name)).setText("Porch");
        // The top bar's right button saves the camera with the UID, password and name typed above.
        add.findViewById(R.id.rightRL).performClick();
        app.run(500);
        app.show(main);
        ListView cameras = main.findViewById(R.id.camera_list);
        assertTrue(cameras.getAdapter() instanceof LandBoxAndCameraAdapter);
        assertTrue(AppRunner.texts(cameras).contains(" Porch |"));

        // Rooms tab: the room's camera button lists the cameras; Porch is chosen, a tap plays it, a second tap
        // opens the landscape camera controls over the room's keys.
        main.findViewById(R.id.tab_room).performClick();
        app.run(300);
        View live = child(room, LandLiveViewFragment.class).getView();
        live.findViewById(R.id.camera).performClick();
        CamerasListActivity list = app.follow(CamerasListActivity.class, 5000);
        ListView choices = list.findViewById(R.id.lstCameraList);
        // Position 0 is the one camera added above, since the @After method clears the camera
        // lists after each test.
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        app.back(list, main);
        live.findViewById(R.id.camera).performClick();
        app.run(1000);
        // The first tap plays the camera, which makes its close button visible; the second tap
        // opens the camera controls.
        assertEquals(View.VISIBLE, live.findViewById(R.id.close).getVisibility());
        live.findViewById(R.id.camera).performClick();
        app.run(1000);
        app.show(main);
        LandControlCamera control = child(room, LandControlCamera.class);
        assertNotNull(control.getView().findViewById(R.id.directionJoystick));
        // While the controls are open the room's tiles are hidden, and the back button brings them
        // back.
        assertEquals(View.GONE, tiles.getVisibility());
        // The monitor's picture is expected to read as opaque black, 0xFF000000.
        assertEquals("the stand-in's picture shows", 0xFF000000, CameraTest.picture(app, live.findViewById(R.id.landscape_monitor)));
        control.getView().findViewById(R.id.back).performClick();
        app.run(500);
        assertEquals(View.VISIBLE, tiles.getVisibility());
        // Playback is closed before leaving the tab.
        live.findViewById(R.id.close).performClick();
        app.run(300);
        main.findViewById(R.id.tab_device).performClick();
        app.run(300);

        // The open interface of the host offers the remote's keys on the landscape direction pad.
        ((ViewPager) main.findViewById(R.id.device_viewpager)).setCurrentItem(0);
        app.run(300);
        ListView hosts = main.findViewById(R.id.device_list);
        // Row 0 of the host list is the bound host; its come_from view opens its details page.
        hosts.getAdapter().getView(0, null, hosts).findViewById(R.id.come_from).performClick();
        SylarexItemAty item = app.follow(SylarexItemAty.class, 5000);
        app.run(1000);
        OpenInterfaceAty open = app.click(item, R.id.open_interface, OpenInterfaceAty.class);
        open.findViewById(R.id.add).performClick();
        CommonChooseSignalActionAty signal = app.follow(CommonChooseSignalActionAty.class, 5000);
        ((ListView) signal.findViewById(R.id.signal_list)).performItemClick(null, 0, 0);
        ActivityRemoteControlChoose keys = app.follow(ActivityRemoteControlChoose.class, 5000);
        app.run(1000);
        app.show(keys);
        // The whole decor tree is searched, because the pad can sit at any depth under the key
        // page.
        assertTrue(has(keys.getWindow().getDecorView(), LandGYDirController.class));
    }

    /**
     * Depth-first search that stops at the first match. Views that are not groups end the loop at
     * once and return false unless they match themselves.
     */
    private static boolean has(View v, Class<?> type) {
        if (type.isInstance(v)) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (has(((ViewGroup) v).getChildAt(i), type)) {
                return true;
            }
        }
        return false;
    }

    /** Touches the middle of tile {@code i}. */
    private void tap(ViewGroup tiles, int i) {
        View tile = tiles.getChildAt(i);
        // The events go to the parent, so the point is taken in the parent's coordinates. For
        // example, a tile with left 100 and width 60 gives x = 130.
        float x = tile.getLeft() + tile.getWidth() / 2f;
        float y = tile.getTop() + tile.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        tiles.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down at the same point, making a short tap.
        tiles.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        app.run(300);
    }
}
