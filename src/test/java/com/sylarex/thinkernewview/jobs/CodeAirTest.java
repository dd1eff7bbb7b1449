package com.sylarex.thinkernewview.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.sylarex.thinkernewview.Activity.AddCideAirByMatchAty;
import com.sylarex.thinkernewview.Activity.AddCideAirByOwnAty;
import com.sylarex.thinkernewview.Activity.AddCideAirFromRoomAty;
import com.sylarex.thinkernewview.Activity.RoomDeviceChooseAty;
import com.sylarex.thinkernewview.fragment.TestCodeFragment;
import com.gl.RoomButtonInfo;
import androidx.recyclerview.widget.RecyclerView;
import com.sylarex.thinkernewview.Activity.SylarexCodeAirListAty;
import com.sylarex.thinkernewview.Activity.SylarexItemAty;
import com.sylarex.thinkernewview.AppRunner;
import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.fragment.CodeAirBrandsListFrg;
import com.sylarex.thinkernewview.fragment.CodeAirBrandsTestFragment;
import com.sylarex.thinkernewview.fragment.CodeAirIntelligentMatchResultFrg;
import com.sylarex.thinkernewview.fragment.MatchCodeTypeChoose;
import com.sylarex.thinkernewview.fragment.InnerCodeTypeChoose;
import com.sylarex.thinkernewview.util.FormatsTableData;
import com.sylarex.thinkernewview.util.ModelTableData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Coded air conditioners kept on the host: add by own code, by match, from a room; list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CodeAirTest {
    private final AppRunner app = new AppRunner();

    /** Binds the first host and opens its coded-remote list from its details page. */
    static SylarexCodeAirListAty codeAirList(AppRunner app) {
        SylarexItemAty item = app.hostDetails();
        item.findViewById(R.id.rl_code_air).performClick();
        SylarexCodeAirListAty list = app.follow(SylarexCodeAirListAty.class, 5000);
        app.run(800);
        return list;
    }

    /** Taps the list's add button and the sheet's entry {@code choice}. */
    static void addBy(AppRunner app, SylarexCodeAirListAty list, int choice) {
        list.findViewById(R.id.add).performClick();
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(AppRunner.clickText(sheet, list.getString(choice)));
        app.run(300);
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T page(FragmentActivity a, Class<T> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError(cls.getSimpleName() + " is not shown");
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The rows the coded-AC list shows, as their texts. */
    static String rows(SylarexCodeAirListAty list) {
        ListView lv = ((com.handmark.pulltorefresh.library.PullToRefreshListView) list.findViewById(R.id.refreshable_view))
                .getRefreshableView();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < lv.getAdapter().getCount() - lv.getFooterViewsCount() - lv.getHeaderViewsCount(); i++) {
            AppRunner.collect(lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv), b);
        }
        return b.toString();
    }

    /** By own code: air conditioner, a brand, step to its second model, send a test, save. */
    static void addByOwn(AppRunner app, SylarexCodeAirListAty list, int brand) {
        addByOwn(app, list, brand, true);
    }

    /** By own code: air conditioner, a brand, its first model or (next) its second, send a test, save. */
    static void addByOwn(AppRunner app, SylarexCodeAirListAty list, int brand, boolean next) {
        addBy(app, list, R.string.text_choose_by_own);
        AddCideAirByOwnAty own = app.follow(AddCideAirByOwnAty.class, 5000);
        app.run(800);
        app.show(own);
        ((GridView) page(own, InnerCodeTypeChoose.class).getView().findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        app.run(500);
        ListView brands = page(own, CodeAirBrandsListFrg.class).getView().findViewById(R.id.brands_list);
        assertTrue(brands.getCount() > 1);
        app.show(own);
        brands.performItemClick(null, brand, 0);
        app.run(500);
        View test = page(own, CodeAirBrandsTestFragment.class).getView();
        if (next) {
            test.findViewById(R.id.btn_next).performClick();
        }
        app.run(300);
        app.show(own);
        test.findViewById(R.id.rightRL).performClick();
        app.run(1500);
        assertTrue(own.isFinishing());
        app.current = list;
        app.run(800);
    }

    @Test
    public void codedAcsAreAddedByOwnCodeAndListed() {
        SylarexCodeAirListAty list = codeAirList(app);
        app.show(list);
        addByOwn(app, list, 0);
        addByOwn(app, list, 1);
        app.show(list);
        assertEquals(2, GlobalVariable.airCodeInfos.size());
        // On an English phone the brands and the chosen brand's test page read in English.
        assertEquals("Gree | Midea | Haier | Haier1/1", ownBrands(list, 0, R.id.test_title));
        assertEquals("Sony | Samsung | Changhong | Changhong1/1", ownBrands(list, 1, R.id.test_title1));
    }

    /** By own code, kind {@code kind} (0 AC, 1 TV): the brand list's names, then the third brand's test page title. */
    private String ownBrands(SylarexCodeAirListAty list, int kind, int title) {
        addBy(app, list, R.string.text_choose_by_own);
        AddCideAirByOwnAty own = app.follow(AddCideAirByOwnAty.class, 5000);
        app.run(800);
        ((GridView) page(own, InnerCodeTypeChoose.class).getView().findViewById(R.id.gridview)).performItemClick(null, kind, 0);
        app.run(500);
        app.show(own);
        ListView brands = page(own, CodeAirBrandsListFrg.class).getView().findViewById(R.id.brands_list);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < brands.getCount(); i++) {
            b.append(brands.getItemAtPosition(i)).append(" | ");
        }
        brands.performItemClick(null, 2, 0);
        app.run(500);
        app.show(own);
        b.append(text(page(own, CodeAirBrandsTestFragment.class).getView(), title));
        if (kind == 1) {
            pressTvKeys(own);
        }
        own.finish();
        app.current = list;
        app.run(300);
        return b.toString();
    }

    /** On a TV's test page Down and AV/TV send the chosen model's codes for those keys (p38 keys 26 and 31). */
    private void pressTvKeys(AddCideAirByOwnAty own) {
        CodeAirBrandsTestFragment test = page(own, CodeAirBrandsTestFragment.class);
        ModelTableData model = ReflectionHelpers.getField(test, "currentModelTableData");
        FormatsTableData format = ReflectionHelpers.getField(test, "currentFormatsTableData");
        int[] keys = {R.id.btn_down, R.id.btn_avtv};
        int[] numbers = {26, 31};
        for (int k = 0; k < keys.length; k++) {
            int sent = ShadowLog.getLogsForTag("GlHome").size();
            test.getView().findViewById(keys[k]).performClick();
            String code = IrMatchTest.libraryCode(own, format.format_string, format.crv3,
                    String.format("tv_%03d.db", model.m_keyfile), "p38", numbers[k]);
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GlHome");
            assertEquals(numbers[k] + " sent", sent + 1, logs.size());
            assertTrue(logs.get(sent).msg, logs.get(sent).msg.endsWith(" sends IR code " + code));
        }
    }

    /**
     * By match: the host names the formats of the AC codes it heard (the test codes sent while adding
     * by own code); the first matched model is tested and kept on the host.
     */
    @Test
    public void anAcIsAddedByMatch() {
        SylarexCodeAirListAty list = codeAirList(app);
        addByOwn(app, list, 0);
        addBy(app, list, R.string.text_choose_by_match);
        AddCideAirByMatchAty match = app.follow(AddCideAirByMatchAty.class, 5000);
        app.run(800);
        ((GridView) page(match, MatchCodeTypeChoose.class).getView().findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        app.run(1500);
        app.show(match);
        ListView results = page(match, CodeAirIntelligentMatchResultFrg.class).getView().findViewById(R.id.match_result_list);
        assertEquals(2, results.getCount());
        View first = results.getAdapter().getView(0, null, results);
        assertEquals("AC format 1", text(first, R.id.text_result_name));
        first.findViewById(R.id.btn_result_test).performClick();
        first.findViewById(R.id.btn_confirm).performClick();
        app.run(1500);
        assertTrue(match.isFinishing());
        app.current = list;
        app.run(800);
        app.show(list);
        assertTrue(rows(list), rows(list).contains(" AC format 1 |"));
    }

    /** The sheet's entry {@code label} of the last pop-up. */
    private void sheet(String label) {
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(AppRunner.clickText(sheet, label));
        app.run(300);
    }

    private View row(SylarexCodeAirListAty list, int i) {
        ListView lv = ((com.handmark.pulltorefresh.library.PullToRefreshListView) list.findViewById(R.id.refreshable_view))
                .getRefreshableView();
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    private void rename(SylarexCodeAirListAty list, String name) {
        row(list, 0).findViewById(R.id.rl_del).performClick();
        sheet(list.getString(R.string.text_change_name));
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edit)).setText(name);
        d.findViewById(R.id.negativeButton).performClick();
        app.run(1000);
    }

    /** The same model on the same host is refused; an entry is renamed (an empty name is refused) and one is deleted. */
    @Test
    public void aModelIsNotAddedTwiceAndEntriesAreRenamedAndDeleted() {
        SylarexCodeAirListAty list = codeAirList(app);
        addByOwn(app, list, 0);
        addByOwn(app, list, 1);

        // The first brand's second model again: refused before anything is sent.
        addBy(app, list, R.string.text_choose_by_own);
        AddCideAirByOwnAty own = app.follow(AddCideAirByOwnAty.class, 5000);
        app.run(800);
        ((GridView) page(own, InnerCodeTypeChoose.class).getView().findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        app.run(500);
        ((ListView) page(own, CodeAirBrandsListFrg.class).getView().findViewById(R.id.brands_list)).performItemClick(null, 0, 0);
        app.run(500);
        View test = page(own, CodeAirBrandsTestFragment.class).getView();
        test.findViewById(R.id.btn_next).performClick();
        test.findViewById(R.id.rightRL).performClick();
        app.run(1000);
        assertEquals(own.getString(R.string.text_has_added), ShadowToast.getTextOfLatestToast());
        assertFalse(own.isFinishing());
        own.finish();
        app.current = list;
        app.run(300);
        assertEquals(2, GlobalVariable.airCodeInfos.size());

        // Rename: an empty name is refused, then "Bedroom AC" is kept by the host.
        rename(list, " ");
        assertEquals(list.getString(R.string.text_name_no_empty), ShadowToast.getTextOfLatestToast());
        rename(list, "Bedroom AC");
        app.show(list);
        assertTrue(rows(list).contains(" Bedroom AC |"));

        // Delete the second entry after confirming.
        row(list, 1).findViewById(R.id.rl_del).performClick();
        sheet(list.getString(R.string.delete));
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        app.run(1500);
        app.show(list);
        assertEquals(1, GlobalVariable.airCodeInfos.size());
        assertEquals("Bedroom AC", GlobalVariable.airCodeInfos.get(0).getDbDeviceName());
    }

    /**
     * A TV remote matched from the library in the bedroom is kept in the host's code list, and
     * "from a room" refuses it a second time (an AC remote reaches a room only through smart match).
     */
    @Test
    public void aRoomsLibraryRemoteIsKeptOnTheHostOnce() {
        MainActivity main = RoomsTest.roomPage(app);
        RoomDeviceChooseAty choose = RoomDevicesTest.openAdd(app, (RecyclerView) main.findViewById(R.id.btn_list));
        RoomDevicesTest.pick(app, choose, main.getString(R.string.room_device_choose_remote));
        ((GridView) choose.findViewById(R.id.gridview)).performItemClick(null, 1, 0);
        app.run(1500);
        ((ListView) choose.findViewById(R.id.country_lvcountry)).performItemClick(null, 0, 0);
        app.run(1000);
        page(choose, TestCodeFragment.class).getView().findViewById(R.id.topbar).findViewById(R.id.rightRL).performClick();
        app.run(3000);
        app.show(choose);
        RoomButtonInfo remote = GlobalVariable.mRoomsHandle.getRoomButtonList(GlobalVariable.mRoomsHandle.getRoomList().get(0).getRoomId()).get(0);
        int keyFile = remote.getRoomButtonRcCodeInfo().getRcCodeKeyFile();
        choose.finish();
        app.current = main;
        app.run(500);

        ((RadioButton) main.findViewById(R.id.tab_device)).setChecked(true);
        app.run(500);
        ListView list = main.findViewById(R.id.device_list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.come_from).performClick();
        SylarexItemAty item = app.follow(SylarexItemAty.class, 5000);
        app.run(500);
        item.findViewById(R.id.rl_code_air).performClick();
        SylarexCodeAirListAty codeAirs = app.follow(SylarexCodeAirListAty.class, 5000);
        app.run(800);
        // Saving the library TV in the room also kept it in the host's code list.
        assertEquals(1, GlobalVariable.airCodeInfos.size());
        assertEquals(keyFile, GlobalVariable.airCodeInfos.get(0).mAirKeyFileId);

        // "From a room" lists the room's coded remote; taking it again is refused as already added.
        addBy(app, codeAirs, R.string.text_choose_from_home);
        AddCideAirFromRoomAty fromRoom = app.follow(AddCideAirFromRoomAty.class, 5000);
        app.run(800);
        app.show(fromRoom);
        ListView remotes = fromRoom.findViewById(R.id.copy_btn_otherroom_list);
        assertEquals(1, remotes.getCount());
        remotes.performItemClick(null, 0, 0);
        app.run(500);
        assertEquals(fromRoom.getString(R.string.text_has_added), ShadowToast.getTextOfLatestToast());
        assertFalse(fromRoom.isFinishing());
        assertEquals(1, GlobalVariable.airCodeInfos.size());

        // The first brand's first AC by own code: the library numbers its file apart from the TV's, so it is added.
        fromRoom.finish();
        app.current = codeAirs;
        app.run(300);
        addByOwn(app, codeAirs, 0, false);
        assertEquals(2, GlobalVariable.airCodeInfos.size());
    }
}
