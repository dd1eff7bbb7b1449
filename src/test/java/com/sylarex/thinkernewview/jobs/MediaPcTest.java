package com.sylarex.thinkernewview.jobs;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.gl.DINENGMediaState;
import com.gl.GlSlaveType;
import com.sylarex.thinkernewview.Activity.DiNengMediaPCDetail;
import com.sylarex.thinkernewview.Activity.RoomDeviceChooseAty;
import com.sylarex.thinkernewview.Activity.ShortcutAty;
import com.sylarex.thinkernewview.AppRunner;
import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.fragment.RoomAddMediaPCFrg;
import com.sylarex.thinkernewview.rc.DiNengMediaPCControlAty;
import com.sylarex.thinkernewview.rc.DiNengMediaPCControlChooseAty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The media PC waiting near the bedroom host is paired by scan, its detail page shows its state,
 * and from a room button it is switched on and off: each press reaches the PC and the page follows
 * its answer; its bar opens the shortcut keys, where one is renamed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaPcTest {
    private final AppRunner app = new AppRunner();

    private DINENGMediaState state() {
        return GlobalVariable.mSlaveHandle.DINENGMediaPCState(GlobalVariable.mCurrentHost.mDevId,
                GlobalVariable.mCurrentRoomInfo.roomButtonInfo.mRoomButtonSlaveId);
    }

    @Test
    public void theMediaPcIsSwitchedOnAndOffFromItsRoomButton() {
        DiNengMediaPCDetail detail = ThermostatTest.slaveDetail(app, "Bedroom host", GlSlaveType.DI_NENG_MEDIA_PC,
                DiNengMediaPCDetail.class);
        app.show(detail);
        assertEquals(detail.getString(R.string.system_shut_down), AppRunner.text(detail, R.id.item_status));
        detail.finish();
        MainActivity main = ThermostatTest.main(app);
        app.current = main;
        main.findViewById(R.id.tab_room).performClick();
        app.run(1500);

        // Into the room as a media PC button.
        RoomDeviceChooseAty choose = RoomDevicesTest.openAdd(app, (RecyclerView) main.findViewById(R.id.btn_list));
        RoomDevicesTest.pick(app, choose, main.getString(R.string.text_dineng_media_pc));
        app.show(choose);
        ListView pcs = CodeAirTest.page(choose, RoomAddMediaPCFrg.class).getView().findViewById(R.id.room_add_device_fb_listview);
        pcs.performItemClick(null, 0, 0);
        app.back(choose, main);
        app.tap((RecyclerView) main.findViewById(R.id.btn_list), 0);
        DiNengMediaPCControlAty control = app.follow(DiNengMediaPCControlAty.class, 3000);
        if (control == null) {
            main.findViewById(R.id.link5).performClick();
            control = app.follow(DiNengMediaPCControlAty.class, 3000);
        }
        app.run(300);
        app.show(control);
        assertEquals(control.getString(R.string.system_shut_down), AppRunner.text(control, R.id.media_pc_state));

        control.findViewById(R.id.btn_system_switch).performClick();
        app.run(500);
        app.show(control);
        assertEquals(DINENGMediaState.SYSTEM_POWERED_ON, state());
        assertEquals(control.getString(R.string.system_powered_on), AppRunner.text(control, R.id.media_pc_state));
        control.findViewById(R.id.btn_vol_up).performClick();
        app.run(300);
        assertEquals(DINENGMediaState.SYSTEM_POWERED_ON, state());
        control.findViewById(R.id.btn_system_switch).performClick();
        app.run(500);
        assertEquals(control.getString(R.string.system_shut_down), AppRunner.text(control, R.id.media_pc_state));

        // The button got none of an AC's keys. Its bar's right text opens the shortcut keys, where the
        // PC's power switch is added and renamed; from the room page that key switches the PC on.
        int room = GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId();
        int button = GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonId();
        assertEquals(0, GlobalVariable.mRoomsHandle.getButtonQuickKeyList(room, button).size());
        control.findViewById(R.id.rightRL).performClick();
        ShortcutAty shortcuts = app.follow(ShortcutAty.class, 3000);
        DiNengMediaPCControlChooseAty keys = app.click(shortcuts, R.id.add, DiNengMediaPCControlChooseAty.class);
        keys.findViewById(R.id.btn_system_switch).performClick();
        app.back(keys, shortcuts);
        // Back on top, the page resumes and lists its keys again.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(shortcuts);
        ShortcutTest.rename(app, shortcuts, 0, "PC power");
        app.show(shortcuts);
        assertEquals("PC power", GlobalVariable.mRoomsHandle.getButtonQuickKeyList(room, button).get(0).getQuickKeyName());
        shortcuts.finish();
        control.finish();
        app.current = main;
        app.run(300);
        app.tap((RecyclerView) main.findViewById(R.id.btn_list), 0);
        main.findViewById(R.id.link1).performClick();
        app.run(500);
        app.show(main);
        assertEquals(DINENGMediaState.SYSTEM_POWERED_ON, state());
    }
}
