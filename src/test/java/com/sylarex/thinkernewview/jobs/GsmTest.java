/*
 * Drives the GSM module page of a bound host through the app's own screens and checks the phone
 * numbers the page lists. Each test opens the host details page and clicks into the module page.
 * It then enters numbers through enterPhone, which opens the input dialog, types a number,
 * confirms it and lets the app's clock run. The text of the whole window is gathered into one
 * string and searched.
 */
package com.sylarex.thinkernewview.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.sylarex.thinkernewview.Activity.*;
import com.sylarex.thinkernewview.AppRunner;
import com.sylarex.thinkernewview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The GSM module page of a host. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GsmTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own runner.
     */
    private final AppRunner app = new AppRunner();

    /**
     * button picks the page button that opens the input dialog: add for the listed phones,
     * btn_phone_call for the call number.
     */
    private void enterPhone(int button, String phone, GsmModelAty gsm) {
        gsm.findViewById(button).performClick();
        // The wait lets the click's dialog come up before the latest dialog is taken; otherwise an
        // older dialog could be typed into.
        app.run(300);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edit)).setText(phone);
        // The entry is confirmed through the view with id negativeButton, then one second is run
        // so the change can take effect before the page is shown again.
        input.findViewById(R.id.negativeButton).performClick();
        app.run(1000);
        app.show(gsm);
    }

    @Test
    public void readTheModuleAndSetItsPhones() {
        SylarexItemAty item = app.hostDetails();
        GsmModelAty gsm = app.click(item, R.id.GSM_Model, GsmModelAty.class);
        enterPhone(R.id.add, "13700137001", gsm);
        enterPhone(R.id.add, "13700137002", gsm);
        enterPhone(R.id.btn_phone_call, "13700137009", gsm);
        StringBuilder b = new StringBuilder();
        AppRunner.collect(gsm.getWindow().getDecorView(), b);
        // This number is never typed here, so it can only come from what the page read from the
        // module.
        assertTrue(b.toString(), b.toString().contains("13900139000"));
        assertTrue(b.toString(), b.toString().contains("13700137001") && b.toString().contains("13700137002"));
        assertTrue(b.toString(), b.toString().contains("13700137009"));
    }

    @Test
    public void theSamePhoneTwiceIsRefused() {
        SylarexItemAty item = app.hostDetails();
        GsmModelAty gsm = app.click(item, R.id.GSM_Model, GsmModelAty.class);
        enterPhone(R.id.add, "13700137001", gsm);
        enterPhone(R.id.add, "13700137001", gsm);
        StringBuilder b = new StringBuilder();
        AppRunner.collect(gsm.getWindow().getDecorView(), b);
        // A number listed twice would give a last index greater than its first; equal indexes mean
        // it appears at most once.
        assertEquals(b.toString(), b.indexOf("13700137001"), b.lastIndexOf("13700137001"));
    }
}
