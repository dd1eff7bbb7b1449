// Stands in for the vendor's native device SDK: the network tests of the network check screen.
package com.gl;

import java.util.ArrayList;
import java.util.function.Consumer;

public class GlDebugHandle {
    private final Home home;

    GlDebugHandle(Home home) {
        this.home = home;
    }

    private void answer(Consumer<GlDebugHandleObserver> c) {
        home.post(() -> {
            if (home.debugObs != null && home.testing) {
                c.accept(home.debugObs);
            }
        });
    }

    public void init(GlDebugHandleObserver observer) {
        home.debugObs = observer;
    }

    /** Which devices answer a local discovery. */
    public void networkStartLocalDiscoverTest() {
        home.testing = true;
        ArrayList<DevInfo> l = new ArrayList<>();
        for (Home.Dev d : home.lan) {
            if (d.joined) {
                l.add(d.info);
            }
        }
        answer(o -> o.onNetworkLocalDiscoverResponse(l));
    }

    /** The user's devices reached through the server: none, the home is only on the LAN. */
    public void networkStartRemoteConnectTest() {
        home.testing = true;
        ArrayList<DebugDevInfo> l = new ArrayList<>();
        for (DevInfo d : home.mine) {
            l.add(new DebugDevInfo(d, (byte) 0, (byte) 1, 0));
        }
        answer(o -> o.onNetworkRemoteConnectResponse(l));
    }

    /** Keep-alive probes to each of the user's devices on the LAN. */
    public void networkStartKeepAliveTest() {
        home.testing = true;
        ArrayList<DebugDevInfo> l = new ArrayList<>();
        for (DevInfo d : home.mine) {
            l.add(new DebugDevInfo(d, (byte) 5, (byte) 5, 1));
        }
        answer(o -> o.onNetworkKeepAliveResponse(l));
    }

    /** Fetching the device list from the server, which this home cannot reach. */
    public void networkStartDeviceListTest() {
        home.testing = true;
        answer(o -> o.onNetworkDeviceListResponse((byte) 0, (byte) 5, 0));
    }

    public void networkStopAllTest() {
        home.testing = false;
    }
}
