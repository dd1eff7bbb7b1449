/*
 * Drives the app's linkage-scene screens end to end under Robolectric with native graphics,
 * tapping views as a user would and then reading back what the host stored through
 * GlobalVariable's handles and callback lists. Each test builds its own ClickSceneTest, starts it
 * and moves between screens with its AppRunner: follow waits for the next screen, run lets time
 * pass, show lays a screen out, and current marks the screen in front. The private helpers cover
 * the repeated paths: kind opens a condition kind, pick and nameStep pass step 1, setTrigger fills
 * a step-2 tab, unwind closes the chain of screens, and linkages reads back what the host holds.
 * Every read from the host sends a request, lets the runner run, then reads the list the callback
 * holds.
 */
package com.sylarex.thinkernewview.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.gl.DevInfo;
import com.gl.GlDevType;
import com.gl.GlLinkageTriggerCommandInfo;
import com.gl.GlLinkageTriggerType;
import com.gl.GlNewLinkageInfo;
import com.gl.GlNewLinkageTriggerInfo;
import com.sylarex.thinkernewview.Activity.AddCallBackDoorAty;
import com.sylarex.thinkernewview.Activity.AddPhysicalSecurity;
import com.sylarex.thinkernewview.Activity.AddSecurityAty;
import com.sylarex.thinkernewview.Activity.BindUserAty;
import com.sylarex.thinkernewview.Activity.CommonChooseSignalActionAty;
import com.sylarex.thinkernewview.Activity.ConfigGuideAty;
import com.sylarex.thinkernewview.Activity.DownLoadOkDialogAty;
import com.sylarex.thinkernewview.Activity.Fb1LinkConditionChoose;
import com.sylarex.thinkernewview.Activity.FirmwareUpdataActivity;
import com.sylarex.thinkernewview.Activity.LinkConditionChooseMore;
import com.sylarex.thinkernewview.Activity.LinkDoorAndIRSceneAty;
import com.sylarex.thinkernewview.Activity.LinkPannelSceneAty;
import com.sylarex.thinkernewview.Activity.LinkPm25SceneAty;
import com.sylarex.thinkernewview.Activity.LinkSceneMainConditionAty;
import com.sylarex.thinkernewview.Activity.LinkTemAndTumSceneAty;
import com.sylarex.thinkernewview.Activity.LinkThirtSecuritySceneAty;
import com.sylarex.thinkernewview.Activity.NewLinkScnenItemAty;
import com.sylarex.thinkernewview.Activity.Pm25LinkScnenItemAty;
import com.sylarex.thinkernewview.Activity.Pm25ParamAndLinkSceneAty;
import com.sylarex.thinkernewview.Activity.SceneLinkAty;
import com.sylarex.thinkernewview.AppRunner;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.fragment.DoorAndIRSceneSecondStepFrg;
import com.sylarex.thinkernewview.fragment.Humiturefrg;
import com.sylarex.thinkernewview.fragment.LinkGlobalFrg;
import com.sylarex.thinkernewview.fragment.PannelSceneSecondStepFrg;
import com.sylarex.thinkernewview.fragment.Pm25LinkActionDetailFrg;
import com.sylarex.thinkernewview.fragment.Pm25SceneSecondStepFrg;
import com.sylarex.thinkernewview.fragment.TemAndHumSceneSecondStepFrg;
import com.sylarex.thinkernewview.fragment.ThirtSecuritySceneSecondStepFrg;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.WheelView;

/** Linkage scenes on the scenes tab's third page: one for each condition kind, with actions; edit, on and off, delete. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LinkageSceneTest {

    @Before
    public void freshStart() {
        // Runs ClickSceneTest's reset before each test on a throwaway instance; each test then
        // builds the ClickSceneTest it drives and starts it.
        new ClickSceneTest().freshStart();
    }

    /** Picks item {@code i} of the menu that pops up last (an AppCompat popup menu: a list in a popup window). */
    private static void menuItem(int i) {
        // The popup's content view is either the list itself or a container holding it, so both
        // shapes are handled. The row view is made fresh from the adapter and passed with an id
        // equal to the position, which the click listener receives as given; item 0 is the first
        // entry.
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView items = content instanceof ListView ? (ListView) content : findList((ViewGroup) content);
        items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
    }

    /**
     * Depth-first search in child order, so the first list met wins; a subtree that holds a list
     * is searched a second time to return it. Returns null when the group holds no list, which
     * setTrigger uses to tell a popup without one.
     */
    private static ListView findList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ListView) {
                return (ListView) child;
            }
            if (child instanceof ViewGroup && findList((ViewGroup) child) != null) {
                return findList((ViewGroup) child);
            }
        }
        return null;
    }

    /** Fills one trigger tab of step 2: the compare value and the action at {@code plug} (a plug or the switch), then saves it. */
    private static void setTrigger(ClickSceneTest s, Activity tem, View tab, String value, int plug) {
        // A null value leaves the compare field as the page filled it; only the temperature test
        // passes a number, the slave kinds pass null.
        if (value != null) {
            ((EditText) tab.findViewById(R.id.tem_hum_action_time)).setText(value);
        }
        tab.findViewById(R.id.add).performClick();
        // Some add popups are plain view groups with no list; then their first child is tapped,
        // otherwise the first list row is picked. Either way the first entry is chosen, the one
        // pickAction then works on.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        if (!(menu instanceof ListView) && findList((ViewGroup) menu) == null) {
            ((ViewGroup) menu).getChildAt(0).performClick();
        } else {
            menuItem(0);
        }
        // plug is the row of the action list: in slaveConditionLinkages rows 0 and 1 are used for
        // plugs and row 2 is the switch that follows them.
        s.pickAction(tem, plug);
        // Saving is followed by 600 ms of run time and a layout pass, so the page is current and
        // laid out for the caller's next taps.
        tab.findViewById(R.id.btn_save_linkscene).performClick();
        s.app.run(600);
        s.app.show(tem);
    }

    /** Opens the condition kinds from the linkage page (its empty icon or the list's add row) and taps cell {@code cell}. */
    private static Activity kind(ClickSceneTest s, int cell) {
        // Whichever of the empty icon and the list's add row is on screen opens the condition
        // kinds; isShown also requires every parent to be visible, so a hidden empty icon sends
        // the tap to the add row.
        View empty = s.main.findViewById(R.id.icon_no_link_show);
        if (empty.isShown()) {
            empty.performClick();
        } else {
            s.main.findViewById(R.id.linkscence_list).findViewById(R.id.add).performClick();
        }
        LinkSceneMainConditionAty kinds = s.app.follow(LinkSceneMainConditionAty.class, 3000);
        AdapterView<?> grid = kinds.findViewById(R.id.condition_gridview);
        // The cell is both the child index and the position; cells used here: 1 temperature, 2
        // door, 3 motion, 4 panel, 5 third-party security, 6 remote, 7 gas, 8 location parts, 9 IO
        // module.
        grid.performItemClick(grid.getChildAt(cell), cell, cell);
        // The next screen's class depends on the cell, so it is followed as any Activity; current
        // is cleared first so the kinds screen no longer stands as the one in front.
        s.app.current = null;
        Activity next = s.app.follow(Activity.class, 3000);
        // The 300 ms run lets the new page settle before the caller taps into it.
        s.app.run(300);
        return next;
    }

    /** Leaves the condition page ({@code chain[0]}) on the saved dialog and unwinds its chain up to the kinds screen. */
    private static void unwind(ClickSceneTest s, Activity... chain) {
        // The saved text is read from the page's own resources, so the comparison holds whatever
        // strings the runner loads.
        String saved = chain[0].getString(R.string.text_operate_success);
        // Only a choice dialog carries a title view; when the latest dialog has none, findViewById
        // gives null and the page is taken to have shown a progress note instead, which hud()
        // reads.
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.title);
        if (title != null) {
            // "Saved: leave or go on?"
            assertEquals(saved, title.getText().toString());
            // The negative button leaves the page; the loop below then expects it to be finishing.
            ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
        } else {
            // A note that it is saved; back to step 1, and back again.
            assertEquals(saved, ClickSceneTest.hud());
            // Run and show between the two backs let the page move to step 1 before its back
            // button is tapped again.
            chain[0].findViewById(R.id.backRY).performClick();
            s.app.run(500);
            s.app.show(chain[0]);
            chain[0].findViewById(R.id.backRY).performClick();
        }
        // The chain runs from the condition page up to the kinds screen, and each result reaches
        // the screen one level up before the finished one is destroyed: in the IO path the page's
        // result goes to roads, roads' to fb1s, fb1s' to kinds. The last screen passes its result
        // nowhere.
        for (int i = 0; i < chain.length; i++) {
            // each screen hands its result up and finishes in turn
            assertTrue(chain[i].toString(), chain[i].isFinishing());
            if (i + 1 < chain.length) {
                // receiveResult takes the request intent, the result code and the result data, so
                // the parent's onActivityResult gets them as after a real finish.
                shadowOf(chain[i + 1]).receiveResult(chain[i].getIntent(), shadowOf(chain[i]).getResultCode(), shadowOf(chain[i]).getResultIntent());
            }
            ClickSceneTest.destroy(chain[i]);
        }
        // With the chain gone the main screen is in front again, so the next kind or linkages call
        // starts from it.
        s.app.current = s.main;
        s.app.run(300);
    }

    /** Step 1 of a two-step condition page: next, the name dialog (keeps its prefilled name unless {@code name} given). */
    private static void nameStep(ClickSceneTest s, Activity page, String name) {
        // Next opens the name dialog, prefilled with a name; temperatureLinkage checks that it
        // holds the room.
        page.findViewById(R.id.text_tem_hum_next).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        if (name != null) {
            ((EditText) input.findViewById(R.id.edit)).setText(name);
        }
        // The negative button is the confirm here: temperatureLinkage sees it move the pager to
        // step 2.
        input.findViewById(R.id.negativeButton).performClick();
        s.app.run(300);
        // Step 2 is laid out so the caller can find its fragments' views.
        s.app.show(page);
    }

    /** The fragment of {@code type} on {@code page}. */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T frag(FragmentActivity page, Class<T> type) {
        // Only the activity's top-level fragments are searched, not their children; the first
        // instance of the type is returned, null if none, and isInstance guards the unchecked
        // cast.
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        return null;
    }

    /** The linkages the host holds. */
    private static List<GlNewLinkageInfo> linkages(ClickSceneTest s) {
        // The request goes to the host by its device id and the callback's list is read after the
        // run. The copy keeps the result fixed while later requests refill that list, so
        // slaveConditionLinkages can remove from it.
        GlobalVariable.mMacroHandle.macroNewLinkageGet(s.host.getDevId());
        s.app.run(300);
        return new ArrayList<>(GlobalVariable.mMacroCallBack.newlinageList);
    }

    /** Taps row {@code row} of the device list on {@code page} and follows to {@code next}; step 1 with the name dialog. */
    private static <T extends Activity> T pick(ClickSceneTest s, Activity page, int list, int row, Class<T> next, String name) {
        // row is both the child index and the position, so the row must be laid out; a null name
        // keeps the prefilled one, which gives the names ending in " Linkage" checked later.
        ListView devs = page.findViewById(list);
        devs.performItemClick(devs.getChildAt(row), row, row);
        T cond = s.app.follow(next, 3000);
        s.app.run(300);
        nameStep(s, cond, name);
        return cond;
    }

    /** {@code page} turned: destroyed and made again from its intent and saved state, as a rotation does. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T turn(ClickSceneTest s, T page) {
        // The old page is destroyed first; the new one is built from the same intent and set up,
        // then recreate saves its state and builds it again from that state. Only the intent and
        // the state the new instance saves carry over, not fields of the old instance.
        ClickSceneTest.destroy(page);
        T turned = Robolectric.buildActivity((Class<T>) page.getClass(), page.getIntent()).setup().recreate().get();
        s.app.run(300);
        s.app.show(turned);
        return turned;
    }

    /** The first trigger tab of step 2 on a door/IR page (door open, people, at home, road on). */
    private static View firstTab(LinkDoorAndIRSceneAty page) {
        // The step-2 fragment holds one child fragment per trigger tab; index 0 is the first tab,
        // whose view must already exist.
        return frag(page, DoorAndIRSceneSecondStepFrg.class).getChildFragmentManager().getFragments().get(0).getView();
    }

    @Test
    public void slaveConditionLinkages() {
        // Creates a linkage for each slave condition kind, checks what the host stores for each,
        // then edits the door linkage.
        ClickSceneTest s = new ClickSceneTest();
        s.start();
        ((ViewPager) s.main.findViewById(R.id.id_viewpager)).setCurrentItem(2);
        // Page 2 of the scenes pager is the linkage page whose views kind() taps.
        s.app.run(300);

        // Door sensor: no slave yet; the page's add button opens the scan page, which pairs the slaves waiting near the host.
        Activity doors = kind(s, 2);
        // The add-slave row shows while the kind has no device to list.
        assertTrue(doors.findViewById(R.id.rl_add_slave).isShown());
        doors.findViewById(R.id.no_slave_show).performClick();
        AddCallBackDoorAty scan = s.app.follow(AddCallBackDoorAty.class, 3000);
        // Ten scan taps and 1.5 s of run time give the scan page room to pair; the scan page is
        // then destroyed and the door kinds page set back in front.
        for (int i = 0; i < 10; i++) {
            scan.findViewById(R.id.scanf_btn).performClick();
        }
        s.app.run(1500);
        ClickSceneTest.destroy(scan);
        s.app.current = doors;
        s.app.show(doors);
        s.roomButtons();
        // Row 0 is the newly paired door sensor; with no name given, the prefilled "Hall door
        // sensor Linkage" is kept.
        LinkDoorAndIRSceneAty door = pick(s, doors, R.id.link_dev_list, 0, LinkDoorAndIRSceneAty.class, null);
        // Turned, the page is built again for the door sensor: its trigger tabs still read open and closed.
        door = turn(s, door);
        // The tab strip is read as text to show the close tab still exists on the rebuilt page.
        View tabs = frag(door, DoorAndIRSceneSecondStepFrg.class).getView().findViewById(R.id.link_indicator);
        assertTrue(AppRunner.texts(tabs).contains(door.getString(R.string.text_door_close)));
        // The first tab with the first plug as action; a door trigger needs no compare value.
        setTrigger(s, door, firstTab(door), null, 0);
        // kinds(s) is evaluated before unwind runs, while the kinds screen is still in the
        // runner's list.
        unwind(s, door, doors, kinds(s));

        // Motion sensor.
        Activity irs = kind(s, 3);
        LinkDoorAndIRSceneAty ir = pick(s, irs, R.id.link_dev_list, 0, LinkDoorAndIRSceneAty.class, null);
        // A second condition: humidity above 60; confirming with nothing chosen is refused.
        View people = firstTab(ir);
        // rl_second_condition on the first trigger tab opens the chooser for a second condition.
        people.findViewById(R.id.rl_second_condition).performClick();
        LinkConditionChooseMore more = s.app.follow(LinkConditionChooseMore.class, 3000);
        s.app.run(300);
        more.findViewById(R.id.rightRL).performClick();
        assertEquals(more.getString(R.string.text_choose_humiture), ShadowToast.getTextOfLatestToast());
        View hum = frag(more, Humiturefrg.class).getView();
        // The humiture row opens a popup whose first option is the one read back later as
        // HUMIDITY.
        hum.findViewById(R.id.humiture).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.first).performClick();
        hum.findViewById(R.id.value).performClick();
        // The value dialog confirms with its negative button too; 60 is read back as the second
        // trigger's value.
        Dialog value = ShadowDialog.getLatestDialog();
        ((EditText) value.findViewById(R.id.edit)).setText("60");
        value.findViewById(R.id.negativeButton).performClick();
        s.app.show(more);
        // With a value set the chooser now confirms, and back returns control to the motion page.
        more.findViewById(R.id.rightRL).performClick();
        s.back(more, ir);
        s.app.show(ir);
        // Its action: the switch's road A on and road B off (row 2, after the plugs).
        setTrigger(s, ir, people, null, 2);
        unwind(s, ir, irs, kinds(s));

        // Four-way scene panel: key B.
        Activity panels = kind(s, 4);
        // The given name is stored as is, without the " Linkage" suffix.
        LinkPannelSceneAty panel = pick(s, panels, R.id.link_dev_list, 0, LinkPannelSceneAty.class, "Panel B");
        View second = frag(panel, PannelSceneSecondStepFrg.class).getView();
        // Tapping rl_pannel_B picks key B, read back later as trigger value 2.
        second.findViewById(R.id.rl_pannel_B).performClick();
        setTrigger(s, panel, second, null, 0);
        unwind(s, panel, panels, kinds(s));

        // Security remote.
        Activity remotes = kind(s, 6);
        LinkPannelSceneAty remote = pick(s, remotes, R.id.link_dev_list, 0, LinkPannelSceneAty.class, "Remote");
        second = frag(remote, PannelSceneSecondStepFrg.class).getView();
        // The remote's trigger gets the action at row 1.
        setTrigger(s, remote, second, null, 1);
        unwind(s, remote, remotes, kinds(s));

        // IO module: road B (row 0 is the tip).
        Activity fb1s = kind(s, 9);
        // The IO list's row 0 is a tip, so the module is row 1, and the path goes through the road
        // chooser before the condition page.
        ListView devs = fb1s.findViewById(R.id.link_dev_list);
        devs.performItemClick(devs.getChildAt(1), 1, 1);
        Fb1LinkConditionChoose roads = s.app.follow(Fb1LinkConditionChoose.class, 3000);
        s.app.run(300);
        // Road B is chosen and confirmed; the next page is the door/IR page, so its first tab is
        // used.
        roads.findViewById(R.id.rl_b).performClick();
        roads.findViewById(R.id.rightRL).performClick();
        LinkDoorAndIRSceneAty io = s.app.follow(LinkDoorAndIRSceneAty.class, 3000);
        s.app.run(500);
        // The road chooser opens the condition page, so nameStep runs here instead of through
        // pick.
        nameStep(s, io, null);
        setTrigger(s, io, firstTab(io), null, 0);
        // Four screens unwind: the condition page, the road chooser, the IO kinds page and the
        // kinds screen.
        unwind(s, io, roads, fb1s, kinds(s));

        // Location parts: all parts at home.
        Activity parts = kind(s, 8);
        s.app.run(1000);
        s.app.show(parts);
        parts.findViewById(R.id.rl_all_part).performClick();
        LinkDoorAndIRSceneAty part = s.app.follow(LinkDoorAndIRSceneAty.class, 3000);
        s.app.run(500);
        nameStep(s, part, null);
        setTrigger(s, part, firstTab(part), null, 0);
        unwind(s, part, parts, kinds(s));

        // Third-party security device: none yet; the page's add button learns one.
        Activity thirds = kind(s, 5);
        assertTrue(thirds.findViewById(R.id.rl_add_slave).isShown());
        // The add button leads through the security type grid to the learning page.
        thirds.findViewById(R.id.no_slave_show).performClick();
        AddSecurityAty add = s.app.follow(AddSecurityAty.class, 3000);
        ((AdapterView<?>) add.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        AddPhysicalSecurity learn = s.app.follow(AddPhysicalSecurity.class, 3000);
        ((TextView) learn.findViewById(R.id.security_name)).setText("Hall door");
        // Recording a code gets 3 s of run time; the learning page then finishes by itself, which
        // the assertion checks.
        learn.findViewById(R.id.record_code_btn).performClick();
        s.app.run(3000);
        s.app.show(learn);
        assertTrue("learnt", learn.isFinishing());
        ClickSceneTest.destroy(learn);
        // Back from the add page returns to the third-party kinds page, which is made current and
        // shown.
        add.findViewById(R.id.backRY).performClick();
        ClickSceneTest.destroy(add);
        s.app.current = thirds;
        s.app.run(500);
        s.app.show(thirds);
        ListView sensors3 = thirds.findViewById(R.id.link_dev_list);
        // Row 0 is the device just learnt; its condition page is turned before step 1.
        sensors3.performItemClick(sensors3.getChildAt(0), 0, 0);
        // Turned before step 1, the page is built again and its steps still run.
        LinkThirtSecuritySceneAty third = turn(s, s.app.follow(LinkThirtSecuritySceneAty.class, 3000));
        nameStep(s, third, "Hall door opens");
        // Step 2 here is the fragment's own view, not a tab inside it.
        setTrigger(s, third, frag(third, ThirtSecuritySceneSecondStepFrg.class).getView(), null, 1);
        unwind(s, third, thirds, kinds(s));

        // Gas sensor: none bound yet; the page's add button opens the add-device guide, which binds the one on the LAN.
        Activity gases = kind(s, 7);
        assertTrue(gases.findViewById(R.id.rl_add_slave).isShown());
        gases.findViewById(R.id.no_slave_show).performClick();
        ConfigGuideAty guide = s.app.follow(ConfigGuideAty.class, 3000);
        s.app.run(1000);
        s.app.show(guide);
        ListView hosts = guide.findViewById(R.id.host_list);
        // Position 0 of the found list is skipped; each gas entry after it is tapped, and the bind
        // page is awaited for up to 5 s.
        for (int pos = 1; pos < hosts.getAdapter().getCount(); pos++) {
            if (((DevInfo) hosts.getAdapter().getItem(pos)).getDevType() == GlDevType.GL_DEV_COGAS) {
                hosts.performItemClick(null, pos, 0);
            }
        }
        BindUserAty bind = s.app.follow(BindUserAty.class, 5000);
        bind.findViewById(R.id.bindBtn).performClick();
        s.app.run(1500);
        s.app.show(bind);
        // The bind page is finished by hand and the gas kinds page made current again.
        bind.finish();
        s.app.current = gases;
        s.app.run(500);
        s.app.show(gases);
        // Row 0 is the bound gas sensor, stored under the given name.
        LinkPannelSceneAty gas = pick(s, gases, R.id.link_dev_list, 0, LinkPannelSceneAty.class, "Gas alarm");
        setTrigger(s, gas, frag(gas, PannelSceneSecondStepFrg.class).getView(), null, 1);
        unwind(s, gas, gases, kinds(s));

        // The host holds one linkage of each kind, and the linkage list shows each.
        String[] names = {"Hall door sensor Linkage", "Hall motion sensor Linkage", "Panel B", "Remote", "IO module Linkage",
                s.main.getString(R.string.text_more_condition_part) + " Linkage", "Hall door opens", "Gas alarm"};
        // The list holds the linkages in the order made above: door first, gas last.
        List<GlNewLinkageInfo> links = linkages(s);
        assertEquals(names.length, links.size());
        ListView list = s.main.findViewById(R.id.linkscence_list);
        s.app.show(s.main);
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], links.get(i).getLinkageName());
            // Each row is built fresh from the adapter, so the check does not depend on which rows
            // are laid out.
            assertTrue(names[i], AppRunner.texts(list.getAdapter().getView(i, null, list)).contains(names[i]));
        }
        // Indexes 6 and 7 are the third-party and gas linkages, made last.
        assertEquals(GlLinkageTriggerType.THIRD_SIGNAL, links.get(6).getLinkageType());
        assertEquals(GlLinkageTriggerType.GL_DEVICE, links.get(7).getLinkageType());
        // The motion linkage's trigger holds its second condition (humidity above 60); each linkage has its action.
        GlobalVariable.mMacroHandle.macroNewLinkageTriggerGet(s.host.getDevId(), links.get(1).getLinkageId());
        s.app.run(300);
        GlNewLinkageTriggerInfo motion = GlobalVariable.mLinkSceneData.glNewLinkageTriggerList.get(0);
        assertEquals(GlLinkageTriggerType.HUMIDITY, motion.getTriggerType2());
        assertEquals(60, motion.getTriggerCommandInfo2().getTriggerValue());
        // The panel's trigger is key B; the IO module's is road B switched on.
        GlobalVariable.mMacroHandle.macroNewLinkageTriggerGet(s.host.getDevId(), links.get(2).getLinkageId());
        s.app.run(200);
        // Key B's trigger value is 2.
        assertEquals(2, GlobalVariable.mLinkSceneData.glNewLinkageTriggerList.get(0).getTriggerCommandInfo1().getTriggerValue());
        GlobalVariable.mMacroHandle.macroNewLinkageTriggerGet(s.host.getDevId(), links.get(4).getLinkageId());
        s.app.run(200);
        // The IO module's road B trigger stores the raw value 0x22.
        assertEquals(0x22, GlobalVariable.mLinkSceneData.glNewLinkageTriggerList.get(0).getTriggerCommandInfo1().getTriggerValue());
        // Edit the door linkage from its page: times 08:00-18:30 on weekdays, a second action, off and on again.
        list.performItemClick(list.getChildAt(0), 0, 0);
        NewLinkScnenItemAty item = s.app.follow(NewLinkScnenItemAty.class, 3000);
        s.app.run(500);
        s.app.show(item);
        // The base condition row opens the door page for times and weekdays.
        item.findViewById(R.id.rl_base_condition).performClick();
        LinkDoorAndIRSceneAty base = s.app.follow(LinkDoorAndIRSceneAty.class, 3000);
        s.app.run(300);
        setTime(base, R.id.startTime, 8, 0);
        setTime(base, R.id.endTime, 18, 30);
        ((CheckBox) base.findViewById(R.id.Saturday)).setChecked(false);
        ((CheckBox) base.findViewById(R.id.Sunday)).setChecked(false);
        s.app.show(base);
        // Next saves the base condition and finishes the page, with no name dialog on this path.
        base.findViewById(R.id.text_tem_hum_next).performClick();
        s.app.run(500);
        assertTrue("saved", base.isFinishing());
        ClickSceneTest.destroy(base);
        s.app.current = item;
        GlNewLinkageInfo doorLink = linkages(s).get(0);
        // Times are stored as minutes since midnight: 8 * 60 = 480 and 18 * 60 + 30 = 1110.
        assertEquals(8 * 60, doorLink.getLinkageTimeStart());
        assertEquals(18 * 60 + 30, doorLink.getLinkageTimeEnd());
        // With Saturday and Sunday cleared, five bits stay set, 0x1F, against 0x7F for all seven
        // days in pm25SensorLinkage.
        assertEquals(0x1F, doorLink.getLinkageWeek());
        item.findViewById(R.id.rl_trigger_condition).performClick();
        LinkDoorAndIRSceneAty trigger = s.app.follow(LinkDoorAndIRSceneAty.class, 3000);
        s.app.run(500);
        s.app.show(trigger);
        // The trigger edit adds the action at row 1, so the door linkage now has two: plug 0 from
        // creation and this one.
        setTrigger(s, trigger, firstTab(trigger), null, 1);
        // Actions are read with the same (byte) 1 as every action read here; entry 0 of the reply
        // list holds them.
        GlobalVariable.mMacroHandle.macroNewLinkageActionGet(s.host.getDevId(), doorLink.getLinkageId(), (byte) 1);
        s.app.run(200);
        assertEquals(2, GlobalVariable.mMacroCallBack.newLinkActionInfos.get(0).size());
        // The trigger page is finished and destroyed by hand so the item page is current for the
        // on/off taps.
        trigger.finish();
        ClickSceneTest.destroy(trigger);
        s.app.current = item;
        // Each tap on on_off flips the stored state, and linkages reads it back after each: 0 for
        // off, 1 for on.
        item.findViewById(R.id.on_off).performClick();
        s.app.run(500);
        assertEquals("off", 0, linkages(s).get(0).getLinkageOnOff());
        item.findViewById(R.id.on_off).performClick();
        s.app.run(500);
        assertEquals("on", 1, linkages(s).get(0).getLinkageOnOff());
        s.app.show(item);
        // The door linkage, now with two actions, leaves the local copy; the motion linkage moves
        // to index 0.
        links.remove(0);
        // The motion linkage's action is the switch with the roads picked.
        GlobalVariable.mMacroHandle.macroNewLinkageActionGet(s.host.getDevId(), links.get(0).getLinkageId(), (byte) 1);
        s.app.run(200);
        // The action name joins the switch's slave name, a dash, then the road A open and road B
        // close texts.
        assertEquals(s.fb1.getSlaveName() + "-" + s.main.getString(R.string.text_fb1_a_open) + s.main.getString(R.string.text_fb1_b_close),
                GlobalVariable.mMacroCallBack.newLinkActionInfos.get(0).get(0).getActionName());

        // Each of the seven remaining linkages keeps exactly the one action it was made with.
        for (GlNewLinkageInfo l : links) {
            GlobalVariable.mMacroHandle.macroNewLinkageActionGet(s.host.getDevId(), l.getLinkageId(), (byte) 1);
            s.app.run(200);
            assertEquals(l.getLinkageName(), 1, GlobalVariable.mMacroCallBack.newLinkActionInfos.get(0).size());
        }
    }

    /** Sets the time shown in {@code id} on {@code page} through its wheel dialog. */
    private static void setTime(Activity page, int id, int hour, int minute) {
        // The wheel index is taken as the value: item 8 gives hour 8, item 30 gives minute 30, as
        // the stored 480 and 1110 confirm.
        page.findViewById(id).performClick();
        Dialog time = ShadowDialog.getLatestDialog();
        ((WheelView) time.findViewById(R.id.hour)).setCurrentItem(hour);
        ((WheelView) time.findViewById(R.id.minute)).setCurrentItem(minute);
        time.findViewById(R.id.settime_ok).performClick();
    }

    /** The condition kinds screen opened last. */
    private static Activity kinds(ClickSceneTest s) {
        // Searches newest to oldest, so the kinds screen opened last is returned; null when none
        // is listed.
        for (int i = s.app.screens.size() - 1; i >= 0; i--) {
            if (s.app.screens.get(i) instanceof LinkSceneMainConditionAty) {
                return s.app.screens.get(i);
            }
        }
        return null;
    }

    @Test
    public void temperatureLinkage() {
        // Builds a temperature linkage with two tabs, a plug action above 30 and a global scene
        // below 18, then switches it off and deletes it.
        ClickSceneTest s = new ClickSceneTest();
        s.start();
        ((ViewPager) s.main.findViewById(R.id.id_viewpager)).setCurrentItem(2);
        s.app.run(300);
        // After a fresh start the host has no linkage, so the empty icon is the way in.
        s.main.findViewById(R.id.icon_no_link_show).performClick();
        LinkSceneMainConditionAty kinds = s.app.follow(LinkSceneMainConditionAty.class, 3000);
        assertNotNull(kinds);
        AdapterView<?> grid = kinds.findViewById(R.id.condition_gridview);
        // Cell 1 of the kinds grid is temperature.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        LinkTemAndTumSceneAty tem = s.app.follow(LinkTemAndTumSceneAty.class, 3000);
        s.app.run(500);
        s.app.show(tem);

        // Step 1: the room's host sensor, every day; the name dialog refuses an empty name.
        tem.findViewById(R.id.text_tem_hum_next).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        EditText name = input.findViewById(R.id.edit);
        assertTrue(name.getText().toString().contains("Bedroom"));
        name.setText("");
        input.findViewById(R.id.negativeButton).performClick();
        // An empty name brings up a second dialog instead of step 2; its positive button closes it
        // and the name dialog stays for the retry.
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals(tem.getString(R.string.text_scene_no_empty), ((TextView) refused.findViewById(R.id.title)).getText().toString());
        refused.findViewById(R.id.positiveButton).performClick();
        name.setText("Hot room");
        input.findViewById(R.id.negativeButton).performClick();
        s.app.run(500);
        // Pager item 1 is step 2.
        assertEquals("step 2 opens", 1, ((ViewPager) tem.findViewById(R.id.viewpager)).getCurrentItem());
        s.app.show(tem);

        // Step 2, "above" tab: 30 degrees, switch on the first plug.
        Fragment second = null;
        // The loop keeps the last match.
        for (Fragment f : tem.getSupportFragmentManager().getFragments()) {
            if (f instanceof TemAndHumSceneSecondStepFrg) {
                second = f;
            }
        }
        View above = second.getChildFragmentManager().getFragments().get(0).getView();
        above.findViewById(R.id.btn_save_linkscene).performClick();   // no value yet: nothing is saved
        s.app.run(300);
        // 30 goes into the above tab, with plug 0 as its action.
        setTrigger(s, tem, above, "30", 0);
        // "Below" tab: 18 degrees, call the first global scene, picked on the scene-link screen's global tab.
        ((ViewPager) second.getView().findViewById(R.id.link_viewpager)).setCurrentItem(1);
        s.app.run(300);
        // Child fragment 1 is the below tab, after its pager page was selected.
        View below = second.getChildFragmentManager().getFragments().get(1).getView();
        ((EditText) below.findViewById(R.id.tem_hum_action_time)).setText("18");
        below.findViewById(R.id.add).performClick();
        // Menu item 1 leads to the scene-link screen instead of a device action.
        menuItem(1);
        SceneLinkAty scenes = s.app.follow(SceneLinkAty.class, 3000);
        // Stepping to tab 1 then tab 2 brings up the global tab, whose fragment the search below
        // needs.
        for (int tab = 1; tab <= 2; tab++) {
            // the manual, timing and global tabs
            ((ViewPager) scenes.findViewById(R.id.viewPager)).setCurrentItem(tab);
            s.app.run(300);
            s.app.show(scenes);
        }
        ListView globals = null;
        for (Fragment f : scenes.getSupportFragmentManager().getFragments()) {
            if (f instanceof LinkGlobalFrg) {
                globals = f.getView().findViewById(R.id.listview);
            }
        }
        // Row 0 is the first global scene, checked later against the first entry of
        // globalMacroListGet().
        globals.performItemClick(globals.getChildAt(0), 0, 0);
        s.back(scenes, tem);
        below.findViewById(R.id.btn_save_linkscene).performClick();
        s.app.run(1500);
        s.app.show(tem);

        // The host holds the linkage, its "above 30" trigger and the action.
        int hostId = s.host.getDevId();
        GlobalVariable.mMacroHandle.macroNewLinkageGet(hostId);
        s.app.run(300);
        GlNewLinkageInfo link = GlobalVariable.mMacroCallBack.newlinageList.get(0);
        assertEquals("Hot room", link.getLinkageName());
        assertEquals(GlLinkageTriggerType.TEMPERATURE, link.getLinkageType());
        // Both requests go out before one run; their replies fill separate lists.
        GlobalVariable.mMacroHandle.macroNewLinkageTriggerGet(hostId, link.getLinkageId());
        GlobalVariable.mMacroHandle.macroNewLinkageActionGet(hostId, link.getLinkageId(), (byte) 1);
        s.app.run(300);
        GlLinkageTriggerCommandInfo above30 = GlobalVariable.mLinkSceneData.glNewLinkageTriggerList.get(0).getTriggerCommandInfo1();
        assertEquals(30, above30.getTriggerValue());
        // The above tab stores compare type 1.
        assertEquals(1, above30.getCompareType());
        assertEquals(1, GlobalVariable.mMacroCallBack.newLinkActionInfos.get(0).size());
        // Trigger entry 1 is the below tab; it carries the global scene's macro id as its action.
        GlNewLinkageTriggerInfo below18 = GlobalVariable.mLinkSceneData.glNewLinkageTriggerList.get(1);
        assertEquals(18, below18.getTriggerCommandInfo1().getTriggerValue());
        assertEquals(GlobalVariable.mMacroHandle.globalMacroListGet().get(0).getGlobalMacroId(), below18.mTriggerActionMacroId);

        // The linkage list shows it; switch it off, then delete it from its page.
        tem.finish();
        ClickSceneTest.destroy(tem);
        ClickSceneTest.destroy(kinds);
        s.app.current = s.main;
        // The linkages are fetched again before main is shown, so the list has a row for the check
        // box.
        GlobalVariable.mMacroHandle.macroNewLinkageGet(hostId);
        s.app.run(500);
        s.app.show(s.main);
        ListView links = s.main.findViewById(R.id.linkscence_list);
        // The row's check box switches the linkage; off reads back as 0.
        links.getChildAt(0).findViewById(R.id.checkBox).performClick();
        s.app.run(500);
        GlobalVariable.mMacroHandle.macroNewLinkageGet(hostId);
        s.app.run(300);
        assertEquals("off", 0, GlobalVariable.mMacroCallBack.newlinageList.get(0).getLinkageOnOff());
        links.performItemClick(links.getChildAt(0), 0, 0);
        NewLinkScnenItemAty item = s.app.follow(NewLinkScnenItemAty.class, 3000);
        s.app.run(500);
        s.app.show(item);
        // The item page's right button opens a menu whose item 1 deletes the linkage; the host
        // then reports none.
        item.findViewById(R.id.rightRL).performClick();
        menuItem(1);
        s.app.run(800);
        GlobalVariable.mMacroHandle.macroNewLinkageGet(hostId);
        s.app.run(300);
        assertTrue(GlobalVariable.mMacroCallBack.newlinageList.isEmpty());
    }

    @Test
    public void pm25SensorLinkage() {
        // Binds a PM2.5 sensor, updates its firmware, then sets the sensor's own linkage and one
        // action, turning pages along the way.
        ClickSceneTest s = new ClickSceneTest();
        s.start();
        // The devices tab's empty sensor page opens the add-device guide; bind the PM2.5 sensor on the LAN.
        ((RadioButton) s.main.findViewById(R.id.tab_device)).setChecked(true);
        s.app.run(500);
        ((ViewPager) s.main.findViewById(R.id.device_viewpager)).setCurrentItem(1);
        s.app.run(500);
        // Device pager page 1 is the sensor page, empty so far, whose icon opens the add-device
        // guide.
        s.main.findViewById(R.id.no_socket_show).performClick();
        ConfigGuideAty guide = s.app.follow(ConfigGuideAty.class, 3000);
        s.app.run(1000);
        ListView found = guide.findViewById(R.id.host_list);
        // Position 0 is skipped; each PM2.5 entry after it is tapped.
        for (int pos = 1; pos < found.getAdapter().getCount(); pos++) {
            if (((DevInfo) found.getAdapter().getItem(pos)).getDevType() == GlDevType.GL_DEV_PM25) {
                found.performItemClick(null, pos, 0);
            }
        }
        BindUserAty bind = s.app.follow(BindUserAty.class, 5000);
        bind.findViewById(R.id.bindBtn).performClick();
        s.app.run(1500);
        // Bind and guide are both finished so the main screen can be current again.
        bind.finish();
        guide.finish();
        s.app.current = s.main;
        s.app.run(500);

        // Its firmware (1.2) is too old for linkages: update it to 3.0 on the settings tab's firmware page.
        FirmwareUpdataActivity fw = FirmwareUpdateTest.settingsPage(s.app, R.id.firmware_updata, FirmwareUpdataActivity.class);
        ListView updates = fw.findViewById(R.id.firmware_updata_list);
        for (int pos = 0; pos < updates.getAdapter().getCount(); pos++) {
            View row = updates.getAdapter().getView(pos, null, updates);
            // The row is matched by its text and its chooser tapped; the positive button starts
            // the update and the download-done screen is awaited for up to 5 s.
            if (AppRunner.texts(row).contains("Air sensor")) {
                row.findViewById(R.id.img_remote_chose).performClick();
            }
        }
        s.app.run(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        s.app.follow(DownLoadOkDialogAty.class, 5000);
        s.app.show(fw);
        fw.finish();
        s.app.current = s.main;

        // The sensor's page: its Linkage row opens the sensor's own linkage; step 1 (every day) sets it.
        ((RadioButton) s.main.findViewById(R.id.tab_device)).setChecked(true);
        s.app.run(500);
        ListView sensors = s.main.findViewById(R.id.socket_list);
        // Row 0 opens the sensor's page; GlobalVariable.mDeviceHost then holds the sensor, whose
        // main version reads 3 after the update.
        sensors.performItemClick(null, 0, 0);
        Pm25ParamAndLinkSceneAty air = s.app.follow(Pm25ParamAndLinkSceneAty.class, 5000);
        s.app.run(500);
        DevInfo sensor = GlobalVariable.mDeviceHost;
        assertEquals(3, sensor.getDevMainVersion());
        Pm25LinkScnenItemAty item = s.app.click(air, R.id.rl_link, Pm25LinkScnenItemAty.class);
        s.app.run(500);
        LinkPm25SceneAty base = s.app.click(item, R.id.rl_base_condition, LinkPm25SceneAty.class);
        s.app.run(500);
        // Next saves with every day left checked, and the page finishes.
        base.findViewById(R.id.text_tem_hum_next).performClick();
        s.app.run(500);
        assertTrue("saved", base.isFinishing());
        ClickSceneTest.destroy(base);
        s.app.current = item;
        s.app.run(500);
        // The sensor's linkage is read from GlobalVariable.glNewLinkageInfo, not from a host list.
        GlNewLinkageInfo link = GlobalVariable.glNewLinkageInfo;
        assertEquals(GlLinkageTriggerType.GL_PM25, link.getLinkageType());
        assertEquals(0x7F, link.getLinkageWeek());

        // Trigger edit, "PM2.5 alarm" tab: switch on the Power strip; the sensor holds the action.
        LinkPm25SceneAty trigger = s.app.click(item, R.id.rl_trigger_condition, LinkPm25SceneAty.class);
        s.app.run(500);
        // Turned, the page is built again for the same trigger and the edit runs on it.
        trigger = turn(s, trigger);
        // The first child fragment of step 2 is the PM2.5 alarm tab.
        View tab = frag(trigger, Pm25SceneSecondStepFrg.class).getChildFragmentManager().getFragments().get(0).getView();
        tab.findViewById(R.id.add).performClick();
        CommonChooseSignalActionAty signal = s.app.follow(CommonChooseSignalActionAty.class, 3000);
        ListView list = signal.findViewById(R.id.signal_list);
        // Row 1 of the signal list is tapped with the list itself as the view; the sheet's child 1
        // then picks the action.
        list.performItemClick(list, 1, 1);
        s.sheet().getChildAt(1).performClick();
        s.back(signal, trigger);
        tab.findViewById(R.id.btn_save_linkscene).performClick();
        s.app.run(600);
        s.app.show(trigger);
        // The sensor's actions are fetched through mSingleHandle with the sensor's own id, yet the
        // reply is read from the same mMacroCallBack list as the host's.
        GlobalVariable.mSingleHandle.singleNewLinkageActionGet(sensor.getDevId(), link.getLinkageId(), (byte) 1);
        s.app.run(200);
        assertEquals(1, GlobalVariable.mMacroCallBack.newLinkActionInfos.get(0).size());
        // Back on the sensor's linkage, turned, its PM2.5 alarm tab still lists that action.
        s.app.current = item;
        // The item page is marked current, then turn replaces it with the rebuilt one that the
        // action list is read from.
        item = turn(s, item);
        ListView actions = frag(item, Pm25LinkActionDetailFrg.class).getView().findViewById(R.id.action_list);
        // One row: the action saved above is listed after the rebuild.
        assertEquals(1, actions.getAdapter().getCount());
    }
}
