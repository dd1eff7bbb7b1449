/*
 * Builds a global scene that spans two hosts, runs it and removes one of its actions, reusing
 * ClickSceneTest's setup. secondHost binds a second host through the rooms page, saves a Bedroom
 * room on it and adds a plug button there straight through mRoomsHandle, then returns to the scene
 * tab. The test opens the first global scene, adds plug actions from both hosts and a switch
 * action, and checks the stored actions, switch roads and plug states through the GlobalVariable
 * handles. It then deletes one action and checks the count again.
 */
package com.sylarex.thinkernewview.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.gl.DevInfo;
import com.gl.Fb1ControlInfo;
import com.gl.Fb1StateInfo;
import com.gl.GlGlobalMacroActionInfo;
import com.gl.RoomButtonInfo;
import com.gl.RoomButtonTypeDefine;
import com.gl.RoomInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylarex.thinkernewview.Activity.BindUserAty;
import com.sylarex.thinkernewview.Activity.CommonChooseSignalActionAty;
import com.sylarex.thinkernewview.Activity.ConfigGuideAty;
import com.sylarex.thinkernewview.Activity.GLHostChooseAty;
import com.sylarex.thinkernewview.Activity.GlobalSceneItemAty;
import com.sylarex.thinkernewview.Activity.GlobleEditActionAty;
import com.sylarex.thinkernewview.Activity.RoomAddAty;
import com.sylarex.thinkernewview.Activity.RoomManagerAty;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.GlobalVariable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** Global scenes: shown from the scenes title, actions on devices of several rooms' hosts, run, remove. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlobalSceneTest {

    @Before
    public void freshStart() {
        // Each test starts from ClickSceneTest's fresh start, run on a throwaway instance; the
        // test body builds its own ClickSceneTest afterwards.
        new ClickSceneTest().freshStart();
    }

    /**
     * Binds a second host the way the rooms page does: a new room's host chooser opens the add-device guide, which
     * binds the host named {@code name}; the room ("Bedroom") is then saved on it with a button for the last plug.
     */
    private static DevInfo secondHost(ClickSceneTest s, String name) {
        s.main.findViewById(R.id.tab_room).performClick();
        s.app.run(500);
        RoomManagerAty manager = RoomsTest.openRoomManager(s.app, s.main);
        GridView grid = manager.findViewById(R.id.grid_view);
        // The last grid cell opens the add-room page, hence the position getCount() - 1.
        grid.performItemClick(null, grid.getCount() - 1, 0);
        RoomAddAty add = s.app.follow(RoomAddAty.class, 3000);
        add.findViewById(R.id.item_name).performClick();
        RoomsTest.confirmName(s.app, "Bedroom");
        add.findViewById(R.id.item_host).performClick();
        GLHostChooseAty hosts = s.app.follow(GLHostChooseAty.class, 3000);
        // The add icon opens the device guide rather than listing the first host for the room.
        hosts.findViewById(R.id.icon_thinkeradd).performClick();
        ConfigGuideAty guide = s.app.follow(ConfigGuideAty.class, 3000);
        s.app.run(1000);
        ListView found = guide.findViewById(R.id.host_list);
        // Starts at position 1, so row 0 is never compared, and clicks every row whose device name
        // equals name.
        for (int pos = 1; pos < found.getAdapter().getCount(); pos++) {
            if (((DevInfo) found.getAdapter().getItem(pos)).getDevName().equals(name)) {
                found.performItemClick(null, pos, 0);
            }
        }
        BindUserAty bind = s.app.follow(BindUserAty.class, 5000);
        bind.findViewById(R.id.bindBtn).performClick();
        s.app.run(1500);
        bind.finish();
        // The bind page is finished by hand, and the host chooser is made current again before it
        // is laid out.
        s.app.current = hosts;
        s.app.run(500);
        s.app.show(hosts);
        ListView list = hosts.findViewById(R.id.listview);
        assertEquals("both hosts to choose from", 2, list.getAdapter().getCount());
        // Row 1 is the second host, the one just bound; it becomes the new room's host.
        list.performItemClick(list.getChildAt(1), 1, 1);
        s.back(hosts, add);
        add.findViewById(R.id.topbar).findViewById(R.id.rightRL).performClick();
        s.back(add, manager);
        manager.finish();
        ClickSceneTest.destroy(manager);
        s.app.current = s.main;
        // The new host is the second entry of the bound list, and its name is checked to confirm
        // that.
        DevInfo mini = GlobalVariable.mDeviceHandle.getBindAndTempDevList().get(1);
        assertEquals(name, mini.getDevName());
        RoomInfo bedroom = null;
        // Keeps the last room named Bedroom whose host MD5 equals the new host's. If none matches,
        // bedroom stays null and the getRoomId call below fails.
        for (RoomInfo r : GlobalVariable.mRoomsHandle.getRoomList()) {
            bedroom = r.getRoomName().equals("Bedroom") && Arrays.equals(r.getHostDevMd5(), mini.getDevMd5()) ? r : bedroom;
        }
        DevInfo plug = s.plugs.get(s.plugs.size() - 1);
        // The button is added through the handle rather than the UI, so the second host's room has
        // a plug for the action picker to offer.
        GlobalVariable.mRoomsHandle.addRoomButton(bedroom.getRoomId(), new RoomButtonInfo(0, 0, RoomButtonTypeDefine.WIFI_PLUG,
                (byte) 0, plug.getDevName(), false, "", false, (byte) 0, (byte) 0, plug.getDevMd5(), (byte) 0, null, false, null));
        ((RadioButton) s.main.findViewById(R.id.tab_scene)).setChecked(true);
        s.app.run(500);
        return mini;
    }

    @Test
    public void fillRunAndEmptyAGlobalScene() {
        ClickSceneTest s = new ClickSceneTest();
        s.start();
        s.pairSwitchAndCurtain();
        DevInfo mini = secondHost(s, "Bedroom host");
        View frame = s.main.findViewById(R.id.frameLayout);
        // The global scene frame is hidden until the scenes title is clicked.
        assertEquals(View.GONE, frame.getVisibility());
        s.main.findViewById(R.id.scene_title).performClick();
        s.app.run(300);
        assertEquals(View.VISIBLE, frame.getVisibility());
        s.app.show(s.main);
        ListView global = ((PullToRefreshListView) s.main.findViewById(R.id.listview)).getRefreshableView();
        // Row 1 (after the pull header) is the first global scene.
        global.performItemClick(global.getChildAt(1), 1, 1);
        GlobalSceneItemAty item = s.app.follow(GlobalSceneItemAty.class, 3000);
        s.app.run(300);
        s.app.show(item);

        // Saving with no action is refused, then the first plug in the first host's bedroom and the last in the
        // second host's bedroom.
        item.findViewById(R.id.add_Rl).performClick();
        GlobleEditActionAty edit = s.app.follow(GlobleEditActionAty.class, 3000);
        edit.findViewById(R.id.rightRL).performClick();
        assertEquals(edit.getString(R.string.text_none_add_remote), ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < s.plugs.size(); i++) {
            edit.findViewById(R.id.add).performClick();
            CommonChooseSignalActionAty signal = s.app.follow(CommonChooseSignalActionAty.class, 3000);
            ListView list = signal.findViewById(R.id.signal_list);
            // The first pass picks row 0 and every later pass the last row. With two plugs this
            // gives the first plug on the first host and the last plug on the second host,
            // matching the device order checked below.
            int row = i == 0 ? 0 : list.getAdapter().getCount() - 1;
            list.performItemClick(list, row, row);
            // Sheet entry 1 is the action that switches the plug on, as the run below confirms by
            // finding each plug on.
            s.sheet().getChildAt(1).performClick();
            s.back(signal, edit);
        }
        // and the switch in the first host's bedroom (row 2, after its plugs): road A on, road B off
        edit.findViewById(R.id.add).performClick();
        s.pickAction(edit, 2);
        s.app.show(edit);
        edit.findViewById(R.id.rightRL).performClick();
        s.app.run(1500);
        s.back(edit, item);
        s.app.show(item);
        // The actions are read back by the id of the first global scene from the macro handle.
        byte id = GlobalVariable.mMacroHandle.globalMacroListGet().get(0).getGlobalMacroId();
        ArrayList<GlGlobalMacroActionInfo> actions = GlobalVariable.mMacroHandle.globalMacroActionListGet(id);
        // There is one action per plug loop pass plus the switch, kept in the order added: first
        // host, second host, then first host again for the switch.
        assertEquals(s.plugs.size() + 1, actions.size());
        assertEquals(s.host.getDevId(), actions.get(0).getGlobalMacroDevId());
        assertEquals(mini.getDevId(), actions.get(1).getGlobalMacroDevId());
        assertEquals(s.host.getDevId(), actions.get(2).getGlobalMacroDevId());

        // Run it with both roads of the switch on: each plug switches on, the one in the second host's room too;
        // road A stays on and road B goes off.
        GlobalVariable.mSlaveHandle.thinkerControlFb1InDev(s.host.getDevId(), s.fb1.getSlaveId(),
                new Fb1ControlInfo(true, true, false, false, (byte) 1, (byte) 1, (byte) 0, (byte) 0));
        // Both roads are set on first, so road B ending at 0 can only come from running the scene.
        item.findViewById(R.id.on_off).performClick();
        s.app.run(500);
        Fb1StateInfo roads = GlobalVariable.mSlaveHandle.thinkerGetFb1ById(s.host.getDevId(), s.fb1.getSlaveId()).getSlaveFb1Info();
        assertEquals(1, roads.getOneState());
        assertEquals(0, roads.getTwoState());
        for (DevInfo plug : s.plugs) {
            assertTrue(plug.getDevName(), GlobalVariable.mPlugHandle.getPlugState(plug.getDevId()).getPlugOneState());
        }

        // Remove the first action again from the edit page.
        item.findViewById(R.id.rightRL).performClick();
        GlobleEditActionAty again = s.app.follow(GlobleEditActionAty.class, 3000);
        s.app.run(300);
        ListView rows = again.findViewById(R.id.execute_listview);
        // findViewById(0) finds the view with id 0 in the first row, and clicking it removes that
        // row's action.
        rows.getChildAt(0).findViewById(0).performClick();
        s.app.run(500);
        s.app.show(again);
        // The scene has one action fewer, and the edit page stays open after the delete.
        assertEquals(s.plugs.size(), GlobalVariable.mMacroHandle.globalMacroActionListGet(id).size());
        assertFalse(again.isFinishing());
    }
}
