/*
 * Robolectric tests of slave detail screens, each starting from a freshly opened slave list and
 * pairing devices with SlavesTest.add. Paired slave n sits at list position n, so the first
 * pairing is clicked at 1. The first test switches the two roads of a two-gang switch and renames
 * a road, with an empty name refused. The second opens a door lock, renames it through the detail
 * menu, and deletes the switch. The third reads an IR sensor's charge, moves a curtain by button
 * and by bar, and changes its direction after one cancelled try. state() reads the switch state of
 * the slave whose detail screen was opened last.
 */
package com.sylarex.thinkernewview.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.PopupWindow;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gl.Fb1StateInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylarex.thinkernewview.Activity.AddCallBackDoorAty;
import com.sylarex.thinkernewview.Activity.AddDoorLockAty;
import com.sylarex.thinkernewview.Activity.AddFB1ScanfAty;
import com.sylarex.thinkernewview.Activity.AddIRSoundAlarmAty;
import com.sylarex.thinkernewview.Activity.AutoCurtainSetAty;
import com.sylarex.thinkernewview.Activity.GLAutoCurtainDetail;
import com.sylarex.thinkernewview.Activity.GLSlaveDetail;
import com.sylarex.thinkernewview.Activity.SylarexSlaveAty;
import com.sylarex.thinkernewview.AppRunner;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.GlobalVariable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A paired two-gang switch is opened from the slave list, its roads switched and renamed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlaveControlTest {

    /**
     * The ids come from the current device data, which is set when a detail screen opens. Call
     * this only after one is open.
     */
    private static Fb1StateInfo state() {
        return GlobalVariable.mSlaveHandle.thinkerGetFb1ById(GlobalVariable.mDeviceData.mDeviceId,
                (byte) GlobalVariable.mDeviceData.mSlaveId).getSlaveFb1Info();
    }

    @Test
    public void switchRoadsAndRenameOne() {
        AppRunner app = new AppRunner();
        SylarexSlaveAty slaves = SlavesTest.openSlaves(app);
        SlavesTest.add(app, slaves, 1, AddFB1ScanfAty.class, R.id.fb1_scanf_btn);
        ListView list = ((PullToRefreshListView) slaves.findViewById(R.id.refreshable_view)).getRefreshableView();
        list.performItemClick(null, 1, 1);
        GLSlaveDetail detail = app.follow(GLSlaveDetail.class, 5000);
        app.run(300);

        detail.findViewById(R.id.item_fb1_button_a).performClick();
        app.run(300);
        // Pressing button A once turns road one on.
        assertEquals(1, state().getOneState());
        assertEquals(detail.getString(R.string.text_control_success), ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.item_fb1_button_b).performClick();
        app.run(300);
        detail.findViewById(R.id.item_fb1_button_a).performClick();
        app.run(300);
        // After B, then A again, road one is off and road two is on.
        assertEquals(0, state().getOneState());
        assertEquals(1, state().getTwoState());
        app.show(detail);

        // an empty road name is refused and the input comes back; a real one is sent and shown
        detail.findViewById(R.id.text_fb1_name1).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edit)).setText("");
        input.findViewById(R.id.negativeButton).performClick();
        // An empty name opens a second dialog titled with the empty-name message. Its positive
        // button dismisses it, and the first input dialog is reused.
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals(detail.getString(R.string.text_scene_no_empty),
                ((TextView) refused.findViewById(R.id.title)).getText().toString());
        refused.findViewById(R.id.positiveButton).performClick();
        ((EditText) input.findViewById(R.id.edit)).setText("Hall light");
        input.findViewById(R.id.negativeButton).performClick();
        app.run(300);
        app.show(detail);
        assertEquals("Hall light", ((TextView) detail.findViewById(R.id.text_fb1_name1)).getText().toString());
    }

    /** Taps the slave menu's item {@code item} (0 rename, 1 delete) on the detail screen. */
    private static void menu(AppRunner app, GLSlaveDetail detail, int item) {
        detail.findViewById(R.id.viewbar).findViewById(R.id.rightRL).performClick();
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) sheet.getContentView()).getChildAt(item).performClick();
        app.run(100);
    }

    @Test
    public void openALockRenameItAndDeleteTheSwitch() {
        AppRunner app = new AppRunner();
        SylarexSlaveAty slaves = SlavesTest.openSlaves(app);
        SlavesTest.add(app, slaves, 1, AddFB1ScanfAty.class, R.id.fb1_scanf_btn);
        SlavesTest.add(app, slaves, 11, AddDoorLockAty.class, R.id.scanf_btn);
        ListView list = ((PullToRefreshListView) slaves.findViewById(R.id.refreshable_view)).getRefreshableView();
        list.performItemClick(null, 2, 2);
        GLSlaveDetail lock = app.follow(GLSlaveDetail.class, 5000);
        lock.findViewById(R.id.item_lock_button_a).performClick();
        app.run(300);
        assertEquals(lock.getString(R.string.text_door_lock_open), ShadowToast.getTextOfLatestToast());

        menu(app, lock, 0);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edit)).setText("Front door");
        input.findViewById(R.id.negativeButton).performClick();
        app.run(500);
        app.current = slaves;
        // Names are listed as name:type. The switch keeps the name it got when paired.
        assertEquals("[Hall switch:FB1_2, Front door:DOORLOCK]", SlavesTest.names(slaves).toString());

        list.performItemClick(null, 1, 1);
        GLSlaveDetail fb1 = app.follow(GLSlaveDetail.class, 5000);
        menu(app, fb1, 1);
        // The positive button confirms the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        app.run(500);
        app.show(slaves);
        assertEquals(fb1.getString(R.string.text_deleting_ok), ShadowToast.getTextOfLatestToast());
        assertEquals("[Front door:DOORLOCK]", SlavesTest.names(slaves).toString());
    }

    @Test
    public void moveACurtainAndFlipItsDirection() {
        AppRunner app = new AppRunner();
        SylarexSlaveAty slaves = SlavesTest.openSlaves(app);
        SlavesTest.add(app, slaves, 1, AddFB1ScanfAty.class, R.id.fb1_scanf_btn);
        SlavesTest.add(app, slaves, 9, AddCallBackDoorAty.class, R.id.scanf_btn);
        SlavesTest.add(app, slaves, 10, AddIRSoundAlarmAty.class, R.id.scanf_btn);
        SlavesTest.add(app, slaves, 6, AddFB1ScanfAty.class, R.id.fb1_scanf_btn);
        ListView list = ((PullToRefreshListView) slaves.findViewById(R.id.refreshable_view)).getRefreshableView();
        // The IR sensor paired on the way shows its charge as the door sensor does.
        list.performItemClick(null, 3, 3);
        GLSlaveDetail ir = app.follow(GLSlaveDetail.class, 5000);
        assertEquals("80%", AppRunner.text(ir, R.id.item_irsensor_power));
        ir.finish();
        app.current = slaves;
        list.performItemClick(null, 4, 4);
        GLAutoCurtainDetail curtain = app.follow(GLAutoCurtainDetail.class, 5000);
        SeekBar bar = curtain.findViewById(R.id.curtain_progress);
        int dev = GlobalVariable.mDeviceHost.getDevId();
        byte id = GlobalVariable.mDeviceData.mCurrentSlave.mSlaveId;

        curtain.findViewById(R.id.btn_open).performClick();
        app.run(300);
        // Opening puts the curtain state at 100 while the bar reads 0, so the bar shows 100 minus
        // the state.
        assertEquals(100, GlobalVariable.mSlaveHandle.thinkerGetCurtainStateById(dev, id));
        assertEquals(0, bar.getProgress());
        // dragging the bar to 70 moves the curtain to 30, and the bar follows the answer
        bar.setProgress(70);
        // The up event ends the drag. Example: a bar at 70 sends 100 - 70 = 30, and the answer
        // leaves the bar at 70.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        app.run(300);
        assertEquals(30, GlobalVariable.mSlaveHandle.thinkerGetCurtainStateById(dev, id));
        assertEquals(70, bar.getProgress());
        app.show(curtain);

        curtain.findViewById(R.id.viewbar).findViewById(R.id.rightRL).performClick();
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                .getChildAt(1).performClick();
        AutoCurtainSetAty set = app.follow(AutoCurtainSetAty.class, 5000);
        // Clearing the toasts makes the null check below show that the cancel raised no toast.
        ShadowToast.reset();
        set.findViewById(R.id.curtain_change_dir).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();   // cancel: nothing sent
        app.run(300);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        set.findViewById(R.id.curtain_change_dir).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        app.run(300);
        assertEquals(set.getString(R.string.text_operate_success), ShadowToast.getTextOfLatestToast());
        // Changing the direction leaves the curtain state at 30.
        assertEquals(30, GlobalVariable.mSlaveHandle.thinkerGetCurtainStateById(dev, id));
    }
}
