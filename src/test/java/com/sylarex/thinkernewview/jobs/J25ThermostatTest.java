package com.sylarex.thinkernewview.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gl.AcPanelStateInfo;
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
import com.sylarex.thinkernewview.AppRunner;
import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.GlobalVariable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** J25: an AC panel (thermostat) paired to the host is controlled from its detail page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class J25ThermostatTest {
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

    private AcPanelStateInfo state() {
        return GlobalVariable.mSlaveHandle.thinkerGetAcPanelState(GlobalVariable.mDeviceData.mDeviceId,
                GlobalVariable.mDeviceData.mCurrentSlave.mSlaveId);
    }

    private void press(Activity a, int id) {
        a.findViewById(id).performClick();
        app.run(500);
    }

    @Test
    public void thePanelIsSwitchedOnAndSetAndTheDetailFollows() {
        TemControlDetialAty detail = panelDetail();
        app.show(detail);
        String deg = detail.getString(R.string.temperature);
        assertEquals(detail.getString(R.string.text_close), text(detail, R.id.text_power));
        press(detail, R.id.rl_switch);
        press(detail, R.id.rl_tem_up);
        press(detail, R.id.rl_tem_up);
        press(detail, R.id.rl_model);
        press(detail, R.id.rl_speed);
        app.show(detail);
        assertEquals(detail.getString(R.string.text_control_success), ShadowToast.getTextOfLatestToast());
        assertEquals(detail.getString(R.string.text_open), text(detail, R.id.text_power));
        AcPanelStateInfo s = state();
        assertTrue(s.mPower);
        assertEquals(1, s.mMode);
        assertEquals(s.mTemperature + deg, text(detail, R.id.ctr_tem));
        press(detail, R.id.rl_switch);
        assertEquals(detail.getString(R.string.text_close), text(detail, R.id.text_power));
        assertEquals("", text(detail, R.id.ctr_tem));
    }

    /** Pressing up and down past the panel's range stops at its ends instead of counting on. */
    @Test
    public void theSetPointStopsAtTheEndsOfItsRange() {
        TemControlDetialAty detail = panelDetail();
        press(detail, R.id.rl_switch);
        for (int i = 0; i < 20; i++) {
            detail.findViewById(R.id.rl_tem_up).performClick();
        }
        app.run(500);
        int top = state().mTemperature;
        assertTrue(top >= 30 && top <= 31);
        for (int i = 0; i < 30; i++) {
            detail.findViewById(R.id.rl_tem_down).performClick();
        }
        app.run(500);
        int bottom = state().mTemperature;
        assertTrue(bottom >= 15 && bottom <= 16);
        assertEquals(bottom + detail.getString(R.string.temperature), text(detail, R.id.ctr_tem));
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
    public void thePanelInARoomIsControlledFromItsFullControl() {
        TemRemoteControlAty control = roomPanelControl();
        app.show(control);
        assertEquals("--", text(control, R.id.ctr_tem));
        press(control, R.id.btn_switch);
        press(control, R.id.btn_down);
        press(control, R.id.btn_speed);
        app.show(control);
        assertTrue(state().mPower);
        assertEquals(String.valueOf(state().mTemperature), text(control, R.id.ctr_tem));
        assertEquals(25, state().mTemperature);
        assertEquals(String.valueOf(state().mRoomTemperature), text(control, R.id.text_tem));
    }
}
