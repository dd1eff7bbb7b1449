/*
 * Builds a home with a fourth room, ends the process and starts again from the splash screen. It
 * then checks that the guide is skipped and that the login, the rooms and the bound host remain.
 * Only screens opened after the restart are checked, found by the size of the runner's screen list
 * taken before the kill.
 */
package com.sylarex.thinkernewview.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.RadioButton;

import com.gl.DevInfo;
import com.sylarex.thinkernewview.Activity.FirstUseGuideAty;
import com.sylarex.thinkernewview.Activity.RoomManagerAty;
import com.sylarex.thinkernewview.AppRunner;
import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.SplansAty;
import com.sylarex.thinkernewview.data.GlobalVariable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * A later start (the guide seen, no safe lock) goes from the splash straight to the main screen,
 * with the login, the bound host and the rooms the user made.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaterStartTest {

    @Test
    public void secondStartSkipsTheGuideAndKeepsTheHome() {
        AppRunner app = new AppRunner();
        MainActivity first = RoomsTest.roomPage(app);
        RoomManagerAty manager = RoomsTest.openRoomManager(app, first);
        RoomsTest.addRoom(app, manager, "Study", 6);
        manager.finish();
        // The screen count taken here marks where the restart's screens begin in the list.
        int before = app.screens.size();
        // The app is closed (its process ends) and started again.
        android.os.Process.killProcess(android.os.Process.myPid());
        // The splash screen must lead to a MainActivity within the 20000 limit passed here.
        MainActivity again = app.start(SplansAty.class, MainActivity.class, 20000);
        assertNotNull(again);
        // A different object shows that a new main screen was built rather than the old one
        // reused.
        assertNotSame(first, again);
        for (Activity a : app.screens.subList(before, app.screens.size())) {
            assertFalse("no guide on a later start", a instanceof FirstUseGuideAty);
        }
        assertTrue("still logged in", GlobalVariable.mSmartService.mApi.hasLogin());
        // The three rooms the home starts with, plus Study, in that order.
        assertEquals("[Bedroom, Living room, Kitchen, Study]", RoomsTest.names().toString());
        ((RadioButton) again.findViewById(R.id.tab_device)).setChecked(true);
        // The device tab is chosen before the host list is read; deviceFlagChoose is expected to
        // be true afterwards.
        app.run(500);
        app.show(again);
        assertTrue(GlobalVariable.deviceFlagChoose);
        assertNotNull(again.findViewById(R.id.device_viewpager));
        ListView hosts = again.findViewById(R.id.device_list);
        assertEquals("Living room host", ((DevInfo) hosts.getAdapter().getItem(0)).getDevName());
        // Row 0 is the host with its starting name, and it is still marked as bound to the server.
        assertTrue("still bound", ((DevInfo) hosts.getAdapter().getItem(0)).mDevHasBindToServer);
    }
}
