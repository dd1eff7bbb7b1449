package com.sylarex.thinkernewview.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gl.DevInfo;
import com.gl.RoomInfo;
import com.sylarex.thinkernewview.AppRunner;
import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.Activity.BindUserAty;
import com.sylarex.thinkernewview.Activity.ConfigGuideAty;
import com.sylarex.thinkernewview.Activity.GLHostChooseAty;
import com.sylarex.thinkernewview.Activity.GLSlaveChooseAty;
import com.sylarex.thinkernewview.Activity.RoomAddAty;
import com.sylarex.thinkernewview.Activity.RoomManagerAty;
import com.sylarex.thinkernewview.custom.MyLinearLayout;
import com.sylarex.thinkernewview.data.GlobalVariable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** J26: a room's parameters: the temperature and humidity shown, and its host, IR device and sensor chosen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class J26RoomParametersTest {
    private final AppRunner app = new AppRunner();

    /** Each test starts as a new process would: no service from an earlier test, no login page open. */
    @Before
    public void freshStart() {
        GlobalVariable.mSmartService = null;
        GlobalVariable.isOpenLoginAty = false;
        MainActivity.mainIsOpen = false;
    }

    /** Binds the first host that local discovery finds through the devices tab's add-device guide. */
    private MainActivity loggedInWithHost() {
        MainActivity main = app.startLoggedIn();
        main.findViewById(R.id.tab_device).performClick();
        app.run(500);
        main.findViewById(R.id.no_mainframe_show).performClick();
        ConfigGuideAty guide = app.follow(ConfigGuideAty.class, 5000);
        app.run(1500);
        ((ListView) guide.findViewById(R.id.host_list)).performItemClick(null, 1, 0);
        BindUserAty bind = app.follow(BindUserAty.class, 5000);
        bind.findViewById(R.id.bindBtn).performClick();
        app.run(1500);
        bind.finish();
        main.findViewById(R.id.tab_room).performClick();
        app.run(1000);
        return main;
    }

    /** Hands {@code child}'s result to {@code parent}, as the system does when it finishes. */
    private void back(Activity child, Activity parent) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        app.run(300);
        app.current = parent;
    }

    /** Swipes down from the top of the room page, which shows the room popup, and taps its edit button. */
    private RoomManagerAty openRoomManager(MainActivity main) {
        MyLinearLayout parent = main.findViewById(R.id.room_parent);
        long t = SystemClock.uptimeMillis();
        parent.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 150, 0));
        parent.onInterceptTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        parent.onInterceptTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 300, 0));
        PopupWindow popup;
        try {
            Field window = MyLinearLayout.class.getDeclaredField("mwindow");
            window.setAccessible(true);
            popup = (PopupWindow) window.get(main.findViewById(R.id.room_parent));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        assertTrue("the swipe shows the room popup", popup.isShowing());
        popup.getContentView().findViewById(R.id.pop_edit_room).performClick();
        return app.follow(RoomManagerAty.class, 3000);
    }

    private void confirmName(String name) {
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edit)).setText(name);
        input.findViewById(R.id.negativeButton).performClick();
        app.run(100);
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void aRoomGetsItsHostIrDeviceAndSensor() {
        MainActivity main = loggedInWithHost();
        // The room of the bound host shows what its sensor reads (stubs/gl-home.properties: 24 °C, 48 %).
        StringBuilder shown = new StringBuilder();
        AppRunner.collect(main.findViewById(R.id.id_vp), shown);
        assertTrue(shown.toString(), shown.toString().contains(" 24°C |") && shown.toString().contains(" 48% |"));

        RoomManagerAty manager = openRoomManager(main);
        GridView grid = manager.findViewById(R.id.grid_view);
        grid.performItemClick(null, grid.getCount() - 1, 0);
        RoomAddAty add = app.follow(RoomAddAty.class, 3000);
        // The IR device and the sensor are a host's: without a host chosen the page asks for one.
        add.findViewById(R.id.item_irdevice).performClick();
        assertEquals(add.getString(R.string.text_choose_host_first), ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.item_host).performClick();
        GLHostChooseAty hosts = app.follow(GLHostChooseAty.class, 3000);
        app.run(300);
        ((ListView) hosts.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        back(hosts, add);
        assertEquals("Living room host", text(add, R.id.item_tv_host));
        add.findViewById(R.id.item_irdevice).performClick();
        GLSlaveChooseAty ir = app.follow(GLSlaveChooseAty.class, 3000);
        app.run(300);
        app.show(ir);
        ((ListView) ir.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        back(ir, add);
        add.findViewById(R.id.item_envdevice).performClick();
        GLSlaveChooseAty sensor = app.follow(GLSlaveChooseAty.class, 3000);
        app.run(300);
        ((ListView) sensor.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        back(sensor, add);
        app.show(add);
        assertEquals("Living room host", text(add, R.id.item_tv_irdev));
        assertEquals("Living room host", text(add, R.id.item_tv_envdev));
        add.findViewById(R.id.item_name).performClick();
        confirmName("Hall");
        add.findViewById(R.id.topbar).findViewById(R.id.rightRL).performClick();
        back(add, manager);

        RoomInfo hall = GlobalVariable.mRoomsHandle.getRoomList().get(3);
        assertEquals("Hall", hall.getRoomName());
        DevInfo host = GlobalVariable.mDeviceHandle.getBindAndTempDevList().get(0);
        assertArrayEquals(host.getDevMd5(), hall.getHostDevMd5());
    }
}
