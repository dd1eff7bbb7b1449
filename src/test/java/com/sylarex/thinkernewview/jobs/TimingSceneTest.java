/*
 * Adds, edits, disables and deletes a timing scene through the main screen, with ClickSceneTest
 * providing setup and helpers. freshStart runs before the test on a separate ClickSceneTest. The
 * test then starts a second instance and uses its main screen, runner, sheet and macro list. After
 * each change the scene's stored name, time in minutes, weekday bits and on/off value are read
 * back through macros().
 */
package com.sylarex.thinkernewview.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.gl.GlMacroInfo;
import com.sylarex.thinkernewview.Activity.TimingSceneItem;
import com.sylarex.thinkernewview.Activity.TimingSettingAty;
import com.sylarex.thinkernewview.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import kankan.wheel.widget.WheelView;

/** Timing scenes on the scenes tab's second page: add for chosen weekdays and time, edit, disable, delete. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimingSceneTest {

    @Before
    public void freshStart() {
        new ClickSceneTest().freshStart();
    }

    @Test
    public void addEditDisableAndDeleteATimingScene() {
        ClickSceneTest s = new ClickSceneTest();
        s.start();
        ((ViewPager) s.main.findViewById(R.id.id_viewpager)).setCurrentItem(1);
        s.app.run(300);
        s.main.findViewById(R.id.icon_no_timming_show).performClick();
        TimingSettingAty set = s.app.follow(TimingSettingAty.class, 3000);
        // Saving with rightRL before a name is typed is refused, and the refusal text is read
        // through ClickSceneTest.hud().
        set.findViewById(R.id.rightRL).performClick();
        s.app.run(200);
        assertEquals("an empty name is refused", set.getString(R.string.text_scene_no_empty), ClickSceneTest.hud());
        ((EditText) set.findViewById(R.id.scene_name)).setText("Wake up");
        ((CheckBox) set.findViewById(R.id.Saturday)).setChecked(false);
        ((CheckBox) set.findViewById(R.id.Sunday)).setChecked(false);
        set.findViewById(R.id.item_choose_time).performClick();
        // The time picker is the latest dialog; hour item 7 and minute item 30 give 07:30, stored
        // as 7 * 60 + 30 = 450 minutes.
        Dialog time = ShadowDialog.getLatestDialog();
        ((WheelView) time.findViewById(R.id.hour)).setCurrentItem(7);
        ((WheelView) time.findViewById(R.id.minute)).setCurrentItem(30);
        time.findViewById(R.id.settime_ok).performClick();
        s.app.show(set);
        set.findViewById(R.id.rightRL).performClick();
        s.addActions(0);
        // The setting page is destroyed and the main screen made current again, then 500 of run
        // time passes before the list is read.
        ClickSceneTest.destroy(set);
        s.app.current = s.main;
        s.app.run(500);
        s.app.show(s.main);
        GlMacroInfo wake = s.macros().get(0);
        assertEquals("Wake up", wake.getMacroName());
        assertEquals("07:30", 7 * 60 + 30, wake.getMacroTime());
        // Weekdays are bits: with Saturday and Sunday cleared the week is 0x1F, five bits, and
        // checking Saturday in the edit below adds the next bit, giving 0x3F.
        assertEquals("Monday to Friday", 0x1F, wake.getMacroWeek());
        assertEquals("on", 1, wake.getMacroOnoff());

        // Disable from the list's switch, enable again, and disable.
        ListView list = s.main.findViewById(R.id.timescence_list);
        assertFalse("the add row has no edit or delete", list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1));
        // The switch is pressed three times, reading off, then on, and leaving the scene off
        // before it is edited.
        list.getChildAt(0).findViewById(R.id.checkBox).performClick();
        s.app.run(500);
        assertEquals("off", 0, s.macros().get(0).getMacroOnoff());
        list.getChildAt(0).findViewById(R.id.checkBox).performClick();
        s.app.run(500);
        assertEquals("on again", 1, s.macros().get(0).getMacroOnoff());
        list.getChildAt(0).findViewById(R.id.checkBox).performClick();
        s.app.run(500);

        // Edit: rename and add Saturday.
        list.performItemClick(list.getChildAt(0), 0, 0);
        TimingSceneItem item = s.app.follow(TimingSceneItem.class, 3000);
        s.app.run(300);
        item.findViewById(R.id.rightRL).performClick();
        s.sheet().getChildAt(0).performClick();
        TimingSettingAty edit = s.app.follow(TimingSettingAty.class, 3000);
        ((EditText) edit.findViewById(R.id.scene_name)).setText("Wake up late");
        ((CheckBox) edit.findViewById(R.id.Saturday)).setChecked(true);
        edit.findViewById(R.id.rightRL).performClick();
        s.back(edit, item);
        s.app.show(item);
        GlMacroInfo late = s.macros().get(0);
        assertEquals("Wake up late", late.getMacroName());
        assertEquals(0x3F, late.getMacroWeek());
        // Editing the name and days leaves the stored time of 450 minutes unchanged.
        assertEquals(7 * 60 + 30, late.getMacroTime());

        // Delete from the scene's page.
        item.findViewById(R.id.rightRL).performClick();
        s.sheet().getChildAt(2).performClick();
        s.app.run(800);
        s.app.show(s.main);
        // Deleting from the scene's page leaves no macro at all.
        assertTrue(s.macros().isEmpty());
    }
}
