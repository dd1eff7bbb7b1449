// Stands in for the vendor's native device SDK: the callbacks it makes about a location base.
package com.gl;

public abstract class GlLocationHandleObserver {
    /** Answers locationBaseAddressSet: the base it concerns, 0 query or 1 set, and its address. */
    public abstract void onLocationBaseAddressSetResponse(byte[] baseMd5, byte action, boolean isSuccess, String address);

    /** Answers locationBaseInfoSet: 0 query or 1 set, and the stored coordinates (degrees x 1e6). */
    public abstract void onLocationBaseInfoSetResponse(int devId, byte action, boolean isSuccess, int longitude, int latitude);
}
