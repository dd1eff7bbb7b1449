package com.sylarex.thinkernewview.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.gl.DevInfo;
import com.gl.GlGlobalMacroActionInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylarex.thinkernewview.Activity.CommonChooseSignalActionAty;
import com.sylarex.thinkernewview.Activity.GlobalSceneItemAty;
import com.sylarex.thinkernewview.Activity.GlobleEditActionAty;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.GlobalVariable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** J34: global scenes: shown from the scenes title, actions on devices of several rooms' hosts, run, remove. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class J34GlobalSceneTest {

    @Before
    public void freshStart() {
        new J32ClickSceneTest().freshStart();
    }

    @Test
    public void fillRunAndEmptyAGlobalScene() {
        J32ClickSceneTest s = new J32ClickSceneTest();
        s.start();
        View frame = s.main.findViewById(R.id.frameLayout);
        assertEquals(View.GONE, frame.getVisibility());
        s.main.findViewById(R.id.scene_title).performClick();
        s.app.run(300);
        assertEquals(View.VISIBLE, frame.getVisibility());
        s.app.show(s.main);
        ListView global = ((PullToRefreshListView) s.main.findViewById(R.id.listview)).getRefreshableView();
        // Row 1 (after the pull header) is the first global scene.
        global.performItemClick(global.getChildAt(1), 1, 1);
        GlobalSceneItemAty item = s.app.follow(GlobalSceneItemAty.class, 3000);
        s.app.run(300);
        s.app.show(item);

        // Saving with no action is refused, then one action for each plug.
        item.findViewById(R.id.add_Rl).performClick();
        GlobleEditActionAty edit = s.app.follow(GlobleEditActionAty.class, 3000);
        edit.findViewById(R.id.rightRL).performClick();
        assertEquals(edit.getString(R.string.text_none_add_remote), ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < s.plugs.size(); i++) {
            edit.findViewById(R.id.add).performClick();
            CommonChooseSignalActionAty signal = s.app.follow(CommonChooseSignalActionAty.class, 3000);
            ListView list = signal.findViewById(R.id.signal_list);
            list.performItemClick(list, i, i);
            s.sheet().getChildAt(1).performClick();
            s.back(signal, edit);
        }
        s.app.show(edit);
        edit.findViewById(R.id.rightRL).performClick();
        s.app.run(1500);
        s.back(edit, item);
        s.app.show(item);
        byte id = GlobalVariable.mMacroHandle.globalMacroListGet().get(0).getGlobalMacroId();
        ArrayList<GlGlobalMacroActionInfo> actions = GlobalVariable.mMacroHandle.globalMacroActionListGet(id);
        assertEquals(s.plugs.size(), actions.size());

        // Run it: each plug switches on.
        item.findViewById(R.id.on_off).performClick();
        s.app.run(500);
        for (DevInfo plug : s.plugs) {
            assertTrue(plug.getDevName(), GlobalVariable.mPlugHandle.getPlugState(plug.getDevId()).getPlugOneState());
        }

        // Remove the first action again from the edit page.
        item.findViewById(R.id.rightRL).performClick();
        GlobleEditActionAty again = s.app.follow(GlobleEditActionAty.class, 3000);
        s.app.run(300);
        ListView rows = again.findViewById(R.id.execute_listview);
        rows.getChildAt(0).findViewById(0).performClick();
        s.app.run(500);
        s.app.show(again);
        assertEquals(s.plugs.size() - 1, GlobalVariable.mMacroHandle.globalMacroActionListGet(id).size());
        assertFalse(again.isFinishing());
    }
}
