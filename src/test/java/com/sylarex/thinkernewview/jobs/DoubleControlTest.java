/*
 * Exercises the double-control pages. A pair of two slave roads is built on the add page, then
 * renamed and deleted through the pair list's action sheet, and afterwards a scene panel's macro
 * key is set. tapSheet, pick and name each drive one step of the add and edit page, and pairs
 * reads GlobalVariable.doubleCtrlInfos into strings so each stored state can be compared at once.
 * tapSheet reads whichever popup Robolectric recorded last, so it must come right after the click
 * that opens the sheet.
 */
package com.sylarex.thinkernewview.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gl.SwitchDoubleCtrlInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylarex.thinkernewview.Activity.AddAndEditDoubleClickAty;
import com.sylarex.thinkernewview.Activity.GLSlaveDetail;
import com.sylarex.thinkernewview.Activity.SetDoubleCtrlFb1ListAty;
import com.sylarex.thinkernewview.Activity.SetMacroKeyChooseAty;
import com.sylarex.thinkernewview.Activity.SwitchDoubleSlaveAty;
import com.sylarex.thinkernewview.Activity.SylarexSlaveAty;
import com.sylarex.thinkernewview.AppRunner;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.GlobalVariable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** A double-control pair of two switches' roads is added, renamed and deleted; a macro key is set. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DoubleControlTest {

    /**
     * Clicks child number item of the latest popup window's content view; the index counts sheet
     * entries from 0.
     */
    static void tapSheet(int item) {
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) sheet.getContentView()).getChildAt(item).performClick();
    }

    /** Picks the switch in row {@code row} of the picker and its road {@code road} (0 = A). */
    private static void pick(AppRunner app, AddAndEditDoubleClickAty edit, int button, int row, int road) {
        edit.findViewById(button).performClick();
        SetDoubleCtrlFb1ListAty picker = app.follow(SetDoubleCtrlFb1ListAty.class, 5000);
        ListView list = ((PullToRefreshListView) picker.findViewById(R.id.refreshable_view)).getRefreshableView();
        // Position row counts the pull header at 0, so row 1 is the first switch listed; the decor
        // view is passed as the clicked view.
        list.performItemClick(picker.getWindow().getDecorView(), row, row);
        // The road sheet opens after the row click, and its entry index is the road: 0 picks A and
        // 2 picks C.
        tapSheet(road);
        app.back(picker, edit);
    }

    private static void name(AddAndEditDoubleClickAty edit, String name) {
        // The name row opens an input dialog. Its negativeButton keeps the typed text, as the
        // later pair strings carrying the name show.
        edit.findViewById(R.id.rl_double_click).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edit)).setText(name);
        input.findViewById(R.id.negativeButton).performClick();
    }

    private static List<String> pairs(SwitchDoubleSlaveAty list) {
        List<String> l = new ArrayList<>();
        // Reads the global pair list, not the page's adapter, in the form name
        // aId/aRoad-bId/bRoad.
        for (SwitchDoubleCtrlInfo c : GlobalVariable.doubleCtrlInfos) {
            l.add(c.mName + " " + c.mSwitchAId + "/" + c.mSwitchARoad + "-" + c.mSwitchBId + "/" + c.mSwitchBRoad);
        }
        return l;
    }

    @Test
    public void addRenameAndDeleteAPair() {
        AppRunner app = new AppRunner();
        SylarexSlaveAty slaves = SlavesTest.openSlaves(app);
        SlavesTest.pairAll(app, slaves);
        slaves.findViewById(R.id.topbar).findViewById(R.id.rightRL).performClick();
        SwitchDoubleSlaveAty doubles = app.follow(SwitchDoubleSlaveAty.class, 5000);
        app.run(200);
        // a pull only stamps the time and closes again
        PullToRefreshListView pull = doubles.findViewById(R.id.refreshable_view);
        app.pull(pull);
        assertFalse(pull.isRefreshing());
        doubles.findViewById(R.id.add).performClick();
        AddAndEditDoubleClickAty edit = app.follow(AddAndEditDoubleClickAty.class, 5000);

        // finishing before both switches are chosen sends nothing and keeps the page open
        edit.findViewById(R.id.topbar).findViewById(R.id.rightRL).performClick();
        app.run(300);
        assertFalse(edit.isFinishing());

        name(edit, "Hall pair");
        pick(app, edit, R.id.rl_switch_1, 1, 0);   // the two-gang switch, road A
        pick(app, edit, R.id.rl_switch_2, 2, 2);   // the IO module, road C
        app.show(edit);
        assertEquals("Hall switch(A)", ((TextView) edit.findViewById(R.id.action)).getText().toString());
        assertEquals("IO module(C)", ((TextView) edit.findViewById(R.id.action2)).getText().toString());
        edit.findViewById(R.id.topbar).findViewById(R.id.rightRL).performClick();
        app.run(500);
        app.show(doubles);
        // A stored road is one above its sheet index, so road A (index 0) is saved as 1 and road C
        // (index 2) as 3, giving 1/1-10/3.
        assertEquals("[Hall pair 1/1-10/3]", pairs(doubles).toString());

        ListView list = ((PullToRefreshListView) doubles.findViewById(R.id.refreshable_view)).getRefreshableView();
        // A click on the pair's row opens an action sheet; entry 0 reopens the edit page, and
        // entry 1, used below, deletes the pair.
        list.performItemClick(doubles.getWindow().getDecorView(), 2, 2);
        tapSheet(0);
        AddAndEditDoubleClickAty again = app.follow(AddAndEditDoubleClickAty.class, 5000);
        name(again, "Stair pair");
        again.findViewById(R.id.topbar).findViewById(R.id.rightRL).performClick();
        app.run(500);
        // The rename leaves both switches and roads as they were; only the name part of the string
        // changes.
        assertEquals("[Stair pair 1/1-10/3]", pairs(doubles).toString());

        list.performItemClick(doubles.getWindow().getDecorView(), 2, 2);
        tapSheet(1);
        app.run(500);
        app.show(doubles);
        // After the delete the global list is empty.
        assertEquals("[]", pairs(doubles).toString());

        // a macro key of the scene panel is set to switch all off; its label follows the answer
        doubles.finish();
        // With the double-control page finished, the slave list is made current again before its
        // rows are clicked.
        app.current = slaves;
        ListView rows = ((PullToRefreshListView) slaves.findViewById(R.id.refreshable_view)).getRefreshableView();
        // Position 6, counted with the pull header at 0, is the scene panel among the slaves that
        // pairAll added.
        rows.performItemClick(null, 6, 6);
        GLSlaveDetail panel = app.follow(GLSlaveDetail.class, 5000);
        app.run(300);
        panel.findViewById(R.id.item_macropanel_buttonb_layout).performClick();
        // The next line clicks row 1 of the choice list, and the label checked below is entry 1 of
        // text_set_macrokey_list, so the two indexes must change together.
        SetMacroKeyChooseAty choose = app.follow(SetMacroKeyChooseAty.class, 5000);
        ((ListView) choose.findViewById(R.id.listview)).performItemClick(null, 1, 1);
        app.back(choose, panel);
        app.run(300);
        app.show(panel);
        assertEquals(panel.getResources().getStringArray(R.array.text_set_macrokey_list)[1],
                ((TextView) panel.findViewById(R.id.item_macropanel_buttonb_desc)).getText().toString());
        // The label change is confirmed by the success toast that follows the answer.
        assertEquals(panel.getString(R.string.text_synchronization_success), ShadowToast.getTextOfLatestToast());
    }
}
