/*
 * Checks the open interface list on a host's details page. The first test binds the host, puts a
 * discovered plug in the first room as a button, and adds an interface for it through the signal
 * chooser and the edit page. It then tests the interface to switch the plug, renames it through
 * the detail page's menu sheet and deletes it, reading the list of the same open page after each
 * step. The second test opens the add page on a host without buttons and checks that it is marked
 * as coming from the interface list and offers an empty list of signals.
 */
package com.sylarex.thinkernewview.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.sylarex.thinkernewview.Activity.*;
import com.sylarex.thinkernewview.AppRunner;
import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.GlobalVariable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The open interface list of a host. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OpenInterfaceTest {
    private final AppRunner app = new AppRunner();

    /** Binds the host, adds the plug that discovery finds and puts it in the first room as a button. */
    private MainActivity hostWithAPlugButton() {
        // Reuses the RoomDevicesTest setup, in which the user is logged in and the host and a
        // discovered plug are there. The adding that follows makes the plug a room button, so the
        // interface has a signal to pick.
        MainActivity main = RoomDevicesTest.loggedInWithHostAndPlug(app);
        RoomDeviceChooseAty choose = RoomDevicesTest.openAdd(app, (RecyclerView) main.findViewById(R.id.btn_list));
        RoomDevicesTest.pick(app, choose, main.getString(R.string.text_wifi_socket));
        ((ListView) choose.findViewById(R.id.room_add_wifiscoket_listview)).performItemClick(null, 0, 0);
        // Returns to main, where the devices tab is opened next.
        app.back(choose, main);
        return main;
    }

    /** Taps the row {@code label} of the menu sheet shown last. */
    private static void menu(String label) {
        // Uses the popup shown last in the app, so it must follow the click that opened the sheet.
        // The label doubles as the failure message when no row carries it.
        assertTrue(label, AppRunner.clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), label));
    }

    @Test
    public void addTestEditAndDeleteAnInterfaceThatSwitchesThePlug() {
        MainActivity main = hostWithAPlugButton();
        main.findViewById(R.id.tab_device).performClick();
        app.run(500);
        // The row's view is built directly from the adapter and its come_from child is clicked.
        // This works because the adapter attaches the listener while building the row.
        ListView devices = main.findViewById(R.id.device_list);
        devices.getAdapter().getView(RoomDevicesTest.row(devices, "Living room host"), null, devices)
                .findViewById(R.id.come_from).performClick();
        SylarexItemAty item = app.follow(SylarexItemAty.class, 5000);
        app.run(1000);
        OpenInterfaceAty open = app.click(item, R.id.open_interface, OpenInterfaceAty.class);
        open.findViewById(R.id.add).performClick();
        CommonChooseSignalActionAty choose = app.follow(CommonChooseSignalActionAty.class, 5000);
        ListView signals = choose.findViewById(R.id.signal_list);
        // The first signal row stands for the plug button added above. The run lets its menu sheet
        // open before a row of the sheet is tapped.
        signals.performItemClick(signals.getChildAt(0), 0, 0);
        app.run(300);
        // The sheet's text_NO row is the one that leads to the edit page for a new interface.
        menu(choose.getString(R.string.text_NO));
        OpenInterFaceDetilEditAty edit = app.follow(OpenInterFaceDetilEditAty.class, 5000);
        ((EditText) edit.findViewById(R.id.ed_dev_name)).setText("Hall lamp");
        edit.findViewById(R.id.rightRL).performClick();
        app.run(800);
        // The toast is read right after the save runs, before the list page is drawn again.
        assertEquals(edit.getString(R.string.text_adding_extension_ok), ShadowToast.getTextOfLatestToast());
        app.show(open);
        // The list is kept and read again after the edit and the delete, so those checks see the
        // open page's refreshed rows.
        ListView list = ((PullToRefreshListView) open.findViewById(R.id.refreshable_view)).getRefreshableView();
        list.performItemClick(null, RoomDevicesTest.row(list, "Hall lamp"), 0);
        OpenInterFaceDetilAty detail = app.follow(OpenInterFaceDetilAty.class, 5000);
        // on_off sends the interface's command to the plug; the success toast shows that the host
        // answered.
        detail.findViewById(R.id.on_off).performClick();
        app.run(500);
        assertEquals(detail.getString(R.string.text_test_interface_success), ShadowToast.getTextOfLatestToast());

        // The detail page's bar opens the menu sheet that holds the edit and delete rows.
        detail.findViewById(R.id.rightRL).performClick();
        app.run(300);
        menu(detail.getString(R.string.edit));
        edit = app.follow(OpenInterFaceDetilEditAty.class, 5000);
        // the parameter field starts from the stored value, so saving keeps it
        assertEquals("" + GlobalVariable.mOpenDevInfo.getOpenDevValue(), AppRunner.text(edit, R.id.text_param_detial));
        ((EditText) edit.findViewById(R.id.ed_dev_name)).setText("Porch lamp");
        edit.findViewById(R.id.rightRL).performClick();
        app.run(800);
        assertEquals(edit.getString(R.string.text_operate_success), ShadowToast.getTextOfLatestToast());
        app.show(open);
        assertTrue(AppRunner.texts(list).contains("Porch lamp"));

        // The detail page stays open under the edit page, so its bar can be clicked again for the
        // delete.
        detail.findViewById(R.id.rightRL).performClick();
        app.run(300);
        menu(detail.getString(R.string.delete));
        app.run(800);
        app.show(open);
        assertTrue(detail.isFinishing());
        assertFalse(AppRunner.texts(list).contains("lamp"));
    }

    @Test
    public void theListAsksTheHostAndAddOffersTheHostsRoomButtons() {
        SylarexItemAty item = app.hostDetails();
        OpenInterfaceAty open = app.click(item, R.id.open_interface, OpenInterfaceAty.class);
        open.findViewById(R.id.add).performClick();
        CommonChooseSignalActionAty choose = app.follow(CommonChooseSignalActionAty.class, 5000);
        app.show(choose);
        assertTrue(choose.getIntent().getBooleanExtra("isOpenInterFace", false));
        // Opening the add page from the interface list makes the scene host the same as the device
        // host, so the signals offered are that host's.
        assertEquals(GlobalVariable.mDeviceHost, GlobalVariable.mSceneHost);
        // The host has no room buttons here, so the empty-list view is visible.
        assertEquals(View.VISIBLE, choose.findViewById(R.id.signal_empty).getVisibility());
    }
}
