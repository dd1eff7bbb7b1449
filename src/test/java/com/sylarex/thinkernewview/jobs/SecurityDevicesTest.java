/*
 * Checks the security devices of a bound host. Third-party sensors are learnt into the third-party
 * page of SeurityDeviceAty, then renamed and deleted through the detail page's popup menu. Learnt
 * signals become one-key alarm keys. After slaves are paired, a remote key gets an action and a
 * scene board key becomes a disarm key. Each step follows the same pattern: open a page, follow to
 * the next activity, fill fields, press a control and run pending work. The step then checks both
 * the screen text and the lists in GlobalVariable.mSecurityData or mDeviceData.
 * SecurityTest.securityTab and SlavesTest.add supply the bound host and its slaves.
 */
package com.sylarex.thinkernewview.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.gl.GlMacrokeyControlType;
import com.gl.PhysicsOnekeyAlarmType;
import com.gl.SecurityThirdDevType;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylarex.thinkernewview.Activity.AddBatteryDevAty;
import com.sylarex.thinkernewview.Activity.AddCallBackDoorAty;
import com.sylarex.thinkernewview.Activity.AddFB1ScanfAty;
import com.sylarex.thinkernewview.Activity.AddIRSoundAlarmAty;
import com.sylarex.thinkernewview.Activity.AddPhysicalSecurity;
import com.sylarex.thinkernewview.Activity.AddSceneBoardAty;
import com.sylarex.thinkernewview.Activity.AddSecurityAty;
import com.sylarex.thinkernewview.Activity.AddSecurityRemoteAty;
import com.sylarex.thinkernewview.Activity.KeySeuritySetting;
import com.sylarex.thinkernewview.Activity.SceneSlabAty;
import com.sylarex.thinkernewview.Activity.SecurityItemInfo;
import com.sylarex.thinkernewview.Activity.SecurityRemoteAty;
import com.sylarex.thinkernewview.Activity.SetMacroKeyChooseAty;
import com.sylarex.thinkernewview.Activity.SeurityDeviceAty;
import com.sylarex.thinkernewview.Activity.SylarexSlaveAty;
import com.sylarex.thinkernewview.AppRunner;
import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.GlobalVariable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Security devices: third-party sensors and the host's own, remotes, scene boards, rename, delete. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SecurityDevicesTest {
    private final AppRunner app = new AppRunner();

    /** The page of the device list that shows the host's own (0) or third-party (1) devices. */
    private static View page(SeurityDeviceAty devices, int index) {
        // Fragments are read in the order the fragment manager holds them. The helpers rely on
        // index 0 being the host's own page and index 1 the third-party page.
        return devices.getSupportFragmentManager().getFragments().get(index).getView();
    }

    /**
     * kind is a position in AddSecurityAty's grid. emptyFirst also checks the refusal of a blank
     * name before the named learn.
     */
    private void addThirdParty(SeurityDeviceAty devices, int kind, String name, boolean emptyFirst) {
        app.show(devices);
        page(devices, 1).findViewById(R.id.add).performClick();
        AddSecurityAty add = app.follow(AddSecurityAty.class, 5000);
        GridView kinds = add.findViewById(R.id.gridview);
        // The grid position picks the sensor type. Position 1 gives SECURITY_THIRD_DEV_TYPE_DOOR,
        // as asserted in the test.
        kinds.performItemClick(null, kind, 0);
        AddPhysicalSecurity learn = app.follow(AddPhysicalSecurity.class, 5000);
        if (emptyFirst) {
            // A sensor without a name is refused before the host learns anything.
            ((TextView) learn.findViewById(R.id.security_name)).setText("");
            // A blank name is refused with a text_input_blank dialog, and the same page stays open
            // for the named try.
            learn.findViewById(R.id.record_code_btn).performClick();
            assertTrue(AppRunner.dialogTexts().contains(learn.getString(R.string.text_input_blank)));
        }
        ((TextView) learn.findViewById(R.id.security_name)).setText(name);
        learn.findViewById(R.id.record_code_btn).performClick();
        // Learning gets a longer run than other steps before the page is shown and its toast read.
        app.run(3000);
        app.show(learn);
    }

    @Test
    public void thirdPartySensorsAreLearntListedAndDeleted() {
        MainActivity main = SecurityTest.securityTab(app);
        main.findViewById(R.id.look_device).performClick();
        SeurityDeviceAty devices = app.follow(SeurityDeviceAty.class, 5000);
        app.run(1000);
        addThirdParty(devices, 0, "Hall door", true);
        // The success toast comes from the first learn, Hall door.
        assertEquals(main.getString(R.string.text_add_success), ShadowToast.getTextOfLatestToast());
        addThirdParty(devices, 1, "Kitchen window", false);
        app.run(1000);
        app.show(devices);
        StringBuilder shown = new StringBuilder();
        // The texts of the third-party page's views are gathered into shown, and both names are
        // then looked for in it.
        AppRunner.collect(page(devices, 1), shown);
        assertTrue(shown.toString(), shown.toString().contains("Hall door") && shown.toString().contains("Kitchen window"));
        // Two learns give two entries kept in learn order, so index 1 is Kitchen window from grid
        // position 1.
        assertEquals(2, GlobalVariable.mSecurityData.m3thPartyDevInfoList.size());
        assertEquals("the grid's second kind", SecurityThirdDevType.SECURITY_THIRD_DEV_TYPE_DOOR,
                GlobalVariable.mSecurityData.m3thPartyDevInfoList.get(1).mThirdDevType);

        // Rename the first through its detail page's menu, then delete the second.
        SecurityItemInfo info = open(devices, 0, R.string.text_rechristen);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.edit)).setText("Front door");
        // In these two dialogs the "Yes" that goes ahead is the negative button.
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
        app.run(1000);
        // A successful rename closes the detail page.
        assertTrue(info.isFinishing());
        // Row 1 is Kitchen window, which is deleted here.
        info = open(devices, 1, R.string.text_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
        app.run(1000);
        app.show(devices);
        // Only the renamed Front door is left in the list.
        assertEquals(1, GlobalVariable.mSecurityData.m3thPartyDevInfoList.size());
        assertEquals("Front door", GlobalVariable.mSecurityData.m3thPartyDevInfoList.get(0).mThirdDevName);
        shown = new StringBuilder();
        AppRunner.collect(page(devices, 1), shown);
        assertTrue(shown.toString(), shown.toString().contains("Front door") && !shown.toString().contains("Kitchen window"));

        // Turned, the page is made again and its third-party page still lists the sensor.
        devices = Robolectric.buildActivity(SeurityDeviceAty.class, devices.getIntent()).setup().recreate().get();
        app.run(1000);
        app.show(devices);
        shown = new StringBuilder();
        AppRunner.collect(page(devices, 1), shown);
        assertTrue(shown.toString(), shown.toString().contains("Front door"));
    }

    /** Opens the third-party device in row {@code row} and picks {@code item} of its menu. */
    private SecurityItemInfo open(SeurityDeviceAty devices, int row, int item) {
        app.show(devices);
        ((ListView) page(devices, 1).findViewById(R.id.Security_list)).performItemClick(null, row, 0);
        // A row tap opens that sensor's SecurityItemInfo.
        SecurityItemInfo info = app.follow(SecurityItemInfo.class, 5000);
        app.run(500);
        // The title bar's right control opens a popup menu. clickText then clicks the entry whose
        // text is the string item, and must find it.
        info.findViewById(R.id.viewbar).findViewById(R.id.rightRL).performClick();
        assertTrue(AppRunner.clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                info.getString(item)));
        app.run(300);
        return info;
    }

    /** Each learnt signal is a new alarm key, though the app sends each as panel 0 key 0. */
    @Test
    public void aLearntSignalBecomesAnAlarmKey() {
        MainActivity main = SecurityTest.securityTab(app);
        KeySeuritySetting keys = null;
        // The two names are learnt in turn, each through its own addKey round. keys ends up as the
        // last KeySeuritySetting opened.
        for (String name : new String[]{"Panic button", "Door fob"}) {
            // addKey clicks on MainActivity, so the current screen is reset there at the start of
            // each round.
            app.current = main;
            keys = addKey(main, R.id.alarm);
            AddPhysicalSecurity learn = app.follow(AddPhysicalSecurity.class, 5000);
            ((TextView) learn.findViewById(R.id.security_name)).setText(name);
            learn.findViewById(R.id.record_code_btn).performClick();
            app.run(1000);
            // Each learn must end in a text_record_signal_success toast.
            assertEquals(learn.getString(R.string.text_record_signal_success), ShadowToast.getTextOfLatestToast());
            app.show(keys);
            app.run(1000);
            app.show(keys);
        }
        // Two learns give two entries in physicsKeyList, even though both are sent with the same
        // panel and key.
        assertEquals(2, GlobalVariable.mSecurityData.physicsKeyList.size());
        String shown = AppRunner.texts(keys.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Panic button") && shown.contains("Door fob"));
    }

    /** Security settings, one-key alarm keys, the add row's menu: picks {@code item}. */
    private KeySeuritySetting addKey(MainActivity main, int item) {
        app.show(main);
        // seurity_setting opens a popup, and its text_cloth_removal entry leads to
        // KeySeuritySetting.
        main.findViewById(R.id.seurity_setting).performClick();
        assertTrue(AppRunner.clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                main.getString(R.string.text_cloth_removal)));
        KeySeuritySetting keys = app.follow(KeySeuritySetting.class, 5000);
        app.run(1000);
        // The list's add row takes the tap, not its inner button.
        View add = keys.findViewById(R.id.add);
        // Climbs from R.id.add to the nearest ancestor with a click listener, which is the row
        // that handles the tap.
        while (!add.hasOnClickListeners()) {
            add = (View) add.getParent();
        }
        add.performClick();
        app.run(300);
        // The menu shows as a list in a popup window.
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's content is either the ListView itself or a ViewGroup whose first child is
        // that list.
        ListView items = content instanceof ListView ? (ListView) content : (ListView) ((android.view.ViewGroup) content).getChildAt(0);
        // Each entry is a MenuItem, and the one whose id equals item is clicked. If none matches,
        // nothing is clicked.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == item) {
                items.performItemClick(null, i, 0);
            }
        }
        return keys;
    }

    @Test
    public void aRemoteKeyGetsAnActionAndASceneBoardKeyBecomesADisarmKey() {
        MainActivity main = SecurityTest.securityTab(app);
        main.findViewById(R.id.tab_device).performClick();
        app.run(500);
        ListView hosts = main.findViewById(R.id.device_list);
        // Row 0's view is built directly to reach its rl_setting control, which opens
        // SylarexSlaveAty.
        hosts.getAdapter().getView(0, null, hosts).findViewById(R.id.rl_setting).performClick();
        SylarexSlaveAty slaves = app.follow(SylarexSlaveAty.class, 5000);
        app.run(300);
        // The host pairs the slaves waiting near it in turn; the scene board and the remote come sixth and seventh.
        SlavesTest.add(app, slaves, 1, AddFB1ScanfAty.class, R.id.fb1_scanf_btn);
        // Each call pairs one slave through the given add page and its scan button. The order
        // follows the host's pairing turn.
        SlavesTest.add(app, slaves, 9, AddCallBackDoorAty.class, R.id.scanf_btn);
        SlavesTest.add(app, slaves, 10, AddIRSoundAlarmAty.class, R.id.scanf_btn);
        SlavesTest.add(app, slaves, 6, AddFB1ScanfAty.class, R.id.fb1_scanf_btn);
        SlavesTest.add(app, slaves, 0, AddBatteryDevAty.class, R.id.fb1_scanf_btn);
        // The sixth pairing is the scene board, scanned with board_scanf_btn.
        SlavesTest.add(app, slaves, 3, AddSceneBoardAty.class, R.id.board_scanf_btn);
        // The seventh and last pairing is the security remote.
        SlavesTest.add(app, slaves, 5, AddSecurityRemoteAty.class, R.id.scanf_btn);
        app.show(slaves);

        // The remote's key A: all on.
        ((PullToRefreshListView) slaves.findViewById(R.id.refreshable_view)).getRefreshableView().performItemClick(null, 7, 7);
        // Position 7 of the slave list opens the remote's page.
        SecurityRemoteAty remote = app.follow(SecurityRemoteAty.class, 5000);
        app.run(500);
        // Key A's row opens the macro-key chooser. Entry 0 there is all on, the first item of
        // text_set_macrokey_list.
        SetMacroKeyChooseAty choose = app.click(remote, R.id.item_macropanel_buttona_layout, SetMacroKeyChooseAty.class);
        ((ListView) choose.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        // Returns from the chooser to the remote page, which then shows key A's new action.
        app.back(choose, remote);
        app.show(remote);
        String allOn = remote.getResources().getStringArray(R.array.text_set_macrokey_list)[0];
        assertEquals(allOn, AppRunner.text(remote, R.id.item_macropanel_buttona_desc));
        // The host's macro-key reply for key A must now carry CONTROL_ALL_ON.
        assertEquals(GlMacrokeyControlType.CONTROL_ALL_ON, GlobalVariable.mDeviceData.responseGLGlMacrokeyAckInfo
                .getMacrokeyInfo().get(0).getKeyControlType());

        // The scene board's key A disarms the host.
        app.current = main;
        // The macro_planel entry of the add menu opens SceneSlabAty, which lists the paired scene
        // boards.
        KeySeuritySetting keys = addKey(main, R.id.macro_planel);
        SceneSlabAty boards = app.follow(SceneSlabAty.class, 5000);
        app.run(300);
        ListView list = boards.findViewById(R.id.listview);
        assertTrue(AppRunner.texts(list).contains("Scene board"));
        // Row 0 is the paired scene board. setaction_rl's popup then picks the disarm action,
        // text_clear_defend.
        list.performItemClick(null, 0, 0);
        boards.findViewById(R.id.setaction_rl).performClick();
        assertTrue(AppRunner.clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                boards.getString(R.string.text_clear_defend)));
        app.show(boards);
        // Saving with the title bar's right control toasts text_operate_success and closes the
        // page.
        boards.findViewById(R.id.viewbar).findViewById(R.id.rightRL).performClick();
        app.run(1000);
        assertEquals(boards.getString(R.string.text_operate_success), ShadowToast.getTextOfLatestToast());
        assertTrue(boards.isFinishing());
        app.show(keys);
        app.run(1000);
        app.show(keys);
        // One key is saved, of type ONEKEY_ALARM_TYPE_THIRD_ALARM_OFF.
        assertEquals(1, GlobalVariable.mSecurityData.physicsKeyList.size());
        assertEquals(PhysicsOnekeyAlarmType.ONEKEY_ALARM_TYPE_THIRD_ALARM_OFF,
                GlobalVariable.mSecurityData.physicsKeyList.get(0).getPhysicsOnekeyType());

        // Key A again, now to arm: the host already has that key.
        addKey(main, R.id.macro_planel);
        boards = app.follow(SceneSlabAty.class, 5000);
        app.run(300);
        ((ListView) boards.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        // Saving key A again is refused with text_defend_exist, and physicsKeyList keeps its
        // single entry.
        boards.findViewById(R.id.viewbar).findViewById(R.id.rightRL).performClick();
        app.run(1000);
        assertEquals(boards.getString(R.string.text_defend_exist), ShadowToast.getTextOfLatestToast());
        assertEquals(1, GlobalVariable.mSecurityData.physicsKeyList.size());
    }
}
