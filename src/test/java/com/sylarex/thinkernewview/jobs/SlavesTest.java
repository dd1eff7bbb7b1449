package com.sylarex.thinkernewview.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.gl.GlSlaveBaseDes;
import com.sylarex.thinkernewview.Activity.AddBatteryDevAty;
import com.sylarex.thinkernewview.Activity.AddCallBackDoorAty;
import com.sylarex.thinkernewview.Activity.AddDoorLockAty;
import com.sylarex.thinkernewview.Activity.AddFB1ScanfAty;
import com.sylarex.thinkernewview.Activity.AddIRSoundAlarmAty;
import com.sylarex.thinkernewview.Activity.AddOtherDevAty;
import com.sylarex.thinkernewview.Activity.AddSceneBoardAty;
import com.sylarex.thinkernewview.Activity.AddSecurityRemoteAty;
import com.sylarex.thinkernewview.Activity.SylarexSlaveAty;
import com.sylarex.thinkernewview.AppRunner;
import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.GlobalVariable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** A host's slaves are listed, and each kind is added by scan from the add screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlavesTest {

    /** Logs in, binds the living-room host through the add-device guide and opens its slave list. */
    static SylarexSlaveAty openSlaves(AppRunner app) {
        return slaveList(app, app.bindHost("Living room host"));
    }

    /** Opens the slave list of the first host on the main screen's devices tab. */
    static SylarexSlaveAty slaveList(AppRunner app, MainActivity main) {
        app.current = main;
        ((RadioButton) main.findViewById(R.id.tab_device)).setChecked(true);
        app.run(500);
        app.show(main);
        ListView devices = main.findViewById(R.id.device_list);
        devices.getAdapter().getView(0, null, devices).findViewById(R.id.rl_setting).performClick();
        SylarexSlaveAty slaves = app.follow(SylarexSlaveAty.class, 5000);
        app.run(300);
        return slaves;
    }

    /** Opens the add screen, picks the kind at {@code position}, presses its scan button and waits. */
    static void add(AppRunner app, SylarexSlaveAty slaves, int position, Class<? extends Activity> screen, int button) {
        slaves.findViewById(R.id.add).performClick();
        AddOtherDevAty kinds = app.follow(AddOtherDevAty.class, 5000);
        AdapterView<?> grid = kinds.findViewById(R.id.add_type_list);
        grid.performItemClick(null, position, position);
        Activity scan = app.follow(screen, 5000);
        scan.findViewById(button).performClick();
        app.run(1500);
        app.current = slaves;
    }

    static List<String> names(SylarexSlaveAty slaves) {
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                slaves.findViewById(R.id.refreshable_view)).getRefreshableView();
        List<String> l = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof GlSlaveBaseDes) {
                l.add(((GlSlaveBaseDes) o).getSlaveName() + ":" + ((GlSlaveBaseDes) o).mSlaveType);
            }
        }
        return l;
    }

    /** Pairs every slave waiting near the host, one kind of the add screen after another. */
    static void pairAll(AppRunner app, SylarexSlaveAty slaves) {
        add(app, slaves, 1, AddFB1ScanfAty.class, R.id.fb1_scanf_btn);         // switch FB1
        add(app, slaves, 9, AddCallBackDoorAty.class, R.id.scanf_btn);          // door sensor
        add(app, slaves, 10, AddIRSoundAlarmAty.class, R.id.scanf_btn);         // IR sensor
        add(app, slaves, 6, AddFB1ScanfAty.class, R.id.fb1_scanf_btn);         // curtain
        add(app, slaves, 0, AddBatteryDevAty.class, R.id.fb1_scanf_btn);       // battery device
        add(app, slaves, 3, AddSceneBoardAty.class, R.id.board_scanf_btn);     // scene board
        add(app, slaves, 5, AddSecurityRemoteAty.class, R.id.scanf_btn);        // remote
        add(app, slaves, 8, AddIRSoundAlarmAty.class, R.id.scanf_btn);         // sound alarm
        add(app, slaves, 2, AddFB1ScanfAty.class, R.id.fb1_scanf_btn);         // feedback socket
        add(app, slaves, 4, AddFB1ScanfAty.class, R.id.fb1_scanf_btn);         // IO module
        add(app, slaves, 11, AddDoorLockAty.class, R.id.scanf_btn);             // door lock
    }

    @Test
    public void eachKindIsAddedByScanAndListed() {
        AppRunner app = new AppRunner();
        SylarexSlaveAty slaves = openSlaves(app);
        app.show(slaves);
        assertEquals(0, names(slaves).size());
        pairAll(app, slaves);
        app.show(slaves);
        List<String> names = names(slaves);
        System.out.println("slaves " + names);
        assertEquals(11, names.size());
        assertEquals(11, GlobalVariable.mSlaveHandle.thinkerGetAllSlaveList(GlobalVariable.mDeviceData.mDeviceId).size());

        // nothing waits any more: the scan is refused, the add screen says so and stays open
        add(app, slaves, 1, AddFB1ScanfAty.class, R.id.fb1_scanf_btn);
        assertEquals(slaves.getString(R.string.text_adding_extension_notok), ShadowToast.getTextOfLatestToast());
        assertTrue(app.screens.get(app.screens.size() - 2) instanceof AddOtherDevAty);
        assertTrue(!app.screens.get(app.screens.size() - 2).isFinishing());
        assertEquals(11, names(slaves).size());
    }
}
