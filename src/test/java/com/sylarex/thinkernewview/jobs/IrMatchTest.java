package com.sylarex.thinkernewview.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.gl.KeyCtlType;
import com.gl.RcCodeInfo;
import com.gl.RoomButtonInfo;
import com.sylarex.thinkernewview.AppRunner;
import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.Activity.SylarexCodeAirListAty;
import com.sylarex.thinkernewview.fragment.IntelligentMatchResultFrg;
import com.sylarex.thinkernewview.Activity.RoomDeviceChooseAty;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.fragment.TestCodeFragment;
import com.sylarex.thinkernewview.rc.ActivityRemoteControl;
import com.sylarex.thinkernewview.views.BaseView;
import com.sylarex.thinkernewview.views.GYRoundShapeButton;
import com.gl.RoomButtonTypeDefine;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** An IR remote is matched from the code library: brand, test codes, save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IrMatchTest {
    private final AppRunner app = new AppRunner();

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The room page's remote kind (1 TV, 2 set-top box): its first brand of the library, on the test page. */
    private View firstBrand(MainActivity main, int kind) {
        RoomDeviceChooseAty choose = RoomDevicesTest.openAdd(app, (RecyclerView) main.findViewById(R.id.btn_list));
        RoomDevicesTest.pick(app, choose, main.getString(R.string.room_device_choose_remote));
        ((GridView) choose.findViewById(R.id.gridview)).performItemClick(null, kind, 0);
        app.run(1500);
        app.show(choose);
        // The brands of the library file the app put in place, sorted by letter.
        ListView brands = choose.findViewById(R.id.country_lvcountry);
        assertTrue(brands.getCount() > 1);
        brands.performItemClick(null, 0, 0);
        app.run(1000);
        View test = null;
        for (Fragment f : choose.getSupportFragmentManager().getFragments()) {
            if (f instanceof TestCodeFragment) {
                test = f.getView();
            }
        }
        return test;
    }

    /**
     * As RemoteKeysTest, for a library remote: the room's remote at position i opens its full remote; keys of the types given are
     * pressed; the host sends for each the code the library files give that key (numbered as the
     * library's p38/p64 tables number them): the remote's format frame, the key file's row, the
     * format's check byte. A number key is the one whose label stands at its place in {@code labels}.
     */
    private void pressLibraryKeys(MainActivity main, int i, String table, KeyCtlType[] types, int[] numbers, String labels) {
        app.tap((RecyclerView) main.findViewById(R.id.btn_list), i);
        main.findViewById(R.id.link5).performClick();
        ActivityRemoteControl remote = app.follow(ActivityRemoteControl.class, 3000);
        app.run(300);
        RcCodeInfo info = GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonRcCodeInfo();
        String file = (table.equals("p38") ? "tv_" : "stb_") + String.format("%03d", info.getRcCodeKeyFile()) + ".db";
        ViewGroup board = remote.findViewById(R.id.rc_keys);
        for (int k = 0; k < types.length; k++) {
            int sent = ShadowLog.getLogsForTag("GlHome").size();
            for (int j = 0; j < board.getChildCount(); j++) {
                if (board.getChildAt(j) instanceof GYRoundShapeButton && ((BaseView) board.getChildAt(j)).rcKeyInfo.mKeyType == types[k]
                        && (types[k] != KeyCtlType.CTL_ROUND_BTN || ((BaseView) board.getChildAt(j)).viewName.trim().equals("" + labels.charAt(k)))) {
                    board.getChildAt(j).performClick();
                    break;
                }
            }
            String code = libraryCode(remote, info.mRcCodeModel, info.getRcCodeRules(), file, table, numbers[k]);
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GlHome");
            assertEquals(sent + 1, logs.size());
            assertTrue(logs.get(sent).msg, logs.get(sent).msg.endsWith(" sends IR code " + code));
        }
        remote.finish();
        app.run(300);
        app.current = main;
    }

    /**
     * The code a library remote of format {@code model} sends for key {@code number} (as the library's
     * p38/p64 {@code table} numbers the keys): the format frame, the key file's row, the check byte
     * ({@code rules} "xor" or a sum). CodeAirTest uses it too.
     */
    static String libraryCode(Activity a, String model, String rules, String file, String table, int number) {
        String row = query(a, "irlib_20181213.db", "SELECT id - 1 FROM " + table + " WHERE pid = " + number);
        String bytes = query(a, file, "SELECT code FROM code ORDER BY id LIMIT 1 OFFSET " + row);
        int check = 0;
        for (String b : bytes.split(",")) {
            check = "xor".equals(rules) ? check ^ Integer.parseInt(b, 16) : check + Integer.parseInt(b, 16);
        }
        return (model + bytes).replace(",", "") + String.format("%02X", check & 0xFF);
    }

    private static String query(Activity a, String db, String sql) {
        try (SQLiteDatabase d = SQLiteDatabase.openDatabase(a.getDatabasePath(db).getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = d.rawQuery(sql, null)) {
            assertTrue(sql, c.moveToNext());
            return c.getString(0);
        }
    }

    @Test
    public void aTvRemoteIsMatchedFromTheLibrary() {
        MainActivity main = RoomsTest.roomPage(app);
        View test = firstBrand(main, 1);
        RoomDeviceChooseAty choose = (RoomDeviceChooseAty) test.getContext();
        // Step through the brand's models, sending the power code of each to the host.
        String first = text(test, R.id.test_title1);
        assertTrue(first, first.endsWith("1/2"));
        test.findViewById(R.id.btn_sw).performClick();
        test.findViewById(R.id.btn_next1).performClick();
        app.run(300);
        String second = text(test, R.id.test_title1);
        assertTrue(second, second.endsWith("2/2"));
        test.findViewById(R.id.btn_sw).performClick();
        app.show(choose);
        test.findViewById(R.id.topbar).findViewById(R.id.rightRL).performClick();
        app.back(choose, main);
        app.show(main);
        RoomButtonInfo saved = GlobalVariable.mRoomsHandle.getRoomButtonList(GlobalVariable.mRoomsHandle.getRoomList().get(0).getRoomId()).get(0);
        assertEquals(RoomButtonTypeDefine.DB_CODE_RC, saved.getRoomButtonType());
        assertEquals(first.substring(0, first.length() - 3), saved.getRoomButtonName());

        // The full remotes of the TV and of a library set-top box send their keys' library codes.
        pressLibraryKeys(main, 0, "p38", new KeyCtlType[]{KeyCtlType.CTL_MUTE, KeyCtlType.CTL_SWITCH}, new int[]{37, 0}, "");
        test = firstBrand(main, 2);
        test.findViewById(R.id.topbar).findViewById(R.id.rightRL).performClick();
        app.back((RoomDeviceChooseAty) test.getContext(), main);
        app.show(main);
        // Its number keys: 1-9 send the library's rows 0-8 and 0 row 9, none another key's (Power is 12).
        KeyCtlType[] stbKeys = new KeyCtlType[12];
        java.util.Arrays.fill(stbKeys, KeyCtlType.CTL_ROUND_BTN);
        stbKeys[0] = KeyCtlType.CTL_VOL_UP;
        stbKeys[1] = KeyCtlType.CTL_CH_DOWN;
        pressLibraryKeys(main, 1, "p64", stbKeys, new int[]{15, 14, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9}, "  1234567890");
    }

    /**
     * Smart match in a room: the host names the format of the AC code it heard (sent while adding a
     * coded AC by own code); the tested model is saved as the room's AC and its code file is
     * downloaded from the cloud.
     */
    @Test
    public void aRoomsAcIsFoundBySmartMatch() {
        SylarexCodeAirListAty list = CodeAirTest.codeAirList(app);
        CodeAirTest.addByOwn(app, list, 1);
        list.finish();
        MainActivity main = ThermostatTest.main(app);
        app.current = main;
        main.findViewById(R.id.tab_room).performClick();
        app.run(1500);
        RoomDeviceChooseAty choose = RoomDevicesTest.openAdd(app, (RecyclerView) main.findViewById(R.id.btn_list));
        RoomDevicesTest.pick(app, choose, main.getString(R.string.room_device_choose_remote));
        ((GridView) choose.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        app.run(1500);
        app.show(choose);
        ListView results = CodeAirTest.page(choose, IntelligentMatchResultFrg.class).getView().findViewById(R.id.result_list);
        // Midea's one model, MD-01, is of AC format 3 in the library.
        assertTrue(AppRunner.texts(results).startsWith(" AC format 3 |"));
        assertEquals(1, results.getCount() - results.getHeaderViewsCount() - results.getFooterViewsCount());
        View first = results.getAdapter().getView(results.getHeaderViewsCount(), null, results);
        first.findViewById(R.id.btn_result_test).performClick();
        first.findViewById(R.id.btn_confirm).performClick();
        app.run(3000);
        app.show(choose);
        RoomButtonInfo saved = GlobalVariable.mRoomsHandle.getRoomButtonList(GlobalVariable.mRoomsHandle.getRoomList().get(0).getRoomId()).get(0);
        assertEquals(RoomButtonTypeDefine.DB_CODE_RC, saved.getRoomButtonType());
        int keyFile = saved.getRoomButtonRcCodeInfo().getRcCodeKeyFile();
        assertTrue(choose.getDatabasePath("ir_" + keyFile + ".db").length() > 0);
        assertTrue(choose.isFinishing());
    }
}
