/*
 * Robolectric tests that log in, add and bind named sensors through the add-device guide, then use
 * the sensor pages as a user would. The bound helper sets up each test's devices. The sensors
 * helper reaches the list on the device tab's second pager page, and open clicks a named row and
 * returns the page that follows. The first test checks the readings each page draws and which
 * buttons open further pages. The second checks that the room sensor chooser and a linkage's gas
 * condition each list only one kind of sensor. Two helpers read private fields by reflection to
 * see what a fragment or custom view holds.
 */
package com.sylarex.thinkernewview.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.gl.DevInfo;
import com.sylarex.thinkernewview.Activity.BindUserAty;
import com.sylarex.thinkernewview.Activity.ConfigGuideAty;
import com.sylarex.thinkernewview.Activity.GLCoAGSAndPm25ChooseAty;
import com.sylarex.thinkernewview.Activity.LinkPannelSceneAty;
import com.sylarex.thinkernewview.Activity.LinkSceneMainConditionAty;
import com.sylarex.thinkernewview.Activity.PM25AndAGSActivity;
import com.sylarex.thinkernewview.Activity.Pm25AndAGSLinkSceneDev;
import com.sylarex.thinkernewview.Activity.Pm25AndAgsParameterAty;
import com.sylarex.thinkernewview.Activity.Pm25LinkSettingAty;
import com.sylarex.thinkernewview.Activity.Pm25ParamAndLinkSceneAty;
import com.sylarex.thinkernewview.Activity.RoomAddAty;
import com.sylarex.thinkernewview.Activity.RoomManagerAty;
import com.sylarex.thinkernewview.AppRunner;
import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.Pm25AndAgsView;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.fragment.AGSDetialValeFrg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

/** PM2.5 and CO/gas sensors: their readings, parameter pages and choosing one for a room. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Pm25GasTest {
    /**
     * One runner per test instance; the tests set its current field back to an earlier page after
     * finishing or leaving a later one, before following the next page.
     */
    private final AppRunner app = new AppRunner();

    /** Logs in and adds and binds the named devices that the add-device guide finds. */
    private MainActivity bound(String... names) {
        // Each name is handled in turn: find its row in the guide's host list, click it, follow
        // the bind page, press bind, close that page and point the runner back at the guide for
        // the next name.
        MainActivity main = app.startLoggedIn();
        ConfigGuideAty guide = app.follow(ConfigGuideAty.class, 5000);
        app.run(1000);
        for (String name : names) {
            ListView hosts = guide.findViewById(R.id.host_list);
            // Position 0 is never compared, so a name shown only there is not picked; rows that
            // are not DevInfo are passed over by the instanceof check, and every row with a
            // matching name gets a click.
            for (int pos = 1; pos < hosts.getAdapter().getCount(); pos++) {
                Object item = hosts.getAdapter().getItem(pos);
                if (item instanceof DevInfo && ((DevInfo) item).getDevName().equals(name)) {
                    hosts.performItemClick(null, pos, 0);
                }
            }
            BindUserAty bind = app.follow(BindUserAty.class, 5000);
            bind.findViewById(R.id.bindBtn).performClick();
            app.run(1000);
            bind.finish();
            // The bind page was just finished, so the guide must be the current page again before
            // the next name's lookup.
            app.current = guide;
        }
        guide.finish();
        app.run(300);
        return main;
    }

    /**
     * The device tab is checked and its pager moved to index 1 before the list is read, with a 500
     * ms run after each step.
     */
    private ListView sensors(MainActivity main) {
        ((RadioButton) main.findViewById(R.id.tab_device)).setChecked(true);
        app.run(500);
        ((ViewPager) main.findViewById(R.id.device_viewpager)).setCurrentItem(1);
        app.run(500);
        return main.findViewById(R.id.socket_list);
    }

    /**
     * Unlike bound, this casts every row to DevInfo, so the list must hold only devices; each
     * matching row is clicked, then the named page class is followed, given 500 ms and shown.
     */
    private <T extends Activity> T open(ListView list, String name, Class<T> page) {
        for (int pos = 0; pos < list.getAdapter().getCount(); pos++) {
            if (((DevInfo) list.getAdapter().getItem(pos)).getDevName().equals(name)) {
                list.performItemClick(null, pos, 0);
            }
        }
        T a = app.follow(page, 5000);
        app.run(500);
        app.show(a);
        return a;
    }

    /** The parameter page showing page {@code n} (1 gas, 2 gas and CO, 3 CO). */
    private static Fragment page(Pm25AndAgsParameterAty a, int n) throws Exception {
        Field num = AGSDetialValeFrg.class.getDeclaredField("pageNum");
        num.setAccessible(true);
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // The private pageNum field is read from each AGSDetialValeFrg in the activity's
            // fragment manager, and the first one equal to n wins; with no match the method
            // returns null, and drawn then throws a NullPointerException on it.
            if (f instanceof AGSDetialValeFrg && num.getInt(f) == n) {
                return f;
            }
        }
        return null;
    }

    /** The value a reading view draws. */
    private static String drawn(Fragment page, int id) throws Exception {
        // Pm25AndAgsView keeps the text it draws in a private field, read here by reflection from
        // the view found by id inside the fragment's view; the cast expects a String such as "3%"
        // for the gas reading.
        Field value = Pm25AndAgsView.class.getDeclaredField("pm25AndAgsValue");
        value.setAccessible(true);
        return (String) value.get(page.getView().findViewById(id));
    }

    @Test
    public void sensorsShowTheirReadingsAndParameterPages() throws Exception {
        MainActivity main = bound("Air sensor", "Kitchen gas sensor");
        ListView list = sensors(main);
        app.show(main);
        // Both bound sensors, and nothing else, appear in the list.
        assertEquals(2, list.getAdapter().getCount());

        // The page class differs by sensor kind: PM2.5 opens the combined parameter-and-linkage
        // page, while gas opens the parameter pager.
        Pm25ParamAndLinkSceneAty air = open(list, "Air sensor", Pm25ParamAndLinkSceneAty.class);
        assertEquals("82ug/m3", ((TextView) air.findViewById(R.id.pm25_tv)).getText().toString());
        // The sensor's firmware (1.2) is older than linkages need: nothing opens.
        air.findViewById(R.id.rl_link).performClick();
        app.run(300);
        // getNextStartedActivity takes the next start request queued on the application, so null
        // shows that the link click queued no page.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        air.findViewById(R.id.rl_set).performClick();
        assertNotNull(app.follow(Pm25LinkSettingAty.class, 5000));
        // Back to the main page, so that open can follow the gas sensor's page from the same list.
        app.current = main;

        Pm25AndAgsParameterAty gas = open(list, "Kitchen gas sensor", Pm25AndAgsParameterAty.class);
        ViewPager pages = gas.findViewById(R.id.guide_page);
        // Three pager pages; the page helper picks each one by its pageNum of 1 to 3.
        assertEquals(3, pages.getAdapter().getCount());
        // Each page draws its reading: gas on the first, gas and CO on the second, CO on the third.
        assertEquals("3%", drawn(page(gas, 1), R.id.pm25AndAgsView1));
        assertEquals("3%", drawn(page(gas, 2), R.id.pm25AndAgsView1));
        assertEquals("12", drawn(page(gas, 2), R.id.pm25AndAgsView2));
        assertEquals("12", drawn(page(gas, 3), R.id.pm25AndAgsView1));
        app.current = main;

        // getView(0, null, list) builds a fresh row for position 0, the air sensor, and clicks its
        // come_from child directly; this opens the details page rather than the row's own page.
        list.getAdapter().getView(0, null, list).findViewById(R.id.come_from).performClick();
        PM25AndAGSActivity details = app.follow(PM25AndAGSActivity.class, 5000);
        app.run(300);
        // The details page names the host of the clicked row.
        assertEquals("Air sensor", ((TextView) details.findViewById(R.id.text_host_name)).getText().toString());
    }

    @Test
    public void aRoomOrALinkageListsOnlySensorsOfItsKind() {
        // Three devices are bound, so the chooser and the linkage list each have a sensor of the
        // other kind to leave out.
        MainActivity main = bound("Living room host", "Air sensor", "Kitchen gas sensor");
        RoomManagerAty manager = app.click(SettingsTest.settingsTab(app, main), R.id.room_manager, RoomManagerAty.class);
        GridView grid = manager.findViewById(R.id.grid_view);
        // The grid's last cell opens the add-room page.
        grid.performItemClick(null, grid.getCount() - 1, 0);
        RoomAddAty add = app.follow(RoomAddAty.class, 3000);
        app.run(300);
        add.findViewById(R.id.item_pm25device).performClick();
        GLCoAGSAndPm25ChooseAty choose = app.follow(GLCoAGSAndPm25ChooseAty.class, 5000);
        app.run(300);
        ListView found = choose.findViewById(R.id.listview);
        // Of the three bound devices, only the PM2.5 sensor is offered.
        assertEquals(1, found.getAdapter().getCount());
        assertEquals("Air sensor", ((DevInfo) found.getAdapter().getItem(0)).getDevName());
        found.performItemClick(null, 0, 0);
        // Picking it ends the chooser with result code 103 and the device's md5 bytes under "md5";
        // assertArrayEquals compares the bytes, not the array objects.
        assertEquals(103, shadowOf(choose).getResultCode());
        assertArrayEquals(((DevInfo) found.getAdapter().getItem(0)).getDevMd5(),
                shadowOf(choose).getResultIntent().getByteArrayExtra("md5"));

        // A linkage's gas condition lists the gas sensor; choosing it opens the condition's steps.
        app.current = main;
        ((RadioButton) main.findViewById(R.id.tab_scene)).setChecked(true);
        app.run(1000);
        ((ViewPager) main.findViewById(R.id.id_viewpager)).setCurrentItem(2);
        app.run(300);
        // With no linkage yet, the empty-state icon on the scene pager's third page starts a new
        // one.
        main.findViewById(R.id.icon_no_link_show).performClick();
        LinkSceneMainConditionAty kinds = app.follow(LinkSceneMainConditionAty.class, 3000);
        GridView cells = kinds.findViewById(R.id.condition_gridview);
        // Cell 7 of the condition grid is the one that leads to the sensor list here; its child
        // view, position 7 and id 7 are passed to the click.
        cells.performItemClick(cells.getChildAt(7), 7, 7);
        Pm25AndAGSLinkSceneDev gases = app.follow(Pm25AndAGSLinkSceneDev.class, 3000);
        app.run(300);
        app.show(gases);
        ListView sensors = gases.findViewById(R.id.link_dev_list);
        assertEquals(1, sensors.getAdapter().getCount());
        // The list is shown and the add-device prompt hidden because a sensor was found; isShown
        // needs the view and all its ancestors to be visible and attached.
        assertTrue(sensors.isShown() && !gases.findViewById(R.id.rl_add_slave).isShown());
        sensors.performItemClick(null, 0, 0);
        LinkPannelSceneAty steps = app.follow(LinkPannelSceneAty.class, 3000);
        app.run(500);
        app.show(steps);
        // The chosen sensor is stored in the shared linkage data, which is read back here.
        assertEquals("Kitchen gas sensor", GlobalVariable.mLinkSceneData.pm25AndAGSDev.getDevName());
    }
}
