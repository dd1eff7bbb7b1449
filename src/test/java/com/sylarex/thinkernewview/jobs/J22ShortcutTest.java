package com.sylarex.thinkernewview.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.app.Dialog;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gl.AcPanelStateInfo;
import com.gl.RoomButtonInfo;
import java.util.ArrayList;
import java.util.List;
import com.gl.DevInfo;
import com.gl.GlSlaveBaseDes;
import com.gl.GlSlaveType;
import com.sylarex.thinkernewview.Activity.AddFB1ScanfAty;
import com.sylarex.thinkernewview.Activity.AddOtherDevAty;
import com.sylarex.thinkernewview.Activity.BindUserAty;
import com.sylarex.thinkernewview.Activity.ConfigGuideAty;
import com.sylarex.thinkernewview.Activity.SylarexSlaveAty;
import com.sylarex.thinkernewview.Activity.TemControlDetialAty;
import com.sylarex.thinkernewview.Activity.RoomDeviceChooseAty;
import com.sylarex.thinkernewview.fragment.RoomAddTemCtrFrg;
import com.sylarex.thinkernewview.rc.TemRemoteControlAty;
import com.sylarex.thinkernewview.Activity.ShortcutAty;
import com.sylarex.thinkernewview.AppRunner;
import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.GlobalVariable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J22: the shortcut keys of a room's thermostat button (ShortcutAty, reached from the thermostat's full control). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class J22ShortcutTest {
    private final AppRunner app = new AppRunner();

    @Before
    public void freshStart() {
        GlobalVariable.mSmartService = null;
        GlobalVariable.isOpenLoginAty = false;
        MainActivity.mainIsOpen = false;
    }

    private MainActivity main;

    /** Logs in, binds the living-room host through the add-device guide and opens its slave list. */
    private SylarexSlaveAty openSlaves() {
        main = app.startLoggedIn();
        ConfigGuideAty guide = app.follow(ConfigGuideAty.class, 5000);
        app.run(500);
        ListView hosts = guide.findViewById(R.id.host_list);
        for (int i = 1; i < hosts.getAdapter().getCount(); i++) {
            Object row = hosts.getAdapter().getItem(i);
            if (row instanceof DevInfo && "Living room host".equals(((DevInfo) row).getDevName())) {
                hosts.performItemClick(null, i, i);
                break;
            }
        }
        BindUserAty bind = app.follow(BindUserAty.class, 5000);
        bind.findViewById(R.id.bindBtn).performClick();
        app.run(1000);
        bind.finish();
        guide.finish();
        app.run(300);
        ((RadioButton) main.findViewById(R.id.tab_device)).setChecked(true);
        app.run(500);
        ListView devices = main.findViewById(R.id.device_list);
        devices.getAdapter().getView(0, null, devices).findViewById(R.id.rl_setting).performClick();
        SylarexSlaveAty slaves = app.follow(SylarexSlaveAty.class, 5000);
        app.run(300);
        return slaves;
    }

    /** Scans from the add screen until the AC panel waiting near the host is paired; opens its detail page. */
    private TemControlDetialAty panelDetail() {
        SylarexSlaveAty slaves = openSlaves();
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                slaves.findViewById(R.id.refreshable_view)).getRefreshableView();
        for (int scans = 0; scans < 12; scans++) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object o = list.getAdapter().getItem(i);
                if (o instanceof GlSlaveBaseDes && ((GlSlaveBaseDes) o).mSlaveType == GlSlaveType.AC_PANEL) {
                    app.show(slaves);
                    list.performItemClick(null, i, i);
                    TemControlDetialAty detail = app.follow(TemControlDetialAty.class, 5000);
                    app.run(300);
                    return detail;
                }
            }
            slaves.findViewById(R.id.add).performClick();
            AddOtherDevAty kinds = app.follow(AddOtherDevAty.class, 5000);
            ((AdapterView<?>) kinds.findViewById(R.id.add_type_list)).performItemClick(null, 1, 1);
            Activity scan = app.follow(AddFB1ScanfAty.class, 5000);
            scan.findViewById(R.id.fb1_scanf_btn).performClick();
            app.run(1500);
            app.current = slaves;
        }
        throw new AssertionError("no AC panel was paired");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String rows(ShortcutAty shortcuts) {
        StringBuilder b = new StringBuilder();
        AppRunner.collect(shortcuts.findViewById(R.id.items_link), b);
        return b.toString();
    }

    private void rename(ShortcutAty shortcuts, int row, String name) {
        ((ViewGroup) shortcuts.findViewById(R.id.items_link)).getChildAt(row).findViewById(R.id.name_change_btn).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edit)).setText(name);
        d.findViewById(R.id.negativeButton).performClick();
        app.run(300);
    }

    private void tap(RecyclerView list, int position) {
        View cell = list.getLayoutManager().findViewByPosition(position);
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        app.run(300);
    }

    /** Pairs the panel, puts it into the first room as a thermostat button, taps it and opens its full control. */
    private TemRemoteControlAty roomPanelControl() {
        panelDetail().finish();
        ((Activity) app.current).finish();
        app.current = main;
        main.findViewById(R.id.tab_room).performClick();
        app.run(1500);
        RecyclerView buttons = main.findViewById(R.id.btn_list);
        tap(buttons, buttons.getAdapter().getItemCount() - 1);
        RoomDeviceChooseAty choose = app.follow(RoomDeviceChooseAty.class, 3000);
        app.run(700);
        ListView kinds = choose.findViewById(R.id.room_device_choose_frg_listview);
        for (int i = 0; i < kinds.getAdapter().getCount(); i++) {
            StringBuilder b = new StringBuilder();
            AppRunner.collect(kinds.getAdapter().getView(i, null, kinds), b);
            if (b.toString().contains(" " + main.getString(R.string.text_tem_control) + " |")) {
                kinds.performItemClick(null, i, 0);
            }
        }
        app.run(500);
        for (Fragment f : choose.getSupportFragmentManager().getFragments()) {
            if (f instanceof RoomAddTemCtrFrg) {
                ListView panels = f.getView().findViewById(R.id.room_add_device_fb_listview);
                app.show(choose);
                panels.performItemClick(null, 0, 0);
            }
        }
        app.run(500);
        shadowOf(main).receiveResult(choose.getIntent(), shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        app.current = main;
        app.run(1000);
        buttons = main.findViewById(R.id.btn_list);
        tap(buttons, 0);
        app.run(500);
        app.show(main);
        main.findViewById(R.id.link5).performClick();
        TemRemoteControlAty control = app.follow(TemRemoteControlAty.class, 5000);
        app.run(300);
        return control;
    }

    @Test
    public void theThermostatsShortcutKeysAreRenamedAndDeleted() {
        TemRemoteControlAty control = roomPanelControl();
        control.findViewById(R.id.rightRL).performClick();
        ShortcutAty shortcuts = app.follow(ShortcutAty.class, 5000);
        app.run(300);
        app.show(shortcuts);
        // The thermostat button got four shortcut keys when it was put into the room: the add row is hidden.
        int room = GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId();
        int button = GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonId();
        assertEquals(4, GlobalVariable.mRoomsHandle.getButtonQuickKeyList(room, button).size());
        assertEquals(View.INVISIBLE, shortcuts.findViewById(R.id.items_plus).getVisibility());

        // An empty name is refused; "Cooler" is kept.
        rename(shortcuts, 1, "");
        assertEquals(shortcuts.getString(R.string.text_name_no_empty), ShadowToast.getTextOfLatestToast());
        rename(shortcuts, 1, "Cooler");
        assertEquals("Cooler", GlobalVariable.mRoomsHandle.getButtonQuickKeyList(room, button).get(1).getQuickKeyName());

        // Deleting the first key leaves three and shows the add row again.
        ((ViewGroup) shortcuts.findViewById(R.id.items_link)).getChildAt(0).findViewById(R.id.del_btn).performClick();
        app.run(300);
        app.show(shortcuts);
        assertEquals(3, GlobalVariable.mRoomsHandle.getButtonQuickKeyList(room, button).size());
        assertEquals(View.VISIBLE, shortcuts.findViewById(R.id.items_plus).getVisibility());
        assertTrue(rows(shortcuts).contains(" Cooler |"));
    }

    /** The room-button list of the room page now on screen. */
    private RecyclerView shownButtons() {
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
        RecyclerView buttons = shownButtons();
        tap(buttons, buttons.getAdapter().getItemCount() - 1);
        RoomDeviceChooseAty choose = app.follow(RoomDeviceChooseAty.class, 3000);
        app.run(700);
        return choose;
    }

    private void pick(RoomDeviceChooseAty choose, int kind) {
        ListView kinds = choose.findViewById(R.id.room_device_choose_frg_listview);
        for (int i = 0; i < kinds.getAdapter().getCount(); i++) {
            StringBuilder b = new StringBuilder();
            AppRunner.collect(kinds.getAdapter().getView(i, null, kinds), b);
            if (b.toString().contains(" " + main.getString(kind) + " |")) {
                kinds.performItemClick(null, i, 0);
            }
        }
        app.run(500);
    }

    private void back(RoomDeviceChooseAty choose) {
        shadowOf(main).receiveResult(choose.getIntent(), shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        app.current = main;
        app.run(1000);
    }

    private List<String> buttons(int room) {
        List<String> names = new ArrayList<>();
        for (RoomButtonInfo b : GlobalVariable.mRoomsHandle.getRoomButtonList(GlobalVariable.mRoomsHandle.getRoomList().get(room).getRoomId())) {
            names.add(b.getRoomButtonType() + ":" + b.getRoomButtonName());
        }
        return names;
    }

    /** Two remotes of the living room are copied into the bedroom; copying with nothing chosen adds nothing. */
    @Test
    public void remotesAreCopiedFromAnotherRoom() {
        openSlaves().finish();
        app.current = main;
        main.findViewById(R.id.tab_room).performClick();
        app.run(1500);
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
        choose.findViewById(R.id.copy_viewbar).findViewById(R.id.rightRL).performClick();
        back(choose);
        assertEquals(0, buttons(1).size());

        choose = openAdd();
        pick(choose, R.string.copy_from_other_room);
        ListView remotes = choose.findViewById(R.id.copy_btn_otherroom_list);
        app.run(500);
        assertEquals(2, remotes.getCount());
        for (int i = 0; i < 2; i++) {
            remotes.performItemClick(remotes.getAdapter().getView(i, null, remotes), i, i);
        }
        app.show(choose);
        choose.findViewById(R.id.copy_viewbar).findViewById(R.id.rightRL).performClick();
        back(choose);
        app.show(main);
        assertEquals(buttons(0), buttons(1));
    }
}
