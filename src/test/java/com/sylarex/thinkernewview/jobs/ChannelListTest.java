/*
 * Checks a TV's channel list kept on the host. One test adds channels and fetches them again; the
 * other, under the zh-rCN locale, copies a provider's template into the list. Both tests first add
 * a coded TV through CodeAirTest's helpers and then open its channel page from the row's menu.
 * Pages are checked by collecting their texts, where the assertions expect cells separated by " |
 * ". When the test finishes a child page itself, app.current is set back to the parent page.
 */
package com.sylarex.thinkernewview.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.sylarex.thinkernewview.Activity.AddCideAirByOwnAty;
import com.sylarex.thinkernewview.Activity.ChannelListActivity;
import com.sylarex.thinkernewview.Activity.SylarexCodeAirListAty;
import com.sylarex.thinkernewview.Activity.TemplateChannelListActivity;
import com.sylarex.thinkernewview.Activity.TemplateListActivity;
import com.sylarex.thinkernewview.AppRunner;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.fragment.CodeAirBrandsListFrg;
import com.sylarex.thinkernewview.fragment.CodeAirBrandsTestFragment;
import com.sylarex.thinkernewview.fragment.InnerCodeTypeChoose;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The channel list of a coded TV kept on the host (this build's OemUtils.needChannel() is on): fetch, edit, save, and take a template (Simplified Chinese). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChannelListTest {
    private final AppRunner app = new AppRunner();

    /** By own code: a TV of the first brand, saved on the host. */
    private void addTv(SylarexCodeAirListAty list) {
        CodeAirTest.addBy(app, list, R.string.text_choose_by_own);
        AddCideAirByOwnAty own = app.follow(AddCideAirByOwnAty.class, 5000);
        app.run(800);
        ((GridView) CodeAirTest.page(own, InnerCodeTypeChoose.class).getView().findViewById(R.id.gridview)).performItemClick(null, 1, 0);
        app.run(500);
        ((ListView) CodeAirTest.page(own, CodeAirBrandsListFrg.class).getView().findViewById(R.id.brands_list)).performItemClick(null, 0, 0);
        app.run(500);
        CodeAirTest.page(own, CodeAirBrandsTestFragment.class).getView().findViewById(R.id.rightRL).performClick();
        app.run(1500);
        assertTrue(own.isFinishing());
        // Points app.current back at the list before the next steps act on it.
        app.current = list;
        app.run(800);
    }

    private ChannelListActivity channels(SylarexCodeAirListAty list) {
        ListView lv = ((com.handmark.pulltorefresh.library.PullToRefreshListView) list.findViewById(R.id.refreshable_view))
                .getRefreshableView();
        // The first row is built straight from the adapter at the header count, which skips the
        // pull-to-refresh list's header views. Its rl_del area opens the row's menu.
        lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv).findViewById(R.id.rl_del).performClick();
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // clickText reports whether it found the entry, so a missing channel-set entry fails here.
        assertTrue(AppRunner.clickText(sheet, list.getString(R.string.text_channel_set)));
        ChannelListActivity ch = app.follow(ChannelListActivity.class, 5000);
        app.run(1500);
        return ch;
    }

    private void addChannel(Activity ch, String name, String number) {
        ch.findViewById(R.id.btn_add).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edit)).setText(name);
        ((EditText) d.findViewById(R.id.edit_1)).setText(number);
        // The name and number go into edit and edit_1, and the dialog's negativeButton is the one
        // that submits them here.
        d.findViewById(R.id.negativeButton).performClick();
        app.run(300);
    }

    private static String texts(Activity a) {
        StringBuilder b = new StringBuilder();
        AppRunner.collect(a.findViewById(R.id.channel_list), b);
        return b.toString();
    }

    @Test
    public void aTvsChannelsAreAddedSavedAndFetchedAgain() {
        SylarexCodeAirListAty list = CodeAirTest.codeAirList(app);
        addTv(list);
        ChannelListActivity ch = channels(list);
        app.show(ch);
        addChannel(ch, "News", "13");
        addChannel(ch, "Sports", "5");
        addChannel(ch, "Movies", "");   // no number: not added
        app.show(ch);
        assertTrue(texts(ch).contains(" News |"));
        assertFalse(texts(ch).contains(" Movies |"));
        // The title bar's right button saves the list to the host and closes the page.
        ch.findViewById(R.id.channel_title).findViewById(R.id.rightRL).performClick();
        app.run(2000);
        assertTrue(ch.isFinishing());
        app.current = list;

        // Opening the page again fetches the list anew. The saved numbers must come back with
        // their names, and the numberless Movies must still be absent.
        ChannelListActivity again = channels(list);
        app.show(again);
        String shown = texts(again);
        assertTrue(shown, shown.contains(" News | 13 |") && shown.contains(" Sports | 5 |"));
        assertFalse(shown.contains(" Movies |"));
    }

    /** Opens the template provider in row {@code row} of {@code providers} and shows its channels. */
    private TemplateChannelListActivity template(TemplateListActivity providers, int row) {
        ((com.handmark.pulltorefresh.library.PullToRefreshListView) providers.findViewById(R.id.channel_list))
                .getRefreshableView().performItemClick(null, row, 0);
        TemplateChannelListActivity tv = app.follow(TemplateChannelListActivity.class, 5000);
        app.run(1500);
        app.show(tv);
        return tv;
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void inSimplifiedChineseAProvidersTemplateIsTakenIntoTheList() {
        SylarexCodeAirListAty list = CodeAirTest.codeAirList(app);
        addTv(list);
        ChannelListActivity ch = channels(list);
        TemplateListActivity providers = app.click(ch, R.id.btn_temp, TemplateListActivity.class);
        app.run(1500);
        app.show(providers);
        String shown = texts(providers);
        assertTrue(shown, shown.contains(" City Cable |") && shown.contains(" Satellite TV |"));
        // a pull asks for the providers again and closes when they are back
        View pull = providers.findViewById(R.id.channel_list);
        // A pull starts a refresh, and after the wait the list must no longer be refreshing.
        app.pull(pull);
        app.run(1500);
        assertFalse(((com.handmark.pulltorefresh.library.PullToRefreshListView) pull).isRefreshing());

        // Provider row 1 holds the city channels and row 2 the satellite ones, as the assertions
        // below expect.
        TemplateChannelListActivity cable = template(providers, 1);
        shown = texts(cable);
        assertTrue(shown, shown.contains(" City News | 1 |") && shown.contains(" City Films | 3 |"));
        cable.finish();
        app.current = providers;

        TemplateChannelListActivity satellite = template(providers, 2);
        shown = texts(satellite);
        assertTrue(shown, shown.contains(" World News | 11 |") && shown.contains(" Nature | 12 |"));
        assertFalse(shown.contains(" City News |"));
        addChannel(satellite, "Music", "99999999999");   // too large: not added
        assertFalse(texts(satellite).contains(" Music |"));
        satellite.findViewById(R.id.channel_title).findViewById(R.id.rightRL).performClick();
        app.run(2000);
        assertTrue(satellite.isFinishing());
        // Going back from the saved satellite template finds the providers page finishing too. The
        // channel page, fetched again, then holds the template's channels.
        app.back(satellite, providers);
        assertTrue(providers.isFinishing());
        app.back(providers, ch);
        app.run(1500);
        app.show(ch);
        shown = texts(ch);
        assertTrue(shown, shown.contains(" World News | 11 |") && shown.contains(" Nature | 12 |"));
    }
}
