package com.sylarex.thinkernewview.jobs;

import static org.junit.Assert.assertEquals;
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
import com.sylarex.thinkernewview.rc.ActivityRemoteControl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** J19: a room's remote: keys are added, pressed (the host is asked to send each) and learnt. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class J19RemoteKeysTest {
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

    private void addKey(FragmentActivity remote, String name) {
        remote.findViewById(R.id.rc_add_key).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edit)).setText(name);
        input.findViewById(R.id.positiveButton).performClick();
        app.run(100);
    }

    @Test
    public void keysArePressedAndLearnt() {
        MainActivity main = loggedInWithHost();
        RoomDeviceChooseAty choose = openAdd(main);
        pick(choose, main.getString(R.string.room_device_choose_remote));
        ((GridView) choose.findViewById(R.id.gridview)).performItemClick(null, 7, 0);
        back(choose, main);
        app.show(main);
        // A tap shows the remote's quick keys under the room page; "more" opens the whole remote.
        tap((RecyclerView) main.findViewById(R.id.btn_list), 0);
        app.show(main);
        main.findViewById(R.id.link5).performClick();
        ActivityRemoteControl remote = app.follow(ActivityRemoteControl.class, 3000);
        app.run(300);
        GridView keys = remote.findViewById(R.id.rc_keys);
        int before = keys.getCount();
        addKey(remote, "Power");
        addKey(remote, "Mute");
        addKey(remote, " ");
        assertEquals(remote.getString(R.string.text_name_no_empty), ShadowToast.getTextOfLatestToast());
        app.show(remote);
        assertEquals(before + 2, keys.getCount());
        int power = before;
        assertEquals("Power", keys.getAdapter().getItem(power));

        // Not learnt yet: the app says so and sends nothing.
        keys.performItemClick(null, power, 0);
        assertEquals(remote.getString(R.string.scr_rc_learn_tip), ShadowToast.getTextOfLatestToast());
        // Learn it, then each press is sent by the host.
        keys.getOnItemLongClickListener().onItemLongClick(keys, null, power, 0);
        app.run(2000);
        assertEquals(remote.getString(R.string.text_study_success), ShadowToast.getTextOfLatestToast());
        keys.performItemClick(null, power, 0);
        app.run(300);
        assertEquals(remote.getString(R.string.text_remote_success), ShadowToast.getTextOfLatestToast());
        // The other key is still unlearnt.
        keys.performItemClick(null, power + 1, 0);
        assertEquals(remote.getString(R.string.scr_rc_learn_tip), ShadowToast.getTextOfLatestToast());
        app.show(remote);
    }
}
