/*
 * Robolectric tests of room buttons. The first test opens the shortcut screen from the
 * thermostat's full control. There it checks that the button has four keys and a hidden add row,
 * then refuses an empty key name, renames a key and deletes one. The second test adds two remotes
 * to the first room through its add page. It switches the room pager to the second room and copies
 * from the other room, first with nothing chosen and then with both remotes chosen. After that,
 * both rooms must list the same type:name buttons. The helpers find the list of the room page on
 * screen and read a room's buttons by its position in the room list.
 */
package com.sylarex.thinkernewview.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.app.Dialog;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.ListView;
import android.widget.GridView;

import com.gl.RoomButtonInfo;
import java.util.ArrayList;
import java.util.List;
import com.sylarex.thinkernewview.Activity.RoomDeviceChooseAty;
import com.sylarex.thinkernewview.rc.TemRemoteControlAty;
import com.sylarex.thinkernewview.Activity.ShortcutAty;
import com.sylarex.thinkernewview.AppRunner;
import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.GlobalVariable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The shortcut keys of a room's thermostat button (ShortcutAty, reached from the thermostat's full control). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShortcutTest {
    private final AppRunner app = new AppRunner();

    /**
     * Only the copy test sets this field. Its helpers shownButtons, pick and back read it.
     */
    private MainActivity main;

    /**
     * Joins the text of every shortcut row into one string with AppRunner.collect. Checks on it
     * depend on collect's separator format.
     */
    private static String rows(ShortcutAty shortcuts) {
        StringBuilder b = new StringBuilder();
        AppRunner.collect(shortcuts.findViewById(R.id.items_link), b);
        return b.toString();
    }

    /**
     * Row is a child index of the shortcut list. In this name dialog the negative button is the
     * one that confirms the typed name.
     */
    static void rename(AppRunner app, ShortcutAty shortcuts, int row, String name) {
        ((ViewGroup) shortcuts.findViewById(R.id.items_link)).getChildAt(row).findViewById(R.id.name_change_btn).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edit)).setText(name);
        d.findViewById(R.id.negativeButton).performClick();
        app.run(300);
    }

    @Test
    public void theThermostatsShortcutKeysAreRenamedAndDeleted() {
        TemRemoteControlAty control = ThermostatTest.roomPanelControl(app);
        control.findViewById(R.id.rightRL).performClick();
        ShortcutAty shortcuts = app.follow(ShortcutAty.class, 5000);
        app.run(300);
        app.show(shortcuts);
        // The thermostat button got four shortcut keys when it was put into the room: the add row is hidden.
        int room = GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId();
        int button = GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonId();
        assertEquals(4, GlobalVariable.mRoomsHandle.getButtonQuickKeyList(room, button).size());
        // With four keys the add row is hidden. After one delete leaves three, it shows again.
        assertEquals(View.INVISIBLE, shortcuts.findViewById(R.id.items_plus).getVisibility());

        // An empty name is refused; "Cooler" is kept.
        rename(app, shortcuts, 1, "");
        assertEquals(shortcuts.getString(R.string.text_name_no_empty), ShadowToast.getTextOfLatestToast());
        rename(app, shortcuts, 1, "Cooler");
        // Index 1 is the second key, the row that was renamed.
        assertEquals("Cooler", GlobalVariable.mRoomsHandle.getButtonQuickKeyList(room, button).get(1).getQuickKeyName());

        // Deleting the first key leaves three and shows the add row again.
        ((ViewGroup) shortcuts.findViewById(R.id.items_link)).getChildAt(0).findViewById(R.id.del_btn).performClick();
        app.run(300);
        app.show(shortcuts);
        assertEquals(3, GlobalVariable.mRoomsHandle.getButtonQuickKeyList(room, button).size());
        assertEquals(View.VISIBLE, shortcuts.findViewById(R.id.items_plus).getVisibility());
        // The renamed key is still listed after the delete.
        assertTrue(rows(shortcuts).contains(" Cooler |"));
    }

    /** The room-button list of the room page now on screen. */
    private RecyclerView shownButtons() {
        // Pager children are not kept in page order. The page on screen is the child whose left
        // edge equals the pager's scroll offset. For example, a page at left = width is shown when
        // scrollX = width.
        ViewGroup rooms = main.findViewById(R.id.id_vp);
        for (int i = 0; i < rooms.getChildCount(); i++) {
            View page = rooms.getChildAt(i);
            if (page.getLeft() == rooms.getScrollX() && page.findViewById(R.id.btn_list) != null) {
                return page.findViewById(R.id.btn_list);
            }
        }
        throw new AssertionError("no room page shown");
    }

    private RoomDeviceChooseAty openAdd() {
        return RoomDevicesTest.openAdd(app, shownButtons());
    }

    private void pick(RoomDeviceChooseAty choose, int kind) {
        RoomDevicesTest.pick(app, choose, main.getString(kind));
    }

    private void back(RoomDeviceChooseAty choose) {
        app.back(choose, main);
        app.run(500);
    }

    /**
     * Room is a position in getRoomList, not a room id. Each button appears as type:name, so two
     * rooms can be compared in order.
     */
    private List<String> buttons(int room) {
        List<String> names = new ArrayList<>();
        for (RoomButtonInfo b : GlobalVariable.mRoomsHandle.getRoomButtonList(GlobalVariable.mRoomsHandle.getRoomList().get(room).getRoomId())) {
            names.add(b.getRoomButtonType() + ":" + b.getRoomButtonName());
        }
        return names;
    }

    /** Two remotes of the bedroom are copied into the living room; copying with nothing chosen adds nothing. */
    @Test
    public void remotesAreCopiedFromAnotherRoom() {
        // The slave screen of the living room host is opened and closed first, and the main screen
        // is then taken from the runner.
        ThermostatTest.openSlaves(app, "Living room host").finish();
        main = ThermostatTest.main(app);
        app.current = main;
        main.findViewById(R.id.tab_room).performClick();
        app.run(1500);
        // Grid positions 4 and 7 of the remote grid each add one button to the first room, which
        // gives the count of 2 below.
        for (int kind : new int[]{4, 7}) {
            RoomDeviceChooseAty choose = openAdd();
            pick(choose, R.string.room_device_choose_remote);
            ((GridView) choose.findViewById(R.id.gridview)).performItemClick(null, kind, 0);
            back(choose);
        }
        assertEquals(2, buttons(0).size());
        ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.id_vp)).setCurrentItem(1, false);
        app.run(1000);
        assertEquals(GlobalVariable.mRoomsHandle.getRoomList().get(1).getRoomId(), GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId());

        // Nothing chosen: the copy adds nothing.
        RoomDeviceChooseAty choose = openAdd();
        pick(choose, R.string.copy_from_other_room);
        app.show(choose);
        // Confirming the copy with no remote chosen has to leave the second room empty.
        choose.findViewById(R.id.copy_viewbar).findViewById(R.id.rightRL).performClick();
        back(choose);
        assertEquals(0, buttons(1).size());

        choose = openAdd();
        pick(choose, R.string.copy_from_other_room);
        ListView remotes = choose.findViewById(R.id.copy_btn_otherroom_list);
        app.run(500);
        // The list offers the first room's two remotes.
        assertEquals(2, remotes.getCount());
        for (int i = 0; i < 2; i++) {
            // A real item view is passed so that the click marks row i as chosen.
            remotes.performItemClick(remotes.getAdapter().getView(i, null, remotes), i, i);
        }
        app.show(choose);
        choose.findViewById(R.id.copy_viewbar).findViewById(R.id.rightRL).performClick();
        back(choose);
        app.show(main);
        // After the copy, the second room holds the same buttons as the first, in the same order.
        assertEquals(buttons(0), buttons(1));
    }
}
