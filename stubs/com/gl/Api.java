// Stands in for the vendor's native device SDK: its entry point, which starts the library.
package com.gl;

/**
 * Builds the home (kept in the gl_db files of the folder it is given) and hands out one handle per
 * area, all acting on that home.
 */
public class Api {
    private final Home home = new Home();
    private final GlDeviceHandle device = new GlDeviceHandle(home);
    private final GlUserHandle userHandle = new GlUserHandle(home);

    public static Api createApi(String filesDir, AndroidEventLoop eventLoop, AndroidThreadLauncher socketThread,
                                AndroidThreadLauncher upgradeThread, AndroidThreadLauncher otherThread, String serverIp,
                                short serverPort, short localPort, boolean isLocal, boolean isJuAnTai, CompanyType companyType) {
        Api api = new Api();
        HomeFile.open(api.home, filesDir);
        return api;
    }

    public GlPlugHandle observerPlugHandle() { return new GlPlugHandle(home); }
    public GlDeviceHandle observerDeviceHandle() { return device; }
    public GlMacroHandle observerMacroHandle() { return new GlMacroHandle(home); }
    public GlRoomsHandle observerRoomsHandle() { return new GlRoomsHandle(home); }
    public GlSecurityHandle observerSecurityHandle() { return new GlSecurityHandle(home); }
    public GlThinkerHandle observerThinkerHandle() { return new GlThinkerHandle(home); }
    public GlSingleHandle observerSingleHandle() { return new GlSingleHandle(home); }
    public GlDebugHandle observerDebugHandle() { return new GlDebugHandle(home); }
    public GlLocationHandle observerLocationHandle() { return new GlLocationHandle(home); }
    public GlSlaveHandle observerSlaveHandle() { return new GlSlaveHandle(home); }
    public GlUserHandle observerUserHandle() { return userHandle; }

    public boolean hasLogin() { return home.user != null; }

    public String getCurUsername() { return home.user == null ? "" : home.user; }

    /** Stops the library: nothing is answered any more. */
    public void networkStop() {
        home.running = false;
        home.main.removeCallbacksAndMessages(null);
    }
}
