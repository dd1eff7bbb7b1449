// Stands in for the vendor's native device SDK: finding, adding and binding devices and their settings.
package com.gl;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.function.Consumer;

public class GlDeviceHandle {
    private final Home home;

    GlDeviceHandle(Home home) {
        this.home = home;
    }

    private void answer(Consumer<GlDeviceHandleObserver> c) {
        home.post(() -> {
            if (home.deviceObs != null) {
                c.accept(home.deviceObs);
            }
        });
    }

    public void init(GlDeviceHandleObserver observer) {
        home.deviceObs = observer;
    }

    /** Local discovery: every device on the LAN answers at once. */
    public void startDiscoverDevice() {
        for (Home.Dev d : home.lan) {
            if (d.joined && !home.discovered.contains(d.info)) {
                home.discovered.add(d.info);
            }
        }
        ArrayList<DevInfo> found = new ArrayList<>(home.discovered);
        answer(o -> o.onFindNewDevice(found));
    }

    /** Discovery is a single probe that has already been answered, so nothing is left to stop. */
    public void stopDiscoverDevice() {
    }

    /**
     * Discovery sent to one address (its first byte in the int's lowest); a device that has just
     * joined by Esptouch becomes the user's (not yet bound) and reports its setup done.
     */
    public void glSentDiscoverToIp(int ip) {
        for (Home.Dev d : home.lan) {
            if (!d.joined || Integer.reverseBytes(Home.ip(d.info.mDevIp)) != ip) {
                continue;
            }
            if (!home.discovered.contains(d.info)) {
                home.discovered.add(d.info);
            }
            if (d == home.esptouched) {
                home.esptouched = null;
                if (!home.mine.contains(d.info)) {
                    home.mine.add(d.info);
                }
                home.post(() -> {
                    if (home.thinkerObs != null) {
                        home.thinkerObs.onThinkerAirKissConfigDone(d.info.mDevId);
                    }
                });
            }
        }
        ArrayList<DevInfo> found = new ArrayList<>(home.discovered);
        answer(o -> o.onFindNewDevice(found));
    }

    public ArrayList<DevInfo> getDiscoverDevList() {
        return new ArrayList<>(home.discovered);
    }

    public ArrayList<DevInfo> getBindAndTempDevList() {
        return new ArrayList<>(home.mine);
    }

    public ArrayList<DevInfo> getGlDevList() {
        return home.known();
    }

    public ArrayList<DevInfo> getTempDevList() {
        ArrayList<DevInfo> l = new ArrayList<>();
        for (DevInfo d : home.mine) {
            if (!d.mDevHasBindToServer) {
                l.add(d);
            }
        }
        return l;
    }

    /** Adds a discovered device to the user's devices (not bound yet). */
    public void addDev(int devId) {
        Home.Dev d = home.dev(devId);
        if (d == null || home.mine.contains(d.info)) {
            return;
        }
        home.mine.add(d.info);
        answer(o -> o.onDeviceInfoChange(d.info));
        answer(o -> o.updateUserDevlist());
    }

    /** Binds the device to the logged-in user or unbinds it; 0 when the request went out. */
    public byte bindDevAction(BindDevInfo info) {
        Home.Dev d = home.dev(info.mDevId);
        if (d == null || !home.mine.contains(d.info)) {
            return 1;
        }
        BindDevState state = BindDevState.BIND_DEV_STATE_OK;
        if (home.user == null) {
            state = BindDevState.BIND_DEV_STATE_SESSION_ERR;
        } else if (info.mAction == BindDevAction.BIND) {
            if (!d.info.mDevIsBindOpen && !d.users.isEmpty()) {
                state = BindDevState.BIND_DEV_STATE_ERR;
            } else if (d.users.contains(home.user)) {
                state = BindDevState.BIND_DEV_STATE_EXIST;
            } else {
                d.info.mDevAdminFlag = d.users.isEmpty() ? DeviceAdminFlagType.IS_ME : DeviceAdminFlagType.IS_OTHERS;
                d.users.add(home.user);
                d.info.mDevHasBindToServer = true;
            }
        } else {
            d.users.remove(home.user);
            d.info.mDevHasBindToServer = false;
            d.info.mDevAdminFlag = DeviceAdminFlagType.NO_ADMIN;
            home.mine.remove(d.info);
        }
        BindDevState s = state;
        String user = home.user;
        answer(o -> o.onBindDevActionResponse(s, info.mAction, user));
        answer(o -> o.updateUserDevlist());
        return 0;
    }

    public void getDevUserlist(int devId) {
        Home.Dev d = home.dev(devId);
        ArrayList<UserInfo> users = new ArrayList<>();
        if (d != null) {
            for (String u : d.users) {
                users.add(new UserInfo(u));
            }
        }
        answer(o -> o.onGetDevUserlistResponse(devId, DevOperateCommondState.OK, users));
    }

    /** The admin removes another user from the device. */
    public void adminAction(AdminActionInfo info) {
        Home.Dev d = home.dev(info.mDevId);
        boolean ok = d != null && d.info.mDevAdminFlag == DeviceAdminFlagType.IS_ME && d.users.remove(info.mUsername);
        answer(o -> o.onAdminActionResponse(ok ? UserOperateCommonState.USERCMD_STATE_OK : UserOperateCommonState.USERCMD_STATE_ERR));
    }

    public void discoverBindSwitchAction(DiscoverBindInfo info) {
        Home.Dev d = home.dev(info.mDevId);
        if (d == null) {
            return;
        }
        SetDiscoverBindAction action = info.mAction;
        if (d.info.mDevAdminFlag != DeviceAdminFlagType.IS_ME && action != SetDiscoverBindAction.SET_RESERVE) {
            action = SetDiscoverBindAction.SET_NOT_ADMIN;
        } else if (action == SetDiscoverBindAction.SET_BIND_ACTION) {
            d.info.mDevIsBindOpen = info.mBindState == OnOffState.STATE_ON;
        } else if (action == SetDiscoverBindAction.SET_DISCOVER_ACTION) {
            d.info.mDevIsDiscoverOpen = info.mDiscoverState == OnOffState.STATE_ON;
        }
        DiscoverBindInfo ack = new DiscoverBindInfo(d.info.mDevId, action,
                d.info.mDevIsDiscoverOpen ? OnOffState.STATE_ON : OnOffState.STATE_OFF,
                d.info.mDevIsBindOpen ? OnOffState.STATE_ON : OnOffState.STATE_OFF);
        answer(o -> o.onDiscoverBindSwitchAction(ack));
    }

    public void devnameAction(GlNameActionInfo info) {
        Home.Dev d = home.dev(info.mDevId);
        if (d == null) {
            return;
        }
        if (info.mAction == GlNameAction.GL_NAME_ACTION_CHANGE) {
            d.info.mDevName = info.mName;
        }
        GlNameActionInfo ack = new GlNameActionInfo(d.info.mDevId, info.mAction, d.info.mDevName);
        answer(o -> o.onDevnameActionResponse(ack));
        answer(o -> o.onDeviceInfoChange(d.info));
    }

    /** Gets or sets the device time zone; 0 when the request went out. */
    public int devTimezoneAction(TimezoneActionInfo info) {
        Home.Dev d = home.dev(info.mDevId);
        if (d == null) {
            return 1;
        }
        if (info.mAction == TimezoneAction.TIMEZONE_ACTION_SET) {
            d.timezone = info.mTimezone;
        }
        TimezoneActionInfo ack = new TimezoneActionInfo(d.info.mDevId, info.mAction, d.timezone, (short) 0);
        answer(o -> o.onDevTimezoneAction(ack));
        return 0;
    }

    /** Action 0 reads the time zone the server keeps for the device, 1 sets it. */
    public void deviceServerTimezone(int devId, byte action, byte timezone) {
        Home.Dev d = home.dev(devId);
        if (d == null) {
            return;
        }
        if (action == 1) {
            d.serverTimezone = timezone;
        }
        answer(o -> o.onDeviceServerTimezoneResponse(devId, action, d.serverTimezone));
    }

    /** Sets the language the device's push messages come in. */
    public void devPushLanguageSet(int devId, short language) {
        Home.Dev d = home.dev(devId);
        if (d != null) {
            d.pushLanguage = language;
        }
    }

    /** Tells for each of the user's devices whether the vendor offers newer firmware. */
    public void checkAllDevHaveUpdate() {
        for (DevInfo d : home.mine) {
            UpdateHintFlag flag = Home.hasUpdate(home.dev(d.mDevId)) ? UpdateHintFlag.UPDATE_HINT_USER_MAKE_SURE
                    : UpdateHintFlag.UPDATE_VERSION_NEWEST;
            answer(o -> o.onDeviceNeedUpdate(d, flag));
        }
    }

    public ArrayList<NeedUpDevInfo> getNeedUpdateDevList() {
        ArrayList<NeedUpDevInfo> l = new ArrayList<>();
        for (DevInfo i : home.mine) {
            Home.Dev d = home.dev(i.mDevId);
            if (Home.hasUpdate(d)) {
                l.add(new NeedUpDevInfo(i, (byte) i.mDevMainVersion, (byte) i.mDevSubVersion, (byte) d.mcu,
                        (byte) d.newest[0], (byte) d.newest[1], (byte) (d.newest.length > 2 ? d.newest[2] : 0)));
            }
        }
        return l;
    }

    /** Checks for newer firmware or installs it; a device that is not reachable can't take it. */
    public void deviceGoUpdate(int devId, UpdateActionType type) {
        Home.Dev d = home.dev(devId);
        if (d == null) {
            return;
        }
        UpdateHintFlag flag;
        if (!Home.hasUpdate(d)) {
            flag = UpdateHintFlag.UPDATE_VERSION_NEWEST;
        } else if (type == UpdateActionType.UPDATE_ACTION_CHECK_UPDATE) {
            flag = UpdateHintFlag.UPDATE_HINT_USER_MAKE_SURE;
        } else if (d.info.mDevLinkState != DevConnectState.DEV_CONNECT_LOCAL
                && d.info.mDevLinkState != DevConnectState.DEV_CONNECT_REMOTE) {
            flag = UpdateHintFlag.UPDATE_DOWNLOAD_FAILED;
        } else {
            d.info.mDevMainVersion = d.newest[0];
            d.info.mDevSubVersion = d.newest[1];
            d.mcu = d.newest.length > 2 ? d.newest[2] : 0;
            flag = UpdateHintFlag.UPDATE_DOWNLOAD_OK;
        }
        answer(o -> o.onDeviceNeedUpdate(d.info, flag));
    }

    /** One step of the device's network self test; a device on the LAN passes each step. */
    public void deviceNetworkTest(int devId, byte step) {
        Home.Dev d = home.dev(devId);
        if (d == null) {
            return;
        }
        byte main = (byte) d.info.mDevMainVersion, sub = (byte) d.info.mDevSubVersion;
        int ip = Home.ip(d.info.mDevIp);
        answer(o -> o.onDeviceNetworkTestResponse(devId, step, true, ip, main, sub, (byte) 0, main, sub, (byte) 0, true, true));
    }

    public ArrayList<CameraInfo> glCameraListGet() {
        return new ArrayList<>(home.cameras);
    }

    /** The camera with that id, or an empty one (id 0) when there is none. */
    public CameraInfo glCameraInfoGet(int id) {
        for (CameraInfo c : home.cameras) {
            if (c.mId == id) {
                return c;
            }
        }
        return new CameraInfo(0, "", "", "", "");
    }

    /** Adds the camera or replaces the one with the same id; 0 on success. */
    public int glCameraUpdate(CameraInfo info) {
        home.cameras.removeIf(c -> c.mId == info.mId);
        home.cameras.add(info);
        return 0;
    }

    public void glCameraDelete(int id) {
        home.cameras.removeIf(c -> c.mId == id);
    }

    public GlPhoneInfo glGetPhoneInfo() {
        DisplayMetrics m = Resources.getSystem().getDisplayMetrics();
        return new GlPhoneInfo(m.heightPixels, m.widthPixels, m.heightPixels);
    }
}
