package com.sylarex.thinkernewview.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.gl.DevInfo;
import com.gl.Fb1ControlInfo;
import com.gl.Fb1StateInfo;
import com.gl.GlDevType;
import com.gl.GlMacroActionInfo;
import com.gl.GlMacroInfo;
import com.gl.GlSlaveBaseDes;
import com.gl.GlSlaveType;
import com.gl.RoomButtonInfo;
import com.gl.RoomButtonTypeDefine;
import com.gl.RoomInfo;
import com.sylarex.thinkernewview.Activity.ActionEditAty;
import com.sylarex.thinkernewview.Activity.AddCallBackDoorAty;
import com.sylarex.thinkernewview.Activity.AddFB1ScanfAty;
import com.sylarex.thinkernewview.Activity.AddIRSoundAlarmAty;
import com.sylarex.thinkernewview.Activity.ChooseCurtainExecuteAty;
import com.sylarex.thinkernewview.Activity.ChooseFB1ExecuteAty;
import com.sylarex.thinkernewview.Activity.ClickGlobalSceneAddActivity;
import com.sylarex.thinkernewview.Activity.ClickOrGlobalSceneItemAty;
import com.sylarex.thinkernewview.Activity.CommonAddExecuteAty;
import com.sylarex.thinkernewview.Activity.CommonChooseSignalActionAty;
import com.sylarex.thinkernewview.Activity.OneClickScenePicChooseAty;
import com.sylarex.thinkernewview.Activity.SceneEditActionAty;
import com.sylarex.thinkernewview.Activity.SylarexSlaveAty;
import com.sylarex.thinkernewview.AppRunner;
import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.GlobalVariable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

/** One-click scenes on the scenes tab: add with name, icon and actions, run, delete. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClickSceneTest {
    // The timing, global and linkage scene tests use this class's set-up and helpers.
    AppRunner app;
    MainActivity main;
    DevInfo host;
    final ArrayList<DevInfo> plugs = new ArrayList<>();
    GlSlaveBaseDes fb1, curtain;

    /** Each test starts as a new process would: no scene host from an earlier test (AppRunner resets the rest). */
    @Before
    public void freshStart() {
        GlobalVariable.currentSceneHost = null;
        GlobalVariable.selectedDevIndex = 0;
    }

    @Test
    public void addTwoScenesRunOneAndDeleteOne() {
        start();
        main.findViewById(R.id.icon_no_scence_show).performClick();
        pairSwitchAndCurtain();
        addScene("Evening", 2, 0, 1);
        AdapterView<?> grid = main.findViewById(R.id.dragGridView);
        assertEquals("one scene and the add tile", 2, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        // "Morning": the first plug on, the curtain and two roads of the switch, saved at once.
        addScene("Morning", 3, 0, 3, 2);
        app.show(main);
        ArrayList<GlMacroInfo> macros = macros();
        assertEquals(2, macros.size());
        assertEquals("Evening", macros.get(0).getMacroName());
        assertEquals(2, macros.get(0).getMacroIcon());
        assertEquals(3, macros.get(1).getMacroIcon());

        // Run the first scene from its tile: each plug it names is switched on.
        grid.performItemClick(null, 0, 0);
        app.run(500);
        for (DevInfo plug : plugs) {
            assertTrue(plug.getDevName() + " on", GlobalVariable.mPlugHandle.getPlugState(plug.getDevId()).getPlugOneState());
        }
        assertEquals(main.getString(R.string.text_send_data_success), ShadowToast.getTextOfLatestToast());

        // Reorder: long-press "Morning" and drag it onto the first tile.
        GridView tiles = (GridView) grid;
        tiles.getOnItemLongClickListener().onItemLongClick(tiles, tiles.getChildAt(1), 1, 1);
        View first = tiles.getChildAt(0);
        float x = first.getLeft() + first.getWidth() / 2f, y = first.getTop() + first.getHeight() / 2f;
        tiles.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
        tiles.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        app.run(800);
        assertEquals("Morning", macros().get(0).getMacroName());
        assertEquals(main.getString(R.string.text_rank_succ), ShadowToast.getTextOfLatestToast());

        // Run "Morning" with both roads of the switch on: road A stays on, road B goes off, the curtain moves.
        GlobalVariable.mSlaveHandle.thinkerControlFb1InDev(host.getDevId(), fb1.getSlaveId(),
                new Fb1ControlInfo(true, true, false, false, (byte) 1, (byte) 1, (byte) 0, (byte) 0));
        grid.performItemClick(null, 0, 0);
        app.run(500);
        Fb1StateInfo roads = GlobalVariable.mSlaveHandle.thinkerGetFb1ById(host.getDevId(), fb1.getSlaveId()).getSlaveFb1Info();
        assertEquals(1, roads.getOneState());
        assertEquals(0, roads.getTwoState());
        assertEquals(70, GlobalVariable.mSlaveHandle.thinkerGetCurtainStateById(host.getDevId(), curtain.getSlaveId()));

        // Edit the first action of "Evening" (now second): name and delay.
        tiles.getChildAt(1).findViewById(R.id.btn_click_scene_detial).performClick();
        ClickOrGlobalSceneItemAty item = app.follow(ClickOrGlobalSceneItemAty.class, 3000);
        app.run(500);
        app.show(item);
        item.findViewById(R.id.rightRL).performClick();
        sheet().getChildAt(1).performClick();
        SceneEditActionAty edit = app.follow(SceneEditActionAty.class, 3000);
        app.run(500);
        app.show(edit);
        ListView rows = edit.findViewById(R.id.execute_listview);
        rows.getChildAt(0).findViewById(R.id.room_choose_rl).performClick();
        ActionEditAty action = app.follow(ActionEditAty.class, 3000);
        // A delay too long for a number is refused: nothing is sent and the page stays open.
        ((EditText) action.findViewById(R.id.action_time)).setText("99999999999");
        action.findViewById(R.id.rightRL).performClick();
        app.run(300);
        assertFalse(action.isFinishing());
        ((EditText) action.findViewById(R.id.actionName)).setText("Lamp on");
        ((EditText) action.findViewById(R.id.action_time)).setText("5");
        action.findViewById(R.id.rightRL).performClick();
        back(action, edit);
        app.show(edit);
        GlobalVariable.mMacroHandle.macroActionListGet(host.getDevId(), macros().get(1).getMacroId());
        app.run(300);
        GlMacroActionInfo changed = GlobalVariable.mMacroCallBack.glMacroActionInfoList.get(0);
        assertEquals("Lamp on", changed.getActionName());
        assertEquals(5, changed.getActionDelay());
        edit.findViewById(R.id.backRY).performClick();
        back(edit, item);

        // Delete "Evening" from its page's menu.
        item.findViewById(R.id.rightRL).performClick();
        sheet().getChildAt(2).performClick();
        app.run(800);
        app.show(main);
        assertEquals(1, macros().size());
        assertEquals("Morning", macros().get(0).getMacroName());
    }

    ViewGroup sheet() {
        return (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Fills the add page (a first try with an empty name), picks an icon and the actions at {@code rows}, saves. */
    private void addScene(String name, int icon, int... rows) {
        ClickGlobalSceneAddActivity page = app.follow(ClickGlobalSceneAddActivity.class, 3000);
        page.findViewById(R.id.rightRL).performClick();
        app.run(200);
        assertEquals(page.getString(R.string.text_scene_no_empty), hud());
        page.findViewById(R.id.rl_one_click_pic_choose).performClick();
        OneClickScenePicChooseAty pics = app.follow(OneClickScenePicChooseAty.class, 3000);
        ((AdapterView<?>) pics.findViewById(R.id.gridview)).performItemClick(null, icon, icon);
        back(pics, page);
        ((EditText) page.findViewById(R.id.scene_name)).setText(name);
        page.findViewById(R.id.rightRL).performClick();
        addActions(rows);
        destroy(page);
        app.current = main;
        app.run(500);
    }

    /** On the actions page that opens, adds the actions at {@code rows} of the chooser and saves them at once. */
    void addActions(int... rows) {
        CommonAddExecuteAty exec = app.follow(CommonAddExecuteAty.class, 3000);
        assertNotNull(exec);
        for (int row : rows) {
            exec.findViewById(R.id.add).performClick();
            pickAction(exec, row);
        }
        app.run(200);
        app.show(exec);
        exec.findViewById(R.id.rightRL).performClick();
        app.run(1500);
        assertTrue("all actions were taken", exec.isFinishing());
        destroy(exec);
    }

    /**
     * On the action chooser that opens from {@code page}, picks row {@code row}: a plug switched on, a switch with
     * road A on and road B off, or a curtain moved to 70.
     */
    void pickAction(Activity page, int row) {
        CommonChooseSignalActionAty signal = app.follow(CommonChooseSignalActionAty.class, 3000);
        ListView list = signal.findViewById(R.id.signal_list);
        list.performItemClick(list, row, row);
        switch (GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonType()) {
            case FEEDBACK_SWITCH:
                sheet().getChildAt(0).performClick();
                ChooseFB1ExecuteAty roads = app.follow(ChooseFB1ExecuteAty.class, 3000);
                app.run(300);
                ListView keys = roads.findViewById(R.id.key_list);
                keys.performItemClick(keys.getChildAt(1), 1, 1);
                sheet().getChildAt(1).performClick();
                app.show(roads);
                roads.findViewById(R.id.rightRL).performClick();
                back(roads, signal);
                break;
            case FEEDBACK_CURTAIN:
                ChooseCurtainExecuteAty curtain = app.follow(ChooseCurtainExecuteAty.class, 3000);
                ((SeekBar) curtain.findViewById(R.id.curtain_progress)).setProgress(30);
                curtain.findViewById(R.id.rightRL).performClick();
                back(curtain, signal);
                break;
            default:
                sheet().getChildAt(1).performClick();
                break;
        }
        back(signal, page);
    }

    /** The host's scenes as the macro handle reports them. */
    ArrayList<GlMacroInfo> macros() {
        final ArrayList<GlMacroInfo> got = new ArrayList<>();
        for (GlMacroInfo m : GlobalVariable.mMacroCallBack.glMacroInfoList) {
            got.add(m);
        }
        return got;
    }

    /** Hands the finished {@code child}'s result to {@code parent}, as the system does. */
    void back(Activity child, Activity parent) {
        app.run(100);
        assertTrue(child.isFinishing());
        destroy(child);
        app.back(child, parent);
    }

    /** Destroys a finished screen, as the system does once it is gone. */
    static void destroy(Activity a) {
        ReflectionHelpers.callInstanceMethod(a, "performDestroy");
    }

    /** The text of the HUD box that shows last. */
    static String hud() {
        StringBuilder texts = new StringBuilder();
        AppRunner.collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
        return texts.toString().replace("|", "").trim();
    }

    /** Logs in, binds the first host the search finds, puts it in a room with two plug buttons, opens the scenes tab. */
    void start() {
        app = new AppRunner();
        main = app.bindHost(null);
        host = GlobalVariable.mDeviceHandle.getBindAndTempDevList().get(0);
        for (DevInfo d : GlobalVariable.mDeviceHandle.getDiscoverDevList()) {
            if (d.getDevType() == GlDevType.GL_DEV_PLUG || d.getDevType() == GlDevType.GL_DEV_PLUG_FOUR) {
                plugs.add(d);
            }
        }
        // The rooms are on the bound host; put a button for each plug in the first (the room pages do this, as in RoomDevicesTest).
        RoomInfo room = GlobalVariable.mRoomsHandle.getRoomList().get(0);
        assertTrue(Arrays.equals(host.getDevMd5(), room.getHostDevMd5()));
        for (DevInfo plug : plugs) {
            GlobalVariable.mRoomsHandle.addRoomButton(room.getRoomId(), new RoomButtonInfo(0, 0, RoomButtonTypeDefine.WIFI_PLUG,
                    (byte) 0, plug.getDevName(), false, "", false, (byte) 0, (byte) 0, plug.getDevMd5(), (byte) 0, null, false, null));
        }
        ((RadioButton) main.findViewById(R.id.tab_scene)).setChecked(true);
        app.run(1000);
        app.show(main);
    }

    /**
     * Pairs the host's waiting slaves up to its two-road switch and its curtain from its slave list, and puts a button
     * for each in the first room after the plugs (the room pages do this); back on the scenes tab.
     */
    void pairSwitchAndCurtain() {
        SylarexSlaveAty slaves = SlavesTest.slaveList(app, main);
        SlavesTest.add(app, slaves, 1, AddFB1ScanfAty.class, R.id.fb1_scanf_btn);
        SlavesTest.add(app, slaves, 9, AddCallBackDoorAty.class, R.id.scanf_btn);
        SlavesTest.add(app, slaves, 10, AddIRSoundAlarmAty.class, R.id.scanf_btn);
        SlavesTest.add(app, slaves, 6, AddFB1ScanfAty.class, R.id.fb1_scanf_btn);
        slaves.finish();
        destroy(slaves);
        app.current = main;
        roomButtons();
        ((RadioButton) main.findViewById(R.id.tab_scene)).setChecked(true);
        app.run(500);
    }

    /** Puts a button for the host's paired switch ({@link #fb1}) and curtain in the first room. */
    void roomButtons() {
        RoomInfo room = GlobalVariable.mRoomsHandle.getRoomList().get(0);
        for (GlSlaveBaseDes slave : GlobalVariable.mSlaveHandle.thinkerGetAllSlaveList(host.getDevId())) {
            if (slave.getSlaveType() == GlSlaveType.FB1_2 || slave.getSlaveType() == GlSlaveType.CURTAIN) {
                boolean isSwitch = slave.getSlaveType() == GlSlaveType.FB1_2;
                GlobalVariable.mRoomsHandle.addRoomButton(room.getRoomId(), new RoomButtonInfo(0, 0,
                        isSwitch ? RoomButtonTypeDefine.FEEDBACK_SWITCH : RoomButtonTypeDefine.FEEDBACK_CURTAIN,
                        (byte) (isSwitch ? 2 : 0), slave.getSlaveName(), false, "", false, (byte) 0, slave.getSlaveId(),
                        new byte[16], (byte) 3, null, false, null));
                fb1 = isSwitch ? slave : fb1;
                curtain = isSwitch ? curtain : slave;
            }
        }
    }
}
