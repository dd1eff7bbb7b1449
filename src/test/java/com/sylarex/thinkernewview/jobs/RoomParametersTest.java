/*
 * Drives the room add page from start to end. It first checks that the room page shows what the
 * bound host's sensor reads. It then opens the room manager and adds a room, picking its host, IR
 * device and sensor through their choose pages before saving. The IR device and the sensor can
 * only be chosen after a host, and the saved room is then read back from the home's room list.
 */
package com.sylarex.thinkernewview.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.ListView;

import com.gl.DevInfo;
import com.gl.RoomInfo;
import com.sylarex.thinkernewview.AppRunner;
import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.Activity.GLHostChooseAty;
import com.sylarex.thinkernewview.Activity.GLSlaveChooseAty;
import com.sylarex.thinkernewview.Activity.RoomAddAty;
import com.sylarex.thinkernewview.Activity.RoomManagerAty;
import com.sylarex.thinkernewview.data.GlobalVariable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** A room's parameters: the temperature and humidity shown, and its host, IR device and sensor chosen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoomParametersTest {
    private final AppRunner app = new AppRunner();

    @Test
    public void aRoomGetsItsHostIrDeviceAndSensor() {
        MainActivity main = RoomsTest.roomPage(app);
        // The room of the bound host shows what its sensor reads (stubs/gl-home.properties: 24 °C, 48 %).
        StringBuilder shown = new StringBuilder();
        AppRunner.collect(main.findViewById(R.id.id_vp), shown);
        assertTrue(shown.toString(), shown.toString().contains(" 24°C |") && shown.toString().contains(" 48% |"));

        RoomManagerAty manager = RoomsTest.openRoomManager(app, main);
        GridView grid = manager.findViewById(R.id.grid_view);
        // The grid's last cell is the add cell, as in RoomsTest.addRoom, so tapping it opens an
        // empty add page.
        grid.performItemClick(null, grid.getCount() - 1, 0);
        RoomAddAty add = app.follow(RoomAddAty.class, 3000);
        // The IR device and the sensor are a host's: without a host chosen the page asks for one.
        add.findViewById(R.id.item_irdevice).performClick();
        assertEquals(add.getString(R.string.text_choose_host_first), ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.item_host).performClick();
        GLHostChooseAty hosts = app.follow(GLHostChooseAty.class, 3000);
        app.run(300);
        ((ListView) hosts.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        app.back(hosts, add);
        assertEquals("Living room host", AppRunner.text(add, R.id.item_tv_host));
        add.findViewById(R.id.item_irdevice).performClick();
        GLSlaveChooseAty ir = app.follow(GLSlaveChooseAty.class, 3000);
        app.run(300);
        // The IR device and the sensor use the same choose page class, each opened from its own
        // row; the first row of each is the host itself, so both lines show its name.
        app.show(ir);
        ((ListView) ir.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        app.back(ir, add);
        add.findViewById(R.id.item_envdevice).performClick();
        GLSlaveChooseAty sensor = app.follow(GLSlaveChooseAty.class, 3000);
        app.run(300);
        ((ListView) sensor.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        app.back(sensor, add);
        app.show(add);
        assertEquals("Living room host", AppRunner.text(add, R.id.item_tv_irdev));
        assertEquals("Living room host", AppRunner.text(add, R.id.item_tv_envdev));
        add.findViewById(R.id.item_name).performClick();
        RoomsTest.confirmName(app, "Hall");
        // The top bar's right button saves the room and returns to the manager.
        add.findViewById(R.id.topbar).findViewById(R.id.rightRL).performClick();
        app.back(add, manager);

        // The home starts with three rooms, so the new room is the fourth, at index 3.
        RoomInfo hall = GlobalVariable.mRoomsHandle.getRoomList().get(3);
        assertEquals("Hall", hall.getRoomName());
        DevInfo host = GlobalVariable.mDeviceHandle.getBindAndTempDevList().get(0);
        // The room keeps its host as MD5 bytes, which must equal those of the first bound or
        // temporary device.
        assertArrayEquals(host.getDevMd5(), hall.getHostDevMd5());
    }
}
