package com.sylarex.thinkernewview.jobs;

import static org.junit.Assert.assertEquals;

import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.gl.RoomButtonInfo;
import com.sylarex.thinkernewview.AppRunner;
import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.Activity.ConfigGuideAty;
import com.sylarex.thinkernewview.Activity.RoomDeviceChooseAty;
import com.sylarex.thinkernewview.data.GlobalVariable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** Devices and remotes are put into a room from the room page's add cell; each shows as a button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoomDevicesTest {
    private final AppRunner app = new AppRunner();

    /** The position of the row of {@code list} that shows {@code text}. */
    static int row(ListView list, String text) {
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

    /** Binds the host, then adds the plug that local discovery finds through the devices tab's add-device guide. */
    static MainActivity loggedInWithHostAndPlug(AppRunner app) {
        MainActivity main = app.bindHost("Living room host");
        main.findViewById(R.id.tab_device).performClick();
        app.run(500);
        main.findViewById(R.id.no_mainframe_show).performClick();
        ConfigGuideAty guide = app.follow(ConfigGuideAty.class, 5000);
        app.run(1500);
        ListView hosts = guide.findViewById(R.id.host_list);
        hosts.performItemClick(null, row(hosts, "Desk plug"), 0);
        app.run(300);
        app.current = main;
        main.findViewById(R.id.tab_room).performClick();
        app.run(1500);
        return main;
    }

    /** Taps the add cell at the end of the room page's buttons {@code buttons}. */
    static RoomDeviceChooseAty openAdd(AppRunner app, RecyclerView buttons) {
        app.run(700);
        app.tap(buttons, buttons.getAdapter().getItemCount() - 1);
        RoomDeviceChooseAty choose = app.follow(RoomDeviceChooseAty.class, 3000);
        app.run(700);
        return choose;
    }

    /** Picks the kind of device shown as {@code kind} on the add page. */
    static void pick(AppRunner app, RoomDeviceChooseAty choose, String kind) {
        ListView kinds = choose.findViewById(R.id.room_device_choose_frg_listview);
        kinds.performItemClick(null, row(kinds, kind), 0);
        app.run(500);
    }

    /** The buttons of the first room, as type:name. */
    static List<String> buttons() {
        List<String> names = new ArrayList<>();
        for (RoomButtonInfo b : GlobalVariable.mRoomsHandle.getRoomButtonList(GlobalVariable.mRoomsHandle.getRoomList().get(0).getRoomId())) {
            names.add(b.getRoomButtonType() + ":" + b.getRoomButtonName());
        }
        return names;
    }

    @Test
    public void devicesAndRemotesBecomeRoomButtons() {
        MainActivity main = loggedInWithHostAndPlug(app);
        // A TV remote from the remote kinds.
        RoomDeviceChooseAty choose = openAdd(app, (RecyclerView) main.findViewById(R.id.btn_list));
        pick(app, choose, main.getString(R.string.room_device_choose_remote));
        app.show(choose);
        GridView remotes = choose.findViewById(R.id.gridview);
        remotes.performItemClick(null, 4, 0);
        app.back(choose, main);
        // The Wi-Fi plug, twice: the second time it is already in the room and nothing is added.
        for (int i = 0; i < 2; i++) {
            choose = openAdd(app, (RecyclerView) main.findViewById(R.id.btn_list));
            pick(app, choose, main.getString(R.string.text_wifi_socket));
            app.show(choose);
            ListView plugs = choose.findViewById(R.id.room_add_wifiscoket_listview);
            plugs.performItemClick(null, 0, 0);
            if (choose.isFinishing()) {
                app.back(choose, main);
            } else {
                choose.finish();
            }
        }
        app.show(main);
        assertEquals("[CUSTOM_RC:" + GlobalVariable.mRemoteNameArray[4] + ", WIFI_PLUG:Desk plug]", buttons().toString());
        StringBuilder shown = new StringBuilder();
        AppRunner.collect(main.findViewById(R.id.btn_list), shown);
        System.out.println("ROOM PAGE:" + shown);

        // Turned, the add page is made again with its pages wired: a TV remote opens its list.
        choose = openAdd(app, (RecyclerView) main.findViewById(R.id.btn_list));
        ActivityController<RoomDeviceChooseAty> turned =
                Robolectric.buildActivity(RoomDeviceChooseAty.class, choose.getIntent()).setup();
        choose.finish();
        choose = turned.recreate().get();
        app.show(choose);
        pick(app, choose, main.getString(R.string.room_device_choose_remote));
        ((GridView) choose.findViewById(R.id.gridview)).performItemClick(null, 1, 0);
        app.run(500);
        assertEquals(4, ((ViewPager) choose.findViewById(R.id.room_device_choose_viewpager)).getCurrentItem());
    }
}
