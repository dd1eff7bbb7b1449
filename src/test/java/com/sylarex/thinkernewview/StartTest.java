package com.sylarex.thinkernewview;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.viewpager.widget.ViewPager;

import com.sylarex.thinkernewview.Activity.FirstUseGuideAty;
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
        FirstUseGuideAty guide = app.start(SplansAty.class, FirstUseGuideAty.class, 20000);
        assertNotNull("first run shows the guide", guide);
        assertTrue("the server lookup answered this machine", "127.0.0.1".equals(GlobalVariable.IP));
        ViewPager pages = guide.findViewById(R.id.guide_page);
        for (int page = 1; page < pages.getAdapter().getCount(); page++) {
            pages.setCurrentItem(page);
            app.run(100);
            app.show(guide);
        }
        guide.findViewById(R.id.go_into_app).performClick();
        MainActivity main = app.follow(MainActivity.class, 20000);
        assertNotNull("the main screen comes up", main);
        app.run(1000);
        app.show(main);
        assertNotNull(GlobalVariable.mDeviceHandle);
        assertNotNull(GlobalVariable.mRoomsHandle);
        assertNotNull(GlobalVariable.mMacroHandle);
    }
}
