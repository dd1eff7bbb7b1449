package com.sylarex.thinkernewview.Interface;

/**
 * Answer of a server address lookup: the reply text (JSON, or the failure text) and which lookup
 * gave it (0 the domestic one, 1 the overseas one).
 */
public interface GetIpHttpResultListener {
    void getIpCallback(String result, int type);
}
