/*
 * Checks the admin side of a host's permissions. The first test turns the bind and discover
 * switches off, then checks that the stored host changed and that only one bound user is listed.
 * The second test logs in as a second user to bind the same host, switches back to the admin and
 * unbinds that user. The third test grants operation authority from a work order and a phone
 * number on the settings tab. Two static helpers switch the user through the account page and open
 * the first host's details page; PushTest uses both, and they keep the runner's current page set
 * to main.
 */
package com.sylarex.thinkernewview.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.sylarex.thinkernewview.Activity.*;
import com.gl.OperationAuthorityStatus;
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

/** Host permissions: the bind and discover switches and the bound users. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PermissionsTest {
    private final AppRunner app = new AppRunner();

    @Test
    public void switchBindAndDiscoverOffAndSeeTheBoundUsers() {
        SylarexItemAty item = app.hostDetails();
        PermissionManagerAty perm = app.click(item, R.id.manager_admin_setting, PermissionManagerAty.class);
        // The host starts with binding open, so the click that follows switches it off.
        assertTrue(GlobalVariable.mDeviceHost.getDevIsBindOpen());
        perm.findViewById(R.id.allow_bind).performClick();
        app.run(800);
        perm.findViewById(R.id.discover).performClick();
        app.run(800);
        app.show(perm);
        // The switches are read from the host's entry in the device list, which is updated after
        // each answer.
        assertFalse(GlobalVariable.mDeviceHandle.getBindAndTempDevList().get(0).getDevIsBindOpen());
        assertFalse(GlobalVariable.mDeviceHandle.getBindAndTempDevList().get(0).getDevIsDiscoverOpen());
        ListView users = perm.findViewById(R.id.listview);
        // Only the admin is bound at this point.
        assertEquals(1, users.getAdapter().getCount());
    }

    /** Logs out on the settings tab's account page and logs in as {@code user} (PushTest uses it too). */
    static void switchUser(AppRunner app, MainActivity main, String user, String password) {
        ((RadioButton) main.findViewById(R.id.tab_more)).setChecked(true);
        // Lets the settings tab draw its account row before main is set as current and the row is
        // clicked.
        app.run(300);
        app.current = main;
        main.findViewById(R.id.login).performClick();
        MoreLoginAty account = app.follow(MoreLoginAty.class, 5000);
        // Logging out keeps the same page open as a login form, so the new user is typed into it
        // without reopening.
        account.findViewById(R.id.btn_logout).performClick();
        app.run(300);
        ((EditText) account.findViewById(R.id.et_username)).setText(user);
        ((EditText) account.findViewById(R.id.et_password)).setText(password);
        account.findViewById(R.id.btn_login).performClick();
        app.run(1500);
        // A successful login closes the account page, so the runner is pointed back at main for
        // the caller.
        app.current = main;
    }

    /** The details page of the first host on the devices tab (PushTest uses it too). */
    static SylarexItemAty hostPage(AppRunner app, MainActivity main) {
        main.findViewById(R.id.tab_device).performClick();
        app.run(500);
        ListView list = main.findViewById(R.id.device_list);
        // Row 0 is the first host. The row view is built from the adapter, and its come_from child
        // is clicked to open the details page.
        list.getAdapter().getView(0, null, list).findViewById(R.id.come_from).performClick();
        SylarexItemAty item = app.follow(SylarexItemAty.class, 5000);
        app.run(1000);
        return item;
    }

    @Test
    public void theAdminUnbindsASecondBoundUser() {
        // bindHost with null binds the host as the admin and returns main.
        MainActivity main = app.bindHost(null);
        switchUser(app, main, "13900139001", "secret2");
        SylarexItemAty item = hostPage(app, main);
        BindUserAty bind = app.click(item, R.id.bind_user, BindUserAty.class);
        // The second user binds the already bound host from its bind-user page. The 1500 run lets
        // the bind finish before both pages close.
        bind.findViewById(R.id.bindBtn).performClick();
        app.run(1500);
        bind.finish();
        item.finish();
        // Switching back to the admin is needed, because only the admin's permission page lists
        // the users and can unbind them.
        switchUser(app, main, "13800138000", "secret1");
        item = hostPage(app, main);
        PermissionManagerAty perm = app.click(item, R.id.manager_admin_setting, PermissionManagerAty.class);
        ListView users = perm.findViewById(R.id.listview);
        assertEquals("the admin and the second user", 2, users.getAdapter().getCount());
        // Row 1 is the second user; its button asks for confirmation in a dialog, whose positive
        // button performs the unbind.
        users.getAdapter().getView(1, null, users).findViewById(R.id.btn).performClick();
        app.run(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        app.run(800);
        app.show(perm);
        assertEquals(perm.getString(R.string.text_unbind_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, users.getAdapter().getCount());
        // The user list is asked for again directly. The answer arrives during the run, and it is
        // checked in deviceData, so the host itself, not just the page, keeps only one user.
        GlobalVariable.mDeviceHandle.getDevUserlist(GlobalVariable.mDeviceHost.getDevId());
        app.run(300);
        assertEquals("the host keeps only its admin", 1, GlobalVariable.deviceData.userlist.size());
    }

    @Test
    public void anInstallersWorkOrderGrantsOperationAuthority() {
        app.hostDetails().finish();
        AccreditAty accredit = FirmwareUpdateTest.settingsPage(app, R.id.security_rl, AccreditAty.class);
        EditText order = accredit.findViewById(R.id.work_order);
        EditText phone = accredit.findViewById(R.id.telephone_number);
        order.setText("ORD20260001");
        phone.setText("1300000000");
        // The first try pairs a known order with a ten-digit phone, which is refused locally with
        // the work-order error.
        accredit.findViewById(R.id.btn_accredit).performClick();
        app.run(500);
        assertEquals("a ten-digit phone is refused before asking", accredit.getString(R.string.text_word_order_err),
                ShadowToast.getTextOfLatestToast());
        order.setText("ORD20269999");
        phone.setText("13000000001");
        accredit.findViewById(R.id.btn_accredit).performClick();
        app.run(800);
        // A well-formed phone with an unknown order reaches the server, which answers that the
        // order does not exist; the page stays open.
        assertEquals(OperationAuthorityStatus.ORDER_NUM_NOT_EXISTED, GlobalVariable.mUserData.mOperationAuthorityStatus);
        assertFalse(accredit.isFinishing());
        order.setText("ORD20260001");
        // The known order with the eleven-digit phone succeeds: the answer sets the status, counts
        // one device and closes the page.
        accredit.findViewById(R.id.btn_accredit).performClick();
        app.run(800);
        assertEquals(OperationAuthorityStatus.OPERATION_AUTHORITY_SUCCEED, GlobalVariable.mUserData.mOperationAuthorityStatus);
        assertEquals(1, GlobalVariable.mUserData.devNums);
        assertTrue(accredit.isFinishing());
    }
}
