package com.sylarex.thinkernewview.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.gl.RoomButtonInfo;
import com.sylarex.thinkernewview.AppRunner;
import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.Activity.BindUserAty;
import com.sylarex.thinkernewview.Activity.ConfigGuideAty;
import com.sylarex.thinkernewview.Activity.RoomDeviceChooseAty;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.fragment.TestCodeFragment;
import com.gl.RoomButtonTypeDefine;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** J20: an IR remote is matched from the code library: brand, test codes, save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class J20IrMatchTest {
    private final AppRunner app = new AppRunner();

    /** Each test starts as a new process would: no service from an earlier test, no login page open. */
    @Before
    public void freshStart() {
        GlobalVariable.mSmartService = null;
        GlobalVariable.isOpenLoginAty = false;
        MainActivity.mainIsOpen = false;
    }

    /** The position of the row of {@code list} that shows {@code text}. */
    private static int row(ListView list, String text) {
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            StringBuilder texts = new StringBuilder();
            AppRunner.collect(adapter.getView(i, null, list), texts);
            if (texts.toString().contains(" " + text + " |")) {
                return i;
            }
        }
        throw new AssertionError(text + " is not listed");
    }

    /** Adds and binds the host that local discovery finds through the devices tab's add-device guide. */
    private MainActivity loggedInWithHost() {
        MainActivity main = app.startLoggedIn();
        main.findViewById(R.id.tab_device).performClick();
        app.run(500);
        for (String found : new String[]{"Living room host"}) {
            main.findViewById(R.id.no_mainframe_show).performClick();
            ConfigGuideAty guide = app.follow(ConfigGuideAty.class, 5000);
            app.run(1500);
            ListView hosts = guide.findViewById(R.id.host_list);
            hosts.performItemClick(null, row(hosts, found), 0);
            BindUserAty bind = app.follow(BindUserAty.class, 2000);
            if (bind != null) {
                bind.findViewById(R.id.bindBtn).performClick();
                app.run(1500);
                bind.finish();
            }
            app.current = main;
        }
        main.findViewById(R.id.tab_room).performClick();
        app.run(1500);
        return main;
    }

    private void tap(RecyclerView list, int position) {
        View cell = list.getLayoutManager().findViewByPosition(position);
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        app.run(100);
    }

    private RoomDeviceChooseAty openAdd(MainActivity main) {
        RecyclerView buttons = main.findViewById(R.id.btn_list);
        app.run(700);
        tap(buttons, buttons.getAdapter().getItemCount() - 1);
        RoomDeviceChooseAty choose = app.follow(RoomDeviceChooseAty.class, 3000);
        app.run(700);
        return choose;
    }

    private void pick(RoomDeviceChooseAty choose, String kind) {
        ListView kinds = choose.findViewById(R.id.room_device_choose_frg_listview);
        kinds.performItemClick(null, row(kinds, kind), 0);
        app.run(500);
    }

    private void back(Activity child, MainActivity main) {
        shadowOf(main).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        app.current = main;
        app.run(500);
    }

    private List<String> buttons() {
        List<String> names = new ArrayList<>();
        for (RoomButtonInfo b : GlobalVariable.mRoomsHandle.getRoomButtonList(GlobalVariable.mRoomsHandle.getRoomList().get(0).getRoomId())) {
            names.add(b.getRoomButtonType() + ":" + b.getRoomButtonName());
        }
        return names;
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void aTvRemoteIsMatchedFromTheLibrary() {
        MainActivity main = loggedInWithHost();
        RoomDeviceChooseAty choose = openAdd(main);
        pick(choose, main.getString(R.string.room_device_choose_remote));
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
        back(choose, main);
        app.show(main);
        RoomButtonInfo saved = GlobalVariable.mRoomsHandle.getRoomButtonList(GlobalVariable.mRoomsHandle.getRoomList().get(0).getRoomId()).get(0);
        assertEquals(RoomButtonTypeDefine.DB_CODE_RC, saved.getRoomButtonType());
        assertEquals(first.substring(0, first.length() - 3), saved.getRoomButtonName());
    }
}
