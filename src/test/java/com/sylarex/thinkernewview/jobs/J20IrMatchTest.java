package com.sylarex.thinkernewview.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.gl.RoomButtonInfo;
import com.sylarex.thinkernewview.AppRunner;
import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.Activity.SylarexCodeAirListAty;
import com.sylarex.thinkernewview.fragment.IntelligentMatchResultFrg;
import com.sylarex.thinkernewview.Activity.RoomDeviceChooseAty;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.fragment.TestCodeFragment;
import com.gl.RoomButtonTypeDefine;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** J20: an IR remote is matched from the code library: brand, test codes, save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class J20IrMatchTest {
    private final AppRunner app = new AppRunner();

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void aTvRemoteIsMatchedFromTheLibrary() {
        MainActivity main = J17RoomsTest.roomPage(app);
        RoomDeviceChooseAty choose = J18RoomDevicesTest.openAdd(app, (RecyclerView) main.findViewById(R.id.btn_list));
        J18RoomDevicesTest.pick(app, choose, main.getString(R.string.room_device_choose_remote));
        ((GridView) choose.findViewById(R.id.gridview)).performItemClick(null, 1, 0);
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
    }

    /**
     * Smart match in a room: the host names the format of the AC code it heard (sent while adding a
     * coded AC by own code); the tested model is saved as the room's AC and its code file is
     * downloaded from the cloud.
     */
    @Test
    public void aRoomsAcIsFoundBySmartMatch() {
        SylarexCodeAirListAty list = J21CodeAirTest.codeAirList(app);
        J21CodeAirTest.addByOwn(app, list, 1);
        list.finish();
        MainActivity main = J25ThermostatTest.main(app);
        app.current = main;
        main.findViewById(R.id.tab_room).performClick();
        app.run(1500);
        RoomDeviceChooseAty choose = J18RoomDevicesTest.openAdd(app, (RecyclerView) main.findViewById(R.id.btn_list));
        J18RoomDevicesTest.pick(app, choose, main.getString(R.string.room_device_choose_remote));
        ((GridView) choose.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        app.run(1500);
        app.show(choose);
        ListView results = J21CodeAirTest.page(choose, IntelligentMatchResultFrg.class).getView().findViewById(R.id.result_list);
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
