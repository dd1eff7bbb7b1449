// Stands in for the vendor's native device SDK: security devices of a host, arming and alarms.
package com.gl;

import java.util.ArrayList;
import java.util.function.Consumer;

public class GlSecurityHandle {
    private final Home home;

    GlSecurityHandle(Home home) {
        this.home = home;
    }

    private void answer(Consumer<GlSecurityHandleObserver> c) {
        home.post(() -> {
            if (home.securityObs != null) {
                c.accept(home.securityObs);
            }
        });
    }

    public void securityInit(GlSecurityHandleObserver observer) {
        home.securityObs = observer;
    }

    /** The host's own security slaves (sensors, locks, sirens, remotes). */
    public void glSecurityDevListGet(int devId) {
        ArrayList<GlSecurityDevInfo> l = new ArrayList<>();
        for (Home.Slave s : home.slaves(devId)) {
            if (s.security != null) {
                s.security.mGlSecurityDevName = s.base.mSlaveName;
                l.add(s.security);
            }
        }
        answer(o -> o.onSecurityGetGlDevListResponse(devId, l));
    }

    public void glSecurityDevChange(int devId, GlSecurityDevInfo info) {
        Home.Slave s = home.slave(devId, info.mGlSecurityDevId);
        if (s != null && s.security != null) {
            s.security = info;
        }
        SecurityGlDevActionAck ack = new SecurityGlDevActionAck(s != null && s.security == info
                ? SecurityActionState.ACTION_STATE_OK : SecurityActionState.ACTION_STATE_ERR);
        answer(o -> o.onGlSecurityDevChangeResponse(devId, ack));
    }

    public void securityGetThirdDevList(int devId) {
        Home.Dev d = home.dev(devId);
        ArrayList<SecurityThirdDevInfo> l = d == null ? new ArrayList<SecurityThirdDevInfo>() : new ArrayList<>(d.thirdDevs);
        answer(o -> o.onSecurityGetThirdDevListResponse(devId, l));
    }

    private void thirdAck(int devId, SecurityActionState state, GlNormalAction act) {
        SecurityThirdDevActionAck ack = new SecurityThirdDevActionAck(state, act);
        answer(o -> o.onSecurityThirdDevActResponse(devId, ack));
    }

    /** The host learns a third-party sensor: it enters learning, then hears the sensor's signal. */
    public void securityThirdDevAdd(int devId, SecurityThirdDevInfo info) {
        Home.Dev d = home.dev(devId);
        if (d == null) {
            return;
        }
        for (SecurityThirdDevInfo t : d.thirdDevs) {
            if (t.mThirdDevName.equals(info.mThirdDevName) && t.mThirdDevType == info.mThirdDevType) {
                thirdAck(devId, SecurityActionState.ACTION_STATE_EXIST, GlNormalAction.ADD);
                return;
            }
        }
        d.studying = info;
        thirdAck(devId, SecurityActionState.ACTION_ENTER_STUDY_STATE, GlNormalAction.ADD);
        home.later(() -> {
            if (d.studying != info) {
                return;
            }
            d.studying = null;
            info.mThirdDevId = (byte) d.nextId++;
            info.mThirdDevUid = 0x100000 + info.mThirdDevId;
            d.thirdDevs.add(info);
            if (home.securityObs != null) {
                home.securityObs.onSecurityThirdDevActResponse(devId,
                        new SecurityThirdDevActionAck(SecurityActionState.ACTION_STATE_OK, GlNormalAction.ADD));
            }
        }, 2000);
    }

    public void securityThirdDevCancel(int devId) {
        Home.Dev d = home.dev(devId);
        if (d != null) {
            d.studying = null;
        }
    }

    private SecurityThirdDevInfo third(Home.Dev d, int id) {
        for (SecurityThirdDevInfo t : d.thirdDevs) {
            if (t.mThirdDevId == (byte) id) {
                return t;
            }
        }
        return null;
    }

    /** 0 when the request went out. */
    public int securityThirdDevChange(int devId, SecurityThirdDevInfo info) {
        Home.Dev d = home.dev(devId);
        SecurityThirdDevInfo old = d == null ? null : third(d, info.mThirdDevId);
        if (old != null) {
            d.thirdDevs.set(d.thirdDevs.indexOf(old), info);
        }
        thirdAck(devId, old != null ? SecurityActionState.ACTION_STATE_OK : SecurityActionState.ACTION_STATE_ERR, GlNormalAction.CHANGE);
        return old != null ? 0 : 1;
    }

    public void securityThirdDevDel(int devId, int thirdDevId) {
        Home.Dev d = home.dev(devId);
        boolean ok = d != null && d.thirdDevs.remove(third(d, thirdDevId));
        thirdAck(devId, ok ? SecurityActionState.ACTION_STATE_OK : SecurityActionState.ACTION_STATE_ERR, GlNormalAction.DELETE);
    }

    /** The alarm triggers kept for one device; the host only records what its devices reported. */
    public void glGetSecurityTrigRecordInfo(int devId, int securityDevId, int uid) {
        Home.Dev d = home.dev(devId);
        Home.Slave s = home.slave(devId, securityDevId);
        ArrayList<GlSecurityTrigInfo> l = d == null ? new ArrayList<GlSecurityTrigInfo>()
                : new ArrayList<>(s != null ? s.records : d.records);
        answer(o -> o.onGetSecurityTrigRecordResponse(devId, l));
    }

    private GlTimingArmInfo timing(Home.Dev d, GlTimingArmTimeType type) {
        GlTimingArmInfo t = d.timingArm.get(type);
        if (t == null) {
            boolean day = type == GlTimingArmTimeType.GL_TIME_DAY;
            t = new GlTimingArmInfo(type, false, day ? GlTimingSecurityType.SECURITY_DISARM : GlTimingSecurityType.SECURITY_ARM,
                    (short) (day ? 8 * 60 : 22 * 60), (short) (day ? 18 * 60 : 7 * 60), (byte) 0x7F);
            d.timingArm.put(type, t);
        }
        return t;
    }

    public void glTimingArmCheck(int devId, GlTimingArmTimeType type) {
        Home.Dev d = home.dev(devId);
        if (d != null) {
            GlTimingArmInfo t = timing(d, type);
            answer(o -> o.onGlTimingArmActResponse(devId, new GlSecurityAck(), t));
        }
    }

    public void glTimingArmSet(int devId, GlTimingArmInfo info) {
        Home.Dev d = home.dev(devId);
        if (d != null) {
            d.timingArm.put(info.mTimeType, info);
            answer(o -> o.onGlTimingArmActResponse(devId, new GlSecurityAck(), info));
        }
    }

    /** Lifts the timed arming until its next start. */
    public void glTempDisarm(int devId) {
        Home.Dev d = home.dev(devId);
        if (d != null) {
            for (GlTimingArmTimeType t : GlTimingArmTimeType.values()) {
                timing(d, t).mOnOff = false;
            }
            answer(o -> o.onGlTempDisarmResponse(devId, new GlSecurityAck()));
        }
    }

    public void oneKeyAlarmGet(int devId) {
        Home.Dev d = home.dev(devId);
        if (d != null) {
            PhysicsOnekeyAlarmAck ack = new PhysicsOnekeyAlarmAck(d.onekey);
            answer(o -> o.onOneKeyAlarmGetResponse(devId, ack));
        }
    }

    public void oneKeyAlarmSet(int devId, OnekeyAlarmState state) {
        Home.Dev d = home.dev(devId);
        if (d != null) {
            d.onekey = state;
            PhysicsOnekeyAlarmAck ack = new PhysicsOnekeyAlarmAck(d.onekey);
            answer(o -> o.onOneKeyAlarmSetResponse(devId, ack));
        }
    }

    public void physicsOnekeyAlarmListGet(int devId) {
        Home.Dev d = home.dev(devId);
        ArrayList<PhysicsOnekeyAlarmInfo> l = d == null ? new ArrayList<PhysicsOnekeyAlarmInfo>() : new ArrayList<>(d.physicsKeys);
        answer(o -> o.onPhysicsOnekeyAlarmListGetResponse(devId, l));
    }

    private void keyAck(int devId, boolean ok) {
        keyAck(devId, ok ? SecurityActionState.ACTION_STATE_OK : SecurityActionState.ACTION_STATE_ERR);
    }

    private void keyAck(int devId, SecurityActionState state) {
        PhysicsOnekeyAlarmActionAck ack = new PhysicsOnekeyAlarmActionAck(state);
        answer(o -> o.onPhysicsOnekeyAlarmKeyActResponse(devId, ack));
    }

    /** The host's key: a panel key by its panel and key code, a learnt signal by the id the host gave it. */
    private PhysicsOnekeyAlarmInfo key(Home.Dev d, PhysicsOnekeyMainType type, byte id, byte keyCode) {
        for (PhysicsOnekeyAlarmInfo k : d.physicsKeys) {
            if (k.mSignalStudyOrPanelFlag == type && (type == PhysicsOnekeyMainType.PHYSICS_SIGNAL_STUDY ? k.mPhysicsOnekeyId == id
                    : k.mPhysicsOnekeyPanelId == id && k.mPhysicsOnekeyPanelKeyCode == keyCode)) {
                return k;
            }
        }
        return null;
    }

    private PhysicsOnekeyAlarmInfo key(Home.Dev d, PhysicsOnekeyAlarmInfo info) {
        return key(d, info.mSignalStudyOrPanelFlag, info.mSignalStudyOrPanelFlag == PhysicsOnekeyMainType.PHYSICS_SIGNAL_STUDY
                ? info.mPhysicsOnekeyId : info.mPhysicsOnekeyPanelId, info.mPhysicsOnekeyPanelKeyCode);
    }

    /**
     * Makes a panel key (or a learnt signal) raise or clear the alarm; a panel key the host already has is refused as
     * existing, a learnt signal is a new key each time.
     */
    public void physicsOnekeyAlarmKeyAdd(int devId, PhysicsOnekeyAlarmInfo info) {
        Home.Dev d = home.dev(devId);
        if (d == null) {
            keyAck(devId, false);
        } else if (info.mSignalStudyOrPanelFlag == PhysicsOnekeyMainType.PHYSICS_ONEKEY_PANEL && key(d, info) != null) {
            keyAck(devId, SecurityActionState.ACTION_STATE_EXIST);
        } else {
            info.mPhysicsOnekeyId = (byte) d.nextId++;
            d.physicsKeys.add(info);
            keyAck(devId, true);
        }
    }

    public void physicsOnekeyAlarmKeyMod(int devId, PhysicsOnekeyAlarmInfo info) {
        Home.Dev d = home.dev(devId);
        PhysicsOnekeyAlarmInfo old = d == null ? null : key(d, info);
        if (old != null) {
            d.physicsKeys.set(d.physicsKeys.indexOf(old), info);
        }
        keyAck(devId, old != null);
    }

    /** Deletes a panel key (panelId: its panel) or a learnt signal (panelId: the id the host gave it). */
    public void physicsOnekeyAlarmKeyDel(int devId, byte mainType, byte panelId, byte keyCode) {
        Home.Dev d = home.dev(devId);
        keyAck(devId, d != null && d.physicsKeys.remove(key(d, PhysicsOnekeyMainType.values()[mainType], panelId, keyCode)));
    }

    private GlAlarmInfo alarmInfo(Home.Dev d) {
        return new GlAlarmInfo(new GlSoundAlarmInfo(d.soundType, d.soundDevId, d.thirdOpenStudied, d.thirdCloseStudied));
    }

    public void soundAlarmInfoGet(int devId) {
        Home.Dev d = home.dev(devId);
        if (d != null) {
            GlAlarmInfo info = alarmInfo(d);
            answer(o -> o.onAlarmInfoGetResponse(devId, info));
        }
    }

    /** Makes one of the host's sirens sound the alarm, or clears that choice. */
    public void glSoundAlarmAction(int devId, GlSoundAlarmActionInfo info) {
        Home.Dev d = home.dev(devId);
        if (d == null) {
            return;
        }
        d.soundType = SoundAlarmType.SOUND_ALARM_TYPE_SYLAREX;
        d.soundDevId = info.mAction == SoundAlarmAction.SOUND_ALARM_SET ? info.mSlaveId : 0;
        SoundAlarmActionAck ack = new SoundAlarmActionAck(SecurityActionState.ACTION_STATE_OK, d.soundType);
        answer(o -> o.onSoundAlarmSignalActionResponse(devId, ack));
    }

    /** Learns (set) or forgets (clear) the open and close signals of a third-party siren. */
    public void thirdSoundAlarmSignalAction(int devId, ThirdSoundSignalInfo info) {
        Home.Dev d = home.dev(devId);
        if (d == null) {
            return;
        }
        boolean set = info.mAction == SoundAlarmAction.SOUND_ALARM_SET;
        if (info.mType == ThirdSoundSignalType.THIRD_SOUND_SIGNAL_OPEN || info.mType == ThirdSoundSignalType.RESERVE) {
            d.thirdOpenStudied = set;
        }
        if (info.mType == ThirdSoundSignalType.THIRD_SOUND_SIGNAL_CLOSE || info.mType == ThirdSoundSignalType.RESERVE) {
            d.thirdCloseStudied = set;
        }
        d.soundType = SoundAlarmType.SOUND_ALARM_TYPE_THIRD;
        SoundAlarmActionAck ack = new SoundAlarmActionAck(SecurityActionState.ACTION_STATE_OK, d.soundType);
        answer(o -> o.onSoundAlarmSignalActionResponse(devId, ack));
    }

    /** Silences the alarm that is sounding on the host. */
    public void soundAlarmClose(int devId) {
        Home.Dev d = home.dev(devId);
        SoundAlarmCloseAck ack = new SoundAlarmCloseAck(d != null && d.alarming
                ? SecurityActionState.ACTION_STATE_OK : SecurityActionState.ACTION_STATE_ERR);
        if (d != null) {
            d.alarming = false;
        }
        answer(o -> o.onSoundAlarmSignalCloseResponse(devId, ack));
    }
}
