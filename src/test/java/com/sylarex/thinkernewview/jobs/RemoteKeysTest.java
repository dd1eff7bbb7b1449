package com.sylarex.thinkernewview.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import android.app.Activity;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.thinkernewview.AppRunner;
import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.Activity.RoomDeviceChooseAty;
import com.gl.KeyCtlType;
import com.gl.RcKeyInfo;
import com.gl.RcSubtype;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.fragment.TestCodeFragment;
import com.sylarex.thinkernewview.rc.ActivityRemoteControl;
import com.sylarex.thinkernewview.rc.ChangeRCProperties;
import com.sylarex.thinkernewview.util.LibRcCodeUtil;
import com.sylarex.thinkernewview.views.BaseView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * A room's remote: keys are added, pressed (the host is asked to send each) and learnt; the
 * key layout is edited and kept; the remote's properties (name).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RemoteKeysTest {
    private final AppRunner app = new AppRunner();

    private void addKey(FragmentActivity remote, String name) {
        remote.findViewById(R.id.rc_add_key).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edit)).setText(name);
        input.findViewById(R.id.positiveButton).performClick();
        app.run(100);
    }

    /** The key views of the remote, in the order the remote holds its keys. */
    static List<BaseView> keys(Activity remote) {
        ViewGroup board = remote.findViewById(R.id.rc_keys);
        List<BaseView> l = new ArrayList<>();
        for (int i = 0; i < board.getChildCount(); i++) {
            if (board.getChildAt(i) instanceof BaseView) {
                l.add((BaseView) board.getChildAt(i));
            }
        }
        return l;
    }

    /** A touch drag on a view, from (x, y) by (dx, dy), in the view's own coordinates. */
    private static void drag(View v, float x, float y, float dx, float dy) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /**
     * From the start: a new remote of kind 7 (own keys) or 1 (a TV, the library's first brand and
     * model) in a room; returns the room page with the remote's quick keys open.
     */
    private MainActivity roomWithRemote(int kind) {
        MainActivity main = RoomsTest.roomPage(app);
        RoomDeviceChooseAty choose = RoomDevicesTest.openAdd(app, (RecyclerView) main.findViewById(R.id.btn_list));
        RoomDevicesTest.pick(app, choose, main.getString(R.string.room_device_choose_remote));
        ((GridView) choose.findViewById(R.id.gridview)).performItemClick(null, kind, 0);
        if (kind == 1) {
            app.run(1500);
            ((ListView) choose.findViewById(R.id.country_lvcountry)).performItemClick(null, 0, 0);
            app.run(1000);
            CodeAirTest.page(choose, TestCodeFragment.class).getView().findViewById(R.id.topbar).findViewById(R.id.rightRL).performClick();
        }
        app.back(choose, main);
        app.show(main);
        // A tap shows the remote's quick keys under the room page; "more" opens the whole remote.
        app.tap((RecyclerView) main.findViewById(R.id.btn_list), 0);
        app.show(main);
        return main;
    }

    private ActivityRemoteControl openRemote(MainActivity main) {
        main.findViewById(R.id.link5).performClick();
        ActivityRemoteControl remote = app.follow(ActivityRemoteControl.class, 3000);
        app.run(300);
        return remote;
    }

    @Test
    public void keysArePressedAndLearnt() {
        ActivityRemoteControl remote = openRemote(roomWithRemote(7));
        int before = keys(remote).size();
        addKey(remote, "Power");
        addKey(remote, "Mute");
        addKey(remote, " ");
        assertEquals(remote.getString(R.string.text_name_no_empty), ShadowToast.getTextOfLatestToast());
        app.show(remote);
        assertEquals(before + 2, keys(remote).size());
        int power = before;
        assertEquals("Power", keys(remote).get(power).viewName);

        // Not learnt yet: the app says so and sends nothing.
        keys(remote).get(power).performClick();
        assertEquals(remote.getString(R.string.scr_rc_learn_tip), ShadowToast.getTextOfLatestToast());
        // Learn it, then each press is sent by the host.
        keys(remote).get(power).performLongClick();
        app.run(2000);
        assertEquals(remote.getString(R.string.text_study_success), ShadowToast.getTextOfLatestToast());
        keys(remote).get(power).performClick();
        app.run(300);
        assertEquals(remote.getString(R.string.text_remote_success), ShadowToast.getTextOfLatestToast());
        // The other key is still unlearnt.
        keys(remote).get(power + 1).performClick();
        assertEquals(remote.getString(R.string.scr_rc_learn_tip), ShadowToast.getTextOfLatestToast());
        app.show(remote);
    }

    /**
     * A library TV's number keys each send the one library row its choose page gives that digit
     * (1-9 rows 5-13, 0 row 15); "--" has no library code, so it is learnt like a blank key.
     */
    @Test
    public void aLibraryTvsNumberKeysSendTheirOwnRows() {
        ActivityRemoteControl remote = openRemote(roomWithRemote(1));
        BaseView dash = null;
        for (String name : new String[]{"7", "1", "0", "3", "9", "4", "2", "8", "6", "5", "--"}) {
            int sent = ShadowLog.getLogsForTag("GlHome").size();
            for (BaseView k : keys(remote)) {
                if (k.rcKeyInfo.mKeyType == KeyCtlType.CTL_ROUND_BTN && k.viewName.trim().equals(name)) {
                    k.performClick();
                    dash = k;
                }
            }
            app.run(300);
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GlHome");
            if (name.equals("--")) {
                assertEquals(sent, logs.size());
                assertEquals(remote.getString(R.string.scr_rc_learn_tip), ShadowToast.getTextOfLatestToast());
                break;
            }
            int d = Integer.parseInt(name);
            StringBuilder code = new StringBuilder(" sends IR code ");
            for (byte b : LibRcCodeUtil.getTVSTBLibRealCode(GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonRcCodeInfo(),
                    d == 0 ? 15 : d + 4, RcSubtype.RC_SUBTYPE_TV_CODE)) {
                code.append(String.format("%02X", b));
            }
            assertEquals(name, sent + 1, logs.size());
            assertTrue(name + ": " + logs.get(sent).msg, logs.get(sent).msg.endsWith(code.toString()));
        }
        // Learnt, "--" is sent as any learnt key.
        dash.performLongClick();
        app.run(2000);
        assertEquals(remote.getString(R.string.text_study_success), ShadowToast.getTextOfLatestToast());
        dash.performClick();
        app.run(300);
        assertEquals(remote.getString(R.string.text_remote_success), ShadowToast.getTextOfLatestToast());
        app.show(remote);
    }

    @Test
    public void keyLayoutIsEditedAndKept() {
        MainActivity main = roomWithRemote(7);
        ActivityRemoteControl remote = openRemote(main);
        addKey(remote, "Power");
        addKey(remote, "Mute");
        int n = keys(remote).size();
        BaseView power = keys(remote).get(n - 2);
        int x = power.viewRect.left, y = power.viewRect.top, w = power.viewRect.width(), h = power.viewRect.height();
        View title = remote.findViewById(R.id.title_bar);
        assertTrue(AppRunner.clickText(title, remote.getString(R.string.text_edit)));
        // Drag the key from its middle to move it, then its corner handle to resize it.
        drag(power, w / 2f, h / 2f, 30, 40);
        drag(power, w - 2, h - 2, 20, 10);
        addKey(remote, "Play");
        drag(keys(remote).get(n - 1), 5, 5, 0, 0);
        remote.findViewById(R.id.rc_delete_key).performClick();
        app.show(remote);
        assertTrue(AppRunner.clickText(title, remote.getString(R.string.text_done)));
        // The home keeps the layout: Power moved and grown, Mute gone, Play added.
        ArrayList<RcKeyInfo> kept = GlobalVariable.mRoomsHandle.getAllRcKeys(GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId(),
                GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonId());
        assertEquals(n, kept.size());
        RcKeyInfo k = kept.get(n - 2);
        assertEquals("Power " + (x + 30) + "," + (y + 40) + " " + (w + 20) + "x" + (h + 10) + ", Play",
                k.mKeyName + " " + k.mKeyX + "," + k.mKeyY + " " + k.mKeyWidth + "x" + k.mKeyHeight + ", " + kept.get(n - 1).mKeyName);
        remote.finish();
        app.run(300);
        remote = openRemote(main);
        power = keys(remote).get(n - 2);
        assertEquals(new android.graphics.Rect(x + 30, y + 40, x + 50 + w, y + 50 + h), power.viewRect);
        assertEquals("Play", keys(remote).get(n - 1).viewName);
        app.show(remote);
        // The key behind the first quick key is deleted: its route keeps no icon, and a tap on it flashes its name.
        int first = GlobalVariable.mRoomsHandle.getButtonQuickKeyList(GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId(),
                GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonId()).get(0).getQuickKeyButtonId();
        title = remote.findViewById(R.id.title_bar);
        assertTrue(AppRunner.clickText(title, remote.getString(R.string.text_edit)));
        for (BaseView key : keys(remote)) {
            if (key.rcKeyInfo.mKeyId == first) {
                drag(key, 5, 5, 0, 0);
            }
        }
        remote.findViewById(R.id.rc_delete_key).performClick();
        assertTrue(AppRunner.clickText(title, remote.getString(R.string.text_done)));
        remote.finish();
        app.current = main;
        app.tap((RecyclerView) main.findViewById(R.id.btn_list), 0);
        assertEquals(null, ((ImageView) main.findViewById(R.id.img1)).getBackground());
        main.findViewById(R.id.link1).performClick();
        assertEquals(Color.GREEN, ((TextView) main.findViewById(R.id.iv1)).getCurrentTextColor());

        // The remote's properties: a new name is kept by the home.
        assertTrue(AppRunner.clickText(remote.findViewById(R.id.title_bar), remote.getString(R.string.text_edit)));
        ChangeRCProperties props = app.click(remote, R.id.rc_properties, ChangeRCProperties.class);
        props.findViewById(R.id.item_name).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edit)).setText("Bedroom TV");
        input.findViewById(R.id.negativeButton).performClick();
        app.show(props);
        props.findViewById(R.id.rightRL).performClick();
        assertTrue(props.isFinishing());
        assertTrue(RoomDevicesTest.buttons().toString().contains(":Bedroom TV]"));
    }
}
