// Stands in for the vendor's native device SDK: the in-memory home that its handles act on.
package com.gl;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

/**
 * The home the native library would talk to: hosts and plugs found on the LAN (read from a small
 * settings file), the devices the user added and bound, rooms with their buttons and keys, and the
 * per-host state (slaves, macros, linkages, security, plug timers, users). Handles change this state
 * and answer through the app's observers, posted on the main looper like the native event loop.
 */
final class Home {
    static final String TAG = "GlHome";
    final Handler main = new Handler(Looper.getMainLooper());
    boolean running = true;

    // The observers the app registered through each handle's init.
    GlDeviceHandleObserver deviceObs;
    GlRoomsHandleObserver roomsObs;
    GlMacroHandleObserver macroObs;
    GlPlugHandleObserver plugObs;
    GlSecurityHandleObserver securityObs;
    GlThinkerHandleObserver thinkerObs;
    GlSingleHandleObserver singleObs;
    GlDebugHandleObserver debugObs;
    GlLocationHandleObserver locationObs;
    GlSlaveHandleObserver slaveObs;
    GlUserHandleObserver userObs;

    // Devices on the LAN, those discovery found, and those the user added (bound or not yet).
    final ArrayList<Dev> lan = new ArrayList<>();
    final ArrayList<DevInfo> discovered = new ArrayList<>();
    final ArrayList<DevInfo> mine = new ArrayList<>();
    // Location bases and parts that a host hears locally; the phone's LAN discovery never finds them.
    final ArrayList<Dev> local = new ArrayList<>();
    boolean testing;
    Dev airKiss;
    // The device that joined the network by Esptouch and waits for the phone's directed discovery.
    Dev esptouched;

    // Account kept by this phone's library.
    final HashMap<String, String> accounts = new HashMap<>();
    // Installers' work orders the relay knows: order number -> operator phone and order type.
    final HashMap<String, String[]> orders = new HashMap<>();
    String user;
    byte[] session;

    // Rooms, their buttons and the keys of each button (ids are unique in the home).
    final ArrayList<RoomInfo> rooms = new ArrayList<>();
    final HashMap<Integer, ArrayList<RoomButtonInfo>> buttons = new HashMap<>();
    final HashMap<Integer, ArrayList<RcKeyInfo>> keys = new HashMap<>();
    final HashMap<Integer, ArrayList<QuickKeyInfo>> quickKeys = new HashMap<>();
    final HashMap<Integer, AcStateInfo> acStates = new HashMap<>();
    final HashMap<String, Boolean> learnt = new HashMap<>();
    String studying;
    final ArrayList<String> heard = new ArrayList<>();
    int nextId = 1;

    final ArrayList<CameraInfo> cameras = new ArrayList<>();
    final ArrayList<GlGlobalMacroInfo> globalMacros = new ArrayList<>();
    final HashMap<Byte, ArrayList<GlGlobalMacroActionInfo>> globalActions = new HashMap<>();

    /** One device on the LAN with everything the library keeps for it. */
    static final class Dev {
        DevInfo info;
        int host;
        // False while the device waits for Wi-Fi setup: discovery does not find it until it joins.
        boolean joined = true;
        int temperature = 25, humidity = 50, mcu;
        int[] newest;
        final ArrayList<GlSlaveType> waiting = new ArrayList<>();
        // Charge in % of the host's slaves of each type.
        final HashMap<GlSlaveType, Integer> batteries = new HashMap<>();
        // The names the host gives its slaves of each type when it pairs them (none: empty, the app shows its own).
        final HashMap<GlSlaveType, String> names = new HashMap<>();
        final ArrayList<Slave> slaves = new ArrayList<>();
        final ArrayList<String> users = new ArrayList<>();
        int co, gas, battery = 100, pm01 = 20, pm25 = 35, pm10 = 50;
        short timezone = 16;
        byte serverTimezone = 40;
        short pushLanguage;
        final JSONObject wifi = new JSONObject();
        final JSONObject wan = new JSONObject();
        // Wi-Fi networks the host's router hears: SSID, signal %, security and cipher.
        final ArrayList<String[]> networks = new ArrayList<>();
        String address = "";
        int longitude, latitude;
        // Macros, linkages (old and new), single-device linkages and their actions.
        final ArrayList<GlMacroInfo> macros = new ArrayList<>();
        final HashMap<Byte, ArrayList<GlMacroActionInfo>> macroActions = new HashMap<>();
        final ArrayList<GlLinkageSimpleInfo> linkages = new ArrayList<>();
        final ArrayList<GlNewLinkageInfo> newLinks = new ArrayList<>();
        final HashMap<Byte, ArrayList<GlNewLinkageTriggerInfo>> triggers = new HashMap<>();
        final HashMap<String, ArrayList<GlMacroActionInfo>> linkActions = new HashMap<>();
        final ArrayList<GlNewLinkageInfo> singleLinks = new ArrayList<>();
        byte pm25Time = 1, pm25Alarm = 75;
        // Security.
        final ArrayList<SecurityThirdDevInfo> thirdDevs = new ArrayList<>();
        SecurityThirdDevInfo studying;
        final HashMap<GlTimingArmTimeType, GlTimingArmInfo> timingArm = new HashMap<>();
        OnekeyAlarmState onekey = OnekeyAlarmState.ONEKEY_ALARM_STATE_OFF;
        final ArrayList<PhysicsOnekeyAlarmInfo> physicsKeys = new ArrayList<>();
        final ArrayList<GlSecurityTrigInfo> records = new ArrayList<>();
        boolean thirdOpenStudied, thirdCloseStudied;
        SoundAlarmType soundType = SoundAlarmType.RESERVE;
        // True while the host sounds its alarm, until the app silences it.
        boolean alarming;
        byte soundDevId;
        // Host extras.
        final ArrayList<ThinkerAirCodeInfo> airCodes = new ArrayList<>();
        final ArrayList<OpenDevInfo> openDevs = new ArrayList<>();
        final HashMap<Short, GlMacroActionRoomInfo> openActions = new HashMap<>();
        final ArrayList<SwitchDoubleCtrlInfo> doubleCtrls = new ArrayList<>();
        final ArrayList<byte[]> linkedParts = new ArrayList<>();
        final ArrayList<String> gsmPhones = new ArrayList<>();
        String gsmSim;
        byte gsmMode;
        String gsmCallPhone = "";
        boolean gsmCallOn;
        int temCal, humCal;
        final ArrayList<String> voicePhones = new ArrayList<>();
        boolean voiceAlarm;
        // Plug.
        final boolean[] plug = new boolean[4];
        final String[] plugNames = {"", "", "", ""};
        final ArrayList<PlugTimerInfo> timers = new ArrayList<>();
        final ArrayList<PlugCycleArmInfo> cycleArms = new ArrayList<>();
        final ArrayList<PlugDelayInfo> delays = new ArrayList<>();
        final ArrayList<PlugActRecord> plugRecords = new ArrayList<>();
        byte push = 1;
        short doubleClickDelay;
        long onSince;
        final HashMap<java.time.LocalDate, Long> energy = new HashMap<>();
        int nextId = 1;
    }

    /** A slave paired to a host. */
    static final class Slave {
        GlSlaveBaseDes base;
        final Fb1StateInfo fb1 = new Fb1StateInfo((byte) 0, (byte) 0, (byte) 0, (byte) 0);
        final String[] roadNames = {"", "", "", ""};
        int curtain;
        boolean doorOpen, people, locked = true, safeMode, reversed;
        AcPanelStateInfo acPanel = new AcPanelStateInfo(false, (byte) 0, (byte) 1, (byte) 26, (byte) 26);
        DINENGMediaState media = DINENGMediaState.SYSTEM_SHUT_DOWN;
        GlSecurityDevInfo security;
        final ArrayList<MacrokeyOnekeyInfo> macroKeys = new ArrayList<>();
        final ArrayList<GlSecurityTrigInfo> records = new ArrayList<>();
        byte alarmVol = 5, doorbellVol = 5;
        int alarmSong = 1, doorbellSong = 1;

        Slave(byte id, GlSlaveType type, String name) {
            base = new GlSlaveBaseDes(id, name, type, true);
        }
    }

    Home() {
        String path = System.getProperty("gl.home", "stubs/gl-home.properties");
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(path)) {
            p.load(in);
        } catch (Exception e) {
            Log.w(TAG, "no home settings at " + path);
        }
        for (int i = 1; p.getProperty("dev." + i + ".type") != null; i++) {
            String k = "dev." + i + ".";
            Dev d = new Dev();
            String[] ver = p.getProperty(k + "version", "1.0").split("\\.");
            String mac = p.getProperty(k + "mac", "");
            byte[] macBytes = new byte[6];
            String[] parts = mac.split(":");
            for (int j = 0; j < parts.length && j < 6; j++) {
                macBytes[j] = (byte) Integer.parseInt(parts[j], 16);
            }
            d.info = new DevInfo(i, p.getProperty(k + "name", ""), GlDevType.valueOf(p.getProperty(k + "type")),
                    md5(mac), p.getProperty(k + "ip", "127.0.0.1"), macBytes, Integer.parseInt(ver[0]),
                    ver.length > 1 ? Integer.parseInt(ver[1]) : 0, DevConnectState.DEV_CONNECT_LOCAL,
                    DeviceAdminFlagType.NO_ADMIN, false, true, true);
            d.mcu = ver.length > 2 ? Integer.parseInt(ver[2]) : 0;
            String offered = p.getProperty(k + "newest");
            if (offered != null) {
                d.newest = Arrays.stream(offered.split("\\.")).mapToInt(Integer::parseInt).toArray();
            }
            d.temperature = Integer.parseInt(p.getProperty(k + "temperature", "25"));
            d.humidity = Integer.parseInt(p.getProperty(k + "humidity", "50"));
            d.co = Integer.parseInt(p.getProperty(k + "co", "0"));
            d.gas = Integer.parseInt(p.getProperty(k + "gas", "0"));
            d.pm25 = Integer.parseInt(p.getProperty(k + "pm25", "35"));
            d.pm01 = Integer.parseInt(p.getProperty(k + "pm01", "20"));
            d.pm10 = Integer.parseInt(p.getProperty(k + "pm10", "50"));
            d.battery = Integer.parseInt(p.getProperty(k + "battery", "100"));
            d.gsmSim = p.getProperty(k + "gsm");
            d.joined = !"false".equals(p.getProperty(k + "joined"));
            if (!d.joined) {
                Esptouch.listen(this);
            }
            try {
                d.wifi.put("disabled", "0").put("ssid", d.info.mDevName).put("key", "");
                d.wan.put("roto", "dhcp");
            } catch (Exception ignored) {
            }
            for (String s : p.getProperty(k + "slaves", "").trim().split("\\s+")) {
                if (!s.isEmpty()) {
                    d.waiting.add(GlSlaveType.valueOf(s));
                    d.batteries.put(GlSlaveType.valueOf(s), Integer.parseInt(p.getProperty(k + "battery." + s, "100")));
                    d.names.put(GlSlaveType.valueOf(s), p.getProperty(k + "name." + s, ""));
                }
            }
            for (String n : p.getProperty(k + "networks", "").split(";")) {
                if (!n.trim().isEmpty()) {
                    d.networks.add(n.trim().split("\\s*,\\s*"));
                }
            }
            for (int j = 1; j <= 4; j++) {
                d.delays.add(new PlugDelayInfo((byte) j, false, 0, false));
            }
            d.host = Integer.parseInt(p.getProperty(k + "host", "0"));
            (d.host == 0 ? lan : local).add(d);
        }
        for (String key : p.stringPropertyNames()) {
            if (key.startsWith("account.")) {
                accounts.put(key.substring("account.".length()), p.getProperty(key));
                cloud.CloudServer.register(key.substring("account.".length())); // the relay's accounts are the cloud's
            } else if (key.startsWith("order.")) {
                orders.put(key.substring("order.".length()), p.getProperty(key).trim().split("\\s+"));
            }
        }
        SmartBox.waiting(p);
        String[] names = {"home", "leave", "sleep", "custom1", "custom2", "custom3"};
        for (int i = 0; i < names.length; i++) {
            globalMacros.add(new GlGlobalMacroInfo((byte) (i + 1), names[i]));
            globalActions.put((byte) (i + 1), new ArrayList<GlGlobalMacroActionInfo>());
        }
    }

    static byte[] md5(String s) {
        try {
            return MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        } catch (Exception e) {
            return new byte[16];
        }
    }

    /** Answers on the main looper, as the native event loop does. */
    void post(Runnable r) {
        if (running) {
            main.post(r);
        }
    }

    void later(Runnable r, long ms) {
        if (running) {
            main.postDelayed(r, ms);
        }
    }

    Dev dev(int id) {
        for (Dev d : all()) {
            if (d.info.mDevId == id) {
                return d;
            }
        }
        return null;
    }

    Dev dev(byte[] md5) {
        for (Dev d : all()) {
            if (Arrays.equals(d.info.mDevMd5, md5)) {
                return d;
            }
        }
        return null;
    }

    ArrayList<Dev> all() {
        ArrayList<Dev> l = new ArrayList<>(lan);
        l.addAll(local);
        return l;
    }

    /** The user's devices and the location devices their hosts hear. */
    ArrayList<DevInfo> known() {
        ArrayList<DevInfo> l = new ArrayList<>(mine);
        for (Dev d : local) {
            Dev host = dev(d.host);
            if (host != null && mine.contains(host.info)) {
                l.add(d.info);
            }
        }
        return l;
    }

    /** True when the vendor offers the device firmware newer than it runs. */
    static boolean hasUpdate(Dev d) {
        return d.newest != null && Arrays.compare(d.newest, new int[]{d.info.mDevMainVersion, d.info.mDevSubVersion, d.mcu}) > 0;
    }

    Slave slave(int devId, int slaveId) {
        Dev d = dev(devId);
        if (d != null) {
            for (Slave s : d.slaves) {
                if (s.base.mSlaveId == (byte) slaveId) {
                    return s;
                }
            }
        }
        return null;
    }

    ArrayList<Slave> slaves(int devId) {
        Dev d = dev(devId);
        return d == null ? new ArrayList<Slave>() : d.slaves;
    }

    RoomButtonInfo button(int roomId, int buttonId) {
        for (RoomButtonInfo b : list(buttons, roomId)) {
            if (b.mRoomButtonId == buttonId) {
                return b;
            }
        }
        return null;
    }

    static <K, V> ArrayList<V> list(HashMap<K, ArrayList<V>> map, K key) {
        ArrayList<V> l = map.get(key);
        if (l == null) {
            l = new ArrayList<>();
            map.put(key, l);
        }
        return l;
    }

    /** Moves {@code item} in front of {@code before}; when there is no such item it goes last. */
    static <T> boolean move(List<T> items, T item, T before) {
        if (item == null || !items.remove(item)) {
            return false;
        }
        int at = before == null ? -1 : items.indexOf(before);
        items.add(at < 0 ? items.size() : at, item);
        return true;
    }

    static int ip(String dotted) {
        int v = 0;
        for (String s : dotted.split("\\.")) {
            v = (v << 8) | (Integer.parseInt(s) & 0xFF);
        }
        return v;
    }
}
