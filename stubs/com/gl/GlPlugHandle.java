// Stands in for the vendor's native device SDK: Wi-Fi plugs, their sockets, timers and power use.
package com.gl;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.Consumer;

public class GlPlugHandle {
    /** Load one switched-on socket draws, in watts. */
    static final int SOCKET_WATTS = 60;
    private final Home home;
    /** When each running delay runs out (uptime ms, the clock the main looper's delays follow). */
    private final HashMap<PlugDelayInfo, Long> delayEnds = new HashMap<>();

    GlPlugHandle(Home home) {
        this.home = home;
    }

    private void answer(Consumer<GlPlugHandleObserver> c) {
        home.post(() -> {
            if (home.plugObs != null) {
                c.accept(home.plugObs);
            }
        });
    }

    public void init(GlPlugHandleObserver observer) {
        home.plugObs = observer;
    }

    public ArrayList<PlugDeviceInfo> getPlugDevList() {
        ArrayList<PlugDeviceInfo> l = new ArrayList<>();
        for (DevInfo d : home.mine) {
            if (d.mDevType == GlDevType.GL_DEV_PLUG || d.mDevType == GlDevType.GL_DEV_PLUG_FOUR || d.mDevType == GlDevType.GL_DEV_PLUG_POWER) {
                l.add(new PlugDeviceInfo(d));
            }
        }
        return l;
    }

    /** Adds the time sockets were on since the last look to today's use. */
    private static void accrue(Home.Dev d) {
        // Use is counted in wall-clock milliseconds times the number of sockets on, and it is only
        // added up when a plug method calls this. The amount goes to today's date, even if the
        // sockets were switched on the day before.
        long now = System.currentTimeMillis();
        int on = 0;
        for (boolean b : d.plug) {
            on += b ? 1 : 0;
        }
        if (d.onSince > 0) {
            d.energy.merge(LocalDate.now(), (now - d.onSince) * on, Long::sum);
        }
        d.onSince = now;
    }

    /**
     * The stub computes these readings instead of reading them from a plug. Voltage is always 2200
     * (220 V). Power is 60 W for each socket that is on. Electricity is the total socket-on time
     * times 60 W. For example, two sockets on for an hour give 7,200,000 socket-ms, and 7200000 ×
     * 60 / 36000000 = 12, which is 0.12 kWh.
     */
    static PlugCtrlBackInfo state(Home.Dev d) {
        accrue(d);
        long socketMs = 0;
        for (long v : d.energy.values()) {
            socketMs += v;
        }
        int on = 0;
        for (boolean b : d.plug) {
            on += b ? 1 : 0;
        }
        // Electricity in 0.01 kWh, voltage and power in 0.1 V and 0.1 W.
        return new PlugCtrlBackInfo(d.plug[0], d.plug[1], d.plug[2], d.plug[3],
                (int) (socketMs * SOCKET_WATTS / 36000000L), 2200, on * SOCKET_WATTS * 10);
    }

    /** Switches the sockets chosen in the state and notes each change. */
    static void apply(Home home, Home.Dev d, PlugCtrlState s, String by) {
        accrue(d);
        boolean[] ctrl = {s.mPlugCtrlOne, s.mPlugCtrlTwo, s.mPlugCtrlThree, s.mPlugCtrlFour};
        boolean[] to = {s.mPlugOneState, s.mPlugTwoState, s.mPlugThreeState, s.mPlugFourState};
        for (int i = 0; i < 4; i++) {
            if (ctrl[i] && d.plug[i] != to[i]) {
                d.plug[i] = to[i];
                d.plugRecords.add(new PlugActRecord((int) (System.currentTimeMillis() / 1000), (byte) (i + 1),
                        (byte) (by.equals("delay") ? 3 : by.equals("scene") ? 6 : 1), by, (byte) (to[i] ? 1 : 0)));
            }
        }
        PlugCtrlBackInfo now = state(d);
        home.post(() -> {
            if (home.plugObs != null) {
                home.plugObs.onPlugCtrlResponse(d.info.mDevId, now);
            }
        });
    }

    public void plugCtrl(int devId, PlugCtrlState state) {
        Home.Dev d = home.dev(devId);
        if (d != null) {
            apply(home, d, state, home.user == null ? "app" : home.user);
        }
    }

    public void checkPlugState(int devId) {
        Home.Dev d = home.dev(devId);
        if (d != null) {
            PlugCtrlBackInfo now = state(d);
            answer(o -> o.onPlugCtrlResponse(devId, now));
        }
    }

    public PlugCtrlBackInfo getPlugState(int devId) {
        Home.Dev d = home.dev(devId);
        return d == null ? null : state(d);
    }

    /** Names socket 1..4. */
    public void plugNoteNameSet(int devId, byte socket, String name) {
        Home.Dev d = home.dev(devId);
        boolean ok = d != null && socket >= 1 && socket <= 4;
        if (ok) {
            d.plugNames[socket - 1] = name;
        }
        PlugNoteName names = plugGetNoteNameById(devId);
        answer(o -> o.onPlugNoteNameActResponse(devId, ok ? PlugActAck.PLUG_ACT_OK : PlugActAck.PLUG_ACK_FAIL, names));
    }

    public PlugNoteName plugGetNoteNameById(int devId) {
        Home.Dev d = home.dev(devId);
        return d == null ? null : new PlugNoteName(d.plugNames[0], d.plugNames[1], d.plugNames[2], d.plugNames[3]);
    }

    public void getPlugTimerList(int devId) {
        Home.Dev d = home.dev(devId);
        ArrayList<PlugTimerInfo> l = d == null ? new ArrayList<PlugTimerInfo>() : new ArrayList<>(d.timers);
        answer(o -> o.onGetPlugTimerListResponse(devId, l));
    }

    /** Adds, changes or deletes a timer (at most 16); 0 when the request went out. */
    public int plugTimerAction(int devId, PlugTimerActionInfo info) {
        Home.Dev d = home.dev(devId);
        if (d == null) {
            return 1;
        }
        PlugTimerInfo t = info.mTimer;
        PlugTimerInfo old = null;
        for (PlugTimerInfo x : d.timers) {
            if (x.mTimerId == t.mTimerId) {
                old = x;
            }
        }
        PlugTimerActionStateAck state = PlugTimerActionStateAck.TIMER_STATE_OK;
        if (info.mAction == PlugTimerAction.PLUG_TIMER_ACTION_ADD) {
            if (d.timers.size() >= 16) {
                state = PlugTimerActionStateAck.TIMER_STATE_FULL;
            } else {
                t.mTimerId = (byte) d.nextId++;
                d.timers.add(t);
            }
        } else if (old == null) {
            state = PlugTimerActionStateAck.TIMER_STATE_ID_ERR;
        } else if (info.mAction == PlugTimerAction.PLUG_TIMER_ACTION_DEL) {
            d.timers.remove(old);
        } else {
            d.timers.set(d.timers.indexOf(old), t);
        }
        PlugTimerActionAckInfo ack = new PlugTimerActionAckInfo(info.mAction, state, t.mTimerId);
        answer(o -> o.onPlugTimerActionResponse(devId, ack));
        return 0;
    }

    /** Checks or sets the delayed switching of a socket; a set delay switches it when it runs out. */
    public void plugDelayAct(int devId, PlugDelayAction action, PlugDelayInfo info) {
        Home.Dev d = home.dev(devId);
        if (d == null) {
            return;
        }
        if (action == PlugDelayAction.PLUG_DELAY_SET && info.mPlugId >= 1 && info.mPlugId <= 4) {
            d.delays.set(info.mPlugId - 1, info);
            if (info.mPlugDelayOnOff) {
                delayEnds.put(info, android.os.SystemClock.uptimeMillis() + info.mPlugDelay * 1000L);
                boolean[] c = new boolean[4];
                c[info.mPlugId - 1] = true;
                PlugCtrlState s = new PlugCtrlState(c[0], c[1], c[2], c[3], info.mPlugStateAfterDelay, info.mPlugStateAfterDelay,
                        info.mPlugStateAfterDelay, info.mPlugStateAfterDelay);
                home.later(() -> {
                    if (d.delays.get(info.mPlugId - 1) == info) {
                        info.mPlugDelayOnOff = false;
                        apply(home, d, s, "delay");
                    }
                }, info.mPlugDelay * 1000L);
            }
        }
        // A running delay reports the seconds it has left.
        ArrayList<PlugDelayInfo> all = new ArrayList<>();
        for (PlugDelayInfo x : d.delays) {
            long left = x.mPlugDelayOnOff && delayEnds.containsKey(x) ? delayEnds.get(x) - android.os.SystemClock.uptimeMillis() : -1;
            all.add(left < 0 ? x : new PlugDelayInfo(x.mPlugId, true, (int) ((left + 999) / 1000), x.mPlugStateAfterDelay));
        }
        PlugDelayActAckInfo ack = new PlugDelayActAckInfo(action, all);
        answer(o -> o.onPlugDelayResponse(devId, ack));
    }

    public void plugCycleArmListGet(int devId) {
        Home.Dev d = home.dev(devId);
        ArrayList<PlugCycleArmInfo> l = d == null ? new ArrayList<PlugCycleArmInfo>() : new ArrayList<>(d.cycleArms);
        answer(o -> o.onPlugCycleArmListGet(devId, l));
    }

    /** Sets the cycle of one socket (replacing the earlier one); 0 when the request went out. */
    public int plugCycleArmSet(int devId, PlugCycleArmInfo info) {
        Home.Dev d = home.dev(devId);
        if (d == null) {
            return 1;
        }
        d.cycleArms.removeIf(c -> c.mSwitchId == info.mSwitchId);
        d.cycleArms.add(info);
        answer(o -> o.onPlugCycleArmSet(devId, PlugCycleArmSetAck.CYCLE_ARM_SET_SUCCEED));
        return 0;
    }

    public void plugGetActRecord(int devId) {
        Home.Dev d = home.dev(devId);
        ArrayList<PlugActRecord> l = d == null ? new ArrayList<PlugActRecord>() : new ArrayList<>(d.plugRecords);
        answer(o -> o.onPlugGetActRecord(devId, l));
    }

    /** Action 0 asks whether the plug pushes its switching to the phone, 1 sets it. */
    public void plugPushSwitch(int devId, byte action, byte onOff) {
        Home.Dev d = home.dev(devId);
        if (d == null) {
            return;
        }
        if (action == 1) {
            d.push = onOff;
        }
        answer(o -> o.onPlugPushSwitchResponse(devId, action, d.push));
    }

    /** Action 0 checks, 1 sets the delay a double click switches the plug after. */
    public void plugDoubleClickAct(int devId, byte action, short time) {
        Home.Dev d = home.dev(devId);
        if (d == null) {
            return;
        }
        if (action == 1) {
            d.doubleClickDelay = time;
        }
        answer(o -> o.onPlugDoubleClickResponse(devId, action, d.doubleClickDelay));
    }

    /**
     * Power used, in 0.01 kWh: type 1 gives the twelve months of the year, 2 every day of the month,
     * 3 the seven days up to the given day.
     */
    public void plugElectricConsumeCheck(int devId, byte type, short year, byte month, byte day) {
        Home.Dev d = home.dev(devId);
        if (d == null) {
            return;
        }
        accrue(d);
        HashMap<LocalDate, Long> e = d.energy;
        ArrayList<Integer> l = new ArrayList<>();
        if (type == 1) {
            for (int m = 1; m <= 12; m++) {
                long sum = 0;
                for (LocalDate k : e.keySet()) {
                    sum += k.getYear() == year && k.getMonthValue() == m ? e.get(k) : 0;
                }
                l.add((int) (sum * SOCKET_WATTS / 36000000L));
            }
        } else {
            LocalDate first = type == 2 ? LocalDate.of(year, month, 1) : LocalDate.of(year, month, day).minusDays(6);
            int n = type == 2 ? first.lengthOfMonth() : 7;
            for (int i = 0; i < n; i++) {
                l.add((int) (e.getOrDefault(first.plusDays(i), 0L) * SOCKET_WATTS / 36000000L));
            }
        }
        answer(o -> o.onPlugElectricConsumeCheckResponse(devId, type, year, month, day, l));
    }
}
