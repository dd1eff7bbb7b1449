package com.sylarex.thinkernewview.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.gl.ThinkerAirCodeInfo;
import com.sylarex.thinkernewview.Activity.AddCideAirByOwnAty;
import com.sylarex.thinkernewview.Activity.ChannelListActivity;
import com.sylarex.thinkernewview.Activity.BindUserAty;
import com.sylarex.thinkernewview.Activity.ConfigGuideAty;
import com.sylarex.thinkernewview.Activity.SylarexCodeAirListAty;
import com.sylarex.thinkernewview.Activity.SylarexItemAty;
import com.sylarex.thinkernewview.AppRunner;
import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.fragment.CodeAirBrandsListFrg;
import com.sylarex.thinkernewview.fragment.CodeAirBrandsTestFragment;
import com.sylarex.thinkernewview.fragment.InnerCodeTypeChoose;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J23: the channel list of a coded TV kept on the host (this build's OemUtils.needChannel() is on): fetch, edit, save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class J23ChannelListTest {
    private final AppRunner app = new AppRunner();

    @Before
    public void freshStart() {
        GlobalVariable.mSmartService = null;
        GlobalVariable.isOpenLoginAty = false;
        MainActivity.mainIsOpen = false;
    }

    /** Logs in, binds the first host the add-device guide finds (J8) and opens its details page. */
    private SylarexItemAty hostDetails() {
        MainActivity main = app.startLoggedIn();
        ConfigGuideAty guide = app.follow(ConfigGuideAty.class, 5000);
        app.run(500);
        ((ListView) guide.findViewById(R.id.host_list)).performItemClick(null, 1, 1);
        BindUserAty bind = app.follow(BindUserAty.class, 5000);
        bind.findViewById(R.id.bindBtn).performClick();
        app.run(1000);
        bind.finish();
        ((RadioButton) main.findViewById(R.id.tab_device)).setChecked(true);
        app.run(500);
        ListView list = main.findViewById(R.id.device_list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.come_from).performClick();
        SylarexItemAty item = app.follow(SylarexItemAty.class, 5000);
        app.run(1000);
        return item;
    }

    private SylarexCodeAirListAty codeAirList() {
        SylarexItemAty item = hostDetails();
        item.findViewById(R.id.rl_code_air).performClick();
        SylarexCodeAirListAty list = app.follow(SylarexCodeAirListAty.class, 5000);
        app.run(800);
        return list;
    }

    private static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            View c = v;
            while (!c.isClickable() && c.getParent() instanceof View) {
                c = (View) c.getParent();
            }
            return c.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps the list's add button and the sheet's entry {@code choice}. */
    private void addBy(SylarexCodeAirListAty list, int choice) {
        list.findViewById(R.id.add).performClick();
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(clickText(sheet, list.getString(choice)));
        app.run(300);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T page(FragmentActivity a, Class<T> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError(cls.getSimpleName() + " is not shown");
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The rows the coded-AC list shows, as their texts. */
    private static String rows(SylarexCodeAirListAty list) {
        ListView lv = ((com.handmark.pulltorefresh.library.PullToRefreshListView) list.findViewById(R.id.refreshable_view))
                .getRefreshableView();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < lv.getAdapter().getCount() - lv.getFooterViewsCount() - lv.getHeaderViewsCount(); i++) {
            AppRunner.collect(lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv), b);
        }
        return b.toString();
    }

    /** By own code: a TV of the first brand, saved on the host. */
    private void addTv(SylarexCodeAirListAty list) {
        addBy(list, R.string.text_choose_by_own);
        AddCideAirByOwnAty own = app.follow(AddCideAirByOwnAty.class, 5000);
        app.run(800);
        ((GridView) page(own, InnerCodeTypeChoose.class).getView().findViewById(R.id.gridview)).performItemClick(null, 1, 0);
        app.run(500);
        ((ListView) page(own, CodeAirBrandsListFrg.class).getView().findViewById(R.id.brands_list)).performItemClick(null, 0, 0);
        app.run(500);
        page(own, CodeAirBrandsTestFragment.class).getView().findViewById(R.id.rightRL).performClick();
        app.run(1500);
        assertTrue(own.isFinishing());
        app.current = list;
        app.run(800);
    }

    private ChannelListActivity channels(SylarexCodeAirListAty list) {
        ListView lv = ((com.handmark.pulltorefresh.library.PullToRefreshListView) list.findViewById(R.id.refreshable_view))
                .getRefreshableView();
        lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv).findViewById(R.id.rl_del).performClick();
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(clickText(sheet, list.getString(R.string.text_channel_set)));
        ChannelListActivity ch = app.follow(ChannelListActivity.class, 5000);
        app.run(1500);
        return ch;
    }

    private void addChannel(ChannelListActivity ch, String name, String number) {
        ch.findViewById(R.id.btn_add).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edit)).setText(name);
        ((EditText) d.findViewById(R.id.edit_1)).setText(number);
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
        SylarexCodeAirListAty list = codeAirList();
        addTv(list);
        ChannelListActivity ch = channels(list);
        app.show(ch);
        addChannel(ch, "News", "13");
        addChannel(ch, "Sports", "5");
        addChannel(ch, "Movies", "");   // no number: not added
        app.show(ch);
        assertTrue(texts(ch).contains(" News |"));
        assertFalse(texts(ch).contains(" Movies |"));
        ch.findViewById(R.id.channel_title).findViewById(R.id.rightRL).performClick();
        app.run(2000);
        assertTrue(ch.isFinishing());
        app.current = list;

        ChannelListActivity again = channels(list);
        app.show(again);
        String shown = texts(again);
        assertTrue(shown, shown.contains(" News | 13 |") && shown.contains(" Sports | 5 |"));
        assertFalse(shown.contains(" Movies |"));
    }
}
