package com.sylarex.thinkernewview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.sylarex.thinkernewview.data.GlobalVariable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start: the splash looks the server up at the cloud stand-in, the first-use guide
 * shows on a first run, and the main screen comes up with SmartService's handles published. Run
 * alone (see README) it is the start command: each screen is printed and saved as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void splashLeadsThroughTheGuideToTheMainScreen() {
        AppRunner app = new AppRunner();
        MainActivity main = app.startMain();
        assertNotNull("the main screen comes up", main);
        assertEquals("the server lookup answered this machine", "127.0.0.1", GlobalVariable.IP);
        app.show(main);
        assertNotNull(GlobalVariable.mDeviceHandle);
        assertNotNull(GlobalVariable.mRoomsHandle);
        assertNotNull(GlobalVariable.mMacroHandle);
    }
}
