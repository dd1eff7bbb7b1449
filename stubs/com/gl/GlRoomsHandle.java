// Stands in for the vendor's native device SDK: rooms, their buttons, remote keys and quick keys.
package com.gl;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.function.Consumer;

public class GlRoomsHandle {
    private final Home home;

    GlRoomsHandle(Home home) {
        this.home = home;
    }

    private void answer(Consumer<GlRoomsHandleObserver> c) {
        home.post(() -> {
            if (home.roomsObs != null) {
                c.accept(home.roomsObs);
            }
        });
    }

    public void init(GlRoomsHandleObserver observer) {
        home.roomsObs = observer;
    }

    public ArrayList<RoomInfo> getRoomList() {
        ArrayList<RoomInfo> l = new ArrayList<>(home.rooms);
        l.sort(Comparator.comparingInt(r -> r.mRoomOrder));
        return l;
    }

    private RoomInfo room(int roomId) {
        for (RoomInfo r : home.rooms) {
            if (r.mRoomId == roomId) {
                return r;
            }
        }
        return null;
    }

    /** Adds the room last; 0 on success. */
    public int addOneRoom(RoomInfo info) {
        info.mRoomId = home.nextId++;
        info.mRoomOrder = home.rooms.size();
        home.rooms.add(info);
        return 0;
    }

    public int changeRoomAttr(RoomInfo info) {
        RoomInfo old = room(info.mRoomId);
        if (old == null) {
            return 1;
        }
        home.rooms.set(home.rooms.indexOf(old), info);
        return 0;
    }

    public int deletOneRoom(int roomId) {
        RoomInfo old = room(roomId);
        if (old == null) {
            return 1;
        }
        home.rooms.remove(old);
        for (RoomButtonInfo b : Home.list(home.buttons, roomId)) {
            home.keys.remove(b.mRoomButtonId);
            home.quickKeys.remove(b.mRoomButtonId);
        }
        home.buttons.remove(roomId);
        return 0;
    }

    public ArrayList<RoomButtonInfo> getRoomButtonList(int roomId) {
        ArrayList<RoomButtonInfo> l = new ArrayList<>(Home.list(home.buttons, roomId));
        l.sort(Comparator.comparingInt(b -> b.mRoomButtonOrder));
        return l;
    }

    /** Adds a button to the room; its id is given here. 0 on success. */
    public int addRoomButton(int roomId, RoomButtonInfo info) {
        if (room(roomId) == null) {
            return 1;
        }
        info.mRoomButtonId = home.nextId++;
        Home.list(home.buttons, roomId).add(info);
        return 0;
    }

    public int changeRoomButton(int roomId, RoomButtonInfo info) {
        ArrayList<RoomButtonInfo> l = Home.list(home.buttons, roomId);
        RoomButtonInfo old = home.button(roomId, info.mRoomButtonId);
        if (old == null) {
            return 1;
        }
        l.set(l.indexOf(old), info);
        return 0;
    }

    public byte deletRoomButton(int roomId, int buttonId) {
        RoomButtonInfo old = home.button(roomId, buttonId);
        if (old == null) {
            return 1;
        }
        Home.list(home.buttons, roomId).remove(old);
        home.keys.remove(buttonId);
        home.quickKeys.remove(buttonId);
        home.acStates.remove(buttonId);
        return 0;
    }

    /** Copies a button with its keys and quick keys into another room. */
    public void copyRoomButton(int fromRoomId, RoomButtonInfo info, int toRoomId, int order) {
        RoomButtonInfo copy = new RoomButtonInfo(0, Home.list(home.buttons, toRoomId).size(), info.mRoomButtonType,
                info.mRoomButtonSubtype, info.mRoomButtonName, info.mRoomButtonHasCustomPicture, info.mRoomButtonPicturePath,
                info.mRoomButtonHasQuickKey, info.mRoomButtonHasStudy, info.mRoomButtonSlaveId, info.mRoomButtonDevMd5,
                info.mRoomButtonRcPages, info.mRoomButtonRcCarrier, info.mRoomButtonRcCodeInfoNeedSave, info.mRoomButtonRcCodeInfo);
        if (addRoomButton(toRoomId, copy) != 0) {
            return;
        }
        for (RcKeyInfo k : Home.list(home.keys, info.mRoomButtonId)) {
            Home.list(home.keys, copy.mRoomButtonId).add(new RcKeyInfo(k.mKeyId, k.mKeyType, k.mKeyName, k.mKeyX, k.mKeyY,
                    k.mKeyWidth, k.mKeyHeight, k.mKeyPicture, k.mKeyState));
        }
        for (QuickKeyInfo q : Home.list(home.quickKeys, info.mRoomButtonId)) {
            Home.list(home.quickKeys, copy.mRoomButtonId).add(new QuickKeyInfo(q.mQuickKeyId, q.mQuickKeyOrder,
                    q.mQuickKeyName, q.mQuickKeyButtonId, q.mQuickKeyButtonState));
        }
        for (String k : new ArrayList<>(home.learnt.keySet())) {
            if (k.startsWith(info.mRoomButtonId + "/")) {
                home.learnt.put(copy.mRoomButtonId + k.substring(k.indexOf('/')), true);
            }
        }
    }

    /** Adds a key to a button; keys are numbered from 1 in the order they are added. */
    public void addOneRcKey(int roomId, int buttonId, RcKeyInfo info) {
        ArrayList<RcKeyInfo> l = Home.list(home.keys, buttonId);
        int id = 1;
        for (RcKeyInfo k : l) {
            id = Math.max(id, k.mKeyId + 1);
        }
        info.mKeyId = id;
        l.add(new RcKeyInfo(id, info.mKeyType, info.mKeyName, info.mKeyX, info.mKeyY, info.mKeyWidth, info.mKeyHeight,
                info.mKeyPicture, info.mKeyState));
    }

    /** Copies of the button's keys: a change is kept only through changeRcKeyInfo. */
    public ArrayList<RcKeyInfo> getAllRcKeys(int roomId, int buttonId) {
        ArrayList<RcKeyInfo> l = new ArrayList<>();
        for (RcKeyInfo k : Home.list(home.keys, buttonId)) {
            l.add(new RcKeyInfo(k.mKeyId, k.mKeyType, k.mKeyName, k.mKeyX, k.mKeyY, k.mKeyWidth, k.mKeyHeight,
                    k.mKeyPicture, k.mKeyState));
        }
        return l;
    }

    /** Removes a key and the codes learnt for it. */
    public void deletOneRcKey(int roomId, int buttonId, int keyId) {
        Home.list(home.keys, buttonId).removeIf(k -> k.mKeyId == keyId);
        home.learnt.keySet().removeIf(k -> k.startsWith(buttonId + "/" + keyId + "/"));
    }

    public void changeRcKeyInfo(int roomId, int buttonId, RcKeyInfo info) {
        ArrayList<RcKeyInfo> l = Home.list(home.keys, buttonId);
        for (int i = 0; i < l.size(); i++) {
            if (l.get(i).mKeyId == info.mKeyId) {
                l.set(i, info);
            }
        }
    }

    public void addQuickKeyToRoomButton(int roomId, int buttonId, QuickKeyInfo info) {
        ArrayList<QuickKeyInfo> l = Home.list(home.quickKeys, buttonId);
        int id = 1;
        for (QuickKeyInfo q : l) {
            id = Math.max(id, q.mQuickKeyId + 1);
        }
        info.mQuickKeyId = id;
        l.add(info);
        RoomButtonInfo b = home.button(roomId, buttonId);
        if (b != null) {
            b.mRoomButtonHasQuickKey = true;
        }
    }

    public ArrayList<QuickKeyInfo> getButtonQuickKeyList(int roomId, int buttonId) {
        ArrayList<QuickKeyInfo> l = new ArrayList<>(Home.list(home.quickKeys, buttonId));
        l.sort(Comparator.comparingInt(q -> q.mQuickKeyOrder));
        return l;
    }

    public void changeQuickKeyInfo(int roomId, int buttonId, QuickKeyInfo info) {
        ArrayList<QuickKeyInfo> l = Home.list(home.quickKeys, buttonId);
        for (int i = 0; i < l.size(); i++) {
            if (l.get(i).mQuickKeyId == info.mQuickKeyId) {
                l.set(i, info);
            }
        }
    }

    public void deletQuickKey(int roomId, int buttonId, int quickKeyId) {
        Home.list(home.quickKeys, buttonId).removeIf(q -> q.mQuickKeyId == quickKeyId);
    }

    private static String keyOf(int buttonId, int keyId, KeyCtlState state) {
        return buttonId + "/" + keyId + "/" + (state == null ? 0 : state.ordinal());
    }

    /** Whether the key (in that direction) holds a learnt code: 1 learnt, 0 not. */
    public RcKeyStateInfo getKeyStateInfo(int roomId, int buttonId, int keyId, KeyCtlState state) {
        boolean has = home.learnt.containsKey(keyOf(buttonId, keyId, state));
        return new RcKeyStateInfo(state, (byte) (has ? 1 : 0));
    }

    /** 1 when the key can be used as a condition: it holds a learnt code. */
    public int roomCheckKeyCodeType(int roomId, RoomButtonInfo button, byte keyId, KeyCtlState state, byte page, byte type) {
        return home.learnt.containsKey(keyOf(button.mRoomButtonId, keyId, state)) ? 1 : 0;
    }

    private Home.Dev host(RoomInfo room) {
        Home.Dev d = room == null ? null : home.dev(room.mHostDevMd5);
        return d != null && home.mine.contains(d.info) ? d : null;
    }

    /**
     * The host listens for the remote; the key learns the code it hears, which here is the key the
     * app just asked to learn. thinkerCancelStudy before that stops it.
     */
    public void keyGoStudy(RoomInfo room, RoomButtonInfo button, RcKeyInfo key, KeySubtype subtype) {
        Home.Dev d = host(room);
        String k = keyOf(button.mRoomButtonId, key.mKeyId, key.mKeyState);
        home.studying = k;
        home.later(() -> {
            boolean ok = d != null && k.equals(home.studying);
            home.studying = null;
            if (ok) {
                home.learnt.put(k, true);
                button.mRoomButtonHasStudy = 1;
            }
            if (home.roomsObs != null) {
                home.roomsObs.onKeyStudyBackResponse(room.mRoomId, button.mRoomButtonId, key.mKeyId,
                        ok ? KeyStudyStateAck.KEY_STUDY_STATE_SUCCESS : KeyStudyStateAck.KEY_STUDY_STATE_FAIL, subtype);
            }
        }, 1500);
    }

    /** Generates an RF code for the key; 0 on success. */
    public byte createCodeForKey(RoomInfo room, RoomButtonInfo button, RcKeyInfo key, RcCodeCreateType type) {
        if (host(room) == null) {
            return 1;
        }
        home.learnt.put(keyOf(button.mRoomButtonId, key.mKeyId, key.mKeyState), true);
        button.mRoomButtonHasStudy = 1;
        return 0;
    }

    /** Sends the key's code: 0 sent, 1 host not reachable, 2 no code learnt for it. */
    public byte sendKey(RoomInfo room, RoomButtonInfo button, RcKeyInfo key) {
        if (host(room) == null) {
            answer(o -> o.onSendKeyResponse(KeySendStateAck.KEY_SEND_STATE_NOT_OK));
            return 1;
        }
        if (!home.learnt.containsKey(keyOf(button.mRoomButtonId, key.mKeyId, key.mKeyState))) {
            return 2;
        }
        answer(o -> o.onSendKeyResponse(KeySendStateAck.KEY_SEND_STATE_OK));
        return 0;
    }

    /** Switches the roads of the feedback switch behind the button. */
    public void controlFb1(RoomInfo room, RoomButtonInfo button, Fb1ControlInfo info) {
        Home.Dev d = host(room);
        if (d != null) {
            GlSlaveHandle.control(home, d.info.mDevId, button.mRoomButtonSlaveId, info);
        }
    }

    /**
     * Smart match: the host names the IR formats of the codes it heard since the last match (those
     * the app sent) by their match keys, as the IR library (formats.matchs of the irlib_*.db files
     * in the folder the gl.irlib setting names) keys each format's frame.
     */
    public void goSmartMatch(RoomInfo room) {
        Home.Dev d = host(room);
        ArrayList<String> heard = new ArrayList<>();
        File[] libs = new File(System.getProperty("gl.irlib", "src/main/assets"))
                .listFiles((dir, name) -> name.startsWith("irlib_") && name.endsWith(".db"));
        for (File lib : libs == null ? new File[0] : libs) {
            try (SQLiteDatabase db = SQLiteDatabase.openDatabase(lib.getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
                for (String code : home.heard) {
                    try (Cursor c = db.rawQuery("SELECT matchs FROM formats WHERE ? LIKE replace(format_string, ',', '') || '%'",
                            new String[]{code})) {
                        while (c.moveToNext()) {
                            for (String key : c.getString(0).split(",")) {
                                if (!heard.contains(key.trim())) {
                                    heard.add(key.trim());
                                }
                            }
                        }
                    }
                }
            }
        }
        home.heard.clear();
        byte id = (byte) (d == null ? 0 : d.info.mDevId);
        home.later(() -> {
            if (home.roomsObs != null) {
                home.roomsObs.onSmartMatchResponse(id, heard);
            }
        }, 1000);
    }

    public AcStateInfo getAcState(int roomId, int buttonId) {
        AcStateInfo s = home.acStates.get(buttonId);
        if (s == null) {
            s = new AcStateInfo((byte) 0, (byte) 0, (byte) 26, (byte) 0, (byte) 0);
            home.acStates.put(buttonId, s);
        }
        return s;
    }

    public void updateAcSwitchState(int roomId, int buttonId, byte value) {
        getAcState(roomId, buttonId).mAcStateSwitch = value;
    }

    public void updateAcMode(int roomId, int buttonId, byte value) {
        getAcState(roomId, buttonId).mAcStateMode = value;
    }

    public void updateAcTemp(int roomId, int buttonId, byte value) {
        getAcState(roomId, buttonId).mAcStateTemp = value;
    }

    public void updateAcWind(int roomId, int buttonId, byte value) {
        getAcState(roomId, buttonId).mAcStateWind = value;
    }

    public void updateAcWindDir(int roomId, int buttonId, byte value) {
        getAcState(roomId, buttonId).mAcStateWindDir = value;
    }
}
