// Stands in for the vendor's native device SDK: the callbacks it makes about network tests and logs.
package com.gl;

import java.util.ArrayList;

public abstract class GlDebugHandleObserver {
    public abstract void onDebugLogOutputResponse(String path);
    public abstract void onDebugUserLogResponse(String path);
    public abstract void onDebugNetworkLogResponse(String path);
    public abstract void onDebugDeviceLogResponse(String path);
    public abstract void onDebugLinkLogResponse(String path);
    public abstract void onDebugSecurityLogResponse(String path);
    public abstract void onDebugDatabaseLogResponse(String path);
    public abstract void onDebugMacroLogResponse(String path);
    public abstract void onNetworkDeviceListResponse(byte action, byte total, int index);
    public abstract void onNetworkLocalDiscoverResponse(ArrayList<DevInfo> mLocalList);
    public abstract void onNetworkRemoteConnectResponse(ArrayList<DebugDevInfo> mRemoteList);
    public abstract void onNetworkKeepAliveResponse(ArrayList<DebugDevInfo> mAliveList);
}
