// Stands in for the vendor's native device SDK: settings and services of a host itself.
package com.gl;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.function.Consumer;

/**
 * Acts out a host's own settings and services in memory instead of reaching a real host: each call
 * finds the Home.Dev record for the device id, reads or changes it, and for most calls queues the
 * matching GlThinkerHandleObserver callback through Home.post. When the id is unknown, most calls
 * do nothing, thinkerSetRouterInfo returns 1, and the list getters and the open-device edit,
 * delete and test calls answer with an empty list or false. AirKiss and learning mode answer after
 * a fixed delay through Home.later, and a cancel or newer round that changes the shared Home
 * fields drops the pending answer.
 */
public class GlThinkerHandle {
    private final Home home;

    GlThinkerHandle(Home home) {
        this.home = home;
    }

    /**
     * The observer is read when the posted task runs, not when the answer is queued, so an answer
     * whose task runs while home.thinkerObs is null is dropped.
     */
    private void answer(Consumer<GlThinkerHandleObserver> c) {
        home.post(() -> {
            if (home.thinkerObs != null) {
                c.accept(home.thinkerObs);
            }
        });
    }

    public void thinkerInit(GlThinkerHandleObserver observer) {
        home.thinkerObs = observer;
    }

    /** Readings of the host's sensor with the user's calibration applied. */
    public GlThinkerTempAndHumInfo thinkerGetTempAndHum(int devId) {
        Home.Dev d = home.dev(devId);
        return d == null ? null : new GlThinkerTempAndHumInfo(String.valueOf(d.temperature + d.temCal), d.humidity + d.humCal);
    }

    /** Shifts the temperature or humidity reading up or down by the given amount, or reports the shifts. */
    public void thinkerTempAndHumCalibration(int devId, GlCalibrationInfo info) {
        Home.Dev d = home.dev(devId);
        if (d == null) {
            return;
        }
        // A downward shift is stored as a negative number, and the ack turns each stored shift
        // back into a way and a size: 3 down on temperature is kept as -3 and reported as
        // CAL_WAY_DOWN with 3, while the humidity shift is reported unchanged.
        int v = info.mWay == GlCalibrationWay.CAL_WAY_DOWN ? -info.mValue : info.mValue;
        if (info.mObject == GlCalibrationObject.CAL_TEMPERATURE) {
            d.temCal = v;
        } else if (info.mObject == GlCalibrationObject.CAL_HUMIDIYT) {
            d.humCal = v;
        }
        GlCalibrationAckInfo ack = new GlCalibrationAckInfo(ThinkerSlaveActState.SLAVE_ACT_OK,
                d.temCal < 0 ? GlCalibrationWay.CAL_WAY_DOWN : GlCalibrationWay.CAL_WAY_UP, Math.abs(d.temCal),
                d.humCal < 0 ? GlCalibrationWay.CAL_WAY_DOWN : GlCalibrationWay.CAL_WAY_UP, Math.abs(d.humCal));
        answer(o -> o.onThinkerTempAndHumCalibrationResponse(devId, ack));
    }

    public void thinkerGetMasterState(int devId) {
        Home.Dev d = home.dev(devId);
        if (d != null) {
            ThinkerCheckMasterInfo info = new ThinkerCheckMasterInfo((byte) (d.temperature + d.temCal), (byte) (d.humidity + d.humCal),
                    d.mcu);
            answer(o -> o.onGetMasterStateResponse(devId, info));
        }
    }

    /**
     * The host's router module takes JSON commands (GetWifiSetting, SettingWifi, EnableWifi,
     * DisableWifi, GetWanSetting, SettingWan, GetWifiList) and answers each with JSON.
     */
    public int thinkerSetRouterInfo(int devId, String command) {
        Home.Dev d = home.dev(devId);
        if (d == null) {
            return 1;
        }
        try {
            String s = command.trim();
            // A command sent as a quoted JSON string is unwrapped, and each backslash escape is
            // reduced to the character it escapes, before parsing; any parse error or missing
            // action ends in the catch and returns 1 with no answer.
            if (s.startsWith("\"")) {
                s = s.substring(1, s.length() - 1).replaceAll("\\\\(.)", "$1");
            }
            JSONObject in = new JSONObject(s);
            String action = in.getString("action");
            JSONObject out = new JSONObject();
            if (action.equals("GetWifiSetting") || action.equals("SettingWifi") || action.endsWith("ableWifi")) {
                if (action.equals("EnableWifi") || action.equals("DisableWifi")) {
                    d.wifi.put("disabled", action.equals("DisableWifi") ? "1" : "0");
                } else if (action.equals("SettingWifi")) {
                    copy(in, d.wifi);
                    out.put("result", 1);
                }
                copy(d.wifi, out);
            } else if (action.equals("GetWanSetting") || action.equals("SettingWan")) {
                if (action.equals("SettingWan")) {
                    String proto = in.optString("proto", "dhcp");
                    d.wan.put("roto", proto);
                    if (proto.equals("static")) { // kept under the names GetWanSetting answers with
                        d.wan.put("ipaddr", in.optString("ip")).put("netmask", in.optString("mask"))
                                .put("gwaddr", in.optString("gateway")).put("dns", new JSONArray().put(in.optString("dns")));
                    } else if (proto.equals("sta")) {
                        d.wan.put("ssid", in.optString("ssid")).put("key", in.optString("key"));
                    }
                    out.put("proto", proto);
                    out.put("result", 1);
                }
                copy(d.wan, out);
            } else if (action.equals("GetWifiList")) {
                // The networks around the host (dev.N.networks): SSID, signal % and WEP, WPA, WPA2 or MIXED, with a cipher.
                JSONArray list = new JSONArray();
                for (String[] n : d.networks) {
                    int kind = Arrays.asList("WEP", "WPA", "WPA2", "MIXED").indexOf(n[2]);
                    list.put(new JSONObject().put("S", n[0]).put("P", Integer.parseInt(n[1]))
                            .put("WEP", kind == 0 ? 1 : 0).put("WPA", kind).put("SU", n.length > 3 ? n[3] : ""));
                }
                out.put("data", list);
            }
            out.put("action", action);
            String reply = out.toString();
            answer(o -> o.onThinkerSetRouterInfoResponse(devId, reply));
            return 0;
        } catch (Exception e) {
            return 1;
        }
    }

    private static void copy(JSONObject from, JSONObject to) throws Exception {
        for (Iterator<String> i = from.keys(); i.hasNext(); ) {
            String k = i.next();
            if (!k.equals("action")) {
                to.put(k, from.get(k));
            }
        }
    }

    /**
     * Wi-Fi setup by AirKiss: the first host on the LAN the user has not added takes the network. A host
     * can't join a network with no name, so it ignores such a round.
     */
    public void thinkerAirKiss(String ssid, String password) {
        if (ssid == null || ssid.isEmpty()) {
            return;
        }
        // Only the first listed host that is not yet in home.mine takes the network, and its
        // answer comes 2000 ms later only if home.airKiss still points at it, so
        // thinkerAirKissCancel or another round in between drops it.
        for (Home.Dev d : home.lan) {
            GlDevType t = d.info.mDevType;
            if (!home.mine.contains(d.info) && (t == GlDevType.GL_DEV_THINKER || t == GlDevType.GL_DEV_THINKER_MINI
                    || t == GlDevType.GL_DEV_THINKER_PRO)) {
                try {
                    d.wan.put("roto", "sta").put("ssid", ssid).put("key", password);
                } catch (Exception ignored) {
                }
                home.airKiss = d;
                home.later(() -> {
                    if (home.airKiss == d && home.thinkerObs != null) {
                        home.airKiss = null;
                        // The host joined the network: the library finds it and keeps it as the user's, not yet bound.
                        if (!home.mine.contains(d.info)) {
                            home.mine.add(d.info);
                        }
                        home.thinkerObs.onThinkerAirKissConfigDone(d.info.mDevId);
                    }
                }, 2000);
                return;
            }
        }
    }

    public void thinkerAirKissCancel() {
        home.airKiss = null;
    }

    /** Puts the host in learning mode; it reports what it learnt once a remote is pressed. */
    public void thinkerEnterStudy(int devId) {
        if (home.dev(devId) != null) {
            home.studying = "host/" + devId;
            // Learning finishes by itself after 1500 ms with an empty ThinkerStudyData rather than
            // waiting for a remote to be pressed.
            home.later(() -> {
                if (("host/" + devId).equals(home.studying) && home.thinkerObs != null) {
                    home.studying = null;
                    home.thinkerObs.onThinkerStudyResponse(devId, new ThinkerStudyData());
                }
            }, 1500);
        }
    }

    /**
     * This stub ignores devId and clears learning for whichever host is in learning mode, which
     * also drops that host's pending answer.
     */
    public void thinkerCancelStudy(int devId) {
        home.studying = null;
    }

    /**
     * Sends a raw IR code from the host: the command's frame after its 7-byte head (study type,
     * device, carrier, password) is what the host emits and later names for smart matching.
     */
    public void thinkerSendButtonCode(int devId, byte[] code, byte type) {
        if (home.dev(devId) == null || code == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        // Nothing is sent or answered: the bytes after the 7-byte head are only logged and kept as
        // upper-case hex in home.heard.
        for (int i = 7; i < code.length; i++) {
            sb.append(String.format("%02X", code[i]));
        }
        home.heard.add(sb.toString());
        Log.i(Home.TAG, "host " + devId + " sends IR code " + sb);
    }

    // --- IR code library entries (coded air conditioners) kept on the host ---

    public void thinkerDbDevGet(int devId) {
        Home.Dev d = home.dev(devId);
        ArrayList<ThinkerAirCodeInfo> l = d == null ? new ArrayList<ThinkerAirCodeInfo>() : new ArrayList<>(d.airCodes);
        answer(o -> o.onThinkerAirCodeGetResponse(devId, l));
    }

    /** 1 adds the entry, 2 deletes it, 3 changes it; state 1 in the answer means done. */
    public void thinkerDbDevAct(int devId, ThinkerAirCodeInfo info, byte act) {
        Home.Dev d = home.dev(devId);
        if (d == null) {
            return;
        }
        ThinkerAirCodeInfo old = null;
        for (ThinkerAirCodeInfo a : d.airCodes) {
            if (a.mAirId == info.mAirId) {
                old = a;
            }
        }
        boolean ok = true;
        if (act == 1) {
            // Air codes, open devices and double controls all draw ids from the host's one nextId
            // counter, so ids are unique across the three lists until the byte cast wraps past
            // 127.
            info.mAirId = (byte) d.nextId++;
            d.airCodes.add(info);
        } else if (old == null) {
            ok = false;
        } else if (act == 2) {
            d.airCodes.remove(old);
        } else {
            d.airCodes.set(d.airCodes.indexOf(old), info);
        }
        byte state = (byte) (ok ? 1 : 0);
        answer(o -> o.onThinkerAirCodeActResponse(devId, act, info, state));
    }

    // --- GSM module (present when the settings file gives the host a SIM number) ---

    public void thinkerGSMCheck(int devId) {
        Home.Dev d = home.dev(devId);
        if (d != null) {
            byte state = (byte) (d.gsmSim == null ? 1 : 3);
            String sim = d.gsmSim == null ? "" : d.gsmSim;
            answer(o -> o.onThinkerGSMCheckResponse(devId, state, d.gsmMode, sim, d.gsmCallPhone, (byte) (d.gsmCallOn ? 1 : 0)));
        }
    }

    public void thinkerGSMTest(int devId) {
        Home.Dev d = home.dev(devId);
        if (d != null) {
            answer(o -> o.onThinkerGSMTestResponse(devId, (byte) (d.gsmSim == null ? 0 : 1)));
        }
    }

    public void thinkerGSMModeSet(int devId, byte mode) {
        Home.Dev d = home.dev(devId);
        if (d != null) {
            boolean ok = d.gsmSim != null;
            if (ok) {
                d.gsmMode = mode;
            }
            answer(o -> o.onThinkerGSMModeSetResponse(devId, d.gsmMode, (byte) (ok ? 1 : 0)));
        }
    }

    public void thinkerGSMCallPhoneSet(int devId, String phone, boolean on) {
        Home.Dev d = home.dev(devId);
        if (d != null) {
            boolean ok = d.gsmSim != null;
            if (ok) {
                d.gsmCallPhone = phone;
                d.gsmCallOn = on;
            }
            answer(o -> o.onThinkerGSMCallPhoneSetResponse(devId, d.gsmCallPhone, (byte) (d.gsmCallOn ? 1 : 0), (byte) (ok ? 1 : 0)));
        }
    }

    /** Phones that get alarm texts: 1 lists them, 2 adds one (at most 3), 3 removes one. */
    public void thinkerGSMMsgPhoneAct(int devId, byte act, String phone) {
        Home.Dev d = home.dev(devId);
        if (d == null) {
            return;
        }
        boolean ok = true;
        if (act == 2) {
            ok = d.gsmSim != null && d.gsmPhones.size() < 3 && !d.gsmPhones.contains(phone) && d.gsmPhones.add(phone);
        } else if (act == 3) {
            ok = d.gsmPhones.remove(phone);
        }
        byte state = (byte) (ok ? 1 : 0);
        ArrayList<String> l = new ArrayList<>(d.gsmPhones);
        answer(o -> o.onThinkerGSMMsgPhoneActResponse(devId, act, state, l));
    }

    // --- Open interface: named devices a third-party system may drive through the host ---

    public void thinkerOpenDevGet(int devId) {
        Home.Dev d = home.dev(devId);
        ArrayList<OpenDevInfo> l = d == null ? new ArrayList<OpenDevInfo>() : new ArrayList<>(d.openDevs);
        answer(o -> o.onThinkerOpenDevGetResponse(devId, l));
    }

    private OpenDevInfo openDev(Home.Dev d, int id) {
        for (OpenDevInfo o : d.openDevs) {
            if (o.mOpenDevId == id) {
                return o;
            }
        }
        return null;
    }

    /** 0 adds the device with its action, 1 changes it and its action. */
    public void thinkerOpenDevActWithCode(int devId, byte act, OpenDevInfo info, GlMacroActionRoomInfo action) {
        Home.Dev d = home.dev(devId);
        if (d == null) {
            return;
        }
        if (act == 0) {
            info.mOpenDevId = (short) d.nextId++;
            d.openDevs.add(info);
            d.openActions.put(info.mOpenDevId, action);
            answer(o -> o.onThinkerOpenDevAddResponse(devId, true));
        } else {
            boolean ok = edit(d, info);
            if (ok) {
                d.openActions.put(info.mOpenDevId, action);
            }
            answer(o -> o.onThinkerOpenDevEditResponse(devId, ok));
        }
    }

    private boolean edit(Home.Dev d, OpenDevInfo info) {
        OpenDevInfo old = openDev(d, info.mOpenDevId);
        if (old != null) {
            d.openDevs.set(d.openDevs.indexOf(old), info);
        }
        return old != null;
    }

    public void thinkerOpenDevActWithoutCode(int devId, OpenDevInfo info) {
        Home.Dev d = home.dev(devId);
        boolean ok = d != null && edit(d, info);
        answer(o -> o.onThinkerOpenDevEditResponse(devId, ok));
    }

    public void thinkerOpenDevDel(int devId, short id) {
        Home.Dev d = home.dev(devId);
        boolean ok = d != null && d.openDevs.remove(openDev(d, id));
        if (ok) {
            d.openActions.remove(id);
        }
        answer(o -> o.onThinkerOpenDevDelResponse(devId, ok));
    }

    /** Runs the device's action once. */
    public void thinkerOpenDevTest(int devId, short id) {
        Home.Dev d = home.dev(devId);
        boolean ok = d != null && openDev(d, id) != null;
        if (ok) {
            GlMacroHandle.run(home, d.openActions.get(id));
        }
        answer(o -> o.onThinkerOpenDevTestResponse(devId, ok));
    }

    // --- Location parts linked to the host for alarms ---

    private ArrayList<LocalLinkAlarmDevInfo> devsOf(GlDevType type, Home.Dev host, boolean linkedOnly) {
        ArrayList<LocalLinkAlarmDevInfo> l = new ArrayList<>();
        for (DevInfo i : home.known()) {
            boolean linked = false;
            for (byte[] m : host.linkedParts) {
                linked |= java.util.Arrays.equals(m, i.mDevMd5);
            }
            if (i.mDevType == type && (!linkedOnly || linked)) {
                l.add(new LocalLinkAlarmDevInfo(i.mDevMd5, i.mDevName, linked));
            }
        }
        return l;
    }

    public void thinkerLocalPartsCheck(int devId) {
        Home.Dev d = home.dev(devId);
        if (d != null) {
            ArrayList<LocalLinkAlarmDevInfo> l = devsOf(GlDevType.GL_DEV_LOCATION_PARTS, d, true);
            answer(o -> o.onThinkerLocalPartsCheckResponse(devId, l));
        }
    }

    public void thinkerLocalBaseCheck(int devId) {
        Home.Dev d = home.dev(devId);
        if (d != null) {
            ArrayList<LocalLinkAlarmDevInfo> l = devsOf(GlDevType.GL_DEV_LOCATION_BASE, d, false);
            answer(o -> o.onThinkerLocalBaseCheckResponse(devId, l));
        }
    }

    /** 1 links the part to the host's alarms, 2 unlinks it. */
    public void thinkerLocalPartsSet(int devId, byte act, byte[] md5, boolean enable) {
        Home.Dev d = home.dev(devId);
        if (d == null) {
            return;
        }
        d.linkedParts.removeIf(m -> java.util.Arrays.equals(m, md5));
        if (act == 1) {
            d.linkedParts.add(md5);
        }
        answer(o -> o.onThinkerLocalPartsSetResponse(devId, act, md5, enable, true));
    }

    // --- Double control: two switch roads that follow each other ---

    public void thinkerSwitchDoubleCtrlCheck(int devId) {
        Home.Dev d = home.dev(devId);
        ArrayList<SwitchDoubleCtrlInfo> l = d == null ? new ArrayList<SwitchDoubleCtrlInfo>() : new ArrayList<>(d.doubleCtrls);
        answer(o -> o.onThinkerSwitchDoubleCtrlCheckResponse(devId, l));
    }

    /** 1 adds, 2 deletes, 3 changes; the answer is 1 when done, 0 when it failed. */
    public void thinkerSwitchDoubleCtrlSet(int devId, byte act, SwitchDoubleCtrlInfo info) {
        Home.Dev d = home.dev(devId);
        if (d == null) {
            return;
        }
        SwitchDoubleCtrlInfo old = null;
        for (SwitchDoubleCtrlInfo c : d.doubleCtrls) {
            if (c.mCtrlId == info.mCtrlId) {
                old = c;
            }
        }
        boolean ok = true;
        if (act == 1) {
            info.mCtrlId = (byte) d.nextId++;
            d.doubleCtrls.add(info);
        } else if (old == null) {
            ok = false;
        } else if (act == 2) {
            d.doubleCtrls.remove(old);
        } else {
            d.doubleCtrls.set(d.doubleCtrls.indexOf(old), info);
        }
        byte flag = (byte) (ok ? 1 : 0);
        answer(o -> o.onThinkerSwitchDoubleCtrlSetResponse(devId, flag, info));
    }
}
