// Stands in for the vendor's native device SDK: the slaves paired to a host and their control.
package com.gl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.function.Consumer;

public class GlSlaveHandle {
    private final Home home;

    GlSlaveHandle(Home home) {
        this.home = home;
    }

    private void answer(Consumer<GlSlaveHandleObserver> c) {
        home.post(() -> {
            if (home.slaveObs != null) {
                c.accept(home.slaveObs);
            }
        });
    }

    public void init(GlSlaveHandleObserver observer) {
        home.slaveObs = observer;
    }

    static final EnumSet<GlSlaveType> FB1 = EnumSet.of(GlSlaveType.FB1_1, GlSlaveType.FB1_2, GlSlaveType.FB1_3,
            GlSlaveType.FB1_NEUTRAL_1, GlSlaveType.FB1_NEUTRAL_2, GlSlaveType.FB1_NEUTRAL_3, GlSlaveType.FB_SOCKET_NEUTRAL,
            GlSlaveType.IO_MODULA, GlSlaveType.CURTAIN);
    static final EnumSet<GlSlaveType> RELAY = EnumSet.of(GlSlaveType.RELAY, GlSlaveType.RELAY_BETTER);
    static final EnumSet<GlSlaveType> MACROKEY = EnumSet.of(GlSlaveType.MACRO_KEY_1, GlSlaveType.MACRO_KEY_4, GlSlaveType.SECURITY_RC);
    static final EnumSet<GlSlaveType> SECURITY = EnumSet.of(GlSlaveType.DOOR_SENSOR, GlSlaveType.IR_SENSOR,
            GlSlaveType.DOORLOCK, GlSlaveType.SECURITY_SOUND, GlSlaveType.SECURITY_RC, GlSlaveType.MACRO_KEY_1, GlSlaveType.MACRO_KEY_4);

    private ArrayList<Home.Slave> of(int devId, EnumSet<GlSlaveType> types) {
        ArrayList<Home.Slave> l = new ArrayList<>();
        for (Home.Slave s : home.slaves(devId)) {
            if (types.contains(s.base.mSlaveType)) {
                l.add(s);
            }
        }
        return l;
    }

    public ArrayList<GlSlaveBaseDes> thinkerGetAllSlaveList(int devId) {
        ArrayList<GlSlaveBaseDes> l = new ArrayList<>();
        for (Home.Slave s : home.slaves(devId)) {
            l.add(s.base);
        }
        return l;
    }

    static GlSlaveFb1Des fb1(Home.Slave s) {
        return s == null ? null : new GlSlaveFb1Des(s.base, s.fb1);
    }

    public ArrayList<GlSlaveFb1Des> thinkerGetFb1List(int devId) {
        ArrayList<GlSlaveFb1Des> l = new ArrayList<>();
        for (Home.Slave s : of(devId, FB1)) {
            l.add(fb1(s));
        }
        return l;
    }

    public GlSlaveFb1Des thinkerGetFb1ById(int devId, byte slaveId) {
        return fb1(home.slave(devId, slaveId));
    }

    /** The slave's charge (dev.N.battery.TYPE, in %) counted in steps of {@code step} %. */
    private static byte battery(Home.Dev d, Home.Slave s, int step) {
        return (byte) (d.batteries.getOrDefault(s.base.mSlaveType, 100) / step);
    }

    private static GlSlaveRelayDes relay(Home.Dev d, Home.Slave s) {
        return s == null ? null : new GlSlaveRelayDes(s.base, battery(d, s, 10), String.valueOf(d.temperature), d.humidity);
    }

    /** A lock tells only whether its battery is low (below 20 %): 0 when it is not. */
    private static GlSlaveDoorlockDes lock(Home.Dev d, Home.Slave s) {
        return s == null ? null : new GlSlaveDoorlockDes(s.base, (byte) (battery(d, s, 20) == 0 ? 1 : 0));
    }

    public ArrayList<GlSlaveRelayDes> thinkerGetRelayList(int devId) {
        ArrayList<GlSlaveRelayDes> l = new ArrayList<>();
        for (Home.Slave s : of(devId, RELAY)) {
            l.add(relay(home.dev(devId), s));
        }
        return l;
    }

    public GlSlaveRelayDes thinkerGetRelayById(int devId, int slaveId) {
        return relay(home.dev(devId), home.slave(devId, slaveId));
    }

    public ArrayList<GlSlaveDoorlockDes> thinkerGetDoorlockList(int devId) {
        ArrayList<GlSlaveDoorlockDes> l = new ArrayList<>();
        for (Home.Slave s : of(devId, EnumSet.of(GlSlaveType.DOORLOCK))) {
            l.add(lock(home.dev(devId), s));
        }
        return l;
    }

    public GlSlaveDoorlockDes thinkerGetDoorlockById(int devId, byte slaveId) {
        return lock(home.dev(devId), home.slave(devId, slaveId));
    }

    public ArrayList<GlSlaveMacrokeyDes> thinkerGetMacrokeyList(int devId) {
        ArrayList<GlSlaveMacrokeyDes> l = new ArrayList<>();
        for (Home.Slave s : of(devId, MACROKEY)) {
            l.add(new GlSlaveMacrokeyDes(s.base));
        }
        return l;
    }

    public ArrayList<GlSlaveSecuritySoundDes> thinkerGetSecuritySoundList(int devId) {
        ArrayList<GlSlaveSecuritySoundDes> l = new ArrayList<>();
        for (Home.Slave s : of(devId, EnumSet.of(GlSlaveType.SECURITY_SOUND))) {
            l.add(new GlSlaveSecuritySoundDes(s.base));
        }
        return l;
    }

    public GlSlaveDoorSensorDes thinkerGetDoorSensorById(int devId, int slaveId) {
        Home.Slave s = home.slave(devId, slaveId);
        return s == null ? null : new GlSlaveDoorSensorDes(s.base, s.doorOpen, battery(home.dev(devId), s, 20));
    }

    public GlSlavePirSensorDes thinkerGetPirSensorById(int devId, int slaveId) {
        Home.Slave s = home.slave(devId, slaveId);
        return s == null ? null : new GlSlavePirSensorDes(s.base, s.people, battery(home.dev(devId), s, 20));
    }

    /**
     * Scan pairs the next slave waiting near the host (from the settings file), add-doorlock the next
     * waiting lock, delete unpairs one. 0 when the request went out.
     */
    public byte thinkerSlaveAction(int devId, byte slaveId, ThinkerSlaveAct act) {
        Home.Dev d = home.dev(devId);
        if (d == null) {
            return 1;
        }
        ThinkerSlaveActState state = ThinkerSlaveActState.SLAVE_ACT_NOT_OK;
        Home.Slave s = null;
        if (act == ThinkerSlaveAct.SLAVE_ACT_DEL) {
            s = home.slave(devId, slaveId);
            if (s != null) {
                d.slaves.remove(s);
                state = ThinkerSlaveActState.SLAVE_ACT_OK;
            }
        } else {
            GlSlaveType type = null;
            for (GlSlaveType t : d.waiting) {
                if (act == ThinkerSlaveAct.SLAVE_ACT_SCAN ? t != GlSlaveType.DOORLOCK : t == GlSlaveType.DOORLOCK) {
                    type = t;
                    break;
                }
            }
            if (type != null) {
                d.waiting.remove(type);
                s = new Home.Slave((byte) d.nextId++, type, d.names.get(type));
                if (SECURITY.contains(type)) {
                    s.security = new GlSecurityDevInfo(s.base.mSlaveId, s.base.mSlaveId, type, s.base.mSlaveName, true,
                            true, true, false, false, true, true, (short) 60, false);
                }
                int keysOn = type == GlSlaveType.MACRO_KEY_1 ? 1 : 4;
                for (int i = 0; MACROKEY.contains(type) && i < keysOn; i++) {
                    s.macroKeys.add(new MacrokeyOnekeyInfo(GlMacrokeyControlType.CONTROL_RESERVE, new MacrokeyConfigData((byte) 0,
                            MacrokeyControlFb1ActionType.CONTROL_BY_TYPE, new Fb1ControlInfo(false, false, false, false,
                            (byte) 0, (byte) 0, (byte) 0, (byte) 0), (byte) 0, MacrokeyCtrlSlAction.CLOSE_PLAY)));
                }
                d.slaves.add(s);
                state = ThinkerSlaveActState.SLAVE_ACT_OK;
            }
        }
        ThinkerSalveActAckInfo ack = new ThinkerSalveActAckInfo(s == null ? slaveId : s.base.mSlaveId,
                s == null ? GlSlaveType.RESERVE : s.base.mSlaveType, state);
        home.later(() -> {
            if (home.slaveObs != null) {
                home.slaveObs.onThinkerSlaveActionResponse(devId, ack);
                // a changed slave table is reported with the slaves' names
                if (ack.mAckState == ThinkerSlaveActState.SLAVE_ACT_OK) {
                    home.slaveObs.onGetThinkerAllNameResponse(devId, new ThinkerGetNameAllInfo());
                }
            }
        }, act == ThinkerSlaveAct.SLAVE_ACT_DEL ? 0 : 1000);
        return 0;
    }

    public int thinkerChangeName(int devId, ThinkerSlaveNameInfo info) {
        Home.Slave s = home.slave(devId, info.mSlaveId);
        if (s == null) {
            return 1;
        }
        s.base.mSlaveName = info.mSlaveName;
        answer(o -> o.onThinkerChangeNameResponse(devId, info));
        return 0;
    }

    /** Switches the roads chosen in info to their given states and reports the switch. */
    static void control(Home home, int devId, byte slaveId, Fb1ControlInfo info) {
        Home.Slave s = home.slave(devId, slaveId);
        if (s == null) {
            return;
        }
        if (info.mControlOne) s.fb1.mOneState = info.mOneState;
        if (info.mControlTwo) s.fb1.mTwoState = info.mTwoState;
        if (info.mControlThree) s.fb1.mThreeState = info.mThreeState;
        if (info.mControlFour) s.fb1.mFourState = info.mFourState;
        Fb1StateInfo now = new Fb1StateInfo(s.fb1.mOneState, s.fb1.mTwoState, s.fb1.mThreeState, s.fb1.mFourState);
        GlSensorStateInfo sensor = new GlSensorStateInfo(slaveId, s.base.mSlaveType, s.doorOpen, s.people,
                now.mOneState != 0, now.mTwoState != 0, now.mThreeState != 0);
        home.post(() -> {
            if (home.roomsObs != null) {
                home.roomsObs.onControlFb1Response((byte) devId, slaveId, now);
            }
            if (home.slaveObs != null) {
                home.slaveObs.onThinkerSensorStateChangeResponse(devId, sensor);
            }
        });
    }

    public void thinkerControlFb1InDev(int devId, byte slaveId, Fb1ControlInfo info) {
        control(home, devId, slaveId, info);
    }

    /** Moves the curtain to the given percentage; 0xF0 stops it where it is; 0xFA flips its direction and is echoed. */
    public void thinkerCurtainCtrl(int devId, byte slaveId, byte action) {
        Home.Slave s = home.slave(devId, slaveId);
        if (s == null) {
            return;
        }
        if ((action & 0xFF) <= 100) {
            s.curtain = action;
        } else if (action == (byte) 0xFA) {
            s.reversed = !s.reversed;
        }
        byte now = action == (byte) 0xFA ? action : (byte) s.curtain;
        answer(o -> o.onThinkerCurtainCtrlResponse(devId, slaveId, now));
    }

    public int thinkerGetCurtainStateById(int devId, int slaveId) {
        Home.Slave s = home.slave(devId, slaveId);
        return s == null ? 0 : s.curtain;
    }

    /** Reads (isCheck) or renames (road 1..4) the roads of a feedback switch. */
    public void thinkerFb1RoadName(int devId, byte slaveId, boolean isCheck, byte road, String name) {
        Home.Slave s = home.slave(devId, slaveId);
        if (s == null) {
            return;
        }
        if (!isCheck && road >= 1 && road <= 4) {
            s.roadNames[road - 1] = name;
        }
        GlSlaveType t = s.base.mSlaveType;
        int roads = t == GlSlaveType.IO_MODULA ? 4 : t == GlSlaveType.FB1_3 || t == GlSlaveType.FB1_NEUTRAL_3 ? 3
                : t == GlSlaveType.FB1_2 || t == GlSlaveType.FB1_NEUTRAL_2 ? 2 : 1;
        ArrayList<String> names = new ArrayList<>(Arrays.asList(s.roadNames).subList(0, roads));
        answer(o -> o.onThinkerFb1RoadNameResponse(devId, slaveId, (byte) roads, names, true, isCheck));
    }

    /** The host answers with its slaves' states and then their names. */
    public void thinkerGetAllState(int devId) {
        if (home.dev(devId) != null) {
            answer(o -> o.onGetThinkerAllStateResponse(devId, new ThinkerCheckAllInfo()));
            answer(o -> o.onGetThinkerAllNameResponse(devId, new ThinkerGetNameAllInfo()));
        }
    }

    public void thinkerAcPanelCtrl(int devId, byte slaveId, AcPanelStateInfo state) {
        Home.Slave s = home.slave(devId, slaveId);
        if (s != null) {
            s.acPanel = state;
            answer(o -> o.onThinkerAcPanelResponse(devId, slaveId, state));
        }
    }

    public AcPanelStateInfo thinkerGetAcPanelState(int devId, byte slaveId) {
        Home.Slave s = home.slave(devId, slaveId);
        return s == null ? null : s.acPanel;
    }

    /** Opens the lock (true); state 0 in the answer means done. */
    public void thinkerControlDoorlock(int devId, byte slaveId, boolean open) {
        Home.Slave s = home.slave(devId, slaveId);
        if (s != null) {
            s.locked = !open;
            // the lock reports each change to its record: 0 locked, 1 not locked
            s.records.add(new GlSecurityTrigInfo((int) (System.currentTimeMillis() / 1000), SecurityTrigType.SYLAREX_TRIG,
                    s.base.mSlaveName, (byte) (open ? 1 : 0)));
        }
        GlDoorlockInfo info = new GlDoorlockInfo(slaveId, (byte) (s == null ? 1 : 0));
        answer(o -> o.onThinkerControlDoorlockResponse(devId, info));
        // a lock (a security device) that opens while the host is armed sounds the host's alarm,
        // which the relay hands to the cloud to push to each of the host's users
        Home.Dev d = home.dev(devId);
        if (s != null && open && s.security.mOnOff && d.onekey == OnekeyAlarmState.ONEKEY_ALARM_STATE_ON) {
            d.alarming = true;
            answer(o -> o.showAlarmingView(devId));
            for (String user : d.users) {
                cloud.CloudServer.push(user, "alert", d.info.mDevName + ": " + s.base.mSlaveName + " opened while armed", "");
            }
        }
    }

    private ThinkerSoundlightAckInfo soundlight(Home.Slave s) {
        return new ThinkerSoundlightAckInfo(ThinkerSlaveActState.SLAVE_ACT_OK, s.alarmVol, s.doorbellVol, s.alarmSong, s.doorbellSong);
    }

    public void thinkerCheckSoundlightAlarmInfo(int devId, byte slaveId) {
        Home.Slave s = home.slave(devId, slaveId);
        if (s != null) {
            ThinkerSoundlightAckInfo ack = soundlight(s);
            answer(o -> o.onThinkerSoundlightAlarmActResponse(devId, ack));
        }
    }

    public byte thinkerSetSoundlightAlarm(int devId, byte slaveId, GlSoundlightAlarmInfo info) {
        Home.Slave s = home.slave(devId, slaveId);
        if (s == null) {
            return 1;
        }
        if (info.mSetType == GlSoundlightSetType.SET_DOOR_VOICE) {
            s.doorbellVol = info.mVolume;
            s.doorbellSong = info.mSong;
        } else {
            s.alarmVol = info.mVolume;
            s.alarmSong = info.mSong;
        }
        ThinkerSoundlightAckInfo ack = soundlight(s);
        answer(o -> o.onThinkerSoundlightAlarmActResponse(devId, ack));
        return 0;
    }

    private void macrokeyAnswer(int devId, Home.Slave s) {
        GlMacrokeyAckInfo ack = new GlMacrokeyAckInfo(s.base.mSlaveId, MacrokeyAckState.SUCCEED_AND_HAS_SYNC, s.safeMode,
                (byte) s.macroKeys.size(), new ArrayList<>(s.macroKeys));
        answer(o -> o.onThinkerMacrokeyActResponse(devId, ack));
    }

    public void thinkerGetMacorkeyInfo(int devId, byte slaveId) {
        Home.Slave s = home.slave(devId, slaveId);
        if (s != null) {
            macrokeyAnswer(devId, s);
        }
    }

    private static int way(MacroKeyWayDefine w) {
        return Math.max(0, w.ordinal() - 1);
    }

    /** Sets what one key of a scene panel or remote does; 0 when the request went out. */
    public int thinkerSetMacrokeyInfo(int devId, byte slaveId, GlSetMacorkeyInfo info) {
        Home.Slave s = home.slave(devId, slaveId);
        if (s == null || way(info.mKeyWay) >= s.macroKeys.size()) {
            return 1;
        }
        s.macroKeys.set(way(info.mKeyWay), new MacrokeyOnekeyInfo(info.mControlType, info.mConfig));
        macrokeyAnswer(devId, s);
        return 0;
    }

    public void thinkerSetSafeRcMode(int devId, byte slaveId, boolean safe) {
        Home.Slave s = home.slave(devId, slaveId);
        if (s != null) {
            s.safeMode = safe;
            macrokeyAnswer(devId, s);
        }
    }

    /** Makes a key ring (or silence) a sound-light alarm. */
    public void thinkerMacrokeyCtrlSounglightAct(int devId, byte slaveId, GlMacrokeyCtrlSlInfo info) {
        Home.Slave s = home.slave(devId, slaveId);
        if (s == null || way(info.mKeyWay) >= s.macroKeys.size()) {
            return;
        }
        s.macroKeys.set(way(info.mKeyWay), new MacrokeyOnekeyInfo(GlMacrokeyControlType.CONTROL_SOUNDLIGHT,
                new MacrokeyConfigData(info.mSlaveId, MacrokeyControlFb1ActionType.CONTROL_BY_TYPE,
                        new Fb1ControlInfo(false, false, false, false, (byte) 0, (byte) 0, (byte) 0, (byte) 0), info.mRoad, info.mAction)));
        macrokeyAnswer(devId, s);
    }

    /**
     * Presses a key of the media PC; the power key switches it on and off. The PC answers each
     * press as the slave-control answer the media pages listen to.
     */
    public void DINENGMediaPCCtrl(int devId, byte slaveId, DINENGMediaKey key) {
        Home.Slave s = home.slave(devId, slaveId);
        if (s != null && key == DINENGMediaKey.POWER_SWITCH) {
            s.media = s.media == DINENGMediaState.SYSTEM_POWERED_ON ? DINENGMediaState.SYSTEM_SHUT_DOWN
                    : DINENGMediaState.SYSTEM_POWERED_ON;
        }
        if (s != null) {
            answer(o -> o.onThinkerCurtainCtrlResponse(devId, slaveId, (byte) key.ordinal()));
        }
    }

    public DINENGMediaState DINENGMediaPCState(int devId, byte slaveId) {
        Home.Slave s = home.slave(devId, slaveId);
        return s == null ? DINENGMediaState.SYSTEM_SHUT_DOWN : s.media;
    }
}
