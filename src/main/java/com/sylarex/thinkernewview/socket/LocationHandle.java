package com.sylarex.thinkernewview.socket;

import android.content.Intent;
import android.os.Bundle;

import com.gl.GlLocationHandleObserver;
import com.sylarex.thinkernewview.data.GlobalVariable;

/**
 * 处理位置回调: turns the answers about a host's location (its coordinates and its address) into
 * app broadcasts named after the callback.
 */
public class LocationHandle extends GlLocationHandleObserver {

    /**
     * Answer of locationBaseAddressSet: action 0 a query, 1 a change.
     */
    @Override
    public void onLocationBaseAddressSetResponse(byte[] baseMd5, byte action, boolean isSuccess, String address) {
        Bundle bundle = new Bundle();
        bundle.putByteArray("baseMD5", baseMd5);
        bundle.putByte("action", action);
        bundle.putBoolean("isSuccess", isSuccess);
        bundle.putString("address", address);
        broadcastInApp("onLocationBaseAddressSetResponse", bundle);
    }

    /**
     * Answer of locationBaseInfoSet: action 0 a query, 1 a change of the coordinates.
     */
    @Override
    public void onLocationBaseInfoSetResponse(int devId, byte action, boolean isSuccess, int longitude, int latitude) {
        Bundle bundle = new Bundle();
        bundle.putInt("devId", devId);
        bundle.putByte("action", action);
        bundle.putBoolean("isSuccess", isSuccess);
        bundle.putInt("longitude", longitude);
        bundle.putInt("latitude", latitude);
        broadcastInApp("onLocationBaseInfoSetResponse", bundle);
    }

    private static void broadcastInApp(String action, Bundle bundle) {
        Intent intent = new Intent(action);
        intent.putExtras(bundle);
        intent.setPackage(GlobalVariable.context.getPackageName());
        GlobalVariable.context.sendBroadcast(intent);
    }
}
