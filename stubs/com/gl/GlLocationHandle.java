// Stands in for the vendor's native device SDK: the address and coordinates of a location base.
package com.gl;

import java.util.function.Consumer;

public class GlLocationHandle {
    private final Home home;

    GlLocationHandle(Home home) {
        this.home = home;
    }

    private void answer(Consumer<GlLocationHandleObserver> c) {
        home.post(() -> {
            if (home.locationObs != null) {
                c.accept(home.locationObs);
            }
        });
    }

    public void init(GlLocationHandleObserver observer) {
        home.locationObs = observer;
    }

    /** Action 0 reads the base's address, 1 sets it. */
    public void locationBaseAddressSet(byte[] baseMd5, byte action, String address) {
        Home.Dev d = home.dev(baseMd5);
        if (d != null && action == 1) {
            d.address = address;
        }
        String now = d == null ? "" : d.address;
        answer(o -> o.onLocationBaseAddressSetResponse(baseMd5, action, d != null, now));
    }

    /** Action 0 reads the base's coordinates, 1 sets them (degrees x 1e6). */
    public void locationBaseInfoSet(int devId, byte action, int longitude, int latitude, byte reserve) {
        Home.Dev d = home.dev(devId);
        if (d != null && action == 1) {
            d.longitude = longitude;
            d.latitude = latitude;
        }
        answer(o -> o.onLocationBaseInfoSetResponse(devId, action, d != null, d == null ? 0 : d.longitude, d == null ? 0 : d.latitude));
    }
}
