/*
 * Exercises the room manager: rooms are added with a name and a default picture, renamed, dragged
 * to a new place and deleted, and the main screen's room tabs must follow. The static helpers show
 * the rooms tab, open the manager through the swipe-down popup, confirm the name dialog and add a
 * room, and other room tests reuse them. Every assertion reads the home's rooms from
 * GlobalVariable.mRoomsHandle, which starts with three rooms.
 */
package com.sylarex.thinkernewview.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.gl.RoomInfo;
import com.sylarex.thinkernewview.AppRunner;
import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.Activity.DefaultPhoto;
import com.sylarex.thinkernewview.Activity.RoomAddAty;
import com.sylarex.thinkernewview.Activity.RoomManagerAty;
import com.sylarex.thinkernewview.custom.MyLinearLayout;
import com.sylarex.thinkernewview.data.GlobalVariable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Rooms are added, renamed, given pictures, reordered and deleted; the room pages follow. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoomsTest {
    private final AppRunner app = new AppRunner();

    /** Binds the first host and shows the rooms tab. */
    static MainActivity roomPage(AppRunner app) {
        MainActivity main = app.bindHost(null);
        main.findViewById(R.id.tab_room).performClick();
        app.run(1500);
        return main;
    }

    /** Swipes down from the top of the room page, which shows the room popup, and taps its edit button. */
    static RoomManagerAty openRoomManager(AppRunner app, MainActivity main) {
        MyLinearLayout parent = main.findViewById(R.id.room_parent);
        long t = SystemClock.uptimeMillis();
        // The intercept method is called directly, moving from y 150 to 300, which is a 150 px
        // downward swipe over 100 ms of event time.
        parent.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 150, 0));
        parent.onInterceptTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        parent.onInterceptTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 300, 0));
        PopupWindow popup;
        try {
            // The popup is held only in the private field mwindow, so it is read by reflection,
            // and a reflection failure is rethrown unchecked so callers need not handle it.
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

    /** Types {@code name} into the name dialog shown last and confirms it. */
    static void confirmName(AppRunner app, String name) {
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edit)).setText(name);
        // On this name dialog the negativeButton takes the typed name, as the renames asserted in
        // the tests show.
        input.findViewById(R.id.negativeButton).performClick();
        app.run(100);
    }

    /** Adds a room named {@code name} with the default picture {@code picture} on the room manager. */
    static void addRoom(AppRunner app, RoomManagerAty manager, String name, int picture) {
        GridView grid = manager.findViewById(R.id.grid_view);
        // The add cell sits after the rooms at count - 1, so this works however many rooms exist.
        grid.performItemClick(null, grid.getCount() - 1, 0);
        RoomAddAty add = app.follow(RoomAddAty.class, 3000);
        add.findViewById(R.id.item_name).performClick();
        confirmName(app, name);
        add.findViewById(R.id.app_photo).performClick();
        DefaultPhoto photos = app.follow(DefaultPhoto.class, 3000);
        ((GridView) photos.findViewById(R.id.gridview)).performItemClick(null, picture, 0);
        app.back(photos, add);
        add.findViewById(R.id.topbar).findViewById(R.id.rightRL).performClick();
        app.show(add);
        app.back(add, manager);
    }

    /** The names of the home's rooms, in their order. */
    static List<String> names() {
        List<String> names = new ArrayList<>();
        for (RoomInfo r : GlobalVariable.mRoomsHandle.getRoomList()) {
            names.add(r.getRoomName());
        }
        return names;
    }

    @Test
    public void roomsAreAddedRenamedReorderedAndDeleted() {
        MainActivity main = roomPage(app);
        RoomManagerAty manager = openRoomManager(app, main);
        addRoom(app, manager, "Study", 6);
        addRoom(app, manager, "Nursery", 7);
        app.show(manager);
        assertEquals("[Bedroom, Living room, Kitchen, Study, Nursery]", names().toString());
        RoomInfo study = GlobalVariable.mRoomsHandle.getRoomList().get(3);
        assertEquals("sys6", study.getPicturePath());

        // Rename the bedroom.
        GridView grid = manager.findViewById(R.id.grid_view);
        grid.performItemClick(null, 0, 0);
        RoomAddAty edit = app.follow(RoomAddAty.class, 3000);
        edit.findViewById(R.id.item_name).performClick();
        confirmName(app, "Guest room");
        // The page is left by its back button rather than saved, yet the new name is kept, as the
        // next assertion shows.
        edit.findViewById(R.id.topbar).findViewById(R.id.backRY).performClick();
        app.back(edit, manager);
        app.show(manager);
        assertEquals("[Guest room, Living room, Kitchen, Study, Nursery]", names().toString());

        // Edit mode: drag the study to the front, then delete the kitchen.
        manager.findViewById(R.id.topbar).findViewById(R.id.rightRL).performClick();
        app.run(300);
        // At this point the list is Guest room, Living room, Kitchen, Study, Nursery, so child 3
        // is Study, and the long click starts its drag.
        View dragged = grid.getChildAt(3);
        View first = grid.getChildAt(0);
        grid.getOnItemLongClickListener().onItemLongClick(grid, dragged, 3, 0);
        long t = SystemClock.uptimeMillis();
        // The drag goes on with only MOVE and UP over the centre of child 0, which puts Study
        // first and shifts the others right by one.
        grid.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE,
                first.getLeft() + first.getWidth() / 2f, first.getTop() + first.getHeight() / 2f, 0));
        grid.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP,
                first.getLeft() + first.getWidth() / 2f, first.getTop() + first.getHeight() / 2f, 0));
        app.run(300);
        assertEquals("[Study, Guest room, Living room, Kitchen, Nursery]", names().toString());
        // After the reorder, child 3 is Kitchen, and in edit mode tapping its right arrow asks to
        // delete the room.
        View kitchen = grid.getChildAt(3).findViewById(R.id.right_arrow);
        int[] at = new int[2];
        int[] origin = new int[2];
        kitchen.getLocationInWindow(at);
        grid.getLocationInWindow(origin);
        // The arrow's window position minus the grid's gives its offset inside the grid, and half
        // its size more gives its centre, since the grid's dispatchTouchEvent takes grid-relative
        // coordinates.
        float x = at[0] - origin[0] + kitchen.getWidth() / 2f;
        float y = at[1] - origin[1] + kitchen.getHeight() / 2f;
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y, 0));
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        app.run(300);
        app.show(manager);
        assertEquals("[Study, Guest room, Living room, Nursery]", names().toString());

        // Back on the main screen the room pages follow.
        manager.findViewById(R.id.topbar).findViewById(R.id.backRY).performClick();
        app.back(manager, main);
        app.run(1500);
        app.show(main);
        StringBuilder tabs = new StringBuilder();
        AppRunner.collect(main.findViewById(R.id.id_indicator), tabs);
        // Each collected text is written as a space, the text and " |", so the tabs follow the new
        // order with Kitchen gone.
        assertEquals(" Study | Guest room | Living room | Nursery |", tabs.toString());
    }

    @Test
    public void aRoomNeedsAName() {
        MainActivity main = roomPage(app);
        RoomManagerAty manager = openRoomManager(app, main);
        GridView grid = manager.findViewById(R.id.grid_view);
        grid.performItemClick(null, grid.getCount() - 1, 0);
        RoomAddAty add = app.follow(RoomAddAty.class, 3000);
        add.findViewById(R.id.item_name).performClick();
        // An empty name is refused, and the dialog shown last then carries the no-empty-name
        // title.
        confirmName(app, "");
        assertEquals(add.getString(R.string.text_name_no_empty), text(ShadowDialog.getLatestDialog(), R.id.title));
        add.findViewById(R.id.topbar).findViewById(R.id.rightRL).performClick();
        // Saving with no name shows a dialog saying the name is blank.
        assertEquals(add.getString(R.string.text_room_name_blank), text(ShadowDialog.getLatestDialog(), R.id.message));
        assertTrue("the page stays open", !add.isFinishing());
        // Nothing was added, so the home still holds its three starting rooms.
        assertEquals(3, GlobalVariable.mRoomsHandle.getRoomList().size());
    }

    /**
     * Reads the text of the TextView with the given id inside a dialog; if the id is missing or
     * names another kind of view, the test fails with an exception.
     */
    private static String text(Dialog dialog, int id) {
        return ((android.widget.TextView) dialog.findViewById(id)).getText().toString();
    }
}
