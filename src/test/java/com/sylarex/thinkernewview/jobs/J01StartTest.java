package com.sylarex.thinkernewview.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RadioButton;

import com.sylarex.thinkernewview.Activity.FirstUseGuideAty;
import com.sylarex.thinkernewview.AppRunner;
import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.SplansAty;
import com.sylarex.thinkernewview.data.GlobalVariable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A later start (the guide seen, no safe lock) goes from the splash straight to the main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class J01StartTest {

    @Test
    public void secondStartSkipsTheGuide() {
        AppRunner app = new AppRunner();
        MainActivity first = app.startLoggedIn();
        int before = app.screens.size();
        MainActivity again = app.start(SplansAty.class, MainActivity.class, 20000);
        assertNotNull(again);
        assertNotSame(first, again);
        for (Activity a : app.screens.subList(before, app.screens.size())) {
            assertFalse("no guide on a later start", a instanceof FirstUseGuideAty);
        }
        assertTrue("still logged in", GlobalVariable.mSmartService.mApi.hasLogin());
        ((RadioButton) again.findViewById(R.id.tab_device)).setChecked(true);
        app.run(500);
        app.show(again);
        assertTrue(GlobalVariable.deviceFlagChoose);
        assertNotNull(again.findViewById(R.id.device_viewpager));
    }
}
