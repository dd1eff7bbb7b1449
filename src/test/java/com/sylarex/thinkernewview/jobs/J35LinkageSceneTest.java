package com.sylarex.thinkernewview.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.gl.GlLinkageTriggerCommandInfo;
import com.gl.GlLinkageTriggerType;
import com.gl.GlNewLinkageInfo;
import com.gl.GlNewLinkageTriggerInfo;
import com.sylarex.thinkernewview.Activity.CommonChooseSignalActionAty;
import com.sylarex.thinkernewview.Activity.LinkSceneMainConditionAty;
import com.sylarex.thinkernewview.Activity.LinkTemAndTumSceneAty;
import com.sylarex.thinkernewview.Activity.NewLinkScnenItemAty;
import com.sylarex.thinkernewview.Activity.SceneLinkAty;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.fragment.LinkGlobalFrg;
import com.sylarex.thinkernewview.fragment.TemAndHumSceneSecondStepFrg;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** J35: linkage scenes on the scenes tab's third page: a condition, its actions, on and off, delete. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class J35LinkageSceneTest {

    @Before
    public void freshStart() {
        new J32ClickSceneTest().freshStart();
    }

    /** Picks item {@code i} of the menu that pops up last (an AppCompat popup menu: a list in a popup window). */
    private static void menuItem(int i) {
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView items = content instanceof ListView ? (ListView) content : findList((ViewGroup) content);
        items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
    }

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

    /** Fills one trigger tab of step 2: the compare value and one plug action, then saves it. */
    private static void setTrigger(J32ClickSceneTest s, LinkTemAndTumSceneAty tem, View tab, String value, int plug) {
        ((EditText) tab.findViewById(R.id.tem_hum_action_time)).setText(value);
        tab.findViewById(R.id.add).performClick();
        menuItem(0);
        CommonChooseSignalActionAty signal = s.app.follow(CommonChooseSignalActionAty.class, 3000);
        ListView list = signal.findViewById(R.id.signal_list);
        list.performItemClick(list, plug, plug);
        s.sheet().getChildAt(1).performClick();
        s.back(signal, tem);
        tab.findViewById(R.id.btn_save_linkscene).performClick();
        s.app.run(1500);
        s.app.show(tem);
    }

    @Test
    public void temperatureLinkage() {
        J32ClickSceneTest s = new J32ClickSceneTest();
        s.start();
        ((ViewPager) s.main.findViewById(R.id.id_viewpager)).setCurrentItem(2);
        s.app.run(300);
        s.main.findViewById(R.id.icon_no_link_show).performClick();
        LinkSceneMainConditionAty kinds = s.app.follow(LinkSceneMainConditionAty.class, 3000);
        assertNotNull(kinds);
        AdapterView<?> grid = kinds.findViewById(R.id.condition_gridview);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        LinkTemAndTumSceneAty tem = s.app.follow(LinkTemAndTumSceneAty.class, 3000);
        s.app.run(500);
        s.app.show(tem);

        // Step 1: the room's host sensor, every day; the name dialog refuses an empty name.
        tem.findViewById(R.id.text_tem_hum_next).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        EditText name = input.findViewById(R.id.edit);
        assertTrue(name.getText().toString().contains("Living room"));
        name.setText("");
        input.findViewById(R.id.negativeButton).performClick();
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals(tem.getString(R.string.text_scene_no_empty), ((TextView) refused.findViewById(R.id.title)).getText().toString());
        refused.findViewById(R.id.positiveButton).performClick();
        name.setText("Hot room");
        input.findViewById(R.id.negativeButton).performClick();
        s.app.run(500);
        assertEquals("step 2 opens", 1, ((ViewPager) tem.findViewById(R.id.viewpager)).getCurrentItem());
        s.app.show(tem);

        // Step 2, "above" tab: 30 degrees, switch on the first plug.
        Fragment second = null;
        for (Fragment f : tem.getSupportFragmentManager().getFragments()) {
            if (f instanceof TemAndHumSceneSecondStepFrg) {
                second = f;
            }
        }
        View above = second.getChildFragmentManager().getFragments().get(0).getView();
        setTrigger(s, tem, above, "30", 0);
        // "Below" tab: 18 degrees, call the first global scene, picked on the scene-link screen's global tab.
        ((ViewPager) second.getView().findViewById(R.id.link_viewpager)).setCurrentItem(1);
        s.app.run(300);
        View below = second.getChildFragmentManager().getFragments().get(1).getView();
        ((EditText) below.findViewById(R.id.tem_hum_action_time)).setText("18");
        below.findViewById(R.id.add).performClick();
        menuItem(1);
        SceneLinkAty scenes = s.app.follow(SceneLinkAty.class, 3000);
        ((ViewPager) scenes.findViewById(R.id.viewPager)).setCurrentItem(2);
        s.app.run(300);
        s.app.show(scenes);
        ListView globals = null;
        for (Fragment f : scenes.getSupportFragmentManager().getFragments()) {
            if (f instanceof LinkGlobalFrg) {
                globals = f.getView().findViewById(R.id.listview);
            }
        }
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
        GlobalVariable.mMacroHandle.macroNewLinkageTriggerGet(hostId, link.getLinkageId());
        GlobalVariable.mMacroHandle.macroNewLinkageActionGet(hostId, link.getLinkageId(), (byte) 1);
        s.app.run(300);
        GlLinkageTriggerCommandInfo above30 = GlobalVariable.mLinkSceneData.glNewLinkageTriggerList.get(0).getTriggerCommandInfo1();
        assertEquals(30, above30.getTriggerValue());
        assertEquals(1, above30.getCompareType());
        assertEquals(1, GlobalVariable.mMacroCallBack.newLinkActionInfos.get(0).size());
        GlNewLinkageTriggerInfo below18 = GlobalVariable.mLinkSceneData.glNewLinkageTriggerList.get(1);
        assertEquals(18, below18.getTriggerCommandInfo1().getTriggerValue());
        assertEquals(GlobalVariable.mMacroHandle.globalMacroListGet().get(0).getGlobalMacroId(), below18.mTriggerActionMacroId);

        // The linkage list shows it; switch it off, then delete it from its page.
        tem.finish();
        J32ClickSceneTest.destroy(tem);
        J32ClickSceneTest.destroy(kinds);
        s.app.current = s.main;
        GlobalVariable.mMacroHandle.macroNewLinkageGet(hostId);
        s.app.run(500);
        s.app.show(s.main);
        ListView links = s.main.findViewById(R.id.linkscence_list);
        links.getChildAt(0).findViewById(R.id.checkBox).performClick();
        s.app.run(500);
        GlobalVariable.mMacroHandle.macroNewLinkageGet(hostId);
        s.app.run(300);
        assertEquals("off", 0, GlobalVariable.mMacroCallBack.newlinageList.get(0).getLinkageOnOff());
        links.performItemClick(links.getChildAt(0), 0, 0);
        NewLinkScnenItemAty item = s.app.follow(NewLinkScnenItemAty.class, 3000);
        s.app.run(500);
        s.app.show(item);
        item.findViewById(R.id.rightRL).performClick();
        menuItem(1);
        s.app.run(800);
        GlobalVariable.mMacroHandle.macroNewLinkageGet(hostId);
        s.app.run(300);
        assertTrue(GlobalVariable.mMacroCallBack.newlinageList.isEmpty());
    }
}
