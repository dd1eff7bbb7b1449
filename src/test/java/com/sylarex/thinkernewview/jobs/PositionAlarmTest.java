/*
 * Robolectric tests for the position alarm pages. The first opens them from the security settings
 * popup and checks the part list, then links a tag through its dialog, pulls to refresh and
 * switches to the base list. The second binds a base found on the LAN, opens its page from the
 * device list, and sets its time zone twice and its address. Both tests read the shared
 * GlobalVariable lists to see what the host answered.
 */
package com.sylarex.thinkernewview.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.viewpager.widget.ViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylarex.thinkernewview.Activity.LocationBaseDevInfo;
import com.sylarex.thinkernewview.Activity.LocationDevTimeZoneAty;
import com.sylarex.thinkernewview.Activity.PositionAlarmAty;
import com.sylarex.thinkernewview.Activity.PositionManagerAty;
import com.sylarex.thinkernewview.AppRunner;
import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.GlobalVariable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Position alarm: the base list and the part list; a base's own page, time zone and position. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PositionAlarmTest {
    private final AppRunner app = new AppRunner();

    @Test
    public void thePartsAndBasesTheHostHearsAreListedAndAPartIsLinked() {
        MainActivity main = SecurityTest.securityTab(app);
        main.findViewById(R.id.seurity_setting).performClick();
        app.run(300);
        // The result of clickText is asserted, so the test fails when the popup has no entry with
        // the location alarm text.
        assertTrue(AppRunner.clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                main.getString(R.string.text_location_alarm)));
        PositionAlarmAty pos = app.follow(PositionAlarmAty.class, 5000);
        app.run(1000);
        app.show(pos);
        // Index 0 of the page's fragments is the part list; its view holds the pull-to-refresh
        // list.
        View parts = page(pos, 0);
        PullToRefreshListView refresh = parts.findViewById(R.id.part_refresh_view);
        ListView rows = refresh.getRefreshableView();
        String shown = AppRunner.texts(rows);
        // The listed texts serve as the failure message, so a miss shows what was actually listed.
        assertTrue(shown, shown.contains("Car tag") && shown.contains("Bike tag"));
        // The expected label is the base list string with the count 1 appended by string
        // concatenation.
        assertEquals(main.getString(R.string.text_base_list) + 1, AppRunner.text(pos, R.id.base_list_detail));

        // Link the car tag to the host's alarms; the host's answer marks its row.
        rows.performItemClick(null, 2, 0);
        // The row click raises a confirm dialog; its positive button sends the link for row
        // position 2, the car tag.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        app.run(1000);
        assertEquals(1, GlobalVariable.localLinkAlarmDevInfos.size());
        assertEquals("Car tag", GlobalVariable.localLinkAlarmDevInfos.get(0).getBaseName());
        // getChildAt counts from the first visible row, so children 2 and 3 match positions 2 and
        // 3 only while the list sits at its top; only the linked row shows its state mark.
        assertEquals(View.VISIBLE, rows.getChildAt(2).findViewById(R.id.dev_state).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(3).findViewById(R.id.dev_state).getVisibility());

        // Pull to refresh asks the host again; the spinner stops after 3 s.
        GlobalVariable.baseList.clear();
        app.pull(refresh);
        assertTrue(refresh.isRefreshing());
        // 3500 ms covers the 3 s after which the spinner stops.
        app.run(3500);
        assertTrue(!refresh.isRefreshing());
        assertEquals(1, GlobalVariable.baseList.size());

        pos.findViewById(R.id.base_list_detail).performClick();
        app.run(300);
        app.show(pos);
        // Tapping the base count moves the pager to index 1, the base list.
        assertEquals(1, pos.viewPager.getCurrentItem());
        assertTrue(AppRunner.texts(page(pos, 1)).contains("Gate base"));
    }

    @Test
    public void aBaseTheLanSearchFindsOpensItsPageTimeZoneAndPosition() {
        // bindHost binds the named base, which then appears as the only row on the device tab's
        // second pager page, clicked at position 0.
        MainActivity main = app.bindHost("Garage base");
        ((RadioButton) main.findViewById(R.id.tab_device)).setChecked(true);
        app.run(500);
        ((ViewPager) main.findViewById(R.id.device_viewpager)).setCurrentItem(1);
        app.run(500);
        ((ListView) main.findViewById(R.id.socket_list)).performItemClick(null, 0, 0);
        LocationBaseDevInfo base = app.follow(LocationBaseDevInfo.class, 5000);
        app.run(500);
        app.show(base);
        assertEquals("Garage base", AppRunner.text(base, R.id.text_host_name));

        // GMT-10:00; the base page shows the zone the base answers with.
        LocationDevTimeZoneAty zones = app.click(base, R.id.rl_time_zone, LocationDevTimeZoneAty.class);
        ((ListView) zones.findViewById(R.id.listView)).performItemClick(null, 2, 2);
        // Confirming the dialog sends the chosen zone; the base page shows the zone from the
        // base's answer.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        app.run(800);
        app.show(base);
        assertEquals("GMT -10:00", AppRunner.text(base, R.id.text_zone));
        assertTrue("the zone page closes on the answer", zones.isFinishing());
        // Newfoundland standard time is GMT-3:30.
        zones = app.click(base, R.id.rl_time_zone, LocationDevTimeZoneAty.class);
        ((ListView) zones.findViewById(R.id.listView)).performItemClick(null, 19, 19);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        app.run(800);
        app.show(base);
        // Half-hour zones are shown with their minutes.
        assertEquals("GMT -3:30", AppRunner.text(base, R.id.text_zone));

        PositionManagerAty position = app.click(base, R.id.rl_position_manager, PositionManagerAty.class);
        app.run(300);
        ((EditText) position.findViewById(R.id.ed_addr)).setText("12 Garage Lane");
        // Save is the title bar's right area; the page closes once the address is saved, and the
        // base page then shows it.
        position.findViewById(R.id.title_bar).findViewById(R.id.rightRL).performClick();
        app.run(1000);
        assertTrue(position.isFinishing());
        app.show(base);
        assertEquals("12 Garage Lane", AppRunner.text(base, R.id.text_addr_show));
    }

    /**
     * Returns the view of the fragment at that index in the page's own fragment list; in these
     * tests index 0 is the part list and index 1 the base list.
     */
    private static View page(PositionAlarmAty pos, int index) {
        return pos.mFragments.get(index).getView();
    }
}
