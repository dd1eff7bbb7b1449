// Stand-in for a cloud-camera SDK's entry point: the account's app key and the SDK object.
// No app key is configured (the cloud camera service is not available here), so the screens that
// need one report that instead of logging in.
package com.videogo;

import com.videogo.openapi.EZOpenSDK;

public class EzvizApplication {
    public static String AppKey = "";

    private static final EZOpenSDK sdk = new EZOpenSDK();

    public static EZOpenSDK getOpenSDK() {
        return sdk;
    }
}
