/*
 * The room and button pairs of the chosen rooms become one list, held in two parallel lists that
 * share the row's position. A tap stores the pair in GlobalVariable, where the choosers and the
 * calling screens read it. It then branches on the button type: an in-place dialog of states, a
 * chooser activity started with request code 59, or an immediate result for single-code buttons.
 * onActivityResult passes every result that is not a cancel to deliver.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.gl.DevInfo;
import com.gl.RcSubtype;
import com.gl.RoomButtonInfo;
import com.gl.RoomInfo;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.camera.DialogItem;
import com.sylarex.thinkernewview.camera.Tools;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.rc.ActivityRemoteControlChoose;
import com.sylarex.thinkernewview.rc.DiNengMediaPCControlChooseAty;
import com.sylarex.thinkernewview.rc.TemRemoteControlChooseAty;
import com.sylarex.thinkernewview.util.SceneUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Picks one action for a scene or linkage: a room button of the scene host's rooms (all bound
 * rooms for "GLOBAL" or "ispm25"), then its state through the chooser of that button type. The
 * chooser's result (59, 61, 64, 105, 107, 108, 6, 16) is passed back unchanged; with
 * "isOpenInterFace" the choice opens the open-interface editor instead.
 */
public class CommonChooseSignalActionAty extends AppCompatActivity {
    /**
     * rooms and buttons are parallel to the list rows: row n is rooms[n] with buttons[n], so a
     * room appears once for each of its buttons.
     */
    private final ArrayList<RoomInfo> rooms = new ArrayList<RoomInfo>();
    private final ArrayList<RoomButtonInfo> buttons = new ArrayList<RoomButtonInfo>();
    /**
     * Filled by the SceneUtils helpers and shown by Tools.createCustomDialog for the switch and
     * plug types.
     */
    private final ArrayList<DialogItem> items = new ArrayList<DialogItem>();
    private boolean isOpenInterFace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_choose_signal);
        isOpenInterFace = getIntent().getBooleanExtra("isOpenInterFace", false);
        // allRooms is also true when there is no scene host, so the scene-host branch below never
        // dereferences a null mSceneHost.
        boolean allRooms = getIntent().getBooleanExtra("GLOBAL", false) || getIntent().getBooleanExtra("ispm25", false)
                || GlobalVariable.mSceneHost == null;
        ArrayList<String> names = new ArrayList<String>();
        for (RoomInfo room : GlobalVariable.mRoomsHandle.getRoomList()) {
            // In all-rooms mode a room is kept only when its host MD5 differs from sixteen zero
            // bytes; otherwise only rooms whose host MD5 equals the scene host's are kept.
            boolean bound = !Arrays.equals(room.getHostDevMd5(), new byte[16]);
            if (allRooms ? bound : Arrays.equals(room.getHostDevMd5(), GlobalVariable.mSceneHost.getDevMd5())) {
                for (RoomButtonInfo button : GlobalVariable.mRoomsHandle.getRoomButtonList(room.getRoomId())) {
                    rooms.add(room);
                    buttons.add(button);
                    // The row text is "room - button", e.g. "Bedroom - TV", in the order of the
                    // room list and then each room's button list.
                    names.add(room.getRoomName() + " - " + button.getRoomButtonName());
                }
            }
        }
        ListView list = (ListView) findViewById(R.id.signal_list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setEmptyView(findViewById(R.id.signal_empty));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose(position, view);
            }
        });
        ViewBar bar = (ViewBar) findViewById(R.id.signal_topbar);
        bar.setLeftClick(new ViewBar.LeftListener() {
            @Override
            public void leftClick() {
                finish();
            }
        });
    }

    private void choose(int position, View view) {
        RoomInfo room = rooms.get(position);
        RoomButtonInfo button = buttons.get(position);
        // The choosers and the callers' result handlers read the choice from these globals.
        GlobalVariable.mCurrentRoomInfo.roomInfo = room;
        // rcKeyInfoList is loaded fresh for the picked room and button, so the choosers see that
        // button's keys.
        GlobalVariable.mCurrentRoomInfo.roomButtonInfo = button;
        GlobalVariable.mCurrentRoomInfo.rcKeyInfoList = GlobalVariable.mRoomsHandle.getAllRcKeys(room.getRoomId(), button.getRoomButtonId());
        GlobalVariable.ItemExecuteData.mRoomInfo = room;
        GlobalVariable.ItemExecuteData.mButtonInfo = button;
        // Without a scene host, mCurrentHost keeps whatever host it held before.
        if (GlobalVariable.mSceneHost != null) {
            GlobalVariable.mCurrentHost = GlobalVariable.mSceneHost;
        }
        Intent intent = new Intent();
        Bundle b = new Bundle();
        switch (button.getRoomButtonType()) {
            case FEEDBACK_SWITCH:
                // The switch answers through its room's host (a global scene has no scene host).
                for (DevInfo host : GlobalVariable.mDeviceHandle.getBindAndTempDevList()) {
                    // If several bound hosts match, the last one's id wins; if none matches, no
                    // hostId is put.
                    if (Arrays.equals(host.getDevMd5(), room.getHostDevMd5())) {
                        b.putInt("hostId", host.getDevId());
                    }
                }
                b.putBoolean("isOpenInterFace", isOpenInterFace);
                // Callers read the chooser's 59 as a row still to set; 61 carries the roads picked.
                b.putBoolean("ischangeState", !isOpenInterFace);
                intent.putExtras(b);
                SceneUtils.setFb1Custom(intent, items, this, isOpenInterFace);
                Tools.createCustomDialog(this, items, view);
                break;
            case WIFI_PLUG:
                // A plug action always targets road 1.
                b.putInt("socketRoad", 1);
                SceneUtils.setSwitchCustom(b, intent, items, this, isOpenInterFace);
                Tools.createCustomDialog(this, items, view);
                break;
            case FEEDBACK_CURTAIN:
                // Every chooser is started with code 59. onActivityResult ignores the request code
                // and forwards the chooser's own result code.
                startActivityForResult(intent.setClass(this, ChooseCurtainExecuteAty.class), 59);
                break;
            case DI_NENG_MEDIA_PC:
                intent.putExtra("isAddAction", true);
                startActivityForResult(intent.setClass(this, DiNengMediaPCControlChooseAty.class), 59);
                break;
            case AC_PANEL:
                startActivityForResult(intent.setClass(this, TemRemoteControlChooseAty.class), 59);
                break;
            // A single-code button passes 59 with an empty intent; in open-interface mode that
            // maps to buttonType 1.
            case KEY:
            case ONE_KEY_MACRO:
                // A single-code button is the action itself.
                deliver(59, new Intent());
                break;
            default:
                // Only TV and set-top-box code subtypes get the TVSTB flag; other remote subtypes
                // open the same chooser without it.
                if (button.getRoomButtonSubtype() == RcSubtype.RC_SUBTYPE_STB_CODE.ordinal()
                        || button.getRoomButtonSubtype() == RcSubtype.RC_SUBTYPE_TV_CODE.ordinal()) {
                    intent.putExtra("TVSTB", true);
                }
                startActivityForResult(intent.setClass(this, ActivityRemoteControlChoose.class), 59);
                break;
        }
    }

    /** Hands a choice to the caller, or to the open-interface editor (buttonType 1 key, 4 remote,
     * 5 curtain, 6 AC panel, 7 media PC). */
    private void deliver(int resultCode, Intent data) {
        // The result code maps to a buttonType: 105→5, 107→6, 108→7, 6 or 16→4, and any other
        // code, such as 59 or 61, →1.
        if (isOpenInterFace) {
            int type = resultCode == 105 ? 5 : resultCode == 107 ? 6 : resultCode == 108 ? 7
                    : resultCode == 6 || resultCode == 16 ? 4 : 1;
            // Copying the chooser's intent passes its extras on to the editor along with
            // buttonType.
            Intent edit = data == null ? new Intent() : new Intent(data);
            edit.setClass(this, OpenInterFaceDetilEditAty.class).putExtra("buttonType", type);
            startActivity(edit);
        } else {
            setResult(resultCode, data);
        }
        // Both branches close this screen; in open-interface mode the calling screen gets no
        // result from here.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser leaves this list open so another row can be picked.
        if (resultCode != RESULT_CANCELED) {
            deliver(resultCode, data);
        }
    }
}
