package com.sylarex.thinkernewview.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** J18: devices and remotes are put into a room from the room page's add cell; each shows as a button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class J18RoomDevicesTest {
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

    /** Adds the host and the plug that local discovery finds through the devices tab's add-device guide; binds the host. */
    private MainActivity loggedInWithHostAndPlug() {
        MainActivity main = app.startLoggedIn();
        main.findViewById(R.id.tab_device).performClick();
        app.run(500);
        for (String found : new String[]{"Living room host", "Desk plug"}) {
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

    @Test
    public void devicesAndRemotesBecomeRoomButtons() {
        MainActivity main = loggedInWithHostAndPlug();
        // A TV remote from the remote kinds.
        RoomDeviceChooseAty choose = openAdd(main);
        pick(choose, main.getString(R.string.room_device_choose_remote));
        app.show(choose);
        GridView remotes = choose.findViewById(R.id.gridview);
        remotes.performItemClick(null, 4, 0);
        back(choose, main);
        // The Wi-Fi plug, twice: the second time it is already in the room and nothing is added.
        for (int i = 0; i < 2; i++) {
            choose = openAdd(main);
            pick(choose, main.getString(R.string.text_wifi_socket));
            app.show(choose);
            ListView plugs = choose.findViewById(R.id.room_add_wifiscoket_listview);
            plugs.performItemClick(null, 0, 0);
            if (choose.isFinishing()) {
                back(choose, main);
            } else {
                choose.finish();
            }
        }
        app.show(main);
        assertEquals("[CUSTOM_RC:" + GlobalVariable.mRemoteNameArray[4] + ", WIFI_PLUG:Desk plug]", buttons().toString());
        StringBuilder shown = new StringBuilder();
        AppRunner.collect(main.findViewById(R.id.btn_list), shown);
        System.out.println("ROOM PAGE:" + shown);
    }
}
