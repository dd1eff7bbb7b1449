// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class NeedUpDevInfo {
    DevInfo mDevInfo;
    byte mOldVerPart1;
    byte mOldVerPart2;
    byte mOldVerPart3;
    byte mNewVerPart1;
    byte mNewVerPart2;
    byte mNewVerPart3;

    NeedUpDevInfo(DevInfo devInfo, byte oldVerPart1, byte oldVerPart2, byte oldVerPart3, byte newVerPart1,
            byte newVerPart2, byte newVerPart3) {
        mDevInfo = devInfo;
        mOldVerPart1 = oldVerPart1;
        mOldVerPart2 = oldVerPart2;
        mOldVerPart3 = oldVerPart3;
        mNewVerPart1 = newVerPart1;
        mNewVerPart2 = newVerPart2;
        mNewVerPart3 = newVerPart3;
    }

    public DevInfo getDevInfo() { return mDevInfo; }
    public byte getOldVerPart1() { return mOldVerPart1; }
    public byte getOldVerPart2() { return mOldVerPart2; }
    public byte getOldVerPart3() { return mOldVerPart3; }
    public byte getNewVerPart1() { return mNewVerPart1; }
    public byte getNewVerPart2() { return mNewVerPart2; }
    public byte getNewVerPart3() { return mNewVerPart3; }
}
