package com.sylarex.thinkernewview.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sylarex.thinkernewview.Activity.*;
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

/** J15: the GSM module page of a host. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class J15GsmTest {
    private final AppRunner app = new AppRunner();

    /** Each test starts as a new process would: no service from an earlier test, no login page open. */
    @Before
    public void freshStart() {
        GlobalVariable.mSmartService = null;
        GlobalVariable.isOpenLoginAty = false;
        MainActivity.mainIsOpen = false;
    }

    /** Logs in, binds the first host the add-device guide finds (J8) and opens its details page. */
    private SylarexItemAty hostDetails() {
        MainActivity main = app.startLoggedIn();
        ConfigGuideAty guide = app.follow(ConfigGuideAty.class, 5000);
        app.run(500);
        ((ListView) guide.findViewById(R.id.host_list)).performItemClick(null, 1, 1);
        BindUserAty bind = app.follow(BindUserAty.class, 5000);
        bind.findViewById(R.id.bindBtn).performClick();
        app.run(1000);
        bind.finish();
        ((RadioButton) main.findViewById(R.id.tab_device)).setChecked(true);
        app.run(500);
        ListView list = main.findViewById(R.id.device_list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.come_from).performClick();
        SylarexItemAty item = app.follow(SylarexItemAty.class, 5000);
        app.run(1000);
        return item;
    }

    private <T extends Activity> T click(Activity from, int id, Class<T> next) {
        from.findViewById(id).performClick();
        T a = app.follow(next, 5000);
        app.run(800);
        app.show(a);
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The texts of the dialog shown last. */
    private static String dialogTexts() {
        StringBuilder b = new StringBuilder();
        AppRunner.collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), b);
        return b.toString();
    }

    private void enterPhone(int button, String phone, GsmModelAty gsm) {
        gsm.findViewById(button).performClick();
        app.run(300);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edit)).setText(phone);
        input.findViewById(R.id.negativeButton).performClick();
        app.run(1000);
        app.show(gsm);
    }

    @Test
    public void readTheModuleAndSetItsPhones() {
        SylarexItemAty item = hostDetails();
        GsmModelAty gsm = click(item, R.id.GSM_Model, GsmModelAty.class);
        enterPhone(R.id.add, "13700137001", gsm);
        enterPhone(R.id.add, "13700137002", gsm);
        enterPhone(R.id.btn_phone_call, "13700137009", gsm);
        StringBuilder b = new StringBuilder();
        AppRunner.collect(gsm.getWindow().getDecorView(), b);
        assertTrue(b.toString(), b.toString().contains("13900139000"));
        assertTrue(b.toString(), b.toString().contains("13700137001") && b.toString().contains("13700137002"));
        assertTrue(b.toString(), b.toString().contains("13700137009"));
    }

    @Test
    public void theSamePhoneTwiceIsRefused() {
        SylarexItemAty item = hostDetails();
        GsmModelAty gsm = click(item, R.id.GSM_Model, GsmModelAty.class);
        enterPhone(R.id.add, "13700137001", gsm);
        enterPhone(R.id.add, "13700137001", gsm);
        StringBuilder b = new StringBuilder();
        AppRunner.collect(gsm.getWindow().getDecorView(), b);
        assertEquals(b.toString(), b.indexOf("13700137001"), b.lastIndexOf("13700137001"));
    }
}
