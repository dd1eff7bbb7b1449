// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class DevInfo {
    public int mDevId;
    public String mDevName;
    public GlDevType mDevType;
    public byte[] mDevMd5;
    public String mDevIp;
    byte[] mDevMac;
    public int mDevMainVersion;
    int mDevSubVersion;
    public DevConnectState mDevLinkState;
    public DeviceAdminFlagType mDevAdminFlag;
    public boolean mDevHasBindToServer;
    public boolean mDevIsBindOpen;
    public boolean mDevIsDiscoverOpen;

    DevInfo(int devId, String devName, GlDevType devType, byte[] devMd5, String devIp, byte[] devMac,
            int devMainVersion, int devSubVersion, DevConnectState devLinkState,
            DeviceAdminFlagType devAdminFlag, boolean devHasBindToServer, boolean devIsBindOpen,
            boolean devIsDiscoverOpen) {
        mDevId = devId;
        mDevName = devName;
        mDevType = devType;
        mDevMd5 = devMd5;
        mDevIp = devIp;
        mDevMac = devMac;
        mDevMainVersion = devMainVersion;
        mDevSubVersion = devSubVersion;
        mDevLinkState = devLinkState;
        mDevAdminFlag = devAdminFlag;
        mDevHasBindToServer = devHasBindToServer;
        mDevIsBindOpen = devIsBindOpen;
        mDevIsDiscoverOpen = devIsDiscoverOpen;
    }

    public int getDevId() { return mDevId; }
    public String getDevName() { return mDevName; }
    public GlDevType getDevType() { return mDevType; }
    public byte[] getDevMd5() { return mDevMd5; }
    public String getDevIp() { return mDevIp; }
    public byte[] getDevMac() { return mDevMac; }
    public int getDevMainVersion() { return mDevMainVersion; }
    public int getDevSubVersion() { return mDevSubVersion; }
    public DevConnectState getDevLinkState() { return mDevLinkState; }
    public DeviceAdminFlagType getDevAdminFlag() { return mDevAdminFlag; }
    public boolean getDevHasBindToServer() { return mDevHasBindToServer; }
    public boolean getDevIsBindOpen() { return mDevIsBindOpen; }
    public boolean getDevIsDiscoverOpen() { return mDevIsDiscoverOpen; }
}
